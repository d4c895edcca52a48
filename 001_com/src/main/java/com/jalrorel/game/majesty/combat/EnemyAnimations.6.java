/*
 * Static helpers that drive units on the world map: an area scan that attacks nearby enemies, a
 * check of the path ahead that reacts to blocked tiles, a distance sort, parsing of one encoded
 * '|'-separated record, upgrade routines that each call applyDamage with a cost and then change
 * unit fields or flags, animation selection by unit type and facing, and target acquisition. The
 * shared state is the static bounds scratch array, filled by computeTileBounds and read back at
 * once, plus WorldMap.blockCells (per-cell entity lists) and WorldMap.tileFlags. The going and
 * pause animation handlers set unit.facing or read it, so the stored facing links the movement and
 * idle animations. updateTarget may switch a unit's target through setState before it advances the
 * mode-4 idle substates.
 */
package com.jalrorel.game.majesty.combat;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Unit helpers: nearby attacks, path checks, upgrades, animation selection
 * by unit type and facing, and target acquisition.
 */
public class EnemyAnimations implements Updatable {

    public static int[] valueTable;
    public static int[] auxTable;

    /* ── Bounds output buffer ────────────────────────────────────
     * Shared scratch output for computeTileBounds(). Caller reads
     * minTileX=[0], minTileY=[1], maxTileX=[2], maxTileY=[3]. */
    public static int[] bounds = new int[4];

    /* ── Game methods ─────────────────────────────────────────── */

    /**
     * Auto-attack nearby enemies.
     */
    public static boolean attackNearby(Unit attacker, int posX, int posY, int range, int cooldown) {
        // Fills the shared bounds scratch for the square around the position, given the grid's
        // column and row counts; the four values are copied to locals right away because any later
        // computeTileBounds call overwrites them.
        computeTileBounds(posX, posY, range, WorldMap.blockCells.length, WorldMap.blockCells[0].length);
        int minX = bounds[0];
        int minY = bounds[1];
        int maxX = bounds[2];
        int maxY = bounds[3];
        // Becomes true when at least one attackUnit call returns true; the magic branch below
        // never sets it.
        boolean flipped = false;

        for (int col = minX; col <= maxX; col++) {
            for (int row = minY; row <= maxY; row++) {
                // Each grid cell holds a linked list of entities, walked through next() until it
                // returns null.
                for (ObjectList node = WorldMap.blockCells[col][row]; node != null; node = node.next()) {
                    Entity ent = node.item();
                    // The range test is per axis, so the area is a square: with range 3 and the
                    // attacker at (10,10), an entity at (13,7) passes and one at (14,10) fails;
                    // team 3 entities are never hit.
                    if (!isInactive(ent) &&
                        (ent.kind == 1 || ent.kind == 2 || ent.kind == 3 || ent.kind == 5) &&
                        attacker.team != ent.team &&
                        ent.team != 3 &&
                        Math.abs(posX - ent.posX) <= range &&
                        Math.abs(posY - ent.posY) <= range) {

                        // The cast depends on every entity of kinds 1, 2, 3 and 5 being a Unit;
                        // any other class with those kinds would throw ClassCastException here.
                        Unit target = (Unit) ent;
                        // When the attacker carries flag 16 or 32 and this entity is its current
                        // target, magic is used instead of attackUnit; flag 16 wins if both are
                        // set, giving spell 18 rather than 20.
                        if ((attacker.hasFlag(16) || attacker.hasFlag(32)) && target == attacker.target) {
                            if (attacker.hasFlag(16)) {
                                WorldMap.useMagicOnUnit2(attacker.target, attacker, 18, 2);
                            } else if (attacker.hasFlag(32)) {
                                WorldMap.useMagicOnUnit2(attacker.target, attacker, 20, 2);
                            }
                        } else {
                            // Kinds 3 and 5 and type 95 lower the threshold to -1, so the roll
                            // fails for any non-negative draw.
                            int chance = cooldown;
                            if (target.kind == 3 || target.kind == 5 || target.type == 95) {
                                chance = -1;
                            }
                            // The roll passes true when the draw is at most chance: with cooldown
                            // 30 a draw of 0 to 30 gives true and 31 or more gives false.
                            if (target.attackUnit(attacker, Main.randomBelow(100) <= chance)) {
                                flipped = true;
                            }
                        }
                    }
                }
            }
        }
        return flipped;
    }

