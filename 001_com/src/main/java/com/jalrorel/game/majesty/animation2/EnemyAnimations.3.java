/*
 * Static helpers for enemy and spawned units: they pick walk, idle and strike animations per
 * facing, look up weapon damage, find free tiles, spawn units and choose attack targets. Walk
 * setters read a direction from getMoveDirection and store it in unit.facing, and idle and strike
 * setters later read that stored facing, so a unit idles or strikes toward the way it last walked.
 * findNearbyFreeTile packs a tile as x << 16 | y, and spawnUnit unpacks that same format to place
 * a new unit. Targeting fills the shared bounds array through computeTileBounds before it scans
 * the grid cells.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.GameMain;
import java.util.Hashtable;

public class EnemyAnimations implements Updatable
{
	/**
	 * Holds the scan window as min column, min row, max column, max row; findTarget copies it into
	 * locals right after computeTileBounds fills it.
	 */
	public static int[] bounds = new int[4];

	/**
	 * Sets animState 5, stores the move direction as the new facing and passes the current animId
	 * plus one base id per direction to resolveAnim. A direction outside 0..7 is logged and leaves
	 * animId and facing unchanged, though animState is still 5.
	 */
	public static void setGoingWarderAnim( Unit unit )
	{
		int direction = getMoveDirection( unit );
		unit.animState = 5;

		switch ( direction ) {
		case 0:
			unit.animId = unit.resolveAnim( unit.animId, 45101 );
			unit.facing = 0;
			break;
		case 1:
			unit.animId = unit.resolveAnim( unit.animId, 45102 );
			unit.facing = 1;
			break;
		case 2:
			unit.animId = unit.resolveAnim( unit.animId, 45100 );
			unit.facing = 2;
			break;
		case 3:
			unit.animId = unit.resolveAnim( unit.animId, 45105 );
			unit.facing = 3;
			break;
		case 4:
			unit.animId = unit.resolveAnim( unit.animId, 45104 );
			unit.facing = 4;
			break;
		case 5:
			unit.animId = unit.resolveAnim( unit.animId, 45106 );
			unit.facing = 5;
			break;
		case 6:
			unit.animId = unit.resolveAnim( unit.animId, 45107 );
			unit.facing = 6;
			break;
		case 7:
			unit.animId = unit.resolveAnim( unit.animId, 45103 );
			unit.facing = 7;
			break;
		default:
			Main.logMessage( "!!!!!!!!!!setGoingWarriorWarderAnim=" + direction );
			getMoveDirection( unit );
		}
	}

	/**
	 * Uses the facing left by the last walk setter rather than a fresh move direction, so the idle
	 * pose keeps the last heading; animState becomes 4 even when an invalid facing is only logged.
	 */
	public static void setIdleWarderAnim( Unit unit )
	{
		unit.animState = 4;

		switch ( unit.facing ) {
		case 0:
			unit.animId = unit.resolveAnim( unit.animId, 45109 );
			break;
		case 1:
			unit.animId = unit.resolveAnim( unit.animId, 45110 );
			break;
		case 2:
			unit.animId = unit.resolveAnim( unit.animId, 45108 );
			break;
		case 3:
			unit.animId = unit.resolveAnim( unit.animId, 45113 );
			break;
		case 4:
			unit.animId = unit.resolveAnim( unit.animId, 45112 );
			break;
		case 5:
			unit.animId = unit.resolveAnim( unit.animId, 45114 );
			break;
		case 6:
			unit.animId = unit.resolveAnim( unit.animId, 45115 );
			break;
		case 7:
			unit.animId = unit.resolveAnim( unit.animId, 45111 );
			break;
		default:
			Main.logMessage( "!!!!!!!!!!setIdleWarderAnim=" + unit.facing );
		}
	}

	/**
	 * Same scheme as setGoingWarderAnim with this unit kind's base ids: animState 5, facing copied
	 * from the move direction, and invalid directions only logged.
	 */
	public static void setGoingBarbarianAnim( Unit unit )
	{
		int direction = getMoveDirection( unit );
		unit.animState = 5;

		switch ( direction ) {
		case 0:
			unit.animId = unit.resolveAnim( unit.animId, 6161 );
			unit.facing = 0;
			break;
		case 1:
			unit.animId = unit.resolveAnim( unit.animId, 6162 );
			unit.facing = 1;
			break;
		case 2:
			unit.animId = unit.resolveAnim( unit.animId, 6160 );
			unit.facing = 2;
			break;
		case 3:
			unit.animId = unit.resolveAnim( unit.animId, 6165 );
			unit.facing = 3;
			break;
		case 4:
			unit.animId = unit.resolveAnim( unit.animId, 6164 );
			unit.facing = 4;
			break;
		case 5:
			unit.animId = unit.resolveAnim( unit.animId, 6166 );
			unit.facing = 5;
			break;
		case 6:
			unit.animId = unit.resolveAnim( unit.animId, 6167 );
			unit.facing = 6;
			break;
		case 7:
			unit.animId = unit.resolveAnim( unit.animId, 6163 );
			unit.facing = 7;
			break;
		default:
			Main.logMessage( "!!!!!!!!!!setGoingBarbarianAnim=" + direction );
			getMoveDirection( unit );
		}
	}

	/**
	 * Same scheme as setIdleWarderAnim: animState 4 and a base id chosen by the stored facing.
	 */
	public static void setIdleBarbarianAnim( Unit unit )
	{
		unit.animState = 4;

		switch ( unit.facing ) {
		case 0:
			unit.animId = unit.resolveAnim( unit.animId, 6169 );
			break;
		case 1:
			unit.animId = unit.resolveAnim( unit.animId, 6170 );
			break;
		case 2:
			unit.animId = unit.resolveAnim( unit.animId, 6168 );
			break;
		case 3:
			unit.animId = unit.resolveAnim( unit.animId, 6173 );
			break;
		case 4:
			unit.animId = unit.resolveAnim( unit.animId, 6172 );
			break;
		case 5:
			unit.animId = unit.resolveAnim( unit.animId, 6174 );
			break;
		case 6:
			unit.animId = unit.resolveAnim( unit.animId, 6175 );
			break;
		case 7:
			unit.animId = unit.resolveAnim( unit.animId, 6171 );
			break;
		default:
			Main.logMessage( "!!!!!!!!!!setIdleBarbarianAnim=" + unit.facing );
		}
	}

	/**
	 * animState is always set to 8, but the strike animation and the hit offsets change only when
	 * subState is 8; otherwise the previous animId and offsets stay.
	 */
	public static void setStrikeAnim( Unit unit )
	{
		unit.animState = 8;

		if ( unit.subState == 8 ) {
			unit.animState = 8;

			// Each facing gets its own x and y offset, and z is 3 in every case. A facing outside
			// 0..7 falls through silently, with no log, and keeps the old offsets.
			switch ( unit.facing ) {
			case 0:
				unit.animId = unit.resolveAnim( unit.animId, 6177 );
				unit.offsetX = 68;
				unit.offsetY = -31;
				unit.offsetZ = 3;
				break;
			case 1:
				unit.animId = unit.resolveAnim( unit.animId, 6178 );
				unit.offsetX = 81;
				unit.offsetY = -3;
				unit.offsetZ = 3;
				break;
			case 2:
				unit.animId = unit.resolveAnim( unit.animId, 6176 );
				unit.offsetX = 53;
				unit.offsetY = 3;
				unit.offsetZ = 3;
				break;
			case 3:
				unit.animId = unit.resolveAnim( unit.animId, 6181 );
				unit.offsetX = -20;
				unit.offsetY = 39;
				unit.offsetZ = 3;
				break;
			case 4:
				unit.animId = unit.resolveAnim( unit.animId, 6180 );
				unit.offsetX = -61;
				unit.offsetY = 0;
				unit.offsetZ = 3;
				break;
			case 5:
				unit.animId = unit.resolveAnim( unit.animId, 6182 );
				unit.offsetX = -84;
				unit.offsetY = -2;
				unit.offsetZ = 3;
				break;
			case 6:
				unit.animId = unit.resolveAnim( unit.animId, 6183 );
				unit.offsetX = -74;
				unit.offsetY = -22;
				unit.offsetZ = 3;
				break;
			case 7:
				unit.animId = unit.resolveAnim( unit.animId, 6179 );
				unit.offsetX = 4;
				unit.offsetY = -59;
				unit.offsetZ = 3;
			}
		}

	}

	/**
	 * Same walk scheme as the other going setters, using this kind's own base ids.
	 */
	public static void setGoingElfAnim( Unit unit )
	{
		int direction = getMoveDirection( unit );
		unit.animState = 5;

		switch ( direction ) {
		case 0:
			unit.animId = unit.resolveAnim( unit.animId, 5145 );
			unit.facing = 0;
			break;
		case 1:
			unit.animId = unit.resolveAnim( unit.animId, 5146 );
			unit.facing = 1;
			break;
		case 2:
			unit.animId = unit.resolveAnim( unit.animId, 5144 );
			unit.facing = 2;
			break;
		case 3:
			unit.animId = unit.resolveAnim( unit.animId, 5149 );
			unit.facing = 3;
			break;
		case 4:
			unit.animId = unit.resolveAnim( unit.animId, 5148 );
			unit.facing = 4;
			break;
		case 5:
			unit.animId = unit.resolveAnim( unit.animId, 5150 );
			unit.facing = 5;
			break;
		case 6:
			unit.animId = unit.resolveAnim( unit.animId, 5151 );
			unit.facing = 6;
			break;
		case 7:
			unit.animId = unit.resolveAnim( unit.animId, 5147 );
			unit.facing = 7;
			break;
		default:
			Main.logMessage( "!!!!!!!!!!setGoingElfAnim=" + direction );
			getMoveDirection( unit );
		}
	}

	/**
	 * Same idle scheme as the other idle setters, keyed by the stored facing.
	 */
	public static void setIdleElfAnim( Unit unit )
	{
		unit.animState = 4;

		switch ( unit.facing ) {
		case 0:
			unit.animId = unit.resolveAnim( unit.animId, 5153 );
			break;
		case 1:
			unit.animId = unit.resolveAnim( unit.animId, 5154 );
			break;
		case 2:
			unit.animId = unit.resolveAnim( unit.animId, 5152 );
			break;
		case 3:
			unit.animId = unit.resolveAnim( unit.animId, 5157 );
			break;
		case 4:
			unit.animId = unit.resolveAnim( unit.animId, 5156 );
			break;
		case 5:
			unit.animId = unit.resolveAnim( unit.animId, 5158 );
			break;
		case 6:
			unit.animId = unit.resolveAnim( unit.animId, 5159 );
			break;
		case 7:
			unit.animId = unit.resolveAnim( unit.animId, 5155 );
			break;
		default:
			Main.logMessage( "!!!!!!!!!!setIdleElfAnim=" + unit.facing );
		}
	}

	/**
	 * Same walk scheme as the other going setters, using this kind's own base ids.
	 */
	public static void setGoingDwarfAnim( Unit unit )
	{
		int direction = getMoveDirection( unit );
		unit.animState = 5;

		switch ( direction ) {
		case 0:
			unit.animId = unit.resolveAnim( unit.animId, 4131 );
			unit.facing = 0;
			break;
		case 1:
			unit.animId = unit.resolveAnim( unit.animId, 4132 );
			unit.facing = 1;
			break;
		case 2:
			unit.animId = unit.resolveAnim( unit.animId, 4130 );
			unit.facing = 2;
			break;
		case 3:
			unit.animId = unit.resolveAnim( unit.animId, 4135 );
			unit.facing = 3;
			break;
		case 4:
			unit.animId = unit.resolveAnim( unit.animId, 4134 );
			unit.facing = 4;
			break;
		case 5:
			unit.animId = unit.resolveAnim( unit.animId, 4136 );
			unit.facing = 5;
			break;
		case 6:
			unit.animId = unit.resolveAnim( unit.animId, 4137 );
			unit.facing = 6;
			break;
		case 7:
			unit.animId = unit.resolveAnim( unit.animId, 4133 );
			unit.facing = 7;
			break;
		default:
			Main.logMessage( "!!!!!!!!!!setGoingDwarfAnim=" + direction );
			getMoveDirection( unit );
		}
	}

	/**
	 * Same idle scheme as the other idle setters, keyed by the stored facing.
	 */
	public static void setIdleDwarfAnim( Unit unit )
	{
		unit.animState = 4;

		switch ( unit.facing ) {
		case 0:
			unit.animId = unit.resolveAnim( unit.animId, 4139 );
			break;
		case 1:
			unit.animId = unit.resolveAnim( unit.animId, 4140 );
			break;
		case 2:
			unit.animId = unit.resolveAnim( unit.animId, 4138 );
			break;
		case 3:
			unit.animId = unit.resolveAnim( unit.animId, 4143 );
			break;
		case 4:
			unit.animId = unit.resolveAnim( unit.animId, 4142 );
			break;
		case 5:
			unit.animId = unit.resolveAnim( unit.animId, 4144 );
			break;
		case 6:
			unit.animId = unit.resolveAnim( unit.animId, 4145 );
			break;
		case 7:
			unit.animId = unit.resolveAnim( unit.animId, 4141 );
			break;
		default:
			Main.logMessage( "!!!!!!!!!!setIdleDwarfAnim=" + unit.facing );
		}
	}

	/**
	 * Maps a weapon index to damage. Weapons 2 and 16 keep the starting 12, 4..7 give 6..9, 8..11
	 * give 16..19, 12..15 give 22..25 and 17..19 give 13..15. An unknown index is logged and
	 * yields 1, so the caller still gets a positive value.
	 */
	public static int getWeaponDamage( int weapon )
	{
		int damage = 12;

		switch ( weapon ) {
		case 0:
			damage = 10;
			break;
		case 1:
			damage = 11;
			break;
		case 2:
		case 16:
			break;
		case 3:
			damage = 13;
			break;
		case 4:
			damage = 6;
			break;
		case 5:
			damage = 7;
			break;
		case 6:
			damage = 8;
			break;
		case 7:
			damage = 9;
			break;
		case 8:
			damage = 16;
			break;
		case 9:
			damage = 17;
			break;
		case 10:
			damage = 18;
			break;
		case 11:
			damage = 19;
			break;
		case 12:
			damage = 22;
			break;
		case 13:
			damage = 23;
			break;
		case 14:
			damage = 24;
			break;
		case 15:
			damage = 25;
			break;
		case 17:
			damage = 13;
			break;
		case 18:
			damage = 14;
			break;
		case 19:
			damage = 15;
			break;
		default:
			Main.logMessage( "!!!!!!getWeaponDamage weapon=" + weapon + " not found" );
			damage = 1;
		}

		return damage;
	}

	/**
	 * Ignores every argument and always returns -3213.
	 */
	static int resolveStub( GameMain gameMain, Hashtable providers, String name, int animId, Hashtable table )
	{ return -3213; }

	// Returns a random free tile near the unit packed as x << 16 | y, or -1 if none was found.
	public static int findNearbyFreeTile( Unit unit, int min, int seed )
	{
		int result = -1;
		int attempts = 0;

		while ( true ) {
			++attempts;
			short tileX = unit.tileX;
			short tileY = unit.tileY;
			// The random offset is added to the unit tile plus one. The range of randomMod(seed)
			// decides how far the pick can land.
			int x = Main.randomMod( seed ) + tileX + 1;

			// The floor min is applied before the 0 floor, so a negative min still cannot produce
			// a negative tile.
			if ( x < min ) {
				x = min;
			}

			if ( x < 0 ) {
				x = 0;
			}

			int y = Main.randomMod( seed ) + tileY + 1;

			if ( y < min ) {
				y = min;
			}

			if ( y < 0 ) {
				y = 0;
			}

			// Clamping to the last column and row keeps the tileFlags lookup inside the map. Near
			// an edge many picks collapse onto the same border tile.
			if ( x > MapLoader.mapWidth - 1 ) {
				x = MapLoader.mapWidth - 1;
			}

			if ( y > MapLoader.mapHeight - 1 ) {
				y = MapLoader.mapHeight - 1;
			}

			// A pick equal to the unit's own tile is retried. Because attempts counts these
			// retries too, at most 51 picks are made before giving up with -1.
			if ( x == tileX && y == tileY ) {
				if ( attempts > 50 ) {
					break;
				}

				continue;
			}

			// Bit 1 of the tile flags marks a blocked tile
			if ( (MapLoader.tileFlags[x][y] >> 1 & 1) != 1 ) {
				// Packs the tile, for example x 5 and y 7 give 5 << 16 | 7 = 327687, the form
				// spawnUnit decodes.
				result = x << 16 | y;
				return result;
			}

			if ( attempts > 50 ) {
				break;
			}
		}

		return result;
	}

	public static Unit spawnUnit( int packedPos, int type, int mode, int delay, GameObject owner )
	{
		// Reverses x << 16 | y: the high 16 bits give the column and the low 16 bits give the row,
		// so for 327687 the column is 5 and the row is 7.
		int tileCol = packedPos >> 16 & '\uffff';
		int tileRow = packedPos & '\uffff';
		// tileHeights stores two values per column: index col*2 holds the x coordinate, shifted by
		// MapLoader.offsetX, and col*2+1 holds the y coordinate.
		Unit spawned = (Unit) MapLoader.obtainObject( tileCol, tileRow, MapLoader.tileHeights[tileCol << 1][tileRow] + MapLoader.offsetX,
				MapLoader.tileHeights[(tileCol << 1) + 1][tileRow], type, true, owner, 1, 99, 2 );

		// -1 and 0 mean keep the defaults set by obtainObject. Delay is cast to byte, so values
		// above 127 wrap; 200 becomes -56.
		if ( mode != -1 ) {
			spawned.mode = mode;
		}

		if ( delay != 0 ) {
			spawned.delayA = (byte) delay;
			spawned.delayB = (byte) delay;
		}

		return spawned;
	}

	/**
	 * With type -1 the spawn kind is derived from unit.type. Single-spawn kinds bump spawnCount
	 * and create one unit, while pool kinds create up to one unit per pool entry. An explicit type
	 * skips all counters and uses getSizeClass for the last argument. The result is the last unit
	 * created, or null.
	 */
	public static Unit createSpawn( Unit unit, boolean itemFound, int type, int maxSpawns )
	{
		int posX = MapLoader.tileHeights[unit.tileCol << 1][unit.tileRow] + MapLoader.offsetX;
		int posY = MapLoader.tileHeights[(unit.tileCol << 1) + 1][unit.tileRow];
		Unit spawned = null;
		boolean singleSpawn = true;

		if ( type == -1 ) {
			switch ( unit.type ) {
			case 32:
				// The high threshold is checked first, so a count above both thresholds gives type
				// 10 and a count only above the low one gives type 15; below both, neither counter
				// nor type changes.
				if ( unit.killCount > MapLoader.killThresholdHigh ) {
					++unit.spawnCount;
					type = 10;
				} else if ( unit.killCount > MapLoader.killThresholdLow ) {
					++unit.spawnCount;
					type = 15;
				}
				break;
			case 33:
				if ( itemFound ) {
					// When an item was found, a pending rescue takes priority over a secret: type
					// 2 when rescueCount is positive, otherwise type 3 when secretCount is
					// positive.
					if ( MapLoader.rescueCount > 0 ) {
						type = 2;
						++unit.itemCount;
					} else if ( MapLoader.secretCount > 0 ) {
						type = 3;
						++unit.itemCount;
					}
				} else {
					type = 0;

					if ( MapLoader.hintIndex - 1 == 6 ) {
						MapLoader.startHint();
					}
				}

				++unit.spawnCount;

				// A second hint starts only for a type 0 spawn when hintIndex - 1 is 10 and this
				// spawn brings spawnCount up to maxSpawns.
				if ( type == 0 && MapLoader.hintIndex - 1 == 10 && unit.spawnCount == unit.maxSpawns ) {
					MapLoader.startHint();
				}
				break;
			case 34:
				++unit.spawnCount;
				type = 1;
				break;
			case 35:
				++unit.spawnCount;
				type = 7;
				break;
			case 36:
				++unit.spawnCount;
				type = 8;
				break;
			case 37:
				++unit.spawnCount;
				type = 9;
				break;
			case 38:
				++unit.spawnCount;
				type = 4;
				break;
			case 43:
				++unit.spawnCount;
				type = 5;
				break;
			case 44:
				++unit.spawnCount;
				type = 6;
				break;
			case 51:
			case 52:
			case 53:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 124:
			case 125:
			case 126:
			case 244:
			case 245:
			case 246:
			case 249:
			case 250:
				// These kinds draw random types from a pool instead of one fixed type.
				singleSpawn = false;
				break;
			default:
				Main.logMessage( "!!!!!!!!!!! createObject  obj.type=" + (int) unit.type + " not found!!!" );
			}

			if ( singleSpawn ) {
				// spawnCount was already incremented, so going past the unit's own maxSpawns
				// returns null before anything is created.
				if ( unit.spawnCount > unit.maxSpawns ) {
					return spawned;
				}

				spawned = (Unit) MapLoader.obtainObject( unit.tileCol, unit.tileRow, posX, posY, type, true, unit, 1, 99, 1 );
				spawned.owner = unit;
				// The slot index follows the count: the first spawn goes to spawned[0], the second
				// to spawned[1].
				unit.spawned[unit.spawnCount - 1] = spawned;

				if ( spawned.category == 1 ) {
					String message = Text.getString( "rcrHero" ) + ": " + BuildPlanner.getHeaderText( spawned.type );

					// Types 7, 8 and 24 play sound 12, and every other category 1 spawn plays
					// sound 16 along with the pushed message.
					if ( spawned.type != 7 && spawned.type != 8 && spawned.type != 24 ) {
						Game.audio.play( 16, 0 );
					} else {
						Game.audio.play( 12, 0 );
					}

					Main.pushMessage( message, false );
				}
			} else {
				int poolSize;

				// Types 51 and 52 draw from the map-wide bonusIds; all other pool kinds draw from
				// their own spawnPool.
				if ( unit.type != 51 && unit.type != 52 ) {
					poolSize = unit.spawnPool.length;
				} else {
					poolSize = MapLoader.bonusIds.length;
				}

				// When the caller passes -1, the lifetime cap is twice the pool size. For a pool
				// of 3 the cap is 6: the first call spawns 3, the second 3 more, and a third
				// spawns none, because spawnAttempts persists on the unit.
				int defaultMax = poolSize * 2;

				if ( maxSpawns == -1 ) {
					maxSpawns = defaultMax;
				}

				for ( int i = 0; i < poolSize; ++i ) {
					if ( unit.spawnAttempts < maxSpawns ) {
						++unit.spawnAttempts;

						if ( unit.type != 51 && unit.type != 52 ) {
							type = unit.spawnPool[Main.randomIndex( unit.spawnPool.length )];
						} else {
							type = MapLoader.bonusIds[Main.randomIndex( MapLoader.bonusIds.length )];
						}

						// Type 76 differs only in passing 3 instead of 1 as the eighth argument to
						// obtainObject.
						if ( unit.type == 76 ) {
							spawned = (Unit) MapLoader.obtainObject( unit.tileCol, unit.tileRow, posX, posY, type, true, unit, 3, 99, 2 );
							spawned.owner = unit;
						} else {
							spawned = (Unit) MapLoader.obtainObject( unit.tileCol, unit.tileRow, posX, posY, type, true, unit, 1, 99, 2 );
							spawned.owner = unit;
						}
					}
				}
			}
		} else {
			spawned = (Unit) MapLoader.obtainObject( unit.tileCol, unit.tileRow, posX, posY, type, true, unit, 1, 99, getSizeClass( type ) );
		}

		return spawned;
	}

	/**
	 * Scans the grid window around the hero, not around this unit, and returns the closest
	 * qualifying object by Manhattan distance, or null. A striking unit that follows this one wins
	 * over any nearer candidate.
	 */
	public static GameObject findTarget( Unit unit, int range )
	{
		GameObject nearest = null;

		// Nothing is targeted while the hero is inactive.
		if ( isInactive( MapLoader.hero ) ) {
			return null;
		}

		computeTileBounds( MapLoader.hero.tileX, MapLoader.hero.tileY, range, MapLoader.gridCells.length, MapLoader.gridCells[0].length );
		int minCol = bounds[0];
		int minRow = bounds[1];
		int maxCol = bounds[2];
		int maxRow = bounds[3];
		int nearestDistance = 9999;
		GameObject follower = null;
		int followerDistance = 9999;

		for ( int col = minCol; col <= maxCol; ++col ) {
			for ( int row = minRow; row <= maxRow; ++row ) {
				for ( ObjectList cell = MapLoader.gridCells[col][row]; cell != null; cell = cell.next() ) {
					GameObject candidate = cell.getObject();

					// Candidates must be active, not the hero, of category 1 or 2, without flag
					// 32, within 20 tiles of the hero on each axis and, for move modes 1 and 2,
					// below level 5.
					if ( candidate != MapLoader.hero && !isInactive( candidate ) && candidate.delayA != 1 && candidate.delayA != 3
							&& (candidate.category == 2 || candidate.category == 1)
							&& (unit.moveMode != 1 && unit.moveMode != 2 || candidate.level < 5)
							&& (candidate.flags & 32) == 0
							&& Math.abs( MapLoader.hero.tileX - candidate.tileX ) <= 20
							&& Math.abs( MapLoader.hero.tileY - candidate.tileY ) <= 20 ) {
						// Prefer a striking unit that is locked onto this unit
						if ( (unit.leader == null || unit.leader != null && unit.leader.leader != unit) && unit.hasFlag( 1048576 )
								&& unit.followTarget == candidate && candidate.leader != null && candidate.leader == unit
								&& (candidate.animState == 8 || candidate.animState == 4 && candidate.subState == 8) ) {
							// Manhattan distance; unit at (10,10) and candidate at (12,7) give 2 +
							// 3 = 5. Ties use <=, so the later candidate in scan order wins.
							int distance = Math.abs( Math.abs( unit.tileX - candidate.tileX ) + Math.abs( unit.tileY - candidate.tileY ) );

							if ( distance <= followerDistance ) {
								follower = candidate;
								followerDistance = distance;
							}
						}

						// Once a follower is found, later candidates are no longer measured for
						// nearest. The nearest match must also lie within range of this unit on
						// both axes, even though the window is centred on the hero.
						if ( follower == null && Math.abs( unit.tileX - candidate.tileX ) <= range && Math.abs( unit.tileY - candidate.tileY ) <= range ) {
							int distance = Math.abs( Math.abs( unit.tileX - candidate.tileX ) + Math.abs( unit.tileY - candidate.tileY ) );

							if ( distance <= nearestDistance ) {
								nearest = candidate;
								nearestDistance = distance;
							}
						}
					}
				}
			}
		}

		// A locked-on follower overrides the plain nearest match.
		if ( follower != null ) {
			nearest = follower;
		}

		return nearest;
	}

	/**
	 * Searches only when targetHero is 1; any other value returns null without scanning. A range
	 * of 999 becomes the larger map dimension and sets the boolean passed to the seven-argument
	 * findTarget.
	 */
	public static GameObject findTargetInRange( Unit unit, int range, int targetHero, int minLevel, int maxLevel, boolean isCreature, int count )
	{
		GameObject target = null;
		int searchRange;

		// 999 means the whole map
		if ( range == 999 ) {
			searchRange = MapLoader.mapWidth;

			if ( MapLoader.mapHeight > MapLoader.mapWidth ) {
				searchRange = MapLoader.mapHeight;
			}
		} else {
			searchRange = range;
		}

		if ( targetHero == 1 ) {
			if ( range == 999 ) {
				target = findTarget( unit, searchRange, true, minLevel, maxLevel, isCreature, count );
			} else {
				target = findTarget( unit, searchRange, false, minLevel, maxLevel, isCreature, count );
			}
		}

		return target;
	}
}
