package com.jalrorel.game.majesty;

public class ObjectFilter implements AnimationHolder {
    public static int[] animIndices;

    public static int[] bounds = new int[4];

    public static int[] attackFrameIds;

    /**
     * Tries several searches in order. It first checks for a sourceUnit that follows this unit.
     * Next it picks the closer of the type-10 and type-41 candidates. Then, only when the unit has
     * no leader, it tries category 2. Only the first non-null result goes forward.
     */
    public static Unit pickNearestTarget(Unit self) {
        Unit nearestEnemy = null;
        if (Main.randomNonNegative(100) <= 100 && self.sourceUnit != null && self.sourceUnit.leader == self) {
            if (self.leader != self.sourceUnit && (self.sourceUnit.flags & 0x20) == 0) {
                // Doubles the range, so an attackRange of 5 searches 10 tiles.
                nearestEnemy = (Unit) findTargetInRange(self, self.attackRange << 1, 1, 1, -1, true, -1);
            }
        }

        // Rare chance to search with unlimited range.
        boolean forceRandomTarget = (Main.randomNonNegative(100) <= 3)
                && self.hitFlags == 1
                && World.battleMode != 5;

        if (nearestEnemy == null
                && (self.leader == null || (self.leader != null && self.leader.type != 41 && self.leader.type != 10))
                && (Main.randomNonNegative(100) <= 100 || forceRandomTarget)) {

            int searchRange = self.attackRange;
            if (forceRandomTarget) {
                searchRange = 999;
            }

            Unit nearestVillage = (Unit) findTargetInRange(self, searchRange, 1, 1, 10, true, -1);
            Unit nearestAlly = (Unit) findTargetInRange(self, searchRange, 1, 0, 41, true, -1);

            // 9999 marks "not found", so any found candidate wins the comparison below. If both
            // are null, the result stays null.
            int villageDist = 9999;
            if (nearestVillage != null) {
                villageDist = Math.abs(Math.abs(self.tileX - nearestVillage.tileX) + Math.abs(self.tileY - nearestVillage.tileY));
            }
            int allyDist = 9999;
            if (nearestAlly != null) {
                allyDist = Math.abs(Math.abs(self.tileX - nearestAlly.tileX) + Math.abs(self.tileY - nearestAlly.tileY));
            }

            // Strict < sends equal distances to the type-10 candidate.
            nearestEnemy = allyDist < villageDist ? nearestAlly : nearestVillage;
        }

        if (nearestEnemy == null && self.leader == null && Main.randomNonNegative(100) <= 5) {
            nearestEnemy = (Unit) findTargetInRange(self, self.attackRange, 1, 2, -1, true, -1);
        }

        // For a leader on layer 2 or 3, a chosen target in phase 3 is swapped for the leader
        // itself.
        if (self.leader != null && (self.leader.layer == 2 || self.leader.layer == 3)
                && nearestEnemy != null && nearestEnemy.phase == 3) {
            nearestEnemy = self.leader;
        }

        return nearestEnemy;
    }

