/*
 * Walking animation ids for each unit type and each of eight directions, kept as plain int
 * constants that ObjectFilter.selectAnimation picks from, with no logic or shared state. An id
 * splits as id / 1024 for the anims pack and id % 1024 for the frame index, so UNIT0_DIR0 8202 is
 * pack 8, index 10. Relative to DIR0, every block puts DIR1 at +1, DIR7 +2, DIR4 +3, DIR3 +4, DIR5
 * +5 and DIR6 +6; in most blocks DIR2 sits at −1. Several unit types repeat another type's whole
 * block and so draw the same frames.
 */
package com.jalrorel.game.majesty;

/**
 * Walking animation ids by unit type and direction (ObjectFilter.selectAnimation).
 * Values are the literals the 001 copies write at the same spot (animation/ first: 002 has its
 * pixel scale). An id is package << 10 | index; id >> 10 names the file anims<package>.
 *
 * No copy has a value for the following (or only a look-alike method does); chosen so that the
 * package part is the pack the caller loads and direction blocks keep the order of the 001 tables:
 *   A EnemyAnimator.10 selectInvisibleChar, case: UNIT3_DIR0 3094, UNIT3_DIR1 3095, UNIT3_DIR2 3093,
 *       UNIT3_DIR3 3098, UNIT3_DIR4 3097, UNIT3_DIR5 3099, UNIT3_DIR6 3100, UNIT3_DIR7 3096, UNIT4_DIR0
 *       6153, UNIT4_DIR1 6154, UNIT4_DIR2 6152, UNIT4_DIR3 6157, UNIT4_DIR4 6156, UNIT4_DIR5 6158,
 *       UNIT4_DIR6 6159, UNIT4_DIR7 6155, UNIT92_DIR0 23569, UNIT92_DIR1 23570, UNIT92_DIR2 23568,
 *       UNIT92_DIR3 23573, UNIT92_DIR4 23572, UNIT92_DIR5 23574, UNIT92_DIR6 23575, UNIT92_DIR7 23571,
 *       UNIT93_DIR0 18513, UNIT93_DIR1 18514, UNIT93_DIR2 18512, UNIT93_DIR3 18517, UNIT93_DIR4 18516,
 *       UNIT93_DIR5 18518, UNIT93_DIR6 18519, UNIT93_DIR7 18515, UNIT94_DIR0 24585, UNIT94_DIR1 24586,
 *       UNIT94_DIR2 24584, UNIT94_DIR3 24589, UNIT94_DIR4 24588, UNIT94_DIR5 24590, UNIT94_DIR6 24591,
 *       UNIT94_DIR7 24587
 *
 * Taken from A by the same case label, where the table's look-alike method gave another value:
 *   A EnemyAnimator.10 selectInvisibleChar, case: UNIT10_DIR0 45061, UNIT10_DIR1 45062, UNIT10_DIR2
 *       45060, UNIT10_DIR3 45065, UNIT10_DIR4 45064, UNIT10_DIR5 45066, UNIT10_DIR6 45067, UNIT10_DIR7
 *       45063, UNIT15_DIR0 45093, UNIT15_DIR1 45094, UNIT15_DIR2 45092, UNIT15_DIR3 45097, UNIT15_DIR4
 *       45096, UNIT15_DIR5 45098, UNIT15_DIR6 45099, UNIT15_DIR7 45095, UNIT7_DIR0 9258, UNIT7_DIR1
 *       9259, UNIT7_DIR2 9257, UNIT7_DIR3 9262, UNIT7_DIR4 9261, UNIT7_DIR5 9263, UNIT7_DIR6 9264,
 *       UNIT7_DIR7 9260, UNIT80_DIR0 13329, UNIT80_DIR1 13330, UNIT80_DIR2 13328, UNIT80_DIR3 13333,
 *       UNIT80_DIR4 13332, UNIT80_DIR5 13334, UNIT80_DIR6 13335, UNIT80_DIR7 13331, UNIT81_DIR0 22537,
 *       UNIT81_DIR1 22538, UNIT81_DIR2 22536, UNIT81_DIR3 22541, UNIT81_DIR4 22540, UNIT81_DIR5 22542,
 *       UNIT81_DIR6 22543, UNIT81_DIR7 22539, UNIT82_DIR0 15369, UNIT82_DIR1 15370, UNIT82_DIR2 15368,
 *       UNIT82_DIR3 15373, UNIT82_DIR4 15372, UNIT82_DIR5 15374, UNIT82_DIR6 15375, UNIT82_DIR7 15371,
 *       UNIT84_DIR0 16393, UNIT84_DIR1 16394, UNIT84_DIR2 16392, UNIT84_DIR3 16397, UNIT84_DIR4 16396,
 *       UNIT84_DIR5 16398, UNIT84_DIR6 16399, UNIT84_DIR7 16395, UNIT85_DIR0 20493, UNIT85_DIR1 20494,
 *       UNIT85_DIR2 20492, UNIT85_DIR3 20497, UNIT85_DIR4 20496, UNIT85_DIR5 20498, UNIT85_DIR6 20499,
 *       UNIT85_DIR7 20495, UNIT86_DIR0 17417, UNIT86_DIR1 17418, UNIT86_DIR2 17416, UNIT86_DIR3 17421,
 *       UNIT86_DIR4 17420, UNIT86_DIR5 17422, UNIT86_DIR6 17423, UNIT86_DIR7 17419, UNIT87_DIR0 14346,
 *       UNIT87_DIR1 14347, UNIT87_DIR2 14345, UNIT87_DIR3 14350, UNIT87_DIR4 14349, UNIT87_DIR5 14351,
 *       UNIT87_DIR6 14352, UNIT87_DIR7 14348, UNIT88_DIR0 21513, UNIT88_DIR1 21514, UNIT88_DIR2 21512,
 *       UNIT88_DIR3 21517, UNIT88_DIR4 21516, UNIT88_DIR5 21518, UNIT88_DIR6 21519, UNIT88_DIR7 21515,
 *       UNIT89_DIR0 18449, UNIT89_DIR1 18450, UNIT89_DIR2 18448, UNIT89_DIR3 18453, UNIT89_DIR4 18452,
 *       UNIT89_DIR5 18454, UNIT89_DIR6 18455, UNIT89_DIR7 18451, UNIT90_DIR0 18545, UNIT90_DIR1 18546,
 *       UNIT90_DIR2 18544, UNIT90_DIR3 18549, UNIT90_DIR4 18548, UNIT90_DIR5 18550, UNIT90_DIR6 18551,
 *       UNIT90_DIR7 18547, UNIT91_DIR0 18481, UNIT91_DIR1 18482, UNIT91_DIR2 18480, UNIT91_DIR3 18485,
 *       UNIT91_DIR4 18484, UNIT91_DIR5 18486, UNIT91_DIR6 18487, UNIT91_DIR7 18483
 */
