/*
 * Static helpers drive enemy-unit decisions: choosing an attack animation, splitting carried gold,
 * choosing a target from shared battlefield lists, choosing a ground point or an item, and mapping
 * armor and item codes to values and sprite ids. The target pickers share one pattern. Each sorts
 * a BattleField list by distance from the unit and walks it nearest first. It keeps only entries
 * of one type whose low state byte is 7, and rolls against a unit chance that shrinks across fixed
 * Manhattan-distance bands. A pick is written to unit.target and reported by a return code or
 * flag, so callers check that result before reading unit.target. The lists are rewritten through
 * setAll, so other code reading them later sees the order left by the most recent call.
 */
package com.jalrorel.game.majesty.animation;

/**
 * All members are static and the class holds no fields; every effect lands on the Unit passed in
 * or on BattleField statics.
 */
public class EnemyAnimator implements Updatable {

    /**
     * Puts the enemy into state 11 with stateTimer 22, then replaces the animation by facing and
     * level. Only levels 2 and 3 have clips, and each level-3 id is the level-2 id plus 40;
     * direction 0 gives 39978 or 40018. Other levels, or directions outside 0 to 7, keep the
     * current animation, but state and timer still change.
     */
    public static void setAttackAnim2(Unit enemy) {
        enemy.state = 11;
        enemy.stateTimer = 22;
        // The eight level-2 ids run from 39977 to 39984 but not in direction order: direction 2
        // takes the lowest and 6 the highest. Edit each case's pair together rather than computing
        // an id from the direction.
        switch (enemy.direction) {
            case 0:
                if (enemy.level == 3) enemy.animation = enemy.changeAnimation(enemy.animation, 40018);
                else if (enemy.level == 2) enemy.animation = enemy.changeAnimation(enemy.animation, 39978);
                break;
            case 1:
                if (enemy.level == 3) enemy.animation = enemy.changeAnimation(enemy.animation, 40019);
                else if (enemy.level == 2) enemy.animation = enemy.changeAnimation(enemy.animation, 39979);
                break;
            case 2:
                if (enemy.level == 3) enemy.animation = enemy.changeAnimation(enemy.animation, 40017);
                else if (enemy.level == 2) enemy.animation = enemy.changeAnimation(enemy.animation, 39977);
                break;
            case 3:
                if (enemy.level == 3) enemy.animation = enemy.changeAnimation(enemy.animation, 40022);
                else if (enemy.level == 2) enemy.animation = enemy.changeAnimation(enemy.animation, 39982);
                break;
            case 4:
                if (enemy.level == 3) enemy.animation = enemy.changeAnimation(enemy.animation, 40021);
                else if (enemy.level == 2) enemy.animation = enemy.changeAnimation(enemy.animation, 39981);
                break;
            case 5:
                if (enemy.level == 3) enemy.animation = enemy.changeAnimation(enemy.animation, 40023);
                else if (enemy.level == 2) enemy.animation = enemy.changeAnimation(enemy.animation, 39983);
                break;
            case 6:
                if (enemy.level == 3) enemy.animation = enemy.changeAnimation(enemy.animation, 40024);
                else if (enemy.level == 2) enemy.animation = enemy.changeAnimation(enemy.animation, 39984);
                break;
            case 7:
                if (enemy.level == 3) enemy.animation = enemy.changeAnimation(enemy.animation, 40020);
                else if (enemy.level == 2) enemy.animation = enemy.changeAnimation(enemy.animation, 39980);
                break;
        }
        return;
    }

    // 40% of the carried gold goes to the owner, the rest to the unit itself
    public static void transferSpoils(Unit unit) {
        // Integer division floors the owner's share, so any remainder stays with the unit: 155
        // carried gives 6200 / 100 = 62 to the owner and 93 to unit.gold.
        int transferred = unit.carriedGold * 40 / 100;
        // unit.owner must be set. The share goes to the owner's carriedGold, not to its gold.
        unit.owner.carriedGold += transferred;

        int old_gold = unit.carriedGold;
        // old_gold is read before carriedGold is zeroed; unit.gold gains the carried amount minus
        // the owner's share.
        unit.gold = old_gold - transferred + unit.gold;
        // With carriedGold zeroed, a second call in a row moves nothing.
        unit.carriedGold = 0;
        return;
    }

