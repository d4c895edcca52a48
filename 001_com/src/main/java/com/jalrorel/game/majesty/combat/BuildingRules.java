/*
 * Holds the game's fixed rules for buildings and units: per-type lookups for animation ids, icons,
 * help and header text, costs and upgrade conditions. It also handles touch input and drawing for
 * map taps, building placement, the map cursor and a six-tab skirmish setup menu. Placement state
 * lives in static fields: beginPlacement loads a footprint (offset, size, row bitmaps) and picks
 * an anchor tile, then handlePlacementInput, drawPlacement, isPlacementValid and
 * clearPlacementArea walk that footprint rectangle. onObjectAdded and onObjectRemoved keep the
 * World counters that canBuild and getBuildCost read. updateBuildingLevels recomputes the working
 * levels those checks and the cost methods depend on, so it has to run first for current answers.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

/**
 * Every field and method is static, so all callers share one placement selection and one skirmish
 * menu state; the empty constructor adds nothing.
 */
public class BuildingRules implements Updatable
{

    /**
     * Type being placed, stored by beginPlacement; handlePlacementInput passes it to
     * World.getPlacementCost and World.placeObject and compares it against 33 and 35 for tutorial
     * steps on level 17. Starts at -1 before any placement.
     */
    static int selectedType = -1;
    /**
     * Anchor column of the placement; -1 means no usable tile, and drawPlacement, isPlacementValid
     * and clearPlacementArea then skip their tile walk. Set from the touch point and put back to
     * -1 when too close to the map edge.
     */
    static int selectedCol = -1;
    /**
     * Anchor row, paired with selectedCol; wherever this class resets one to -1 it resets the
     * other too.
     */
    static int selectedRow = -1;
    /**
     * Width of the two bottom corner tap areas in the skirmish menu; drawSkirmishMenu also uses
     * half of it as the left x of the tabs, a quarter as the slide target of the selected tab, and
     * subtracts three times it from the screen width for the footer.
     */
    static int cardWidth = -1;
    /**
     * Height of the two bottom corner tap areas in handleSkirmishMenuInput, measured up from the
     * bottom of the screen.
     */
    static int mapOffsetX = -1;
    /**
     * Index into tabTitles, tabOptions, tabDescriptions and the two per-tab arrays;
     * handleSkirmishMenuInput only assigns loop indices 0 to 5.
     */
    static int selectedTab = 0;
    /**
     * Extra width added to every tab strip, together with its current slide and panelHeight.
     */
    static int panelX;
    /**
     * Height of each tab strip; a strip is centred on its row, reaching half of this above and
     * below the row y.
     */
    static int panelHeight;
    /**
     * Width of the hit rectangle for one tab in handleSkirmishMenuInput.
     */
    static int pickWidth;
    /**
     * Height of that tab hit rectangle, whose top sits panelHeight / 2 plus the height of sprite
     * 45 frame 2 above the row y.
     */
    static int pickHeight;
    /**
     * Current horizontal slide in pixels of each of the six tabs, advanced by drawSkirmishMenu
     * itself: the selected tab grows by 4 toward cardWidth / 4 and the others shrink by 2 toward
     * 0.
     */
    static int[] tabSlide = new int[6];
    /**
     * Chosen option per tab; each entry indexes both tabOptions[tab] and tabDescriptions[tab], so
     * it has to stay below that row's length.
     */
    static int[] selectedOption = new int[6];
    /**
     * Reason text left by canUpgrade when an upgrade is refused, built from Text entries;
     * canUpgrade resets it to an empty string only for a building below its max level, so at max
     * level the earlier text stays.
     */
    public static String message;
    /**
     * One int per footprint row, bit n set when column n of that row belongs to the footprint;
     * null until beginPlacement loads it.
     */
    static int[] selectionBits = null;
    /**
     * Footprint anchor offset: [0] columns and [1] rows from the footprint's top-left tile to the
     * anchor, so the top-left tile is (selectedCol - [0], selectedRow - [1]).
     */
    static int[] selectionOffset = null;
    /**
     * Footprint bounding size, [0] columns wide and [1] rows high. handlePlacementInput reads it
     * before looking at selectedCol, so beginPlacement must have run first.
     */
    static int[] selectionSize = null;
    /**
     * Six tab titles, one per skirmish tab; the loops in drawSkirmishMenu and
     * handleSkirmishMenuInput run to 6 and rely on this length matching tabSlide and
     * selectedOption.
     */
    static String[] tabTitles = new String[]{
        "\u0421\u0438\u043b\u044b \u0438\u0433\u0440\u043e\u043a\u0430",
        "\u0421\u0438\u043b\u044b \u0432\u0440\u0430\u0433\u0430",
        "\u0411\u0440\u043e\u0434\u044f\u0447\u0438\u0435 \u043c\u043e\u043d\u0441\u0442\u0440\u044b",
        "\u041b\u0430\u043d\u0434\u0448\u0430\u0444\u0442",
        "\u041d\u0430\u0447\u0430\u043b\u044c\u043d\u044b\u0439 \u043a\u0430\u043f\u0438\u0442\u0430\u043b",
        "\u0423\u0441\u043b\u043e\u0432\u0438\u044f \u043f\u043e\u0431\u0435\u0434\u044b"
    };
    /**
     * Option labels per tab, with 9, 5, 7, 10, 6 and 9 entries; drawSkirmishMenu lists the
     * selected tab's row, shows the chosen entry under each tab title, and handleSkirmishMenuInput
     * maps a touched line to an index in the row.
     */
    static String[][] tabOptions = new String[][]{
        {
            "\u041d\u0430\u0431\u043e\u0440 \u043d\u043e\u0432\u0438\u0447\u043a\u0430",
            "\u042f \u0432\u044b\u0431\u0438\u0440\u0430\u044e \u0442\u044c\u043c\u0443",
            "\u0425\u0440\u0430\u043d\u0438\u0442\u0435\u043b\u0438 \u0436\u0438\u0437\u043d\u0438",
            "\u0411\u043e\u0435\u0432\u044b\u0435 \u043c\u0430\u0433\u0438",
            "\u0417\u0430\u0449\u0438\u0442\u043d\u0438\u043a\u0438 \u043b\u0435\u0441\u0430",
            "\u041c\u0430\u043b, \u0434\u0430 \u0443\u0434\u0430\u043b",
            "\u0416\u0440\u0435\u0446 \u043a\u0440\u043e\u043b\u043c\u0430",
            "\u041a\u0430\u0440\u0430\u0443\u043b\u044c\u043d\u044b\u0439 \u0434\u0432\u043e\u0440\u0435\u0446",
            "C\u0430\u043c \u043f\u043e\u0441\u0442\u0440\u043e\u044e\u0441\u044c"
        },
        {
            "\u0417\u0430\u0447\u0430\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439 \u043b\u0435\u0441",
            "\u041f\u043b\u0435\u043c\u0435\u043d\u0430 \u0433\u043e\u0431\u043b\u0438\u043d\u043e\u0432",
            "\u0411\u043e\u043b\u043e\u0442\u043d\u044b\u0435 \u0442\u0440\u043e\u043b\u043b\u0438",
            "\u0414\u043e\u043b\u0438\u043d\u0430 \u043c\u0435\u0440\u0442\u0432\u0435\u0446\u043e\u0432",
            "\u0421\u0442\u0440\u0430\u0436\u043d\u0438\u043a\u0438 \u0422\u0430\u0440\u0442\u0430\u0440\u0430"
        },
        {
            "\u041d\u0435\u0442",
            "\u0412\u043e\u043b\u043d\u044b \u0433\u0440\u044b\u0437\u0443\u043d\u043e\u0432",
            "\u0421\u043a\u0435\u043b\u0435\u0442\u044b",
            "\u0421\u043b\u0435\u0434\u043e\u043f\u044b\u0442\u044b \u0433\u043e\u0431\u043b\u0438\u043d\u043e\u0432",
            "\u0413\u0430\u0440\u043f\u0438\u0438",
            "\u041c\u0438\u043d\u043e\u0442\u0430\u0432\u0440\u044b",
            "\u0412\u0430\u043c\u043f\u0438\u0440\u044b"
        },
        {
            "\u041a\u0430\u0440\u0442\u0430 1",
            "\u041a\u0430\u0440\u0442\u0430 2",
            "\u041a\u0430\u0440\u0442\u0430 3",
            "\u041a\u0430\u0440\u0442\u0430 4",
            "\u041a\u0430\u0440\u0442\u0430 5",
            "\u041a\u0430\u0440\u0442\u0430 6",
            "\u041a\u0430\u0440\u0442\u0430 7",
            "\u041a\u0430\u0440\u0442\u0430 8",
            "\u041a\u0430\u0440\u0442\u0430 9",
            "\u041a\u0430\u0440\u0442\u0430 X"
        },
        {
            "5000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "10000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "15000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "20000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "25000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "30000 \u0437\u043e\u043b\u043e\u0442\u0430"
        },
        {
            "\u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0440\u0430\u0433\u043e\u0432",
            "\u041d\u0430\u043a\u043e\u043f\u0438\u0442\u044c 20000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041d\u0430\u043a\u043e\u043f\u0438\u0442\u044c 40000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041d\u0430\u043a\u043e\u043f\u0438\u0442\u044c 60000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041d\u0430\u043a\u043e\u043f\u0438\u0442\u044c 80000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041f\u0440\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f 15 \u0434\u043d\u0435\u0439",
            "\u041f\u0440\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f 30 \u0434\u043d\u0435\u0439",
            "\u041f\u0440\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f 45 \u0434\u043d\u0435\u0439",
            "\u041f\u0440\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f 60 \u0434\u043d\u0435\u0439"
        }
    };
    /**
     * Descriptions parallel to tabOptions with the same count per tab; drawSkirmishMenu wraps the
     * entry at the selected tab's chosen option into the footer, so each row here must be at least
     * as long as its tabOptions row.
     */
    static String[][] tabDescriptions = new String[][]{
        {
            "\u0414\u0432\u043e\u0440\u0435\u0446 3\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u043a\u0443\u0437\u043d\u0438\u0446\u0430 3\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0440\u044b\u043d\u043e\u043a 3\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f",
            "\u0414\u0432\u043e\u0440\u0435\u0446 2\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0445\u0440\u0430\u043c \u041a\u0440\u0438\u043f\u0442\u044b 2\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0441\u0442\u043e\u0440\u043e\u0436\u0435\u0432\u0430\u044f \u0431\u0430\u0448\u043d\u044f",
            "\u0414\u0432\u043e\u0440\u0435\u0446 2\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0445\u0440\u0430\u043c \u0410\u0433\u0440\u0435\u043b\u043b\u044b 2\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0433\u0438\u043b\u044c\u0434\u0438\u044f \u0432\u043e\u0438\u043d\u043e\u0432",
            "\u0414\u0432\u043e\u0440\u0435\u0446 2\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0433\u0438\u043b\u044c\u0434\u0438\u044f \u043c\u0430\u0433\u043e\u0432 2\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0434\u0432\u0435 \u0441\u0442\u043e\u0440\u043e\u0436\u0435\u043d\u044b\u0435 \u0431\u0430\u0448\u043d\u0438",
            "\u0414\u0432\u043e\u0440\u0435\u0446 1\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0436\u0438\u043b\u0438\u0449\u0435 \u044d\u043b\u044c\u0444\u043e\u0432, \u0434\u0432\u0435 \u0441\u0442\u043e\u0440\u043e\u0436\u0435\u0432\u044b\u0435 \u0431\u0430\u0448\u043d\u0438",
            "\u0414\u0432\u043e\u0440\u0435\u0446 1\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u043c\u0435\u043b\u044c\u043d\u0438\u0446\u0430 \u0433\u043d\u043e\u043c\u043e\u0432, \u043a\u0443\u0437\u043d\u0438\u0446\u0430 3\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f",
            "\u0414\u0432\u043e\u0440\u0435\u0446 1\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0445\u0440\u0430\u043c \u041a\u0440\u043e\u043b\u043c\u0430",
            "\u0414\u0432\u043e\u0440\u0435\u0446 1\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f, \u0433\u0438\u043b\u044c\u0434\u0438\u044f \u0432\u043e\u0438\u043d\u043e\u0432, \u0441\u0442\u043e\u0440\u043e\u0436\u0435\u0432\u0430\u044f \u0431\u0430\u0448\u043d\u044f",
            "\u0422\u043e\u043b\u044c\u043a\u043e \u0434\u0432\u043e\u0440\u0435\u0446 1\u0433\u043e \u0443\u0440\u043e\u0432\u043d\u044f"
        },
        {
            "\u042d\u0442\u0430 \u043c\u0435\u0441\u043d\u043e\u0441\u0442\u044c \u043a\u0438\u0448\u0438\u0442 \u0434\u0438\u043a\u043e\u0439 \u0436\u0438\u0437\u043d\u044e. \u041f\u043e\u0433\u043e\u0432\u0430\u0440\u0438\u0432\u0430\u044e\u0442, \u0447\u0442\u043e \u043e\u0434\u043d\u043e \u0438\u0437 \u043c\u0430\u0433\u0438\u0447\u0435\u0441\u043a\u0438\u0445 \u043c\u0435\u0441\u0442 \u043e\u0445\u0440\u0430\u043d\u044f\u044e\u0442 \u0434\u0443\u0431\u043e\u043b\u043e\u043c\u044b.",
            "\u042d\u0442\u0443 \u043c\u0435\u0441\u0442\u043d\u043e\u0441\u0442\u044c \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u0438\u0440\u0443\u044e\u0442 \u043d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u043f\u043b\u0435\u043c\u0435\u043d \u0433\u043e\u0431\u043b\u0438\u043d\u043e\u0432.",
            "\u0411\u043b\u0438\u0437\u043b\u0435\u0436\u0430\u0449\u0443\u044e \u0434\u0438\u043a\u0443\u044e \u043c\u0435\u0441\u0442\u043d\u043e\u0441\u0442\u044c \u043d\u0430\u0441\u0435\u043b\u044f\u0435\u0442 \u0431\u043e\u043b\u044c\u0448\u043e\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0442\u0440\u043e\u043b\u043b\u0435\u0439. \u0421 \u043d\u0438\u043c\u0438 \u0437\u0430\u043a\u043b\u044e\u0447\u0438\u043b\u0438 \u0441\u043e\u044e\u0437 \u043d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u0433\u043e\u0431\u043b\u0438\u043d\u0441\u043a\u0438\u0445 \u043f\u043b\u0435\u043c\u0435\u043d.",
            "\u042d\u0442\u0443 \u043c\u0435\u0441\u0442\u043d\u043e\u0441\u0442\u044c \u043e\u0441\u0430\u0436\u0434\u0430\u044e\u0442 \u043c\u0435\u0440\u0442\u0432\u0435\u0446\u044b \u043f\u043e\u0434 \u043f\u0440\u0435\u0434\u0432\u043e\u0434\u0438\u0442\u0435\u043b\u044c\u0441\u0442\u0432\u043e\u043c \u0432\u0430\u043c\u043f\u0438\u0440\u043e\u0432.",
            "\u041c\u0435\u0441\u0442\u043d\u043e\u0441\u0442\u044c \u043d\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u0430 \u0441\u043a\u0438\u0442\u0430\u044e\u0449\u0438\u043c\u0438\u0441\u044f \u0441\u0442\u0440\u0430\u0436\u043d\u0438\u043a\u0430\u043c\u0438 \u0422\u0430\u0440\u0442\u0430\u0440\u0430, \u0433\u0430\u0440\u043f\u0438\u044f\u043c\u0438 \u0438 \u043c\u0438\u043d\u043e\u0442\u0430\u0432\u0440\u0430\u043c\u0438."
        },
        {
            "\u0411\u043b\u0438\u0437\u043b\u0435\u0436\u0430\u0449\u0438\u0435 \u0437\u0435\u043c\u043b\u0438 \u0437\u0430\u0447\u0438\u0449\u0435\u043d\u043d\u044b, \u0442\u0430\u043a \u0437\u0430\u0447\u0438\u0441\u0442\u0438\u043c \u0436\u0435 \u0438 \u044d\u0442\u0438 \u0437\u0435\u043c\u043b\u0438!!!",
            "\u041d\u0430 \u044d\u0442\u0438 \u0437\u0435\u043c\u043b\u0438 \u0441\u043e\u0432\u0435\u0440\u0448\u0430\u044e\u0442 \u043d\u0430\u0431\u0435\u0433\u0438 \u043a\u0440\u044b\u0441\u044b.",
            "\u0418\u0437 \u0431\u043b\u0438\u0436\u0430\u0439\u0448\u0438\u0445 \u0434\u0438\u043a\u0438\u0445 \u0437\u0435\u043c\u0435\u043b\u044c \u0432 \u044d\u0442\u0443 \u043c\u0435\u0441\u0442\u043d\u043e\u0441\u0442\u044c \u0432\u0442\u043e\u0440\u0433\u0430\u044e\u0442\u0441\u044f \u0441\u043a\u0435\u043b\u0435\u0442\u044b.",
            "\u041d\u0430 \u0432\u0430\u0448\u0435 \u043f\u043e\u0441\u0435\u043b\u0435\u043d\u0438\u0435 \u043f\u0435\u0440\u0438\u043e\u0434\u0438\u0447\u0435\u0441\u043a\u0438 \u043d\u0430\u043f\u0430\u0434\u0430\u044e\u0442 \u043e\u0442\u0440\u044f\u0434\u044b \u0433\u043e\u0431\u043b\u0438\u043d\u043e\u0432.",
            "\u0412 \u043f\u043e\u0438\u0441\u043a\u0430\u0445 \u0434\u043e\u0431\u044b\u0447\u0438 \u043d\u0430 \u0432\u0430\u0448\u0435 \u043f\u043e\u0441\u0435\u043b\u0435\u043d\u0438\u0435 \u043d\u0430\u043f\u0430\u0434\u0430\u044e\u0442 \u0433\u0430\u0440\u043f\u0438\u0438.",
            "\u0421 \u0431\u043b\u0438\u0436\u0430\u0439\u0448\u0438\u0445 \u0434\u0438\u043a\u0438\u0445 \u0437\u0435\u043c\u0435\u043b\u044c \u043d\u0430 \u0432\u0430\u0448\u0435 \u043f\u043e\u0441\u0435\u043b\u0435\u043d\u0438\u0435 \u043d\u0430\u043f\u0430\u0434\u0430\u044e\u0442 \u043c\u0438\u043d\u043e\u0442\u0430\u0432\u0440\u044b.",
            "\u0412 \u043f\u043e\u0438\u0441\u043a\u0430\u0445 \u043d\u043e\u0432\u044b\u0445 \u0436\u0435\u0440\u0442\u0432 \u0432 \u044d\u0442\u0443 \u043c\u0435\u0441\u0442\u043d\u043e\u0441\u0442\u044c \u0432\u0442\u043e\u0440\u0433\u0430\u044e\u0442\u0441\u044f \u0432\u0430\u043c\u043f\u0438\u0440\u044b."
        },
        {
            "\u041a\u0430\u0440\u0442\u0430 1",
            "\u041a\u0430\u0440\u0442\u0430 2",
            "\u041a\u0430\u0440\u0442\u0430 3",
            "\u041a\u0430\u0440\u0442\u0430 4",
            "\u041a\u0430\u0440\u0442\u0430 5",
            "\u041a\u0430\u0440\u0442\u0430 6",
            "\u041a\u0430\u0440\u0442\u0430 7",
            "\u041a\u0430\u0440\u0442\u0430 8",
            "\u041a\u0430\u0440\u0442\u0430 9",
            "\u041a\u0430\u0440\u0442\u0430 X"
        },
        {
            "5000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "10000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "15000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "20000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "25000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "30000 \u0437\u043e\u043b\u043e\u0442\u0430"
        },
        {
            "\u0423\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c \u0432\u0440\u0430\u0433\u043e\u0432",
            "\u041d\u0430\u043a\u043e\u043f\u0438\u0442\u044c 20000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041d\u0430\u043a\u043e\u043f\u0438\u0442\u044c 40000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041d\u0430\u043a\u043e\u043f\u0438\u0442\u044c 60000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041d\u0430\u043a\u043e\u043f\u0438\u0442\u044c 80000 \u0437\u043e\u043b\u043e\u0442\u0430",
            "\u041f\u0440\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f 15 \u0434\u043d\u0435\u0439",
            "\u041f\u0440\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f 30 \u0434\u043d\u0435\u0439",
            "\u041f\u0440\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f 45 \u0434\u043d\u0435\u0439",
            "\u041f\u0440\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f 60 \u0434\u043d\u0435\u0439"
        }
    };

