/*
 * Keeps the battle map's shared state in static fields and draws it: tile flags, per-cell entity
 * buckets, entity lists, camera scroll and header counters. drawMap walks the visible isometric
 * 2x2 cell blocks. With refreshArea true it repaints dirty blocks into CollisionGrid's offscreen
 * graphics; with false it draws drawCornerTile blending, the header and the item panel onto the
 * screen. applyTileEdges and drawCornerTile write overlay frames and the 0x04 repaint bit into
 * cellFlags, and the refresh pass later reads and clears that bit. placeObject moves an entity
 * between per-cell buckets when its cell changes, and renderObjects, drawGroup and drawMarker draw
 * entities, unit groups and markers.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

public class BattleField implements Updatable{
	
	/**
	 * flagK and flagN are shown in the header as "flagK/spawnLimit" and "flagN/killGoal", and each
	 * switches from the small to the large font once it reaches its limit.
	 */
	public static int flagK = 0;
	public static int spawnLimit = 20;
	public static int flagN = 0;
	public static int killGoal = 30;
	/**
	 * When false, drawMap returns at once, so neither the tiles nor the header are drawn.
	 */
	public static boolean autoAdvance = true;
	public static int mapWidth;				// Map width in cells
	public static int mapHeight;			// Map height in cells
	public static int tileWidth;			// Tile width in pixels
	public static int tileHeight;			// Tile height in pixels
	public static int halfTileWidth;		// Half tile width in pixels
	public static int halfTileHeight;		// Half tile height in pixels
	/**
	 * Bit layout as read in this class: bit 0 blocks corner blending in drawCornerTile, bit 2
	 * (0x04) marks the cell for repaint in drawMap's refresh pass, bits 3-9 hold the base tile
	 * frame and bits 10-15 the overlay frame, where 0 means none.
	 */
	public static short[][] cellFlags;		// Map cell flags/states
	public static EntityNode[][] cellGrid;			// Per-cell lists of objects that do not occupy cells
	public static EntityNode[][] cellObjectsB;		// Per-cell lists of objects that occupy cells
	public static EntityNode effectList;
	public static EntityNode enemyList;
	public static int highlightIndex;		// Highlighted item index in items panel
	public static Animation effectLayer;		// Animation drawn at each item position
	public static int itemCount;			// Number of items in items panel
	/**
	 * Four ints per item: entries +2 and +3 are the world x and y, and entry +0 must be positive
	 * for the highlighted extra item to be drawn.
	 */
	public static int[] itemPositions;		// Item entities positions in items panel
	public static int[] counterSlots = new int[15];		// Item entities counters in items panel
	public static EntityNode listItems;
	public static int phase;
	public static int scrollX;				// Camera's scroll on X-axis
	public static int scrollY;				// Camera's scroll on Y-axis
	public static int currentLevel;
	public static int animId;				// Animation package of the map tiles
	public static int cycleCount;
	public static int score;				// Number displayed in the header panel
	/**
	 * Four shorts per marker starting at markerOffset: x, y, width, height.
	 */
	static short[] markerData;			// Position data for item markers
	static Unit[] actors;				// Actors for unit entities of each group
	static int[] groupSizes;				// How many units in each group
	/**
	 * Indexed as group*8 + unit, like entities; types 18 and 20 are drawn raised in drawGroup.
	 */
	static int[] effectTypes;				// Effect types of the unit entities (8 per group)
	static Animation[] entities;				// Animation entities for units (8 per group)
	private static Animation clockLayer;			// Animation displayed in the header panel
	
	// Save Tile Edge Mask
	public static void applyTileEdges(int tileX, int tileY, int mapOffX, int mapOffY, int rows, int cols,
			int[] edgeMask, int baseFrame, boolean isRight) {
		// Walks a cols-by-rows bit mask: mask word i covers map row tileY - mapOffY + i, and bit j
		// covers column tileX - mapOffX + j. Each set bit can rewrite its cell's overlay frame
		// (bits 10-15) and set the 0x04 repaint bit, so drawMap's next refresh pass redraws that
		// block. Neighbours are looked up only in the mask, so a bit on the mask border counts as
		// having no neighbour beyond it.
		int y = tileY - mapOffY;
		for (int i = 0; i < cols; ++i) {
			int x = tileX - mapOffX;
			for (int j = 0; j < rows; ++j) {
				if (((edgeMask[i] >> j) & 0x01) != 0) {
					if (isRight) {
						boolean hasLeft = (j - 1 >= 0) && ((edgeMask[i] >> (j - 1)) & 0x01) != 0;
						boolean hasUp = (i - 1 >= 0) && ((edgeMask[i - 1] >> j) & 0x01) != 0;
						boolean hasRight = (j + 1 < rows) && ((edgeMask[i] >> (j + 1)) & 0x01) != 0;
						boolean hasDown = (i + 1 < cols) && ((edgeMask[i + 1] >> j) & 0x01) != 0;
						// The edge frame depends on which neighbours are set
						if (!hasLeft && hasUp && hasRight && hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x03) << 10);
							cellFlags[x][y] |= 0x04;
						}
						if (hasLeft && !hasUp && hasRight && hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x01) << 10);
							cellFlags[x][y] |= 0x04;
						}
						if (hasLeft && hasUp && !hasRight && hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x05) << 10);
							cellFlags[x][y] |= 0x04;
						}
						if (hasLeft && hasUp && hasRight && !hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x07) << 10);
							cellFlags[x][y] |= 0x04;
						}
						if (!hasLeft && !hasUp && hasRight && hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x00) << 10);
							cellFlags[x][y] |= 0x04;
						}
						if (hasLeft && !hasUp && !hasRight && hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x02) << 10);
							cellFlags[x][y] |= 0x04;
						}
						if (!hasLeft && hasUp && hasRight && !hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x06) << 10);
							cellFlags[x][y] |= 0x04;
						}
						if (hasLeft && hasUp && !hasRight && !hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x08) << 10);
							cellFlags[x][y] |= 0x04;
						}
						if (hasLeft && hasUp && hasRight && hasDown) {
							cellFlags[x][y] &= 0x03FF;
							cellFlags[x][y] |= ((baseFrame + 0x04) << 10);
							cellFlags[x][y] |= 0x04;
						}
					} else {
						// Without isRight, the overlay frame is cleared to 0, so drawMap draws no
						// overlay for this cell, but the cell is still marked for repaint.
						cellFlags[x][y] &= 0x03FF;
						cellFlags[x][y] |= 0x04;
					}
				}
				++x;
			}
			++y;
		}
	}
	
	// Rendering Objects
	public static void renderObjects(Graphics gfx) {
		// Entities from enemyList are drawn first and without a visibility check, so the filtered
		// effects below appear on top of them.
		for (EntityNode node = enemyList; node != null; node = node.getNext()) {
			Entity object = node.getEntity();
			if (object != null) {
				object.draw(gfx);
			}
		}
		for (EntityNode node = effectList; node != null; node = node.getNext()) {
			final Entity effect = node.getEntity();
			// Only effects whose typeId is 226 to 230 and that pass isVisible are drawn; other
			// entries in effectList are skipped here.
			if ((effect != null) 
					&& isVisible(effect) 
					&& (effect.typeId == 228
					  || effect.typeId == 226
					  || effect.typeId == 227
					  || effect.typeId == 229
					  || effect.typeId == 230)) {
				effect.draw(gfx);
			}
		}
	}
	
	// Render item markers
	public static final void drawMarker(Graphics gfx, int groupId, int markerOffset) {
		// Stat 1 of the group picks the marker frame; a non-positive value or group 0 draws
		// nothing.
		int level = Effects.unitStats[groupId][1].getValue();
		if ((level <= 0) || (groupId == 0)) {
			return;
		}
		// Thresholds give frame 0 at 400 and above, frame 1 from 100 to 399 and frame 2 below 100;
		// for example, 250 gives frame 1. The overrides that follow force frame 0 for group 5 when
		// bits 16-23 of stat 3 equal 2 and the value is at least 320, and always for groups 4 and
		// 9.
		int levelFrame = level >= 400 ? 0 : level >= 100 ? 1 : 2;
		if ((groupId == 5) && ((Effects.unitStats[groupId][3].getValue() >> 16) & 255) == 2 && level >= 320) {
			levelFrame = 0;
		}
		if ((groupId == 4) || (groupId == 9)) {
			levelFrame = 0;
		}
		// Placed at the origin plus seven eighths of the marker size, near its bottom-right; for
		// example, x 100 and width 64 give 100 + 64 - 8 = 156.
		Animation.drawPackageFrame(gfx, markerData[markerOffset] 
				+ markerData[markerOffset + 2]
				- (markerData[markerOffset + 2] >> 3), 
			markerData[markerOffset + 1] 
				+ markerData[markerOffset + 3]
				- (markerData[markerOffset + 3] >> 3), 12, levelFrame);
		// Bits 16-23 of stat 3 choose the package for the second icon: values 1 and 2 each have
		// their own, and any other value uses the third. The icon is drawn one eighth into the
		// marker from its top-left.
		int heroId = ((Effects.unitStats[groupId][3].getValue() >> 16) & 255);
		int skillValue;
		if (heroId == 1) {
			skillValue = 41992;
		} else if (heroId == 2) {
			skillValue = 41990;
		} else {
			skillValue = 41988;
		}
		Animation.drawPackageFrame(gfx, markerData[markerOffset] 
				+ (markerData[markerOffset + 2] >> 3), 
			markerData[markerOffset + 1] 
				+ (markerData[markerOffset + 3] >> 3), skillValue, 0);
	}
	
	// Draw group of units
	static void drawGroup(Graphics gfx, int slotId, int screenX, int screenY) {
		// Each group owns eight consecutive slots in entities and effectTypes, so slot 3 uses
		// indices 24-31; groupSizes[slotId] is how many of those slots are walked.
		int baseIndex = slotId << 3;
		for (int j = 0; j < groupSizes[slotId]; j++) {
			int actor_ind = baseIndex + j;
			// Slots whose sequenceId is -1 are skipped entirely, neither drawn nor advanced.
			if (entities[actor_ind].sequenceId == -1) {
				continue;
			}
			// With bit 32 of the group's actor flags clear, the units are drawn. Effect types 18
			// and 20 are raised by a quarter of the actor sprite's bounds height, for example 10
			// px for a height of 40.
			if ((actors[slotId].flags & 32) == 0) {
				if ((effectTypes[actor_ind] == 18)
						|| (effectTypes[actor_ind] == 20)) {
					int sprite_y = actors[slotId].sprite.boundsHeight;
					entities[actor_ind].draw(gfx, screenX, screenY 
						- (sprite_y >> 2));
				} else {
					entities[actor_ind].draw(gfx, screenX, screenY);
				}
			} else {
				// With bit 32 set, the unit is not drawn but its animation still advances a frame.
				entities[actor_ind].advanceFrame();
			}
		}
	}
	
	// Rendering corner tile
	static void drawCornerTile(Graphics gfx, int mapX, int mapY, int viewX, int viewY) {
		// Treats (mapX, mapY) as the top-left of a 2x2 block and does nothing if any of its cells
		// has bit 0 set. Each of the eight values below is 1 when the neighbouring 2x2 block at
		// its offset has bit 0 clear in all four cells, or when that block lies outside the map.
		// The names do not follow the offsets, so read the indices.
		if (((cellFlags[mapX][mapY] & 1) == 1)
				|| ((cellFlags[mapX + 1][mapY] & 1) == 1)
				|| ((cellFlags[mapX][mapY + 1] & 1) == 1)
				|| ((cellFlags[mapX + 1][mapY + 1] & 1) == 1)) {
			return;
		}
		int frameTopLeft;
		int frameTop;
		int frameTopRight;
		int frameLeft;
		int frameRight;
		int frameBottomLeft;
		int frameBottom;
		int frameBottomRight;
		// Offsets checked: frameLeft (-2,-2), frameTop (0,-2), frameTopLeft (+2,-2), frameRight
		// (-2,0), frameTopRight (+2,0), frameBottomLeft (-2,+2), frameBottom (0,+2),
		// frameBottomRight (+2,+2).
		if (mapX - 2 >= 0 && mapY - 2 >= 0) {
			frameLeft = (((cellFlags[mapX - 2][mapY - 2] & 1) == 0)
					&& ((cellFlags[mapX - 1][mapY - 2] & 1) == 0)
					&& ((cellFlags[mapX - 2][mapY - 1] & 1) == 0) && ((cellFlags[mapX - 1][mapY - 1] & 1) == 0)) ? 1
					: 0;
		} else {
			frameLeft = 1;
		}
		if (mapY - 2 >= 0) {
			frameTop = (((cellFlags[mapX][mapY - 2] & 1) == 0)
					&& ((cellFlags[mapX + 1][mapY - 2] & 1) == 0)
					&& ((cellFlags[mapX][mapY - 1] & 1) == 0) && ((cellFlags[mapX + 1][mapY - 1] & 1) == 0)) ? 1 : 0;
		} else {
			frameTop = 1;
		}
		if (mapX + 2 < mapWidth && mapY - 2 >= 0) {
			frameTopLeft = (((cellFlags[mapX + 2][mapY - 2] & 1) == 0)
					&& ((cellFlags[mapX + 3][mapY - 2] & 1) == 0)
					&& ((cellFlags[mapX + 2][mapY - 1] & 1) == 0) && ((cellFlags[mapX + 3][mapY - 1] & 1) == 0)) ? 1
					: 0;
		} else {
			frameTopLeft = 1;
		}
		if (mapX - 2 >= 0) {
			frameRight = (((cellFlags[mapX - 2][mapY] & 1) == 0)
					&& ((cellFlags[mapX - 1][mapY] & 1) == 0)
					&& ((cellFlags[mapX - 2][mapY + 1] & 1) == 0) && ((cellFlags[mapX - 1][mapY + 1] & 1) == 0)) ? 1
					: 0;
		} else {
			frameRight = 1;
		}
		if (mapX + 2 < mapWidth) {
			frameTopRight = (((cellFlags[mapX + 2][mapY] & 1) == 0)
					&& ((cellFlags[mapX + 3][mapY] & 1) == 0)
					&& ((cellFlags[mapX + 2][mapY + 1] & 1) == 0) && ((cellFlags[mapX + 3][mapY + 1] & 1) == 0)) ? 1
					: 0;
		} else {
			frameTopRight = 1;
		}
		if (mapX - 2 >= 0 && mapY + 2 < mapHeight) {
			frameBottomLeft = (((cellFlags[mapX - 2][mapY + 2] & 1) == 0)
					&& ((cellFlags[mapX - 1][mapY + 2] & 1) == 0)
					&& ((cellFlags[mapX - 2][mapY + 3] & 1) == 0) && ((cellFlags[mapX - 1][mapY + 3] & 1) == 0)) ? 1
					: 0;
		} else {
			frameBottomLeft = 1;
		}
		if (mapY + 2 < mapHeight) {
			frameBottom = (((cellFlags[mapX][mapY + 2] & 1) == 0)
					&& ((cellFlags[mapX + 1][mapY + 2] & 1) == 0)
					&& ((cellFlags[mapX][mapY + 3] & 1) == 0) && ((cellFlags[mapX + 1][mapY + 3] & 1) == 0)) ? 1 : 0;
		} else {
			frameBottom = 1;
		}
		if (mapX + 2 < mapWidth && mapY + 2 < mapHeight) {
			frameBottomRight = (((cellFlags[mapX + 2][mapY + 2] & 1) == 0)
					&& ((cellFlags[mapX + 3][mapY + 2] & 1) == 0)
					&& ((cellFlags[mapX + 2][mapY + 3] & 1) == 0) && ((cellFlags[mapX + 3][mapY + 3] & 1) == 0)) ? 1
					: 0;
		} else {
			frameBottomRight = 1;
		}
		// The chain below tests patterns in order, and the first match picks the frame of package
		// 25659, so an earlier pattern wins where two would match. For example, with all eight
		// neighbours clear, the first three tests each fail on a required 0 and the fourth draws
		// frame 4.
		if (((frameTop == 0 ? 1 : 0) & frameLeft & (frameTopLeft == 0 ? 1 : 0)
				& frameRight & frameTopRight & (frameBottomLeft == 0 ? 1 : 0) & frameBottom & frameBottomRight) != 0) {
			Animation.drawPackageFrame(gfx, viewX, viewY,
					25659, 0);
		} else {
			if ((frameLeft & frameTop & (frameTopLeft == 0 ? 1 : 0) & frameRight & frameTopRight
					& (frameBottomLeft == 0 ? 1 : 0) & (frameBottom == 0 ? 1 : 0) & frameBottomRight) != 0) {
				Animation.drawPackageFrame(gfx, viewX, viewY,
						25659, 8);
			} else {
				// Frame 13 is used when the blocks at (0,-2), (-2,0), (+2,0) and (0,+2) all
				// contain a cell with bit 0 set.
				if (((frameTop == 0 ? 1 : 0) & (frameRight == 0 ? 1 : 0) & (frameTopRight == 0 ? 1 : 0) & (frameBottom == 0 ? 1
						: 0)) != 0) {
					Animation.drawPackageFrame(gfx, viewX, viewY,
							25659, 13);
					// Setting 0x05 gives the block bit 0, so later calls return at the top for it
					// and neighbouring blocks no longer count it as clear. It also gives bit 2, so
					// the next refresh pass repaints it.
					cellFlags[mapX][mapY] |= 0x05;
					cellFlags[mapX + 1][mapY] |= 0x05;
					cellFlags[mapX][mapY + 1] |= 0x05;
					cellFlags[mapX + 1][mapY + 1] |= 0x05;
				} else {
					if ((((frameLeft & frameTop & frameTopLeft & frameRight & frameTopRight & frameBottomLeft & frameBottom) & frameBottomRight) != 0)) {
						Animation.drawPackageFrame(gfx, viewX, viewY,
								25659, 4);
					} else {
						if (((frameTop == 0 ? 1 : 0) & frameRight & frameTopRight & frameBottom) != 0) {
							Animation.drawPackageFrame(gfx, viewX, viewY,
									25659, 1);
						} else {
							if (((frameRight == 0 ? 1 : 0) & frameTop & frameTopRight & frameBottom) != 0) {
								Animation.drawPackageFrame(gfx, viewX, viewY,
										25659, 3);
							} else {
								if ((frameTop & frameRight & (frameTopRight == 0 ? 1 : 0) & frameBottom) != 0) {
									Animation.drawPackageFrame(gfx, viewX, viewY,
											25659, 5);
								} else {
									if ((frameTop & frameRight & frameTopRight & (frameBottom == 0 ? 1 : 0)) != 0) {
										Animation.drawPackageFrame(gfx, viewX, viewY,
												25659, 7);
									} else {
										if (((frameLeft == 0 ? 1 : 0) & frameTop & frameTopLeft & frameRight
												& frameTopRight & frameBottomLeft & frameBottom & frameBottomRight) != 0) {
											Animation.drawPackageFrame(gfx, viewX, viewY,
													25659, 9);
										} else {
											if ((frameLeft & frameTop & (frameTopLeft == 0 ? 1 : 0) & frameRight
													& frameTopRight & frameBottomLeft & frameBottom & frameBottomRight) != 0) {
												Animation
														.drawPackageFrame(
																gfx,
																viewX,
																viewY,
																25659,
																10);
											} else {
												if ((frameLeft & frameTop & frameTopLeft & frameRight & frameTopRight
														& (frameBottomLeft == 0 ? 1 : 0) & frameBottom
														& frameBottomRight) != 0) {
													Animation
															.drawPackageFrame(
																	gfx,
																	viewX,
																	viewY,
																	25659,
																	11);
												} else {
													if ((frameLeft & frameTop & frameTopLeft & frameRight & frameTopRight
															& frameBottomLeft & frameBottom & (frameBottomRight == 0 ? 1
															: 0)) != 0) {
														Animation
																.drawPackageFrame(
																		gfx,
																		viewX,
																		viewY,
																		25659,
																		12);
													} else {
														if ((frameBottomRight & ((frameTop == 0 ? 1 : 0) & (frameRight == 0 ? 1 : 0)
																& frameTopRight & frameBottom)) != 0) {
															Animation
																	.drawPackageFrame(
																			gfx,
																			viewX,
																			viewY,
																			25659,
																			0);
														} else {
															if ((frameBottomLeft & ((frameTop == 0 ? 1 : 0)
																	& frameRight & (frameTopRight == 0 ? 1 : 0)) & frameBottom) != 0) {
																Animation
																		.drawPackageFrame(
																				gfx,
																				viewX,
																				viewY,
																				25659,
																				2);
															} else {
																if ((frameTopLeft & frameTop & (frameRight == 0 ? 1 : 0)
																		& frameTopRight & (frameBottom == 0 ? 1 : 0)) != 0) {
																	Animation
																			.drawPackageFrame(
																					gfx,
																					viewX,
																					viewY,
																					25659,
																					6);
																} else {
																	if ((frameLeft & frameTop & frameRight
																			& (frameTopRight == 0 ? 1 : 0) & (frameBottom == 0 ? 1 : 0)) != 0) {
																		Animation
																				.drawPackageFrame(
																						gfx,
																						viewX,
																						viewY,
																						25659,
																						8);
																	} else {
																		// Any pattern not matched above also falls back to
																		// frame 13 and marks the block the same way.
																		Animation
																				.drawPackageFrame(
																						gfx,
																						viewX,
																						viewY,
																						25659,
																						13);
																		cellFlags[mapX][mapY] |= 0x05;
																		cellFlags[mapX + 1][mapY] |= 0x05;
																		cellFlags[mapX][mapY + 1] |= 0x05;
																		cellFlags[mapX + 1][mapY + 1] |= 0x05;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	// Draw Map
	public static void drawMap(Graphics gfx, boolean refreshArea) {
		if (!autoAdvance) {
			return;
		}
		Graphics offscreenGfx = CollisionGrid.graphics;
		// The test against bounds A and B is only made when the camera position lies inside
		// CollisionGrid's area, and in the screen pass it is never made.
		boolean inSafeArea = refreshArea ? CollisionGrid.containsPoint(
				scrollX, scrollY) : false;
		int objectAnimId = animId + 1;
		// Converts the camera scroll into the two isometric map coordinates near the screen's
		// top-left. For example, scroll (0,0) with tileWidth 48 gives left = (0 - 24 + 0) / 48 = 0
		// and right = (0 + 24) / 48 = 0.
		int left = (scrollX - halfTileWidth + (scrollY << 1))
				/ tileWidth;
		int right = ((scrollY << 1) - (scrollX - halfTileWidth))
				/ tileWidth;
		// Rounds both down to an even number, because drawing works on 2x2 cell blocks; the
		// arithmetic shift floors, so -3 becomes -4.
		left = left >> 1 << 1;
		right = right >> 1 << 1;
		int startX = -scrollX - halfTileWidth + (tileWidth >> 1) * left
				- (tileWidth >> 1) * right;
		int startY = (tileHeight >> 1) * left + (tileHeight >> 1) * right
				- scrollY;
		// Pulls the start back until it is at least two block widths left of and above the screen.
		// One block left means left -2 and right +2; one block up means both -2. This keeps the
		// view's edges covered.
		while (startX > -(tileWidth << 1)) {
			startX -= tileWidth << 1;
			left -= 2;
			right += 2;
		}
		while (startY > -(tileHeight << 1)) {
			startY -= tileHeight << 1;
			left -= 2;
			right -= 2;
		}
		int mapX = left;
		int mapY = right;
		// Rows step by tileHeight, half a block, and columns by a full block width, overshooting
		// the display by two tiles on each axis. Along a row, mapX grows by 2 and mapY falls by 2.
		for (int worldY = startY; worldY < Display.height
				+ (tileHeight << 1); worldY += tileHeight) {
			for (int worldX = startX; worldX < Display.width
					+ (tileWidth << 1); worldX += tileWidth << 1) {
				// Only blocks whose top-left cell lies in the map are drawn; the reads below also
				// touch the cells to the right and below it.
				if (mapX >= 0 && mapY >= 0 && mapX < mapWidth
						&& mapY < mapHeight) {
					short cell = cellFlags[mapX][mapY];
					short cellR = cellFlags[mapX + 1][mapY];
					short cellB = cellFlags[mapX][mapY + 1];
					short cellRB = cellFlags[mapX + 1][mapY + 1];
					if (refreshArea) {
						// A block is repainted when CollisionGrid.forceAll is set, when any of its
						// four cells carries the 0x04 bit, or when its rectangle of 2*tileWidth by
						// 2*tileHeight overlaps bounds A or B.
						if (CollisionGrid.forceAll
								|| (cell & 0x04) == 0x04
								|| (cellR & 0x04) == 0x04
								|| (cellB & 0x04) == 0x04
								|| (cellRB & 0x04) == 0x04
								|| (inSafeArea
										&& (Effects
												.overlaps(
														CollisionGrid.boundsAX,
														CollisionGrid.boundsAY,
														worldX,
														worldY,
														CollisionGrid.boundsAW,
														CollisionGrid.boundsAH,
														tileWidth << 1,
														tileHeight << 1) || Effects
												.overlaps(
														CollisionGrid.boundsBX,
														CollisionGrid.boundsBY,
														worldX,
														worldY,
														CollisionGrid.boundsBW,
														CollisionGrid.boundsBH,
														tileWidth << 1,
														tileHeight << 1)))) {
							// Clearing the bit first means each mark yields one repaint;
							// applyTileEdges or drawCornerTile must set it again to force another.
							cellFlags[mapX][mapY] &= ~0x04;
							cellFlags[mapX + 1][mapY] &= ~0x04;
							cellFlags[mapX][mapY + 1] &= ~0x04;
							cellFlags[mapX + 1][mapY + 1] &= ~0x04;
							// The base frame comes from bits 3-9 of the top-left cell only and is
							// drawn into the offscreen buffer, not gfx.
							Animation
									.drawPackageFrame(
											offscreenGfx,
											worldX,
											worldY,
											animId,
											((cellFlags[mapX][mapY] >> 3) & 0x7f));
							// Each of the four cells may add an overlay from package animId + 1 at
							// its own corner of the diamond. The top-left cell's goes at the top,
							// (+1,0) to the right, (0,+1) to the left and (+1,+1) at the bottom;
							// frame 0 draws nothing. The values come from copies read before the
							// repaint bits were cleared, which does not affect bits 10-15.
							int cellAFlag = ((cell >> 10) & 0x3f);
							int cellBFlag = ((cellR >> 10) & 0x3f);
							int cellCFlag = ((cellB >> 10) & 0x3f);
							int cellDFlag = ((cellRB >> 10) & 0x3f);
							int centerX = worldX + halfTileWidth;
							// Horizontal correction for tile widths 48 and 24; other widths use
							// the plain centre.
							if (tileWidth == 48) {
								centerX -= 7;
							}
							if (tileWidth == 24) {
								centerX -= 20;
							}
							if (cellAFlag > 0) {
								Animation.drawPackageFrame(offscreenGfx, centerX,
										worldY, objectAnimId, cellAFlag);
							}
							if (cellBFlag > 0) {
								Animation.drawPackageFrame(offscreenGfx, centerX
										+ halfTileWidth, worldY + halfTileHeight,
										objectAnimId, cellBFlag);
							}
							if (cellCFlag > 0) {
								Animation.drawPackageFrame(offscreenGfx, centerX
										- halfTileWidth, worldY + halfTileHeight,
										objectAnimId, cellCFlag);
							}
							if (cellDFlag > 0) {
								Animation.drawPackageFrame(offscreenGfx, centerX,
										worldY + tileHeight, objectAnimId,
										cellDFlag);
							}
						}
					} else if (!refreshArea) {
						// In the screen pass, each visible block gets its blended corner tile
						// instead.
						drawCornerTile(gfx, mapX, mapY, worldX, worldY);
					}
				}
				mapX += 2;
				mapY -= 2;
			}
			// Next row of tiles is shifted by half a tile
			startX += tileWidth;
			if (startX > 0) {
				startX -= tileWidth << 1;
				right += 2;
			} else {
				left += 2;
			}
			mapX = left;
			mapY = right;
		}
		if (!refreshArea) {
			int clockOffsetX;
			// The two counter icons are drawn at the height of frame 0 of package 25601, unless
			// Hud.sideBonusB equals Hud.objectSize, in which case they sit at the top.
			if (Hud.sideBonusB != Hud.objectSize) {
				clockOffsetX = Animation
						.getFrameHeight(
								25601,
								0);
			} else {
				clockOffsetX = 0;
			}
			// The score goes beside the first icon, at Hud.hoverIndex.
			Animation.drawPackageFrame(gfx, Hud.hoverIndex, 0,
													  25601,
													  0);
			Effects.smallFont.drawString(gfx, " " + score, Hud.hoverIndex,
					Hud.sideBonusB, 68);
			Animation.drawPackageFrame(gfx, Hud.flagLabelX,
					clockOffsetX, 25603, 0);
			(flagK < spawnLimit ? Effects.smallFont
					: Effects.largeFont)
					.drawString(gfx, " " + flagK + "/" + spawnLimit,
							Hud.flagLabelX, Hud.objectSize,
							68);
			Animation.drawPackageFrame(gfx, Hud.killLabelX,
					clockOffsetX, 25600, 0);
			(flagN < killGoal ? Effects.smallFont
					: Effects.largeFont)
					.drawString(gfx, " " + flagN + "/" + killGoal,
							Hud.killLabelX, Hud.objectSize,
							68);
			clockLayer.draw(gfx, Hud.clockX, 0);
			// On level 7 the cycle counter is shown out of 40; elsewhere it is a bare number.
			if (currentLevel != 7)
				Effects.smallFont.drawString(gfx, " " + cycleCount, Hud.clockX, Hud.sideBonusB, 68);
			else
				Effects.smallFont.drawString(gfx, " " + cycleCount + "/" + 40, Hud.clockX, Hud.sideBonusB, 68);
			// Every regular item gets its counter text drawn, but the effect animation only when
			// its bounds overlap the display. For example, an item at world x 500 with scrollX 480
			// is drawn at screen x 20.
			for (int item = 0; item < itemCount; item++) {
				if (Effects.overlaps(itemPositions[(item << 2) + 2]
						- scrollX + effectLayer.boundsX,
						itemPositions[(item << 2) + 3] - scrollY
								+ effectLayer.boundsY, 0, 0,
						effectLayer.boundsWidth,
						effectLayer.boundsHeight, Display.width,
						Display.height)) {
					effectLayer.draw(gfx, itemPositions[(item << 2) + 2]
							- scrollX, itemPositions[(item << 2) + 3]
							- scrollY);
				}
				Effects.font.drawString(gfx,
						String.valueOf(counterSlots[item]),
						itemPositions[(item << 2) + 2] - scrollX,
						itemPositions[(item << 2) + 3] - scrollY
								+ effectLayer.boundsY,
						33);
			}
			// An extra entry at highlightIndex, beyond the regular items, is drawn the same way,
			// but only while Effects.gameState is 25 and its entry +0 is positive. counterSlots
			// has 15 entries, so highlightIndex must stay below 15.
			if (highlightIndex >= itemCount
					&& itemPositions[highlightIndex << 2] > 0
					&& Effects.gameState == 25) {
				int item = highlightIndex;
				if (Effects.overlaps(itemPositions[(item << 2) + 2]
						- scrollX + effectLayer.boundsX,
						itemPositions[(item << 2) + 3] - scrollY
								+ effectLayer.boundsY, 0, 0,
						effectLayer.boundsWidth,
						effectLayer.boundsHeight, Display.width,
						Display.height)) {
					effectLayer.draw(gfx, itemPositions[(item << 2) + 2]
							- scrollX, itemPositions[(item << 2) + 3]
							- scrollY);
				}
				Effects.font.drawString(gfx,
						String.valueOf(counterSlots[item]),
						itemPositions[(item << 2) + 2] - scrollX,
						itemPositions[(item << 2) + 3] - scrollY
								+ effectLayer.boundsY,
						33);
			}
		}
	}
	
	// Place Object on Map
	public static void placeObject(Entity obj) {
		// Cells are 8 tile units wide, so tileX 37 lands in cell 4.
		int newCellX = obj.tileX / 8;
		int newCellY = obj.tileY / 8;
		// Nothing happens while the entity stays in its cell, so calling this on every update
		// costs only the divisions.
		if ((newCellX != obj.cellX) || (newCellY != obj.cellY)) {
			if (obj.occupiesCells()) {
				// Cell-occupying entities go to cellObjectsB and others to cellGrid; each bucket
				// list is created on first use and then kept.
				if (cellObjectsB[newCellX][newCellY] == null) {
					cellObjectsB[newCellX][newCellY] = new EntityNode();
				}
				cellObjectsB[newCellX][newCellY].add(obj);
				// A cell of -1 means the entity has not been placed yet, so there is no old bucket
				// to leave. Because the add comes before the remove, the entity is in both buckets
				// only briefly within this call.
				if ((obj.cellX != -1) && (obj.cellY != -1)) {
					cellObjectsB[obj.cellX][obj.cellY].remove(obj);
				}
			} else {
				if (cellGrid[newCellX][newCellY] == null) {
					cellGrid[newCellX][newCellY] = new EntityNode();
				}
				cellGrid[newCellX][newCellY].add(obj);
				if ((obj.cellX != -1) && (obj.cellY != -1)) {
					cellGrid[obj.cellX][obj.cellY].remove(obj);
				}
			}
			// Stored as bytes; the next call compares the new cell against these.
			obj.cellX = (byte) newCellX;
			obj.cellY = (byte) newCellY;
		}
	}
	
}
