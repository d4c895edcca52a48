package com.jalrorel.game.majesty;

/**
 * Animation ids and the data key of the global map (BattleState, MapScreen).
 * Values are the literals the 001 copies write at the same spot (animation/ first: 002 has its
 * pixel scale). An id is package << 10 | index; id >> 10 names the file anims<package>.
 *
 * No copy has a value for the following (or only a look-alike method does); chosen so that the
 * package part is the pack the caller loads and direction blocks keep the order of the 001 tables:
 *   A BattleField.10, gridStep: backAnim 73
 *   the map tile A draws in the same grid loop (BattleField.10:225): backgroundSprite 73
 *   the icon strip A draws on buttons (BuildingPlacer:2043), resident package 25: buttonIconSprite
 *       25605
 *   the button sprite (ANIM_LEFT_BUTTON), package 0: buttonSprite 22
 *   A BattleField.10, cursorSprite: buyAnim 41986
 *   A BattleField.10, edge tiles, frames 0/3 top/bottom, 1/2 left/right: edgeSprite 73
 *   A BattleField.10, panelSprite: flagAnim 41984
 *   the window frame (ANIM_PANEL_FRAME), package 0: frameSprite 44
 *   A BattleField.10, leftPanelWidth: globalMapAnim 41997
 *   A BattleField.10, "iCoords" + i + "_41994": levelSuffix 41994
 *   A BattleField.10, hScrollBar (A keeps one sprite for both): lockAnim 27
 *   A BattleField.10, columnStep/rowHeight: markerAnim 66
 *   A BattleField.10, markerData sizes: nodeAnim 41995
 *   package 41, which BattleState loads; next index after portalAnim: packAnim 41999
 *   A BattleField.10, nodeBoxX: playerAnim 27
 *   package 41, which BattleState loads (globalMapAnim >> 10); next index after globalMapAnim:
 *       portalAnim 41998
 *   A BattleField.10, contentHeight: progressAnim 41990
 *   A BattleField.10, width, height, frame count of 27: sideMapSprite 27
 *   no package number is -1, so the plain palette colorsMain is used: themeA -1
 *   no package number is -2, so the plain palette colorsMain is used: themeB -2
 *   A BattleField.10, panelMargin = getFrameHeight(0, 0): zeroCode 0
 */
public class ResourceIds {

    public static final int backAnim = 73;
    public static final int backgroundSprite = 73;
    public static final int buttonIconSprite = 25605;
    public static final int buttonSprite = 22;
    public static final int buyAnim = 41986;
    public static final int edgeSprite = 73;
    public static final int flagAnim = 41984;
    public static final int frameSprite = 44;
    public static final int globalMapAnim = 41997;
    public static final int levelSuffix = 41994;
    public static final int lockAnim = 27;
    public static final int markerAnim = 66;
    public static final int nodeAnim = 41995;
    public static final int packAnim = 41999;
    public static final int playerAnim = 27;
    public static final int portalAnim = 41998;
    public static final int progressAnim = 41990;
    public static final int sideMapSprite = 27;
    public static final int themeA = -1;
    public static final int themeB = -2;
    public static final int zeroCode = 0;
}
