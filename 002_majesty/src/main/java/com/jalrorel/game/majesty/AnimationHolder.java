package com.jalrorel.game.majesty;

/**
 * Tables shared through an interface. The fields are implicitly public static final, but the
 * arrays stay writable, and any write changes the values for every user.
 */
public interface AnimationHolder {
	 /**
	  * Rows hold between one and four pairs; the last row holds a single pair.
	  */
	 int ANIM_SEQUENCES[][][] = {
		        {{ 32, 3 }, { 41, 3 }, { 39, 3 }},
		        {{ 32, 2 }, { 37, 2 }, { 40, 1 }},
		        {{ 32, 2 }, { 36, 2 }, { 33, 1 }},
		        {{ 32, 2 }, { 35, 2 }, { 40, 1 }, { 40, 1 }},
		        {{ 32, 1 }, { 43, 1 }, { 40, 1 }, { 40, 1 }},
		        {{ 32, 1 }, { 44, 1 }, { 39, 3 }},
		        {{ 32, 1 }, { 38, 1 }},
		        {{ 32, 1 }, { 33, 2 }, { 40, 1 }},
		        {{ 32, 1 }}
		    };
	 /**
	  * In decimal: 5000, 7500, 10000, 12500, 15000, 20000.
	  */
	 int COST_TIERS[] = {
		        0x1388, 0x1d4c, 0x2710, 0x30d4, 0x3a98, 0x4e20
		    };
	 /**
	  * In decimal: 40000, 100000, 200000, 300000.
	  */
	 int PRICE_STEPS[] = {
		        0x9c40, 0x186a0, 0x30d40, 0x493e0
		    };
	 int PERCENT_OPTIONS[] = {
		        20, 50, 75, 100
		    };
	 /**
	  * Rows are not all pairs: the third row holds three values.
	  */
	 int SPRITE_SIZES[][] = {
		        {80, 80 }, { 82, 82 }, { 89, 91, 90 }, { 87, 87 }, { 84, 84 }, { 86, 86 }, { 84, 86 }, { 84, 85 }, { 83, 80 }, { 
		            81, 81 }, { 83, 81 }, { 80, 82 }, { 89, 91 }, { 87, 91 }
		    };
	 int UNIT_LAYOUTS[][] = {
		        {0, 0, 11, 0, 11, 0, 11, 0, 1, 11, 1, 11 }, {12, 12, 12, 0, 12, 2, 2, 12, 2, 2, 2, 2 }, {12, 13, 13, 0, 13, 3, 3, 13, 3, 3, 
		            3, 13 }, { 4, 7, 4, 0, 4, 5, 7, 7, 6, 5, 7, 7 }, {8, 10, 9, 0, 8, 10, 8, 9, 10, 9, 10, 9 }
		    };
	 /**
	  * Index 0 is an empty array, as in SOUND_IDS, so a reader must not take element 0 of that
	  * row.
	  */
	 int ATTACK_FRAMES[][] = {
		        new int[0], { 80, 80 }, { 84, 84, 84 }, { 89, 91, 90 }, { 83, 82 }, { 81, 81, 82 }, {86, 85, 85}
		    };
	 /**
	  * Same 3x7x3 shape as OFFSET_TABLE, and index 0 of each row is all zeros in both.
	  */
	 int ANIMATION_DATA[][][] = {
		        {{ 0, 0, 0 }, { 10, 2, 2 }, { 11, 3, 1 }, { 10, 2, 2 }, { 8, 3, 1 }, { 9, 4, 1 }, { 12, 4, 1 }},
		        {{ 0, 0, 0 }, { 10, 2, 2 }, { 11, 2, 1 }, { 10, 2, 3 }, { 8, 2, 1 }, { 9, 3, 2 }, { 12, 3, 1 }},
		        {{ 0, 0, 0 }, { 10, 1, 4 }, { 11, 1, 4 }, { 10, 3, 5 }, { 8, 1, 2 }, { 9, 2, 3 }, { 12, 2, 2 }}
		    };
	 int SOUND_IDS[][] = {
		        new int[0], { 80 }, { 80, 84, 84 }, { 89 }, { 82, 83, 80, 80 }, { 82, 80, 80 }, {84, 86, 86}
		    };
	 int OFFSET_TABLE[][][] = {
		        {{ 0, 0, 0 }, { 4, 3, 1 }, { 4, 4, 2 }, { 4, 4, 2 }, { 4, 3, 1 }, { 4, 3, 2 }, { 4, 3, 1 }},
		        {{ 0, 0, 0 }, { 4, 3, 1 }, { 4, 3, 1 }, { 4, 3, 2 }, { 4, 2, 1 }, { 4, 2, 2 }, { 4, 2, 1 }},
		        {{ 0, 0, 0 }, { 4, 2, 2 }, { 4, 2, 1 }, { 4, 2, 2 }, { 4, 1, 2 }, { 4, 1, 4 }, { 4, 1, 2 }}
		    };
	 int FRAME_INDICES[][] = {
		        { 80 }, { 80, 80, 80 }, { 84, 84, 84, 84 }, { 89, 91, 90 }, { 83, 83, 83 }, { 81, 81 }, { 85, 85, 85 }
		    };
	 int DURATIONS[][] = {
		        { 15, 30, 45 }, { 15, 30, 45, 60 }, { 10, 15, 20, 25, 30 }, { 20, 30, 45 }, { 20, 30, 45 }, { 25, 40, 50 }, { 30, 45, 60 }
		    };
	 int STEP_DELAYS[] = {
		        0, 100, 300, 600
		    };
	 /**
	  * Each entry is three times the matching STEP_DELAYS entry.
	  */
	 int STEP_TIMES[] = {
		        0, 300, 900, 1800
		    };
	 /**
	  * Upgrade costs of the seven upgradable buildings, read by KingdomMenu.getUpgradeCost at
	  * level - 1 (levels 1 and 2 upgrade). Every copy reads these tables without declaring them,
	  * and every copy declares seven int pairs at this place that nothing reads: those pairs are
	  * taken as these tables. No copy records which pair is whose, so they are matched in
	  * declaration order with the types 32, 35, 36, 37, 39, 41, 48 (the order of getUpgradeCost's
	  * cases); that matching is a choice.
	  */
	 int CASTLE_UPGRADE_COSTS[] = {
		        3000, 3750
		    };
	 int WIZARD_GUILD_UPGRADE_COSTS[] = {
		        570, 760
		    };
	 int AGRELLA_TEMPLE_UPGRADE_COSTS[] = {
		        1000, 1000
		    };
	 int CRYPTA_TEMPLE_UPGRADE_COSTS[] = {
		        1500, 2600
		    };
	 int BLACKSMITH_UPGRADE_COSTS[] = {
		        1800, 2200
		    };
	 int MARKET_UPGRADE_COSTS[] = {
		        800, 1000
		    };
	 int LIBRARY_UPGRADE_COSTS[] = {
		        2500, 3500
		    };
	 /**
	  * The last entry is 0. LEVEL_PENALTY holds the same values in a separate array.
	  */
	 int LEVEL_BONUS[] = {
		        200, 300, 400, 0
		    };
	 int LEVEL_PENALTY[] = {
		        200, 300, 400, 0
		    };
	 /**
	  * Hit points of the seven upgradable buildings by level, indexed by level - 1: Unit sets a
	  * new building's hit points from entry 0 (the castle's from its level), and an upgrade runs
	  * its progress from the current level's entry up to the next one (KingdomMenu.getLevelValue).
	  * Types 27 and 41 share the market's table, 28 and 39 the blacksmith's. As with the upgrade
	  * costs above, every copy declares seven rising short triples here that nothing reads; they
	  * are taken in declaration order against the types 32, 35, 36, 37, 39, 41, 48, which is a
	  * choice, since no copy records which triple is whose.
	  */
	 short CASTLE_LEVEL_VALUES[] = {
		        550, 700, 1000
		    };
	 short WIZARD_GUILD_LEVEL_VALUES[] = {
		        250, 300, 400
		    };
	 short AGRELLA_TEMPLE_LEVEL_VALUES[] = {
		        200, 250, 300
		    };
	 short CRYPTA_TEMPLE_LEVEL_VALUES[] = {
		        250, 300, 400
		    };
	 short BLACKSMITH_LEVEL_VALUES[] = {
		        350, 425, 475
		    };
	 short MARKET_LEVEL_VALUES[] = {
		        100, 200, 300
		    };
	 short LIBRARY_LEVEL_VALUES[] = {
		        350, 500, 700
		    };
	 int BUILD_COSTS[] = {
		        200, 100, 1500, 300, 800, 2000, 200, 400, 400, 500, 1600, 500
		    };
	 /**
	  * Holds 111 entries, the same length as PROPERTY_VALUES.
	  */
	 byte TILE_TYPES[] = {
		        1, 41, 42, 1, 1, 1, 1, 1, 1, 43,
		        44, 1, 1, 1, 1, 1, 1, 1, 1, 2,
		        3, 4, 5, 6, 7, 7, 7, 7, 7, 7,
		        7, 7, 7, 7, 7, 7, 8, 9, 10, 11,
		        12, 13, 14, 15, 16, 17, 18, 19, 20, 20,
		        20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
		        30, 31, 32, 32, 32, 33, 33, 33, 34, 34,
		        34, 35, 36, 37, 38, 38, 38, 39, 40, 40,
		        40, 1, 41, 42, 1, 1, 1, 1, 1, 1,
		        43, 44, 1, 41, 42, 1, 1, 1, 1, 1,
		        1, 43, 44, 45, 46, 47, 48, 49, 50, 51,
		        52
		    };
	 int PROPERTY_VALUES[] = {
		        1, 0, 0, 3, 4, 5, 6, 7, 8, 0,
		        0, 9, 10, 11, 12, 13, 14, 15, 16, 0,
		        80, 160, 280, 320, 50, 50, 50, 50, 50, 50,
		        50, 50, 50, 50, 50, 50, 100, 100, 100, 100,
		        50, 100, 50, 20, 100, 100, 20, 20, 500, 700,
		        1000, 20, 20, 20, 20, 20, 20, 20, 20, 20, 
		        20, 10, 50, 100, 200, 50, 100, 200, 50, 100, 
		        200, 3, 5, 8, 50000, 100000, 200000, 0, 1, 4, 
		        7, 1, 0, 0, 3, 4, 5, 6, 7, 8, 
		        0, 0, 1, 0, 0, 3, 4, 5, 6, 7, 
		        8, 0, 0, 0, 20, 3, 10800, 30000, 0, 3, 
		        3
		    };
	};