    /**
     * Returns 1 when getUpgradeTier accepts a type-35 entry of listParticles and 2 when
     * getBonusTier does. Returns 0 when the list is empty, the unit's type is 7, 8 or 9, or no
     * entry passes. The first entry, nearest first, that passes the roll and one check wins; a
     * failing entry is skipped and the walk goes on.
     */
    public static int pickTowerTarget(Unit unit) {
        EntityNode list= BattleField.listParticles;
        // Excluded unit types return before the sort, so they leave the list's order untouched.
        if (BattleField.listParticles.size()==0 || unit.type==8 || unit.type==9
        || unit.type==7) {
            return 0;
        }
        // Sorting rewrites the shared list in place. list is then reloaded, so the walk starts
        // from the new head.
        BattleField.listParticles.setAll(sortByDistance(BattleField.listParticles, unit));
        list = BattleField.listParticles;
        do {
            if (list == null) {
                return 0;
            }
            Unit tower = (Unit) list.value();
            if (((tower != null) && (tower.type == 35))
            && ((tower.state & 0xFF) == 7)) {
                int dist = Math.abs(unit.tileX - tower.tileX)
                    + Math.abs(unit.tileY - tower.tileY);
                // chance to pick this target shrinks with distance
                int tier = 0;
                // Bands: up to 20 keeps the full chance, 21 to 50 keeps 70 percent, 51 to 70 half,
                // 71 to 100 30 percent, beyond 100 20 percent. With towerChance 40: distance 30
                // gives 40 - 1200 / 100 = 28, distance 60 gives 40 >> 1 = 20, distance 120 gives
                // 800 / 100 = 8.
                if (dist <= 20) {
                    tier = unit.towerChance;
                } else if ((dist > 20) && (dist <= 50)) {
                    tier = unit.towerChance - (unit.towerChance * 30) / 100;
                } else if ((dist > 50) && (dist <= 70)) {
                    tier = unit.towerChance >> 1;
                } else if ((dist > 70) && (dist <= 100)) {
                    tier = (unit.towerChance * 30) / 100;
                } else if (dist > 100) {
                    tier = (unit.towerChance * 20) / 100;
                }
                int roll = Main.randomNonNegative(100);
                // The test is <=, so a roll equal to tier passes, and a tier of 0 still passes
                // whenever the roll is 0.
                if (roll <= tier) {
                    roll = Main.randomNonNegative(100);
                    // A second roll of 50 or less tries the upgrade check first; anything higher
                    // tries the bonus check first. Whichever check first returns something other
                    // than -1 sets the code. If both fail, the walk moves to the next entry.
                    if (roll <= 50) {
                        if (getUpgradeTier(unit, tower) != -1) {
                            unit.target = tower;
                            return 1;
                        } else if (getBonusTier(unit, tower) != -1) {
                            unit.target=tower;
                            return 2;
                        }
                    } else if (getBonusTier(unit, tower) != -1) {
                        unit.target = tower;
                        return 2;
                    } else if (getUpgradeTier(unit, tower) != -1) {
                        unit.target = tower;
                        return 1;
                    }
                }
            }
            list = list.next();
        } while(true);
    }

    /**
     * Same walk as pickTowerTarget, over listItems, for type-39 entries scaled by archerChance.
     * getRankTier gives code 1 and findLevelUp gives code 2. No unit type is excluded here, unlike
     * the tower and retreat pickers.
     */
    public static int pickArcherTarget(Unit unit) {
        EntityNode list= BattleField.listItems;
        if (BattleField.listItems.size()==0) {
            return 0;
        }
        // An empty list returns 0 before sorting; otherwise the shared list is reordered in place.
        BattleField.listItems.setAll( sortByDistance(BattleField.listItems, unit));
        list = BattleField.listItems;
        do {
            if (list == null) {
                return 0;
            }
            Unit archer = (Unit) list.value();
            if (((archer != null) && (archer.type == 39))
            && ((archer.state & 0xFF) == 7)) {
                int dist = Math.abs(unit.tileX - archer.tileX)
                    + Math.abs(unit.tileY - archer.tileY);
                int tier = 0;
                if (dist <= 20) {
                    tier = unit.archerChance;
                } else if ((dist > 20) && (dist <= 50)) {
                    // Example: archerChance 25 at distance 45 gives 25 - 750 / 100 = 25 - 7 = 18.
                    // At distance 80 it gives 750 / 100 = 7.
                    tier = unit.archerChance - (unit.archerChance * 30) / 100;
                } else if ((dist > 50) && (dist <= 70)) {
                    tier = unit.archerChance >> 1;
                } else if ((dist > 70) && (dist <= 100)) {
                    tier = (unit.archerChance * 30) / 100;
                } else if (dist > 100) {
                    tier = (unit.archerChance * 20) / 100;
                }
                if (Main.randomNonNegative(100) <= tier) {
                    int roll = Main.randomNonNegative(100);
                    // A roll of 50 or less tries getRankTier first; above 50 tries findLevelUp
                    // first.
                    if (roll <= 50) {
                        if (getRankTier(unit, archer) != -1) {
                            unit.target = archer;
                            return 1;
                        } else if (findLevelUp(unit, archer) != -1) {
                            unit.target = archer;
                            return 2;
                        }
                    } else if (findLevelUp(unit, archer) != -1) {
                        unit.target = archer;
                        return 2;
                    } else if (getRankTier(unit, archer) != -1) {
                        unit.target = archer;
                        return 1;
                    }
                }
            }
            list = list.next();
        } while(true);
    }

