/*
 * Runs enemy unit behaviour and picks their animations. placeUnit sets a unit up on the field.
 * advanceState moves a unit from its current action code to the next one. The other methods choose
 * an animation id from a unit's facing. Every animation setter writes animGroup and passes the
 * current animId with a base id to getAnimId, so the result can depend on what the unit already
 * shows. The "going" setters take the facing from getMoveDirection and store it in direction; the
 * idle and special setters read the stored direction, so a unit keeps the facing of its last move.
 * The shared state lives in BattleField: the cell flags, the active list, the bonus list and the
 * current level.
 */
package com.jalrorel.game.majesty.animation;

/**
 * Every method shown is static and acts on the Unit passed in as a parameter.
 */
public class EnemyAnimator implements Updatable {
    /**
     * Clears one status flag and resets the spawn point from a target chosen by kind and action.
     * Then it marks the unit's cell, sets the starting action or state, reveals the area around
     * the unit and picks a random sprite. setIdleAnim runs a second time after the action change,
     * so the final animation matches the action and state the unit ends up with.
     */
    public static void placeUnit(Unit unit) {
        unit.setFlag(0x200000, false);
        setIdleAnim(unit);

        // A kind-4 unit with a target uses that target. In every other case, action 0x07 picks
        // fallbackTarget and any other action picks target. So a kind-4 unit with no target
        // reaches the else branch and can pass a null target there.
        if (unit.kind == 4 && unit.target != null) {
            correctRespawnPoint(unit, unit.target);
        } else {
            correctRespawnPoint(unit, unit.actionId == 0x07
                    ? unit.fallbackTarget
                    : unit.target);
        }

        // Runs after correctRespawnPoint, so if that call moves the unit, the cell marked is the
        // corrected one.
        BattleField.setCellFlag(unit.tileX, unit.tileY, 1);

        // Non-kind-4 units get action 1. Kind-4 units with typeId 0x0a get state 1, and those with
        // typeId 0x0f go through applyAction with 1. Any other kind-4 type keeps its current
        // action and state.
        if (unit.kind != 4) {
            setAction(unit, 1);
        } else if (unit.typeId == 0x0a) {
            setState(unit, 1);
        } else if (unit.typeId == 0x0f) {
            applyAction(unit, 1);
        }

        setIdleAnim(unit);
        // Uses the final tile and the unit's own sightRange.
        revealAround(unit.tileX, unit.tileY, unit.sightRange);

        // The index is drawn at random over the whole spriteTable.
        unit.sprite = BattleField.spriteTable[
                Main.randomNonNegative(BattleField.spriteTable.length)];
    }

