/*
 * Static helpers for units on a tile map: a target search over the cell grids of WorldMap, two
 * routines that reveal tiles and set bit 4 in WorldMap.tileFlags around an area, and a health bar
 * drawn above an entity. findTarget turns its search range into a block rectangle through
 * computeTileBounds, which writes the shared static tileBounds array; the caller must read the
 * array straight after the call, because the next call overwrites it. Grid cells cover 8x8 tiles,
 * so tile coordinates are divided by 8 wherever a cell or block is looked up.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

public class EnemyAnimations implements Updatable {
	// minX, minY, maxX, maxY written by computeTileBounds
	public static int[] tileBounds = new int[4];

	/**
	 * Returns the candidate that passes every filter, or null, with the unit on team 3 never
	 * searching. A focused target that is fighting back on u, under the conditions in the block
	 * near the end, wins at any distance. Otherwise the result is the nearest candidate by
	 * Manhattan distance within range tiles on both axes. For some unit kinds, every accepted
	 * candidate is also collected, sorted and stored in u.cachedTarget.
	 */
	public static Entity findTarget(Unit u, int visionRange, boolean useWalkable,
			int behaviorState, int filterFaction, boolean useObstacleMap,
			int minStrength) {
		Entity bestTarget = null;
		if (u.team == 3)
			return null;

		int range;
		if (u.focusTarget != null
				&& (u.focusTarget.flags & 32) == 0
				&& (u.focusTarget.aiState == 2 || u.focusTarget.aiState == 3)) {
			// A focused target that is not flagged 32 and is in AI state 2 or 3 sets the range to
			// its timer plus one, so a timer of 4 gives 5. A timer of -1 gives 0, and the target's
			// defaultRange is used instead.
			int t = u.focusTarget.timer + 1;
			if (t == 0)
				t = u.focusTarget.defaultRange;
			range = t;
		} else {
			range = visionRange;
		}

		int currentBestDist = 9999;
		int nearestDist = 9999;
		Entity nearest = null;
		ObjectList[][] grid;

		if (useObstacleMap)
			grid = WorldMap.blockCells;
		else
			grid = WorldMap.airCells;

		// Converts the tile range into the block rectangle of the chosen grid, written into
		// tileBounds and read back below.
		computeTileBounds(u.tileX, u.tileY, range, grid.length, grid[0].length);

		int minX = tileBounds[0];
		int minY = tileBounds[1];
		int maxX = tileBounds[2];
		int maxY = tileBounds[3];

		ObjectList results = null;
		boolean collectCandidates = false;
		if (((u.kind == 7 && u.hasFlag(32)) ||
				((u.kind == 85) && ((u.flags & 4096) != 0)))
				|| (u.kind == 95 || (u.kind == 243 && WorldMap.nextSpawnId <= 2))) {
			collectCandidates = true;
			results = new ObjectList();
		}

		for (int tx = minX; tx <= maxX; tx++) {
			for (int ty = minY; ty <= maxY; ty++) {
				// tileBounds is clamped only against the first grid row's length, so each column
				// is checked again here.
				if ((tx >= grid.length) || (ty >= grid[tx].length))
					continue;
				ObjectList cell = grid[tx][ty];

				while (cell != null) {
					Entity t = cell.getItem();
					// The cursor advances before any filter runs, so each continue below moves on
					// to the next item instead of looping on the same one.
					cell = cell.getNext();
					if ((u != t) && (t != null)) {
						// With behaviorState 9, only targets in actionState 11 with nonzero
						// invisibility get past this test. In every other state, inactive targets
						// are dropped.
						if (((behaviorState != 9) || (t.actionState != 11)
								|| (t.invisibility == 0))
								&& ((isInactive(t)) || (behaviorState == 9)))
							continue;
						if (behaviorState != 9) {
							if (t.actionState == 11)
								continue;
						}
						if ((u.team != 3)
								&& (u.team != t.team)
								&& (t.kind == 8)
								&& ((((Unit) t).flags & 2) != 0))
							continue;
						if (WorldMap.aiMode == 4) {
							if (u.category == 2 && t.category == 2) {
								if ((u.kind != 82 && t.kind == 87)
										|| (u.kind == 87 && t.kind != 82)) {
									continue;
								}
							}
							if (t.category == 5 && u.category == 2
									&& u.kind != 82)
								continue;
						}
						if ((t.category != 1) && (t.category != 2) && (t.category != 4)
								&& (t.category != 3) && (t.category != 5)
								&& (t.category != 6))
							continue;
						if ((t.flags & 1024) != 0)
							continue;
						if ((t.flags & 32) != 0)
							continue;
						if ((minStrength != -1) && (t.typeId != minStrength))
							continue;

						// Unless behaviorState is 5, 6, 7, 8 or 11, targets on u's team or on team
						// 3 are skipped.
						if ((behaviorState != 5) && (behaviorState != 6)
								&& (behaviorState != 7) && (behaviorState != 8)
								&& (behaviorState != 11)
								&& ((u.team == t.team) || (t.team == 3)))
							continue;
						// States 5 and 11 accept only same-team targets of u's category, excluding
						// team 3, kinds 10 and 15, and actionState 10. State 11 further requires
						// category 1 and a different kind.
						if ((behaviorState == 5) || (behaviorState == 11)) {
							if (t.actionState == 10)
								continue;
							if (u.team != t.team)
								continue;
							if ((t.team == 3) || (t.kind == 10) || (t.kind == 15))
								continue;
							if (t.category != u.category)
								continue;
						}

						if (behaviorState == 11) {
							if (t.kind == u.kind)
								continue;
							if (t.category != 1)
								continue;
						}
						// filterFaction is matched against kind, and -1 or state 11 disables it.
						// minStrength, above, is matched against typeId, and -1 disables it.
						if ((filterFaction != -1) && (filterFaction != t.kind)
								&& (behaviorState != 11))
							continue;
						if ((t.kind == 88) && (range == WorldMap.mapWidth))
							continue;
						if (behaviorState == 6) {
							if ((t.category != 3) || (t.team != u.team))
								continue;
							if ((t.category == 3) && (t.health >= t.maxHealth))
								continue;
						}

						if (behaviorState == 0) {
							if (((t.category != 3) && (t.category != 5))
									&& (t.team == u.team))
								continue;
							if (t.team == 3)
								continue;
						}
						if ((behaviorState == 1)
								&& ((t.category == 3) || (t.category == 5))) {
							if ((t.kind != 77) && (t.kind != 78) && (t.kind != 79))
								continue;
						}
						if (behaviorState == 3) {
							if ((t.category != 5) && (t.category != 3))
								continue;
							if ((t.category == 3)
									&& ((t.team == 1) || (t.team == 3)))
								continue;
						}
						if (behaviorState == 4) {
							if (t.category != 6)
								continue;
							if ((t.category == 6) && (t.hasFlag(4)))
								continue;
						}
						if (behaviorState == 7) {
							if ((t.team == u.team)
									&& (t.category == 1)
									&& (t.kind != 8) && (t.kind != 5)) {
								if (t.typeId == 24)
									continue;
							} else
								continue;
						}
						if (behaviorState == 8) {
							if ((u.team == t.team)
									&& ((t.category == 1) || (t.category == 4))) {
								if (t.health == t.maxHealth)
									continue;
							} else
								continue;
						}
						if ((behaviorState == 9) && (t.actionState != 11))
							continue;

						if (behaviorState == 10) {
							// Skips targets on u's team or not in low-byte actionState 7.
							// Invisible targets pass. A visible target passes only if it beats u
							// in level or power, or carries one of flags 16, 32, 64 or 128 that u
							// lacks.
							if ((t.team == u.team)
									|| ((t.actionState & 255) != 7)
									|| ((t.invisibility == 0)
											&& (t.level <= u.level)
											&& (t.power <= u.power)
											&& (((!t.hasFlag(16))
													&& (!t.hasFlag(32))
													&& (!t.hasFlag(64)) && (!t
														.hasFlag(128)))
													|| ((t.hasFlag(16)) && (u.hasFlag(16)))
													|| ((t.hasFlag(32)) && (u.hasFlag(32)))
													|| ((t.hasFlag(128)) && (u.hasFlag(128)))
													|| ((t.hasFlag(64)) && (u.hasFlag(64))))))
								continue;
							if ((t.category != 5) && (t.category != 3))
								continue;
						}
						// Targets outside tileFlags are dropped here, before the walkable lookup
						// indexes the array.
						if ((t.tileX < 0) || (t.tileX >= WorldMap.tileFlags.length)
								|| (t.tileY < 0)
								|| (t.tileY >= WorldMap.tileFlags[0].length))
							continue;
						if (useWalkable
								&& ((WorldMap.tileFlags[t.tileX][t.tileY] & 1) == 0))
							continue;

						if ((u.aiState == 1) || (u.aiState == 2)) {
							// When t is u's engaged target, its cooldown counts one lower, floored
							// at 0. A cooldown of 5 then becomes 4 and passes the category 1 and 2
							// limit of 5.
							int dur = t.cooldown;
							if (u.engagedTarget == t) {
								dur--;
								if (dur < 0)
									dur = 0;
							}
							if (((t.category == 1) || (t.category == 2))
									&& (u.kind != 243) && (dur >= 5))
								continue;
							if (t.category == 5) {
								if (((t.kind == 56) || (t.kind == 54)
										|| (t.kind == 57) || (t.kind == 55))
										&& (dur >= 5))
									continue;
								if (dur >= 15)
									continue;
							} else if (t.category == 3) {
								if (((t.kind == 46) || (t.kind == 50)
										|| (t.kind == 75) || (t.kind == 249)
										|| (t.kind == 42) || (t.kind == 47)
										|| (t.kind == 13) || (t.kind == 14))
										&& (dur >= 7))
									continue;
								if (((t.kind == 39) || (t.kind == 40))
										&& (dur >= 10))
									continue;
								if (dur >= 15)
									continue;
							}
						}

						// A focused target that is already fighting back takes priority over range
						if (((u.category == 1) || (u.category == 2))
								&& ((u.engagedTarget == null) || ((u.engagedTarget != null) && (u.engagedTarget.engagedTarget != u)))
								&& (u.hasFlag(1048576))
								&& (u.focusTarget == t)
								&& (t.engagedTarget != null)
								&& (t.engagedTarget == u)
								&& ((t.lastActionState == 8) || (t.lastActionState == 4) && (t.actionState == 8))) {
							// This branch ignores range. Because the test uses <=, a later
							// candidate at equal distance replaces the earlier one.
							int distance = Math
									.abs((Math.abs(u.tileX - t.tileX))
											+ (Math.abs(u.tileY - t.tileY)));
							if (distance <= currentBestDist) {
								bestTarget = t;
								currentBestDist = distance;
							}
							if (collectCandidates) {
								(results).add(t);
							}
						}
						// Once a priority target is found, this range branch is skipped for every
						// later candidate, so nearest can only come from candidates examined
						// earlier.
						if ((bestTarget == null)
								&& (Math.abs(u.tileX - t.tileX) <= range)
								&& (Math.abs(u.tileY - t.tileY) <= range)) {
							int distance = Math
									.abs((Math.abs(u.tileX - t.tileX))
											+ (Math.abs(u.tileY - t.tileY)));
							if (distance <= nearestDist) {
								nearest = t;
								nearestDist = distance;
							}
							if (collectCandidates) {
								(results).add(t);
							}
						}
					}
				}
			}
		}
		// Only the kinds matched above set collectCandidates, so u.cachedTarget is left untouched
		// for all other kinds.
		if ((collectCandidates) && (results != null)) {
			u.cachedTarget = sortByDistance(results, u);
		}
		return bestTarget != null ? bestTarget : nearest;
	}

	/**
	 * Walks the tile square of radius plus one around the center, clamped to the map. It reveals
	 * tiles whose 8x8 block has a positive edgeWeights entry and sets bit 4 on the ring of tiles
	 * just outside the square.
	 */
	public static void revealArea(int centerX, int centerY, int radius) {
		int startX = centerX - radius - 1;
		if (startX < 0)
			startX = 0;
		int endX = centerX + radius + 1;
		if (endX > WorldMap.mapWidth - 1)
			endX = WorldMap.mapWidth - 1;
		int startY = centerY - radius - 1;
		if (startY < 0)
			startY = 0;
		int endY = centerY + radius + 1;
		if (endY > WorldMap.mapHeight - 1)
			endY = WorldMap.mapHeight - 1;
		for (int x = startX; x <= endX; x++) {
			int cx = x / 8;
			for (int y = startY; y <= endY; y++) {
				int cy = y / 8;
				// A block with no positive weight is skipped in one jump. At y 10, newY is 16, so
				// y becomes 15 (or endY if smaller), and the loop increment moves on to 16.
				if (WorldMap.edgeWeights[cx][cy] > 0) {
					WorldMap.revealTile(cx, cy, x, y);
				} else {
					// skip the rest of this 8-tile block
					int my = y / 8;
					int newY = my * 8;
					newY += 8;
					if (newY > WorldMap.mapHeight - 1)
						newY = WorldMap.mapHeight - 1;
					// At endY no jump is made, and the y != endY guard together with the min keeps
					// y from passing endY.
					if (y != endY)
						y = Math.min(newY - 1, endY);
				}
				// The edge marks below still run with the jumped y, so they land on the last row
				// of a skipped block. Corner marks are set only when y equals startY or endY.
				if (x == startX) {
					if (x - 1 >= 0) {
						WorldMap.tileFlags[(x - 1)][y] |= 4;
						if ((y == startY) && (y - 1 >= 0)) {
							WorldMap.tileFlags[(x - 1)][(y - 1)] |= 4;
						}
						if ((y == endY) && (y + 1 < WorldMap.mapHeight)) {
							WorldMap.tileFlags[(x - 1)][(y + 1)] |= 4;
						}
					}
				}
				if (x == endX) {
					if (x + 1 < WorldMap.mapWidth) {
						WorldMap.tileFlags[(x + 1)][y] |= 4;
						if ((y == startY) && (y - 1 >= 0)) {
							WorldMap.tileFlags[(x + 1)][(y - 1)] |= 4;
						}
						if ((y == endY) && (y + 1 < WorldMap.mapHeight)) {
							WorldMap.tileFlags[(x + 1)][(y + 1)] |= 4;
						}
					}
				}
				if ((y == startY) && (y - 1 >= 0)) {
					WorldMap.tileFlags[x][(y - 1)] |= 4;
				}
				if ((y == endY) && (y + 1 < WorldMap.mapHeight)) {
					WorldMap.tileFlags[x][(y + 1)] |= 4;
				}
			}
		}
	}

	/**
	 * Handles the edges of the square of radius cr around (cx, cy) that dir selects. Values 5, 6
	 * and 7 select the left column, 0, 1 and 7 the top row, 1, 2 and 3 the right column, and 3, 4
	 * and 5 the bottom row. Each edge tile without bit 1 is revealed, and the adjacent outer tiles
	 * get bit 4.
	 */
	public static void markBorders(int cx, int cy, int cr, int dir) {
		if ((dir == 6) || (dir == 7) || (dir == 5)) {
			// An edge is skipped entirely when its column or row lies off the map. Tiles along the
			// edge that lie off the map are skipped one by one.
			if (cx - cr >= 0) {
				for (int y = cy + cr; y >= cy - cr; y--) {
					if (y >= WorldMap.mapHeight)
						continue;
					if (y < 0) {
						continue;
					}
					if ((WorldMap.tileFlags[(cx - cr)][y] & 1) == 0) {
						WorldMap.revealTile(-1, -1, cx - cr, y);
					}
					if (cx - cr - 1 >= 0) {
						if ((y >= 0) && (y < WorldMap.mapHeight)) {
							WorldMap.tileFlags[(cx - cr - 1)][y] |= 4;
						}
						// At each end of an edge, three tiles one step beyond the end are also
						// flagged, so the outer ring closes at the corners.
						if (y == cy - cr) {
							if (y - 1 >= 0) {
								WorldMap.tileFlags[(cx - cr - 1)][(y - 1)] |= 4;
								WorldMap.tileFlags[(cx - cr)][(y - 1)] |= 4;
								WorldMap.tileFlags[(cx - cr + 1)][(y - 1)] |= 4;
							}
						}
						if (y != cy + cr)
							continue;
						if (y + 1 < WorldMap.mapHeight) {
							WorldMap.tileFlags[(cx - cr - 1)][(y + 1)] |= 4;
							WorldMap.tileFlags[(cx - cr)][(y + 1)] |= 4;
							WorldMap.tileFlags[(cx - cr + 1)][(y + 1)] |= 4;
						}
					}
				}
			}
		}
		if ((dir == 0) || (dir == 1) || (dir == 7)) {
			if (cy - cr >= 0) {
				for (int x = cx - cr; x <= cx + cr; x++) {
					if (x >= WorldMap.mapWidth)
						continue;
					if (x < 0) {
						continue;
					}
					if ((WorldMap.tileFlags[x][(cy - cr)] & 1) == 0) {
						WorldMap.revealTile(-1, -1, x, cy - cr);
					}
					if (cy - cr - 1 >= 0) {
						if ((x >= 0) && (x < WorldMap.mapWidth)) {
							WorldMap.tileFlags[x][(cy - cr - 1)] |= 4;
						}
						if (x == cx - cr) {
							if (x - 1 >= 0) {
								WorldMap.tileFlags[(x - 1)][(cy - cr - 1)] |= 4;
								WorldMap.tileFlags[(x - 1)][(cy - cr)] |= 4;
								WorldMap.tileFlags[(x - 1)][(cy - cr + 1)] |= 4;
							}
						}
						if (x != cx + cr)
							continue;
						if (x + 1 < WorldMap.mapWidth) {
							WorldMap.tileFlags[(x + 1)][(cy - cr - 1)] |= 4;
							WorldMap.tileFlags[(x + 1)][(cy - cr)] |= 4;
							WorldMap.tileFlags[(x + 1)][(cy - cr + 1)] |= 4;
						}
					}
				}
			}
		}
		if ((dir == 2) || (dir == 1) || (dir == 3)) {
			if (cx + cr < WorldMap.mapWidth) {
				for (int y = cy - cr; y <= cy + cr; y++) {
					if ((y < 0) || (y >= WorldMap.mapHeight)) {
						continue;
					}
					if ((WorldMap.tileFlags[(cx + cr)][y] & 1) == 0) {
						WorldMap.revealTile(-1, -1, cx + cr, y);
					}
					if (cx + cr + 1 < WorldMap.mapWidth) {
						if ((y >= 0) && (y < WorldMap.mapHeight)) {
							WorldMap.tileFlags[(cx + cr + 1)][y] |= 4;
						}
						if (y == cy - cr) {
							if (y - 1 >= 0) {
								WorldMap.tileFlags[(cx + cr + 1)][(y - 1)] |= 4;
								WorldMap.tileFlags[(cx + cr)][(y - 1)] |= 4;
								WorldMap.tileFlags[(cx + cr - 1)][(y - 1)] |= 4;
							}
						}
						if (y != cy + cr)
							continue;
						if (y + 1 < WorldMap.mapHeight) {
							WorldMap.tileFlags[(cx + cr + 1)][(y + 1)] |= 4;
							WorldMap.tileFlags[(cx + cr)][(y + 1)] |= 4;
							WorldMap.tileFlags[(cx + cr - 1)][(y + 1)] |= 4;
						}
					}
				}
			}
		}
		if (((dir == 3) || (dir == 5) || (dir == 4))
				&& (cy + cr < WorldMap.mapHeight)) {
			for (int x = cx - cr; x <= cx + cr; x++) {
				if ((x < 0) || (x >= WorldMap.mapWidth)) {
					continue;
				}
				if ((WorldMap.tileFlags[x][(cy + cr)] & 1) == 0) {
					WorldMap.revealTile(-1, -1, x, cy + cr);
				}
				if (cy + cr + 1 < WorldMap.mapHeight) {
					if ((x >= 0) && (x < WorldMap.mapWidth)) {
						WorldMap.tileFlags[x][(cy + cr + 1)] |= 4;
					}
					if (x == cx - cr) {
						if (x - 1 >= 0) {
							WorldMap.tileFlags[(x - 1)][(cy + cr - 1)] |= 4;
							WorldMap.tileFlags[(x - 1)][(cy + cr)] |= 4;
							WorldMap.tileFlags[(x - 1)][(cy + cr + 1)] |= 4;
						}
					}
					if (x != cx + cr)
						continue;
					if (x + 1 < WorldMap.mapWidth) {
						WorldMap.tileFlags[(x + 1)][(cy + cr - 1)] |= 4;
						WorldMap.tileFlags[(x + 1)][(cy + cr)] |= 4;
						WorldMap.tileFlags[(x + 1)][(cy + cr + 1)] |= 4;
					}
				}
			}
		}
	}

	/**
	 * Integer division truncates toward zero, so x 20 with range 10 gives blocks 10/8 = 1 to 30/8
	 * = 3. A negative x - range down to -7 also yields block 0, and anything lower is clamped to
	 * 0. Maximums are clamped to the grid size minus one.
	 */
	public static void computeTileBounds(int x, int y, int range,
			int gridWidth, int gridHeight) {
		int minX = (x - range) / 8;
		if (minX < 0)
			minX = 0;
		int maxX = (x + range) / 8;
		if (maxX > gridWidth - 1) {
			maxX = gridWidth - 1;
		}
		int minY = (y - range) / 8;
		if (minY < 0)
			minY = 0;
		int maxY = (y + range) / 8;
		if (maxY > gridHeight - 1) {
			maxY = gridHeight - 1;
		}

		tileBounds[0] = minX;
		tileBounds[1] = minY;
		tileBounds[2] = maxX;
		tileBounds[3] = maxY;
	}

	/**
	 * Draws nothing for inactive entities. The caller must ensure maxHealth is nonzero, since it
	 * divides every width and color value.
	 */
	public static void drawHealthBar(Graphics g, Entity e) {
		if (isInactive(e)) {
			return;
		}
		int barWidth;
		if ((e.category == 5) || (e.category == 3)) {
			barWidth = 50;
		} else {
			barWidth = 30;
		}
		// The width rounds down but stays at least 1 while any health remains. With 1 of 100
		// health and width 30, 30/100 = 0 is raised to 1.
		int healthWidth = (e.health * barWidth) / e.maxHealth;
		if ((e.health > 0) && (healthWidth == 0))
			healthWidth = 1;
		int color;
		// Below half width, the color is 16711680 plus the health share scaled to 0..255 and
		// shifted left 9. For 25 of 100 that is 63 << 9 = 32256. From half width up, it is 65280
		// plus the missing share shifted left 17.
		if (healthWidth < barWidth >> 1) {
			color = 16711680 + ((e.health * 255 / e.maxHealth << 9));
		} else {
			color = 65280 + (((e.maxHealth - e.health) * 255 / e.maxHealth << 17));
		}
		// The outline is one pixel wider than the bar and sits one pixel higher and further left,
		// leaving a border around the fill. Both are centered on the entity's screen x after
		// scrolling.
		g.setColor(0);
		g.drawRect(e.posX - WorldMap.scrollX - (barWidth >> 1) - 1, e.posY
				- WorldMap.scrollY + e.anim.height - 6, barWidth + 1, 4);
		g.setColor(color);
		g.fillRect(e.posX - WorldMap.scrollX - (barWidth >> 1), e.posY
				- WorldMap.scrollY + e.anim.height - 5, healthWidth, 3);
	}

}