    // Picks a type-37 target from listEffects if the unit has at least 200 gold in total
    public static boolean hasRetreatTarget(Unit unit) {
        // Unit types 7, 8 and 9 and an empty list give false without sorting. Otherwise the first
        // qualifying entry, nearest first, becomes unit.target, with its chance taken from
        // retreatChance through the same distance bands as the other pickers.
        EntityNode list= BattleField.listEffects;
        boolean hasTarget = false;
        if ((BattleField.listEffects.size() != 0) && (unit.type != 8) &&(unit.type != 9) && (unit.type != 7)) {
            BattleField.listEffects.setAll(
            sortByDistance(BattleField.listEffects, unit));
            list = BattleField.listEffects;
            do {
                if (list == null) {
                    return false;
                }
                Unit shrine = (Unit) list.value();
                if (((shrine != null)
                    && (shrine.type == 37))
                    && ((shrine.state & 255) == 7)) {
                    int dist = Math.abs(unit.tileX - shrine.tileX)
                        + Math.abs(unit.tileY - shrine.tileY);
                    int tier = 0;
                    if (dist <= 20) {
                        tier = unit.retreatChance;
                    } else if ((dist > 20) && (dist <= 50)) {
                        tier = unit.retreatChance - (unit.retreatChance * 30) / 100;
                    } else if ((dist > 50) && (dist <= 70)) {
                        tier = unit.retreatChance >> 1;
                    } else if ((dist > 70) && (dist <= 100)) {
                        tier = (unit.retreatChance * 30) / 100;
                    } else if (dist > 100) {
                        tier = (unit.retreatChance * 20) / 100;
                    }
                    // The roll is drawn first and short-circuits the other tests. A unit with flag
                    // 8388608 set, or short of gold, still uses one random number per qualifying
                    // entry. Gold 120 plus carried 80 totals exactly 200 and qualifies.
                    if ((Main.randomNonNegative(100) <= tier)
                        && (unit.hasFlag(8388608) == false)
                        && (unit.gold + unit.carriedGold >= 200)) {
                        unit.target = shrine;
                        hasTarget = true;
                        // break leaves the loop with hasTarget true; running off the end of the
                        // list returns false directly.
                        break;
                    }
                }
                list = list.next();
            } while(true);
        }
        return hasTarget;
    }

