/*
 * Static helpers for the kingdom map. Lookup tables turn object type codes into frames, layers,
 * animations, help texts and header strings. Rule checks and formulas decide whether a building
 * may be built or upgraded and what it costs, and the add and remove hooks keep World's per-type
 * counters in step. Touch handlers drive selection, flag placement, building placement, targeting
 * and the skirmish setup menu. Placement shares state: selectBuilding fills buildingType, the
 * footprint arrays and the cursor, which handleMapTouch, canPlace, drawPlacement and
 * removeAtSelection then read. The skirmish menu needs initSkirmishMenu to run first, because it
 * fills the tab texts and button sizes that drawSkirmishMenu and handleTaskTouch use.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class KingdomMenu implements AnimationHolder {
    /**
     * Text that explains why canUpgrade refused. canUpgrade resets it to "" on each call that
     * passes the max-level test, and fills it only for a castle hero shortfall or for missing
     * improvements. A call for a building at max level leaves the previous text in place.
     */
    public static String requirementMessage;
    /**
     * Skirmish layout sizes, all set in initSkirmishMenu. panelWidth is a third of the screen
     * width and only feeds boxWidth. headerHeight is one small-font line plus one normal-font
     * line. boxWidth and boxHeight each add twice the panel frame width and form the tab hit boxes
     * that handleTaskTouch tests.
     */
    private static int panelWidth;
    private static int headerHeight;
    private static int boxWidth;
    private static int boxHeight;
    /**
     * Per-tab strings built in initSkirmishMenu: tabTitles[tab], plus optionTexts[tab][option] and
     * optionHints[tab][option] with OPTION_COUNTS[tab] entries each. An option index that is valid
     * in one of these tables is therefore valid in all of them and in optionStates.
     */
    private static String[] tabTitles;
    private static String[][] optionTexts;
    private static String[][] optionHints;
    /**
     * Building type chosen by selectBuilding for placement, and -1 until then. handleMapTouch
     * spawns this type, and type 44 widens its edge margin from 2 to 4 tiles.
     */
    static int buildingType = -1;
    /**
     * Footprint data for buildingType, looked up in GameResources.intData by base sprite id.
     * footprintBitmap has one int per row, with bit c set when column c is covered.
     * footprintOffset holds the anchor tile's x and y inside the footprint, and footprintSize
     * holds the width, then the height. These stay null until selectBuilding runs, and the
     * placement methods index them whenever the cursor is set.
     */
    static int[] footprintBitmap = null;
    static int[] footprintOffset = null;
    static int[] footprintSize = null;
    /**
     * Anchor tile of the building being placed. A value of -1 in either coordinate means there is
     * no valid spot, and every placement method checks both before it touches the footprint
     * arrays.
     */
    static int cursorX = -1;
    static int cursorY = -1;
    /**
     * Chosen option index for each of the six skirmish tabs. Entry 5 is the task that getTaskText
     * describes, and entry 2 drives randomizePresets. The lite setup in initSkirmishMenu moves
     * each entry to its tab's first enabled option.
     */
    static int[] selectedOptions = new int[6];
    /**
     * Bit set filled by randomizePresets with distinct random bits, some from 0..19 and some from
     * 20..27. It is 0 when option 0 is chosen on tab 2.
     */
    static int presetMask = 0;
    /**
     * Width and height of frame 0 of the right button animation, read in initSkirmishMenu; both
     * are -1 before that. Both bottom buttons, the hint box width and the tab x position are
     * derived from these values.
     */
    private static int buttonWidth = -1;
    private static int buttonHeight = -1;
    /**
     * Tab whose options fill the right-hand panel. handleTaskTouch sets it, and initSkirmishMenu
     * resets it to 0.
     */
    private static int selectedTab = 0;
    /**
     * Horizontal slide of each tab in pixels, stepped once per frame by drawSkirmishMenu. The
     * selected tab moves out and the others slide back to 0.
     */
    private static int[] tabSlide = new int[6];
    /**
     * Option count per tab. Each count must equal the length of the matching optionStates row,
     * which is 9, 5, 7, 10, 6 and 9 in both the full and the lite table. Tab 5's nine slots are
     * option 0 plus two groups of four.
     */
    private static final int[] OPTION_COUNTS = {9, 5, 7, 10, 6, 9};
    // 0 = hidden, 1 = enabled, 2 = disabled
    private static byte[][] optionStates = {{1, 1, 1, 1, 1, 1, 0, 0, 1}, {1, 1, 1, 0, 0}, {1, 1, 0, 1, 1, 0, 0},
            {1, 1, 1, 0, 1, 0, 0, 1, 0, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 1}};

    /**
     * Portrait frame for an object type. The starting value 17 survives only for the types that
     * break without assigning: 64 to 69, 71 to 74, 93 and 124 to 126. The switch's default gives 0
     * to every unlisted type. Example: type 70 gives 20, type 66 gives 17 and type 11 gives 0.
     */
    static int getPortraitFrame(int type) {
        int frame = 17;
        switch (type) {
            case 0:
                frame = 8;
                break;
            case 1:
                frame = 7;
                break;
            case 2:
            case 239:
            case 240:
                frame = 1;
                break;
            case 3:
                frame = 2;
                break;
            case 4:
                frame = 6;
                break;
            case 5:
                frame = 5;
                break;
            case 6:
                frame = 4;
                break;
            case 7:
                frame = 9;
                break;
            case 8:
            case 236:
                frame = 0;
                break;
            case 9:
                frame = 3;
                break;
            case 10:
                frame = 25;
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                frame = 19;
                break;
            case 15:
                frame = 26;
                break;
            case 24:
                frame = 3;
                break;
            case 25:
                frame = 10;
                break;
            case 26:
                frame = 4;
                break;
            case 27:
            case 41:
                frame = 16;
                break;
            case 28:
            case 39:
                frame = 2;
                break;
            case 29:
            case 45:
                frame = 6;
                break;
            case 30:
                frame = 23;
                break;
            case 32:
                frame = 4;
                break;
            case 33:
                frame = 21;
                break;
            case 34:
                frame = 18;
                break;
            case 35:
                frame = 22;
                break;
            case 36:
            case 237:
            case 238:
                frame = 1;
                break;
            case 37:
            case 248:
                frame = 5;
                break;
            case 38:
                frame = 14;
                break;
            case 40:
            case 241:
                frame = 12;
                break;
            case 43:
            case 244:
            case 245:
            case 246:
            case 250:
                frame = 8;
                break;
            case 44:
                frame = 7;
                break;
            case 46:
                frame = 10;
                break;
            case 48:
                frame = 15;
                break;
            case 49:
                frame = 9;
                break;
            case 50:
            case 75:
            case 249:
                frame = 13;
                break;
            case 51:
            case 52:
                frame = 3;
                break;
            case 53:
                frame = 11;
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
                frame = 20;
                break;
            case 76:
                frame = 7;
                break;
            case 77:
                frame = 7;
                break;
            case 78:
                frame = 7;
                break;
            case 79:
                frame = 7;
                break;
            case 80:
                frame = 10;
                break;
            case 81:
                frame = 22;
                break;
            case 82:
                frame = 12;
                break;
            case 83:
            case 242:
                frame = 19;
                break;
            case 84:
                frame = 13;
                break;
            case 85:
                frame = 20;
                break;
            case 86:
                frame = 14;
                break;
            case 87:
                frame = 29;
                break;
            case 88:
                frame = 21;
                break;
            case 89:
                frame = 15;
                break;
            case 90:
                frame = 18;
                break;
            case 91:
                frame = 16;
                break;
            case 92:
                frame = 28;
                break;
            case 94:
                frame = 24;
                break;
            case 95:
                frame = 27;
                break;
            case 243:
                frame = 5;
                break;
            case 251:
                frame = 5;
                break;
            default:
                frame = 0;
                break;
        }
        return frame;
    }

    /**
     * Weapon sprite frame for a hero type at a level. Types 0, 2, 3 and 6 use frame level-1, and
     * types 1 and 5 use level+3, so level 2 gives frame 1 or frame 5. Types 4, 7, 8, 9 and 24 get
     * fixed frames 8 to 11 whatever the level. Any other type gives 0.
     */
    static int getWeaponFrame(int heroType, int level) {
        int frame;
        switch (heroType) {
            case 0:
            case 2:
            case 3:
            case 6:
                frame = level - 1;
                break;
            case 1:
            case 5:
                frame = level + 4 - 1;
                break;
            case 4:
                frame = 8;
                break;
            case 7:
                frame = 9;
                break;
            case 8:
                frame = 10;
                break;
            case 9:
            case 24:
                frame = 11;
                break;
            default:
                frame = 0;
                break;
        }
        return frame;
    }

    /**
     * Handles one frame of input on the kingdom map, either for normal selection or, with flagMode
     * set, for placing exploration flags. It returns 0 when nothing more is needed, 243 for a tap
     * on the footer row, 49 when the selection is confirmed and 50 when a flag slot is confirmed.
     * Flag slots live in World.counters, four ints per slot starting at index exploreAwardCount*4:
     * tile x, tile y, then the tile's screen x and y taken from nodeTable.
     */
    static int handleMapInput(boolean flagMode) {
        // A drag moves the view as on the mission map: the frame's delta becomes camera focus,
        // and the press that began it no longer counts as a tap.
        if (PointerInput.gestureState == 2) {
            // The focus move is skipped for any frame in which either current pointer coordinate
            // is 0.
            if (PointerInput.curX != 0 && PointerInput.curY != 0) {
                World.focusX += PointerInput.curX - PointerInput.lastX;
                World.focusY += PointerInput.curY - PointerInput.lastY;
            }
            TouchInput.pointerAction = 0;
            return 0;
        }
        // Taps are handled only while an action is pending and pointerState is 0. The hit tests
        // run in a fixed order: footer row, then menu button, then the confirm rectangle, and the
        // first hit returns.
        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
            if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, Hud.rowX, Hud.footerOriginY, 1, 1, Hud.lineCount, Hud.textLineHeight)) {
                return 243;
            }
            // The menu button opens screen 18 with sound 5 and then returns 0, skipping the map
            // tap below.
            if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, Hud.menuButtonX, Hud.menuButtonY, 1, 1, Hud.menuButtonWidth, Hud.menuButtonHeight)) {
                // its Resume returns to the state it opened over
                Dialogs.returnScreen = Fonts.state;
                Dialogs.openScreen(18);
                Fonts.sound.play(5, 0);
                return 0;
            }
            // The rectangle at Hud.buyCount and Hud.timerFrames, sized Hud.hintWidth by
            // Hud.bannerOffset, acts as the confirm button. In flag mode it accepts the current
            // slot only when an earlier tap stored a tile in it, meaning both coordinates are not
            // -1. Outside flag mode it confirms the selected object, if there is one. A hit here
            // always returns, so the map tap below does not run.
            if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, Hud.buyCount, Hud.timerFrames, 1, 1, Hud.hintWidth, Hud.bannerOffset)) {
                if (flagMode) {
                    if (World.counters[(World.exploreAwardCount << 2) + 0] != -1 && World.counters[(World.exploreAwardCount << 2) + 1] != -1) {
                        World.editingFlags = true;
                        World.exploreAwardIndex = World.exploreAwardCount;
                        // Clearing the fire flag, the pointer state and the action consumes the
                        // press, so the next frame does not handle it again.
                        TouchInput.firePressed = false;
                        TouchInput.pointerState = 0;
                        TouchInput.pointerAction = 0;
                        World.exploreAwardCount++;
                        // The count stays within 0..14. Once the last slot is reached, further
                        // flags overwrite slot 14.
                        if (World.exploreAwardCount >= 15) {
                            World.exploreAwardCount--;
                        }
                        return 50;
                    }
                } else if (World.selectedObject != null) {
                    TouchInput.firePressed = false;
                    TouchInput.pointerState = 0;
                    TouchInput.pointerAction = 0;
                    return 49;
                }
                return 0;
            }
            // In flag mode a map tap previews the flag: each qualifying frame writes the tapped
            // tile into the current slot. The slot is confirmed, and the count advanced, only on
            // fire or through the confirm rectangle.
            if (flagMode) {
                World.editingFlags = true;
                World.exploreAwardIndex = World.exploreAwardCount;
                // screen position to isometric tile coordinates
                int tileX = (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth + (TouchInput.pointerY + World.cameraY << 1)) / World.tileWidth;
                int tileY = ((TouchInput.pointerY + World.cameraY << 1) - (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
                // A tap off the map sets all four values of the slot to -1. That also makes the
                // confirm rectangle above refuse the slot.
                if (tileX < 0 || tileY < 0 || tileX >= World.mapWidth || tileY >= World.mapHeight) {
                    World.counters[(World.exploreAwardCount << 2) + 0] = -1;
                    World.counters[(World.exploreAwardCount << 2) + 1] = -1;
                    World.counters[(World.exploreAwardCount << 2) + 2] = -1;
                    World.counters[(World.exploreAwardCount << 2) + 3] = -1;
                    return 0;
                }
                World.counters[(World.exploreAwardCount << 2) + 0] = tileX;
                World.counters[(World.exploreAwardCount << 2) + 1] = tileY;
                // nodeTable keeps screen coordinates per tile: x in row 2*tileX and y in row
                // 2*tileX+1, both indexed by tileY. The x value gets halfTileWidth added, the same
                // as the spawn position in handleMapTouch.
                World.counters[(World.exploreAwardCount << 2) + 2] = World.nodeTable[World.counters[(World.exploreAwardCount << 2) + 0] << 1][World.counters[(World.exploreAwardCount << 2) + 1]] + World.halfTileWidth;
                World.counters[(World.exploreAwardCount << 2) + 3] = World.nodeTable[(World.counters[(World.exploreAwardCount << 2) + 0] << 1) + 1][World.counters[(World.exploreAwardCount << 2) + 1]];
                // Fire confirms the slot at once. It consumes the input and steps the count on,
                // with the same cap at slot 14 as the confirm rectangle.
                if (TouchInput.firePressed) {
                    TouchInput.firePressed = false;
                    TouchInput.pointerState = 0;
                    TouchInput.pointerAction = 0;
                    World.exploreAwardCount++;
                    if (World.exploreAwardCount >= 15) {
                        World.exploreAwardCount--;
                    }
                    return 50;
                }
            } else {
                // Outside flag mode the flag preview is switched off, and a tap or fire makes a
                // new selection.
                World.editingFlags = false;
                if (TouchInput.pointerAction == 1 && TouchInput.pointerState == 0 || TouchInput.firePressed) {
                    // The old selection is dropped first. Its selectionState changes from 0 to -1;
                    // any other value is left as it is.
                    if (World.selectedObject != null) {
                        if (World.selectedObject.selectionState == 0) {
                            World.selectedObject.selectionState = -1;
                        }
                        World.selectedObject = null;
                    }
                    int tileX = (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth + (TouchInput.pointerY + World.cameraY << 1)) / World.tileWidth;
                    int tileY = ((TouchInput.pointerY + World.cameraY << 1) - (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
                    // A tap off the map leaves nothing selected, because the old selection was
                    // already cleared.
                    if (tileX < 0 || tileY < 0 || tileX >= World.mapWidth || tileY >= World.mapHeight) {
                        return 0;
                    }
                    // findUnitAt receives world pixel coordinates (screen position plus camera)
                    // and the tile width. An object it finds is marked with selectionState 0.
                    World.selectedObject = Fonts.findUnitAt(TouchInput.pointerX + World.cameraX2, TouchInput.pointerY + World.cameraY, World.tileWidth);
                    if (World.selectedObject != null) {
                        World.selectedObject.selectionState = 0;
                    }
                    // Fire also confirms the pick and returns 49; a plain tap only selects and
                    // returns 0.
                    if (TouchInput.firePressed) {
                        TouchInput.firePressed = false;
                        TouchInput.pointerState = 0;
                        TouchInput.pointerAction = 0;
                        return 49;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Recomputes the highest level (speedFactor) found in six lists: markets, temples, crypta
     * temples, wizard guilds, blacksmiths and libraries. It also records whether any object of
     * type 44 exists. Only objects whose low state byte is not 14, 17, 12, 6 or 11 count. Each
     * maximum starts at 0, so an empty list, or one whose entries are all excluded, yields 0.
     * canBuild, getBuildCost and getUpgradeCost read these fields, so they reflect the world as of
     * the last call here.
     */
    static void updateBuildingLevels() {
        ListNode markets = World.markets;
        World.maxMarketLevel = 0;
        for (; markets != null; markets = markets.getNext()) {
            Unit object = (Unit) markets.getItem();
            if (object != null) {
                // state & 0xff keeps only the low byte, which is the part compared here; higher
                // bits have no effect on the test.
                int state = object.state & 0xff;
                if (state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.maxMarketLevel < object.speedFactor) {
                    World.maxMarketLevel = object.speedFactor;
                }
            }
        }
        ListNode temples = World.temples;
        World.maxTempleLevel = 0;
        for (; temples != null; temples = temples.getNext()) {
            Unit object = (Unit) temples.getItem();
            if (object != null) {
                int state = object.state & 0xff;
                if (state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.maxTempleLevel < object.speedFactor) {
                    World.maxTempleLevel = object.speedFactor;
                }
            }
        }
        ListNode cryptas = World.cryptaTemples;
        World.maxCryptaLevel = 0;
        for (; cryptas != null; cryptas = cryptas.getNext()) {
            Unit object = (Unit) cryptas.getItem();
            if (object != null) {
                int state = object.state & 0xff;
                if (state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.maxCryptaLevel < object.speedFactor) {
                    World.maxCryptaLevel = object.speedFactor;
                }
            }
        }
        ListNode wizardGuilds = World.wizardGuilds;
        World.maxWizardGuildLevel = 0;
        for (; wizardGuilds != null; wizardGuilds = wizardGuilds.getNext()) {
            Unit object = (Unit) wizardGuilds.getItem();
            if (object != null) {
                int state = object.state & 0xff;
                if (state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.maxWizardGuildLevel < object.speedFactor) {
                    World.maxWizardGuildLevel = object.speedFactor;
                }
            }
        }
        ListNode blacksmiths = World.blacksmiths;
        World.maxBlacksmithLevel = 0;
        for (; blacksmiths != null; blacksmiths = blacksmiths.getNext()) {
            Unit object = (Unit) blacksmiths.getItem();
            if (object != null) {
                int state = object.state & 0xff;
                if (state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.maxBlacksmithLevel < object.speedFactor) {
                    World.maxBlacksmithLevel = object.speedFactor;
                }
            }
        }
        ListNode libraries = World.libraries;
        World.maxLibraryLevel = 0;
        for (; libraries != null; libraries = libraries.getNext()) {
            Unit object = (Unit) libraries.getItem();
            if (object != null) {
                int state = object.state & 0xff;
                if (state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.maxLibraryLevel < object.speedFactor) {
                    World.maxLibraryLevel = object.speedFactor;
                }
            }
        }
        // windmillReady is a 0/1 flag over allObjects rather than a level. It becomes 1 as soon as
        // one type-44 object passes the state test.
        ListNode buildings = World.allObjects;
        World.windmillReady = 0;
        for (; buildings != null; buildings = buildings.getNext()) {
            MapObject object = buildings.getItem();
            if (object != null && object.type == 44) {
                int state = object.state & 0xff;
                if (state != 14 && state != 17 && state != 12 && state != 6 && state != 11) {
                    World.windmillReady = 1;
                }
            }
        }
    }

    /**
     * Draws the placement preview for buildingType at the cursor, then both bottom buttons. Each
     * footprint tile gets marker frame 5 when its bitmap bit is clear and frame 4 when the bit is
     * set on a tile with flag bit 1. It gets frame 3 when the bit is set on a tile without flag
     * bit 1, or when the tile is blocked. canPlace runs the same test and refuses any frame 3. An
     * outline joins the four corner nodes of the footprint rectangle.
     */
    public static void drawPlacement(AbstractGraphics graphics) {
        if (cursorX != -1 && cursorY != -1) {
            // Tiles start at the cursor minus the anchor offset, so the anchor tile sits at
            // (offset[0], offset[1]) inside the footprint. Example: cursor (20, 15), offset (1, 2)
            // and size (3, 3) cover tiles x 19..21 and y 13..15.
            int tileY = cursorY - footprintOffset[1];
            int row = 0;
            while (row < footprintSize[1]) {
                int tileX = cursorX - footprintOffset[0];
                int column = 0;
                while (column < footprintSize[0]) {
                    int screenX = World.nodeTable[tileX << 1][tileY];
                    int screenY = World.nodeTable[(tileX << 1) + 1][tileY];
                    int frame = 5;
                    // Bit c of footprintBitmap[row] marks column c as covered. Example: a row
                    // value of 6 (binary 110) covers columns 1 and 2 but not column 0.
                    if ((footprintBitmap[row] & 1 << column) != 0) {
                        frame = 4;
                        if ((World.tileFlags[tileX][tileY] & 1) == 0) {
                            frame = 3;
                        }
                    }
                    // Tiles with flag bit 2 start out blocked, whatever the bitmap says. They are
                    // freed only by an object the placement can clear: a listed air object
                    // standing exactly on the tile, or a ground object in state 12 that stands on
                    // the tile or covers it with its own footprint. removeAtSelection deletes
                    // exactly these objects.
                    if ((World.tileFlags[tileX][tileY] & 2) != 0) {
                        // airObjects and groundObjects are bucketed by 8x8 tile cells, so tile
                        // (19, 13) lives in cell (2, 1).
                        ListNode node = World.airObjects[tileX / 8][tileY / 8];
                        int blocked = 1;
                        for (; node != null; node = node.getNext()) {
                            MapObject object = node.getItem();
                            if (object != null && object.tileX == tileX && object.tileY == tileY && (object.type == 96 || object.type == 97 || object.type == 98
                                    || object.type == 99 || object.type == 100 || object.type == 11 && object.hasFlag(4) || object.type == 144
                                    || object.type == 145 || object.type == 156 || object.type == 170 || object.type == 179 || object.type == 180
                                    || object.type == 181 || object.type == 182)) {
                                blocked = 0;
                            }
                        }
                        int found = 0;
                        // The 3x3 block of cells around the tile is searched because a ground
                        // object anchored in a neighbouring cell can still cover this tile with
                        // its footprint. Cells past the grid edge are skipped, and the first match
                        // ends the search through found.
                        for (int cellX = tileX / 8 - 1; cellX < tileX / 8 + 2 && found == 0; cellX++) {
                            for (int cellY = tileY / 8 - 1; cellY < tileY / 8 + 2 && found == 0; cellY++) {
                                if (cellX >= 0 && cellY >= 0 && cellX < World.gridCols && cellY < World.gridRows) {
                                    for (ListNode cell = World.groundObjects[cellX][cellY]; cell != null && found == 0; cell = cell.getNext()) {
                                        MapObject object = cell.getItem();
                                        if (object != null && (object.state & 0xff) == 12) {
                                            if (object.tileX == tileX && object.tileY == tileY) {
                                                blocked = 0;
                                                found = 1;
                                                // break leaves the list loop at once; found then
                                                // stops the two cell loops as well.
                                                break;
                                            }
                                            // The other object's footprint comes from the same
                                            // intData tables that selectBuilding uses, keyed by
                                            // that object's base sprite id.
                                            int footprint = ObjectFilter.getBaseSpriteId(object.type);
                                            int[] offset = (int[]) GameResources.intData.get("offset" + footprint);
                                            int[] size = (int[]) GameResources.intData.get("bitmapWHR" + footprint);
                                            int[] bitmap = (int[]) GameResources.intData.get("bitmap" + footprint);
                                            // localX and localY give the tile's position inside
                                            // that object's footprint, whose first tile is the
                                            // object tile minus its offset. Example: an object at
                                            // (30, 10) with offset (1, 1) starts at (29, 9). Tile
                                            // (31, 10) then has local position (2, 1) and needs
                                            // bit 2 of bitmap[1].
                                            int localX = tileX - (object.tileX - offset[0]);
                                            int localY = tileY - (object.tileY - offset[1]);
                                            if (localX >= 0 && localX < size[0] && localY >= 0 && localY < size[1]
                                                    && (bitmap[localY] & 1 << localX) != 0) {
                                                blocked = 0;
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (blocked != 0) {
                            frame = 3;
                        }
                    }
                    if (frame >= 0) {
                        // Marker positions come from nodeTable minus the camera, the same screen
                        // mapping the outline below uses.
                        Animation.drawFrame(graphics, screenX - World.cameraX2, screenY - World.cameraY, ConstantTable.ANIM_TILE_MARKER, frame);
                    }
                    column++;
                    tileX++;
                }
                row++;
                tileY++;
            }
            // The outline is drawn in 0xFFFF00 through the tile corners (x0, y0), (x0+w, y0),
            // (x0+w, y0+h) and (x0, y0+h), where x0 and y0 are the first footprint tile. It
            // therefore frames the whole rectangle, including tiles whose bitmap bit is clear.
            graphics.setColor(16776960);
            int topTileX = cursorX - footprintOffset[0];
            int topTileY = cursorY - footprintOffset[1];
            int topX = World.nodeTable[topTileX << 1][topTileY] - World.cameraX2 + World.halfTileWidth;
            int topY = World.nodeTable[(topTileX << 1) + 1][topTileY] - World.cameraY;
            int rightTileX = cursorX - footprintOffset[0] + footprintSize[0];
            int rightTileY = cursorY - footprintOffset[1];
            int rightX = World.nodeTable[rightTileX << 1][rightTileY] - World.cameraX2 + World.halfTileWidth;
            int rightY = World.nodeTable[(rightTileX << 1) + 1][rightTileY] - World.cameraY;
            graphics.drawLine(topX, topY, rightX, rightY);
            int bottomTileX = cursorX - footprintOffset[0] + footprintSize[0];
            int bottomTileY = cursorY - footprintOffset[1] + footprintSize[1];
            int bottomX = World.nodeTable[bottomTileX << 1][bottomTileY] - World.cameraX2 + World.halfTileWidth;
            int bottomY = World.nodeTable[(bottomTileX << 1) + 1][bottomTileY] - World.cameraY;
            graphics.drawLine(rightX, rightY, bottomX, bottomY);
            int leftTileX = cursorX - footprintOffset[0];
            int leftTileY = cursorY - footprintOffset[1] + footprintSize[1];
            int leftX = World.nodeTable[leftTileX << 1][leftTileY] - World.cameraX2 + World.halfTileWidth;
            int leftY = World.nodeTable[(leftTileX << 1) + 1][leftTileY] - World.cameraY;
            graphics.drawLine(bottomX, bottomY, leftX, leftY);
            int endTileX = cursorX - footprintOffset[0];
            int endTileY = cursorY - footprintOffset[1];
            graphics.drawLine(leftX, leftY, World.nodeTable[endTileX << 1][endTileY] - World.cameraX2 + World.halfTileWidth, World.nodeTable[(endTileX << 1) + 1][endTileY] - World.cameraY);
        }
        // Both bottom buttons are drawn after the preview so they stay on top. These are the same
        // two frames that drawButtons draws.
        Animation.drawFrame(graphics, 0, Display.screenHeight, ConstantTable.ANIM_LEFT_BUTTON, 0);
        Animation.drawFrame(graphics, Display.screenWidth, Display.screenHeight, ConstantTable.ANIM_RIGHT_BUTTON, 0);
    }

    /**
     * Decides whether a building type may be built. The type must first appear in the upper 16
     * bits of some entry in World.eventTable. With checkRequirements false that alone is enough,
     * so a caller can ask just whether the type is offered. Otherwise the building cap and the
     * per-type rules below apply, and any type without a rule is refused.
     */
    static boolean canBuild(int type, boolean checkRequirements) {
        int available;
        search: {
            if (World.eventTable != null) {
                int length = World.eventTable.length;
                for (int index = 0; index < length; index++) {
                    // Example: an entry of 0x00230005 has upper half 0x23 = 35, so type 35 is
                    // offered. The lower 16 bits play no part in this test.
                    if ((World.eventTable[index] >> 16 & 0xffff) == type) {
                        available = 1;
                        break search;
                    }
                }
            }
            // A null table, or a table with no matching upper half, leaves the type unavailable.
            available = 0;
        }
        boolean result;
        if (available == 0) {
            result = false;
        } else if (!checkRequirements) {
            result = true;
        } else if (World.buildingCount >= World.maxBuildings) {
            result = false;
        } else {
            switch (type) {
                // These types need nothing beyond availability and the cap.
                case 33:
                case 34:
                case 39:
                case 40:
                case 41:
                    result = true;
                    break;
                case 35:
                    // World.player must still exist, meaning ObjectFilter.isGone returns false for
                    // it, and must be at level 2 or higher. Most of the rules below repeat this
                    // player check.
                    result = !ObjectFilter.isGone((MapObject) World.player) && World.player.speedFactor >= 2;
                    break;
                case 36:
                    // Temple types 36, 37 and 38 exclude one another: each needs the counts of the
                    // other two at zero, on top of the player rule.
                    result = !ObjectFilter.isGone((MapObject) World.player) && World.player.speedFactor >= 2 && World.cryptaTempleCount <= 0 && World.krolmTempleCount <= 0;
                    break;
                case 37:
                    result = !ObjectFilter.isGone((MapObject) World.player) && World.player.speedFactor >= 2 && World.agrellaTempleCount <= 0 && World.krolmTempleCount <= 0;
                    break;
                case 38:
                    result = !ObjectFilter.isGone((MapObject) World.player) && World.player.speedFactor >= 2 && World.agrellaTempleCount <= 0 && World.cryptaTempleCount <= 0;
                    break;
                case 42:
                    result = !ObjectFilter.isGone((MapObject) World.player) && World.player.speedFactor >= 2;
                    break;
                case 43:
                    // Types 43, 44 and 46 also exclude one another through their counters. Type 46
                    // is further blocked by a type-45 building, and type 45 needs a type-44
                    // building that updateBuildingLevels found in a counted state.
                    result = !ObjectFilter.isGone((MapObject) World.player) && World.player.speedFactor >= 2 && World.windmillCount <= 0 && World.gnomeHovelCount <= 0;
                    break;
                case 44:
                    {
                        ListNode blacksmiths = World.blacksmiths;
                        int maxLevel = 0;
                        // The scan stops as soon as it reaches a level-3 blacksmith, since no
                        // higher level is looked for.
                        for (; blacksmiths != null && maxLevel < 3; blacksmiths = blacksmiths.getNext()) {
                            Unit object = (Unit) blacksmiths.getItem();
                            if (object != null && object.speedFactor > maxLevel) {
                                maxLevel = object.speedFactor;
                            }
                        }
                        // Type 44 also needs a blacksmith at level 3. Example: blacksmiths at
                        // levels 1 and 2 give maxLevel 2 and refuse the build. It further needs
                        // the player rule and zero counts for types 43 and 46.
                        result = !ObjectFilter.isGone((MapObject) World.player) && World.blacksmithCount > 0 && maxLevel == 3 && World.player.speedFactor >= 2 && World.elfBungalowCount <= 0 && World.gnomeHovelCount <= 0;
                        break;
                    }
                case 45:
                    result = World.windmillCount > 0 && World.windmillReady > 0;
                    break;
                case 46:
                    result = World.windmillCount <= 0 && World.dwarfTowerCount <= 0 && World.elfBungalowCount <= 0;
                    break;
                case 47:
                    // Type 47 needs more than eight heroes, so at least nine, plus the player
                    // rule.
                    result = !ObjectFilter.isGone((MapObject) World.player) && World.player.speedFactor >= 2 && 8 < World.heroCount;
                    break;
                case 48:
                    // maxWizardGuildLevel comes from updateBuildingLevels, so a counted guild
                    // whose state excludes it there does not enable type 48.
                    result = World.wizardGuildCount > 0 && World.maxWizardGuildLevel > 0;
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    /**
     * Decides whether a building can go up one level, and leaves the reason in requirementMessage
     * when the rule gives one. Types other than 32, 35, 36, 37, 39, 41 and 48 are refused. Each
     * rule keys on the current level (speedFactor); for example, a level-2 market needs flags 512,
     * 2 and 256.
     */
    static boolean canUpgrade(Unit building) {
        boolean result;
        // At maxLevel or above the answer is false at once, and requirementMessage keeps whatever
        // the previous call left.
        if (building.speedFactor >= building.maxLevel) {
            result = false;
        } else {
            requirementMessage = "";
            switch (building.type) {
                case 32:
                    // The castle needs 4 heroes to go from level 1 and 12 to go from level 2.
                    // Example: with 1 hero at level 1, the shortfall of 3 is placed between the
                    // two localized strings.
                    if (building.speedFactor == 1) {
                        if (World.heroCount < 4) {
                            requirementMessage = GameResources.getString("shortTxtNoHeroes") + " " + (4 - World.heroCount) + " " + GameResources.getString("shortTxtHeroes");
                            result = false;
                            break;
                        }
                        result = true;
                        break;
                    }
                    if (building.speedFactor == 2) {
                        if (World.heroCount < 12) {
                            requirementMessage = GameResources.getString("shortTxtNoHeroes") + " " + (12 - World.heroCount) + " " + GameResources.getString("shortTxtHeroes");
                            result = false;
                            break;
                        }
                        result = true;
                        break;
                    }
                    result = false;
                    break;
                case 35:
                    // && binds before ||, so level 1 always passes. Level 2 passes only when
                    // World.player is present at level 3 or higher, and level 3 yields false.
                    result = building.speedFactor == 1 || building.speedFactor == 2 && World.player != null && World.player.speedFactor >= 3 && building.speedFactor < 3;
                    break;
                case 36:
                    result = building.speedFactor == 1 || building.speedFactor == 2 && World.player != null && World.player.speedFactor >= 3 && building.speedFactor < 3;
                    break;
                case 37:
                    result = building.speedFactor == 1 || building.speedFactor == 2 && World.player != null && World.player.speedFactor >= 3 && building.speedFactor < 3;
                    break;
                case 39:
                    // The blacksmith needs both its weapon and armor improvements above its
                    // current level, and the message is set when either falls short. The result
                    // also needs a level below 3 and low state byte 7; failing those two sets no
                    // message.
                    if (building.weaponLevel <= building.speedFactor || building.armorLevel <= building.speedFactor) {
                        requirementMessage = GameResources.getString("shortTxtNeedMoreUpdates");
                    }
                    result = building.weaponLevel > building.speedFactor && building.armorLevel > building.speedFactor && building.speedFactor < 3 && (building.state & 0xff) == 7;
                    break;
                case 41:
                    if (building.speedFactor == 1) {
                        // Level 1 needs flags 2 and 256, and level 2 additionally needs 512. Any
                        // shortfall gives the same generic message.
                        if (building.hasFlag(2) && building.hasFlag(256)) {
                            result = true;
                            break;
                        }
                        requirementMessage = GameResources.getString("shortTxtNeedMoreUpdates");
                        result = false;
                        break;
                    }
                    if (building.speedFactor == 2) {
                        if (building.hasFlag(512) && building.hasFlag(2) && building.hasFlag(256)) {
                            result = true;
                            break;
                        }
                        requirementMessage = GameResources.getString("shortTxtNeedMoreUpdates");
                        result = false;
                        break;
                    }
                    result = false;
                    break;
                case 48:
                    if (building.speedFactor == 1) {
                        // The library can only rise from level 1, and doing so needs flags 32,
                        // 2048 and 4096.
                        if (building.hasFlag(32) && building.hasFlag(2048) && building.hasFlag(4096)) {
                            result = true;
                            break;
                        }
                        requirementMessage = GameResources.getString("shortTxtNeedMoreUpdates");
                        result = false;
                        break;
                    }
                    result = false;
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    /**
     * Decodes name as a hex string with key index (UiTask.decodeHex, with the size prefix), reads
     * one UTF string from it and splits it on '|'. Returns null when decoding or reading fails,
     * when the string has 8 fields or fewer, or when a 10-field entry finds no match as described
     * below. The result has 6 slots: 0 and 1 copy fields 0 and 1 (slot 1 may be
     * extended), and 2 and 3 take a number and a text. Slot 4 takes field 5 when extended and
     * field 7 otherwise, and slot 5 takes field 6 only when extended.
     */
    static String[] loadPurchaseInfo(String name, int index, boolean extended) {
        DataInputStream dataStream = null;
        ByteArrayInputStream byteStream = null;
        String text;
        try {
            // decodeHex is called with its third argument true. Any exception from decoding or
            // from readUTF returns null, after the finally block has run.
            byte[] data = UiTask.decodeHex(name, index, true);
            byteStream = new ByteArrayInputStream(data);
            dataStream = new DataInputStream(byteStream);
            text = dataStream.readUTF();
        } catch (Exception e) {
            return null;
        } finally {
            // Each close sits in its own try, so a failure while closing one stream does not skip
            // the other. This includes a stream that was never opened because decoding failed.
            try {
                dataStream.close();
            } catch (Exception e) {}
            try {
                byteStream.close();
            } catch (Exception e) {}
        }
        String[] parts = GameResources.splitString(text, '|');
        String[] info;
        // At least eight fields are needed because index 7 is read below. Slots 2, 3 and 5 stay
        // null unless a later branch fills them.
        if (parts.length > 7) {
            info = new String[6];
            info[0] = parts[0];
            info[1] = parts[1];
            if (extended) {
                info[4] = parts[5];
                info[5] = parts[6];
            } else {
                info[4] = parts[7];
            }
            // A 10-field entry holds ';'-separated lists in fields 3, 4, 8 and 9 that run in step,
            // so entry i of each list belongs to prefix i. The system property named by
            // Crypto.propertyName chooses which entry applies.
            if (parts.length == 10) {
                String property = System.getProperty(new String(Crypto.propertyName));
                if (property != null) {
                    // One leading '+' is dropped before the prefixes are matched.
                    if (property.startsWith("+")) {
                        property = property.substring(1);
                    }
                    String[] numbers = GameResources.splitString(parts[3], ';');
                    String[] texts = GameResources.splitString(parts[4], ';');
                    String[] prefixes = GameResources.splitString(parts[8], ';');
                    String[] prices = GameResources.splitString(parts[9], ';');
                    // The first prefix that the property starts with wins, in list order. Example:
                    // field 8 "12;34" with property "345" matches index 1. Slot 2 then gets
                    // numbers[1], and slot 1 gains numbers[1] followed by " (prices[1])." at its
                    // end. The number, text and price lists need at least as many entries as the
                    // prefix list.
                    for (int prefix = 0; prefix < prefixes.length; prefix++) {
                        if (property.startsWith(prefixes[prefix])) {
                            info[1] = info[1] + numbers[prefix] + " (" + prices[prefix] + ").";
                            if (extended) {
                                info[1] = info[1] + " " + parts[2];
                            }
                            info[2] = numbers[prefix];
                            info[3] = texts[prefix];
                            return info;
                        }
                    }
                    // A property that matches no prefix gives null, and so does a missing property
                    // below.
                    return null;
                }
                info = null;
            } else if (extended) {
                info[1] = info[1] + " " + parts[2];
                info[2] = parts[3];
                info[3] = parts[4];
            }
        } else {
            info = null;
        }
        return info;
    }

    /**
     * Handles one frame of input while placing buildingType. A tap on the map moves the cursor to
     * the tapped tile, and a drag carries the cursor along. Fire, or a tap in the confirm
     * rectangle, builds at the cursor when canPlace agrees. Returns 1 when a building was spawned,
     * 2 for a tap on the footer row and 0 otherwise. selectBuilding must have set the footprint
     * first.
     */
    public static int handleMapTouch() {
        int margin;
        // The margin keeps the footprint's half width and half height, plus this many tiles,
        // inside the map. Example: footprint width 3 (half 1) with margin 2 needs cursorX to be at
        // least 3 and at most mapWidth - 4.
        if (buildingType == 44) {
            margin = 4;
        } else {
            margin = 2;
        }
        if (!TouchInput.firePressed && !Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, Hud.buyCount, Hud.timerFrames, 1, 1, Hud.hintWidth, Hud.bannerOffset)) {
            if (TouchInput.pointerAction == 1 && TouchInput.pointerState == 0) {
                if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, Hud.rowX, Hud.footerOriginY, 1, 1, Hud.lineCount, Hud.textLineHeight)) {
                    return 2;
                }
                if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, Hud.menuButtonX, Hud.menuButtonY, 1, 1, Hud.menuButtonWidth, Hud.menuButtonHeight)) {
                    Dialogs.returnScreen = Fonts.state;
                    Dialogs.openScreen(18);
                    Fonts.sound.play(5, 0);
                    return 0;
                }
                // Uses the same screen-to-tile mapping as handleMapInput. A position that fails
                // the margin test clears the cursor to -1 rather than clamping it.
                cursorX = (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth + (TouchInput.pointerY + World.cameraY << 1)) / World.tileWidth;
                cursorY = ((TouchInput.pointerY + World.cameraY << 1) - (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
                if (cursorX - (footprintSize[0] >> 1) - margin >= 0 && cursorY - (footprintSize[1] >> 1) - margin >= 0 && cursorX + (footprintSize[0] >> 1) + margin < World.mapWidth
                        && cursorY + (footprintSize[1] >> 1) + margin < World.mapHeight) {
                    // Each accepted tap passes the new cursor tile to World.updateFocus, with the
                    // third argument true.
                    World.updateFocus(cursorX, cursorY, true);
                } else {
                    cursorY = -1;
                    cursorX = -1;
                }
            } else if (TouchInput.pointerState == 2 && World.scrollStepX == 0 && World.scrollStepY == 0) {
                cursorX = (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth + (TouchInput.pointerY + World.cameraY << 1)) / World.tileWidth;
                cursorY = ((TouchInput.pointerY + World.cameraY << 1) - (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
                if (cursorX - (footprintSize[0] >> 1) - margin >= 0 && cursorY - (footprintSize[1] >> 1) - margin >= 0 && cursorX + (footprintSize[0] >> 1) + margin < World.mapWidth
                        && cursorY + (footprintSize[1] >> 1) + margin < World.mapHeight) {
                    // scroll the view when dragging near the screen edge
                    if (TouchInput.pointerX < World.tileWidth || TouchInput.pointerY < World.tileWidth || TouchInput.pointerX > Display.screenWidth - World.tileWidth || TouchInput.pointerY > Display.screenHeight - World.tileWidth) {
                        World.updateFocus(cursorX, cursorY, true);
                    }
                } else {
                    cursorY = -1;
                    cursorX = -1;
                }
            } else if (TouchInput.pointerState == 2 && (World.scrollStepX != 0 || World.scrollStepY != 0) && (TouchInput.pressX - TouchInput.pointerX != 0 || TouchInput.pressY - TouchInput.pointerY != 0)) {
                World.scrollStepX = 0;
                World.scrollStepY = 0;
            }
        } else {
            // Confirming consumes the input whether or not the build succeeds, so a refused
            // placement needs a fresh confirm.
            TouchInput.firePressed = false;
            TouchInput.pointerState = 0;
            TouchInput.pointerAction = 0;
            // canPlace returns true when there is no cursor, so the cursor check must come first.
            // removeAtSelection then clears the objects that canPlace counted as removable, before
            // the new object is spawned at the cursor tile's screen position.
            if (cursorX != -1 && cursorY != -1 && canPlace()) {
                removeAtSelection();
                // The value World.lookupEntry returns for buildingType is passed to spawnObject as
                // its hit points argument.
                int hitPoints = World.lookupEntry(buildingType);
                World.spawnObject(cursorX, cursorY, World.nodeTable[cursorX << 1][cursorY] + World.halfTileWidth, World.nodeTable[(cursorX << 1) + 1][cursorY], buildingType, true, null, 1, hitPoints, 1);
                // In battle mode 17, placing type 33 calls advanceHint with 5, and placing type 35
                // calls it with 12.
                if (World.battleMode == 17 && buildingType == 33) {
                    World.advanceHint(5);
                }
                if (World.battleMode == 17 && buildingType == 35) {
                    World.advanceHint(12);
                }
                return 1;
            }
        }
        return 0;
    }

    /**
     * Draw layer for a type: ANIM_UNIT_LAYER for the listed unit types, ANIM_BUILDING_LAYER for
     * the building and lair types, and -1 for anything else, which callers must handle.
     */
    static int getLayer(int type) {
        int layer;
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
            case 236:
            case 239:
            case 240:
            case 242:
            case 243:
            case 251:
                layer = ConstantTable.ANIM_UNIT_LAYER;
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
            case 124:
            case 125:
            case 126:
            case 237:
            case 238:
            case 241:
            case 244:
            case 245:
            case 246:
            case 248:
            case 249:
            case 250:
                layer = ConstantTable.ANIM_BUILDING_LAYER;
                break;
            default:
                layer = -1;
                break;
        }
        return layer;
    }

    /**
     * Armor sprite frame for a hero type at a level. The level groups are the reverse of
     * getWeaponFrame: types 0, 2, 3 and 6 use level+3, and types 1 and 5 use level-1. Example:
     * type 0 at level 1 gives frame 4. Type 4 always gets frame 9, types 7, 8, 9 and 24 share
     * frame 8, and any other type gives 0.
     */
    static int getArmorFrame(int heroType, int level) {
        int frame;
        switch (heroType) {
            case 0:
            case 2:
            case 3:
            case 6:
                frame = level + 4 - 1;
                break;
            case 1:
            case 5:
                frame = level - 1;
                break;
            case 4:
                frame = 9;
                break;
            case 7:
            case 8:
            case 9:
            case 24:
                frame = 8;
                break;
            default:
                frame = 0;
                break;
        }
        return frame;
    }

    /**
     * Cost of upgrading a building from its current level. The per-type table is indexed by
     * speedFactor - 1, so level 1 reads entry 0, and speedFactor must be at least 1. When a
     * blacksmith exists with a level above 0, the price drops to 95% with truncation: a table
     * entry of 1234 becomes 95*1234/100 = 1172. Unlisted types cost 0.
     */
    static int getUpgradeCost(Unit building) {
        int numerator;
        int denominator;
        // Same discount rule as getBuildCost. maxBlacksmithLevel is only as current as the last
        // updateBuildingLevels call.
        if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) {
            numerator = 95;
            denominator = 100;
        } else {
            denominator = 1;
            numerator = 1;
        }
        int cost;
        switch (building.type) {
            case 32:
                cost = numerator * CASTLE_UPGRADE_COSTS[building.speedFactor - 1] / denominator;
                break;
            case 35:
                cost = numerator * WIZARD_GUILD_UPGRADE_COSTS[building.speedFactor - 1] / denominator;
                break;
            case 36:
                cost = numerator * AGRELLA_TEMPLE_UPGRADE_COSTS[building.speedFactor - 1] / denominator;
                break;
            case 37:
                cost = numerator * CRYPTA_TEMPLE_UPGRADE_COSTS[building.speedFactor - 1] / denominator;
                break;
            case 39:
                cost = numerator * BLACKSMITH_UPGRADE_COSTS[building.speedFactor - 1] / denominator;
                break;
            case 41:
                cost = numerator * MARKET_UPGRADE_COSTS[building.speedFactor - 1] / denominator;
                break;
            case 48:
                cost = numerator * LIBRARY_UPGRADE_COSTS[building.speedFactor - 1] / denominator;
                break;
            default:
                cost = 0;
                break;
        }
        return cost;
    }

    /**
     * Undoes onObjectAdded for a removed object by decrementing the same counters, and counts
     * fallen heroes when killed is true. Types 33 to 48 also reduce buildingCount, which canBuild
     * compares against the cap. Statue types 42 and 47 fall in that range, so they reduce both
     * counts. The two methods must change together, or the counters drift apart.
     */
    public static void onObjectRemoved(int type, boolean killed) {
        if (type >= 33 && type <= 48) {
            World.buildingCount--;
        }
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
                World.heroCount--;
                if (killed) {
                    World.fallenHeroes++;
                }
                // With no graveyard present, only the counts change.
                if (World.graveyard != null) {
                    // The graveyard grows when the fallen count is exactly 12 or exactly 18,
                    // switching to its level-2 or level-3 interior and setting speedFactor to
                    // match. Any other count leaves it as it is.
                    if (World.fallenHeroes == 12) {
                        World.graveyard.animation = World.graveyard.ensureAnimation(World.graveyard.animation, ConstantTable.ANIM_GRAVEYARD_INSIDE_L2);
                        World.graveyard.speedFactor = 2;
                        break;
                    }
                    if (World.fallenHeroes == 18) {
                        World.graveyard.animation = World.graveyard.ensureAnimation(World.graveyard.animation, ConstantTable.ANIM_GRAVEYARD_INSIDE_L3);
                        World.graveyard.speedFactor = 3;
                    }
                }
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                World.statueCount--;
                break;
            case 33:
                World.warriorGuildCount--;
                break;
            case 34:
                World.rangerGuildCount--;
                break;
            case 35:
                World.wizardGuildCount--;
                break;
            case 36:
                World.agrellaTempleCount--;
                break;
            case 37:
                World.cryptaTempleCount--;
                break;
            case 38:
                World.krolmTempleCount--;
                break;
            case 39:
                World.blacksmithCount--;
                break;
            case 40:
                World.guardTowerCount--;
                break;
            case 41:
                World.marketCount--;
                break;
            case 43:
                World.elfBungalowCount--;
                break;
            case 44:
                World.windmillCount--;
                break;
            case 45:
                World.dwarfTowerCount--;
                break;
            case 46:
                World.gnomeHovelCount--;
                break;
            case 48:
                World.libraryCount--;
                break;
            case 49:
                World.fountainCount--;
                break;
            case 50:
                World.houseCount--;
                break;
            case 51:
                World.canalizationCount--;
                break;
            case 52:
                World.canalizationCount--;
                break;
            case 53:
                World.graveyardCount--;
                break;
            default:
                break;
        }
    }

    /**
     * Draws frame 0 of the left and right bottom buttons, anchored at the bottom corners of the
     * screen.
     */
    static void drawButtons(AbstractGraphics graphics) {
        Animation.drawFrame(graphics, 0, Display.screenHeight, ConstantTable.ANIM_LEFT_BUTTON, 0);
        Animation.drawFrame(graphics, Display.screenWidth, Display.screenHeight, ConstantTable.ANIM_RIGHT_BUTTON, 0);
    }

    /**
     * Localized help text for an object type. Types 70, 241 and 249 choose a variant by
     * World.battleMode. An unlisted type returns a fixed diagnostic string that contains the type
     * number, rather than null.
     */
    static String getHelpText(int type) {
        String text;
        switch (type) {
            case 0:
                text = GameResources.getString("hlpUnitWarrior");
                break;
            case 1:
                text = GameResources.getString("hlpUnitRanger");
                break;
            case 2:
                text = GameResources.getString("hlpUnitPaladin");
                break;
            case 3:
                text = GameResources.getString("hlpUnitDWarrior");
                break;
            case 4:
                text = GameResources.getString("hlpUnitBarbarian");
                break;
            case 5:
                text = GameResources.getString("hlpUnitElf");
                break;
            case 6:
                text = GameResources.getString("hlpUnitDwarf");
                break;
            case 7:
                text = GameResources.getString("hlpUnitWizard");
                break;
            case 8:
                text = GameResources.getString("hlpUnitWizardHealer");
                break;
            case 9:
                text = GameResources.getString("hlpUnitWizardNecromancer");
                break;
            case 10:
                text = GameResources.getString("hlpUnitTaxCollector");
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                text = GameResources.getString("hlpStatue");
                break;
            case 15:
                text = GameResources.getString("hlpUnitWarder");
                break;
            case 24:
                text = GameResources.getString("hlpUnitNecromancer");
                break;
            case 25:
            case 80:
                text = GameResources.getString("hlpUnitGiantRat");
                break;
            case 26:
                text = GameResources.getString("hlpUnitQuestDwarf");
                break;
            case 27:
            case 41:
                text = GameResources.getString("hlpMarket");
                break;
            case 28:
            case 39:
                text = GameResources.getString("hlpBlcksmth");
                break;
            case 29:
            case 45:
                text = GameResources.getString("hlpDwarfTower");
                break;
            case 30:
            case 92:
                text = GameResources.getString("hUGolem");
                break;
            case 32:
                text = GameResources.getString("hlpCastle");
                break;
            case 33:
                text = GameResources.getString("hlpWarriorG");
                break;
            case 34:
                text = GameResources.getString("hlpRangerG");
                break;
            case 35:
                text = GameResources.getString("hlpWizardGuild");
                break;
            case 36:
                text = GameResources.getString("hlpAgrellaTemple");
                break;
            case 37:
                text = GameResources.getString("hlpCryptaTemple");
                break;
            case 38:
                text = GameResources.getString("hlpKrolmTemple");
                break;
            case 40:
                text = GameResources.getString("hlpGuardTower");
                break;
            case 43:
                text = GameResources.getString("hlpElfBungalow");
                break;
            case 44:
                text = GameResources.getString("hlpDwarfWindMill");
                break;
            case 46:
                text = GameResources.getString("hlpGnomeHouel");
                break;
            case 48:
                text = GameResources.getString("hlpLibrary");
                break;
            case 49:
                text = GameResources.getString("hlpFontan");
                break;
            case 50:
                text = GameResources.getString("hlpHouse");
                break;
            case 51:
            case 52:
                text = GameResources.getString("hlpCanalization");
                break;
            case 53:
                text = GameResources.getString("hlpGraveyard");
                break;
            case 64:
                text = GameResources.getString("hlpMLair");
                break;
            case 65:
                text = GameResources.getString("hlpMLair");
                break;
            case 66:
                text = GameResources.getString("hlpMLair");
                break;
            case 67:
                text = GameResources.getString("hlpMLair");
                break;
            case 68:
                text = GameResources.getString("hlpMLair");
                break;
            case 69:
                text = GameResources.getString("hlpMLair");
                break;
            case 70:
                text = World.battleMode == 16 ? GameResources.getString("hlpVampireCastle16") : GameResources.getString("hlpMLair");
                break;
            case 71:
                text = GameResources.getString("hlpMLair");
                break;
            case 72:
                text = GameResources.getString("hlpMLair");
                break;
            case 73:
                text = GameResources.getString("hlpMLair");
                break;
            case 74:
                text = GameResources.getString("hlpMLair");
                break;
            case 75:
                text = GameResources.getString("hlpMonstersHouse");
                break;
            case 76:
                text = GameResources.getString("hlpWndMllQst");
                break;
            case 77:
                text = GameResources.getString("hDrgnFrzn");
                break;
            case 81:
                text = GameResources.getString("hlpUnitMinotaur");
                break;
            case 82:
                text = GameResources.getString("hlpUnitSpider");
                break;
            case 83:
            case 242:
                text = GameResources.getString("hlpUnitGarpy");
                break;
            case 84:
                text = GameResources.getString("hlpUnitSkelet");
                break;
            case 85:
                text = GameResources.getString("hlpUnitVampire");
                break;
            case 86:
                text = GameResources.getString("hlpUnitZombie");
                break;
            case 87:
                text = GameResources.getString("hlpUnitTroll");
                break;
            case 88:
                text = GameResources.getString("hlpUnitDubolom");
                break;
            case 89:
                text = GameResources.getString("hlpUnitGoblin");
                break;
            case 90:
                text = GameResources.getString("hlpUnitGoblinChampion");
                break;
            case 91:
                text = GameResources.getString("hlpUnitGoblinArcher");
                break;
            case 93:
                text = GameResources.getString("hlpUnitGoblinShaman");
                break;
            case 94:
                text = GameResources.getString("hlpRedDragon");
                break;
            case 95:
                text = GameResources.getString("hUBlackDragon");
                break;
            case 124:
                text = GameResources.getString("hlpMLair");
                break;
            case 125:
                text = GameResources.getString("hlpMLair");
                break;
            case 126:
                text = GameResources.getString("hlpMLair");
                break;
            case 236:
                text = GameResources.getString("hlpUnitQuestWizardHealer");
                break;
            case 237:
                text = GameResources.getString("hlpQuestMainAgrellaTemple");
                break;
            case 238:
                text = GameResources.getString("hlpQuestAgrellaTemple");
                break;
            case 239:
            case 240:
                text = GameResources.getString("hlpUnitQuestPaladin");
                break;
            case 241:
                text = World.battleMode == 16 ? GameResources.getString("hlpQuestGuardTower16") : GameResources.getString("hlpQuestGuardTower");
                break;
            case 243:
                text = GameResources.getString("hlpEnemyWizardElf");
                break;
            case 244:
                text = GameResources.getString("hlpQueenElfBungalow");
                break;
            case 245:
            case 246:
            case 250:
                text = GameResources.getString("hlpEnemyElfBungalow");
                break;
            case 248:
                text = GameResources.getString("hlpEnemyCrypa");
                break;
            case 249:
                text = World.battleMode == 14 ? GameResources.getString("hlpMonstersHouse14")
                        : World.battleMode == 15 ? GameResources.getString("hlpMonstersHouse15") : GameResources.getString("hlpMonstersHouse2");
                break;
            case 251:
                text = GameResources.getString("hlpEnemyElf");
                break;
            default:
                text = "!!! \u0422\u0415\u041a\u0421\u0422 \u041d\u0415 \u041d\u0410\u0419\u0414\u0415\u041d... TYPE == "
                        + type + " !!!";
                break;
        }
        return text;
    }

    /**
     * Per-level value for the upgradable building types. It reads the type's table at index level
     * itself, not level - 1 as getUpgradeCost does. Types 27 and 28 share the tables of types 41
     * and 39, and other types give 0.
     */
    static short getLevelValue(int type, int level) {
        short value;
        switch (type) {
            case 27:
            case 41:
                value = MARKET_LEVEL_VALUES[level];
                break;
            case 28:
            case 39:
                value = BLACKSMITH_LEVEL_VALUES[level];
                break;
            case 32:
                value = CASTLE_LEVEL_VALUES[level];
                break;
            case 35:
                value = WIZARD_GUILD_LEVEL_VALUES[level];
                break;
            case 36:
                value = AGRELLA_TEMPLE_LEVEL_VALUES[level];
                break;
            case 37:
                value = CRYPTA_TEMPLE_LEVEL_VALUES[level];
                break;
            case 48:
                value = LIBRARY_LEVEL_VALUES[level];
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * Draws the marker at the tile that handleTargetInput stored; World.hitLeft or World.flashY at
     * -1 means there is no target. The shadow sprite is used when World.lastSelectedType is 6 and
     * the state is either 27, or 26 with Hud.stage 14. Otherwise the normal sprite is drawn,
     * except during Hud.stage 13, when nothing is drawn.
     */
    static void drawTargetCursor(AbstractGraphics graphics) {
        if (World.hitLeft != -1 && World.flashY != -1) {
            if (Fonts.state != 27 && (Fonts.state != 26 || Hud.stage != 14) || World.lastSelectedType != 6) {
                if (Hud.stage != 13) {
                    World.dragSprite.draw(graphics, World.dragStartX - World.cameraX2, World.dragStartY - World.cameraY);
                }
            } else {
                World.dragShadowSprite.draw(graphics, World.dragStartX - World.cameraX2, World.dragStartY - World.cameraY);
            }
        }
    }

    /**
     * Runs the same tile test as drawPlacement without drawing anything. It returns true unless
     * some footprint tile would get marker frame 3. With no cursor it returns true, so callers
     * must check cursorX and cursorY themselves, as handleMapTouch does.
     */
    public static boolean canPlace() {
        boolean placeable = true;
        if (cursorX != -1 && cursorY != -1) {
            int tileY = cursorY - footprintOffset[1];
            int row = 0;
            while (row < footprintSize[1]) {
                int tileX = cursorX - footprintOffset[0];
                int column = 0;
                while (column < footprintSize[0]) {
                    int frame = 5;
                    if ((footprintBitmap[row] & 1 << column) != 0) {
                        frame = 4;
                        if ((World.tileFlags[tileX][tileY] & 1) == 0) {
                            frame = 3;
                        }
                    }
                    if ((World.tileFlags[tileX][tileY] & 2) != 0) {
                        // The air and ground searches here follow the same clearing rules as
                        // drawPlacement, so the preview and this answer always agree.
                        ListNode node = World.airObjects[tileX / 8][tileY / 8];
                        int blocked = 1;
                        for (; node != null; node = node.getNext()) {
                            MapObject object = node.getItem();
                            if (object != null && object.tileX == tileX && object.tileY == tileY && (object.type == 96 || object.type == 97 || object.type == 98
                                    || object.type == 99 || object.type == 100 || object.type == 11 && object.hasFlag(4) || object.type == 144
                                    || object.type == 145 || object.type == 156 || object.type == 170 || object.type == 179 || object.type == 180
                                    || object.type == 181 || object.type == 182)) {
                                blocked = 0;
                            }
                        }
                        int found = 0;
                        for (int cellX = tileX / 8 - 1; cellX < tileX / 8 + 2 && found == 0; cellX++) {
                            for (int cellY = tileY / 8 - 1; cellY < tileY / 8 + 2 && found == 0; cellY++) {
                                if (cellX >= 0 && cellY >= 0 && cellX < World.gridCols && cellY < World.gridRows) {
                                    for (ListNode cell = World.groundObjects[cellX][cellY]; cell != null && found == 0; cell = cell.getNext()) {
                                        MapObject object = cell.getItem();
                                        if (object != null && (object.state & 0xff) == 12) {
                                            if (object.tileX == tileX && object.tileY == tileY) {
                                                blocked = 0;
                                                found = 1;
                                                break;
                                            }
                                            int footprint = ObjectFilter.getBaseSpriteId(object.type);
                                            int[] offset = (int[]) GameResources.intData.get("offset" + footprint);
                                            int[] size = (int[]) GameResources.intData.get("bitmapWHR" + footprint);
                                            int[] bitmap = (int[]) GameResources.intData.get("bitmap" + footprint);
                                            int localX = tileX - (object.tileX - offset[0]);
                                            int localY = tileY - (object.tileY - offset[1]);
                                            if (localX >= 0 && localX < size[0] && localY >= 0 && localY < size[1]
                                                    && (bitmap[localY] & 1 << localX) != 0) {
                                                blocked = 0;
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (blocked != 0) {
                            frame = 3;
                        }
                    }
                    column++;
                    tileX++;
                    // One frame-3 tile makes the result false; the loop still visits the remaining
                    // tiles.
                    placeable = frame == 3 ? false : placeable;
                }
                row++;
                tileY++;
            }
        }
        return placeable;
    }

    /**
     * Exterior animation id for a building type, with the level choosing the variant for types
     * that have one. A level without a variant, such as library level 3 or market level 0, returns
     * -1, as does any unlisted type. Quest and enemy types reuse player building animations; for
     * example, type 248 gives the level-3 crypta temple.
     */
    static int getIconId(int type, int level) {
        switch (type) {
            case 13:
                return ConstantTable.ANIM_STATUE_13;
            case 14:
                return ConstantTable.ANIM_STATUE_14;
            case 27:
            case 41:
                if (level == 1) {
                    return ConstantTable.ANIM_MARKET_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_MARKET_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_MARKET_L3;
                }
                break;
            case 28:
            case 39:
                if (level == 1) {
                    return ConstantTable.ANIM_BLACKSMITH_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_BLACKSMITH_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_BLACKSMITH_L3;
                }
                break;
            case 29:
            case 45:
                return ConstantTable.ANIM_DWARF_TOWER;
            case 32:
                if (level == 1) {
                    return ConstantTable.ANIM_CASTLE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_CASTLE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_CASTLE_L3;
                }
                break;
            case 33:
                return ConstantTable.ANIM_WARRIOR_GUILD;
            case 34:
                return ConstantTable.ANIM_RANGER_GUILD;
            case 35:
                if (level == 1) {
                    return ConstantTable.ANIM_WIZARD_GUILD_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_WIZARD_GUILD_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_WIZARD_GUILD_L3;
                }
                break;
            case 36:
                if (level == 1) {
                    return ConstantTable.ANIM_AGRELLA_TEMPLE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_AGRELLA_TEMPLE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_AGRELLA_TEMPLE_L3;
                }
                break;
            case 37:
                if (level == 1) {
                    return ConstantTable.ANIM_CRYPTA_TEMPLE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_CRYPTA_TEMPLE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_CRYPTA_TEMPLE_L3;
                }
                break;
            case 38:
                return ConstantTable.ANIM_KROLM_TEMPLE;
            case 40:
            case 241:
                return ConstantTable.ANIM_GUARD_TOWER;
            case 42:
                return ConstantTable.ANIM_STATUE_42;
            case 43:
                return ConstantTable.ANIM_ELF_BUNGALOW;
            case 44:
                return ConstantTable.ANIM_WINDMILL;
            case 46:
                return ConstantTable.ANIM_GNOME_HOVEL;
            case 47:
                return ConstantTable.ANIM_STATUE_47;
            case 48:
                if (level == 1) {
                    return ConstantTable.ANIM_LIBRARY_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_LIBRARY_L2;
                }
                break;
            case 49:
                return ConstantTable.ANIM_FOUNTAIN;
            case 50:
                return ConstantTable.ANIM_HOUSE;
            case 64:
                return ConstantTable.ANIM_LAIR_64;
            case 65:
                return ConstantTable.ANIM_LAIR_65;
            case 66:
                return ConstantTable.ANIM_LAIR_66;
            case 67:
                return ConstantTable.ANIM_LAIR_67;
            case 68:
                return ConstantTable.ANIM_LAIR_68;
            case 69:
                return ConstantTable.ANIM_LAIR_69;
            case 70:
                return ConstantTable.ANIM_LAIR_70;
            case 71:
                return ConstantTable.ANIM_GOBLIN_HOUSE_71;
            case 72:
                return ConstantTable.ANIM_GOBLIN_HOUSE_72;
            case 73:
                return ConstantTable.ANIM_GOBLIN_HOUSE_73;
            case 74:
                return ConstantTable.ANIM_GOBLIN_VILLAGE;
            case 75:
            case 249:
                return ConstantTable.ANIM_MONSTER_HOUSE;
            case 76:
                return ConstantTable.ANIM_WINDMILL_QUEST;
            case 77:
                return ConstantTable.ANIM_QUEST_77;
            case 78:
                return ConstantTable.ANIM_QUEST_78;
            case 79:
                return ConstantTable.ANIM_QUEST_79;
            case 124:
                return ConstantTable.ANIM_LAIR_124;
            case 125:
                return ConstantTable.ANIM_LAIR_125;
            case 126:
                return ConstantTable.ANIM_LAIR_126;
            case 237:
            case 238:
                return ConstantTable.ANIM_AGRELLA_TEMPLE_L3;
            case 244:
            case 245:
            case 246:
            case 250:
                return ConstantTable.ANIM_ELF_BUNGALOW;
            case 248:
                return ConstantTable.ANIM_CRYPTA_TEMPLE_L3;
            default:
                break;
        }
        return -1;
    }

    /**
     * Localized title for any object type: heroes, monsters and buildings alike. An unlisted type
     * is logged and gets a "!TYPE n!" placeholder instead of null.
     */
    static String getHeroHeader(int type) {
        String header;
        switch (type) {
            case 0:
                header = GameResources.getString("hUWarrior");
                break;
            case 1:
                header = GameResources.getString("hURanger");
                break;
            case 2:
            case 239:
            case 240:
                header = GameResources.getString("hUPaladin");
                break;
            case 3:
                header = GameResources.getString("hUDWarrior");
                break;
            case 4:
                header = GameResources.getString("hUBararian");
                break;
            case 5:
                header = GameResources.getString("hUElf");
                break;
            case 6:
            case 26:
                header = GameResources.getString("hUDwarf");
                break;
            case 7:
                header = GameResources.getString("hUWizard");
                break;
            case 8:
            case 236:
                header = GameResources.getString("hUHealer");
                break;
            case 9:
            case 24:
                header = GameResources.getString("hUNecro");
                break;
            case 10:
                header = GameResources.getString("hUTaxColl");
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                header = GameResources.getString("hStatue");
                break;
            case 15:
                header = GameResources.getString("hUWarder");
                break;
            case 25:
            case 80:
                header = GameResources.getString("hUGiantRat");
                break;
            case 27:
            case 41:
                header = GameResources.getString("hMarket");
                break;
            case 28:
            case 39:
                header = GameResources.getString("hBlcksmth");
                break;
            case 29:
            case 45:
                header = GameResources.getString("hDwarfT");
                break;
            case 30:
            case 92:
                header = GameResources.getString("hUGolem");
                break;
            case 32:
                header = GameResources.getString("hCastle");
                break;
            case 33:
                header = GameResources.getString("hWarriorG");
                break;
            case 34:
                header = GameResources.getString("hRangerG");
                break;
            case 35:
                header = GameResources.getString("hWizardG");
                break;
            case 36:
            case 237:
            case 238:
                header = GameResources.getString("hAgrella");
                break;
            case 37:
            case 248:
                header = GameResources.getString("hCrypta");
                break;
            case 38:
                header = GameResources.getString("hKrolmT");
                break;
            case 40:
            case 241:
                header = GameResources.getString("hGuardT");
                break;
            case 43:
            case 244:
            case 245:
            case 246:
            case 250:
                header = GameResources.getString("hElfBung");
                break;
            case 44:
                header = GameResources.getString("hDwarfW");
                break;
            case 46:
                header = GameResources.getString("hGnomeH");
                break;
            case 48:
                header = GameResources.getString("hLibrary");
                break;
            case 49:
                header = GameResources.getString("hFontan");
                break;
            case 50:
                header = GameResources.getString("hHouse");
                break;
            case 51:
            case 52:
                header = GameResources.getString("hCanaliz");
                break;
            case 53:
                header = GameResources.getString("hGraveY");
                break;
            case 64:
                header = GameResources.getString("hMLair");
                break;
            case 65:
                header = GameResources.getString("hMLair");
                break;
            case 66:
                header = GameResources.getString("hMLair");
                break;
            case 67:
                header = GameResources.getString("hMLair");
                break;
            case 68:
                header = GameResources.getString("hMLair");
                break;
            case 69:
                header = GameResources.getString("hMLair");
                break;
            case 70:
                header = GameResources.getString("hMLair");
                break;
            case 71:
                header = GameResources.getString("hGobHouse");
                break;
            case 72:
                header = GameResources.getString("hGobHouse");
                break;
            case 73:
                header = GameResources.getString("hGobHouse");
                break;
            case 74:
                header = GameResources.getString("hGobVill");
                break;
            case 75:
            case 249:
                header = GameResources.getString("hMnstrHous");
                break;
            case 76:
                header = GameResources.getString("hWndMllQst");
                break;
            case 77:
                header = GameResources.getString("hDrgnFrzn");
                break;
            case 81:
                header = GameResources.getString("hUMinotaur");
                break;
            case 82:
                header = GameResources.getString("hUSpider");
                break;
            case 83:
            case 242:
                header = GameResources.getString("hUGarpy");
                break;
            case 84:
                header = GameResources.getString("hUSkelet");
                break;
            case 85:
                header = GameResources.getString("hUVampire");
                break;
            case 86:
                header = GameResources.getString("hUZombie");
                break;
            case 87:
                header = GameResources.getString("hUTroll");
                break;
            case 88:
                header = GameResources.getString("hUDubolom");
                break;
            case 89:
                header = GameResources.getString("hUGoblin");
                break;
            case 90:
                header = GameResources.getString("hUGoblinC");
                break;
            case 91:
                header = GameResources.getString("hUGoblinA");
                break;
            case 93:
                header = GameResources.getString("hUGoblinD");
                break;
            case 94:
                header = GameResources.getString("hURedDragon");
                break;
            case 95:
                header = GameResources.getString("hUBlackDragon");
                break;
            case 124:
                header = GameResources.getString("hMLair");
                break;
            case 125:
                header = GameResources.getString("hMLair");
                break;
            case 126:
                header = GameResources.getString("hMLair");
                break;
            case 243:
                header = GameResources.getString("hUElfW");
                break;
            case 251:
                header = GameResources.getString("hUElf");
                break;
            default:
                Main.logMessage("getHeroHeader() header not found...");
                header = "!TYPE " + type + "!";
                break;
        }
        return header;
    }

    /**
     * Deletes whatever stands in the way of the footprint at the cursor, but only on tiles with
     * flag bit 2. It removes the listed air object types standing exactly on the tile, and the
     * first state-12 ground object found on or covering the tile. These are the objects canPlace
     * and drawPlacement count as clearing a block. Each object is taken out of its cell list and
     * then has remove called on it.
     */
    public static void removeAtSelection() {
        if (cursorX != -1 && cursorY != -1) {
            int tileY = cursorY - footprintOffset[1];
            int row = 0;
            while (row < footprintSize[1]) {
                int tileX = cursorX - footprintOffset[0];
                int column = 0;
                while (column < footprintSize[0]) {
                    if ((World.tileFlags[tileX][tileY] & 2) != 0) {
                        for (ListNode node = World.airObjects[tileX / 8][tileY / 8]; node != null; node = node.getNext()) {
                            MapObject object = node.getItem();
                            if (object != null && object.tileX == tileX && object.tileY == tileY && (object.type == 96 || object.type == 97 || object.type == 98
                                    || object.type == 99 || object.type == 100 || object.type == 11 && object.hasFlag(4) || object.type == 144
                                    || object.type == 145 || object.type == 156 || object.type == 170 || object.type == 179 || object.type == 180
                                    || object.type == 181 || object.type == 182)) {
                                World.airObjects[tileX / 8][tileY / 8].removeItem(object);
                                object.remove();
                            }
                        }
                        int found = 0;
                        // As in canPlace, the first matching ground object ends the search for
                        // this tile, so at most one is removed per tile.
                        for (int cellX = tileX / 8 - 1; cellX < tileX / 8 + 2 && found == 0; cellX++) {
                            for (int cellY = tileY / 8 - 1; cellY < tileY / 8 + 2 && found == 0; cellY++) {
                                if (cellX >= 0 && cellY >= 0 && cellX < World.gridCols && cellY < World.gridRows) {
                                    for (ListNode node = World.groundObjects[cellX][cellY]; node != null && found == 0; node = node.getNext()) {
                                        MapObject object = node.getItem();
                                        if (object != null && (object.state & 0xff) == 12) {
                                            if (object.tileX == tileX && object.tileY == tileY) {
                                                World.groundObjects[cellX][cellY].removeItem(object);
                                                object.remove();
                                                found = 1;
                                                break;
                                            }
                                            int footprint = ObjectFilter.getBaseSpriteId(object.type);
                                            int[] offset = (int[]) GameResources.intData.get("offset" + footprint);
                                            int[] size = (int[]) GameResources.intData.get("bitmapWHR" + footprint);
                                            int[] bitmap = (int[]) GameResources.intData.get("bitmap" + footprint);
                                            int localX = tileX - (object.tileX - offset[0]);
                                            int localY = tileY - (object.tileY - offset[1]);
                                            if (localX >= 0 && localX < size[0] && localY >= 0 && localY < size[1]
                                                    && (bitmap[localY] & 1 << localX) != 0) {
                                                World.groundObjects[cellX][cellY].removeItem(object);
                                                object.remove();
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    column++;
                    tileX++;
                }
                row++;
                tileY++;
            }
        }
    }

    /**
     * Draws the whole skirmish setup screen. Six tab headers run down the left, each showing its
     * current option. The option list of the selected tab sits on the right, with a hint box for
     * the selected option and the bottom buttons below. Tabs are screenHeight/8 apart, so on a
     * 320-pixel screen the rows sit at 40, 80 and so on up to 240.
     */
    public static void drawSkirmishMenu(AbstractGraphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        Hud.drawPanel(graphics, 0, 0, Display.screenWidth, Display.screenHeight);
        int rowStep = Display.screenHeight / 8;
        int tabX = buttonWidth >> 1;
        int tab = 0;
        int rowY = rowStep;
        while (tab < 6) {
            int top = rowY - (headerHeight >> 1);
            // The selected tab slides toward buttonWidth/4 in steps of 4, and each other tab
            // slides back by 2 per frame. Example: buttonWidth 60 gives a target of 15, reached
            // through 4, 8, 12 and 16. Once deselected, the tab goes 14, 12 and so on down to 0;
            // the values stay even, so the return lands exactly on 0.
            int targetSlide = 0;
            if (tab == selectedTab) {
                targetSlide = buttonWidth >> 2;
            } else if (tabSlide[tab] > 0) {
                tabSlide[tab] -= 2;
            }
            if (tabSlide[tab] < targetSlide) {
                tabSlide[tab] += 4;
            }
            int slide = tabSlide[tab];
            graphics.setColor(0);
            // The black fill under each window makes the tab box opaque. The box and both its
            // texts shift left by the current slide.
            graphics.fillRect(tabX - slide, top, Display.screenWidth >> 1, headerHeight);
            Hud.drawWindow(graphics, -2, tabX - slide, top, Display.screenWidth >> 1, headerHeight, ConstantTable.ANIM_PANEL_FRAME);
            (tab != selectedTab ? Fonts.font : Fonts.selectedFont).drawString(graphics, tabTitles[tab], tabX - slide, rowY, 36);
            Fonts.fontSmall.drawString(graphics, optionTexts[tab][selectedOptions[tab]], tabX - slide, rowY, 20);
            tab++;
            rowY += rowStep;
        }
        int panelW = Display.screenWidth >> 1;
        // After the loop rowY is 7*rowStep, so panelH is 5*rowStep + headerHeight. That spans from
        // the top of the first tab box to the bottom of the sixth; with rowStep 40 and
        // headerHeight 30 it is 230.
        int panelH = rowY - (rowStep << 1) + headerHeight;
        int panelX = Display.screenWidth - panelW - tabX;
        int panelY = rowStep - (headerHeight >> 1);
        int lineHeight = Fonts.font.getHeight();
        graphics.setColor(0);
        // On large screens the fill starts one pixel above and to the left of the frame, keeping
        // the same right and bottom edges.
        if (ConstantTable.LARGE_SCREEN) {
            graphics.fillRect(panelX - 1, panelY - 1, panelW + 1, panelH + 1);
        } else {
            graphics.fillRect(panelX, panelY, panelW, panelH);
        }
        Hud.drawWindow(graphics, -2, panelX, panelY, panelW, panelH, ConstantTable.ANIM_PANEL_FRAME);
        // Frame 2 of the panel header is centred on the panel's top edge, with the selected tab's
        // title drawn on it.
        Animation.drawFrame(graphics, (panelW >> 1) + panelX, panelY, ConstantTable.ANIM_PANEL_HEADER, 2);
        Fonts.font.drawString(graphics, tabTitles[selectedTab], panelX + (panelW >> 1), panelY, 33);
        String[] options = optionTexts[selectedTab];
        int selected = selectedOptions[selectedTab];
        // Hidden options (state 0) take no line. Enabled options use the normal font and disabled
        // ones the disabled font. handleTaskTouch walks the lines the same way, so both methods
        // must keep this rule. The selected line gets a filled bar behind it in RGB 8, 53, 115.
        for (int option = 0; option < options.length; option++) {
            Font font = null;
            switch (optionStates[selectedTab][option]) {
                case 1:
                    font = Fonts.font;
                    break;
                case 2:
                    font = Fonts.disabledFont;
                    break;
                default:
                    break;
            }
            if (font != null) {
                if (selected == option) {
                    graphics.setColorRGB(8, 53, 115);
                    graphics.fillRect(panelX, panelY, panelW, lineHeight);
                }
                font.drawString(graphics, options[option], panelX + lineHeight, panelY, 0);
                panelY += lineHeight;
            }
        }
        // The hint box fills the gap between the two buttons. Its width is screenWidth -
        // 2*buttonWidth, and its x is (screenWidth - hintWidth) / 2, which works out to
        // buttonWidth. The window is inset by one frame size on every side.
        int hintWidth = Display.screenWidth - buttonWidth * 2;
        int hintHeight = buttonHeight;
        int hintX = Display.screenWidth - hintWidth >> 1;
        int hintY = Display.screenHeight - hintHeight;
        int frameWidth = Animation.getWidth(ConstantTable.ANIM_HINT_FRAME, 0);
        int frameHeight = Animation.getHeight(ConstantTable.ANIM_HINT_FRAME, 0);
        Hud.drawWindow(graphics, 0, hintX + frameWidth, hintY + frameHeight, hintWidth - (frameWidth << 1), hintHeight - (frameHeight << 1), ConstantTable.ANIM_HINT_FRAME);
        Fonts.font.drawWrapped(graphics, optionHints[selectedTab][selectedOptions[selectedTab]], 0, hintX, hintY, hintWidth, hintHeight, 3);
        // Here Fonts.intersects gets the button rectangle first and the 1x1 pointer box second,
        // the reverse of the order used by the map handlers. The left button shows frame 1 while
        // the pointer is over it.
        if (Fonts.intersects(0, Display.screenHeight - buttonHeight, TouchInput.pointerX, TouchInput.pointerY, buttonWidth, buttonHeight, 1, 1)) {
            Animation.drawFrame(graphics, 0, Display.screenHeight, ConstantTable.ANIM_LEFT_BUTTON, 1);
        } else {
            Animation.drawFrame(graphics, 0, Display.screenHeight, ConstantTable.ANIM_LEFT_BUTTON, 0);
        }
        // The right button appears only when every tab's selected option is enabled.
        // handleTaskTouch needs the same condition before it acts on that button.
        if (allOptionsEnabled()) {
            if (Fonts.intersects(Display.screenWidth - buttonWidth, Display.screenHeight - buttonHeight, TouchInput.pointerX, TouchInput.pointerY, buttonWidth, buttonHeight, 1, 1)) {
                Animation.drawFrame(graphics, Display.screenWidth, Display.screenHeight, ConstantTable.ANIM_RIGHT_BUTTON, 1);
            } else {
                Animation.drawFrame(graphics, Display.screenWidth, Display.screenHeight, ConstantTable.ANIM_RIGHT_BUTTON, 0);
            }
        }
    }

    /**
     * Picks a target tile from a tap or from fire. The tile goes to World.hitLeft and
     * World.flashY, and its screen point to World.dragStartX and World.dragStartY; all four are -1
     * when the tile is off the map. Because the test is strictly greater than 0, tiles in row or
     * column 0 also count as off the map here. A tap only moves the marker and returns -1, while
     * fire consumes the input and returns World.lastSelectedType.
     */
    static int handleTargetInput() {
        if (TouchInput.pointerAction == 1 && TouchInput.pointerState == 0 || TouchInput.firePressed) {
            World.hitLeft = (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth + (TouchInput.pointerY + World.cameraY << 1)) / World.tileWidth;
            World.flashY = ((TouchInput.pointerY + World.cameraY << 1) - (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
            if (World.hitLeft > 0 && World.flashY > 0 && World.hitLeft < World.mapWidth && World.flashY < World.mapHeight) {
                World.dragStartX = World.nodeTable[World.hitLeft << 1][World.flashY] + World.halfTileWidth;
                World.dragStartY = World.nodeTable[(World.hitLeft << 1) + 1][World.flashY];
            } else {
                World.dragStartY = -1;
                World.dragStartX = -1;
                World.flashY = -1;
                World.hitLeft = -1;
            }
            if (TouchInput.pointerAction == 1 && TouchInput.pointerState == 0) {
                return -1;
            }
            if (TouchInput.firePressed) {
                TouchInput.firePressed = false;
                TouchInput.pointerState = 0;
                TouchInput.pointerAction = 0;
                return World.lastSelectedType;
            }
        }
        return -1;
    }

    /**
     * Interior animation for a building type at a level; an unknown pair is logged with a warning
     * and gives -1. The graveyard gives its level-1 or level-2 interior for those levels, and the
     * level-3 interior for any other value.
     */
    static int getAnimId(int type, int level) {
        switch (type) {
            case 13:
                return ConstantTable.ANIM_STATUE_13;
            case 14:
                return ConstantTable.ANIM_STATUE_14;
            case 27:
            case 41:
                if (level == 1) {
                    return ConstantTable.ANIM_MARKET_INSIDE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_MARKET_INSIDE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_MARKET_INSIDE_L3;
                }
                break;
            case 28:
            case 39:
                if (level == 1) {
                    return ConstantTable.ANIM_BLACKSMITH_INSIDE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_BLACKSMITH_INSIDE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_BLACKSMITH_INSIDE_L3;
                }
                break;
            case 29:
            case 45:
                return ConstantTable.ANIM_DWARF_TOWER_INSIDE;
            case 32:
                if (level == 1) {
                    return ConstantTable.ANIM_CASTLE_INSIDE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_CASTLE_INSIDE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_CASTLE_INSIDE_L3;
                }
                break;
            case 33:
                return ConstantTable.ANIM_WARRIOR_GUILD_INSIDE;
            case 34:
                return ConstantTable.ANIM_RANGER_GUILD_INSIDE;
            case 35:
                if (level == 1) {
                    return ConstantTable.ANIM_WIZARD_GUILD_INSIDE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_WIZARD_GUILD_INSIDE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_WIZARD_GUILD_INSIDE_L3;
                }
                break;
            case 36:
                if (level == 1) {
                    return ConstantTable.ANIM_AGRELLA_TEMPLE_INSIDE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_AGRELLA_TEMPLE_INSIDE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_AGRELLA_TEMPLE_INSIDE_L3;
                }
                break;
            case 37:
                if (level == 1) {
                    return ConstantTable.ANIM_CRYPTA_TEMPLE_INSIDE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_CRYPTA_TEMPLE_INSIDE_L2;
                }
                if (level == 3) {
                    return ConstantTable.ANIM_CRYPTA_TEMPLE_INSIDE_L3;
                }
                break;
            case 38:
                return ConstantTable.ANIM_KROLM_TEMPLE_INSIDE;
            case 40:
            case 241:
                return ConstantTable.ANIM_GUARD_TOWER_INSIDE;
            case 42:
                return ConstantTable.ANIM_STATUE_42;
            case 43:
                return ConstantTable.ANIM_ELF_BUNGALOW_INSIDE;
            case 44:
                return ConstantTable.ANIM_WINDMILL_INSIDE;
            case 46:
                return ConstantTable.ANIM_GNOME_HOVEL_INSIDE;
            case 47:
                return ConstantTable.ANIM_STATUE_47;
            case 48:
                if (level == 1) {
                    return ConstantTable.ANIM_LIBRARY_INSIDE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_LIBRARY_INSIDE_L2;
                }
                break;
            case 49:
                return ConstantTable.ANIM_FOUNTAIN;
            case 50:
                return ConstantTable.ANIM_HOUSE_INSIDE;
            case 51:
                return ConstantTable.ANIM_CANALIZATION_51_INSIDE;
            case 52:
                return ConstantTable.ANIM_CANALIZATION_52_INSIDE;
            case 53:
                return level == 1 ? ConstantTable.ANIM_GRAVEYARD_INSIDE_L1 : level == 2 ? ConstantTable.ANIM_GRAVEYARD_INSIDE_L2 : ConstantTable.ANIM_GRAVEYARD_INSIDE_L3;
            case 75:
            case 249:
                return ConstantTable.ANIM_MONSTER_HOUSE_INSIDE;
            default:
                break;
        }
        Main.logMessage("WARNING: getAnimInside(type==" + type + ", level==" + level + ") return: -1");
        return -1;
    }

    /**
     * Localized text for a unit action code. Codes without an entry, such as 19 and 20, give an
     * empty string.
     */
    static String getActionText(int action) {
        String text;
        switch (action) {
            case 1:
                text = GameResources.getString("aThink");
                break;
            case 2:
                text = GameResources.getString("aExplore");
                break;
            case 3:
                text = GameResources.getString("aFights");
                break;
            case 4:
                text = GameResources.getString("aHunt");
                break;
            case 5:
                text = GameResources.getString("aMoving");
                break;
            case 6:
                text = GameResources.getString("aGoHome");
                break;
            case 7:
                text = GameResources.getString("aRest");
                break;
            case 8:
                text = GameResources.getString("aInjured");
                break;
            case 9:
                text = GameResources.getString("aGoBuyWeapon");
                break;
            case 10:
                text = GameResources.getString("aGoBuyArmor");
                break;
            case 11:
                text = GameResources.getString("aBuyWeapon");
                break;
            case 12:
                text = GameResources.getString("aBuyArmor");
                break;
            case 13:
                text = GameResources.getString("aGoBuyCurePotions");
                break;
            case 14:
                text = GameResources.getString("aBuyCurePotions");
                break;
            case 15:
                text = GameResources.getString("aGoBuyAmuletTeleportation");
                break;
            case 16:
                text = GameResources.getString("aBuyAmuletTeleportation");
                break;
            case 17:
                text = GameResources.getString("aGoBuyRingProtection");
                break;
            case 18:
                text = GameResources.getString("aBuyRingProtection");
                break;
            case 21:
                text = GameResources.getString("aDefendHome");
                break;
            case 22:
                text = GameResources.getString("aDefendKingdom");
                break;
            case 23:
                text = GameResources.getString("aDestroyMonsterLair");
                break;
            case 24:
                text = GameResources.getString("aLeaveKingdom");
                break;
            case 25:
                text = GameResources.getString("aGoGetsTreasure");
                break;
            case 26:
                text = GameResources.getString("aGetsTreasure");
                break;
            case 27:
                text = GameResources.getString("aGoPoisonWeapon");
                break;
            case 28:
                text = GameResources.getString("aPoisonsWeapon");
                break;
            case 29:
                text = GameResources.getString("aGoEnchantWeapon");
                break;
            case 30:
                text = GameResources.getString("aEnchantWeapon");
                break;
            case 31:
                text = GameResources.getString("aGoEnchantArmor");
                break;
            case 32:
                text = GameResources.getString("aEnchantArmor");
                break;
            case 33:
                text = GameResources.getString("aRunsInFear");
                break;
            case 34:
                text = GameResources.getString("aRefugeAtHome");
                break;
            case 35:
                text = GameResources.getString("aInRage");
                break;
            case 36:
            case 37:
            case 38:
                text = GameResources.getString("aSupport");
                break;
            case 39:
                text = GameResources.getString("aActs");
                break;
            case 40:
                text = GameResources.getString("aListening");
                break;
            case 41:
                text = GameResources.getString("aGoBuilding");
                break;
            case 42:
                text = GameResources.getString("aBuilding");
                break;
            case 43:
                text = GameResources.getString("aHealing");
                break;
            case 44:
                text = GameResources.getString("aSupportsHeal");
                break;
            case 45:
                text = GameResources.getString("aResurection");
                break;
            case 46:
                text = GameResources.getString("aGoLootingGravestones");
                break;
            case 47:
                text = GameResources.getString("aLootingGravestones");
                break;
            case 48:
                text = GameResources.getString("aGoSteal");
                break;
            case 49:
                text = GameResources.getString("aStealing");
                break;
            case 50:
                text = GameResources.getString("aGoToFlagExploring");
                break;
            case 51:
                text = GameResources.getString("aGoToAward");
                break;
            case 52:
                text = GameResources.getString("aDestroyBuilding");
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    /**
     * Maps a build menu index from 0 to 15 to the building type it places; any other index gives
     * -1. Example: index 7 gives type 44.
     */
    public static int mapMenuToType(int menu) {
        int type;
        switch (menu) {
            case 0:
                type = 34;
                break;
            case 1:
                type = 33;
                break;
            case 2:
                type = 39;
                break;
            case 3:
                type = 41;
                break;
            case 4:
                type = 36;
                break;
            case 5:
                type = 37;
                break;
            case 6:
                type = 45;
                break;
            case 7:
                type = 44;
                break;
            case 8:
                type = 43;
                break;
            case 9:
                type = 46;
                break;
            case 10:
                type = 40;
                break;
            case 11:
                type = 38;
                break;
            case 12:
                type = 48;
                break;
            case 13:
                type = 42;
                break;
            case 14:
                type = 47;
                break;
            case 15:
                type = 35;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * Upgrade animation for a building's next step. Most types have variants for levels 1 and 2
     * only. Types 33, 34 and 48 return one id whatever the level. Anything else gives -1.
     */
    static int getSecondaryIconId(int type, int level) {
        switch (type) {
            case 32:
                if (level == 1) {
                    return ConstantTable.ANIM_CASTLE_UPGRADE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_CASTLE_UPGRADE_L2;
                }
            case 39:
                if (level == 1) {
                    return ConstantTable.ANIM_BLACKSMITH_UPGRADE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_BLACKSMITH_UPGRADE_L2;
                }
                break;
            case 33:
                return ConstantTable.ANIM_WARRIOR_GUILD_INSIDE;
            case 34:
                return ConstantTable.ANIM_RANGER_GUILD_INSIDE;
            case 35:
                if (level == 1) {
                    return ConstantTable.ANIM_WIZARD_GUILD_UPGRADE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_WIZARD_GUILD_UPGRADE_L2;
                }
                break;
            case 36:
                if (level == 1) {
                    return ConstantTable.ANIM_AGRELLA_TEMPLE_UPGRADE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_AGRELLA_TEMPLE_UPGRADE_L2;
                }
                break;
            case 37:
                if (level == 1) {
                    return ConstantTable.ANIM_CRYPTA_TEMPLE_UPGRADE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_CRYPTA_TEMPLE_UPGRADE_L2;
                }
                break;
            case 41:
                if (level == 1) {
                    return ConstantTable.ANIM_MARKET_UPGRADE_L1;
                }
                if (level == 2) {
                    return ConstantTable.ANIM_MARKET_UPGRADE_L2;
                }
                break;
            case 48:
                return ConstantTable.ANIM_LIBRARY_UPGRADE;
            default:
                break;
        }
        return -1;
    }

    /**
     * Joins the task text, the font escape string and the localized defeat line; getVictoryMessage
     * builds the same shape with the victory line.
     */
    public static String getDefeatMessage() {
        return getTaskText() + Font.escapeString + GameResources.getString("msLose");
    }

    /**
     * Base value per building type. Types 35, 43 and 44 keep the starting value of 500, types 33,
     * 34 and 36 to 38 get their listed amounts, and every other type gets 0.
     */
    static int getBaseValue(int type) {
        int value = 500;
        switch (type) {
            case 33:
                value = 450;
                break;
            case 34:
                value = 350;
                break;
            case 35:
            case 43:
            case 44:
                break;
            case 36:
                value = 300;
                break;
            case 37:
                value = 400;
                break;
            case 38:
                value = 350;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    public static String getVictoryMessage() {
        return getTaskText() + Font.escapeString + GameResources.getString("msVictory");
    }

    /**
     * Only type 33 has an extra cost: 1000 while any building of type 36 or 37 stands, going by
     * their counters. Otherwise the case runs on into the default of 0.
     */
    static int getExtraCost(int type) {
        int cost;
        switch (type) {
            case 33:
                if (World.agrellaTempleCount > 0) {
                    cost = 1000;
                    break;
                }
                if (World.cryptaTempleCount > 0) {
                    cost = 1000;
                    break;
                }
            default:
                cost = 0;
                break;
        }
        return cost;
    }

    public static String getTaskText() {
        // A campaign level's task is its own text, as its briefing shows it; selectedOptions[5]
        // holds the skirmish's chosen task.
        if (!Fonts.isSkirmish()) {
            // The key is "sTask" followed by the battle mode number, for example "sTask12".
            return GameResources.getString("sTask" + World.battleMode);
        }
        return getTaskDescription(selectedOptions[5]);
    }

    /**
     * Build price for a type, often rising with how many of that type already exist. Example: with
     * two buildings of type 33 already standing, the next costs 3*800 = 2400, or 95*2400/100 =
     * 2280 with the blacksmith discount. Type 46 doubles each time: 100, 200, 400.
     */
    static int getBuildCost(int type) {
        int numerator;
        int denominator;
        if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) {
            numerator = 95;
            denominator = 100;
        } else {
            denominator = 1;
            numerator = 1;
        }
        int cost;
        switch (type) {
            case 13:
            case 14:
            case 42:
            case 47:
                cost = numerator * 600 / denominator;
                break;
            case 33:
                cost = numerator * ((World.warriorGuildCount + 1) * 800) / denominator;
                break;
            case 34:
                cost = numerator * ((World.rangerGuildCount + 1) * 700) / denominator;
                break;
            case 35:
                cost = numerator * ((World.wizardGuildCount + 1) * 1500) / denominator;
                break;
            case 36:
                cost = numerator * ((World.agrellaTempleCount + 1) * 1500) / denominator;
                break;
            case 37:
                cost = numerator * ((World.cryptaTempleCount + 1) * 1000) / denominator;
                break;
            case 38:
                cost = numerator * ((World.krolmTempleCount + 1) * 1500) / denominator;
                break;
            case 39:
                cost = numerator * 500 / denominator;
                break;
            case 40:
                // The guard tower scales by (count + 2) * 600 and then by 2/4, so the first costs
                // 600 and the second 900. With the discount the first costs 190*1200/400 = 570.
                cost = (numerator << 1) * ((World.guardTowerCount + 2) * 600) / (denominator << 2);
                break;
            case 41:
                cost = numerator * ((World.marketCount + 1) * 1500) / denominator;
                break;
            case 43:
                cost = numerator * ((World.elfBungalowCount + 1) * 750) / denominator;
                break;
            case 44:
                cost = numerator * ((World.windmillCount + 1) * 1250) / denominator;
                break;
            case 45:
                cost = numerator * 1000 / denominator;
                break;
            case 46:
                cost = numerator * ((1 << World.gnomeHovelCount) * 100) / denominator;
                break;
            case 48:
                cost = numerator * 600 / denominator;
                break;
            default:
                cost = 0;
                break;
        }
        return cost;
    }

    /**
     * Loads and builds the skirmish setup screen, then sets Fonts.state to 29 so the menu runs.
     * Hud.progress is set to 0, 50 and 90 along the way, each time followed by a canvas reload.
     * This must run before drawSkirmishMenu or handleTaskTouch, which read every table built here.
     */
    public static void initSkirmishMenu() {
        Fonts.setActive(false);
        Fonts.state = 2;
        Hud.setupHeader((String) null);
        Hud.progress = 0;
        Main.gameCanvas.reload();
        // The package number ConstantTable.ANIMS_PACKAGE >> 10 is the same one that
        // handleTaskTouch releases when leaving the menu.
        Animation.loadAnimation("/anims", ConstantTable.ANIMS_PACKAGE >> 10);
        Hud.progress = 50;
        Main.gameCanvas.reload();
        // The lite version replaces optionStates for the rest of the run. It also moves each tab's
        // selection to that tab's first enabled option, so the preset starts on a valid choice. A
        // tab with no enabled option would keep its old index.
        if (World.liteVersion) {
            optionStates = new byte[][]{{1, 2, 2, 2, 2, 2, 0, 0, 2}, {2, 1, 2, 0, 0}, {2, 1, 0, 2, 2, 0, 0},
                    {1, 2, 2, 0, 2, 0, 0, 2, 0, 2}, {2, 2, 1, 2, 2, 2}, {1, 2, 2, 2, 2, 2, 2, 2, 2}};
            for (int tab = 0; tab < optionStates.length; tab++) {
                for (int option = 0; option < optionStates[tab].length; option++) {
                    if (optionStates[tab][option] == 1) {
                        selectedOptions[tab] = option;
                        break;
                    }
                }
            }
        }
        tabTitles = new String[6];
        optionTexts = new String[6][];
        optionHints = new String[6][];
        // Option keys are "mnuSSM" and "mnuSSH" followed by the tab number and the option number,
        // so tab 3 option 2 reads "mnuSSM32".
        for (int tab = 0; tab < 6; tab++) {
            tabTitles[tab] = GameResources.getString("mnuSST" + tab);
            int count = OPTION_COUNTS[tab];
            optionTexts[tab] = new String[count];
            optionHints[tab] = new String[count];
            if (tab == 4) {
                // Tab 4 builds each text from a template split on '#': the part before, the
                // COST_TIERS value (the starting gold World.loadLevel gives), then the part after.
                // The template needs at least two parts.
                String[] texts = GameResources.splitString(GameResources.getString("mnuSSM" + tab), '#');
                String[] hints = GameResources.splitString(GameResources.getString("mnuSSH" + tab), '#');
                for (int option = 0; option < count; option++) {
                    optionTexts[tab][option] = texts[0] + COST_TIERS[option] + texts[1];
                    optionHints[tab][option] = hints[0] + COST_TIERS[option] + hints[1];
                }
            } else if (tab == 5) {
                optionTexts[tab][0] = GameResources.getString("mnuSSM" + tab + "0");
                optionHints[tab][0] = GameResources.getString("mnuSSH" + tab + "0");
                // Options 1 to 4 show a PRICE_STEPS amount in thousands followed by " 000". An
                // amount of 30000 reads "30 000", and any remainder below 1000 is dropped by the
                // integer division.
                String[] texts = GameResources.splitString(GameResources.getString("mnuSSM" + tab + "1-4"), '#');
                String[] hints = GameResources.splitString(GameResources.getString("mnuSSH" + tab + "1-4"), '#');
                for (int option = 0; option < 4; option++) {
                    optionTexts[tab][option + 1] = texts[0] + PRICE_STEPS[option] / 1000 + " 000" + texts[1];
                    optionHints[tab][option + 1] = hints[0] + PRICE_STEPS[option] / 1000 + " 000" + hints[1];
                }
                String[] moreTexts = GameResources.splitString(GameResources.getString("mnuSSM" + tab + "5-8"), '#');
                String[] moreHints = GameResources.splitString(GameResources.getString("mnuSSH" + tab + "5-8"), '#');
                for (int option = 0; option < 4; option++) {
                    optionTexts[tab][option + 5] = moreTexts[0] + PERCENT_OPTIONS[option] + moreTexts[1];
                    optionHints[tab][option + 5] = moreHints[0] + PERCENT_OPTIONS[option] + moreHints[1];
                }
            } else {
                for (int option = 0; option < count; option++) {
                    optionTexts[tab][option] = GameResources.getString("mnuSSM" + tab + option);
                    optionHints[tab][option] = GameResources.getString("mnuSSH" + tab + option);
                }
            }
        }
        // Both bottom buttons take their size from frame 0 of the right button animation.
        buttonWidth = Animation.getWidth(ConstantTable.ANIM_RIGHT_BUTTON, 0);
        buttonHeight = Animation.getHeight(ConstantTable.ANIM_RIGHT_BUTTON, 0);
        selectedTab = 0;
        panelWidth = Display.screenWidth / 3;
        headerHeight = Fonts.fontSmall.getHeight() + Fonts.font.getHeight();
        boxWidth = panelWidth + (Animation.getWidth(ConstantTable.ANIM_PANEL_FRAME, 0) << 1);
        boxHeight = headerHeight + (Animation.getWidth(ConstantTable.ANIM_PANEL_FRAME, 0) << 1);
        Hud.progress = 90;
        Main.gameCanvas.reload();
        // The intro message appears only once, and only when tutorials are on and hints are
        // queued. The shown flag is saved under the record "mP".
        Fonts.state = 29;
        if (Fonts.tutorialEnabled && !Fonts.skirmishIntroShown && Fonts.hintQueue.size() > 0) {
            Dialogs.returnScreen = Fonts.state;
            Dialogs.showMessage(-1, null, GameResources.getString("kdNESkirmishIntro"));
            Fonts.skirmishIntroShown = true;
            Fonts.saveRecord("mP", false);
        }
    }

    /**
     * Handles input on the skirmish setup screen, always returning -1 and acting through screens
     * and state. While an action is pending with pointerState 0, the left button leaves for screen
     * 36 or screen 1 and frees the animation package. The right button, active only while
     * allOptionsEnabled holds, rolls the presets and opens screen 33. While the pointer is down,
     * the tab and option under it become selected.
     */
    public static int handleTaskTouch() {
        if (TouchInput.pointerState == 0 && TouchInput.pointerAction != 0) {
            if (Fonts.intersects(0, Display.screenHeight - buttonHeight, TouchInput.pointerX, TouchInput.pointerY, buttonWidth, buttonHeight, 1, 1)) {
                if (Fonts.getFlag("mS")) {
                    Dialogs.openScreen(36);
                } else {
                    Dialogs.openScreen(1);
                }
                // The animation package loaded by initSkirmishMenu is released before the state
                // change, and Main.gcAndPause runs after it.
                Animation.releasePackage(ConstantTable.ANIMS_PACKAGE >> 10);
                Main.gcAndPause();
                Fonts.setState(11);
                return -1;
            }
            if (allOptionsEnabled() && Fonts.intersects(Display.screenWidth - buttonWidth, Display.screenHeight - buttonHeight, TouchInput.pointerX, TouchInput.pointerY, buttonWidth, buttonHeight, 1, 1)) {
                // presetMask is rolled just before screen 33 opens, based on the option chosen on
                // tab 2.
                randomizePresets();
                Dialogs.openScreen(33);
                return -1;
            }
        }
        if (TouchInput.pointerState != 0) {
            int rowStep = Display.screenHeight / 8;
            // Tab hit boxes start one frame width to the left of where the tabs are drawn and one
            // header frame height higher. Each box is boxWidth by boxHeight.
            int tabX = (buttonWidth >> 1) - Animation.getWidth(ConstantTable.ANIM_PANEL_FRAME, 0);
            int headerOffset = Animation.getHeight(ConstantTable.ANIM_PANEL_HEADER, 2);
            int rowY = rowStep;
            for (int tab = 0; tab < 6; tab++) {
                if (Fonts.intersects(tabX, rowY - (headerHeight >> 1) - headerOffset, TouchInput.pointerX, TouchInput.pointerY, boxWidth, boxHeight, 1, 1)) {
                    selectedTab = tab;
                }
                rowY += rowStep;
            }
            int panelW = Display.screenWidth >> 1;
            int panelX = Display.screenWidth - panelW - tabX;
            int optionY = rowStep - (headerHeight >> 1);
            int lineHeight = Fonts.font.getHeight();
            String[] options = optionTexts[selectedTab];
            // Disabled options can still be selected; allOptionsEnabled then hides the right
            // button until an enabled option is picked.
            for (int option = 0; option < options.length; option++) {
                switch (optionStates[selectedTab][option]) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                        if (Fonts.intersects(panelX, optionY, TouchInput.pointerX, TouchInput.pointerY, panelW, lineHeight, 1, 1)) {
                            selectedOptions[selectedTab] = option;
                        }
                        optionY += lineHeight;
                        break;
                    default:
                        break;
                }
            }
        }
        return -1;
    }

    /**
     * Collapse animation for a destroyed object type: small, medium or large. Unlisted types are
     * logged and fall back to the large one, so an animation id is always returned.
     */
    static int getCrashAnimation(int type) {
        int animation;
        switch (type) {
            case 13:
            case 14:
            case 42:
            case 47:
                animation = ConstantTable.ANIM_CRASH_SMALL;
                break;
            case 27:
            case 41:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 28:
            case 39:
                animation = ConstantTable.ANIM_CRASH_SMALL;
                break;
            case 29:
            case 45:
                animation = ConstantTable.ANIM_CRASH_SMALL;
                break;
            case 32:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 33:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 34:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 35:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 36:
            case 237:
            case 238:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 37:
            case 248:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 38:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 40:
            case 241:
                animation = ConstantTable.ANIM_CRASH_SMALL;
                break;
            case 43:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 44:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 46:
                animation = ConstantTable.ANIM_CRASH_SMALL;
                break;
            case 48:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 49:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 50:
                animation = ConstantTable.ANIM_CRASH_SMALL;
                break;
            case 51:
            case 52:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 53:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                animation = ConstantTable.ANIM_CRASH_SMALL;
                break;
            case 64:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 65:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 66:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 67:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 68:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 69:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 70:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 71:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 72:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 73:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            case 74:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 75:
            case 249:
                animation = ConstantTable.ANIM_CRASH_SMALL;
                break;
            case 76:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 77:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 78:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 79:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 124:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 125:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 126:
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
            case 244:
            case 245:
            case 246:
            case 250:
                animation = ConstantTable.ANIM_CRASH_MEDIUM;
                break;
            default:
                Main.logMessage("!!!!!! getBuildingCrashAnimation(" + type + ") not found type");
                animation = ConstantTable.ANIM_CRASH_LARGE;
                break;
        }
        return animation;
    }

    /**
     * Ruin animation for a type. Unlike getCrashAnimation, an unlisted type is logged and gives
     * -1, so callers must check the result.
     */
    static int getRuinAnimation(int type) {
        int animation;
        switch (type) {
            case 13:
                animation = ConstantTable.ANIM_STATUE_13_RUIN;
                break;
            case 14:
                animation = ConstantTable.ANIM_STATUE_14_RUIN;
                break;
            case 27:
            case 41:
                animation = ConstantTable.ANIM_MARKET_RUIN;
                break;
            case 28:
            case 39:
                animation = ConstantTable.ANIM_BLACKSMITH_RUIN;
                break;
            case 29:
            case 45:
                animation = ConstantTable.ANIM_DWARF_TOWER_RUIN;
                break;
            case 32:
                animation = ConstantTable.ANIM_CASTLE_RUIN;
                break;
            case 33:
                animation = ConstantTable.ANIM_WARRIOR_GUILD_RUIN;
                break;
            case 34:
                animation = ConstantTable.ANIM_RANGER_GUILD_RUIN;
                break;
            case 35:
                animation = ConstantTable.ANIM_WIZARD_GUILD_RUIN;
                break;
            case 36:
            case 237:
            case 238:
                animation = ConstantTable.ANIM_AGRELLA_TEMPLE_RUIN;
                break;
            case 37:
            case 248:
                animation = ConstantTable.ANIM_CRYPTA_TEMPLE_RUIN;
                break;
            case 38:
                animation = ConstantTable.ANIM_KROLM_TEMPLE_RUIN;
                break;
            case 40:
            case 241:
                animation = ConstantTable.ANIM_GUARD_TOWER_RUIN;
                break;
            case 42:
                animation = ConstantTable.ANIM_STATUE_42_RUIN;
                break;
            case 43:
                animation = ConstantTable.ANIM_ELF_BUNGALOW_RUIN;
                break;
            case 44:
                animation = ConstantTable.ANIM_WINDMILL_RUIN;
                break;
            case 46:
                animation = ConstantTable.ANIM_GNOME_HOVEL_RUIN;
                break;
            case 47:
                animation = ConstantTable.ANIM_STATUE_47_RUIN;
                break;
            case 48:
                animation = ConstantTable.ANIM_LIBRARY_RUIN;
                break;
            case 49:
                animation = ConstantTable.ANIM_FOUNTAIN_RUIN;
                break;
            case 50:
                animation = ConstantTable.ANIM_HOUSE_RUIN;
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                animation = ConstantTable.ANIM_RUIN_54_TO_57;
                break;
            case 64:
                animation = ConstantTable.ANIM_LAIR_64_RUIN;
                break;
            case 65:
                animation = ConstantTable.ANIM_LAIR_65_RUIN;
                break;
            case 66:
                animation = ConstantTable.ANIM_LAIR_66_RUIN;
                break;
            case 67:
                animation = ConstantTable.ANIM_LAIR_67_RUIN;
                break;
            case 68:
                animation = ConstantTable.ANIM_LAIR_68_RUIN;
                break;
            case 69:
                animation = ConstantTable.ANIM_LAIR_69_RUIN;
                break;
            case 70:
                animation = ConstantTable.ANIM_LAIR_70_RUIN;
                break;
            case 71:
                animation = ConstantTable.ANIM_GOBLIN_HOUSE_71_RUIN;
                break;
            case 72:
                animation = ConstantTable.ANIM_GOBLIN_HOUSE_72_RUIN;
                break;
            case 73:
                animation = ConstantTable.ANIM_GOBLIN_HOUSE_73_RUIN;
                break;
            case 74:
                animation = ConstantTable.ANIM_GOBLIN_VILLAGE_RUIN;
                break;
            case 75:
            case 249:
                animation = ConstantTable.ANIM_MONSTER_HOUSE_RUIN;
                break;
            case 76:
                animation = ConstantTable.ANIM_WINDMILL_QUEST_RUIN;
                break;
            case 77:
                animation = ConstantTable.ANIM_QUEST_77_RUIN;
                break;
            case 78:
                animation = ConstantTable.ANIM_QUEST_78_RUIN;
                break;
            case 79:
                animation = ConstantTable.ANIM_QUEST_79_RUIN;
                break;
            case 124:
                animation = ConstantTable.ANIM_LAIR_124_RUIN;
                break;
            case 125:
                animation = ConstantTable.ANIM_LAIR_125_RUIN;
                break;
            case 126:
                animation = ConstantTable.ANIM_LAIR_126_RUIN;
                break;
            case 244:
            case 245:
            case 246:
            case 250:
                animation = ConstantTable.ANIM_ELF_BUNGALOW_RUIN;
                break;
            default:
                Main.logMessage("!!!!!! getBuildingRuineAnimation(" + type + ") not found type");
                animation = -1;
                break;
        }
        return animation;
    }

    /**
     * Rolls presetMask from the option chosen on tab 2. Option 0 leaves the mask at 0. Options 3,
     * 4 and 6 pick 4 bits from 0..19 and 2 from 20..27, and option 5 picks 2 and 1. Options 1 and
     * 2 pick 8 and 4, and option 1 then cuts these to 8*75/100 = 6 and 4>>2 = 1.
     */
    static void randomizePresets() {
        KingdomMenu.presetMask = 0;
        if (selectedOptions[2] != 0) {
            int count;
            int extraCount;
            if (selectedOptions[2] != 4 && selectedOptions[2] != 3 && selectedOptions[2] != 6) {
                if (selectedOptions[2] == 5) {
                    count = 8 >> 2;
                    extraCount = 4 >> 2;
                } else {
                    extraCount = 4;
                    count = 8;
                }
            } else {
                count = 8 >> 1;
                extraCount = 4 >> 1;
            }
            if (selectedOptions[2] == 1) {
                count = count * 75 / 100;
                extraCount >>= 2;
            }
            // pick distinct random bits 0..19, then 20..27
            int picked = 0;
            // Each loop keeps drawing until it hits an unused bit, so the counts must stay at or
            // below 20 and 8, or the loops never end.
            while (picked < count) {
                int bit = Main.randomNonNegative(20);
                if ((KingdomMenu.presetMask & 1 << bit) == 0) {
                    KingdomMenu.presetMask = 1 << bit | KingdomMenu.presetMask;
                    picked++;
                }
            }
            int extraPicked = 0;
            while (extraPicked < extraCount) {
                int bit = Main.randomNonNegative(8) + 20;
                if ((KingdomMenu.presetMask & 1 << bit) == 0) {
                    KingdomMenu.presetMask = 1 << bit | KingdomMenu.presetMask;
                    extraPicked++;
                }
            }
        }
    }

    /**
     * Raises the per-type counters when an object appears, and onObjectRemoved must undo exactly
     * this. Types 33 to 48 also raise buildingCount, so statue types 42 and 47 raise both
     * buildingCount and statueCount.
     */
    public static void onObjectAdded(int type) {
        if (type >= 33 && type <= 48) {
            World.buildingCount++;
        }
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
                World.heroCount++;
                // Reaching World.placedMax heroes shows a message only once, because bit 2 of
                // messageFlags stays set after the first time.
                if (World.heroCount >= World.placedMax && (World.messageFlags & 2) == 0) {
                    World.messageFlags |= 2;
                    Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("maxHeroesReaching"), ConstantTable.ANIM_MESSAGE_ICON, 0, true);
                }
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                World.statueCount++;
                break;
            case 33:
                World.warriorGuildCount++;
                break;
            case 34:
                World.rangerGuildCount++;
                break;
            case 35:
                World.wizardGuildCount++;
                break;
            case 36:
                World.agrellaTempleCount++;
                break;
            case 37:
                World.cryptaTempleCount++;
                break;
            case 38:
                World.krolmTempleCount++;
                break;
            case 39:
                World.blacksmithCount++;
                break;
            case 40:
                World.guardTowerCount++;
                break;
            case 41:
                World.marketCount++;
                break;
            case 43:
                World.elfBungalowCount++;
                break;
            case 44:
                World.windmillCount++;
                break;
            case 45:
                World.dwarfTowerCount++;
                break;
            case 46:
                World.gnomeHovelCount++;
                break;
            case 48:
                World.libraryCount++;
                break;
            case 49:
                World.fountainCount++;
                break;
            case 50:
                World.houseCount++;
                break;
            case 51:
                World.canalizationCount++;
                break;
            case 52:
                World.canalizationCount++;
                break;
            case 53:
                World.graveyardCount++;
                break;
            default:
                break;
        }
    }

    /**
     * True unless some tab's selected option has state 2 (disabled). A selected hidden option,
     * with state 0, does not count against it.
     */
    private static boolean allOptionsEnabled() {
        boolean enabled = true;
        for (int tab = 0; tab < optionStates.length; tab++) {
            int option = selectedOptions[tab];
            if (optionStates[tab][option] == 2) {
                enabled = false;
                break;
            }
        }
        return enabled;
    }

    /**
     * A kill counts as a removal with the fallen-hero bookkeeping switched on.
     */
    public static void onObjectKilled(int type) {
        onObjectRemoved(type, true);
    }

    /**
     * True for the listed types. This list is kept separately from the rules in canUpgrade and the
     * tables in getUpgradeCost.
     */
    static boolean isUpgradable(int type) {
        boolean upgradable;
        switch (type) {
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
                upgradable = true;
                break;
            default:
                upgradable = false;
                break;
        }
        return upgradable;
    }

    /**
     * Build menu icon for a type. Statue types return their animation ids, the other buildings
     * return their ICON ids, and anything else gives -1.
     */
    static int getFrameId(int type) {
        int frame;
        switch (type) {
            case 13:
                frame = ConstantTable.ANIM_STATUE_13;
                break;
            case 14:
                frame = ConstantTable.ANIM_STATUE_14;
                break;
            case 33:
                frame = ConstantTable.ICON_WARRIOR_GUILD;
                break;
            case 34:
                frame = ConstantTable.ICON_RANGER_GUILD;
                break;
            case 35:
                frame = ConstantTable.ICON_WIZARD_GUILD;
                break;
            case 36:
                frame = ConstantTable.ICON_AGRELLA_TEMPLE;
                break;
            case 37:
                frame = ConstantTable.ICON_CRYPTA_TEMPLE;
                break;
            case 38:
                frame = ConstantTable.ICON_KROLM_TEMPLE;
                break;
            case 39:
                frame = ConstantTable.ICON_BLACKSMITH;
                break;
            case 40:
                frame = ConstantTable.ICON_GUARD_TOWER;
                break;
            case 41:
                frame = ConstantTable.ICON_MARKET;
                break;
            case 42:
                frame = ConstantTable.ANIM_STATUE_42;
                break;
            case 43:
                frame = ConstantTable.ICON_ELF_BUNGALOW;
                break;
            case 44:
                frame = ConstantTable.ICON_WINDMILL;
                break;
            case 45:
                frame = ConstantTable.ICON_DWARF_TOWER;
                break;
            case 46:
                frame = ConstantTable.ICON_GNOME_HOVEL;
                break;
            case 47:
                frame = ConstantTable.ANIM_STATUE_47;
                break;
            case 48:
                frame = ConstantTable.ICON_LIBRARY;
                break;
            case 50:
                frame = ConstantTable.ICON_HOUSE;
                break;
            default:
                frame = -1;
                break;
        }
        return frame;
    }

    /**
     * Starts placing a building of the given type: it loads the type's footprint tables and puts
     * the cursor on the tile under the pointer. The cursor is cleared to -1 when that tile lies
     * within 10 tiles of any map edge. This must run before handleMapTouch, which reads
     * footprintSize without checking the cursor.
     */
    public static void selectBuilding(int type) {
        KingdomMenu.buildingType = type;
        int footprint = ObjectFilter.getBaseSpriteId(type);
        footprintOffset = (int[]) GameResources.intData.get("offset" + footprint);
        footprintSize = (int[]) GameResources.intData.get("bitmapWHR" + footprint);
        KingdomMenu.footprintBitmap = (int[]) GameResources.intData.get("bitmap" + footprint);
        cursorX = (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth + (TouchInput.pointerY + World.cameraY << 1)) / World.tileWidth;
        cursorY = ((TouchInput.pointerY + World.cameraY << 1) - (TouchInput.pointerX + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
        if (cursorX < 10 || cursorX >= World.mapWidth - 10 || cursorY < 10 || cursorY >= World.mapHeight - 10) {
            cursorX = -1;
            cursorY = -1;
        }
    }

    /**
     * Text for the task option on tab 5. Option 0 uses its own string, 1..4 a PRICE_STEPS amount in
     * thousands, and 5..8 a PERCENT_OPTIONS value. Any other value yields "undefined task".
     */
    private static String getTaskDescription(int task) {
        String text = "undefined task";
        switch (task) {
            case 0:
                text = GameResources.getString("mnuSSM5" + task);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                {
                    String[] parts = GameResources.splitString(GameResources.getString("mnuSSM51-4"), '#');
                    // Task 1 reads PRICE_STEPS[0] and task 4 reads PRICE_STEPS[3], matching option
                    // slots 1 to 4 as initSkirmishMenu labels them.
                    text = parts[0] + PRICE_STEPS[task - 1] / 1000 + " 000" + parts[1];
                    break;
                }
            case 5:
            case 6:
            case 7:
            case 8:
                {
                    String[] parts = GameResources.splitString(GameResources.getString("mnuSSM55-8"), '#');
                    text = parts[0] + PERCENT_OPTIONS[task - 5] + parts[1];
                    break;
                }
            default:
                break;
        }
        return text;
    }
}
