/*
 * Keeps the map screen's shared static state and works on it: a greedy path search over tile
 * flags, a visibility test against the camera, a key/value lookup, a grid that is cleared or newly
 * sized, scrolling of slot rectangles, a capped list of effect widgets, and drawing of the slot
 * view with its bars and softkeys. Every method reads and writes these static fields directly, so
 * a value set by one, such as mapOffsetX from scrollBy or a slot state changed during render, is
 * what the others see next. findPath turns tileFlags into step counts in pathGrid, appends the
 * route found to pathPoints and leaves its end in pathX and pathY. render draws back to front:
 * background, slots, selection, frame, bars, corner icons.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import java.lang.reflect.Array;

public class MapLoader implements Updatable
{
	/**
	 * Map size in tiles; findPath treats cells outside it as blocked, and setGrid sizes gridCells
	 * from it.
	 */
	public static int mapWidth;
	public static int mapHeight;
	/**
	 * clampScroll limits each scroll step to one eighth of this value.
	 */
	public static int viewExtent;
	// Per-tile flags; bit 2 marks a blocked tile.
	public static short[][] tileFlags;
	public static Scene scene;
	public static int mapMode;
	/**
	 * Top-left of the visible area in world coordinates; isOnScreen subtracts it from object
	 * positions.
	 */
	public static int cameraX;
	public static int cameraY;
	// Four entries per slot: x, y, width, height.
	static short[] str_x;
	/**
	 * Inset of the frame render draws around the screen, and of the right corner icon.
	 */
	static int borderSize;
	/**
	 * Screen position of the slot content's top-left; scrollBy clamps it and adds it into every
	 * slot rectangle in str_x.
	 */
	static int mapOffsetX;
	static int mapOffsetY;
	static int contentWidth;
	static int contentHeight;
	/**
	 * render culls slots with this shared size, but centres sprites with each slot's own width and
	 * height.
	 */
	static int slotWidth;
	// Packed pairs: key in the high 16 bits, value in the low 16 bits.
	public static int[] idValuePairs;
	static Unit[] units;
	/**
	 * makeWidgets tests bit 8 of an entry to choose an animation.
	 */
	static int[] effectFlags;
	/**
	 * Reused animations filled by makeWidgets, at most 100; widgetPositions holds an x,y pair per
	 * widget at index 2*n.
	 */
	static Animation[] widgets;
	static int[] widgetPositions;
	static int widgetCount;
	/**
	 * Indexed by column then row; setGrid creates it once and afterwards only zeroes it.
	 */
	private static int[][] gridCells;
	static int slotHeight;
	static int titleBarX;
	static int titleBarY;
	static int titleBarWidth;
	static int titleSpriteWidth;
	static int titleBarHeight;
	static int titleBarWidthPixels;
	static String titleString1;
	static String titleString2;
	static int titleTextX;
	static Animation cursorSprite;
	static Animation selectorSprite;
	static Image backgroundImage;
	static int[] leftSoftkeyFrames;
	static int[] rightSoftkeyFrames;
	static int bottomBarWidth;
	/**
	 * Indexed [y][x] in coordinates local to the search origin; holds step counts, 126 for free,
	 * 127 for blocked, with 0x80 added on the traced route.
	 */
	private static int[][] pathGrid;
	private static int pathGridWidth;
	private static int pathGridHeight;
	/**
	 * findPath writes from pathPointCount onward and does not reset the count, so each call adds
	 * after earlier points.
	 */
	private static int[] pathPoints;
	private static int pathPointCount;
	/**
	 * Current search cell in local grid coordinates during findPath; turned into map coordinates
	 * before it returns.
	 */
	private static int pathX;
	private static int pathY;
	/**
	 * Rows of {dx, dy}; the flood step walks indices 0 to 7.
	 */
	private static final int[][] DIRECTION_OFFSETS;
	/**
	 * Gap scrollBy keeps between content edges and screen edges when the content is larger than
	 * the screen.
	 */
	static int edgeMargin;
	/**
	 * Highlighted slot, or -1 for none; render skips it in the slot loop and draws it afterwards.
	 */
	static int selectedSlot;
	static boolean showRightIcon;

	//
	// Greedy path search on a local grid around the start point. Cells hold the
	// step count, 126 for free and 127 for blocked tiles. The found path is
	// appended to pathPoints as packed map cells (x << 16 | y).
	//
	private static boolean findPath( int fromX, int fromY, int toX, int toY )
	{
		int width = mapWidth;
		int height = mapHeight;
		int dx = toX - fromX;
		int dy = toY - fromY;
		// A target more than 30 cells away on an axis is pulled in to 30; going from 10 to 50
		// gives dx 30 and a target of 40.
		if ( Math.abs( dx ) > 30 )
		{
			if ( dx < 0 )
				dx = -30;
			else
				dx = 30;
		}
		if ( Math.abs( dy ) > 30 )
		{
			if ( dy < 0 )
				dy = -30;
			else
				dy = 30;
		}
		int targetX = fromX + dx;
		int targetY = fromY + dy;
		// The subtraction binds before the shift, so the origin lies (40 - |dx|) / 2 cells before
		// the nearer end. In the example originX is 10 - 5 = 5, giving a local start of 5 and a
		// goal of 35.
		int originX = Math.min( fromX, targetX ) - ( 40 - Math.abs( dx ) >> 1 );
		int originY = Math.min( fromY, targetY ) - ( 40 - Math.abs( dy ) >> 1 );
		int curX = fromX - originX;
		int curY = fromY - originY;
		int goalX = targetX - originX;
		int goalY = targetY - originY;
		pathX = curX;
		pathY = curY;
		// Copies the window of tileFlags, read as [x][y], into pathGrid as [y][x]; tiles with bit
		// 2 set and cells off the map become 127.
		int mapY = originY;
		for ( int row = 0; row < pathGridHeight; row++ )
		{
			int mapX = originX;
			for ( int col = 0; col < pathGridWidth; col++ )
			{
				if ( mapX >= 0 && mapX < width && mapY >= 0 && mapY < height )
					pathGrid[ row ][ col ] = (short) ( ( tileFlags[ mapX ][ mapY ] & 2 ) != 0 ? 127 : 126 );
				else
					pathGrid[ row ][ col ] = 127;
				mapX++;
			}
			mapY++;
		}
		// The start holds 0 and each move writes step + 1, so a cell's value is its distance along
		// the explored route.
		pathGrid[ curY ][ curX ] = 0;
		int bestDistance = 0;
		// Up to 10 rounds of greedy walking, each followed by a flood if the walk stalls.
		for ( int attempt = 0; attempt < 10; attempt++ )
		{
			int moved = 1;
			while ( moved != 0 )
			{
				int remX = goalX - pathX;
				int remY = goalY - pathY;
				int dir = directionIndex( remX, remY );
				int step = pathGrid[ pathY ][ pathX ];
				int distance = remX * remX + remY * remY;
				int stepX = pathX + DIRECTION_OFFSETS[ dir ][ 0 ];
				int stepY = pathY + DIRECTION_OFFSETS[ dir ][ 1 ];
				// Any value under 127 is walkable, including cells already visited, whose counts
				// are then overwritten.
				if ( stepX >= 0 && stepX < pathGridWidth && stepY >= 0 && stepY < pathGridHeight && pathGrid[ stepY ][ stepX ] < 127 )
				{
					int restX = goalX - stepX;
					int restY = goalY - stepY;
					bestDistance = restX * restX + restY * restY;
					pathGrid[ stepY ][ stepX ] = step + 1;
					pathX = stepX;
					pathY = stepY;
					moved = 1;
				}
				else
				{
					// Direct step blocked: try a randomly chosen neighbouring direction first.
					int turn = Main.random.nextInt() & 1;
					if ( turn == 0 )
						turn = -1;
					int sideX = pathX + DIRECTION_OFFSETS[ dir + turn ][ 0 ];
					int sideY = pathY + DIRECTION_OFFSETS[ dir + turn ][ 1 ];
					if ( sideX >= 0 && sideX < pathGridWidth && sideY >= 0 && sideY < pathGridHeight && pathGrid[ sideY ][ sideX ] < 127 )
					{
						int restX = goalX - sideX;
						int restY = goalY - sideY;
						bestDistance = restX * restX + restY * restY;
						// A side step is taken only if it brings the squared distance below that
						// of the current cell.
						if ( distance > bestDistance )
						{
							pathGrid[ sideY ][ sideX ] = step + 1;
							pathX = sideX;
							pathY = sideY;
							moved = 1;
						}
						else
						{
							moved = 0;
							bestDistance = distance;
						}
					}
					else
					{
						moved = 0;
						bestDistance = distance;
					}
					// If the first side fails, the other side is tried against the best distance
					// so far.
					if ( moved == 0 )
					{
						int otherX = pathX + DIRECTION_OFFSETS[ dir - turn ][ 0 ];
						int otherY = pathY + DIRECTION_OFFSETS[ dir - turn ][ 1 ];
						if ( otherX >= 0 && otherX < pathGridWidth && otherY >= 0 && otherY < pathGridHeight && pathGrid[ otherY ][ otherX ] < 127 )
						{
							int restX = goalX - otherX;
							int restY = goalY - otherY;
							int otherDistance = restX * restX + restY * restY;
							if ( bestDistance > otherDistance )
							{
								pathGrid[ otherY ][ otherX ] = step + 1;
								pathX = otherX;
								pathY = otherY;
								moved = 1;
								bestDistance = otherDistance;
							}
						}
					}
				}
				// Setting attempt to 10 also ends the outer loop after this break.
				if ( moved != 0 && pathX == goalX && pathY == goalY )
				{
					attempt = 10;
					break;
				}
				// A stall within one cell of the goal on each axis counts as arrival.
				if ( moved == 0 && Math.abs( pathX - goalX ) <= 1 && Math.abs( pathY - goalY ) <= 1 )
				{
					moved = 1;
					attempt = 10;
					break;
				}
			}
			if ( moved == 0 )
			{
				// Stuck: flood the step counts outwards and continue from the cell closest to the goal.
				int centerY = pathY;
				int centerX = pathX;
				// Scans squares of growing radius, up to 24, around the stall point and lowers
				// each neighbour's count to the scanned cell's count + 1 where that is smaller, so
				// free cells at 126 get numbered. The walk resumes from the closest relaxed cell
				// that beats the best distance, taken in the first radius where one appears.
				for ( int radius = 0; moved == 0 && radius < 25; radius++ )
				{
					for ( int scanY = centerY - radius; scanY <= centerY + radius; scanY++ )
					{
						for ( int scanX = centerX - radius; scanX <= centerX + radius; scanX++ )
						{
							if ( scanX >= 0 && scanX < pathGridWidth && scanY > 0 && scanY < pathGridHeight && pathGrid[ scanY ][ scanX ] < 127 )
							{
								int nextStep = pathGrid[ scanY ][ scanX ] + 1;
								for ( int d = 0; d < 8; d++ )
								{
									int nx = DIRECTION_OFFSETS[ d ][ 0 ] + scanX;
									int ny = DIRECTION_OFFSETS[ d ][ 1 ] + scanY;
									if ( nx >= 0 && nx < pathGridWidth && ny > 0 && ny < pathGridHeight )
									{
										int neighbour = pathGrid[ ny ][ nx ];
										if ( neighbour < 127 && neighbour > nextStep )
										{
											pathGrid[ ny ][ nx ] = nextStep;
											int restX = goalX - nx;
											int restY = goalY - ny;
											int candidateDistance = restX * restX + restY * restY;
											if ( bestDistance > candidateDistance )
											{
												pathX = nx;
												pathY = ny;
												moved = 1;
												bestDistance = candidateDistance;
											}
										}
									}
								}
							}
						}
					}
				}
				// If the flood found nothing, or landed on the goal, no more rounds run.
				if ( moved == 0 || pathX == goalX && pathY == goalY )
					break;
			}
		}
		// Walk back from the reached cell, marking the route with bit 0x80.
		int previousLevel = -1;
		int traceX = pathX;
		int lowY = pathY;
		int level = pathGrid[ lowY ][ traceX ] & 0x7f;
		int traceY = lowY;
		int lowX = traceX;
		int nextLevel;
		for ( ; level >= 0; level = nextLevel )
		{
			for ( int y = traceY - 1; y <= traceY + 1; y++ )
			{
				for ( int x = traceX - 1; x <= traceX + 1; x++ )
				{
					if ( x >= 0 && x < pathGridWidth && y >= 0 && y < pathGridHeight )
					{
						if ( x - traceX == 0 && y - traceY == 0 )
							pathGrid[ y ][ x ] = pathGrid[ y ][ x ] | 0x80;
						else if ( pathGrid[ y ][ x ] != 127 )
						{
							if ( pathGrid[ y ][ x ] >= level && pathGrid[ y ][ x ] < 126 )
								pathGrid[ y ][ x ] = 126;
							if ( pathGrid[ y ][ x ] <= level - 1 )
							{
								lowY = y;
								lowX = x;
							}
						}
					}
				}
			}
			if ( level == previousLevel || level == 0 )
				break;
			nextLevel = pathGrid[ lowY ][ lowX ] & 0x7f;
			traceY = lowY;
			traceX = lowX;
			previousLevel = level;
		}
		// Follow the increasing step counts from the start and store the cells.
		int bestX = curX;
		int bestLevel = 0;
		for ( int rowY = curY; curX != pathX || rowY != pathY; rowY = curY, curX = bestX )
		{
			for ( int aroundY = rowY - 1; aroundY <= rowY + 1; aroundY++ )
			{
				for ( int aroundX = curX - 1; aroundX <= curX + 1; aroundX++ )
				{
					if ( ( aroundX != curX || aroundY != rowY ) && aroundX >= 0 && aroundX < pathGrid[ 0 ].length && aroundY >= 0 && aroundY < pathGrid.length
							&& ( pathGrid[ aroundY ][ aroundX ] & 0x7f ) > bestLevel && ( pathGrid[ aroundY ][ aroundX ] & 0x7f ) < 126 )
					{
						bestLevel = pathGrid[ aroundY ][ aroundX ] & 0x7f;
						curY = aroundY;
						bestX = aroundX;
					}
				}
			}
			// Stores map x in the high 16 bits and map y in the low; with origin (5, 3) and local
			// cell (6, 7) the entry is 11 << 16 | 10. The start cell is not stored, but the end
			// cell is.
			pathPoints[ pathPointCount++ ] = originX + bestX << 16 | originY + curY;
		}
		pathX += originX;
		pathY += originY;
		// Compared with the clamped target, so in the example a call toward 50 returns true on
		// reaching 40.
		return pathX == targetX && pathY == targetY;
	}

	public static boolean isOnScreen( GameObject go )
	{
		// True when the bounds rectangle, shifted by the camera, overlaps the screen at all; with
		// cameraX 100, bounds spanning x 90 to 105 still count because 105 - 100 > 0.
		return go.posX + go.bounds.offsetX + go.bounds.width - cameraX > 0 && go.posX + go.bounds.offsetX - cameraX < Screen.width && go.posY + go.bounds.offsetY + go.bounds.height - cameraY > 0
				&& go.posY + go.bounds.offsetY - cameraY < Screen.height;
	}

	public static int lookupValue( int key )
	{
		// 99 is returned when the array is null or no key matches.
		int result = 99;
		if ( idValuePairs != null )
		{
			int length = idValuePairs.length;
			for ( int i = 0; i < length; i++ )
			{
				// Keys are compared as unsigned 16-bit values, so a key outside 0 to 65535 never
				// matches; the first match wins.
				if ( ( idValuePairs[ i ] >> 16 & 0xffff ) == key )
					return idValuePairs[ i ] & 0xffff;
			}
			return result;
		}
		return result;
	}

	public static void setGrid()
	{
		// An existing grid is only zeroed and keeps its size even if mapWidth has changed.
		if ( gridCells != null )
		{
			int width = gridCells.length;
			int height = gridCells[ 0 ].length;
			for ( int i = 0; i < width; i++ )
				for ( int j = 0; j < height; j++ )
					gridCells[ i ][ j ] = 0;
		}
		else
		{
			// mapWidth 100 gives 116 >> 5 = 3, and 108 - 96 > 0 adds a column, so 4; mapWidth 24
			// gives 1, and 32 - 32 = 0 keeps it at 1.
			int columns = mapWidth + 16 >> 5;
			int[] dimensions = { mapWidth + 8 - ( columns << 5 ) > 0 ? columns + 1 : columns, mapHeight };
			// Builds int[columns][mapHeight] from the two-entry dimension array.
			gridCells = (int[][]) Array.newInstance( int.class, dimensions );
		}
	}

	public static final void scrollBy( int dx, int dy )
	{
		// Removes the old offset first so each rectangle holds content coordinates while the
		// offset changes; the compound assignment narrows the sum back to short.
		for ( int i = 0; i < str_x.length; i += 4 )
		{
			str_x[ i ] += -mapOffsetX;
			str_x[ i + 1 ] += -mapOffsetY;
		}
		// A positive dx moves the content left or up.
		mapOffsetX -= dx;
		mapOffsetY -= dy;
		// Content that fits between both margins is centred; otherwise its left edge may not pass
		// edgeMargin and its right edge may not come inside it. With screen 240 and margin 8,
		// width 200 is centred at 20, and width 400 at offset -200 is pulled to 240 - 400 - 8 =
		// -168.
		if ( contentWidth <= Screen.width - ( edgeMargin << 1 ) )
			mapOffsetX = Screen.width - contentWidth >> 1;
		else if ( mapOffsetX > edgeMargin )
			mapOffsetX = edgeMargin;
		else if ( contentWidth + mapOffsetX <= Screen.width - edgeMargin )
			mapOffsetX = Screen.width - contentWidth - edgeMargin;
		if ( contentHeight <= Screen.height - ( edgeMargin << 1 ) )
			mapOffsetY = Screen.height - contentHeight >> 1;
		else if ( mapOffsetY > edgeMargin )
			mapOffsetY = edgeMargin;
		else if ( contentHeight + mapOffsetY <= Screen.height - edgeMargin )
			mapOffsetY = Screen.height - contentHeight - edgeMargin;
		// Adds the new offset back, leaving every rectangle in screen coordinates.
		for ( int i = 0; i < str_x.length; i += 4 )
		{
			str_x[ i ] += mapOffsetX;
			str_x[ i + 1 ] += mapOffsetY;
		}
	}

	static void makeWidgets( int kind, int flagIndex, int unitIndex )
	{
		// Calls made once 100 widgets exist change nothing.
		if ( widgetCount < 100 )
		{
			widgetPositions[ widgetCount << 1 ] = units[ unitIndex ].posX;
			widgetPositions[ ( widgetCount << 1 ) + 1 ] = units[ unitIndex ].posY;
			// Kind 0 takes the hit animation when bit 8 is set and the attack one otherwise; any
			// other kind gets the icon animation either way.
			if ( kind == 0 )
				widgets[ widgetCount ].sequence = ( effectFlags[ flagIndex ] & 8 ) != 8 ? EnemyAnimations.getAttackAnim( units[ unitIndex ] ) : EnemyAnimations.getHitAnim( units[ unitIndex ] );
			else
				widgets[ widgetCount ].sequence = ( effectFlags[ flagIndex ] & 8 ) != 8 ? EnemyAnimations.getIconAnim( units[ unitIndex ] ) : EnemyAnimations.getIconAnim( units[ unitIndex ] );
			widgets[ widgetCount ].restart();
			widgets[ widgetCount ].setActive( true );
			widgetCount++;
		}
	}

	//
	// Rendering.
	//

	public static final void render( Graphics g )
	{
		g.setColor( 0 );
		g.setClip( 0, 0, Screen.width, Screen.height );
		if ( backgroundImage != null )
			g.drawImage( backgroundImage, mapOffsetX, mapOffsetY, 0x10 | 4 );
		// Drawing from the last slot to the first leaves lower indices on top; slots outside the
		// screen by the shared slot size, and the selected slot, are skipped.
		for ( int slot = Game.slotCount - 1; slot >= 0; slot-- )
		{
			int base = slot << 2;
			if ( str_x[ base ] + slotWidth > 0 && str_x[ base ] < Screen.width && str_x[ base + 1 ] + slotHeight > 0 && str_x[ base + 1 ] < Screen.height && selectedSlot != slot )
			{
				// For unit slots the state in slotParams[slot][0] picks the sprite: states 0 and 3
				// get fixed sprites, others a per-slot frame plus details, except slot 1 in state
				// 2, which this loop leaves for the selector.
				if ( slot < Game.unitSlotCount )
				{
					if ( Game.slotParams[ slot ][ 0 ].getValue() == 0 )
						Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41984, 0 );
					else if ( Game.slotParams[ slot ][ 0 ].getValue() == 3 )
						Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41985, 0 );
					else if ( slot != 1 || Game.slotParams[ 1 ][ 0 ].getValue() != 2 )
					{
						Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41995, slot );
						drawSlotDetails( g, slot, base );
					}
				}
				else
				{
					Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41987, 0 );
				}
			}
		}
		// With slot 0 selected and slot 1 in state 2, slot 1 plays the selector animation, or a
		// still sprite in low detail, and moves to state 1 once the selector stops running;
		// str_x[4..7] is slot 1's rectangle.
		if ( selectedSlot == 0 && Game.slotParams[ 1 ][ 0 ].getValue() == 2 )
		{
			int base = selectedSlot << 2;
			cursorSprite.draw( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ) );
			if ( !Menu.lowDetail )
				selectorSprite.draw( g, str_x[ 4 ] + ( str_x[ 6 ] >> 1 ), str_x[ 5 ] + ( str_x[ 7 ] >> 1 ) );
			else
				Animation.drawSprite( g, str_x[ 4 ] + ( str_x[ 6 ] >> 1 ), str_x[ 5 ] + ( str_x[ 7 ] >> 1 ), 41984, 0 );
			if ( !selectorSprite.isRunning() )
				Game.slotParams[ 1 ][ 0 ].setValue( 1 );
			Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41996, selectedSlot );
		}
		else if ( selectedSlot != -1 )
		{
			int base = selectedSlot << 2;
			cursorSprite.draw( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ) );
			// Sprites are anchored at the slot centre; state 2 moves to 1 the same way once the
			// selector animation ends.
			switch( Game.slotParams[ selectedSlot ][ 0 ].getValue() )
			{
			case 0:
				Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41984, 0 );
				break;
			case 1:
				if ( selectedSlot < Game.unitSlotCount )
				{
					Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41996, selectedSlot );
					drawSlotDetails( g, selectedSlot, base );
					break;
				}
				Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41987, 0 );
				break;
			case 2:
				if ( !Menu.lowDetail )
					selectorSprite.draw( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ) );
				else
					Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41984, 0 );
				if ( !selectorSprite.isRunning() )
					Game.slotParams[ selectedSlot ][ 0 ].setValue( 1 );
				break;
			case 3:
				Animation.drawSprite( g, str_x[ base ] + ( str_x[ base + 2 ] >> 1 ), str_x[ base + 1 ] + ( str_x[ base + 3 ] >> 1 ), 41985, 0 );
				break;
			default:
				break;
			}
		}
		// The frame and bars come after the slots so they cover any slot scrolled beneath them.
		BitmapFont.drawFrame( g, -2, borderSize, borderSize, Screen.width - ( borderSize << 1 ), Screen.height - ( borderSize << 1 ), 0 );
		int posX = titleBarX;
		// titleBarWidth counts tiles, not pixels: that many middle tiles, then an end cap with
		// frame 1.
		for ( int i = 0; i < titleBarWidth; i++ )
		{
			Animation.drawSprite( g, posX, titleBarY, 66, 0 );
			posX += titleSpriteWidth;
		}
		Animation.drawSprite( g, posX, titleBarY, 66, 1 );
		if ( titleString2 == null )
			Game.font.drawStringInRect( g, titleString1, 0, titleBarX << 1, titleBarY, titleBarWidthPixels - titleBarX, titleBarHeight, 1 | 2 );
		else
		{
			int lineHeight = Game.font.getHeight();
			// The lines sit half a line above and below the bar's middle; with bar height 30 and
			// line height 12 they go 9 and 21 below titleBarY.
			Game.font.drawString( g, titleString1, titleTextX, ( titleBarHeight - lineHeight >> 1 ) + titleBarY, 1 | 0x40 );
			Game.font.drawString( g, titleString2, titleTextX, ( titleBarHeight + lineHeight >> 1 ) + titleBarY, 1 | 0x40 );
		}
		// The bottom bar is skipped only in low detail on screen 33.
		if ( !Menu.lowDetail || Menu.screenId != 33 )
		{
			Game.font.getHeight();
			// A left cap, tileCount - 2 middle tiles and a right cap ending flush with the bar's
			// right edge, with the bar centred across the screen.
			int tileCount = bottomBarWidth / titleSpriteWidth;
			int barY = Screen.height - titleBarHeight;
			int barX = Screen.width - bottomBarWidth >> 1;
			Animation.drawSprite( g, barX, barY, 66, 2 );
			for ( int i = 1; i < tileCount - 1; i++ )
				Animation.drawSprite( g, titleSpriteWidth * i + barX, barY, 66, 0 );
			Animation.drawSprite( g, bottomBarWidth + barX - titleSpriteWidth, barY, 66, 1 );
			if ( selectedSlot != -1 )
			{
				// Three icon/value pairs spread evenly over the bottom bar.
				int spacing = bottomBarWidth / 7;
				int x = barX + spacing;
				int centerY = barY + ( titleBarHeight >> 1 );
				Animation.drawSprite( g, x, centerY, 41988, 0 );
				x += spacing;
				Game.font.drawString( g, "" + Game.slotParams[ selectedSlot ][ 4 ].getValue(), x, centerY, 1 | 0x40 );
				x += spacing;
				Animation.drawSprite( g, x, centerY, 41992, 0 );
				x += spacing;
				Game.font.drawString( g, "" + Game.slotParams[ selectedSlot ][ 5 ].getValue(), x, centerY, 1 | 0x40 );
				x += spacing;
				Animation.drawSprite( g, x, centerY, 41990, 0 );
				x += spacing;
				Game.font.drawString( g, "" + Game.slotParams[ selectedSlot ][ 6 ].getValue(), x, centerY, 1 | 0x40 );
				x += spacing;
			}
			// The left softkey always shows; the right one only when a slot is selected and its
			// state is not 0.
			Animation.drawSprite( g, 0, Screen.height, 22, leftSoftkeyFrames[ 3 ] );
			if ( selectedSlot != -1 && Game.slotParams[ selectedSlot ][ 0 ].getValue() != 0 )
				Animation.drawSprite( g, Screen.width, Screen.height, 27, rightSoftkeyFrames[ 3 ] );
		}
		// Corner icons go last, over everything; the right one is inset by borderSize.
		Animation.drawSprite( g, 0, 0, 41997, 0 );
		if ( showRightIcon )
			Animation.drawSprite( g, Screen.width - borderSize, borderSize, 41997, 1 );
	}

	public static void updateVisibility( GameObject go )
	{
		// An active type-10 object is always removed, and type 10 is then excluded from the test
		// below, so it is never added back here.
		if ( go.type == 10 && go.active )
			removeActive( go );
		// Types 6 and 1048576 are left as they are; other objects are added when on screen and
		// inactive and removed when off screen and active.
		if ( go.type != 6 && go.type != 1048576 && go.type != 10 )
		{
			if ( isOnScreen( go ) )
			{
				if ( !go.active )
					addActive( go );
			}
			else if ( go.active )
				removeActive( go );
		}
	}

	/**
	 * With viewExtent below 8 the limit is 0, so any non-zero delta returns 0.
	 */
	public static int clampScroll( int delta )
	{
		// The bound is shifted before it is negated, so both directions get the same limit. For
		// example, viewExtent 100 limits delta to the range -12..12.
		return Math.abs( delta ) > viewExtent >> 3 ? delta > 0 ? viewExtent >> 3 : -( viewExtent >> 3 ) : delta;
	}
}
