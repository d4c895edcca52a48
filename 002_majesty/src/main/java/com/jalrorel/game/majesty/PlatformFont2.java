package com.jalrorel.game.majesty;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A system font in the MIDP manner: face 0 system, 32 monospace, 64 proportional; style bits 1
 * bold, 2 italic, 4 underlined; size 0 medium, 8 small, 16 large, or any other positive value as
 * a pixel size.
 */
public class PlatformFont2 {

	private static PlatformFont2 defaultFont = null;

	protected final Paint paint = new Paint();
	protected final int face;
	protected final int style;
	protected final int size;
	private final int height;
	private final int ascent;

	public PlatformFont2(int face, int style, int size) {
		this.face = face;
		this.style = style;
		this.size = size;
		int typefaceStyle = ((style & 1) != 0 ? Typeface.BOLD : 0) | ((style & 2) != 0 ? Typeface.ITALIC : 0);
		Typeface family = face == 32 ? Typeface.MONOSPACE : (face == 64 ? Typeface.SANS_SERIF : Typeface.DEFAULT);
		paint.setTypeface(Typeface.create(family, typefaceStyle));
		paint.setUnderlineText((style & 4) != 0);
		paint.setAntiAlias(true);
		paint.setTextSize(pixelSize(size));
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		ascent = -metrics.ascent;
		height = metrics.descent - metrics.ascent;
	}

	private static int pixelSize(int size) {
		switch (size) {
			case 0:
				return 16;
			case 8:
				return 12;
			case 16:
				return 20;
			default:
				return size > 0 ? size : 16;
		}
	}

	public static PlatformFont2 createSystemFont(int face, int style, int size) {
		return new PlatformFont2(face, style, size);
	}

	public static synchronized PlatformFont2 getDefault() {
		if (defaultFont == null) {
			defaultFont = new PlatformFont2(0, 0, 0);
		}
		return defaultFont;
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Distance from the top of a line to its baseline.
	 */
	public int getBaselinePosition() {
		return ascent;
	}
}