    /**
     * Each branch tests one action code and returns, so at most one branch runs. An unmatched code
     * falls to the end, which resets the unit to action 1 with the idle animation. Some branches
     * also hand over spoils, spawn units or change the target.
     */
    public static void advanceState(Unit unit) {
        // Both 0x06 and 0x08 lead to 0x07. Spoils are transferred after the new action is set.
        if (unit.actionId == 0x06 || unit.actionId == 0x08) {
            setAction(unit, 0x07);
            transferSpoils(unit);
            return;
        }

        if (unit.actionId == 0x21) {
            // pendingTarget is cleared before the switch to 0x22 and before the spoils are handed
            // over.
            unit.pendingTarget = null;
            setAction(unit, 0x22);
            transferSpoils(unit);
            return;
        }

        // This branch and the simple pairs below set one fixed next code and do nothing else; for
        // example, 0x09 goes to 0x0b and 0x0a goes to 0x0c.
        if (unit.actionId == 0x09) {
            setAction(unit, 0x0b);
            return;
        }

        if (unit.actionId == 0x0a) {
            setAction(unit, 0x0c);
            return;
        }

        if (unit.actionId == 0x0d) {
            setAction(unit, 0x0e);
            return;
        }

        if (unit.actionId == 0x0f) {
            setAction(unit, 0x10);
            return;
        }

        if (unit.actionId == 0x11) {
            setAction(unit, 0x12);
            return;
        }

        // For 0x18 no next code is chosen here; the unit's own finishAction decides what follows.
        if (unit.actionId == 0x18) {
            unit.finishAction();
            return;
        }

        // 0x19 acts on the target: it may spawn a unit from the target's record, adds progress,
        // sets flag 0x04 on the target and ends in action 0x1a. A null target skips every target
        // step, but the unit still gets state 4 and a path reset and still moves on to 0x1a.
        if (unit.actionId == 0x19) {
            if (unit.target != null) {
                // typeId 0x0c spawns straight from the target's record with spawn mode 0. This
                // step does not look for an existing waiting unit first.
                if (unit.target.typeId == 0x0c) {
                    // group id in the high half, sub id in the low half
                    int configId = (unit.target.groupId << 16)
                            | unit.target.subId;
                    // With groupId 3 and subId 5 the id is (3 << 16) | 5 = 0x00030005. It is
                    // passed with the target's owner, -1, mode 0 and the target itself.
                    createAt(configId, unit.target.ownerId, -1, 0, unit.target);
                } else if (unit.target.typeId == 0xf7) {
                    // For typeId 0xf7 the active list is searched first. A new unit is created
                    // only if no unit with action 0x35 is already waiting on this same target.
                    boolean handled = false;
                    EntityNode attackerNode = BattleField.activeList;

                    // release a unit already waiting on the same target
                    while (attackerNode != null) {
                        Entity candidate = attackerNode.getEntity();

                        if (candidate != null) {
                            // The cast requires every entity in activeList to be a Unit; any other
                            // Entity type would throw ClassCastException here.
                            Unit attacker = (Unit) candidate;
                            if (attacker.actionId == 0x35
                                    && attacker.target == unit.target) {
                                // The waiting unit's spawn point is corrected while its target is
                                // still set, because target is cleared on the next line.
                                correctRespawnPoint(attacker, attacker.target);
                                attacker.target = null;
                                setAction(attacker, 1);
                                setIdleAnim(attacker);
                                handled = true;
                                // The loop stops at the first match, so each call releases at most
                                // one waiting unit.
                                break;
                            }
                        }

                        attackerNode = attackerNode.next();
                    }

                    if (!handled) {
                        int weaponRecordId = (unit.target.groupId << 16)
                                | unit.target.subId;
                        int ownerId = unit.target.ownerId;
                        boolean hasWeapon = false;
                        int spawnMode = 2;

                        // Owner ids 0 to 9 set hasWeapon and use spawn mode 1. Any other owner,
                        // negative ones included, uses mode 2 and skips the weapon setup below.
                        if (ownerId >= 0 && ownerId <= 9) {
                            hasWeapon = true;
                            spawnMode = 1;
                        }

                        Unit attacker = createAt(weaponRecordId, ownerId, -1,
                                spawnMode, unit.target);

                        // The extra setup runs only on level 0x0a and only for owners 0 to 9; the
                        // typeId test repeats the condition of the enclosing branch. The new unit
                        // is advanced by randomRange(0x07, 0x0c) frames, and both variants are
                        // rolled before the weapon ids are derived from typeId and those variants.
                        // linkAttackers then runs once the new unit is fully set up.
                        if (BattleField.currentLevel == 0x0a
                                && unit.target.typeId == 0xf7 && hasWeapon) {
                            int frames = Main.randomRange(0x07, 0x0c);
                            advanceFrames(attacker, frames);
                            attacker.variantA = (byte) Main.randomRange(1, 0x04);
                            attacker.variantB = (byte) Main.randomRange(1, 0x04);
                            attacker.weaponId = getWeaponId(
                                    attacker.typeId, attacker.variantA);
                            attacker.weaponId2 = getWeaponId2(
                                    attacker.typeId, attacker.variantB);
                            BattleField.linkAttackers();
                        }
                    }
                }
            }

            // Progress is added against the target's slot whether a waiting unit was released or a
            // new one was spawned.
            if (unit.target != null) {
                addProgress(unit, unit.target.slot);
            }

            unit.state = 4;
            setIdleAnim(unit);

            if (unit.target != null) {
                // The target gets flag 0x04 and its open animation after the spawn step; only 0xf7
                // targets are also put on bonusList.
                unit.target.setFlag(0x04, true);
                setOpenAnim(unit.target);
                if (unit.target.typeId == 0xf7) {
                    BattleField.bonusList.add(unit.target);
                }
            }

            // The path is reset before the action changes to 0x1a.
            unit.resetPath();
            setAction(unit, 0x1a);
            return;
        }

        // 0x2e and 0x30 share the turn toward the target, state 4 and the path reset, then split:
        // 0x2e goes to 0x2f and 0x30 goes to 0x31. With no target the unit keeps its current
        // direction.
        if (unit.actionId == 0x2e || unit.actionId == 0x30) {
            if (unit.target != null) {
                unit.direction = getDirectionTo(unit.tileX, unit.tileY,
                        unit.target.tileX, unit.target.tileY);
            }

            unit.state = 4;
            setIdleAnim(unit);
            unit.resetPath();

            if (unit.actionId == 0x2e) {
                setAction(unit, 0x2f);
            } else {
                setAction(unit, 0x31);
            }
            return;
        }

        if (unit.actionId == 0x1b) {
            setAction(unit, 0x1c);
            return;
        }

        if (unit.actionId == 0x1d) {
            setAction(unit, 0x1e);
            return;
        }

        if (unit.actionId == 0x1f) {
            setAction(unit, 0x20);
            return;
        }

        // 0x29 turns the unit toward its target, switches it to the building dwarf animation and
        // calls onRelease on the target as a Unit. A target that is not a Unit would throw
        // ClassCastException.
        if (unit.actionId == 0x29) {
            if (unit.target != null) {
                unit.direction = getDirectionTo(unit.tileX, unit.tileY,
                        unit.target.tileX, unit.target.tileY);
            }

            // Runs after direction is updated, because setBuildingDwarfAnim reads the stored
            // direction to pick the frame.
            setBuildingDwarfAnim(unit);

            if (unit.target != null) {
                ((Unit) unit.target).onRelease();
            }

            setAction(unit, 0x2a);
            return;
        }

        // Any other code, including the follow-up codes set above such as 0x07 or 0x1a, returns
        // the unit to action 1 with the idle animation.
        setAction(unit, 1);
        setIdleAnim(unit);
    }

