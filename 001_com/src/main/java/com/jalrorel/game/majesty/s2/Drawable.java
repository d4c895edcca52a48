/*
 * Holds fixed tables of integers as interface constants, so every field is implicitly public,
 * static and final, and any implementing class can read them by simple name. No methods are
 * declared, so other code indexes these arrays directly. Final fixes only the array references, so
 * the contents stay writable, and a change made through one reader is seen by all.
 */
package com.jalrorel.game.majesty.s2;

public interface Drawable {
        /**
         * Nine rows, each a list of two-element pairs, with one to four pairs per row, so readers
         * must use each row's own length.
         */
        int unitFormations[][][] = {
                {{32, 3}, {41, 3}, {39, 3}}, {{32, 2}, {37, 2}, {40, 1}}, {{32, 2}, {36, 2}, {33, 1}}, {{32, 2}, {35, 2}, {40, 1}, {40, 1}}, {{32, 1}, {43, 1}, {40, 1}, {40, 1}}, {{32, 1}, {44, 1}, {39, 3}}, {{32, 1}, {38, 1}}, {{32, 1}, {33, 2}, {40, 1}}, {{32, 1}}
        };
        int tileIds[][] = {
                {80, 80},
                {82, 82},
                {89,91,90},
                {87,87},
                {84,84},
                {86,86},
                {84,86},
                {84,85},
                {83,83},
                {81,81}
        };

        /**
         * Each of the five patterns has nine entries, whether written as three rows of three or on
         * one line. The entries run from 0 to 9, the same span as the row indices of tileIds.
         */
        int tilePatterns[][] = {
                {
                        0,0,1,
                        0,0,1,
                        0,0,1,
                },
                {
                        2,2,2,
                        2,2,2,
                        2,2,2,
                },
                {
                        2,3,3,
                        2,3,3,
                        2,3,3,
                },
                {
                        4,5,4,4,5,7,6,6,7,
                },
                {
                        8,9,8,8,9,8,8,9,8,
                }
        };

        /**
         * The first row is empty, so reading element zero of it throws
         * ArrayIndexOutOfBoundsException.
         */
        int groupTypes[][] = {
                {
                },
                {
                        80,80,
                }, {
                        84,84,
                }, {
                        89,91,90,
                }, {
                        83,83,
                }, {
                        81,81,
                }, {
                        85,85
                },
        };
        int timeLimits[] = {15,30,40};
        int spawnIds[][] = {
                {80}, {80,80,80},
                {84,84,84,84},
                {89,91,90},
                {83,83,83},
                {81,81,81},
                {85,85},
        };

        /**
         * Both four-step tables rise from zero, and every xp step is three times the matching
         * score step, for example 300 against 100.
         */
        int scoreThresholds[] = {
                0, 100, 300, 600
        };
        int xpThresholds[] = {
                0, 300, 900, 1800
        };
        int goldRewards[] = new int[]{3000, 3750};
        int healthValues[] = new int[]{570, 760};
        int repairCosts[] = new int[]{1000, 1000};
        int damageRanges[] = new int[]{1500, 2600};
        int  speedValues[] = new int[]{1800, 2200};
        int  rangeValues[] = new int[]{800, 1000};
        int priceTiers[] = new int[]{2500, 3500};
        /**
         * upgradeDiscounts and delays hold identical values, each ending in zero.
         */
        int upgradeDiscounts[] = new int[] {200, 300, 400, 0};
        int delays[] = new int[]{200, 300, 400, 0};
        /**
         * These short tables each hold three ascending values, all of which must stay within
         * -32768 to 32767.
         */
        short    hitPoints[] = {550, 700, 1000};
        short armorValues[] = {250, 300, 400};
        short attackValues[] = {200, 250, 300};
        short cooldownValues[] = {250, 300, 400};
        short rangeLimits[] = {350, 425, 475};
        short    shieldValues[] = {100, 200, 300};
        short moveCosts[] = {350, 500, 700};
        int rewardTable[] = new int[] {200, 100, 1500, 300, 800, 2000, 200, 400 , 400, 500, 1600, 500
        };

        /**
         * Declared byte, so every literal must stay within -128 to 127 or the initializer fails to
         * compile. The largest value here is 52.
         */
        byte itemIds[] = new byte[] {1,41,42,1,1,
                1,1,1,1,43,
                44,1,1,1,1,
                1,1,1,1,2,
                3,4,5,6,7,
                7,7,7,7,7,
                7,7,7,7,7,
                7,8,9,10,11,
                12,13,14,15,16,
                17,18,19,20,20,
                20,21,22,23,24,
                25,26,27,28,29,
                30,31,32,32,32,
                33,33,33,34,34,
                34,35,36,37,38,
                38,38,39,40,40,
                40,
                1,41,42,
                1,1,1,
                1,1,1,
                43,44,
                1,41,42,
                1,1,1,
                1,1,1,
                43, 44, 45,
                46, 47, 48,
                49, 50, 51,
                52
        };
        /**
         * Values here reach 200000, which is beyond what a short can hold.
         */
        int itemData[] = {
                1, 0, 0, 3, 4, 5, 6, 7, 8,
                0, 0, 9, 10, 11, 12, 13, 14, 15,
                16, 0, 80, 160, 280, 320, 50, 50, 50,
                50, 50, 50, 50, 50, 50, 50, 50, 50,
                100, 100, 100, 100, 50, 100, 50, 20, 100,
                100, 20, 20, 500, 700, 1000, 20, 20, 20,
                20, 20, 20, 20, 20, 20, 20, 10, 50,
                100, 200, 50, 100, 200, 50, 100, 200, 3,
                5, 8, 50000, 100000, 200000, 0, 1, 4, 7,
                1, 0, 0, 3, 4, 5, 6, 7, 8, 0, 0,
                1, 0, 0, 3, 4, 5, 6, 7, 8, 0, 0,
                0, 20, 3, 10800, 30000,
                0, 0, 0
        };

}