    /**
     * Returns null for type 8, or when the pending list is missing or empty.
     */
    public static Unit pickAttackTarget(Unit unit) {
        if (unit.type == 8 || World.pendingList == null || World.pendingList.count() <= 0) {
            return null;
        }

        MapObject[] unlinked = findTargetsFor(World.pendingList, unit);
        int count = unlinked.length;
        // This is the base chance for opposing targets. Example: defense 10, charmCount 3,
        // speedFactor 2 gives 18; type 4 makes it 72, and types 3, 5 and 6 make it 36.
        int bestVer = unit.defense + World.charmCount * 2 + unit.speedFactor;

        if (unit.type == 4) {
            bestVer = bestVer * 4;
        } else if (unit.type == 6) {
            bestVer = bestVer * 2;
        } else if (unit.type == 5) {
            bestVer = bestVer * 2;
        } else if (unit.type == 3) {
            bestVer = bestVer * 2;
        }

        for (int i = 0; i < count; i++) {
            MapObject currentUnit = unlinked[i];

            if (currentUnit.lastAttackTick <= 0) {
                continue;
            }

            // In battle mode 17, type-0 units take the first entry of another combat type with no
            // roll.
            if (World.battleMode == 17 && unit.type == 0 && unit.combatType != currentUnit.combatType) {
                return (Unit) currentUnit;
            }
            // Same combat type, excluding types 28, 26, 29, 27 and 76
            boolean sameSide = (unit.combatType == currentUnit.combatType)
                    && (currentUnit.type != 28 && currentUnit.type != 26 && currentUnit.type != 29
                    && currentUnit.type != 27 && currentUnit.type != 76);
            // Only types 3 and 5 consider such targets
            boolean doubleCompare = (unit.type == 3 || unit.type == 5);

            if (sameSide && !doubleCompare) {
                continue;
            }

            // Same-side candidates use half the unit's defense, and their tick term is divided by
            // twice the damage bonus, so they are picked less readily.
            int ver = sameSide ? unit.defense >> 1 : bestVer;
            int weight = sameSide ? 2 : 1;

            int baseAttack = weight * currentUnit.damageBonus;
            // A zero damage bonus would divide by zero below, so it is treated as 1.
            if (baseAttack == 0) baseAttack = 1;

            // Example: ver 18, lastAttackTick 50, attackOffset 10, damageBonus 4 and weight 1 give
            // 18 + 40 / 4 = 28. If lastAttackTick is below attackOffset, the term goes negative
            // and lowers the chance.
            int attackTotal = ver + (currentUnit.lastAttackTick - unit.attackOffset) / baseAttack;
            Main.logMessage("ver=" + attackTotal);

            // The first candidate whose roll passes is returned, so the order of the array
            // returned by findTargetsFor sets priority.
            if (Main.randomNonNegative(100) <= attackTotal) {
                return (Unit) currentUnit;
            }
        }

        return null;
    }

