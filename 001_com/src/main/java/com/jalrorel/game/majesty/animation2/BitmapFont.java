/*
 * Loads a bitmap font from numbered metric and image resources and uses it to measure, word-wrap
 * and draw text, optionally with a platform font obtained from AchievementSender. load fills the
 * parallel arrays chars, glyphMetrics and glyphImages, sorts them by character, and records where
 * the runs '!'..'@', 'A'..'Z', 'a'..'z', А..Я and а..я start and end. glyphIndex uses those run
 * bounds to map most characters by arithmetic and binary-searches the rest. drawText and
 * drawWrapped share one layout loop that measures a line, picks a break and then draws it; a null
 * Graphics means measure only. In text, '^' forces a line break and '_' ORs 0xFF00 into the
 * character after it.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.AchievementSender;
import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class BitmapFont
{
	/**
	 * cachedCount is how many glyphCache entries the measuring pass filled for the current line,
	 * and cacheIndex is the read or write position in it; both are reset at the start of every
	 * line.
	 */
	static int cachedCount, cacheIndex;
	/**
	 * Static, so every font shares it. It holds glyph indices, including -1 for characters that
	 * have no glyph, for at most the first 100 non-space characters of a line; later characters
	 * are looked up again when drawn.
	 */
	static int[] glyphCache = new int[100];
	private static char escapeChar = '^';
	private static String escapeString = "" + escapeChar;
	int lineHeight;
	public int spaceWidth;
	private char[] chars;
	/**
	 * Three signed bytes per glyph: [0] is the x offset and [1] the y offset added when the image
	 * is drawn, and [2] is the advance width.
	 */
	private byte[][] glyphMetrics;
	private Image[] glyphImages;
	
	private AchievementSender systemFont;
	/**
	 * When this is true and fallbackEnabled is false, glyphIndex reports every character as
	 * missing, so all text goes through systemFont. When fallbackEnabled is true, characters whose
	 * high byte is 0xFF still use bitmap glyphs.
	 */
	public boolean useSystemFont = false;
	public boolean fallbackEnabled = false;
	/**
	 * Used for the front pass of system-font text; a shadow is first drawn in colour 0, one pixel
	 * right and down.
	 */
	private int colour;
	
	private int systemSpaceWidth, systemLineHeight;
	
	// Indices of the first and last glyph of each contiguous character range
	private int punctStart = -1;
	/**
	 * -1 means the run's boundary character is absent. glyphIndex checks only the start, so a
	 * present start assumes the whole run follows it: if 'A' is at index 30, then 'C' is taken to
	 * be at 32.
	 */
	private int punctEnd = -1, upperStart = -1, upperEnd = -1, lowerStart = -1, lowerEnd = -1;
	private int cyrillicUpperStart = -1, cyrillicUpperEnd = -1, cyrillicLowerStart = -1, cyrillicLowerEnd = -1;

	/**
	 * Returns the index of the glyph for the character, or -1 if the font has none.
	 */
	private int glyphIndex (char c) {
		// Characters whose high byte is 0xFF come from a '_' prefix in the text or from .dti
		// files.
		if ((useSystemFont) && (!fallbackEnabled || (c & 0xFF00) != 0xFF00)) {
			return -1;
		}
		// The search window [searchStart, searchEnd] is inclusive over the sorted chars. Each run
		// that is present either answers directly or moves one end of the window to the side of
		// the run where c must lie.
		int searchEnd = chars.length - 1;
		int searchStart = 0;
		if (punctStart != -1) {
			if (c >= '!' && c <= '@') {
				// For example, with punctStart 5, '#' (0x23) maps to 5 + 2 = 7.
				return punctStart + (c - '!');
			}
			if (c < '!') {
				searchEnd = punctStart - 1;
			} else {
				searchStart = punctEnd + 1;
			}
		}
		if (upperStart != -1) {
			if (c >= 'A' && c <= 'Z') {
				return upperStart + (c - 'A');
			}
			if (c < 'A') {
				searchEnd = upperStart - 1;
			} else {
				searchStart = upperEnd + 1;
			}
		}
		if (lowerStart != -1) {
			if (c >= 'a' && c <= 'z') {
				return lowerStart + (c - 'a');
			}
			if (c < 'a') {
				searchEnd = lowerStart - 1;
			} else {
				searchStart = lowerEnd + 1;
			}
		}
		if (cyrillicUpperStart != -1) {
			if (c >= 'А' && c <= 'Я') {
				return cyrillicUpperStart + (c - 'А');
			}
			if (c < 'А') {
				searchEnd = cyrillicUpperStart - 1;
			} else {
				searchStart = cyrillicUpperEnd + 1;
			}
		}
		if (cyrillicLowerStart != -1) {
			if (c >= 'а' && c <= 'я') {
				return cyrillicLowerStart + (c - 'а');
			}
			if (c < 'а') {
				searchEnd = cyrillicLowerStart - 1;
			} else {
				searchStart = cyrillicLowerEnd + 1;
			}
		}
		// The window is empty, so c falls between runs where no glyph is stored.
		if (searchStart > searchEnd) {
			return -1;
		}
		// The loop keeps searchStart below searchEnd and the final test reads only
		// chars[searchStart], so a match in the last slot has to be moved into searchStart first.
		if (chars[searchEnd] == c) {
			searchStart = searchEnd;
		}
		// Example: searching indices 10..14 for a char stored at 13. Mid 12 is smaller, so start
		// becomes 12; the gap is then 2, mid 13 matches, and both ends become 13, which is
		// returned.
		while ((searchEnd - searchStart) > 1) {
			int mid = (searchEnd + searchStart) >> 1;
			char mc = chars[mid];
			if (mc > c) {
				searchEnd = mid;
				continue;
			}
			if (mc < c) {
				searchStart = mid;
				continue;
			}
			searchEnd = mid;
			searchStart = mid;
		}
		if (c == chars[searchStart]) {
			return searchStart;
		}
		return -1;
	}

	/**
	 * Loads the font from the numbered .dat/.dti metrics files and .pak image files.
	 */
	static BitmapFont load (String filename, int hDensity, int vDensity, int tags, boolean enableDeflate, boolean usePakOnly) {
		// Returns null if reading any metrics file throws.
		BitmapFont font = new BitmapFont();
		Vector glyphImageVector = new Vector();
		Vector glyphMetricsVector = new Vector();
		boolean done = false, useUtf8 = false;
		String glyphChars = "";
		int i = 0;
		
		boolean foundUppercaseI = false, foundLowercaseI = false;
		
		while (!done) {
			InputStream dat = null;
			// Open glyph metrics file
			if (!useUtf8) {
				// Files are tried in order: name0.dat, name1.dat, and so on. When one is missing,
				// the same counter continues with .dti. For example, if name0.dat and name1.dat
				// exist, the next file tried is name2.dti. usePakOnly skips the .dti pass.
				dat = Main.openResource (filename + i + ".dat");
			} else {
				dat = Main.openResource (filename + i + ".dti");
			}
			if (dat == null) {
				if (!useUtf8 && !usePakOnly) {
					useUtf8 = true;
					continue;
				}
				done = true;
				continue;
			}
			// Read glyph metrics
			int numGlyphs;
			char glyphMap[];
			byte[][] glyphMetrics;
			DataInputStream dis = new DataInputStream (dat);
			try {
				
				// Layout: an unsigned count of 0..255, then for each glyph a two-byte char and
				// three metric bytes, then one line-height byte.
				numGlyphs = dis.readByte () & 0xFF;
				glyphMap = new char[numGlyphs];
				glyphMetrics = new byte[numGlyphs][3];
				for (int j = 0; j < numGlyphs; j++) {					
					if (useUtf8) {
						// Forcing the high byte to 0xFF means these glyphs match only '_'-prefixed
						// text and sort after the Cyrillic runs.
						glyphMap[j] = (char)(dis.readChar() | 0xFF00);
					} else {
						glyphMap[j] = dis.readChar();
					}
					
					// Only the first 'I' and 'i' are kept
					if (foundUppercaseI) {
						if (glyphMap[j] == 'I') {
							glyphMap[j] = '\uFFFF';
						}
					} else {
						if (glyphMap[j] == 'I') {
							foundUppercaseI = true;
						}
					}
					if (foundLowercaseI) {
						if (glyphMap[j] == 'i') {
							glyphMap[j] = '\uFFFF';
						}
					} else {
						if (glyphMap[j] == 'i') {
							foundLowercaseI = true;
						}
					}
					
					glyphMetrics[j][0] = dis.readByte();
					glyphMetrics[j][1] = dis.readByte();
					glyphMetrics[j][2] = dis.readByte();
				}
				// Each file overwrites the line height, so the value from the last file read is
				// kept.
				font.lineHeight = dis.readByte ();
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace ();
				return null;
			}
			
			// Read glyph images
			InputStream pak = Main.openResource (filename + i + ".pak");
			PakFile pkg = new PakFile (pak);
			
			// The pak's options are changed only when some argument differs from 0, 0, 0, true.
			if (hDensity != 0 || vDensity != 0 || tags != 0 || !enableDeflate) {
				pkg.setOptions (hDensity, vDensity, tags, enableDeflate);
			}
			
			for (int j = 0; j < numGlyphs; j++) {
				// Every non-space glyph adds to glyphChars, the metrics vector and the image
				// vector together, so the three stay the same length and in step. Images are taken
				// from the pak by the same index j as the metrics.
				if (glyphMap[j] != ' ') { // A space with no image
					glyphChars += glyphMap[j];
					glyphMetricsVector.addElement (glyphMetrics[j]);
					glyphImageVector.addElement (pkg.getImage (j));
				} else {
					// The space has no stored glyph; its advance becomes spaceWidth, and a later
					// file's space overwrites an earlier one.
					font.spaceWidth = glyphMetrics[j][2];
				}
			}
			i++;
			
			try {
				pak.close();
			} catch (Exception e) { }
		}
		
		// Transfer images into array
		int numGlyphs = glyphChars.length ();
		font.chars = new char[numGlyphs];
		glyphChars.getChars (0, numGlyphs, font.chars, 0);
		font.glyphImages = new Image[glyphMetricsVector.size()];
		glyphImageVector.copyInto (font.glyphImages);
		font.glyphMetrics = new byte[glyphMetricsVector.size()][];
		glyphMetricsVector.copyInto (font.glyphMetrics);
		// Sort glyphs by character and record range boundaries
		char minimumChar;
		int minimumIndex;
		// Selection sort that swaps char, image and metrics together so the arrays stay parallel.
		// Slot j is final once the swap is done, so the switch records sorted positions. For
		// example, if 'A' ends up at index 40, upperStart is 40.
		for (int j = 0; j < numGlyphs; j++) {
			minimumChar = font.chars[j];
			minimumIndex = j;
			for (int k = j + 1; k < numGlyphs; k++) {
				if (minimumChar > font.chars[k]) {
					minimumChar = font.chars[k];
					minimumIndex = k;
				}
			}
			if (j != minimumIndex) {
				char xchg = font.chars[j];
				Image ximg = font.glyphImages[j];
				byte[] xmet = font.glyphMetrics[j];
				font.chars[j] = font.chars[minimumIndex];
				font.glyphImages[j] = font.glyphImages[minimumIndex];
				font.glyphMetrics[j] = font.glyphMetrics[minimumIndex];
				font.chars[minimumIndex] = xchg;
				font.glyphImages[minimumIndex] = ximg;
				font.glyphMetrics[minimumIndex] = xmet;
			}
			switch (font.chars[j]) {
				case '!':
					font.punctStart = j;
					break;
				case '@':
					font.punctEnd = j;
					break;
				case 'A':
					font.upperStart = j;
					break;
				case 'Z':
					font.upperEnd = j;
					break;
				case 'a':
					font.lowerStart = j;
					break;
				case 'z':
					font.lowerEnd = j;
					break;
				case 'А':
					font.cyrillicUpperStart = j;
					break;
				case 'Я':
					font.cyrillicUpperEnd = j;
					break;
				case 'а':
					font.cyrillicLowerStart = j;
					break;
				case 'я':
					font.cyrillicLowerEnd = j;
					break;
				default:
			}
		}
		
		return font;
	}
	
	/**
	 * Replaces {n} placeholders with the matching arguments.
	 */
	static String format (String str, Object[] args) {
		StringBuffer sb = new StringBuffer ();
		boolean curly = false;
		int slen = str.length ();
		for (int i = 0; i < slen; i++) {
			if (curly) {
				// curly means the previous character was an opening '{' whose text up to the next
				// '}' is parsed as an argument index.
				int j = str.indexOf ('}', i);
				if (j > -1) {
					try {
						int index = Integer.parseInt (str.substring (i, j));
						// An index at or beyond args.length produces nothing. A negative index
						// throws inside the try and takes the literal path.
						if (index < args.length) {
							sb.append (args[index]);
						}
						i = j;
					} catch (Exception ex) {
						// Non-numeric content keeps the '{' and its first character, and scanning
						// resumes after them. For example, format("Hi {0}, {x}", {"Bob"}) gives
						// "Hi Bob, {x}".
						sb.append ('{').append (str.charAt (i));
					}
				} else {
					sb.append ('{').append (str.charAt (i));
				}
				curly = false;
				continue;
			}
			if (str.charAt (i) == '{') {
				int nextCurly = str.indexOf ('{', i + 1);
				int nextZoom = str.indexOf ('}', i);
				// A '{' followed by another '{' before the next '}' is copied literally, so "{{0}"
				// with "Bob" gives "{Bob". If there is no '}' after it, nextZoom is -1 and curly
				// is set.
				if (nextCurly > -1 && nextCurly < nextZoom) {
					sb.append (str.charAt (i));
				} else {
					curly = true;
				}
			} else {
				sb.append (str.charAt (i));
			}
		}
		// Re-emits a '{' that was the last character of the string.
		if (curly) {
			sb.append ('{');
		}
		return sb.toString ();
	}
	
	public static void attachSystemFont (BitmapFont font, int colour, int size, int style, int typeface) {
		// From now on glyphIndex returns -1 unless fallbackEnabled is true. The space width and
		// height are read from the platform font once, here.
		font.useSystemFont = true;
		font.systemFont = AchievementSender.getFont(size, style, typeface);
		font.colour = colour;
		font.systemSpaceWidth = font.systemFont.charWidth(' ');
		font.systemLineHeight = font.systemFont.getHeight();
	}
	
	public int getLineHeight () {
		if (!useSystemFont) {
			return lineHeight;
		}
		return systemLineHeight;
	}
	
	/**
	 * Draws word-wrapped text into the box, or only measures it when g is null.
	 * Returns the height of the text.
	 */
	public int drawText (Graphics g, String str, int yp, int x, int y, int w, int h, int options) {
		// Vertically centre the text block when drawing
		if (g != null && (options & 0x02) == 0x02) {
			// A measuring pass with g null and yp 0 gives the block height. Half the spare space
			// becomes the offset; for example, h 100 and text height 40 give yp 30. Text as tall
			// as the box or taller keeps the caller's yp.
			int hj = drawText (null, str, 0, x, y, w, h, options);
			if (h > hj) {
				yp = (h - hj) >> 1;
			}
		}
		int lineY = y + yp;
		// maxY is the box's bottom edge; lines starting at maxY - 1 or below are measured but not
		// drawn.
		int maxY = y + h;
		int strlen = str.length ();
		int spaceWidth, lineHeight;
		if (useSystemFont) {
			spaceWidth = systemSpaceWidth;
		} else {
			spaceWidth = this.spaceWidth;
		}
		if (useSystemFont) {
			lineHeight = systemLineHeight;
		} else {
			lineHeight = this.lineHeight;
		}
		if (g != null && useSystemFont) {
			g.setFont (systemFont);
		}
		// appendTrim is set when a line ended at '^'. The next outer pass then steps i past the
		// marker, and stops if the marker was the last character.
		boolean appendTrim = false;
		int i = 0;
		int lineStart = 0;
		while (lineStart < strlen) {
			cacheIndex = 0;
			cachedCount = 0;
			if (appendTrim && ++i >= strlen) {
				break;
			}
			// Find number of characters to include on this line
			lineStart = i;
			int lineWidth = 0;
			int breakWidth = 0;
			int breakIndex = lineStart;
			boolean lastEscaped = false;
			i = lineStart;
			while (true) {
				// A line closes once its width reaches w or the text runs out. Spaces are added
				// even past w, which is why this test is needed besides the overflow checks below.
				if (lineWidth >= w || i >= strlen) {
					appendTrim = false;
					lastEscaped = false;
					break;
				}
				lastEscaped = false;
				char c = str.charAt (i);
				// Forced line break
				if (c == escapeChar) {
					i++;
					breakWidth = lineWidth;
					breakIndex = i;
					appendTrim = true;
					lastEscaped = false;
					break;
				}
				// A space
				if (c == ' ') {
					i++;
					lineWidth += spaceWidth;
					breakWidth = lineWidth;
					breakIndex = i;
					continue;
				}
				// Extended glyph prefix
				if (c == '_') {
					i++;
					// The pair counts as two characters; lastEscaped records this so that, if the
					// pair overflows, both characters are moved to the next line.
					c = (char)(0xFF00 | str.charAt(i));
					lastEscaped = true;
				}
				int index = glyphIndex(c);
				if (index != -1) {
					// A glyph that would overflow w ends the line before it, unless it is the
					// first on the line.
					if (lineWidth > 0 && (lineWidth + this.glyphMetrics[index][2]) > w) {
						appendTrim = false;
						break;
					}
					lineWidth += this.glyphMetrics[index][2];
				} else if (useSystemFont) {
					int charWidth = systemFont.charWidth(c);
					if (lineWidth > 0 && (lineWidth + charWidth) > w) {
						appendTrim = false;
						break;
					}
					lineWidth += charWidth;
				}
				// Spaces and '^' are not cached, which matches the draw loop. That loop skips
				// spaces and reads the cache in the same order.
				if (cacheIndex < glyphCache.length) {
					glyphCache[cacheIndex] = index;
					cacheIndex++;
				}
				i++;
			}
			// Example: w 50, letters 20 wide, space 5. In "ab cd", a and b reach 40, the space
			// reaches 45 and sets break index 3, and c would make 65, so the line stops there. i
			// goes back to 3, the width stays 45 and becomes 40 after trimming, and "cd" starts
			// the next line.
			if (i != strlen && lineStart != breakIndex) {
				// Wrap at the last space or line break
				lineWidth = breakWidth;
				i = breakIndex;
			} else {
				// With no break point, a long word is split where it overflowed. If that
				// overflowing glyph was a '_' pair, i sits on its second character, and stepping
				// back leaves i on the '_' so the next line rereads the whole pair.
				int lastIndex = i - 1;
				if (lastEscaped) {
					lastIndex--;
				}
				i = lastIndex + 1;
			}
			cachedCount = cacheIndex;
			cacheIndex = 0;
			// Remove any trailing spaces from calculated line width
			if (str.charAt (i - 1) == ' ') {
				lineWidth -= spaceWidth;
			}
			int drawX;
			// Horizontal alignment
			if ((options & 0x01) == 0x01) {
				// Centred
				drawX = ((w - lineWidth) >> 1) + x;
			} else if ((options & 0x08) == 0x08) {
				// Right aligned
				drawX = (w - lineWidth) + x;
			} else {
				drawX = x;
			}
			// Step back over the line break marker
			if (appendTrim) {
				// This leaves i on the '^' itself, so the marker is not drawn.
				i -= 1;
			}
			// Only output if we are drawing
			if (g != null) {
				if (!useSystemFont) {
					// Skips a line whose bottom is above y or whose top is at or below maxY - 1.
					if (this.lineHeight + lineY > y && lineY < maxY - 1) {
						for (int l = lineStart; l < i; l++) {
							char c = str.charAt (l);
							// A space
							if (c == ' ') {
								drawX += spaceWidth;
								continue;
							}
							// Extended glyph prefix
							if (c == '_') {
								l++;
								c = (char)(0xFF00 | str.charAt (l));
							}
							int index;
							// Reuses the indices found while measuring this line, in order, and
							// looks up again only beyond the 100 cached entries.
							if (cacheIndex < cachedCount) {
								index = glyphCache[cacheIndex];
								cacheIndex++;
							} else {
								index = glyphIndex (c);
							}
							if (index != -1) {
								g.drawImage (glyphImages[index], drawX + glyphMetrics[index][0], lineY + glyphMetrics[index][1], 0x14);
								drawX += glyphMetrics[index][2];
							} else if (useSystemFont) {
								g.setColor(0);
								g.drawChar(c, drawX + 1, lineY + 1, 0x14);
								g.setColor(colour);
								g.drawChar(c, drawX, lineY, 0x14);
								drawX += systemFont.charWidth(c);
							}
						}
					}
				} else {
					// The whole line is drawn as one string: a colour-0 shadow one pixel right and
					// down, then the line in colour.
					if (this.lineHeight + lineY > y && lineY < maxY - 1) {
						String txt = str.substring(lineStart, i);
						g.setColor(0);
						g.drawString(txt, drawX + 1, lineY + 1, 0x14);
						g.setColor(colour);
						g.drawString(txt, drawX, lineY, 0x14);
					}
				}
			}
			// lineY advances for lines that are not drawn too, so clipping and the measured height
			// agree.
			lineY += lineHeight;
		}
		// After the last line the outer loop runs once more with an empty line and adds a spare
		// lineHeight, which is removed here. Text that ends in '^' leaves at the break check
		// instead and adds none. For example, three lines of height 12 advance lineY by 48 and
		// return 36.
		int height = lineY - yp - y - (appendTrim ? 0 : lineHeight);
		return height < 0 ? 0 : height;
	}
	
	public int stringWidth (String str) {
		// A system font without fallback measures the whole string itself.
		if (useSystemFont && !fallbackEnabled) {
			return systemFont.stringWidth(str);
		}
		int width = 0, curchar;
		int spaceWidth;
		if (useSystemFont) {
			spaceWidth = systemSpaceWidth;
		} else {
			spaceWidth = this.spaceWidth;
		}
		int slen = str.length ();
		for (int i = 0; i < slen; i++) {
			char c = str.charAt (i);
			if (c == ' ') {
				width += spaceWidth;
				continue;
			}
			// The '_' and its following character count as one glyph.
			if (c == '_') {
				i++;
				c = (char)(0xFF00 | str.charAt (i));
			}
			curchar = glyphIndex (c);
			if (curchar != -1) {
				
				width += glyphMetrics[curchar][2];
			} else if (useSystemFont) {
				// Without a system font, characters that have no glyph add nothing.
				width += systemFont.charWidth(c);
			}
		}
		return width;
	}
	
	public int measureHeight (String str, int x, int y, int w, int h, int options) {
		// Runs the layout with g null, so nothing is drawn, and returns the height a drawText call
		// would use.
		return drawText (null, str, 0, x, y, w, h, options);
	}
	
	/**
	 * Splits the string into lines no wider than the given width.
	 */
	Vector wrapLines (String str, int width) {
		Vector lines = new Vector ();
		// off is the index of the last accepted break, or -1 before the first line. Each line runs
		// from one past the previous break up to off.
		int off = -1;
		do {
			int oldOff = off + 1;
			while (true) {
				int spaceOff = str.indexOf (" ", off + 1);
				if (spaceOff == -1)
					spaceOff = str.length ();
					
				int escOff = str.indexOf (escapeString, off + 1);
				if (escOff == -1)
					escOff = str.length ();
					
				if (escOff < spaceOff) {
					spaceOff = escOff;
				}
				int swidth = stringWidth (str.substring (oldOff, spaceOff));
				// If even the first word is too wide, it still becomes a line of its own, so the
				// loop always moves forward. Example: width 45, letters 20, space 5. For "ab cd",
				// "ab" (40) fits, "ab cd" (85) does not, so "ab" is added and then "cd".
				if (swidth > width) {
					if (off < oldOff) {
						off = spaceOff;
					}
					break;
				}
				// A '^' ends the line before it; the next line starts after the marker.
				if (spaceOff == escOff) {
					off = spaceOff;
					break;
				}
				if (spaceOff == str.length ()) {
					off = spaceOff;
					break;
				}
				off = spaceOff;
			}
			if (lines != null) {
				lines.addElement (str.substring (oldOff, off));
			}
		} while (off < str.length ());
		return lines;
	}
	
	/**
	 * Draws a single line of text at the given anchor.
	 */
	public void drawString (Graphics g, String str, int x, int y, int options) {
		if (useSystemFont) {
			// With a system font, the 0x40 option moves y down by a quarter of the line height,
			// and options are passed straight to the platform draw. Any exception from drawing is
			// discarded.
			int verticalAlign = options & (0x40);
			try {
			if (verticalAlign == 0x40) {
				y += getLineHeight () >> 2;
			}
			
			g.setFont(systemFont);
			g.setColor(0);
			g.drawString(str, x + 1, y + 1, options);
			g.setColor(colour);
			g.drawString(str, x, y, options);
			} catch (Exception e) {
				
			}
			return;
		}
		
		// Horizontal alignment
		if ((options & 0x01) == 0x01) {
			// 0x01 centres horizontally (for example, a width of 60 moves x left by 30), and 0x08
			// right-aligns.
			x -= stringWidth (str) >> 1;
		}
		if ((options & 0x08) == 0x08) {
			x -= stringWidth (str);
		}
		// Vertical alignment
		if ((options & (0x40)) == 0x40) {
			// 0x40 shifts up by half a line and 0x20 by a whole line.
			y -= getLineHeight () >> 1;
		}
		if ((options & (0x20)) == 0x20) {
			y -= getLineHeight ();
		}
		int curchar;
		int spaceWidth;
		if (useSystemFont) {
			spaceWidth = systemSpaceWidth;
		} else {
			spaceWidth = this.spaceWidth;
		}
		int slen = str.length ();
		for (int i = 0; i < slen; i++) {
			char c = str.charAt (i);
			if (c == ' ') {
				// After advancing, a space still reaches glyphIndex, but load never stores a space
				// glyph, so nothing is drawn for it.
				x += spaceWidth;
			}
			if (c == '_') {
				i++;
				c = (char)(0xFF00 | str.charAt (i));
			}
			curchar = glyphIndex (c);
			// Characters without a glyph are skipped here and add no width.
			if (curchar != -1) {
				g.drawImage (glyphImages[curchar], x + glyphMetrics[curchar][0], y + glyphMetrics[curchar][1], 0x14);
				x += glyphMetrics[curchar][2];
			}
		}
	}
	
	/**
	 * Draws word-wrapped text with the bitmap glyphs; does nothing for a pure system font.
	 */
	public int drawWrapped(Graphics g, String str, int yp, int x, int y, int w, int h, int options) {
		// A pure system font draws nothing and reports height 0. With fallback, characters that
		// have no bitmap glyph are drawn with the system font, shadow first.
		if (useSystemFont && !fallbackEnabled) {
			return 0;
		}
		// Vertically centre the text block when drawing
		if (g != null && (options & 0x02) == 0x02) {
			// The centring height comes from drawText, which also measures system-font characters.
			int hj = drawText (null, str, 0, x, y, w, h, options);
			if (h > hj) {
				yp = (h - hj) >> 1;
			}
		}
		int lineY = y + yp;
		int maxY = y + h;
		int strlen = str.length ();
		int spaceWidth, lineHeight;
		if (useSystemFont) {
			spaceWidth = systemSpaceWidth;
		} else {
			spaceWidth = this.spaceWidth;
		}
		if (useSystemFont) {
			lineHeight = systemLineHeight;
		} else {
			lineHeight = this.lineHeight;
		}
		if (g != null && useSystemFont) {
			g.setFont (systemFont);
		}
		boolean appendTrim = false;
		int i = 0;
		int lineStart = 0;
		while (lineStart < strlen) {
			cacheIndex = 0;
			cachedCount = 0;
			if (appendTrim && ++i >= strlen) {
				break;
			}
			// Find number of characters to include on this line
			lineStart = i;
			int lineWidth = 0;
			int breakWidth = 0;
			int breakIndex = lineStart;
			boolean lastEscaped = false;
			i = lineStart;
			while (true) {
				if (lineWidth >= w || i >= strlen) {
					appendTrim = false;
					lastEscaped = false;
					break;
				}
				lastEscaped = false;
				char c = str.charAt (i);
				// Forced line break
				if (c == escapeChar) {
					i++;
					breakWidth = lineWidth;
					breakIndex = i;
					appendTrim = true;
					lastEscaped = false;
					break;
				}
				// A space
				if (c == ' ') {
					i++;
					lineWidth += spaceWidth;
					breakWidth = lineWidth;
					breakIndex = i;
					continue;
				}
				// Extended glyph prefix
				if (c == '_') {
					i++;
					c = (char)(0xFF00 | str.charAt(i));
					lastEscaped = true;
				}
				int index = glyphIndex(c);
				if (index != -1) {
					if (lineWidth > 0 && (lineWidth + this.glyphMetrics[index][2]) > w) {
						appendTrim = false;
						break;
					}
					lineWidth += this.glyphMetrics[index][2];
				} else if (useSystemFont) {
					int charWidth = systemFont.charWidth(c);
					if (lineWidth > 0 && (lineWidth + charWidth) > w) {
						appendTrim = false;
						break;
					}
					lineWidth += charWidth;
				}
				if (cacheIndex < glyphCache.length) {
					glyphCache[cacheIndex] = index;
					cacheIndex++;
				}
				i++;
			}
			if (i != strlen && lineStart != breakIndex) {
				// Wrap at the last space or line break
				lineWidth = breakWidth;
				i = breakIndex;
			} else {
				int lastIndex = i - 1;
				if (lastEscaped) {
					lastIndex--;
				}
				i = lastIndex + 1;
			}
			cachedCount = cacheIndex;
			cacheIndex = 0;
			// Remove any trailing spaces from calculated line width
			if (str.charAt (i - 1) == ' ') {
				lineWidth -= spaceWidth;
			}
			int drawX;
			// Horizontal alignment
			if ((options & 0x01) == 0x01) {
				// Centred
				drawX = ((w - lineWidth) >> 1) + x;
			} else if ((options & 0x08) == 0x08) {
				// Right aligned
				drawX = (w - lineWidth) + x;
			} else {
				drawX = x;
			}
			// Step back over the line break marker
			if (appendTrim) {
				i -= 1;
			}
			// Only output if we are drawing
			if (g != null && this.lineHeight + lineY > y && lineY < maxY - 1) {
				for (int l = lineStart; l < i; l++) {
					char c = str.charAt (l);
					// A space
					if (c == ' ') {
						drawX += spaceWidth;
						continue;
					}
					// Extended glyph prefix
					if (c == '_') {
						l++;
						c = (char)(0xFF00 | str.charAt (l));
					}
					int index;
					if (cacheIndex < cachedCount) {
						index = glyphCache[cacheIndex];
						cacheIndex++;
					} else {
						index = glyphIndex (c);
					}
					if (index != -1) {
						g.drawImage (glyphImages[index], drawX + glyphMetrics[index][0], lineY + glyphMetrics[index][1], 0x14);
						drawX += glyphMetrics[index][2];
					} else if (useSystemFont) {
						g.setColor(0);
						g.drawChar(c, drawX + 1, lineY + 1, 0x14);
						g.setColor(colour);
						g.drawChar(c, drawX, lineY, 0x14);
						drawX += systemFont.charWidth(c);
					}
				}
			}
			lineY += lineHeight;
		}
		// Same height rule as drawText: the spare line from the final empty pass is removed unless
		// the text ended with '^'.
		int height = lineY - yp - y - (appendTrim ? 0 : lineHeight);
		if (height < 0) {
			height = 0;
		}
		return height;
	}
}