    /**
     * Walks listSupport for type-41 entries whose assignedIndex is -1 and whose low state byte is
     * 7, scaling supportChance by the same distance bands. A second roll sets the order of three
     * checks: getDamageBonus above 0 returns 1, isStrongerThan returns 2, isPriorityTarget returns
     * 3. An entry failing all three is skipped.
     */
    public static int pickSupportTarget(Unit unit) {
        EntityNode list= BattleField.listSupport;
        if (BattleField.listSupport.size() == 0) {
            return 0;
        }
        BattleField.listSupport.setAll(
        sortByDistance(BattleField.listSupport,unit));
        list = BattleField.listSupport;
        do {
            if (list == null) {
                return 0;
            }
            Unit ally = (Unit) list.value();
            if (((ally != null) && (ally.type == 41))
                && ((ally.assignedIndex == -1)
                && ((ally.state & 0xFF)
                == 7))) {
                int dist = Math.abs(unit.tileX - ally.tileX)
                    + Math.abs(unit.tileY - ally.tileY);
                int tier = 0;
                if (dist <= 20) {
                    tier = unit.supportChance;
                } else if ((dist > 20) && (dist <= 50)) {
                    tier = unit.supportChance - (unit.supportChance * 30) / 100;
                } else if ((dist > 50) && (dist <= 70)) {
                    tier = unit.supportChance >> 1;
                } else if ((dist > 70) && (dist <= 100)) {
                    tier = (unit.supportChance * 30) / 100;
                } else if (dist > 100) {
                    tier = (unit.supportChance * 20) / 100;
                }
                if (Main.randomNonNegative(100) <= tier) {
                    int roll = Main.randomNonNegative(100);
                    // Rolls of 30 or less order the checks as damage, stronger, priority.
                    if (roll <= 30) {
                        if (getDamageBonus(unit, ally) > 0) {
                            unit.target = ally;
                            return 1;
                        } else if (isStrongerThan(unit, ally)) {
                            unit.target = ally;
                            return 2;
                        } else if (isPriorityTarget(unit, ally)) {
                            unit.target = ally;
                            return 3;
                        }
                    } else if ((roll <= 30) || (roll > 60)) {
                        if (roll > 60) {
                            if (isStrongerThan(unit, ally)) {
                                unit.target = ally;
                                return 2;
                            } else if (getDamageBonus(unit, ally) > 0) {
                                unit.target = ally;
                                return 1;
                            } else if (isPriorityTarget(unit, ally)) {
                                unit.target = ally;
                                return 3;
                            }
                        }
                    } else if (isPriorityTarget(unit, ally)) {
                        unit.target = ally;
                        return 3;
                    } else if (getDamageBonus(unit, ally) > 0) {
                        unit.target = ally;
                        return 1;
                    } else if (isStrongerThan(unit, ally)) {
                        unit.target = ally;
                        return 2;
                    }
                }
            }
            list = list.next();
        } while(true);
    }

