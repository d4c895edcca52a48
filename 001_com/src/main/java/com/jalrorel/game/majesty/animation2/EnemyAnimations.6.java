/*
 * Static helpers that drive unit combat, movement checks, upgrades and animation choice, working
 * on Unit objects and the shared MapLoader grid and tile flags. attackNearby scans grid cells
 * around a tile and lets nearby enemies strike a unit, while updateTarget2 picks a new target,
 * links type-8 targets back to their attacker and moves the unit's state toward attacking.
 * followPath checks upcoming path cells against tile flag 0x2 and re-routes the unit when one is
 * blocked or its tracked unit has moved. The upgrade and boost methods call applyDamage with a
 * cost and then set a level, bonus or flag field, and flag 0x400 set by applyFrenzy makes the
 * going and idle animation setters use the camouflage sets for kind 1 units. parseVersionInfo
 * decodes a packed string into a six-slot array, matching entries against a system property when
 * there are ten fields.
 */
package com.jalrorel.game.majesty.animation2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * All members are static, and every method takes the Unit it acts on as an argument, so results go
 * into that Unit's fields or into shared MapLoader data.
 */
public class EnemyAnimations implements Updatable {
    public static int[] attackFrameOrderA;
    public static int[] attackFrameOrderB;
    /**
     * attackNearby reads this scratch array as minX, minY, maxX, maxY right after calling
     * computeTileBounds. Because it is static it is shared by all callers, so the four values are
     * copied into locals before the scan starts.
     */
    public static int[] bounds = new int[4];

    /**
     * Lets every living enemy of kind 1, 2, 3 or 5 near (tx, ty) attack unit, and returns true if
     * at least one attack call returned true. reactionChance is compared with
     * Main.randomIndex(100) to build the flag passed to attack, so a higher value makes a true
     * flag more likely.
     */
    public static boolean attackNearby(Unit unit, int tx, int ty, int range, int reactionChance) {
        // The grid's two dimensions are passed as limits, and gridCells[0] is read to get the
        // second one, so the grid must have at least one column.
        computeTileBounds(tx, ty, range, MapLoader.gridCells.length, MapLoader.gridCells[0].length);
        int minX = bounds[0], minY = bounds[1], maxX = bounds[2], maxY = bounds[3];
        boolean attacked = false;

        for (int cx = minX; cx <= maxX; cx++) {
            for (int cy = minY; cy <= maxY; cy++) {
                for (ObjectList node = MapLoader.gridCells[cx][cy]; node != null; node = node.next()) {
                    GameObject obj = node.get();
                    // Objects that isInactive reports are skipped before their kind and side are
                    // read.
                    if (isInactive(obj)) continue;
                    if (obj.kind != 1 && obj.kind != 2 && obj.kind != 3 && obj.kind != 5) continue;
                    // Objects on the unit's own side or on side 3 never react here.
                    if (unit.side == obj.side || obj.side == 3) continue;
                    // The range is a square around (tx, ty), not around the unit. For example,
                    // range 2 and tx 10 accept tileX 8 to 12. The cells visited are the ones
                    // around (tx, ty) as well.
                    if (Math.abs(tx - obj.tileX) > range || Math.abs(ty - obj.tileY) > range) continue;

                    // The cast relies on kinds 1, 2, 3 and 5 being Unit objects, and every other
                    // kind was filtered out above.
                    Unit enemy = (Unit) obj;
                    // An attack happens unless the unit has flag 16 or 32 and this enemy is its
                    // own target. In that case no attack is made, and magic 18 is added to the
                    // target for flag 16, or magic 20 for flag 32. Flag 16 is checked first.
                    if (!(unit.hasFlag(16) || unit.hasFlag(32)) || enemy != unit.target) {
                        int chance = reactionChance;
                        if (enemy.kind == 3 || enemy.kind == 5 || enemy.unitType == 95) {
                            // Only this enemy gets -1. That makes the roll below false for any
                            // non-negative result.
                            chance = -1;
                        }
                        // The loop keeps going after a success, so each qualifying enemy in range
                        // gets its own attack call, and attacked only records whether any of them
                        // returned true.
                        if (enemy.attack(unit, Main.randomIndex(100) <= chance)) {
                            attacked = true;
                        }
                    } else if (unit.hasFlag(16)) {
                        MapLoader.addMagicToUnit(unit.target, unit, 18, 2);
                    } else if (unit.hasFlag(32)) {
                        MapLoader.addMagicToUnit(unit.target, unit, 20, 2);
                    }
                }
            }
        }
        return attacked;
    }