public class AnimationIds {

    /**
     * Pack 8, since 8202 = 8 × 1024 + 10; the block covers frame indices 9 to 16 of anims8.
     */
    public static final int UNIT0_DIR0 = 8202;
    public static final int UNIT0_DIR1 = 8203;
    /**
     * DIR2 takes the lowest index of the block, 9, one below DIR0, so the eight directions fill
     * one unbroken run.
     */
    public static final int UNIT0_DIR2 = 8201;
    public static final int UNIT0_DIR3 = 8206;
    public static final int UNIT0_DIR4 = 8205;
    public static final int UNIT0_DIR5 = 8207;
    public static final int UNIT0_DIR6 = 8208;
    public static final int UNIT0_DIR7 = 8204;
    /**
     * Pack 44 (45061 = 44 × 1024 + 5), indices 4 to 11; the UNIT15 and UNIT8 blocks lie further on
     * in the same pack.
     */
    public static final int UNIT10_DIR0 = 45061;
    public static final int UNIT10_DIR1 = 45062;
    public static final int UNIT10_DIR2 = 45060;
    public static final int UNIT10_DIR3 = 45065;
    public static final int UNIT10_DIR4 = 45064;
    public static final int UNIT10_DIR5 = 45066;
    public static final int UNIT10_DIR6 = 45067;
    public static final int UNIT10_DIR7 = 45063;
    /**
     * Also pack 44, indices 36 to 43 (45093 = 45056 + 37); UNIT8 below holds these same eight ids,
     * so the two types draw the same frames.
     */
    public static final int UNIT15_DIR0 = 45093;
    public static final int UNIT15_DIR1 = 45094;
    public static final int UNIT15_DIR2 = 45092;
    public static final int UNIT15_DIR3 = 45097;
    public static final int UNIT15_DIR4 = 45096;
    public static final int UNIT15_DIR5 = 45098;
    public static final int UNIT15_DIR6 = 45099;
    public static final int UNIT15_DIR7 = 45095;
    /**
     * Pack 7, DIR0 at index 9 (7177 = 7168 + 9).
     */
    public static final int UNIT1_DIR0 = 7177;
    public static final int UNIT1_DIR1 = 7178;
    public static final int UNIT1_DIR2 = 7176;
    public static final int UNIT1_DIR3 = 7181;
    public static final int UNIT1_DIR4 = 7180;
    public static final int UNIT1_DIR5 = 7182;
    public static final int UNIT1_DIR6 = 7183;
    public static final int UNIT1_DIR7 = 7179;
    /**
     * Pack 5, DIR0 at index 17 (5137 = 5120 + 17), so the block spans indices 16 to 23.
     */
    public static final int UNIT2_DIR0 = 5137;
    public static final int UNIT2_DIR1 = 5138;
    public static final int UNIT2_DIR2 = 5136;
    public static final int UNIT2_DIR3 = 5141;
    public static final int UNIT2_DIR4 = 5140;
    public static final int UNIT2_DIR5 = 5142;
    public static final int UNIT2_DIR6 = 5143;
    public static final int UNIT2_DIR7 = 5139;
    /**
     * Pack 3, indices 21 to 28 (3094 = 3072 + 22); UNIT6 uses a later range of the same pack.
     */
    public static final int UNIT3_DIR0 = 3094;
    public static final int UNIT3_DIR1 = 3095;
    public static final int UNIT3_DIR2 = 3093;
    public static final int UNIT3_DIR3 = 3098;
    public static final int UNIT3_DIR4 = 3097;
    public static final int UNIT3_DIR5 = 3099;
    public static final int UNIT3_DIR6 = 3100;
    public static final int UNIT3_DIR7 = 3096;
    /**
     * Pack 6, DIR0 at index 9 (6153 = 6144 + 9).
     */
    public static final int UNIT4_DIR0 = 6153;
    public static final int UNIT4_DIR1 = 6154;
    public static final int UNIT4_DIR2 = 6152;
    public static final int UNIT4_DIR3 = 6157;
    public static final int UNIT4_DIR4 = 6156;
    public static final int UNIT4_DIR5 = 6158;
    public static final int UNIT4_DIR6 = 6159;
    public static final int UNIT4_DIR7 = 6155;
    /**
     * Pack 4, DIR0 at index 27 (4123 = 4096 + 27), so the block spans 26 to 33.
     */
    public static final int UNIT5_DIR0 = 4123;
    public static final int UNIT5_DIR1 = 4124;
    public static final int UNIT5_DIR2 = 4122;
    public static final int UNIT5_DIR3 = 4127;
    public static final int UNIT5_DIR4 = 4126;
    public static final int UNIT5_DIR5 = 4128;
    public static final int UNIT5_DIR6 = 4129;
    public static final int UNIT5_DIR7 = 4125;
    /**
     * Pack 3 again, indices 75 to 82 (3148 = 3072 + 76), past UNIT3's range, so both types read
     * the one anims3 file.
     */
    public static final int UNIT6_DIR0 = 3148;
    public static final int UNIT6_DIR1 = 3149;
    public static final int UNIT6_DIR2 = 3147;
    public static final int UNIT6_DIR3 = 3152;
    public static final int UNIT6_DIR4 = 3151;
    public static final int UNIT6_DIR5 = 3153;
    public static final int UNIT6_DIR6 = 3154;
    public static final int UNIT6_DIR7 = 3150;
    /**
     * Pack 9, DIR0 at index 42 (9258 = 9216 + 42).
     */
    public static final int UNIT7_DIR0 = 9258;
    public static final int UNIT7_DIR1 = 9259;
    public static final int UNIT7_DIR2 = 9257;
    public static final int UNIT7_DIR3 = 9262;
    public static final int UNIT7_DIR4 = 9261;
    public static final int UNIT7_DIR5 = 9263;
    public static final int UNIT7_DIR6 = 9264;
    public static final int UNIT7_DIR7 = 9260;
    /**
     * Pack 13, indices 16 to 23 (13329 = 13312 + 17); UNIT9 at the end of the class holds the same
     * eight ids.
     */
    public static final int UNIT80_DIR0 = 13329;
    public static final int UNIT80_DIR1 = 13330;
    public static final int UNIT80_DIR2 = 13328;
    public static final int UNIT80_DIR3 = 13333;
    public static final int UNIT80_DIR4 = 13332;
    public static final int UNIT80_DIR5 = 13334;
    public static final int UNIT80_DIR6 = 13335;
    public static final int UNIT80_DIR7 = 13331;
    /**
     * Pack 22, DIR0 at index 9 (22537 = 22528 + 9).
     */
    public static final int UNIT81_DIR0 = 22537;
    public static final int UNIT81_DIR1 = 22538;
    public static final int UNIT81_DIR2 = 22536;
    public static final int UNIT81_DIR3 = 22541;
    public static final int UNIT81_DIR4 = 22540;
    public static final int UNIT81_DIR5 = 22542;
    public static final int UNIT81_DIR6 = 22543;
    public static final int UNIT81_DIR7 = 22539;
    /**
     * Pack 15, DIR0 at index 9 (15369 = 15360 + 9).
     */
    public static final int UNIT82_DIR0 = 15369;
    public static final int UNIT82_DIR1 = 15370;
    public static final int UNIT82_DIR2 = 15368;
    public static final int UNIT82_DIR3 = 15373;
    public static final int UNIT82_DIR4 = 15372;
    public static final int UNIT82_DIR5 = 15374;
    public static final int UNIT82_DIR6 = 15375;
    public static final int UNIT82_DIR7 = 15371;
    /**
     * Pack 17, indices 8 to 15 (17417 = 17408 + 9); UNIT86 repeats the block as separate
     * constants, so changing one leaves the other as it is.
     */
    public static final int UNIT83_DIR0 = 17417;
    public static final int UNIT83_DIR1 = 17418;
    public static final int UNIT83_DIR2 = 17416;
    public static final int UNIT83_DIR3 = 17421;
    public static final int UNIT83_DIR4 = 17420;
    public static final int UNIT83_DIR5 = 17422;
    public static final int UNIT83_DIR6 = 17423;
    public static final int UNIT83_DIR7 = 17419;
    /**
     * Pack 16, DIR0 at index 9 (16393 = 16384 + 9).
     */
    public static final int UNIT84_DIR0 = 16393;
    public static final int UNIT84_DIR1 = 16394;
    public static final int UNIT84_DIR2 = 16392;
    public static final int UNIT84_DIR3 = 16397;
    public static final int UNIT84_DIR4 = 16396;
    public static final int UNIT84_DIR5 = 16398;
    public static final int UNIT84_DIR6 = 16399;
    public static final int UNIT84_DIR7 = 16395;
    /**
     * Pack 20, DIR0 at index 13 (20493 = 20480 + 13).
     */
    public static final int UNIT85_DIR0 = 20493;
    public static final int UNIT85_DIR1 = 20494;
    public static final int UNIT85_DIR2 = 20492;
    public static final int UNIT85_DIR3 = 20497;
    public static final int UNIT85_DIR4 = 20496;
    public static final int UNIT85_DIR5 = 20498;
    public static final int UNIT85_DIR6 = 20499;
    public static final int UNIT85_DIR7 = 20495;
    /**
     * Same eight ids as UNIT83: pack 17, indices 8 to 15.
     */
    public static final int UNIT86_DIR0 = 17417;
    public static final int UNIT86_DIR1 = 17418;
    public static final int UNIT86_DIR2 = 17416;
    public static final int UNIT86_DIR3 = 17421;
    public static final int UNIT86_DIR4 = 17420;
    public static final int UNIT86_DIR5 = 17422;
    public static final int UNIT86_DIR6 = 17423;
    public static final int UNIT86_DIR7 = 17419;
    /**
     * Pack 14, DIR0 at index 10 (14346 = 14336 + 10).
     */
    public static final int UNIT87_DIR0 = 14346;
    public static final int UNIT87_DIR1 = 14347;
    public static final int UNIT87_DIR2 = 14345;
    public static final int UNIT87_DIR3 = 14350;
    public static final int UNIT87_DIR4 = 14349;
    public static final int UNIT87_DIR5 = 14351;
    public static final int UNIT87_DIR6 = 14352;
    public static final int UNIT87_DIR7 = 14348;
    /**
     * Pack 21, DIR0 at index 9 (21513 = 21504 + 9).
     */
    public static final int UNIT88_DIR0 = 21513;
    public static final int UNIT88_DIR1 = 21514;
    public static final int UNIT88_DIR2 = 21512;
    public static final int UNIT88_DIR3 = 21517;
    public static final int UNIT88_DIR4 = 21516;
    public static final int UNIT88_DIR5 = 21518;
    public static final int UNIT88_DIR6 = 21519;
    public static final int UNIT88_DIR7 = 21515;
    /**
     * Pack 18, indices 16 to 23 (18449 = 18432 + 17); UNIT90, UNIT91 and UNIT93 use other ranges
     * of pack 18.
     */
    public static final int UNIT89_DIR0 = 18449;
    public static final int UNIT89_DIR1 = 18450;
    public static final int UNIT89_DIR2 = 18448;
    public static final int UNIT89_DIR3 = 18453;
    public static final int UNIT89_DIR4 = 18452;
    public static final int UNIT89_DIR5 = 18454;
    public static final int UNIT89_DIR6 = 18455;
    public static final int UNIT89_DIR7 = 18451;
    /**
     * Repeats UNIT15's block: pack 44, indices 36 to 43.
     */
    public static final int UNIT8_DIR0 = 45093;
    public static final int UNIT8_DIR1 = 45094;
    public static final int UNIT8_DIR2 = 45092;
    public static final int UNIT8_DIR3 = 45097;
    public static final int UNIT8_DIR4 = 45096;
    public static final int UNIT8_DIR5 = 45098;
    public static final int UNIT8_DIR6 = 45099;
    public static final int UNIT8_DIR7 = 45095;
    /**
     * Pack 18, DIR0 at index 113 (18545 = 18432 + 113), the highest pack-18 range in this class.
     */
    public static final int UNIT90_DIR0 = 18545;
    public static final int UNIT90_DIR1 = 18546;
    public static final int UNIT90_DIR2 = 18544;
    public static final int UNIT90_DIR3 = 18549;
    public static final int UNIT90_DIR4 = 18548;
    public static final int UNIT90_DIR5 = 18550;
    public static final int UNIT90_DIR6 = 18551;
    public static final int UNIT90_DIR7 = 18547;
    /**
     * Pack 18, DIR0 at index 49 (18481 = 18432 + 49).
     */
    public static final int UNIT91_DIR0 = 18481;
    public static final int UNIT91_DIR1 = 18482;
    public static final int UNIT91_DIR2 = 18480;
    public static final int UNIT91_DIR3 = 18485;
    public static final int UNIT91_DIR4 = 18484;
    public static final int UNIT91_DIR5 = 18486;
    public static final int UNIT91_DIR6 = 18487;
    public static final int UNIT91_DIR7 = 18483;
    /**
     * Pack 23, DIR0 at index 17 (23569 = 23552 + 17).
     */
    public static final int UNIT92_DIR0 = 23569;
    public static final int UNIT92_DIR1 = 23570;
    public static final int UNIT92_DIR2 = 23568;
    public static final int UNIT92_DIR3 = 23573;
    public static final int UNIT92_DIR4 = 23572;
    public static final int UNIT92_DIR5 = 23574;
    public static final int UNIT92_DIR6 = 23575;
    public static final int UNIT92_DIR7 = 23571;
    /**
     * Pack 18, DIR0 at index 81 (18513 = 18432 + 81).
     */
    public static final int UNIT93_DIR0 = 18513;
    public static final int UNIT93_DIR1 = 18514;
    public static final int UNIT93_DIR2 = 18512;
    public static final int UNIT93_DIR3 = 18517;
    public static final int UNIT93_DIR4 = 18516;
    public static final int UNIT93_DIR5 = 18518;
    public static final int UNIT93_DIR6 = 18519;
    public static final int UNIT93_DIR7 = 18515;
    /**
     * Pack 24, DIR0 at index 9 (24585 = 24576 + 9).
     */
    public static final int UNIT94_DIR0 = 24585;
    public static final int UNIT94_DIR1 = 24586;
    public static final int UNIT94_DIR2 = 24584;
    public static final int UNIT94_DIR3 = 24589;
    public static final int UNIT94_DIR4 = 24588;
    public static final int UNIT94_DIR5 = 24590;
    public static final int UNIT94_DIR6 = 24591;
    public static final int UNIT94_DIR7 = 24587;
    /**
     * UNIT95 alone has three speed blocks, all in pack 39; at speed 1, DIR0 is index 9 (39945 =
     * 39936 + 9).
     */
    public static final int UNIT95_SPEED1_DIR0 = 39945;
    public static final int UNIT95_SPEED1_DIR1 = 39946;
    public static final int UNIT95_SPEED1_DIR2 = 39944;
    public static final int UNIT95_SPEED1_DIR3 = 39949;
    public static final int UNIT95_SPEED1_DIR4 = 39948;
    public static final int UNIT95_SPEED1_DIR5 = 39950;
    public static final int UNIT95_SPEED1_DIR6 = 39951;
    public static final int UNIT95_SPEED1_DIR7 = 39947;
    /**
     * Speed 2 DIR0 lies 40 indices past speed 1 (39985 − 39945), at index 49 of pack 39.
     */
    public static final int UNIT95_SPEED2_DIR0 = 39985;
    public static final int UNIT95_SPEED2_DIR1 = 39986;
    public static final int UNIT95_SPEED2_DIR2 = 39976;
    public static final int UNIT95_SPEED2_DIR3 = 39989;
    public static final int UNIT95_SPEED2_DIR4 = 39988;
    public static final int UNIT95_SPEED2_DIR5 = 39990;
    public static final int UNIT95_SPEED2_DIR6 = 39991;
    public static final int UNIT95_SPEED2_DIR7 = 39987;
    /**
     * Speed 3 DIR0 is another 40 on, at index 89 (40025 = 39936 + 89); the index stays under 1024,
     * so the pack stays 39.
     */
    public static final int UNIT95_SPEED3_DIR0 = 40025;
    public static final int UNIT95_SPEED3_DIR1 = 40026;
    public static final int UNIT95_SPEED3_DIR2 = 40016;
    public static final int UNIT95_SPEED3_DIR3 = 40029;
    public static final int UNIT95_SPEED3_DIR4 = 40028;
    public static final int UNIT95_SPEED3_DIR5 = 40030;
    public static final int UNIT95_SPEED3_DIR6 = 40031;
    public static final int UNIT95_SPEED3_DIR7 = 40027;
    /**
     * Repeats UNIT80's block: pack 13, indices 16 to 23.
     */
    public static final int UNIT9_DIR0 = 13329;
    public static final int UNIT9_DIR1 = 13330;
    public static final int UNIT9_DIR2 = 13328;
    public static final int UNIT9_DIR3 = 13333;
    public static final int UNIT9_DIR4 = 13332;
    public static final int UNIT9_DIR5 = 13334;
    public static final int UNIT9_DIR6 = 13335;
    public static final int UNIT9_DIR7 = 13331;
}
