/*
 * Draws and measures text with bitmap glyph fonts read from numbered resource parts, or with a
 * platform system font, or with an atlas rasterised from that system font. loadFont fills parallel
 * arrays of characters, metrics and images, sorting them and recording range markers when
 * AnimIds.scaledDisplay is clear. findGlyph maps a character to its index in those arrays, and
 * getStringWidth, drawString, drawWrapped, drawWrappedText and wrapText build on it. useFont and
 * buildAtlas switch an instance to the system font, and AnimIds.scaledDisplay decides which of the
 * two sets of glyph arrays every method reads. The wrap methods keep the glyph indices from their
 * measuring pass in static fields shared by all instances, then reuse them in the drawing pass.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import android.content.pm.ApplicationInfo;

public final class Font {
	/**
	 * Atlas slot per character, parallel to charset: left and top pixel of the outlined cell. Only
	 * buildAtlas fills these arrays.
	 */
	private int[] glyphX = null;
	private int[] glyphY = null;
	/**
	 * Atlas cell width per charset entry, which is the glyph width plus 2 for the outline; being a
	 * byte, it is also read back as a signed value.
	 */
	private byte[] glyphAdvance = null;
	/**
	 * Characters that buildAtlas drew into fontImage; charset.indexOf gives the slot in glyphX,
	 * glyphY and glyphAdvance, and -1 means the character has no atlas cell.
	 */
	public String charset;
	
	/**
	 * charTable runs parallel to glyphImages and to glyphMetrics when AnimIds.scaledDisplay is
	 * clear. When it is set, charTable runs parallel to glyphInfo, whose [8] picks one image per
	 * part.
	 */
	private char[] charTable;
	/**
	 * Per glyph, read from .dat files when AnimIds.scaledDisplay is clear: [0] and [1] are the x
	 * and y draw offsets and [2] is the advance added to the pen position.
	 */
	private byte[][] glyphMetrics;
	/**
	 * Per glyph, read when AnimIds.scaledDisplay is set: [0] and [1] draw offsets, [2] advance,
	 * [4] to [7] passed as the source region to drawRegion, [8] the part the glyph came from.
	 */
	private int[][] glyphInfo;
	/**
	 * One image per glyph when AnimIds.scaledDisplay is clear, one per part when it is set, and a
	 * part whose PNG could not be read holds null.
	 */
	private MapImage[] glyphImages;
	
	/**
	 * Atlas image built by buildAtlas; drawing with a loaded font in scaled mode copies regions of
	 * it.
	 */
	private MapImage fontImage = null;
	/**
	 * Line height in pixels from the last .dat part read; buildAtlas raises it to at least the
	 * system font height.
	 */
	private int lineHeight = 0;
	public int spaceWidth = 0;
	
	/**
	 * Set only by useFont. Once true, widths and drawing go through the system font or the atlas,
	 * except for characters findGlyph still maps.
	 */
	public boolean fontLoaded = false;
	/**
	 * Never assigned in this class; when true together with fontLoaded, bitmap glyphs still serve
	 * characters in the 0xFF00 block.
	 */
	public boolean unicodeMode = false;
	
	/**
	 * System font made by useFont when AnimIds.scaledDisplay is clear; color is the text colour
	 * drawn over a black shadow.
	 */
	private PlatformFont2 font;
	private int color;
	/**
	 * Space width and line height that the wrap and measure code uses once fontLoaded is set;
	 * useFont or buildAtlas fills them.
	 */
	private int fontSpaceWidth;
	private int fontLineHeight;
	
	/**
	 * Table indices of the first and last glyph of each known character range, or -1 when the end
	 * character is absent. loadFont sets them after sorting, and findGlyph uses them to return an
	 * index directly or to narrow its search.
	 */
	private int symbolStart = -1;
	private int symbolEnd = -1;
	private int upperStart = -1;
	private int upperEnd = -1;
	private int lowerStart = -1;
	private int lowerEnd = -1;
	private int cyrillicUpperStart = -1;
	private int cyrillicUpperEnd = -1;
	private int cyrillicLowerStart = -1;
	private int cyrillicLowerEnd = -1;
	
	// Glyph indices found while measuring a line, reused while drawing it
	static int[] glyphCache = new int[100];
	/**
	 * Number of glyph indices written to glyphCache during measuring; in the drawing pass it
	 * becomes the read position.
	 */
	static int cachedCount;
	/**
	 * Forces a line break in drawWrapped, drawWrappedText and wrapText, and is never drawn itself.
	 */
	static char escapeChar = '^';
	static String escapeString = "" + escapeChar;
	/**
	 * Count of valid glyphCache entries for the current line; while the read position is below it,
	 * drawing takes indices from the cache instead of searching again.
	 */
	static int cacheIndex;

	/**
	 * The platform reaches its resolver through this class (AppCtrl, ObjectDef, AppHelper,
	 * InstallVerifyScreen). One shared instance serves as the resolver and as the default font of
	 * AbstractGraphics and CheckBoxGroup.
	 */
	private static Font defaultFont;
	/**
	 * Screen size class from AppCtrl.configureScreen: 0 below 320 pixels high, 1 at 320, 2 above,
	 * 3 above 800x1280.
	 */
	static int sizeClass;
	/**
	 * Descriptor key AppHelper.equals asks for. Its bytes are in no copy, so it is empty.
	 */
	static Object propertyKey = new String(new byte[] {});
	/**
	 * Set by the ObjectDef constructor; getManifestValue answers its key through Command.
	 */
	static BoundedField nameField;
	/**
	 * Calls getDefault during class initialisation; defaultFont has no initialiser of its own, so
	 * the instance created here stays in place as the shared default.
	 */
	static Font installInfo = getDefault();
	
	/**
	 * Returns the table index of ch, or -1. With AnimIds.scaledDisplay set, it scans the unsorted
	 * table linearly; otherwise it searches the sorted table, using the range markers to answer
	 * directly or to shrink the window first.
	 */
	private int findGlyph(char ch) {
		int foundIndex;

		// A loaded system font only takes bitmap glyphs for 0xFF00-mapped characters in unicode mode
		if (this.fontLoaded && (!this.unicodeMode || (ch & 0xFF00) != 0xFF00)) {
			foundIndex = -1;
		}
		else if (AnimIds.scaledDisplay) {
			for (int i = 0; i < this.charTable.length; i++) {
				if (this.charTable[i] == ch) {
					return i;
				}
			}

			foundIndex = -1;
		}
		else {
			int upper = this.charTable.length - 1;
			int lower = 0;

			// The direct answer assumes every character from the range start to its end is
			// present, so that it sits at start plus offset. With '!' at index 5, '#' gives 5 + 2
			// = 7.
			if (this.symbolStart != -1) {
				if (ch >= '!' && ch <= '@') {
					return this.symbolStart + (ch - '!');
				}

				// A character below the range can only lie before symbolStart and one above it
				// only after symbolEnd. Each later range tightens the same bounds again, and all
				// bounds are inclusive.
				if (ch < '!') {
					upper = this.symbolStart - 1;
					lower = 0;
				} else {
					lower = this.symbolEnd + 1;
				}
			}

			if (this.upperStart != -1) {
				if (ch >= 'A' && ch <= 'Z') {
					return this.upperStart + (ch - 'A');
				}

				if (ch < 'A') {
					upper = this.upperStart - 1;
				} else {
					lower = this.upperEnd + 1;
				}
			}

			if (this.lowerStart != -1) {
				if (ch >= 'a' && ch <= 'z') {
					return this.lowerStart + (ch - 'a');
				}

				if (ch < 'a') {
					upper = this.lowerStart - 1;
				} else {
					lower = this.lowerEnd + 1;
				}
			}

			if (this.cyrillicUpperStart != -1) {
				if (ch >= '\u0410' && ch <= '\u042f') {
					return this.cyrillicUpperStart + (ch - '\u0410');
				}

				if (ch < '\u0410') {
					upper = this.cyrillicUpperStart - 1;
				} else {
					lower = this.cyrillicUpperEnd + 1;
				}
			}

			if (this.cyrillicLowerStart != -1) {
				if (ch >= '\u0430' && ch <= '\u044f') {
					return this.cyrillicLowerStart + (ch - '\u0430');
				}

				if (ch < '\u0430') {
					upper = this.cyrillicLowerStart - 1;
				} else {
					lower = this.cyrillicLowerEnd + 1;
				}
			}

			// The window is empty when ch falls between two adjacent known ranges that have
			// nothing between them.
			if (lower > upper) {
				foundIndex = -1;
			} else {
				// The loop below stops with the bounds adjacent and then tests only lower, so the
				// top entry is tested first. For table ['2','5','9'] and ch '9', upper is 2 and
				// matches, the loop is skipped, and the result is 2.
				if (this.charTable[upper] == ch) {
					lower = upper;
				}

				// Halves the range until the bounds are equal or adjacent; the table must be
				// sorted ascending, which loadFont does when AnimIds.scaledDisplay is clear.
				while (upper - lower > 1) {
					int middle = (upper + lower) >> 1;

					if (this.charTable[middle] > ch) {
						upper = middle;
					} else if (this.charTable[middle] < ch) {
						lower = middle;
					} else {
						lower = middle;
						upper = middle;
					}
				}

				// Holds when ch is absent, including when the loop narrowed to two neighbours that
				// straddle it.
				if (ch != this.charTable[lower]) {
					lower = -1;
				}

				foundIndex = lower;
			}
		}

		return foundIndex;
	}
	
	/**
	 * Reads four bytes at off as a big-endian int. Masking each byte with 0xFF stops sign
	 * extension, so 0x89 contributes 0x89000000 and not a negative fill.
	 */
	private static int readInt(byte src[], int off) {
		int ch1 = src[off];
		int ch2 = src[off + 1];
		int ch3 = src[off + 2];
		int ch4 = src[off + 3];
		ch1 &= 0xFF;
		ch2 &= 0xFF;
		ch3 &= 0xFF;
		ch4 &= 0xFF;
		return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
	}

	/**
	 * Reads parts baseName0, baseName1 and so on until one is missing. Without hasDti, the .dti
	 * parts then follow from that index. With hasDti true, the first missing .dat ends loading and
	 * no .dti part is read. Returns null when a data file cannot be read or, with
	 * AnimIds.scaledDisplay set, when a part has no 0.png.
	 */
	static Font loadFont(String baseName, int unsel1, int unsel2, int unsel3, boolean unselBool, boolean hasDti) {
		Font font;
		Vector images = new Vector();
		Vector data = new Vector();
		StringBuilder chars = new StringBuilder();
		boolean isDti = false;
		boolean dataLoaded = false;
		boolean seenI = false;
		boolean seenLowerI = false;
		int partIndex = 0;
		font = new Font();
		
		while (!dataLoaded) {
			InputStream datInput;
			if (!isDti) {
				datInput = Main.openResource(baseName + partIndex + ".dat");
			} else {
				datInput = Main.openResource(baseName + partIndex + ".dti");
			}

			if (datInput == null) {
				// Once the .dat parts run out, the .dti parts follow from the same index
				if (isDti || hasDti) {
					dataLoaded = true;
				} else {
					isDti = true;
				}
				continue;
			}

			DataInputStream datStream = new DataInputStream(datInput);

			int charCount;
			char[] localChars;
			int[][] localMetrics;
			byte[][] localInfo;

			try {
				// One unsigned count byte, so a part holds between 0 and 255 characters.
				charCount = datStream.readByte() & 0xFF;
				localChars = new char[charCount];

				// Only one of the two arrays is indexed per character in each mode; the other gets
				// a single row so that both are still assigned.
				if (AnimIds.scaledDisplay) {
					localMetrics = new int[charCount][9];
					localInfo = new byte[1][3];
				} else {
					localInfo = new byte[charCount][3];
					localMetrics = new int[1][9];
				}

				for (int i = 0; i < charCount; ++i) {
					if (isDti) {
						// The .dti characters are moved into the 0xFF00 block, which is where the
						// '_' prefix maps the next character when text is drawn or measured.
						localChars[i] = (char) (datStream.readChar() | 0xFF00);
					} else {
						localChars[i] = datStream.readChar();
					}

					// Only the first 'I' and 'i' of all parts stay usable
					if (seenI) {
						if (localChars[i] == 'I') {
							localChars[i] = '\uffff';
						}
					} else if (localChars[i] == 'I') {
						seenI = true;
					}

					if (seenLowerI) {
						if (localChars[i] == 'i') {
							localChars[i] = '\uffff';
						}
					} else if (localChars[i] == 'i') {
						seenLowerI = true;
					}

					// A space record has only three bytes; its [2] becomes spaceWidth further down
					// and it never reaches the glyph table.
					if (AnimIds.scaledDisplay) {
						if (localChars[i] == ' ') {
							localMetrics[i][0] = datStream.readByte();
							localMetrics[i][1] = datStream.readByte();
							localMetrics[i][2] = datStream.readByte();
							localMetrics[i][3] = -1;
							localMetrics[i][4] = -1;
							localMetrics[i][5] = -1;
							localMetrics[i][6] = -1;
							localMetrics[i][7] = -1;
						} else {
							localMetrics[i][0] = datStream.readByte();
							localMetrics[i][1] = datStream.readByte();
							localMetrics[i][2] = datStream.readByte();
							localMetrics[i][3] = datStream.readByte();
							localMetrics[i][4] = datStream.readShort();
							localMetrics[i][5] = datStream.readShort();
							localMetrics[i][6] = datStream.readShort();
							localMetrics[i][7] = datStream.readShort();
							localMetrics[i][8] = partIndex;
						}
					} else {
						localInfo[i][0] = datStream.readByte();
						localInfo[i][1] = datStream.readByte();
						localInfo[i][2] = datStream.readByte();
					}
				}

				// Read as a signed byte after every part's glyphs, so the last part read decides
				// lineHeight.
				font.lineHeight = datStream.readByte();
				datStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			InputStream imgInput;
			
			if (AnimIds.scaledDisplay) {
				MapImage img = null;
				DataInputStream pngInput = null;
				InputStream pngStream = null;

				try {
					pngStream = Main.openResource(baseName + partIndex + "/0.png");

					if (pngStream == null) {
						font = null;
						return font;
					}

					pngInput = new DataInputStream(pngStream);

					byte[] pngData = readAll(pngInput);

					// The colour transform runs unless all three ints are zero and unselBool is
					// true.
					if (unsel1 != 0 || unsel2 != 0 || unsel3 != 0 || !unselBool) {
						pngData = applyTransform(pngData, unsel1, unsel2, unsel3, unselBool);
					}

					img = MapImage.createFromBytes(pngData, 0, pngData.length);
				} catch (IOException e) {
					// An unreadable image leaves this part without one
				}
				finally
				{
					try
					{
						if (pngInput != null) {
							pngInput.close();
						}

						if (pngStream != null) {
							pngStream.close();
						}
					}
					catch (Exception ex)
					{
					}
				}

				// Added even when null, so that the index in glyphInfo[..][8] still matches its
				// part.
				images.addElement(img);

				// A part listing several spaces keeps the advance of the last one.
				for (int i = 0; i < charCount; ++i) {
					if (localChars[i] != ' ') {
						chars.append(localChars[i]);
						data.addElement(localMetrics[i]);
					} else {
						font.spaceWidth = localMetrics[i][2];
					}
				}

				imgInput = null;
			}
			else
			{
				imgInput = Main.openResource(baseName + partIndex + ".pak");
				// createImage(i) takes the glyph by its position within this part, which is why
				// the image is added in the same step as its character and metrics.
				PngPaletteImage atlas = new PngPaletteImage(imgInput);

				if (unsel1 != 0 || unsel2 != 0 || unsel3 != 0 || !unselBool) {
					atlas.recolor(unsel1, unsel2, unsel3, unselBool);
				}

				for (int i = 0; i < charCount; ++i) {
					if (localChars[i] != ' ') {
						chars.append(localChars[i]);
						data.addElement(localInfo[i]);
						images.addElement(atlas.createImage(i));
					} else {
						font.spaceWidth = localInfo[i][2];
					}
				}
			}

			// The next pass asks for the next number; after the .dat files run out, isDti makes
			// the same index be tried as .dti.
			++partIndex;

			try
			{
				imgInput.close();
			}
			catch (Exception ex)
			{
			}
		}

		if (AnimIds.scaledDisplay) {
			int count;
			// No sorting happens in this mode, because findGlyph scans linearly.
			font.charTable = new char[count = chars.length()];
			chars.getChars(0, count, font.charTable, 0);
			font.glyphImages = new MapImage[images.size()];
			images.copyInto(font.glyphImages);
			font.glyphInfo = new int[data.size()][];
			data.copyInto(font.glyphInfo);
		} else {
			font.charTable = new char[chars.length()];
			chars.getChars(0, font.charTable.length, font.charTable, 0);
			font.glyphImages = new MapImage[data.size()];
			images.copyInto(font.glyphImages);
			font.glyphMetrics = new byte[data.size()][];
			data.copyInto(font.glyphMetrics);

			// Sort the glyphs by character and remember where the known ranges start and end
			for (int i = 0; i < font.charTable.length; ++i) {
				char smallest = font.charTable[i];
				int index = i;

				for (int j = i + 1; j < font.charTable.length; ++j) {
					if (smallest > font.charTable[j]) {
						smallest = font.charTable[j];
						index = j;
					}
				}

				if (i != index) {
					char tempChar = font.charTable[i];
					MapImage tempImage = font.glyphImages[i];
					byte[] tempMetrics = font.glyphMetrics[i];

					font.charTable[i] = font.charTable[index];
					font.glyphImages[i] = font.glyphImages[index];
					font.glyphMetrics[i] = font.glyphMetrics[index];

					font.charTable[index] = tempChar;
					font.glyphImages[index] = tempImage;
					font.glyphMetrics[index] = tempMetrics;
				}

				// Position i is final once the swap is done, so it can be recorded as a range
				// marker. A range whose start or end character is missing keeps -1 at that end.
				switch (font.charTable[i]) {
					case '!':
						font.symbolStart = i;
						break;
					case '@':
						font.symbolEnd = i;
						break;
					case 'A':
						font.upperStart = i;
						break;
					case 'Z':
						font.upperEnd = i;
						break;
					case 'a':
						font.lowerStart = i;
						break;
					case 'z':
						font.lowerEnd = i;
						break;
					case '\u0410':
						font.cyrillicUpperStart = i;
						break;
					case '\u042f':
						font.cyrillicUpperEnd = i;
						break;
					case '\u0430':
						font.cyrillicLowerStart = i;
						break;
					case '\u044f':
						font.cyrillicLowerEnd = i;
						break;
				}
			}
		}

		return font;
	}

	/**
	 * Replaces each "{n}" with args[n], so "Hi {0}, {1}!" with "A" and "B" gives "Hi A, B!". A '{'
	 * followed by another '{' before the next '}' is copied literally, so "{{0}" with "x" gives
	 * "{x". A '{' left open at the end is kept.
	 */
	static String format(String text, Object[] args)
	{
		StringBuffer buffer = new StringBuffer();
		int textLength = text.length();
		boolean formatFlag = false;
		
		for (int i = 0; i < textLength; i++)
		{
			if (formatFlag)
			{
				// Closing brace expected
				int end = text.indexOf('}', i);
				if (end > -1)
				{
					try
					{
						int argNum = Integer.parseInt(text.substring(i, end));
						// An index past the end of args drops the placeholder; a negative one
						// throws inside the try and is caught below.
						if (argNum < args.length)
						{
							buffer.append(args[argNum]);
						}
						i = end;
					}
					catch (Exception e)
					{
						// Non-numeric content keeps '{' and the character after it; the rest,
						// including '}', is copied as ordinary text, so "{x}" stays "{x}".
						buffer.append('{').append(text.charAt(i));
					}
				}
				else
				{
					buffer.append('{').append(text.charAt(i));
				}
				
				formatFlag = false;
			}
			else
			{
				char ch = text.charAt(i);
				if (ch == '{')
				{
					// Checks whether another '{' comes before the closing brace; if so, this one
					// is plain text.
					int end = text.indexOf('{', i + 1);
					if (end > -1 && end < text.indexOf('}', i))
					{
						buffer.append(text.charAt(i));
					}
					else
					{
						formatFlag = true;
					}
				}
				else
				{
					buffer.append(text.charAt(i));
				}
			}
		}
		if (formatFlag)
		{
			buffer.append('{');
		}
		
		return buffer.toString();	
	}

	/**
	 * With AnimIds.scaledDisplay set, only fontLoaded changes.
	 */
	public static void useFont(Font font, int color, int face, int style, int size)
	{
		// fontLoaded is set in both modes. Only without AnimIds.scaledDisplay are a system font
		// and its metrics created here; in scaled mode, buildAtlas supplies them.
		font.fontLoaded = true;

		if (!AnimIds.scaledDisplay) {
			font.font = PlatformFont2.createSystemFont(face, style, size);
			font.color = color;
			font.fontSpaceWidth = font.font.charWidth(' ');
			font.fontLineHeight = font.font.getHeight();
		}
	}

	/**
	 * Writes value as four big-endian bytes at off, the inverse of readInt.
	 */
	private static void writeInt(byte dest[], int off, int value) {
		dest[off + 0] = (byte)(value >>> 24);
		dest[off + 1] = (byte)(value >>> 16);
		dest[off + 2] = (byte)(value >>> 8);
		dest[off + 3] = (byte)(value);
	}

	/**
	 * Reads to end of stream in 1024-byte chunks; available() only sets the starting buffer size,
	 * so a stream reporting 0 still reads fully.
	 */
	static byte[] readAll(DataInputStream in) throws IOException {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
		int count;

		while ((count = in.read(buf)) != -1) {
			out.write(buf, 0, count);
		}

		return out.toByteArray();
	}

	/**
	 * Returns an array in which the oldSlice bytes at off make room for newSlice bytes, left for
	 * the caller to fill. For length 100, off 20, old 30 and new 36, the result has 106 bytes and
	 * the tail from 50 moves to 56. Equal sizes return src itself, so the caller writes into the
	 * input array.
	 */
	private static byte[] replaceBytes(byte src[], int off, int oldSlice, int newSlice) {
		byte[] result;
		if (oldSlice != newSlice) {
			result = new byte[src.length + newSlice - oldSlice];
			System.arraycopy(src, 0, result, 0, off);
			System.arraycopy(src, off + oldSlice, result, off + newSlice, src.length - (off + oldSlice));
		} else {
			result = src;
		}

		return result;
	}

	/**
	 * Recolours a palette PNG by rewriting its PLTE chunk. Input without the PNG signature, or
	 * without a PLTE chunk, is returned unchanged.
	 */
	private static byte[] applyTransform(byte src[], int unsel1, int unsel2, int unsel3, boolean unselBool) {
		byte[] result;
		int readInt;

		// PNG signature
		if (readInt(src, 0) != 0x89504E47)
		{
			result = src;
			return result;
		}
		else if (readInt(src, 4) != 0x0D0A1A0A)
		{
			result = src;
			return result;
		}

		int chunkOff = 0;

		// Each chunk is a 4-byte length, a 4-byte type, the data and a 4-byte CRC, so the next
		// chunk starts 12 + length bytes on; if several PLTE chunks appear, the last one wins.
		for (int i = 8; i < src.length; i += 12 + readInt) {
			readInt = readInt(src, i);
			int readInt2 = readInt(src, i + 4);

			if (readInt2 == (('P' << 24) | ('L' << 16) | ('T' << 8) | 'E')) {
				chunkOff = i;
			}
		}

		if (chunkOff != 0)
		{
			// Replace the palette chunk and rewrite its CRC
			readInt = readInt(src, chunkOff);
			int halfRead = readInt / 3;
			byte[] data = copyBytes(src, chunkOff + 8, readInt);
			data = PngPaletteImage.adjustImageBytes(data, unsel1, unsel2, unsel3, unselBool);
			result = replaceBytes(src, chunkOff + 8, readInt, data.length);
			System.arraycopy(data, 0, result, chunkOff + 8, data.length);
			// The PNG CRC covers the four type bytes plus the data, so it starts at chunkOff + 4
			// and is written straight after the data.
			int crc = PngPaletteImage.crc32(result, chunkOff + 4, readInt + 4);
			writeInt(result, chunkOff + 8 + readInt, crc);
		}
		else
		{
			result = src;
		}

		return result;
	}

	/**
	 * Copies len bytes starting at off into a new array; bounds errors come from System.arraycopy.
	 */
	private static byte[] copyBytes(byte src[], int off, int len) {
		byte[] dst = new byte[len];
		System.arraycopy(src, off, dst, 0, len);
		return dst;
	}

	public int getHeight() {
		// With AnimIds.scaledDisplay set, a loaded font uses lineHeight, which buildAtlas raises.
		return (fontLoaded) ? (AnimIds.scaledDisplay) ? lineHeight : fontLineHeight : lineHeight;
	}
	
	/**
	 * Lays out str in lines no wider than width and draws those inside the box when g is non-null;
	 * with g null it only measures. Returns the height the text needs. Anchor bit 2 centres
	 * vertically, bit 1 centres each line and bit 8 aligns it right; '^' breaks a line and '_'
	 * selects the 0xFF00 form of the next character.
	 */
	public int drawWrapped(AbstractGraphics g, String str, int offsetY, int x, int y, int width, int height, int anchor)
	{
		// Vertical centring needs the height first, so a measuring call with g null runs before
		// the real pass.
		if (g != null && (anchor & 2) == 2)
		{
			// Centre the text block vertically
			int lenY = drawWrapped(null, str, 0, x, y, width, height, anchor);
			if (height > lenY)
			{
				offsetY = (height - lenY) >> 1;
			}
		}
				
		int lineY = y + offsetY;
		int bottomY = y + height;
		int strLen = str.length();
		
		int spaceWidth;
		int lineHeight;

		if (fontLoaded)
		{
			spaceWidth = this.fontSpaceWidth;
		}
		else
		{
			spaceWidth = this.spaceWidth;
		}

		if (fontLoaded)
		{
			lineHeight = this.fontLineHeight;
		}
		else
		{
			lineHeight = this.lineHeight;
		}

		// Only the non-scaled system font path draws with g's current font; scaled mode draws from
		// the atlas instead.
		if (g != null && fontLoaded && !AnimIds.scaledDisplay)
		{
			g.setFont(font);
		}

		boolean spaceBreak = false;
		int lineEnd = 0;
		int lineStart = 0;

		// Line loop
		while (lineStart < strLen)
		{
			// Each line starts the glyph cache empty, because the cache only ever covers the line
			// being laid out.
			cachedCount = 0;
			cacheIndex = 0;
			// The previous line ended at '^' and lineEnd was moved back onto it, so this step
			// moves past it; a '^' at the very end of the text adds no empty line.
			if (spaceBreak)
			{
				lineEnd++;
				if (lineEnd >= strLen)
				{
					break;
				}
			}
			
			lineStart = lineEnd;
			int lineWidth = 0;
			int widthAtSpace = 0;
			// afterSpace marks where the next line would begin after the last space; if it still
			// equals lineStart, the line has no space and gets broken mid-word.
			int afterSpace = lineStart;
			boolean isWide = false;
			int pos = lineStart;
			
			// Character loop
			while (true)
			{
				// lineEnd records where measuring stopped and pos falls back to the last break
				// point, which the step after the loop chooses between.
				if (lineWidth >= width || pos >= strLen)
				{
					spaceBreak = false;
					lineEnd = pos;
					pos = afterSpace;
					break;
				}

				isWide = false;
				char ch = str.charAt(pos);
				if (ch != escapeChar)
				{
					if (ch == ' ')
					{
						pos++;
						lineWidth += spaceWidth;
						widthAtSpace = lineWidth;
						afterSpace = pos;
						continue;
					}

					// A '_' as the last character keeps ch as '_' and counts it as a glyph of its
					// own.
					if (ch == '_')
					{
						// Next character is wide
						pos++;
						if (pos >= 0 && pos < strLen)
						{
							ch = (char)(0xff00 | str.charAt(pos));
							isWide = true;
						}
						else
						{
							isWide = true;
						}
					}

					int glyph = findGlyph(ch);
					if (glyph != -1)
					{
						int charWidth;
						if (AnimIds.scaledDisplay)
						{
							charWidth = glyphInfo[glyph][2];
						}
						else
						{
							charWidth = glyphMetrics[glyph][2];
						}
						
						// A glyph that would overflow the line starts the next one, unless the
						// line is still empty.
						if (lineWidth + charWidth > width && lineWidth > 0)
						{
							spaceBreak = false;
							lineEnd = pos;
							pos = afterSpace;
							break;
						}
						lineWidth += charWidth;
					}
					else if (fontLoaded)
					{
						int charWidth;
						if (AnimIds.scaledDisplay)
						{
							int index = charset.indexOf(ch);
							if (index != -1)
							{
								charWidth = glyphAdvance[index];
							}
							else
							{
								charWidth = 0;
							}
						}
						else
						{
							charWidth = font.charWidth(ch);
						}
						
						if (lineWidth + charWidth > width && lineWidth > 0)
						{
							spaceBreak = false;
							lineEnd = pos;
							pos = afterSpace;
							break;
						}
						lineWidth += charWidth;
					}
					
					// Misses are cached as -1 as well, so the entries stay in step with the
					// characters drawn later. Past 100 entries, drawing falls back to findGlyph.
					if (cachedCount < glyphCache.length)
					{
						glyphCache[cachedCount] = glyph;
						cachedCount++;
					}
					
					pos++;
					continue;
				}

				// End of line specified
				pos++;
				spaceBreak = true;
				isWide = false;
				lineEnd = pos;
				widthAtSpace = lineWidth;
				break;
			}
			
			// When the line stopped before the end of the text and a space was seen, it ends just
			// after that space, as in "ab cd" wrapping to "ab " and "cd". With no space, pos
			// equals lineStart and the word is cut where it overflowed.
			if (lineEnd != strLen && lineStart != pos)
			{
				// Break the line after its last space
				lineWidth = widthAtSpace;
				lineEnd = pos;
			}
			else
			{
				int lastChar = lineEnd - 1;
				if (isWide)
				{
					int wideStart = lastChar - 1;
				}
			}
			
			cacheIndex = cachedCount;
			cachedCount = 0;
			
			// A trailing space still in the line is taken out of the width, so that centring and
			// right alignment ignore it.
			if (lineEnd - 1 >= 0 && lineEnd - 1 < strLen && str.charAt(lineEnd - 1) == ' ')
			{
				lineWidth -= spaceWidth;
			}
			
			int finalX;
			if ((anchor & 1) == 1)
			{
				finalX = ((width - lineWidth) >> 1) + x;
			}
			else if ((anchor & 8) == 8)
			{
				finalX = width - lineWidth + x;
			}
			else
			{
				finalX = x;
			}
			
			// Leaves '^' out of the drawn range; the next line's step moves back past it.
			if (spaceBreak)
			{
				lineEnd--;
			}

			if (g != null)
			{
				if (!fontLoaded)
				{
					// Lines outside the box are skipped but still advance lineY, so the returned
					// height counts them.
					if (this.lineHeight + lineY > y && lineY < bottomY - 1)
					{
						for (int i = lineStart; i < lineEnd; i++)
						{
							char ch = str.charAt(i);
							if (ch == ' ')
							{
								finalX += spaceWidth;
							}
							else
							{
								if (ch == '_')
								{
									i++;
									ch = (char)(0xff00 | str.charAt(i));
								}

								int glyph;
								// The cached indices run in the same order as the non-space
								// characters of this line, because measuring started at lineStart
								// too.
								if (cachedCount < cacheIndex)
								{
									glyph = glyphCache[cachedCount];
									cachedCount++;
								}
								else
								{
									glyph = findGlyph(ch);
								}
								
								if (glyph != -1)
								{
									if (AnimIds.scaledDisplay)
									{
										g.drawRegion(glyphImages[glyphInfo[glyph][8]],
											glyphInfo[glyph][4], glyphInfo[glyph][5],
											glyphInfo[glyph][6], glyphInfo[glyph][7],
											0, finalX + glyphInfo[glyph][0],
											lineY + glyphInfo[glyph][1], 20);
										finalX = glyphInfo[glyph][2] + finalX;
									}
									else
									{
										g.drawImage(glyphImages[glyph],
												glyphMetrics[glyph][0] + finalX,
												glyphMetrics[glyph][1] + lineY, 20);
										finalX = glyphMetrics[glyph][2] + finalX;
									}
								}
							}
						}
					}
				}
				else if (lineY + lineHeight > y && lineY < bottomY - 1)
				{
					if (AnimIds.scaledDisplay)
					{
						drawString(g, str.substring(lineStart, lineEnd), finalX, lineY, 20);
					}
					else
					{
						// Black at one pixel down and right, then the text colour on top, which
						// gives a drop shadow.
						String subStr = str.substring(lineStart, lineEnd);
						g.setColor(0);
						g.drawString2(subStr, finalX + 1, lineY + 1, 20);
						g.setColor(color);
						g.drawString2(subStr, finalX, lineY, 20);
					}
				}
			}

			lineY += lineHeight;
		}
		
		// After the last line, the loop makes one more pass that draws nothing but still adds
		// lineHeight, and the subtraction removes it. "ab cd" over two lines of height 10 ends
		// with lineY at offset 30 and returns 20; after a final '^' no extra pass runs and nothing
		// is subtracted.
		int result = lineY - offsetY - y - (spaceBreak ? 0 : lineHeight);
		return result < 0 ? 0 : result;
	}
	
	/**
	 * Sums advances: the system font measures directly; with a loaded font in scaled mode, atlas
	 * advances are used; otherwise bitmap glyphs come first, with the loaded font covering misses.
	 * Spaces add the width matching the path taken.
	 */
	public int getStringWidth(String str)
	{
		int width = 0;
		
		if (fontLoaded && !unicodeMode && !AnimIds.scaledDisplay)
		{
			width = font.stringWidth(str);
		}
		else if (fontLoaded && !unicodeMode && AnimIds.scaledDisplay)
		{
			for (int i = 0; i < str.length(); i++)
			{
				if (str.charAt(i) == ' ')
				{
					width = width + spaceWidth;
				}
				else if (str.charAt(i) != '~' && str.charAt(i) != '|')
				{
					int index = charset.indexOf(str.charAt(i));
					if (index != -1)
					{
						width = width + glyphAdvance[index];
					}
				}
			}			
		}
		else
		{
			int spaceWidth;
			if (fontLoaded)
			{
				spaceWidth = this.fontSpaceWidth;
			}
			else
			{
				spaceWidth = this.spaceWidth;
			}
			
			int result = 0;
			
			for (int i = 0; i < str.length(); i++)
			{
				char ch = str.charAt(i);
				if (ch == ' ')
				{
					result = result + spaceWidth;
					continue;
				}
				
				// A '_' as the last character makes charAt read past the end and throw.
				if (ch == '_')
				{
					i++;
					ch = str.charAt(i);
					ch = (char)(0xff00 | (int)ch);
				}
				
				int glyph = findGlyph(ch);
				if (glyph != -1)
				{
					if (AnimIds.scaledDisplay)
					{
						result = result + glyphInfo[glyph][2];
					}
					else
					{
						result = result + glyphMetrics[glyph][2];
					}
				}
				else if (fontLoaded)
				{
					if (AnimIds.scaledDisplay)
					{
						int index = charset.indexOf(ch);
						if (index != -1)
						{
							result = result + glyphAdvance[index];
						}
					}
					else
					{
						result = result + font.charWidth(ch);
					}
				}
			}
			
			width = result;
		}
		
		return width;
	}
	
	/**
	 * Same result as drawWrapped without drawing; anchor bit 2 has no effect because the centring
	 * pass only runs with a non-null graphics object.
	 */
	public int measureWrapped(String str, int dstX, int dstY, int partialWidth, int partialHeight, int anchor)
	{
		return drawWrapped(null, str, 0, dstX, dstY, partialWidth, partialHeight, anchor);
	}
	
	/**
	 * Splits s into lines no wider than maxWidth, breaking at spaces and at '^'. The delimiter
	 * ending a line is left out of it. For "aa bb cc" with room for "aa bb" only, the result is
	 * "aa bb" and then "cc".
	 */
	Vector wrapText(String s, int maxWidth)
	{
		Vector vector = new Vector();
		int end = -1;

		do {
			int start = end + 1;

			while (true) {
				int next = s.indexOf(" ", end + 1);

				if (next == -1) {
					next = s.length();
				}

				int escapePos = s.indexOf(escapeString, end + 1);

				if (escapePos == -1) {
					escapePos = s.length();
				}

				if (escapePos < next) {
					next = escapePos;
				}

				if (getStringWidth(s.substring(start, next)) > maxWidth) {
					// A single word wider than the line still gets a line of its own
					if (end < start) {
						end = next;
					}
					break;
				}

				// A '^' ends the line even when more words would fit; the next line starts one
				// character after it.
				if (next == escapePos) {
					end = next;
					break;
				}

				if (next == s.length()) {
					end = next;
					break;
				}

				// Takes the next word into the line, then tries to extend it again.
				end = next;
			}

			if (vector != null) {
				vector.addElement(s.substring(start, end));
			}
		} while (end < s.length());

		return vector;
	}
	
	/**
	 * Rasterises every character of Fonts.characters with an outline into one ARGB4444 atlas and
	 * records each cell, switching scaled-mode text to this atlas. The atlas is 512 pixels wide if
	 * that keeps it under 1024 tall, otherwise 1024 wide; its height is the smallest of 128, 256,
	 * 512 or 1024 that fits.
	 */
	public void buildAtlas(int color, int outlineColor, int fontSize) {
		final int maxWidth = 512;
		int currentTop = -1;
		// Starting at the full width forces a new row on the first character, so the first row's
		// top is 2.
		int currentLeft = maxWidth;
		int imageWidth;
		int imageHeight;
		PlatformFont2 font = new PlatformFont2(64, 0, fontSize);
		MapImage text;
		AbstractGraphics g;
		char ch;
		int charWidth;

		// spaceWidth and lineHeight only grow, so metrics read from a bitmap font stay when they
		// are larger than the system font's.
		if (this.spaceWidth < font.charWidth(' ')) {
			this.fontSpaceWidth = this.spaceWidth = font.charWidth(' ');
		} else {
			this.fontSpaceWidth = this.spaceWidth;
		}
		
		if (this.lineHeight < font.getHeight()) {
			this.fontLineHeight = this.lineHeight = font.getHeight();
		} else {
			this.fontLineHeight = this.lineHeight;
		}

		this.charset = new String(Fonts.characters);
		this.glyphX = new int[this.charset.length()];
		this.glyphY = new int[this.charset.length()];
		this.glyphAdvance = new byte[this.charset.length()];
		
		// Measure the rows a 512 pixel wide atlas needs
		for (int i = 0; i < this.charset.length(); i++) {
			charWidth = font.stringWidth(String.valueOf(this.charset.charAt(i)));
			if (currentLeft + charWidth > maxWidth) {
				currentLeft = 2;
				
				if (currentTop == -1) {
					currentTop = 2;
				} else {
					currentTop += this.lineHeight + 4;
				}
			}
			
			// Each cell is the glyph width plus 4, which leaves a 2-pixel gap on each side for the
			// outline.
			currentLeft += charWidth + 4;
		}
		
		// Turns the top of the last row into the total height. With lineHeight 20 and three rows
		// at 2, 26 and 50, this gives 74, so the atlas is 512 by 128.
		currentTop = currentTop + 4 + this.lineHeight;
		if (currentTop < 128) {
			imageWidth = 512;
			imageHeight = 128;
		} else if (currentTop < 256) {
			imageWidth = 512;
			imageHeight = 256;
		} else if (currentTop < 512) {
			imageWidth = 512;
			imageHeight = 512;
		} else if (currentTop < 1024) {
			imageWidth = 512;
			imageHeight = 1024;
		} else {
			// Too tall, measure again for a 1024 pixel wide atlas
			currentLeft = 1024;
			currentTop = -1;
			
			for (int i = 0; i < this.charset.length(); i++) {
				charWidth = font.stringWidth(String.valueOf(this.charset.charAt(i)));
				if (currentLeft + charWidth > 1024) {
					currentLeft = 2;
					
					if (currentTop == -1) {
						currentTop = 2;
					} else {
						currentTop += this.lineHeight + 4;
					}		
				}
				
				currentLeft += charWidth + 4;
			}
			
			currentTop = currentTop + 4 + this.lineHeight;
			if (currentTop < 128) {
				imageWidth = 1024;
				imageHeight = 128;
			} else if (currentTop < 256) {
				imageWidth = 1024;
				imageHeight = 256;
			} else if (currentTop < 512) {
				imageWidth = 1024;
				imageHeight = 512;
			} else {
				imageWidth = 1024;
				imageHeight = 1024;
			}
		}
		
		// Drawing restarts from the same layout the chosen width was measured with, so the
		// positions match that measurement.
		this.fontImage = text = MapImage.createArgb4444(imageWidth, imageHeight);
		g = text.getMask();
		g.setFont(font);
		currentLeft = imageWidth;
		currentTop = -1;
		
		for (int i = 0; i < this.charset.length(); i++) {
			ch = this.charset.charAt(i);
			charWidth = font.stringWidth(String.valueOf(ch));
			if (currentLeft + charWidth > imageWidth) {
				currentLeft = 2;
				
				if (currentTop == -1) {
					currentTop = 2;
				} else {
					currentTop += this.lineHeight + 4;
				}
			}
			
			// Outline at the four neighbouring offsets, then the glyph on top
			g.setColor(outlineColor);
			g.drawChar2(ch, currentLeft - 1, currentTop, 20);
			g.drawChar2(ch, currentLeft, currentTop - 1, 20);
			g.drawChar2(ch, currentLeft + 1, currentTop, 20);
			g.drawChar2(ch, currentLeft, currentTop + 1, 20);
			
			g.setColor(color);
			g.drawChar2(ch, currentLeft, currentTop, 20);
			
			// The recorded cell starts one pixel up and left and is 2 wider than the glyph, so it
			// takes in the outline; drawString copies lineHeight + 2 rows.
			this.glyphX[i] = currentLeft - 1;
			this.glyphY[i] = currentTop - 1;
			this.glyphAdvance[i] = (byte)(charWidth + 2);
			
			currentLeft += charWidth + 4;
		}
	}
	
	/**
	 * Draws str on one line at dstX, dstY. In the paths that place text by hand, anchor bit 1
	 * centres horizontally, 8 aligns right, 0x40 centres vertically and 0x20 aligns to the bottom;
	 * the non-scaled system font path passes the anchor on instead.
	 */
	public void drawString(AbstractGraphics g, String str, int dstX, int dstY, int anchor)
	{
		int i;
		
		if (fontLoaded)
		{
			if (AnimIds.scaledDisplay)
			{
				String charset = this.charset;
				i = 1 & anchor;
				try {
					if (i == 1) {
						// Both horizontal bits can be set together, and the shifts then add up.
						dstX = dstX - (getStringWidth(str) >> 1);
					}
					if ((anchor & 8) == 8) {
						dstX = dstX - getStringWidth(str);
					}
					if ((anchor & 0x40) == 0x40) {
						dstY = dstY - (getHeight() >> 1);
					}
					if ((anchor & 0x20) == 0x20) {
						dstY = dstY - getHeight();
					}
					for (int i1 = 0; i1 < str.length(); i1++) {
						if (str.charAt(i1) == ' ') {
							dstX = dstX + this.spaceWidth;
						}
						else {
							if (str.charAt(i1) == '~' || str.charAt(i1) == '|')
								continue;
							if ((i = charset.indexOf(str.charAt(i1))) != -1) {
								g.drawRegion(fontImage, glyphX[i], glyphY[i], glyphAdvance[i], lineHeight + 2, 0, dstX, dstY, 20);
								dstX = dstX + glyphAdvance[i];
							}
						}
					}
				}
				catch (Exception exception) {
					exception.printStackTrace();
				}
				return;
			}
			else {
				// Bit 2 is swapped for 0x10 before the anchor goes to drawString2, and 0x40 moves
				// the text down by a quarter of the height.
				if ((anchor & 2) == 2) {
					anchor = (anchor & ~2) | 0x10;
				}
				i = anchor & 0x40;
				try {
					if (i == 0x40) {
						dstY = (getHeight() >> 2) + dstY;
					}
					g.setFont(font);
					g.setColor(0);
					g.drawString2(str, dstX + 1, dstY + 1, anchor);
					g.setColor(color);
					g.drawString2(str, dstX, dstY, anchor);
				}
				catch (Exception ex) {}
				return;
			}
		}
		else {
			i = 1 & anchor;
			if (i == 1) {
				dstX -= getStringWidth(str) >> 1;
			}
			if ((anchor & 8) == 8) {
				dstX -= getStringWidth(str);
			}
			if ((anchor & 0x40) == 0x40) {
				dstY -= getHeight() >> 1;
			}
		
			if ((anchor & 0x20) == 0x20) {
				dstY -= getHeight();
			}
			
			int spaceWidth;
			
			if (this.fontLoaded)
			{
				spaceWidth = this.fontSpaceWidth;
			}
			else
			{
				spaceWidth = this.spaceWidth;
			}
			
			for (i = 0; i < str.length(); i++) {
				char chr = str.charAt(i);
	
				// A space advances the pen and then falls through; a space never enters charTable,
				// so findGlyph returns -1 and the loop continues.
				if (chr == ' ') {
					dstX += spaceWidth;
				}
	
				if (chr == '_') {
					i++;				
					chr = str.charAt(i);
					chr = (char) (0xFF00 | chr);			
				}
	
				int index = this.findGlyph(chr);
	
				if (index == -1) {
					continue;
				}
				else {
					try
					{
						if (AnimIds.scaledDisplay)
						{
							g.drawRegion(this.glyphImages[this.glyphInfo[index][8]],
									this.glyphInfo[index][4], this.glyphInfo[index][5],
									this.glyphInfo[index][6], this.glyphInfo[index][7], 0,
									dstX + this.glyphInfo[index][0], dstY
											+ this.glyphInfo[index][1],
									20);
	
							dstX += this.glyphInfo[index][2];
						}
						else
						{
							g.drawImage(this.glyphImages[index], dstX
									+ this.glyphMetrics[index][0], dstY
									+ this.glyphMetrics[index][1], 20);
	
							dstX += this.glyphMetrics[index][2];
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Returns 0 and draws nothing when a font is loaded and unicodeMode is clear. Otherwise it
	 * follows drawWrapped's layout and height result, but draws line by line through the bitmap
	 * glyphs, even with a loaded font.
	 */
	public int drawWrappedText(AbstractGraphics g, String str, int offsetY, int x, int y, int width, int height, int anchor)
	{
		// Like drawWrapped, but also draws characters missing from the bitmap font with the loaded font
		if (fontLoaded && !unicodeMode)
		{
			return 0;
		}
		else
		{
			if (g != null && (anchor & 2) == 2)
			{
				// The measuring call goes to drawWrapped, whose layout matches this one.
				int lenY = drawWrapped(null, str, 0, x, y, width, height, anchor);
				if (height > lenY)
				{
					offsetY = (height - lenY) >> 1;
				}
			}
					
			int lineY = y + offsetY;
			int bottomY = y + height;
			int strLen = str.length();
			
			int spaceWidth;
			int lineHeight;
	
			if (fontLoaded)
			{
				spaceWidth = this.fontSpaceWidth;
			}
			else
			{
				spaceWidth = this.spaceWidth;
			}
	
			if (fontLoaded)
			{
				lineHeight = this.fontLineHeight;
			}
			else
			{
				lineHeight = this.lineHeight;
			}
	
			if (g != null && fontLoaded && !AnimIds.scaledDisplay)
			{
				g.setFont(font);
			}

			boolean spaceBreak = false;
			int lineEnd = 0;
			int lineStart = 0;
	
			// Line loop
			while (lineStart < strLen)
			{
				cachedCount = 0;
				cacheIndex = 0;
				if (spaceBreak)
				{
					lineEnd++;
					if (lineEnd >= strLen)
					{
						break;
					}
				}
				
				lineStart = lineEnd;
				int lineWidth = 0;
				int widthAtSpace = 0;
				int afterSpace = lineStart;
				boolean isWide = false;
				int pos = lineStart;
				
				// Character loop
				while (true)
				{
					if (lineWidth >= width || pos >= strLen)
					{
						spaceBreak = false;
						lineEnd = pos;
						pos = afterSpace;
						break;
					}

					isWide = false;
					char ch = str.charAt(pos);
					if (ch != escapeChar)
					{
						if (ch == ' ')
						{
							pos++;
							lineWidth += spaceWidth;
							widthAtSpace = lineWidth;
							afterSpace = pos;
							continue;
						}

						if (ch == '_')
						{
							// Next character is wide
							pos++;
							ch = (char)(0xff00 | str.charAt(pos));
							isWide = true;
						}

						int glyph = findGlyph(ch);
						if (glyph != -1)
						{
							int charWidth;
							if (AnimIds.scaledDisplay)
							{
								charWidth = glyphInfo[glyph][2];
							}
							else
							{
								charWidth = glyphMetrics[glyph][2];
							}
															
							if (lineWidth + charWidth > width && lineWidth > 0)
							{
								spaceBreak = false;
								lineEnd = pos;
								pos = afterSpace;
								break;
							}
							lineWidth += charWidth;
						}
						else if (fontLoaded)
						{
							int charWidth;
							if (AnimIds.scaledDisplay)
							{
								int index = charset.indexOf(ch);
								if (index != -1)
								{
									charWidth = glyphAdvance[index];
								}
								else
								{
									charWidth = 0;
								}
							}
							else
							{
								charWidth = font.charWidth(ch);
							}
							
							if (lineWidth + charWidth > width && lineWidth > 0)
							{
								spaceBreak = false;
								lineEnd = pos;
								pos = afterSpace;
								break;
							}
							lineWidth += charWidth;
						}
						
						if (cachedCount < glyphCache.length)
						{
							glyphCache[cachedCount] = glyph;
							cachedCount++;
						}
						
						pos++;
						continue;
					}

					// End of line specified
					pos++;
					spaceBreak = true;
					isWide = false;
					lineEnd = pos;
					widthAtSpace = lineWidth;
					break;
				}
				
				if (lineEnd != strLen && lineStart != pos)
				{
					// Break the line after its last space
					lineWidth = widthAtSpace;
					lineEnd = pos;
				}
				else
				{
					int lastChar = lineEnd - 1;
					if (isWide)
					{
						int wideStart = lastChar - 1;
					}
				}
				
				cacheIndex = cachedCount;
				cachedCount = 0;
				
				if (str.charAt(lineEnd - 1) == ' ')
				{
					lineWidth -= spaceWidth;
				}
				
				int finalX = (anchor & 1) == 1 ? ((width - lineWidth) >> 1) + x : (anchor & 8) == 8 ? width - lineWidth + x : x;
				
				if (spaceBreak)
				{
					lineEnd--;
				}
	
				if (g != null && this.lineHeight + lineY > y && lineY < bottomY - 1)
				{
					for (int i = lineStart; i < lineEnd; i++)
					{
						char ch = str.charAt(i);
						if (ch == ' ')
						{
							finalX += spaceWidth;
						}
						else
						{
							if (ch == '_')
							{
								i++;
								ch = (char)(0xff00 | str.charAt(i));
							}
		
							int glyph;
							if (cachedCount < cacheIndex)
							{
								glyph = glyphCache[cachedCount];
								cachedCount++;
							}
							else
							{
								glyph = findGlyph(ch);
							}
							
							if (glyph != -1)
							{
								if (AnimIds.scaledDisplay)
								{
									g.drawRegion(glyphImages[glyphInfo[glyph][8]],
										glyphInfo[glyph][4], glyphInfo[glyph][5],
										glyphInfo[glyph][6], glyphInfo[glyph][7],
										0, finalX + glyphInfo[glyph][0],
										lineY + glyphInfo[glyph][1], 20);
									finalX = glyphInfo[glyph][2] + finalX;
								}
								else
								{
									g.drawImage(glyphImages[glyph],
											glyphMetrics[glyph][0] + finalX,
											glyphMetrics[glyph][1] + lineY, 20);
									finalX = glyphMetrics[glyph][2] + finalX;
								}
							}
							else if (fontLoaded)
							{
								// A character without a bitmap glyph is drawn from the atlas in
								// scaled mode, or with the system font and a one-pixel black
								// shadow otherwise, moving the pen by that width.
								if (AnimIds.scaledDisplay)
								{
									int index = charset.indexOf(ch);
									if (index != -1)
									{
										g.drawRegion(fontImage, glyphX[index], glyphY[index],
											glyphAdvance[index], this.lineHeight + 2, 0, finalX, lineY, 20);
										finalX = glyphAdvance[index] + finalX;
									}
								}
								else
								{
									g.setColor(0);
									g.drawChar2(ch, finalX + 1, lineY + 1, 20);
									g.setColor(color);
									g.drawChar2(ch, finalX, lineY, 20);
									finalX = font.charWidth(ch) + finalX;
								}
							}
						}
					}
				}
	
				lineY += lineHeight;
			}
			
			int result = lineY - offsetY - y - (spaceBreak ? 0 : lineHeight);
			if (result < 0)
			{
				result = 0;
			}
	
			return result;
		}
	}

	/**
	 * Creates the shared instance on first use. Without loadFont it has no glyph tables, so
	 * findGlyph on it cannot work unless a font is loaded and the character is outside the 0xFF00
	 * block.
	 */
	public static Font getDefault() {
		if (defaultFont == null) {
			defaultFont = new Font();
		}
		return defaultFont;
	}

	/**
	 * Stores the value in the static field, which is shared by every instance.
	 */
	static void setSizeClass(int sizeClass) {
		Font.sizeClass = sizeClass;
	}

	/**
	 * No asset name is resolved through a hint in this build, so AppCtrl.openResource always
	 * passes false to AssetLoader.open.
	 */
	boolean check(String name, Object hint) {
		return false;
	}

	/**
	 * True when the asset opens.
	 */
	boolean exists(String name) {
		// The stream is opened only to test for the asset, and a failure while closing it still
		// counts as found.
		InputStream in = Main.openResource(name);
		if (in == null) {
			return false;
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		return true;
	}

	/**
	 * The installed package's path, which InstallVerifyScreen.verifyInstaller compares.
	 */
	String describe(ApplicationInfo info) {
		return info.sourceDir;
	}

	/**
	 * Used when the package cannot be looked up; it matches no path.
	 */
	String describeDefault() {
		return "";
	}
}
