/*
 * Static helpers that drive unit combat, upgrades and animation choice on the battle grid. Area
 * attacks scan the cell window from computeTileBounds through the shared static bounds array,
 * which must be read right after it is filled. Path checks either chase a target that has moved or
 * react to flagged cells ahead on the unit's path. Upgrade helpers compare a new tier or bonus
 * with the unit's current one and pay for the gain through applyDamage. Animation setters dispatch
 * on unit.type to per-type helpers, and updateTargetSelection picks a target by type-specific
 * findTarget calls before advancing the unit's state machine.
 */
package com.jalrorel.game.majesty.animation;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class EnemyAnimator implements Updatable {
    public static int[] primaryBuffer;
    public static int[] secondaryBuffer;

    // Tile bounds filled by computeTileBounds: minX, minY, maxX, maxY
    public static int[] bounds = new int[4];

    /**
     * Tries to hit each opposing unit of kind 1, 2, 3 or 5 whose position lies within range of (x,
     * y) on both axes, so the area is a square, not a circle. Returns true if at least one tryHit
     * returned true. A unit carrying flag 0x10 or 0x20 never calls tryHit on its current target;
     * it adds magic to that target instead.
     */
    public static boolean attackArea(Unit unit, int x, int y, int range, int chance) {
        // The cell window is centred on x and y, and the distance test below measures from the
        // same point with the same range.
        computeTileBounds(x, y, range, BattleField.cellGrid.length, BattleField.cellGrid[0].length);
        // Copy the bounds into locals at once, since bounds is one shared static array that the
        // next computeTileBounds call refills.
        int minCx = bounds[0];
        int maxCx = bounds[2];
        int minCy = bounds[1];
        int maxCy = bounds[3];
        boolean hit = false;
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cy = minCy; cy <= maxCy; cy++) {
                for (EntityNode node = BattleField.cellGrid[cx][cy]; node != null; node = node.next()) {
                    Entity target = node.item();
                    if (isInert(target))
                        continue;
                    if (target.kind != 1 && target.kind != 2 && target.kind != 3 && target.kind != 5)
                        continue;
                    // Allies and any entity on side 3 are never attacked.
                    if (unit.side == target.side || target.side == 3)
                        continue;
                    // A cell in the window can still hold an entity outside range, so each
                    // entity's own position is tested on both axes.
                    if (Math.abs(x - target.posX) > range)
                        continue;

                    if (Math.abs(y - target.posY) <= range) {
                        // The cast relies on every entity of kind 1, 2, 3 or 5 being a Unit.
                        Unit enemy = (Unit)target;
                        // Flag 0x10 is checked first, so a unit with both flags adds magic 18
                        // only. The continue means this target never reaches tryHit and cannot set
                        // hit.
                        if ((unit.hasFlag(0x10) || unit.hasFlag(0x20)) && enemy == unit.target) {
                            if (unit.hasFlag(0x10)) {
                                BattleField.addMagicToUnit(unit.target, unit, 18, 2);
                            } else if (unit.hasFlag(0x20)) {
                                BattleField.addMagicToUnit(unit.target, unit, 20, 2);
                            }
                            continue;
                        }

                        // Kind 3, kind 5 and type 95 use a chance of -1, so the roll flag passed to
                        // tryHit is false for any non-negative draw.
                        int hitChance = chance;
                        if (enemy.kind == 3 || enemy.kind == 5 || enemy.type == 95)
                            hitChance = -1;

                        // Example: with chance 30, a draw of 0 to 30 passes true and a draw of 31
                        // passes false. A true result sets hit, and a later false result never
                        // clears it.
                        boolean result = enemy.tryHit(unit, Main.randomNonNegative(100) <= hitChance);
                        if (result)
                            hit = true;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Returns true when the unit had to react: either the target moved since the last call, or a
     * cell with flag 0x2 lies on the next stretch of the path. Returns false when the path ahead
     * is clear and the target is still.
     */
    public static boolean moveOrAttack(Unit unit, Unit target, int range) {
        if (target != null && (target.posX != target.prevX || target.posY != target.prevY)) {
            // Recording the position first means the next call sees no movement unless the target
            // moves again, so each move triggers only one chase.
            target.prevX = target.posX;
            target.prevY = target.posY;
            moveTowardEnemy(unit, target);
            return true;
        } else {
            // The look-ahead covers at most range entries after pathIndex. Example: path length
            // 12, pathIndex 3, range 4 gives start 4 and end 8, so entries 4 to 7 are checked.
            int start = unit.pathIndex + 1;
            int end = unit.path.length;
            if (end - start > range)
                end = start + range;
            // A window that stops exactly two entries short of the path's end is stretched to the
            // end. Example: path length 10, pathIndex 3, range 4 gives end 8, and since 8 + 2
            // equals 10, end becomes 10 and entries 4 to 9 are checked.
            if (end + 2 == unit.path.length)
                end = unit.path.length;

            for (int i = start; i < end; i++) {
                // path entries pack the cell x in the high 16 bits and y in the low 16 bits
                int cx = unit.path[i] >> 16 & 0xFFFF;
                int cy = unit.path[i] & 0xFFFF;
                // The first flagged cell ends the scan. A unit in state 0x8 with a target chases
                // it; otherwise its path is rebuilt.
                if ((BattleField.cellFlags[cx][cy] & 0x2) != 0) {
                    if (unit.state == 0x8 && target != null) {
                        moveTowardEnemy(unit, target);
                    } else
                        rebuildPath(unit);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A null entity counts as an obstacle, so callers need no separate null check.
     */
    public static boolean isObstacle(Entity entity) {
        return entity == null || entity.state == 1048576 || entity.state == 6 || entity.state == 11;
    }

    /**
     * Sorts the array from head.toArray() by insertion sort, nearest first, using Manhattan
     * distance to unit. Returns null when toArray gives null. Distances are recomputed on every
     * comparison, so the cost grows with the square of the list length.
     */
    public static Entity[] sortByDistance(EntityNode head, Unit unit) {
        Entity[] arr = head.toArray();
        if (arr == null)
            return null;
        int n = arr.length;
        for (int i = 1; i < n; i++) {
            Entity key = arr[i];
            int keyDist = Math.abs(key.posX - unit.posX) + Math.abs(key.posY - unit.posY);
            int j = i - 1;
            while (j >= 0) {
                Entity other = arr[j];
                int otherDist = Math.abs(other.posX - unit.posX) + Math.abs(other.posY - unit.posY);
                // Only a strictly nearer entry stops the shift, so a later entry moves ahead of
                // earlier ones at equal distance. Example: A then B, both at distance 2, end up as
                // B, A.
                if (otherDist < keyDist)
                    break;
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Reads one UTF string from a decoded resource, splits it on '|' and returns six slots. Slot 0
     * is field 0, slot 1 is field 1 plus any appended text, slots 2 and 3 are a chosen name and
     * data, slot 4 is field 5 (full) or field 7, and slot 5 is field 6 when full. Returns null on
     * any read failure or when there are fewer than 8 fields.
     */
    static String[] loadSplitRecord(String resName, int id, boolean full) {
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;
        String raw;
        try {
            byte[] data = ResourceReader.readDecoded(resName, id, true);
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            // Any exception while decoding or reading returns null; the finally block still tries
            // to close both streams and ignores failures from closing.
            raw = dis.readUTF();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
            try {
                bais.close();
            } catch (Exception e) {
            }
        }

        String[] parts = Strings.split(raw, '|');
        String[] result = null;
        // Example: an 8-field record read with full false yields {p0, p1, null, null, p7, null}.
        // With full true, slot 1 becomes p1 + " " + p2 and slots 2 to 5 are p3, p4, p5, p6.
        if (parts.length > 7) {
            result = new String[6];
            result[0] = parts[0];
            result[1] = parts[1];

            if (full) {
                result[4] = parts[5];
                result[5] = parts[6];
            } else {
                result[4] = parts[7];
            }

            // A 10-field record carries parallel ';' lists in fields 3, 4, 8 and 9. The result
            // depends on the system property: with no property or no matching entry, the whole
            // result becomes null.
            if (parts.length == 10) {
                String property = System.getProperty(new String(ResourceReader.propertyName));
                if (property != null) {
                    String _value = property;
                    // One leading '+' is dropped before matching. Example: a property "+xy"
                    // becomes "xy", which a values entry "x" matches.
                    if (_value.startsWith("+"))
                        _value = _value.substring(1);
                    String[] names = Strings.split(parts[3], ';');
                    String[] data = Strings.split(parts[4], ';');
                    String[] values = Strings.split(parts[8], ';');
                    String[] texts = Strings.split(parts[9], ';');

                    // The first values entry that is a prefix of the property wins. Index i is
                    // also used in names, data and texts, so those lists need at least as many
                    // entries as values.
                    for (int i = 0; i < values.length; i++) {
                        if (_value.startsWith(values[i])) {
                            result[1] = result[1] + names[i] + " (" + texts[i] + ").";
                            if (full) {
                                result[1] = result[1] + " " + parts[2];
                            }
                            result[2] = names[i];
                            result[3] = data[i];
                            return result;
                        }
                    }
                }
                result = null;
            } else if (full) {
                result[1] = result[1] + " " + parts[2];
                result[2] = parts[3];
                result[3] = parts[4];
            }
        }

        return result;
    }

    /**
     * Tiers are 1-based indexes into tierValues, and getRankTier returns -1 for no change. The
     * cost is the gap between the new and current tier values. Example: going from tier 1 to tier
     * 3 passes tierValues[2] - tierValues[0]. unit.tierIndex must be at least 1.
     */
    public static void advanceTier(Unit unit) {
        int newTier = getRankTier(unit, unit.linkedEntity);
        if (newTier != -1) {
            // applyDamage runs before tierIndex is overwritten, because the gap is computed from
            // the old index.
            applyDamage(unit, tierValues[newTier - 1] - tierValues[unit.tierIndex - 1], true);
            unit.tierIndex = (byte)newTier;
            unit.frames = getWeaponId(unit.type, unit.tierIndex);
            unit.setFlag(131072, true);
        }
    }

    /**
     * Costs a flat 200 through applyDamage whenever getUpgradeTier returns something other than
     * -1.
     */
    public static void applyFirstAbility(Unit unit) {
        int upgrade = getUpgradeTier(unit, unit.linkedEntity);
        if (upgrade != -1) {
            applyDamage(unit, 200, true);
            unit.tierA = upgrade;
        }
    }

    public static void applySecondAbility(Unit unit) {
        int bonusTier = getBonusTier(unit, unit.linkedEntity);
        if (bonusTier != -1) {
            applyDamage(unit, 200, true);
            unit.tierB = bonusTier;
        }
    }

    /**
     * Works like advanceTier but uses subTierValues, subTierIndex, subFrames and flag 65536.
     * subTierIndex must be at least 1.
     */
    public static void advanceSubTier(Unit unit) {
        int newSub = findLevelUp(unit, unit.linkedEntity);
        if (newSub != -1) {
            applyDamage(unit, subTierValues[newSub - 1] - subTierValues[unit.subTierIndex - 1], true);
            unit.subTierIndex = (byte)newSub;
            unit.subFrames = getWeaponId2(unit.type, unit.subTierIndex);
            unit.setFlag(65536, true);
        }
    }

    /**
     * Stacks are capped at 5, and the cost is 25 per stack actually added. Example: with 4 stacks
     * and a bonus of 3, the bonus is cut to 1, stacks become 5 and 25 is applied. At 5 stacks the
     * call still runs applyDamage with 0.
     */
    public static void addStacks(Unit unit) {
        int bonus = getDamageBonus(unit, unit.linkedEntity);
        if (bonus > 0) {
            if (unit.stacks + bonus > 5) {
                bonus = 5 - unit.stacks;
            }
            unit.stacks += bonus;
            applyDamage(unit, bonus * 25, true);
        }
    }

    public static void applyStun(Unit unit) {
        applyDamage(unit, 1000, true);
        unit.setFlag(1024, true);
    }

    /**
     * Each call adds 10 to the attack, defense and speed bonuses, so repeated calls add up.
     */
    public static void applySlow(Unit unit) {
        applyDamage(unit, 500, true);
        unit.setFlag(512, true);
        unit.attackBonus += 10;
        unit.defenseBonus += 10;
        unit.speedBonus += 10;
    }

    /**
     * The magic is used before the stack is removed; returns false and does nothing when the unit
     * has no stacks.
     */
    public static boolean removeStack(Unit unit) {
        if (unit.stacks > 0) {
            BattleField.useUnitMagic(unit, null, 26);
            unit.stacks--;
            if (unit.stacks < 0)
                unit.stacks = 0;
            return true;
        }
        return false;
    }

    /**
     * Maps the move direction 0 to 7 onto an animation and also stores it as facing. Like every
     * eight-way table in this class, facings 0 to 7 map to base + 1, 2, 0, 5, 4, 6, 7, 3, with
     * base 40994 here. actionState is set even for an out-of-range direction, which leaves animId
     * and facing unchanged and only logs.
     */
    public static void setCamouflageGoingAnim(Unit unit) {
        int dir = getMoveDirection(unit);
        unit.actionState = 0x5;
        switch (dir) {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 40995);
            unit.facing = 0;
            break;
        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 40996);
            unit.facing = 1;
            break;
        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 40994);
            unit.facing = 2;
            break;
        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 40999);
            unit.facing = 3;
            break;
        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 40998);
            unit.facing = 4;
            break;
        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 41000);
            unit.facing = 5;
            break;
        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 41001);
            unit.facing = 6;
            break;
        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 40997);
            unit.facing = 7;
            break;
        default:
            Main.log("!!!!!!!!!!setGoingCamouflageAnim=" + dir + "type=" + (int) unit.type);
        }
    }

    /**
     * Units of kind 1 with flag 0x400 use the eight-way table in setCamouflageGoingAnim. Others
     * dispatch on type, and several types share one helper: 6 and 26; 5, 243 and 251; 24 and 9.
     */
    public static void setGoingAnim(Unit unit) {
        if ((unit.flags & 0x400) != 0 && unit.kind == 1) {
            setCamouflageGoingAnim(unit);
            return;
        }
        int dir;
        switch (unit.type) {
        case 0:
            walkWarriorAnim(unit);
            break;
        case 6:
        case 26:
            setGoingDwarfAnim(unit);
            break;
        case 1:
            setGoingRangerAnim(unit);
            break;
        case 5:
        case 243:
        case 251:
            setGoingElfAnim(unit);
            break;
        case 24:
        case 9:
            setGoingWizardNecromancerAnim(unit);
            break;
        case 8:
            setGoingWizardHealerAnim(unit);
            break;
        case 7:
            setGoingWizardAnim(unit);
            break;
        case 10:
            walkTaxCollectorAnim(unit);
            break;
        case 2:
            walkPaladinAnim(unit);
            break;
        case 4:
            setGoingBarbarianAnim(unit);
            break;
        case 3:
            setGoingDWarriorAnim(unit);
            break;
        case 15:
            setGoingWarderAnim(unit);
            break;
        case 80:
            walkRatAnim(unit);
            break;
        case 89:
            setGoingGoblinAnim(unit);
            break;
        case 91:
            setGoingGoblinArcherAnim(unit);
            break;
        case 93:
            setGoingGoblinShamanAnim(unit);
            break;
        case 88:
            setGoingDubolomAnim(unit);
            break;
        case 90:
            setGoingGoblinChampionAnim(unit);
            break;
        case 83:
            walkGarpyAnim(unit);
            break;
        case 82:
            setGoingSpiderAnim(unit);
            break;
        case 85:
            setGoingVampireAnim(unit);
            break;
        case 92:
            updateGolemWalkAnim(unit);
            break;
        case 87:
            setGoingTrollAnim(unit);
            break;
        case 84:
            setGoingSkeletAnim(unit);
            break;
        case 86:
            setGoingZombieAnim(unit);
            break;
        case 95:
            setGoingRedDragonLevelAnim(unit);
            break;
        case 94:
            setGoingRedDragonAnim(unit);
            break;
        case 81:
            setGoingMinotaurAnim(unit);
            break;
        default:
            // An unknown type gets no animation change; the direction is computed only for the log
            // message.
            dir = getMoveDirection(unit);
            Main.log("!!!!!!!!!!setGoingAnim dir=" + dir + " type=" + (int) unit.type);
        }
    }

    /**
     * Uses the stored facing instead of a computed direction, with base 41002 and the same offset
     * order as the walking table. actionState 0x4 is set even when facing is out of range.
     */
    public static void setIdleCamouflageAnim(Unit unit) {
        unit.actionState = 0x4;
        switch (unit.facing) {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 41003);
            break;
        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 41004);
            break;
        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 41002);
            break;
        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 41007);
            break;
        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 41006);
            break;
        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 41008);
            break;
        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 41009);
            break;
        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 41005);
            break;
        default:
            Main.log("!!!!!!!!!!setIdleCamouflageAnim=" + unit.facing + "type=" + (int) unit.type);
        }
    }

    /**
     * Mirrors setGoingAnim's dispatch, but type 0 idles via idleWarriorAltAnim and type 10 via
     * idleWarriorAnim. Types 94 and 95 use different red dragon idle helpers.
     */
    public static void setIdleAnim(Unit unit) {
        if ((unit.flags & 0x400) != 0 && unit.kind == 1) {
            setIdleCamouflageAnim(unit);
            return;
        }
        switch (unit.type) {
        case 95:
            setIdleRedDragonAnim2(unit);
            break;
        case 0:
            idleWarriorAltAnim(unit);
            break;
        case 6:
        case 26:
            setIdleDwarfAnim(unit);
            break;
        case 1:
            setIdleRangerAnim(unit);
            break;
        case 5:
        case 243:
        case 251:
            setIdleElfAnim(unit);
            break;
        case 24:
        case 9:
            setIdleWizardNecromancerAnim(unit);
            break;
        case 8:
            setIdleWizardHealerAnim(unit);
            break;
        case 7:
            setIdleWizardAnim(unit);
            break;
        case 10:
            idleWarriorAnim(unit);
            break;
        case 2:
            idlePaladinAnim(unit);
            break;
        case 4:
            setIdleBarbarianAnim(unit);
            break;
        case 3:
            setIdleDWarriorAnim(unit);
            break;
        case 15:
            setIdleWarderAnim(unit);
            break;
        case 80:
            idleRatAnim(unit);
            break;
        case 89:
            setIdleGoblinAnim(unit);
            break;
        case 91:
            setIdleGoblinArcherAnim(unit);
            break;
        case 93:
            setIdleGoblinShamanAnim(unit);
            break;
        case 88:
            setIdleDubolomAnim(unit);
            break;
        case 90:
            setIdleGoblinChampionAnim(unit);
            break;
        case 83:
            idleGarpyAnim(unit);
            break;
        case 82:
            setIdleSpiderAnim(unit);
            break;
        case 85:
            setIdleVampireAnim(unit);
            break;
        case 92:
            idleGolemAnim(unit);
            break;
        case 87:
            setIdleTrollAnim(unit);
            break;
        case 84:
            setIdleSkeletAnim(unit);
            break;
        case 86:
            setIdleZombieAnim(unit);
            break;
        case 94:
            setIdleRedDragonAnim(unit);
            break;
        case 81:
            setIdleMinotaurAnim(unit);
            break;
        default:
            Main.log("!!!!!!!!!!setIdleAnim dir=" + unit.facing + " type=" + (int) unit.type);
        }
    }

    /**
     * The direction is computed only in state 0x8 and stays 0 otherwise, and in that state
     * unit.target must be non-null. Types 7, 8, 9, 10 and 24 have no case here and reach the
     * log-only default.
     */
    public static void setAttackAnim(Unit unit) {
        int dir = 0;
        if (unit.state == 0x8)
            dir = getDirectionTo(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
        switch (unit.type) {
        case 95:
            setAttackRedDragonAnim(unit, dir);
            break;
        case 0:
            setAttackWarriorAnim(unit, dir);
            break;
        case 6:
        case 26:
            setAttackDwarfAnim(unit, dir);
            break;
        case 1:
            setAttackRangerAnim(unit, dir);
            break;
        case 5:
        case 243:
        case 251:
            setAttackElfAnim(unit, dir);
            break;
        case 2:
            setAttackPaladinAnim(unit, dir);
            break;
        case 4:
            setAttackBarbarianAnim(unit, dir);
            break;
        case 3:
            setAttackDWarriorAnim(unit, dir);
            break;
        case 15:
            setAttackWarderAnim(unit, dir);
            break;
        case 80:
            setAttackRatAnim(unit, dir);
            break;
        case 89:
            setAttackGoblinAnim(unit, dir);
            break;
        case 91:
            setAttackGoblinArcherAnim(unit, dir);
            break;
        case 93:
            setAttackGoblinShamanAnim(unit, dir);
            break;
        case 88:
            setAttackDubolomAnim(unit, dir);
            break;
        case 90:
            setAttackGoblinChampionAnim(unit, dir);
            break;
        case 83:
            setAttackGarpyAnim(unit, dir);
            break;
        case 82:
            setAttackSpiderAnim(unit, dir);
            break;
        case 85:
            setAttackVampireAnim(unit, dir);
            break;
        case 92:
            setAttackGolemAnim(unit, dir);
            break;
        case 87:
            setAttackTrollAnim(unit, dir);
            break;
        case 84:
            setAttackSkeletAnim(unit, dir);
            break;
        case 86:
            setAttackZombieAnim(unit, dir);
            break;
        case 94:
            setAttackRedDragonAnim2(unit, dir);
            break;
        case 81:
            setAttackMinotaurAnim(unit, dir);
            break;
        default:
            Main.log("!!!!!!!!!!setAttackAnim dir=" + unit.facing + " type=" + (int) unit.type);
        }
    }

    /**
     * Only types 3 and 4 have a helper; every other type is left unchanged.
     */
    public static void refreshAnimState(Unit unit) {
        switch (unit.type) {
        case 3:
            setHitAnim2(unit);
            break;
        case 4:
            setHitAnim(unit);
        }
    }

    /**
     * Only types 87, 81 and 92 have pause tables; other types are left unchanged.
     */
    public static void setPauseAnim(Unit unit) {
        switch (unit.type) {
        case 87:
            setPauseTrollAnim(unit);
            break;
        case 81:
            setPauseMinotaurAnim(unit);
            break;
        case 92:
            setPauseGolemAnim(unit);
        }
    }

    /**
     * Only types 24, 9, 8 and 7 have a helper; every other type is left unchanged.
     */
    public static void refreshDirectionState(Unit unit) {
        switch (unit.type) {
        case 24:
        case 9:
            setNecromancerSpecialAnim(unit);
            break;
        case 8:
            setHealerSpecialAnim(unit);
            break;
        case 7:
            setWizardCastAnim(unit);
        }
    }

    /**
     * Eight-way table with base 14369, in the same offset order as the other facing tables.
     */
    public static void setPauseTrollAnim(Unit unit) {
        unit.actionState = 0x4;
        switch (unit.facing) {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 14370);
            break;
        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 14371);
            break;
        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 14369);
            break;
        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 14374);
            break;
        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 14373);
            break;
        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 14375);
            break;
        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 14376);
            break;
        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 14372);
            break;
        default:
            Main.log("!!!!!!!!!!setPauseTrollAnim=" + unit.facing);
        }
    }

    /**
     * Eight-way table with base 22560, in the same offset order as the other facing tables.
     */
    public static void setPauseMinotaurAnim(Unit unit) {
        unit.actionState = 0x4;
        switch (unit.facing) {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 22561);
            break;
        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 22562);
            break;
        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 22560);
            break;
        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 22565);
            break;
        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 22564);
            break;
        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 22566);
            break;
        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 22567);
            break;
        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 22563);
            break;
        default:
            Main.log("!!!!!!!!!!setPauseMinotaurAnim=" + unit.facing);
        }
    }

    /**
     * Eight-way table with base 23592, in the same offset order as the other facing tables.
     */
    public static void setPauseGolemAnim(Unit unit) {
        unit.actionState = 0x4;
        switch (unit.facing) {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 23593);
            break;
        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 23594);
            break;
        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 23592);
            break;
        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 23597);
            break;
        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 23596);
            break;
        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 23598);
            break;
        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 23599);
            break;
        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 23595);
            break;
        default:
            Main.log("!!!!!!!!!!setPauseGolemAnim=" + unit.facing);
        }
    }

    /**
     * May choose a new target for the unit, then advances state 4 through its sub-states. A
     * changed target resets lastTargetA and lastTargetB and calls setBattleState(unit, 3).
     */
    public static void updateTargetSelection(Unit unit) {
        // By precedence this is state 4, or flag 0x80000 together with one of these: state 0x8,
        // actionState 0x5, or a partner that targets this unit while this unit does not target the
        // partner.
        boolean allow = unit.state == 4 ||
                       (unit.state == 0x8 || unit.actionState == 0x5 ||
                       (unit.partner != null && unit.partner.target == unit && unit.target != unit.partner)) &&
                       unit.hasFlag(0x80000);
        // Besides a failed gate, the method also returns early when the unit is in actionState 0x5
        // and already targets its partner.
        if (!allow || unit.actionState == 0x5 && unit.target == unit.partner && unit.target != null)
            return;
        Unit newTarget = null;
        // unit.target == null is tested first, so the later unit.target.kind and stance reads only
        // run with a non-null target.
        if (unit.target == null || unit.actionState == 0x5 ||
            (unit.partner != null && unit.partner.target == unit &&
            (unit.actionState != 0x8 && unit.state != 0x8 || unit.actionState == 0x8 &&
            (unit.target.kind == 0x3 && unit.target.stance != 0x2 || unit.target.kind == 0x5)))) {
            if (unit.type == 83) {
                newTarget = pickTarget(unit);
            } else if (unit.type == 87) {
                if (unit.partner == null) {
                    // Without a partner, type 87 tries the 0xa search and then the 0x29 search.
                    // The next block replaces that result with the generic searches when there is
                    // a partner, when nothing was found, or when flag 0x100000 is set.
                    newTarget = (Unit)findTarget(unit, unit.searchList, 1, 1, 0xa, true, -1);
                    if (newTarget == null)
                        newTarget = (Unit)findTarget(unit, unit.searchList, 1, 0, 0x29, true, -1);
                }
                if (unit.partner != null || newTarget == null || unit.hasFlag(0x100000)) {
                    newTarget = (Unit)findTarget(unit, unit.searchList, 1, 1, -1, true, -1);
                    if (newTarget == null)
                        newTarget = (Unit)findTarget(unit, unit.searchList, 1, 2, -1, true, -1);
                }
            } else if (unit.type == 95) {
                // If the search over searchList finds nothing, type 95 searches again with 999 in
                // its place.
                newTarget = (Unit)findTarget(unit, unit.searchList, 1, 2, -1, true, -1);
                if (newTarget == null)
                    newTarget = (Unit)findTarget(unit, 999, 1, 0, -1, true, -1);
            } else if (Main.randomNonNegative(100) <= unit.aggression) {
                // A side 1 unit with no target copies the target of a neighbour on side 1 or 3
                // whose state is not 0xb.
                if (unit.side == 1 && unit.target == null && unit.neighbour != null &&
                   (unit.neighbour.side == 1 || unit.neighbour.side == 3) && unit.neighbour.state != 0xb &&
                    unit.neighbour.target != null) {
                    newTarget = unit.neighbour.target;
                } else {
                    if (unit.hasFlag(0x400000)) {
                        newTarget = (Unit)findTarget(unit, unit.searchList, 1, 2, -1, true, -1);
                    } else {
                        newTarget = (Unit)findTarget(unit, unit.searchList, 1, 1, -1, true, -1);
                    }
                    // A kind 2 unit without flag 0x400000, without a target and with a kind 0x3
                    // partner takes the partner, replacing the search result.
                    if (unit.kind == 2 && !unit.hasFlag(0x400000) && unit.target == null &&
                        unit.partner != null && unit.partner.kind == 0x3) {
                         newTarget = unit.partner;
                    }
                    // A current target with stance 2 or 3 is kept over a kind 0x3 candidate. Since
                    // newTarget then equals unit.target, the switch block below is skipped.
                    if (unit.target != null && (unit.target.stance == 2 || unit.target.stance == 3) &&
                        newTarget != null && newTarget.kind == 0x3)
                         newTarget = unit.target;
                }
            }
        }
        if (newTarget != null && unit.target != newTarget) {
            unit.lastTargetB = -1;
            unit.lastTargetA = -1;
            // Type 8 targets are linked back to their attacker. The old link is cleared only if it
            // points at this unit, and the new target then points at this unit.
            if (unit.target != null && unit.target.type == 8 && unit.target.target == unit)
                unit.target.target = null;
            if (newTarget.type == 8)
                newTarget.target = unit;
            unit.target = newTarget;
            setBattleState(unit, 3);
        }
        // The switch reads unit.state after any setBattleState(unit, 3) above, so what that call
        // leaves in state decides the branch.
        switch (unit.state) {
        case 4:
            switch (unit.subState) {
            case 0:
                setBattleState(unit, 1);
                break;
            case 1:
                // Acts only on frames where frameCounter is a multiple of period, so period must
                // be non-zero. Example: period 10 acts on frames 0, 10 and 20.
                if (unit.frameCounter % unit.period != 0)
                    break;
                // Type 88 moves to state 5 only when it is away from (homeX, homeY). At home it
                // stays in sub-state 1 and is checked again next period.
                if (unit.type != 88 || (unit.type == 88 && (unit.posX != unit.homeX || unit.posY != unit.homeY))) {
                    unit.state = 5;
                    unit.holdX = -1;
                    unit.holdY = -1;
                    unit.subState = 5;
                }
                break;
            default:
            }
        }
    }
}
