/*
 * Holds only static final constants with literal values, so there is no state and no call order,
 * and javac copies each value into the code that reads it: a changed value reaches a reader only
 * once that reader is recompiled. Each animation id keeps its pack number above the low ten bits,
 * which hold the index. For example, 2058 is 2 << 10 | 10, so 2058 >> 10 gives pack 2 and 2058 &
 * 1023 gives index 10.
 */
package com.jalrorel.game.majesty;

/**
 * Animation ids of the kingdom and skirmish menus (KingdomMenu) and the share menu.
 * Values are the literals the 001 copies write at the same spot (animation/ first: 002 has its
 * pixel scale). An id is package << 10 | index; id >> 10 names the file anims<package>.
 *
 * No copy has a value for the following (or only a look-alike method does); chosen so that the
 * package part is the pack the caller loads and direction blocks keep the order of the 001 tables:
 *   package 41, the menu-side pack A loads by number (BattleField.10:103); not 0 or a resident pack, so
 *       the release in handleTaskTouch drops nothing the menus keep: ANIMS_PACKAGE 41984
 *   A BuildingPlacer.getRuinAnimation: ANIM_AGRELLA_TEMPLE_RUIN 2058, ANIM_CRYPTA_TEMPLE_RUIN 3082
 *   off: the small-screen panel fill (KingdomMenu.drawSkirmishMenu): LARGE_SCREEN false
 *   A passes icon 7 to every level message (BattleField.8:330): messageIcon 7
 *
 * Taken from A by the same case label, where the table's look-alike method gave another value:
 *   A BuildingPlacer:2585-2615: ANIM_CRASH_LARGE 40977, ANIM_CRASH_MEDIUM 40978, ANIM_CRASH_SMALL 40979
 *   A BuildingPlacer.getRuinAnimation: ANIM_ELF_BUNGALOW_RUIN 5165, ANIM_GUARD_TOWER_RUIN 1077,
 *       ANIM_KROLM_TEMPLE_RUIN 6188, ANIM_STATUE_13_RUIN 1135, ANIM_STATUE_14_RUIN 1137,
 *       ANIM_STATUE_42_RUIN 1131, ANIM_STATUE_47_RUIN 1133
 *   A BuildingPlacer:2033 getFrameWidth(66, 0), same spot: ANIM_HINT_FRAME 66
 *   A BuildingPlacer.getSmokeAnim case (= 002 getFrameId): ANIM_STATUE_13 1134, ANIM_STATUE_14 1136,
 *       ANIM_STATUE_42 1130, ANIM_STATUE_47 1132, ICON_AGRELLA_TEMPLE 2057, ICON_BLACKSMITH 1033,
 *       ICON_CRYPTA_TEMPLE 3081, ICON_DWARF_TOWER 4104, ICON_ELF_BUNGALOW 5161, ICON_GNOME_HOVEL 1056,
 *       ICON_GUARD_TOWER 1073, ICON_HOUSE 1078, ICON_KROLM_TEMPLE 6184, ICON_LIBRARY 9216, ICON_MARKET
 *       1096, ICON_RANGER_GUILD 7200, ICON_WARRIOR_GUILD 8225, ICON_WINDMILL 4109, ICON_WIZARD_GUILD
 *       9295
 *   A SocialShare:595, same spot: marginAnim 24
 */
public class ConstantTable {

