/*
 * Loads a bitmap font from numbered resource files, then measures, wraps and draws text with it.
 * load reads each file's character codes and three metric bytes (x offset, y offset, advance) and
 * takes the glyph images from a matching image pack. It then sorts characters, glyphs and metrics
 * together and records where known character ranges begin and end, so findGlyph can index directly
 * or binary-search. In text, a space advances by spaceWidth, '_' moves the next character into the
 * 0xff00 plane and '^' forces a line break. Once attachFont has run, a font object takes over, and
 * glyph images are used only for 0xff00 characters when useFontFallback is set.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class BitmapFont
{
	/**
	 * glyphs, chars and charMetrics are parallel arrays of equal length, sorted by chars after
	 * load; each charMetrics row is x offset, y offset and advance.
	 */
	private Image[] glyphs;
	private char[] chars;
	private byte[][] charMetrics;

	/**
	 * Read from the last byte of every data file, so the last file loaded decides the value.
	 */
	int lineHeight;
	/**
	 * Advance of the space character; spaces get no entry in the glyph arrays, only this width.
	 */
	public int spaceWidth;
	private com.jalrorel.game.majesty.AchievementSender font;
	private int fontColor;
	private int fontSpaceWidth;
	private int fontHeight;
	public boolean usesFont = false;
	public boolean useFontFallback = false;

	/**
	 * pendingCount, cacheCount and glyphIndexCache are static, so all instances share them;
	 * drawString and drawWrapped fill the cache while measuring a line and read it back in the
	 * same order while drawing that line.
	 */
	static int pendingCount;
	static int cacheCount;
	/**
	 * Holds at most 100 indexes per line; characters past that are looked up again with findGlyph
	 * while drawing.
	 */
	static int[] glyphIndexCache = new int[100];
	private static char escapeChar = '^';
	private static String escapeString = escapeChar + "";
	
	/**
	 * Range markers stay -1 until load sees the boundary character; direct indexing in findGlyph
	 * gives the right glyph only when every character between a range's two ends is present.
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
	
	/**
	 * Returns the index into the parallel arrays for ch, or -1. With upperStart 40, 'C' returns 42
	 * with no search. For '[' the symbol and upper ranges raise low past their ends and the lower
	 * range drops high to lowerStart - 1, so only the gap between 'Z' and 'a' is searched.
	 */
	private int findGlyph(char ch) {
		// The mask keeps the high byte, so a character with an attached font reaches the glyph
		// search only when fallback is on and the character is in the 0xff00 plane.
		if (this.usesFont && (!this.useFontFallback || (-256 & ch) != '\uff00'))
		{
			return -1;
		}
		else
		{
			int low = 0;
			int high = this.chars.length - 1;

			// Contiguous ranges are resolved directly; otherwise the search is narrowed around them
			if (symbolStart != -1) {
				if (ch >= '!' && ch <= '@') {
					return symbolStart + (ch - '!');
				}
				if (ch < '!') {
					high = symbolStart - 1;
					low = 0;
				} else {
					low = symbolEnd + 1;
				}
			}
			if (upperStart != -1) {
				if (ch >= 'A' && ch <= 'Z') {
					return upperStart + (ch - 'A');
				}
				if (ch < 'A') {
					high = upperStart - 1;
				} else {
					low = upperEnd + 1;
				}
			}
			if (lowerStart != -1) {
				if (ch >= 'a' && ch <= 'z') {
					return lowerStart + (ch - 'a');
				}
				if (ch < 'a') {
					high = lowerStart - 1;
				} else {
					low = lowerEnd + 1;
				}
			}
			if (cyrillicUpperStart != -1) {
				if (ch >= 'А' && ch <= 'Я') {
					return cyrillicUpperStart + (ch - 'А');
				}
				if (ch < 'А') {
					high = cyrillicUpperStart - 1;
				} else {
					low = cyrillicUpperEnd + 1;
				}
			}
			if (cyrillicLowerStart != -1) {
				if (ch >= 'а' && ch <= 'я') {
					return cyrillicLowerStart + (ch - 'а');
				}
				if (ch < 'а') {
					high = cyrillicLowerStart - 1;
				} else {
					low = cyrillicLowerEnd + 1;
				}
			}

			// An empty window means ch lies between two adjacent ranges and has no glyph.
			if (low > high)
			{
				return -1;
			}
			else
			{
				// The loop below ends with high - low at 1 or less and checks only chars[low], so
				// a match sitting at high is moved to low first.
				if (this.chars[high] == ch)
				{
					low = high;
				}

				while (high - low > 1)
				{
					// Addition binds tighter than the shift, so this is (high + low) / 2.
					int mid = high + low >> 1;
					char midChar = this.chars[mid];

					if (midChar > ch)
					{
						high = mid;
					}
					else if (midChar < ch)
					{
						low = mid;
					}
					else
					{
						high = mid;
						low = mid;
					}
				}

				return ch == this.chars[low] ? low : -1;
			}
		}
	}

	/**
	 * Reads baseName0.dat, baseName1.dat and so on until one is missing, then continues with .dti
	 * files from the same index unless skipExtended is set. For example, if baseName1.dat is
	 * missing, baseName1.dti and baseName2.dti follow. A read error returns null.
	 */
	static BitmapFont load(String baseName, int red, int green, int blue, boolean defaultPalette, boolean skipExtended)
	{
		BitmapFont result = new BitmapFont();
		Vector images = new Vector();
		Vector metrics = new Vector();
		boolean extended = false;
		String charString = "";
		boolean seenLowerI = false;
		boolean done = false;
		boolean seenUpperI = false;
		int fileIndex = 0;

		while (!done)
		{
			Object in;

			if (!extended)
			{
				in = Main.openResource(baseName + fileIndex + ".dat");
			}
			else
			{
				in = Main.openResource(baseName + fileIndex + ".dti");
			}

			// The first missing file switches to extended files; the next missing file, or the
			// first one when skipExtended is set, ends loading.
			if (in == null)
			{
				if (!extended && !skipExtended)
				{
					extended = true;
				}
				else
				{
					done = true;
				}
			}
			else
			{
				int count = 0;
				DataInputStream data = new DataInputStream((InputStream)in);
				char[] fileChars;
				byte[][] fileMetrics;

				try
				{
					// The count byte is read unsigned, so one file holds 0 to 255 characters.
					count = data.readByte() & 255;
					fileChars = new char[count];
					fileMetrics = new byte[count][3];

					for (int i = 0; i < count; ++i)
					{
						if (extended)
						{
							// Extended characters live in the 0xff00 plane
							fileChars[i] = (char)(data.readChar() | '\uff00');
						}
						else
						{
							fileChars[i] = data.readChar();
						}

						// Only the first 'I' and the first 'i' across all files keep their code;
						// later copies become 0xffff, so they sort to the end and only one entry
						// matches in the binary search.
						if (seenUpperI)
						{
							if (fileChars[i] == 73)
							{
								fileChars[i] = '\uffff';
							}
						}
						else if (fileChars[i] == 73)
						{
							seenUpperI = true;
						}

						if (seenLowerI)
						{
							if (fileChars[i] == 105)
							{
								fileChars[i] = '\uffff';
							}
						}
						else if (fileChars[i] == 105)
						{
							seenLowerI = true;
						}

						fileMetrics[i][0] = data.readByte();
						fileMetrics[i][1] = data.readByte();
						fileMetrics[i][2] = data.readByte();
					}

					result.lineHeight = data.readByte();
					data.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}

				// Image i in the pack belongs to character i of the data file read just before it.
				InputStream pak = Main.openResource(baseName + fileIndex + ".pak");
				ImagePack pack = new ImagePack(pak);

				// Recoloring is skipped only when all three components are zero and the default
				// palette is requested.
				if (red != 0 || green != 0 || blue != 0 || !defaultPalette)
				{
					pack.recolor(red, green, blue, defaultPalette);
				}

				for (int i = 0; i < count; ++i)
				{
					if (fileChars[i] != 32)
					{
						charString = charString + fileChars[i];
						metrics.addElement(fileMetrics[i]);
						images.addElement(pack.getImage(i));
					}
					else
					{
						result.spaceWidth = fileMetrics[i][2];
					}
				}

				// The index moves on only after a file was found, so a missing file is tried again
				// under the extended suffix.
				++fileIndex;

				try
				{
					pak.close();
				}
				catch (Exception ignored)
				{
					;
				}
			}
		}

		int length = charString.length();
		result.chars = new char[length];
		charString.getChars(0, length, result.chars, 0);
		result.glyphs = new Image[metrics.size()];
		images.copyInto(result.glyphs);
		result.charMetrics = new byte[metrics.size()][];
		metrics.copyInto(result.charMetrics);

		// Selection sort by character, remembering where the known ranges start and end
		for (int i = 0; i < length; ++i)
		{
			char minChar = result.chars[i];
			int minIndex = i;

			for (int j = i + 1; j < length; ++j)
			{
				if (minChar > result.chars[j])
				{
					minChar = result.chars[j];
					minIndex = j;
				}
			}

			// All three arrays are swapped together so that index i keeps naming the same
			// character, image and metrics.
			if (i != minIndex)
			{
				char tmpChar = result.chars[i];
				Image tmpGlyph = result.glyphs[i];
				byte[] tmpMetrics = result.charMetrics[i];
				result.chars[i] = result.chars[minIndex];
				result.glyphs[i] = result.glyphs[minIndex];
				result.charMetrics[i] = result.charMetrics[minIndex];
				result.chars[minIndex] = tmpChar;
				result.glyphs[minIndex] = tmpGlyph;
				result.charMetrics[minIndex] = tmpMetrics;
			}

			// Position i already holds its final sorted character here, so a recorded marker never
			// needs updating.
			switch (result.chars[i])
			{
				case '!':
					result.symbolStart = i;
					break;
				case '@':
					result.symbolEnd = i;
					break;
				case 'A':
					result.upperStart = i;
					break;
				case 'Z':
					result.upperEnd = i;
					break;
				case 'a':
					result.lowerStart = i;
					break;
				case 'z':
					result.lowerEnd = i;
					break;
				case 'А':
					result.cyrillicUpperStart = i;
					break;
				case 'Я':
					result.cyrillicUpperEnd = i;
					break;
				case 'а':
					result.cyrillicLowerStart = i;
					break;
				case 'я':
					result.cyrillicLowerEnd = i;
			}
		}

		return result;
	}

	/**
	 * Replaces {n} with args[n]. For "{0} of {1}" with args "3" and "5" the result is "3 of 5": at
	 * '{' inBrace is set, the next step parses "0" up to '}', appends the argument and moves i
	 * onto the '}', which the increment then skips. An index at or past args.length appends
	 * nothing.
	 */
	static String format(String pattern, Object[] args)
	{
		StringBuffer buffer = new StringBuffer();
		boolean inBrace = false;
		int length = pattern.length();
		int i = 0;

		while (true)
		{
			while (i < length)
			{
				if (inBrace)
				{
					int close = pattern.indexOf(125, i);

					if (close > -1)
					{
						try
						{
							int index = Integer.parseInt(pattern.substring(i, close));

							if (index < args.length)
							{
								buffer.append(args[index]);
							}

							i = close;
						}
						catch (Exception e)
						{
							// A brace whose content is not a number is written back as '{' plus
							// the character that follows it, and the remaining text, including the
							// '}', is copied literally.
							buffer.append('{').append(pattern.charAt(i));
						}
					}
					else
					{
						buffer.append('{').append(pattern.charAt(i));
					}

					inBrace = false;
				}
				else if (pattern.charAt(i) == 123)
				{
					int nextOpen = pattern.indexOf(123, i + 1);

					// A '{' that has another '{' before the next '}' is copied as plain text, so
					// "{{0}" gives "{" followed by the value of args[0].
					if (nextOpen > -1 && nextOpen < pattern.indexOf(125, i))
					{
						buffer.append(pattern.charAt(i));
					}
					else
					{
						inBrace = true;
					}
				}
				else
				{
					buffer.append(pattern.charAt(i));
				}

				++i;
			}

			// A trailing unmatched '{' is kept in the output.
			if (inBrace)
			{
				buffer.append('{');
			}

			return buffer.toString();
		}
	}

	/**
	 * Caches the space width and line height from the font once, so measuring and layout do not
	 * query it again.
	 */
	public static void attachFont(BitmapFont target, int color, int face, int style, int size)
	{
		target.usesFont = true;
		target.font = com.jalrorel.game.majesty.AchievementSender.create(face, style, size);
		target.fontColor = color;
		target.fontSpaceWidth = target.font.charWidth(' ');
		target.fontHeight = target.font.lineHeight();
	}

	public int getLineHeight()
	{
		return this.usesFont ? this.fontHeight : this.lineHeight;
	}

	/**
	 * With 5-pixel letters and a spaceWidth of 3, "ab c" measures 5 + 5 + 3 + 5 = 18. A '_' and
	 * the character after it count as one 0xff00-plane character, and a character with no glyph
	 * adds nothing unless a font is attached.
	 */
	public int getStringWidth(String text)
	{
		if (this.usesFont && !this.useFontFallback)
		{
			return this.font.stringWidth(text);
		}
		else
		{
			int space = this.usesFont ? this.fontSpaceWidth : this.spaceWidth;
			int width = 0;

			for (int i = 0; i < text.length(); ++i)
			{
				char ch = text.charAt(i);

				if (ch == 32)
				{
					width += space;
					continue;
				}

				if (ch == 95)
				{
					ch = (char)('\uff00' | text.charAt(++i));
				}

				int glyph = this.findGlyph(ch);

				if (glyph != -1)
				{
					width += this.charMetrics[glyph][2];
				}
				else if (this.usesFont)
				{
					width += this.font.charWidth(ch);
				}
			}

			return width;
		}
	}

	/**
	 * Passes no Graphics, so drawString only lays the text out and returns the height of the
	 * wrapped block.
	 */
	public int getWrappedWidth(String text, int x, int y, int width, int height, int flags)
	{
		return this.drawString((Graphics)null, text, 0, x, y, width, height, flags);
	}

	/**
	 * Splits text at spaces and '^' into lines no wider than maxWidth, leaving out the break
	 * character. With 5-pixel letters, 3-pixel spaces and maxWidth 15, "aa bb cc" first accepts
	 * "aa" (10), then rejects "aa bb" (23), so the first line is "aa" and the next starts at index
	 * 3. A single word wider than maxWidth still becomes its own line.
	 */
	Vector wrapLines(String text, int maxWidth)
	{
		Vector lines = new Vector();
		int end = -1;

		do
		{
			int start = end + 1;
			int breakPos;

			while (true)
			{
				breakPos = text.indexOf(" ", end + 1);

				if (breakPos == -1)
				{
					breakPos = text.length();
				}

				int escapePos = text.indexOf(escapeString, end + 1);

				if (escapePos == -1)
				{
					escapePos = text.length();
				}

				if (escapePos < breakPos)
				{
					breakPos = escapePos;
				}

				if (this.getStringWidth(text.substring(start, breakPos)) > maxWidth)
				{
					// end < start means no break has been accepted on this line yet, so the
					// overlong word is taken whole rather than looping forever.
					if (end < start)
					{
						end = breakPos;
					}
					break;
				}

				if (breakPos != escapePos)
				{
					if (breakPos == text.length())
					{
						end = breakPos;
						break;
					}

					end = breakPos;
				}
				else
				{
					end = breakPos;
					break;
				}
			}

			if (lines != null)
			{
				lines.addElement(text.substring(start, end));
			}
		}
		while (end < text.length());

		return lines;
	}

	public void drawAligned(Graphics g, String text, int x, int y, int anchor)
	{
		// The attached font draws a black copy one pixel down and right as a shadow, then the text
		// in fontColor; drawing exceptions are dropped.
		if (this.usesFont)
		{
			int vcenter = anchor & 64;

			try
			{
				if (vcenter == 64)
				{
					y += this.getLineHeight() >> 2;
				}

				g.setFont(this.font);
				g.setColor(0);
				g.drawString(text, x + 1, y + 1, anchor);
				g.setColor(this.fontColor);
				g.drawString(text, x, y, anchor);
			}
			catch (Exception ignored)
			{
				;
			}
		}
		else
		{
			// Bitmap path: anchor bit 1 moves x left by half the width (a 40-pixel string moves
			// 20), bit 8 by the full width, bit 64 lifts y by half the line height and bit 32 by a
			// full line.
			if ((anchor & 1) == 1)
			{
				x -= this.getStringWidth(text) >> 1;
			}

			if ((anchor & 8) == 8)
			{
				x -= this.getStringWidth(text);
			}

			if ((anchor & 64) == 64)
			{
				y -= this.getLineHeight() >> 1;
			}

			if ((anchor & 32) == 32)
			{
				y -= this.getLineHeight();
			}

			int space = this.usesFont ? this.fontSpaceWidth : this.spaceWidth;

			for (int i = 0; i < text.length(); ++i)
			{
				char ch = text.charAt(i);

				if (ch == 32)
				{
					x += space;
				}

				if (ch == 95)
				{
					ch = (char)('\uff00' | text.charAt(++i));
				}

				int glyph = this.findGlyph(ch);

				if (glyph != -1)
				{
					g.drawImage(this.glyphs[glyph], x + this.charMetrics[glyph][0], y + this.charMetrics[glyph][1], 20);
					x += this.charMetrics[glyph][2];
				}
			}
		}
	}

	/**
	 * Lays out text in a box of width and height, drawing when g is set and only measuring when it
	 * is null. Returns the block height: three lines with advance 10 leave lineY at y + yOffset +
	 * 30, minus one advance, giving 20 unless the last line ended with '^'.
	 */
	public int drawString(Graphics g, String text, int yOffset, int x, int y, int width, int height, int flags)
	{
		// Flag bit 2 centers the block vertically: a measuring pass returns the height, and a box
		// of 50 with a height of 20 gives yOffset 15.
		if (g != null && (flags & 2) == 2)
		{
			int textHeight = this.drawString((Graphics)null, text, 0, x, y, width, height, flags);

			if (height > textHeight)
			{
				yOffset = height - textHeight >> 1;
			}
		}

		int lineY = y + yOffset;
		int bottom = y + height;
		int lineStart = 0;
		int length = text.length();
		int space = this.usesFont ? this.fontSpaceWidth : this.spaceWidth;
		int advance = this.usesFont ? this.fontHeight : this.lineHeight;
		int pos;

		if (g != null && this.usesFont)
		{
			g.setFont(this.font);
		}

		boolean lineBreak;

		for (lineBreak = false; lineStart < length; lineStart = pos)
		{
			pendingCount = 0;
			cacheCount = 0;

			// The previous line ended on '^'; pos was left on it, so it is skipped here.
			if (lineBreak)
			{
				++lineStart;

				if (lineStart >= length)
				{
					break;
				}
			}

			pos = lineStart;
			int lineWidth = 0;
			lineBreak = false;
			int breakWidth = 0;
			int breakPos = pos;
			pos = lineStart;

			// Measure one line, remembering the last space or escape as a break point
			while (lineWidth < width && pos < length)
			{
				char ch = text.charAt(pos);

				if (ch == escapeChar)
				{
					++pos;
					breakWidth = lineWidth;
					breakPos = pos;
					lineBreak = true;
					break;
				}

				if (ch == 32)
				{
					++pos;
					lineWidth += space;
					breakWidth = lineWidth;
					breakPos = pos;
				}
				else
				{
					if (ch == 95)
					{
						++pos;
						ch = (char)('\uff00' | text.charAt(pos));
					}

					int glyph = this.findGlyph(ch);

					if (glyph != -1)
					{
						// A character that does not fit ends the line before it, unless it is the
						// first on the line.
						if (lineWidth > 0 && this.charMetrics[glyph][2] + lineWidth > width)
						{
							lineBreak = false;
							break;
						}

						lineWidth += this.charMetrics[glyph][2];
					}
					else if (this.usesFont)
					{
						int charWidth = this.font.charWidth(ch);

						if (lineWidth > 0 && lineWidth + charWidth > width)
						{
							lineBreak = false;
							break;
						}

						lineWidth += charWidth;
					}

					// Cached in measuring order, including -1 for characters without glyphs;
					// spaces are not cached, and the drawing loop skips them without reading the
					// cache.
					if (cacheCount < glyphIndexCache.length)
					{
						glyphIndexCache[cacheCount] = glyph;
						++cacheCount;
					}

					++pos;
				}
			}

			// A line that overflowed goes back to the last space or '^'. If no break point was
			// seen, the word is split at the character that did not fit.
			if (pos != length && lineStart != breakPos)
			{
				lineWidth = breakWidth;
				pos = breakPos;
			}

			pendingCount = cacheCount;
			cacheCount = 0;

			// A trailing space is removed from the width so centering and right alignment ignore
			// it.
			if (text.charAt(pos - 1) == 32)
			{
				lineWidth -= space;
			}

			int lineX;

			if ((flags & 1) == 1)
			{
				lineX = (width - lineWidth >> 1) + x;
			}
			else if ((flags & 8) == 8)
			{
				lineX = width - lineWidth + x;
			}
			else
			{
				lineX = x;
			}

			// Leaves pos on the '^' so the line drawn stops before it.
			if (lineBreak)
			{
				--pos;
			}

			if (g != null)
			{
				if (!this.usesFont)
				{
					// Lines wholly above y or starting at bottom - 1 or lower are not drawn, but
					// lineY still advances, so the returned height counts them.
					if (this.lineHeight + lineY <= y || lineY >= bottom - 1)
					{
						lineY += advance;
						continue;
					}

					for (int i = lineStart; i < pos; ++i)
					{
						char c = text.charAt(i);

						if (c == 32)
						{
							lineX += space;
						}
						else
						{
							int index;

							// A '_' pair is drawn as one 0xff00-plane character, and i skips the
							// second character.
							if (c == 95)
							{
								index = i + 1;
								c = (char)('\uff00' | text.charAt(index));
								i = index;
							}

							// Cached indexes are read in the order they were stored during
							// measuring, which matches the drawing order up to pendingCount.
							if (cacheCount < pendingCount)
							{
								index = glyphIndexCache[cacheCount];
								++cacheCount;
							}
							else
							{
								index = this.findGlyph(c);
							}

							if (index != -1)
							{
								g.drawImage(this.glyphs[index], lineX + this.charMetrics[index][0], lineY + this.charMetrics[index][1], 20);
								lineX += this.charMetrics[index][2];
							}
							else if (this.usesFont)
							{
								g.setColor(0);
								g.drawChar(c, lineX + 1, lineY + 1, 20);
								g.setColor(this.fontColor);
								g.drawChar(c, lineX, lineY, 20);
								lineX += this.font.charWidth(c);
							}
						}
					}
				}
				else
				{
					// With an attached font the whole line is drawn as one string, with a
					// one-pixel black shadow under the colored text.
					if (this.lineHeight + lineY <= y || lineY >= bottom - 1)
					{
						lineY += advance;
						continue;
					}

					String line = text.substring(lineStart, pos);
					g.setColor(0);
					g.drawString(line, lineX + 1, lineY + 1, 20);
					g.setColor(this.fontColor);
					g.drawString(line, lineX, lineY, 20);
				}
			}

			lineY += advance;
		}

		int total = lineY - yOffset - y - (lineBreak ? 0 : advance);
		return total < 0 ? 0 : total;
	}

	/**
	 * Lays out text the same way as drawString, but draws each character through the glyph images,
	 * using the attached font only for characters without a glyph. It returns 0 straight away when
	 * a font is attached without fallback. The vertical-centering pass measures with drawString.
	 */
	public int drawWrapped(Graphics g, String text, int yOffset, int x, int y, int width, int height, int flags)
	{
		if (this.usesFont && !this.useFontFallback)
		{
			return 0;
		}
		else
		{
			if (g != null && (flags & 2) == 2)
			{
				int textHeight = this.drawString((Graphics)null, text, 0, x, y, width, height, flags);

				if (height > textHeight)
				{
					yOffset = height - textHeight >> 1;
				}
			}

			int lineY = y + yOffset;
			int bottom = y + height;
			int lineStart = 0;
			int length = text.length();
			int space = this.usesFont ? this.fontSpaceWidth : this.spaceWidth;
			int advance = this.usesFont ? this.fontHeight : this.lineHeight;
			int pos;

			if (g != null && this.usesFont)
			{
				g.setFont(this.font);
			}

			boolean lineBreak;

			for (lineBreak = false; lineStart < length; lineStart = pos)
			{
				pendingCount = 0;
				cacheCount = 0;

				if (lineBreak)
				{
					++lineStart;

					if (lineStart >= length)
					{
						break;
					}
				}

				pos = lineStart;
				int lineWidth = 0;
				lineBreak = false;
				int breakWidth = 0;
				int breakPos = pos;
				pos = lineStart;

				// Measure one line, remembering the last space or escape as a break point
				while (lineWidth < width && pos < length)
				{
					char ch = text.charAt(pos);

					if (ch == escapeChar)
					{
						++pos;
						breakWidth = lineWidth;
						breakPos = pos;
						lineBreak = true;
						break;
					}

					if (ch == 32)
					{
						++pos;
						lineWidth += space;
						breakWidth = lineWidth;
						breakPos = pos;
					}
					else
					{
						if (ch == 95)
						{
							++pos;
							ch = (char)('\uff00' | text.charAt(pos));
						}

						int glyph = this.findGlyph(ch);

						if (glyph != -1)
						{
							if (lineWidth > 0 && this.charMetrics[glyph][2] + lineWidth > width)
							{
								lineBreak = false;
								break;
							}

							lineWidth += this.charMetrics[glyph][2];
						}
						else if (this.usesFont)
						{
							int charWidth = this.font.charWidth(ch);

							if (lineWidth > 0 && lineWidth + charWidth > width)
							{
								lineBreak = false;
								break;
							}

							lineWidth += charWidth;
						}

						if (cacheCount < glyphIndexCache.length)
						{
							glyphIndexCache[cacheCount] = glyph;
							++cacheCount;
						}

						++pos;
					}
				}

				if (pos != length && lineStart != breakPos)
				{
					lineWidth = breakWidth;
					pos = breakPos;
				}

				pendingCount = cacheCount;
				cacheCount = 0;

				if (text.charAt(pos - 1) == 32)
				{
					lineWidth -= space;
				}

				int lineX;

				if ((flags & 1) == 1)
				{
					lineX = (width - lineWidth >> 1) + x;
				}
				else if ((flags & 8) == 8)
				{
					lineX = width - lineWidth + x;
				}
				else
				{
					lineX = x;
				}

				if (lineBreak)
				{
					--pos;
				}

				// Only lines that overlap the box between y and bottom - 1 are drawn; lineY
				// advances either way.
				if (g != null && this.lineHeight + lineY > y && lineY < bottom - 1)
				{
					for (int i = lineStart; i < pos; ++i)
					{
						char c = text.charAt(i);

						if (c == 32)
						{
							lineX += space;
						}
						else
						{
							int index;

							if (c == 95)
							{
								index = i + 1;
								c = (char)('\uff00' | text.charAt(index));
								i = index;
							}

							if (cacheCount < pendingCount)
							{
								index = glyphIndexCache[cacheCount];
								++cacheCount;
							}
							else
							{
								index = this.findGlyph(c);
							}

							if (index != -1)
							{
								g.drawImage(this.glyphs[index], lineX + this.charMetrics[index][0], lineY + this.charMetrics[index][1], 20);
								lineX += this.charMetrics[index][2];
							}
							else if (this.usesFont)
							{
								g.setColor(0);
								g.drawChar(c, lineX + 1, lineY + 1, 20);
								g.setColor(this.fontColor);
								g.drawChar(c, lineX, lineY, 20);
								lineX += this.font.charWidth(c);
							}
						}
					}
				}

				lineY += advance;
			}

			int total = lineY - yOffset - y - (lineBreak ? 0 : advance);

			if (total < 0)
			{
				total = 0;
			}

			return total;
		}
	}
}
