/*
 * Word-wraps a string to a width and draws the lines inside a box, using alignment flags. wrapText
 * does the splitting. draw wraps once, caches the lines and trims them to the box height with a
 * trailing "...", then places each line.
 */
package com.jalrorel.game.majesty;

import java.util.Vector;

public class WrappedText implements Renderable
{
	protected String text;
	protected TextRenderer font;
	protected int x;
	protected int y;
	protected int right;
	protected int bottom;
	protected int width;
	protected int height;
	protected int alignment;

	/**
	 * Filled on first draw and reused afterwards; draw's truncation shortens this cached list.
	 */
	Vector lines = null;
	int cachedHeight = -1;
	int cachedIndex = -1;

	public WrappedText( String text, TextRenderer font, int x, int y, int width, int height, int alignment )
	{
		this.text = text;
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		right = x + width;
		bottom = y + height;
		this.alignment = alignment;
	}

	//========================================================================
	public static int measureHeight( String text, TextRenderer font, int w )
	{
		return font.getHeight() * wrapText( text, font, w ).size();
	}

	//========================================================================
	public static Vector wrapText( String text, TextRenderer font, int w )
	{
		Vector list = new Vector();

		while( true )
		{
			String line = "";
			int i = 0;

			// Grows the line one character at a time until its width reaches w, the text ends, or
			// a newline comes.
			while( ( font.getWidth( line ) < w ) && ( text.length() > i ) && ( text.charAt( i ) != '\n' ) )
			{
				line += text.charAt( i );
				i++;
			}

			// step back to the last word boundary so words are not split
			if( ( text.length() > i + 1 ) && ( i > 4 ) )
			{
				// E.g. if the width first reaches w at "hello wor" of "hello world" (i = 9), i
				// backs up to the space at 5. That gives "hello" and leaves "world". With no space
				// before it, the line is cut where the width ran out.
				while( ( text.charAt( i ) != ' ' ) && ( text.charAt( i ) != '\n' ) && ( i != 0 ) )
				{
					i--;
				}

				if( i == 0 )
				{
					i = line.length();
				}
			}
			list.addElement( line.substring( 0, i ) );

			if( text.length() == i ) break;

			// The space or newline at the break is dropped, so the next line doesn't start with
			// it.
			if( ( text.charAt( i ) == '\n' ) || ( text.charAt( i ) == ' ' ) )
			{
				i++;
			}
			text = text.substring( i );
		}
		return list;
	}

	//========================================================================
	public int getHeight()
	{
		if( cachedHeight == -1 )
		{
			// Computed once and then cached.
			cachedHeight = measureHeight( text, font, width );
		}
		return cachedHeight;
	}

	//========================================================================
	protected int alignOffset( int minX, int maxX, int lineWidth )
	{
		// Flag 2 wins over 4 and 32, and with none set lines start at minX. Centring example: minX
		// 10, maxX 110 and width 40 give 40.
		if( ( alignment & 2 ) == 2 )
		{
			return minX;
		}
		else if( ( alignment & 4 ) == 4 )
		{
			return maxX - lineWidth;
		}
		else if( ( alignment & 32 ) == 32 )
		{
			return minX + ( ( maxX - minX - lineWidth ) / 2 );
		}
		return minX;
	}

	//========================================================================
	public void setPosition( int x, int y )
	{
		// Moves only the box; the cached wrapping stays valid because it depends on width alone.
		this.x = x;
		this.right = x + width;

		this.y = y;
		this.bottom = y + height;
	}

	//========================================================================
	@Override
	public void draw( AbstractGraphics canvas )
	{
		if( lines == null )
		{
			lines = wrapText( text, font, width );
		}

		int count = lines.size();
		int textHeight = count * font.getHeight();

		// cut off the lines that do not fit and end the last one with "..."
		if( ( textHeight > height ) && ( count > 1 ) )
		{
			textHeight = height;
			count = Math.max( 1, textHeight / font.getHeight() );
			textHeight = count * font.getHeight();
			lines.setSize( count );

			String line = (String)lines.elementAt( count - 1 );
			String newLine = line.length() > 3 ? ( line.substring( 0, line.length() - 3 ) + "..." ) : line;
			lines.removeElementAt( count - 1 );
			lines.addElement( newLine );
		}
		int y;

		// Vertical flags: 8 top, 16 bottom, 64 centred in the box; top otherwise.
		if( ( alignment & 8 ) == 8 )
		{
			y = this.y;
		}
		else
		{
			if( ( alignment & 16 ) == 16 )
			{
				y = bottom - textHeight;
			}
			else
			{
				if( ( alignment & 64 ) == 64 )
				{
					y = this.y + ( ( height - textHeight ) / 2 );
				}
				else
				{
					y = this.y;
				}
			}
		}
		for( int i = 0; i < count; i++ )
		{
			String line = (String)lines.elementAt( i );
			int x = alignOffset( this.x, right, font.getWidth( line ) );

			font.drawText( canvas, line, x, y + ( font.getHeight() * i ), 0 );
		}
	}
}