    /**
     * Returns true when the unit has been sent on a new route. If tracked is null or has not
     * changed tile, up to pathSteps upcoming cells are checked for tile flag 0x2. At the first
     * blocked cell the unit is re-aimed at tracked (state 8 with tracked present) or its path is
     * rebuilt. If tracked has moved, the unit is re-aimed at it without checking the path.
     */
    public static boolean followPath(Unit unit, Unit tracked, int pathSteps) {
        boolean shouldReroute = false;
        // If no tracked unit given or it hasn't moved since last check
        if (tracked == null || (tracked.tileX == tracked.prevTileX && tracked.tileY == tracked.prevTileY)) {
            int startStep = unit.pathIndex + 1;
            int endStep = unit.pathCells.length;
            // The window starts right after the current path index. Example: pathIndex 4, 20 path
            // cells and pathSteps 5 give startStep 5, and endStep is capped from 20 to 10.
            if (endStep - startStep > pathSteps) {
                endStep = startStep + pathSteps;
            }
            // A window that stops exactly two cells short of the end is stretched to the end.
            // Example: 12 cells, startStep 5 and pathSteps 5 give endStep 10, and since 10 + 2 ==
            // 12, cells 10 and 11 are checked as well.
            if (endStep + 2 == unit.pathCells.length) {
                endStep = unit.pathCells.length;
            }
            // Check if any path step is blocked (flag bit 1 set)
            for (int i = startStep; i < endStep; i++) {
                // Each path cell packs x in its upper 16 bits and y in its lower 16, so 0x00030007
                // is tile (3, 7).
                int cellCode = unit.pathCells[i];
                int cx = (cellCode >> 16) & 0xFFFF;
                int cy = cellCode & 0xFFFF;
                if ((MapLoader.tileFlags[cx][cy] & 0x2) != 0) {
                    if (unit.state == 8 && tracked != null) {
                        setGoingPointToEnemy(unit, tracked);
                    } else {
                        rebuildPath(unit);
                    }
                    return true;
                }
            }
        } else {
            // Saving the current tile as the previous one means the next call takes the first
            // branch unless tracked moves again, so re-aiming happens once per move.
            tracked.prevTileX = tracked.tileX;
            tracked.prevTileY = tracked.tileY;
            setGoingPointToEnemy(unit, tracked);
            shouldReroute = true;
        }
        return shouldReroute;
    }

    /**
     * A null reference counts as gone, so callers can pass a cleared target directly. States
     * 1048576, 6 and 11 also count as gone.
     */
    public static boolean isGone(GameObject obj) {
        return obj == null || obj.state == 1048576 || obj.state == 6 || obj.state == 11;
    }

    /**
     * Returns the list's array ordered by ascending Manhattan tile distance to reference, or null
     * when toArray gives null. Arrays of length 0 or 1 come back without entering the loop.
     */
    public static GameObject[] sortByDistance(ObjectList objectList, Unit reference) {
        GameObject[] list = objectList.toArray();
        if (list == null) {
            return null;
        }
        int count = list.length;

        // Insertion sort by Manhattan distance to reference unit (ascending)
        for (int i = 1; i < count; i++) {
            GameObject current = list[i];
            // Example: reference at (5, 5) and an object at (7, 4) give a distance of 2 + 1 = 3.
            int currentDist = Math.abs(current.tileX - reference.tileX) + Math.abs(current.tileY - reference.tileY);
            int j = i - 1;
            while (j >= 0) {
                GameObject existing = list[j];
                int existingDist = Math.abs(existing.tileX - reference.tileX) + Math.abs(existing.tileY - reference.tileY);
                // Only a strictly smaller distance stops the shift, so objects at equal distance
                // end up in reverse of their list order. For example, a, b and c, all at distance
                // 2, come out as c, b, a.
                if (existingDist < currentDist) {
                    break;
                }
                list[j + 1] = list[j];
                j--;
            }
            list[j + 1] = current;
        }
        return list;
    }

