package com.jalrorel.game.majesty;

/**
 * Animation ids of the unit kinds set up by Unit.initWarrior/initArcher/initTower/initDeployed/initRandomUnit.
 * Values are the literals the 001 copies write at the same spot (animation/ first: 002 has its
 * pixel scale). An id is package << 10 | index; id >> 10 names the file anims<package>.
 *
 * No copy has a value for the following (or only a look-alike method does); chosen so that the
 * package part is the pack the caller loads and direction blocks keep the order of the 001 tables:
 *   type (initArcher) block base, A selectInvisibleChar: archerAnim 8201
 *   type (initDeployed) block base, A selectInvisibleChar: deployedAnim 45060
 *   type (initRandomUnit) block base, A selectInvisibleChar: randomUnitAnim 13328
 *   type (initTower) block base, A selectInvisibleChar: towerAnim 5136
 *   type direction block of A selectInvisibleChar, entry: variantAnim0 13329, variantAnim1 13330,
 *       variantAnim2 13328, variantAnim3 13333, variantAnim4 13332, variantAnim5 13334, variantAnim6
 *       13335, variantAnim7 13331
 *   type (initWarrior) block base, A selectInvisibleChar: warriorAnim 7176
 *   archerDeathAnim = 25602
 *     sprites of 002-only effects and overlays with no counterpart: the looping overlay of package
 *     25, which Animation.unloadPackages always keeps (A BattleField.6:867). Check them on screen.
 */
public class Res {

    public static final int archerAnim = 8201;
    public static final int archerDeathAnim = 25602;
    public static final int deployedAnim = 45060;
    public static final int randomUnitAnim = 13328;
    public static final int towerAnim = 5136;
    public static final int variantAnim0 = 13329;
    public static final int variantAnim1 = 13330;
    public static final int variantAnim2 = 13328;
    public static final int variantAnim3 = 13333;
    public static final int variantAnim4 = 13332;
    public static final int variantAnim5 = 13334;
    public static final int variantAnim6 = 13335;
    public static final int variantAnim7 = 13331;
    public static final int warriorAnim = 7176;
}
