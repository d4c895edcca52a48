/*
 * Serves the city screens with three kinds of static logic: a six-row setup menu, building
 * placement, and switch tables that map an object type to icons, texts, ids, prices and MapLoader
 * counters. The menu's taps (handleClick) and drawing (renderPanel) share selectedRow,
 * selectedOptions and rowOffsets. Placement runs in order: selectBuilding loads the footprint
 * arrays and the first cursor. updatePlacement then moves the cursor on a press and, on a
 * confirming tap, checks isPlacementFree, calls clearFootprint and creates the object through
 * MapLoader; renderPlacement draws the same per-tile test. Several methods turn a pointer into an
 * isometric tile with one shared formula.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

public class BuildPlanner implements Updatable {
	/**
	 * Set by checkRequirement on some refusals; every call that gets past the max-level check
	 * first resets it to an empty string, so it holds the reason for the latest refusal, if any.
	 */
	public static String errorMessage;
	/**
	 * Size of one menu row and of its hit box, read by renderPanel for drawing and by handleClick
	 * for hit tests.
	 */
	static int rowWidth;
	static int rowHeight;
	static int rowHitWidth;
	static int rowHitHeight;
	/**
	 * Object type chosen by selectBuilding and passed to MapLoader.obtainObject when placement is
	 * confirmed; -1 until a building is selected.
	 */
	static int buildingType = -1;
	// footprint bitmap, offset and size of the building being placed
	static int[] footprint = null;
	/**
	 * Anchor offset of the footprint: [0] columns and [1] rows from the footprint's top-left
	 * corner to the cursor tile, so every scan starts at cursorX - [0], cursorY - [1].
	 */
	static int[] Xcoordinates = null;
	/**
	 * Footprint size: [0] columns and [1] rows scanned; updatePlacement also uses half of each as
	 * part of the margin to the map edge.
	 */
	static int[] Zcoordinates = null;
	/**
	 * Tile under the placement cursor; -1 in either coordinate means no valid position, and every
	 * placement method then skips its tile work.
	 */
	static int cursorX = -1;
	static int cursorY = -1;
	
	/**
	 * Size of the two bottom corner buttons; handleClick tests boxes of this size at both lower
	 * corners, and renderPanel derives its left margin and the description strip width from
	 * buttonWidth.
	 */
	static int buttonWidth = -1;
	static int buttonHeight = -1;
	
	/**
	 * Index of the highlighted menu row, 0 to 5, set by handleClick and read by renderPanel to
	 * pick the option list and description.
	 */
	static int selectedRow = 0;
	/**
	 * Per-row horizontal slide in pixels; renderPanel grows the selected row's value and shrinks
	 * the others a little each frame.
	 */
	static int[] rowOffsets = new int[6];
	/**
	 * Chosen option index per row; each entry indexes the matching row of options and
	 * descriptions, so it must stay below that row's length.
	 */
	static int[] selectedOptions = new int[6];
	/**
	 * Row titles: player forces, enemy forces, wandering monsters, landscape, starting capital and
	 * victory conditions; their order matches the rows of options and descriptions.
	 */
	static String[] rowTitles = new String[] {
		"Силы игрока",
		"Силы врага",
		"Бродячие монстры",
		"Ландшафт",
		"Начальный капитал",
		"Условия победы"
	};
	/**
	 * Choices per menu row, one inner array per title; the lengths differ (9, 5, 7, 10, 6, 9), and
	 * handleClick lays out one hit line per entry.
	 */
	static String[][] options = new String[][] {
		new String[] {
			"Набор новичка",
			"Я выбираю тьму",
			"Хранители жизни",
			"Боевые маги",
			"Защитники леса",
			"Мал, да удал",
			"Жрец кролма",
			"Караульный дворец",
			"C\u0430\u043c построюсь"
		},
		new String[] {
			"Зачарованный лес",
			"Племена гоблинов",
			"Болотные тролли",
			"Долина мертвецов",
			"Стражники Тартара"
		},
		new String[] {
			"Нет",
			"Волны грызунов",
			"Скелеты",
			"Следопыты гоблинов",
			"Гарпии",
			"Минотавры",
			"Вампиры"
		},
		new String[] {
			"Карта 1",
			"Карта 2",
			"Карта 3",
			"Карта 4",
			"Карта 5",
			"Карта 6",
			"Карта 7",
			"Карта 8",
			"Карта 9",
			"Карта X"
		},
		new String[] {
			"5000 золота",
			"10000 золота",
			"15000 золота",
			"20000 золота",
			"25000 золота",
			"30000 золота"
		},
		new String[] {
			"Уничтожить врагов",
			"Накопить 20000 золота",
			"Накопить 40000 золота",
			"Накопить 60000 золота",
			"Накопить 80000 золота",
			"Продержаться 15 дней",
			"Продержаться 30 дней",
			"Продержаться 45 дней",
			"Продержаться 60 дней"
		}
		
	};
	/**
	 * Text for the bottom strip, one per choice; each inner array must match the length of its row
	 * in options, since renderPanel indexes both with the same pair of indices.
	 */
	static String[][] descriptions = new String[][] {
		new String[] {
			"Дворец 3го уровня, кузница 3го уровня, рынок 3го уровня",
			"Дворец 2го уровня, храм Крипты 2го уровня, сторожевая башня",
			"Дворец 2го уровня, храм Агреллы 2го уровня, гильдия воинов",
			"Дворец 2го уровня, гильдия магов 2го уровня, две стороженые башни",
			"Дворец 1го уровня, жилище эльфов, две сторожевые башни",
			"Дворец 1го уровня, мельница гномов, кузница 3го уровня",
			"Дворец 1го уровня, храм Кролма",
			"Дворец 1го уровня, гильдия воинов, сторожевая башня",
			"Только дворец 1го уровня"
		},
		new String[] {
			"Эта месность кишит дикой жизню. Поговаривают, что одно из магических мест охраняют дуболомы.",
			"Эту местность контролируют несколько племен гоблинов.",
			"Близлежащую дикую местность населяет большое количество троллей. С ними заключили союз несколько гоблинских племен.",
			"Эту местность осаждают мертвецы под предводительством вампиров.",
			"Местность наполнена скитающимися стражниками Тартара, гарпиями и минотаврами."
		},
		new String[] {
			"Близлежащие земли зачищенны, так зачистим же и эти земли!!!",
			"На эти земли совершают набеги крысы.",
			"Из ближайших диких земель в эту местность вторгаются скелеты.",
			"На ваше поселение периодически нападают отряды гоблинов.",
			"В поисках добычи на ваше поселение нападают гарпии.",
			"С ближайших диких земель на ваше поселение нападают минотавры.",
			"В поисках новых жертв в эту местность вторгаются вампиры."
		},
		new String[] {
			"Карта 1",
			"Карта 2",
			"Карта 3",
			"Карта 4",
			"Карта 5",
			"Карта 6",
			"Карта 7",
			"Карта 8",
			"Карта 9",
			"Карта X"
		},
		new String[] {
			"5000 золота",
			"10000 золота",
			"15000 золота",
			"20000 золота",
			"25000 золота",
			"30000 золота"
		},
		new String[] {
			"Уничтожить врагов",
			"Накопить 20000 золота",
			"Накопить 40000 золота",
			"Накопить 60000 золота",
			"Накопить 80000 золота",
			"Продержаться 15 дней",
			"Продержаться 30 дней",
			"Продержаться 45 дней",
			"Продержаться 60 дней"
		}
	};

	/**
	 * Maps an object type to an icon index through a switch; types grouped in one case share an
	 * icon.
	 */
	static int getIconId(int objectType) {
		// The 17 set here is returned only by cases that merely break; a type with no case hits
		// default and gets 0 instead.
		int id = 17;
		switch(objectType) {
		case 0:
			id = 8;
			break;
		case 1:
			id = 7;
			break;
		case 2:
			id = 1;
			break;
		case 3:
			id = 2;
			break;
		case 4:
			id = 6;
			break;
		case 5:
			id = 5;
			break;
		case 6:
			id = 4;
			break;
		case 7:
			id = 9;
			break;
		case 8:
			id = 0;
			break;
		case 9:
			id = 3;
			break;
		case 10:
			id = 25;
			break;
		case 13:
			id = 19;
			break;
		case 14:
			id = 19;
			break;
		case 15:
			id = 26;
			break;
		case 24:
			id = 3;
			break;
		case 25:
			id = 10;
			break;
		case 26:
			id = 4;
			break;
		case 42:
			id = 19;
			break;
		case 47:
			id = 19;
			break;
		case 27:
			id = 16;
			break;
		case 41:
			id = 16;
			break;
		case 28:
			id = 2;
			break;
		case 39:
			id = 2;
			break;
		case 44:
			id = 7;
			break;
		case 29:
			id = 6;
			break;
		case 45:
			id = 6;
			break;
		case 30:
			id = 23;
			break;
		case 32:
			id = 4;
			break;
		case 75:
			id = 13;
			break;
		case 249:
			id = 13;
			break;
		case 50:
			id = 13;
			break;
		case 33:
			id = 21;
			break;
		case 34:
			id = 18;
			break;
		case 35:
			id = 22;
			break;
		case 36:
			id = 1;
			break;
		case 37:
			id = 5;
			break;
		case 51:
			id = 3;
			break;
		case 52:
			id = 3;
			break;
		case 38:
			id = 14;
			break;
		case 40:
			id = 12;
			break;
		case 43:
			id = 8;
			break;
		case 248:
			id = 5;
			break;
		case 244:
			id = 8;
			break;
		case 245:
			id = 8;
			break;
		case 246:
			id = 8;
			break;
		case 250:
			id = 8;
			break;
		case 46:
			id = 10;
			break;
		case 48:
			id = 15;
			break;
		case 49:
			id = 9;
			break;
		case 53:
			id = 11;
			break;
		case 70:
			id = 20;
			break;
		case 95:
			id = 27;
			break;
		// lairs and the goblin shaman keep the initial icon
		case 124:
		case 125:
		case 126:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 71:
		case 72:
		case 73:
		case 74:
			break;
		case 77:
			id = 7;
			break;
		case 76:
			id = 7;
			break;
		case 79:
			id = 7;
			break;
		case 78:
			id = 7;
			break;
		case 80:
			id = 10;
			break;
		case 81:
			id = 22;
			break;
		case 82:
			id = 12;
			break;
		case 83:
			id = 19;
			break;
		case 84:
			id = 13;
			break;
		case 85:
			id = 20;
			break;
		case 86:
			id = 14;
			break;
		case 87:
			id = 29;
			break;
		case 88:
			id = 21;
			break;
		case 89:
			id = 15;
			break;
		case 90:
			id = 18;
			break;
		case 91:
			id = 16;
			break;
		case 92:
			id = 28;
			break;
		case 94:
			id = 24;
			break;
		case 93:
			break;
		case 243:
			id = 5;
			break;
		case 251:
			id = 5;
			break;
		default:
			id = 0;
			break;
		}
		return id;
	}
	

	/**
	 * Returns a tile extent for a tile index. For indices 0, 2, 3 and 6 it is tileId - 1 and for 1
	 * and 5 it is tileId + 3, the reverse of getTileOffset; e.g. tileId 2 gives 1 for index 0 and
	 * 5 for index 1. Indices with no case yield 0.
	 */
	static int getTileSpan(int tileIndex, int tileId) {
		int result = 0;
		switch(tileIndex) {
		case 0:
		case 2:
		case 3:
		case 6:
			result = tileId - 1;
			break;
		case 9:
		case 24:
			result = 11;
			break;
		case 5:
		case 1:
			result = tileId + 4 - 1;
			break;
		case 4:
			result = 8;
			break;
		case 7:
			result = 9;
			break;
		case 8:
			result = 10;
			break;
		}
		return result;
	}

	/**
	 * Handles taps on the setup menu and always returns -1. On the first frame of a press it
	 * checks three buttons and returns at once on a hit; while the press lasts it hit-tests the
	 * six rows, then the option lines of the selected row, from the same layout values renderPanel
	 * draws with.
	 */
	public static int handleClick() {
		// touchTimer 0 with a nonzero touchState is the first frame of a press, so each button
		// fires once per press rather than on every frame it is held.
		if (TouchInput.touchTimer == 0 && TouchInput.touchState != 0) {
			// Bottom-left button, buttonWidth by buttonHeight on the lower screen edge: switches
			// Game.currentMode to 12.
			if (Game.hitRect(0, Screen.height - buttonHeight, TouchInput.pointerX, TouchInput.pointerY, buttonWidth, buttonHeight, 1, 1)) {
				Game.currentMode = 12;
				return -1;
			}

			// Bottom-right button of the same size: calls Game.setState(5).
			if (Game.hitRect(Screen.width - buttonWidth, Screen.height - buttonHeight, TouchInput.pointerX, TouchInput.pointerY, buttonWidth, buttonHeight, 1, 1)) {
				Game.setState(5);
				return -1;
			}

			// Top-right icon, sized from frame 15 of animation 25605, the frame renderPanel draws
			// there: flags a pending skirmish and starts music.
			if (Game.hitRect(Screen.width - Animation.getWidth(25605, 15), 0, TouchInput.pointerX, TouchInput.pointerY, 
					Animation.getWidth(25605, 15), Animation.getHeight(25605, 15), 1, 1)) {
				System.out.println("sigLoadSkirmishLevel...");
				Game.skirmishPending = true;
				Game.playMusic("mS");
				return -1;
			}
		}

		// Selection follows the finger while the press lasts, so dragging across rows or lines
		// changes the choice on each frame.
		if (TouchInput.touchTimer != 0) {
			// Rows sit at multiples of one eighth of the screen height; a 320-pixel screen gives
			// rowStep 40 and row centres 40, 80, up to 240.
			int rowStep = Screen.height / 8;
			// Hit boxes start half a button in from the left, minus the width of frame 0 of
			// animation 44.
			int left = (buttonWidth >> 1) - Animation.getWidth(44, 0);
			int markerHeight = Animation.getHeight(45, 2);
			int row = 0;
			int rowY = rowStep;
			while (row < 6) {
				// Each row's box starts half a row plus the marker height above its centre; if
				// boxes overlap, the later row wins because the loop keeps going.
				if (Game.hitRect(left, rowY - (rowHeight >> 1) - markerHeight, TouchInput.pointerX, TouchInput.pointerY, rowHitWidth, rowHitHeight, 1, 1)) {
					selectedRow = row;
				}
				row++;
				rowY += rowStep;
			}
			// The option panel is half the screen wide and placed against the right edge with the
			// same margin as the rows on the left.
			int panelWidth = Screen.width >> 1;
			int panelHeight = rowY - (rowStep << 1) + rowHeight;
			int panelX = Screen.width - panelWidth - left;
			int panelY = rowStep - (rowHeight >> 1);
			int lineHeight = Game.bodyFont.getHeight();
			String[] rowOptions = options[selectedRow];
			// One bodyFont-high line per option from the panel top; a hit sets that option for the
			// selected row. The row loop runs first, so a row changed in this frame already
			// decides which list is tested.
			for (int option = 0; option < rowOptions.length; option++) {
				if (Game.hitRect(panelX, panelY, TouchInput.pointerX, TouchInput.pointerY, panelWidth, lineHeight, 1, 1)) {
					selectedOptions[selectedRow] = option;
				}
				panelY += lineHeight;
			}
		}
		return -1;
	}
	
	/**
	 * Handles a press on the map and returns a code: 243 for the bottom-row box, 50 after an
	 * explore-award slot is filled and advanced, 49 when a selected object is confirmed, else 0.
	 * placingFlag chooses between writing award positions and selecting objects.
	 */
	static int handleMapTap(boolean placingFlag) {
		// Only the first frame of a press is handled; held touches fall through to 0.
		if (TouchInput.touchState != 0 && TouchInput.touchTimer == 0) {
			// Pointer tested as a 1x1 box against the box built from CityMenuScreen.altMax,
			// altCur, bottomRowX and bottomRowW.
			if (Game.hitRect(TouchInput.pointerX, TouchInput.pointerY, CityMenuScreen.altMax, CityMenuScreen.altCur, 1, 1, 
					CityMenuScreen.bottomRowX, CityMenuScreen.bottomRowW)) {
				return 243;
			}

			// The bottom-left box confirms: in placing mode only when the current slot already
			// holds a tile, otherwise only when an object is selected; if neither holds, the press
			// returns 0.
			if (Game.hitRect(TouchInput.pointerX, TouchInput.pointerY, CityMenuScreen.hpCurrent, CityMenuScreen.hpMax, 1, 1, 
					CityMenuScreen.bottomLeftX, CityMenuScreen.bottomLeftW)) {
				if (placingFlag) {
					// exploreAwardData holds four ints per slot (tile x, tile y, screen x, screen
					// y), so slot n starts at n << 2; -1 in the first two marks an empty slot.
					if (MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 0] != -1 && MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 1] != -1) {
						MapLoader.selecting = true;
						MapLoader.exploreAwardCurrent = MapLoader.currentObjectType;
						// Clearing tapPending, touchTimer and touchState consumes the press so the
						// next frame does not handle it again.
						TouchInput.tapPending = false;
						TouchInput.touchTimer = 0;
						TouchInput.touchState = 0;
						// Moves to the next slot but never past 14: at 14 the increment gives 15,
						// which the check undoes, so later taps overwrite the last slot.
						MapLoader.currentObjectType++;

						if (MapLoader.currentObjectType >= 15) {
							MapLoader.currentObjectType--;
						}

						return 50;
					}
				} else if (MapLoader.selectedObject != null) {
					TouchInput.tapPending = false;
					TouchInput.touchTimer = 0;
					TouchInput.touchState = 0;
					return 49;
				}
				return 0;
			}

			if (placingFlag) {
				MapLoader.selecting = true;
				MapLoader.exploreAwardCurrent = MapLoader.currentObjectType;
				// screen point to isometric tile
				int layerX = (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX + (TouchInput.pointerY + MapLoader.cameraY << 1)) / MapLoader.tileWidth;
				int layerY = ((TouchInput.pointerY + MapLoader.cameraY << 1) - (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;

				// Java division truncates toward zero, so a sum between -tileWidth and 0 gives 0
				// and passes this check; further negatives or indices past the map set all four
				// slot entries to -1.
				if (layerX < 0 || layerY < 0 || layerX >= MapLoader.mapWidth || layerY >= MapLoader.mapHeight) {
					MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 0] = MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 1] = MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 2] = MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 3] = -1;
					return 0;
				}

				// Stores the tile and its screen position; tileHeights holds two entries per
				// column, the even one read as screen x (shifted by offsetX) and the odd one as
				// screen y.
				MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 0] = layerX;
				MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 1] = layerY;
				MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 2] = MapLoader.tileHeights[MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 0] << 1][MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 1]] + MapLoader.offsetX;
				MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 3] = MapLoader.tileHeights[(MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 0] << 1) + 1][MapLoader.exploreAwardData[(MapLoader.currentObjectType << 2) + 1]];

				// The slot follows the pointer while the finger is down; only a completed tap
				// fixes it, moves to the next slot and returns 50.
				if (TouchInput.tapPending) {
					TouchInput.tapPending = false;
					TouchInput.touchTimer = 0;
					TouchInput.touchState = 0;
					MapLoader.currentObjectType++;

					if (MapLoader.currentObjectType >= 15) {
						MapLoader.currentObjectType--;
					}

					return 50;
				}
			} else {
				MapLoader.selecting = false;

				// Reselection runs on the first frame of a press or on a pending tap. The previous
				// selection is dropped first, its selectState going from 0 back to -1, so a tap
				// off the map leaves nothing selected.
				if (TouchInput.touchState == 1 && TouchInput.touchTimer == 0 || TouchInput.tapPending) {
					if (MapLoader.selectedObject != null) {
						if (MapLoader.selectedObject.selectState == 0) {
							MapLoader.selectedObject.selectState = -1;
						}

						MapLoader.selectedObject = null;
					}

					int layerX = (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX + (TouchInput.pointerY + MapLoader.cameraY << 1)) / MapLoader.tileWidth;
					int layerY = ((TouchInput.pointerY + MapLoader.cameraY << 1) - (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;

					if (layerX < 0 || layerY < 0 || layerX >= MapLoader.mapWidth || layerY >= MapLoader.mapHeight) {
						return 0;
					}

					// The object is looked up by world pixel position, pointer plus camera, not by
					// the tile just computed; the tile serves only for the range check.
					MapLoader.selectedObject = Game.findObjectAt(TouchInput.pointerX + MapLoader.cameraX, TouchInput.pointerY + MapLoader.cameraY);

					if (MapLoader.selectedObject != null) {
						// selectState 0 marks the new selection; the deselect step above resets
						// exactly this value.
						MapLoader.selectedObject.selectState = 0;
					}

					// A completed tap also consumes the press and reports 49; a bare press only
					// changes the selection.
					if (TouchInput.tapPending) {
						TouchInput.tapPending = false;
						TouchInput.touchTimer = 0;
						TouchInput.touchState = 0;
						return 49;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Recomputes summary values from six MapLoader object lists. For five lists it stores the
	 * highest level among objects whose low flag byte is not 14, 17, 12, 6 or 11; for the enemy
	 * list it records whether any such object has type 44. Each value is reset to 0 first, so an
	 * empty list leaves 0.
	 */
	static void updateMenuWidths() {
		int kind;
		GameObject obj;

		MapLoader.mobLevelMax = 0;
		for(ObjectList mobs = MapLoader.mobList; mobs != null; mobs = mobs.getNext()) {
			obj = mobs.getObject();

			// flags & 255 is read as the object's kind; the assignment inside the condition runs
			// only for non-null objects, and an excluded kind never raises the maximum.
			if (obj != null && (kind = obj.flags & 255) != 14 && kind != 17 && kind != 12 && kind != 6 && kind != 11 && MapLoader.mobLevelMax < obj.level) {
				MapLoader.mobLevelMax = obj.level;
			}
		}

		MapLoader.pickupLevelMax = 0;
		for(ObjectList pickups = MapLoader.pickupList; pickups != null; pickups = pickups.getNext()) {
			obj = pickups.getObject();

			if (obj != null && (kind = obj.flags & 255) != 14 && kind != 17 && kind != 12 && kind != 6 && kind != 11 && MapLoader.pickupLevelMax < obj.level) {
				MapLoader.pickupLevelMax = obj.level;
			}
		}

		// The npc list's highest level goes into activeBossCount, which isBuildable requires to be
		// positive for type 0x30.
		MapLoader.activeBossCount = 0;
		for(ObjectList npcs = MapLoader.npcList; npcs != null; npcs = npcs.getNext()) {
			obj = npcs.getObject();

			if (obj != null && (kind = obj.flags & 255) != 14 && kind != 17 && kind != 12 && kind != 6 && kind != 11 && MapLoader.activeBossCount < obj.level) {
				MapLoader.activeBossCount = obj.level;
			}
		}

		// effectLevelMax drives the 95% price rule in getPrice and getCost and nothing else in
		// this class.
		MapLoader.effectLevelMax = 0;
		for(ObjectList effects = MapLoader.effects; effects != null; effects = effects.getNext()) {
			obj = effects.getObject();

			if (obj != null && (kind = obj.flags & 255) != 14 && kind != 17 && kind != 12 && kind != 6 && kind != 11 && MapLoader.effectLevelMax < obj.level) {
				MapLoader.effectLevelMax = obj.level;
			}
		}

		MapLoader.triggerLevelMax = 0;
		for(ObjectList triggers = MapLoader.triggerList; triggers != null; triggers = triggers.getNext()) {
			obj = triggers.getObject();

			if (obj != null && (kind = obj.flags & 255) != 14 && kind != 17 && kind != 12 && kind != 6 && kind != 11 && MapLoader.triggerLevelMax < obj.level) {
				MapLoader.triggerLevelMax = obj.level;
			}
		}

		// enemyFlag becomes 1 once any listed object of type 44 with a kind outside the excluded
		// set is found; the loop still walks the rest of the list.
		MapLoader.enemyFlag = 0;
		for(ObjectList enemies = MapLoader.enemyList; enemies != null; enemies = enemies.getNext()) {
			obj = enemies.getObject();

			if (obj != null && obj.type == 44 && (kind = obj.flags & 255) != 14 && kind != 17 && kind != 12 && kind != 6 && kind != 11 ) {
				MapLoader.enemyFlag = 1;
			}
		}

	}

	/**
	 * Draws the placement preview: one frame of animation 25658 per tile of the footprint box,
	 * chosen by the same test as isPlacementFree, then a yellow outline of the box, then the two
	 * corner buttons, which are drawn even with no cursor.
	 */
	public static void renderPlacement(Graphics g) {
		if (cursorX != -1 && cursorY != -1) {
			int row = cursorY - Xcoordinates[1];
			int rowIndex = 0;

			while (rowIndex < Zcoordinates[1]) {
				int column = cursorX - Xcoordinates[0];
				int columnIndex = 0;

				while (columnIndex < Zcoordinates[0]) {
					// Tile screen position read from tileHeights, the even entry of the column
					// pair as x and the odd one as y.
					int screenX = MapLoader.tileHeights[column << 1][row];
					int screenY = MapLoader.tileHeights[(column << 1) + 1][row];
					// Frame 5 marks a tile outside the footprint bitmap, 4 a footprint tile with
					// tileFlags bit 1 set, and 3 a tile that blocks placement; isPlacementFree
					// treats only 3 as failure.
					int frame = 5;

					// footprint holds one int per row with bit c set when column c belongs to the
					// building; a row value of 0b101 covers columns 0 and 2 only.
					if ((footprint[rowIndex] & 1 << columnIndex) != 0) {
						frame = 4;

						// A footprint tile without tileFlags bit 1 blocks placement.
						if ((MapLoader.tileFlags[column][row] & 1) == 0) {
							frame = 3;
						}
					}

					// This test runs for every tile of the box, including tiles outside the
					// footprint bitmap, so an occupied tile there can also get frame 3.
					if ((MapLoader.tileFlags[column][row] & 2) != 0) {
						// occupied tile stays blocked unless it holds something that can be cleared
						boolean blocked = true;

						// First pass: the 8x8-tile cell holding this tile is searched for an
						// object standing exactly on it with one of the listed types, or type 11
						// with flag 4; clearFootprint removes this same set.
						for(ObjectList cell = MapLoader.activeCells[column / 8][row / 8]; cell != null; cell = cell.getNext()) {
							GameObject obj = cell.getObject();

							if (obj != null && obj.x == column && obj.y == row && (obj.type == 96 || obj.type == 97 || obj.type == 98 || obj.type == 99 || obj.type == 100 || obj.type == 11 && obj.hasFlag(4) || obj.type == 144 || obj.type == 145 || obj.type == 156 || obj.type == 170 || obj.type == 179 || obj.type == 180 || obj.type == 181 || obj.type == 182)) {
								blocked = false;
							}
						}

						boolean found = false;

						// Second pass: the 3x3 block of grid cells around the tile, kept inside
						// gridCols and gridRows, is searched for kind-12 objects standing on the
						// tile or covering it with their own bitmap; the first match ends every
						// loop through found.
						for(int cellX = column / 8 - 1; cellX < column / 8 + 2 && !found; ++cellX) {
							for(int cellY = row / 8 - 1; cellY < row / 8 + 2 && !found; ++cellY) {
								if (cellX >= 0 && cellY >= 0 && cellX < MapLoader.gridCols && cellY < MapLoader.gridRows) {
									for(ObjectList list = MapLoader.gridCells[cellX][cellY]; list != null && !found; list = list.getNext()) {
										GameObject obj = list.getObject();

										if (obj != null && (obj.flags & 255) == 12) {
											if (obj.x == column && obj.y == row) {
												blocked = false;
												found = true;
												break;
											}

											int tileIndex = ActorManager.getTileIndex(obj.type);
											// Per-type data keyed by tile index, the same offset,
											// bitmapWHR and bitmap keys selectBuilding loads for
											// the building being placed.
											int[] offset = (int[]) Text.objectInfo.get("offset" + tileIndex);
											int[] size = (int[]) Text.objectInfo.get("bitmapWHR" + tileIndex);
											int[] bitmap = (int[]) Text.objectInfo.get("bitmap" + tileIndex);
											// Position of the tile inside that object's bitmap
											// using its own offset: an object at (12, 7) with
											// offset (1, 1) puts tile (11, 6) at local (0, 0).
											int localX = column - (obj.x - offset[0]);
											int localY = row - (obj.y - offset[1]);
											if (localX >= 0 && localX < size[0] && localY >= 0 && localY < size[1] && (bitmap[localY] & 1 << localX) != 0) {
												blocked = false;
												found = true;
											}
										}
									}
								}
							}
						}

						if (blocked) {
							frame = 3;
						}
					}

					if (frame >= 0) {
						Animation.drawFrame(g, screenX - MapLoader.cameraX, screenY - MapLoader.cameraY, 25658, frame);
					}

					columnIndex++;
					column++;
				}

				rowIndex++;
				row++;
			}

			// 16776960 is 0xFFFF00, yellow. The outline joins the tile positions at the box's four
			// corners, the far ones one past the last column and row: offset (1, 1), size (3, 3)
			// and cursor (20, 30) give (19, 29), (22, 29), (22, 32) and (19, 32), so tileHeights
			// needs entries there too.
			g.setColor(16776960);
			int startColumn = cursorX - Xcoordinates[0];
			int startRow = cursorY - Xcoordinates[1];
			int topLeftX = MapLoader.tileHeights[startColumn << 1][startRow] - MapLoader.cameraX + MapLoader.offsetX;
			int topLeftY = MapLoader.tileHeights[(startColumn << 1) + 1][startRow] - MapLoader.cameraY;
			int endColumn = cursorX - Xcoordinates[0] + Zcoordinates[0];
			int topRow = cursorY - Xcoordinates[1];
			int topRightX = MapLoader.tileHeights[endColumn << 1][topRow] - MapLoader.cameraX + MapLoader.offsetX;
			int topRightY = MapLoader.tileHeights[(endColumn << 1) + 1][topRow] - MapLoader.cameraY;
			g.drawLine(topLeftX, topLeftY, topRightX, topRightY);
			int rightColumn = cursorX - Xcoordinates[0] + Zcoordinates[0];
			int endRow = cursorY - Xcoordinates[1] + Zcoordinates[1];
			int bottomRightX = MapLoader.tileHeights[rightColumn << 1][endRow] - MapLoader.cameraX + MapLoader.offsetX;
			int bottomRightY = MapLoader.tileHeights[(rightColumn << 1) + 1][endRow] - MapLoader.cameraY;
			g.drawLine(topRightX, topRightY, bottomRightX, bottomRightY);
			int leftColumn = cursorX - Xcoordinates[0];
			int bottomRow = cursorY - Xcoordinates[1] + Zcoordinates[1];
			int bottomLeftX = MapLoader.tileHeights[leftColumn << 1][bottomRow] - MapLoader.cameraX + MapLoader.offsetX;
			int bottomLeftY = MapLoader.tileHeights[(leftColumn << 1) + 1][bottomRow] - MapLoader.cameraY;
			g.drawLine(bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
			int firstColumn = cursorX - Xcoordinates[0];
			int firstRow = cursorY - Xcoordinates[1];
			g.drawLine(bottomLeftX, bottomLeftY, MapLoader.tileHeights[firstColumn << 1][firstRow] - MapLoader.cameraX + MapLoader.offsetX, MapLoader.tileHeights[(firstColumn << 1) + 1][firstRow] - MapLoader.cameraY);
		}

		Animation.drawFrame(g, 0, Screen.height, 22, 0);
		Animation.drawFrame(g, Screen.width, Screen.height, 27, 0);
	}

	/**
	 * Decides whether a building type can be built. The type must appear in the upper 16 bits of
	 * some availableBuildings entry; with checkResources false that alone decides, otherwise the
	 * building limit and a per-type rule follow.
	 */
	static boolean isBuildable(int type, boolean checkResources) {
		boolean resourceOK = false;
		// A null list means nothing is available, so every type returns false.
		if (MapLoader.availableBuildings != null) {
			int length = MapLoader.availableBuildings.length;
			for (int index = 0; index < length; index++) {
				// Bits 16 to 31 of an entry hold the type, so an entry 0x00210005 matches type
				// 0x21 (33) whatever its low bits are.
				if ((MapLoader.availableBuildings[index] >> 16 & 0xffff) == type) {
					resourceOK = true;
					break;
				}
			}
		}

		if (!resourceOK) {
			return false;
		}

		if (!checkResources) {
			return true;
		}
		
		// Once buildingsPlaced reaches buildingLimit, no type passes, whatever its own rule.
		if (MapLoader.buildingsPlaced >= MapLoader.buildingLimit) {
			return false;
		}
		
		// Cases are in hex: 0x21 to 0x30 are types 33 to 48. Types 33, 34, 39, 40 and 41 need
		// nothing more; most others need an active hero of level 2 or more plus zero counts of
		// related buildings.
		switch (type) {
		case 0x0021:
		case 0x0022:
		case 0x0027:
		case 0x0028:
		case 0x0029:
			return true;
		case 0x0023:
			return !ActorManager.isInactive((GameObject) MapLoader.hero) && MapLoader.hero.level >= 2;
		case 0x0024:
			// Type 36 also needs no type-37 or type-38 building, since secretCount and stepCount
			// are what incrementCount keeps for those types; 37 and 38 follow the same pattern
			// with the other two, so at most one of the three can be built.
			return !ActorManager.isInactive((GameObject) MapLoader.hero) && MapLoader.hero.level >= 2
					&& MapLoader.secretCount <= 0 && MapLoader.stepCount <= 0;
		case 0x0025:
			return !ActorManager.isInactive((GameObject) MapLoader.hero) && MapLoader.hero.level >= 2
					&& MapLoader.rescueCount <= 0 && MapLoader.stepCount <= 0;
		case 0x0026:
			return !ActorManager.isInactive((GameObject) MapLoader.hero) && MapLoader.hero.level >= 2
					&& MapLoader.rescueCount <= 0 && MapLoader.secretCount <= 0;
		case 0x002a:
			return !ActorManager.isInactive((GameObject) MapLoader.hero) && MapLoader.hero.level >= 2;
		case 0x002b:
			// Type 43 needs no type-44 and no type-46 building, read through alertCount and
			// baseSpawnCount.
			return !ActorManager.isInactive((GameObject) MapLoader.hero) && MapLoader.hero.level >= 2 &&
					MapLoader.alertCount <= 0 && MapLoader.baseSpawnCount <= 0;
		case 0x002c:
			// Type 44 scans effects for the highest level, stopping once 3 is seen, and needs
			// exactly 3 there plus killCount > 0 (a type-39 building), no type-43 and no type-46
			// building.
			int maxExploreAwardGroup = 0;
			
			for(ObjectList exploreAward = MapLoader.effects;
					exploreAward != null && maxExploreAwardGroup < 3;
					exploreAward = exploreAward.getNext()) {
				GameObject obj = exploreAward.getObject();
				if (obj != null && obj.level > maxExploreAwardGroup) {
					maxExploreAwardGroup = obj.level;
				}
			}
			return !ActorManager.isInactive((GameObject) MapLoader.hero) && MapLoader.killCount > 0 &&
					maxExploreAwardGroup == 3 && MapLoader.hero.level >= 2 && MapLoader.doorCount <= 0 &&
					MapLoader.baseSpawnCount <= 0;
		case 0x002d:
			// Type 45 needs a type-44 building and enemyFlag, which only updateMenuWidths sets, so
			// that method must have run for a current answer.
			return MapLoader.alertCount > 0 && MapLoader.enemyFlag > 0;
		case 0x002e:
			// Type 46 needs none of types 44, 45 and 43, read through alertCount, spawnedCount and
			// doorCount.
			return MapLoader.alertCount <= 0 && MapLoader.spawnedCount <= 0 && MapLoader.doorCount <= 0;
		case 0x002f:
			return !ActorManager.isInactive((GameObject) MapLoader.hero) && MapLoader.hero.level >= 2 &&
					8 < MapLoader.collectedCount;
		case 0x0030:
			// Type 48 needs a type-35 building (enemyCount) and a positive activeBossCount from
			// updateMenuWidths.
			return MapLoader.enemyCount > 0 && MapLoader.activeBossCount > 0;
		default:
			return false;
		}
	}

	/**
	 * Tells whether a building unit can be upgraded one level, leaving a reason in errorMessage on
	 * some refusals. The max-level check returns false before errorMessage is reset, so that path
	 * keeps the previous text.
	 */
	static boolean checkRequirement(Unit unit) {
		if (unit.level >= unit.maxLevel) {
			return false;
		}

		errorMessage = "";
		switch (unit.type) {
		case 32:
			// Type 32 needs 4 counted heroes to leave level 1 and 12 to leave level 2; the message
			// states the shortfall, e.g. 1 hero at level 1 puts 4 - 1 = 3 between the two texts.
			if (unit.level == 1) {
				if (MapLoader.collectedCount < 4) {
					errorMessage = Text.getText("shortTxtNoHeroes") + " " + (4 - MapLoader.collectedCount) + " " + Text.getText("shortTxtHeroes");
					return false;
				}
				return true;
			} else if (unit.level == 2) {
				if (MapLoader.collectedCount < 12) {
					errorMessage = Text.getText("shortTxtNoHeroes") + " " + (12 - MapLoader.collectedCount) + " " + Text.getText("shortTxtHeroes");
					return false;
				}
				return true;
			}
			break;
		case 39:
			// Type 39 needs both upgradeA and upgradeB above the current level, a level below 3
			// and a low flag byte of 7; the message only covers the upgrade part, so a refusal for
			// the other parts leaves it empty.
			if (unit.upgradeA <= unit.level || unit.upgradeB <= unit.level) {
				errorMessage = Text.getText("shortTxtNeedMoreUpdates");
			}
			return unit.upgradeA > unit.level && unit.upgradeB > unit.level && unit.level < 3
					&& (unit.flags & 0xFF) == 7;
		case 48:
			if (unit.level == 1) {
				// Type 48 upgrades only from level 1, and only with flags 32, 2048 and 4096 all
				// set.
				if (unit.hasFlag(32) && unit.hasFlag(2048) && unit.hasFlag(4096)) {
					return true;
				}
				errorMessage = Text.getText("shortTxtNeedMoreUpdates");
				return false;
			}
			return false;
		case 35:
		case 36:
		case 37:
			// Types 35 to 37 always pass at level 1; level 2 needs a hero of level 3 or more. No
			// message is set for these.
			return unit.level == 1 || unit.level == 2 && MapLoader.hero != null && MapLoader.hero.level >= 3
					&& unit.level < 3;
		case 41:
			// Type 41: level 1 needs flags 2 and 256, level 2 also needs 512; any other level
			// falls through into default and returns false.
			if (unit.level == 1) {
				if (unit.hasFlag(2) && unit.hasFlag(256)) {
					return true;
				}
				errorMessage = Text.getText("shortTxtNeedMoreUpdates");
				return false;
			} else if (unit.level == 2) {
				if (unit.hasFlag(512) && unit.hasFlag(2) && unit.hasFlag(256)) {
					return true;
				}
				errorMessage = Text.getText("shortTxtNeedMoreUpdates");
				return false;
			}
		default:
			return false;
		}
		return false;
	}

	/**
	 * Advances building placement by one frame and returns 1 when the building was created, 2 when
	 * the bottom-row box was pressed, else 0. Needs selectBuilding to have loaded the footprint
	 * arrays, since the press branch reads them even with no cursor.
	 */
	public static int updatePlacement() {
		// A completed tap anywhere, or the pointer over the bottom-left box, counts as a confirm
		// and consumes the press whether or not building succeeds.
		if (TouchInput.tapPending || Game.hitRect(TouchInput.pointerX, TouchInput.pointerY, CityMenuScreen.hpCurrent, CityMenuScreen.hpMax, 1, 1, 
				CityMenuScreen.bottomLeftX, CityMenuScreen.bottomLeftW)) {
			TouchInput.tapPending = false;
			TouchInput.touchTimer = 0;
			TouchInput.touchState = 0;

			// Building goes ahead only with a cursor and a free footprint; clearFootprint then
			// removes the clearable objects under it before the new object is created.
			if (cursorX != -1 && cursorY != -1 && isPlacementFree()) {
				clearFootprint();
				int objectIndex = MapLoader.getObjectIndex(buildingType);
				// The new object gets the cursor tile and its screen position from tileHeights
				// with offsetX added, the same pair handleMapTap stores for award slots.
				MapLoader.obtainObject(cursorX, cursorY,
						MapLoader.tileHeights[cursorX << 1][cursorY] + MapLoader.offsetX,
						MapLoader.tileHeights[(cursorX << 1) + 1][cursorY],
						buildingType, true, null, 1, objectIndex, 1);

				if (MapLoader.currentLevel == 17 && buildingType == 33) {
					MapLoader.onHintDone(5);
				}

				if (MapLoader.currentLevel == 17 && buildingType == 35) {
					MapLoader.onHintDone(12);
				}

				return 1;
			}
		} else if (TouchInput.touchState == 1 && TouchInput.touchTimer == 0) {
			if (Game.hitRect(TouchInput.pointerX, TouchInput.pointerY, CityMenuScreen.altMax, CityMenuScreen.altCur, 1, 1, 
					CityMenuScreen.bottomRowX, CityMenuScreen.bottomRowW)) {
				return 2;
			}

			cursorX = (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX + (TouchInput.pointerY + MapLoader.cameraY << 1)) / MapLoader.tileWidth;
			cursorY = ((TouchInput.pointerY + MapLoader.cameraY << 1) - (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;

			// The cursor is kept only if half the footprint plus 2 tiles fits inside the map on
			// every side; a width of 3 gives 3 >> 1 = 1, so cursorX must lie in 3 to mapWidth - 4.
			if (cursorX - (Zcoordinates[0] >> 1) - 2 >= 0 && cursorY - (Zcoordinates[1] >> 1) - 2 >= 0 && cursorX + (Zcoordinates[0] >> 1) + 2 < MapLoader.mapWidth && cursorY + (Zcoordinates[1] >> 1) + 2 < MapLoader.mapHeight) {
				return 0;
			}

			// Outside that margin both coordinates are cleared, which hides the preview and blocks
			// confirmation until a press lands on a valid tile.
			cursorY = -1;
			cursorX = -1;
		}

		return 0;
	}

	/**
	 * Returns one of two ids for an object type: 25610 for the first group, 25605 for the second
	 * and for types 124 to 126, and -1 for any other type.
	 */
	static int getBitmapId(int type) {
		int id;
		switch(type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 15:
		case 24:
		case 25:
		case 26:
		case 30:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
		case 87:
		case 88:
		case 89:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 243:
		case 251:
			id = 25610;
			break;
		case 13:
		case 14:
		case 27:
		case 28:
		case 29:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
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
		case 77:
		case 78:
		case 79:
		case 244:
		case 245:
		case 246:
		case 248:
		case 249:
		case 250:
			id = 25605;
			break;
		case 124:
		case 125:
		case 126:
			id = 25605;
			break;
		default:
			id = -1;
		}

		return id;
	}

	/**
	 * Counterpart of getTileSpan: indices 0, 2, 3 and 6 give tileId + 3 and indices 1 and 5 give
	 * tileId - 1; indices 4, 7, 8, 9 and 24 give fixed 8 or 9, and others 0.
	 */
	static int getTileOffset(int tileIndex, int tileId) {
		int result = 0;
		switch(tileIndex) {
		case 0:
		case 2:
		case 3:
		case 6:
			result = tileId + 4 - 1;
			break;
		case 9:
		case 24:
			result = 8;
			break;
		case 5:
		case 1:
			result = tileId - 1;
			break;
		case 4:
			result = 9;
			break;
		case 7:
			result = 8;
			break;
		case 8:
			result = 8;
		}
		return result;
	}

	/**
	 * Upgrade price of a building unit: the cost table for its type read at level - 1, so level 1
	 * reads the first entry and level must be at least 1. With killCount and effectLevelMax both
	 * positive the price drops to 95%, rounded down: 2000 becomes 95 * 2000 / 100 = 1900. Other
	 * types cost 0.
	 */
	static int getPrice(Unit unit) {
		int mul;
		int div;
		if (MapLoader.killCount > 0 && MapLoader.effectLevelMax > 0) {
			mul = 95;
			div = 100;
		} else {
			div = 1;
			mul = 1;
		}
		int price;
		switch (unit.type) {
		case 32:
			price = mul * castleUpgradeCost[unit.level - 1] / div;
			break;
		case 35:
			price = mul * wizardGuildUpgradeCost[unit.level - 1] / div;
			break;
		case 36:
			price = mul * agrellaUpgradeCost[unit.level - 1] / div;
			break;
		case 37:
			price = mul * cryptaUpgradeCost[unit.level - 1] / div;
			break;
		case 39:
			price = mul * blacksmithUpgradeCost[unit.level - 1] / div;
			break;
		case 41:
			price = mul * marketUpgradeCost[unit.level - 1] / div;
			break;
		case 48:
			price = mul * libraryUpgradeCost[unit.level - 1] / div;
			break;
		default:
			price = 0;
			break;
		}
		return price;
	}

	/**
	 * Undoes incrementCount for one removed object: each type lowers the same MapLoader counter
	 * that incrementCount raises for it, and types with no case change nothing.
	 */
	public static void adjustCounter(int objectType, boolean allowSkirmish) {
		switch (objectType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			// Types 0 to 9 share collectedCount. With allowSkirmish the removal also adds to
			// bossKills, and the call that brings bossKills to exactly 12 or 18 raises
			// selectedUnit to level 2 or 3 and merges 1062 or 1063 into its attrs.
			MapLoader.collectedCount--;

			if (allowSkirmish) {
				MapLoader.bossKills++;
			}

			if (MapLoader.selectedUnit != null) {
				if (MapLoader.bossKills == 12) {
					MapLoader.selectedUnit.attrs = MapLoader.selectedUnit.mergeBits(
							MapLoader.selectedUnit.attrs, 1062);
					MapLoader.selectedUnit.level = 2;
				} else if (MapLoader.bossKills == 18) {
					MapLoader.selectedUnit.attrs = MapLoader.selectedUnit.mergeBits(
							MapLoader.selectedUnit.attrs, 1063);
					MapLoader.selectedUnit.level = 3;
				}
			}
			break;
		case 13:
		case 14:
		case 42:
		case 47:
			MapLoader.chestCount--;
			break;
		case 33:
			MapLoader.keyCount--;
			break;
		case 34:
			MapLoader.coinCount--;
			break;
		case 35:
			MapLoader.enemyCount--;
			break;
		case 36:
			MapLoader.rescueCount--;
			break;
		case 37:
			MapLoader.secretCount--;
			break;
		case 38:
			MapLoader.stepCount--;
			break;
		case 39:
			MapLoader.killCount--;
			break;
		case 40:
			MapLoader.failCount--;
			break;
		case 41:
			MapLoader.itemCount--;
			break;
		case 43:
			MapLoader.doorCount--;
			break;
		case 44:
			MapLoader.alertCount--;
			break;
		case 45:
			MapLoader.spawnedCount--;
			break;
		case 46:
			MapLoader.baseSpawnCount--;
			break;
		case 48:
			MapLoader.switchCount--;
			break;
		case 49:
			MapLoader.moveCount--;
			break;
		case 50:
			MapLoader.lastDefenseCount--;
			break;
		// Types 51 and 52 share one counter, so getCost and the other readers cannot tell them
		// apart.
		case 51:
			MapLoader.buildingCounter--;
			break;
		case 52:
			MapLoader.buildingCounter--;
			break;
		case 53:
			MapLoader.missingBonus--;
			break;
		default:
			break;
		}
	}

	/**
	 * Draws only the two corner buttons, frame 0 of animations 22 and 27 at the bottom-left and
	 * bottom-right corners, as renderPlacement and renderPanel also do at their end.
	 */
	static void renderFrame(Graphics g) {
		Animation.drawFrame(g, 0, Screen.height, 22, 0);
		Animation.drawFrame(g, Screen.width, Screen.height, 27, 0);
	}

	/**
	 * Looks up help text for an object type through Text.getText; several types share a key, type
	 * 249 picks its key by level, and an unknown type returns a Russian "text not found" message
	 * with the type number.
	 */
	static String getHelpText(int type) {
		String text;
		switch(type) {
		case 0:
			text = Text.getText("hlpUnitWarrior");
			break;
		case 1:
			text = Text.getText("hlpUnitRanger");
			break;
		case 2:
			text = Text.getText("hlpUnitPaladin");
			break;
		case 3:
			text = Text.getText("hlpUnitDWarrior");
			break;
		case 4:
			text = Text.getText("hlpUnitBarbarian");
			break;
		case 5:
			text = Text.getText("hlpUnitElf");
			break;
		case 6:
			text = Text.getText("hlpUnitDwarf");
			break;
		case 7:
			text = Text.getText("hlpUnitWizard");
			break;
		case 8:
			text = Text.getText("hlpUnitWizardHealer");
			break;
		case 9:
			text = Text.getText("hlpUnitWizardNecromancer");
			break;
		case 10:
			text = Text.getText("hlpUnitTaxCollector");
			break;
		case 13:
		case 14:
		case 42:
		case 47:
			text = Text.getText("hlpStatue");
			break;
		case 15:
			text = Text.getText("hlpUnitWarder");
			break;
		case 24:
			text = Text.getText("hlpUnitNecromancer");
			break;
		case 25:
		case 80:
			text = Text.getText("hlpUnitGiantRat");
			break;
		case 26:
			text = Text.getText("hlpUnitQuestDwarf");
			break;
		case 27:
		case 41:
			text = Text.getText("hlpMarket");
			break;
		case 28:
		case 39:
			text = Text.getText("hlpBlcksmth");
			break;
		case 29:
		case 45:
			text = Text.getText("hlpDwarfTower");
			break;
		case 30:
		case 92:
			text = Text.getText("hUGolem");
			break;
		case 32:
			text = Text.getText("hlpCastle");
			break;
		case 33:
			text = Text.getText("hlpWarriorG");
			break;
		case 34:
			text = Text.getText("hlpRangerG");
			break;
		case 35:
			text = Text.getText("hlpWizardGuild");
			break;
		case 36:
			text = Text.getText("hlpAgrellaTemple");
			break;
		case 37:
			text = Text.getText("hlpCryptaTemple");
			break;
		case 38:
			text = Text.getText("hlpKrolmTemple");
			break;
		case 40:
			text = Text.getText("hlpGuardTower");
			break;
		case 75:
			text = Text.getText("hlpMonstersHouse");
			break;
		case 249:
			// Level 14 has its own text for type 249.
			text = MapLoader.currentLevel == 14 ? Text.getText("hlpMonstersHouse14") : Text.getText("hlpMonstersHouse2");
			break;
		case 50:
			text = Text.getText("hlpHouse");
			break;
		case 51:
		case 52:
			text = Text.getText("hlpCanalization");
			break;
		case 43:
			text = Text.getText("hlpElfBungalow");
			break;
		case 244:
			text = Text.getText("hlpQueenElfBungalow");
			break;
		case 245:
		case 246:
		case 250:
			text = Text.getText("hlpEnemyElfBungalow");
			break;
		case 248:
			text = Text.getText("hlpEnemyCrypa");
			break;
		case 243:
			text = Text.getText("hlpEnemyWizardElf");
			break;
		case 251:
			text = Text.getText("hlpEnemyElf");
			break;
		case 44:
			text = Text.getText("hlpDwarfWindMill");
			break;
		case 46:
			text = Text.getText("hlpGnomeHouel");
			break;
		case 53:
			text = Text.getText("hlpGraveyard");
			break;
		case 48:
			text = Text.getText("hlpLibrary");
			break;
		case 49:
			text = Text.getText("hlpFontan");
			break;
		case 70:
			text = Text.getText("hlpMLair");
			break;
		case 95:
			text = Text.getText("hUBlackDragon");
			break;
		case 94:
			text = Text.getText("hlpRedDragon");
			break;
		case 93:
			text = Text.getText("hlpUnitGoblinShaman");
			break;
		case 82:
			text = Text.getText("hlpUnitSpider");
			break;
		case 83:
			text = Text.getText("hlpUnitGarpy");
			break;
		case 84:
			text = Text.getText("hlpUnitSkelet");
			break;
		case 85:
			text = Text.getText("hlpUnitVampire");
			break;
		case 86:
			text = Text.getText("hlpUnitZombie");
			break;
		case 87:
			text = Text.getText("hlpUnitTroll");
			break;
		case 88:
			text = Text.getText("hlpUnitDubolom");
			break;
		case 89:
			text = Text.getText("hlpUnitGoblin");
			break;
		case 90:
			text = Text.getText("hlpUnitGoblinChampion");
			break;
		case 91:
			text = Text.getText("hlpUnitGoblinArcher");
			break;
		case 81:
			text = Text.getText("hlpUnitMinotaur");
			break;
		case 77:
			text = Text.getText("hDrgnFrzn");
			break;
		case 76:
			text = Text.getText("hlpWndMllQst");
			break;
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 71:
		case 72:
		case 73:
		case 74:
		case 124:
		case 125:
		case 126:
			text = Text.getText("hlpMLair");
			break;
		default:
			text = "!!! ТЕКСТ НЕ НАЙДЕН... TYPE == " + type + " !!!";
		}

		return text;
	}

	/**
	 * Reads entry position of the value table for a building type, with types 27/41 and 28/39
	 * sharing tables; any other type yields 0. position is not range-checked here.
	 */
	static short getTableValue(int index, int position) {
		short value;

		switch (index) {
		case 27:
		case 41:
			value = marketValues[position];
			break;
		case 28:
		case 39:
			value = blacksmithValues[position];
			break;
		case 32:
			value = castleValues[position];
			break;
		case 35:
			value = wizardGuildValues[position];
			break;
		case 36:
			value = agrellaValues[position];
			break;
		case 37:
			value = cryptaValues[position];
			break;
		case 48:
			value = libraryValues[position];
			break;
		default:
			value = 0;
			break;
		}

		return value;
	}

	/**
	 * Draws the tile marker at targetX/targetY, set by handlePress, only while a tile is selected.
	 * altMarker is used when the mode is 27, or 26 with menuMode 14, and helpTopic is 6; otherwise
	 * marker is drawn unless menuMode is 13.
	 */
	static void renderSelection(Graphics g) {
		if (MapLoader.layerX != -1 && MapLoader.layerY != -1) {
			if (Game.currentMode != 27 && (Game.currentMode != 26 || CityMenuScreen.menuMode != 14) || MapLoader.helpTopic != 6) {
				if (CityMenuScreen.menuMode != 13) {
					MapLoader.marker.draw(g, MapLoader.targetX - MapLoader.cameraX, MapLoader.targetY - MapLoader.cameraY);
				}
			} else {
				MapLoader.altMarker.draw(g, MapLoader.targetX - MapLoader.cameraX, MapLoader.targetY - MapLoader.cameraY);
			}
		}

	}

	/**
	 * Runs the same per-tile test as renderPlacement over the footprint box and returns false if
	 * any tile reaches frame 3. With no cursor it returns true, so callers check the cursor
	 * themselves, as updatePlacement does.
	 */
	public static boolean isPlacementFree() {
		boolean free = true;

		if (cursorX != -1 && cursorY != -1) {
			int row = cursorY - Xcoordinates[1];
			int rowIndex = 0;

			while (rowIndex < Zcoordinates[1]) {
				int column = cursorX - Xcoordinates[0];
				int columnIndex = 0;

				while (columnIndex < Zcoordinates[0]) {
					// Only frame 3 affects the result; 4 and 5 mark the same cases as in the
					// preview.
					int frame = 5;

					if ((footprint[rowIndex] & 1 << columnIndex) != 0) {
						frame = 4;

						if ((MapLoader.tileFlags[column][row] & 1) == 0) {
							frame = 3;
						}
					}

					// An occupied tile counts as free when the first pass finds a clearable object
					// on it or the second finds a kind-12 object covering it, the objects
					// clearFootprint later removes.
					if ((MapLoader.tileFlags[column][row] & 2) != 0) {
						boolean blocked = true;

						for(ObjectList cell = MapLoader.activeCells[column / 8][row / 8]; cell != null; cell = cell.getNext()) {
							GameObject obj = cell.getObject();

							if (obj != null && obj.x == column && obj.y == row && (obj.type == 96 || obj.type == 97 || obj.type == 98 || obj.type == 99 || obj.type == 100 || obj.type == 11 && obj.hasFlag(4) || obj.type == 144 || obj.type == 145 || obj.type == 156 || obj.type == 170 || obj.type == 179 || obj.type == 180 || obj.type == 181 || obj.type == 182)) {
								blocked = false;
							}
						}

						boolean found = false;

						for(int cellX = column / 8 - 1; cellX < column / 8 + 2 && !found; ++cellX) {
							for(int cellY = row / 8 - 1; cellY < row / 8 + 2 && !found; ++cellY) {
								if (cellX >= 0 && cellY >= 0 && cellX < MapLoader.gridCols && cellY < MapLoader.gridRows) {
									for(ObjectList list = MapLoader.gridCells[cellX][cellY]; list != null && !found; list = list.getNext()) {
										GameObject obj = list.getObject();

										if (obj != null && (obj.flags & 255) == 12) {
											if (obj.x == column && obj.y == row) {
												blocked = false;
												found = true;
												break;
											}

											int tileIndex = ActorManager.getTileIndex(obj.type);
											int[] offset = (int[]) Text.objectInfo.get("offset" + tileIndex);
											int[] size = (int[]) Text.objectInfo.get("bitmapWHR" + tileIndex);
											int[] bitmap = (int[]) Text.objectInfo.get("bitmap" + tileIndex);
											int localX = column - (obj.x - offset[0]);
											int localY = row - (obj.y - offset[1]);
											if (localX >= 0 && localX < size[0] && localY >= 0 && localY < size[1] && (bitmap[localY] & 1 << localX) != 0) {
												blocked = false;
												found = true;
											}
										}
									}
								}
							}
						}

						if (blocked) {
							frame = 3;
						}
					}

					columnIndex++;
					column++;

					// One blocking tile fails the whole placement; the scan still finishes the
					// box.
					if (frame == 3) {
						free = false;
					}
				}

				rowIndex++;
				row++;
			}
		}

		return free;
	}

	/**
	 * Maps an object type and level to an id. Leveled types step by 3 per level, e.g. type 32
	 * gives 1040, 1043 and 1046 for levels 1 to 3. A leveled type with another level, or a type
	 * with no case, returns -1.
	 */
	static int getUnitType(int type, int level) {
		int result = -1;
		switch (type) {
		case 27:
		case 41:
			if (level == 1) {
				result = 1087;
			} else if (level == 2) {
				result = 1090;
			} else if (level == 3) {
				result = 1093;
			}
			break;
		case 32:
			if (level == 1) {
				result = 1040;
			} else if (level == 2) {
				result = 1043;
			} else if (level == 3) {
				result = 1046;
			}
			break;
		case 44:
			result = 4110;
			break;
		case 28:
		case 39:
			if (level == 1) {
				result = 1024;
			} else if (level == 2) {
				result = 1027;
			} else if (level == 3) {
				result = 1030;
			}
			break;
		case 29:
		case 45:
			result = 4105;
			break;
		case 46:
			result = 1057;
			break;
		case 34:
			result = 7201;
			break;
		case 33:
			result = 8226;
			break;
		case 36:
			if (level == 1) {
				result = 2048;
			} else if (level == 2) {
				result = 2051;
			} else if (level == 3) {
				result = 2054;
			}
			break;
		case 37:
			if (level == 1) {
				result = 3072;
			} else if (level == 2) {
				result = 3075;
			} else if (level == 3) {
				result = 3078;
			}
			break;
		case 38:
			result = 6185;
			break;
		case 35:
			if (level == 1) {
				result = 9286;
			} else if (level == 2) {
				result = 9289;
			} else if (level == 3) {
				result = 9292;
			}
			break;
		case 40:
			result = 1074;
			break;
		case 14:
			result = 1133;
			break;
		case 42:
			result = 1127;
			break;
		case 13:
			result = 1131;
			break;
		case 47:
			result = 1129;
			break;
		case 43:
			result = 5162;
			break;
		case 49:
			result = 1054;
			break;
		case 48:
			if (level == 1) {
				result = 9217;
			} else if (level == 2) {
				result = 9220;
			}
			break;
		case 50:
			result = 1079;
			break;
		case 75:
		case 249:
			result = 1083;
			break;
		case 70:
			result = 12289;
			break;
		case 64:
			result = 10241;
			break;
		case 65:
			result = 11265;
			break;
		case 71:
			result = 30720;
			break;
		case 72:
			result = 30723;
			break;
		case 73:
			result = 30726;
			break;
		case 74:
			result = 30729;
			break;
		case 66:
			result = 32769;
			break;
		case 67:
			result = 33793;
			break;
		case 68:
			result = 34816;
			break;
		case 69:
			result = 35840;
			break;
		case 76:
			result = 37888;
			break;
		case 77:
			result = 24610;
			break;
		case 79:
			result = 24618;
			break;
		case 78:
			result = 24614;
			break;
		case 124:
			result = 1065;
			break;
		case 125:
			result = 1068;
			break;
		case 126:
			result = 1071;
			break;
		case 244:
		case 245:
		case 246:
		case 250:
			result = 5162;
			break;
		case 248:
			result = 3078;
		}

		return result;
	}

	/**
	 * Returns the title text for an object type through Text.getText, several types sharing a key;
	 * an unknown type is logged and returns "!TYPE n!".
	 */
	static String getHeaderText(int type) {
		switch (type) {
		case 0:
			return Text.getText("hUWarrior");
		case 1:
			return Text.getText("hURanger");
		case 2:
			return Text.getText("hUPaladin");
		case 3:
			return Text.getText("hUDWarrior");
		case 4:
			return Text.getText("hUBararian");
		case 5:
			return Text.getText("hUElf");
		case 6:
		case 26:
			return Text.getText("hUDwarf");
		case 7:
			return Text.getText("hUWizard");
		case 8:
			return Text.getText("hUHealer");
		case 9:
		case 24:
			return Text.getText("hUNecro");
		case 10:
			return Text.getText("hUTaxColl");
		case 13:
		case 14:
		case 42:
		case 47:
			return Text.getText("hStatue");
		case 15:
			return Text.getText("hUWarder");
		case 25:
		case 80:
			return Text.getText("hUGiantRat");
		case 27:
		case 41:
			return Text.getText("hMarket");
		case 28:
		case 39:
			return Text.getText("hBlcksmth");
		case 29:
		case 45:
			return Text.getText("hDwarfT");
		case 30:
		case 92:
			return Text.getText("hUGolem");
		case 32:
			return Text.getText("hCastle");
		case 33:
			return Text.getText("hWarriorG");
		case 34:
			return Text.getText("hRangerG");
		case 35:
			return Text.getText("hWizardG");
		case 36:
			return Text.getText("hAgrella");
		case 37:
		case 248:
			return Text.getText("hCrypta");
		case 38:
			return Text.getText("hKrolmT");
		case 40:
			return Text.getText("hGuardT");
		case 43:
		case 244:
		case 245:
		case 246:
		case 250:
			return Text.getText("hElfBung");
		case 44:
			return Text.getText("hDwarfW");
		case 46:
			return Text.getText("hGnomeH");
		case 48:
			return Text.getText("hLibrary");
		case 49:
			return Text.getText("hFontan");
		case 50:
			return Text.getText("hHouse");
		case 51:
		case 52:
			return Text.getText("hCanaliz");
		case 53:
			return Text.getText("hGraveY");
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
			return Text.getText("hMLair");
		case 71:
		case 72:
		case 73:
			return Text.getText("hGobHouse");
		case 74:
			return Text.getText("hGobVill");
		case 75:
		case 249:
			return Text.getText("hMnstrHous");
		case 76:
			return Text.getText("hWndMllQst");
		case 77:
			return Text.getText("hDrgnFrzn");
		case 81:
			return Text.getText("hUMinotaur");
		case 82:
			return Text.getText("hUSpider");
		case 83:
			return Text.getText("hUGarpy");
		case 84:
			return Text.getText("hUSkelet");
		case 85:
			return Text.getText("hUVampire");
		case 86:
			return Text.getText("hUZombie");
		case 87:
			return Text.getText("hUTroll");
		case 88:
			return Text.getText("hUDubolom");
		case 89:
			return Text.getText("hUGoblin");
		case 90:
			return Text.getText("hUGoblinC");
		case 91:
			return Text.getText("hUGoblinA");
		case 93:
			return Text.getText("hUGoblinD");
		case 94:
			return Text.getText("hURedDragon");
		case 95:
			return Text.getText("hUBlackDragon");
		case 124:
		case 125:
		case 126:
			return Text.getText("hMLair");
		case 243:
			return Text.getText("hUElfW");
		case 251:
			return Text.getText("hUElf");
		default:
			Main.logMessage("getHeroHeader() header not found...");
			return "!TYPE " + type + "!";
		}
	}

	/**
	 * Walks the footprint box like isPlacementFree and, on tiles with tileFlags bit 2, removes and
	 * deactivates the objects that test accepts: clearable types on the tile from activeCells, and
	 * the first kind-12 object on or covering it from the surrounding grid cells. Tiles without
	 * bit 2 are skipped, and tileFlags is not changed here.
	 */
	public static void clearFootprint() {
		if (cursorX != -1 && cursorY != -1) {
			int row = cursorY - Xcoordinates[1];
			int rowIndex = 0;

			while (rowIndex < Zcoordinates[1]) {
				int column = cursorX - Xcoordinates[0];
				int columnIndex = 0;

				while (columnIndex < Zcoordinates[0]) {
					if ((MapLoader.tileFlags[column][row] & 2) != 0) {
						for(ObjectList cell = MapLoader.activeCells[column / 8][row / 8]; cell != null; cell = cell.getNext()) {
							GameObject obj = cell.getObject();

							if (obj != null && obj.x == column && obj.y == row && (obj.type == 96 || obj.type == 97 || obj.type == 98 || obj.type == 99 || obj.type == 100 || obj.type == 11 && obj.hasFlag(4) || obj.type == 144 || obj.type == 145 || obj.type == 156 || obj.type == 170 || obj.type == 179 || obj.type == 180 || obj.type == 181 || obj.type == 182)) {
								MapLoader.activeCells[column / 8][row / 8].remove(obj);
								obj.deactivate();
							}
						}

						boolean found = false;

						// At most one kind-12 object per tile is removed, because found ends the
						// 3x3 search at the first hit.
						for(int cellX = column / 8 - 1; cellX < column / 8 + 2 && !found; ++cellX) {
							for(int cellY = row / 8 - 1; cellY < row / 8 + 2 && !found; ++cellY) {
								if (cellX >= 0 && cellY >= 0 && cellX < MapLoader.gridCols && cellY < MapLoader.gridRows) {
									for(ObjectList list = MapLoader.gridCells[cellX][cellY]; list != null && !found; list = list.getNext()) {
										GameObject obj = list.getObject();

										if (obj != null && (obj.flags & 255) == 12) {
											if (obj.x == column && obj.y == row) {
												MapLoader.gridCells[cellX][cellY].remove(obj);
												obj.deactivate();
												found = true;
												break;
											}

											int tileIndex = ActorManager.getTileIndex(obj.type);
											int[] offset = (int[]) Text.objectInfo.get("offset" + tileIndex);
											int[] size = (int[]) Text.objectInfo.get("bitmapWHR" + tileIndex);
											int[] bitmap = (int[]) Text.objectInfo.get("bitmap" + tileIndex);
											int localX = column - (obj.x - offset[0]);
											int localY = row - (obj.y - offset[1]);
											if (localX >= 0 && localX < size[0] && localY >= 0 && localY < size[1] && (bitmap[localY] & 1 << localX) != 0) {
												MapLoader.gridCells[cellX][cellY].remove(obj);
												obj.deactivate();
												found = true;
											}
										}
									}
								}
							}
						}
					}

					columnIndex++;
					column++;
				}

				rowIndex++;
				row++;
			}
		}

	}

	/**
	 * Draws the setup menu: six sliding rows with title and chosen option, a panel listing the
	 * selected row's options with the chosen one highlighted, a bottom strip with its description,
	 * then the corner buttons and the top-right icon that handleClick tests.
	 */
	public static void renderPanel(Graphics g) {
		g.setColor(0);
		g.setClip(0, 0, Screen.width, Screen.height);
		CityMenuScreen.drawBox(g, 0, 0, Screen.width, Screen.height);
		g.setColor(0);
		// Same vertical layout as handleClick: a 320-pixel screen gives rowStep 40 and rows
		// centred at 40 through 240.
		int rowStep = Screen.height / 8;
		int left = buttonWidth >> 1;
		int row = 0;
		int rowY = rowStep;

		while (row < 6) {
			int rowTop = rowY - (rowHeight >> 1);
			int targetOffset = 0;
			// the selected row slides out, the others slide back
			if (row == selectedRow) {
				// The selected row's target is a quarter of buttonWidth and its offset climbs by 4
				// per frame until it reaches or passes it: buttonWidth 100 gives target 25 and
				// stops at 28. Other rows drop by 2 per frame, so 28 returns to 0 in 14 frames;
				// offsets stay even and never go below 0.
				targetOffset = buttonWidth >> 2;
			} else if (rowOffsets[row] > 0) {
				rowOffsets[row] -= 2;
			}

			if (rowOffsets[row] < targetOffset) {
				rowOffsets[row] += 4;
			}

			int offset = rowOffsets[row];
			// Clip and frame widen to the left by the offset, and the text moves with them, so the
			// row slides out.
			g.setClip(left - offset, rowTop, rowWidth + offset + rowHeight, rowHeight);
			CityMenuScreen.drawSlotFrame(g, -2, left - offset, rowTop, rowWidth + offset + rowHeight, rowHeight, 44);
			(row != selectedRow ? Game.bodyFont : Game.titleFont).drawString(g, rowTitles[row], left - offset, rowY, 36);
			Game.itemFont.drawString(g, options[row][selectedOptions[row]], left - offset, rowY, 20);
			row++;
			rowY += rowStep;
		}

		int panelWidth = Screen.width >> 1;
		// After the loop rowY is 7 * rowStep, so the panel is 5 * rowStep + rowHeight tall and
		// starts half a row above the first centre, spanning all six rows; rowStep 40 gives 200 +
		// rowHeight.
		int panelHeight = rowY - (rowStep << 1) + rowHeight;
		int panelX = Screen.width - panelWidth - left;
		int panelY = rowStep - (rowHeight >> 1);
		int lineHeight = Game.bodyFont.getHeight();
		g.setClip(panelX, panelY, panelWidth, panelHeight);
		CityMenuScreen.drawSlotFrame(g, -2, panelX, panelY, panelWidth, panelHeight, 44);
		Animation.drawFrame(g, (panelWidth >> 1) + panelX, panelY, 45, 2);
		Game.bodyFont.drawString(g, rowTitles[selectedRow], panelX + (panelWidth >> 1), panelY, 33);
		String[] rowOptions = options[selectedRow];
		int selected = selectedOptions[selectedRow];

		// Options take one bodyFont line each from the panel top, the chosen one on a filled bar;
		// handleClick tests lines at the same positions, so both must keep the same line height
		// and start.
		for(int option = 0; option < rowOptions.length; ++option) {
			if (selected == option) {
				// 170 is 0x0000AA, a dark blue bar.
				g.setColor(170);
				g.fillRect(panelX, panelY, panelWidth, lineHeight);
			}

			Game.bodyFont.drawString(g, rowOptions[option], panelX + lineHeight, panelY, 0);
			panelY += lineHeight;
		}

		// The strip spans the width left after three buttonWidths, centred: '-' binds tighter than
		// '>>', so stripX is (width - stripWidth) / 2; a 480-wide screen with buttonWidth 80 gives
		// a 240 strip at x 120.
		int stripWidth = Screen.width - buttonWidth * 3;
		int stripHeight = Animation.getHeight(66, 0);
		int stripX = Screen.width - stripWidth >> 1;
		int stripY = Screen.height - stripHeight;
		CityMenuScreen.clipRect(g, stripX, 0, stripWidth, Screen.height);
		int tileWidth = Animation.getWidth(66, 0);
		// Frame 0 of animation 66 is tiled across the strip under a clip, which cuts the last tile
		// at the strip's right edge; frames 1 and 2 are then drawn as the right and left end
		// pieces.
		for(int tileX = stripX; tileX < stripX + stripWidth; tileX += tileWidth) {
			Animation.drawFrame(g, tileX, stripY, 66, 0);
		}

		CityMenuScreen.restoreClip(g);
		Animation.drawFrame(g, stripX + stripWidth, stripY, 66, 1);
		Animation.drawFrame(g, stripX - Animation.getWidth(66, 2), stripY, 66, 2);
		// The description uses the same indices as the chosen option, which is why descriptions
		// must mirror options in shape.
		Game.itemFont.drawWrapped(g, descriptions[selectedRow][selectedOptions[selectedRow]], 0, stripX, stripY, stripWidth, stripHeight, 3);
		Animation.drawFrame(g, 0, Screen.height, 22, 0);
		Animation.drawFrame(g, Screen.width, Screen.height, 27, 0);
		Animation.drawFrame(g, Screen.width - (Animation.getWidth(25605, 15) >> 1), Animation.getHeight(25605, 15) >> 1, 25605, 15);
	}

	/**
	 * Moves the selection marker to the pressed tile and, on a completed tap, consumes it and
	 * returns MapLoader.helpTopic; otherwise returns -1.
	 */
	static int handlePress() {
		if (TouchInput.touchState == 1 && TouchInput.touchTimer == 0 || TouchInput.tapPending) {
			MapLoader.layerX = (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX + (TouchInput.pointerY + MapLoader.cameraY << 1)) / MapLoader.tileWidth;
			MapLoader.layerY = ((TouchInput.pointerY + MapLoader.cameraY << 1) - (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;
			// This check needs indices above 0, so column or row 0 also clears the marker; outside
			// the range targetX, targetY, layerX and layerY all become -1, which renderSelection
			// reads as no marker.
			if (MapLoader.layerX > 0 && MapLoader.layerY > 0 && MapLoader.layerX < MapLoader.mapWidth && MapLoader.layerY < MapLoader.mapHeight) {
				MapLoader.targetX = MapLoader.tileHeights[MapLoader.layerX << 1][MapLoader.layerY] + MapLoader.offsetX;
				MapLoader.targetY = MapLoader.tileHeights[(MapLoader.layerX << 1) + 1][MapLoader.layerY];
			} else {
				MapLoader.targetY = -1;
				MapLoader.targetX = -1;
				MapLoader.layerY = -1;
				MapLoader.layerX = -1;
			}

			// A fresh press only updates the marker; a tap pending on that same frame is left for
			// a later call.
			if (TouchInput.touchState == 1 && TouchInput.touchTimer == 0) {
				return -1;
			}

			if (TouchInput.tapPending) {
				TouchInput.tapPending = false;
				TouchInput.touchTimer = 0;
				TouchInput.touchState = 0;
				return MapLoader.helpTopic;
			}
		}

		return -1;
	}

	/**
	 * Maps a type and level to an id. Leveled types give nothing for other levels and drop to the
	 * warning at the end, like types with no case, returning -1. Type 53 maps level 1 to 1061,
	 * level 2 to 1062 and every other level to 1063.
	 */
	static int getTileIndexFor(int type, int level) {
		switch (type) {
		case 27:
		case 41:
			if (level == 1) {
				return 1089;
			} else if (level == 2) {
				return 1092;
			} else if (level == 3) {
				return 1095;
			}
			break;
		case 32:
			if (level == 1) {
				return 1042;
			} else if (level == 2) {
				return 1045;
			} else if (level == 3) {
				return 1048;
			}
			break;
		case 44:
			return 4112;
		case 28:
		case 39:
			if (level == 1) {
				return 1026;
			} else if (level == 2) {
				return 1029;
			} else if (level == 3) {
				return 1032;
			}
			break;
		case 29:
		case 45:
			return 4107;
		case 46:
			return 1059;
		case 34:
			return 7203;
		case 33:
			return 8228;
		case 36:
			if (level == 1) {
				return 2050;
			} else if (level == 2) {
				return 2053;
			} else if (level == 3) {
				return 2056;
			}
			break;
		case 37:
			if (level == 1) {
				return 3074;
			} else if (level == 2) {
				return 3077;
			} else if (level == 3) {
				return 3080;
			}
			break;
		case 38:
			return 6187;
		case 35:
			if (level == 1) {
				return 9288;
			} else if (level == 2) {
				return 9291;
			} else if (level == 3) {
				return 9294;
			}
			break;
		case 40:
			return 1076;
		case 14:
			return 1133;
		case 42:
			return 1127;
		case 13:
			return 1131;
		case 47:
			return 1129;
		case 49:
			return 1054;
		case 48:
			if (level == 1) {
				return 9219;
			} else if (level == 2) {
				return 9222;
			}
			break;
		case 50:
			return 1081;
		case 75:
		case 249:
			return 1085;
		case 51:
			return 1038;
		case 52:
			return 1039;
		case 53:
			return level == 1 ? 1061 : (level == 2 ? 1062 : 1063);
		case 43:
			return 5164;
		default:
			break;
		}

		Main.logMessage("WARNING: getAnimInside(type==" + type + ", level==" + level + ") return: -1");
		return -1;
	}

	/**
	 * Returns the Text entry naming an action code; codes 36 to 38 share one label, and an unknown
	 * code returns an empty string.
	 */
	static String getActionLabel(int type) {
		switch (type) {
		case 1:
			return Text.getText("aThink");
		case 2:
			return Text.getText("aExplore");
		case 3:
			return Text.getText("aFights");
		case 4:
			return Text.getText("aHunt");
		case 5:
			return Text.getText("aMoving");
		case 6:
			return Text.getText("aGoHome");
		case 7:
			return Text.getText("aRest");
		case 8:
			return Text.getText("aInjured");
		case 16:
			return Text.getText("aBuyAmuletTeleportation");
		case 15:
			return Text.getText("aGoBuyAmuletTeleportation");
		case 12:
			return Text.getText("aBuyArmor");
		case 10:
			return Text.getText("aGoBuyArmor");
		case 14:
			return Text.getText("aBuyCurePotions");
		case 13:
			return Text.getText("aGoBuyCurePotions");
		case 18:
			return Text.getText("aBuyRingProtection");
		case 17:
			return Text.getText("aGoBuyRingProtection");
		case 11:
			return Text.getText("aBuyWeapon");
		case 9:
			return Text.getText("aGoBuyWeapon");
		case 21:
			return Text.getText("aDefendHome");
		case 22:
			return Text.getText("aDefendKingdom");
		case 23:
			return Text.getText("aDestroyMonsterLair");
		case 24:
			return Text.getText("aLeaveKingdom");
		case 26:
			return Text.getText("aGetsTreasure");
		case 25:
			return Text.getText("aGoGetsTreasure");
		case 32:
			return Text.getText("aEnchantArmor");
		case 31:
			return Text.getText("aGoEnchantArmor");
		case 30:
			return Text.getText("aEnchantWeapon");
		case 29:
			return Text.getText("aGoEnchantWeapon");
		case 28:
			return Text.getText("aPoisonsWeapon");
		case 27:
			return Text.getText("aGoPoisonWeapon");
		case 35:
			return Text.getText("aInRage");
		case 34:
			return Text.getText("aRefugeAtHome");
		case 33:
			return Text.getText("aRunsInFear");
		case 36:
		case 37:
		case 38:
			return Text.getText("aSupport");
		case 39:
			return Text.getText("aActs");
		case 40:
			return Text.getText("aListening");
		case 42:
			return Text.getText("aBuilding");
		case 41:
			return Text.getText("aGoBuilding");
		case 44:
			return Text.getText("aSupportsHeal");
		case 43:
			return Text.getText("aHealing");
		case 45:
			return Text.getText("aResurection");
		case 46:
			return Text.getText("aGoLootingGravestones");
		case 47:
			return Text.getText("aLootingGravestones");
		case 48:
			return Text.getText("aGoSteal");
		case 49:
			return Text.getText("aStealing");
		case 50:
			return Text.getText("aGoToFlagExploring");
		case 51:
			return Text.getText("aGoToAward");
		case 52:
			return Text.getText("aDestroyBuilding");
		default:
			return "";
		}
	}

	/**
	 * Maps types 0 to 15 to fixed indices and any other type to -1.
	 */
	public static int getTileIndexOf(int type) {
		switch (type) {
		case 0:
			return 34;
		case 1:
			return 33;
		case 2:
			return 39;
		case 3:
			return 41;
		case 4:
			return 36;
		case 5:
			return 37;
		case 6:
			return 45;
		case 7:
			return 44;
		case 8:
			return 43;
		case 9:
			return 46;
		case 10:
			return 40;
		case 11:
			return 38;
		case 12:
			return 48;
		case 13:
			return 42;
		case 14:
			return 47;
		case 15:
			return 35;
		}
		return -1;
	}

	/**
	 * Returns an id for building types; leveled ones have entries for levels 1 and 2 only, so
	 * level 3 and types with no case give -1.
	 */
	static int getFrameAnim(int type, int level) {
		switch (type) {
		case 32:
			if (level == 1) {
				return 1052;
			} else if (level == 2) {
				return 1053;
			}
			break;
		case 33:
			return 8228;
		case 34:
			return 7203;
		case 35:
			if (level == 1) {
				return 9298;
			} else if (level == 2) {
				return 9299;
			}
			break;
		case 41:
			if (level == 1) {
				return 1098;
			} else if (level == 2) {
				return 1099;
			}
			break;
		case 36:
			if (level == 1) {
				return 2059;
			} else if (level == 2) {
				return 2060;
			}
			break;
		case 39:
			if (level == 1) {
				return 1035;
			} else if (level == 2) {
				return 1036;
			}
			break;
		case 37:
			if (level == 1) {
				return 3083;
			} else if (level == 2) {
				return 3084;
			}
			break;
		case 48:
			return 9224;
		default:
			return -1;
		}

		return -1;
	}

	/**
	 * Returns a delay for building types given in hex (0x21 is 33); types 43 and 44 share the 500
	 * of type 35, and any other type gets 0.
	 */
	static int getDelay(int type) {
		int result;
		switch (type) {
		case 0x0021:
			result = 450;
			break;
		case 0x0022:
			result = 350;
			break;
		case 0x0023:
		case 0x002B:
		case 0x002C:
			result = 500;
			break;
		case 0x0024:
			result = 300;
			break;
		case 0x0025:
			result = 400;
			break;
		case 0x0026:
			result = 350;
			break;
		default:
			result = 0;
		}
		return result;
	}

	/**
	 * Only type 33 has a bonus: 1000 when rescueCount or secretCount is positive, i.e. a type-36
	 * or type-37 building exists; otherwise 0.
	 */
	static int getBonus(int type) {
		int result = 0;

		switch (type) {
		case 0x0021:
			if (MapLoader.rescueCount > 0) {
				result = 1000;
			} else if (MapLoader.secretCount > 0) {
				result = 1000;
			}
			break;
		}
		return result;
	}

	/**
	 * Build cost of a type, mostly a base price times one more than the number of that type
	 * already counted, with the same 95% rule as getPrice. Type 33 with keyCount 2 costs (2 + 1) *
	 * 800 = 2400, or 95 * 2400 / 100 = 2280 with the discount. Types with no case cost 0.
	 */
	static int getCost(int type) {
		int mul;
		int div;
		if (MapLoader.killCount > 0 && MapLoader.effectLevelMax > 0) {
			mul = 95;
			div = 100;
		} else {
			div = 1;
			mul = 1;
		}

		int result;
		switch (type) {
		case 13:
		case 14:
		case 42:
		case 47:
			result = mul * 600 / div;
			break;
		case 33:
			result = mul * ((MapLoader.keyCount + 1) * 800) / div;
			break;
		case 34:
			result = mul * ((MapLoader.coinCount + 1) * 700) / div;
			break;
		case 35:
			result = mul * ((MapLoader.enemyCount + 1) * 1500) / div;
			break;
		case 36:
			result = mul * ((MapLoader.rescueCount + 1) * 1500) / div;
			break;
		case 37:
			result = mul * ((MapLoader.secretCount + 1) * 1000) / div;
			break;
		case 38:
			result = mul * ((MapLoader.stepCount + 1) * 1500) / div;
			break;
		case 39:
			result = mul * 500 / div;
			break;
		case 40:
			// Works out to (failCount + 2) * 300 scaled by the discount: failCount 0 gives 2 *
			// 1200 / 4 = 600, or 190 * 1200 / 400 = 570 with it.
			result = (mul << 1) * ((MapLoader.failCount + 2) * 600) / (div << 2);
			break;
		case 41:
			result = mul * ((MapLoader.itemCount + 1) * 1500) / div;
			break;
		case 43:
			result = mul * ((MapLoader.doorCount + 1) * 750) / div;
			break;
		case 44:
			result = mul * ((MapLoader.alertCount + 1) * 1250) / div;
			break;
		case 45:
			result = mul * 1000 / div;
			break;
		case 46:
			// Doubles with each type-46 building counted: 0 gives 100, 3 give 800.
			result = mul * ((1 << MapLoader.baseSpawnCount) * 100) / div;
			break;
		case 48:
			result = mul * 600 / div;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	/**
	 * Returns one of three ids per type; cases that only break keep the starting 40978, while a
	 * type with no case is logged and gets 40977, not 40978.
	 */
	static int getCrashAnimation(int type) {
		int result = 40978;
		switch (type) {
		case 13:
		case 14:
		case 42:
		case 47:
			result = 40979;
			break;
		case 27:
		case 41:
			result = 40977;
			break;
		case 28:
		case 39:
			result = 40979;
			break;
		case 29:
		case 45:
			result = 40979;
			break;
		case 32:
			result = 40977;
			break;
		case 33:
		case 34:
		case 35:
		case 38:
		case 43:
		case 48:
		case 49:
		case 51:
		case 52:
		case 53:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 71:
		case 72:
		case 73:
		case 244:
		case 245:
		case 246:
		case 250:
			break;
		case 36:
			result = 40977;
			break;
		case 37:
		case 248:
			result = 40977;
			break;
		case 40:
			result = 40979;
			break;
		case 44:
			result = 40977;
			break;
		case 46:
			result = 40979;
			break;
		case 50:
			result = 40979;
			break;
		case 54:
		case 55:
		case 56:
		case 57:
			result = 40979;
			break;
		case 70:
			result = 40977;
			break;
		case 74:
			result = 40977;
			break;
		case 75:
		case 249:
			result = 40979;
			break;
		case 76:
			result = 40977;
			break;
		case 77:
			result = 40977;
			break;
		case 78:
			result = 40977;
			break;
		case 79:
			result = 40977;
			break;
		case 124:
			result = 40977;
			break;
		case 125:
			result = 40977;
			break;
		case 126:
			result = 40977;
			break;
		default:
			Main.logMessage("!!!!!! getBuildingCrashAnimation(" + type + ") not found type");
			result = 40977;
			break;
		}
		return result;
	}

	/**
	 * Returns an id per type; types 43, 244, 245, 246 and 250 keep the starting 5165, and a type
	 * with no case is logged and returns -1.
	 */
	static int getRuinAnimation(int type) {
		int result = 5165;
		switch (type) {
		case 13:
			result = 1132;
			break;
		case 14:
			result = 1134;
			break;
		case 27:
		case 41:
			result = 1097;
			break;
		case 28:
		case 39:
			result = 1034;
			break;
		case 29:
		case 45:
			result = 4108;
			break;
		case 32:
			result = 1051;
			break;
		case 33:
			result = 8229;
			break;
		case 34:
			result = 7204;
			break;
		case 35:
			result = 9296;
			break;
		case 36:
			result = 2058;
			break;
		case 37:
		case 248:
			result = 3082;
			break;
		case 38:
			result = 6188;
			break;
		case 40:
			result = 1077;
			break;
		case 42:
			result = 1128;
			break;
		case 43:
		case 244:
		case 245:
		case 246:
		case 250:
			break;
		case 44:
			result = 4113;
			break;
		case 46:
			result = 1060;
			break;
		case 47:
			result = 1130;
			break;
		case 48:
			result = 9223;
			break;
		case 49:
			result = 1055;
			break;
		case 50:
			result = 1082;
			break;
		case 54:
		case 55:
		case 56:
		case 57:
			result = 36874;
			break;
		case 64:
			result = 10244;
			break;
		case 65:
			result = 11268;
			break;
		case 66:
			result = 32772;
			break;
		case 67:
			result = 33796;
			break;
		case 68:
			result = 34819;
			break;
		case 69:
			result = 35843;
			break;
		case 70:
			result = 12291;
			break;
		case 71:
			result = 30722;
			break;
		case 72:
			result = 30725;
			break;
		case 73:
			result = 30728;
			break;
		case 74:
			result = 30731;
			break;
		case 75:
		case 249:
			result = 1086;
			break;
		case 76:
			result = 37890;
			break;
		case 77:
			result = 24611;
			break;
		case 78:
			result = 24615;
			break;
		case 79:
			result = 24619;
			break;
		case 124:
			result = 1066;
			break;
		case 125:
			result = 1069;
			break;
		case 126:
			result = 1072;
			break;
		default:
			Main.logMessage("!!!!!! getBuildingRuineAnimation(" + type + ") not found type");
			result = -1;
			break;
		}
		return result;
	}

	/**
	 * Raises the MapLoader counter kept for a type, the mirror of adjustCounter; these counters
	 * feed getCost, getBonus, isBuildable and checkRequirement.
	 */
	public static void incrementCount(int type) {
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			MapLoader.collectedCount++;
			// The first time collectedCount reaches requiredCount a message is shown; bit 2 of
			// messageFlags records that, so later increments do not repeat it, and adjustCounter
			// never clears the bit.
			if (MapLoader.collectedCount >= MapLoader.requiredCount && (MapLoader.messageFlags & 2) == 0) {
				MapLoader.messageFlags |= 2;
				MenuScreen.showMessage(Text.getText("sMessageTitle"),
						Text.getText("maxHeroesReaching"), 7, 0, true);
			}
			break;
		case 13:
		case 14:
		case 42:
		case 47:
			MapLoader.chestCount++;
			break;
		case 33:
			MapLoader.keyCount++;
			break;
		case 34:
			MapLoader.coinCount++;
			break;
		case 35:
			MapLoader.enemyCount++;
			break;
		case 36:
			MapLoader.rescueCount++;
			break;
		case 37:
			MapLoader.secretCount++;
			break;
		case 38:
			MapLoader.stepCount++;
			break;
		case 39:
			MapLoader.killCount++;
			break;
		case 40:
			MapLoader.failCount++;
			break;
		case 41:
			MapLoader.itemCount++;
			break;
		case 43:
			MapLoader.doorCount++;
			break;
		case 44:
			MapLoader.alertCount++;
			break;
		case 45:
			MapLoader.spawnedCount++;
			break;
		case 46:
			MapLoader.baseSpawnCount++;
			break;
		case 48:
			MapLoader.switchCount++;
			break;
		case 49:
			MapLoader.moveCount++;
			break;
		case 50:
			MapLoader.lastDefenseCount++;
			break;
		case 51:
			MapLoader.buildingCounter++;
			break;
		case 52:
			MapLoader.buildingCounter++;
			break;
		case 53:
			MapLoader.missingBonus++;
			break;
		default:
			break;
		}

	}

	/**
	 * Calls adjustCounter with allowSkirmish set, so removing a type 0 to 9 also adds to
	 * bossKills.
	 */
	public static void decrementCount(int type) {
		adjustCounter(type, true);
	}

	/**
	 * True for the thirteen listed types only.
	 */
	static boolean isBuildingType(int type) {
		switch(type) {
			case 27:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 41:
			case 43:
			case 44:
			case 48:
			case 248:
				return true;
		}
		return false;
	}

	/**
	 * Returns an id for 19 types (13, 14, 33 to 48 and 50) and -1 for the rest.
	 */
	static int getSoundId(int objectType) {
		int id = -1;

		switch(objectType) {
		case 13:
			id = 1131;
			break;
		case 14:
			id = 1133;
			break;
		case 33:
			id = 8225;
			break;
		case 34:
			id = 7200;
			break;
		case 35:
			id = 9295;
			break;
		case 36:
			id = 2057;
			break;
		case 37:
			id = 3081;
			break;
		case 38:
			id = 6184;
			break;
		case 39:
			id = 1033;
			break;
		case 40:
			id = 1073;
			break;
		case 41:
			id = 1096;
			break;
		case 42:
			id = 1127;
			break;
		case 43:
			id = 5161;
			break;
		case 44:
			id = 4109;
			break;
		case 45:
			id = 4104;
			break;
		case 46:
			id = 1056;
			break;
		case 47:
			id = 1129;
			break;
		case 48:
			id = 9216;
			break;
		case 50:
			id = 1078;
			break;
		}
		return id;
	}

	/**
	 * Starts placing a type: loads its offset, size and footprint bitmap from Text.objectInfo
	 * under the keys for its tile index, then puts the cursor on the tile under the pointer. A
	 * tile within 10 of any map edge clears the cursor to -1.
	 */
	public static void selectBuilding(int objectType) {
		buildingType = objectType;
		int c = ActorManager.getTileIndex(objectType);
		Xcoordinates = (int[]) Text.objectInfo.get("offset" + c);
		Zcoordinates = (int[]) Text.objectInfo.get("bitmapWHR" + c);
		footprint = (int[]) Text.objectInfo.get("bitmap" + c);
		// Same screen-to-tile formula as handleMapTap, with (pointerY + cameraY) doubled before
		// the sums.
		cursorX = (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX + (TouchInput.pointerY + MapLoader.cameraY << 1)) / MapLoader.tileWidth;
		cursorY = ((TouchInput.pointerY + MapLoader.cameraY << 1) - (TouchInput.pointerX + MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;
		if (cursorX < 10 || cursorX >= MapLoader.mapWidth - 10 || cursorY < 10 || cursorY >= MapLoader.mapHeight - 10) {
			cursorX = -1;
			cursorY = -1;
		}
	} 
	
}