    /**
     * Decodes packedData with seed, reads one UTF string from it and splits it on '|'. Returns
     * null when decoding or reading throws, or when there are fewer than 8 fields. Otherwise slot
     * 0 is field 0, slot 1 is field 1 with suffixes added, and slot 4 is field 5 (trial) or field
     * 7. Slot 5 is field 6 in trial only, and slots 2 and 3 are filled only by the trial or
     * ten-field branches, so any slot not set stays null.
     */
    static String[] parseVersionInfo(String packedData, int seed, boolean isTrial) {
        String result = null;
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;

        try {
            byte[] decoded = Decoder.decode(packedData, seed, true);
            bais = new ByteArrayInputStream(decoded);
            dis = new DataInputStream(bais);
            // readUTF expects a two-byte length followed by that many bytes of modified UTF-8. A
            // shorter decoded buffer makes it throw, which leads to the null return above.
            result = dis.readUTF();
        } catch (Exception e) {
            return null;
        } finally {
            // If decoding throws, dis and bais are still null, and the exception raised by close
            // is swallowed by these catches.
            try { dis.close(); } catch (Exception e) { /* ignore */ }
            try { bais.close(); } catch (Exception e) { /* ignore */ }
        }
        String[] parts = Text.split(result, '|');

        String[] versionInfo = null;
        // With 8 or 9 fields and isTrial false, the result has only slots 0, 1 and 4 set.
        if (parts.length > 7) {
            versionInfo = new String[6];
            versionInfo[0] = parts[0];
            versionInfo[1] = parts[1];
            if (isTrial) {
                versionInfo[4] = parts[5];
                versionInfo[5] = parts[6];
            } else {
                versionInfo[4] = parts[7];
            }

            // Ten fields switch to per-entry lists. Fields 3, 4, 8 and 9 are ';'-separated lists
            // read at the same index, so fields 3, 4 and 9 need at least as many entries as field
            // 8.
            if (parts.length == 10) {
                // Pick the entry whose prefix matches the system property
                String platform = System.getProperty(new String(Decoder.propertyKey));
                if (platform == null) {
                    versionInfo = null;
                } else {
                    // A leading '+' is dropped before matching, so a property value "+abc" is
                    // matched as "abc".
                    if (platform.startsWith("+")) {
                        platform = platform.substring(1);
                    }
                    String[] versionStrings = Text.split(parts[3], ';');
                    String[] featureStrings = Text.split(parts[4], ';');
                    String[] platformNames = Text.split(parts[8], ';');
                    String[] descriptions = Text.split(parts[9], ';');

                    // The first name that the property value starts with wins, so a shorter name
                    // listed earlier takes precedence over longer ones that share its prefix. For
                    // example, names "ab;abc" with the value "abcd" pick index 0.
                    for (int i = 0; i < platformNames.length; i++) {
                        if (platform.startsWith(platformNames[i])) {
                            // Example: field 1 "V", entry "2" and description "x" give "V2 (x).",
                            // and in trial mode a space and field 2 are appended after that.
                            versionInfo[1] = versionInfo[1] + versionStrings[i] + " (" + descriptions[i] + ").";
                            if (isTrial) {
                                versionInfo[1] = versionInfo[1] + " " + parts[2];
                            }
                            versionInfo[2] = versionStrings[i];
                            versionInfo[3] = featureStrings[i];
                            return versionInfo;
                        }
                    }
                    // No name matched, so the whole result is discarded. An unset property also
                    // discards it, on the branch above.
                    versionInfo = null;
                }
            } else if (isTrial) {
                // Without per-entry lists, trial mode takes slots 2 and 3 straight from fields 3
                // and 4.
                versionInfo[1] = versionInfo[1] + " " + parts[2];
                versionInfo[2] = parts[3];
                versionInfo[3] = parts[4];
            }
        }
        return versionInfo;
    }

    /**
     * When getNextLevel returns a level other than -1, applyDamage receives the difference between
     * the levelCosts entries for the new and current levels, then moveLevel, moveAnim (from
     * getWeaponId) and flag 0x20000 are updated. Levels are 1-based, so level n reads entry n-1.
     * If the entries were 0, 100 and 250, going from level 1 to level 3 would pass 250.
     */
    public static void upgradeMoveSpeed(Unit unit) {
        int newLevel = getNextLevel(unit, unit.upgradeKey);
        if (newLevel != -1) {
            // moveLevel must be at least 1 here, or the index becomes -1 and throws.
            applyDamage(unit, levelCosts[newLevel - 1] - levelCosts[unit.moveLevel - 1], true);
            unit.moveLevel = (byte) newLevel;
            unit.moveAnim = getWeaponId(unit.unitType, unit.moveLevel);
            unit.setFlag(0x20000, true);
        }
    }

    /**
     * The amount passed to applyDamage is a flat 200 whatever level is returned. A result of -1
     * leaves defenseBonus unchanged.
     */
    public static void applyDefenseBoost(Unit unit) {
        int level = getAffordableLevel(unit, unit.upgradeKey);
        if (level != -1) {
            applyDamage(unit, 200, true);
            unit.defenseBonus = level;
        }
    }