    /**
     * Maps a type and level to a small code. Types 0, 2, 3 and 6 give level - 1 (level 1 gives 0,
     * level 3 gives 2); 1 and 5 give 3 + level (level 1 gives 4); 4 gives 8, 7 gives 9, 8 gives
     * 10, 9 and 24 give 11. Any other type gives 0, the same value types 0, 2, 3 and 6 give at
     * level 1.
     */
    static int getSizeCode( int bId, int level ) {
        switch ( bId ) {
            case 0: // WARRIOR
            case 2: // PALADIN
            case 3: // DWARF_WARRIOR
            case 6: // DWARF
                return level - 1;
            case 7: // WIZARD
                return 9;
            case 4: // BARBARIAN
                return 8;
            case 9: // WIZARD_NECROMANCER
            case 24: // NECROMANCER
                return 8 + 3;
            case 1: // RANGER
            case 5: // ELF
                return 3 + level;
            case 8: // HEALER
                return 8 + 2;
            default:
                return 0;
        }
    }
    
    public BuildingRules() {
    }
    
    /**
     * Returns a fixed id per type, and per level for market, blacksmith, castle, wizard guild, the
     * two level-based temples and the library; within each of those families the id rises by 3 per
     * level. Any unlisted type, or a level with no case in its family, ends at -1; the library has
     * cases only for levels 1 and 2.
     */
    static int getAnimationId( int bId, int level ) {
        switch ( bId ) {
            case 13: // STATUE
                return 0x46b;
            case 14: // STATUE
                return 0x46d;
            case 27: // MARKET
            case 41: // MARKET
                switch ( level ) {
                    case 1:
                        return 0x43f;
                    case 2:
                        return 0x442;
                    case 3:
                        return 0x445;
                }
                // A level outside 1 to 3 leaves the switch here and the method returns -1.
                break;
            case 28: // BLACKSMITH
            case 39: // BLACKSMITH
                switch ( level ) {
                    case 1:
                        return 0x400;
                    case 2:
                        return 0x403;
                    case 3:
                        return 0x406;
                }
                break;
            case 29: // DWARF_TOWER
            case 45: // DWARF_TOWER
                return 0x1009;
            case 32: // CASTLE
                switch ( level ) {
                    case 1:
                        return 0x410;
                    case 2:
                        return 0x413;
                    case 3:
                        return 0x416;
                }
                break;
            case 33: // WARRIOR_GUILD
                return 0x2022;
            case 34: // RANGER_GUILD
                return 0x1C21;
            case 35: // WIZARD_GUILD
                switch ( level ) {
                    case 1:
                        return 0x2446;
                    case 2:
                        return 0x2449;
                    case 3:
                        return 0x244c;
                }
                break;
            case 36: // AGRELLA_TEMPLE
                switch ( level ) {
                    case 1:
                        return 0x800;
                    case 2:
                        return 0x803;
                    case 3:
                        return 0x806;
                }
                break;
            case 37: // CRYPTA_TEMPLE
                switch ( level ) {
                    case 1:
                        return 0xc00;
                    case 2:
                        return 0xc03;
                    case 3:
                        return 0xc06;
                }
                break;
            case 38: // KROLM_TEMPLE
                return 0x1829;
            case 40: // GUARD_TOWER
                return 0x432;
            case 42: // STATUE
                return 0x467;
            case 43: // ELF_BUNGALOW
                return 0x142a;
            case 44: // DWARF_WINDMILL
                return 0x100e;
            case 46: // GNOME_HOUSE
                return 0x421;
            case 47: // STATUE
                return 0x469;
            case 48: // LIBRARY
                switch ( level ) {
                    case 1:
                        return 0x2401;
                    case 2:
                        return 0x2404;
                }
                break;
            case 49: // FOUNTAIN
                return 0x41e;
            case 50: // HOUSE
                return 0x437;
            case 64: // MONSTER_LAIR
                return 0x2801;
            case 65: // MONSTER_LAIR
                return 0x2c01;
            case 66: // MONSTER_LAIR
                return 0x8001;
            case 67: // MONSTER_LAIR
                return 0x8401;
            case 68: // MONSTER_LAIR
                return 0x8800;
            case 69: // MONSTER_LAIR
                return 0x8c00;
            case 70: // MONSTER_LAIR
                return 0x3001;
            case 71: // GOBLIN_HOUSE
                return 0x7800;
            case 72: // GOBLIN_HOUSE
                return 0x7803;
            case 73: // GOBLIN_HOUSE
                return 0x7806;
            case 74: // GOBLIN_VILLAGE
                return 0x7809;
            case 75: // MONSTER_HOUSE
            case 249: // MONSTER_HOUSE
                return 0x43b;
            case 76: // WINDMILL_QUEST
                return 0x9400;
            case 77: // FROZEN_DRAGON
                return 0x6022;
            // Types 78 and 79 have no name comment; their ids continue the id of 77 in steps of 4.
            case 78:
                return 0x6026;
            case 79:
                return 0x602a;
            case 124: // MONSTER_LAIR
                return 0x429;
            case 125: // MONSTER_LAIR
                return 0x42c;
            case 126: // MONSTER_LAIR
                return 0x42f;
            // These four types reuse the id of type 43, and 248 below reuses the level-3 id of
            // type 37.
            case 244: // QUEEN_ELF_BUNGALOW
            case 245: // ENEMY_ELF_BUNGALOW
            case 246: // ENEMY_ELF_BUNGALOW
            case 250: // ENEMY_ELF_BUNGALOW
                return 0x142a;
            case 248: // ENEMY_CRYPTA
                return 0xc06;
            default:
                break;
        }
        return -1;
    }
    
    /**
     * Returns a second per-type offset over the same hero groups as getSizeCode: types 0, 2, 3 and
     * 6 give level + 3 (level 1 gives 4), 1 and 5 give level - 1 (level 2 gives 1), 4 gives 9, and
     * 7, 8, 9 and 24 give 8; anything else gives 0.
     */
    static int getAnimationAndHeightOffset( int bId, int level ) {
        switch ( bId ) {
            case 0: // WARRIOR
            case 2: // PALADIN
            case 3: // DWARF_WARRIOR
            case 6: // DWARF
                return level + 4 - 1;
            case 1: // RANGER
            case 5: // ELF
                return level - 1;
            case 4: // BARBARIAN
                return 9;
            case 7: // WIZARD
            case 8: // HEALER
            case 9: // WIZARD_NECROMANCER
            case 24: // NECROMANCER
                return 8;
            default:
                return 0;
        }
    }
    
    /**
     * Counterpart of getAnimationId: for most listed types the value is two above the
     * getAnimationId value (market level 1 gives 0x441 against 0x43f), while the statues 13, 14,
     * 42 and 47 and the fountain 49 return the same id. It also covers 51, 52 and 53, which
     * getAnimationId lacks, and has no lair, goblin or quest types.
     */
    static int getAnimationInside( int bId, int level ) {
        switch ( bId ) {
            case 13: // STATUE
                return 0x46b;
            case 14: // STATUE
                return 0x46d;
            case 27: // MARKET
            case 41: // MARKET
                switch ( level ) {
                    case 1:
                        return 0x441;
                    case 2:
                        return 0x444;
                    case 3:
                        return 0x447;
                }
                break;
            case 28: // BLACKSMITH
            case 39: // BLACKSMITH
                switch ( level ) {
                    case 1:
                        return 0x402;
                    case 2:
                        return 0x405;
                    case 3:
                        return 0x408;
                }
                break;
            case 29: // DWARF_TOWER
            case 45: // DWARF_TOWER
                return 0x100b;
            case 32: // CASTLE
                switch ( level ) {
                    case 1:
                        return 0x412;
                    case 2:
                        return 0x415;
                    case 3:
                        return 0x418;
                }
                break;
            case 33: // WARRIOR_GUILD
                return 0x2024;
            case 34: // RANGER_GUILD
                return 0x1C23;
            case 35: // WIZARD_GUILD
                switch ( level ) {
                    case 1:
                        return 0x2448;
                    case 2:
                        return 0x244b;
                    case 3:
                        return 0x244e;
                }
                break;
            case 36: // AGRELLA_TEMPLE
                switch ( level ) {
                    case 1:
                        return 0x802;
                    case 2:
                        return 0x805;
                    case 3:
                        return 0x808;
                }
                break;
            case 37: // CRYPTA_TEMPLE
                switch ( level ) {
                    case 1:
                        return 0xc02;
                    case 2:
                        return 0xc05;
                    case 3:
                        return 0xc08;
                }
                break;
            case 38: // KROLM_TEMPLE
                return 0x182b;
            case 40: // GUARD_TOWER
                return 0x434;
            case 42: // STATUE
                return 0x467;
            case 43: // ELF_BUNGALOW
                return 0x142c;
            case 44: // DWARF_WINDMILL
                return 0x1010;
            case 46: // GNOME_HOUSE
                return 0x423;
            case 47: // STATUE
                return 0x469;
            case 48: // LIBRARY
                switch ( level ) {
                    case 1:
                        return 0x2403;
                    case 2:
                        return 0x2406;
                }
                break;
            case 49: // FOUNTAIN
                return 0x41e;
            case 50: // HOUSE
                return 0x439;
            case 51: // CANALIZATION
                return 0x40e;
            case 52: // CANALIZATION
                return 0x40f;
            // Levels 1 and 2 have their own ids; every other level, 3 or out of range, gets the
            // third id from the return after this inner switch.
            case 53: // GRAVEYARD
                switch ( level ) {
                    case 1:
                        return 0x425;
                    case 2:
                        return 0x426;
                }
                return 0x427;
            case 75: // MONSTER_HOUSE
            case 249: // MONSTER_HOUSE
                return 0x43d;
            default:
                break;
        }
        // Reached only when no case returned: the warning names the type and level, then the
        // caller gets -1.
        Main.log( "WARNING: getAnimInside(type==" + bId + ", level==" + level + ") return: " + -1 );
        return -1;
    }
    
