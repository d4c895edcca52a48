/*
 * Places buildings on an isometric tile map and runs a six-category setup panel, using static
 * state and many lookup tables keyed by type id. selectBuilding loads a footprint for the chosen
 * type from Strings.table: an offset, a size and a bit mask per row. updatePlacementTouch then
 * moves the cursor tile with the touch. On a release or a confirm-button hit it runs
 * isPlacementValid, clearFootprintBuildings and BattleField.placeBuilding in that order, and
 * drawPlacementGrid paints the same per-tile verdict. The footprint arrays start null, so
 * selectBuilding must run before updatePlacementTouch handles a press or any method reads them
 * with a cursor tile set.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

/**
 * Every member is static, so all placement and panel state is shared program-wide rather than held
 * per instance.
 */
public class BuildingPlacer implements Updatable {
    /**
     * Reason text for the last refused upgrade. canUpgrade resets it to "" on each call that gets
     * past the max-level check, then fills it only for some refusals, so it should be read right
     * after that call.
     */
    public static String statusMessage;
    /**
     * Setup-panel sizes that are not assigned here. drawPanel uses panelX and panelRowHeight as
     * each category row's clip width and height, and handleMenuTouch uses tabHitWidth and
     * tabHitHeight as each tab's hit box.
     */
    static int panelX;
    static int panelRowHeight;
    static int tabHitWidth;
    static int tabHitHeight;
    /**
     * Type id being placed. It stays -1 until selectBuilding sets it and is passed unchanged to
     * BattleField.findMappedId and placeBuilding.
     */
    static int selectedBuildingType = -1;
    /**
     * Footprint of the selected type, loaded together by selectBuilding. footprintSize is {width,
     * height} in tiles, footprintOffset is how far the top-left tile lies left of and above the
     * cursor tile, and footprintMask holds one int per row whose bit x marks column x as covered.
     * Example: size {3,2}, offset {1,1} and cursor (20,30) cover rows 29 to 30 and columns 19 to
     * 21.
     */
    static int[] footprintMask = null;
    static int[] footprintOffset = null;
    static int[] footprintSize = null;
    /**
     * Tile under the placement cursor. Both are set to -1 together when the touch leaves the
     * allowed margin, and each footprint method treats -1 in either as no cursor and skips the
     * footprint work.
     */
    static int cursorTileX = -1;
    static int cursorTileY = -1;
    /**
     * Column width and button height for the setup panel; both start at -1 and are not set here.
     * cardWidth shapes the tab indent, the slide distance and the description strip, and both
     * values size the two bottom button hit boxes.
     */
    static int cardWidth = -1;
    static int buttonHeight = -1;
    /**
     * Index 0 to 5 into categoryNames for the highlighted category; drawPanel and handleMenuTouch
     * use it to pick the item list they draw and hit-test.
     */
    static int selectedTab = 0;
    /**
     * Per-category slide in pixels, animated by drawPanel. The selected row grows by 4 per frame
     * until it reaches cardWidth/4. Example with cardWidth 64: 0, 4, 8, 12, 16, then it stops.
     */
    static int[] tabSlideOffsets = new int[6];
    /**
     * Chosen item per category, kept separately so switching tabs keeps each choice; it indexes
     * both itemNames[tab] and itemDescriptions[tab].
     */
    static int[] selectedItemPerTab = new int[6];
    /**
     * Six category labels. The count must stay six to match the size-6 arrays above and the fixed
     * six-step loops in drawPanel and handleMenuTouch.
     */
    static String[] categoryNames = {"Силы игрока", "Силы врага", "Бродячие монстры", "Ландшафт", "Начальный капитал", "Условия победы"};
    /**
     * Item labels per category, parallel to categoryNames, with row lengths 9, 5, 7, 10, 6 and 9.
     * handleMenuTouch stores only indices below the current row's length.
     */
    static String[][] itemNames = {new String[]{"Набор новичка", "Я выбираю тьму", "Хранители жизни", "Боевые маги", "Защитники леса", "Мал, да удал", "Жрец кролма", "Караульный дворец", "Cам построюсь"}, new String[]{"Зачарованный лес", "Племена гоблинов", "Болотные тролли", "Долина мертвецов", "Стражники Тартара"}, new String[]{"Нет", "Волны грызунов", "Скелеты", "Следопыты гоблинов", "Гарпии", "Минотавры", "Вампиры"}, new String[]{"Карта 1", "Карта 2", "Карта 3", "Карта 4", "Карта 5", "Карта 6", "Карта 7", "Карта 8", "Карта 9", "Карта X"}, new String[]{"5000 золота", "10000 золота", "15000 золота", "20000 золота", "25000 золота", "30000 золота"}, new String[]{"Уничтожить врагов", "Накопить 20000 золота", "Накопить 40000 золота", "Накопить 60000 золота", "Накопить 80000 золота", "Продержаться 15 дней", "Продержаться 30 дней", "Продержаться 45 дней", "Продержаться 60 дней"}};
    /**
     * Description shown under the panel for the chosen item. It is indexed [tab][item] exactly
     * like itemNames, so each row here must be at least as long as the matching itemNames row.
     */
    static String[][] itemDescriptions = {new String[]{"Дворец 3го уровня, кузница 3го уровня, рынок 3го уровня", "Дворец 2го уровня, храм Крипты 2го уровня, сторожевая башня", "Дворец 2го уровня, храм Агреллы 2го уровня, гильдия воинов", "Дворец 2го уровня, гильдия магов 2го уровня, две стороженые башни", "Дворец 1го уровня, жилище эльфов, две сторожевые башни", "Дворец 1го уровня, мельница гномов, кузница 3го уровня", "Дворец 1го уровня, храм Кролма", "Дворец 1го уровня, гильдия воинов, сторожевая башня", "Только дворец 1го уровня"}, new String[]{"Эта месность кишит дикой жизню. Поговаривают, что одно из магических мест охраняют дуболомы.", "Эту местность контролируют несколько племен гоблинов.", "Близлежащую дикую местность населяет большое количество троллей. С ними заключили союз несколько гоблинских племен.", "Эту местность осаждают мертвецы под предводительством вампиров.", "Местность наполнена скитающимися стражниками Тартара, гарпиями и минотаврами."}, new String[]{"Близлежащие земли зачищенны, так зачистим же и эти земли!!!", "На эти земли совершают набеги крысы.", "Из ближайших диких земель в эту местность вторгаются скелеты.", "На ваше поселение периодически нападают отряды гоблинов.", "В поисках добычи на ваше поселение нападают гарпии.", "С ближайших диких земель на ваше поселение нападают минотавры.", "В поисках новых жертв в эту местность вторгаются вампиры."}, new String[]{"Карта 1", "Карта 2", "Карта 3", "Карта 4", "Карта 5", "Карта 6", "Карта 7", "Карта 8", "Карта 9", "Карта X"}, new String[]{"5000 золота", "10000 золота", "15000 золота", "20000 золота", "25000 золота", "30000 золота"}, new String[]{"Уничтожить врагов", "Накопить 20000 золота", "Накопить 40000 золота", "Накопить 60000 золота", "Накопить 80000 золота", "Продержаться 15 дней", "Продержаться 30 дней", "Продержаться 45 дней", "Продержаться 60 дней"}};

    /**
     * Maps a unit or building type id to a frame index, and several ids share a frame: 13, 14, 42
     * and 47 all give 19. The group 64 to 69, 71 to 74, 93 and 124 to 126 breaks without assigning
     * and keeps the starting 17. Any id with no case, such as 11, gets 0 from the default.
     */
    static int getIconFrame(int i) {
        int i1 = 17;
        switch (i) {
            case 0:
                i1 = 8;
                break;
            case 1:
                i1 = 7;
                break;
            case 2:
                i1 = 1;
                break;
            case 3:
                i1 = 2;
                break;
            case 4:
                i1 = 6;
                break;
            case 5:
                i1 = 5;
                break;
            case 6:
                i1 = 4;
                break;
            case 7:
                i1 = 9;
                break;
            case 8:
                i1 = 0;
                break;
            case 9:
                i1 = 3;
                break;
            case 10:
                i1 = 25;
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                i1 = 19;
                break;
            case 15:
                i1 = 26;
                break;
            case 24:
                i1 = 3;
                break;
            case 25:
                i1 = 10;
                break;
            case 26:
                i1 = 4;
                break;
            case 27:
            case 41:
                i1 = 16;
                break;
            case 28:
            case 39:
                i1 = 2;
                break;
            case 29:
            case 45:
                i1 = 6;
                break;
            case 30:
                i1 = 23;
                break;
            case 32:
                i1 = 4;
                break;
            case 33:
                i1 = 21;
                break;
            case 34:
                i1 = 18;
                break;
            case 35:
                i1 = 22;
                break;
            case 36:
                i1 = 1;
                break;
            case 37:
            case 248:
                i1 = 5;
                break;
            case 38:
                i1 = 14;
                break;
            case 40:
                i1 = 12;
                break;
            case 43:
            case 244:
            case 245:
            case 246:
            case 250:
                i1 = 8;
                break;
            case 44:
                i1 = 7;
                break;
            case 46:
                i1 = 10;
                break;
            case 48:
                i1 = 15;
                break;
            case 49:
                i1 = 9;
                break;
            case 50:
            case 75:
            case 249:
                i1 = 13;
                break;
            case 51:
            case 52:
                i1 = 3;
                break;
            case 53:
                i1 = 11;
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
            case 93:
            case 124:
            case 125:
            case 126:
                break;
            case 70:
                i1 = 20;
                break;
            case 76:
                i1 = 7;
                break;
            case 77:
                i1 = 7;
                break;
            case 78:
                i1 = 7;
                break;
            case 79:
                i1 = 7;
                break;
            case 80:
                i1 = 10;
                break;
            case 81:
                i1 = 22;
                break;
            case 82:
                i1 = 12;
                break;
            case 83:
                i1 = 19;
                break;
            case 84:
                i1 = 13;
                break;
            case 85:
                i1 = 20;
                break;
            case 86:
                i1 = 14;
                break;
            case 87:
                i1 = 29;
                break;
            case 88:
                i1 = 21;
                break;
            case 89:
                i1 = 15;
                break;
            case 90:
                i1 = 18;
                break;
            case 91:
                i1 = 16;
                break;
            case 92:
                i1 = 28;
                break;
            case 94:
                i1 = 24;
                break;
            case 95:
                i1 = 27;
                break;
            case 243:
                i1 = 5;
                break;
            case 251:
                i1 = 5;
                break;
            default:
                i1 = 0;
                break;
        }
        return i1;
    }

    /**
     * Maps a type id and a 1-based level i2 to a frame index. Types 0, 2, 3 and 6 give level minus
     * 1 (level 2 gives 1), and types 1 and 5 give level plus 3 (level 2 gives 5). Four fixed
     * groups give 8 to 11, and anything else gives 0. getFrameOffsetY swaps the two level ranges
     * for the same types.
     */
    static int getFrameIndex(int i, int i2) {
        switch (i) {
            case 0:
            case 2:
            case 3:
            case 6:
                return i2 - 1;
            case 1:
            case 5:
                return (i2 - 1) + 4;
            case 4:
                return 8;
            case 7:
                return 9;
            case 8:
                return 10;
            case 9:
            case 24:
                return 11;
            default:
                return 0;
        }
    }