    // Sorts item indices by distance from a unit
    public static int[] sortPointsByDistance(Unit unit) {
        // An insertion sort of indices 0 to itemCount - 1 by Manhattan distance. itemPositions
        // holds four ints per item, x at 4i and y at 4i + 1. A new array is returned each call,
        // and itemCount 0 gives an empty array.
        int count = BattleField.itemCount;
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            indices[i] = i;
        }
        for (int i = 1; i < count; i++) {
            int x = BattleField.itemPositions[indices[i] << 2];
            int y = BattleField.itemPositions[(indices[i] << 2) + 1];
            int current = indices[i];
            // currentDist is computed once per item. Each neighbour's distance is recomputed at
            // every comparison, so the work grows with the square of itemCount.
            int currentDist = Math.abs(x - unit.tileX) + Math.abs(y - unit.tileY);

            int j = i - 1;
            while (j >= 0) {
                int px = BattleField.itemPositions[indices[j] << 2];
                int py = BattleField.itemPositions[(indices[j] << 2) + 1];
                int dist = Math.abs(px - unit.tileX) + Math.abs(py - unit.tileY);
                // Only a strictly closer neighbour stops the shift, so ties put later indices
                // first: indices 0, 1 and 2, all at distance 5, end as 2, 1, 0.
                if (dist < currentDist) break;
                indices[j + 1] = indices[j];
                j--;
            }
            // j + 1 is the slot just past the last closer entry, or slot 0 if none was closer.
            indices[j + 1] = current;
        }
        return indices;
    }


    /**
     * The outer switch handles codes 5 to 9 and the inner one everything else. Codes 8, 10 and 13
     * break without assigning and keep the starting 6. 0 gives 0; 1 and 16 give 9; 2 gives 10, 3
     * gives 11, 4 gives 12; 11 and 14 give 7; 12 and 15 give 8.
     */
    public static int getArmorValue(int armor) {
        int rval = 6;
        switch(armor) {
        case 5:
            rval = 3;
            break;
        case 6:
            rval = 4;
            break;
        case 7:
            rval = 5;
            break;
        case 8:
            break;
        case 9:
            rval = 5;
            break;
        default:
            // Every code outside 5 to 9 reaches this switch. Its default sits among the cases but
            // runs only for values that no label matches.
            switch(armor) {
            case 0:
                rval = 0;
                break;
            default:
                // Unlisted codes, negatives included, are logged and return 1, not the starting 6.
                Main.log("!!!!!!getArmorValue armor="+armor+" not found");
                rval = 1;
                break;
            case 11:
                rval = 7;
                break;
            case 12:
                rval = 8;
                break;
            case 13:
                break;
            case 16:
                rval = 9;
                break;
            case 1:
                rval = 9;
                break;
            case 2:
                rval = 10;
                break;
            case 3:
                rval = 11;
                break;
            case 4:
                rval = 12;
                break;
            case 10:
                break;
            case 14:
                rval = 7;
                break;
            case 15:
                rval = 8;
            }
            break;
        }
        return rval;
    }


    /**
     * Maps an item type, and for some types an item id, to a sprite id. Unknown types return
     * 0xffffffff, which as an int is -1. Several types share an id: 12 and 247; 43 with 244, 245,
     * 246 and 250; 75 and 249; 29 and 45.
     */
    public static int getItemIconId(int type, int itemId) {
        int spriteId = 0xffffffff;
        switch(type) {
        case 11:
            spriteId = 1138;
            break;
        case 12:
        case 247:
            spriteId = 1140;
            break;
        case 13:
            spriteId = 1134;
            break;
        case 14:
            spriteId = 1136;
            break;
        // For the three-way types, itemId 1 and 2 get their own sprites, and every other value,
        // including 0 or negatives, falls to the third.
        case 27:
            if (itemId == 1) {
                spriteId = 1088;
            } else if (itemId == 2) {
                spriteId = 1091;
            } else {
                spriteId = 1095;
            }
            break;
        // Types 28 and 39 share the sprites for itemId 1 and 2 but differ in the third (1032
        // against 1031). Types 27 and 41 match the same way (1095 against 1094).
        case 28:
            if (itemId == 1) {
                spriteId = 1025;
            } else if (itemId == 2) {
                spriteId = 1028;
            } else {
                spriteId = 1032;
            }
            break;
        case 29:
            spriteId = 4106;
            break;
        case 30:
            spriteId = 23552;
            break;
        case 32:
            if (itemId == 1) {
                spriteId = 1041;
            } else if (itemId == 2) {
                spriteId = 1044;
            } else {
                spriteId = 1047;
            }
            break;
        case 33:
            spriteId = 8227;
            break;
        case 34:
            spriteId = 7202;
            break;
        case 35:
            if (itemId == 1) {
                spriteId = 9287;
            } else if (itemId == 2) {
                spriteId = 9290;
            } else {
                spriteId = 9293;
            }
            break;
        case 36:
            if (itemId == 1) {
                spriteId = 2049;
            } else if (itemId == 2) {
                spriteId = 2052;
            } else {
                spriteId = 2055;
            }
            break;
        case 37:
            if (itemId == 1) {
                spriteId = 3073;
            } else if (itemId == 2) {
                spriteId = 3076;
            } else {
                spriteId = 3079;
            }
            break;
        case 38:
            spriteId = 6186;
            break;
        case 39:
            if (itemId == 1) {
                spriteId = 1025;
            } else if (itemId == 2) {
                spriteId = 1028;
            } else {
                spriteId = 1031;
            }
            break;
        case 40:
            spriteId = 1075;
            break;
        case 41:
            if (itemId == 1) {
                spriteId = 1088;
            } else if (itemId == 2) {
                spriteId = 1091;
            } else {
                spriteId = 1094;
            }
            break;
        case 42:
            spriteId = 1130;
            break;
        case 43:
        case 244:
        case 245:
        case 246:
        case 250:
            spriteId = 5163;
            break;
        case 44:
            spriteId = 4111;
            break;
        case 45:
            spriteId = 4106;
            break;
        case 46:
            spriteId = 1058;
            break;
        case 47:
            spriteId = 1132;
            break;
        // Type 48 has only two sprites: one for itemId 1, one for anything else.
        case 48:
            if (itemId == 1) {
                spriteId = 9218;
            } else {
                spriteId = 9221;
            }
            break;
        case 49:
            spriteId = 1054;
            break;
        case 50:
            spriteId = 1080;
            break;
        case 51:
            spriteId = 1038;
            break;
        case 52:
            spriteId = 1039;
            break;
        case 53:
            if (itemId == 1) {
                spriteId = 1061;
            } else if (itemId == 2) {
                spriteId = 1062;
            } else {
                spriteId = 1063;
            }
            break;
        case 54:
            spriteId = 36871;
            break;
        case 55:
            spriteId = 36873;
            break;
        case 56:
            spriteId = 36870;
            break;
        case 57:
            spriteId = 36872;
            break;
        case 59:
            spriteId = 36866;
            break;
        case 60:
            spriteId = 36868;
            break;
        case 61:
            spriteId = 36865;
            break;
        case 62:
            spriteId = 36867;
            break;
        case 63:
            spriteId = 36864;
            break;
        case 64:
            spriteId = 10242;
            break;
        case 65:
            spriteId = 11266;
            break;
        case 66:
            spriteId = 32770;
            break;
        case 67:
            spriteId = 33794;
            break;
        case 68:
            spriteId = 34817;
            break;
        case 69:
            spriteId = 35841;
            break;
        case 70:
            spriteId = 12290;
            break;
        case 71:
            spriteId = 30721;
            break;
        case 72:
            spriteId = 30724;
            break;
        case 73:
            spriteId = 30727;
            break;
        case 74:
            spriteId = 30730;
            break;
        case 75:
        case 249:
            spriteId = 1084;
            break;
        case 76:
            spriteId = 37889;
            break;
        case 77:
            spriteId = 24609;
            break;
        case 78:
            spriteId = 24613;
            break;
        case 79:
            spriteId = 24617;
            break;
        case 96:
            spriteId = 27693;
            break;
        case 97:
            spriteId = 27697;
            break;
        case 98:
            spriteId = 27700;
            break;
        case 99:
            spriteId = 27704;
            break;
        case 100:
            spriteId = 27708;
            break;
        case 101:
            spriteId = 27664;
            break;
        case 102:
            spriteId = 27665;
            break;
        case 103:
            spriteId = 27666;
            break;
        case 104:
            spriteId = 27667;
            break;
        case 105:
            spriteId = 27668;
            break;
        case 106:
            spriteId = 26630;
            break;
        case 107:
            spriteId = 26631;
            break;
        case 108:
            spriteId = 26632;
            break;
        case 109:
            spriteId = 26633;
            break;
        case 110:
            spriteId = 26634;
            break;
        case 111:
            spriteId = 26635;
            break;
        case 112:
            spriteId = 27648;
            break;
        case 113:
            spriteId = 27649;
            break;
        case 114:
            spriteId = 27650;
            break;
        case 115:
            spriteId = 27651;
            break;
        case 116:
            spriteId = 27652;
            break;
        case 118:
            spriteId = 27653;
            break;
        case 119:
            spriteId = 27654;
            break;
        case 121:
            spriteId = 27655;
            break;
        case 122:
            spriteId = 27656;
            break;
        case 123:
            spriteId = 27657;
            break;
        case 124:
            spriteId = 1064;
            break;
        case 125:
            spriteId = 1067;
            break;
        case 126:
            spriteId = 1070;
            break;
        case 131:
            spriteId = 27658;
            break;
        case 132:
            spriteId = 27659;
            break;
        case 133:
            spriteId = 27660;
            break;
        case 134:
            spriteId = 27661;
            break;
        case 135:
            spriteId = 27662;
            break;
        case 136:
            spriteId = 27663;
            break;
        case 144:
            spriteId = 28697;
            break;
        case 145:
            spriteId = 28700;
            break;
        case 146:
            spriteId = 28672;
            break;
        case 147:
            spriteId = 28673;
            break;
        case 148:
            spriteId = 28678;
            break;
        case 149:
            spriteId = 28679;
            break;
        case 150:
            spriteId = 28680;
            break;
        case 151:
            spriteId = 28675;
            break;
        case 152:
            spriteId = 28676;
            break;
        case 153:
            spriteId = 28677;
            break;
        case 154:
            spriteId = 28674;
            break;
        case 155:
            spriteId = 28681;
            break;
        case 156:
            spriteId = 28703;
            break;
        case 160:
            spriteId = 29696;
            break;
        case 161:
            spriteId = 29697;
            break;
        case 162:
            spriteId = 29698;
            break;
        case 163:
            spriteId = 29699;
            break;
        case 164:
            spriteId = 29700;
            break;
        case 165:
            spriteId = 29701;
            break;
        case 166:
            spriteId = 29702;
            break;
        case 167:
            spriteId = 29703;
            break;
        case 168:
            spriteId = 29704;
            break;
        case 169:
            spriteId = 29705;
            break;
        case 170:
            spriteId = 29706;
            break;
        case 171:
            spriteId = 29707;
            break;
        case 172:
            spriteId = 31744;
            break;
        case 173:
            spriteId = 31745;
            break;
        case 174:
            spriteId = 29708;
            break;
        case 175:
            spriteId = 29709;
            break;
        case 176:
            spriteId = 29710;
            break;
        case 177:
            spriteId = 29711;
            break;
        case 178:
            spriteId = 29712;
            break;
        case 179:
            spriteId = 29746;
            break;
        case 180:
            spriteId = 29749;
            break;
        case 181:
            spriteId = 29752;
            break;
        case 182:
            spriteId = 29755;
            break;
        case 183:
            spriteId = 29713;
            break;
        case 184:
            spriteId = 29714;
            break;
        case 185:
            spriteId = 29715;
            break;
        case 186:
            spriteId = 29716;
            break;
        case 187:
            spriteId = 29717;
            break;
        case 188:
            spriteId = 29718;
            break;
        case 189:
            spriteId = 29719;
            break;
        case 190:
            spriteId = 31746;
            break;
        case 191:
            spriteId = 31747;
            break;
        case 192:
            spriteId = 38912;
            break;
        case 193:
            spriteId = 38913;
            break;
        case 194:
            spriteId = 38914;
            break;
        case 195:
            spriteId = 38915;
            break;
        case 196:
            spriteId = 38916;
            break;
        case 197:
            spriteId = 38917;
            break;
        case 198:
            spriteId = 38918;
            break;
        case 199:
            spriteId = 38919;
            break;
        case 200:
            spriteId = 38920;
            break;
        case 201:
            spriteId = 38921;
            break;
        // Type 248 always returns type 37's itemId-1 sprite, whatever its itemId.
        case 248:
            spriteId = 3073;
            break;
        }
        // Types with no case, such as 0 to 10, 15 to 26, 31, 58, 80 to 95 or 202 to 243, leave
        // spriteId at -1.
        return spriteId;
    }

    // Picks a random walkable cell near (x, y); returns x << 16 | y, or -1 after too many tries
    public static int getRandomGoingPoint(int x, int y, int minCoord, int spread) {
        // Each attempt offsets x and y by Main.randomSigned(spread) plus 1 and clamps the result.
        // A cell is accepted when bit 1 of its cellFlags is clear. Example: x2 = 12 and y2 = 7
        // pack to 12 * 65536 + 7 = 786439. Callers split the result with >> 16 and & 0xFFFF, which
        // holds while y2 stays below 65536.
        int x2, y2;
        int result = -1;
        int counter=0;
        do {
            counter++;
            x2 = Main.randomSigned(spread) + x+1;


            // The low clamps run before the map-edge clamps, so when minCoord exceeds mapWidth - 1
            // the map edge wins.
            if(x2<minCoord){
                x2 = minCoord;
            }
            if(x2<0){
                x2 = 0;
            }
            y2 = Main.randomSigned(spread) + y+1;

            if(y2<minCoord){
                y2 = minCoord;
            }
            if(y2<0){
                y2 = 0;
            }
            if (x2 > BattleField.mapWidth - 1){
                x2 = BattleField.mapWidth - 1;
            }
            if (y2 > BattleField.mapHeight - 1){
                y2 = BattleField.mapHeight - 1;
            }
            // A candidate equal to (x, y) is neither accepted nor checked against the limit; the
            // loop just draws again.
            if(x2!=x || y2!=y) {
                int cellFlag = (BattleField.cellFlags[x2][ y2] >> 1) & 1;
                if (cellFlag != 1) {
                    result = x2 << 16 | y2;
                    break;
                }
                // The limit is tested only after a blocked cell, so -1 comes from the first
                // blocked cell at attempt 51 or later.
                if(counter>50) {
                        result = -1;
                    Main.log("getRandomGoingPoint, counter > 50");
                        break;
                }
            }
        }while(true);
        return result;
    }


    /**
     * Returns an item index or -1. Mode 1 with a positive range returns the lowest index whose x
     * and y each lie within range. That is a square box, not the Manhattan distance used by the
     * pickers. Mode 2 walks items nearest first. Any other mode, or mode 1 with range 0 or less,
     * returns -1.
     */
    public static int findTargetInRange(Unit enemy, int mode, int range) {
        int rval = -1;
        if (BattleField.itemCount > 0) {
            if ((mode == 1) && (range > 0)) {
                // Simple range check
                for (int i = 0; i < BattleField.itemCount; i++) {
                    int x = BattleField.itemPositions[i << 2];
                    int y = BattleField.itemPositions[(i << 2) + 1];
                    if ((Math.abs(( enemy.tileX - x)) <= range)
                    &&
                    (Math.abs(( enemy.tileY - y)) <= range)) {
                        return i;
                    }
                }
                rval = -1;
            } else if (mode == 2) {
                // Priority-weighted target selection
                int[] sortedIndices = sortPointsByDistance(enemy);
                // Example: lootChance 10 and flagC 3 give 16. Type 5 raises it to 160 and type 6
                // to 80; type 3 shifts it down to 4.
                int baseChance = enemy.lootChance + (BattleField.flagC * 2);

                if ( enemy.type == 6) {
                    baseChance *= 5;
                } else if ( enemy.type == 5) {
                    baseChance *= 10;
                } else if ( enemy.type == 3) {
                    baseChance >>= 2;
                }

                for (int j = 0; j < sortedIndices.length; j++) {
                    // Slots whose counterSlots value is 0 are skipped without a roll.
                    int gold = BattleField.counterSlots[sortedIndices[j]];
                    if (gold != 0) {
                        int x = BattleField.itemPositions[sortedIndices[j] << 2];
                        int y = BattleField.itemPositions[(sortedIndices[j] << 2) + 1];
                        // An item within pickupRange on both axes is returned at once, without
                        // rolling.
                        if ((Math.abs(( enemy.tileX - x)) <= enemy.pickupRange)
                        && (Math.abs(( enemy.tileY - y)) <= enemy.pickupRange)) {
                            return sortedIndices[j];
                        }
                        // Division truncates toward zero. A slot of 500 against enemy gold 200
                        // adds 300 / 50 = 6; 130 against 200 adds -70 / 50 = -1. Slots worth less
                        // than the enemy's gold therefore lower the chance.
                        int chance = ((gold - enemy.gold) / 50) + baseChance;
                        if (Main.randomNonNegative(100) <= chance) {
                            return sortedIndices[j];
                        }
                    }
                }
                rval = -1;
            }
        } else {
            rval = -1;
        }
        return rval;
    }

    // Highest building level the unit can pay for (200 gold per level), or -1
    public static int getUpgradeTier(Unit enemy, Entity building) {
        // Needs a non-null building with low state byte 7 whose level exceeds enemy.upgradeLevel.
        // Tiers count down from building.level, so the first affordable one is the highest. Level
        // 3 with 450 total gold fails 600, passes 400 and returns 2. The result is not compared
        // with upgradeLevel again, so upgradeLevel 2 with 250 gold returns 1. A level of 0 or less
        // skips the loop and gives -1.
        int totalGold = enemy.gold + enemy.carriedGold;
        if ((building != null)
            && (( enemy.upgradeLevel < building.level)
            && ((building.state & 255) == 7))) {
            for (int tier= building.level; tier > 0; tier--) {
                if (totalGold >= tier * 200) {
                    return tier;
                }
            }
        }
        return -1;
    }

    // Returns the nearest of the leader and the active type-40 entities
    public static Entity findNearestBuilding(Unit unit) {
        // With arrowCount 0 or less the leader is returned with no distance check. Otherwise the
        // leader and each activeList entity of type 40 with low state byte 7 for which isInert is
        // false are gathered. The first element of sortByDistance's array is returned, so this
        // relies on that sort putting the closest entity first.
        Entity building;
        if (BattleField.arrowCount <= 0) {
            building = BattleField.leader;
        } else {
            EntityNode node = BattleField.activeList;
            // Gathering into a fresh list means the sort here does not reorder activeList, unlike
            // the pickers above, which rewrite their lists.
            EntityNode nearest = new EntityNode();
            nearest.add(BattleField.leader);
            while (node != null) {
                Entity e = node.value();
                if ((e != null) && (isInert(e) == false)
                    && (e.type == 40)
                    && ((e.state & 255) == 7)) {
                    nearest.add(e);
                }
                node = node.next();
            }
            if ((nearest == null) || (nearest.size() <= 0)) {
                building = null;
            } else {
                Entity[] sorted = sortByDistance(nearest, unit);
                building = sorted[0];
            }
        }
        return building;
    }
}