    /**
     * Works like applyDefenseBoost, but takes its level from getUpgradeLevel and stores it in
     * attackBonus.
     */
    public static void applyAttackBoost(Unit unit) {
        int level = getUpgradeLevel(unit, unit.upgradeKey);
        if (level != -1) {
            applyDamage(unit, 200, true);
            unit.attackBonus = level;
        }
    }

    /**
     * Mirrors upgradeMoveSpeed for armor, using getNextLevel2, the levelCostsB table, armorLevel,
     * getWeaponModelId and flag 0x10000. armorLevel must be at least 1 for the same indexing
     * reason.
     */
    public static void upgradeArmor(Unit unit) {
        int newLevel = getNextLevel2(unit, unit.upgradeKey);
        if (newLevel != -1) {
            applyDamage(unit, levelCostsB[newLevel - 1] - levelCostsB[unit.armorLevel - 1], true);
            unit.armorLevel = (byte) newLevel;
            unit.armorAnim = getWeaponModelId(unit.unitType, unit.armorLevel);
            unit.setFlag(0x10000, true);
        }
    }

    /**
     * bonusPoints is capped at 5, and applyDamage receives 25 per point actually added. Example:
     * bonusPoints 3 and a gain of 4 cut the gain to 2, bonusPoints becomes 5, and 50 is passed. At
     * 5 already, the gain becomes 0 and 0 is passed.
     */
    public static void addBonusPoints(Unit unit) {
        int gain = getLevelBonus(unit, unit.upgradeKey);
        if (gain > 0) {
            if (unit.bonusPoints + gain > 5) {
                gain = 5 - unit.bonusPoints;
            }
            unit.bonusPoints += gain;
            applyDamage(unit, gain * 25, true);
        }
    }

    /**
     * Flag 0x400 is what setGoingAnim and setIdleAnim test, so a kind 1 unit switches to the
     * camouflage animation sets after this call.
     */
    public static void applyFrenzy(Unit unit) {
        applyDamage(unit, 1000, true);
        unit.setFlag(0x400, true);
    }

    /**
     * The three regen fields grow by 10 on every call, so repeated calls stack.
     */
    public static void applyRegen(Unit unit) {
        applyDamage(unit, 500, true);
        unit.setFlag(0x200, true);
        unit.regenA += 10;
        unit.regenB += 10;
        unit.regenC += 10;
    }

