/*
 * Loads a glyph font from numbered resource files, merging every bank into one table sorted by
 * character, and draws or measures text with it. findGlyphIndex maps a character to its table
 * index, going straight into the contiguous ranges that load recorded and binary-searching the
 * rest. drawText and drawGlyphText wrap text into a box line by line; given a null Graphics they
 * only measure, which is how getTextHeight and vertical centering obtain a height. In text, '^'
 * forces a line break and '_' makes the next character refer to a second-bank glyph.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Vector;

// Draws bitmap fonts.
public final class BitmapFont {
	/**
	 * Sorted ascending by load and parallel by index to glyphImages and glyphMetrics.
	 */
	private char[] glyphChars;
	private Image[] glyphImages;
	/**
	 * Each row holds the x offset, the y offset and the advance width added to the pen position
	 * after drawing the glyph.
	 */
	private byte[][] glyphMetrics;
	/**
	 * Taken from the advance of a space entry in the data, because load stores no glyph for a
	 * space.
	 */
	public int spaceAdvance;
	/**
	 * Line height in glyph mode, read as the last byte of each .dat or .dti file; the file read
	 * last sets the value.
	 */
	int baseHeight;
	/**
	 * When set, findGlyphIndex finds only 0xff00-prefixed characters, and only if unicodeOnly is
	 * set; every other character is measured and drawn with extFont.
	 */
	public boolean customMode = false;
	private com.jalrorel.game.majesty.AchievementSender extFont;
	/**
	 * Colour of the foreground pass; a pass in colour 0 is drawn first, one pixel down and right.
	 */
	private int highlightColor;
	private int customSpace;
	private int customLineHeight;
	public boolean unicodeOnly = false;
	/**
	 * Each start and end pair holds the sorted indexes of the first and last character of one
	 * range, or -1 if that character is absent. findGlyphIndex assumes that when a start is
	 * present, its whole range sits contiguously from that index.
	 */
	private int punctStart = -1;

	private int punctEnd = -1;

	private int upperStart = -1;

	private int upperEnd = -1;

	private int lowerStart = -1;

	private int lowerEnd = -1;

	private int cyrUpperStart = -1;

	private int cyrUpperEnd = -1;

	private int cyrLowerStart = -1;

	private int cyrLowerEnd = -1;
	
	/**
	 * Glyph indexes of up to 100 characters of the line just measured, reused when that line is
	 * drawn. The array is static, so every BitmapFont shares it.
	 */
	static int[] charIndexCache = new int[100];
	private static char escapeChar = '^';
	private static String escapeMarker = escapeChar + "";
	/**
	 * lastCount is how many cache entries the measuring pass filled; cacheCount is the write or
	 * read position.
	 */
	static int lastCount, cacheCount;

	// Characters of the known contiguous ranges map directly to their index,
	// the rest are found by a binary search in the remaining part of the table.
	private int findGlyphIndex(char c) {
		int result;
		// In custom mode only prefixed characters (high byte 0xff) are searched, and only with
		// unicodeOnly; everything else returns -1.
		if (customMode && (!unicodeOnly || (c & 0xff00) != 0xff00)) {
			result = -1;
		} else {
			// Because the table is sorted, each recorded range either answers directly or narrows
			// the lo..hi window to the part before or after it.
			int hi = glyphChars.length - 1;
			int lo;
			if (punctStart != -1) {
				if (c >= '!' && c <= '@') {
					// Example: with punctStart 5, '#' is two past '!', so it maps to index 7.
					return punctStart + (c - '!');
				}
				if (c < '!') {
					hi = punctStart - 1;
					lo = 0;
				} else {
					lo = punctEnd + 1;
				}
			} else {
				lo = 0;
			}
			if (upperStart != -1) {
				if (c >= 'A' && c <= 'Z') {
					return upperStart + (c - 'A');
				}
				if (c < 'A')
					hi = upperStart - 1;
				else
					lo = upperEnd + 1;
			}
			if (lowerStart != -1) {
				if (c >= 'a' && c <= 'z') {
					return lowerStart + (c - 'a');
				}
				if (c < 'a')
					hi = lowerStart - 1;
				else
					lo = lowerEnd + 1;
			}
			if (cyrUpperStart != -1) {
				if (c >= '\u0410' && c <= '\u042f') {
					return cyrUpperStart + (c - '\u0410');
				}
				if (c < '\u0410')
					hi = cyrUpperStart - 1;
				else
					lo = cyrUpperEnd + 1;
			}
			if (cyrLowerStart != -1) {
				if (c >= '\u0430' && c <= '\u044f') {
					return cyrLowerStart + (c - '\u0430');
				}
				if (c < '\u0430')
					hi = cyrLowerStart - 1;
				else
					lo = cyrLowerEnd + 1;
			}
			// An empty window means no candidate remains.
			if (lo > hi) {
				result = -1;
			} else {
				// The loop below ends when the window holds one or two entries and then checks
				// only lo, so hi is checked here first.
				if (glyphChars[hi] == c) {
					lo = hi;
				}
				while (hi - lo > 1) {
					// Addition binds tighter than the shift, so this is (hi + lo) / 2.
					int mid = hi + lo >> 1;
					char c2 = glyphChars[mid];
					if (c2 > c) {
						hi = mid;
					} else if (c2 < c) {
						lo = mid;
					} else {
						hi = lo = mid;
					}
				}
				result = (c == glyphChars[lo]) ? lo : -1;
			}
		}
		return result;
	}

	// Loads a bitmap font from the game package
	static BitmapFont load(String baseId, int colorR, int colorG, int colorB,
			boolean flag, boolean ignoreIndexed) {
		BitmapFont font = new BitmapFont();
		Vector imgVec = new Vector();
		Vector metVec = new Vector();
		// Bank 0 reads baseId + index + ".dat", and bank 1 reads ".dti" files whose characters get
		// the 0xff00 prefix. index is not reset when the bank changes. For example, 0.dat and
		// 1.dat are found, 2.dat is missing, and 2.dti is tried next.
		int bank = 0;
		String charSet = "";
		boolean finished = false;
		boolean hasUscore = false;
		boolean hasLs = false;
		int index = 0;
		while (!finished) {
			InputStream is = null;
			if (bank == 0) {
				is = Main.openResource((new StringBuilder()).append(baseId)
						.append(index).append(".dat").toString());
			} else {
				is = Main
						.openResource((new StringBuilder()).append(baseId)
								.append(index).append(".dti").toString());
			}
			if (is == null) {
				// A missing bank-0 file switches to bank 1 unless ignoreIndexed is set; a missing
				// bank-1 file ends loading.
				if (bank != 0 || ignoreIndexed) {
					finished = true;
				} else {
					bank = 1;
				}
			} else {
				int charCount = 0;
				char chars[] = null;
				byte metrics[][] = null;
				int dims[] = new int[2];
				DataInputStream i = new DataInputStream(is);
				try {
					// The file holds an unsigned count byte (0 to 255), then for each character
					// two bytes for the character and three metric bytes, and finally one
					// base-height byte.
					charCount = i.readByte() & 0xff;
					chars = new char[charCount];
					dims[0] = charCount;
					dims[1] = 3;
					// Reflection builds a byte[charCount][3], one metrics row per character.
					metrics = (byte[][]) Array
							.newInstance(java.lang.Byte.TYPE, dims);
					for (int j = 0; j < charCount; j++) {
						if (bank != 0) {
							chars[j] = (char) (0xff00 | i.readChar());
						} else {
							chars[j] = (char) i.readChar();
						}
						// only the first 'I' and 'i' glyphs are used, later ones are disabled
						if (hasUscore) {
							if (chars[j] == ('I'))
								chars[j] = (char) 0xffff;
						} else if (chars[j] == ('I'))
							hasUscore = true;
						if (hasLs) {
							if (chars[j] == ('i'))
								chars[j] = (char) 0xffff;
						} else if (chars[j] == ('i'))
							hasLs = true;
						metrics[j][0] = i.readByte();
						metrics[j][1] = i.readByte();
						metrics[j][2] = i.readByte();
					}
					font.baseHeight = i.readByte();
					i.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
				is = Main
						.openResource((new StringBuilder()).append(baseId)
								.append(index).append(".pak").toString());
				// Images are fetched by the same index j as the metrics, so the .pak entries must
				// follow the .dat order.
				PackageReader reader = new PackageReader(is);
				// setTint is skipped only when all three components are zero and flag is true.
				if (colorR != 0 || colorG != 0 || colorB != 0 || !flag) {
					reader.setTint(colorR, colorG, colorB, flag);
				}
				for (int j = 0; j < charCount; j++) {
					// Spaces get no table entry; only their advance is kept.
					if (chars[j] != (' ')) {
						charSet = charSet + chars[j];
						metVec.addElement(metrics[j]);
						imgVec.addElement(reader.getImage(j));
						continue;
					}
					font.spaceAdvance = metrics[j][2];
				}

				index++;
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// charSet, metVec and imgVec grew in the same order, so index j matches across all three
		// arrays.
		int charCount = charSet.length();
		font.glyphChars = new char[charCount];
		charSet.getChars(0, charCount, font.glyphChars, 0);
		font.glyphImages = new Image[metVec.size()];
		imgVec.copyInto(font.glyphImages);
		font.glyphMetrics = new byte[metVec.size()][];
		metVec.copyInto(font.glyphMetrics);
		// Selection sort: the smallest remaining character is swapped into position j together
		// with its image and metrics row. Position j is then final, so the switch records range
		// boundaries at their sorted indexes. Example: "b", "a", "!" sorts to "!ab", which sets
		// punctStart 0 and lowerStart 1.
		for (int j = 0; j < charCount; j++) {
			char temp = font.glyphChars[j];
			int sortIdx = j;
			for (int k = j + 1; k < charCount; k++) {
				if (temp > font.glyphChars[k]) {
					temp = font.glyphChars[k];
					sortIdx = k;
				}
			}
			if (j != sortIdx) {
				char tempChar = font.glyphChars[j];
				Image tempImg = font.glyphImages[j];
				byte tempMets[] = font.glyphMetrics[j];
				font.glyphChars[j] = font.glyphChars[sortIdx];
				font.glyphImages[j] = font.glyphImages[sortIdx];
				font.glyphMetrics[j] = font.glyphMetrics[sortIdx];
				font.glyphChars[sortIdx] = tempChar;
				font.glyphImages[sortIdx] = tempImg;
				font.glyphMetrics[sortIdx] = tempMets;
			}
			switch (font.glyphChars[j]) {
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
			case '\u0410':
				font.cyrUpperStart = j;
				break;
			case '\u042f':
				font.cyrUpperEnd = j;
				break;
			case '\u0430':
				font.cyrLowerStart = j;
				break;
			case '\u044f':
				font.cyrLowerEnd = j;
				break;
			default:
				break;
			}
		}

		return font;
	}

	// Formats a string containing dynamic values to be displayed
	static String format(String str, Object args[]) {
		// Replaces "{n}" with args[n]; "Hi {0}!" with args {7} gives "Hi 7!". An index at or past
		// args.length removes the placeholder. Non-numeric or empty contents, such as "{x}" or
		// "{}", are copied unchanged, and a '{' with no closing '}' stays literal.
		StringBuffer text = new StringBuffer();
		int length = str.length();
		boolean replaced = false;
		for (int i = 0; i < length; i++) {
			// replaced means the previous character was an opening '{', so i now points at the
			// first character inside the braces.
			if (replaced) {
				int end = str.indexOf('}', i);
				if (end > -1) {
					try {
						String index = str.substring(i, end);
						int idx = Integer.parseInt(index);
						if (idx < args.length) {
							text.append(args[idx]);
						}
						// Jumping to the '}' means the loop's increment resumes right after it.
						i = end;
					} catch (Exception ex) {
						text.append('{').append(str.charAt(i));
					}
				} else {
					text.append('{').append(str.charAt(i));
				}
				replaced = false;
			} else {
				char c = str.charAt(i);
				if (c == '{') {
					int otherBracket = str.indexOf('{', i + 1);
					// A '{' followed by another '{' before the next '}' is copied literally, so
					// only the innermost brace opens a placeholder.
					if (otherBracket > -1
							&& otherBracket < str.indexOf('}', i))
						text.append(str.charAt(i));
					else
						replaced = true;
				} else {
					text.append(str.charAt(i));
				}
			}
		}
		// A '{' that was the last character is restored here.
		if (replaced) {
			text.append('{');
		}

		return text.toString();
	}

	// Enables the custom rendering mode for the font
	public static void enableCustom(BitmapFont font, int highlight,
			int fontId, int fontSize, int fontStyle) {
		// customSpace and customLineHeight are measured from the external font and replace
		// spaceAdvance and baseHeight in every layout.
		font.customMode = true;
		font.extFont = com.jalrorel.game.majesty.AchievementSender.getFont(fontId,
				fontSize, fontStyle);
		font.highlightColor = highlight;
		font.customSpace = font.extFont.charWidth(' ');
		font.customLineHeight = font.extFont.getHeight();
	}

	// Returns the configured line height
	public int getLineHeight() {
		return customMode ? customLineHeight : baseHeight;
	}

	// Renders a string of text using the font's images and line metrics
	public int drawText(com.jalrorel.game.majesty.Graphics g, String text,
			int offset, int posX, int posY, int maxWidth, int maxHeight,
			int flags) {
		// Flag 2 centres vertically: a measuring pass with null Graphics gives the wrapped height,
		// and the leftover is split. Example: maxHeight 100 and height 40 give offset 30. Flag 1
		// centres each line horizontally, and flag 8 right-aligns it.
		if (g != null && (flags & 2) == 2) {
			int height = drawText(null, text, 0, posX, posY, maxWidth, maxHeight,
					flags);
			if (maxHeight > height)
				offset = (maxHeight - height) >> 1;
		}
		int y = posY + offset;
		int limitY = posY + maxHeight;
		int stringLength = text.length();
		int spaceWidth = customMode ? customSpace : spaceAdvance;
		int lineHeight = customMode ? customLineHeight : baseHeight;
		if (g != null && customMode)
			g.setFont(extFont);
		// set when the current line ended on the escape character
		boolean cut = false;
		int pos = 0;
		int startPos = 0;
		// Each pass lays out one line: it measures characters until the width is used up or a '^'
		// appears, backs up to the last break, then draws.
		while (startPos < stringLength) {
			cacheCount = 0;
			lastCount = 0;
			// A line ending on '^' left pos on the marker, so this step skips it; a '^' at the
			// very end stops layout.
			if (cut && ++pos >= stringLength) {
				break;
			}
			startPos = pos;
			int width = 0;
			// width and position right after the last space or escape character
			int breakWidth = 0;
			int breakPos = startPos;
			while (true) {
				if (width >= maxWidth || pos >= stringLength) {
					cut = false;
					break;
				}
				char ch = text.charAt(pos);
				if (ch == escapeChar) {
					pos++;
					breakWidth = width;
					breakPos = pos;
					cut = true;
					break;
				}
				if (ch == ' ') {
					pos++;
					width += spaceWidth;
					breakWidth = width;
					breakPos = pos;
					continue;
				}
				// '_' ORs 0xff00 into the next character, so "_A" looks up 0xff41 and the pair
				// counts as one glyph. A '_' as the last character makes charAt throw.
				if (ch == '_') {
					pos++;
					ch = (char) (0xff00 | text.charAt(pos));
				}
				int glyphIndex = findGlyphIndex(ch);
				if (glyphIndex != -1) {
					// A glyph that would overflow ends the line only when the line already holds
					// something, so a glyph wider than maxWidth still gets a line of its own.
					// Outside custom mode, characters without a glyph add no width.
					if (width > 0 && glyphMetrics[glyphIndex][2] + width > maxWidth) {
						cut = false;
						break;
					}
					width += glyphMetrics[glyphIndex][2];
				} else if (customMode) {
					int charWidth = extFont.charWidth(ch);
					if (width > 0 && width + charWidth > maxWidth) {
						cut = false;
						break;
					}
					width += charWidth;
				}
				// Beyond 100 characters nothing is cached, and drawing falls back to
				// findGlyphIndex.
				if (cacheCount < charIndexCache.length) {
					charIndexCache[cacheCount] = glyphIndex;
					cacheCount++;
				}
				pos++;
			}
			// If the text did not end on this line and a space or '^' was passed, the line is
			// wound back to just after it so a word is not split. With no such break, the line is
			// cut mid-word.
			if (pos != stringLength && startPos != breakPos) {
				width = breakWidth;
				pos = breakPos;
			}
			lastCount = cacheCount;
			cacheCount = 0;
			// A trailing space is left out of the width used for alignment.
			if (text.charAt(pos - 1) == ' ')
				width -= spaceWidth;
			int left;
			// Example: maxWidth 100 and width 60 put the line at posX + 20 with flag 1, or at posX
			// + 40 with flag 8.
			if ((flags & 1) == 1)
				left = ((maxWidth - width) >> 1) + posX;
			else if ((flags & 8) == 8)
				left = (maxWidth - width) + posX;
			else
				left = posX;
			// Keeps the '^' out of the drawn range while leaving pos on it for the skip at the top
			// of the next pass.
			if (cut)
				pos--;
			if (g != null) {
				if (!customMode) {
					// Only lines that overlap the box vertically are drawn; hidden lines still
					// move y and count toward the height.
					if (baseHeight + y > posY && y < limitY - 1) {
						for (int i = startPos; i < pos; i++) {
							char ch = text.charAt(i);
							if (ch == ' ') {
								left += spaceWidth;
							} else {
								if (ch == '_') {
									i++;
									ch = (char) (0xff00 | text.charAt(i));
								}
								int glyphIndex;
								// Cached indexes are read in the order they were measured. Spaces
								// were never cached, so the two sequences stay aligned.
								if (cacheCount < lastCount) {
									glyphIndex = charIndexCache[cacheCount];
									cacheCount++;
								} else {
									glyphIndex = findGlyphIndex(ch);
								}
								if (glyphIndex != -1) {
									g.drawImage(glyphImages[glyphIndex],
											glyphMetrics[glyphIndex][0] + left,
											glyphMetrics[glyphIndex][1] + y, 20);
									left += glyphMetrics[glyphIndex][2];
								} else if (customMode) {
									g.setColor(0);
									g.drawChar(ch, left + 1, y + 1, 20);
									g.setColor(highlightColor);
									g.drawChar(ch, left, y, 20);
									left += extFont.charWidth(ch);
								}
							}
						}
					}
				} else if (baseHeight + y > posY && y < limitY - 1) {
					// In custom mode the whole line is drawn as one string, the colour-0 pass
					// first and then the highlight pass.
					String sub = text.substring(startPos, pos);
					g.setColor(0);
					g.drawString(sub, left + 1, y + 1, 20);
					g.setColor(highlightColor);
					g.drawString(sub, left, y, 20);
				}
			}
			y += lineHeight;
		}

		// The last line is not counted unless layout stopped after a '^'. Example: three lines of
		// height 12 give 24. Empty text gives -lineHeight, which is clamped to 0.
		int text_height = y - offset - posY - (cut ? 0 : lineHeight);
		return text_height < 0 ? 0 : text_height;
	}

	// Returns the width of a single line of text
	public int getTextWidth(String text) {
		int width;
		// With extFont drawing every character, its own stringWidth is used. Otherwise advances
		// are summed: a '_' pair counts once, and characters without a glyph count zero outside
		// custom mode. No wrapping is applied.
		if (customMode && !unicodeOnly) {
			width = extFont.stringWidth(text);
		} else {
			int spaceWidth = customMode ? customSpace : spaceAdvance;
			width = 0;
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (ch == ' ') {
					width += spaceWidth;
					continue;
				}
				if (ch == '_') {
					i++;
					ch = (char) (0xff00 | text.charAt(i));
				}
				int glyphIndex = findGlyphIndex(ch);
				if (glyphIndex != -1) {
					width += glyphMetrics[glyphIndex][2];
				} else if (customMode) {
					width += extFont.charWidth(ch);
				}
			}
		}
		return width;
	}

	// Returns the height the text takes when wrapped into the given box
	public int getTextHeight(String text, int posX, int posY, int maxWidth,
			int maxHeight, int flags) {
		// The result does not depend on posX or posY, since drawText subtracts posY from the final
		// y.
		return drawText(null, text, 0, posX, posY, maxWidth, maxHeight, flags);
	}

	// Splits the text into lines at spaces and escape characters
	Vector splitLines(String text, int maxWidth) {
		// Lines grow greedily one word at a time: end marks the last accepted break, and each step
		// looks for the next space or '^' after it. Example: "ab cd^ef" with room to spare gives
		// "ab cd" and "ef". Empty text gives one empty line.
		Vector lines = new Vector();
		int end = -1;
		do {
			int start = end + 1;
			while (true) {
				int next = text.indexOf(" ", end + 1);
				if (next == -1) {
					next = text.length();
				}
				int marker = text.indexOf(escapeMarker, end + 1);
				if (marker == -1) {
					marker = text.length();
				}
				if (marker < next) {
					next = marker;
				}
				if (getTextWidth(text.substring(start, next)) > maxWidth) {
					// While no break has been accepted yet (end < start), an overlong first word
					// is taken whole; otherwise the line ends at the previous break.
					if (end < start) {
						end = next;
					}
					break;
				}
				// A '^' ends the line and is excluded from it; the next line starts just after it,
				// as it does after a space.
				if (next == marker) {
					end = next;
					break;
				}
				if (next == text.length()) {
					end = next;
					break;
				}
				end = next;
			}
			if (lines != null) {
				lines.addElement(text.substring(start, end));
			}
		} while (end < text.length());
		return lines;
	}

	// Draws a single line of text at the given anchor
	public void drawString(com.jalrorel.game.majesty.Graphics g, String text,
			int x, int y, int anchor) {
		if (customMode) {
			// In custom mode extFont handles the horizontal anchors itself; for the
			// vertical-centre anchor y only moves down by a quarter of the line height. Any
			// exception while drawing is ignored.
			int vcenter = anchor & 0x40;
			try {
				if (vcenter == 64) {
					y = (getLineHeight() >> 2) + y;
				}
				g.setFont(extFont);
				g.setColor(0);
				g.drawString(text, x + 1, y + 1, anchor);
				g.setColor(highlightColor);
				g.drawString(text, x, y, anchor);
			} catch (Exception e) {
			}
		} else {
			// Glyph mode applies the anchors by moving the start point: 1 centres (a width of 50
			// moves x left by 25), 8 aligns right, 0x40 centres vertically and 0x20 aligns the
			// bottom. Each glyph is then drawn with anchor 20.
			if ((anchor & 1) == 1) {
				x -= getTextWidth(text) >> 1;
			}
			if ((anchor & 8) == 8) {
				x -= getTextWidth(text);
			}
			if ((anchor & 0x40) == 64) {
				y -= getLineHeight() >> 1;
			}
			if ((anchor & 0x20) == 32) {
				y -= getLineHeight();
			}
			int spaceWidth = customMode ? customSpace : spaceAdvance;
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				// load never puts a space in the table, so its lookup below finds nothing and only
				// this advance applies.
				if (ch == ' ') {
					x += spaceWidth;
				}
				if (ch == '_') {
					i++;
					ch = (char) (0xff00 | text.charAt(i));
				}
				int glyphIndex = findGlyphIndex(ch);
				if (glyphIndex != -1) {
					g.drawImage(glyphImages[glyphIndex],
							glyphMetrics[glyphIndex][0] + x,
							glyphMetrics[glyphIndex][1] + y, 20);
					x += glyphMetrics[glyphIndex][2];
				}
			}
		}
	}

	// Renders wrapped text with the glyph images only; does nothing in the
	// custom mode unless only prefixed characters use the external font
	public int drawGlyphText(com.jalrorel.game.majesty.Graphics g, String text,
			int offset, int posX, int posY, int maxWidth, int maxHeight,
			int flags) {
		// Layout, wrapping, alignment and the height rule are the same as in drawText; only the
		// drawing step differs.
		if (!customMode || unicodeOnly) {
			if (g != null && (flags & 2) == 2) {
				// Measurement uses drawText, which lays lines out the same way.
				int height = drawText(null, text, 0, posX, posY, maxWidth,
						maxHeight, flags);
				if (maxHeight > height)
					offset = (maxHeight - height) >> 1;
			}
			int y = posY + offset;
			int limitY = posY + maxHeight;
			int stringLength = text.length();
			int spaceWidth = customMode ? customSpace : spaceAdvance;
			int lineHeight = customMode ? customLineHeight : baseHeight;
			if (g != null && customMode)
				g.setFont(extFont);
			// set when the current line ended on the escape character
			boolean cut = false;
			int pos = 0;
			int startPos = 0;
			while (startPos < stringLength) {
				cacheCount = 0;
				lastCount = 0;
				if (cut && ++pos >= stringLength) {
					break;
				}
				startPos = pos;
				int width = 0;
				// width and position right after the last space or escape character
				int breakWidth = 0;
				int breakPos = startPos;
				while (true) {
					if (width >= maxWidth || pos >= stringLength) {
						cut = false;
						break;
					}
					char ch = text.charAt(pos);
					if (ch == escapeChar) {
						pos++;
						breakWidth = width;
						breakPos = pos;
						cut = true;
						break;
					}
					if (ch == ' ') {
						pos++;
						width += spaceWidth;
						breakWidth = width;
						breakPos = pos;
						continue;
					}
					if (ch == '_') {
						pos++;
						ch = (char) (0xff00 | text.charAt(pos));
					}
					int glyphIndex = findGlyphIndex(ch);
					if (glyphIndex != -1) {
						if (width > 0 && glyphMetrics[glyphIndex][2] + width > maxWidth) {
							cut = false;
							break;
						}
						width += glyphMetrics[glyphIndex][2];
					} else if (customMode) {
						int charWidth = extFont.charWidth(ch);
						if (width > 0 && width + charWidth > maxWidth) {
							cut = false;
							break;
						}
						width += charWidth;
					}
					if (cacheCount < charIndexCache.length) {
						charIndexCache[cacheCount] = glyphIndex;
						cacheCount++;
					}
					pos++;
				}
				if (pos != stringLength && startPos != breakPos) {
					width = breakWidth;
					pos = breakPos;
				}
				lastCount = cacheCount;
				cacheCount = 0;
				if (text.charAt(pos - 1) == ' ')
					width -= spaceWidth;
				int left = (flags & 1) == 1 ? ((maxWidth - width) >> 1) + posX
						: (flags & 8) == 8 ? (maxWidth - width) + posX : posX;
				if (cut)
					pos--;
				// Unlike drawText, custom mode here still draws character by character: table
				// glyphs for prefixed characters, and extFont characters with a colour-0 shadow
				// for everything else.
				if (g != null && baseHeight + y > posY && y < limitY - 1) {
					for (int i = startPos; i < pos; i++) {
						char ch = text.charAt(i);
						if (ch == ' ') {
							left += spaceWidth;
						} else {
							if (ch == '_') {
								i++;
								ch = (char) (0xff00 | text.charAt(i));
							}
							int glyphIndex;
							if (cacheCount < lastCount) {
								glyphIndex = charIndexCache[cacheCount];
								cacheCount++;
							} else {
								glyphIndex = findGlyphIndex(ch);
							}
							if (glyphIndex != -1) {
								g.drawImage(glyphImages[glyphIndex],
										glyphMetrics[glyphIndex][0] + left,
										glyphMetrics[glyphIndex][1] + y, 20);
								left += glyphMetrics[glyphIndex][2];
							} else if (customMode) {
								g.setColor(0);
								g.drawChar(ch, left + 1, y + 1, 20);
								g.setColor(highlightColor);
								g.drawChar(ch, left, y, 20);
								left += extFont.charWidth(ch);
							}
						}
					}
				}
				y += lineHeight;
			}

			int text_height = y - offset - posY - (cut ? 0 : lineHeight);
			if (text_height < 0) {
				text_height = 0;
			}
			return text_height;
		}
		return 0;
	}
}
