/*
 * Static helpers that drive enemy and hero behaviour: they set status-effect animation frames,
 * split carried gold on a kill, choose targets, look up armor values and item sprites, and pick
 * random walk tiles and award points. Each try* method reorders one shared MapLoader list in
 * place, walks it nearest first and rolls a chance that shrinks with Manhattan distance. Before
 * returning a nonzero code or true, it stores the chosen object in object.target. The award
 * helpers read MapLoader.exploreAwardData, which holds four ints per award with x and y first,
 * alongside MapLoader.counterSlots and MapLoader.currentObjectType.
 */
package com.jalrorel.game.majesty.animation2;

public class EnemyAnimations implements Updatable {

    /**
     * Always sets state 11 and subState 22. Variant 0 to 7 then selects a pair of frame ids:
     * maxLevel 3 uses the 400xx id and maxLevel 2 uses the 399xx id, which is 40 lower. For
     * example, variant 2 with maxLevel 3 gets 40017. Any other maxLevel or variant leaves the
     * animation unchanged but keeps the new state.
     */
    public static void applyStatusEffect(Unit object) {
        object.state = 11;
        object.subState = 22;

        switch (object.variant) {
            case 0:
                if (object.maxLevel == 3) {
                    object.animation = object.replaceFrame(object.animation, 40018);
                } else if (object.maxLevel == 2) {
                    object.animation = object.replaceFrame(object.animation, 39978);
                }
                return;
            case 1:
                if (object.maxLevel == 3) {
                    object.animation = object.replaceFrame(object.animation, 40019);
                } else if (object.maxLevel == 2) {
                    object.animation = object.replaceFrame(object.animation, 39979);
                }
                return;
            case 2:
                if (object.maxLevel == 3) {
                    object.animation = object.replaceFrame(object.animation, 40017);
                } else if (object.maxLevel == 2) {
                    object.animation = object.replaceFrame(object.animation, 39977);
                }
                return;
            case 3:
                if (object.maxLevel == 3) {
                    object.animation = object.replaceFrame(object.animation, 40022);
                } else if (object.maxLevel == 2) {
                    object.animation = object.replaceFrame(object.animation, 39982);
                }
                return;
            case 4:
                if (object.maxLevel == 3) {
                    object.animation = object.replaceFrame(object.animation, 40021);
                } else if (object.maxLevel == 2) {
                    object.animation = object.replaceFrame(object.animation, 39981);
                }
                return;
            case 5:
                if (object.maxLevel == 3) {
                    object.animation = object.replaceFrame(object.animation, 40023);
                } else if (object.maxLevel == 2) {
                    object.animation = object.replaceFrame(object.animation, 39983);
                }
                return;
            case 6:
                if (object.maxLevel == 3) {
                    object.animation = object.replaceFrame(object.animation, 40024);
                } else if (object.maxLevel == 2) {
                    object.animation = object.replaceFrame(object.animation, 39984);
                }
                return;
            case 7:
                if (object.maxLevel == 3) {
                    object.animation = object.replaceFrame(object.animation, 40020);
                } else if (object.maxLevel == 2) {
                    object.animation = object.replaceFrame(object.animation, 39980);
                }
                return;
            default:
                return;
        }
    }

    /**
     * The killer takes 40% of carriedGold, rounded down, and the rest moves into the unit's own
     * gold. For example, carriedGold 250 gives spoils 100, so the killer gains 100 and gold gains
     * 150. object.killer must be set, or the second line throws a NullPointerException.
     */
    public static void transferSpoils(Unit object) {
        int spoils = 40 * object.carriedGold / 100;
        object.killer.carriedGold += spoils;
        object.gold += -spoils + object.carriedGold;
        object.carriedGold = 0;
    }

