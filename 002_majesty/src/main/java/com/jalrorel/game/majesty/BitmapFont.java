/*
 * Loads a bitmap font from numbered resource parts, then measures and draws strings with it. load
 * reads each part's glyph table (.dat, or .dti for the extended set) and its glyph sheet (.pak),
 * then sorts the glyphs into three parallel arrays: characters, images and metrics. indexOfChar
 * maps a character to its slot in those arrays. getTextWidth and draw walk a string through
 * indexOfChar and add each glyph's advance.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Vector;

public final class BitmapFont
{
	static int[] charWidths = new int[100];
	private char[] chars;
	/**
	 * Per glyph: [0] and [1] are the x and y offsets used when drawing, and [2] is the advance
	 * added to the pen. The order matches chars and letters.
	 */
	private byte[][] metrics;
	private MapImage[] letters;
	public int spaceWidth;
	public boolean monospaced = false;
	private static char escapeChar = '^';
	private static String escapeString = escapeChar + "";
	int ascent;

	/**
	 * Slots of '!', '@', 'A', 'Z', 'a', 'z' and the first and last basic Cyrillic letters in the
	 * sorted chars, or -1 when the font lacks that character; indexOfChar uses them as shortcuts.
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

	//========================================================================
	public static BitmapFont load( String imageMapName, int red, int green, int blue, boolean keepColors, boolean skipExtended )
	{
		// Parts are read as name0, name1 and so on. When a .dat part is missing, and skipExtended
		// is not set, the same count continues with .dti parts. The loop ends only through a break
		// on a missing part, or returns null if a glyph table can't be read.
		BitmapFont font = new BitmapFont();

		String imageMapStore = "";
		Vector imageMapVector = new Vector();
		Vector metricsVector = new Vector();
		int imageMapCount = 0;
		boolean done = false;
		boolean shiftUp = false;
		boolean shiftDown = false;
		boolean useBigFont = false;

		do
		{
			String url = imageMapName + imageMapCount;

			InputStream fonts;
			DataInputStream dataIn;

			if( useBigFont == false )
			{
				fonts = Main.openResource( url + ".dat" );
			}
			else
			{
				fonts = Main.openResource( url + ".dti" );
			}

			if( fonts == null )
			{
				// once the plain parts run out, continue with the extended (.dti) parts
				if( ( useBigFont == false ) && ( skipExtended == false ) )
				{
					useBigFont = true;
				}
				else if( imageMapCount == 0 )
				{
					System.out.print( "Font not found: " + url + "\n" );
					break;
				}
				else
				{
					break;
				}
			}
			else
			{
				char[] tempLetters;
				byte[][] tempMetrics;
				int count;

				dataIn = new DataInputStream( fonts );

				InputStream fontMapStream;

				try
				{
					// Table layout: an unsigned count byte, then per glyph a 2-byte char and three
					// metric bytes, then one ascent byte. Each part's ascent overwrites the
					// previous one.
					count = dataIn.readByte() & 0xFF;
					tempLetters = new char[count];

					int[] dim =
					{
						count, 3
					};
					tempMetrics = (byte[][])Array.newInstance( Byte.TYPE, dim );

					for( int i = 0; i < count; i++ )
					{
						if( useBigFont == false )
						{
							tempLetters[i] = dataIn.readChar();
						}
						else
						{
							// ORing in 0xFF00 keeps extended codes apart from plain ones;
							// getTextWidth and draw build the same codes from '_' sequences.
							tempLetters[i] = (char)( 0xFF00 | (int)dataIn.readChar() );
						}

						// only the first 'I' and 'i' found are kept, later ones are disabled
						if( shiftUp == true )
						{
							if( tempLetters[i] == 73 )
							{
								// 65535 sorts to the end of the table, outside every range
								// shortcut.
								tempLetters[i] = 65535;
							}
						}
						else if( tempLetters[i] == 73 )
						{
							shiftUp = true;
						}

						if( shiftDown == true )
						{
							if( tempLetters[i] == 105 )
							{
								tempLetters[i] = 65535;
							}
						}
						else if( tempLetters[i] == 105 )
						{
							shiftDown = true;
						}

						tempMetrics[i][0] = dataIn.readByte();
						tempMetrics[i][1] = dataIn.readByte();
						tempMetrics[i][2] = dataIn.readByte();
					}

					font.ascent = dataIn.readByte();
					dataIn.close();
				}
				catch( Exception e )
				{
					e.printStackTrace();

					return null;
				}
				fontMapStream = Main.openResource( url + ".pak" );

				PngPaletteImage im = new PngPaletteImage( fontMapStream );

				// Recoloring is skipped only when all three components are 0 and keepColors is
				// true.
				if( ( red != 0 ) || ( green != 0 ) || ( blue != 0 ) || ( keepColors == false ) )
				{
					im.recolor( red, green, blue, keepColors );
				}
				for( int i = 0; i < count; i++ )
				{
					// A space gets no image or slot; its advance becomes spaceWidth. Glyph i of
					// the table takes image i of the sheet.
					if( tempLetters[i] != ' ' )
					{
						imageMapStore += tempLetters[i];
						metricsVector.addElement( tempMetrics[i] );
						imageMapVector.addElement( im.createImage( i ) );
					}
					else
					{
						font.spaceWidth = tempMetrics[i][2];
					}
				}
				imageMapCount++;

				try
				{
					fontMapStream.close();
				}
				catch( Exception ex )
				{
				}
			}
		}

		while( !done );

		int len = imageMapStore.length();

		font.chars = new char[len];
		imageMapStore.getChars( 0, len, font.chars, 0 );

		font.letters = new MapImage[imageMapVector.size()];
		imageMapVector.copyInto( font.letters );

		font.metrics = new byte[metricsVector.size()][];
		metricsVector.copyInto( font.metrics );

		// sort the glyphs by character and remember where the known ranges start and end
		for( int i = 0; i < len; i++ )
		{
			// Selection sort: the smallest remaining char moves to i, and its image and metrics
			// move with it so the arrays stay aligned. Slot i is final after the swap, so the
			// switch records final indexes.
			char min = font.chars[i];
			int md = i;

			for( int j = i + 1; j < len; j++ )
			{
				if( min > font.chars[j] )
				{
					min = font.chars[j];
					md = j;
				}
			}
			if( i != md )
			{
				char chk = font.chars[i];
				MapImage ck = font.letters[i];
				byte[] bk = font.metrics[i];

				font.chars[i] = font.chars[md];
				font.letters[i] = font.letters[md];
				font.metrics[i] = font.metrics[md];
				font.chars[md] = chk;
				font.letters[md] = ck;
				font.metrics[md] = bk;
			}
			switch( font.chars[i] )
			{
				case '!':
					font.punctStart = i;
					break;
				case '@':
					font.punctEnd = i;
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
					font.cyrUpperStart = i;
					break;
				case '\u042f':
					font.cyrUpperEnd = i;
					break;
				case '\u0430':
					font.cyrLowerStart = i;
					break;
				case '\u044f':
					font.cyrLowerEnd = i;
			}
		}
		return font;
	}

	// uses the known contiguous ranges first, then a binary search on the sorted characters
	private int indexOfChar( char ch )
	{
		// s and e bound the search. Each range that is present either answers directly or narrows
		// the bounds to the side ch falls on.
		int s;
		int e = chars.length - 1;

		if( punctStart != -1 )
		{
			if( ( ch >= '!' ) && ( ch <= '@' ) )
			{
				// The offset holds only when every character from '!' to '@' is present in
				// consecutive slots; e.g. '5' is 20 past '!' and lands at punctStart + 20.
				return punctStart + ( ch - '!' );
			}
			if( ch < '!' )
			{
				e = punctStart - 1;
				s = 0;
			}
			else
			{
				s = punctEnd + 1;
			}
		}
		else
		{
			s = 0;
		}

		if( upperStart != -1 )
		{
			if( ( ch >= 'A' ) && ( ch <= 'Z' ) )
			{
				return upperStart + ( ch - 'A' );
			}
			if( ch < 'A' )
			{
				e = upperStart - 1;
			}
			else
			{
				s = upperEnd + 1;
			}
		}

		if( lowerStart != -1 )
		{
			if( ( ch >= 'a' ) && ( ch <= 'z' ) )
			{
				return lowerStart + ( ch - 'a' );
			}
			if( ch < 'a' )
			{
				e = lowerStart - 1;
			}
			else
			{
				s = lowerEnd + 1;
			}
		}

		if( cyrUpperStart != -1 )
		{
			if( ( ch >= '\u0410' ) && ( ch <= '\u042f' ) )
			{
				return cyrUpperStart + ( ch - '\u0410' );
			}
			if( ch < '\u0410' )
			{
				e = cyrUpperStart - 1;
			}
			else
			{
				s = cyrUpperEnd + 1;
			}
		}

		if( cyrLowerStart != -1 )
		{
			if( ( ch >= '\u0430' ) && ( ch <= '\u044f' ) )
			{
				return cyrLowerStart + ( ch - '\u0430' );
			}
			if( ch < '\u0430' )
			{
				e = cyrLowerStart - 1;
			}
			else
			{
				s = cyrLowerEnd + 1;
			}
		}

		// An empty font gives s = 0 and e = -1, and so returns -1.
		if( s > e )
		{
			return -1;
		}
		// m never reaches e while e - s > 1, and the end test reads only chars[s], so a match at e
		// is caught here.
		if( chars[e] == ch )
		{
			s = e;
		}
		while( ( e - s ) > 1 )
		{
			int m = e + s >> 1;
			char c = chars[m];

			if( c > ch )
			{
				e = m;
			}
			else if( c < ch )
			{
				s = m;
			}
			else
			{
				s = m;
				e = m;
			}
		}
		return ch == chars[s] ? s : -1;
	}

	public int getHeight()
	{
		return ascent;
	}

	public int getTextWidth( String text )
	{
		// A space adds spaceWidth and nothing more, since it has no slot. Characters the font
		// lacks add 0.
		int w = 0;
		int textLength = text.length();

		for( int i = 0; i < textLength; i++ )
		{
			char ch = text.charAt( i );

			if( ch == ' ' )
			{
				w += spaceWidth;
			}
			// '_' marks the next character as one of the extended set
			if( ch == '_' )
			{
				// E.g. "_A" is measured as the single extended code 0xFF41.
				i++;
				ch = (char)( 0xFF00 | (int)text.charAt( i ) );
			}

			int index = indexOfChar( ch );

			if( index != -1 )
			{
				w += metrics[index][2];
			}
		}
		return w;
	}

	public void draw( AbstractGraphics canvas, String text, int x, int y, int anchor )
	{
		// Anchor bits shift the start point: 1 centres horizontally, 8 right-aligns, 64 centres
		// vertically and 32 bottom-aligns. E.g. a 40-pixel string drawn with bit 1 at x = 100
		// starts at 80.
		if( ( anchor & 1 ) == 1 )
		{
			x -= getTextWidth( text ) >> 1;
		}
		if( ( anchor & 8 ) == 8 )
		{
			x -= getTextWidth( text );
		}
		if( ( anchor & 64 ) == 64 )
		{
			y -= getHeight() >> 1;
		}
		if( ( anchor & 32 ) == 32 )
		{
			y -= getHeight();
		}

		int x0 = spaceWidth;
		int textLength = text.length();

		for( int i = 0; i < textLength; i++ )
		{
			char ch = text.charAt( i );

			if( ch == ' ' )
			{
				x += x0;
			}
			if( ch == '_' )
			{
				i++;
				ch = (char)( 0xFF00 | (int)text.charAt( i ) );
			}
			int index = indexOfChar( ch );

			if( index != -1 )
			{
				// The glyph is placed at the pen plus offsets [0] and [1], and then the pen moves
				// on by [2].
				canvas.drawImage( letters[index], x + metrics[index][0], y + metrics[index][1], 20 );

				x += metrics[index][2];
			}
		}
	}

	//========================================================================
	public boolean hasGlyph( char ch )
	{
		// A space has no slot, so it gives false.
		return ( indexOfChar( ch ) != -1 ) ? true : false;
	}
}