    public static void updateUnitAi(Unit self) {
        // Java binds && tighter than ||, so a unit in state 4 (hitFlags not 26, 47 or 49) passes
        // without flag 0x80000, while the other states also need that flag and the hitFlags test.
        // The final clause then drops units with frameTimer 5 that still follow a non-null
        // sourceUnit.
        if ((self.state == 4 && self.hitFlags != 26 && self.hitFlags != 47 && self.hitFlags != 49
                || (self.state == 8 || self.state == 5 || self.frameTimer == 5 && self.state == 8
                || self.sourceUnit != null && self.sourceUnit.leader == self && self.leader != self.sourceUnit)
                && self.hasFlag(0x80000)
                && (self.hitFlags != 8 && self.hitFlags != 33 && self.hitFlags != 22 && self.hitFlags != 21
                || (self.hitFlags == 22 || self.hitFlags == 21) && self.sourceUnit != null))
                && (self.frameTimer != 5 || self.leader != self.sourceUnit || self.leader == null)) {
            // Searches radius 7 when the unit has no path, and 2 while it is moving.
            int xpResult = findNearbyPoint(self, 1, (self.path == null || self.path.length == 0) ? 7 : 2);
            if (xpResult >= 0) {
                if (World.exploreAwardValues[xpResult] > 0) {
                    distributeXp(null, 0xA, xpResult);
                }
                // The award is removed even when its value is not positive. Only positive awards
                // hand out XP.
                World.removeExploreAward(xpResult);
            }

            if (self.lastUnitType == -1 && self.hitFlags == 0x32) {
                changeAction(self, 1);
                setIdleAnim(self);
            } else {
                // A type-8 unit without a leader can raise at most one of these alerts per tick.
                // The alert for the lower threshold is checked first, and each one depends on its
                // own flag bit being clear.
                if (self.speedFactor > 3 && self.type == 8 && self.leader == null) {
                    if (self.speedFactor > 3 && (self.flags & 0x01) == 0) {
                        spawnEvent(self, self, null, 0xD);
                        Fonts.showAlert(self);
                        return;
                    }
                    if (self.speedFactor > 6 && (self.flags & 0x02) == 0) {
                        spawnEvent(self, self, null, 0xE);
                        Fonts.showAlert(self);
                        return;
                    }
                } else if (self.type == 9) {
                    if (self.messageTimer >= 100 && self.carriedItem == null) {
                        spawnEvent(self, self, null, 4);
                        // Resetting the timer means the next type-9 event needs another 100
                        // counts.
                        self.messageTimer = 0;
                        return;
                    }
                } else if (self.type == 7) {
                    // Event 0x13 is checked before event 9, and only one fires per tick.
                    if (self.state == 8 || self.sourceUnit != null) {
                        if (self.hasFlag(0x8000) && (self.flags & 0x80) == 0) {
                            World.spawnEventFor(self, null, 0x13);
                            return;
                        }
                        if (self.hasFlag(0x800) && (self.flags & 0x40) == 0) {
                            World.spawnEventFor(self, null, 9);
                            return;
                        }
                    }
                } else if (self.type == 2 && self.speedFactor >= 4 && (self.flags & 0x100) == 0
                        && (self.state == 8 || self.sourceUnit != null)
                        && self.leader != null
                        && Math.abs(self.tileX - self.leader.tileX) <= 12
                        && Math.abs(self.tileY - self.leader.tileY) <= 12) {
                    World.spawnEventFor(self, null, 0x1B);
                }

                if (self.hitFlags == 0x18 && self.home != null) {
                    setIdleAnim(self);
                    changeAction(self, 1);
                    setIdleAnim(self);
                } else {
                    if (self.hitFlags == 1 && self.home == null && !isInvalidTarget(World.player)) {
                        changeAction(self, 0x18);
                    } else if (self.type != 8 && self.hitFlags != 0x15 && self.hitFlags != 0x16 && self.hitFlags != 3
                            && (self.hitFlags != 4 || self.hitFlags == 4
                            && self.leader != null
                            && Math.abs(self.tileX - self.leader.tileX) > self.attackDistance
                            && Math.abs(self.tileY - self.leader.tileY) > self.attackDistance)) {
                        // The home's sourceUnit takes precedence over the player's. Either is
                        // skipped when it is already the leader or has flag 0x20 set.
                        if (!isInvalidTarget(self.home) && self.home.sourceUnit != null
                                && self.leader != self.home.sourceUnit
                                && (self.home.sourceUnit.flags & 0x20) == 0) {
                            // attackX and attackY are cleared to -1 every time the leader is
                            // reassigned, here and in each branch below.
                            self.attackY = -1;
                            self.attackX = -1;
                            self.leader = self.home.sourceUnit;
                            changeAction(self, 0x15);
                            return;
                        }
                        if (!isInvalidTarget(World.player) && World.player.sourceUnit != null
                                && self.leader != World.player.sourceUnit
                                && (World.player.sourceUnit.flags & 0x20) == 0) {
                            self.attackY = -1;
                            self.attackX = -1;
                            self.leader = World.player.sourceUnit;
                            changeAction(self, 0x16);
                            return;
                        }
                    }

                    if (self.leader == null || self.frameTimer == 5
                            || self.sourceUnit != null && self.sourceUnit.leader == self
                            && self.leader != self.sourceUnit
                            && (self.state != 8 || self.state == 8 && self.frameTimer != 4)
                            && (self.frameTimer != 8 || self.hitFlags == 0x17 || self.hitFlags == 0x34 || self.hitFlags == 0x33)) {

                        if (self.type == 8) {
                            if (self.hitFlags != 0x18) {
                                // Type 8 only searches while damageBonus equals armorBonus.
                                if (self.damageBonus == self.armorBonus) {
                                    Unit foundUnit = null;
                                    // A dropChance of at least 100 gates this search, and the
                                    // counter goes back to 0 only when a unit is found.
                                    if (self.dropChance >= 100) {
                                        foundUnit = (Unit) findTargetInRange(self, self.attackRange, 1, 8, -1, true, -1);
                                        if (foundUnit != null) {
                                            self.dropChance = 0;
                                            self.state = 4;
                                            spawnEvent(self, foundUnit, self, 0xC);
                                            addTicks(self, 1000);
                                            if (self.hitFlags != 0x2C) {
                                                changeAction(self, 0x2B);
                                            }
                                        }
                                    }
                                    if (foundUnit == null) {
                                        if (self.carriedItem == null && self.frameTimer != 0xD) {
                                            // 999 spans the whole map. Category 7 with type 2 is
                                            // tried first, then any type.
                                            Unit nativeSearch = (Unit) findTargetInRange(self, 999, 1, 7, 2, true, -1);
                                            if (nativeSearch == null) {
                                                nativeSearch = (Unit) findTargetInRange(self, 999, 1, 7, -1, true, -1);
                                            }
                                            if (nativeSearch != null) {
                                                self.carriedItem = nativeSearch;
                                                changeAction(self, 0x2C);
                                                // Half of attackRange per axis; with attackRange 6
                                                // the unit must be within 3 tiles to switch to state
                                                // 4 at once.
                                                if (Math.abs(self.tileX - nativeSearch.tileX) <= self.attackRange >> 1
                                                        && Math.abs(self.tileY - nativeSearch.tileY) <= self.attackRange >> 1) {
                                                    self.state = 4;
                                                    setIdleAnim(self);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        int sCurrentUnitType;
                        if ((self.type == 2 || self.type == 1)
                                && (self.state != 8
                                && (self.hitFlags == 2 || self.hitFlags == 1 || self.hitFlags == 0x32 || self.hitFlags == 6)
                                && self.carriedItem == null
                                || self.carriedItem != null && self.carriedItem.leader != null && self.leader != null
                                && self.carriedItem.leader != self.leader)) {
                            if (self.type == 1) {
                                sCurrentUnitType = 4;
                            } else {
                                sCurrentUnitType = 2;
                            }
                            Unit sourceSearch = (Unit) findTargetInRange(self, self.attackRange << 1, 1, 5, sCurrentUnitType, true, -1);
                            boolean checkCanSelectTarget = true;
                            // A type-2 search result is ignored when its leader's rank is 5 or
                            // more.
                            if (sCurrentUnitType == 2 && sourceSearch != null && sourceSearch.leader != null && sourceSearch.leader.rank >= 5) {
                                checkCanSelectTarget = false;
                            }
                            if (sourceSearch != null && sourceSearch != self.carriedItem && checkCanSelectTarget) {
                                if (sourceSearch.hitFlags != 3 && sourceSearch.hitFlags != 4
                                        && sourceSearch.hitFlags != 0x17 && sourceSearch.hitFlags != 0x34
                                        && sourceSearch.hitFlags != 0x33 && sourceSearch.hitFlags != 0x32
                                        || self.leader == sourceSearch.leader) {
                                    if (sourceSearch.hitFlags == 2
                                            && (self.goalX != sourceSearch.goalX || self.goalY != sourceSearch.goalY)) {
                                        changeAction(self, sourceSearch.hitFlags);
                                        self.frameIds = sourceSearch.frameIds;
                                        self.carriedItem = sourceSearch;
                                    } else if (self.type == 1 && sourceSearch.hitFlags == 1
                                            && self.hitFlags != 0x24 && self.hitFlags != 0x25 && self.hitFlags != 0x26) {
                                        changeAction(self, 1);
                                        setIdleAnim(self);
                                        return;
                                    }
                                } else {
                                    self.attackY = -1;
                                    self.attackX = -1;
                                    self.leader = sourceSearch.leader;
                                    self.carriedItem = sourceSearch;
                                    if (self.type == 1) {
                                        if (sourceSearch.hitFlags == 4) {
                                            changeAction(self, 0x25);
                                        } else {
                                            changeAction(self, 0x24);
                                        }
                                    } else {
                                        changeAction(self, sourceSearch.hitFlags);
                                    }
                                }
                            }
                        }

                        // fleeHp acts as a percentage chance for this search.
                        if (Main.randomNonNegative(100) <= self.fleeHp) {
                            Unit foundFleeUnit = (Unit) findTargetInRange(self, self.attackRange, 1, 1, -1, true, -1);
                            if (foundFleeUnit == null && self.sourceUnit != null
                                    && (self.sourceUnit.phase == 3 || self.sourceUnit.phase == 5)) {
                                foundFleeUnit = (Unit) findTargetInRange(self, self.attackRange, 1, 0, -1, true, -1);
                            }
                            if (foundFleeUnit != null) {
                                if (self.leader != foundFleeUnit) {
                                    self.attackY = -1;
                                    self.attackX = -1;
                                    self.leader = foundFleeUnit;
                                    // With hitFlags 4 the leader still changes but the current
                                    // action is kept.
                                    if (self.hitFlags != 4) {
                                        if (self.hitFlags == 0x23) {
                                            changeAction(self, 0x23);
                                        } else if (foundFleeUnit.phase == 3 || foundFleeUnit.phase == 5) {
                                            changeAction(self, 0x17);
                                        } else {
                                            changeAction(self, 3);
                                        }
                                    }
                                }
                            }
                        }

                        if (self.type == 5 && self.hitFlags == 1 && self.hitFlags != 0x18) {
                            if (Main.randomNonNegative(100) <= 30) {
                                Unit magicUnit = (Unit) findTargetInRange(self, self.attackRange, 1, 0xB, -1, true, -1);
                                if (magicUnit != null) {
                                    self.facing = 3;
                                    self.animation = self.ensureAnimation(self.animation, AnimIds.castAnimation);
                                    changeAction(self, 0x27);
                                }
                            }
                        }

                        if (self.type == 6 && self.hitFlags == 1 && self.hitFlags != 0x18) {
                            if (Main.randomNonNegative(100) <= 100) {
                                Unit targetUnit = (Unit) findTargetInRange(self, self.attackRange << 1, 1, 6, -1, true, -1);
                                if (targetUnit != null) {
                                    self.target = targetUnit;
                                    changeAction(self, 0x29);
                                }
                            }
                        }

                        if (self.hitFlags == 1) {
                            Unit bestAttackTarget;
                            int xpVal;
                            // In battle mode 0x11, type-0 units use World.randomTotal as the
                            // search radius for points.
                            if (World.battleMode == 0x11 && self.type == 0) {
                                int numberOfPlayerTroops = World.randomTotal;
                                xpVal = findNearbyPoint(self, 1, numberOfPlayerTroops);
                                bestAttackTarget = pickAttackTarget(self);
                            } else {
                                xpVal = findNearbyPoint(self, 2, -1);
                                bestAttackTarget = pickAttackTarget(self);
                            }
                            // Ties favour the attack target, because k < ba is strict. With k = 4
                            // and ba = 4 the point index is dropped and the target is kept.
                            if (xpVal >= 0) {
                                if (bestAttackTarget != null) {
                                    // counters holds four ints per point, with x at index 4*i and
                                    // y at 4*i + 1.
                                    int k = Math.abs(self.tileX - World.counters[xpVal << 2]) + Math.abs(self.tileY - World.counters[(xpVal << 2) + 1]);
                                    int ba = Math.abs(self.tileX - bestAttackTarget.tileX) + Math.abs(self.tileY - bestAttackTarget.tileY);
                                    if (k < ba) {
                                        bestAttackTarget = null;
                                    } else {
                                        xpVal = -1;
                                    }
                                }
                            }

                            if (bestAttackTarget != null) {
                                self.attackY = -1;
                                self.attackX = -1;
                                self.leader = bestAttackTarget;
                                changeAction(self, 0x33);
                                return;
                            }

                            if (xpVal >= 0) {
                                // lastUnitType holds the chosen point index while hitFlags is
                                // 0x32. At 133, -1 with 0x32 means no point is recorded, and the
                                // unit drops back to action 1.
                                self.lastUnitType = (short) xpVal;
                                changeAction(self, 0x32);
                                return;
                            }
                            int duX = self.healAmount;
                            if (Main.randomNonNegative(100) <= duX) {
                                bestAttackTarget = (Unit) findTargetInRange(self, self.attackRange << 1, 1, 3, -1, true, -1);
                                if (bestAttackTarget != null) {
                                    if (self.leader != bestAttackTarget) {
                                        self.attackY = -1;
                                        self.attackX = -1;
                                        self.leader = bestAttackTarget;
                                        changeAction(self, 0x17);
                                    }
                                }
                            }

                            if (self.hitFlags != 0x17 && self.hitFlags != 0x34) {
                                int haste_probability = self.hasteTimer;
                                if (World.aggressiveMode) {
                                    // Aggressive mode replaces the unit's own chance with a fixed
                                    // 80.
                                    haste_probability = 80;
                                }
                                if (Main.randomNonNegative(100) <= haste_probability) {
                                    // 999 spans the whole map.
                                    bestAttackTarget = (Unit) findTargetInRange(self, 999, 1, 1, -1, true, -1);
                                    if (bestAttackTarget != null) {
                                        if (self.leader != bestAttackTarget) {
                                            self.attackY = -1;
                                            self.attackX = -1;
                                            self.leader = bestAttackTarget;
                                            changeAction(self, 4);
                                        }
                                    }
                                }
                            }

                            if (self.type == 5 && bestAttackTarget == null && self.hitFlags != 0x30) {
                                // Example: speedFactor 4 and minArmor 5 give 20, halved to a 10
                                // chance.
                                int baseChance = self.speedFactor * self.minArmor;
                                int chance = baseChance >> 1;
                                if (Main.randomNonNegative(100) <= chance) {
                                    MapObject chargeTarget = findTargetInRange(self, self.attackRange, 1, 0xA, -1, true, -1);
                                    if (chargeTarget != null) {
                                        self.target = chargeTarget;
                                        changeAction(self, 0x30);
                                    }
                                }
                            }
                        }

                        // Cache and chase searches run only for units without a leader, or for
                        // hitFlags 4 with frameTimer 4 or 5. For type 8 they also need frameTimer
                        // not 0xD and no item, or an item in action 0x19 or 0x1A.
                        if (self.hitFlags != 0x18
                                && (self.type != 8 || self.type == 8 && self.frameTimer != 0xD
                                && (self.carriedItem == null || self.carriedItem != null && (self.carriedItem.hitFlags == 0x19 || self.carriedItem.hitFlags == 0x1A)))
                                && (self.leader == null || self.hitFlags == 4 && (self.frameTimer == 5 || self.frameTimer == 4))
                                && self.hitFlags != 0x19 && self.hitFlags != 0x2E) {
                            MapObject cachedTarget = findTargetInRange(self, self.attackRange, 1, 4, -1, false, -1);
                            if (cachedTarget != null) {
                                self.target = cachedTarget;
                                changeAction(self, 0x19);
                            } else if (self.type == 5) {
                                MapObject potentialCacheTarget = findTargetInRange(self, self.attackRange, 1, 9, -1, true, -1);
                                if (potentialCacheTarget != null) {
                                    self.target = potentialCacheTarget;
                                    changeAction(self, 0x2E);
                                }
                            }
                            if (self.hitFlags != 0x27) {
                                // Example: chaseRange 10 gives a chance of 15.
                                int chase_range_check = self.chaseRange * 3 / 2;
                                int maxChaseRange = chase_range_check;
                                if (Main.randomNonNegative(100) <= maxChaseRange) {
                                    MapObject chaseTarget = findTargetInRange(self, self.attackRange, 1, 5, 5, true, 0x27);
                                    if (chaseTarget != null) {
                                        changeAction(self, 0x28);
                                        self.target = chaseTarget;
                                        self.facing = getDirection(self.tileX, self.tileY, chaseTarget.tileX, chaseTarget.tileY);
                                        setIdleAnim(self);
                                    }
                                }
                            }
                        }
                    }

                    if (self.type == 8) {
                        if (self.leader != null && Math.abs(self.tileX - self.leader.tileX) <= 0xA
                                && Math.abs(self.tileY - self.leader.tileY) <= 0xA) {
                            if (self.leader.sourceUnit == null) {
                                changeAction(self, 0x21);
                            } else {
                                int shouldProtectHero = self.leader.sourceUnit.armorBonus;
                                if (Main.randomNonNegative(100) <= shouldProtectHero) {
                                    changeAction(self, 0x21);
                                }
                            }
                        }
                    } else if (self.leader != null && self.leader.phase == 2 && self.leader != self.guardUnit
                            && (self.hitFlags == 0x03 || self.hitFlags == 0x04 || self.hitFlags == 0x15
                            || self.hitFlags == 0x16 || self.hitFlags == 0x24 || self.hitFlags == 0x25)
                            && !isInvalidTarget(self.leader)
                            && ((self.layer == 2 || self.layer == 3) && isTargetInRange(self, self.attackDistance)
                            || self.layer == 1 && isTargetInRange(self, 5))) {
                        // guardUnit records the leader so this roll runs only once per leader. The
                        // outer test skips it while leader == guardUnit.
                        self.guardUnit = self.leader;
                        short guardDamageBonus = self.damageBonus;
                        short divisor = guardDamageBonus == 0 ? (short) 1 : guardDamageBonus;
                        int leaderDamageBonus = self.leader.damageBonus;
                        boolean isAggressive = (self.type == 1 || self.type == 5);
                        // Types 1 and 5 weigh the leader's damage by about 2.5. With leader 20 and
                        // self 10 that gives (20 + 30) / 10 = 5, so quoter = 100 - 20 = 80, while
                        // other types get 20 / 10 = 2 and quoter 50. A ratio of 1 gives 0.
                        int ratio = (isAggressive ? leaderDamageBonus + self.leader.damageBonus * 3 / 2 : leaderDamageBonus) / divisor;
                        int quoter;
                        if (ratio != 0) {
                            quoter = 100 - 100 / ratio;
                        } else {
                            quoter = 0;
                        }
                        if (self.type == 9 && (self.leader.type == 0x54 || self.leader.type == 0x56 || self.leader.type == 0x55)
                                && self.speedFactor >= 4 && self.critChance >= 1020) {
                            // -1 means a non-negative roll can never pass the check below, so this
                            // unit never reacts to these leader types.
                            quoter = -1;
                        } else if (self.layer == 3) {
                            quoter = self.leader.armorBonus;
                        }
                        Main.logMessage("ver = " + quoter);
                        if (Main.randomNonNegative(100) <= quoter) {
                            // The division by speedFactor runs before the layer-3 override, so
                            // speedFactor must be non-zero on this path. With chaseRange 20 and
                            // speed 4 it gives 25, plus 20 for types 1 and 5, so 45.
                            int division = self.chaseRange * 5 / self.speedFactor;
                            if (self.layer == 3) division = self.chaseRange;
                            if (self.type == 1 || self.type == 5) division += 20;
                            Main.logMessage("div = " + division);
                            // Action 0x21 needs a valid home; otherwise the unit falls back to
                            // 0x23.
                            if (Main.randomNonNegative(100) <= division && !isInvalidTarget(self.home)) {
                                changeAction(self, 0x21);
                            } else {
                                changeAction(self, 0x23);
                            }
                        }
                    }

                    if (self.type == 8 && self.damageBonus < self.armorBonus) {
                        if (self.dropChance >= 100) {
                            // Skips the drop while the unit is on the last path step toward a
                            // target of type 0x20, 0x24, 0x27 or 0x29 in state 5 with flag
                            // 0x80000.
                            if (!(self.state == 5 && self.target != null
                                    && (self.target.type == 0x24 || self.target.type == 0x27 || self.target.type == 0x29 || self.target.type == 0x20)
                                    && self.hasFlag(0x80000) && self.path != null
                                    && self.pathIndex == self.path.length - 1)) {
                                // Nothing is dropped while the unit stands on its goal tile.
                                if (self.tileX != self.goalX || self.tileY != self.goalY) {
                                    self.dropChance = 0;
                                    addTicks(self, 1000);
                                    self.state = 4;
                                    spawnEvent(self, self, null, 0xC);
                                    changeAction(self, 0x2B);
                                }
                            }
                        } else {
                            spendCharge(self);
                        }
                    }

                    if ((self.state == 8 || self.state == 4 || self.state == 5) && self.damageBonus <= self.healthBonus) {
                        spendCharge(self);
                    }

                    switch (self.state) {
                        case 4:
                            switch (self.hitFlags) {
                                case 0:
                                    changeAction(self, 1);
                                    setIdleAnim(self);
                                    break;
                                case 1: {
                                    int combatAction;
                                    int specialAction = 0;
                                    // A coin flip decides which selector runs first. The second
                                    // runs only when the first returns 0 or less, and a special
                                    // attack wins whenever it is positive.
                                    if (Main.randomNonNegative(100) < 50) {
                                        specialAction = selectSpecialAttack(self);
                                        if (specialAction <= 0) {
                                            combatAction = selectCombatAction(self);
                                        } else {
                                            combatAction = 0;
                                        }
                                    } else {
                                        combatAction = selectCombatAction(self);
                                        if (combatAction <= 0) {
                                            specialAction = selectSpecialAttack(self);
                                        }
                                    }
                                    if (specialAction > 0) {
                                        if (specialAction == 1) {
                                            changeAction(self, 9);
                                            break;
                                        }
                                        changeAction(self, 10);
                                        break;
                                    }
                                    if (combatAction > 0) {
                                        if (combatAction == 1) {
                                            changeAction(self, 13);
                                            break;
                                        }
                                        if (combatAction == 2) {
                                            changeAction(self, 15);
                                            break;
                                        }
                                        if (combatAction == 3) {
                                            changeAction(self, 17);
                                        }
                                        break;
                                    }
                                    // Ranged attacks are considered only when ammo or armor is
                                    // below 3.
                                    if (self.ammo < 3 || self.armor < 3) {
                                        int attackType = selectRangedAttack(self);
                                        if (attackType > 0) {
                                            if (attackType == 1) {
                                                changeAction(self, 29);
                                                break;
                                            }
                                            if (attackType == 2) {
                                                changeAction(self, 31);
                                            }
                                            break;
                                        }
                                    }
                                    if (!self.hasFlag(0x800000) && acquireTarget(self)) {
                                        changeAction(self, 0x1B);
                                        break;
                                    }
                                    // Larger healChance minus speedFactor lowers the chance of
                                    // action 2, and aggressive mode never takes it.
                                    if (Main.randomNonNegative(100) > self.healChance - self.speedFactor && !World.aggressiveMode) {
                                        changeAction(self, 2);
                                        break;
                                    }
                                    // Only the low byte of the home's state is compared.
                                    if (self.home != null && (self.home.state & 255) == 7) {
                                        changeAction(self, 6);
                                        break;
                                    }
                                    changeAction(self, 1);
                                    setIdleAnim(self);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 8:
                            // Units in state 8 at or below healthBonus go home when home is valid,
                            // else take action 0x23, unless already in 0x23.
                            if (self.damageBonus <= self.healthBonus && self.hitFlags != 0x23) {
                                if (!isInvalidTarget(self.home)) {
                                    changeAction(self, 8);
                                } else {
                                    changeAction(self, 0x23);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static void resetUnit(Unit self) {
        self.setFlag(0x200000, false);

        setIdleAnim(self);

        // A phase-4 unit keeps its target. Otherwise hitFlags 7 sends it home and anything else
        // keeps its target.
        if (self.phase == 4 && self.target != null) {
            assignTarget(self, self.target);
        } else {
            if (self.hitFlags == 7) {
                assignTarget(self, self.home);
            } else {
                assignTarget(self, self.target);
            }
        }

        World.setCellFlag(self.tileX, self.tileY, 1);

        // Phase-4 units change action only for types 0xa and 0xf, through their own setters; other
        // phase-4 types keep their current action.
        if (self.phase != 4) {
            changeAction(self, 1);
        } else if (self.type == 0xa) {
            changeState(self, 1);
        } else if (self.type == 0xf) {
            setState(self, 1);
        }

        // The idle animation is set again after the action change above.
        setIdleAnim(self);

        revealArea(self.tileX, self.tileY, self.attackRange);

        // Each reset picks a random entry from the frame pool.
        self.frameIds = World.frameIdPool[Main.randomNonNegative(World.frameIdPool.length)];
    }

}
