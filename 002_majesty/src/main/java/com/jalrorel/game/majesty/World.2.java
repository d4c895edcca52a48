package com.jalrorel.game.majesty;

public class World implements AnimationHolder{

	public static int[]			lookupTable;

	public static int			mapWidth;															// terrain size
	public static int			mapHeight;

	public static int			exploreAwardIndex;
	public static Animation	cursorEffect;
	public static int			exploreAwardCount;
	/**
	 * There are four ints per award; entries 2 and 3 are its world X and Y.
	 */
	public static int[]			counters;

	public static int				battleMode;

	public static int				cameraX;
	public static int				dayCount;
	public static int				gold;
	public static int				cameraX2;
	public static int				cameraY;
	public static int				animId;
	public static int				focusX;
	public static int				focusY;
	public static int				cameraY2;
	static short[]					nodeCoords;
	static Unit[]				actors;
	static int[]					groupSizes2;
	static int[]					magicIds;
	static Animation[]				leftSprites;
	private static Animation		mapSprite;
	static int						columnWidth;
	static String					subtitleText;
	public static int	halfPixelHeight;
	public static int			tileWidth;
	public static int			tileHeight;
	public static int			tileHalfWidth;
	public static int			tileHalfHeight;
	public static int			originX;

	public static int				limitX;
	public static int				markerX;
	public static int				terrainType;
	public static int				limitY;
	public static int	scrollLimit;

	public static boolean				paused;
	/**
	 * Each tile packs several fields. Value 1 is tested by renderTileCorner, and value 4 marks the
	 * tile for redraw and is cleared by renderMap. Bits 3 to 9 hold the base frame (0 to 127), and
	 * bits 10 to 15 hold an edge overlay frame, where 0 means none.
	 */
	public static short[][]			tileFlags;
	public static int[][]			nodeTable;
	public static ListNode[][]			groundObjects;
	public static ListNode[][]			airObjects;
	public static ListNode	bulletList;
	public static ListNode allObjects;
	public static int				bombCount		= 0;
	public static int				arrowCount		= 0;
	public static int				bottomRowY		= 0;
	public static int				counterY		= 0;
	public static int				counterZ		= 0;
	public static int				counterAa		= 0;
	public static int				charmCount		= 0;
	public static int				counterAc		= 0;
	public static int				chestCount		= 0;
	public static int				placedCount		= 0;
	public static int				placedMax		= 20;
	public static int				spawnCount		= 0;
	public static int				spawnMax		= 30;
	public static int[]				exploreAwardValues = new int[15];
	public static boolean			isDragging		= false;
	public static boolean			autoScroll		= true;

