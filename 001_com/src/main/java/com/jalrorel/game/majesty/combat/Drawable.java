/*
 * Fixed lookup tables held as interface constants, which Java makes implicitly public, static and
 * final, so they can be read through Drawable or any implementing class without an instance.
 */
package com.jalrorel.game.majesty.combat;

public interface Drawable {
   /**
    * Nine sequences of two-int pairs, and every sequence opens with a pair whose first value is
    * 32.
    */
   int[][][] animationSequences = new int[][][]{{{32, 3}, {41, 3}, {39, 3}}, {{32, 2}, {37, 2}, {40, 1}}, {{32, 2}, {36, 2}, {33, 1}}, {{32, 2}, {35, 2}, {40, 1}, {40, 1}}, {{32, 1}, {43, 1}, {40, 1}, {40, 1}}, {{32, 1}, {44, 1}, {39, 3}}, {{32, 1}, {38, 1}}, {{32, 1}, {33, 2}, {40, 1}}, {{32, 1}}};
   int[][] pairIds = new int[][]{{80, 80}, {82, 82}, {89, 91, 90}, {87, 87}, {84, 84}, {86, 86}, {84, 86}, {84, 85}, {83, 83}, {81, 81}};
   /**
    * Five rows of nine entries each, with values from 0 to 9, which matches the ten rows of
    * pairIds.
    */
   int[][] layoutIndices = new int[][]{{0, 0, 1, 0, 0, 1, 0, 0, 1}, {2, 2, 2, 2, 2, 2, 2, 2, 2}, {2, 3, 3, 2, 3, 3, 2, 3, 3}, {4, 5, 4, 4, 5, 7, 6, 6, 7}, {8, 9, 8, 8, 9, 8, 8, 9, 8}};
   /**
    * Row 0 is an empty array, so a reader of this table must handle zero-length rows.
    */
   int[][] groupIds = new int[][]{new int[0], new int[]{80, 80}, new int[]{84, 84}, new int[]{89, 91, 90}, new int[]{83, 83}, new int[]{81, 81}, new int[]{85, 85}};
   int[] thresholds = new int[]{15, 30, 40};
   /**
    * Holds seven rows like groupIds, and row 3 is identical to groupIds row 3.
    */
   int[][] variantIds = new int[][]{{80}, {80, 80, 80}, {84, 84, 84, 84}, {89, 91, 90}, {83, 83, 83}, {81, 81, 81}, {85, 85}};
   /**
    * Both this table and xpThresholds have four ascending steps that start at 0.
    */
   int[] scoreLevels = new int[]{0, 100, 300, 600};
   int[] xpThresholds = new int[]{0, 300, 900, 1800};
   int[] priceRange = new int[]{3000, 3750};
   int[] timingPairs = new int[]{570, 760};
   /**
    * Each two-entry range here lists its lower value first, and in this one both values are equal.
    */
   int[] capacityPair = new int[]{1000, 1000};
   int[] rewardRange = new int[]{1500, 2600};
   int[] delayRange = new int[]{1800, 2200};
   int[] costRange = new int[]{800, 1000};
   int[] limitRange = new int[]{2500, 3500};
   int[] bonusValues = new int[]{200, 300, 400, 0};
   /**
    * Its contents equal bonusValues, but it is a separate array object.
    */
   int[] fallbackBonusValues = new int[]{200, 300, 400, 0};
   /**
    * Each short tier table holds three ascending values.
    */
   short[] damageTiers = new short[]{550, 700, 1000};
   short[] rangeTiers = new short[]{250, 300, 400};
   short[] speedTiers = new short[]{200, 250, 300};
   short[] armorTiers = new short[]{250, 300, 400};
   short[] healthTiers = new short[]{350, 425, 475};
   short[] shieldTiers = new short[]{100, 200, 300};
   short[] cooldownTiers = new short[]{350, 500, 700};
   int[] itemPrices = new int[]{200, 100, 1500, 300, 800, 2000, 200, 400, 400, 500, 1600, 500};
   /**
    * Holds 111 entries, the same count as unitStats, so a single index fits both tables.
    */
   byte[] itemTypeCodes = new byte[]{1, 41, 42, 1, 1, 1, 1, 1, 1, 43, 44, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 4, 5, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 20, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 32, 32, 33, 33, 33, 34, 34, 34, 35, 36, 37, 38, 38, 38, 39, 40, 40, 40, 1, 41, 42, 1, 1, 1, 1, 1, 1, 43, 44, 1, 41, 42, 1, 1, 1, 1, 1, 1, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52};
   int[] unitStats = new int[]{1, 0, 0, 3, 4, 5, 6, 7, 8, 0, 0, 9, 10, 11, 12, 13, 14, 15, 16, 0, 80, 160, 280, 320, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 100, 100, 100, 100, 50, 100, 50, 20, 100, 100, 20, 20, 500, 700, 1000, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 10, 50, 100, 200, 50, 100, 200, 50, 100, 200, 3, 5, 8, 50000, 100000, 200000, 0, 1, 4, 7, 1, 0, 0, 3, 4, 5, 6, 7, 8, 0, 0, 1, 0, 0, 3, 4, 5, 6, 7, 8, 0, 0, 0, 20, 3, 10800, 30000, 0, 0, 0};
}