    /**
     * 41984 is 41 << 10 with index 0, so shifting it right by ten gives 41, the pack number alone
     * rather than an animation inside it.
     */
    public static final int ANIMS_PACKAGE = 41984;
    /**
     * In each three-level building, a level takes three consecutive indices, with the exterior
     * first and the interior two above it. Here 2048, 2051 and 2054 pair with 2050, 2053 and 2056,
     * and the index between each pair is not listed.
     */
    public static final int ANIM_AGRELLA_TEMPLE_INSIDE_L1 = 2050;
    public static final int ANIM_AGRELLA_TEMPLE_INSIDE_L2 = 2053;
    public static final int ANIM_AGRELLA_TEMPLE_INSIDE_L3 = 2056;
    public static final int ANIM_AGRELLA_TEMPLE_L1 = 2048;
    public static final int ANIM_AGRELLA_TEMPLE_L2 = 2051;
    public static final int ANIM_AGRELLA_TEMPLE_L3 = 2054;
    /**
     * After the last level come the icon (2057), the ruin (2058) and two upgrades (2059, 2060),
     * the order Blacksmith, Crypta Temple and Market repeat.
     */
    public static final int ANIM_AGRELLA_TEMPLE_RUIN = 2058;
    public static final int ANIM_AGRELLA_TEMPLE_UPGRADE_L1 = 2059;
    public static final int ANIM_AGRELLA_TEMPLE_UPGRADE_L2 = 2060;
    public static final int ANIM_BLACKSMITH_INSIDE_L1 = 1026;
    public static final int ANIM_BLACKSMITH_INSIDE_L2 = 1029;
    public static final int ANIM_BLACKSMITH_INSIDE_L3 = 1032;
    public static final int ANIM_BLACKSMITH_L1 = 1024;
    public static final int ANIM_BLACKSMITH_L2 = 1027;
    public static final int ANIM_BLACKSMITH_L3 = 1030;
    public static final int ANIM_BLACKSMITH_RUIN = 1034;
    public static final int ANIM_BLACKSMITH_UPGRADE_L1 = 1035;
    public static final int ANIM_BLACKSMITH_UPGRADE_L2 = 1036;
    /**
     * Pack 25 (25 << 10 = 25600) holds this layer at index 5, ANIM_UNIT_LAYER at index 10 and
     * ANIM_TILE_MARKER at index 58.
     */
    public static final int ANIM_BUILDING_LAYER = 25605;
    public static final int ANIM_CANALIZATION_51_INSIDE = 1038;
    public static final int ANIM_CANALIZATION_52_INSIDE = 1039;
    public static final int ANIM_CASTLE_INSIDE_L1 = 1042;
    public static final int ANIM_CASTLE_INSIDE_L2 = 1045;
    public static final int ANIM_CASTLE_INSIDE_L3 = 1048;
    public static final int ANIM_CASTLE_L1 = 1040;
    public static final int ANIM_CASTLE_L2 = 1043;
    public static final int ANIM_CASTLE_L3 = 1046;
    /**
     * Castle has no ICON_ entry, and its ruin sits three above its last interior (1048). The
     * Agrella, Blacksmith, Crypta and Market ruins sit two above theirs, just past their icon.
     */
    public static final int ANIM_CASTLE_RUIN = 1051;
    public static final int ANIM_CASTLE_UPGRADE_L1 = 1052;
    public static final int ANIM_CASTLE_UPGRADE_L2 = 1053;
    /**
     * These are indices 17, 18 and 19 of pack 40 (40 << 10 = 40960), largest first.
     */
    public static final int ANIM_CRASH_LARGE = 40977;
    public static final int ANIM_CRASH_MEDIUM = 40978;
    public static final int ANIM_CRASH_SMALL = 40979;
    public static final int ANIM_CRYPTA_TEMPLE_INSIDE_L1 = 3074;
    public static final int ANIM_CRYPTA_TEMPLE_INSIDE_L2 = 3077;
    public static final int ANIM_CRYPTA_TEMPLE_INSIDE_L3 = 3080;
    public static final int ANIM_CRYPTA_TEMPLE_L1 = 3072;
    public static final int ANIM_CRYPTA_TEMPLE_L2 = 3075;
    public static final int ANIM_CRYPTA_TEMPLE_L3 = 3078;
    public static final int ANIM_CRYPTA_TEMPLE_RUIN = 3082;
    public static final int ANIM_CRYPTA_TEMPLE_UPGRADE_L1 = 3083;
    public static final int ANIM_CRYPTA_TEMPLE_UPGRADE_L2 = 3084;
    /**
     * In one-level buildings, the icon is the animation id minus one, the interior plus two and
     * the ruin plus three, as 4104, 4105, 4107, 4108 show here. Windmill, Elf Bungalow, Gnome
     * Hovel, Guard Tower, House, Krolm Temple, Ranger Guild and Warrior Guild match this.
     */
    public static final int ANIM_DWARF_TOWER = 4105;
    public static final int ANIM_DWARF_TOWER_INSIDE = 4107;
    public static final int ANIM_DWARF_TOWER_RUIN = 4108;
    public static final int ANIM_ELF_BUNGALOW = 5162;
    public static final int ANIM_ELF_BUNGALOW_INSIDE = 5164;
    public static final int ANIM_ELF_BUNGALOW_RUIN = 5165;
    public static final int ANIM_FOUNTAIN = 1054;
    public static final int ANIM_FOUNTAIN_RUIN = 1055;
    public static final int ANIM_GNOME_HOVEL = 1057;
    public static final int ANIM_GNOME_HOVEL_INSIDE = 1059;
    public static final int ANIM_GNOME_HOVEL_RUIN = 1060;
    /**
     * The goblin buildings step by three from index 0 of pack 30 (30 << 10 = 30720), each ruin two
     * above its building.
     */
    public static final int ANIM_GOBLIN_HOUSE_71 = 30720;
    public static final int ANIM_GOBLIN_HOUSE_71_RUIN = 30722;
    public static final int ANIM_GOBLIN_HOUSE_72 = 30723;
    public static final int ANIM_GOBLIN_HOUSE_72_RUIN = 30725;
    public static final int ANIM_GOBLIN_HOUSE_73 = 30726;
    public static final int ANIM_GOBLIN_HOUSE_73_RUIN = 30728;
    public static final int ANIM_GOBLIN_VILLAGE = 30729;
    public static final int ANIM_GOBLIN_VILLAGE_RUIN = 30731;
    /**
     * Graveyard lists only interiors, one per level at consecutive ids, not three apart as in the
     * other buildings.
     */
    public static final int ANIM_GRAVEYARD_INSIDE_L1 = 1061;
    public static final int ANIM_GRAVEYARD_INSIDE_L2 = 1062;
    public static final int ANIM_GRAVEYARD_INSIDE_L3 = 1063;
    public static final int ANIM_GUARD_TOWER = 1074;
    public static final int ANIM_GUARD_TOWER_INSIDE = 1076;
    public static final int ANIM_GUARD_TOWER_RUIN = 1077;
    /**
     * 66 >> 10 is 0, so the hint frame lies in pack 0.
     */
    public static final int ANIM_HINT_FRAME = 66;
    public static final int ANIM_HOUSE = 1079;
    public static final int ANIM_HOUSE_INSIDE = 1081;
    public static final int ANIM_HOUSE_RUIN = 1082;
    public static final int ANIM_KROLM_TEMPLE = 6185;
    public static final int ANIM_KROLM_TEMPLE_INSIDE = 6187;
    public static final int ANIM_KROLM_TEMPLE_RUIN = 6188;
    /**
     * Lairs 124 to 126 step by three in pack 1, each ruin one above its lair. Lairs 64 to 69 each
     * sit in a different pack with the ruin three above (10241 and 10244), and lair 70's ruin is
     * two above (12289 and 12291).
     */
    public static final int ANIM_LAIR_124 = 1065;
    public static final int ANIM_LAIR_124_RUIN = 1066;
    public static final int ANIM_LAIR_125 = 1068;
    public static final int ANIM_LAIR_125_RUIN = 1069;
    public static final int ANIM_LAIR_126 = 1071;
    public static final int ANIM_LAIR_126_RUIN = 1072;
    public static final int ANIM_LAIR_64 = 10241;
    public static final int ANIM_LAIR_64_RUIN = 10244;
    public static final int ANIM_LAIR_65 = 11265;
    public static final int ANIM_LAIR_65_RUIN = 11268;
    public static final int ANIM_LAIR_66 = 32769;
    public static final int ANIM_LAIR_66_RUIN = 32772;
    public static final int ANIM_LAIR_67 = 33793;
    public static final int ANIM_LAIR_67_RUIN = 33796;
    public static final int ANIM_LAIR_68 = 34816;
    public static final int ANIM_LAIR_68_RUIN = 34819;
    public static final int ANIM_LAIR_69 = 35840;
    public static final int ANIM_LAIR_69_RUIN = 35843;
    public static final int ANIM_LAIR_70 = 12289;
    public static final int ANIM_LAIR_70_RUIN = 12291;
    /**
     * The buttons (22, 27), panel parts (44, 45), barAnim (23) and marginAnim (24) are all below
     * 1024, so they belong to pack 0.
     */
    public static final int ANIM_LEFT_BUTTON = 22;
    public static final int ANIM_LIBRARY_INSIDE_L1 = 9219;
    public static final int ANIM_LIBRARY_INSIDE_L2 = 9222;
    /**
     * Library has two levels. Its icon 9216 is index 0 of pack 9, before the first level, and its
     * single upgrade 9224 follows the ruin.
     */
    public static final int ANIM_LIBRARY_L1 = 9217;
    public static final int ANIM_LIBRARY_L2 = 9220;
    public static final int ANIM_LIBRARY_RUIN = 9223;
    public static final int ANIM_LIBRARY_UPGRADE = 9224;
    public static final int ANIM_MARKET_INSIDE_L1 = 1089;
    public static final int ANIM_MARKET_INSIDE_L2 = 1092;
    public static final int ANIM_MARKET_INSIDE_L3 = 1095;
    public static final int ANIM_MARKET_L1 = 1087;
    public static final int ANIM_MARKET_L2 = 1090;
    public static final int ANIM_MARKET_L3 = 1093;
    public static final int ANIM_MARKET_RUIN = 1097;
    public static final int ANIM_MARKET_UPGRADE_L1 = 1098;
    public static final int ANIM_MARKET_UPGRADE_L2 = 1099;
    public static final int ANIM_MESSAGE_ICON = 7;
    /**
     * Monster House follows the one-level layout without an icon, with the interior at plus two
     * and the ruin at plus three.
     */
    public static final int ANIM_MONSTER_HOUSE = 1083;
    public static final int ANIM_MONSTER_HOUSE_INSIDE = 1085;
    public static final int ANIM_MONSTER_HOUSE_RUIN = 1086;
    public static final int ANIM_PANEL_FRAME = 44;
    public static final int ANIM_PANEL_HEADER = 45;
    /**
     * The quest sites are indices 34, 38 and 42 of pack 24 (24 << 10 = 24576), each ruin the next
     * id.
     */
    public static final int ANIM_QUEST_77 = 24610;
    public static final int ANIM_QUEST_77_RUIN = 24611;
    public static final int ANIM_QUEST_78 = 24614;
    public static final int ANIM_QUEST_78_RUIN = 24615;
    public static final int ANIM_QUEST_79 = 24618;
    public static final int ANIM_QUEST_79_RUIN = 24619;
    public static final int ANIM_RANGER_GUILD = 7201;
    public static final int ANIM_RANGER_GUILD_INSIDE = 7203;
    public static final int ANIM_RANGER_GUILD_RUIN = 7204;
    public static final int ANIM_RIGHT_BUTTON = 27;
    public static final int ANIM_RUIN_54_TO_57 = 36874;
    /**
     * The statues fill 1130 to 1137 in pairs, each ruin one above its statue. Ordered by id they
     * run 42, 47, 13, 14.
     */
    public static final int ANIM_STATUE_13 = 1134;
    public static final int ANIM_STATUE_13_RUIN = 1135;
    public static final int ANIM_STATUE_14 = 1136;
    public static final int ANIM_STATUE_14_RUIN = 1137;
    public static final int ANIM_STATUE_42 = 1130;
    public static final int ANIM_STATUE_42_RUIN = 1131;
    public static final int ANIM_STATUE_47 = 1132;
    public static final int ANIM_STATUE_47_RUIN = 1133;
    public static final int ANIM_TILE_MARKER = 25658;
    public static final int ANIM_UNIT_LAYER = 25610;
    public static final int ANIM_WARRIOR_GUILD = 8226;
    public static final int ANIM_WARRIOR_GUILD_INSIDE = 8228;
    public static final int ANIM_WARRIOR_GUILD_RUIN = 8229;
    public static final int ANIM_WINDMILL = 4110;
    public static final int ANIM_WINDMILL_INSIDE = 4112;
    /**
     * Index 0 of pack 37, with its ruin at index 2 (37890 - 37888).
     */
    public static final int ANIM_WINDMILL_QUEST = 37888;
    public static final int ANIM_WINDMILL_QUEST_RUIN = 37890;
    public static final int ANIM_WINDMILL_RUIN = 4113;
    /**
     * Wizard Guild shares pack 9 with Library from index 70 (9286 - 9216). Its upgrades skip 9297,
     * one past the ruin 9296.
     */
    public static final int ANIM_WIZARD_GUILD_INSIDE_L1 = 9288;
    public static final int ANIM_WIZARD_GUILD_INSIDE_L2 = 9291;
    public static final int ANIM_WIZARD_GUILD_INSIDE_L3 = 9294;
    public static final int ANIM_WIZARD_GUILD_L1 = 9286;
    public static final int ANIM_WIZARD_GUILD_L2 = 9289;
    public static final int ANIM_WIZARD_GUILD_L3 = 9292;
    public static final int ANIM_WIZARD_GUILD_RUIN = 9296;
    public static final int ANIM_WIZARD_GUILD_UPGRADE_L1 = 9298;
    public static final int ANIM_WIZARD_GUILD_UPGRADE_L2 = 9299;
    /**
     * Each ICON_ id has the same pack number as its building's animations, for example 6184 >> 10
     * and 6185 >> 10 both give 6.
     */
    public static final int ICON_AGRELLA_TEMPLE = 2057;
    public static final int ICON_BLACKSMITH = 1033;
    public static final int ICON_CRYPTA_TEMPLE = 3081;
    public static final int ICON_DWARF_TOWER = 4104;
    public static final int ICON_ELF_BUNGALOW = 5161;
    public static final int ICON_GNOME_HOVEL = 1056;
    public static final int ICON_GUARD_TOWER = 1073;
    public static final int ICON_HOUSE = 1078;
    public static final int ICON_KROLM_TEMPLE = 6184;
    public static final int ICON_LIBRARY = 9216;
    public static final int ICON_MARKET = 1096;
    public static final int ICON_RANGER_GUILD = 7200;
    public static final int ICON_WARRIOR_GUILD = 8225;
    public static final int ICON_WINDMILL = 4109;
    public static final int ICON_WIZARD_GUILD = 9295;
    public static final boolean LARGE_SCREEN = false;
    public static final int barAnim = 23;
    public static final int marginAnim = 24;
    /**
     * Holds the same 7 as ANIM_MESSAGE_ICON.
     */
    public static final int messageIcon = 7;
}
