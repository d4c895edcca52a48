/*
 * Holds constant numeric tables and no behavior. Each field is an array and, as an interface
 * field, is implicitly public, static and final, so other code reads it by index. Only the array
 * references are fixed, so any code holding one of them can still overwrite its elements for every
 * other reader.
 */
package com.jalrorel.game.majesty.animation;

// Static lookup tables of game data
public interface Drawable {
	/**
	 * Nine groups of two-entry pairs, each group opening with a pair that starts with 32; groups
	 * hold one to four pairs.
	 */
	public static final int[][][] waveLayouts = { {new int[]{ 32, 3}, new int[]{ 41, 3}, new int[]{ 39, 3}}, {
			new int[]{ 32, 2}, new int[]{ 37, 2}, new int[]{ 40, 1}}, {new int[]{ 32, 2}, new int[]{ 36, 2},
					new int[]{ 33, 1}}, {new int[]{ 32, 2}, new int[]{ 35, 2}, new int[]{ 40, 1}, new int[]{ 40, 1}}, {
							new int[]{ 32, 1}, new int[]{ 43, 1}, new int[]{ 40, 1}, new int[]{ 40, 1}}, {
									new int[]{ 32, 1}, new int[]{ 44, 1}, new int[]{ 39, 3}}, {
											new int[]{ 32, 1}, new int[]{ 38, 1}}, {new int[]{ 32, 1},
													new int[]{ 33, 2}, new int[]{ 40, 1}}, {new int[]{ 32, 1}}};

	public static final int[][] comboSteps = { {80, 80}, {82, 82}, {89, 91, 90}, {87, 87}, {84, 84}, {86, 86},
			{84, 86}, {84, 85}, {83, 83}, {81, 81}};
	/**
	 * Five rows of exactly nine entries each, so a step index from 0 to 8 is valid in any row.
	 */
	public static final int[][] frameSequences = { {0, 0, 1, 0, 0, 1, 0, 0, 1}, {2, 2, 2, 2, 2, 2, 2, 2, 2},
			{2, 3, 3, 2, 3, 3, 2, 3, 3}, {4, 5, 4, 4, 5, 7, 6, 6, 7},
			{8, 9, 8, 8, 9, 8, 8, 9, 8}};

	/**
	 * Row 0 is empty, so a reader indexing into it must handle a zero-length row.
	 */
	public static final int[][] unitFormations = { {}, {80, 80}, {84, 84}, {89, 91, 90}, {83, 83}, {81, 81},
			{85, 85}};
	public static final int[] speedLevels = {15, 30, 40};

	public static final int[][] unitGroups = { {80}, {80, 80, 80}, {84, 84, 84, 84}, {89, 91, 90}, {83, 83, 83},
			{81, 81, 81}, {85, 85}};
	/**
	 * Each bonus threshold is three times the experience threshold at the same index (100 to 300,
	 * 300 to 900, 600 to 1800), and both ascend from 0.
	 */
	public static final int[] experienceThresholds = {0, 100, 300, 600};
	public static final int[] bonusThresholds = {0, 300, 900, 1800};
	/**
	 * This and the six tables below hold two entries each, so only index 0 or 1 is valid.
	 */
	public static final int[] upgradeCosts = {3000, 3750};
	public static final int[] repairTimes = {570, 760};
	public static final int[] buildCosts = {1000, 1000};
	public static final int[] rewardAmounts = {1500, 2600};
	public static final int[] sellPrices = {1800, 2200};
	public static final int[] trainingCosts = {800, 1000};
	public static final int[] towerCosts = {2500, 3500};
	/**
	 * Holds the same four values as rangeValues, ending in 0.
	 */
	public static final int[] damageValues = {200, 300, 400, 0};
	public static final int[] rangeValues = {200, 300, 400, 0};
	/**
	 * This and the six short tables below hold three ascending entries each.
	 */
	public static final short[] healthValues = {550, 700, 1000};
	public static final short[] attackIntervals = {250, 300, 400};
	public static final short[] moveDelays = {200, 250, 300};
	public static final short[] spawnIntervals = {250, 300, 400};
	public static final short[] cooldownValues = {350, 425, 475};
	public static final short[] goldRewards = {100, 200, 300};
	public static final short[] projectileSpeeds = {350, 500, 700};
	public static final int[] initialResources = {200, 100, 1500, 300, 800, 2000, 200, 400, 400, 500, 1600, 500};
	/**
	 * Holds 111 entries with values from 1 to 52, the same length as objectProperties, so one
	 * index from 0 to 110 fits both tables.
	 */
	public static final byte[] frameIndexTable = { 1, 41, 42, 1, 1, 1, 1, 1, 1, 43, 44, 1, 1, 1, 1, 1, 1, 1, 1,
			2, 3, 4, 5, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 20, 20,
			21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 32, 32, 33, 33, 33, 34, 34, 34, 35, 36, 37, 38, 38, 38, 39,
			40, 40, 40, 1, 41, 42, 1, 1, 1, 1, 1, 1, 43, 44, 1, 41, 42, 1, 1, 1, 1, 1, 1, 43, 44, 45, 46, 47, 48, 49, 50,
			51, 52};
	/**
	 * Values reach 200000, beyond the range of short, which is why this table is int rather than
	 * byte or short.
	 */
	public static final int[] objectProperties = { 1, 0, 0, 3, 4, 5, 6, 7, 8, 0, 0, 9, 10, 11, 12, 13, 14, 15, 16,
			0, 80, 160, 280, 320, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 100, 100, 100, 100, 50, 100, 50, 20,
			100, 100, 20, 20, 500, 700, 1000, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 10, 50, 100, 200, 50, 100, 200, 50,
			100, 200, 3, 5, 8, 50000, 100000, 200000, 0, 1, 4, 7, 1, 0, 0, 3, 4, 5, 6, 7, 8, 0, 0, 1, 0, 0, 3, 4, 5, 6, 7,
			8, 0, 0, 0, 20, 3, 10800, 30000, 0, 0, 0};
}
