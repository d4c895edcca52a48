/*
 * Drives per-tick unit decisions from the unit's state, action, mode, partner, threat and target
 * fields plus shared BattleField statics. Each method gathers candidates through findTarget,
 * findTargetInRange or findAttackTarget and commits a choice by writing target, secondaryTarget,
 * goalEntity or queueIndex and then calling setAction or setBattleState. Every target change also
 * clears cacheX and cacheY to -1. updateAi and updateState each open with a large guard and then
 * run ordered checks, where an early return stops all later checks. pickTarget only returns a
 * candidate and never writes to the unit, while updateState calls findAttackTarget for idle units.
 */
package com.jalrorel.game.majesty.animation;

/**
 * Unit AI: target selection and switching between actions.
 */
public class EnemyAnimator implements Updatable {
    public static int[] valueTable;
    public static int[] indexTable;

    /**
     * Lets an idle or engaged unit pick a new target and, on its think tick,
     * sends an idle unit off when it is away from its destination.
     */
    public static void updateAi(Unit enemy) {
        // Because && binds tighter than ||, a unit in state 4 passes the first part without flag
        // 524288, while state 8, mode 5, or a partner that targets this unit (without this unit
        // targeting the partner) also needs that flag. The trailing clause then skips a mode-5
        // unit that already targets its partner, unless its target is null.
        if ((enemy.state == 4 || (enemy.state == 8 || (enemy.mode == 5) || ((enemy.partner != null) && (enemy.partner.target == enemy) && enemy.target != enemy.partner)) && enemy.hasFlag(524288)) && ((enemy.mode != 5) || (enemy.target != enemy.partner) || (enemy.target == null))) {
            Unit found = null;
            // Searching is allowed only with no target, in mode 5, or when the partner targets
            // this unit under the mode-8 and faction limits, and it then also needs a roll within
            // aggression. The first clause short-circuits, so enemy.target is only dereferenced
            // once it is known to be non-null.
            if ((enemy.target == null || (enemy.mode == 5) || (enemy.partner != null) && (enemy.partner.target == enemy) && (enemy.mode != 8 && enemy.state != 8 || enemy.mode == 8 && (enemy.target.faction == 3 && enemy.target.attackKind != 2 || enemy.target.faction == 5)))
                    && Main.randomNonNegative(100) <= enemy.aggression) {
                // Flag 4194304 changes only the fourth findTarget argument, from 1 to 2; range and
                // the other arguments stay the same.
                if (enemy.hasFlag(4194304)) {
                    found = (Unit) findTarget(enemy, enemy.sightRange, 1, 2, -1, true, -1);
                } else  {
                    found = (Unit) findTarget(enemy, enemy.sightRange, 1, 1, -1, true, -1);
                }
                // A faction-2 unit without that flag and with no target overrides the search
                // result with its partner whenever the partner is in faction 3.
                if (enemy.faction == 2 && !enemy.hasFlag(4194304) && enemy.target == null && enemy.partner != null && enemy.partner.faction == 3) {
                    found = enemy.partner;
                }
                // A current target with attackKind 2 or 3 is kept over a faction-3 candidate, so
                // the code below sees no change and leaves the target alone.
                if (enemy.target != null && (enemy.target.attackKind == 2 || enemy.target.attackKind == 3) && found != null && found.faction == 3) {
                    found = enemy.target;
                }
            }
            // The switch happens only for a different non-null unit, so re-finding the same target
            // keeps its caches and battle state.
            if (found != null && enemy.target != found) {
                enemy.cacheY = -1;
                enemy.cacheX = -1;
                // A kind-8 old target that points back at this unit loses that back link before
                // the new target is set, so it does not keep chasing a unit that dropped it.
                if (enemy.target != null && enemy.target.kind == 8 && enemy.target.target == enemy) {
                    enemy.target.target = null;
                }
                // A kind-8 new target is linked back to this unit and has its own cache cleared,
                // which makes the pairing mutual.
                if (found.kind == 8) {
                    found.cacheY = -1;
                    found.cacheX = -1;
                    found.target = enemy;
                }
                enemy.target = found;
                setBattleState(enemy, 3);
            }
            // The state switch runs whether or not a target change happened above; only state 4
            // with action 0 or 1 does anything here.
            switch (enemy.state) {
                case 4: {
                    switch (enemy.action) {
                        case 0:
                            setBattleState(enemy, 1);
                            break;
                        case 1:
                            // On a think tick an idle unit that is not on targetX/targetY is sent
                            // off by setting state 5 and action 5 and clearing goalX/goalY to -1.
                            // For example, tickInterval 8 fires at ticks 0, 8 and 16, and a zero
                            // tickInterval would throw ArithmeticException.
                            if (enemy.ticks % enemy.tickInterval == 0 && (enemy.posX != enemy.targetX || enemy.posY != enemy.targetY)) {
                                enemy.state = 5;
                                enemy.goalY = -1;
                                enemy.goalX = -1;
                                enemy.action = 5;
                            }
                            break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Chooses a new target for a unit; returns null when none is found.
     */
    public static Unit pickTarget(Unit enemy) {
        Unit target = null;
        // The first search uses double sight range, and it runs only when the partner targets this
        // unit, this unit does not target the partner, and the partner's status bit 32 is clear.
        if (Main.randomNonNegative(100) <= 100 && ((enemy.partner != null) && (enemy.partner.target == enemy) && enemy.target != enemy.partner) && ((enemy.partner.statusFlags & 32) == 0)) {
            target = (Unit)findTarget(enemy, enemy.sightRange << 1, 1, 1, -1, true, -1);
        }
        // A roll of at most 3 while in action 1, outside level 5, sets all, which widens the
        // second search below to range 999.
        boolean all = (Main.randomNonNegative(100) <= 3 && enemy.action == 1) && BattleField.currentLevel != 5;
        // The second search runs when nothing was found yet and the current target, if any, is not
        // of kind 41 or 10.
        if (target == null && (enemy.target == null || (enemy.target != null && (enemy.target.kind != 41 && enemy.target.kind != 10)))
                && (Main.randomNonNegative(100) <= 100 || all)) {
            int range = enemy.sightRange;
            if (all) {
                range = 999;
            }
            // Two candidates are fetched with different fourth and fifth arguments (1 with 10, and
            // 0 with 41), and the nearer one wins.
            target = (Unit)findTarget(enemy, range, 1, 1, 10, true, -1);
            Unit goal = (Unit)findTarget(enemy, range, 1, 0, 41, true, -1);
            int sq = 9999;
            if (target != null) {
                // Manhattan distance. For example, the unit at (5,5) and a candidate at (8,9)
                // gives 3+4=7. If the goal is at (6,4) its distance is 2, so the goal replaces the
                // target.
                sq = Math.abs(Math.abs(enemy.posX - target.posX) + Math.abs(enemy.posY - target.posY));
            }
            int another = 9999;
            if (goal != null) {
                another = Math.abs(Math.abs(enemy.posX - goal.posX) + Math.abs(enemy.posY - goal.posY));
            }
            // Both distances default to 9999, so a found goal beats a missing target, and two
            // missing candidates compare 9999 < 9999 as false, which leaves target null. Equal
            // distances keep target because the test is strict.
            if (another < sq) {
                target = goal;
            }
        }
        // The last fallback uses fourth argument 2 and is tried only when the unit has no target
        // at all and the roll is at most 5.
        if (target == null && enemy.target == null && Main.randomNonNegative(100) <= 5) {
            target = (Unit)findTarget(enemy, enemy.sightRange, 1, 2, -1, true, -1);
        }
        // This is the same keep-current rule as in updateAi: a faction-3 candidate never displaces
        // a target with attackKind 2 or 3.
        if (enemy.target != null && (enemy.target.attackKind == 2 || enemy.target.attackKind == 3) && target != null && target.faction == 3) {
            target = enemy.target;
        }
        return target;
    }

    /**
     * Picks one of the pending objects, nearest first; each one is taken with a chance
     * weighted by the unit's stats and the object's values.
     */
    public static Unit findAttackTarget(Unit enemy) {
        Unit ray;
        // A kind-8 unit never takes a pending object and always gets null.
        if (enemy.kind == 8) {
            ray = null;
        } else {
            if (BattleField.listPending != null && BattleField.listPending.size() > 0) {
                // Candidates are walked nearest first, so a closer object gets its roll before a
                // farther one, and a failed roll moves on to the next object.
                Entity[] es = sortByDistance(BattleField.listPending, enemy);
                int len = es.length;
                // The base chance is baseDamage plus twice flagC plus level, then multiplied by
                // kind. For example, baseDamage 10, flagC 2 and level 3 give 17, which kind 4
                // turns into 68 and kinds 3, 5 and 6 into 34.
                int r = enemy.baseDamage + (BattleField.flagC << 1) + enemy.level;
                if (enemy.kind == 4) {
                    r *= 4;
                } else if (enemy.kind == 6) {
                    r *= 2;
                } else if (enemy.kind == 5) {
                    r *= 2;
                } else if (enemy.kind == 3) {
                    r *= 2;
                }
                int i = 0;
                for (; i < len; ++i) {
                    Entity item = es[i];
                    // Objects with no ammo left are skipped without a roll.
                    if (item.ammo > 0) {
                        // On level 17 a kind-0 unit takes the nearest object of another team
                        // straight away, with no roll.
                        if ((BattleField.currentLevel == 17 && enemy.kind == 0) && enemy.team != item.team) {
                            return (Unit)item;
                        }
                        int n = r;
                        int rr = 1;
                        // own team's objects count only for kinds 3 and 5, at a lower weight
                        if (enemy.team == item.team && item.kind != 28 && item.kind != 26 && item.kind != 29 && item.kind != 27 && item.kind != 76) {
                            if ((enemy.kind != 3) && (enemy.kind != 5)) {
                                continue;
                            }
                            // An own-team object that kind 3 or 5 may take uses half the base
                            // damage as its chance and doubles the divisor.
                            n = enemy.baseDamage >> 1;
                            rr = 2;
                        }
                        // The divisor is 1 or 2 times the object's health, and a zero result is
                        // raised to 1 so the division below cannot fail.
                        rr *= item.health;
                        if (rr == 0) {
                            rr = 1;
                        }
                        // Integer division. For example, base 17, another team's object with ammo
                        // 30, ammoReserve 10 and health 5 gives 17+20/5=21, and an own-team object
                        // for baseDamage 10 gives 5+20/10=7. The object is returned when the roll
                        // is at most this value, and if every roll fails the method returns null.
                        int w = n + (item.ammo - enemy.ammoReserve) / rr;
                        Main.log("ver=" + w);
                        if (Main.randomNonNegative(100) <= w) {
                            return (Unit)item;
                        }
                    }
                }
            }
            ray = null;
        }
        return ray;
    }

    /**
     * Main decision step of a unit: special abilities, target and action changes,
     * and the choice of its next action while idle.
     */
    public static void updateState(Unit enemy) {
        // With && binding tighter than ||, state 4 passes without the flag unless its action is
        // 26, 47 or 49. The other states, and the partner case, need flag 524288 and an action
        // outside 8, 33, 22 and 21, though 21 and 22 are allowed when the unit has a partner.
        // Finally a mode-5 unit that targets its own non-null partner is excluded.
        if ((enemy.state == 4
                && enemy.action != 26 && enemy.action != 47
                && enemy.action != 49
                || (enemy.state == 8 || enemy.state == 5
                || enemy.mode == 5 && enemy.state == 8
                || (enemy.partner != null) && (enemy.partner.target == enemy)
                && enemy.target != enemy.partner)
                && enemy.hasFlag(524288)
                && ((enemy.action != 8 && enemy.action != 33 && enemy.action != 22
                && enemy.action != 21)
                || (enemy.action == 22
                || (enemy.action == 21)) && (enemy.partner != null)))
                && ((enemy.mode != 5) || (enemy.target != enemy.partner) || (enemy.target == null))) {
            int idx;
            // The second argument is 7 when the unit has no path or an empty one, and 2 otherwise.
            // A found slot fires the area effect only while its counter is positive, but the slot
            // is released either way.
            if ((idx = findTargetInRange(enemy, 1, (
                            enemy.path == null
                            || enemy.path.length == 0) ? 7 : 2)
            ) >= 0) {
                if (BattleField.counterSlots[idx] > 0) {
                    applyAreaEffect(null, 10, idx);
                }
                BattleField.releaseSlot(idx);
            }
            // Action 50 is only valid with a queued slot from the idle branch below, so losing the
            // slot returns the unit to idle action 1.
            if (enemy.queueIndex == -1 && enemy.action == 50) {
                setAction(enemy, 1);
                setIdleAnim(enemy);
            } else {
                // A kind-8 unit above level 3 with no target uses ability 13 while status bit 1 is
                // clear, and above level 6 uses ability 14 while bit 2 is clear. Each one plays
                // its effect and ends this update.
                if (enemy.level > 3 && enemy.kind == 8 && enemy.target == null) {
                    if (enemy.level > 3 && (enemy.statusFlags & 1) == 0) {
                        attackTarget(enemy, enemy, null, 13);
                        Effects.playEffect(enemy);
                        return;
                    }
                    if (enemy.level > 6 && (enemy.statusFlags & 2) == 0) {
                        attackTarget(enemy, enemy, null, 14);
                        Effects.playEffect(enemy);
                        return;
                    }
                } else if (enemy.kind == 9) {
                    // A kind-9 unit uses ability 4 once attemptTimer reaches 100 and it has no
                    // secondaryTarget, then resets the timer to 0 and stops.
                    if (enemy.attemptTimer >= 100 && enemy.secondaryTarget == null) {
                        attackTarget(enemy, enemy, null, 4);
                        enemy.attemptTimer = 0;
                        return;
                    }
                } else if (enemy.kind == 7) {
                    // A kind-7 unit that is in state 8 or has a partner tries magic 19 (flag
                    // 32768, status bit 128 clear) and then magic 9 (flag 2048, bit 64 clear), and
                    // stops after the first one it uses.
                    if (enemy.state == 8 || (enemy.partner != null)) {
                        if (enemy.hasFlag(32768) && (enemy.statusFlags & 128) == 0) {
                            BattleField.useUnitMagic(enemy, null, 19);
                            return;
                        }
                        if (enemy.hasFlag(2048) && (enemy.statusFlags & 64) == 0) {
                            BattleField.useUnitMagic(enemy, null, 9);
                            return;
                        }
                    }
                } else if (enemy.kind == 2 && enemy.level >= 4 && (enemy.statusFlags & 256) == 0 && (enemy.state == 8 || (enemy.partner != null)) && enemy.target != null && Math.abs(enemy.posX - enemy.target.posX) <= 12 && Math.abs(enemy.posY - enemy.target.posY) <= 12) {
                    // A kind-2 unit of level 4 or more, with status bit 256 clear, engaged, and
                    // with its target within 12 on both axes, uses magic 27. Unlike the branches
                    // above it does not return, so the rest of the decision still runs.
                    BattleField.useUnitMagic(enemy, null, 27);
                }
                // A unit in action 24 that now has a threat drops back to idle action 1.
                if (enemy.action == 24 && enemy.threat != null) {
                    setIdleAnim(enemy);
                    setAction(enemy, 1);
                    setIdleAnim(enemy);
                } else {
                    // An idle unit with no threat switches to action 24 while the leader is not
                    // inert, and this skips the partner checks in the else branch.
                    if (enemy.action == 1 && enemy.threat == null && !isInert((Entity) BattleField.leader)) {
                        setAction(enemy, 24);
                    } else if (enemy.kind != 8 && enemy.action != 21 && enemy.action != 22 && enemy.action != 3
                            && (enemy.action != 4 || enemy.action == 4 && enemy.target != null
                            && Math.abs(enemy.posX - enemy.target.posX) > enemy.attackRange
                            && Math.abs(enemy.posY - enemy.target.posY) > enemy.attackRange)) {
                        // This part is reached only by non-kind-8 units outside actions 21, 22 and
                        // 3, and in action 4 only when the target is beyond attackRange on both
                        // axes. The threat's partner takes priority and gives action 21, and the
                        // leader's partner comes next with action 22. Either one is skipped when
                        // it is already the target or has status bit 32 set.
                        if (!isInert((Entity) enemy.threat) && enemy.threat.partner != null
                                && enemy.target != enemy.threat.partner && (enemy.threat.partner.statusFlags & 32) == 0) {
                            enemy.cacheY = -1;
                            enemy.cacheX = -1;
                            enemy.target = enemy.threat.partner;
                            setAction(enemy, 21);
                            return;
                        }
                        if (!isInert((Entity) BattleField.leader) && BattleField.leader.partner != null) {
                            if (enemy.target != BattleField.leader.partner && (BattleField.leader.partner.statusFlags & 32) == 0) {
                                enemy.cacheY = -1;
                                enemy.cacheX = -1;
                                enemy.target = BattleField.leader.partner;
                                setAction(enemy, 22);
                                return;
                            }
                        }
                    }
                    // The free-choice block runs with no target, in mode 5, or when the partner
                    // targets this unit while this unit targets something else. That last case
                    // also needs the unit outside state 8 or mode 4, and outside mode 8 unless its
                    // action is 23, 52 or 51.
                    if (enemy.target == null || enemy.mode == 5
                            || (enemy.partner != null) && (enemy.partner.target == enemy)
                            && enemy.target != enemy.partner
                            && (enemy.state != 8 || enemy.state == 8
                            && enemy.mode != 4)
                            && (enemy.mode != 8 || enemy.action == 23
                            || (enemy.action == 52)
                            || (enemy.action == 51)))
                    {
                        // A kind-8 unit at full health outside action 24 first tries its charge
                        // ability, and otherwise looks for a unit to follow.
                        if (enemy.kind == 8 && enemy.action != 24 && enemy.health == enemy.maxHealth) {
                            Unit u = null;
                            // The charge needs chargeTimer at 100 or more and a target from the
                            // fourth-argument-8 search. It then resets the timer, enters state 4,
                            // applies ability 12 with this unit as the third argument, adds 1000
                            // progress, and sets action 43 unless the unit is already in 44.
                            if (enemy.chargeTimer >= 100) {
                                u = (Unit) findTarget(enemy, enemy.sightRange, 1, 8, -1, true, -1);
                                if (u != null) {
                                    enemy.chargeTimer = 0;
                                    enemy.state = 4;
                                    attackTarget(enemy, u, enemy, 12);
                                    accumulateProgress(enemy, 1000);
                                    if (enemy.action != 44) {
                                        setAction(enemy, 43);
                                    }
                                }
                            }
                            // With no charge target, no secondaryTarget and mode not 13, a
                            // map-wide search prefers fifth argument 2 and falls back to any. A
                            // result is stored as secondaryTarget with action 44. If it lies
                            // within half the sight range on both axes (for example 10 for
                            // sightRange 20), the unit also goes to state 4 and idle animation.
                            if (u == null && (enemy.secondaryTarget == null && enemy.mode != 13)) {
                                Unit t = null;
                                if ((t = (Unit) findTarget(enemy, 999, 1, 7, 2, true, -1)) == null) {
                                    t = (Unit) findTarget(enemy, 999, 1, 7, -1, true, -1);
                                }
                                if (t != null) {
                                    enemy.secondaryTarget = t;
                                    setAction(enemy, 44);
                                    if (Math.abs(enemy.posX - t.posX) <= enemy.sightRange >> 1 && Math.abs(enemy.posY - t.posY) <= (enemy.sightRange >> 1)) {
                                        enemy.state = 4;
                                        setIdleAnim(enemy);
                                    }
                                }
                            }
                        }
                        // Kinds 1 and 2 look for an ally either when they are outside state 8, in
                        // action 2, 1, 50 or 6, and have no secondaryTarget, or when their
                        // secondaryTarget is targeting something other than their own target.
                        if ((enemy.kind == 2 || enemy.kind == 1)
                                && (enemy.state != 8 && (enemy.action == 2
                                || enemy.action == 1 || enemy.action == 50
                                || enemy.action == 6) && enemy.secondaryTarget == null
                                || enemy.secondaryTarget != null
                                && enemy.secondaryTarget.target != null
                                && enemy.target != null
                                && enemy.secondaryTarget.target != enemy.target)
                        )
                        {
                            // The fifth findTarget argument is 4 for kind 1 and 2 for kind 2, and
                            // the search uses double sight range with fourth argument 5.
                            int k;
                            if (enemy.kind == 1) {
                                k = 4;
                            } else {
                                k = 2;
                            }
                            Unit t = null;
                            t = (Unit) findTarget(enemy, enemy.sightRange << 1, 1, 5, k, true, -1);
                            int all = 1;
                            // For kind 2 an ally whose target already has sightCount 5 or more is
                            // ignored, because setting all to 0 blocks the step below.
                            if (k == 2 && t != null && t.target != null && t.target.sightCount >= 5) {
                                all = 0;
                            }
                            if (t != null && t != enemy.secondaryTarget && all != 0) {
                                // join the fight of a nearby ally that is busy with another target
                                if ((t.action == 3 || t.action == 4
                                        || t.action == 23
                                        || t.action == 52
                                        || t.action == 51
                                        || t.action == 50)
                                        && enemy.target != t.target) {
                                    enemy.cacheY = -1;
                                    enemy.cacheX = -1;
                                    enemy.target = t.target;
                                    enemy.secondaryTarget = t;
                                    // Kind 1 maps the ally's action 4 to 37 and every other fight
                                    // action to 36, while kind 2 copies the ally's action as it
                                    // is.
                                    if (enemy.kind == 1) {
                                        if (t.action == 4) {
                                            setAction(enemy, 37);
                                        } else {
                                            setAction(enemy, 36);
                                        }
                                    } else {
                                        setAction(enemy, t.action);
                                    }
                                } else if (t.action == 2
                                        && (enemy.goalX != t.goalX || enemy.goalY != t.goalY)) {
                                    // A moving ally with a different goal is followed by copying
                                    // its action and pathIndex and making it the secondaryTarget.
                                    // goalX and goalY are not copied here.
                                    setAction(enemy, t.action);
                                    enemy.pathIndex = t.pathIndex;
                                    enemy.secondaryTarget = t;
                                } else if (enemy.kind == 1 && t.action == 1
                                        && enemy.action != 36
                                        && enemy.action != 37
                                        && enemy.action != 38) {
                                    // A kind-1 unit whose ally is idle also goes idle and ends the
                                    // update, unless it is already in action 36, 37 or 38.
                                    setAction(enemy, 1);
                                    setIdleAnim(enemy);
                                    return;
                                }
                            }
                        }
                        // An aggression roll searches with fourth argument 1. When that finds
                        // nothing and the partner is in faction 3 or 5, it falls back to fourth
                        // argument 0.
                        if (Main.randomNonNegative(100) <= enemy.aggression) {
                            Unit t = null;
                            t = (Unit) findTarget(enemy, enemy.sightRange, 1, 1, -1, true, -1);

                            if (t == null && enemy.partner != null && (enemy.partner.faction == 3 || enemy.partner.faction == 5)) {
                                t = (Unit) findTarget(enemy, enemy.sightRange, 1, 0, -1, true, -1);
                            }
                            if (t != null && enemy.target != t) {
                                enemy.cacheY = -1;
                                enemy.cacheX = -1;
                                enemy.target = t;
                                // Action 4 is kept, and action 35 is set again to 35. Otherwise a
                                // faction-3 or faction-5 target gives action 23 and any other
                                // target gives action 3.
                                if (enemy.action != 4) {
                                    if (enemy.action == 35) {
                                        setAction(enemy, 35);
                                    } else if (t.faction == 3 || t.faction == 5) {
                                        setAction(enemy, 23);
                                    } else {
                                        setAction(enemy, 3);
                                    }
                                }
                            }
                        }
                        // An idle kind-5 unit with a roll of at most 30 and a fourth-argument-11
                        // hit faces direction 3, merges 5160 into its animation and takes action
                        // 39. The hit itself is not stored.
                        if (enemy.kind == 5 && enemy.action == 1 && enemy.action != 24
                                && Main.randomNonNegative(100) <= 30) {
                            Unit t = (Unit) findTarget(enemy, enemy.sightRange, 1, 11, -1, true, -1);
                            if (t != null) {
                                enemy.facing = 3;
                                enemy.animId = enemy.combineAnim(enemy.animId, 5160);
                                setAction(enemy, 39);
                            }
                        }
                        // An idle kind-6 unit that finds a fourth-argument-6 candidate at double
                        // sight range stores it as goalEntity and takes action 41.
                        if (enemy.kind == 6 && enemy.action == 1 && enemy.action != 24
                                && Main.randomNonNegative(100) <= 100) {
                            Unit t = (Unit) findTarget(enemy, enemy.sightRange << 1, 1, 6, -1, true, -1);

                            if (t != null) {
                                enemy.goalEntity = t;
                                setAction(enemy, 41);
                            }
                        }
                        if (enemy.action == 1) {
                            Unit tt;
                            // On level 17 a kind-0 unit scans item slots in mode 1 across the
                            // whole map width, and every other unit uses mode 2 with -1. Both then
                            // also ask findAttackTarget.
                            if (BattleField.currentLevel == 17 && enemy.kind == 0) {
                                idx = findTargetInRange(enemy, 1, BattleField.mapWidth);
                                tt = findAttackTarget(enemy);
                            } else {
                                idx = findTargetInRange(enemy, 2, -1);
                                tt = findAttackTarget(enemy);
                            }
                            // keep only the nearer of the item slot and the attack target
                            if (idx >= 0 && tt != null) {
                                // itemPositions holds four ints per slot, with x at idx*4 and y at
                                // idx*4+1 (slot 3 reads indices 12 and 13). Because the test is
                                // strict, equal distances keep the attack target and drop the
                                // slot.
                                if (
                                        Math.abs(enemy.posX - BattleField.itemPositions[idx << 2])
                                                + Math.abs(enemy.posY - BattleField.itemPositions[(idx << 2) + 1])
                                                < Math.abs(enemy.posX - tt.posX) + Math.abs(enemy.posY - tt.posY)
                                ) {
                                    tt = null;
                                } else {
                                    idx = -1;
                                }
                            }
                            // An attack target wins with action 51 and ends the update. Otherwise
                            // a slot is queued through queueIndex with action 50, which the check
                            // near the top of this method depends on.
                            if (tt != null) {
                                enemy.cacheY = -1;
                                enemy.cacheX = -1;
                                enemy.target = tt;
                                setAction(enemy, 51);
                                return;
                            }
                            if (idx >= 0) {
                                enemy.queueIndex = (short) idx;
                                setAction(enemy, 50);
                                return;
                            }
                            // A pursueChance roll searches with fourth argument 3 at double sight
                            // range, and a new result becomes the target with action 23.
                            if (Main.randomNonNegative(100) <= enemy.pursueChance) {
                                tt = (Unit) findTarget(enemy, enemy.sightRange << 1, 1, 3, -1, true, -1);
                                if (tt != null && enemy.target != tt) {
                                    enemy.cacheY = -1;
                                    enemy.cacheX = -1;
                                    enemy.target = tt;
                                    setAction(enemy, 23);
                                }
                            }
                            // Unless the unit is now in action 23 or 52, a spell roll
                            // (spellChance, or 80 while isCalm) searches the whole map with fourth
                            // argument 1 and gives action 4.
                            if (enemy.action != 23 && enemy.action != 52) {
                                int r = enemy.spellChance;
                                if (BattleField.isCalm) {
                                    r = 80;
                                }
                                if (Main.randomNonNegative(100) <= r) {
                                    tt = (Unit) findTarget(enemy, 999, 1, 1, -1, true, -1);
                                    if (tt != null && enemy.target != tt) {
                                        enemy.cacheY = -1;
                                        enemy.cacheX = -1;
                                        enemy.target = tt;
                                        setAction(enemy, 4);
                                    }
                                }
                            }
                            // Here tt holds the result of the last search that ran, so the kind-5
                            // step runs only when both rolled searches found nothing or did not
                            // run. Its chance is (level*agility)/2, for example level 4 and
                            // agility 10 give 20.
                            if (enemy.kind == 5 && tt == null
                                    && enemy.action != 48
                                    && Main.randomNonNegative(100) <= (enemy.level * enemy.agility) >> 1) {
                                Entity e = findTarget(enemy, enemy.sightRange, 1, 10, -1, true, -1);
                                if (e != null) {
                                    enemy.goalEntity = e;
                                    setAction(enemy, 48);
                                }
                            }
                        }
                        // The goal search runs outside actions 24, 25 and 46. It needs either a
                        // non-kind-8 unit, or a kind-8 unit outside mode 13 whose secondaryTarget
                        // is absent or in action 25 or 26. The unit must also have no target, or
                        // be in action 4 while in mode 4 or 5.
                        if (enemy.action != 24 && (enemy.kind != 8
                                || enemy.kind == 8 && enemy.mode != 13
                                && (enemy.secondaryTarget == null
                                || enemy.secondaryTarget != null
                                && (enemy.secondaryTarget.action == 25
                                || enemy.secondaryTarget.action == 26)))
                                && (enemy.target == null || (enemy.action == 4)
                                && (enemy.mode == 5
                                || enemy.mode == 4)) && enemy.action != 25
                                && enemy.action != 46) {
                            // This search alone passes false as its sixth argument, and a hit sets
                            // action 25. Kind 5 falls back to a fourth-argument-9 search that sets
                            // action 46.
                            Entity e = findTarget(enemy, enemy.sightRange, 1, 4, -1, false, -1);
                            if (e != null) {
                                enemy.goalEntity = e;
                                setAction(enemy, 25);
                            } else if (enemy.kind == 5) {
                                e = findTarget(enemy, enemy.sightRange, 1, 9, -1, true, -1);
                                if (e != null) {
                                    enemy.goalEntity = e;
                                    setAction(enemy, 46);
                                }
                            }
                            // The chance is power*3/2, for example 30 for power 20. A hit sets
                            // action 40, stores the goal, turns the unit toward it with
                            // getDirectionTo and refreshes the idle animation.
                            if (enemy.action != 39
                                    && Main.randomNonNegative(100) <= (enemy.power * 3) / 2) {
                                e = findTarget(enemy, enemy.sightRange, 1, 5, 5, true, 39);
                                if (e != null) {
                                    setAction(enemy, 40);
                                    enemy.goalEntity = e;
                                    enemy.facing = getDirectionTo(enemy.posX, enemy.posY, e.posX, e.posY);
                                    setIdleAnim(enemy);
                                }
                            }
                        }
                    }
                    // A kind-8 unit whose target is within 10 on both axes takes action 33. When
                    // the target has a partner, this needs a roll at most that partner's
                    // maxHealth.
                    if (enemy.kind == 8) {
                        if (enemy.target != null) {
                            if (
                                    Math.abs(enemy.posX - enemy.target.posX) <= 10
                                            && Math.abs(enemy.posY - enemy.target.posY) <= 10
                            ) {
                                if (enemy.target.partner == null) {
                                    setAction(enemy, 33);
                                } else {
                                    Unit u = enemy.target.partner;
                                    if (Main.randomNonNegative(100) <= u.maxHealth) {
                                        setAction(enemy, 33);
                                    }
                                }
                            }
                        }
                    } else if (enemy.target != null && enemy.target.faction == 2
                            && enemy.target != enemy.lastAttackTarget
                            && (enemy.action == 3 || enemy.action == 4 || enemy.action == 21
                            || enemy.action == 22 || enemy.action == 36
                            || enemy.action == 37)
                            && !isInert((Entity) enemy.target)) {
                        // A non-kind-8 unit in a fight action against a new, non-inert faction-2
                        // target rolls for this step only within range. The range is attackRange
                        // for attackKind 2 or 3 and 5 for attackKind 1.
                        if ((enemy.attackKind == 2 || enemy.attackKind == 3)
                                        && isTargetInRange(enemy, enemy.attackRange) || enemy.attackKind == 1
                                        && isTargetInRange(enemy, 5)) {
                            // The target is recorded before the rolls, so each target gets one
                            // roll until the unit switches to another.
                            enemy.lastAttackTarget = enemy.target;
                            short tmp = enemy.health;
                            int z;
                            // Zero own health is treated as 1 so that the integer division below
                            // cannot fail.
                            if (tmp == 0) {
                                tmp = 1;
                            }
                            // chance grows with how much stronger the target is
                            if ((z = enemy.target.health / tmp) != 0) {
                                // For example, target health 40 against own 10 gives z=4 and a
                                // chance of 100-25=75. Target health 15 against 10 gives z=1 and a
                                // chance of 0, and a weaker target gives z=0.
                                z = 100 - 100 / z;
                            } else {
                                z = 0;
                            }
                            // A kind-9 unit of level 4 or more with spawnTick at least 1020,
                            // facing a target of kind 84, 85 or 86, sets z to -1, which no
                            // non-negative roll can meet.
                            if (enemy.kind == 9 && (enemy.target.kind == 84
                                    || enemy.target.kind == 86
                                    || enemy.target.kind == 85) && enemy.level >= 4
                                    && enemy.spawnTick >= 1020) {
                                z = -1;
                            } else if (enemy.attackKind == 3) {
                                // attackKind 3 replaces the ratio with the target's maxHealth, and
                                // kind 1 adds 10 to whichever value applies.
                                z = enemy.target.maxHealth;
                            }
                            if (enemy.kind == 1) {
                                z += 10;
                            }
                            Main.log("ver = " + z);
                            if (Main.randomNonNegative(100) <= z) {
                                // This division runs before the attackKind 3 override, so level
                                // must be non-zero here. For example, power 8 at level 4 gives 10.
                                // Passing the second roll with a non-inert threat gives action 33,
                                // and anything else gives action 35.
                                int div = (enemy.power * 5) / enemy.level;
                                if (enemy.attackKind == 3) {
                                    div = enemy.power;
                                }
                                Main.log("div = " + div);
                                if (Main.randomNonNegative(100) <= div
                                        && !isInert((Entity) enemy.threat)) {
                                    setAction(enemy, 33);
                                } else {
                                    setAction(enemy, 35);
                                }
                            }
                        }
                    }
                    // A damaged kind-8 unit reuses ability 12 on itself once chargeTimer reaches
                    // 100, with action 43, 1000 progress and a timer reset. This is skipped while
                    // it stands on goalX/goalY, or while in state 5 it is on the last path step
                    // toward a goal of kind 32, 36, 39 or 41 with flag 524288. Below 100 it calls
                    // removeStack.
                    if (enemy.kind == 8 && enemy.health < enemy.maxHealth) {
                        if (enemy.chargeTimer >= 100) {
                            if ((enemy.state != 5 || enemy.goalEntity == null
                                || enemy.goalEntity.kind != 36 && enemy.goalEntity.kind != 39
                                && enemy.goalEntity.kind != 41 && enemy.goalEntity.kind != 32
                                || !enemy.hasFlag(524288) || enemy.path == null
                                || enemy.pathStep != enemy.path.length - 1)
                                && (enemy.posX != enemy.goalX || enemy.posY != enemy.goalY)) {
                                enemy.chargeTimer = 0;
                                accumulateProgress(enemy, 1000);
                                enemy.state = 4;
                                attackTarget(enemy, enemy, null, 12);
                                setAction(enemy, 43);
                            }
                        } else {
                            removeStack(enemy);
                        }
                    }
                    switch (enemy.state) {
                        case 4:
                            switch (enemy.action) {
                                case 0:
                                    setAction(enemy, 1);
                                    setIdleAnim(enemy);
                                    break;
                                case 1: {
                                    int roll = Main.randomNonNegative(100);
                                    int archerPick = 0;
                                    int supportPick;
                                    int towerPick;
                                    // A roll below 50 tries the archer pick first and the support
                                    // pick second, and a higher roll reverses that order. The
                                    // second pick runs only when the first returned 0 or less.
                                    if (roll < 50) {
                                        archerPick = pickArcherTarget(enemy);
                                        if (archerPick <= 0) {
                                            supportPick = pickSupportTarget(enemy);
                                        } else {
                                            supportPick = 0;
                                        }
                                    } else {
                                        supportPick = pickSupportTarget(enemy);
                                        if (supportPick <= 0) {
                                            archerPick = pickArcherTarget(enemy);
                                        }
                                    }
                                    // An archer pick of 1 gives action 9 and any other positive
                                    // pick gives 10. Support picks 1, 2 and 3 give actions 13, 15
                                    // and 17, and other positive values leave the action
                                    // unchanged.
                                    if (archerPick > 0) {
                                        if (archerPick == 1) {
                                            setAction(enemy, 9);
                                        } else {
                                            setAction(enemy, 10);
                                        }
                                    } else if (supportPick > 0) {
                                        if (supportPick == 1) {
                                            setAction(enemy, 13);
                                        } else if (supportPick == 2) {
                                            setAction(enemy, 15);
                                        } else if (supportPick == 3) {
                                            setAction(enemy, 17);
                                        }
                                    } else if ((enemy.bonusA < 3 || enemy.bonusB < 3) && (towerPick = pickTowerTarget(enemy)) > 0) {
                                        if (towerPick == 1) {
                                            setAction(enemy, 29);
                                        } else if (towerPick == 2) {
                                            setAction(enemy, 31);
                                        }
                                    } else if (!enemy.hasFlag(8388608) && hasRetreatTarget(enemy)) {
                                        // Without flag 8388608, a retreat target gives action 27.
                                        // After that, a roll above fleeThreshold minus level while
                                        // not calm gives action 2, for example a roll above 50 for
                                        // threshold 60 at level 10.
                                        setAction(enemy, 27);
                                    } else if (
                                        Main.randomNonNegative(100)
                                                    > enemy.fleeThreshold - enemy.level
                                                            && !BattleField.isCalm
                                    ) {
                                        setAction(enemy, 2);
                                    } else if (enemy.threat != null
                                            && (enemy.threat.state & 255) == 7) {
                                        // A threat whose low state byte is 7 gives action 6, and
                                        // otherwise the unit stays idle.
                                        setAction(enemy, 6);
                                    } else {
                                        setAction(enemy, 1);
                                        setIdleAnim(enemy);
                                    }
                                    break;
                                }
                            }
                            break;
                        case 8:
                            // Because && short-circuits, removeStack runs only when health is at
                            // or below fleeHealth. If it returns false and the action is not
                            // already 35, the unit takes action 8 when its threat is not inert and
                            // 35 otherwise.
                            if (enemy.health <= enemy.fleeHealth && !removeStack(enemy) && enemy.action != 35) {
                                if (!isInert((Entity) enemy.threat)) {
                                    setAction(enemy, 8);
                                } else {
                                    setAction(enemy, 35);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

}