    /**
     * Maps a type to an icon frame index. Many types share an index (2 and 36 share 1; 3, 28 and
     * 39 share 2; the lair and goblin types share 17), and an unlisted type falls to 0, the same
     * value type 8 gets.
     */
    static int getIconIndex( int bId ) {
        switch ( bId ) {
            case 0: // WARRIOR
                return 8;
            case 1: // RANGER
                return 7;
            case 2: // PALADIN
                return 1;
            case 3: // DWARF_WARRIOR
                return 2;
            case 4: // BARBARIAN
                return 6;
            case 5: // ELF
                return 5;
            case 6: // DWARF
                return 4;
            case 7: // WIZARD
                return 9;
            case 8: // HEALER
                return 0;
            case 9: // WIZARD_NECROMANCER
                return 3;
            case 10: // TAX_COLLECTOR
                return 25;
            case 13: // STATUE
                return 19;
            case 14: // STATUE
                return 19;
            case 15: // WARDER
                return 26;
            case 24: // NECROMANCER
                return 3;
            case 25: // GIANT_RAT
                return 10;
            case 26: // QUEST_DWARF
                return 4;
            case 27: // MARKET
                return 16;
            case 28: // BLACKSMITH
                return 2;
            case 29: // DWARF_TOWER
                return 6;
            case 30: // GOLEM
                return 23;
            case 32: // CASTLE
                return 4;
            case 33: // WARRIOR_GUILD
                return 21;
            case 34: // RANGER_GUILD
                return 18;
            case 35: // WIZARD_GUILD
                return 22;
            case 36: // AGRELLA_TEMPLE
                return 1;
            case 37: // CRYPTA_TEMPLE
                return 5;
            case 38: // KROLM_TEMPLE
                return 14;
            case 39: // BLACKSMITH
                return 2;
            case 40: // GUARD_TOWER
                return 12;
            case 41: // MARKET
                return 16;
            case 42: // STATUE
                return 19;
            case 43: // ELF_BUNGALOW
                return 8;
            case 44: // DWARF_WINDMILL
                return 7;
            case 45: // DWARF_TOWER
                return 6;
            case 46: // GNOME_HOUSE
                return 10;
            case 47: // STATUE
                return 19;
            case 48: // LIBRARY
                return 15;
            case 49: // FOUNTAIN
                return 9;
            case 50: // HOUSE
                return 13;
            case 51: // CANALIZATION
                return 3;
            case 52: // CANALIZATION
                return 3;
            case 53: // GRAVEYARD
                return 11;
            case 64: // MONSTER_LAIR
            case 65: // MONSTER_LAIR
            case 66: // MONSTER_LAIR
            case 67: // MONSTER_LAIR
            case 68: // MONSTER_LAIR
            case 69: // MONSTER_LAIR
            case 71: // GOBLIN_HOUSE
            case 72: // GOBLIN_HOUSE
            case 73: // GOBLIN_HOUSE
            case 74: // GOBLIN_VILLAGE
            case 93: // GOBLIN_SHAMAN
            case 124: // MONSTER_LAIR
            case 125: // MONSTER_LAIR
            case 126: // MONSTER_LAIR
                return 17;
            case 70: // MONSTER_LAIR
                return 20;
            case 75: // MONSTER_HOUSE
            case 249: // MONSTER_HOUSE
                return 13;
            case 76: // WINDMILL_QUEST
                return 7;
            case 77: // FROZEN_DRAGON
                return 7;
            case 78:
                return 7;
            case 79:
                return 7;
            case 80: // GIANT_RAT
                return 10;
            case 81: // MINOTAUR
                return 22;
            case 82: // SPIDER
                return 12;
            case 83: // HARPY
                return 19;
            case 84: // SKELETON
                return 13;
            case 85: // VAMPIRE
                return 20;
            case 86: // ZOMBIE
                return 14;
            case 87: // TROLL
                return 29;
            case 88: // DUBOLOM
                return 21;
            case 89: // GOBLIN
                return 15;
            case 90: // GOBLIN_CHAMPION
                return 18;
            case 91: // GOBLIN_ARCHER
                return 16;
            case 92: // GOLEM
                return 28;
            case 94: // RED_DRAGON
                return 24;
            case 95: // BLACK_DRAGON
                return 27;
            case 243: // ENEMY_ELF_WIZARD
                return 5;
            case 244: 
            case 245: 
            case 246: 
            case 250: 
                return 8;
            case 248: // ENEMY_CRYPTA
                return 5;
            case 251: // ENEMY_ELF
                return 5;
            default:
                break;
        }
        return 0;
    }
    
    /**
     * Starts from a default and overrides it per type; the long run of types that only break keeps
     * the default. A type not listed at all is logged and gets the value markets, castles and
     * temples get, not the default.
     */
    static int getCrashAnimation( int bId ) {
        int anim = 0xa012;
        switch ( bId ) {
            case 13: // STATUE
            case 14: // STATUE
            case 42: // STATUE
            case 47: // STATUE
                anim = 0xa013;
                break;
            case 27: // MARKET
            case 41: // MARKET
                anim = 0xa011;
                break;
            case 28: // BLACKSMITH
            case 39: // BLACKSMITH
                anim = 0xa013;
                break;
            case 29: // DWARF_TOWER
            case 45: // DWARF_TOWER
                anim = 0xa013;
                break;
            case 32: // CASTLE
                anim = 0xa011;
                break;
            case 33: // WARRIOR_GUILD
            case 34: // RANGER_GUILD
            case 35: // WIZARD_GUILD
            case 38: // KROLM_TEMPLE
            case 43: // ELF_BUNGALOW
            case 48: // LIBRARY
            case 49: // FOUNTAIN
            case 51: // CANALIZATION
            case 52: // CANALIZATION
            case 53: // GRAVEYARD
            case 64: // MONSTER_LAIR
            case 65: // MONSTER_LAIR
            case 66: // MONSTER_LAIR
            case 67: // MONSTER_LAIR
            case 68: // MONSTER_LAIR
            case 69: // MONSTER_LAIR
            case 71: // GOBLIN_HOUSE
            case 72: // GOBLIN_HOUSE
            case 73: // GOBLIN_HOUSE
            case 244: 
            case 245: 
            case 246: 
            case 250: 
                break;
            case 36: // AGRELLA_TEMPLE
                anim = 0xa011;
                break;
            case 37: // CRYPTA_TEMPLE
            case 248: // ENEMY_CRYPTA
                anim = 0xa011;
                break;
            case 40: // GUARD_TOWER
                anim = 0xa013;
                break;
            case 44: // DWARF_WINDMILL
                anim = 0xa011;
                break;
            case 46: // GNOME_HOUSE
                anim = 0xa013;
                break;
            case 50: // HOUSE
                anim = 0xa013;
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                anim = 0xa013;
                break;
            case 70: // MONSTER_LAIR
                anim = 0xa011;
                break;
            case 74: // GOBLIN_VILLAGE
                anim = 0xa011;
                break;
            case 75: // MONSTER_HOUSE
            case 249: // MONSTER_HOUSE
                anim = 0xa013;
                break;
            case 76: // WINDMILL_QUEST
            case 77: // FROZEN_DRAGON
            case 78:
            case 79:
                anim = 0xa011;
                break;
            case 124: // MONSTER_LAIR
            case 125: // MONSTER_LAIR
            case 126: // MONSTER_LAIR
                anim = 0xa011;
                break;
            default:
                Main.log( "!!!!!! getBuildingCrashAnimation(" + bId + ") not found type" );
                anim = 0xa011;
                break;
        }
        return anim;
    }