    /**
     * Spends one point by using magic 26 on the unit with a null second argument. Returns false
     * without using magic when no points are left.
     */
    public static boolean consumeBonusPoint(Unit unit) {
        if (unit.bonusPoints > 0) {
            MapLoader.useMagic(unit, null, 26);
            unit.bonusPoints--;
            if (unit.bonusPoints < 0) {
                unit.bonusPoints = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Maps the direction from getMoveDirection to one of eight animation ids and also stores it in
     * direction, which the idle and pause setters read later. The ids do not follow direction
     * order. actionType is set to 5 even for an unexpected direction, which only logs and leaves
     * animation and direction unchanged.
     */
    public static void setGoingCamouflageAnim(Unit unit) {
        int dir = getMoveDirection(unit);
        unit.actionType = 5;
        switch (dir) {
            case 0:
                unit.animation = unit.selectAnim(unit.animation, 40995);
                unit.direction = 0;
                break;
            case 1:
                unit.animation = unit.selectAnim(unit.animation, 40996);
                unit.direction = 1;
                break;
            case 2:
                unit.animation = unit.selectAnim(unit.animation, 40994);
                unit.direction = 2;
                break;
            case 3:
                unit.animation = unit.selectAnim(unit.animation, 40999);
                unit.direction = 3;
                break;
            case 4:
                unit.animation = unit.selectAnim(unit.animation, 40998);
                unit.direction = 4;
                break;
            case 5:
                unit.animation = unit.selectAnim(unit.animation, 41000);
                unit.direction = 5;
                break;
            case 6:
                unit.animation = unit.selectAnim(unit.animation, 41001);
                unit.direction = 6;
                break;
            case 7:
                unit.animation = unit.selectAnim(unit.animation, 40997);
                unit.direction = 7;
                break;
            default:
                Main.logMessage("!!!!!!!!!!setGoingCamouflageAnim=" + dir + "type=" + (int) unit.unitType);
                break;
        }
    }

    /**
     * The camouflage set (flag 0x400 on a kind 1 unit) takes priority over the per-type setter.
     * Types 5, 243 and 251 share one setter, as do 6 and 26, and 9 and 24. Any other type only
     * logs.
     */
    public static void setGoingAnim(Unit unit) {
        if ((unit.flags & 0x400) != 0 && unit.kind == 1) {
            setGoingCamouflageAnim(unit);
        } else {
            switch (unit.unitType) {
                case 0:
                    setGoingAnimType0(unit);
                    break;
                case 1:
                    setGoingAnimType1(unit);
                    break;
                case 2:
                    setGoingAnimType2(unit);
                    break;
                case 3:
                    setGoingAnimType3(unit);
                    break;
                case 4:
                    setGoingAnimType4(unit);
                    break;
                case 5:
                case 243:
                case 251:
                    setGoingAnimType5(unit);
                    break;
                case 6:
                case 26:
                    setGoingAnimType6(unit);
                    break;
                case 7:
                    setGoingAnimType7(unit);
                    break;
                case 8:
                    setGoingAnimType8(unit);
                    break;
                case 9:
                case 24:
                    setGoingAnimType9(unit);
                    break;
                case 10:
                    setGoingAnimType10(unit);
                    break;
                case 15:
                    setGoingAnimType15(unit);
                    break;
                case 80:
                    setGoingAnimType80(unit);
                    break;
                case 81:
                    setGoingMinotaurAnim(unit);
                    break;
                case 82:
                    setGoingAnimType82(unit);
                    break;
                case 83:
                    setGoingAnimType83(unit);
                    break;
                case 84:
                    setGoingAnimType84(unit);
                    break;
                case 85:
                    setGoingAnimType85(unit);
                    break;
                case 86:
                    setGoingAnimType86(unit);
                    break;
                case 87:
                    setGoingTrollAnim(unit);
                    break;
                case 88:
                    setGoingAnimType88(unit);
                    break;
                case 89:
                    setGoingAnimType89(unit);
                    break;
                case 90:
                    setGoingAnimType90(unit);
                    break;
                case 91:
                    setGoingAnimType91(unit);
                    break;
                case 92:
                    setGoingGolemAnim(unit);
                    break;
                case 93:
                    setGoingAnimType93(unit);
                    break;
                case 94:
                    setGoingAnimType94(unit);
                    break;
                case 95:
                    setGoingAnimType95(unit);
                    break;
                default:
                    Main.logMessage("!!!!!!!!!!setGoingAnim dir=" + getMoveDirection(unit) + " type=" + (int) unit.unitType);
                    break;
            }
        }
    }

    /**
     * Reads the stored direction instead of computing a new one, so the idle pose keeps the facing
     * left by the last going animation. actionType 4 is set even when the direction is out of
     * range.
     */
    public static void setIdleCamouflageAnim(Unit unit) {
        unit.actionType = 4;
        switch (unit.direction) {
            case 0:
                unit.animation = unit.selectAnim(unit.animation, 41003);
                break;
            case 1:
                unit.animation = unit.selectAnim(unit.animation, 41004);
                break;
            case 2:
                unit.animation = unit.selectAnim(unit.animation, 41002);
                break;
            case 3:
                unit.animation = unit.selectAnim(unit.animation, 41007);
                break;
            case 4:
                unit.animation = unit.selectAnim(unit.animation, 41006);
                break;
            case 5:
                unit.animation = unit.selectAnim(unit.animation, 41008);
                break;
            case 6:
                unit.animation = unit.selectAnim(unit.animation, 41009);
                break;
            case 7:
                unit.animation = unit.selectAnim(unit.animation, 41005);
                break;
            default:
                Main.logMessage("!!!!!!!!!!setIdleCamouflageAnim=" + unit.direction + "type=" + (int) unit.unitType);
                break;
        }
    }

    /**
     * Uses the same type groups and camouflage priority as setGoingAnim, so a type added there
     * needs a matching case here.
     */
    public static void setIdleAnim(Unit unit) {
        if ((unit.flags & 0x400) != 0 && unit.kind == 1) { // camouflaged unit
            setIdleCamouflageAnim(unit);
        } else {
            switch (unit.unitType) {
                case 0:
                    setIdleAnimType0(unit);
                    break;
                case 1:
                    setIdleAnimType1(unit);
                    break;
                case 2:
                    setIdleAnimType2(unit);
                    break;
                case 3:
                    setIdleAnimType3(unit);
                    break;
                case 4:
                    setIdleAnimType4(unit);
                    break;
                case 5:
                case 243:
                case 251:
                    setIdleAnimType5(unit);
                    break;
                case 6:
                case 26:
                    setIdleAnimType6(unit);
                    break;
                case 7:
                    setIdleAnimType7(unit);
                    break;
                case 8:
                    setIdleAnimType8(unit);
                    break;
                case 9:
                case 24:
                    setIdleAnimType9(unit);
                    break;
                case 10:
                    setIdleAnimType10(unit);
                    break;
                case 15:
                    setIdleAnimType15(unit);
                    break;
                case 80:
                    setIdleAnimType80(unit);
                    break;
                case 81:
                    setIdleMinotaurAnim(unit);
                    break;
                case 82:
                    setIdleAnimType82(unit);
                    break;
                case 83:
                    setIdleAnimType83(unit);
                    break;
                case 84:
                    setIdleAnimType84(unit);
                    break;
                case 85:
                    setIdleAnimType85(unit);
                    break;
                case 86:
                    setIdleAnimType86(unit);
                    break;
                case 87:
                    setIdleTrollAnim(unit);
                    break;
                case 88:
                    setIdleAnimType88(unit);
                    break;
                case 89:
                    setIdleAnimType89(unit);
                    break;
                case 90:
                    setIdleAnimType90(unit);
                    break;
                case 91:
                    setIdleAnimType91(unit);
                    break;
                case 92:
                    setIdleGolemAnim(unit);
                    break;
                case 93:
                    setIdleAnimType93(unit);
                    break;
                case 94:
                    setIdleAnimType94(unit);
                    break;
                case 95:
                    setIdleAnimType95(unit);
                    break;
                default:
                    Main.logMessage("!!!!!!!!!!setIdleAnim dir=" + unit.direction + " type=" + (int) unit.unitType);
                    break;
            }
        }
    }

    /**
     * dir stays 0 unless the unit is in state 8, where it comes from the unit's tile toward the
     * target's tile, so target must be non-null in that state. Types 7, 8, 9, 10 and 24 have no
     * case here and reach the log line.
     */
    public static void setAttackAnim(Unit unit) {
        int dir = 0;
        if (unit.state == 8) {
            dir = getApproachDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
        }
        switch (unit.unitType) {
            case 0:
                setAttackAnimType0(unit, dir);
                break;
            case 1:
                setAttackAnimType1(unit, dir);
                break;
            case 2:
                setAttackAnimType2(unit, dir);
                break;
            case 3:
                setAttackAnimType3(unit, dir);
                break;
            case 4:
                setAttackAnimType4(unit, dir);
                break;
            case 5:
            case 243:
            case 251:
                setAttackAnimType5(unit, dir);
                break;
            case 6:
            case 26:
                setAttackAnimType6(unit, dir);
                break;
            case 15:
                setAttackAnimType15(unit, dir);
                break;
            case 80:
                setAttackAnimType80(unit, dir);
                break;
            case 81:
                setAttackMinotaurAnim(unit, dir);
                break;
            case 82:
                setAttackAnimType82(unit, dir);
                break;
            case 83:
                setAttackAnimType83(unit, dir);
                break;
            case 84:
                setAttackAnimType84(unit, dir);
                break;
            case 85:
                setAttackAnimType85(unit, dir);
                break;
            case 86:
                setAttackAnimType86(unit, dir);
                break;
            case 87:
                setAttackTrollAnim(unit, dir);
                break;
            case 88:
                setAttackAnimType88(unit, dir);
                break;
            case 89:
                setAttackAnimType89(unit, dir);
                break;
            case 90:
                setAttackAnimType90(unit, dir);
                break;
            case 91:
                setAttackAnimType91(unit, dir);
                break;
            case 92:
                setAttackGolemAnim(unit, dir);
                break;
            case 93:
                setAttackAnimType93(unit, dir);
                break;
            case 94:
                setAttackAnimType94(unit, dir);
                break;
            case 95:
                setAttackAnimType95(unit, dir);
                break;
            default:
                Main.logMessage("!!!!!!!!!!setAttackAnim dir=" + unit.direction + " type=" + (int) unit.unitType);
                break;
        }
    }

    /**
     * Only types 3 and 4 have a special animation, and all other types leave the unit untouched.
     */
    public static void setSpecialAnim(Unit unit) {
        switch (unit.unitType) {
            case 3:
                setSpecialAnimType3(unit);
                break;
            case 4:
                setSpecialAnimType4(unit);
                break;
            default:
                break;
        }
    }

    /**
     * Only types 81, 87 and 92 have a pause animation, and others are left as they are.
     */
    public static void setPauseAnim(Unit unit) {
        switch (unit.unitType) {
            case 81:
                setPauseMinotaurAnim(unit);
                break;
            case 87:
                setPauseTrollAnim(unit);
                break;
            case 92:
                setPauseGolemAnim(unit);
                break;
            default:
                break;
        }
    }

    /**
     * Types 7, 8, 9 and 24 get a post animation, with 9 and 24 sharing one setter.
     */
    public static void setPostAnim(Unit unit) {
        switch (unit.unitType) {
            case 7:
                setWizardSpecialAnim(unit);
                break;
            case 8:
                setWizardHealerSpecialAnim(unit);
                break;
            case 9:
            case 24:
                setWizardNecromancerSpecialAnim(unit);
                break;
            default:
                break;
        }
    }

    /**
     * Uses actionType 4, the same as idle, and picks one of eight ids from the stored direction.
     * An out-of-range direction only logs and keeps the current animation.
     */
    public static void setPauseTrollAnim(Unit unit) {
        unit.actionType = 4;
        switch (unit.direction) {
            case 0:
                unit.animation = unit.selectAnim(unit.animation, 14370);
                break;
            case 1:
                unit.animation = unit.selectAnim(unit.animation, 14371);
                break;
            case 2:
                unit.animation = unit.selectAnim(unit.animation, 14369);
                break;
            case 3:
                unit.animation = unit.selectAnim(unit.animation, 14374);
                break;
            case 4:
                unit.animation = unit.selectAnim(unit.animation, 14373);
                break;
            case 5:
                unit.animation = unit.selectAnim(unit.animation, 14375);
                break;
            case 6:
                unit.animation = unit.selectAnim(unit.animation, 14376);
                break;
            case 7:
                unit.animation = unit.selectAnim(unit.animation, 14372);
                break;
            default:
                Main.logMessage("!!!!!!!!!!setPauseTrollAnim=" + unit.direction);
                break;
        }
    }

    /**
     * Same pattern as setPauseTrollAnim, with this type's own eight ids.
     */
    public static void setPauseMinotaurAnim(Unit unit) {
        unit.actionType = 4;
        switch (unit.direction) {
            case 0:
                unit.animation = unit.selectAnim(unit.animation, 22561);
                break;
            case 1:
                unit.animation = unit.selectAnim(unit.animation, 22562);
                break;
            case 2:
                unit.animation = unit.selectAnim(unit.animation, 22560);
                break;
            case 3:
                unit.animation = unit.selectAnim(unit.animation, 22565);
                break;
            case 4:
                unit.animation = unit.selectAnim(unit.animation, 22564);
                break;
            case 5:
                unit.animation = unit.selectAnim(unit.animation, 22566);
                break;
            case 6:
                unit.animation = unit.selectAnim(unit.animation, 22567);
                break;
            case 7:
                unit.animation = unit.selectAnim(unit.animation, 22563);
                break;
            default:
                Main.logMessage("!!!!!!!!!!setPauseMinotaurAnim=" + unit.direction);
                break;
        }
    }

    /**
     * Same pattern as setPauseTrollAnim, with this type's own eight ids.
     */
    public static void setPauseGolemAnim(Unit unit) {
        unit.actionType = 4;
        switch (unit.direction) {
            case 0:
                unit.animation = unit.selectAnim(unit.animation, 23593);
                break;
            case 1:
                unit.animation = unit.selectAnim(unit.animation, 23594);
                break;
            case 2:
                unit.animation = unit.selectAnim(unit.animation, 23592);
                break;
            case 3:
                unit.animation = unit.selectAnim(unit.animation, 23597);
                break;
            case 4:
                unit.animation = unit.selectAnim(unit.animation, 23596);
                break;
            case 5:
                unit.animation = unit.selectAnim(unit.animation, 23598);
                break;
            case 6:
                unit.animation = unit.selectAnim(unit.animation, 23599);
                break;
            case 7:
                unit.animation = unit.selectAnim(unit.animation, 23595);
                break;
            default:
                Main.logMessage("!!!!!!!!!!setPauseGolemAnim=" + unit.direction);
                break;
        }
    }

    /**
     * Because && binds tighter than ||, state 4 alone passes the first test, while state 8,
     * actionType 5 or the parent case also needs flag 0x80000. The second test skips a unit in
     * action 5 that is already targeting its parent.
     */
    public static void updateTarget2(Unit unit) {
        if ((unit.state == 4 || (unit.state == 8 || unit.actionType == 5 || (unit.parent != null && unit.parent.target == unit && unit.target != unit.parent))
                && unit.hasFlag(0x80000))
                && (unit.actionType != 5 || unit.target != unit.parent || unit.target == null)) {

            Unit newTarget = null;

            // The current target is kept when actionType is not 5 and the unit is not its parent's
            // target. When the parent does target it, the target is kept only in action or state
            // 8, and in action 8 only if the target is neither kind 5 nor a kind 3 with rank other
            // than 2.
            if (unit.target != null &&
                    unit.actionType != 5 &&
                    (unit.parent == null || unit.parent.target != unit ||
                     ((unit.actionType == 8 || unit.state == 8) &&
                      (unit.actionType != 8 || !((unit.target.kind == 3 && unit.target.rank != 2) || unit.target.kind == 5))))) {
                // already has target, keep it
            } else if (unit.unitType == 83) {
                newTarget = findTarget(unit);
            } else if (unit.unitType == 87) {
                // Without a parent, the search first uses arguments (1, 1, 10) and then (1, 0,
                // 41). A parent, an empty result or flag 0x100000 then reruns the search with (1,
                // 1, -1) and (1, 2, -1), replacing any earlier result, even with null.
                if (unit.parent == null) {
                    newTarget = (Unit) findTargetInRange(unit, unit.attackRange, 1, 1, 10, true, -1);
                    if (newTarget == null) {
                        newTarget = (Unit) findTargetInRange(unit, unit.attackRange, 1, 0, 41, true, -1);
                    }
                }
                if (unit.parent != null || newTarget == null || unit.hasFlag(0x100000)) {
                    newTarget = (Unit) findTargetInRange(unit, unit.attackRange, 1, 1, -1, true, -1);
                    if (newTarget == null) {
                        newTarget = (Unit) findTargetInRange(unit, unit.attackRange, 1, 2, -1, true, -1);
                    }
                }
            } else if (unit.unitType == 95) {
                // The fallback search uses a range of 999 in place of attackRange.
                newTarget = (Unit) findTargetInRange(unit, unit.attackRange, 1, 2, -1, true, -1);
                if (newTarget == null) {
                    newTarget = (Unit) findTargetInRange(unit, 999, 1, 0, -1, true, -1);
                }
            } else if (Main.randomIndex(100) <= unit.aggression) {
                // A side 1 unit with no target takes over its neighbor's target when the neighbor
                // is on side 1 or 3, is not in state 11 and has a target.
                if (unit.side == 1 && unit.target == null && unit.neighbor != null &&
                        (unit.neighbor.side == 1 || unit.neighbor.side == 3) &&
                        unit.neighbor.state != 11 && unit.neighbor.target != null) {
                    newTarget = unit.neighbor.target;
                } else {
                    if (unit.hasFlag(0x400000)) {
                        newTarget = (Unit) findTargetInRange(unit, unit.attackRange, 1, 2, -1, true, -1);
                    } else {
                        newTarget = (Unit) findTargetInRange(unit, unit.attackRange, 1, 1, -1, true, -1);
                    }
                    // A kind 2 unit without flag 0x400000, with no target and a kind 3 parent,
                    // targets that parent, overriding the search result.
                    if (unit.kind == 2 && !unit.hasFlag(0x400000) &&
                            unit.target == null && unit.parent != null && unit.parent.kind == 3) {
                        newTarget = unit.parent;
                    }
                    // A current target of rank 2 or 3 is not dropped for a newly found kind 3
                    // unit.
                    if (unit.target != null && (unit.target.rank == 2 || unit.target.rank == 3) &&
                            newTarget != null && newTarget.kind == 3) {
                        newTarget = unit.target;
                    }
                }
            }

            // On a change, the lastTarget fields are reset, an old type-8 target that points back
            // at this unit is unlinked, and a new type-8 target is linked back to it before the
            // move state is set to 3.
            if (newTarget != null && unit.target != newTarget) {
                unit.lastTargetB = -1;
                unit.lastTargetA = -1;
                if (unit.target != null && unit.target.unitType == 8 && unit.target.target == unit) {
                    unit.target.target = null;
                }
                if (newTarget.unitType == 8) {
                    newTarget.target = unit;
                }
                unit.target = newTarget;
                setMoveState(unit, 3);
            }

            // In state 4, subState 0 moves on to move state 1. subState 1 switches to state 5 and
            // subState 5, with both frames reset to -1, once every attackInterval ticks, except
            // for type 88 standing on its home tile.
            switch (unit.state) {
                case 4:
                    switch (unit.subState) {
                        case 0:
                            setMoveState(unit, 1);
                            break;
                        case 1:
                            // attackInterval must be non-zero. With 4 the switch fires at
                            // tickCounter 0, 4, 8 and so on.
                            if (unit.tickCounter % unit.attackInterval == 0) {
                                if (unit.unitType != 88 ||
                                        (unit.unitType == 88 && (unit.tileX != unit.homeX || unit.tileY != unit.homeY))) {
                                    unit.state = 5;
                                    unit.animFrameB = -1;
                                    unit.animFrameA = -1;
                                    unit.subState = 5;
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }

}