    /**
     * Uses the stored direction (0 to 7) in group 4. Directions 2, 0, 1, 7, 4, 3, 5, 6 map in that
     * order to the consecutive bases 4146 to 4153; for example, direction 2 uses 4146 and
     * direction 3 uses 4151. Every setter below uses this same direction order.
     */
    public static void setBuildingDwarfAnim(Unit unit) {
        unit.animGroup = 4;

        switch (unit.direction) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 4147);
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 4148);
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 4146);
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 4151);
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 4150);
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 4152);
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 4153);
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 4149);
            break;
        default:
            // An out-of-range direction is only logged: animId stays as it was, but animGroup has
            // already been set to 4.
            Main.log("!!!!!!!!!!setBuildingDwarfAnim=" + unit.direction);
            break;
        }
    }

    /**
     * Takes the facing from getMoveDirection, stores it in direction and picks a walk base in
     * group 5 from 2093 to 2100. For example, move direction 7 gives base 2096 and direction 7.
     */
    public static void setGoingWizardHealerAnim(Unit unit) {
        int moveDirection = getMoveDirection(unit);
        unit.animGroup = 5;

        switch (moveDirection) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 2094);
            // Writing direction here is what lets the idle setter show the same facing once the
            // unit stops.
            unit.direction = 0;
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 2095);
            unit.direction = 1;
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 2093);
            unit.direction = 2;
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 2098);
            unit.direction = 3;
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 2097);
            unit.direction = 4;
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 2099);
            unit.direction = 5;
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 2100);
            unit.direction = 6;
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 2096);
            unit.direction = 7;
            break;
        default:
            Main.log("!!!!!!!!!!setGoingWizardHealerAnim=" + moveDirection);
            // On an unexpected move direction, animId and direction are left unchanged, but
            // animGroup is already 5.
            getMoveDirection(unit);
            break;
        }
    }

    /**
     * Reads the stored direction, not the move direction, and uses bases 2101 to 2108 in group 4;
     * for example, direction 0 gives 2102.
     */
    public static void setIdleWizardHealerAnim(Unit unit) {
        unit.animGroup = 4;

        switch (unit.direction) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 2102);
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 2103);
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 2101);
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 2106);
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 2105);
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 2107);
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 2108);
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 2104);
            break;
        default:
            Main.log("!!!!!!!!!!setIdleWizardHealerAnim=" + unit.direction);
            break;
        }
    }

    /**
     * Special pose in group 13 with bases 2077 to 2084. Each valid direction also sets offsetX,
     * offsetY and zOrder to zero, which clears values that a setter such as setWizardCastAnim
     * leaves behind. An out-of-range direction changes only animGroup and writes no log entry.
     */
    public static void setHealerSpecialAnim(Unit unit) {
        unit.animGroup = 13;

        switch (unit.direction) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 2078);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 2079);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 2077);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 2082);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 2081);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 2083);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 2084);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 2080);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        default:
            break;
        }
    }

    /**
     * Walk setter with the same pattern as the healer one, using bases 3155 to 3162 in group 5.
     * For example, move direction 4 gives base 3159 and stores direction 4.
     */
    public static void setGoingWizardNecromancerAnim(Unit unit) {
        int moveDirection = getMoveDirection(unit);
        unit.animGroup = 5;

        switch (moveDirection) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 3156);
            unit.direction = 0;
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 3157);
            unit.direction = 1;
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 3155);
            unit.direction = 2;
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 3160);
            unit.direction = 3;
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 3159);
            unit.direction = 4;
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 3161);
            unit.direction = 5;
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 3162);
            unit.direction = 6;
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 3158);
            unit.direction = 7;
            break;
        default:
            Main.log("!!!!!!!!!!setGoingWizardNecromancerAnim=" + moveDirection);
            // On an unexpected value, animId and direction keep their old values.
            getMoveDirection(unit);
            break;
        }
    }

    /**
     * Idle setter reading the stored direction, with bases 3163 to 3170 in group 4; for example,
     * direction 6 gives 3170.
     */
    public static void setIdleWizardNecromancerAnim(Unit unit) {
        unit.animGroup = 4;

        switch (unit.direction) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 3164);
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 3165);
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 3163);
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 3168);
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 3167);
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 3169);
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 3170);
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 3166);
            break;
        default:
            Main.log("!!!!!!!!!!setIdleWizardNecromancerAnim=" + unit.direction);
            break;
        }
    }

    /**
     * Special pose in group 13 with bases 3139 to 3146. Each valid direction sets offsetX, offsetY
     * and zOrder to zero. An out-of-range direction writes no log entry.
     */
    public static void setNecromancerSpecialAnim(Unit unit) {
        unit.animGroup = 13;

        switch (unit.direction) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 3140);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 3141);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 3139);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 3144);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 3143);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 3145);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 3146);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 3142);
            unit.offsetX = 0;
            unit.offsetY = 0;
            unit.zOrder = 0;
            break;
        default:
            break;
        }
    }

    /**
     * Walk setter with bases 9265 to 9272 in group 5. The facing comes from getMoveDirection and
     * is written back to direction.
     */
    public static void setGoingWizardAnim(Unit unit) {
        int moveDirection = getMoveDirection(unit);
        unit.animGroup = 5;

        switch (moveDirection) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 9266);
            unit.direction = 0;
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 9267);
            unit.direction = 1;
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 9265);
            unit.direction = 2;
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 9270);
            unit.direction = 3;
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 9269);
            unit.direction = 4;
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 9271);
            unit.direction = 5;
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 9272);
            unit.direction = 6;
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 9268);
            unit.direction = 7;
            break;
        default:
            Main.log("!!!!!!!!!!setGoingWizardAnim=" + moveDirection);
            getMoveDirection(unit);
            break;
        }
    }

    /**
     * Idle setter with bases 9273 to 9280 in group 4; for example, direction 1 gives 9275.
     */
    public static void setIdleWizardAnim(Unit unit) {
        unit.animGroup = 4;

        switch (unit.direction) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 9274);
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 9275);
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 9273);
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 9278);
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 9277);
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 9279);
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 9280);
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 9276);
            break;
        default:
            Main.log("!!!!!!!!!!setIdleWizardAnim=" + unit.direction);
            break;
        }
    }

    /**
     * Group-13 pose with bases 9249 to 9256. Unlike the healer and necromancer special setters,
     * each facing also sets its own draw offset and zOrder; for example, direction 3 uses base
     * 9254 with offset (2, 5) and zOrder 14. An out-of-range direction leaves animId, the offsets
     * and zOrder untouched and writes no log entry.
     */
    public static void setWizardCastAnim(Unit unit) {
        unit.animGroup = 13;

        switch (unit.direction) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 9250);
            // These offsets and this zOrder stay on the unit until another setter overwrites them;
            // the idle and walk setters here do not.
            unit.offsetX = -1;
            unit.offsetY = -2;
            unit.zOrder = 16;
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 9251);
            unit.offsetX = 2;
            unit.offsetY = -1;
            unit.zOrder = 15;
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 9249);
            unit.offsetX = -1;
            unit.offsetY = -2;
            unit.zOrder = 14;
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 9254);
            unit.offsetX = 2;
            unit.offsetY = 5;
            unit.zOrder = 14;
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 9253);
            unit.offsetX = -2;
            unit.offsetY = -2;
            unit.zOrder = 14;
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 9255);
            unit.offsetX = -3;
            unit.offsetY = -4;
            unit.zOrder = 13;
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 9256);
            unit.offsetX = -4;
            unit.offsetY = -4;
            unit.zOrder = 13;
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 9252);
            unit.offsetX = -1;
            unit.offsetY = -7;
            unit.zOrder = 15;
            break;
        default:
            break;
        }
    }

    /**
     * Walk setter with bases 24592 to 24599 in group 5. For example, move direction 5 gives base
     * 24598 and stores direction 5.
     */
    public static void setGoingRedDragonAnim(Unit unit) {
        int moveDirection = getMoveDirection(unit);
        unit.animGroup = 5;

        switch (moveDirection) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 24593);
            unit.direction = 0;
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 24594);
            unit.direction = 1;
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 24592);
            unit.direction = 2;
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 24597);
            unit.direction = 3;
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 24596);
            unit.direction = 4;
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 24598);
            unit.direction = 5;
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 24599);
            unit.direction = 6;
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 24595);
            unit.direction = 7;
            break;
        default:
            Main.log("!!!!!!!!!!setGoingRedDragonAnim=" + moveDirection);
            getMoveDirection(unit);
            break;
        }
    }

    /**
     * Idle setter with bases 24600 to 24607 in group 4; for example, direction 2 gives 24600.
     */
    public static void setIdleRedDragonAnim(Unit unit) {
        unit.animGroup = 4;

        switch (unit.direction) {
        case 0:
            unit.animId = unit.getAnimId(unit.animId, 24601);
            break;
        case 1:
            unit.animId = unit.getAnimId(unit.animId, 24602);
            break;
        case 2:
            unit.animId = unit.getAnimId(unit.animId, 24600);
            break;
        case 3:
            unit.animId = unit.getAnimId(unit.animId, 24605);
            break;
        case 4:
            unit.animId = unit.getAnimId(unit.animId, 24604);
            break;
        case 5:
            unit.animId = unit.getAnimId(unit.animId, 24606);
            break;
        case 6:
            unit.animId = unit.getAnimId(unit.animId, 24607);
            break;
        case 7:
            unit.animId = unit.getAnimId(unit.animId, 24603);
            break;
        default:
            Main.log("!!!!!!!!!!setIdleRedDragonAnim=" + unit.direction);
            break;
        }
    }

    /**
     * Uses the same walk mapping as setGoingRedDragonAnim, but the base depends on tier: tier 1
     * starts at 39952, tier 2 at 39992 and tier 3 at 40032, 40 apart, each covering the eight
     * directions in the shared order. For example, tier 2 moving in direction 3 gives 39997. Any
     * other tier still updates direction and animGroup but leaves animId unchanged.
     */
    public static void setGoingRedDragonLevelAnim(Unit unit) {
        int moveDirection = getMoveDirection(unit);
        unit.animGroup = 5;

        // animation set depends on the unit's tier (1..3)
        switch (moveDirection) {
        case 0:
            // Tier is checked inside each direction case, so the tier test is repeated for all
            // eight facings.
            if (unit.tier == 3) {
                unit.animId = unit.getAnimId(unit.animId, 40033);
            } else if (unit.tier == 2) {
                unit.animId = unit.getAnimId(unit.animId, 39993);
            } else if (unit.tier == 1) {
                unit.animId = unit.getAnimId(unit.animId, 39953);
            }
            unit.direction = 0;
            break;
        case 1:
            if (unit.tier == 3) {
                unit.animId = unit.getAnimId(unit.animId, 40034);
            } else if (unit.tier == 2) {
                unit.animId = unit.getAnimId(unit.animId, 39994);
            } else if (unit.tier == 1) {
                unit.animId = unit.getAnimId(unit.animId, 39954);
            }
            unit.direction = 1;
            break;
        case 2:
            if (unit.tier == 3) {
                unit.animId = unit.getAnimId(unit.animId, 40032);
            } else if (unit.tier == 2) {
                unit.animId = unit.getAnimId(unit.animId, 39992);
            } else if (unit.tier == 1) {
                unit.animId = unit.getAnimId(unit.animId, 39952);
            }
            unit.direction = 2;
            break;
        case 3:
            if (unit.tier == 3) {
                unit.animId = unit.getAnimId(unit.animId, 40037);
            } else if (unit.tier == 2) {
                unit.animId = unit.getAnimId(unit.animId, 39997);
            } else if (unit.tier == 1) {
                unit.animId = unit.getAnimId(unit.animId, 39957);
            }
            unit.direction = 3;
            break;
        case 4:
            if (unit.tier == 3) {
                unit.animId = unit.getAnimId(unit.animId, 40036);
            } else if (unit.tier == 2) {
                unit.animId = unit.getAnimId(unit.animId, 39996);
            } else if (unit.tier == 1) {
                unit.animId = unit.getAnimId(unit.animId, 39956);
            }
            unit.direction = 4;
            break;
        case 5:
            if (unit.tier == 3) {
                unit.animId = unit.getAnimId(unit.animId, 40038);
            } else if (unit.tier == 2) {
                unit.animId = unit.getAnimId(unit.animId, 39998);
            } else if (unit.tier == 1) {
                unit.animId = unit.getAnimId(unit.animId, 39958);
            }
            unit.direction = 5;
            break;
        case 6:
            if (unit.tier == 3) {
                unit.animId = unit.getAnimId(unit.animId, 40039);
            } else if (unit.tier == 2) {
                unit.animId = unit.getAnimId(unit.animId, 39999);
            } else if (unit.tier == 1) {
                unit.animId = unit.getAnimId(unit.animId, 39959);
            }
            unit.direction = 6;
            break;
        case 7:
            if (unit.tier == 3) {
                unit.animId = unit.getAnimId(unit.animId, 40035);
            } else if (unit.tier == 2) {
                unit.animId = unit.getAnimId(unit.animId, 39995);
            } else if (unit.tier == 1) {
                unit.animId = unit.getAnimId(unit.animId, 39955);
            }
            unit.direction = 7;
            break;
        default:
            Main.log("!!!!!!!!!!setGoingRedDragonAnim=" + moveDirection);
            getMoveDirection(unit);
            break;
        }
    }
}