    /**
     * Handles one touch on the map while the confirm and cancel areas are shown and returns a
     * code: 243 for a press on the cancel area, 50 when a waypoint is committed, 49 when an object
     * selection is confirmed or a tap ends on the map, 0 otherwise. In waypoint mode it writes the
     * touched tile into World.waypoints; otherwise it selects the object under the finger. Paths
     * returning 49 or 50 also clear the touch state, so the same release is not handled twice.
     */
    static int handleMapTap( boolean waypointMode ) {
        // Nothing happens without a press, and a drag skips every branch.
        if ( TouchInput.pressState != 0 && TouchInput.dragState == 0 ) {
            // The touch point is tested as a 1x1 rectangle against each area; cancel is checked
            // first, so it wins where the two areas overlap.
            if ( GameCanvas.intersects( TouchInput.x, TouchInput.y, Hud.cancelX, Hud.cancelY, 1, 1, Hud.cancelWidth, Hud.cancelHeight ) ) {
                return 243;
            }
            if ( GameCanvas.intersects( TouchInput.x, TouchInput.y, Hud.confirmX, Hud.confirmY, 1, 1, Hud.confirmWidth, Hud.confirmHeight ) ) {
                // Confirm commits the current waypoint only if its column and row are set; an
                // empty slot falls through to return 0.
                if ( waypointMode ) {
                    // each waypoint takes four slots: column, row, x, y
                    if ( World.waypoints[( World.waypointIndex << 2 ) + 0] != -1 && World.waypoints[( World.waypointIndex << 2 ) + 1] != -1 ) {
                        World.editingWaypoints = true;
                        World.editedWaypoint = World.waypointIndex;
                        TouchInput.released = false;
                        TouchInput.dragState = 0;
                        TouchInput.pressState = 0;
                        // Move to the next slot but cap the index: confirming at index 14 goes to
                        // 15 and straight back to 14, so 14 is the highest slot this method uses
                        // and it is reused from then on.
                        World.waypointIndex++;
                        if ( World.waypointIndex >= 15 ) {
                            World.waypointIndex--;
                        }
                        return 50;
                    }
                } else if ( World.selectedObject != null ) {
                    // Confirm with an object selected: consume the touch and report 49 to the
                    // caller.
                    TouchInput.released = false;
                    TouchInput.dragState = 0;
                    TouchInput.pressState = 0;
                    return 49;
                }
                return 0;
            }
            // Any other press in waypoint mode edits the current slot, and editedWaypoint records
            // which slot that is.
            if ( waypointMode ) {
                World.editingWaypoints = true;
                World.editedWaypoint = World.waypointIndex;
                // Screen point to isometric tile, the same mapping beginPlacement uses; + binds
                // before <<, so it is (y + scrollY) that is doubled. Example with tileSize 20: if
                // x + scrollX - originX is 40 and y + scrollY is 30, col = (40 + 60) / 20 = 5 and
                // row = (60 - 40) / 20 = 1.
                int col = ( TouchInput.x + World.scrollX - World.originX + ( TouchInput.y + World.scrollY << 1 ) ) / World.tileSize;
                int row = ( ( TouchInput.y + World.scrollY << 1 ) - ( TouchInput.x + World.scrollX - World.originX ) ) / World.tileSize;
                // A touch off the map clears all four values of the current slot to -1, which is
                // the state the confirm check above treats as empty.
                if ( col < 0 || row < 0 || col >= World.mapWidth || row >= World.mapHeight ) {
                    int base = World.waypointIndex << 2;
                    World.waypoints[base + 3] = -1;
                    World.waypoints[base + 2] = -1;
                    World.waypoints[base + 1] = -1;
                    World.waypoints[base] = -1;
                    return 0;
                }
                // Stores the tile column and row, then the tile's pixel position: tileCoords keeps
                // x at index 2 * col and y at 2 * col + 1, with x relative to originX, so originX
                // is added back.
                World.waypoints[( World.waypointIndex << 2 ) + 0] = col;
                World.waypoints[( World.waypointIndex << 2 ) + 1] = row;
                World.waypoints[( World.waypointIndex << 2 ) + 2] = World.tileCoords[col << 1][row] + World.originX;
                World.waypoints[( World.waypointIndex << 2 ) + 3] = World.tileCoords[( col << 1 ) + 1][row];
                // While the finger is still down the slot is written but not committed and 0 is
                // returned; the release advances the slot and reports 50.
                if ( TouchInput.released ) {
                    TouchInput.released = false;
                    TouchInput.dragState = 0;
                    TouchInput.pressState = 0;
                    World.waypointIndex++;
                    if ( World.waypointIndex >= 15 ) {
                        World.waypointIndex--;
                    }
                    return 50;
                }
            } else {
                // Outside waypoint mode the waypoint edit flag is cleared on every handled press.
                World.editingWaypoints = false;
                // Acts on a fresh press (pressState 1) or a release; other press states fall
                // through to return 0.
                if ( TouchInput.pressState == 1 && TouchInput.dragState == 0 || TouchInput.released ) {
                    // The old selection is dropped before the tile is checked, so a tap off the
                    // map still deselects. An object with selectionState 0 is put back to -1;
                    // other states are left as they are.
                    if ( World.selectedObject != null ) {
                        if ( World.selectedObject.selectionState == 0 ) {
                            World.selectedObject.selectionState = -1;
                        }
                        World.selectedObject = null;
                    }
                    int col = ( TouchInput.x + World.scrollX - World.originX + ( TouchInput.y + World.scrollY << 1 ) ) / World.tileSize;
                    int row = ( ( TouchInput.y + World.scrollY << 1 ) - ( TouchInput.x + World.scrollX - World.originX ) ) / World.tileSize;
                    // Off the map nothing new is selected and 0 is returned.
                    if ( col < 0 || row < 0 || col >= World.mapWidth || row >= World.mapHeight ) {
                        return 0;
                    }
                    // findObjectAt receives world pixel coordinates (screen point plus scroll). A
                    // found object is marked with selectionState 0, the value the deselect step
                    // above resets.
                    World.selectedObject = GameCanvas.findObjectAt( TouchInput.x + World.scrollX, TouchInput.y + World.scrollY );
                    if ( World.selectedObject != null ) {
                        World.selectedObject.selectionState = 0;
                    }
                    // Only the release confirms with 49; a press just marks the object.
                    if ( TouchInput.released ) {
                        TouchInput.released = false;
                        TouchInput.dragState = 0;
                        TouchInput.pressState = 0;
                        return 49;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Recomputes from scratch the highest level among working buildings in five lists (guildList,
     * templeList, wizardGuildList, blacksmithList, marketList) and whether a type-44 building is
     * working. A building counts only when the low byte of its state is none of 6, 11, 12, 14 and
     * 17. Each maximum starts at 0, so an empty list, or one holding only excluded buildings,
     * leaves 0.
     */
    static void updateBuildingLevels() {
        ObjectNode guilds = World.guildList;
        World.guildMaxLevel = 0;
        // Walks the linked nodes to the end; a node whose get() returns null is skipped.
        for ( ; guilds != null; guilds = guilds.next() ) {
            GameObject object = guilds.get();
            if ( object != null ) {
                // Only the low 8 bits hold the state code: a state of 0x10C gives 12 and is
                // skipped.
                int state = object.state & 0xff;
                if ( state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.guildMaxLevel < object.level ) {
                    World.guildMaxLevel = object.level;
                }
            }
        }
        ObjectNode temples = World.templeList;
        World.templeMaxLevel = 0;
        for ( ; temples != null; temples = temples.next() ) {
            GameObject object = temples.get();
            if ( object != null ) {
                int state = object.state & 0xff;
                if ( state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.templeMaxLevel < object.level ) {
                    World.templeMaxLevel = object.level;
                }
            }
        }
        ObjectNode wizardGuilds = World.wizardGuildList;
        World.wizardGuildMaxLevel = 0;
        for ( ; wizardGuilds != null; wizardGuilds = wizardGuilds.next() ) {
            GameObject object = wizardGuilds.get();
            if ( object != null ) {
                int state = object.state & 0xff;
                if ( state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.wizardGuildMaxLevel < object.level ) {
                    World.wizardGuildMaxLevel = object.level;
                }
            }
        }
        ObjectNode blacksmiths = World.blacksmithList;
        World.blacksmithMaxLevel = 0;
        for ( ; blacksmiths != null; blacksmiths = blacksmiths.next() ) {
            GameObject object = blacksmiths.get();
            if ( object != null ) {
                int state = object.state & 0xff;
                if ( state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.blacksmithMaxLevel < object.level ) {
                    World.blacksmithMaxLevel = object.level;
                }
            }
        }
        ObjectNode markets = World.marketList;
        World.marketMaxLevel = 0;
        for ( ; markets != null; markets = markets.next() ) {
            GameObject object = markets.get();
            if ( object != null ) {
                int state = object.state & 0xff;
                if ( state != 14 && state != 17 && state != 12 && state != 6 && state != 11 && World.marketMaxLevel < object.level ) {
                    World.marketMaxLevel = object.level;
                }
            }
        }
        // windmillBuilt is a 0/1 flag, set when at least one type-44 object in the general
        // building list is in a counted state; canBuild reads it for type 45.
        ObjectNode buildings = World.buildingList;
        World.windmillBuilt = 0;
        for ( ; buildings != null; buildings = buildings.next() ) {
            GameObject object = buildings.get();
            if ( object != null && object.type == 44 ) {
                int state = object.state & 0xff;
                if ( state != 14 && state != 17 && state != 12 && state != 6 && state != 11 ) {
                    World.windmillBuilt = 1;
                }
            }
        }
    }

    /**
     * Draws the footprint preview at the anchor tile: one marker sprite per tile of the bounding
     * rectangle, its frame chosen by the same rules isPlacementValid applies, then an outline
     * along the rectangle's four edges. The two bottom corner sprites at the end are drawn even
     * when no anchor is set.
     */
    public static void drawPlacement( Graphics g ) {
        if ( selectedCol != -1 && selectedRow != -1 ) {
            // Top-left tile of the footprint rectangle; col restarts from the left edge on every
            // row.
            int row = selectedRow - selectionOffset[1];
            int rowIndex = 0;
            while ( rowIndex < selectionSize[1] ) {
                int col = selectedCol - selectionOffset[0];
                int colIndex = 0;
                while ( colIndex < selectionSize[0] ) {
                    int tileX = World.tileCoords[col << 1][row];
                    int tileY = World.tileCoords[( col << 1 ) + 1][row];
                    // Frame 5 for a rectangle tile outside the footprint bitmap, 4 for a footprint
                    // tile whose flag bit 0 is set, 3 when bit 0 is clear; isPlacementValid
                    // rejects the placement when any tile ends with frame 3.
                    int frame = 5;
                    // Bit colIndex of this row's mask: with a row mask of 0b0110, columns 1 and 2
                    // belong to the footprint and columns 0 and 3 do not.
                    if ( ( selectionBits[rowIndex] & 1 << colIndex ) != 0 ) {
                        frame = 4;
                        if ( ( World.tileFlags[col][row] & 1 ) == 0 ) {
                            frame = 3;
                        }
                    }
                    // A tile with flag bit 1 is blocked, checked on every rectangle tile, not only
                    // footprint ones, unless something on it can be cleared: a decoration of one
                    // of the listed types on exactly this tile, or an object in state 12 whose
                    // footprint covers it.
                    if ( ( World.tileFlags[col][row] & 2 ) != 0 ) {
                        // Decorations are bucketed in 8x8-tile cells: tile (19, 5) lives in cell
                        // (2, 0).
                        ObjectNode node = World.decorationGrid[col / 8][row / 8];
                        int blocked = 1;
                        for ( ; node != null; node = node.next() ) {
                            GameObject object = node.get();
                            // Type 11 qualifies only with flag 4 set; the other listed types
                            // qualify on type alone. clearPlacementArea removes exactly this set.
                            if ( object != null && object.col == col && object.row == row && ( object.type == 96 || object.type == 97 || object.type == 98
                                    || object.type == 99 || object.type == 100 || object.type == 11 && object.hasFlag( 4 ) || object.type == 144
                                    || object.type == 145 || object.type == 156 || object.type == 170 || object.type == 179 || object.type == 180
                                    || object.type == 181 || object.type == 182 ) ) {
                                blocked = 0;
                            }
                        }
                        // Searches the 3x3 block of object-grid cells around the tile's cell,
                        // because an object anchored in a neighbouring cell can have a footprint
                        // reaching into this tile. Cells outside the grid are skipped, and the
                        // search stops at the first match.
                        int found = 0;
                        for ( int cellX = col / 8 - 1; cellX < col / 8 + 2 && found == 0; cellX++ ) {
                            for ( int cellY = row / 8 - 1; cellY < row / 8 + 2 && found == 0; cellY++ ) {
                                if ( cellX >= 0 && cellY >= 0 && cellX < World.gridWidth && cellY < World.gridHeight ) {
                                    for ( ObjectNode cell = World.objectGrid[cellX][cellY]; cell != null && found == 0; cell = cell.next() ) {
                                        GameObject object = cell.get();
                                        // Only objects whose low state byte is 12 can unblock the
                                        // tile, either by standing on it or by covering it with
                                        // their footprint.
                                        if ( object != null && ( object.state & 0xff ) == 12 ) {
                                            if ( object.col == col && object.row == row ) {
                                                blocked = 0;
                                                found = 1;
                                                break;
                                            }
                                            // The object's footprint is fetched with the same
                                            // resource key scheme beginPlacement uses for the
                                            // placed type.
                                            int footprint = TypeInfo.footprintId( object.type );
                                            int[] offset = (int[]) Text.resources.get( "offset" + footprint );
                                            int[] size = (int[]) Text.resources.get( "bitmapWHR" + footprint );
                                            int[] bits = (int[]) Text.resources.get( "bitmap" + footprint );
                                            // Position of this tile inside the object's footprint:
                                            // an object at column 10 with offset 1 starts at
                                            // column 9, so tile column 11 gives dx 2, which must
                                            // be below the footprint width and have its bit set in
                                            // row dy.
                                            int dx = col - ( object.col - offset[0] );
                                            int dy = row - ( object.row - offset[1] );
                                            if ( dx >= 0 && dx < size[0] && dy >= 0 && dy < size[1]
                                                    && ( bits[dy] & 1 << dx ) != 0 ) {
                                                blocked = 0;
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // No clearable thing found on a flagged tile: it gets frame 3.
                        if ( blocked != 0 ) {
                            frame = 3;
                        }
                    }
                    if ( frame >= 0 ) {
                        Sprites.draw( g, tileX - World.scrollX, tileY - World.scrollY, 25658, frame );
                    }
                    colIndex++;
                    col++;
                }
                rowIndex++;
                row++;
            }
            g.setColor( 16776960 );
            // Outline corners are taken at columns left and left + width and rows top and top +
            // height, one tile past the last covered tile, so tileCoords needs entries at those
            // positions.
            int leftCol = selectedCol - selectionOffset[0];
            int topRow = selectedRow - selectionOffset[1];
            int x1 = World.tileCoords[leftCol << 1][topRow] - World.scrollX + World.originX;
            int y1 = World.tileCoords[( leftCol << 1 ) + 1][topRow] - World.scrollY;
            int rightCol = selectedCol - selectionOffset[0] + selectionSize[0];
            int topRow2 = selectedRow - selectionOffset[1];
            int x2 = World.tileCoords[rightCol << 1][topRow2] - World.scrollX + World.originX;
            int y2 = World.tileCoords[( rightCol << 1 ) + 1][topRow2] - World.scrollY;
            // Edges run top-left to top-right, then to bottom-right, to bottom-left and back to
            // the start.
            g.drawLine( x1, y1, x2, y2 );
            int rightCol2 = selectedCol - selectionOffset[0] + selectionSize[0];
            int bottomRow = selectedRow - selectionOffset[1] + selectionSize[1];
            int x3 = World.tileCoords[rightCol2 << 1][bottomRow] - World.scrollX + World.originX;
            int y3 = World.tileCoords[( rightCol2 << 1 ) + 1][bottomRow] - World.scrollY;
            g.drawLine( x2, y2, x3, y3 );
            int leftCol2 = selectedCol - selectionOffset[0];
            int bottomRow2 = selectedRow - selectionOffset[1] + selectionSize[1];
            int x4 = World.tileCoords[leftCol2 << 1][bottomRow2] - World.scrollX + World.originX;
            int y4 = World.tileCoords[( leftCol2 << 1 ) + 1][bottomRow2] - World.scrollY;
            g.drawLine( x3, y3, x4, y4 );
            int leftCol3 = selectedCol - selectionOffset[0];
            int topRow3 = selectedRow - selectionOffset[1];
            g.drawLine( x4, y4, World.tileCoords[leftCol3 << 1][topRow3] - World.scrollX + World.originX, World.tileCoords[( leftCol3 << 1 ) + 1][topRow3] - World.scrollY );
        }
        // Bottom-left and bottom-right corner sprites, the same pair drawCornerButtons and
        // drawSkirmishMenu draw.
        Sprites.draw( g, 0, Screen.height, 22, 0 );
        Sprites.draw( g, Screen.width, Screen.height, 27, 0 );
    }

    /**
     * Decides whether a building type may be placed. The type must first appear in
     * World.availableBuildings; with checkRequirements false that alone decides. Otherwise the
     * building limit must not be reached and the type's own rules must hold; a type without a
     * case, such as 32 or 0, is refused.
     */
    static boolean canBuild( int type, boolean checkRequirements ) {
        boolean available = false;
        if ( World.availableBuildings != null ) {
            int length = World.availableBuildings.length;
            // Linear scan; a null array means nothing is available. Example: an entry 0x00230005
            // has 0x23 = 35 in its upper half and matches type 35; the lower 16 bits are ignored
            // here.
            for ( int index = 0; index < length; index++ ) {
                // the building type is kept in the upper 16 bits
                if ( ( World.availableBuildings[index] >> 16 & 0xffff ) == type ) {
                    available = true;
                    break;
                }
            }
        }
        boolean result;
        if ( !available ) {
            result = false;
        } else if ( !checkRequirements ) {
            result = true;
        } else if ( World.buildingCount >= World.buildingLimit ) {
            result = false;
        } else {
            switch ( type ) {
                // These five types have no further rule.
                case 33:
                case 34:
                case 39:
                case 40:
                case 41:
                    result = true;
                    break;
                // Needs a castle that TypeInfo.isInactive does not report as inactive, at level 2
                // or above.
                case 35:
                    result = !TypeInfo.isInactive( (GameObject) World.castle ) && World.castle.level >= 2;
                    break;
                // The three temple types exclude each other: each needs the counts of the other
                // two at 0 or below, on top of the castle rule.
                case 36:
                    result = !TypeInfo.isInactive( (GameObject) World.castle ) && World.castle.level >= 2 && World.cryptaTempleCount <= 0 && World.krolmTempleCount <= 0;
                    break;
                case 37:
                    result = !TypeInfo.isInactive( (GameObject) World.castle ) && World.castle.level >= 2 && World.agrellaTempleCount <= 0 && World.krolmTempleCount <= 0;
                    break;
                case 38:
                    result = !TypeInfo.isInactive( (GameObject) World.castle ) && World.castle.level >= 2 && World.agrellaTempleCount <= 0 && World.cryptaTempleCount <= 0;
                    break;
                case 42:
                    result = !TypeInfo.isInactive( (GameObject) World.castle ) && World.castle.level >= 2;
                    break;
                // Besides the castle rule, excludes windmills and gnome houses.
                case 43:
                    result = !TypeInfo.isInactive( (GameObject) World.castle ) && World.castle.level >= 2 && World.windmillCount <= 0 && World.gnomeHouseCount <= 0;
                    break;
                case 44: {
                    // Scans blacksmiths for the highest level and stops as soon as 3 is seen. Type
                    // 44 then needs a counted blacksmith, one at level 3, the castle rule, and no
                    // elf bungalow or gnome house.
                    ObjectNode blacksmiths = World.blacksmithList;
                    int maxLevel = 0;
                    for ( ; blacksmiths != null && maxLevel < 3; blacksmiths = blacksmiths.next() ) {
                        GameObject object = blacksmiths.get();
                        if ( object != null && object.level > maxLevel ) {
                            maxLevel = object.level;
                        }
                    }
                    result = !TypeInfo.isInactive( (GameObject) World.castle ) && World.blacksmithCount > 0 && maxLevel == 3 && World.castle.level >= 2 && World.elfBungalowCount <= 0 && World.gnomeHouseCount <= 0;
                    break;
                }
                case 45:
                    // Needs a counted windmill and windmillBuilt from updateBuildingLevels, so
                    // windmills that exist only in excluded states do not unlock this type.
                    result = World.windmillCount > 0 && World.windmillBuilt > 0;
                    break;
                case 46:
                    // Excludes windmills, dwarf towers and elf bungalows; there is no castle rule
                    // for this type.
                    result = World.windmillCount <= 0 && World.dwarfTowerCount <= 0 && World.elfBungalowCount <= 0;
                    break;
                case 47:
                    // Besides the castle rule, needs more than 8 heroes: 9 passes, 8 fails.
                    result = !TypeInfo.isInactive( (GameObject) World.castle ) && World.castle.level >= 2 && 8 < World.heroCount;
                    break;
                case 48:
                    // Needs a counted wizard guild and a working wizard guild level above 0 as
                    // computed by updateBuildingLevels.
                    result = World.wizardGuildCount > 0 && World.wizardGuildMaxLevel > 0;
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    /**
     * Says whether a building can rise one level, leaving a reason in message for some refusals.
     * Castles need enough heroes, wizard guilds and the two temples need the castle at level 3 for
     * their second step, blacksmiths need weapon and armor levels ahead of their own, markets and
     * libraries need certain flags, and every other type is refused.
     */
    static boolean canUpgrade( Building building ) {
        boolean result;
        // At or above max level the answer is false and message is left untouched.
        if ( building.level >= building.maxLevel ) {
            result = false;
        } else {
            message = "";
            switch ( building.type ) {
                case 32:
                    // Castle level 1 needs 4 heroes and level 2 needs 12. Example: at level 2 with
                    // 9 heroes, message is the shortTxtNoHeroes text, then 3, then the
                    // shortTxtHeroes text, joined by spaces.
                    if ( building.level == 1 ) {
                        if ( World.heroCount < 4 ) {
                            message = Text.get( "shortTxtNoHeroes" ) + " " + ( 4 - World.heroCount ) + " " + Text.get( "shortTxtHeroes" );
                            result = false;
                            break;
                        }
                        result = true;
                        break;
                    }
                    if ( building.level == 2 ) {
                        if ( World.heroCount < 12 ) {
                            message = Text.get( "shortTxtNoHeroes" ) + " " + ( 12 - World.heroCount ) + " " + Text.get( "shortTxtHeroes" );
                            result = false;
                            break;
                        }
                        result = true;
                        break;
                    }
                    result = false;
                    break;
                case 35:
                    // Level 1 passes at once; level 2 passes only while a castle exists at level 3
                    // or above; any other level fails.
                    result = building.level == 1 || building.level == 2 && World.castle != null && World.castle.level >= 3 && building.level < 3;
                    break;
                case 36:
                    result = building.level == 1 || building.level == 2 && World.castle != null && World.castle.level >= 3 && building.level < 3;
                    break;
                case 37:
                    result = building.level == 1 || building.level == 2 && World.castle != null && World.castle.level >= 3 && building.level < 3;
                    break;
                case 39:
                    // Example: level 1 with weapon level 2 and armor level 1 sets the message and
                    // fails; level 2 with both at 3 and low state byte 7 passes. The message is
                    // not set for the level or state parts of the test.
                    if ( building.weaponLevel <= building.level || building.armorLevel <= building.level ) {
                        message = Text.get( "shortTxtNeedMoreUpdates" );
                    }
                    result = building.weaponLevel > building.level && building.armorLevel > building.level && building.level < 3 && ( building.state & 0xff ) == 7;
                    break;
                case 41:
                    if ( building.level == 1 ) {
                        // Market level 1 needs flags 2 and 256, level 2 needs those and 512; any
                        // other level is refused without a message.
                        if ( building.hasFlag( 2 ) && building.hasFlag( 256 ) ) {
                            result = true;
                            break;
                        }
                        message = Text.get( "shortTxtNeedMoreUpdates" );
                        result = false;
                        break;
                    }
                    if ( building.level == 2 ) {
                        if ( building.hasFlag( 512 ) && building.hasFlag( 2 ) && building.hasFlag( 256 ) ) {
                            result = true;
                            break;
                        }
                        message = Text.get( "shortTxtNeedMoreUpdates" );
                        result = false;
                        break;
                    }
                    result = false;
                    break;
                case 48:
                    if ( building.level == 1 ) {
                        // The library rises only from level 1, with flags 32, 2048 and 4096 all
                        // set.
                        if ( building.hasFlag( 32 ) && building.hasFlag( 2048 ) && building.hasFlag( 4096 ) ) {
                            result = true;
                            break;
                        }
                        message = Text.get( "shortTxtNeedMoreUpdates" );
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
     * Runs the placement step once per input pass. A fresh press outside the confirm area moves
     * the anchor to the touched tile, or returns 2 on the cancel area; a release, or any touch on
     * the confirm area, tries to build at the current anchor. Returns 1 after a build and 0
     * otherwise.
     */
    public static int handlePlacementInput() {
        if ( !TouchInput.released && !GameCanvas.intersects( TouchInput.x, TouchInput.y, Hud.confirmX, Hud.confirmY, 1, 1, Hud.confirmWidth, Hud.confirmHeight ) ) {
            // Only a fresh press without a drag moves the anchor; drags and held presses leave it.
            if ( TouchInput.pressState == 1 && TouchInput.dragState == 0 ) {
                if ( GameCanvas.intersects( TouchInput.x, TouchInput.y, Hud.cancelX, Hud.cancelY, 1, 1, Hud.cancelWidth, Hud.cancelHeight ) ) {
                    return 2;
                }
                // Same screen-to-tile mapping as beginPlacement.
                selectedCol = ( TouchInput.x + World.scrollX - World.originX + ( TouchInput.y + World.scrollY << 1 ) ) / World.tileSize;
                selectedRow = ( ( TouchInput.y + World.scrollY << 1 ) - ( TouchInput.x + World.scrollX - World.originX ) ) / World.tileSize;
                // Keeps a margin of half the footprint plus 2 tiles on each side. Example: a 4 by
                // 3 footprint on a 64-wide map needs a column from 4 to 59 and a row from 3 up to
                // mapHeight - 4.
                if ( selectedCol - ( selectionSize[0] >> 1 ) - 2 < 0 || selectedRow - ( selectionSize[1] >> 1 ) - 2 < 0 || selectedCol + ( selectionSize[0] >> 1 ) + 2 >= World.mapWidth
                        || selectedRow + ( selectionSize[1] >> 1 ) + 2 >= World.mapHeight ) {
                    selectedRow = -1;
                    selectedCol = -1;
                }
            }
        } else {
            // The touch is consumed whether or not the build goes ahead.
            TouchInput.released = false;
            TouchInput.dragState = 0;
            TouchInput.pressState = 0;
            // Builds only with an anchor set and every rectangle tile passing; clearable
            // decorations and state-12 objects are removed before the new object is placed.
            if ( selectedCol != -1 && selectedRow != -1 && isPlacementValid() ) {
                clearPlacementArea();
                // The price comes from World.getPlacementCost for the stored type.
                int cost = World.getPlacementCost( selectedType );
                World.placeObject( selectedCol, selectedRow, World.tileCoords[selectedCol << 1][selectedRow] + World.originX, World.tileCoords[( selectedCol << 1 ) + 1][selectedRow], selectedType, true, null, 1, cost, 1 );
                // On level 17, placing type 33 or type 35 moves the tutorial to step 5 or step 12
                // respectively.
                if ( World.levelNumber == 17 && selectedType == 33 ) {
                    World.advanceTutorial( 5 );
                }
                if ( World.levelNumber == 17 && selectedType == 35 ) {
                    World.advanceTutorial( 12 );
                }
                return 1;
            }
        }
        return 0;
    }

    /**
     * Picks one of two sprite ids by type group: the first group holds the types getHeader maps to
     * keys starting with hU, the second the other building and lair types, including 78 and 79,
     * for which getHeader has no key. Any other type gets -1.
     */
    static int getInfoSprite( int type ) {
        int sprite;
        switch ( type ) {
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
                sprite = 25610;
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
            case 244:
            case 245:
            case 246:
            case 248:
            case 249:
            case 250:
                sprite = 25605;
                break;
            default:
                sprite = -1;
                break;
        }
        return sprite;
    }

    /**
     * Price to raise a building from its level: the entry at index level - 1 of its type's cost
     * table, scaled to 95% once a blacksmith is counted with a working level above 0. Example:
     * 2000 becomes 95 * 2000 / 100 = 1900, and integer division turns 1010 into 959. Level must be
     * at least 1; types without a table cost 0.
     */
    static int getUpgradeCost( Building building ) {
        int percent;
        int divisor;
        // With no discount, percent and divisor are both 1, so the table value passes through
        // unchanged.
        if ( World.blacksmithCount > 0 && World.blacksmithMaxLevel > 0 ) {
            percent = 95;
            divisor = 100;
        } else {
            divisor = 1;
            percent = 1;
        }
        int cost;
        switch ( building.type ) {
            case 32:
                cost = percent * castleCosts[building.level - 1] / divisor;
                break;
            case 35:
                cost = percent * wizardGuildCosts[building.level - 1] / divisor;
                break;
            case 36:
                cost = percent * agrellaTempleCosts[building.level - 1] / divisor;
                break;
            case 37:
                cost = percent * cryptaTempleCosts[building.level - 1] / divisor;
                break;
            case 39:
                cost = percent * blacksmithCosts[building.level - 1] / divisor;
                break;
            case 41:
                cost = percent * marketCosts[building.level - 1] / divisor;
                break;
            case 48:
                cost = percent * libraryCosts[building.level - 1] / divisor;
                break;
            default:
                cost = 0;
                break;
        }
        return cost;
    }

    /**
     * Decrements the World counter for a removed type; the statue types share one counter and both
     * canalization types share another. For types 0 to 9 it lowers heroCount, adds a dead hero
     * when died is true, and advances the graveyard at 12 and 18 dead; onObjectAdded is the
     * counterpart.
     */
    public static void onObjectRemoved( int type, boolean died ) {
        switch ( type ) {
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
                // Only a death raises deadHeroes; a hero leaving alive lowers heroCount alone.
                if ( died ) {
                    World.deadHeroes++;
                }
                if ( World.graveyard != null ) {
                    // Exact matches: the graveyard switches animation and becomes level 2 when the
                    // dead count is 12 at a removal, and level 3 when it is 18. Nothing happens
                    // without a graveyard.
                    if ( World.deadHeroes == 12 ) {
                        World.graveyard.animation = World.graveyard.switchAnimation( World.graveyard.animation, 1062 );
                        World.graveyard.level = 2;
                        break;
                    }
                    if ( World.deadHeroes == 18 ) {
                        World.graveyard.animation = World.graveyard.switchAnimation( World.graveyard.animation, 1063 );
                        World.graveyard.level = 3;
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
                World.gnomeHouseCount--;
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
     * Draws only the two bottom corner sprites, the same pair that closes drawPlacement.
     */
    static void drawCornerButtons( Graphics g ) {
        Sprites.draw( g, 0, Screen.height, 22, 0 );
        Sprites.draw( g, Screen.width, Screen.height, 27, 0 );
    }

    /**
     * Returns the localized help text for a type through Text.get; several types share a key, with
     * every lair, goblin house and goblin village type using hlpMLair. Unknown types, such as 78
     * and 79, get a marker string that includes the type number, so the gap shows on screen
     * instead of failing.
     */
    static String getHelpText( int type ) {
        String text;
        switch ( type ) {
            case 0:
                text = Text.get( "hlpUnitWarrior" );
                break;
            case 1:
                text = Text.get( "hlpUnitRanger" );
                break;
            case 2:
                text = Text.get( "hlpUnitPaladin" );
                break;
            case 3:
                text = Text.get( "hlpUnitDWarrior" );
                break;
            case 4:
                text = Text.get( "hlpUnitBarbarian" );
                break;
            case 5:
                text = Text.get( "hlpUnitElf" );
                break;
            case 6:
                text = Text.get( "hlpUnitDwarf" );
                break;
            case 7:
                text = Text.get( "hlpUnitWizard" );
                break;
            case 8:
                text = Text.get( "hlpUnitWizardHealer" );
                break;
            case 9:
                text = Text.get( "hlpUnitWizardNecromancer" );
                break;
            case 10:
                text = Text.get( "hlpUnitTaxCollector" );
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                text = Text.get( "hlpStatue" );
                break;
            case 15:
                text = Text.get( "hlpUnitWarder" );
                break;
            case 24:
                text = Text.get( "hlpUnitNecromancer" );
                break;
            case 25:
            case 80:
                text = Text.get( "hlpUnitGiantRat" );
                break;
            case 26:
                text = Text.get( "hlpUnitQuestDwarf" );
                break;
            case 27:
            case 41:
                text = Text.get( "hlpMarket" );
                break;
            case 28:
            case 39:
                text = Text.get( "hlpBlcksmth" );
                break;
            case 29:
            case 45:
                text = Text.get( "hlpDwarfTower" );
                break;
            case 30:
            case 92:
                text = Text.get( "hUGolem" );
                break;
            case 32:
                text = Text.get( "hlpCastle" );
                break;
            case 33:
                text = Text.get( "hlpWarriorG" );
                break;
            case 34:
                text = Text.get( "hlpRangerG" );
                break;
            case 35:
                text = Text.get( "hlpWizardGuild" );
                break;
            case 36:
                text = Text.get( "hlpAgrellaTemple" );
                break;
            case 37:
                text = Text.get( "hlpCryptaTemple" );
                break;
            case 38:
                text = Text.get( "hlpKrolmTemple" );
                break;
            case 40:
                text = Text.get( "hlpGuardTower" );
                break;
            case 43:
                text = Text.get( "hlpElfBungalow" );
                break;
            case 44:
                text = Text.get( "hlpDwarfWindMill" );
                break;
            case 46:
                text = Text.get( "hlpGnomeHouel" );
                break;
            case 48:
                text = Text.get( "hlpLibrary" );
                break;
            case 49:
                text = Text.get( "hlpFontan" );
                break;
            case 50:
                text = Text.get( "hlpHouse" );
                break;
            case 51:
            case 52:
                text = Text.get( "hlpCanalization" );
                break;
            case 53:
                text = Text.get( "hlpGraveyard" );
                break;
            case 64:
                text = Text.get( "hlpMLair" );
                break;
            case 65:
                text = Text.get( "hlpMLair" );
                break;
            case 66:
                text = Text.get( "hlpMLair" );
                break;
            case 67:
                text = Text.get( "hlpMLair" );
                break;
            case 68:
                text = Text.get( "hlpMLair" );
                break;
            case 69:
                text = Text.get( "hlpMLair" );
                break;
            case 70:
                text = Text.get( "hlpMLair" );
                break;
            case 71:
                text = Text.get( "hlpMLair" );
                break;
            case 72:
                text = Text.get( "hlpMLair" );
                break;
            case 73:
                text = Text.get( "hlpMLair" );
                break;
            case 74:
                text = Text.get( "hlpMLair" );
                break;
            case 75:
                text = Text.get( "hlpMonstersHouse" );
                break;
            case 76:
                text = Text.get( "hlpWndMllQst" );
                break;
            case 77:
                text = Text.get( "hDrgnFrzn" );
                break;
            case 81:
                text = Text.get( "hlpUnitMinotaur" );
                break;
            case 82:
                text = Text.get( "hlpUnitSpider" );
                break;
            case 83:
                text = Text.get( "hlpUnitGarpy" );
                break;
            case 84:
                text = Text.get( "hlpUnitSkelet" );
                break;
            case 85:
                text = Text.get( "hlpUnitVampire" );
                break;
            case 86:
                text = Text.get( "hlpUnitZombie" );
                break;
            case 87:
                text = Text.get( "hlpUnitTroll" );
                break;
            case 88:
                text = Text.get( "hlpUnitDubolom" );
                break;
            case 89:
                text = Text.get( "hlpUnitGoblin" );
                break;
            case 90:
                text = Text.get( "hlpUnitGoblinChampion" );
                break;
            case 91:
                text = Text.get( "hlpUnitGoblinArcher" );
                break;
            case 93:
                text = Text.get( "hlpUnitGoblinShaman" );
                break;
            case 94:
                text = Text.get( "hlpRedDragon" );
                break;
            case 95:
                text = Text.get( "hUBlackDragon" );
                break;
            case 124:
                text = Text.get( "hlpMLair" );
                break;
            case 125:
                text = Text.get( "hlpMLair" );
                break;
            case 126:
                text = Text.get( "hlpMLair" );
                break;
            case 243:
                text = Text.get( "hlpEnemyWizardElf" );
                break;
            case 244:
                text = Text.get( "hlpQueenElfBungalow" );
                break;
            case 245:
            case 246:
            case 250:
                text = Text.get( "hlpEnemyElfBungalow" );
                break;
            case 248:
                text = Text.get( "hlpEnemyCrypa" );
                break;
            case 249:
                // Type 249 is the one case whose text depends on the level: level 14 gets its own
                // key.
                text = World.levelNumber == 14 ? Text.get( "hlpMonstersHouse14" ) : Text.get( "hlpMonstersHouse2" );
                break;
            case 251:
                text = Text.get( "hlpEnemyElf" );
                break;
            default:
                // Fallback text with the raw type number appended.
                text = "!!! \u0422\u0415\u041a\u0421\u0422 \u041d\u0415 \u041d\u0410\u0419\u0414\u0415\u041d... TYPE == "
                        + type + " !!!";
                break;
        }
        return text;
    }

    /**
     * Reads entry index from the type's level table; market and blacksmith each use one table for
     * both of their type ids. Types without a table give 0, and index is used as given, so it must
     * fit the table.
     */
    static short getLevelValue( int type, int index ) {
        short value;
        switch ( type ) {
            case 27:
            case 41:
                value = marketLevelValues[index];
                break;
            case 28:
            case 39:
                value = BuildingRules.blacksmithLevelValues[index];
                break;
            case 32:
                value = castleLevelValues[index];
                break;
            case 35:
                value = wizardGuildLevelValues[index];
                break;
            case 36:
                value = agrellaTempleLevelValues[index];
                break;
            case 37:
                value = cryptaTempleLevelValues[index];
                break;
            case 48:
                value = libraryLevelValues[index];
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * Draws the tile cursor only while a cursor tile is set. The alternate sprite is used when
     * cursorAction is 6 on screen 27, or on screen 26 with sub-screen 14; in every other case the
     * normal sprite is drawn unless the sub-screen is 13.
     */
    static void drawCursor( Graphics g ) {
        if ( World.cursorCol != -1 && World.cursorRow != -1 ) {
            if ( GameCanvas.screen != 27 && ( GameCanvas.screen != 26 || Hud.subScreen != 14 ) || World.cursorAction != 6 ) {
                if ( Hud.subScreen != 13 ) {
                    World.cursorSprite.draw( g, World.cursorX - World.scrollX, World.cursorY - World.scrollY );
                }
            } else {
                World.specialCursorSprite.draw( g, World.cursorX - World.scrollX, World.cursorY - World.scrollY );
            }
        }
    }

    /**
     * Walks the footprint rectangle with the frame rules of drawPlacement and returns false if any
     * tile would get frame 3. With no anchor set it returns true, so callers check the anchor
     * themselves, as handlePlacementInput does.
     */
    public static boolean isPlacementValid() {
        boolean valid = true;
        if ( selectedCol != -1 && selectedRow != -1 ) {
            // Top-left tile of the rectangle, as in drawPlacement.
            int row = selectedRow - selectionOffset[1];
            int rowIndex = 0;
            while ( rowIndex < selectionSize[1] ) {
                int col = selectedCol - selectionOffset[0];
                int colIndex = 0;
                while ( colIndex < selectionSize[0] ) {
                    int frame = 5;
                    if ( ( selectionBits[rowIndex] & 1 << colIndex ) != 0 ) {
                        frame = 4;
                        if ( ( World.tileFlags[col][row] & 1 ) == 0 ) {
                            frame = 3;
                        }
                    }
                    // Same blocked test as drawPlacement: flag bit 1 blocks unless a clearable
                    // decoration on the tile, or a state-12 object whose footprint covers it, is
                    // found.
                    if ( ( World.tileFlags[col][row] & 2 ) != 0 ) {
                        ObjectNode node = World.decorationGrid[col / 8][row / 8];
                        int blocked = 1;
                        for ( ; node != null; node = node.next() ) {
                            GameObject object = node.get();
                            if ( object != null && object.col == col && object.row == row && ( object.type == 96 || object.type == 97 || object.type == 98
                                    || object.type == 99 || object.type == 100 || object.type == 11 && object.hasFlag( 4 ) || object.type == 144
                                    || object.type == 145 || object.type == 156 || object.type == 170 || object.type == 179 || object.type == 180
                                    || object.type == 181 || object.type == 182 ) ) {
                                blocked = 0;
                            }
                        }
                        int found = 0;
                        for ( int cellX = col / 8 - 1; cellX < col / 8 + 2 && found == 0; cellX++ ) {
                            for ( int cellY = row / 8 - 1; cellY < row / 8 + 2 && found == 0; cellY++ ) {
                                if ( cellX >= 0 && cellY >= 0 && cellX < World.gridWidth && cellY < World.gridHeight ) {
                                    for ( ObjectNode cell = World.objectGrid[cellX][cellY]; cell != null && found == 0; cell = cell.next() ) {
                                        GameObject object = cell.get();
                                        // Standing on the tile or covering it through its
                                        // footprint bitmap both count.
                                        if ( object != null && ( object.state & 0xff ) == 12 ) {
                                            if ( object.col == col && object.row == row ) {
                                                blocked = 0;
                                                found = 1;
                                                break;
                                            }
                                            int footprint = TypeInfo.footprintId( object.type );
                                            int[] offset = (int[]) Text.resources.get( "offset" + footprint );
                                            int[] size = (int[]) Text.resources.get( "bitmapWHR" + footprint );
                                            int[] bits = (int[]) Text.resources.get( "bitmap" + footprint );
                                            int dx = col - ( object.col - offset[0] );
                                            int dy = row - ( object.row - offset[1] );
                                            if ( dx >= 0 && dx < size[0] && dy >= 0 && dy < size[1]
                                                    && ( bits[dy] & 1 << dx ) != 0 ) {
                                                blocked = 0;
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if ( blocked != 0 ) {
                            frame = 3;
                        }
                    }
                    colIndex++;
                    col++;
                    // Once false, valid stays false; the walk still visits every remaining tile.
                    valid = frame == 3 ? false : valid;
                }
                rowIndex++;
                row++;
            }
        }
        return valid;
    }

    /**
     * Returns the localized header for a type, with shared keys for pairs and groups such as 6 and
     * 26, 37 and 248, or 43 with the four types 244, 245, 246 and 250. Unknown types are logged
     * and get a placeholder holding the type number.
     */
    static String getHeader( int type ) {
        String text;
        switch ( type ) {
            case 0:
                text = Text.get( "hUWarrior" );
                break;
            case 1:
                text = Text.get( "hURanger" );
                break;
            case 2:
                text = Text.get( "hUPaladin" );
                break;
            case 3:
                text = Text.get( "hUDWarrior" );
                break;
            case 4:
                text = Text.get( "hUBararian" );
                break;
            case 5:
                text = Text.get( "hUElf" );
                break;
            case 6:
            case 26:
                text = Text.get( "hUDwarf" );
                break;
            case 7:
                text = Text.get( "hUWizard" );
                break;
            case 8:
                text = Text.get( "hUHealer" );
                break;
            case 9:
            case 24:
                text = Text.get( "hUNecro" );
                break;
            case 10:
                text = Text.get( "hUTaxColl" );
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                text = Text.get( "hStatue" );
                break;
            case 15:
                text = Text.get( "hUWarder" );
                break;
            case 25:
            case 80:
                text = Text.get( "hUGiantRat" );
                break;
            case 27:
            case 41:
                text = Text.get( "hMarket" );
                break;
            case 28:
            case 39:
                text = Text.get( "hBlcksmth" );
                break;
            case 29:
            case 45:
                text = Text.get( "hDwarfT" );
                break;
            case 30:
            case 92:
                text = Text.get( "hUGolem" );
                break;
            case 32:
                text = Text.get( "hCastle" );
                break;
            case 33:
                text = Text.get( "hWarriorG" );
                break;
            case 34:
                text = Text.get( "hRangerG" );
                break;
            case 35:
                text = Text.get( "hWizardG" );
                break;
            case 36:
                text = Text.get( "hAgrella" );
                break;
            case 37:
            case 248:
                text = Text.get( "hCrypta" );
                break;
            case 38:
                text = Text.get( "hKrolmT" );
                break;
            case 40:
                text = Text.get( "hGuardT" );
                break;
            case 43:
            case 244:
            case 245:
            case 246:
            case 250:
                text = Text.get( "hElfBung" );
                break;
            case 44:
                text = Text.get( "hDwarfW" );
                break;
            case 46:
                text = Text.get( "hGnomeH" );
                break;
            case 48:
                text = Text.get( "hLibrary" );
                break;
            case 49:
                text = Text.get( "hFontan" );
                break;
            case 50:
                text = Text.get( "hHouse" );
                break;
            case 51:
            case 52:
                text = Text.get( "hCanaliz" );
                break;
            case 53:
                text = Text.get( "hGraveY" );
                break;
            case 64:
                text = Text.get( "hMLair" );
                break;
            case 65:
                text = Text.get( "hMLair" );
                break;
            case 66:
                text = Text.get( "hMLair" );
                break;
            case 67:
                text = Text.get( "hMLair" );
                break;
            case 68:
                text = Text.get( "hMLair" );
                break;
            case 69:
                text = Text.get( "hMLair" );
                break;
            case 70:
                text = Text.get( "hMLair" );
                break;
            case 71:
                text = Text.get( "hGobHouse" );
                break;
            case 72:
                text = Text.get( "hGobHouse" );
                break;
            case 73:
                text = Text.get( "hGobHouse" );
                break;
            case 74:
                text = Text.get( "hGobVill" );
                break;
            case 75:
            case 249:
                text = Text.get( "hMnstrHous" );
                break;
            case 76:
                text = Text.get( "hWndMllQst" );
                break;
            case 77:
                text = Text.get( "hDrgnFrzn" );
                break;
            case 81:
                text = Text.get( "hUMinotaur" );
                break;
            case 82:
                text = Text.get( "hUSpider" );
                break;
            case 83:
                text = Text.get( "hUGarpy" );
                break;
            case 84:
                text = Text.get( "hUSkelet" );
                break;
            case 85:
                text = Text.get( "hUVampire" );
                break;
            case 86:
                text = Text.get( "hUZombie" );
                break;
            case 87:
                text = Text.get( "hUTroll" );
                break;
            case 88:
                text = Text.get( "hUDubolom" );
                break;
            case 89:
                text = Text.get( "hUGoblin" );
                break;
            case 90:
                text = Text.get( "hUGoblinC" );
                break;
            case 91:
                text = Text.get( "hUGoblinA" );
                break;
            case 93:
                text = Text.get( "hUGoblinD" );
                break;
            case 94:
                text = Text.get( "hURedDragon" );
                break;
            case 95:
                text = Text.get( "hUBlackDragon" );
                break;
            case 124:
                text = Text.get( "hMLair" );
                break;
            case 125:
                text = Text.get( "hMLair" );
                break;
            case 126:
                text = Text.get( "hMLair" );
                break;
            case 243:
                text = Text.get( "hUElfW" );
                break;
            case 251:
                text = Text.get( "hUElf" );
                break;
            default:
                // Logged once per lookup, so a missing type repeats in the log each time its
                // header is asked for.
                Main.log( "getHeroHeader() header not found..." );
                text = "!TYPE " + type + "!";
                break;
        }
        return text;
    }

    /**
     * For each rectangle tile with flag bit 1, removes and disposes every clearable decoration
     * sitting on it and the first state-12 object found covering it, with the same search as
     * drawPlacement. Does nothing without an anchor. handlePlacementInput calls it right before
     * placing, after isPlacementValid has passed.
     */
    public static void clearPlacementArea() {
        if ( selectedCol != -1 && selectedRow != -1 ) {
            int row = selectedRow - selectionOffset[1];
            int rowIndex = 0;
            while ( rowIndex < selectionSize[1] ) {
                int col = selectedCol - selectionOffset[0];
                int colIndex = 0;
                while ( colIndex < selectionSize[0] ) {
                    if ( ( World.tileFlags[col][row] & 2 ) != 0 ) {
                        // Each matching decoration is taken out of its 8x8 cell list and disposed.
                        for ( ObjectNode node = World.decorationGrid[col / 8][row / 8]; node != null; node = node.next() ) {
                            GameObject object = node.get();
                            if ( object != null && object.col == col && object.row == row && ( object.type == 96 || object.type == 97 || object.type == 98
                                    || object.type == 99 || object.type == 100 || object.type == 11 && object.hasFlag( 4 ) || object.type == 144
                                    || object.type == 145 || object.type == 156 || object.type == 170 || object.type == 179 || object.type == 180
                                    || object.type == 181 || object.type == 182 ) ) {
                                World.decorationGrid[col / 8][row / 8].remove( object );
                                object.dispose();
                            }
                        }
                        int found = 0;
                        // At most one covering state-12 object is removed per tile: found stops
                        // all three loops.
                        for ( int cellX = col / 8 - 1; cellX < col / 8 + 2 && found == 0; cellX++ ) {
                            for ( int cellY = row / 8 - 1; cellY < row / 8 + 2 && found == 0; cellY++ ) {
                                if ( cellX >= 0 && cellY >= 0 && cellX < World.gridWidth && cellY < World.gridHeight ) {
                                    for ( ObjectNode node = World.objectGrid[cellX][cellY]; node != null && found == 0; node = node.next() ) {
                                        GameObject object = node.get();
                                        if ( object != null && ( object.state & 0xff ) == 12 ) {
                                            if ( object.col == col && object.row == row ) {
                                                // Removal is from the cell list where the object was
                                                // found, which can be a neighbour of the tile's own
                                                // cell.
                                                World.objectGrid[cellX][cellY].remove( object );
                                                object.dispose();
                                                found = 1;
                                                break;
                                            }
                                            int footprint = TypeInfo.footprintId( object.type );
                                            int[] offset = (int[]) Text.resources.get( "offset" + footprint );
                                            int[] size = (int[]) Text.resources.get( "bitmapWHR" + footprint );
                                            int[] bits = (int[]) Text.resources.get( "bitmap" + footprint );
                                            int dx = col - ( object.col - offset[0] );
                                            int dy = row - ( object.row - offset[1] );
                                            if ( dx >= 0 && dx < size[0] && dy >= 0 && dy < size[1]
                                                    && ( bits[dy] & 1 << dx ) != 0 ) {
                                                World.objectGrid[cellX][cellY].remove( object );
                                                object.dispose();
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    colIndex++;
                    col++;
                }
                rowIndex++;
                row++;
            }
        }
    }

    /**
     * Draws the skirmish setup screen: six tab strips down the left with each tab's chosen option
     * under its title, a box on the right listing the selected tab's options with the chosen one
     * highlighted, a footer band at the bottom with that option's description, and the corner and
     * top-right sprites. It also advances the tab slide, so the slide only moves while this method
     * runs.
     */
    public static void drawSkirmishMenu( Graphics g ) {
        g.setColor( 0 );
        g.fillRect( 0, 0, Screen.width, Screen.height );
        Hud.drawBackground( g, 0, 0, Screen.width, Screen.height );
        g.setColor( 0 );
        // Tabs sit on rows rowStep apart starting at rowStep: with a screen height of 320, rowStep
        // is 40 and the tab centres are at 40, 80, ..., 240.
        int rowStep = Screen.height / 8;
        int tabX = cardWidth >> 1;
        int tab = 0;
        int y = rowStep;
        while ( tab < 6 ) {
            int top = y - ( panelHeight >> 1 );
            // The selected tab slides out by 4 per frame until it reaches at least cardWidth / 4;
            // the others slide back by 2 per frame. Example with cardWidth 80: the target is 20,
            // reached in five frames (4, 8, ..., 20), and a deselected tab returns from 20 to 0 in
            // ten frames.
            int targetSlide = 0;
            if ( tab == selectedTab ) {
                targetSlide = cardWidth >> 2;
            } else if ( tabSlide[tab] > 0 ) {
                tabSlide[tab] -= 2;
            }
            if ( tabSlide[tab] < targetSlide ) {
                tabSlide[tab] += 4;
            }
            int slide = tabSlide[tab];
            // The strip's width grows with the slide while its left edge moves left by the same
            // amount, so its right edge stays at tabX + panelX + panelHeight.
            g.fillRect( tabX - slide, top, panelX + slide + panelHeight, panelHeight );
            Hud.drawFrame( g, -2, tabX - slide, top, panelX + slide + panelHeight, panelHeight, 44 );
            ( tab != selectedTab ? GameCanvas.font : GameCanvas.highlightFont ).drawString( g, tabTitles[tab], tabX - slide, y, 36 );
            // Title and chosen option are drawn at the same strip edge and row y with different
            // anchors; the selected tab's title uses the highlight font.
            GameCanvas.smallFont.drawString( g, tabOptions[tab][selectedOption[tab]], tabX - slide, y, 20 );
            tab++;
            y += rowStep;
        }
        // After the loop y is 7 * rowStep, so boxHeight is 5 * rowStep + panelHeight: the box runs
        // from the top of the first strip to the bottom of the last, and its right margin equals
        // tabX.
        int boxWidth = Screen.width >> 1;
        int boxHeight = y - ( rowStep << 1 ) + panelHeight;
        int boxX = Screen.width - boxWidth - tabX;
        int lineY = rowStep - ( panelHeight >> 1 );
        int lineHeight = GameCanvas.font.getHeight();
        g.fillRect( boxX, lineY, boxWidth, boxHeight );
        Hud.drawFrame( g, -2, boxX, lineY, boxWidth, boxHeight, 44 );
        Sprites.draw( g, ( boxWidth >> 1 ) + boxX, lineY, 45, 2 );
        GameCanvas.font.drawString( g, tabTitles[selectedTab], boxX + ( boxWidth >> 1 ), lineY, 33 );
        // Options are listed one font line apart starting at the box top, where the title was also
        // drawn.
        String[] options = tabOptions[selectedTab];
        int selected = selectedOption[selectedTab];
        int option = 0;
        while ( option < options.length ) {
            // The highlight bar is filled before the option text is drawn, so the text stays on
            // top of it.
            if ( selected == option ) {
                g.setColor( 170 );
                g.fillRect( boxX, lineY, boxWidth, lineHeight );
            }
            GameCanvas.font.drawString( g, options[option], boxX + lineHeight, lineY, 0 );
            option++;
            lineY += lineHeight;
        }
        // The footer is the screen width minus three card widths, centred; - binds before >>, so
        // the whole difference is halved. With width 480 and cardWidth 80 it is 240 wide starting
        // at x 120.
        int footerWidth = Screen.width - cardWidth * 3;
        int footerHeight = Sprites.getHeight( 66, 0 );
        int footerX = Screen.width - footerWidth >> 1;
        int footerY = Screen.height - footerHeight;
        // Repeats tile frame 0 across the footer under a clip so the last tile is cut at the
        // footer's right edge; the end pieces, frames 1 and 2, are drawn after the clip is reset,
        // just outside each end.
        Hud.setClip( g, footerX, 0, footerWidth, Screen.height );
        int tileWidth = Sprites.getWidth( 66, 0 );
        for ( int x = footerX; x < footerX + footerWidth; x += tileWidth ) {
            Sprites.draw( g, x, footerY, 66, 0 );
        }
        Hud.resetClip( g );
        Sprites.draw( g, footerX + footerWidth, footerY, 66, 1 );
        Sprites.draw( g, footerX - Sprites.getWidth( 66, 2 ), footerY, 66, 2 );
        // Description of the chosen option of the selected tab, wrapped inside the footer band.
        GameCanvas.smallFont.drawWrapped( g, tabDescriptions[selectedTab][selectedOption[selectedTab]], 0, footerX, footerY, footerWidth, footerHeight, 3 );
        Sprites.draw( g, 0, Screen.height, 22, 0 );
        Sprites.draw( g, Screen.width, Screen.height, 27, 0 );
        // Sprite drawn at half its size in from the top-right corner; handleSkirmishMenuInput
        // tests a tap against its full width and height at that corner.
        Sprites.draw( g, Screen.width - ( Sprites.getWidth( 25605, 15 ) >> 1 ), Sprites.getHeight( 25605, 15 ) >> 1, 25605, 15 );
    }

    /**
     * Moves the map cursor to the touched tile on a fresh press or a release, and returns
     * World.cursorAction only on the release, consuming the touch; every other path returns -1.
     */
    static int handleCursorInput() {
        if ( TouchInput.pressState == 1 && TouchInput.dragState == 0 || TouchInput.released ) {
            World.cursorCol = ( TouchInput.x + World.scrollX - World.originX + ( TouchInput.y + World.scrollY << 1 ) ) / World.tileSize;
            World.cursorRow = ( ( TouchInput.y + World.scrollY << 1 ) - ( TouchInput.x + World.scrollX - World.originX ) ) / World.tileSize;
            // A tile counts only with column and row of at least 1 and inside the map; otherwise
            // all four cursor values become -1, which drawCursor treats as no cursor.
            if ( World.cursorCol > 0 && World.cursorRow > 0 && World.cursorCol < World.mapWidth && World.cursorRow < World.mapHeight ) {
                World.cursorX = World.tileCoords[World.cursorCol << 1][World.cursorRow] + World.originX;
                World.cursorY = World.tileCoords[( World.cursorCol << 1 ) + 1][World.cursorRow];
            } else {
                World.cursorY = -1;
                World.cursorX = -1;
                World.cursorRow = -1;
                World.cursorCol = -1;
            }
            // A press only moves the cursor; the action is reported on release.
            if ( TouchInput.pressState == 1 && TouchInput.dragState == 0 ) {
                return -1;
            }
            if ( TouchInput.released ) {
                TouchInput.released = false;
                TouchInput.dragState = 0;
                TouchInput.pressState = 0;
                return World.cursorAction;
            }
        }
        return -1;
    }

    /**
     * Maps an action code to its localized label; codes 36 to 38 share one label, and codes
     * without a case, such as 0, 19 or 20, give an empty string.
     */
    static String getActionText( int action ) {
        String text;
        switch ( action ) {
            case 1:
                text = Text.get( "aThink" );
                break;
            case 2:
                text = Text.get( "aExplore" );
                break;
            case 3:
                text = Text.get( "aFights" );
                break;
            case 4:
                text = Text.get( "aHunt" );
                break;
            case 5:
                text = Text.get( "aMoving" );
                break;
            case 6:
                text = Text.get( "aGoHome" );
                break;
            case 7:
                text = Text.get( "aRest" );
                break;
            case 8:
                text = Text.get( "aInjured" );
                break;
            case 9:
                text = Text.get( "aGoBuyWeapon" );
                break;
            case 10:
                text = Text.get( "aGoBuyArmor" );
                break;
            case 11:
                text = Text.get( "aBuyWeapon" );
                break;
            case 12:
                text = Text.get( "aBuyArmor" );
                break;
            case 13:
                text = Text.get( "aGoBuyCurePotions" );
                break;
            case 14:
                text = Text.get( "aBuyCurePotions" );
                break;
            case 15:
                text = Text.get( "aGoBuyAmuletTeleportation" );
                break;
            case 16:
                text = Text.get( "aBuyAmuletTeleportation" );
                break;
            case 17:
                text = Text.get( "aGoBuyRingProtection" );
                break;
            case 18:
                text = Text.get( "aBuyRingProtection" );
                break;
            case 21:
                text = Text.get( "aDefendHome" );
                break;
            case 22:
                text = Text.get( "aDefendKingdom" );
                break;
            case 23:
                text = Text.get( "aDestroyMonsterLair" );
                break;
            case 24:
                text = Text.get( "aLeaveKingdom" );
                break;
            case 25:
                text = Text.get( "aGoGetsTreasure" );
                break;
            case 26:
                text = Text.get( "aGetsTreasure" );
                break;
            case 27:
                text = Text.get( "aGoPoisonWeapon" );
                break;
            case 28:
                text = Text.get( "aPoisonsWeapon" );
                break;
            case 29:
                text = Text.get( "aGoEnchantWeapon" );
                break;
            case 30:
                text = Text.get( "aEnchantWeapon" );
                break;
            case 31:
                text = Text.get( "aGoEnchantArmor" );
                break;
            case 32:
                text = Text.get( "aEnchantArmor" );
                break;
            case 33:
                text = Text.get( "aRunsInFear" );
                break;
            case 34:
                text = Text.get( "aRefugeAtHome" );
                break;
            case 35:
                text = Text.get( "aInRage" );
                break;
            case 36:
            case 37:
            case 38:
                text = Text.get( "aSupport" );
                break;
            case 39:
                text = Text.get( "aActs" );
                break;
            case 40:
                text = Text.get( "aListening" );
                break;
            case 41:
                text = Text.get( "aGoBuilding" );
                break;
            case 42:
                text = Text.get( "aBuilding" );
                break;
            case 43:
                text = Text.get( "aHealing" );
                break;
            case 44:
                text = Text.get( "aSupportsHeal" );
                break;
            case 45:
                text = Text.get( "aResurection" );
                break;
            case 46:
                text = Text.get( "aGoLootingGravestones" );
                break;
            case 47:
                text = Text.get( "aLootingGravestones" );
                break;
            case 48:
                text = Text.get( "aGoSteal" );
                break;
            case 49:
                text = Text.get( "aStealing" );
                break;
            case 50:
                text = Text.get( "aGoToFlagExploring" );
                break;
            case 51:
                text = Text.get( "aGoToAward" );
                break;
            case 52:
                text = Text.get( "aDestroyBuilding" );
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    /**
     * Handles touches on the skirmish menu. A press without a drag can hit the bottom-left area
     * (sets screen 12 directly), the bottom-right area (changeScreen(5)) or the top-right sprite,
     * which sets skirmishRequested and sends the mS command. While dragging, the touched tab and
     * option are selected. Every path returns -1.
     */
    public static int handleSkirmishMenuInput() {
        if ( TouchInput.dragState == 0 && TouchInput.pressState != 0 ) {
            // Here intersects gets the area first and the touch point second as a 1x1 rectangle;
            // the area is cardWidth wide and mapOffsetX high at the bottom-left.
            if ( GameCanvas.intersects( 0, Screen.height - mapOffsetX, TouchInput.x, TouchInput.y, cardWidth, mapOffsetX, 1, 1 ) ) {
                GameCanvas.screen = 12;
                return -1;
            }
            // Unlike the left area, this one switches through GameCanvas.changeScreen instead of
            // writing the screen field.
            if ( GameCanvas.intersects( Screen.width - cardWidth, Screen.height - mapOffsetX, TouchInput.x, TouchInput.y, cardWidth, mapOffsetX, 1, 1 ) ) {
                GameCanvas.changeScreen( 5 );
                return -1;
            }
            if ( GameCanvas.intersects( Screen.width - Sprites.getWidth( 25605, 15 ), 0, TouchInput.x, TouchInput.y, Sprites.getWidth( 25605, 15 ), Sprites.getHeight( 25605, 15 ), 1, 1 ) ) {
                System.out.println( "sigLoadSkirmishLevel..." );
                GameCanvas.skirmishRequested = true;
                GameCanvas.sendCommand( "mS" );
                return -1;
            }
        }
        // Selection follows the finger only while dragState is nonzero, so the tab and option
        // under it change as it moves.
        if ( TouchInput.dragState != 0 ) {
            int rowStep = Screen.height / 8;
            // Tab hit areas start one sprite-44 width left of the drawn tabs' x and reach
            // titleHeight above each strip's top, pickWidth by pickHeight in size.
            int tabX = ( cardWidth >> 1 ) - Sprites.getWidth( 44, 0 );
            int titleHeight = Sprites.getHeight( 45, 2 );
            int tab = 0;
            int y = rowStep;
            while ( tab < 6 ) {
                if ( GameCanvas.intersects( tabX, y - ( panelHeight >> 1 ) - titleHeight, TouchInput.x, TouchInput.y, pickWidth, pickHeight, 1, 1 ) ) {
                    // If hit areas overlap, the later tab wins because the loop keeps going.
                    selectedTab = tab;
                }
                tab++;
                y += rowStep;
            }
            int boxWidth = Screen.width >> 1;
            // Option rows use the same rowStep, lineY start and line height as drawSkirmishMenu,
            // and the option is picked within the selectedTab just updated above.
            int boxHeight = y - ( rowStep << 1 ) + panelHeight;
            int boxX = Screen.width - boxWidth - tabX;
            int lineY = rowStep - ( panelHeight >> 1 );
            int lineHeight = GameCanvas.font.getHeight();
            String[] options = tabOptions[selectedTab];
            for ( int option = 0; option < options.length; option++ ) {
                if ( GameCanvas.intersects( boxX, lineY, TouchInput.x, TouchInput.y, boxWidth, lineHeight, 1, 1 ) ) {
                    selectedOption[selectedTab] = option;
                }
                lineY += lineHeight;
            }
        }
        return -1;
    }

    /**
     * Maps a slot from 0 to 15 to a building type; the 16 slots map to 16 different types that
     * together cover every type from 33 to 48, and any other slot gives -1.
     */
    public static int getBuildingType( int slot ) {
        int type;
        switch ( slot ) {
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
     * Returns the id for the step up from the given level. Castle, blacksmith, wizard guild, both
     * temples and market have ids for levels 1 and 2; types 33, 34 and 48 give one id at any
     * level. A castle at another level falls into the blacksmith checks, which also miss, so it
     * ends at -1 like every unlisted type.
     */
    static int getUpgradeAnimation( int type, int level ) {
        switch ( type ) {
            case 32:
                if ( level == 1 ) {
                    return 1052;
                }
                if ( level == 2 ) {
                    return 1053;
                }
            case 39:
                if ( level == 1 ) {
                    return 1035;
                }
                if ( level == 2 ) {
                    return 1036;
                }
                break;
            case 33:
                return 8228;
            case 34:
                return 7203;
            case 35:
                if ( level == 1 ) {
                    return 9298;
                }
                if ( level == 2 ) {
                    return 9299;
                }
                break;
            case 36:
                if ( level == 1 ) {
                    return 2059;
                }
                if ( level == 2 ) {
                    return 2060;
                }
                break;
            case 37:
                if ( level == 1 ) {
                    return 3083;
                }
                if ( level == 2 ) {
                    return 3084;
                }
                break;
            case 41:
                if ( level == 1 ) {
                    return 1098;
                }
                if ( level == 2 ) {
                    return 1099;
                }
                break;
            case 48:
                return 9224;
            default:
                break;
        }
        return -1;
    }

    /**
     * Starts at 500, which types 35, 43 and 44 keep; 33, 34, 36, 37 and 38 get their own values,
     * and any other type gets 0.
     */
    static int getGuildValue( int type ) {
        int value = 500;
        switch ( type ) {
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

    /**
     * Only type 33 can cost extra: 1000 when at least one Agrella or Crypta temple is counted.
     * Without either it falls through into the default and costs 0, as every other type does.
     */
    static int getExtraCost( int type ) {
        int cost;
        switch ( type ) {
            case 33:
                if ( World.agrellaTempleCount > 0 ) {
                    cost = 1000;
                    break;
                }
                if ( World.cryptaTempleCount > 0 ) {
                    cost = 1000;
                    break;
                }
            default:
                cost = 0;
                break;
        }
        return cost;
    }

    /**
     * Build price by type, for most types growing with how many of that type already exist, and
     * scaled to 95% once a blacksmith is counted with a working level above 0. Example: with two
     * type-33 buildings and the discount, (2 + 1) * 800 = 2400 becomes 95 * 2400 / 100 = 2280.
     * Types without a case cost 0.
     */
    static int getBuildCost( int type ) {
        int percent;
        int divisor;
        // Same discount rule as getUpgradeCost: percent and divisor are both 1 without it.
        if ( World.blacksmithCount > 0 && World.blacksmithMaxLevel > 0 ) {
            percent = 95;
            divisor = 100;
        } else {
            divisor = 1;
            percent = 1;
        }
        int cost;
        switch ( type ) {
            case 13:
            case 14:
            case 42:
            case 47:
                cost = percent * 600 / divisor;
                break;
            case 33:
                cost = percent * ( ( World.warriorGuildCount + 1 ) * 800 ) / divisor;
                break;
            case 34:
                cost = percent * ( ( World.rangerGuildCount + 1 ) * 700 ) / divisor;
                break;
            case 35:
                cost = percent * ( ( World.wizardGuildCount + 1 ) * 1500 ) / divisor;
                break;
            case 36:
                cost = percent * ( ( World.agrellaTempleCount + 1 ) * 1500 ) / divisor;
                break;
            case 37:
                cost = percent * ( ( World.cryptaTempleCount + 1 ) * 1000 ) / divisor;
                break;
            case 38:
                cost = percent * ( ( World.krolmTempleCount + 1 ) * 1500 ) / divisor;
                break;
            case 39:
                cost = percent * 500 / divisor;
                break;
            case 40:
                // The factors 2 and 4 halve the price, giving (count + 2) * 300 without the
                // discount: 0 towers cost 600 and 1 costs 900; with the discount, 0 towers cost
                // 190 * 1200 / 400 = 570.
                cost = ( percent << 1 ) * ( ( World.guardTowerCount + 2 ) * 600 ) / ( divisor << 2 );
                break;
            case 41:
                cost = percent * ( ( World.marketCount + 1 ) * 1500 ) / divisor;
                break;
            case 43:
                cost = percent * ( ( World.elfBungalowCount + 1 ) * 750 ) / divisor;
                break;
            case 44:
                cost = percent * ( ( World.windmillCount + 1 ) * 1250 ) / divisor;
                break;
            case 45:
                cost = percent * 1000 / divisor;
                break;
            case 46:
                // The price doubles with each existing one: 100, 200, 400, then 800 with three
                // already counted.
                cost = percent * ( ( 1 << World.gnomeHouseCount ) * 100 ) / divisor;
                break;
            case 48:
                cost = percent * 600 / divisor;
                break;
            default:
                cost = 0;
                break;
        }
        return cost;
    }

    /**
     * Starts from a default that types 43, 244, 245, 246 and 250 keep; every other listed type
     * gets its own id, and unlisted types are logged and get -1.
     */
    static int getRuinAnimation( int type ) {
        int anim = 5165;
        switch ( type ) {
            case 13:
                anim = 1132;
                break;
            case 14:
                anim = 1134;
                break;
            case 27:
            case 41:
                anim = 1097;
                break;
            case 28:
            case 39:
                anim = 1034;
                break;
            case 29:
            case 45:
                anim = 4108;
                break;
            case 32:
                anim = 1051;
                break;
            case 33:
                anim = 8229;
                break;
            case 34:
                anim = 7204;
                break;
            case 35:
                anim = 9296;
                break;
            case 36:
                anim = 2058;
                break;
            case 37:
            case 248:
                anim = 3082;
                break;
            case 38:
                anim = 6188;
                break;
            case 40:
                anim = 1077;
                break;
            case 42:
                anim = 1128;
                break;
            case 43:
            case 244:
            case 245:
            case 246:
            case 250:
                break;
            case 44:
                anim = 4113;
                break;
            case 46:
                anim = 1060;
                break;
            case 47:
                anim = 1130;
                break;
            case 48:
                anim = 9223;
                break;
            case 49:
                anim = 1055;
                break;
            case 50:
                anim = 1082;
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                anim = 36874;
                break;
            case 64:
                anim = 10244;
                break;
            case 65:
                anim = 11268;
                break;
            case 66:
                anim = 32772;
                break;
            case 67:
                anim = 33796;
                break;
            case 68:
                anim = 34819;
                break;
            case 69:
                anim = 35843;
                break;
            case 70:
                anim = 12291;
                break;
            case 71:
                anim = 30722;
                break;
            case 72:
                anim = 30725;
                break;
            case 73:
                anim = 30728;
                break;
            case 74:
                anim = 30731;
                break;
            case 75:
            case 249:
                anim = 1086;
                break;
            case 76:
                anim = 37890;
                break;
            case 77:
                anim = 24611;
                break;
            case 78:
                anim = 24615;
                break;
            case 79:
                anim = 24619;
                break;
            case 124:
                anim = 1066;
                break;
            case 125:
                anim = 1069;
                break;
            case 126:
                anim = 1072;
                break;
            default:
                Main.log( "!!!!!! getBuildingRuineAnimation(" + type + ") not found type" );
                anim = -1;
                break;
        }
        return anim;
    }

    /**
     * Increments the World counter for an added type, mirroring onObjectRemoved; canBuild and
     * getBuildCost see correct counts only when both methods are called for the same types. Hero
     * types 0 to 9 raise heroCount.
     */
    public static void onObjectAdded( int type ) {
        switch ( type ) {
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
                // The first time heroCount reaches maxHeroes a message box is shown; bit 2 of
                // shownMessages then stays set, so the message does not show again.
                if ( World.heroCount >= World.maxHeroes && ( World.shownMessages & 2 ) == 0 ) {
                    World.shownMessages |= 2;
                    MessageBox.show( Text.get( "sMessageTitle" ), Text.get( "maxHeroesReaching" ), 7, 0, true );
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
                World.gnomeHouseCount++;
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
     * Destruction counts as removal with died set, so a hero type passed here also adds to
     * deadHeroes.
     */
    public static void onObjectDestroyed( int type ) {
        onObjectRemoved( type, true );
    }

    /**
     * True for the listed types only; unlike canUpgrade it ignores level, state and requirements.
     */
    static boolean isUpgradeable( int type ) {
        boolean result;
        switch ( type ) {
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
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Id per listed type, -1 for any other, including the castle type 32.
     */
    static int getConstructionAnimation( int type ) {
        int anim;
        switch ( type ) {
            case 13:
                anim = 1131;
                break;
            case 14:
                anim = 1133;
                break;
            case 33:
                anim = 8225;
                break;
            case 34:
                anim = 7200;
                break;
            case 35:
                anim = 9295;
                break;
            case 36:
                anim = 2057;
                break;
            case 37:
                anim = 3081;
                break;
            case 38:
                anim = 6184;
                break;
            case 39:
                anim = 1033;
                break;
            case 40:
                anim = 1073;
                break;
            case 41:
                anim = 1096;
                break;
            case 42:
                anim = 1127;
                break;
            case 43:
                anim = 5161;
                break;
            case 44:
                anim = 4109;
                break;
            case 45:
                anim = 4104;
                break;
            case 46:
                anim = 1056;
                break;
            case 47:
                anim = 1129;
                break;
            case 48:
                anim = 9216;
                break;
            case 50:
                anim = 1078;
                break;
            default:
                anim = -1;
                break;
        }
        return anim;
    }

    /**
     * Starts placing a building of the given type: loads its footprint offset, size and row
     * bitmaps from Text.resources under keys built from TypeInfo.footprintId (footprint 7 gives
     * offset7, bitmapWHR7 and bitmap7), then takes the anchor from the current touch point.
     */
    public static void beginPlacement( int type ) {
        selectedType = type;
        int footprint = TypeInfo.footprintId( type );
        selectionOffset = (int[]) Text.resources.get( "offset" + footprint );
        selectionSize = (int[]) Text.resources.get( "bitmapWHR" + footprint );
        selectionBits = (int[]) Text.resources.get( "bitmap" + footprint );
        // screen point to isometric tile column and row
        selectedCol = ( TouchInput.x + World.scrollX - World.originX + ( TouchInput.y + World.scrollY << 1 ) ) / World.tileSize;
        selectedRow = ( ( TouchInput.y + World.scrollY << 1 ) - ( TouchInput.x + World.scrollX - World.originX ) ) / World.tileSize;
        // Anchors within 10 tiles of any edge are refused: on a 64-wide map, columns 10 to 53 are
        // accepted. A refused anchor leaves the footprint loaded, so a later press in
        // handlePlacementInput can still set one.
        if ( selectedCol < 10 || selectedCol >= World.mapWidth - 10 || selectedRow < 10 || selectedRow >= World.mapHeight - 10 ) {
            selectedCol = -1;
            selectedRow = -1;
        }
    }
}