    /**
     * Follow a movement path toward target.
     */
    public static boolean followPath(Unit unit, Unit target, int maxSteps) {
        // A target whose position differs from its recorded previous position has moved; the
        // record is updated before chasing so that the next call triggers again only after another
        // move.
        if (target != null && (target.posX != target.prevX || target.posY != target.prevY)) {
            target.prevX = target.posX;
            target.prevY = target.posY;
            // A chase replaces the path scan entirely on this call, and the method reports true.
            chaseEnemy(unit, target);
            return true;
        }

        // The scan covers at most maxSteps entries after pathIndex: with a path of 20, pathIndex 3
        // and maxSteps 5, it checks indices 4 to 8.
        int loopEnd = unit.pathIndex + 1;
        int scanLimit = unit.path.length;
        if (scanLimit - loopEnd > maxSteps) {
            scanLimit = maxSteps + loopEnd;
        }

        boolean result = false;
        // A window that would stop exactly two entries short of the end is stretched to the end:
        // length 11, pathIndex 3, maxSteps 5 gives a limit of 9, and 9 + 2 = 11, so indices 9 and
        // 10 are scanned too.
        if (scanLimit + 2 == unit.path.length) {
            scanLimit = unit.path.length;
        }

        for (int i = loopEnd; i < scanLimit; i++) {
            // Each path entry packs the tile x in the high 16 bits and the tile y in the low 16
            // bits.
            int tx = unit.path[i] >> 16 & 0xFFFF;
            int ty = unit.path[i] & 0xFFFF;
            // Only the first tile with bit 2 set counts; a unit in mode 8 that has a target chases
            // it, and any other unit rebuilds its path.
            if ((WorldMap.tileFlags[tx][ty] & 2) != 0) {
                if (unit.mode == 8 && target != null) {
                    chaseEnemy(unit, target);
                } else {
                    rebuildPath(unit);
                }
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true for null and for modes 0x100000, 6 and 11, so callers can skip such entities
     * with a single test.
     */
    public static boolean isInert(Entity effect) {
        return effect == null || 0x100000 == effect.mode || effect.mode == 6 || effect.mode == 11;
    }

    /**
     * Sort ObjectList into array ordered by Manhattan distance from reference point.
     */
    public static Entity[] sortByDistance(ObjectList entitiesList, Unit ref) {
        // Sorts the array from toArray in place with an insertion sort on Manhattan distance to
        // ref; a null array is returned as it is.
        Entity[] arr = entitiesList.toArray();
        if (arr != null) {
            int sz = arr.length;
            for (int i = 1; i < sz; i++) {
                Entity current = arr[i];
                // Distances are recomputed at each comparison rather than cached, so the cost
                // grows with the square of the list size.
                int dist = Math.abs(current.posX - ref.posX) + Math.abs(current.posY - ref.posY);

                int j;
                for (j = i - 1; j >= 0; j--) {
                    Entity other = arr[j];
                    int otherDist = Math.abs(other.posX - ref.posX) + Math.abs(other.posY - ref.posY);
                    // The shift continues while the earlier distance is greater than or equal to
                    // the current one, so entries with equal distance end up in reverse of their
                    // original order: A and B both at distance 4 come out as B, A.
                    if (otherDist < dist) {
                        break;
                    }
                    arr[j + 1] = arr[j];
                }
                arr[j + 1] = current;
            }
        }
        return arr;
    }

    /**
     * Reads a '|'-separated record; ten-column records pick the entry whose key
     * prefixes the system property, or yield null when none matches.
     */
    static String[] loadPlatformEntries(String platformId, int rowIdx, boolean skipLastCol) {
        DataInputStream dataInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        String record;

        try {
            // Any failure in decoding or reading, including a short or malformed buffer, returns
            // null before any parsing.
            byte[] rawData = StringCodec.decode(platformId, rowIdx, true);
            byteArrayInputStream = new ByteArrayInputStream(rawData);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            // readUTF expects a two-byte length prefix followed by modified UTF-8, so only one
            // record is read from the decoded bytes.
            record = dataInputStream.readUTF();
        } catch (Exception e) {
            return null;
        } finally {
            // Each close sits in its own try, so a stream that is still null because decoding
            // failed, or a close that throws, cannot escape the finally block.
            try {
                dataInputStream.close();
            } catch (Exception ignored) {}
            try {
                byteArrayInputStream.close();
            } catch (Exception ignored) {}
        }

        String[] parsed = Strings.split(record, '|');

        String[] entries;
        // At least eight columns are required; a shorter record returns null.
        if (parsed.length > 7) {
            entries = new String[6];
            entries[0] = parsed[0];
            entries[1] = parsed[1];
            // Slots 0 and 1 always come from columns 0 and 1; with skipLastCol, slots 4 and 5 take
            // columns 5 and 6, otherwise slot 4 takes column 7 and slot 5 stays null.
            if (skipLastCol) {
                entries[4] = parsed[5];
                entries[5] = parsed[6];
            } else {
                entries[4] = parsed[7];
            }
            // Only a record of exactly ten columns selects an entry through the system property; a
            // record of eight, nine or more than ten columns takes the branch further down.
            if (parsed.length == 10) {
                // An absent property makes the whole result null, even though slots 0, 1 and 4
                // were already filled.
                String property = System.getProperty(new String(StringCodec.propertyKeyBytes));
                if (property != null) {
                    // A single leading '+' is dropped before the prefix match.
                    if (property.startsWith("+")) {
                        property = property.substring(1);
                    }
                    // Columns 3, 4, 8 and 9 are parallel ';' lists indexed together; columns 3, 4
                    // and 9 need at least as many items as column 8 up to the matching index, or
                    // the lookup throws outside the try.
                    String[] nameArr = Strings.split(parsed[3], ';');
                    String[] rawArr = Strings.split(parsed[4], ';');
                    String[] keyArr = Strings.split(parsed[8], ';');
                    String[] endVArr = Strings.split(parsed[9], ';');

                    boolean matched = false;
                    for (int idx = 0; idx < keyArr.length; idx++) {
                        // The first key in column 8 that prefixes the property wins: with keys
                        // "ab;cd", names "X;Y" and property "cd12", slot 1 gains "Y (" plus the
                        // second column-9 item plus ").", and slots 2 and 3 take Y and the second
                        // column-4 item.
                        if (property.startsWith(keyArr[idx])) {
                            entries[1] = entries[1] + nameArr[idx] + " (" + endVArr[idx] + ").";
                            if (skipLastCol) {
                                entries[1] = entries[1] + " " + parsed[2];
                            }
                            entries[2] = nameArr[idx];
                            entries[3] = rawArr[idx];
                            matched = true;
                            break;
                        }
                    }
                    // A property that matches no key also makes the result null.
                    if (!matched) {
                        entries = null;
                    }
                } else {
                    entries = null;
                }
            } else if (skipLastCol) {
                entries[1] = entries[1] + " " + parsed[2];
                entries[2] = parsed[3];
                entries[3] = parsed[4];
            }
        } else {
            entries = null;
        }
        return entries;
    }

    public static void advanceStage(Unit unit) {
        // A return of -1 means no higher tier, and nothing changes.
        int newStage = getHigherTier(unit, unit.pendingItem);
        if (newStage != -1) {
            // Levels are 1-based indices into levelCosts, and only the difference is passed on:
            // going from level 2 to 4 passes levelCosts[3] - levelCosts[1].
            applyDamage(unit, levelCosts[newStage - 1] - levelCosts[unit.level - 1], true);
            unit.level = (byte) newStage;
            // The weapon id is taken after the level is stored, because it is computed from the
            // new unit.level.
            unit.weaponId = getWeaponId(unit.type, unit.level);
            unit.setFlag(131072, true);
        }
    }

    public static void applyStatB(Unit unit) {
        // Unlike the tiered upgrades, this one passes a flat 200 whatever the level reached.
        int newLevel = getAffordableLevel(unit, unit.pendingItem);
        if (newLevel != -1) {
            applyDamage(unit, 200, true);
            unit.affordableLevel = newLevel;
        }
    }

    public static void applyStatC(Unit unit) {
        // Like applyStatB, this passes a flat 200 and stores the level returned, which is -1 when
        // nothing applies.
        int newLevel = getUpgradeLevel(unit, unit.pendingItem);
        if (newLevel != -1) {
            applyDamage(unit, 200, true);
            unit.upgradeLevel = newLevel;
        }
    }

    /**
     * Calculate and apply secondary stage upgrade.
     */
    public static void advanceSecondStage(Unit unit) {
        int newRank = getNextLevel(unit, unit.pendingItem);
        if (newRank != -1) {
            // Ranks index rankCosts from 1, and only the difference between the new and the
            // current rank is passed, as for levels in advanceStage.
            applyDamage(unit, rankCosts[newRank - 1] - rankCosts[unit.rank - 1], true);
            unit.rank = (byte) newRank;
            // The rank weapon id is taken after the rank is stored, so it follows the new rank.
            unit.rankWeaponId = getWeaponIdForType(unit.type, unit.rank);
            unit.setFlag(65536, true);
        }
    }

    /**
     * Add bonus points, capped at 5.
     */
    public static void addBonusPoints(Unit unit) {
        int bonus = getBonusValue(unit, unit.pendingItem);
        if (bonus > 0) {
            // The gain is clamped so the total stays at most 5: with 4 points and a bonus of 3,
            // only 1 is added and 25 is passed; at exactly 5 the gain becomes 0 and applyDamage
            // gets 0.
            if (unit.bonusPoints + bonus > 5) {
                bonus = 5 - unit.bonusPoints;
            }
            unit.bonusPoints += bonus;
            applyDamage(unit, bonus * 25, true);
        }
    }

    /**
     * Apply heavy effect.
     */
    public static void applyHeavyEffect(Unit unit) {
        // Flag value 1024 is the same value setGoingAnim and setIdleAnim test in unit.flags to
        // choose the camouflage animations for kind 1 units.
        applyDamage(unit, 1000, true);
        unit.setFlag(1024, true);
    }

    /**
     * Apply boost effect (increase all stats by 10).
     */
    public static void applyBoostEffect(Unit unit) {
        // Passes 500 and sets flag 512, then raises statA, statB and statC by 10 each on every
        // call.
        applyDamage(unit, 500, true);
        unit.setFlag(512, true);
        unit.statA += 10;
        unit.statB += 10;
        unit.statC += 10;
    }

    /**
     * Use one bonus point.
     */
    public static boolean consumeBonusPoint(Unit unit) {
        // Casts spell 26 with no target before spending the point, and returns false, casting
        // nothing, when no points remain.
        if (unit.bonusPoints > 0) {
            WorldMap.castMagic(unit, null, 26);
            unit.bonusPoints--;
            if (unit.bonusPoints < 0) {
                unit.bonusPoints = 0;
            }
            return true;
        }
        return false;
    }

    public static void setGoingCamouflageAnim(Unit unit) {
        // Facing is recomputed here and stored with the animation; setIdleCamouflageAnim later
        // reads that stored facing.
        int direction = getFacingDirection(unit);
        unit.animPriority = 5;

        // Animation ids do not follow direction order (direction 2 gets the lowest id), so each
        // case must keep its own id; an out-of-range direction only logs, leaving animId and
        // facing unchanged while animPriority is already set to 5.
        switch (direction) {
            case 0:
                unit.animId = unit.remapAnim(unit.animId, 40995);
                unit.facing = 0;
                break;
            case 1:
                unit.animId = unit.remapAnim(unit.animId, 40996);
                unit.facing = 1;
                break;
            case 2:
                unit.animId = unit.remapAnim(unit.animId, 40994);
                unit.facing = 2;
                break;
            case 3:
                unit.animId = unit.remapAnim(unit.animId, 40999);
                unit.facing = 3;
                break;
            case 4:
                unit.animId = unit.remapAnim(unit.animId, 40998);
                unit.facing = 4;
                break;
            case 5:
                unit.animId = unit.remapAnim(unit.animId, 41000);
                unit.facing = 5;
                break;
            case 6:
                unit.animId = unit.remapAnim(unit.animId, 41001);
                unit.facing = 6;
                break;
            case 7:
                unit.animId = unit.remapAnim(unit.animId, 40997);
                unit.facing = 7;
                break;
            default:
                Main.logDebug("!!!!!!!!!!setGoingCamouflageAnim=" + direction + "type=" + unit.type);
                break;
        }
    }

    public static void setGoingAnim(Unit unit) {
        // The camouflage animation applies only when bit 1024 is set and the unit is kind 1; other
        // kinds with that bit use their type's animation.
        if ((unit.flags & 1024) != 0 && unit.kind == 1) {
            setGoingCamouflageAnim(unit);
        } else {
            // Types 5, 243 and 251 share one handler, as do 6 and 26 and also 9 and 24; any type
            // without a case only logs and keeps its current animation.
            switch (unit.type) {
                case 0:
                    setGoingWarriorAnim(unit);
                    break;
                case 1:
                    setGoingRangerAnim(unit);
                    break;
                case 2:
                    setGoingPaladinAnim(unit);
                    break;
                case 3:
                    setGoingDWarriorAnim(unit);
                    break;
                case 4:
                    setGoingBarbarianAnim(unit);
                    break;
                case 5:
                case 243:
                case 251:
                    setGoingElfAnim(unit);
                    break;
                case 6:
                case 26:
                    setGoingDwarfAnim(unit);
                    break;
                case 7:
                    setGoingWizardAnim(unit);
                    break;
                case 8:
                    setGoingWizardHealerAnim(unit);
                    break;
                case 9:
                case 24:
                    setGoingWizardNecromancerAnim(unit);
                    break;
                case 10:
                    setGoingTaxCollectorAnim(unit);
                    break;
                case 15:
                    setGoingSpecialAnim(unit);
                    break;
                case 80:
                    setGoingRatAnim(unit);
                    break;
                case 81:
                    setGoingMinotaurAnim(unit);
                    break;
                case 82:
                    setGoingSpiderAnim(unit);
                    break;
                case 83:
                    setGoingGarpyAnim(unit);
                    break;
                case 84:
                    setGoingSkeletAnim(unit);
                    break;
                case 85:
                    setGoingVampireAnim(unit);
                    break;
                case 86:
                    setGoingZombieAnim(unit);
                    break;
                case 87:
                    setGoingTrollAnim(unit);
                    break;
                case 88:
                    setGoingDubolomAnim(unit);
                    break;
                case 89:
                    setGoingGoblinAnim(unit);
                    break;
                case 90:
                    setGoingGoblinChampionAnim(unit);
                    break;
                case 91:
                    setGoingGoblinArcherAnim(unit);
                    break;
                case 92:
                    setGoingGolemAnim(unit);
                    break;
                case 93:
                    setGoingGoblinShamanAnim(unit);
                    break;
                case 94:
                    setGoingRedDragonAnim(unit);
                    break;
                case 95:
                    setGoingRedDragonLevelAnim(unit);
                    break;
                default:
                    Main.logDebug("!!!!!!!!!!setGoingAnim dir=" + getFacingDirection(unit) + " type=" + unit.type);
                    break;
            }
        }
    }

    public static void setIdleCamouflageAnim(Unit unit) {
        // Uses the facing stored by the last going animation rather than recomputing it, and sets
        // a lower priority, 4, than the going animation's 5.
        unit.animPriority = 4;

        switch (unit.facing) {
            case 0:
                unit.animId = unit.remapAnim(unit.animId, 41003);
                break;
            case 1:
                unit.animId = unit.remapAnim(unit.animId, 41004);
                break;
            case 2:
                unit.animId = unit.remapAnim(unit.animId, 41002);
                break;
            case 3:
                unit.animId = unit.remapAnim(unit.animId, 41007);
                break;
            case 4:
                unit.animId = unit.remapAnim(unit.animId, 41006);
                break;
            case 5:
                unit.animId = unit.remapAnim(unit.animId, 41008);
                break;
            case 6:
                unit.animId = unit.remapAnim(unit.animId, 41009);
                break;
            case 7:
                unit.animId = unit.remapAnim(unit.animId, 41005);
                break;
            default:
                Main.logDebug("!!!!!!!!!!setIdleCamouflageAnim=" + unit.facing + "type=" + unit.type);
        }
    }

    public static void setIdleAnim(Unit unit) {
        if ((unit.flags & 1024) != 0 && unit.kind == 1) {
            setIdleCamouflageAnim(unit);
        } else {
            // Types 0 and 10 reach different handlers, and types 15 and 95 reach handlers that
            // differ from their going-animation counterparts, so the two switches cannot be merged
            // by type.
            switch (unit.type) {
                case 0:
                    setIdleWarriorAnimAlt(unit);
                    break;
                case 1:
                    setIdleRangerAnim(unit);
                    break;
                case 2:
                    setIdlePaladinAnim(unit);
                    break;
                case 3:
                    setIdleDWarriorAnim(unit);
                    break;
                case 4:
                    setIdleBarbarianAnim(unit);
                    break;
                case 5:
                case 243:
                case 251:
                    setIdleElfAnim(unit);
                    break;
                case 6:
                case 26:
                    setIdleDwarfAnim(unit);
                    break;
                case 7:
                    setIdleWizardAnim(unit);
                    break;
                case 8:
                    setIdleWizardHealerAnim(unit);
                    break;
                case 9:
                case 24:
                    setIdleWizardNecromancerAnim(unit);
                    break;
                case 10:
                    setIdleWarriorAnim(unit);
                    break;
                case 15:
                    setIdleWarriorAnim2(unit);
                    break;
                case 80:
                    setIdleRatAnim(unit);
                    break;
                case 81:
                    setIdleMinotaurAnim(unit);
                    break;
                case 82:
                    setIdleSpiderAnim(unit);
                    break;
                case 83:
                    setIdleGarpyAnim(unit);
                    break;
                case 84:
                    setIdleSkeletAnim(unit);
                    break;
                case 85:
                    setIdleVampireAnim(unit);
                    break;
                case 86:
                    setIdleZombieAnim(unit);
                    break;
                case 87:
                    setIdleTrollAnim(unit);
                    break;
                case 88:
                    setIdleDubolomAnim(unit);
                    break;
                case 89:
                    setIdleGoblinAnim(unit);
                    break;
                case 90:
                    setIdleGoblinChampionAnim(unit);
                    break;
                case 91:
                    setIdleGoblinArcherAnim(unit);
                    break;
                case 92:
                    setIdleGolemAnim(unit);
                    break;
                case 93:
                    setIdleGoblinShamanAnim(unit);
                    break;
                case 94:
                    setIdleRedDragonAnim(unit);
                    break;
                case 95:
                    setIdleAnim2(unit);
                    break;
                default:
                    Main.logDebug("!!!!!!!!!!setIdleAnim dir=" + unit.facing + " type=" + unit.type);
                    break;
            }
        }
    }

    public static void setAttackAnim2(Unit unit) {
        // Only mode 8 aims the attack toward unit.target, which must be non-null then; in any
        // other mode direction 0 is passed.
        int direction = 0;
        if (unit.mode == 8) {
            direction = nearestDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
        }

        // Types 7, 8, 9, 10 and 24 have no case here and reach the log; types 7, 8, 9 and 24 get
        // their attack animations through updateSpecialState.
        switch (unit.type) {
            case 0:
                setAttackWarriorAnim(unit, direction);
                break;
            case 1:
                setAttackRangerAnim(unit, direction);
                break;
            case 2:
                setAttackPaladinAnim(unit, direction);
                break;
            case 3:
                setAttackDWarriorAnim(unit, direction);
                break;
            case 4:
                setAttackBarbarianAnim(unit, direction);
                break;
            case 5:
            case 243:
            case 251:
                setAttackElfAnim(unit, direction);
                break;
            case 6:
            case 26:
                setAttackDwarfAnim(unit, direction);
                break;
            case 15:
                setAttackWarderAnim(unit, direction);
                break;
            case 80:
                setAttackRatAnim(unit, direction);
                break;
            case 81:
                setAttackMinotaurAnim(unit, direction);
                break;
            case 82:
                setAttackSpiderAnim(unit, direction);
                break;
            case 83:
                setAttackGarpyAnim(unit, direction);
                break;
            case 84:
                setAttackSkeletAnim(unit, direction);
                break;
            case 85:
                setAttackVampireAnim(unit, direction);
                break;
            case 86:
                setAttackZombieAnim(unit, direction);
                break;
            case 87:
                setAttackTrollAnim(unit, direction);
                break;
            case 88:
                setAttackDubolomAnim(unit, direction);
                break;
            case 89:
                setAttackGoblinAnim(unit, direction);
                break;
            case 90:
                setAttackGoblinChampionAnim(unit, direction);
                break;
            case 91:
                setAttackGoblinArcherAnim(unit, direction);
                break;
            case 92:
                setAttackGolemAnim(unit, direction);
                break;
            case 93:
                setAttackGoblinShamanAnim(unit, direction);
                break;
            case 94:
                setAttackRedDragonAnim(unit, direction);
                break;
            case 95:
                setAttackRedDragonLevelAnim(unit, direction);
                break;
            default:
                Main.logDebug("!!!!!!!!!!setAttackAnim dir=" + unit.facing + " type=" + unit.type);
                break;
        }
    }

    public static void updateMoveState(Unit unit) {
        // Only types 3 and 4 do anything here; every other type leaves the unit untouched.
        switch (unit.type) {
            case 3:
                setAttackAnim3(unit);
                break;
            case 4:
                setAttackAnim(unit);
            default:
                break;
        }
    }

    public static void setPauseAnim(Unit unit) {
        // Only types 81, 87 and 92 have pause animations; for other types the call does nothing.
        switch (unit.type) {
            case 81:
                setPauseMinotaurAnim(unit);
                break;
            case 87:
                setPauseTrollAnim(unit);
                break;
            case 92:
                setPauseGolemAnim(unit);
            default:
                break;
        }
    }

    public static void updateSpecialState(Unit unit) {
        // Types 7, 8 and 9/24 map to their own attack handlers; all other types are ignored.
        switch (unit.type) {
            case 7:
                setWizardAttackAnim(unit);
                break;
            case 8:
                setDwarfAttackAnim(unit);
                break;
            case 9:
            case 24:
                setWizardNecromancerAttackAnim(unit);
            default:
                break;
        }
    }

    public static void setPauseTrollAnim(Unit unit) {
        // Like the idle animations, this uses the stored facing and priority 4; an invalid facing
        // logs and leaves animId as it is.
        unit.animPriority = 4;

        switch (unit.facing) {
            case 0:
                unit.animId = unit.remapAnim(unit.animId, 14370);
                break;
            case 1:
                unit.animId = unit.remapAnim(unit.animId, 14371);
                break;
            case 2:
                unit.animId = unit.remapAnim(unit.animId, 14369);
                break;
            case 3:
                unit.animId = unit.remapAnim(unit.animId, 14374);
                break;
            case 4:
                unit.animId = unit.remapAnim(unit.animId, 14373);
                break;
            case 5:
                unit.animId = unit.remapAnim(unit.animId, 14375);
                break;
            case 6:
                unit.animId = unit.remapAnim(unit.animId, 14376);
                break;
            case 7:
                unit.animId = unit.remapAnim(unit.animId, 14372);
                break;
            default:
                Main.logDebug("!!!!!!!!!!setPauseTrollAnim=" + unit.facing);
        }
    }

    public static void setPauseMinotaurAnim(Unit unit) {
        // Same scheme as the troll pause: stored facing, priority 4, one id per direction.
        unit.animPriority = 4;

        switch (unit.facing) {
            case 0:
                unit.animId = unit.remapAnim(unit.animId, 22561);
                break;
            case 1:
                unit.animId = unit.remapAnim(unit.animId, 22562);
                break;
            case 2:
                unit.animId = unit.remapAnim(unit.animId, 22560);
                break;
            case 3:
                unit.animId = unit.remapAnim(unit.animId, 22565);
                break;
            case 4:
                unit.animId = unit.remapAnim(unit.animId, 22564);
                break;
            case 5:
                unit.animId = unit.remapAnim(unit.animId, 22566);
                break;
            case 6:
                unit.animId = unit.remapAnim(unit.animId, 22567);
                break;
            case 7:
                unit.animId = unit.remapAnim(unit.animId, 22563);
                break;
            default:
                Main.logDebug("!!!!!!!!!!setPauseMinotaurAnim=" + unit.facing);
        }
    }

    public static void setPauseGolemAnim(Unit unit) {
        // Same scheme as the other pause animations, with its own id for each of the eight
        // directions.
        unit.animPriority = 4;

        switch (unit.facing) {
            case 0:
                unit.animId = unit.remapAnim(unit.animId, 23593);
                break;
            case 1:
                unit.animId = unit.remapAnim(unit.animId, 23594);
                break;
            case 2:
                unit.animId = unit.remapAnim(unit.animId, 23592);
                break;
            case 3:
                unit.animId = unit.remapAnim(unit.animId, 23597);
                break;
            case 4:
                unit.animId = unit.remapAnim(unit.animId, 23596);
                break;
            case 5:
                unit.animId = unit.remapAnim(unit.animId, 23598);
                break;
            case 6:
                unit.animId = unit.remapAnim(unit.animId, 23599);
                break;
            case 7:
                unit.animId = unit.remapAnim(unit.animId, 23595);
                break;
            default:
                Main.logDebug("!!!!!!!!!!setPauseGolemAnim=" + unit.facing);
        }
    }

    /**
     * Picks a new target by unit type and switches to it, then advances the idle state.
     */
    public static void updateTarget(Unit unit) {
        // A unit in mode 4 always qualifies; otherwise it needs flag 524288 and one of mode 8,
        // priority 5, or being targeted by its linked unit while not targeting it back. A unit at
        // priority 5 that already targets its linked unit is excluded.
        if ((unit.mode == 4
                || (unit.mode == 8 || unit.animPriority == 5
                    || unit.linkedUnit != null && unit.linkedUnit.target == unit && unit.target != unit.linkedUnit)
                   && unit.hasFlag(524288))
                && (unit.animPriority != 5 || unit.target != unit.linkedUnit || unit.target == null)) {
            Unit newTarget = null;

            // A new target is sought when there is none, at priority 5, or when the linked unit
            // targets this one and the unit is neither in mode 8 nor at priority 8, or is at
            // priority 8 with a kind 3 target not in stance 2 or a kind 5 target; target.kind is
            // read only after the null check above has failed.
            if (unit.target == null
                    || unit.animPriority == 5
                    || unit.linkedUnit != null && unit.linkedUnit.target == unit
                       && (unit.animPriority != 8 && unit.mode != 8
                           || unit.animPriority == 8 && (unit.target.kind == 3 && unit.target.stance != 2 || unit.target.kind == 5))) {
                if (unit.type == 83) {
                    // Type 83 uses its own search and skips every rule below.
                    newTarget = findTarget(unit);
                } else {
                    // Type 87 without a linked unit tries two special searches first; a linked
                    // unit, no result, or flag 1048576 then replaces that result with the general
                    // searches.
                    if (unit.type == 87) {
                        if (unit.linkedUnit == null) {
                            newTarget = (Unit) findNearestTarget(unit, unit.range, 1, 1, 10, true, -1);
                            if (newTarget == null) {
                                newTarget = (Unit) findNearestTarget(unit, unit.range, 1, 0, 41, true, -1);
                            }
                        }
                        if (unit.linkedUnit != null || newTarget == null || unit.hasFlag(1048576)) {
                            newTarget = (Unit) findNearestTarget(unit, unit.range, 1, 1, -1, true, -1);
                            if (newTarget == null) {
                                newTarget = (Unit) findNearestTarget(unit, unit.range, 1, 2, -1, true, -1);
                            }
                        }
                    } else if (unit.type == 95) {
                        // Type 95 falls back to the same search with range 999 when nothing is
                        // found within its own range.
                        newTarget = (Unit) findNearestTarget(unit, unit.range, 1, 2, -1, true, -1);
                        if (newTarget == null) {
                            newTarget = (Unit) findNearestTarget(unit, 999, 1, 0, -1, true, -1);
                        }
                    } else if (Main.randomBelow(100) <= unit.aggression) {
                        // A team 1 unit with no target copies the target of a team 1 or team 3
                        // neighbour that is not in mode 11 and has one.
                        if (unit.team == 1 && unit.target == null && unit.neighbor != null && (unit.neighbor.team == 1 || unit.neighbor.team == 3) && unit.neighbor.mode != 11 && unit.neighbor.target != null) {
                            newTarget = unit.neighbor.target;
                        } else {
                            // Flag 4194304 switches the fourth search argument from 1 to 2.
                            if (unit.hasFlag(4194304)) {
                                newTarget = (Unit) findNearestTarget(unit, unit.range, 1, 2, -1, true, -1);
                            } else {
                                newTarget = (Unit) findNearestTarget(unit, unit.range, 1, 1, -1, true, -1);
                            }
                            // A kind 2 unit without that flag and without a target prefers its
                            // kind 3 linked unit over the search result.
                            if (unit.kind == 2 && !unit.hasFlag(4194304) && unit.target == null && unit.linkedUnit != null && unit.linkedUnit.kind == 3) {
                                newTarget = unit.linkedUnit;
                            }
                            // A current target in stance 2 or 3 is kept over a newly found kind 3
                            // unit.
                            if (unit.target != null && (unit.target.stance == 2 || unit.target.stance == 3) && newTarget != null && newTarget.kind == 3) {
                                newTarget = unit.target;
                            }
                        }
                    }
                }
            }

            // Only a real change resets the waypoints and the state; the same target found again
            // leaves everything as it was.
            if (newTarget != null && unit.target != newTarget) {
                unit.waypointA = -1;
                unit.waypointB = -1;
                // A type 8 old target that points back at this unit is released before the switch,
                // so no stale back-link remains.
                if (unit.target != null && unit.target.type == 8 && unit.target.target == unit) {
                    unit.target.target = null;
                }
                if (newTarget.type == 8) {
                    // Type 8 targets are linked back to their attacker, which the release above
                    // undoes on a later switch.
                    newTarget.target = unit;
                }
                unit.target = newTarget;
                setState(unit, 3);
            }

            // unit.mode is read after any setState call above, so a target switch can change which
            // branch runs here.
            switch (unit.mode) {
                case 4:
                    switch (unit.subState) {
                        case 0:
                            setState(unit, 1);
                            break;
                        case 1:
                            // A zero tickInterval would throw here; the move starts every
                            // tickInterval ticks, and type 88 moves only when away from its home
                            // tile.
                            if ((unit.tick % unit.tickInterval == 0) &&
                                (unit.type != 88 || unit.type == 88 && (unit.posX != unit.homeX || unit.posY != unit.homeY))) {
                                // Mode 5 begins with both step counters at -1 and subState 5.
                                unit.mode = 5;
                                unit.stepIndex = -1;
                                unit.stepCount = -1;
                                unit.subState = 5;
                            }
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            }
        }
    }

}
