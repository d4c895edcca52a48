package com.jalrorel.game.majesty;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Graphics that draw on an android.graphics.Canvas: the screen canvas CanvasView hands over each
 * frame, or a canvas on a mutable image's bitmap. Coordinates follow MIDP: translate moves the
 * origin, setClip replaces the clip, and anchors are 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT,
 * 16 TOP, 32 BOTTOM, 64 BASELINE.
 */
public class MutablePixelBuffer extends AbstractGraphics {

	public Canvas canvas = null;
	private MapImage target = null;
	private final Paint imagePaint = new Paint();
	private final Paint textPaint = new Paint();
	private final Matrix regionMatrix = new Matrix();
	private final RectF regionBounds = new RectF();
	// Clip in untranslated coordinates; clipSet is false until the first setClip.
	private boolean clipSet = false;
	private int clipLeft = 0;
	private int clipTop = 0;
	private int clipWidth = 0;
	private int clipHeight = 0;
	// restoreToCount value of the save that holds the current clip, and the translation then.
	private int clipSave = -1;
	private int clipSaveX = 0;
	private int clipSaveY = 0;

	public MutablePixelBuffer() {
		imagePaint.setFilterBitmap(false);
		setFont(null);
	}

	/**
	 * Draws into the image's bitmap, which must be mutable.
	 */
	public MutablePixelBuffer(MapImage image) {
		this();
		target = image;
		canvas = new Canvas(image.bitmap);
	}

	@Override
	public void setFont(PlatformFont2 f) {
		super.setFont(f);
		textPaint.set(font.paint);
	}

	@Override
	public void translate(int x, int y) {
		super.translate(x, y);
		if (canvas != null) {
			canvas.translate(x, y);
		}
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		clipSet = true;
		clipLeft = x + translateX;
		clipTop = y + translateY;
		clipWidth = width;
		clipHeight = height;
		if (canvas == null) {
			return;
		}
		// The previous clip is dropped by restoring the save that holds it; translations made
		// since then are applied again.
		if (clipSave > 0 && canvas.getSaveCount() > clipSave) {
			canvas.restoreToCount(clipSave);
			canvas.translate(translateX - clipSaveX, translateY - clipSaveY);
		}
		clipSave = canvas.save();
		clipSaveX = translateX;
		clipSaveY = translateY;
		canvas.clipRect(x, y, x + Math.max(width, 0), y + Math.max(height, 0));
	}

	@Override
	public int getClipX2() {
		return (clipSet ? clipLeft : 0) - translateX;
	}

	@Override
	public int getClipY2() {
		return (clipSet ? clipTop : 0) - translateY;
	}

	@Override
	public int getClipWidth2() {
		return clipSet ? clipWidth : (canvas == null ? 0 : canvas.getWidth());
	}

	@Override
	public int getClipHeight2() {
		return clipSet ? clipHeight : (canvas == null ? 0 : canvas.getHeight());
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		if (canvas == null || width <= 0 || height <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
		touched();
	}

	@Override
	public void drawRect(int x, int y, int width, int height) {
		if (canvas == null || width < 0 || height < 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setStyle(Paint.Style.FILL);
		touched();
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if (canvas == null || width < 0 || height < 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		regionBounds.set(x, y, x + width, y + height);
		canvas.drawRoundRect(regionBounds, arcWidth / 2f, arcHeight / 2f, paint);
		paint.setStyle(Paint.Style.FILL);
		touched();
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		if (canvas == null) {
			return;
		}
		if (x1 == x2 && y1 == y2) {
			canvas.drawPoint(x1, y1, paint);
		} else {
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
		touched();
	}

	@Override
	public void drawImage(MapImage image, int x, int y, int anchor) {
		if (canvas == null || image == null || image.bitmap == null) {
			return;
		}
		if ((anchor & 1) != 0) {
			x -= image.getWidth() >> 1;
		} else if ((anchor & 8) != 0) {
			x -= image.getWidth();
		}
		if ((anchor & 2) != 0) {
			y -= image.getHeight() >> 1;
		} else if ((anchor & 32) != 0) {
			y -= image.getHeight();
		}
		canvas.drawBitmap(image.bitmap, x, y, imagePaint);
		touched();
	}

	/**
	 * transform is the MIDP sprite transform (AbstractGraphics.applyOrientation); the anchor
	 * applies to the transformed region.
	 */
	@Override
	public void drawRegion(MapImage image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
		if (canvas == null || image == null || image.bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		applyOrientation(regionMatrix, transform, image.bitmap);
		regionBounds.set(0, 0, width, height);
		regionMatrix.mapRect(regionBounds);
		regionMatrix.postTranslate(-regionBounds.left, -regionBounds.top);
		int drawnWidth = Math.round(regionBounds.width());
		int drawnHeight = Math.round(regionBounds.height());
		if ((anchor & 1) != 0) {
			x -= drawnWidth >> 1;
		} else if ((anchor & 8) != 0) {
			x -= drawnWidth;
		}
		if ((anchor & 2) != 0) {
			y -= drawnHeight >> 1;
		} else if ((anchor & 32) != 0) {
			y -= drawnHeight;
		}
		int saved = canvas.save();
		canvas.translate(x, y);
		canvas.concat(regionMatrix);
		canvas.clipRect(0, 0, width, height);
		canvas.drawBitmap(image.bitmap, -srcX, -srcY, imagePaint);
		canvas.restoreToCount(saved);
		touched();
	}

	@Override
	public void drawChar2(char chr, int x, int y, int anchor) {
		drawString2(String.valueOf(chr), x, y, anchor);
	}

	@Override
	public void drawString2(String s, int x, int y, int anchor) {
		if (canvas == null || s == null) {
			return;
		}
		if ((anchor & 1) != 0) {
			x -= font.stringWidth(s) >> 1;
		} else if ((anchor & 8) != 0) {
			x -= font.stringWidth(s);
		}
		// The canvas draws at the baseline; TOP (and no vertical anchor) moves down by the ascent.
		if ((anchor & 32) != 0) {
			y -= font.getHeight() - font.getBaselinePosition();
		} else if ((anchor & 64) == 0) {
			y += font.getBaselinePosition();
		}
		textPaint.setColor(paint.getColor());
		canvas.drawText(s, x, y, textPaint);
		touched();
	}

	/**
	 * A GL image whose bitmap changed needs its texture uploaded again.
	 */
	private void touched() {
		if (target instanceof GlImage) {
			((GlImage) target).stale = true;
		}
	}
}