	/**
	 * Updates terrain tile flags based on neighbor matching
	 * @param x   tile X
	 * @param y   tile Y
	 * @param sx  origin X subtracted from x
	 * @param sy  origin Y subtracted from y
	 * @param w   width in tiles
	 * @param h   height in tiles
	 * @param keys  one bit mask per row
	 * @param offKey   first edge frame index
	 * @param flag  true to also store the edge frame chosen from the neighbours
	 */
	public static void markTileEdges(int x, int y, int sx, int sy, int w, int h, int[] keys, int offKey, boolean flag) {
	int iy = y - sy;
	for (int j = 0; j < h; ++j) {
		int ix = x - sx;
		for (int i = 0; i < w; ++i) {
			// Column i is bit i of keys[j]. An int shift uses only the low five bits, so w above
			// 32 would reread earlier columns. Skipped cells still advance ix to keep it aligned
			// with i.
			if ((keys[j] >> i & 1) == 0) { ix++; continue; }
			if (flag) {
				// Neighbours outside the w by h rectangle count as absent.
				boolean L = (i - 1 >= 0 && (keys[j] >> i - 1 & 1) != 0);
				boolean U = (j - 1 >= 0 && (keys[j - 1] >> i & 1) != 0);
				boolean R = (i + 1 < w && (keys[j] >> i + 1 & 1) != 0);
				boolean D = (j + 1 < h && (keys[j + 1] >> i & 1) != 0);

				// The nine patterns form a 3x3 frame sheet starting at offKey: 0, 1, 2 lack an
				// upper neighbour, 6, 7, 8 lack a lower one, the left column lacks L and the right
				// column lacks R. The patterns exclude each other, so at most one is written. A
				// cell matching none keeps its flags and is not marked for redraw. offKey + 8 must
				// not exceed 63, or the 6-bit read in renderMap loses it.
				if (!L & U & R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 3 << 10 | 4);
				if (!U & L & R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 1 << 10 | 4);
				if (L & U & !R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 5 << 10 | 4);
				if (L & U & R & !D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 7 << 10 | 4);
				if (!L & !U & R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 0 << 10 | 4);
				if (!U & L & !R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 2 << 10 | 4);
				if (!L & U & R & !D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 6 << 10 | 4);
				if (L & U & !R & !D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 8 << 10 | 4);
				if (L & U & R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 4 << 10 | 4);
			} else {
				// The edge frame is reset to 0 and the tile is marked for redraw.
				tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | 4);
			}
			++ix;
		}
		++iy;
	}
	}

	/**
	 * Sets camera focus on terrain with offset
	 * @param tx terrain X
	 * @param ty terrain Y
	 * @param flag new dragging state
	 */
	public static void updateFocus(int tx, int ty, boolean flag) {
		// nodeTable holds X in column 2 * tx and Y in 2 * tx + 1. The result centres the node on
		// screen: node X 500, cameraX2 100 and a 240-wide display give 500 - 100 - 120 = 280.
		focusX = nodeTable[tx << 1][ty] - cameraX2 - (Display.screenWidth >> 1);
		focusY = nodeTable[(tx << 1) + 1][ty] - cameraY - (Display.screenHeight >> 1);
		isDragging = flag;
	}

	/**
	 * Renders all map objects, then the on-screen objects of types 226 to 231 from the bullet list
	 * @param g   target graphics
	 */
	public static void renderObjects(AbstractGraphics g) {
		// Map objects are drawn in list order without screen culling. The bullet pass follows, so
		// those effects end up on top.
		for (ListNode node = allObjects; node != null; node = node.getNext()) {
			MapObject m = node.getItem();
			if (m != null) {
				m.render(g);
			}
		}
		for (ListNode node = bulletList; node != null; node = node.getNext()) {
			MapObject m = node.getItem();
			if (m != null && isOnScreen(m) && (m.type == 228 || m.type == 226 || m.type == 227
					|| m.type == 231 || m.type == 229 || m.type == 230)) {
				m.render(g);
			}
		}
	}

	/**
	 * Renders the level frame and the type icon of an item
	 * @param g   target graphics
	 * @param v   item index
	 * @param idx    index of the item's rectangle in nodeCoords
	 */
	public static final void renderUnitIcon(AbstractGraphics g, int v, int idx) {
		int value = Fonts.items[v][1].getValue();
		if (value > 0 && v != 0) {
			// A value of 400 or more gives frame 0, 100 to 399 frame 1, and 1 to 99 frame 2. Item
			// 0 or a value of 0 or less draws nothing.
			int frame = (value >= 400) ? 0 : ((value >= 100) ? 1 : 2);
			if (v == 5 && ((Fonts.items[v][3].getValue() >> 16) & 255) == 2) {
				// For item 5 with type byte 2, frame 0 starts at 320 instead.
				frame = (value >= 320) ? 0 : frame;
			}
			frame = (v == 4 || v == 9) ? 0 : frame;

			// nodeCoords[idx..idx+3] is x, y, width, height. The panel goes 7/8 across and down,
			// the icon 1/8. For width 64, the panel is at x + 56 and the icon at x + 8.
			Animation.drawFrame(g, nodeCoords[idx]
						+ (nodeCoords[(idx + 2)] - (nodeCoords[(idx + 2)] >> 3)), nodeCoords[(idx + 1)]
						+ (nodeCoords[(idx + 3)] - (nodeCoords[(idx + 3)] >> 3)),
						AnimIds.panelAnim,
						frame);

			// Bits 16 to 23 select the icon: 1, 2, or any other value for the default. This local
			// shadows the static animId.
			int animId = (Fonts.items[v][3].getValue() >> 16 & 255);
			int u = AnimIds.defaultIcon;
			animId = (animId == 1) ? AnimIds.iconTypeOne : ((animId == 2) ?
					AnimIds.iconTypeTwo : u);

			Animation.drawFrame(g, nodeCoords[idx] + (nodeCoords[(idx + 2)] >> 3),
					nodeCoords[(idx + 1)] + (nodeCoords[(idx + 3)] >> 3),
					animId, 0);
		}
	}

	/**
	 * Renders the sprites of one actor's group, or only advances them while the actor is hidden
	 * @param g   target graphics
	 * @param p   actor index
	 * @param cameraX draw position X
	 * @param cameraY draw position Y
	 */
	static void renderGroup(AbstractGraphics g, int p, int cameraX, int cameraY) {
		// Actor p owns slots p * 8 to p * 8 + 7, so groupSizes2[p] must not exceed 8. Slots with
		// animId -1 are empty.
		for (int i = 0; i < groupSizes2[p]; i++) {
			int p8 = (p << 3) + i;
			if (leftSprites[p8].animId != -1) {
				// With actor flag 32 set, sprites only advance a frame, keeping animation in step
				// while nothing is drawn.
				if ((actors[p].flags & 32) == 0) {
					if (magicIds[p8] != 18 && magicIds[p8] != 20) {
						leftSprites[p8].draw(g, cameraX, cameraY);
					} else {
						// Magic ids 18 and 20 are lifted by a quarter of the actor's sprite
						// height; a height of 40 lifts by 10.
						int y = actors[p].sprite.height;
						leftSprites[p8].draw(g, cameraX, cameraY - (y >> 2));
					}
				} else {
					leftSprites[p8].nextFrame();
				}
			}
		}
	}

	/**
	 * Draws the edge frame of the 2x2 tile block at (x, y), chosen from its eight neighbouring blocks
	 * @param g   target graphics
	 * @param x    tile X
	 * @param y    tile Y
	 * @param sx screen X
	 * @param sy screen Y
	 */
	static void renderTileCorner(AbstractGraphics g, int x, int y, int sx, int sy) {
		// The block covers tiles x..x+1 by y..y+1. If any of them has value 1, no edge frame is
		// drawn.
		if ((tileFlags[x][y] & 1) == 1
					|| (tileFlags[x + 1][y] & 1) == 1
					|| (tileFlags[x][y + 1] & 1) == 1
					|| (tileFlags[x + 1][y + 1] & 1) == 1) {
			return;
		}
		// Neighbour blocks are l upper-left, m above, n upper-right, o left, p right, q
		// lower-left, r below and s lower-right. Each is true when none of its four tiles has
		// value 1, and a block off the map counts as true. The bounds tests check x + 2 and y + 2
		// but read x + 3 and y + 3, which relies on x, y and the map size being even.
		boolean l;
		if (x - 2 >= 0 && y - 2 >= 0) {
			l = ((tileFlags[x - 2][y - 2] & 1) == 0
						&& (tileFlags[x - 1][y - 2] & 1) == 0
						&& (tileFlags[x - 2][y - 1] & 1) == 0 && (tileFlags[x - 1][y - 1] & 1) == 0);
		} else {
			l = true;
		}

		boolean m;
		if (y - 2 >= 0) {
			m = ((tileFlags[x][y - 2] & 1) == 0
						&& (tileFlags[x + 1][y - 2] & 1) == 0
						&& (tileFlags[x][y - 1] & 1) == 0 && (tileFlags[x + 1][y - 1] & 1) == 0);
		} else {
			m = true;
		}

		boolean n;
		if (x + 2 < mapWidth && y - 2 >= 0) {
			n = ((tileFlags[x + 2][y - 2] & 1) == 0
						&& (tileFlags[x + 3][y - 2] & 1) == 0
						&& (tileFlags[x + 2][y - 1] & 1) == 0 && (tileFlags[x + 3][y - 1] & 1) == 0);
		} else {
			n = true;
		}

		boolean o;
		if (x - 2 >= 0) {
			o = ((tileFlags[x - 2][y] & 1) == 0
						&& (tileFlags[x - 1][y] & 1) == 0
						&& (tileFlags[x - 2][y + 1] & 1) == 0 && (tileFlags[x - 1][y + 1] & 1) == 0);
		} else {
			o = true;
		}

		boolean p;
		if (x + 2 < mapWidth) {
			p = ((tileFlags[x + 2][y] & 1) == 0
						&& (tileFlags[x + 3][y] & 1) == 0
						&& (tileFlags[x + 2][y + 1] & 1) == 0 && (tileFlags[x + 3][y + 1] & 1) == 0);
		} else {
			p = true;
		}

		boolean q;
		if (x - 2 >= 0 && y + 2 < mapHeight) {
			q = ((tileFlags[x - 2][y + 2] & 1) == 0
						&& (tileFlags[x - 1][y + 2] & 1) == 0
						&& (tileFlags[x - 2][y + 3] & 1) == 0 && (tileFlags[x - 1][y + 3] & 1) == 0);
		} else {
			q = true;
		}

		boolean r;
		if (y + 2 < mapHeight) {
			r = ((tileFlags[x][y + 2] & 1) == 0
						&& (tileFlags[x + 1][y + 2] & 1) == 0
						&& (tileFlags[x][y + 3] & 1) == 0 && (tileFlags[x + 1][y + 3] & 1) == 0);
		} else {
			r = true;
		}

		boolean s;
		if (x + 2 < mapWidth && y + 2 < mapHeight) {
			s = ((tileFlags[x + 2][y + 2] & 1) == 0
						&& (tileFlags[x + 3][y + 2] & 1) == 0
						&& (tileFlags[x + 2][y + 3] & 1) == 0 && (tileFlags[x + 3][y + 3] & 1) == 0);
		} else {
			s = true;
		}

		// The first matching test wins, so full eight-neighbour patterns must stay ahead of the
		// looser side-only tests below. For example, the frame 0 pattern would also satisfy the
		// frame 1 test.
		if (!m & l & !n & o & p & !q & r & s) {
			Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 0);
		} else {
			if (l & m & !n & o & p & !q & !r & s) {
				Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 8);
			} else {
				if (!m & !o & !p & !r) {
					Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 13);
					// A block with no clear side gets frame 13, and its four tiles take value 1
					// plus the redraw mark. Blocks examined later in the same pass then count it
					// as not clear, and later calls for this block return at the first test.
					tileFlags[x][y] |= 4 | 1;
					tileFlags[x + 1][y] |= 4 | 1;
					tileFlags[x][y + 1] |= 4 | 1;
					tileFlags[x + 1][y + 1] |= 4 | 1;
				} else {
					if (l & m & n & o & p & q & r & s) {
						Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 4);
					} else {
						if (!m & o & p & r) {
							Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 1);
						} else {
							if (!o & m & p & r) {
								Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 3);
							} else {
								if (m & o & !p & r) {
									Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 5);
								} else {
									if (m & o & p & !r) {
										Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 7);
									} else {
										if (!l & m & n & o & p & q & r & s) {
											Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 9);
										} else {
											if (l & m & !n & o & p & q & r & s) {
												Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 10);
											} else {
												if (l & m & n & o & p & !q & r & s) {
													Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 11);
												} else {
													if (l & m & n & o & p & q & r & !s) {
														Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 12);
													} else {
														if (s & (!m & !o & p & r)) {
															Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 0);
														} else {
															if (q & (!m & o & !p) & r) {
																Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 2);
															} else {
																if (n & m & !o & p & !r) {
																	Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 6);
																} else {
																	if (l & m & o & !p & !r) {
																		Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 8);
																	} else {
																		// Any pattern not listed falls back to frame 13 with
																		// the same marking.
																		Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 13);
																		tileFlags[x][y] |= 4 | 1;
																		tileFlags[x + 1][y] |= 4 | 1;
																		tileFlags[x][y + 1] |= 4 | 1;
																		tileFlags[x + 1][y + 1] |= 4 | 1;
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

	/**
	 * Renders the visible terrain tiles, or the tile block edges followed by the HUD
	 * @param g     target graphics
	 * @param flag  true to draw the terrain tiles, false to draw the edges and the HUD
	 */
	public static void renderMap(AbstractGraphics g, boolean flag) {
		// Nothing is drawn while autoScroll is false.
		if (autoScroll) {
			AbstractGraphics backGraphics2 = MapScreen.backGraphics;
			boolean checkClip;
			// With initialEnabledF set, terrain goes to the MapScreen back buffer and clip tests
			// depend on handleDrag. Otherwise terrain goes to g and both clip rectangles are
			// always tested. The edge and HUD pass always draws on g.
			if (AnimIds.initialEnabledF) {
				if (flag) {
					checkClip = MapScreen.handleDrag(cameraX2, cameraY);
				} else {
					checkClip = false;
				}
			} else {
				backGraphics2 = g;
				checkClip = true;
			}

			int overlayAnim = animId + 1;
			// This inverts the isometric projection at the camera. The result is rounded down to
			// even because blocks are 2x2 tiles, each 2 * tileWidth by 2 * tileHeight on screen.
			int col = (cameraX2 - tileHalfWidth + (cameraY << 1)) / tileWidth;
			int row = ((cameraY << 1) - (cameraX2 - tileHalfWidth)) / tileWidth;
			int startX = col >> 1 << 1;
			int startY = row >> 1 << 1;
			int rowScreenX = (tileWidth >> 1) * startX - (tileWidth >> 1) * startY - tileHalfWidth - cameraX2;
			int rowScreenY = (tileHeight >> 1) * startX + (tileHeight >> 1) * startY - cameraY;
			// One block left is tx - 2, ty + 2, and one block up is tx - 2, ty - 2. Backing up
			// until the start is a full block off-screen lets partial blocks on the left and top
			// edges be drawn.
			while (rowScreenX > -(tileWidth << 1)) {
				rowScreenX -= tileWidth << 1;
				startX -= 2;
				startY += 2;
			}

			while (rowScreenY > -(tileHeight << 1)) {
				rowScreenY -= tileHeight << 1;
				startX -= 2;
				startY -= 2;
			}

			int tx = startX;
			int screenY = rowScreenY;
			int ty = startY;
			while (screenY < Display.screenHeight + (tileHeight << 1)) {
				int screenX = rowScreenX;
				while (screenX < Display.screenWidth + (tileWidth << 1)) {
					// tx + 1 and ty + 1 stay in range only because tx and ty are even and the map
					// size is even.
					if (tx >= 0 && ty >= 0 && tx < mapWidth && ty < mapHeight) {
						short flags00 = tileFlags[tx][ty];
						short flags10 = tileFlags[tx + 1][ty];
						short flags01 = tileFlags[tx][ty + 1];
						short flags11 = tileFlags[tx + 1][ty + 1];
						if (flag) {
							// A block is drawn on full redraw, when any of its tiles carries the
							// redraw mark, or when checkClip holds and the block overlaps either
							// MapScreen clip rectangle.
							if (MapScreen.fullRedraw || (flags00 & 4) == 4 || (flags10 & 4) == 4 || (flags01 & 4) == 4 || (flags11 & 4) == 4 || checkClip && (Fonts.rectOverlap(MapScreen.clipX1, MapScreen.clipY1, screenX, screenY, MapScreen.clipW1, MapScreen.clipH1, tileWidth << 1, tileHeight << 1) || Fonts.rectOverlap(MapScreen.clipX2, MapScreen.clipY2, screenX, screenY, MapScreen.clipW2, MapScreen.clipH2, tileWidth << 1, tileHeight << 1))) {
								// Marks are cleared before drawing. The base frame comes only from
								// the top-left tile.
								tileFlags[tx][ty] = (short) (flags00 & ~4);
								tileFlags[tx + 1][ty] = (short) (flags10 & ~4);
								tileFlags[tx][ty + 1] = (short) (flags01 & ~4);
								tileFlags[tx + 1][ty + 1] = (short) (flags11 & ~4);
								Animation.drawFrame(backGraphics2, screenX, screenY, animId, tileFlags[tx][ty] >> 3 & 127);
								// Each tile's overlay sits on its own diamond: (tx, ty) top,
								// (tx+1, ty) right, (tx, ty+1) left, (tx+1, ty+1) bottom.
								int overlay00 = flags00 >> 10 & 63;
								int overlay10 = flags10 >> 10 & 63;
								int overlay01 = flags01 >> 10 & 63;
								int overlay11 = flags11 >> 10 & 63;
								int overlayX = tileHalfWidth + screenX;
								if (tileWidth == 48) {
									overlayX -= 7;
								}

								if (tileWidth == 24) {
									overlayX -= 20;
								}

								if (overlay00 > 0) {
									Animation.drawFrame(backGraphics2, overlayX, screenY, overlayAnim, overlay00);
								}

								if (overlay10 > 0) {
									Animation.drawFrame(backGraphics2, tileHalfWidth + overlayX, tileHalfHeight + screenY, overlayAnim, overlay10);
								}

								if (overlay01 > 0) {
									Animation.drawFrame(backGraphics2, overlayX - tileHalfWidth, tileHalfHeight + screenY, overlayAnim, overlay01);
								}

								if (overlay11 > 0) {
									Animation.drawFrame(backGraphics2, overlayX, tileHeight + screenY, overlayAnim, overlay11);
								}
							}
						} else if (!flag) {
							renderTileCorner(g, tx, ty, screenX, screenY);
						}
					}

					screenX = (tileWidth << 1) + screenX;
					ty -= 2;
					tx += 2;
				}

				// Each row moves half a block down-right (tx + 2). If that leaves its start right
				// of the screen edge, it instead moves half a block down-left (ty + 2), so row
				// starts stay off-screen.
				rowScreenX = tileWidth + rowScreenX;
				rowScreenY = tileHeight + rowScreenY;
				int nextStartX = startX + 2;
				if (rowScreenX > 0) {
					rowScreenX -= tileWidth << 1;
					startY += 2;
				} else {
					startX = nextStartX;
				}

				tx = startX;
				screenY = rowScreenY;
				ty = startY;
			}

			if (!flag) {
				int iconY;
				// Icons sit one label height down unless buttonSlot equals cursorX.
				if (LoadingScreen.buttonSlot != LoadingScreen.cursorX) {
					iconY = Animation.getHeight(AnimIds.labelAnim, 0);
				} else {
					iconY = 0;
				}

				// Counts at or above their limit switch to the alert font.
				Animation.drawFrame(g, LoadingScreen.labelRowEndY, 0, AnimIds.labelAnim, 0);
				Fonts.fontSmall.drawString(g, " " + gold, LoadingScreen.labelRowEndY, LoadingScreen.buttonSlot, 68);
				Animation.drawFrame(g, LoadingScreen.cursorY, iconY, AnimIds.goldAnim, 0);
				(placedCount < placedMax ? Fonts.fontSmall : Fonts.fontAlert)
						.drawString(g, " " + placedCount + "/" + placedMax, LoadingScreen.cursorY, LoadingScreen.cursorX, 68);
				Animation.drawFrame(g, LoadingScreen.cursorIndex, iconY, AnimIds.archerAnim, 0);
				(spawnCount < spawnMax ? Fonts.fontSmall : Fonts.fontAlert)
						.drawString(g, " " + spawnCount + "/" + spawnMax, LoadingScreen.cursorIndex, LoadingScreen.cursorX, 68);
				mapSprite.draw(g, LoadingScreen.headerPad, 0);
				// In battleMode 7 the day count is shown out of 40.
				if (battleMode != 7) {
					Fonts.fontSmall.drawString(g, " " + dayCount, LoadingScreen.headerPad, LoadingScreen.buttonSlot, 68);
				} else {
					Fonts.fontSmall.drawString(g, " " + dayCount + "/" + 40, LoadingScreen.headerPad, LoadingScreen.buttonSlot, 68);
				}

				if (Fonts.hasNotice()) {
					Animation.drawFrame(g, LoadingScreen.detailOffset, LoadingScreen.rowHeight2, AnimIds.alertAnim, 0);
					Fonts.fontSmall.drawString(g, " " + Fonts.counter.getValue(), LoadingScreen.detailOffset, LoadingScreen.iconSlotAd, 68);
				}

				for (int award = 0; award < exploreAwardCount; award++) {
					// The effect is drawn only when its box overlaps the screen, but the value
					// text is always drawn.
					if (Fonts.rectOverlap(counters[(award << 2) + 2] - cameraX2 + cursorEffect.offsetX, counters[(award << 2) + 3] - cameraY + cursorEffect.offsetY, 0, 0, cursorEffect.width, cursorEffect.height, Display.screenWidth, Display.screenHeight)) {
						cursorEffect.draw(g, counters[(award << 2) + 2] - cameraX2, counters[(award << 2) + 3] - cameraY);
					}

					int awardX = counters[(award << 2) + 2] - cameraX2;
					int awardY = counters[(award << 2) + 3] - cameraY;
					Fonts.fontMid.drawString(g, String.valueOf(exploreAwardValues[award]), awardX, cursorEffect.offsetY + awardY, 33);
				}

				// An award at or past exploreAwardCount is shown only in Fonts.mode 25 and with a
				// positive counters entry.
				if (exploreAwardIndex >= exploreAwardCount && counters[exploreAwardIndex] > 0 && Fonts.mode == 25) {
					int award = exploreAwardIndex;
					if (Fonts.rectOverlap(counters[(award << 2) + 2] - cameraX2 + cursorEffect.offsetX, counters[(award << 2) + 3] - cameraY + cursorEffect.offsetY, 0, 0, cursorEffect.width, cursorEffect.height, Display.screenWidth, Display.screenHeight)) {
						cursorEffect.draw(g, counters[(award << 2) + 2] - cameraX2, counters[(award << 2) + 3] - cameraY);
					}

					Fonts.fontMid.drawString(g, String.valueOf(exploreAwardValues[award]), counters[(award << 2) + 2] - cameraX2, counters[(award << 2) + 3] - cameraY + cursorEffect.offsetY, 33);
				}
			}
		}

	}

	/**
	 * Moves an object into the list of its 8x8 grid cell when its cell has changed
	 */
	public static void registerObject(MapObject objA) {
		// Objects are bucketed by 8x8 tile cells. currentAction and nextAction hold the cell
		// currently listing the object, and -1 means not yet registered.
		int gridX = objA.tileX / 8;
		int gridY = objA.tileY / 8;
		// While the cell is unchanged nothing is touched, so an object is never added twice to one
		// cell.
		if (gridX != objA.currentAction || gridY != objA.nextAction) {
			if (objA.isLocked()) {
				if (airObjects[gridX][gridY] == null) {
					airObjects[gridX][gridY] = new ListNode();}
				// The object joins the new cell before leaving the old one.
				airObjects[gridX][gridY].addItem(objA);
				if (objA.currentAction != -1 && objA.nextAction != -1) {
					airObjects[objA.currentAction][objA.nextAction].removeItem(objA);
				}
			} else {
				if (groundObjects[gridX][gridY] == null) {
					groundObjects[gridX][gridY] = new ListNode();
				}
				groundObjects[gridX][gridY].addItem(objA);
				if (objA.currentAction != -1 && objA.nextAction != -1) {
					groundObjects[objA.currentAction][objA.nextAction].removeItem(objA);
				}
			}
			// These are stored as bytes, so indices above 127 would wrap; tileX and tileY must
			// stay below 1024.
			objA.currentAction = (byte) gridX;
			objA.nextAction = (byte) gridY;
		}
	}
}