    /**
     * Handles one battlefield touch in waypoint or select mode and reports the outcome. It returns
     * 243 when the build box is hit, 50 when a waypoint slot is committed, 49 when an object
     * selection is confirmed, and 0 otherwise. Nothing runs unless a touch is active and not
     * dragging. Each 50 or 49 result clears Touch.released, dragState and state first, so the same
     * touch is not acted on again next frame.
     */
    static int handleBuildTouch(boolean placingWaypoint) {
        if (Touch.state != 0 && Touch.dragState == 0) {
            // The touch point goes in as a 1×1 box against the build box, whose width and height
            // come from BuildScreen.lineCount and buildHeight.
            if (Effects.hitTest(Touch.x, Touch.y, BuildScreen.buildX, BuildScreen.buildY, 1, 1, BuildScreen.lineCount, BuildScreen.buildHeight)) {
                return 243;
            }
            // Confirm box. In waypoint mode it commits only a slot that already holds a tile, and
            // in select mode only an existing selection. Otherwise it returns 0 without consuming
            // the touch.
            if (Effects.hitTest(Touch.x, Touch.y, BuildScreen.confirmX, BuildScreen.confirmY, 1, 1, BuildScreen.bannerOffset, BuildScreen.confirmHeight)) {
                if (placingWaypoint) {
                    // Waypoints take four ints per slot, starting at index << 2: tile x, tile y,
                    // screen x, screen y. A slot reset to -1 by an off-map tap fails this test, so
                    // confirm cannot commit it.
                    if (BattleField.waypoints[(BattleField.waypointIndex << 2) + 0] != -1 && BattleField.waypoints[(BattleField.waypointIndex << 2) + 1] != -1) {
                        BattleField.waypointMode = true;
                        BattleField.lastWaypointIndex = BattleField.waypointIndex;
                        Touch.released = false;
                        Touch.dragState = 0;
                        Touch.state = 0;
                        // The index advances to the next slot but is pulled back to 14, so there
                        // are at most 15 slots and later commits keep overwriting the last one.
                        // Example: 14 becomes 15 and then 14 again.
                        BattleField.waypointIndex++;
                        if (BattleField.waypointIndex >= 15) {
                            BattleField.waypointIndex--;
                        }
                        return 50;
                    }
                } else if (BattleField.selectedObject != null) {
                    Touch.released = false;
                    Touch.dragState = 0;
                    Touch.state = 0;
                    return 49;
                }
                return 0;
            }
            if (placingWaypoint) {
                BattleField.waypointMode = true;
                BattleField.lastWaypointIndex = BattleField.waypointIndex;
                // screen point to isometric tile
                int i = ((Touch.x + BattleField.scrollX) - BattleField.halfTileWidth + ((Touch.y + BattleField.scrollY) << 1)) / BattleField.tileWidth;
                int i1 = (((Touch.y + BattleField.scrollY) << 1) - ((Touch.x + BattleField.scrollX) - BattleField.halfTileWidth)) / BattleField.tileWidth;
                // Off the map the whole slot is reset to -1 instead of keeping the tile from an
                // earlier touch.
                if (i < 0 || i1 < 0 || i >= BattleField.mapWidth || i1 >= BattleField.mapHeight) {
                    BattleField.waypoints[(BattleField.waypointIndex << 2) + 3] = -1;
                    BattleField.waypoints[(BattleField.waypointIndex << 2) + 2] = -1;
                    BattleField.waypoints[(BattleField.waypointIndex << 2) + 1] = -1;
                    BattleField.waypoints[(BattleField.waypointIndex << 2) + 0] = -1;
                    return 0;
                }
                // tileHeights holds two values per tile: column 2x is its screen x and column 2x+1
                // its screen y. The slot keeps the tile plus that point, with halfTileWidth added
                // to x.
                BattleField.waypoints[(BattleField.waypointIndex << 2) + 0] = i;
                BattleField.waypoints[(BattleField.waypointIndex << 2) + 1] = i1;
                BattleField.waypoints[(BattleField.waypointIndex << 2) + 2] = BattleField.tileHeights[BattleField.waypoints[(BattleField.waypointIndex << 2) + 0] << 1][BattleField.waypoints[(BattleField.waypointIndex << 2) + 1]] + BattleField.halfTileWidth;
                BattleField.waypoints[(BattleField.waypointIndex << 2) + 3] = BattleField.tileHeights[(BattleField.waypoints[(BattleField.waypointIndex << 2) + 0] << 1) + 1][BattleField.waypoints[(BattleField.waypointIndex << 2) + 1]];
                // Lifting the finger commits the slot at once, with the same advance and clamp as
                // the confirm box.
                if (Touch.released) {
                    Touch.released = false;
                    Touch.dragState = 0;
                    Touch.state = 0;
                    BattleField.waypointIndex++;
                    if (BattleField.waypointIndex >= 15) {
                        BattleField.waypointIndex--;
                    }
                    return 50;
                }
            } else {
                // In select mode both the first press and the release pick again, so the
                // highlighted object follows the finger, but only the release returns 49.
                BattleField.waypointMode = false;
                if (Touch.state == 1 && Touch.dragState == 0 || Touch.released) {
                    // The old selection is dropped before picking again. Its selectionState
                    // returns to -1 only when it was 0; any other value is left alone.
                    if (BattleField.selectedObject != null) {
                        if (BattleField.selectedObject.selectionState == 0) {
                            BattleField.selectedObject.selectionState = -1;
                        }
                        BattleField.selectedObject = null;
                    }
                    int i = ((Touch.x + BattleField.scrollX) - BattleField.halfTileWidth + ((Touch.y + BattleField.scrollY) << 1)) / BattleField.tileWidth;
                    int i1 = (((Touch.y + BattleField.scrollY) << 1) - ((Touch.x + BattleField.scrollX) - BattleField.halfTileWidth)) / BattleField.tileWidth;
                    if (i < 0 || i1 < 0 || i >= BattleField.mapWidth || i1 >= BattleField.mapHeight) {
                        return 0;
                    }
                    // findObjectAt receives world pixel coordinates (touch plus scroll), not the
                    // tile just computed; the tile only rejects taps off the map.
                    BattleField.selectedObject = Effects.findObjectAt(Touch.x + BattleField.scrollX, Touch.y + BattleField.scrollY);
                    if (BattleField.selectedObject != null) {
                        BattleField.selectedObject.selectionState = 0;
                    }
                    if (Touch.released) {
                        Touch.released = false;
                        Touch.dragState = 0;
                        Touch.state = 0;
                        return 49;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Recomputes six BattleField summaries from scratch. For five lists it stores the highest
     * level among entities whose low status byte is none of 14, 17, 12, 6 or 11. An empty or fully
     * excluded list gives 0; levels 1, 3, 2 where the level-3 entity has status 12 give 2. The
     * sixth flag becomes 1 if activeList holds a type 44 entity outside those statuses.
     * isBuildingAvailable, getUpgradeCost and getBuildingCostScaled read these values, so they are
     * only as current as the last call here.
     */
    static void updateMaxStatLevels() {
        EntityNode entityNode = BattleField.listDrops;
        BattleField.maxDropLevel = 0;
        while (entityNode != null) {
            Entity entity = entityNode.getEntity();
            if (entity != null) {
                // Only the low 8 bits of status are compared; higher bits never change the result.
                int i = entity.status & 255;
                if (i != 14 && i != 17 && i != 12 && i != 6 && i != 11 && BattleField.maxDropLevel < entity.level) {
                    BattleField.maxDropLevel = entity.level;
                }
            }
            entityNode = entityNode.next();
        }
        EntityNode entityNode2 = BattleField.dustList;
        BattleField.maxDustLevel = 0;
        while (entityNode2 != null) {
            Entity entity2 = entityNode2.getEntity();
            if (entity2 != null) {
                int i2 = entity2.status & 255;
                if (i2 != 14 && i2 != 17 && i2 != 12 && i2 != 6 && i2 != 11 && BattleField.maxDustLevel < entity2.level) {
                    BattleField.maxDustLevel = entity2.level;
                }
            }
            entityNode2 = entityNode2.next();
        }
        // bossCount receives the highest level found in listParticles, computed like the other
        // maxima, not a count of entities.
        EntityNode entityNode3 = BattleField.listParticles;
        BattleField.bossCount = 0;
        while (entityNode3 != null) {
            Entity entity3 = entityNode3.getEntity();
            if (entity3 != null) {
                int i3 = entity3.status & 255;
                if (i3 != 14 && i3 != 17 && i3 != 12 && i3 != 6 && i3 != 11 && BattleField.bossCount < entity3.level) {
                    BattleField.bossCount = entity3.level;
                }
            }
            entityNode3 = entityNode3.next();
        }
        EntityNode entityNode4 = BattleField.listItems;
        BattleField.maxItemLevel = 0;
        while (entityNode4 != null) {
            Entity entity4 = entityNode4.getEntity();
            if (entity4 != null) {
                int i4 = entity4.status & 255;
                if (i4 != 14 && i4 != 17 && i4 != 12 && i4 != 6 && i4 != 11 && BattleField.maxItemLevel < entity4.level) {
                    BattleField.maxItemLevel = entity4.level;
                }
            }
            entityNode4 = entityNode4.next();
        }
        EntityNode entityNode5 = BattleField.decalList;
        BattleField.maxDecalLevel = 0;
        while (entityNode5 != null) {
            Entity entity5 = entityNode5.getEntity();
            if (entity5 != null) {
                int i5 = entity5.status & 255;
                if (i5 != 14 && i5 != 17 && i5 != 12 && i5 != 6 && i5 != 11 && BattleField.maxDecalLevel < entity5.level) {
                    BattleField.maxDecalLevel = entity5.level;
                }
            }
            entityNode5 = entityNode5.next();
        }
        EntityNode entityNode6 = BattleField.activeList;
        BattleField.hasSpecialBuilding = 0;
        while (entityNode6 != null) {
            Entity entity6 = entityNode6.getEntity();
            // Type is tested before status, so entities of other types never set the flag,
            // whatever their state.
            if (entity6 != null && entity6.type == 44) {
                int i6 = entity6.status & 255;
                if (i6 != 14 && i6 != 17 && i6 != 12 && i6 != 6 && i6 != 11) {
                    BattleField.hasSpecialBuilding = 1;
                }
            }
            entityNode6 = entityNode6.next();
        }
    }

    /**
     * Draws the placement preview: one marker frame from package 25658 per tile of the footprint
     * rectangle, an outline around the rectangle, then the two bottom button frames. The tile
     * choice follows isPlacementValid. Frame 5 marks tiles outside the mask and 4 masked tiles
     * with cell flag bit 1. Frame 3 marks masked tiles without it, and any tile whose bit-2
     * occupant is not one clearFootprintBuildings would remove. Both methods must change together,
     * or the preview will disagree with the real check.
     */
    public static void drawPlacementGrid(Graphics graphics) {
        if (cursorTileX != -1 && cursorTileY != -1) {
            // i walks rows from cursorTileY − offset[1] and i3 walks columns from cursorTileX −
            // offset[0], while i2 and i4 index the mask row and bit.
            int i = cursorTileY - footprintOffset[1];
            for (int i2 = 0; i2 < footprintSize[1]; i2++) {
                int i3 = cursorTileX - footprintOffset[0];
                for (int i4 = 0; i4 < footprintSize[0]; i4++) {
                    int i5 = BattleField.tileHeights[i3 << 1][i];
                    int i6 = BattleField.tileHeights[(i3 << 1) + 1][i];
                    int i7 = 5;
                    if ((footprintMask[i2] & (1 << i4)) != 0) {
                        i7 = 4;
                        if ((BattleField.cellFlags[i3][i] & 1) == 0) {
                            i7 = 3;
                        }
                    }
                    // Cell flag bit 2 marks an occupied tile. It stays acceptable (i8 cleared to
                    // 0) only if the occupant is a listed removable object on this exact tile or a
                    // status-12 entity covering it; otherwise the tile becomes frame 3.
                    if ((BattleField.cellFlags[i3][i] & 2) != 0) {
                        int i8 = 1;
                        // Objects are bucketed in 8×8 tile blocks, so only the block holding this
                        // tile is searched for the listed removable types; type 11 counts only
                        // when it has flag 4.
                        for (EntityNode entityNode = BattleField.cellObjectsB[i3 / 8][i / 8]; entityNode != null; entityNode = entityNode.next()) {
                            Entity entity = entityNode.getEntity();
                            if (entity != null && entity.tileX == i3 && entity.tileY == i && (entity.type == 96 || entity.type == 97 || entity.type == 98 || entity.type == 99 || entity.type == 100 || ((entity.type == 11 && entity.hasFlag(4)) || entity.type == 144 || entity.type == 145 || entity.type == 156 || entity.type == 170 || entity.type == 179 || entity.type == 180 || entity.type == 181 || entity.type == 182))) {
                                i8 = 0;
                            }
                        }
                        boolean found = false;
                        // Status-12 entities are searched in the 3×3 blocks around the tile,
                        // because a footprint anchored in a neighbouring block can reach into it.
                        // Entities anchored further away are not seen, and block indices outside
                        // blockCols by blockRows are skipped.
                        for (int i9 = (i3 / 8) - 1; i9 < (i3 / 8) + 2 && !found; i9++) {
                            for (int i10 = (i / 8) - 1; i10 < (i / 8) + 2 && !found; i10++) {
                                if (i9 >= 0 && i10 >= 0 && i9 < BattleField.blockCols && i10 < BattleField.blockRows) {
                                    EntityNode entityNode2 = BattleField.cellGrid[i9][i10];
                                    while (entityNode2 != null && !found) {
                                        Entity entity2 = entityNode2.getEntity();
                                        if (entity2 != null && (entity2.status & 255) == 12) {
                                            if (entity2.tileX == i3 && entity2.tileY == i) {
                                                i8 = 0;
                                                found = true;
                                                break;
                                            }
                                            // The other entity's footprint is loaded by its own
                                            // facing from the same three table keys that
                                            // selectBuilding uses.
                                            int facing = EnemyAnimator.getFacing(entity2.type);
                                            int[] offset = (int[]) Strings.table.get(new StringBuilder().append("offset").append(facing).toString());
                                            int[] size = (int[]) Strings.table.get(new StringBuilder().append("bitmapWHR").append(facing).toString());
                                            int[] mask = (int[]) Strings.table.get(new StringBuilder().append("bitmap").append(facing).toString());
                                            // Position of this tile inside the other entity's
                                            // footprint, using the same layout as ours. Example:
                                            // an entity at tileX 20 with offset[0] 1 and this tile
                                            // at 21 gives 21 − 19 = 2, so bit 2 of mask[i12]
                                            // decides.
                                            int i11 = i3 - (entity2.tileX - offset[0]);
                                            int i12 = i - (entity2.tileY - offset[1]);
                                            if (i11 >= 0 && i11 < size[0] && i12 >= 0 && i12 < size[1] && (mask[i12] & (1 << i11)) != 0) {
                                                i8 = 0;
                                                found = true;
                                            }
                                        }
                                        entityNode2 = entityNode2.next();
                                    }
                                }
                            }
                        }
                        if (i8 != 0) {
                            i7 = 3;
                        }
                    }
                    if (i7 >= 0) {
                        Animation.drawPackageFrame(graphics, i5 - BattleField.scrollX, i6 - BattleField.scrollY, 25658, i7);
                    }
                    i3++;
                }
                i++;
            }
            // outline of the footprint
            graphics.setColor(16776960);
            // The corners are the tile points of (left, top), (left+w, top), (left+w, top+h) and
            // (left, top+h). The far corners lie one tile past the footprint, so the outline
            // encloses every tile, and tileHeights must have entries for that extra column and
            // row.
            int i13 = cursorTileX - footprintOffset[0];
            int i14 = cursorTileY - footprintOffset[1];
            int x1 = BattleField.tileHeights[i13 << 1][i14] - BattleField.scrollX + BattleField.halfTileWidth;
            int y1 = BattleField.tileHeights[(i13 << 1) + 1][i14] - BattleField.scrollY;
            int i15 = cursorTileX - footprintOffset[0] + footprintSize[0];
            int i16 = cursorTileY - footprintOffset[1];
            int x2 = BattleField.tileHeights[i15 << 1][i16] - BattleField.scrollX + BattleField.halfTileWidth;
            int y2 = BattleField.tileHeights[(i15 << 1) + 1][i16] - BattleField.scrollY;
            graphics.drawLine(x1, y1, x2, y2);
            int i17 = cursorTileX - footprintOffset[0] + footprintSize[0];
            int i18 = cursorTileY - footprintOffset[1] + footprintSize[1];
            int x3 = BattleField.tileHeights[i17 << 1][i18] - BattleField.scrollX + BattleField.halfTileWidth;
            int y3 = BattleField.tileHeights[(i17 << 1) + 1][i18] - BattleField.scrollY;
            graphics.drawLine(x2, y2, x3, y3);
            int i19 = cursorTileX - footprintOffset[0];
            int i20 = cursorTileY - footprintOffset[1] + footprintSize[1];
            int x4 = BattleField.tileHeights[i19 << 1][i20] - BattleField.scrollX + BattleField.halfTileWidth;
            int y4 = BattleField.tileHeights[(i19 << 1) + 1][i20] - BattleField.scrollY;
            graphics.drawLine(x3, y3, x4, y4);
            int i21 = cursorTileX - footprintOffset[0];
            int i22 = cursorTileY - footprintOffset[1];
            graphics.drawLine(x4, y4, BattleField.tileHeights[i21 << 1][i22] - BattleField.scrollX + BattleField.halfTileWidth, BattleField.tileHeights[(i21 << 1) + 1][i22] - BattleField.scrollY);
        }
        // These two bottom frames are drawn even without a cursor tile, the same pair
        // drawBottomButtons draws.
        Animation.drawPackageFrame(graphics, 0, Display.screenHeight, 22, 0);
        Animation.drawPackageFrame(graphics, Display.screenWidth, Display.screenHeight, 27, 0);
    }

    /**
     * Says whether type i may be offered. The type must appear in BattleField.availableBuildings,
     * where each entry keeps the id in its upper 16 bits; (33 << 16) | 5 matches type 33. A null
     * list means nothing is offered. With checkRequirements false that is the whole test;
     * otherwise the buildingCount limit and the per-type rules below also apply, and types without
     * a case are refused.
     */
    static boolean isBuildingAvailable(int i, boolean checkRequirements) {
        boolean unlocked = false;
        if (BattleField.availableBuildings != null) {
            int length = BattleField.availableBuildings.length;
            for (int i2 = 0; i2 < length; i2++) {
                if (((BattleField.availableBuildings[i2] >> 16) & 0xffff) == i) {
                    unlocked = true;
                    break;
                }
            }
        }
        if (!unlocked) {
            return false;
        }
        if (!checkRequirements) {
            return true;
        }
        if (BattleField.buildingCount >= BattleField.buildingLimit) {
            return false;
        }
        // The counters tested here are the ones incrementBuildingCount keeps per type. Types 36,
        // 37 and 38 each need the other two counts (collectedA, collectedB, counterX) at zero or
        // below, so only one of the three can exist. Types 43, 44 and 46 exclude each other
        // through flagD, flagB and baseIncome the same way, and 46 is also refused once a type 45
        // exists (flagA).
        switch (i) {
            case 33:
            case 34:
            case 39:
            case 40:
            case 41:
                return true;
            case 35:
                // Each castle-gated case needs BattleField.castle not dead and at level 2 or more;
                // the castle field is read directly in these cases.
                return !EnemyAnimator.isDead((Entity) BattleField.castle) && BattleField.castle.level >= 2;
            case 36:
                return !EnemyAnimator.isDead((Entity) BattleField.castle) && BattleField.castle.level >= 2 && BattleField.collectedB <= 0 && BattleField.counterX <= 0;
            case 37:
                return !EnemyAnimator.isDead((Entity) BattleField.castle) && BattleField.castle.level >= 2 && BattleField.collectedA <= 0 && BattleField.counterX <= 0;
            case 38:
                return !EnemyAnimator.isDead((Entity) BattleField.castle) && BattleField.castle.level >= 2 && BattleField.collectedA <= 0 && BattleField.collectedB <= 0;
            case 42:
                return !EnemyAnimator.isDead((Entity) BattleField.castle) && BattleField.castle.level >= 2;
            case 43:
                return !EnemyAnimator.isDead((Entity) BattleField.castle) && BattleField.castle.level >= 2 && BattleField.flagB <= 0 && BattleField.baseIncome <= 0;
            // Type 44 also needs a type 39 (hitCount > 0) and level exactly 3 as the highest
            // listItems level seen. The scan stops once it reaches level 3 or more, so a higher
            // level seen first fails the test.
            case 44: {
                EntityNode entityNode = BattleField.listItems;
                int maxLevel = 0;
                for (; entityNode != null && maxLevel < 3; entityNode = entityNode.next()) {
                    Entity entity = entityNode.getEntity();
                    if (entity != null && entity.level > maxLevel) {
                        maxLevel = entity.level;
                    }
                }
                return !EnemyAnimator.isDead((Entity) BattleField.castle) && BattleField.hitCount > 0 && maxLevel == 3 && BattleField.castle.level >= 2 && BattleField.flagD <= 0 && BattleField.baseIncome <= 0;
            }
            // Type 45 needs an existing type 44 (flagB) and the hasSpecialBuilding flag set by
            // updateMaxStatLevels, and does not look at the castle.
            case 45:
                return BattleField.flagB > 0 && BattleField.hasSpecialBuilding > 0;
            case 46:
                return BattleField.flagB <= 0 && BattleField.flagA <= 0 && BattleField.flagD <= 0;
            // Type 47 needs more than 8 of types 0 to 9 counted in flagK, so at least 9.
            case 47:
                return !EnemyAnimator.isDead((Entity) BattleField.castle) && BattleField.castle.level >= 2 && 8 < BattleField.flagK;
            // Type 48 needs a type 35 (crateCount) and a positive bossCount from
            // updateMaxStatLevels.
            case 48:
                return BattleField.crateCount > 0 && BattleField.bossCount > 0;
            default:
                return false;
        }
    }

    /**
     * Decides whether a building can rise one level, by type. Type 32 depends on how many of types
     * 0 to 9 exist, types 35 to 37 on castle level, 39 on its weapon and armor levels and status,
     * and 41 and 48 on flags. At maxLevel it returns false at once and leaves statusMessage
     * untouched; otherwise the message is reset and set only for the types 0 to 9 shortfall and
     * for missing flags or equipment.
     */
    static boolean canUpgrade(Building building) {
        if (building.level >= building.maxLevel) {
            return false;
        }
        statusMessage = "";
        switch (building.type) {
            case 32:
                if (building.level == 1) {
                    // Example: with flagK 1 the message joins the two strings around 4 − 1 = 3.
                    if (BattleField.flagK < 4) {
                        statusMessage = Strings.get("shortTxtNoHeroes") + " " + (4 - BattleField.flagK) + " " + Strings.get("shortTxtHeroes");
                        return false;
                    }
                    return true;
                }
                if (building.level == 2) {
                    if (BattleField.flagK < 12) {
                        statusMessage = Strings.get("shortTxtNoHeroes") + " " + (12 - BattleField.flagK) + " " + Strings.get("shortTxtHeroes");
                        return false;
                    }
                    return true;
                }
                return false;
            case 35:
                // && binds tighter than ||, so level 1 always passes, while level 2 needs a castle
                // at level 3 or above.
                return building.level == 1 || building.level == 2 && BattleField.castle != null && BattleField.castle.level >= 3 && building.level < 3;
            case 36:
                return building.level == 1 || building.level == 2 && BattleField.castle != null && BattleField.castle.level >= 3 && building.level < 3;
            case 37:
                return building.level == 1 || building.level == 2 && BattleField.castle != null && BattleField.castle.level >= 3 && building.level < 3;
            case 39:
                // The message is set only for the weapon or armor shortfall, so a refusal caused
                // by level 3 or a status other than 7 leaves it empty.
                if (building.weaponLevel <= building.level || building.armorLevel <= building.level) {
                    statusMessage = Strings.get("shortTxtNeedMoreUpdates");
                }
                return building.weaponLevel > building.level && building.armorLevel > building.level && building.level < 3 && (building.status & 0xff) == 7;
            case 41:
                // Level 1 needs flags 2 and 256, and level 2 also needs 512; any other level is
                // refused with no message.
                if (building.level == 1) {
                    if (building.hasFlag(2) && building.hasFlag(256)) {
                        return true;
                    }
                    statusMessage = Strings.get("shortTxtNeedMoreUpdates");
                    return false;
                }
                if (building.level == 2) {
                    if (building.hasFlag(512) && building.hasFlag(2) && building.hasFlag(256)) {
                        return true;
                    }
                    statusMessage = Strings.get("shortTxtNeedMoreUpdates");
                    return false;
                }
                return false;
            case 48:
                // Only level 1 can rise, and only with flags 32, 2048 and 4096 all set.
                if (building.level == 1) {
                    if (building.hasFlag(32) && building.hasFlag(2048) && building.hasFlag(4096)) {
                        return true;
                    }
                    statusMessage = Strings.get("shortTxtNeedMoreUpdates");
                    return false;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Per-frame input for placement mode. A release, or touch coordinates over the confirm box,
     * consume the touch and place the selected type if isPlacementValid agrees, returning 1. A
     * failed attempt returns 0 and keeps the cursor. A plain press over the build box returns 2,
     * and any other plain press moves the cursor tile; drags and idle frames return 0.
     */
    public static int updatePlacementTouch() {
        if (Touch.released || Effects.hitTest(Touch.x, Touch.y, BuildScreen.confirmX, BuildScreen.confirmY, 1, 1, BuildScreen.bannerOffset, BuildScreen.confirmHeight)) {
            Touch.released = false;
            Touch.dragState = 0;
            Touch.state = 0;
            if (cursorTileX != -1 && cursorTileY != -1 && isPlacementValid()) {
                // Clearing comes after validation, because the validity check accepts tiles whose
                // only occupants are exactly the objects this removes.
                clearFootprintBuildings();
                int findMappedId = BattleField.findMappedId(selectedBuildingType);
                // Arguments are the tile, its screen point with halfTileWidth added to x, the type
                // and the id from findMappedId, followed by fixed constants.
                BattleField.placeBuilding(cursorTileX, cursorTileY, BattleField.tileHeights[cursorTileX << 1][cursorTileY] + BattleField.halfTileWidth, BattleField.tileHeights[(cursorTileX << 1) + 1][cursorTileY], selectedBuildingType, true, null, 1, findMappedId, 1);
                // On level 17, placing type 33 fires event 5 and placing type 35 fires event 12,
                // after the building is already placed.
                if (BattleField.currentLevel == 17 && selectedBuildingType == 33) {
                    BattleField.triggerEvent(5);
                }
                if (BattleField.currentLevel == 17 && selectedBuildingType == 35) {
                    BattleField.triggerEvent(12);
                }
                return 1;
            }
            return 0;
        } else if (Touch.state != 1 || Touch.dragState != 0) {
            return 0;
        } else {
            if (Effects.hitTest(Touch.x, Touch.y, BuildScreen.buildX, BuildScreen.buildY, 1, 1, BuildScreen.lineCount, BuildScreen.buildHeight)) {
                return 2;
            }
            // Same isometric conversion as handleBuildTouch, split into three steps per axis.
            cursorTileX = (Touch.x + BattleField.scrollX) - BattleField.halfTileWidth;
            cursorTileX += (Touch.y + BattleField.scrollY) << 1;
            cursorTileX /= BattleField.tileWidth;
            cursorTileY = (Touch.y + BattleField.scrollY) << 1;
            cursorTileY -= (Touch.x + BattleField.scrollX) - BattleField.halfTileWidth;
            cursorTileY /= BattleField.tileWidth;
            // Keeps half the footprint plus two tiles clear of each map edge. Example: width 3
            // (half 1) on a 64-tile-wide map allows cursorTileX from 3 to 60.
            if (cursorTileX - (footprintSize[0] >> 1) - 2 < 0 || cursorTileY - (footprintSize[1] >> 1) - 2 < 0 || cursorTileX + (footprintSize[0] >> 1) + 2 >= BattleField.mapWidth || cursorTileY + (footprintSize[1] >> 1) + 2 >= BattleField.mapHeight) {
                cursorTileY = -1;
                cursorTileX = -1;
            }
            return 0;
        }
    }

    /**
     * Returns which of two packages holds a type's icon: 25610 for one group of ids, 25605 for
     * another, and -1 for any other id, such as 11.
     */
    static int getBuildingIconId(int i) {
        switch (i) {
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
                return 25610;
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
            case 124:
            case 125:
            case 126:
            case 244:
            case 245:
            case 246:
            case 248:
            case 249:
            case 250:
                return 25605;
            default:
                return -1;
        }
    }

    /**
     * Companion to getFrameIndex with the level ranges swapped. Types 0, 2, 3 and 6 give level
     * plus 3, types 1 and 5 give level minus 1, type 4 gives 9, and 7, 8, 9 and 24 give 8.
     */
    static int getFrameOffsetY(int i, int i2) {
        switch (i) {
            case 0:
            case 2:
            case 3:
            case 6:
                return (i2 + 4) - 1;
            case 1:
            case 5:
                return i2 - 1;
            case 4:
                return 9;
            case 7:
            case 8:
            case 9:
            case 24:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Upgrade price read from the type's cost table at index level − 1, so level must be at least
     * 1 and below that table's length. A 5% discount applies when a type 39 exists (hitCount) and
     * maxItemLevel is positive. Integer division rounds down, so 1234 becomes 95·1234/100 = 1172.
     * Types without a table cost 0.
     */
    static int getUpgradeCost(Building building) {
        int i;
        int i1;
        if (BattleField.hitCount > 0 && BattleField.maxItemLevel > 0) {
            i = 95;
            i1 = 100;
        } else {
            i1 = 1;
            i = 1;
        }
        switch (building.type) {
            case 32:
                return i * castleUpgradeCosts[building.level - 1] / i1;
            case 35:
                return i * wizardGuildUpgradeCosts[building.level - 1] / i1;
            case 36:
                return i * agrellaUpgradeCosts[building.level - 1] / i1;
            case 37:
                return i * cryptaUpgradeCosts[building.level - 1] / i1;
            case 39:
                return i * blacksmithUpgradeCosts[building.level - 1] / i1;
            case 41:
                return i * marketUpgradeCosts[building.level - 1] / i1;
            case 48:
                return i * libraryUpgradeCosts[building.level - 1] / i1;
            default:
                return 0;
        }
    }

    /**
     * Reverse of incrementBuildingCount: lowers the same per-type counter, with no floor at zero.
     * For types 0 to 9 it also counts the removal in flagN when z is true. When flagN lands
     * exactly on 12 or 18, magicUnit gets a remapped animation and level 2 or 3. The test is
     * equality, so each step fires only on the call that reaches it. Types 51 and 52 share
     * buildPhase, and 13, 14, 42 and 47 share flagC.
     */
    public static void decrementBuildingCount(int i, boolean z) {
        switch (i) {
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
                BattleField.flagK--;
                if (z) {
                    BattleField.flagN++;
                }
                // The flagN steps are checked after every types 0 to 9 removal, even when z was
                // false and flagN did not change.
                if (BattleField.magicUnit != null) {
                    if (BattleField.flagN == 12) {
                        BattleField.magicUnit.animId = BattleField.magicUnit.remapAnim(BattleField.magicUnit.animId, 1062);
                        BattleField.magicUnit.level = 2;
                        return;
                    } else if (BattleField.flagN == 18) {
                        BattleField.magicUnit.animId = BattleField.magicUnit.remapAnim(BattleField.magicUnit.animId, 1063);
                        BattleField.magicUnit.level = 3;
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 13:
            case 14:
            case 42:
            case 47:
                BattleField.flagC--;
                return;
            case 33:
                BattleField.coinCount--;
                return;
            case 34:
                BattleField.missCount--;
                return;
            case 35:
                BattleField.crateCount--;
                return;
            case 36:
                BattleField.collectedA--;
                return;
            case 37:
                BattleField.collectedB--;
                return;
            case 38:
                BattleField.counterX--;
                return;
            case 39:
                BattleField.hitCount--;
                return;
            case 40:
                BattleField.arrowCount--;
                return;
            case 41:
                BattleField.keyCount--;
                return;
            case 43:
                BattleField.flagD--;
                return;
            case 44:
                BattleField.flagB--;
                return;
            case 45:
                BattleField.flagA--;
                return;
            case 46:
                BattleField.baseIncome--;
                return;
            case 48:
                BattleField.boxCount--;
                return;
            case 49:
                BattleField.barrierCount--;
                return;
            case 50:
                BattleField.resourceCap--;
                return;
            case 51:
                BattleField.buildPhase--;
                return;
            case 52:
                BattleField.buildPhase--;
                return;
            case 53:
                BattleField.flagH--;
                return;
            default:
                return;
        }
    }

    /**
     * Draws only the two bottom button frames at the bottom-left and bottom-right screen corners,
     * the same pair drawPlacementGrid and drawPanel end with.
     */
    static void drawBottomButtons(Graphics graphics) {
        Animation.drawPackageFrame(graphics, 0, Display.screenHeight, 22, 0);
        Animation.drawPackageFrame(graphics, Display.screenWidth, Display.screenHeight, 27, 0);
    }

    /**
     * Help text key per type id. Ids that share a case share a key, and 64 to 74 and 124 to 126
     * all use one key. Type 249 depends on the current level, with its own text on level 14.
     * Unknown ids return a visible marker containing the id instead of failing.
     */
    static String getBuildingHelpText(int i) {
        String text;
        switch (i) {
            case 0:
                text = Strings.get("hlpUnitWarrior");
                break;
            case 1:
                text = Strings.get("hlpUnitRanger");
                break;
            case 2:
                text = Strings.get("hlpUnitPaladin");
                break;
            case 3:
                text = Strings.get("hlpUnitDWarrior");
                break;
            case 4:
                text = Strings.get("hlpUnitBarbarian");
                break;
            case 5:
                text = Strings.get("hlpUnitElf");
                break;
            case 6:
                text = Strings.get("hlpUnitDwarf");
                break;
            case 7:
                text = Strings.get("hlpUnitWizard");
                break;
            case 8:
                text = Strings.get("hlpUnitWizardHealer");
                break;
            case 9:
                text = Strings.get("hlpUnitWizardNecromancer");
                break;
            case 10:
                text = Strings.get("hlpUnitTaxCollector");
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                text = Strings.get("hlpStatue");
                break;
            case 15:
                text = Strings.get("hlpUnitWarder");
                break;
            case 24:
                text = Strings.get("hlpUnitNecromancer");
                break;
            case 25:
            case 80:
                text = Strings.get("hlpUnitGiantRat");
                break;
            case 26:
                text = Strings.get("hlpUnitQuestDwarf");
                break;
            case 27:
            case 41:
                text = Strings.get("hlpMarket");
                break;
            case 28:
            case 39:
                text = Strings.get("hlpBlcksmth");
                break;
            case 29:
            case 45:
                text = Strings.get("hlpDwarfTower");
                break;
            case 30:
            case 92:
                text = Strings.get("hUGolem");
                break;
            case 32:
                text = Strings.get("hlpCastle");
                break;
            case 33:
                text = Strings.get("hlpWarriorG");
                break;
            case 34:
                text = Strings.get("hlpRangerG");
                break;
            case 35:
                text = Strings.get("hlpWizardGuild");
                break;
            case 36:
                text = Strings.get("hlpAgrellaTemple");
                break;
            case 37:
                text = Strings.get("hlpCryptaTemple");
                break;
            case 38:
                text = Strings.get("hlpKrolmTemple");
                break;
            case 40:
                text = Strings.get("hlpGuardTower");
                break;
            case 43:
                text = Strings.get("hlpElfBungalow");
                break;
            case 44:
                text = Strings.get("hlpDwarfWindMill");
                break;
            case 46:
                text = Strings.get("hlpGnomeHouel");
                break;
            case 48:
                text = Strings.get("hlpLibrary");
                break;
            case 49:
                text = Strings.get("hlpFontan");
                break;
            case 50:
                text = Strings.get("hlpHouse");
                break;
            case 51:
            case 52:
                text = Strings.get("hlpCanalization");
                break;
            case 53:
                text = Strings.get("hlpGraveyard");
                break;
            case 64:
                text = Strings.get("hlpMLair");
                break;
            case 65:
                text = Strings.get("hlpMLair");
                break;
            case 66:
                text = Strings.get("hlpMLair");
                break;
            case 67:
                text = Strings.get("hlpMLair");
                break;
            case 68:
                text = Strings.get("hlpMLair");
                break;
            case 69:
                text = Strings.get("hlpMLair");
                break;
            case 70:
                text = Strings.get("hlpMLair");
                break;
            case 71:
                text = Strings.get("hlpMLair");
                break;
            case 72:
                text = Strings.get("hlpMLair");
                break;
            case 73:
                text = Strings.get("hlpMLair");
                break;
            case 74:
                text = Strings.get("hlpMLair");
                break;
            case 75:
                text = Strings.get("hlpMonstersHouse");
                break;
            case 76:
                text = Strings.get("hlpWndMllQst");
                break;
            case 77:
                text = Strings.get("hDrgnFrzn");
                break;
            case 81:
                text = Strings.get("hlpUnitMinotaur");
                break;
            case 82:
                text = Strings.get("hlpUnitSpider");
                break;
            case 83:
                text = Strings.get("hlpUnitGarpy");
                break;
            case 84:
                text = Strings.get("hlpUnitSkelet");
                break;
            case 85:
                text = Strings.get("hlpUnitVampire");
                break;
            case 86:
                text = Strings.get("hlpUnitZombie");
                break;
            case 87:
                text = Strings.get("hlpUnitTroll");
                break;
            case 88:
                text = Strings.get("hlpUnitDubolom");
                break;
            case 89:
                text = Strings.get("hlpUnitGoblin");
                break;
            case 90:
                text = Strings.get("hlpUnitGoblinChampion");
                break;
            case 91:
                text = Strings.get("hlpUnitGoblinArcher");
                break;
            case 93:
                text = Strings.get("hlpUnitGoblinShaman");
                break;
            case 94:
                text = Strings.get("hlpRedDragon");
                break;
            case 95:
                text = Strings.get("hUBlackDragon");
                break;
            case 124:
                text = Strings.get("hlpMLair");
                break;
            case 125:
                text = Strings.get("hlpMLair");
                break;
            case 126:
                text = Strings.get("hlpMLair");
                break;
            case 243:
                text = Strings.get("hlpEnemyWizardElf");
                break;
            case 244:
                text = Strings.get("hlpQueenElfBungalow");
                break;
            case 245:
            case 246:
            case 250:
                text = Strings.get("hlpEnemyElfBungalow");
                break;
            case 248:
                text = Strings.get("hlpEnemyCrypa");
                break;
            case 249:
                if (BattleField.currentLevel == 14) {
                    text = Strings.get("hlpMonstersHouse14");
                    break;
                } else {
                    text = Strings.get("hlpMonstersHouse2");
                    break;
                }
            case 251:
                text = Strings.get("hlpEnemyElf");
                break;
            default:
                text = "!!! ТЕКСТ НЕ НАЙДЕН... TYPE == " + i + " !!!";
                break;
        }
        return text;
    }

    /**
     * Returns entry i2 from the short table for type i; 27 and 41 share one table, as do 28 and
     * 39. i2 must be within that table, and other types give 0.
     */
    static short getBuildingShortValue(int i, int i2) {
        switch (i) {
            case 27:
            case 41:
                return marketValues[i2];
            case 28:
            case 39:
                return blacksmithValues[i2];
            case 32:
                return castleValues[i2];
            case 35:
                return wizardGuildValues[i2];
            case 36:
                return agrellaValues[i2];
            case 37:
                return cryptaValues[i2];
            case 48:
                return libraryValues[i2];
            default:
                return (short) 0;
        }
    }

    /**
     * Draws a marker at the tile chosen by updateCursorTouch, and nothing when either coordinate
     * is -1. targetMarker is used only when cursorMode is 6 and the screen is 27, or 26 with
     * activeTab 14. Otherwise cursorMarker is drawn unless activeTab is 13.
     */
    static void drawCursorMarker(Graphics graphics) {
        if (BattleField.selectedX != -1 && BattleField.selectedY != -1) {
            if (Effects.currentScreen != 27 && (Effects.currentScreen != 26 || BuildScreen.activeTab != 14) || BattleField.cursorMode != 6) {
                if (BuildScreen.activeTab != 13) {
                    BattleField.cursorMarker.draw(graphics, BattleField.selectedScreenX - BattleField.scrollX, BattleField.selectedScreenY - BattleField.scrollY);
                }
            } else {
                BattleField.targetMarker.draw(graphics, BattleField.selectedScreenX - BattleField.scrollX, BattleField.selectedScreenY - BattleField.scrollY);
            }
        }
    }

    /**
     * Returns false if any tile of the footprint rectangle would get frame 3 under the rule
     * drawPlacementGrid paints. With no cursor tile it returns true, so callers must check the
     * cursor first, as updatePlacementTouch does. Every tile is checked; the loop does not stop at
     * the first bad one.
     */
    public static boolean isPlacementValid() {
        boolean valid = true;
        if (cursorTileX != -1 && cursorTileY != -1) {
            int i = cursorTileY - footprintOffset[1];
            for (int i2 = 0; i2 < footprintSize[1]; i2++) {
                int i3 = cursorTileX - footprintOffset[0];
                for (int i4 = 0; i4 < footprintSize[0]; i4++) {
                    int i5 = 5;
                    if ((footprintMask[i2] & (1 << i4)) != 0) {
                        i5 = 4;
                        if ((BattleField.cellFlags[i3][i] & 1) == 0) {
                            i5 = 3;
                        }
                    }
                    if ((BattleField.cellFlags[i3][i] & 2) != 0) {
                        int i6 = 1;
                        for (EntityNode entityNode = BattleField.cellObjectsB[i3 / 8][i / 8]; entityNode != null; entityNode = entityNode.next()) {
                            Entity entity = entityNode.getEntity();
                            if (entity != null && entity.tileX == i3 && entity.tileY == i && (entity.type == 96 || entity.type == 97 || entity.type == 98 || entity.type == 99 || entity.type == 100 || ((entity.type == 11 && entity.hasFlag(4)) || entity.type == 144 || entity.type == 145 || entity.type == 156 || entity.type == 170 || entity.type == 179 || entity.type == 180 || entity.type == 181 || entity.type == 182))) {
                                i6 = 0;
                            }
                        }
                        boolean found = false;
                        for (int i7 = (i3 / 8) - 1; i7 < (i3 / 8) + 2 && !found; i7++) {
                            for (int i8 = (i / 8) - 1; i8 < (i / 8) + 2 && !found; i8++) {
                                if (i7 >= 0 && i8 >= 0 && i7 < BattleField.blockCols && i8 < BattleField.blockRows) {
                                    EntityNode entityNode2 = BattleField.cellGrid[i7][i8];
                                    while (entityNode2 != null && !found) {
                                        Entity entity2 = entityNode2.getEntity();
                                        if (entity2 != null && (entity2.status & 255) == 12) {
                                            if (entity2.tileX == i3 && entity2.tileY == i) {
                                                i6 = 0;
                                                found = true;
                                                break;
                                            }
                                            int facing = EnemyAnimator.getFacing(entity2.type);
                                            int[] offset = (int[]) Strings.table.get(new StringBuilder().append("offset").append(facing).toString());
                                            int[] size = (int[]) Strings.table.get(new StringBuilder().append("bitmapWHR").append(facing).toString());
                                            int[] mask = (int[]) Strings.table.get(new StringBuilder().append("bitmap").append(facing).toString());
                                            int i9 = i3 - (entity2.tileX - offset[0]);
                                            int i10 = i - (entity2.tileY - offset[1]);
                                            if (i9 >= 0 && i9 < size[0] && i10 >= 0 && i10 < size[1] && (mask[i10] & (1 << i9)) != 0) {
                                                i6 = 0;
                                                found = true;
                                            }
                                        }
                                        entityNode2 = entityNode2.next();
                                    }
                                }
                            }
                        }
                        if (i6 != 0) {
                            i5 = 3;
                        }
                    }
                    i3++;
                    // i5 here plays the role of the frame choice in drawPlacementGrid; only the
                    // value 3 makes the result false.
                    if (i5 == 3) {
                        valid = false;
                    }
                }
                i++;
            }
        }
        return valid;
    }

    /**
     * Returns an id for type i at 1-based level i2. Types with per-level ids cover levels 1 to 3
     * (type 48 only 1 and 2), and any other level or type gives -1. For most types
     * getBuildingBuildAnim returns this id plus two (type 27 level 1: 1087 and 1089), while 13,
     * 14, 42, 47 and 49 get the same id from both.
     */
    static int getBuildingHeaderKey(int i, int i2) {
        switch (i) {
            case 13:
                return 1134;
            case 14:
                return 1136;
            case 27:
            case 41:
                if (i2 == 1) {
                    return 1087;
                }
                if (i2 == 2) {
                    return 1090;
                }
                if (i2 == 3) {
                    return 1093;
                }
                break;
            case 28:
            case 39:
                if (i2 == 1) {
                    return 1024;
                }
                if (i2 == 2) {
                    return 1027;
                }
                if (i2 == 3) {
                    return 1030;
                }
                break;
            case 29:
            case 45:
                return 4105;
            case 32:
                if (i2 == 1) {
                    return 1040;
                }
                if (i2 == 2) {
                    return 1043;
                }
                if (i2 == 3) {
                    return 1046;
                }
                break;
            case 33:
                return 8226;
            case 34:
                return 7201;
            case 35:
                if (i2 == 1) {
                    return 9286;
                }
                if (i2 == 2) {
                    return 9289;
                }
                if (i2 == 3) {
                    return 9292;
                }
                break;
            case 36:
                if (i2 == 1) {
                    return 2048;
                }
                if (i2 == 2) {
                    return 2051;
                }
                if (i2 == 3) {
                    return 2054;
                }
                break;
            case 37:
                if (i2 == 1) {
                    return 3072;
                }
                if (i2 == 2) {
                    return 3075;
                }
                if (i2 == 3) {
                    return 3078;
                }
                break;
            case 38:
                return 6185;
            case 40:
                return 1074;
            case 42:
                return 1130;
            case 43:
                return 5162;
            case 44:
                return 4110;
            case 46:
                return 1057;
            case 47:
                return 1132;
            case 48:
                if (i2 == 1) {
                    return 9217;
                }
                if (i2 == 2) {
                    return 9220;
                }
                break;
            case 49:
                return 1054;
            case 50:
                return 1079;
            case 64:
                return 10241;
            case 65:
                return 11265;
            case 66:
                return 32769;
            case 67:
                return 33793;
            case 68:
                return 34816;
            case 69:
                return 35840;
            case 70:
                return 12289;
            case 71:
                return 30720;
            case 72:
                return 30723;
            case 73:
                return 30726;
            case 74:
                return 30729;
            case 75:
            case 249:
                return 1083;
            case 76:
                return 37888;
            case 77:
                return 24610;
            case 78:
                return 24614;
            case 79:
                return 24618;
            case 124:
                return 1065;
            case 125:
                return 1068;
            case 126:
                return 1071;
            case 244:
            case 245:
            case 246:
            case 250:
                return 5162;
            case 248:
                return 3078;
            default:
                break;
        }
        return -1;
    }

    /**
     * Title text per type id; ids that share a case share a key. Unknown ids log a message and
     * return "!TYPE n!" so the gap shows on screen.
     */
    static String getBuildingHeaderKeyText(int i) {
        String text;
        switch (i) {
            case 0:
                text = Strings.get("hUWarrior");
                break;
            case 1:
                text = Strings.get("hURanger");
                break;
            case 2:
                text = Strings.get("hUPaladin");
                break;
            case 3:
                text = Strings.get("hUDWarrior");
                break;
            case 4:
                text = Strings.get("hUBararian");
                break;
            case 5:
                text = Strings.get("hUElf");
                break;
            case 6:
            case 26:
                text = Strings.get("hUDwarf");
                break;
            case 7:
                text = Strings.get("hUWizard");
                break;
            case 8:
                text = Strings.get("hUHealer");
                break;
            case 9:
            case 24:
                text = Strings.get("hUNecro");
                break;
            case 10:
                text = Strings.get("hUTaxColl");
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                text = Strings.get("hStatue");
                break;
            case 15:
                text = Strings.get("hUWarder");
                break;
            case 25:
            case 80:
                text = Strings.get("hUGiantRat");
                break;
            case 27:
            case 41:
                text = Strings.get("hMarket");
                break;
            case 28:
            case 39:
                text = Strings.get("hBlcksmth");
                break;
            case 29:
            case 45:
                text = Strings.get("hDwarfT");
                break;
            case 30:
            case 92:
                text = Strings.get("hUGolem");
                break;
            case 32:
                text = Strings.get("hCastle");
                break;
            case 33:
                text = Strings.get("hWarriorG");
                break;
            case 34:
                text = Strings.get("hRangerG");
                break;
            case 35:
                text = Strings.get("hWizardG");
                break;
            case 36:
                text = Strings.get("hAgrella");
                break;
            case 37:
            case 248:
                text = Strings.get("hCrypta");
                break;
            case 38:
                text = Strings.get("hKrolmT");
                break;
            case 40:
                text = Strings.get("hGuardT");
                break;
            case 43:
            case 244:
            case 245:
            case 246:
            case 250:
                text = Strings.get("hElfBung");
                break;
            case 44:
                text = Strings.get("hDwarfW");
                break;
            case 46:
                text = Strings.get("hGnomeH");
                break;
            case 48:
                text = Strings.get("hLibrary");
                break;
            case 49:
                text = Strings.get("hFontan");
                break;
            case 50:
                text = Strings.get("hHouse");
                break;
            case 51:
            case 52:
                text = Strings.get("hCanaliz");
                break;
            case 53:
                text = Strings.get("hGraveY");
                break;
            case 64:
                text = Strings.get("hMLair");
                break;
            case 65:
                text = Strings.get("hMLair");
                break;
            case 66:
                text = Strings.get("hMLair");
                break;
            case 67:
                text = Strings.get("hMLair");
                break;
            case 68:
                text = Strings.get("hMLair");
                break;
            case 69:
                text = Strings.get("hMLair");
                break;
            case 70:
                text = Strings.get("hMLair");
                break;
            case 71:
                text = Strings.get("hGobHouse");
                break;
            case 72:
                text = Strings.get("hGobHouse");
                break;
            case 73:
                text = Strings.get("hGobHouse");
                break;
            case 74:
                text = Strings.get("hGobVill");
                break;
            case 75:
            case 249:
                text = Strings.get("hMnstrHous");
                break;
            case 76:
                text = Strings.get("hWndMllQst");
                break;
            case 77:
                text = Strings.get("hDrgnFrzn");
                break;
            case 81:
                text = Strings.get("hUMinotaur");
                break;
            case 82:
                text = Strings.get("hUSpider");
                break;
            case 83:
                text = Strings.get("hUGarpy");
                break;
            case 84:
                text = Strings.get("hUSkelet");
                break;
            case 85:
                text = Strings.get("hUVampire");
                break;
            case 86:
                text = Strings.get("hUZombie");
                break;
            case 87:
                text = Strings.get("hUTroll");
                break;
            case 88:
                text = Strings.get("hUDubolom");
                break;
            case 89:
                text = Strings.get("hUGoblin");
                break;
            case 90:
                text = Strings.get("hUGoblinC");
                break;
            case 91:
                text = Strings.get("hUGoblinA");
                break;
            case 93:
                text = Strings.get("hUGoblinD");
                break;
            case 94:
                text = Strings.get("hURedDragon");
                break;
            case 95:
                text = Strings.get("hUBlackDragon");
                break;
            case 124:
                text = Strings.get("hMLair");
                break;
            case 125:
                text = Strings.get("hMLair");
                break;
            case 126:
                text = Strings.get("hMLair");
                break;
            case 243:
                text = Strings.get("hUElfW");
                break;
            case 251:
                text = Strings.get("hUElf");
                break;
            default:
                Main.log("getHeroHeader() header not found...");
                text = "!TYPE " + i + "!";
                break;
        }
        return text;
    }

    /**
     * Removes what isPlacementValid tolerated inside the footprint rectangle. On each tile with
     * cell bit 2 it destroys the listed removable types on that exact tile, then at most one
     * status-12 entity covering it. It walks the whole rectangle, not only masked tiles, and does
     * nothing without a cursor tile. Each entity is taken off its block list before destroy is
     * called.
     */
    public static void clearFootprintBuildings() {
        if (cursorTileX == -1 || cursorTileY == -1) {
            return;
        }
        int i2 = cursorTileY - footprintOffset[1];
        int i3 = 0;
        while (i3 < footprintSize[1]) {
            int i4 = cursorTileX - footprintOffset[0];
            for (int i5 = 0; i5 < footprintSize[0]; i5++) {
                if ((BattleField.cellFlags[i4][i2] & 2) != 0) {
                    for (EntityNode entityNode3 = BattleField.cellObjectsB[i4 / 8][i2 / 8]; entityNode3 != null; entityNode3 = entityNode3.next()) {
                        Entity entity3 = entityNode3.getEntity();
                        if (entity3 != null && entity3.tileX == i4 && entity3.tileY == i2 && (entity3.type == 96 || entity3.type == 97 || entity3.type == 98 || entity3.type == 99 || entity3.type == 100 || ((entity3.type == 11 && entity3.hasFlag(4)) || entity3.type == 144 || entity3.type == 145 || entity3.type == 156 || entity3.type == 170 || entity3.type == 179 || entity3.type == 180 || entity3.type == 181 || entity3.type == 182))) {
                            BattleField.cellObjectsB[i4 / 8][i2 / 8].remove(entity3);
                            entity3.destroy();
                        }
                    }
                    // i6 stops the neighbourhood search after the first removal on this tile and
                    // starts again at 0 on the next tile.
                    int i6 = 0;
                    for (int i7 = (i4 / 8) - 1; i7 < (i4 / 8) + 2 && i6 == 0; i7++) {
                        for (int i8 = (i2 / 8) - 1; i8 < (i2 / 8) + 2 && i6 == 0; i8++) {
                            if (i7 >= 0 && i8 >= 0 && i7 < BattleField.blockCols && i8 < BattleField.blockRows) {
                                EntityNode entityNode4 = BattleField.cellGrid[i7][i8];
                                while (entityNode4 != null && i6 == 0) {
                                    Entity entity4 = entityNode4.getEntity();
                                    if (entity4 != null && (entity4.status & 255) == 12) {
                                        if (entity4.tileX == i4 && entity4.tileY == i2) {
                                            BattleField.cellGrid[i7][i8].remove(entity4);
                                            entity4.destroy();
                                            i6 = 1;
                                            break;
                                        }
                                        // The covering test matches drawPlacementGrid and
                                        // isPlacementValid, so exactly the status-12 entity those
                                        // methods tolerated is removed.
                                        int facing = EnemyAnimator.getFacing(entity4.type);
                                        int[] offset = (int[]) Strings.table.get("offset" + facing);
                                        int[] size = (int[]) Strings.table.get("bitmapWHR" + facing);
                                        int[] mask = (int[]) Strings.table.get("bitmap" + facing);
                                        int i9 = i4 - (entity4.tileX - offset[0]);
                                        int i10 = i2 - (entity4.tileY - offset[1]);
                                        if (i9 >= 0 && i9 < size[0] && i10 >= 0 && i10 < size[1] && (mask[i10] & (1 << i9)) != 0) {
                                            BattleField.cellGrid[i7][i8].remove(entity4);
                                            entity4.destroy();
                                            i6 = 1;
                                        }
                                    }
                                    entityNode4 = entityNode4.next();
                                }
                            }
                        }
                    }
                }
                i4++;
            }
            i3++;
            i2++;
        }
    }

    /**
     * Draws the setup screen. Six category rows on the left slide out when selected, and the
     * chosen category's items sit in a window with the current item highlighted. The item's
     * description fills a tiled strip along the bottom, followed by the bottom and top-right
     * buttons that handleMenuTouch tests. Example with screenHeight 320: rowStep is 40 and rows
     * are centred at 40, 80 up to 240. The item window runs from the first row's top to the last
     * row's bottom, 200 + panelRowHeight tall.
     */
    public static void drawPanel(Graphics graphics) {
        graphics.setColor(0);
        graphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
        BuildScreen.drawPanel(graphics, 0, 0, Display.screenWidth, Display.screenHeight);
        graphics.setColor(0);
        int rowStep = Display.screenHeight / 8;
        int i = cardWidth >> 1;
        int i2 = 0;
        int i3 = rowStep;
        while (i2 < 6) {
            int i4 = i3 - (panelRowHeight >> 1);
            int i5 = 0;
            // The selected row's target is cardWidth/4. Other rows first shrink by 2 per frame,
            // and the grow step below only lifts values under the target.
            if (selectedTab == i2) {
                i5 = cardWidth >> 2;
            } else if (tabSlideOffsets[i2] > 0) {
                tabSlideOffsets[i2] = tabSlideOffsets[i2] - 2;
            }
            if (tabSlideOffsets[i2] < i5) {
                tabSlideOffsets[i2] = tabSlideOffsets[i2] + 4;
            }
            int i6 = tabSlideOffsets[i2];
            // Shifting left by the slide offset while widening the clip by the same amount keeps
            // the row's right edge at cardWidth/2 + panelX + panelRowHeight.
            graphics.setClip(i - i6, i4, panelX + i6 + panelRowHeight, panelRowHeight);
            BuildScreen.drawWindow(graphics, -2, i - i6, i4, panelX + i6 + panelRowHeight, panelRowHeight, 44);
            (selectedTab != i2 ? Effects.fontDefault : Effects.fontSelected).drawText(graphics, categoryNames[i2], i - i6, i3, 36);
            Effects.fontText.drawText(graphics, itemNames[i2][selectedItemPerTab[i2]], i - i6, i3, 20);
            i2++;
            i3 += rowStep;
        }
        int i8 = Display.screenWidth >> 1;
        // After the loop i3 equals 7·rowStep, so this height spans rows 1 to 6 plus one row
        // height.
        int i9 = (i3 - (rowStep << 1)) + panelRowHeight;
        // The window is half the screen wide and sits cardWidth/2 in from the right edge.
        int i10 = (Display.screenWidth - i8) - i;
        int i11 = rowStep - (panelRowHeight >> 1);
        int lineHeight = Effects.fontDefault.getLineHeight();
        graphics.setClip(i10, i11, i8, i9);
        BuildScreen.drawWindow(graphics, -2, i10, i11, i8, i9, 44);
        Animation.drawPackageFrame(graphics, (i8 >> 1) + i10, i11, 45, 2);
        Effects.fontDefault.drawText(graphics, categoryNames[selectedTab], i10 + (i8 >> 1), i11, 33);
        String[] items = itemNames[selectedTab];
        int i12 = selectedItemPerTab[selectedTab];
        // Items start at the window's top, one font line each; the selected one gets a filled bar
        // drawn first so its text stays on top.
        for (int i13 = 0; i13 < items.length; i13++) {
            if (i12 == i13) {
                graphics.setColor(170);
                graphics.fillRect(i10, i11, i8, lineHeight);
            }
            Effects.fontDefault.drawText(graphics, items[i13], i10 + lineHeight, i11, 0);
            i11 += lineHeight;
        }
        // The strip is screen width minus three cardWidths, centred, tiled with frame 0 of package
        // 66 and capped with frames 1 and 2.
        int i14 = Display.screenWidth - cardWidth * 3;
        int frameHeight = Animation.getFrameHeight(66, 0);
        int i15 = (Display.screenWidth - i14) >> 1;
        int i16 = Display.screenHeight - frameHeight;
        BuildScreen.pushClip(graphics, i15, 0, i14, Display.screenHeight);
        int frameWidth = Animation.getFrameWidth(66, 0);
        for (int i17 = i15; i17 < i15 + i14; i17 += frameWidth) {
            Animation.drawPackageFrame(graphics, i17, i16, 66, 0);
        }
        BuildScreen.drawBorder(graphics);
        Animation.drawPackageFrame(graphics, i15 + i14, i16, 66, 1);
        Animation.drawPackageFrame(graphics, i15 - Animation.getFrameWidth(66, 2), i16, 66, 2);
        Effects.fontText.drawText(graphics, itemDescriptions[selectedTab][selectedItemPerTab[selectedTab]], 0, i15, i16, i14, frameHeight, 3);
        Animation.drawPackageFrame(graphics, 0, Display.screenHeight, 22, 0);
        Animation.drawPackageFrame(graphics, Display.screenWidth, Display.screenHeight, 27, 0);
        // handleMenuTouch hit-tests a box of this frame's size in the top-right corner.
        Animation.drawPackageFrame(graphics, Display.screenWidth - (Animation.getFrameWidth(25605, 15) >> 1), Animation.getFrameHeight(25605, 15) >> 1, 25605, 15);
    }

    /**
     * Picks a tile for the cursor marker on a fresh press or a release. With state 1 and no drag
     * it updates selectedX and selectedY plus the screen point and returns -1. Otherwise, on a
     * release, it consumes the touch and returns BattleField.cursorMode. Off-map taps set all four
     * values to -1, which drawCursorMarker treats as no marker.
     */
    static int updateCursorTouch() {
        if (Touch.state == 1 && Touch.dragState == 0 || Touch.released) {
            BattleField.selectedX = ((Touch.x + BattleField.scrollX) - BattleField.halfTileWidth + ((Touch.y + BattleField.scrollY) << 1)) / BattleField.tileWidth;
            BattleField.selectedY = (((Touch.y + BattleField.scrollY) << 1) - ((Touch.x + BattleField.scrollX) - BattleField.halfTileWidth)) / BattleField.tileWidth;
            // The lower bounds are strict, so column 0 and row 0 are also rejected, unlike the
            // checks in handleBuildTouch.
            if (BattleField.selectedX > 0 && BattleField.selectedY > 0 && BattleField.selectedX < BattleField.mapWidth && BattleField.selectedY < BattleField.mapHeight) {
                BattleField.selectedScreenX = BattleField.tileHeights[BattleField.selectedX << 1][BattleField.selectedY] + BattleField.halfTileWidth;
                BattleField.selectedScreenY = BattleField.tileHeights[(BattleField.selectedX << 1) + 1][BattleField.selectedY];
            } else {
                BattleField.selectedScreenY = -1;
                BattleField.selectedScreenX = -1;
                BattleField.selectedY = -1;
                BattleField.selectedX = -1;
            }
            if (Touch.state == 1 && Touch.dragState == 0) {
                return -1;
            }
            if (Touch.released) {
                Touch.released = false;
                Touch.dragState = 0;
                Touch.state = 0;
                return BattleField.cursorMode;
            }
        }
        return -1;
    }

    /**
     * Returns an id for type i at level i2; getBuildingHeaderKey explains how the two relate. Type
     * 53 gives 1061 or 1062 for levels 1 and 2 and 1063 for any other level. Unmatched input logs
     * a warning and returns -1.
     */
    static int getBuildingBuildAnim(int i, int i2) {
        switch (i) {
            case 13:
                return 1134;
            case 14:
                return 1136;
            case 27:
            case 41:
                if (i2 == 1) {
                    return 1089;
                }
                if (i2 == 2) {
                    return 1092;
                }
                if (i2 == 3) {
                    return 1095;
                }
                break;
            case 28:
            case 39:
                if (i2 == 1) {
                    return 1026;
                }
                if (i2 == 2) {
                    return 1029;
                }
                if (i2 == 3) {
                    return 1032;
                }
                break;
            case 29:
            case 45:
                return 4107;
            case 32:
                if (i2 == 1) {
                    return 1042;
                }
                if (i2 == 2) {
                    return 1045;
                }
                if (i2 == 3) {
                    return 1048;
                }
                break;
            case 33:
                return 8228;
            case 34:
                return 7203;
            case 35:
                if (i2 == 1) {
                    return 9288;
                }
                if (i2 == 2) {
                    return 9291;
                }
                if (i2 == 3) {
                    return 9294;
                }
                break;
            case 36:
                if (i2 == 1) {
                    return 2050;
                }
                if (i2 == 2) {
                    return 2053;
                }
                if (i2 == 3) {
                    return 2056;
                }
                break;
            case 37:
                if (i2 == 1) {
                    return 3074;
                }
                if (i2 == 2) {
                    return 3077;
                }
                if (i2 == 3) {
                    return 3080;
                }
                break;
            case 38:
                return 6187;
            case 40:
                return 1076;
            case 42:
                return 1130;
            case 43:
                return 5164;
            case 44:
                return 4112;
            case 46:
                return 1059;
            case 47:
                return 1132;
            case 48:
                if (i2 == 1) {
                    return 9219;
                }
                if (i2 == 2) {
                    return 9222;
                }
                break;
            case 49:
                return 1054;
            case 50:
                return 1081;
            case 51:
                return 1038;
            case 52:
                return 1039;
            case 53:
                return i2 == 1 ? 1061 : i2 == 2 ? 1062 : 1063;
            case 75:
            case 249:
                return 1085;
            default:
                break;
        }
        Main.log("WARNING: getAnimInside(type==" + i + ", level==" + i2 + ") return: -1");
        return -1;
    }

    /**
     * Text for unit action codes 1 to 52; codes 36 to 38 share one text. Codes 0, 19, 20 and
     * anything above 52 give an empty string.
     */
    static String getActionText(int i) {
        switch (i) {
            case 1:
                return Strings.get("aThink");
            case 2:
                return Strings.get("aExplore");
            case 3:
                return Strings.get("aFights");
            case 4:
                return Strings.get("aHunt");
            case 5:
                return Strings.get("aMoving");
            case 6:
                return Strings.get("aGoHome");
            case 7:
                return Strings.get("aRest");
            case 8:
                return Strings.get("aInjured");
            case 9:
                return Strings.get("aGoBuyWeapon");
            case 10:
                return Strings.get("aGoBuyArmor");
            case 11:
                return Strings.get("aBuyWeapon");
            case 12:
                return Strings.get("aBuyArmor");
            case 13:
                return Strings.get("aGoBuyCurePotions");
            case 14:
                return Strings.get("aBuyCurePotions");
            case 15:
                return Strings.get("aGoBuyAmuletTeleportation");
            case 16:
                return Strings.get("aBuyAmuletTeleportation");
            case 17:
                return Strings.get("aGoBuyRingProtection");
            case 18:
                return Strings.get("aBuyRingProtection");
            case 21:
                return Strings.get("aDefendHome");
            case 22:
                return Strings.get("aDefendKingdom");
            case 23:
                return Strings.get("aDestroyMonsterLair");
            case 24:
                return Strings.get("aLeaveKingdom");
            case 25:
                return Strings.get("aGoGetsTreasure");
            case 26:
                return Strings.get("aGetsTreasure");
            case 27:
                return Strings.get("aGoPoisonWeapon");
            case 28:
                return Strings.get("aPoisonsWeapon");
            case 29:
                return Strings.get("aGoEnchantWeapon");
            case 30:
                return Strings.get("aEnchantWeapon");
            case 31:
                return Strings.get("aGoEnchantArmor");
            case 32:
                return Strings.get("aEnchantArmor");
            case 33:
                return Strings.get("aRunsInFear");
            case 34:
                return Strings.get("aRefugeAtHome");
            case 35:
                return Strings.get("aInRage");
            case 36:
            case 37:
            case 38:
                return Strings.get("aSupport");
            case 39:
                return Strings.get("aActs");
            case 40:
                return Strings.get("aListening");
            case 41:
                return Strings.get("aGoBuilding");
            case 42:
                return Strings.get("aBuilding");
            case 43:
                return Strings.get("aHealing");
            case 44:
                return Strings.get("aSupportsHeal");
            case 45:
                return Strings.get("aResurection");
            case 46:
                return Strings.get("aGoLootingGravestones");
            case 47:
                return Strings.get("aLootingGravestones");
            case 48:
                return Strings.get("aGoSteal");
            case 49:
                return Strings.get("aStealing");
            case 50:
                return Strings.get("aGoToFlagExploring");
            case 51:
                return Strings.get("aGoToAward");
            case 52:
                return Strings.get("aDestroyBuilding");
            default:
                return "";
        }
    }

    /**
     * Input for the setup screen; it always returns -1 and acts through side effects. A tap can
     * hit the left bottom button (screen 12), the right bottom button (mode 5) or the top-right
     * button, which sets skirmishRequested and starts track "mS". Tab and item picks run only
     * while dragState is non-zero, on the rowStep grid drawPanel uses.
     */
    public static int handleMenuTouch() {
        if (Touch.dragState == 0 && Touch.state != 0) {
            // Here the button box comes first and the 1×1 touch box second, the reverse of the
            // order in handleBuildTouch.
            if (Effects.hitTest(0, Display.screenHeight - buttonHeight, Touch.x, Touch.y, cardWidth, buttonHeight, 1, 1)) {
                Effects.currentScreen = 12;
                return -1;
            }
            if (Effects.hitTest(Display.screenWidth - cardWidth, Display.screenHeight - buttonHeight, Touch.x, Touch.y, cardWidth, buttonHeight, 1, 1)) {
                Effects.setMode(5);
                return -1;
            }
            if (Effects.hitTest(Display.screenWidth - Animation.getFrameWidth(25605, 15), 0, Touch.x, Touch.y, Animation.getFrameWidth(25605, 15), Animation.getFrameHeight(25605, 15), 1, 1)) {
                System.out.println("sigLoadSkirmishLevel...");
                Effects.skirmishRequested = true;
                Effects.playTrack("mS");
                return -1;
            }
        }
        if (Touch.dragState != 0) {
            int rowStep = Display.screenHeight / 8;
            int i6 = (cardWidth >> 1) - Animation.getFrameWidth(44, 0);
            int frameHeight = Animation.getFrameHeight(45, 2);
            int i7 = 0;
            int i8 = rowStep;
            while (i7 < 6) {
                // Each tab box starts frameHeight above its row top. If boxes overlap, the higher
                // index wins because later matches overwrite selectedTab.
                if (Effects.hitTest(i6, (i8 - (panelRowHeight >> 1)) - frameHeight, Touch.x, Touch.y, tabHitWidth, tabHitHeight, 1, 1)) {
                    selectedTab = i7;
                }
                i7++;
                i8 += rowStep;
            }
            int i9 = Display.screenWidth >> 1;
            int i10 = (i8 - (rowStep << 1)) + panelRowHeight;
            int i11 = (Display.screenWidth - i9) - i6;
            int i12 = rowStep - (panelRowHeight >> 1);
            int lineHeight = Effects.fontDefault.getLineHeight();
            String[] items = itemNames[selectedTab];
            // Item rows are tested against the current tab, so a tab change in the loop above
            // takes effect in this same call.
            for (int i13 = 0; i13 < items.length; i13++) {
                if (Effects.hitTest(i11, i12, Touch.x, Touch.y, i9, lineHeight, 1, 1)) {
                    selectedItemPerTab[selectedTab] = i13;
                }
                i12 += lineHeight;
            }
        }
        return -1;
    }

    /**
     * Maps button slots 0 to 15 to type ids 33 to 48 in a fixed order, each id used once; other
     * slots give -1.
     */
    public static int getMenuIndexForButton(int i) {
        switch (i) {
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
            default:
                return -1;
        }
    }

    /**
     * Returns a per-type, per-level id, or -1 when nothing matches. Type 32 at a level other than
     * 1 or 2 falls through into the type 39 checks, which fail the same way, so it also ends at
     * -1. Type 48 returns 9224 at any level.
     */
    static int getBuildingLoopAnim(int i, int i2) {
        switch (i) {
            case 32:
                if (i2 == 1) {
                    return 1052;
                }
                if (i2 == 2) {
                    return 1053;
                }
            case 39:
                if (i2 == 1) {
                    return 1035;
                }
                if (i2 == 2) {
                    return 1036;
                }
                break;
            case 33:
                return 8228;
            case 34:
                return 7203;
            case 35:
                if (i2 == 1) {
                    return 9298;
                }
                if (i2 == 2) {
                    return 9299;
                }
                break;
            case 36:
                if (i2 == 1) {
                    return 2059;
                }
                if (i2 == 2) {
                    return 2060;
                }
                break;
            case 37:
                if (i2 == 1) {
                    return 3083;
                }
                if (i2 == 2) {
                    return 3084;
                }
                break;
            case 41:
                if (i2 == 1) {
                    return 1098;
                }
                if (i2 == 2) {
                    return 1099;
                }
                break;
            case 48:
                return 9224;
        }
        return -1;
    }

    /**
     * Flat amount per type; types without a case give 0.
     */
    static int getBuildingBonusCost(int i) {
        switch (i) {
            case 33:
                return 450;
            case 34:
                return 350;
            case 35:
            case 43:
            case 44:
                return 500;
            case 36:
                return 300;
            case 37:
                return 400;
            case 38:
                return 350;
            default:
                return 0;
        }
    }

    /**
     * Only type 33 can return anything but 0 here: 1000 when collectedA or collectedB is positive.
     * Otherwise it falls through into the default.
     */
    static int getBuildingCost(int i) {
        switch (i) {
            case 33:
                if (BattleField.collectedA > 0) {
                    return 1000;
                }
                if (BattleField.collectedB > 0) {
                    return 1000;
                }
            default:
                return 0;
        }
    }

    /**
     * Build price for type i. Most types cost base × (existing count + 1), so each copy costs
     * more: with two type 33 already built, 3 × 800 = 2400, or 95·2400/100 = 2280 with the
     * getUpgradeCost discount. Type 40 works out to (count + 2) × 300, 600 for the first copy.
     * Type 46 doubles per copy as 100 × 2^baseIncome, 800 at three.
     */
    static int getBuildingCostScaled(int i) {
        int i2;
        int i3;
        if (BattleField.hitCount > 0 && BattleField.maxItemLevel > 0) {
            i2 = 95;
            i3 = 100;
        } else {
            i3 = 1;
            i2 = 1;
        }
        switch (i) {
            case 13:
            case 14:
            case 42:
            case 47:
                return (i2 * 600) / i3;
            case 33:
                return (i2 * ((BattleField.coinCount + 1) * 800)) / i3;
            case 34:
                return (i2 * ((BattleField.missCount + 1) * 700)) / i3;
            case 35:
                return (i2 * ((BattleField.crateCount + 1) * 1500)) / i3;
            case 36:
                return (i2 * ((BattleField.collectedA + 1) * 1500)) / i3;
            case 37:
                return (i2 * ((BattleField.collectedB + 1) * 1000)) / i3;
            case 38:
                return (i2 * ((BattleField.counterX + 1) * 1500)) / i3;
            case 39:
                return (i2 * 500) / i3;
            case 40:
                return ((i2 << 1) * ((BattleField.arrowCount + 2) * 600)) / (i3 << 2);
            case 41:
                return (i2 * ((BattleField.keyCount + 1) * 1500)) / i3;
            case 43:
                return (i2 * ((BattleField.flagD + 1) * 750)) / i3;
            case 44:
                return (i2 * ((BattleField.flagB + 1) * 1250)) / i3;
            case 45:
                return (i2 * 1000) / i3;
            case 46:
                return (i2 * ((1 << BattleField.baseIncome) * 100)) / i3;
            case 48:
                return (i2 * 600) / i3;
            default:
                return 0;
        }
    }

    /**
     * Returns one of three ids for a type. The listed group keeps the starting 40978, the other
     * cases get 40979 or 40977, and unlisted types log and fall back to 40977.
     */
    static int getCrashAnimation(int i) {
        int i1 = 40978;
        switch (i) {
            case 13:
            case 14:
            case 42:
            case 47:
                i1 = 40979;
                break;
            case 27:
            case 41:
                i1 = 40977;
                break;
            case 28:
            case 39:
                i1 = 40979;
                break;
            case 29:
            case 45:
                i1 = 40979;
                break;
            case 32:
                i1 = 40977;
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
                i1 = 40977;
                break;
            case 37:
            case 248:
                i1 = 40977;
                break;
            case 40:
                i1 = 40979;
                break;
            case 44:
                i1 = 40977;
                break;
            case 46:
                i1 = 40979;
                break;
            case 50:
                i1 = 40979;
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                i1 = 40979;
                break;
            case 70:
                i1 = 40977;
                break;
            case 74:
                i1 = 40977;
                break;
            case 75:
            case 249:
                i1 = 40979;
                break;
            case 76:
                i1 = 40977;
                break;
            case 77:
                i1 = 40977;
                break;
            case 78:
                i1 = 40977;
                break;
            case 79:
                i1 = 40977;
                break;
            case 124:
                i1 = 40977;
                break;
            case 125:
                i1 = 40977;
                break;
            case 126:
                i1 = 40977;
                break;
            default:
                Main.log("!!!!!! getBuildingCrashAnimation(" + i + ") not found type");
                i1 = 40977;
                break;
        }
        return i1;
    }

    /**
     * Returns an id per type; types that share a case, such as 27 and 41 or 37 and 248, share one.
     * Unlisted types log and return -1.
     */
    static int getRuinAnimation(int i) {
        switch (i) {
            case 13:
                return 1135;
            case 14:
                return 1137;
            case 27:
            case 41:
                return 1097;
            case 28:
            case 39:
                return 1034;
            case 29:
            case 45:
                return 4108;
            case 32:
                return 1051;
            case 33:
                return 8229;
            case 34:
                return 7204;
            case 35:
                return 9296;
            case 36:
                return 2058;
            case 37:
            case 248:
                return 3082;
            case 38:
                return 6188;
            case 40:
                return 1077;
            case 42:
                return 1131;
            case 43:
            case 244:
            case 245:
            case 246:
            case 250:
                return 5165;
            case 44:
                return 4113;
            case 46:
                return 1060;
            case 47:
                return 1133;
            case 48:
                return 9223;
            case 49:
                return 1055;
            case 50:
                return 1082;
            case 54:
            case 55:
            case 56:
            case 57:
                return 36874;
            case 64:
                return 10244;
            case 65:
                return 11268;
            case 66:
                return 32772;
            case 67:
                return 33796;
            case 68:
                return 34819;
            case 69:
                return 35843;
            case 70:
                return 12291;
            case 71:
                return 30722;
            case 72:
                return 30725;
            case 73:
                return 30728;
            case 74:
                return 30731;
            case 75:
            case 249:
                return 1086;
            case 76:
                return 37890;
            case 77:
                return 24611;
            case 78:
                return 24615;
            case 79:
                return 24619;
            case 124:
                return 1066;
            case 125:
                return 1069;
            case 126:
                return 1072;
            default:
                Main.log("!!!!!! getBuildingRuineAnimation(" + i + ") not found type");
                return -1;
        }
    }

    /**
     * Raises the per-type counter that decrementBuildingCount lowers and that isBuildingAvailable
     * and the cost methods read. For types 0 to 9 it counts flagK. A message is shown the first
     * time flagK reaches maxHeroes, and bit 2 of messageFlags records it; nothing in this class
     * clears that bit.
     */
    public static void incrementBuildingCount(int i) {
        switch (i) {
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
                BattleField.flagK++;
                if (BattleField.flagK >= BattleField.maxHeroes && (BattleField.messageFlags & 2) == 0) {
                    BattleField.messageFlags |= 2;
                    MessageBox.show(Strings.get("sMessageTitle"), Strings.get("maxHeroesReaching"), 7, 0, true);
                }
                return;
            case 13:
            case 14:
            case 42:
            case 47:
                BattleField.flagC++;
                return;
            case 33:
                BattleField.coinCount++;
                return;
            case 34:
                BattleField.missCount++;
                return;
            case 35:
                BattleField.crateCount++;
                return;
            case 36:
                BattleField.collectedA++;
                return;
            case 37:
                BattleField.collectedB++;
                return;
            case 38:
                BattleField.counterX++;
                return;
            case 39:
                BattleField.hitCount++;
                return;
            case 40:
                BattleField.arrowCount++;
                return;
            case 41:
                BattleField.keyCount++;
                return;
            case 43:
                BattleField.flagD++;
                return;
            case 44:
                BattleField.flagB++;
                return;
            case 45:
                BattleField.flagA++;
                return;
            case 46:
                BattleField.baseIncome++;
                return;
            case 48:
                BattleField.boxCount++;
                return;
            case 49:
                BattleField.barrierCount++;
                return;
            case 50:
                BattleField.resourceCap++;
                return;
            case 51:
                BattleField.buildPhase++;
                return;
            case 52:
                BattleField.buildPhase++;
                return;
            case 53:
                BattleField.flagH++;
                return;
            default:
                return;
        }
    }

    /**
     * Always passes true, so each removal through here also counts toward flagN and the magicUnit
     * level steps.
     */
    public static void onUnitRemoved(int i) {
        decrementBuildingCount(i, true);
    }

    /**
     * Membership test for a fixed set of type ids, used as a yes/no table.
     */
    static boolean isSpecialBuilding(int i) {
        switch (i) {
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
            default:
                return false;
        }
    }

    /**
     * Returns an id for each listed type and -1 for any other.
     */
    static int getSmokeAnim(int i) {
        switch (i) {
            case 13:
                return 1134;
            case 14:
                return 1136;
            case 33:
                return 8225;
            case 34:
                return 7200;
            case 35:
                return 9295;
            case 36:
                return 2057;
            case 37:
                return 3081;
            case 38:
                return 6184;
            case 39:
                return 1033;
            case 40:
                return 1073;
            case 41:
                return 1096;
            case 42:
                return 1130;
            case 43:
                return 5161;
            case 44:
                return 4109;
            case 45:
                return 4104;
            case 46:
                return 1056;
            case 47:
                return 1132;
            case 48:
                return 9216;
            case 50:
                return 1078;
            default:
                return -1;
        }
    }

    /**
     * Starts placement of type i. It looks up the type's facing and loads the three footprint
     * arrays keyed "offset", "bitmapWHR" and "bitmap" plus that facing, then puts the cursor under
     * the current touch. Unlike updatePlacementTouch it keeps a fixed 10-tile margin from each
     * edge: on a 64-tile map x must be 10 to 53.
     */
    public static void selectBuilding(int i) {
        selectedBuildingType = i;
        int facing = EnemyAnimator.getFacing(i);
        footprintOffset = (int[]) Strings.table.get("offset" + facing);
        footprintSize = (int[]) Strings.table.get("bitmapWHR" + facing);
        footprintMask = (int[]) Strings.table.get("bitmap" + facing);
        cursorTileX = (Touch.x + BattleField.scrollX) - BattleField.halfTileWidth;
        cursorTileX += (Touch.y + BattleField.scrollY) << 1;
        cursorTileX /= BattleField.tileWidth;
        cursorTileY = (Touch.y + BattleField.scrollY) << 1;
        cursorTileY -= (Touch.x + BattleField.scrollX) - BattleField.halfTileWidth;
        cursorTileY /= BattleField.tileWidth;
        if (cursorTileX < 10 || cursorTileX >= BattleField.mapWidth - 10 || cursorTileY < 10 || cursorTileY >= BattleField.mapHeight - 10) {
            cursorTileX = -1;
            cursorTileY = -1;
        }
    }
}