    /**
     * Returns 0 when nothing is chosen, 1 when getAffordableLevel finds a level for the target and
     * 2 when getUpgradeLevel does. Units of type 7, 8 or 9 never pick a melee target.
     */
    public static int tryMeleeAttack(Unit object) {
        if (MapLoader.npcList.size() == 0 || object.type == 8 || object.type == 9 || object.type == 7) {
            return 0;
        }

        // Writes the sorted array back into the shared npcList, so later readers of that list see
        // it nearest first. Because of this order, the first candidate that passes its roll wins.
        MapLoader.npcList.setItems(sortByDistance(MapLoader.npcList, object));

        for (ObjectList node = MapLoader.npcList; node != null; node = node.next()) {
            Unit target = (Unit) node.value();

            // Only objects of type 35 whose state low byte equals 7 are considered. The & 0xff
            // ignores any higher state bits.
            if (target == null || target.type != 35 || (target.state & 0xff) != 7) {
                continue;
            }

            // Manhattan distance in tiles, used to scale the unit's chance below.
            int dist = Math.abs(object.tileX - target.tileX) + Math.abs(object.tileY - target.tileY);
            int chance;

            // Distance bands scale meleeChance, here taken as 60: up to 20 keeps 60, 21–50 loses
            // 30% (60 - 18 = 42), 51–70 halves it to 30, 71–100 keeps 30% (18) and beyond 100
            // keeps 20% (12).
            if (dist <= 20) {
                chance = object.meleeChance;
            } else if (dist > 20 && dist <= 50) {
                chance = object.meleeChance - (30 * object.meleeChance) / 100;
            } else if (dist > 50 && dist <= 70) {
                chance = object.meleeChance >> 1;
            } else if (dist > 70 && dist <= 100) {
                chance = (30 * object.meleeChance) / 100;
            } else if (dist > 100) {
                chance = (20 * object.meleeChance) / 100;
            } else {
                chance = 0;
            }

            // The first roll decides whether this target is taken at all; the second roll only
            // decides which of the two checks is tried first.
            if (Main.randomIndex(100) <= chance) {
                boolean choice = Main.randomIndex(100) <= 50;

                // When the coin favours the affordable level, the upgrade check is still tried as
                // a fallback, and the reverse holds in the other branch. The target is therefore
                // skipped only when both checks return -1.
                if (choice) {
                    if (getAffordableLevel(object, target) != -1) {
                        object.target = target;
                        return 1;
                    }
                    if (getUpgradeLevel(object, target) != -1) {
                        object.target = target;
                        return 2;
                    }
                } else {
                    if (getUpgradeLevel(object, target) != -1) {
                        object.target = target;
                        return 2;
                    }
                    if (getAffordableLevel(object, target) != -1) {
                        object.target = target;
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same scheme as tryMeleeAttack, but it scans the effects list for type 39 objects, uses
     * rangedChance and excludes no unit types. It returns 1 for a purchase level and 2 for an
     * upgrade level.
     */
    public static int tryRangedAttack(Unit object) {
        if (MapLoader.effects.size() == 0) {
            return 0;
        }

        // Reorders the shared effects list in place, nearest first.
        MapLoader.effects.setItems(sortByDistance(MapLoader.effects, object));
        boolean choice;

        for (ObjectList node = MapLoader.effects; node != null; node = node.next()) {
            Unit target = (Unit) node.value();

            if (target == null || target.type != 39 || (target.state & 0xff) != 7) {
                continue;
            }

            int dist = Math.abs(object.tileX - target.tileX) + Math.abs(object.tileY - target.tileY);
            int chance;

            if (dist <= 20) {
                chance = object.rangedChance;
            } else if (dist > 20 && dist <= 50) {
                chance = object.rangedChance - (30 * object.rangedChance) / 100;
            } else if (dist > 50 && dist <= 70) {
                chance = object.rangedChance >> 1;
            } else if (dist > 70 && dist <= 100) {
                chance = (30 * object.rangedChance) / 100;
            } else if (dist > 100) {
                chance = (20 * object.rangedChance) / 100;
            } else {
                chance = 0;
            }

            if (Main.randomIndex(100) <= chance) {
                choice = Main.randomIndex(100) <= 50;
                // A roll above 50 tries the upgrade first, and the other outcome tries the
                // purchase first. Each branch falls back to the other check.
                if (!choice) {
                    if (getRangedUpgradeLevel(object, target) != -1) {
                        object.target = target;
                        return 2;
                    }
                    if (getRangedPurchaseLevel(object, target) != -1) {
                        object.target = target;
                        return 1;
                    }
                } else {
                    if (getRangedPurchaseLevel(object, target) != -1) {
                        object.target = target;
                        return 1;
                    }
                    if (getRangedUpgradeLevel(object, target) != -1) {
                        object.target = target;
                        return 2;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Returns true and sets object.target to the first type 37 pickup in state 7 that passes its
     * distance-scaled robChance roll. Unit types 7, 8 and 9 never rob.
     */
    public static boolean tryRobTarget(Unit object) {
        if (MapLoader.pickupList.size() == 0 || object.type == 8 || object.type == 9 || object.type == 7) {
            return false;
        }

        MapLoader.pickupList.setItems(sortByDistance(MapLoader.pickupList, object));

        for (ObjectList list = MapLoader.pickupList; list != null; list = list.next()) {
            Unit object2 = (Unit) list.value();

            if (object2 == null || object2.type != 37 || (object2.state & 0xff) != 7) {
                continue;
            }

            int dist = Math.abs(object.tileX - object2.tileX) + Math.abs(object.tileY - object2.tileY);
            int chance;

            if (dist <= 20) {
                chance = object.robChance;
            } else if (dist > 20 && dist <= 50) {
                chance = object.robChance - (30 * object.robChance) / 100;
            } else if (dist > 50 && dist <= 70) {
                chance = object.robChance >> 1;
            } else if (dist > 70 && dist <= 100) {
                chance = (30 * object.robChance) / 100;
            } else if (dist > 100) {
                chance = (20 * object.robChance) / 100;
            } else {
                chance = 0;
            }

            // Besides the roll, the unit must lack flag 8388608 and hold at least 200 gold across
            // gold and carriedGold. Both tests are independent of the candidate, so failing either
            // one makes every candidate fail.
            if (Main.randomIndex(100) <= chance
                    && !object.hasFlag(8388608)
                    && object.gold + object.carriedGold >= 200) {
                object.target = object2;
                return true;
            }
        }
        return false;
    }

    /**
     * Scans fxList for type 41 objects with ownerId -1 and state 7. It returns 1 when
     * getLevelBonus is positive, 2 when isStronger holds, 3 when canTarget holds and 0 otherwise.
     */
    public static int tryTargetSkill(Unit object) {
        if (MapLoader.fxList.size() == 0) {
            return 0;
        }

        MapLoader.fxList.setItems(sortByDistance(MapLoader.fxList, object));

        for (ObjectList list = MapLoader.fxList; list != null; list = list.next()) {
            Unit object2 = (Unit) list.value();

            if (object2 == null || object2.type != 41 || object2.ownerId != -1 || (object2.state & 0xff) != 7) {
                continue;
            }

            int dist = Math.abs(object.tileX - object2.tileX) + Math.abs(object.tileY - object2.tileY);
            int chance;

            if (dist <= 20) {
                chance = object.skillChance;
            } else if (dist > 20 && dist <= 50) {
                chance = object.skillChance - (30 * object.skillChance) / 100;
            } else if (dist > 50 && dist <= 70) {
                chance = object.skillChance >> 1;
            } else if (dist > 70 && dist <= 100) {
                chance = (30 * object.skillChance) / 100;
            } else if (dist > 100) {
                chance = (20 * object.skillChance) / 100;
            } else {
                chance = 0;
            }

            // The second roll only orders the three checks: up to 30 tries bonus, stronger, then
            // target; 31–60 tries target, bonus, then stronger; above 60 tries stronger, bonus,
            // then target.
            if (Main.randomIndex(100) <= chance) {
                int roll = Main.randomIndex(100);

                if (roll <= 30) {
                    if (getLevelBonus(object, object2) > 0) {
                        object.target = object2;
                        return 1;
                    }
                    if (isStronger(object, object2)) {
                        object.target = object2;
                        return 2;
                    }
                    if (canTarget(object, object2)) {
                        object.target = object2;
                        return 3;
                    }
                } else if (roll > 30 && roll <= 60) {
                    // Middle band of the second roll: canTarget is checked first here.
                    if (canTarget(object, object2)) {
                        object.target = object2;
                        return 3;
                    }
                    if (getLevelBonus(object, object2) > 0) {
                        object.target = object2;
                        return 1;
                    }
                    if (isStronger(object, object2)) {
                        object.target = object2;
                        return 2;
                    }
                } else if (roll > 60) {
                    // Upper band: isStronger is checked first, so this band favours return code 2.
                    if (isStronger(object, object2)) {
                        object.target = object2;
                        return 2;
                    }
                    if (getLevelBonus(object, object2) > 0) {
                        object.target = object2;
                        return 1;
                    }
                    if (canTarget(object, object2)) {
                        object.target = object2;
                        return 3;
                    }
                }
            }
        }
        return 0;
    }

    // Insertion sort of the award indices by Manhattan distance to the unit
    public static int[] sortAwardsByDistance(Unit npc) {
        // Starts from the identity order 0..currentObjectType-1. Each award's x is at index*4 and
        // its y at index*4+1 in exploreAwardData.
        int[] s = new int[MapLoader.currentObjectType];
        for(int i=0; i<s.length; ++i) {
            s[i] = i;
        }
        for (int i = 1, j; i < s.length; ++i) {
            int d1 = MapLoader.exploreAwardData[s[i] << 2], d2 = MapLoader.exploreAwardData[(s[i] << 2) + 1], temp = s[i],
                    dr = Math.abs(d1 - npc.tileX) + Math.abs(d2 - npc.tileY);
            // d1 and d2 are reused here as offsets from the unit. Using >= shifts entries with
            // equal distance, so ties end in reverse index order. For example, awards 0 and 1 both
            // at distance 5 become [1, 0].
            for (j = i - 1;
                 j >= 0 && Math.abs(d1 = MapLoader.exploreAwardData[s[j] << 2] - npc.tileX) + Math.abs(d2 = MapLoader.exploreAwardData[(s[j] << 2) + 1] - npc.tileY) >= dr;
                 --j) {
                s[j + 1] = s[j];
            }
            // Drops the saved index into the gap left after shifting every farther-or-equal entry
            // one place right.
            s[j + 1] = temp;
        }
        return s;
    }

    /**
     * Maps armor ids 0 to 16 to a value. Ids 8, 10 and 13 share 6; several other values repeat.
     */
    public static int getArmorValue(int armorId) {
        switch (armorId) {
            case 0:
                return 0;
            case 1:
                return 9;
            case 2:
                return 10;
            case 3:
                return 11;
            case 4:
                return 12;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
            case 10:
            case 13:
                return 6;
            case 9:
                return 5;
            case 11:
                return 7;
            case 12:
                return 8;
            case 14:
                return 7;
            case 15:
                return 8;
            case 16:
                return 9;
            default:
                // Unknown ids are logged, and the method still returns 1 rather than failing.
                Main.logMessage("!!!!!!getArmorValue armor=" + armorId + " not found");
                return 1;
        }
    }

    /**
     * Returns -1 for any id without a case. Several ids share one sprite, for example 29 and 45,
     * or 43 with 244, 245, 246 and 250.
     */
    public static int getItemSpriteId(int itemId, int subIndex) {
        switch (itemId) {
            case 11:
                return 1135;
            case 12:
	case 247:
                return 1137;
            case 13:
                return 1131;
            case 14:
                return 1133;
            case 27:
                // For three-way items, subIndex 1 and 2 pick the first two ids and any other
                // value, including 0, picks the third.
                return subIndex == 1 ? 1088 : (subIndex == 2 ? 1091 : 1095);
            case 28:
                return subIndex == 1 ? 1025 : (subIndex == 2 ? 1028 : 1032);
            case 29:
	case 45:
                return 4106;
            case 30:
                return 23552;
            case 32:
                return subIndex == 1 ? 1041 : ((subIndex == 2) ? 1044 : 1047);
            case 33:
                return 8227;
            case 34:
                return 7202;
            case 35:
                return subIndex == 1 ? 9287 : ((subIndex == 2) ? 9290 : 9293);
            case 36:
                return subIndex == 1 ? 2049 : ((subIndex == 2) ? 2052 : 2055);
            case 37:
                return subIndex == 1 ? 3073 : ((subIndex == 2) ? 3076 : 3079);
            case 38:
                return 6186;
            case 39:
                return subIndex == 1 ? 1025 : ((subIndex == 2) ? 1028 : 1031);
            case 40:
                return 1075;
            case 41:
                return subIndex == 1 ? 1088 : ((subIndex == 2) ? 1091 : 1094);
            case 42:
                return 1127;
            case 43:
	case 244:
	case 245:
	case 246:
	case 250:
                return 5163;
            case 44:
                return 4111;
		
            case 46:
                return 1058;
            case 47:
                return 1129;
            case 48:
                // Item 48 has only two forms: subIndex 1, or anything else.
                return subIndex == 1 ? 9218 : 9221;
            case 49:
                return 1054;
            case 50:
                return 1080;
            case 51:
                return 1038;
            case 52:
                return 1039;
            case 53:
                return subIndex == 1 ? 1061 : ((subIndex == 2) ? 1062 : 1063);
            case 54:
                return 36871;
            case 55:
                return 36873;
            case 56:
                return 36870;
            case 57:
                return 36872;
            case 59:
                return 36866;
            case 60:
                return 36868;
            case 61:
                return 36865;
            case 62:
                return 36867;
            case 63:
                return 36864;
            case 64:
                return 10242;
            case 65:
                return 11266;
            case 66:
                return 32770;
            case 67:
                return 33794;
            case 68:
                return 34817;
            case 69:
                return 35841;
            case 70:
                return 12290;
            case 71:
                return 30721;
            case 72:
                return 30724;
            case 73:
                return 30727;
            case 74:
                return 30730;
		
            case 96:
                return 27693;
            case 97:
                return 27697;
            case 98:
                return 27700;
            case 99:
                return 27704;
            case 100:
                return 27708;
            case 101:
                return 27664;
            case 102:
                return 27665;
            case 103:
                return 27666;
            case 104:
                return 27667;
            case 105:
                return 27668;
            case 106:
                return 26630;
            case 107:
                return 26631;
            case 108:
                return 26632;
            case 109:
                return 26633;
            case 110:
                return 26634;
            case 111:
                return 26635;
            case 112:
                return 27648;
            case 113:
                return 27649;
            case 114:
                return 27650;
            case 115:
                return 27651;
            case 116:
                return 27652;
            case 118:
                return 27653;
            case 119:
                return 27654;
            case 121:
                return 27655;
            case 122:
                return 27656;
            case 123:
                return 27657;
		
	case 75:
	case 249:
                return 1084;
            case 77:
                return 24609;
            case 78:
                return 24613;
            case 79:
                return 24617;
            case 76:
                return 37889;
		
		
            case 124:
                return 1064;
            case 125:
                return 1067;
            case 126:
                return 1070;
            case 131:
                return 27658;
            case 132:
                return 27659;
            case 133:
                return 27660;
            case 134:
                return 27661;
            case 135:
                return 27662;
            case 136:
                return 27663;
            case 144:
                return 28697;
            case 145:
                return 28700;
            case 146:
                return 28672;
            case 147:
                return 28673;
            case 148:
                return 28678;
            case 149:
                return 28679;
            case 150:
                return 28680;
            case 151:
                return 28675;
            case 152:
                return 28676;
            case 153:
                return 28677;
            case 154:
                return 28674;
            case 155:
                return 28681;
            case 156:
                return 28703;
            case 160:
                return 29696;
            case 161:
                return 29697;
            case 162:
                return 29698;
            case 163:
                return 29699;
            case 164:
                return 29700;
            case 165:
                return 29701;
            case 166:
                return 29702;
            case 167:
                return 29703;
            case 168:
                return 29704;
            case 169:
                return 29705;
            case 170:
                return 29706;
            case 171:
                return 29707;
            case 172:
                return 31744;
            case 173:
                return 31745;
            case 174:
                return 29708;
            case 175:
                return 29709;
            case 176:
                return 29710;
            case 177:
                return 29711;
            case 178:
                return 29712;
            case 179:
                return 29746;
            case 180:
                return 29749;
            case 181:
                return 29752;
            case 182:
                return 29755;
            case 183:
                return 29713;
            case 184:
                return 29714;
            case 185:
                return 29715;
            case 186:
                return 29716;
            case 187:
                return 29717;
            case 188:
                return 29718;
            case 189:
                return 29719;
            case 190:
                return 31746;
            case 191:
                return 31747;
            case 192:
                return 38912;
            case 193:
                return 38913;
            case 194:
                return 38914;
            case 195:
                return 38915;
            case 196:
                return 38916;
            case 197:
                return 38917;
            case 198:
                return 38918;
            case 199:
                return 38919;
            case 200:
                return 38920;
            case 201:
                return 38921;
            case 248:
                return 3073;
            default:
                return -1;
        }
    }

    // Returns a random passable tile packed as (x << 16 | y), or -1 after too many tries
    public static int getRandomGoingPoint(int dx, int dy, int radius, int offset) {
        // ton stays -1 unless a tile is accepted, so giving up returns -1.
        int ton = -1;
        int counter = 0;

        do {
            ++counter;
            // The offset is added to dx plus one, then clamped to at least radius, at least 0 and
            // at most mapWidth-1. y is treated the same way against mapHeight.
            int x = Main.randomMod(offset) + dx + 1;

            if(x < radius)
                x = radius;
            if(x < 0)
                x = 0;

            int y = Main.randomMod(offset) + dy + 1;

            if(y < radius)
                y = radius;
            if(y < 0)
                y = 0;

            if (x > MapLoader.mapWidth - 1)
                x = MapLoader.mapWidth - 1;

            if (y > MapLoader.mapHeight - 1)
                y = MapLoader.mapHeight - 1;

            // A candidate equal to the origin (dx, dy) is rejected and retried. The counter limit
            // is only checked inside this branch.
            if (x != dx || y != dy) {
                // A tile is accepted when bit 1 of its flags is clear.
                if ((MapLoader.tileFlags[x][y] >> 1 & 1) != 1) {
                    // Packs as x << 16 | y. For example, x 3 and y 5 give 196613; callers recover
                    // x with >> 16 and y with & 0xFFFF, which holds while y stays below 65536.
                    ton = x << 16 | y;
                    break;
                }

                if (counter > 50) {
                    Main.logMessage("getRandomGoingPoint, counter > 50");
                    break;
                }
            }
        }
        while (true);

        return ton;
    }

    /**
     * Returns an award index or -1. Mode 1 with a positive radius returns the lowest index inside
     * the square radius around the unit. Mode 2 walks the awards nearest first and rolls for each
     * one.
     */
    public static int findTargetIndex(Unit unit, int mode, int radius) {
        if (MapLoader.currentObjectType > 0) {
            if (mode == 1 && radius > 0) {
                for (int i = 0; i < MapLoader.currentObjectType; i++) {
                    int x1 = MapLoader.exploreAwardData[i << 2];
                    int y1 = MapLoader.exploreAwardData[(i << 2) + 1];
                    if (Math.abs(unit.tileX - x1) <= radius && Math.abs(unit.tileY - y1) <= radius) {
                        return i;
                    }
                }
            } else if (mode == 2) {
                int[] order = sortAwardsByDistance(unit);
                // Base score is rank plus twice chestCount. Type 6 multiplies it by 5, type 5 by
                // 10, and type 3 quarters it with a right shift. For example, rank 2 and
                // chestCount 3 give 8, which becomes 80 for type 5.
                int heroBonus = unit.rank + MapLoader.chestCount * 2;

                if (unit.type == 6) {
                    heroBonus *= 5;
                } else if (unit.type == 5) {
                    heroBonus *= 10;
                } else if (unit.type == 3) {
                    heroBonus >>= 2;
                }

                for (int i = 0; i < order.length; i++) {
                    int balance = MapLoader.counterSlots[order[i]];
                    // Awards whose counterSlots entry is 0 are never chosen.
                    if (balance != 0) {
                        int chestX = MapLoader.exploreAwardData[order[i] << 2];
                        int chestY = MapLoader.exploreAwardData[(order[i] << 2) + 1];
                        // An award inside the unit's attackRange square is taken at once, with no
                        // roll.
                        if (Math.abs(unit.tileX - chestX) <= unit.attackRange && Math.abs(unit.tileY - chestY) <= unit.attackRange) {
                            return order[i];
                        }
                        // Larger balances relative to the unit's gold raise the chance. With score
                        // 80, balance 1000 and gold 500, chance is 80 + 10 = 90. A balance below
                        // gold lowers it and can make it negative.
                        int chance = heroBonus + (balance - unit.gold) / 50;
                        if (Main.randomIndex(100) <= chance) {
                            return order[i];
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the highest level from target.maxLevel down to 1 that costs at most the unit's gold
     * plus carriedGold, at 200 per level. It returns -1 when none is affordable.
     */
    public static int getAffordableLevel(Unit object, GameObject target) {
        int available = object.gold + object.carriedGold;

        // Rejects a missing target, a target whose state low byte is not 7, and a unit whose level
        // has already reached the target's maxLevel.
        if (target == null
                || object.level >= target.maxLevel
                || (target.state & 0xff) != 7) {
            return -1;
        }

        // For example, maxLevel 3 with 450 available fails at 600 and succeeds at 400, returning
        // 2.
        for (int i = target.maxLevel; i > 0; i--) {
            if (available >= i * 200) {
                return i;
            }
        }

        return -1;
    }

    /**
     * When failCount is 0 or less, the hero is returned directly. Otherwise the hero competes with
     * active type 40 objects in state 7 from enemyList, and the one nearest to the unit is
     * returned.
     */
    public static GameObject findNearestPickup(final Unit object) {
        if (MapLoader.failCount > 0) {
            ObjectList list = MapLoader.enemyList;
            ObjectList result = new ObjectList();
            // The hero goes into a fresh list first, so the shared enemyList itself is not
            // reordered here.
            result.add(MapLoader.hero);
            GameObject obj;

            for (; list != null; list = list.next()) {
                obj = list.value();

                if (obj != null
                        && !EnemyAnimations.isInactive(obj)
                        && obj.type == 40 && (obj.state & 0xff) == 7) {
                    result.add(obj);
                }
            }

            if (result != null && result.size() > 0) {
                // Index 0 of the sorted array is taken as the nearest candidate.
                return sortByDistance(result, object)[0];
            }
        } else {
            return MapLoader.hero;
        }

        return null;
    }

}
