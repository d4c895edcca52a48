package com.jalrorel.game.majesty;

import java.util.Hashtable;

// A unit or building on the map. Its per-tick update advances the sprites, runs the
// building state machine (construction, upgrade, repair, destruction, research and
// hero recruitment) and dispatches the unit's behaviour by type.
public class Unit extends MapObject {
    public static String debugText = "";
    public static final byte[][] nameData = {{0, 0}, {0, 5, 76, 65, 83, 76, 68}, {0, 6, 71, 72, 74, 76, 76, 76}};
    Animation idleEffect;
    Animation auraSprite;
    Animation attackEffect;
    Animation deathAnim;
    Animation extraSprite;
    int animTimer;
    int animFrame;
    public int attackRange;
    int facing2;
    int idleTicks;
    int animId2 = -1;
    Animation mainSprite;
    public int researchLimit;
    Unit[] residents;
    ListNode behavior;
    int lastCount;
    int auraState;
    int animPeriod = 1;
    int animPhase;
    int ambushCountdown;
    public int homeX;
    public int goalY;
    public int pathIndex;
    public int hopPhase;
    public int alertLevel;
    public int boundaryBottom = -1;
    public int anchorX;
    public int[] dropSlots;
    public int experience;
    public int level;
    public int chargeLevel;
    public int mana;
    public int[] inventoryIds;
    public int auraRadius;
    public int attackStat;
    int blastCol;
    int blastRow;
    int blastTile;
    public MapObject target;
    public int rebirthTimer = -1;
    int healTarget = -1;
    int memorySize = 0;
    /**
     * -1 means not yet computed for the current construction, upgrade or repair stage.
     */
    public int bestDist = -1;
    /**
     * -1 means no stage timer is running; a stage sets it to 0 on its first tick.
     */
    public int stageTimer = -1;
    /**
     * -1 means no research is running.
     */
    public int boundaryTop = -1;
    /**
     * Number of entries in residents; new entries go in at index residentCount.
     */
    public int residentCount = 0;
    public int secondaryResidents = 0;
    /**
     * Capacity of residents; the residents array must hold at least this many entries.
     */
    public int maxResidents = 4;

    /**
     * Order matters: the old target is recorded before the base update and the per-type behaviour,
     * so the attacker counters at the end can compare it with the target chosen this tick.
     */
    @Override
    public void update() {
        // A target counts as held only within 15 in both axes, the same test used when counters
        // are raised. So a counter is only lowered on a target that could have been raised.
        MapObject oldTarget = leader;
        if (oldTarget != null
                && Math.abs(tileX - oldTarget.tileX) <= 15
                && Math.abs(tileY - oldTarget.tileY) <= 15) {
        } else {
            oldTarget = null;
        }
        super.update();
        // Ruins (low state byte 12) in phase 3 or 5 only count down to removal, and nothing else
        // in update runs for them. A negative timer is first reloaded with 600. remove() follows
        // once the decremented timer drops below zero.
        if ((state & 0xFF) == 12 && (phase == 3 || phase == 5)) {
            if (rebirthTimer < 0) {
                rebirthTimer = 600;
            }
            rebirthTimer--;
            if (rebirthTimer < 0) {
                remove();
            }
            return;
        }
        // sourceUnit is dropped once animTimer's old value exceeds 20, so on the 22nd tick
        // counting from zero.
        if (sourceUnit != null && animTimer++ > 20) {
            sourceUnit = null;
            animTimer = 0;
        }
        if (sourceUnit != null) {
            animFrame = 0;
        }
        // The attacker counters are cleared once animFrame's old value passes 100, so on the 102nd
        // tick counting from zero. While sourceUnit is set, animFrame is held at 0 and the
        // clearing waits.
        if ((lastMoveX > 0 || lastMoveY > 0) && animFrame++ > 100) {
            lastMoveX = 0;
            lastMoveY = 0;
            animFrame = 0;
        }
        updateLevelState();
        if (mainSprite != null && mainSprite.isVisible()) {
            mainSprite.nextFrame();
        }
        tickSprite(idleEffect);
        tickSprite(auraSprite);
        tickSprite(attackEffect);

        if (World.battleMode == 12 && type == 244 && World.goalCapacity < 1
                && World.battlePhase == 2) {
            World.targetUnit = this;
        }

        // For phases 1, 2 and 4, actionInterval gets a floor: 44 with flag 8, else 22. Higher values
        // are left alone.
        if (phase == 1 || phase == 2 || phase == 4) {
            if ((flags & 8) != 0 && actionInterval < 44) {
                actionInterval = 44;
            }
            if ((flags & 8) == 0 && actionInterval < 22) {
                actionInterval = 22;
            }
        }
        // Once the state-11 animation ends, the extra death sprite loops, except for the listed
        // types and for phases 3 and 5.
        if (state == 11 && animation.isEnded()
                && type != 84 && type != 85 && type != 88
                && type != 94 && type != 95 && type != 92
                && phase != 3 && phase != 5 && deathAnim != null) {
            deathAnim.setActive(true);
            deathAnim.setLooping(true);
        }
        if (deathAnim != null && deathAnim.isVisible() && deathAnim.isActive()) {
            deathAnim.nextFrame();
            // Looping stops once the sprite finishes on a fresh frame, so it ends after the pass
            // in progress.
            if (deathAnim.isEnded() && deathAnim.frameChanged) {
                deathAnim.setLooping(false);
            }
        }
        // Any state other than 6 or 11 halts it.
        if (state != 6 && state != 11 && deathAnim != null) {
            deathAnim.setActive(false);
            deathAnim.setLooping(false);
        }

        // Destruction has two stages keyed on stageTimer. At -1 (first tick) it swaps in the
        // destroy animation and detaches the building from its lists. Later ticks wait for that
        // animation to end.
        if (state == 11 && (phase == 3 || phase == 5)) {
            if (stageTimer == -1) {
                health = 0;
                stageTimer = 0;
                mainSprite = ensureAnimation(mainSprite, KingdomMenu.getCrashAnimation(type));
                mainSprite.reset();
                KingdomMenu.onObjectKilled(type);
                if (type == 39) {
                    World.blacksmiths.removeItem(this);
                } else if (type == 41) {
                    World.markets.removeItem(this);
                } else if (type == 48) {
                    World.libraries.removeItem(this);
                } else if (type == 36) {
                    World.temples.removeItem(this);
                } else if (type == 37) {
                    World.cryptaTemples.removeItem(this);
                } else if (type == 35) {
                    World.wizardGuilds.removeItem(this);
                }
                if (phase == 3 && combatType == 1) {
                    Fonts.sound.play(24, 0);
                } else if (phase == 5 && active) {
                    Fonts.sound.play(6, 0);
                }
                // Each pass removes the head guest, so the loop ends when behavior is empty. Only
                // guests in state 10 are reset; the others are only logged.
                if (behavior != null) {
                    Unit g2 = (Unit) behavior.getItem();
                    while (g2 != null) {
                        behavior.removeItem(g2);
                        if (g2.state == 10) {
                            ObjectFilter.resetUnit(g2);
                            Main.logMessage("Evacuation");
                        } else {
                            Main.logMessage("WARNING: Evacuation... building("
                                    + type + "), guest(" + g2.type
                                    + ")... guest in outside");
                        }
                        g2 = (Unit) behavior.getItem();
                    }
                }

                // Hand the residents over to other buildings of the same type that have room.
                ListNode gL = World.activeList;
                // One receiving building is reused until it is full. gL stays on it after a match,
                // so when it fills, the scan rejects it and moves on rather than starting over.
                Unit g2 = null;
                int gi = 0;
                if (residents != null) {
                    while (gi < residents.length) {
                        if (residents[gi] != null) {
                            if (g2 == null && gL != null) {
                                while (gL != null) {
                                    g2 = (Unit) gL.getItem();
                                    // Fullness is measured against this building's maxResidents.
                                    // Candidates that are gone, or whose low state byte is 14 or
                                    // 17, are skipped.
                                    if (g2 == null || g2 == this
                                            || g2.type != type
                                            || ObjectFilter.isGone((MapObject) g2)
                                            || g2.residentCount >= maxResidents
                                            || (g2.state & 0xFF) == 17
                                            || (g2.state & 0xFF) == 14) {
                                        g2 = null;
                                        gL = gL.getNext();
                                        continue;
                                    }
                                    break;
                                }
                            }
                            if (residents[gi].state == 10) {
                                ObjectFilter.resetUnit(residents[gi]);
                                Main.logMessage("Evacuation");
                            }
                            // With no receiver left, the resident gets a null parentUnit. It is
                            // still taken out of this building's list and residentCount drops.
                            residents[gi].homeBuilding = g2;
                            if (g2 != null) {
                                // residentCount indexes the receiver's residents array directly, so that
                                // array must have room for maxResidents entries.
                                g2.residents[g2.residentCount] = residents[gi];
                                g2.residentCount++;
                                // A type 33 receiver counts incoming type 2 residents in secondaryResidents
                                // only while a type 36 guild exists, and type 3 residents only
                                // while a type 37 guild exists.
                                if (g2.type == 33
                                        && ((World.agrellaTempleCount > 0
                                        && residents[gi].type == 2) || (World.cryptaTempleCount > 0
                                        && residents[gi].type == 3))) {
                                    g2.secondaryResidents++;
                                }
                                if (g2.residentCount >= maxResidents) {
                                    g2 = null;
                                }
                            }
                            residents[gi] = null;
                            residentCount--;
                        }
                        gi++;
                    }
                }
            } else {
                stageTimer++;
                if (mainSprite.isEnded()) {
                    if (phase == 3 && combatType == 1) {
                        Main.addMessage(GameResources.getString("dstrBuilding") + ": " + KingdomMenu.getHeroHeader(type), true);
                    }
                    mainSprite = null;

                    // State 12 sends every following tick into the early-return ruins branch at
                    // the top of update.
                    state = 12;
                    animId = getAnimId(type, state, speedFactor);

                    if (inventoryIds != null) {
                        int len = inventoryIds.length;
                        int ix = tileX;
                        int iy = tileY;
                        // nodeTable keeps x in even columns and y in odd columns: tileX 3
                        // reads columns 6 and 7. Only lx gets halfTileWidth.
                        int lx = World.nodeTable[ix << 1][iy] + World.halfTileWidth;
                        int ly = World.nodeTable[(ix << 1) + 1][iy];
                        // The cap of 70 objects is checked once before the loop, so one drop can
                        // pass it by up to len - 1. Each of the len drops picks a random entry, so
                        // repeats are possible and some entries may never drop.
                        if (World.unitCount < 70) {
                            for (int i = 0; i < len; i++) {
                                int type2 = inventoryIds[Main.randomNonNegative(len)];
                                World.spawnObject(ix, iy, lx, ly, type2, true, this, 1, 99, 2);
                            }
                        }
                    }
                    if (type == 36 || type == 37 || type == 35 || type == 39
                            || type == 48 || type == 44) {
                        KingdomMenu.updateBuildingLevels();
                    }

                    stageTimer = -1;
                }
            }
            // stageTimer is 0 on the first destruction tick, so this fires on the fourth tick. The
            // ruins go in under the destroy sprite that is still playing.
            if (stageTimer == 3) {
                animation = ensureAnimation(animation, KingdomMenu.getRuinAnimation(type));
            }
        } else {
            if (phase == 3 || type == 76) {
                if (type == 32) {
                    // bonusDelay is compared before its increment and keeps counting until
                    // visitors are sent. Once armed, the flag stays set, so only the random roll
                    // decides the moment.
                    if (World.bonusDelay++ >= World.bonusDelayCopy
                            && World.dayTicks >= World.bonusType
                            && World.battleMode != 4) {
                        setFlag(16777216, true);
                    }
                    // The visitors come on a roll of at most 70 from randomNonNegative(10000), so
                    // the wait after arming is random.
                    if (hasFlag(16777216)
                            && Main.randomNonNegative(10000) <= 70) {
                        World.bonusDelay = 0;
                        setFlag(16777216, false);
                        // Without a palace one visitor is sent; otherwise the palace level sets
                        // the count.
                        ListNode gL = World.markets;
                        int summon = 1;
                        int gi = 0;
                        MapObject fU = null;
                        MapObject g2;
                        if (!ObjectFilter.isGone((MapObject) World.player)) {
                            summon = World.player.speedFactor;
                            g2 = null;
                        } else {
                            g2 = null;
                            gi = 0;
                        }
                        // fU tracks the last marketplace that can take visitors. Gone,
                        // constructing (14) or state-17 marketplaces fall back to it. Each usable
                        // one receives a random share bounded by summon - gi + 1.
                        while (gL != null && gi < summon) {
                            g2 = gL.getItem();
                            if (!ObjectFilter.isGone(g2)
                                    && (g2.state & 0xFF) != 14) {
                                if ((g2.state & 0xFF) == 17) {
                                    g2 = fU;
                                } else {
                                    int summon2 = Main.randomNonNegative(summon - gi + 1);
                                    for (int i = 0; i < summon2; i++) {
                                        World.sendVisitor((Unit) g2);
                                        gi++;
                                    }
                                }
                            } else {
                                g2 = fU;
                            }
                            gL = gL.getNext();
                            fU = g2;
                        }
                        // Any shortfall goes to the last usable marketplace. Example: summon 3,
                        // the first gets 1, the second rolls 0, then the second receives the
                        // remaining 2.
                        if (gi < summon && fU != null
                                && !ObjectFilter.isGone(fU)
                                && (fU.state & 0xFF) != 14
                                && (fU.state & 0xFF) != 17) {
                            for (int i = 0; i < summon - gi; i++) {
                                World.sendVisitor((Unit) fU);
                            }
                        }
                    }
                    // Each guard threshold the palace level exceeds adds one spawn attempt on
                    // every tick while a slot is free: spawnFromObject counts the slot before its
                    // test, so, as for a guild's hire, it is asked only when there is room.
                    if (speedFactor > World.bonusIndex && residentCount < maxResidents) {
                        ObjectFilter.spawnFromObject(this, false, -1, -1);
                    }
                    if (speedFactor > World.bonusMin && residentCount < maxResidents) {
                        ObjectFilter.spawnFromObject(this, false, -1, -1);
                    }
                }
                if (type == 50 && (state & 0xFF) != 14
                        && (state & 0xFF) != 17 && World.dayTicks % 300 == 0
                        && !ObjectFilter.isGone((MapObject) World.player)) {
                    // Every 300 ticks. For example, 4 heroes with a level 2 palace add 8.
                    cooldownTicks += World.heroCount
                            * World.player.speedFactor;
                }
                if (type == 41 && (state & 0xFF) != 14
                        && (state & 0xFF) != 17) {
                    // While attackCooldown is not -1 it counts down in place of paying out. From 0
                    // it reaches -1, and income resumes.
                    if (attackCooldown != -1) {
                        attackCooldown--;
                    } else if (World.dayTicks % (1200 / (speedFactor + 1)) == 0) {
                        int gold = speedFactor * 30 + 90;
                        cooldownTicks += (World.elfBungalowCount > 0 ? gold << 1 : gold);
                    }
                }
                // Level 1 palace: 80 gold every 600 ticks, doubled to 160 while a type 43 building
                // exists. Level 2: 100 gold every 400 ticks.
                if (type == 32 && World.dayTicks % (1200 / (speedFactor + 1)) == 0) {
                    int gold = speedFactor * 20 + 60;
                    World.gold = World.gold + (World.elfBungalowCount > 0 ? gold << 1 : gold);
                    Dialogs.addGoldProgress(World.gold);
                }
                if ((type == 40 || type == 241 || type == 45 || type == 29)
                        && (state & 0xFF) != 14
                        && (state & 0xFF) != 17) {
                    // High state byte 1536 is attack mode and 0 is idle. Any other mode resets
                    // animPhase.
                    int state2 = state & '\uff00';
                    if (state2 != 1536) {
                        animPhase = 0;
                    }
                    // Finished towers of type 45 or 29 return to the idle-finished animation once
                    // the attack animation ends.
                    if ((type == 45 || type == 29) && animation.isEnded()
                            && health == maxHealth) {
                        animation = ensureAnimation(animation,
                                AnimIds.idleFinished);
                    }
                    if (state2 == 0) {
                        // The search runs every 20 ticks. The post-increment makes the first
                        // search happen on the first tick.
                        if (idleTicks++ % 20 == 0) {
                            leader = (Unit) ObjectFilter.findTargetInRange(this, attackRange, 1,
                                    1, -1, true, -1);
                            if (leader != null
                                    && ObjectFilter.isTargetInRange(this, attackRange)) {
                                // Only the high state byte is replaced; the low byte and bits from
                                // 16 up are kept.
                                state = state & ~'\uff00' | 1536;
                                frameTimer = 8;
                                animPhase = 0;
                                Main.logMessage("___ STATE_TOWER_ATTACK ___");
                            }
                        }
                    } else if (state2 == 1536) {
                        // Shooting continues while the target stays in range, is on another side,
                        // is not combatType 3, and has neither flag 32 nor flag 1024.
                        if (!ObjectFilter.isGone((MapObject) leader)
                                && ObjectFilter.isTargetInRange(
                                        this, attackRange)
                                && leader.combatType != combatType
                                && leader.combatType != 3
                                && (leader == null
                                || (((leader.flags & 32) == 0)
                                && ((leader.flags & 1024) == 0)))) {
                            // One volley every 32 ticks, and since animPhase was reset on
                            // entering, the first is immediate. Finished types 45 and 29 only
                            // start the attack animation here and fire later on frame blastTile.
                            // All other cases fire at once, with 16 for types 40 and 241 and 21
                            // otherwise.
                            if ((animPhase++ & 31) == 0) {
                                if ((type != 45 && type != 29)
                                        || health != maxHealth) {
                                    facing2 = ObjectFilter.getDirection(tileX, tileY,
                                            leader.tileX, leader.tileY);
                                    Fonts.updateUnit(this);
                                    ObjectFilter.spawnEffect(this, 12288, leader, (type == 40 || type == 241 ? 16 : 21), -1, blastCol, blastRow);
                                } else {
                                    animation = ensureAnimation(animation,
                                            AnimIds.towerAttack);
                                }
                            } else if ((type == 45 || type == 29)
                                    && animation.frameChanged
                                    && animation.frameIndex == blastTile) {
                                facing2 = ObjectFilter.getDirection(tileX, tileY,
                                        leader.tileX, leader.tileY);
                                Fonts.updateUnit(this);
                                ObjectFilter.spawnEffect(this, 12288, leader, 21, -1, blastCol, blastRow);
                            }
                        } else {
                            leader = null;
                            state = state & ~'\uff00' | 0;
                            frameTimer = 4;
                            Main.logMessage("___ STATE_TOWER_IDLE ___");
                        }
                    }
                }
                switch (state & 0xff) {
                    case 7:
                        // A damaged building on the palace's side switches to repair (19) while
                        // the palace stands. The animation code below still runs this tick.
                        if (!ObjectFilter.isGone((MapObject) World.player)
                                && health > 0
                                && health < maxHealth
                                && combatType == World.player.combatType) {
                            state = state & ~0xff | 19;
                        }

                        // By default the idle animation plays while the building has guests.
                        // behavior must be non-null for a building in state 7.
                        boolean spec = behavior.getItem() != null;
                        // These types keep whichever animation is current and flip it on a
                        // 1-in-1000 roll. Type 46 flips on a 10-in-1000 roll.
                        if (type == 50 || type == 75 || type == 249) {
                            spec = this.animation.animId == AnimIds.chargeAnim;
                            if (Main.randomNonNegative(1000) == 1) {
                                spec = spec ? false : true;
                            }
                        } else if (type == 46) {
                            spec = this.animation.animId == AnimIds.finishAnim;
                            if (Main.randomNonNegative(1000) < 10) {
                                spec = spec ? false : true;
                            }
                        }
                        // Types 45 and 29 are animated by the tower code.
                        if (type != 45 && type != 29) {
                            if (spec || type == 28 || type == 27) {
                                this.animation = ensureAnimation(this.animation,
                                        KingdomMenu.getAnimId(
                                                type,
                                                speedFactor));

                                animation.setLooping(true);
                            } else {
                                this.animation = ensureAnimation(this.animation, ObjectFilter.getSpriteId(
                                        type,
                                        speedFactor));

                                animation.setLooping(true);
                            }
                        }
                        break;
                    case 14:
                    case 15:
                    case 16:
                        // Construction frame is (frames - 1) × progress / total: 10 frames at 50
                        // of 100 gives frame 4.
                        if ((state & 0xff) == 14) {
                            int spriteId = this.animation.getFrameCount();
                            this.animation.frameIndex = (spriteId - 1)
                                    * health / maxHealth;
                            if (this.animation.frameIndex < 0) {
                                this.animation.frameIndex = 0;
                            }
                            if (this.animation.frameIndex >= spriteId) {
                                this.animation.frameIndex = spriteId - 1;
                            }
                        } else if ((state & 0xff) == 15) {
                            int spriteId = this.animation.getFrameCount();
                            // Upgrade progress starts at upgradeStartProgress of the previous
                            // level, and the frame counts from there. Example: 8 frames, start 40,
                            // at 70 of 100 gives 8 × 30 / 60 = 4. maxHealth must differ from that
                            // start.
                            short countX = KingdomMenu.getLevelValue(type,
                                    speedFactor - 1);
                            this.animation.frameIndex = spriteId * (health - countX)
                                    / (maxHealth - countX);
                            if (this.animation.frameIndex < 0) {
                                this.animation.frameIndex = 0;
                            }
                            if (this.animation.frameIndex >= spriteId) {
                                this.animation.frameIndex = spriteId - 1;
                            }
                        } else if ((state & 0xff) == 16) {
                            int spriteId = this.animation.getFrameCount();
                            // Frames run backwards here: 10 frames at 25 of 100 gives 9 - 2 = 7.
                            this.animation.frameIndex = spriteId - 1 - (spriteId - 1)
                                    * health / maxHealth;
                            if (this.animation.frameIndex < 0) {
                                this.animation.frameIndex = 0;
                            }
                            if (this.animation.frameIndex >= spriteId) {
                                this.animation.frameIndex = spriteId - 1;
                            }
                        }
                        // World.update runs buildTimer through 40 ticks. On the 39 ticks where it is
                        // not 0, World.update clears lastTileY and every building under work counts
                        // itself in it; on the tick where it is 0 each one gains the build rate
                        // (spawnRadius) shared among them. Rate 6 with 2 buildings gives 3, and
                        // more buildings than the rate gives 0.
                        if (World.buildTimer != 0) {
                            World.lastTileY++;
                        } else {
                            // A zero divider is raised to 1 before dividing.
                            if (World.lastTileY == 0) {
                                World.lastTileY = 1;
                            }
                            health += World.spawnRadius
                                    / World.lastTileY;
                            // Completion needs progress to pass maxHealth; landing exactly on it
                            // completes on a later tick. The overshoot is clamped.
                            if (health > maxHealth) {
                                health = maxHealth;
                                // Messages and sounds are only for player buildings (phase 3,
                                // combatType 1). A guild count of 1 means this is the first of its
                                // type.
                                if (phase == 3 && combatType == 1) {
                                    if ((state & 0xff) == 14) {
                                        Main.addMessage(GameResources.getString("bldBuilding") + ": " + KingdomMenu.getHeroHeader(type),
                                                false);
                                        if ((type == 33 && World.warriorGuildCount == 1)
                                                || (type == 34 && World.rangerGuildCount == 1)
                                                || (type == 35 && World.wizardGuildCount == 1)
                                                || (type == 36 && World.agrellaTempleCount == 1)
                                                || (type == 37 && World.cryptaTempleCount == 1)
                                                || (type == 38 && World.krolmTempleCount == 1)
                                                || (type == 43 && World.elfBungalowCount == 1)
                                                || (type == 44 && World.windmillCount == 1)) {
                                            Main.addMessage(GameResources.getString("newHero"),
                                                    false);
                                        }
                                        if (((type == 36 && World.agrellaTempleCount == 1)
                                                || (type == 37 && World.cryptaTempleCount == 1))
                                                && World.warriorGuildCount == 1) {
                                            Main.addMessage(GameResources.getString("newHeroInWarrGuild"),
                                                    false);
                                        }
                                        if ((type == 35 && World.wizardGuildCount == 1)
                                                || (type == 36 && World.agrellaTempleCount == 1)
                                                || (type == 37 && World.cryptaTempleCount == 1)) {
                                            Main.addMessage(GameResources.getString("newSpells"),
                                                    false);
                                        }
                                        if (type == 45) {
                                            ensureAnimation(this.animation,
                                                    ObjectFilter.getBaseSpriteId(type));
                                        }
                                        Fonts.sound.play(0, 0);
                                    } else if ((state & 0xff) == 15) {
                                        Main.addMessage(GameResources.getString("updBuilding") + ": " + KingdomMenu.getHeroHeader(type),
                                                false);
                                        if (type == 32) {
                                            if (speedFactor == 1) {
                                                Main.addMessage(GameResources.getString("newBuildings"),
                                                        false);
                                            } else if (speedFactor == 2
                                                    && ((World.maxCryptaLevel == 2
                                                    && World.cryptaTempleCount > 0)
                                                    || (World.maxTempleLevel == 2
                                                    && World.agrellaTempleCount > 0) || (World.maxWizardGuildLevel == 2
                                                    && World.wizardGuildCount > 0))) {
                                                Main.addMessage(GameResources.getString("newUpgrades"),
                                                        false);
                                            }
                                        } else if ((type == 35
                                                && World.maxWizardGuildLevel < speedFactor + 1)
                                                || (type == 36
                                                && World.maxTempleLevel < speedFactor + 1)
                                                || (type == 37
                                                && World.maxCryptaLevel < speedFactor + 1)) {
                                            Main.addMessage(GameResources.getString("newSpells"),
                                                    false);
                                        }
                                        Fonts.sound.play(2, 0);
                                    }
                                }
                                if ((state & 0xff) == 14) {
                                    // Tutorial steps advance only in mission 17, when the finished
                                    // building matches the current step.
                                    if (World.battleMode == 17
                                            && type == 33
                                            && ((World.hintIndex) - 1) == 5) {
                                        World.startHints();
                                    }
                                    if (World.battleMode == 17
                                            && type == 35
                                            && ((World.hintIndex) - 1) == 12) {
                                        World.startHints();
                                    }
                                    if (type != 50) {
                                        Dialogs.addMagicProgress(1);
                                    }
                                    // Hero types that move into the finished building.
                                    int type2 = -1;
                                    int type3 = -1;
                                    int type4 = -1;
                                    switch (type) {
                                        case 33:
                                            type2 = 0;
                                            type3 = 2;
                                            type4 = 3;
                                            break;
                                        case 34:
                                            type2 = 1;
                                            break;
                                        case 35:
                                            type2 = 7;
                                            break;
                                        case 36:
                                            type2 = 8;
                                            break;
                                        case 37:
                                            type2 = 9;
                                            break;
                                        case 38:
                                            type2 = 4;
                                            break;
                                        case 43:
                                            type2 = 5;
                                            break;
                                        case 44:
                                            type2 = 6;
                                            break;
                                    }

                                    ListNode gL = World.activeList;
                                    // Building types that house no hero type skip the scan.
                                    if (type2 == -1 && type4 == -1 && type3 == -1) {
                                        gL = null;
                                    }
                                    while (gL != null) {
                                        Unit g2 = (Unit) gL
                                                .getItem();
                                        // Takes phase-1 units with no parent and a matching type,
                                        // up to maxResidents. Type 33 accepts types 0, 2 and 3, and
                                        // the last two also count in secondaryResidents.
                                        if (g2.phase == 1
                                                && g2.homeBuilding == null
                                                && (g2.type == type2
                                                || g2.type == type4 || g2.type == type3)) {
                                            g2.homeBuilding = this;
                                            residents[residentCount] = g2;
                                            residentCount++;
                                            if (g2.type == type4
                                                    || g2.type == type3) {
                                                secondaryResidents++;
                                            }
                                            if (residentCount >= maxResidents) {
                                                break;
                                            }
                                        }
                                        gL = gL.getNext();
                                    }
                                }
                                // An upgrade raises the level before the animation id is
                                // recomputed for it.
                                if ((state & 0xff) == 15) {
                                    speedFactor++;
                                    animId = getAnimId(type, state,
                                            speedFactor);
                                    if (World.battleMode == 17
                                            && (World.hintIndex)
                                            - 1 == 11) {
                                        World.startHints();
                                    }
                                }
                                // Every finished stage returns to the idle state 7.
                                state = state & ~0xff | 7;
                                if (type == 36 || type == 37 || type == 35
                                        || type == 39 || type == 48
                                        || type == 44) {
                                    KingdomMenu.updateBuildingLevels();
                                }
                            }
                        }
                        break;
                    case 17:
                    case 18:
                    case 19:
                        // Without a palace, construction, upgrade and repair make no progress.
                        if (!ObjectFilter.isGone((MapObject) World.player)) {
                            if ((state & 0xff) == 17
                                    && World.buildingCount >= World.maxBuildings
                                    && (World.messageFlags & 4) == 0) {
                                World.messageFlags |= 4;
                                Dialogs.showMessage(GameResources.getString("sMessageTitle"),
                                        GameResources.getString("maxBuildingsReaching"),
                                        AnimIds.dialogIcon,
                                        0, true);
                            }
                            // bestDist == -1 marks a stage's first tick: the distance is computed
                            // and the stage animation restarted. Setting it back to -1 repeats
                            // both.
                            if (bestDist == -1) {
                                // Distance to the palace or the nearest building of type 46.
                                bestDist = Math.abs(World.player.tileX
                                        - tileX);
                                if (bestDist < Math.abs(World.player.tileY - tileY)) {
                                    bestDist = Math.abs(World.player.tileY - tileY);
                                }
                                ListNode gL = World.activeList;
                                while (gL != null) {
                                    MapObject g2 = gL
                                            .getItem();
                                    if (g2 != null
                                            && g2.type == 46
                                            && g2.state != 6) {
                                        int m = Math.abs(g2.tileX - tileX);
                                        if (m < Math.abs(g2.tileY - tileY)) {
                                            m = Math.abs(g2.tileY - tileY);
                                        }
                                        if (bestDist > m) {
                                            bestDist = m;
                                        }
                                    }
                                    gL = gL.getNext();
                                }
                                bestDist <<= 3;
                                if ((state & 0xff) == 17) {
                                    this.animation = ensureAnimation(
                                            this.animation, KingdomMenu.getFrameId(type));
                                } else if ((state & 0xff) == 18) {
                                    this.animation = ensureAnimation(
                                            this.animation, KingdomMenu.getSecondaryIconId(type,
                                                    speedFactor));
                                } else if ((state & 0xff) == 19) {
                                    this.animation = ensureAnimation(
                                            this.animation, KingdomMenu.getIconId(type,
                                                    speedFactor));
                                }
                                this.animation.reset();
                                this.animation.setLooping(false);
                            }
                            if ((state & 0xff) == 17) {
                                int spriteId = this.animation.getFrameCount();
                                // All frames are used here: frames × progress / total, clamped to
                                // the last frame.
                                this.animation.frameIndex = spriteId * health / maxHealth;
                                if (this.animation.frameIndex < 0) {
                                    this.animation.frameIndex = 0;
                                }
                                if (this.animation.frameIndex >= spriteId) {
                                    this.animation.frameIndex = spriteId - 1;
                                }
                            } else if ((state & 0xff) == 18) {
                                int spriteId = this.animation.getFrameCount();
                                short countX = KingdomMenu.getLevelValue(type,
                                        speedFactor - 1);
                                this.animation.frameIndex = spriteId * (health - countX)
                                        / (maxHealth - countX);
                                if (this.animation.frameIndex < 0) {
                                    this.animation.frameIndex = 0;
                                }
                                if (this.animation.frameIndex >= spriteId) {
                                    this.animation.frameIndex = spriteId - 1;
                                }
                            } else if ((state & 0xff) == 19) {
                                int spriteId = this.animation.getFrameCount();
                                // Repair frame is frames - (frames + 1) × health / max. 10 frames
                                // at 50 of 100 gives 10 - 5 = 5, and full health gives -1, clamped
                                // to 0.
                                this.animation.frameIndex = spriteId
                                        - (spriteId + 1) * health / maxHealth;
                                if (this.animation.frameIndex < 0) {
                                    this.animation.frameIndex = 0;
                                }
                                if (this.animation.frameIndex >= spriteId) {
                                    this.animation.frameIndex = spriteId - 1;
                                }
                            }
                            if (bestDist > 0) {
                                bestDist--;
                            }
                            updateLevelState();
                        }
                        break;
                }
                // The high state byte selects a timed job: 256 and 512 recruit heroes, 768 and
                // 1024 are smithy research, 4096 to 6400 are research slots.
                switch (state & '\uff00') {
                    case 256:
                    case 512:
                        // The recruit timer does not run while the low state is 6.
                        if ((state & 0xff) != 6) {
                            if (stageTimer == -1) {
                                stageTimer = 0;
                            }
                            if (stageTimer >= 0) {
                                stageTimer++;
                                // Recruit time in ticks depends on the building type, and the job
                                // ends only once stageTimer exceeds it.
                                switch (type) {
                                    case 33:
                                        boundaryBottom = 300;
                                        break;
                                    case 34:
                                        boundaryBottom = 250;
                                        break;
                                    case 35:
                                        boundaryBottom = 350;
                                        break;
                                    case 36:
                                        boundaryBottom = 150;
                                        break;
                                    case 37:
                                        boundaryBottom = 400;
                                        break;
                                    case 38:
                                        boundaryBottom = 120;
                                        break;
                                    case 43:
                                        boundaryBottom = 200;
                                        break;
                                    case 44:
                                        boundaryBottom = 400;
                                        break;
                                    default:
                                        boundaryBottom = 500;
                                        break;
                                }
                            }
                            if (stageTimer > boundaryBottom) {
                                stageTimer = -1;
                                Main.logMessage("buildType: " + type
                                        + "; hero is recruited...");
                                // The job is cleared even when the hero cap or building capacity
                                // blocks the spawn, so that recruitment is lost.
                                if (World.heroCount < World.placedMax
                                        && residentCount < maxResidents) {
                                    // 256 spawns the normal hero. 512 spawns the alternative one
                                    // only while a type 36 or type 37 guild exists.
                                    if ((state & '\uff00') == 256) {
                                        ObjectFilter.spawnFromObject(this, false, -1, -1);
                                        Dialogs.addBuildingProgress(1);
                                        if (World.battleMode != 17
                                                && type == 43) {
                                            Dialogs.unlockAchievement(104, 1);
                                        }
                                    } else if (World.agrellaTempleCount > 0 || World.cryptaTempleCount > 0) {
                                        ObjectFilter.spawnFromObject(this, true, -1, -1);
                                        Dialogs.addBuildingProgress(1);
                                    }
                                }
                                state &= ~'\uff00';
                            }
                        }
                        break;
                    case 768:
                        // Only type 39 advances these jobs; on other types the high byte stays
                        // set.
                        if (type == 39) {
                            if (stageTimer == -1) {
                                stageTimer = 0;
                            }
                            if (stageTimer >= 0) {
                                stageTimer++;
                                boundaryBottom = 350;
                            }
                            if (stageTimer > boundaryBottom) {
                                stageTimer = -1;
                                // The message shows the level before the increment.
                                Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("rschWeapon")
                                        + " " + weaponLevel + " "
                                        + GameResources.getString("rschLevel"), false);
                                weaponLevel++;
                                state &= ~'\uff00';
                                Fonts.sound.play(23, 0);
                            }
                        }
                        break;
                    case 1024:
                        if (type == 39) {
                            if (stageTimer == -1) {
                                stageTimer = 0;
                            }
                            if (stageTimer >= 0) {
                                stageTimer++;
                                boundaryBottom = 350;
                            }
                            if (stageTimer > boundaryBottom) {
                                stageTimer = -1;
                                Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("rschArmor")
                                        + " " + armorLevel + " "
                                        + GameResources.getString("rschLevel"), false);
                                armorLevel++;
                                state &= ~'\uff00';
                                Fonts.sound.play(23, 0);
                            }
                        }
                        break;
                    case 4096:
                    case 4352:
                    case 4608:
                    case 4864:
                    case 5120:
                    case 5376:
                    case 5632:
                    case 5888:
                    case 6144:
                    case 6400:
                        // boundaryTop is the research timer, with -1 as idle. It must exceed 400
                        // ticks on a marketplace (41) and 500 elsewhere.
                        if (boundaryTop == -1) {
                            boundaryTop = 0;
                        }
                        if (boundaryTop >= 0) {
                            boundaryTop++;
                            if (type == 41) {
                                researchLimit = 400;
                            } else {
                                researchLimit = 500;
                            }
                        }
                        if (boundaryTop > researchLimit) {
                            boundaryTop = -1;
                            Fonts.sound.play(23, 0);
                            // Each slot sets one flag on the building. The marketplace maps slots
                            // 4096 to 4864, the wizard guild 4096 to 5376. Other slots or types
                            // only play the sound and clear the job.
                            if (type == 41) {
                                if ((state & '\uff00') == 4096) {
                                    setFlag(256, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kMrktDay"),
                                            false);
                                }
                                if ((state & '\uff00') == 4352) {
                                    setFlag(2, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kPotions"),
                                            false);
                                }
                                if ((state & '\uff00') == 4608) {
                                    setFlag(512, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kRingProt"),
                                            false);
                                }
                                if ((state & '\uff00') == 4864) {
                                    setFlag(1024, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kAmTel"),
                                            false);
                                }
                            }
                            if (type == 48) {
                                if ((state & '\uff00') == 4096) {
                                    setFlag(32, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kFBlast"),
                                            false);
                                }
                                if ((state & '\uff00') == 4352) {
                                    setFlag(2048, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kMResist"),
                                            false);
                                }
                                if ((state & '\uff00') == 4608) {
                                    setFlag(4096, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kTlprt"),
                                            false);
                                }
                                if ((state & '\uff00') == 4864) {
                                    setFlag(8192, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kMStorm"),
                                            false);
                                }
                                if ((state & '\uff00') == 5120) {
                                    setFlag(16384, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kFBall"),
                                            false);
                                }
                                if ((state & '\uff00') == 5376) {
                                    setFlag(32768, true);
                                    Main.addMessage(GameResources.getString("rschComplete") + ": " + GameResources.getString("kFShld"),
                                            false);
                                }
                                // Pass the researched spells on to heroes of type 7 with a high enough level.
                                ListNode gL = World.activeList;
                                while (gL != null) {
                                    MapObject g = gL
                                            .getItem();
                                    if (g != null && g.type == 7) {
                                        Unit g2 = (Unit) g;
                                        // Every type-7 unit on the map is checked, and every flag
                                        // this guild holds is pushed again. Heroes who reached the
                                        // level since an earlier research get it too. Levels
                                        // needed: 2 for 32768, 3 for 32, 4 for 4096, 5 for 16384,
                                        // 6 for 2048, 7 for 8192.
                                        if (hasFlag(32)
                                                && g2.speedFactor >= 3) {
                                            g2.setFlag(32, true);
                                        }
                                        if (hasFlag(2048)
                                                && g2.speedFactor >= 6) {
                                            g2.setFlag(2048, true);
                                        }
                                        if (hasFlag(4096)
                                                && g2.speedFactor >= 4) {
                                            g2.setFlag(4096, true);
                                        }
                                        if (hasFlag(8192)
                                                && g2.speedFactor >= 7) {
                                            g2.setFlag(8192, true);
                                        }
                                        if (hasFlag(16384)
                                                && g2.speedFactor >= 5) {
                                            g2.setFlag(16384, true);
                                        }
                                        if (hasFlag(32768)
                                                && g2.speedFactor >= 2) {
                                            g2.setFlag(32768, true);
                                        }
                                    }
                                    gL = gL.getNext();
                                }
                            }
                            state &= ~'\uff00';
                        }
                        break;
                }
            }
            // Every 200 ticks, outside mission 2, types 54 to 57 cast magic 36 on phase-1 units
            // within 8 in both axes. The cells scanned are ObjectFilter.bounds widened by 2 and clamped
            // to the grid.
            if (World.dayTicks % 200 == 0
                    && World.battleMode != 2
                    && (type == 54 || type == 55 || type == 56 || type == 57)) {
                ObjectFilter.setClipBounds(tileX, tileY, 8, (World.groundObjects.length),
                        World.groundObjects[0].length);
                int left = ObjectFilter.bounds[0];
                int top = ObjectFilter.bounds[1];
                int right = ObjectFilter.bounds[2];
                int bottom = ObjectFilter.bounds[3];
                int gx = left - 2;
                int gy = top - 2;
                int mx = right + 2;
                int my = bottom + 2;
                if (gx < 0) {
                    gx = 0;
                }
                if (gy < 0) {
                    gy = 0;
                }
                if (mx > World.groundObjects.length - 1) {
                    mx = World.groundObjects.length - 1;
                }
                if (my > World.groundObjects[0].length - 1) {
                    my = World.groundObjects[0].length - 1;
                }
                for (int gi = gx; gi <= mx; gi++) {
                    for (int i = gy; i <= my; i++) {
                        ListNode gL = World.groundObjects[gi][i];
                        while (gL != null) {
                            MapObject g = gL
                                    .getItem();
                            if (g != null && g.phase == 1) {
                                int a = Math.abs(tileX - g.tileX);
                                int b = Math.abs(this.tileY - g.tileY);
                                if (a <= 8 && b <= 8) {
                                    World.castMagic((Unit) g, null, 36, 2);
                                }
                            }
                            gL = gL.getNext();
                        }
                    }
                }
            }
            // Damage frames for phase 5 objects, or phase 3 ones on combatType 2 or above 3. Types
            // 54 to 57 keep their own animation.
            if (phase == 5 || (phase == 3 && (combatType == 2 || combatType > 3))) {
                if ((type != 54 && type != 55 && type != 56 && type != 57)) {
                    if ((type == 77 || type == 78 || type == 79)) {
                        if (health > 0) {
                            if (animCountdown > 0) {
                                // The countdown runs only once dayTicks reaches idleTicks. The
                                // animation is restarted every tick and its frame set directly.
                                if (World.dayTicks >= idleTicks) {
                                    animCountdown -= 1;
                                }
                                if (health < maxHealth || animCountdown < animPeriod) {
                                    this.animation = ensureAnimation(
                                            this.animation, KingdomMenu.getIconId(type,
                                                    speedFactor));
                                    this.animation.reset();
                                    this.animation.setLooping(false);
                                    int spriteId = this.animation.getFrameCount();
                                    // The frame is the further along of the health-based and
                                    // countdown-based frames. 10 frames with animCountdown at 40 of
                                    // animPeriod 100 gives 10 - 11 × 40 / 100 = 6.
                                    int spriteId2 = spriteId - (spriteId + 1) * health / maxHealth;
                                    int spriteId3 = spriteId - (spriteId + 1) * animCountdown / animPeriod;
                                    if (spriteId3 > spriteId2) {
                                        spriteId2 = spriteId3;
                                    }
                                    this.animation.frameIndex = spriteId2;
                                    if (this.animation.frameIndex < 0) {
                                        this.animation.frameIndex = 0;
                                    }
                                    if (this.animation.frameIndex >= spriteId) {
                                        this.animation.frameIndex = spriteId - 1;
                                    }
                                }
                                // When the countdown hits zero, health drops to zero and state 11
                                // begins.
                                if (animCountdown == 0 && health > 0) {
                                    Main.logMessage("dragonFrozenTimer BORN DRAGON!!!!!!");
                                    this.health = 0;
                                    this.state = 11;
                                }
                            }
                        }
                    } else if (health < maxHealth) {
                        this.animation = ensureAnimation(this.animation, KingdomMenu.getIconId(type, speedFactor));
                        this.animation.reset();
                        this.animation.setLooping(false);
                        int spriteId = this.animation.getFrameCount();
                        this.animation.frameIndex = spriteId - (spriteId + 1) * health / maxHealth;
                        if (this.animation.frameIndex < 0) {
                            this.animation.frameIndex = 0;
                        }
                        if (this.animation.frameIndex >= spriteId) {
                            this.animation.frameIndex = spriteId - 1;
                        }
                    }
                }
            }
            if (type == 32) {
                // The palace plays the coin effect when the treasury grows while the effect is
                // idle. lastCount always follows the treasury, so growth during playback is not
                // replayed.
                if (!idleEffect.isActive() && lastCount < World.gold) {
                    idleEffect.reset();
                    idleEffect.setActive(true);
                    lastCount = World.gold;
                    if (active) {
                        Fonts.sound.play(8, 0);
                    }
                } else {
                    lastCount = World.gold;
                }
            } else if (phase == 3 && lastCount != cooldownTicks) {
                if (!idleEffect.isActive() && lastCount < cooldownTicks) {
                    if (energy == 1) {
                        energy = 0;
                    }
                    idleEffect.reset();
                    idleEffect.setActive(true);
                    if (active) {
                        Fonts.sound.play(8, 0);
                    }
                    lastCount = cooldownTicks;
                    ListNode gL = World.activeList;
                    boolean sp7 = false;
                    while (gL != null) {
                        MapObject g = gL
                                .getItem();
                        if (g != null && g.type == 10
                                && ((Unit) g).target == this) {
                            sp7 = true;
                            break;
                        }
                        gL = gL.getNext();
                    }
                    if (!sp7) {
                        energy = 0;
                    }
                } else {
                    lastCount = cooldownTicks;
                }
            }

            switch (type) {
                case 51:
                case 52:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 124:
                case 125:
                case 126:
                case 237:
                case 238:
                case 245:
                case 246:
                case 250: {
                    // mana counts ticks. The spawn is armed once mana reaches chargeLevel and
                    // dayTicks has reached level, then fires on the random roll.
                    this.mana++;
                    if (this.mana >= this.chargeLevel && World.dayTicks >= this.level) {
                        setFlag(16777216, true);
                    }
                    if (hasFlag(16777216)
                            && Main.randomNonNegative(10000) <= 70) {
                        // mana and the flag are reset on firing even when the cap below blocks the
                        // spawn.
                        this.mana = 0;
                        setFlag(16777216, false);
                        // The cap is twice the drop-slot count, or twice bonusList for types 51
                        // and 52. Mission 4 phase-5 objects use 1, and mission 8 type 76 uses 6.
                        // experience must be below the cap and the map below 70 phase-2 units.
                        int n2 = ((type != 51 && type != 52)
                                ? this.dropSlots.length : World.bonusList.length) * 2;
                        if (World.battleMode == 4 && phase == 5) {
                            n2 = 1;
                        } else if (World.battleMode == 8 && type == 76) {
                            n2 = 6;
                        }
                        if (World.unitCount < 70 && this.experience < n2) {
                            int n3 = -1;
                            ObjectFilter.spawnFromObject(this, false, n3, n2);
                        }
                    }
                } break;
                case 53: {
                    this.animId = getAnimId(this.type, this.state, this.speedFactor);
                    this.mana++;
                    // Type 53 uses the palace record's World.bonusType in place of chargeLevel;
                    // World's loaders also start its mana there.
                    if (this.mana >= World.bonusType && World.dayTicks >= this.level) {
                        setFlag(16777216, true);
                    }
                    if (hasFlag(16777216)
                            && Main.randomNonNegative(10000) <= 70) {
                        this.mana = 0;
                        setFlag(16777216, false);
                        int gold = this.dropSlots.length * 2;
                        if (World.unitCount < 70 && this.experience < gold) {
                            int n = -1;
                            ObjectFilter.spawnFromObject(this, false, n, -1);
                        }
                    }
                } break;
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 239:
                case 240:
                case 242:
                case 251:
                case 25:
                case 26:
                case 30: {
                    updateAi();
                } break;
                case 236: {
                    updateMovement();
                } break;
                case 243: {
                    updateTurn();
                } break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    think();
                    break;
                case 10: {
                    updateWithGoals();
                } break;
                case 15: {
                    updateTick();
                } break;
                case 24: {
                    updateScripted();
                } break;
            }

            // Keep the attacker counters of the old and the new target up to date.
            if (layer == 1 || layer == 2) {
                // Counters change only when the target changes. The new target in range gains one
                // and the previous one loses one. Layer 1 counts in lastMoveX. Layer 2 counts in
                // lastMoveY and folds that into lastMoveX in batches.
                if (oldTarget != this.leader) {
                    if (this.leader != null
                            && Math.abs(tileX - this.leader.tileX) <= 15
                            && Math.abs(tileY - this.leader.tileY) <= 15) {
                        if (layer == 1) {
                            this.leader.lastMoveX++;
                        } else if (layer == 2) {
                            this.leader.lastMoveY++;
                            // For phase 1 or 2 targets, the eleventh layer-2 attacker adds 3 to
                            // lastMoveX and restarts lastMoveY. For other targets, every third
                            // attacker adds 2.
                            if (this.leader.phase == 1 || this.leader.phase == 2) {
                                if (this.leader.lastMoveY > 10) {
                                    this.leader.lastMoveX += 3;
                                    this.leader.lastMoveY = 0;
                                }
                            } else if (this.leader.lastMoveY > 2) {
                                this.leader.lastMoveX += 2;
                                this.leader.lastMoveY = 0;
                            }
                        }
                    }
                    if (oldTarget != null) {
                        if (layer == 1) {
                            oldTarget.lastMoveX--;
                        } else if (layer == 2) {
                            // Layer 2 lowers lastMoveY, never below zero, and a zero lastMoveY
                            // also takes one off lastMoveX. lastMoveX is then clamped at zero.
                            oldTarget.lastMoveY--;
                            if (oldTarget.lastMoveY < 0) {
                                oldTarget.lastMoveY = 0;
                            }
                            if (oldTarget.lastMoveY == 0) {
                                oldTarget.lastMoveX--;
                            }
                        }
                        if (oldTarget.lastMoveX < 0) {
                            oldTarget.lastMoveX = 0;
                        }
                    }
                }
            }
            // A counter above 50 is reset to zero, not capped at 50.
            if (lastMoveX > 50) {
                lastMoveX = 0;
            }
        }

    }
    public static String infoText = "";
    int stateTimer;
    int moveTimer;
    public int[] frameIds;
    public int sightRange;
    public int markerValue;
    int amount;
    int initialAmount;
    int attackBonus;
    int chaseRange;
    int minArmor;
    int attackPower;
    int defense;
    int dodgeChance;
    int chanceLeft;
    int chanceRight;
    int blockChance;
    int specialTimer;
    int regenTick;
    int animCountdown;
    int lastTargetId;
    int morale;
    int actionInterval;
    int retreatHealth;
    public int destX = -1;
    public int destY = -1;
    int waypointX;
    int waypointY;
    public int[] path;
    public int homeY;
    public int anchorY;
    public int prevX;
    public int prevY;
    public int serviceRange;
    public int nearestDistance;
    public int rewardValue;
    public int[] specialIds;
    public int promotion;
    public int wanderTimer;
    public int goalX;
    public int questProgress;
    public int questStage;
    public int healPower;
    public int spellPower;
    public int spellChance;
    public int spellCooldown;
    public int buffTimer;
    public int curseTimer;
    public int poisonTimer;
    public int slowTimer;
    public int attackDelay;
    public int castDelay;
    public int supportFlag;
    int minDamage;
    int maxDamage;
    int experienceToNextLevel;
    // Experience at which the current level began; experience - levelBaseExperience is the
    // progress toward the next level (ObjectFilter.addTicks).
    int levelBaseExperience;
    // Highest level: heroes level up to it in ObjectFilter.addTicks, upgradable buildings up to
    // it in KingdomMenu.canUpgrade.
    int maxLevel;
    int groupId;
    int searchRadius;
    int restRadius;
    int buyChance;
    int restChance;
    int exploreChance;
    int huntWeight;
    int questWeight;
    int guardWeight;
    int exploreWeight;
    int moveStyle;
    int auxAnimFirst;
    int auxAnimSecond;
    int auxAnimThird;
    public MapObject commander;
    public Unit homeBuilding;
    int actionTimer;
    int targetId;
    int targetTimer;
    int renderLayer;
    int carriedCount;
    int carriedValue;
    int busyTimer;
    int magicResist;
    int poisonResist;
    int coldResist;
    int fireResist;
    public int bounty;
    int freeSlotCount;
    public MapObject[] targets;
    int actionDelay;
    int attackNearby;
    int attackNearbyB;
    int attackNearbyC;
    int attackNearbyD;
    int attackNearbyE;
    int attackNearbyF;
    int[] pathBuffer;
    public int actionCount = 0;
    public int targetBuildingId = -1;
    public int workBuildingId = -1;
    public int guildBuildingId = -1;
    public int questBuildingId = -1;
    public int residentIndex = 0;

    /**
     * Sets this object up as a unit of type unitType and resets the state a previous use may have
     * left behind. With an origin, the position is copied from it and the tile and pixel arguments
     * are ignored. teamId is only a default: some types override it, and a source's forcedTeam
     * overrides everything. Buildings keep level in speedFactor, which upgrades raise. Most combat
     * types stay at level 1 and pass level on to advanceTicks, which raises speedFactor.
     */
    public void configure(int unitType, int tileX, int tileY, int posX, int posY, MapObject origin, int level, int groupId, int teamId) {
        MapObject source;
        int startPosY;
        int startPosX;
        int startTileY;
        int startTileX;
        // The origin's position is written into this object and then read back, so the position
        // arguments are only used when origin is null.
        if (origin != null) {
            ObjectFilter.correctRespawn(this, origin);
            short originTileX = this.tileX;
            short originTileY = this.tileY;
            int originPosX = this.mapX;
            int originPosY = this.mapY;
            // objects of type 12 and 247 hand over their position but not their team
            if (origin.type != 12 && origin.type != 247) {
                source = origin;
                startPosY = originPosY;
                startPosX = originPosX;
                startTileY = originTileY;
                startTileX = originTileX;
            } else {
                source = null;
                startPosY = originPosY;
                startPosX = originPosX;
                startTileY = originTileY;
                startTileX = originTileX;
            }
        } else {
            // Here origin is null, so source is null and no forcedTeam can apply later.
            source = origin;
            startPosY = posY;
            startPosX = posX;
            startTileY = tileY;
            startTileX = tileX;
        }
        // Every field that carries state between uses of the object is reset here. Configure can
        // run again on an object that already held another unit.
        attackNearby = -1;
        attackNearbyB = -1;
        attackNearbyC = -1;
        attackNearbyD = -1;
        attackNearbyE = -1;
        attackNearbyF = -1;
        pathBuffer = null;
        freeSlotCount = -1;
        auxAnimThird = 0;
        auxAnimSecond = 0;
        auxAnimFirst = 0;
        // Clears this unit's own forced team. A team forced by the source is applied after the
        // switch.
        forcedTeam = 0;
        // The current overlay is passed in, so one left from a previous configure is handed to
        // spawnSprite rather than dropped.
        mainSprite = spawnSprite(mainSprite, AnimIds.BASE_OVERLAY);
        idleEffect = spawnSprite(idleEffect, AnimIds.GROUND_OVERLAY);
        auraSprite = spawnSprite(auraSprite, AnimIds.FRONT_OVERLAY);
        attackEffect = spawnSprite(attackEffect, AnimIds.BACK_OVERLAY);
        deathAnim = spawnSprite(deathAnim, AnimIds.STATUS_OVERLAY);
        deathEffect = spawnSprite(deathEffect, AnimIds.TOP_OVERLAY);
        activeItem = spawnSprite(activeItem, AnimIds.EXTRA_OVERLAY);
        actionTimer = 0;
        targetId = -1;
        targetTimer = 0;
        supportFlag = 0;
        questStage = 0;
        questProgress = 0;
        huntWeight = 0;
        questWeight = 0;
        guardWeight = 0;
        exploreWeight = 0;
        experience = 0;
        levelBaseExperience = 0;
        // The seven upgradable building kinds have three levels (the KingdomMenu.getLevelValue
        // tables). Heroes, the types tick() levels up, go up to 18, the last level frame of the
        // hero panel. Everything else stays at level 1.
        switch (unitType) {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 24:
                maxLevel = 18;
                break;
            case 27: case 28: case 32: case 35: case 36: case 37: case 39: case 41: case 48:
                maxLevel = 3;
                break;
            default:
                maxLevel = 1;
                break;
        }
        goalX = -1;
        goalY = -1;
        // The switch below tests the field type, not the argument unitType, so this call has to
        // come before it. The reset fields above are set first, so initObject sees them already
        // cleared.
        super.initObject(unitType, startTileX, startTileY, startPosX, startPosY);
        // A unit goes on the ground grid, where the searches for units look; the locked bit that
        // initObject sets keeps scenery on the air grid (World.registerObject).
        animFlags &= ~2;
        renderLayer = 4;
        animId = getAnimId(unitType, 7, level);
        homeX = startTileX;
        homeY = startTileY;
        carriedItem = null;
        carriedCount = 0;
        carriedValue = 0;
        moveTimer = 0;
        prevX = startTileX;
        prevY = startTileY;
        anchorX = startTileX;
        anchorY = startTileY;
        frameIds = null;
        sightRange = 0;
        facing2 = -1;
        busyTimer = 0;
        animTimer = -1;
        lastTargetId = -1;
        setFlag(524288, true);
        memorySize = 0;
        path = null;
        pathIndex = 0;
        guardUnit = null;
        leader = null;
        attackers = null;
        targets = null;
        hopPhase = 0;
        actionCount = 5;
        // Idle scan period of 10 to 100. Cases 82 and 87 set it to 1 in battleMode 4 on day 0.
        idleInterval = Main.randomInRange(10, 100);
        residents = null;
        homeBuilding = null;
        commander = null;
        stance = 1;
        facing = 1;
        bounty = 0;
        frameTimer = 0;
        initialAmount = 0;
        nearestDistance = 9999;
        workBuildingId = -1;
        questBuildingId = -1;
        targetBuildingId = -1;
        animCountdown = 1;
        statusFlags = 1048576;
        healPower = 0;
        spellPower = 0;
        spellChance = 0;
        spellCooldown = 0;
        buffTimer = 0;
        curseTimer = 0;
        poisonTimer = 0;
        slowTimer = 0;
        attackDelay = 450;
        castDelay = 450;
        actionDelay = 450;
        // level is the lair spawn timer and the monster tier; the building level argument goes to
        // speedFactor in the per-type code. Cases not assigning this.level stay at 1.
        this.level = 1;
        // The parameter shadows the field, so this assignment needs the qualifier.
        this.groupId = groupId;
        // teamId is narrowed to a byte. Values outside the byte range wrap.
        combatType = (byte) teamId;
        promotion = 1;
        // Counter is incremented first, so serials start at 1. Each configure, including a repeat
        // on the same object, gets a new serial.
        World.magicCounter++;
        serialNumber = World.magicCounter;
        switch (type) {
            case 0:
                initArcher(level);
                break;
            case 1:
                initWarrior(level);
                break;
            case 2:
                memorySize = UnitLogic.scaleToTileSize(3072);
                experienceToNextLevel = 2000;
                searchRadius = 300;
                restRadius = 150;
                // One of World.rotationTable is chosen at random, so the array must not be empty.
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                morale = 50;
                subType = 0;
                attackDistance = 1;
                retreatHealth = 100;
                buyChance = 125;
                restChance = 60;
                exploreChance = 90;
                huntWeight = 120;
                questWeight = 120;
                guardWeight = 120;
                exploreWeight = 120;
                setFlag(4194304, true);
                nameIndex = GameResources.pickUnusedIndex(type);
                attackBonus = Main.randomInRange(20, 24);
                chaseRange = Main.randomInRange(12, 16);
                minArmor = Main.randomInRange(8, 12);
                attackPower = Main.randomInRange(18, 22);
                defense = 23;
                attackStat = 85;
                dodgeChance = 0;
                chanceLeft = 75;
                chanceRight = 55;
                blockChance = 5;
                health = 21;
                maxHealth = 21;
                // Integer division: 21 / 4 gives 5.
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 0;
                armorLevel = 1;
                ObjectFilter.changeAction(this, 1);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                layer = 1;
                phase = 1;
                buildTime = Main.randomInRange(2000, 4000);
                // buildTime 2000 to 4000 over 21 hp gives an interval of 95 to 190.
                buildStep = buildTime / health;
                initialAmount = Main.randomInRange(50, 100);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_2);
                sightRange = 8;
                facing2 = 4;
                advanceTicks(this, level);
                break;
            case 3:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 2;
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                experienceToNextLevel = 2000;
                searchRadius = 300;
                restRadius = 150;
                attackDistance = 1;
                retreatHealth = 100;
                buyChance = 25;
                restChance = 60;
                exploreChance = 99;
                huntWeight = 50;
                questWeight = 60;
                guardWeight = 50;
                exploreWeight = 50;
                setFlag(4194304, true);
                nameIndex = GameResources.pickUnusedIndex(type);
                attackBonus = Main.randomInRange(33, 37);
                chaseRange = Main.randomInRange(1, 4);
                minArmor = Main.randomInRange(1, 5);
                attackPower = Main.randomInRange(33, 37);
                defense = 12;
                attackStat = 95;
                dodgeChance = 0;
                chanceLeft = 30;
                chanceRight = 30;
                blockChance = 5;
                health = 35;
                maxHealth = 35;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 8;
                armorLevel = 9;
                ObjectFilter.changeAction(this, 1);
                layer = 1;
                phase = 1;
                buildStep = buildTime / health;
                initialAmount = Main.randomInRange(50, 100);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_3);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 6;
                facing2 = 4;
                advanceTicks(this, level);
                break;
            case 4:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 3;
                attackDistance = 1;
                nameIndex = GameResources.pickUnusedIndex(type);
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                experienceToNextLevel = 1200;
                searchRadius = 300;
                restRadius = 150;
                buyChance = 5;
                retreatHealth = 100;
                restChance = 60;
                exploreChance = 70;
                huntWeight = 40;
                questWeight = 60;
                guardWeight = 50;
                exploreWeight = 50;
                setFlag(4194304, true);
                attackBonus = Main.randomInRange(23, 27);
                chaseRange = Main.randomInRange(3, 7);
                minArmor = Main.randomInRange(8, 11);
                attackPower = Main.randomInRange(18, 22);
                defense = 8;
                attackStat = 85;
                dodgeChance = 0;
                chanceLeft = 45;
                chanceRight = 55;
                blockChance = 20;
                maxHealth = 20;
                health = 20;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 12;
                armorLevel = 0;
                ObjectFilter.changeAction(this, 1);
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 1;
                buildStep = buildTime / health;
                initialAmount = Main.randomInRange(50, 100);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_4);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 8;
                facing2 = 4;
                advanceTicks(this, level);
                break;
            case 5:
                memorySize = UnitLogic.scaleToTileSize(4096);
                morale = 50;
                subType = 0;
                attackDistance = 10;
                nameIndex = GameResources.pickUnusedIndex(type);
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                experienceToNextLevel = 1600;
                searchRadius = 300;
                restRadius = 150;
                buyChance = 5;
                retreatHealth = 100;
                restChance = 40;
                exploreChance = 70;
                huntWeight = 120;
                questWeight = 120;
                guardWeight = 120;
                exploreWeight = 120;
                setFlag(4194304, true);
                attackBonus = Main.randomInRange(8, 12);
                chaseRange = Main.randomInRange(14, 18);
                minArmor = Main.randomInRange(18, 22);
                attackPower = Main.randomInRange(9, 13);
                defense = 6;
                attackStat = 0;
                dodgeChance = 90;
                chanceLeft = 15;
                chanceRight = 60;
                blockChance = 30;
                maxHealth = 11;
                health = 11;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 4;
                armorLevel = 13;
                ObjectFilter.changeAction(this, 1);
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 2;
                phase = 1;
                buildTime = Main.randomInRange(1000, 2000);
                buildStep = buildTime / health;
                initialAmount = Main.randomInRange(50, 100);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_5);
                sightRange = 10;
                facing2 = 4;
                advanceTicks(this, level);
                break;
            case 6:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                experienceToNextLevel = 1500;
                searchRadius = 300;
                restRadius = 150;
                attackDistance = 1;
                retreatHealth = 100;
                buyChance = 5;
                restChance = 60;
                exploreChance = 99;
                huntWeight = 50;
                questWeight = 60;
                guardWeight = 50;
                exploreWeight = 50;
                setFlag(4194304, true);
                nameIndex = GameResources.pickUnusedIndex(type);
                attackBonus = Main.randomInRange(17, 21);
                chaseRange = Main.randomInRange(7, 11);
                minArmor = Main.randomInRange(21, 25);
                attackPower = Main.randomInRange(20, 24);
                defense = 16;
                attackStat = 70;
                dodgeChance = 0;
                chanceLeft = 40;
                chanceRight = 25;
                blockChance = 70;
                health = 22;
                maxHealth = 22;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 16;
                armorLevel = 1;
                ObjectFilter.changeAction(this, 1);
                layer = 1;
                phase = 1;
                buildTime = Main.randomInRange(2000, 4000);
                buildStep = buildTime / health;
                initialAmount = Main.randomInRange(50, 100);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_6);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 8;
                facing2 = 4;
                advanceTicks(this, level);
                break;
            case 7:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                attackDistance = 8;
                nameIndex = GameResources.pickUnusedIndex(type);
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                experienceToNextLevel = 2000;
                searchRadius = 300;
                restRadius = 150;
                buyChance = 5;
                retreatHealth = 100;
                restChance = 60;
                exploreChance = 99;
                huntWeight = -1;
                questWeight = 120;
                guardWeight = -1;
                exploreWeight = -1;
                setFlag(4194304, true);
                attackBonus = Main.randomInRange(1, 4);
                chaseRange = Main.randomInRange(23, 27);
                minArmor = Main.randomInRange(2, 6);
                attackPower = Main.randomInRange(2, 6);
                defense = 17;
                attackStat = 0;
                dodgeChance = 0;
                chanceLeft = 15;
                chanceRight = 25;
                blockChance = 35;
                maxHealth = 4;
                health = 4;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 22;
                armorLevel = 0;
                ObjectFilter.changeAction(this, 1);
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 3;
                phase = 1;
                buildStep = buildTime / health;
                initialAmount = Main.randomInRange(50, 100);
                healPower = 0;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_7);
                sightRange = 8;
                facing2 = 4;
                advanceTicks(this, level);
                break;
            case 8:
                memorySize = UnitLogic.scaleToTileSize(3072);
                morale = 50;
                subType = 0;
                attackDistance = 8;
                nameIndex = GameResources.pickUnusedIndex(type);
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                experienceToNextLevel = 900;
                searchRadius = 300;
                restRadius = 150;
                buyChance = -1;
                retreatHealth = -1;
                restChance = -1;
                exploreChance = 70;
                huntWeight = -1;
                questWeight = 120;
                guardWeight = -1;
                exploreWeight = -1;
                attackBonus = Main.randomInRange(1, 3);
                chaseRange = Main.randomInRange(20, 24);
                minArmor = Main.randomInRange(1, 5);
                attackPower = Main.randomInRange(5, 9);
                defense = 25;
                attackStat = 0;
                dodgeChance = 0;
                chanceLeft = 25;
                chanceRight = 40;
                blockChance = 0;
                maxHealth = 7;
                health = 7;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 20;
                armorLevel = 0;
                ObjectFilter.changeAction(this, 1);
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 3;
                phase = 1;
                buildStep = buildTime / health;
                initialAmount = Main.randomInRange(50, 100);
                healPower = 100;
                supportFlag = 1;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_8);
                sightRange = 8;
                facing2 = 4;
                advanceTicks(this, level);
                break;
            case 9:
            case 24:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                attackDistance = 8;
                // Type 24 shares the type 9 setup but takes no hero name, and below it gets
                // specialTimer 530 and team 3.
                if (type == 24) {
                    nameIndex = 0;
                } else {
                    nameIndex = GameResources.pickUnusedIndex(type);
                }
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                experienceToNextLevel = 1200;
                searchRadius = 300;
                restRadius = 150;
                buyChance = -1;
                retreatHealth = 100;
                restChance = 40;
                exploreChance = 99;
                huntWeight = -1;
                questWeight = 120;
                guardWeight = -1;
                exploreWeight = -1;
                attackBonus = Main.randomInRange(1, 4);
                chaseRange = Main.randomInRange(22, 26);
                minArmor = Main.randomInRange(3, 7);
                attackPower = Main.randomInRange(4, 8);
                defense = 18;
                attackStat = 0;
                dodgeChance = 0;
                chanceLeft = 10;
                chanceRight = 20;
                blockChance = 35;
                maxHealth = 10;
                health = 10;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 21;
                armorLevel = 0;
                ObjectFilter.changeAction(this, 1);
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 3;
                phase = 1;
                buildStep = buildTime / health;
                initialAmount = Main.randomInRange(50, 100);
                healPower = 0;
                spellPower = 100;
                spellChance = 100;
                spellCooldown = 1000;
                if (type == 24) {
                    specialTimer = 530;
                    combatType = 3;
                }
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_9);
                sightRange = 8;
                facing2 = 4;
                advanceTicks(this, level);
                break;
            case 10:
                initDeployed();
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                phase = 3;
                maxHealth = 75;
                health = maxHealth;
                state = 7;
                if (type == 42) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_42);
                    break;
                }
                if (type == 47) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_47);
                    break;
                }
                if (type == 13) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_13);
                    break;
                }
                if (type == 14) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_14);
                }
                break;
            case 15:
                // If no player unit exists yet, homeBuilding stays null from the reset above, and
                // commander below is also null.
                if (World.player != null) {
                    homeBuilding = World.player;
                }
                World.lastGroup++;
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
                attackBonus = Main.randomInRange(16, 20);
                chaseRange = Main.randomInRange(6, 10);
                minArmor = Main.randomInRange(5, 9);
                attackPower = Main.randomInRange(16, 20);
                defense = 14;
                attackStat = 70;
                dodgeChance = 0;
                chanceLeft = 45;
                chanceRight = 35;
                blockChance = 0;
                maxHealth = 20;
                health = 20;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 0;
                armorLevel = 1;
                commander = World.player;
                ObjectFilter.changeState(this, 7);
                layer = 1;
                phase = 4;
                buildStep = buildTime / health;
                state = 10;
                facing2 = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_15);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 6;
                advanceTicks(this, level);
                break;
            case 25:
            case 80:
                initRandomUnit();
                break;
            case 26:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                buyChance = 5;
                setFlag(4194304, true);
                if (World.battleMode == 14) {
                    minDamage = 5;
                    maxDamage = 7;
                } else {
                    minDamage = 12;
                    maxDamage = 14;
                }
                attackBonus = Main.randomInRange(17, 21);
                chaseRange = Main.randomInRange(7, 11);
                minArmor = Main.randomInRange(21, 25);
                attackPower = Main.randomInRange(20, 24);
                defense = 16;
                attackStat = 70;
                dodgeChance = 0;
                chanceLeft = 40;
                chanceRight = 25;
                blockChance = 70;
                health = 22;
                maxHealth = 22;
                healthBonus = (short) (maxHealth / 4);
                weaponLevel = 16;
                armorLevel = 2;
                ObjectFilter.setPhase(this, 1);
                layer = 1;
                phase = 2;
                buildTime = Main.randomInRange(2000, 4000);
                buildStep = buildTime / health;
                energy = Main.randomInRange(50, 100);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_6);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 16;
                facing2 = 4;
                actionCount = 7;
                advanceTicks(this, level);
                break;
            case 27:
            case 41:
                phase = 3;
                frameTimer = 0;
                // Type 27 always starts at full health because the test below excludes it
                // regardless of buildMode. Only type 41 follows buildMode.
                maxHealth = MARKET_LEVEL_VALUES[0];
                // structures start unbuilt with 1 hp unless instant building is on
                if (Fonts.state != 2 && type != 27) {
                    health = 1;
                    state = 17;
                } else {
                    health = maxHealth;
                    state = 7;
                }
                energy = 200;
                buildTime = 2000;
                // Integer division. A type 41 that starts with 1 hp gets buildStep equal to
                // the whole buildTime, 2000.
                buildStep = buildTime / health;
                this.speedFactor = level;
                switch (level) {
                    case 2:
                        animation = ensureAnimation(animation, AnimIds.SPRITE_27_LEVEL_2);
                        break;
                    case 3:
                        animation = ensureAnimation(animation, AnimIds.SPRITE_27_LEVEL_3);
                        break;
                    default:
                        animation = ensureAnimation(animation, AnimIds.SPRITE_27);
                        break;
                }
                sightRange = 6;
                if (type == 41) {
                    // Only type 41, not 27, is added to this list.
                    World.markets.addItem(this);
                }
                guildBuildingId = -1;
                break;
            case 28:
            case 39:
                serviceRange = 350;
                phase = 3;
                frameTimer = 0;
                // The smithy's research levels, which its panel, update and canUpgrade read.
                armorLevel = 1;
                weaponLevel = 1;
                maxHealth = BLACKSMITH_LEVEL_VALUES[0];
                // As with 27 and 41, type 28 always starts finished. Only type 39 depends on
                // buildMode.
                if (Fonts.state != 2 && type != 28) {
                    health = 1;
                    state = 17;
                } else {
                    health = maxHealth;
                    state = 7;
                }
                this.speedFactor = level;
                energy = 200;
                buildTime = 2000;
                buildStep = buildTime / health;
                switch (level) {
                    case 2:
                        animation = ensureAnimation(animation, AnimIds.SPRITE_28_LEVEL_2);
                        break;
                    case 3:
                        animation = ensureAnimation(animation, AnimIds.SPRITE_28_LEVEL_3);
                        break;
                    default:
                        animation = ensureAnimation(animation, AnimIds.SPRITE_28);
                        break;
                }
                sightRange = 6;
                // Both 28 and 39 are added to this list on every configure.
                World.blacksmiths.addItem(this);
                break;
            case 29:
            case 45:
                phase = 3;
                attackBonus = 10;
                attackStat = 0;
                dodgeChance = 90;
                minDamage = 4;
                maxDamage = 10;
                layer = 2;
                maxHealth = 350;
                // In battleMode 14 maxHp rises to 450 and damage to 6 to 12, before the hp choice
                // below reads maxHp.
                if (World.battleMode == 14) {
                    maxHealth += 100;
                    minDamage = 6;
                    maxDamage = 12;
                }
                // Type 29 always starts finished. Type 45 starts at 1 hp unless buildMode is 2.
                if (Fonts.state != 2 && type != 29) {
                    health = 1;
                    state = 17;
                } else {
                    health = maxHealth;
                    state = 7;
                }
                auxAnimFirst = AnimIds.SPRITE_29_FIRST;
                auxAnimSecond = AnimIds.SPRITE_29_SECOND;
                auxAnimThird = AnimIds.SPRITE_29_THIRD;
                buildTime = Main.randomInRange(4000, 6000);
                // Finished with 350 hp and buildTime 4000 to 6000, the interval is 11 to 17. At 1
                // hp it is the whole buildTime.
                buildStep = buildTime / health;
                animation = ensureAnimation(animation, AnimIds.SPRITE_29);
                facing2 = 4;
                sightRange = 7;
                break;
            case 30:
            case 92:
                memorySize = UnitLogic.scaleToTileSize(1024);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 4;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 45;
                chaseRange = 0;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 90;
                dodgeChance = 0;
                chanceLeft = 30;
                chanceRight = 40;
                blockChance = 4;
                minDamage = 12;
                maxDamage = 16;
                buildTime = Main.randomInRange(5000, 10000);
                energy = 400;
                armorLevel = 2;
                health = 290;
                maxHealth = 290;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                // The interval uses the full 290 hp. For type 30 it is not recomputed after hp is
                // re-rolled below, so it stays buildTime / 290: 17 to 34 for buildTime 5000 to
                // 10000.
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                if (type == 30) {
                    // Each of the eight rolls pairs one sprite with one palette index. Any other
                    // value leaves the previous sprite in place.
                    switch (Main.randomNonNegative(8)) {
                        case 0:
                            animation = ensureAnimation(animation, AnimIds.SPRITE_30_0);
                            facing2 = 2;
                            break;
                        case 1:
                            animation = ensureAnimation(animation, AnimIds.SPRITE_30_1);
                            facing2 = 0;
                            break;
                        case 2:
                            animation = ensureAnimation(animation, AnimIds.SPRITE_30_2);
                            facing2 = 1;
                            break;
                        case 3:
                            animation = ensureAnimation(animation, AnimIds.SPRITE_30_3);
                            facing2 = 7;
                            break;
                        case 4:
                            animation = ensureAnimation(animation, AnimIds.SPRITE_30_4);
                            facing2 = 4;
                            break;
                        case 5:
                            animation = ensureAnimation(animation, AnimIds.SPRITE_30_5);
                            facing2 = 3;
                            break;
                        case 6:
                            animation = ensureAnimation(animation, AnimIds.SPRITE_30_6);
                            facing2 = 5;
                            break;
                        case 7:
                            animation = ensureAnimation(animation, AnimIds.SPRITE_30_7);
                            facing2 = 6;
                            break;
                        default:
                            break;
                    }
                    animation.setLooping(false);
                    animation.setRandomFrame(true);
                    // Type 30 starts anywhere from 150 to 290 hp while maxHp stays 290, so many
                    // start wounded.
                    health = (short) Main.randomInRange(150, 290);
                } else {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_92);
                }
                auraSprite = spawnSprite(auraSprite, AnimIds.SPRITE_30_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.SPRITE_30_OVERLAY);
                if (type == 92) {
                    ObjectFilter.setPhase(this, 1);
                    facing2 = 4;
                }
                sightRange = 7;
                actionCount = 7;
                break;
            case 32:
                combatType = 1;
                // The last type 32 configured becomes World.player. Type 15 units configured
                // afterwards take it as homeBuilding and commander.
                World.player = this;
                phase = 3;
                maxResidents = 6;
                residents = new Unit[maxResidents];
                this.speedFactor = level;
                // level must be at least 1 here. A level beyond the end of CASTLE_LEVEL_VALUES
                // falls back to entry 0.
                if (this.speedFactor - 1 < CASTLE_LEVEL_VALUES.length) {
                    health = maxHealth = CASTLE_LEVEL_VALUES[this.speedFactor - 1];
                } else {
                    health = maxHealth = CASTLE_LEVEL_VALUES[0];
                }
                state = 7;
                animation = ensureAnimation(animation, AnimIds.SPRITE_32);
                sightRange = 10;
                break;
            case 33:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                phase = 3;
                frameTimer = 0;
                maxHealth = 700;
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                frameTimer = 0;
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_33);
                sightRange = 8;
                break;
            case 34:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                phase = 3;
                frameTimer = 0;
                maxHealth = 250;
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                animation = ensureAnimation(animation, AnimIds.SPRITE_34);
                sightRange = 8;
                break;
            case 35:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                phase = 3;
                frameTimer = 0;
                maxHealth = WIZARD_GUILD_LEVEL_VALUES[0];
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_35);
                sightRange = 8;
                World.wizardGuilds.addItem(this);
                break;
            case 36:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                phase = 3;
                frameTimer = 0;
                maxHealth = AGRELLA_TEMPLE_LEVEL_VALUES[0];
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_36);
                sightRange = 8;
                World.temples.addItem(this);
                break;
            case 37:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                phase = 3;
                frameTimer = 0;
                maxHealth = CRYPTA_TEMPLE_LEVEL_VALUES[0];
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_37);
                sightRange = 8;
                World.cryptaTemples.addItem(this);
                break;
            case 38:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                phase = 3;
                frameTimer = 0;
                maxHealth = 800;
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_38);
                sightRange = 8;
                break;
            case 40:
            case 241:
                // Only type 241, and only in battleMode 16, increments energy2.
                if (type == 241 && World.battleMode == 16) {
                    World.energy2++;
                }
                phase = 3;
                attackBonus = 10;
                attackStat = 0;
                dodgeChance = 50;
                minDamage = 1;
                maxDamage = 3;
                layer = 2;
                maxHealth = 200;
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                buildTime = Main.randomInRange(3000, 5000);
                buildStep = buildTime / health;
                animation = ensureAnimation(animation, AnimIds.SPRITE_40);
                facing2 = 4;
                sightRange = 7;
                break;
            case 43:
                residentCount = 0;
                maxResidents = 2;
                residents = new Unit[2];
                phase = 3;
                maxHealth = 300;
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_43);
                sightRange = 8;
                maxResidents = 2;
                break;
            case 44:
                workBuildingId = -1;
                serviceRange = 300;
                residentCount = 0;
                maxResidents = 3;
                residents = new Unit[4];
                phase = 3;
                frameTimer = 0;
                maxHealth = 600;
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                    // Set only when the building starts finished. A windmill built from 1 hp does
                    // not set it here.
                    World.windmillReady = 1;
                } else {
                    health = 1;
                    state = 17;
                }
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_44);
                sightRange = 8;
                maxResidents = 3;
                Main.logMessage("TYPE_DWARF_WINDMILL... init");
                break;
            case 46:
                phase = 3;
                maxHealth = 75;
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                animation = ensureAnimation(animation, AnimIds.SPRITE_46);
                sightRange = 5;
                break;
            case 48:
                phase = 3;
                frameTimer = 0;
                maxHealth = LIBRARY_LEVEL_VALUES[0];
                if (Fonts.state == 2) {
                    health = maxHealth;
                    state = 7;
                } else {
                    health = 1;
                    state = 17;
                }
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_48);
                sightRange = 6;
                World.libraries.addItem(this);
                break;
            case 49:
                phase = 3;
                maxHealth = 75;
                health = maxHealth;
                state = 7;
                animation = ensureAnimation(animation, AnimIds.SPRITE_49);
                break;
            case 50:
                phase = 3;
                maxHealth = 75;
                // Type 50 always starts at 1 hp in mode 17, whatever buildMode is.
                health = 1;
                state = 17;
                animation = ensureAnimation(animation, AnimIds.SPRITE_50);
                sightRange = 2;
                break;
            case 51:
            case 52:
                phase = 3;
                // Types 51 to 53 always end on team 3 whatever teamId was.
                combatType = 3;
                maxHealth = 75;
                health = 75;
                state = 7;
                wanderTimer = Main.randomInRange(1200, 2400);
                sightRange = 2;
                if (type == 51) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_51);
                    break;
                }
                if (type == 52) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_52);
                }
                break;
            case 53:
                phase = 3;
                combatType = 3;
                maxHealth = 75;
                health = 75;
                state = 7;
                specialIds = new int[2];
                specialIds[0] = 86;
                specialIds[1] = 84;
                wanderTimer = Main.randomInRange(1200, 2400);
                // Only the most recently configured type 53 is kept in World.type53Unit.
                World.graveyard = this;
                this.speedFactor = level;
                animation = ensureAnimation(animation, AnimIds.SPRITE_53);
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                animation = ensureAnimation(animation, ObjectFilter.getSpriteId(type, 0));
                phase = 5;
                maxHealth = 75;
                health = 75;
                buildTime = Main.randomInRange(1000, 2000);
                energy = 200;
                buildStep = buildTime / health;
                combatType = 2;
                auraSprite = spawnSprite(auraSprite, AnimIds.SHARED_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.SHARED_OVERLAY);
                break;
            case 64:
            case 66:
            case 68:
            case 75:
            case 237:
            case 238:
            case 245:
            case 246:
            case 249:
            case 250:
                {
                    maxHealth = 250;
                    health = 250;
                    phase = 5;
                    energy = 200;
                    buildTime = 7000;
                    buildStep = buildTime / health;
                    // Facing and stance are rolled between 1 and 4.
                    facing = (byte) Main.randomInRange(1, 4);
                    stance = (byte) Main.randomInRange(1, 4);
                    state = 7;
                    int spriteId = AnimIds.SPRITE_64;
                    if (type == 66) {
                        spriteId = AnimIds.SPRITE_66;
                    } else if (type == 68) {
                        spriteId = AnimIds.SPRITE_68;
                    } else if (type != 75 && type != 249) {
                        if (type != 250 && type != 245 && type != 246) {
                            if (type == 238) {
                                spriteId = AnimIds.SPRITE_238;
                            } else if (type == 237) {
                                spriteId = AnimIds.SPRITE_237;
                            }
                        } else {
                            spriteId = AnimIds.SPRITE_245;
                        }
                    } else {
                        spriteId = AnimIds.SPRITE_75;
                    }
                    animation = ensureAnimation(animation, spriteId);
                    break;
                }
            case 65:
            case 67:
            case 69:
                {
                    maxHealth = 250;
                    health = 250;
                    phase = 5;
                    energy = 100;
                    buildTime = 5000;
                    buildStep = buildTime / health;
                    facing = (byte) Main.randomInRange(1, 4);
                    stance = (byte) Main.randomInRange(1, 4);
                    state = 7;
                    int defaultSprite = AnimIds.SPRITE_65;
                    // Types 67 and 69 swap in their own sprites. Type 65 keeps the default.
                    int withType67 = type == 67 ? AnimIds.SPRITE_67 : defaultSprite;
                    int withType69 = type == 69 ? AnimIds.SPRITE_69 : withType67;
                    animation = ensureAnimation(animation, withType69);
                    break;
                }
            case 70:
                maxHealth = 250;
                health = 250;
                phase = 5;
                energy = 300;
                buildTime = 9000;
                buildStep = buildTime / health;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                state = 7;
                animation = ensureAnimation(animation, AnimIds.SPRITE_70);
                break;
            case 71:
            case 72:
            case 73:
            case 74:
                maxHealth = 250;
                health = 250;
                phase = 5;
                energy = 300;
                buildTime = 9000;
                buildStep = buildTime / health;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                state = 7;
                if (type == 71) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_71);
                    break;
                }
                if (type == 72) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_72);
                    break;
                }
                if (type == 73) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_73);
                    break;
                }
                if (type == 74) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_74);
                }
                break;
            case 76:
                residentCount = 0;
                maxResidents = 4;
                maxHealth = 600;
                health = 600;
                phase = 5;
                energy = 300;
                buildTime = 9000;
                buildStep = buildTime / health;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                state = 7;
                sightRange = 12;
                animation = ensureAnimation(animation, AnimIds.SPRITE_76);
                break;
            case 77:
            case 78:
            case 79:
                maxHealth = 250;
                health = 250;
                phase = 5;
                energy = 300;
                buildTime = 9000;
                buildStep = buildTime / health;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                state = 7;
                if (type == 77) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_77);
                } else if (type == 78) {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_78);
                } else {
                    animation = ensureAnimation(animation, AnimIds.SPRITE_79);
                }
                animTimer = 0;
                // Period and countdown start equal, at 300 plus a random non-negative amount,
                // which staggers these objects.
                animPeriod = animCountdown = Main.randomNonNegative(1200) + 300;
                break;
            case 81:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 35;
                chaseRange = 1;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 60;
                dodgeChance = 0;
                chanceLeft = 45;
                chanceRight = 25;
                blockChance = 0;
                minDamage = 10;
                maxDamage = 14;
                buildTime = Main.randomInRange(2000, 6000);
                energy = 200;
                armorLevel = 2;
                health = 75;
                maxHealth = 75;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                ObjectFilter.setPhase(this, 1);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_81);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                facing2 = 4;
                sightRange = 999;
                actionCount = 7;
                // In battleMode 8 with subState 5 this monster joins team 1, which also exempts it
                // from the difficulty boost below.
                if (World.battleMode == 8 && World.battleSubState == 5) {
                    combatType = 1;
                    prevCombatType = 1;
                }
                break;
            case 82:
                memorySize = UnitLogic.scaleToTileSize(4096);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                attackBonus = 20;
                chaseRange = 1;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 40;
                dodgeChance = 0;
                chanceLeft = 30;
                chanceRight = 30;
                blockChance = 0;
                minDamage = 7;
                maxDamage = 10;
                buildTime = Main.randomInRange(2000, 5000);
                energy = 75;
                armorLevel = 0;
                health = 35;
                maxHealth = 35;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_82);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                ObjectFilter.setPhase(this, 1);
                facing2 = 4;
                sightRange = 5;
                actionCount = 7;
                setFlag(8388608, true);
                // Only in battleMode 4 does type 82 get flag 4194304. On day 0 its idleInterval is
                // also 1.
                if (World.battleMode == 4) {
                    setFlag(4194304, true);
                    if (World.dayCount == 0) {
                        idleInterval = 1;
                    }
                }
                break;
            case 83:
            case 242:
                memorySize = UnitLogic.scaleToTileSize(3072);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                if (type == 242) {
                    retreatHealth = 100;
                } else {
                    retreatHealth = 5;
                }
                setFlag(4194304, true);
                attackBonus = 20;
                chaseRange = 1;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 45;
                dodgeChance = 0;
                chanceLeft = 25;
                chanceRight = 45;
                blockChance = 90;
                minDamage = 8;
                maxDamage = 11;
                buildTime = Main.randomInRange(1200, 4800);
                energy = 200;
                armorLevel = 2;
                health = 35;
                maxHealth = 35;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                ObjectFilter.setPhase(this, 1);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_83);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                facing2 = 4;
                sightRange = 10;
                actionCount = 15;
                break;
            case 84:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 10;
                chaseRange = 1;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 30;
                dodgeChance = 0;
                chanceLeft = 25;
                chanceRight = 88;
                blockChance = 0;
                minDamage = 5;
                maxDamage = 6;
                buildTime = Main.randomInRange(1000, 2000);
                energy = 50;
                armorLevel = 0;
                health = 32;
                maxHealth = 32;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_84);
                auraSprite = spawnSprite(auraSprite, AnimIds.SHARED_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.SHARED_OVERLAY);
                ObjectFilter.setPhase(this, 1);
                facing2 = 4;
                sightRange = 9;
                actionCount = 7;
                break;
            case 85:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                attackDistance = 5;
                moveStyle = 0;
                retreatHealth = 100;
                attackBonus = 40;
                chaseRange = 24;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 70;
                dodgeChance = 0;
                chanceLeft = 40;
                chanceRight = 60;
                blockChance = 15;
                minDamage = 11;
                maxDamage = 15;
                buildTime = Main.randomInRange(3000, 7000);
                energy = 200;
                armorLevel = 0;
                health = 50;
                maxHealth = 50;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 2;
                phase = 2;
                buildStep = buildTime / health;
                spellChance = 100;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_85);
                auraSprite = spawnSprite(auraSprite, AnimIds.SHARED_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.SHARED_OVERLAY);
                ObjectFilter.setPhase(this, 1);
                facing2 = 4;
                sightRange = 9;
                actionCount = 7;
                break;
            case 86:
                memorySize = UnitLogic.scaleToTileSize(1024);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 15;
                chaseRange = 0;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 35;
                dodgeChance = 0;
                chanceLeft = 30;
                chanceRight = 35;
                blockChance = 0;
                minDamage = 6;
                maxDamage = 9;
                buildTime = Main.randomInRange(1500, 2500);
                energy = 12;
                armorLevel = 0;
                health = 45;
                maxHealth = 45;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_86);
                auraSprite = spawnSprite(auraSprite, AnimIds.CREATURE_FRONT_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.CREATURE_BACK_OVERLAY);
                deathAnim = spawnSprite(deathAnim, AnimIds.CREATURE_STATUS_OVERLAY);
                ObjectFilter.setPhase(this, 1);
                facing2 = 4;
                sightRange = 7;
                actionCount = 7;
                setFlag(8388608, true);
                break;
            case 87:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 4;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 25;
                chaseRange = 0;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 50;
                dodgeChance = 0;
                chanceLeft = 40;
                chanceRight = 30;
                blockChance = 5;
                minDamage = 9;
                maxDamage = 12;
                buildTime = Main.randomInRange(3000, 4000);
                energy = 12;
                armorLevel = 0;
                health = 68;
                maxHealth = 68;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_87);
                auraSprite = spawnSprite(auraSprite, AnimIds.CREATURE_FRONT_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.CREATURE_BACK_OVERLAY);
                deathAnim = spawnSprite(deathAnim, AnimIds.SPRITE_87_STATUS_OVERLAY);
                ObjectFilter.setPhase(this, 1);
                facing2 = 4;
                sightRange = 7;
                actionCount = 7;
                setFlag(8388608, true);
                // On day 0 of battleMode 4, type 87 gets idleInterval 1 and a fixed home tile of 15,
                // 40 instead of its start tile.
                if (World.battleMode == 4 && World.dayCount == 0) {
                    idleInterval = 1;
                    homeX = 15;
                    homeY = 40;
                }
                break;
            case 88:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 2;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 30;
                chaseRange = 0;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 55;
                dodgeChance = 0;
                chanceLeft = 35;
                chanceRight = 20;
                blockChance = 35;
                minDamage = 9;
                maxDamage = 13;
                buildTime = Main.randomInRange(4000, 8000);
                energy = 400;
                armorLevel = 6;
                health = 110;
                maxHealth = 110;
                World.setCellFlag(this.tileX, this.tileY, 1);
                ObjectFilter.setPhase(this, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_88);
                auraSprite = spawnSprite(auraSprite, AnimIds.SHARED_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.SHARED_OVERLAY);
                facing2 = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 89:
                memorySize = UnitLogic.scaleToTileSize(3072);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 12;
                chaseRange = 0;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 35;
                dodgeChance = 0;
                chanceLeft = 25;
                chanceRight = 30;
                blockChance = 3;
                minDamage = 6;
                maxDamage = 7;
                buildTime = Main.randomInRange(1000, 2000);
                energy = 10;
                armorLevel = 0;
                health = 20;
                maxHealth = 20;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_89);
                auraSprite = spawnSprite(auraSprite, AnimIds.CREATURE_FRONT_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.CREATURE_BACK_OVERLAY);
                deathAnim = spawnSprite(deathAnim, AnimIds.CREATURE_STATUS_OVERLAY);
                ObjectFilter.setPhase(this, 1);
                facing2 = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 90:
                memorySize = UnitLogic.scaleToTileSize(3072);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 12;
                chaseRange = 0;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 35;
                dodgeChance = 0;
                chanceLeft = 30;
                chanceRight = 40;
                blockChance = 4;
                minDamage = 6;
                maxDamage = 8;
                buildTime = Main.randomInRange(1500, 2500);
                energy = 20;
                armorLevel = 2;
                health = 35;
                maxHealth = 35;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_90);
                auraSprite = spawnSprite(auraSprite, AnimIds.CREATURE_FRONT_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.CREATURE_BACK_OVERLAY);
                deathAnim = spawnSprite(deathAnim, AnimIds.CREATURE_STATUS_OVERLAY);
                ObjectFilter.setPhase(this, 1);
                facing2 = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 91:
                memorySize = UnitLogic.scaleToTileSize(3072);
                morale = 50;
                subType = 0;
                attackDistance = 7;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 12;
                chaseRange = 0;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 0;
                dodgeChance = 20;
                chanceLeft = 25;
                chanceRight = 40;
                blockChance = 3;
                minDamage = 6;
                maxDamage = 7;
                buildTime = Main.randomInRange(1000, 2000);
                energy = 11;
                armorLevel = 0;
                health = 20;
                maxHealth = 20;
                World.setCellFlag(this.tileX, this.tileY, 1);
                ObjectFilter.setPhase(this, 1);
                layer = 2;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_91);
                auraSprite = spawnSprite(auraSprite, AnimIds.CREATURE_FRONT_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.CREATURE_BACK_OVERLAY);
                deathAnim = spawnSprite(deathAnim, AnimIds.CREATURE_STATUS_OVERLAY);
                facing2 = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 93:
                memorySize = UnitLogic.scaleToTileSize(3072);
                morale = 50;
                subType = 0;
                attackDistance = 7;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 12;
                chaseRange = 0;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 0;
                dodgeChance = 0;
                chanceLeft = 7;
                chanceRight = 30;
                blockChance = 25;
                minDamage = 6;
                maxDamage = 7;
                buildTime = Main.randomInRange(1000, 2000);
                energy = 17;
                armorLevel = 0;
                health = 20;
                maxHealth = 20;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 2;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_93);
                auraSprite = spawnSprite(auraSprite, AnimIds.CREATURE_FRONT_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.CREATURE_BACK_OVERLAY);
                deathAnim = spawnSprite(deathAnim, AnimIds.CREATURE_STATUS_OVERLAY);
                ObjectFilter.setPhase(this, 1);
                facing2 = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 94:
                memorySize = UnitLogic.scaleToTileSize(2048);
                morale = 50;
                subType = 0;
                attackDistance = 5;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 35;
                chaseRange = 20;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 60;
                dodgeChance = 0;
                chanceLeft = 40;
                chanceRight = 45;
                blockChance = 40;
                minDamage = 10;
                maxDamage = 20;
                buildTime = Main.randomInRange(7000, 12000);
                energy = 500;
                armorLevel = 6;
                health = 150;
                maxHealth = 150;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 2;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                ObjectFilter.setPhase(this, 1);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_94);
                auraSprite = spawnSprite(auraSprite, AnimIds.LARGE_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.LARGE_OVERLAY);
                facing2 = 4;
                sightRange = 12;
                actionCount = 12;
                // All four resistances are set to 32767, the largest short value.
                magicResist = 32767;
                poisonResist = 32767;
                coldResist = 32767;
                fireResist = 32767;
                break;
            case 95:
                memorySize = UnitLogic.scaleToTileSize(1024);
                morale = 50;
                subType = 0;
                attackDistance = 12;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 45;
                chaseRange = 40;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 60;
                dodgeChance = 0;
                chanceLeft = 60;
                chanceRight = 65;
                blockChance = 80;
                minDamage = 5;
                maxDamage = 10;
                buildTime = Main.randomInRange(10000, 15000);
                energy = 10000;
                armorLevel = 1;
                health = 200;
                maxHealth = 200;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 2;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                ObjectFilter.setPhase(this, 1);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_95);
                auraSprite = spawnSprite(auraSprite, AnimIds.LARGE_OVERLAY);
                attackEffect = spawnSprite(attackEffect, AnimIds.LARGE_OVERLAY);
                facing2 = 4;
                sightRange = 12;
                actionCount = 12;
                // Type 95 is stored as level 3, which keeps it out of the level 10 scaling.
                this.level = 3;
                break;
            case 124:
            case 125:
            case 126:
                if (type == 124) {
                    maxHealth = 250;
                    health = 250;
                    animation = ensureAnimation(animation, AnimIds.SPRITE_124);
                } else if (type == 125) {
                    maxHealth = 300;
                    health = 300;
                    animation = ensureAnimation(animation, AnimIds.SPRITE_125);
                } else if (type == 126) {
                    maxHealth = 350;
                    health = 350;
                    animation = ensureAnimation(animation, AnimIds.SPRITE_126);
                }
                phase = 5;
                energy = 300;
                buildTime = 9000;
                buildStep = buildTime / health;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                state = 7;
                break;
            case 236:
                memorySize = UnitLogic.scaleToTileSize(3072);
                morale = 50;
                subType = 0;
                attackDistance = 8;
                retreatHealth = -1;
                setFlag(4194304, false);
                attackBonus = 8;
                chaseRange = 24;
                minArmor = 12;
                attackPower = 10;
                defense = 0;
                attackStat = 0;
                dodgeChance = 0;
                chanceLeft = 25;
                chanceRight = 40;
                blockChance = 10;
                buildTime = Main.randomInRange(800, 1200);
                energy = 200;
                armorLevel = 0;
                health = 18;
                maxHealth = 18;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 3;
                phase = 2;
                buildStep = buildTime / health;
                healPower = 100;
                World.unitCount++;
                ObjectFilter.setPhase(this, 1);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_8);
                facing2 = 4;
                sightRange = 8;
                actionCount = 8;
                break;
            case 239:
            case 240:
                memorySize = UnitLogic.scaleToTileSize(3072);
                morale = 50;
                subType = 0;
                attackDistance = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 20;
                chaseRange = 1;
                minArmor = 0;
                attackPower = 0;
                defense = 0;
                attackStat = 45;
                dodgeChance = 0;
                chanceLeft = 25;
                chanceRight = 45;
                blockChance = 60;
                minDamage = 4;
                maxDamage = 6;
                buildTime = Main.randomInRange(1200, 4800);
                energy = 200;
                armorLevel = 2;
                health = 35;
                maxHealth = 35;
                World.setCellFlag(this.tileX, this.tileY, 1);
                layer = 1;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                ObjectFilter.setPhase(this, 1);
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_2);
                deathAnim = spawnSprite(deathAnim, AnimIds.ALT_STATUS_OVERLAY);
                facing2 = 4;
                sightRange = 8;
                // Type 239 gets sight 999 and type 240 keeps 8.
                if (type == 239) {
                    sightRange = 999;
                }
                actionCount = 15;
                break;
            case 243:
                initTower(level);
                break;
            case 244:
                maxHealth = 250;
                health = 250;
                phase = 5;
                energy = 200;
                buildTime = 7000;
                buildStep = buildTime / health;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                state = 7;
                animation = ensureAnimation(animation, AnimIds.SPRITE_245);
                // The overlay comes from loadSprite and is then explicitly made visible, looping
                // and active.
                activeItem = ensureAnimation(activeItem, AnimIds.SPRITE_244_OVERLAY);
                activeItem.setVisible(true);
                activeItem.setLooping(true);
                activeItem.setActive(true);
                break;
            case 248:
                maxHealth = 250;
                health = 250;
                phase = 5;
                energy = 200;
                buildTime = 7000;
                buildStep = buildTime / health;
                state = 7;
                animation = ensureAnimation(animation, AnimIds.SPRITE_248);
                break;
            case 251:
                memorySize = UnitLogic.scaleToTileSize(4096);
                morale = 50;
                subType = 0;
                attackDistance = 7;
                retreatHealth = 100;
                setFlag(4194304, true);
                attackBonus = 12;
                chaseRange = 22;
                minArmor = 27;
                attackPower = 12;
                defense = 6;
                attackStat = 0;
                dodgeChance = 70;
                chanceLeft = 20;
                chanceRight = 40;
                blockChance = 30;
                minDamage = 2;
                maxDamage = 4;
                buildTime = Main.randomInRange(1500, 2500);
                energy = Main.randomInRange(200, 500);
                armorLevel = Main.randomInRange(1, 2);
                health = 27;
                maxHealth = 27;
                World.setCellFlag(this.tileX, this.tileY, 1);
                ObjectFilter.setPhase(this, 1);
                layer = 2;
                phase = 2;
                buildStep = buildTime / health;
                World.unitCount++;
                state = 4;
                animation = ensureAnimation(animation, AnimIds.SPRITE_5);
                facing2 = 4;
                sightRange = 7;
                actionCount = 20;
                break;
            default:
                break;
        }
        // monsters get stronger on the higher difficulty settings
        if (phase == 2 && combatType != 1 && World.battleMode != 17) {
            // Difficulty 0 gets no boost. Worked numbers for type 89 (melee 35, parry 30,
            // resistance 3, health 0) at difficulty 2 below level 10: melee 70, parry 45,
            // resistance raised to 20 then to 30, health 1.
            if (Fonts.difficulty == 2) {
                // Level 10 gets the milder scaling. At difficulty 2 a melee of 35 becomes 46 (35 /
                // 3 = 11 with integer division). Resistance is floored at 10 and ends at 13 or
                // more.
                if (this.level == 10) {
                    attackStat += attackStat / 3;
                    dodgeChance += dodgeChance / 3;
                    chanceRight += chanceRight / 3;
                    if (blockChance < 10) {
                        blockChance = 10;
                    }
                    blockChance += blockChance / 3;
                } else {
                    // Shifts double melee and ranged skill and add half to parry and resistance.
                    // Resistance is floored at 20 first, so it always ends at 30 or more.
                    attackStat <<= 1;
                    dodgeChance <<= 1;
                    chanceRight += chanceRight >> 1;
                    if (blockChance < 20) {
                        blockChance = 20;
                    }
                    blockChance += blockChance >> 1;
                    armorLevel++;
                }
            } else if (Fonts.difficulty == 1 && World.battleMode != 9) {
                // At difficulty 1, level 10 adds a quarter: melee 35 becomes 43, resistance 3 is
                // floored to 5 and becomes 6. Other levels add a third: melee 35 becomes 46,
                // resistance 3 is floored to 10 and becomes 13. battleMode 9 skips this tier
                // entirely.
                if (this.level == 10) {
                    attackStat += attackStat / 4;
                    dodgeChance += dodgeChance / 4;
                    chanceRight += chanceRight / 4;
                    if (blockChance < 5) {
                        blockChance = 5;
                    }
                    blockChance += blockChance / 4;
                } else {
                    attackStat += attackStat / 3;
                    dodgeChance += dodgeChance / 3;
                    chanceRight += chanceRight / 3;
                    if (blockChance < 10) {
                        blockChance = 10;
                    }
                    blockChance += blockChance / 3;
                }
            }
        }
        // Reset after the switch, so whatever the type setup left in these fields is overwritten.
        actionInterval = 22;
        destY = -1;
        destX = -1;
        waypointY = -1;
        waypointX = -1;
        statusFlags |= 1048576;
        // Counted once per configure, so reconfiguring the same object counts it again.
        if (ObjectFilter.isBlockedTile(type, phase, combatType)) {
            World.trackedUnitCount++;
        }
        // A source's forcedTeam overrides every team set above, including teamId and the per-type
        // team values. It is applied after the difficulty boost, so a monster forced onto team 1
        // keeps its boosted skills.
        if (source != null && source.forcedTeam != 0) {
            combatType = source.forcedTeam;
        }
        // Uses the final team, so units on team 1 only through forcedTeam or case 81 also reveal
        // their area. Types 24 and 25 never reveal.
        if (combatType == 1 && !World.revealDisabled && type != 24 && type != 25) {
            ObjectFilter.revealArea(this.tileX, this.tileY, sightRange);
        }
        // Counts the type on every configure, including repeats; remove() takes it back off.
        KingdomMenu.onObjectAdded(type);
        // Category 3 and type 76 restart amount from initialAmount. An existing guest list is
        // cleared rather than replaced, so the same node survives reconfiguration.
        if (phase == 3 || type == 76) {
            amount = initialAmount;
            if (behavior == null) {
                behavior = new ListNode();
            } else {
                behavior.clear();
            }
        }
        // Types 77 to 79 are skipped because they run their own timer from animTimer and
        // animPeriod. Types 37, 248, 53, 70 and 124 to 126 start on frame 19, types 34, 36, 43 and
        // 65 on frame 10, and all others on frame 1.
        if ((phase == 3 || phase == 5) && type != 77 && type != 78 && type != 79) {
            int frame = type == 34 || type == 36 || type == 43 || type == 65 ? 10 : 1;
            drawFrame(type == 37 || type == 248 || type == 53 || type == 70 || type == 124 || type == 125 || type == 126 ? 19 : frame, true);
        }
        // Category 1 units gain one intelligence while any type 48 entry is registered. A type 48
        // itself is category 3, so it never triggers this for itself.
        if (phase == 1 && World.libraries != null && World.libraries.size() > 0) {
            chaseRange++;
        }
        // Records the team after every override above. This replaces the value case 81 stores.
        prevCombatType = combatType;
    }
    public static String label = "";
    public static String deviceId;

    Animation activeItem;
    int nameIndex;
    int penaltyStat, damageAccum;
    int pendingTicks, stepCounter;
    public int blockedFlagB;
    public int cooldownTime;
    public int hitStreak;
    public int dropCount, inventoryCount, inventoryIndex;
    public int markX, markY;
    public Unit guardUnit;
    public int hitCounter;
    int counterCore;
    public int armorValue;
    public MapObject[] attackers;
    int buildCostC;
    int[] pathNodes;
    int selectedIndex = -1;
    
    public boolean attackTarget(Unit source, boolean forceHit) {
        Unit attacker = source;
        int damage = 0;
        int roll = 0;
        boolean hit = false;
        
        // Targets whose low state byte is 11 or 12 ignore every attack, forced ones included, and
        // the method returns false. initRandomUnit puts type 25 into state 11 for this reason.
        if ((state & 0xFF) != 11 && (state & 0xFF) != 12) {
            
            // forceHit only survives against phase 1 or 2 targets that are not type 88, 95 or 92.
            forceHit = forceHit && (phase == 1 || phase == 2) && type != 88 && type != 95 && type != 92;
            // The source is stored and the flag set before the roll, so misses are recorded too.
            sourceUnit = attacker;
            setFlag(1048576, true);
            
            animTimer = 0;
            
            // Type 2 is 25 points harder to hit for attacker types 84 to 86. The reverse case adds
            // 5 damage instead.
            int bonus1 = (type == 2 && 
                        (attacker.type == 84 || attacker.type == 86 || attacker.type == 85)) ? 
                        25 : 0;
            int bonus2 = (attacker.type == 2 && 
                        (type == 84 || type == 86 || type == 85)) ? 
                        5 : 0;
            
            if (attacker.layer == 1) {
                // Roll plus the attacker's stat must reach 100 plus the target's chance plus
                // bonus1. An archer (attackStat 70) against a warrior (chanceLeft 25) hits on a
                // roll of 55 or more. Only layers 1 and 2 can land a normal hit. Any other layer
                // hits only through forceHit.
                if ((Main.randomNonNegative(200) + attacker.attackStat) >= bonus1 + (chanceLeft + 100)) {
                    hit = true;
                }
            } else if (attacker.layer == 2) {
                if ((Main.randomNonNegative(200) + attacker.dodgeChance) >= bonus1 + (chanceRight + 100)) {
                    hit = true;
                }
            }
            
            if (hit || forceHit) {
                Fonts.recordHit(attacker, this);
                
                if (phase == 1 || phase == 2 || (phase == 5 && (type == 56 || type == 54 || type == 57 || type == 55))) {
                    roll = Main.randomNonNegative(100);
                    
                    if (roll < 50) {
                        if (auraSprite != null) {
                            auraSprite.reset();
                            auraSprite.setActive(true);
                            auraSprite.setVisible(true);
                        }
                    } else if (attackEffect != null) {
                        attackEffect.reset();
                        attackEffect.setActive(true);
                        attackEffect.setVisible(true);
                    }
                }
                
                if (attacker.hasFlag(8388608) && (flags & 0x200) == 0 && 
                    (phase == 1 || phase == 2) && type != 82 && type != 84 && 
                    type != 85 && type != 86 && type != 6 && type != 3) {
                    World.spawnEventFor(this, null, 29);
                }
                
                // Phase 1 attackers and type 15 roll against the weapon table plus ammo. Phase 2
                // and 3 attackers roll minDamage..maxDamage. Any other phase starts from 0.
                if (!forceHit) {
                    if (attacker.phase == 1 || attacker.type == 15) {
                        damage = Main.randomInRange(1, ObjectFilter.getWeaponDamage(attacker.weaponLevel));
                        damage += attacker.ammo;
                    } else if (attacker.phase == 2 || attacker.phase == 3) {
                        damage = Main.randomInRange(attacker.minDamage, attacker.maxDamage);
                    }
                    
                    int defense = 0;
                    
                    if (phase == 1 || attacker.type == 15) {
                        defense = ObjectFilter.getArmorValue(armorLevel);
                        
                        if ((flags & 0x80) != 0) {
                            defense += 5;
                        }
                        
                        if (hasFlag(512)) {
                            defense += 2;
                        }
                        
                        if (type == 2 && (attacker.flags & 0x100) != 0) {
                            defense += 4;
                        }
                        
                        // Armor is rolled from about half to full. Defense 7 gives half 3, then 3
                        // plus a roll on 4, plus 1 for the odd bit, so never less than 4.
                        int halfDefense = defense >> 1;
                        int rand1 = Main.randomNonNegative(halfDefense + 1);
                        int rand2 = halfDefense + rand1;
                        defense = (defense % 2 != 0) ? (rand2 + 1) : rand2;
                    } else if (phase == 2) {
                        defense = armorLevel;
                    }
                    
                    // attackBonus counts in eighths: 16 adds 2. The result is floored at 0, so
                    // armor can cancel a hit but never heal.
                    damage = damage + bonus2 + (attacker.attackBonus >> 3) - defense;
                    
                    if (damage < 0) {
                        damage = 0;
                    }
                } else {
                    // A forced hit deals the target's whole remaining health, so it always
                    // brings it to zero and kills.
                    damage = health;
                }
                
                health -= damage;
                
                // This runs before the clamp below, so it can see a negative health after
                // overkill.
                UnitLogic.checkLevelPhaseTrigger(attacker, this);
                
                if (health < 0) {
                    health = 0;
                }
                
                boolean slowed = false;
                
                // Each hit moves up to 10 of the target's cooldownTicks into the attacker's
                // moveDelay. The effect only plays if something moved.
                if (type == 41 && attacker.type == 87) {
                    if (cooldownTicks > 10) {
                        attacker.moveDelay += 10;
                        cooldownTicks -= 10;
                        slowed = true;
                    } else if (cooldownTicks > 0) {
                        attacker.moveDelay += cooldownTicks;
                        cooldownTicks = 0;
                        slowed = true;
                    }
                    
                    if (slowed && attacker.idleEffect != null) {
                        attacker.idleEffect.reset();
                        attacker.idleEffect.setVisible(true);
                    }
                }
                
                // Phase 2, 3 and 4 attackers earn no ticks, except a phase 2 type 84 carrying a
                // live type 9 item. That case credits the item rather than the attacker.
                boolean shouldScale = (damage > 0 && attacker.phase != 3 && 
                                    attacker.phase != 2 && attacker.phase != 4);
                
                if (attacker.phase == 2 && attacker.type == 84 && 
                    attacker.carriedItem != null && attacker.carriedItem.type == 9 &&
                    attacker.carriedItem.state != 6 && attacker.carriedItem.state != 11) {
                    shouldScale = true;
                }
                
                if (shouldScale) {
                    // scaleDamage uses the target's buildStep and buildTime, so tougher targets
                    // pay more per point of damage.
                    int scaledDamage = scaleDamage(damage);
                    
                    if (attacker.type == 84) {
                        ObjectFilter.addTicks(attacker.carriedItem, scaledDamage);
                    } else {
                        ObjectFilter.addTicks(attacker, scaledDamage);
                    }
                }
                // health serves as current hit points: it falls on hits and heal raises it up
                // to maxHealth.
                if (health <= 0) {
                    boolean killed = die(attacker.phase, attacker.carriedItem);
                    
                    if (layer != 3 && (phase == 3 || phase == 5)) {
                        UnitLogic.checkLevelPhaseTrigger(attacker, this);
                    }
                    
                    return killed;
                }
            }
        }
        
        return false;
    }

    /**
     * Sprites start hidden and looping, so the caller must make them visible.
     */
    public Animation spawnSprite(Animation sprite, int frameId) {
        sprite = ensureAnimation(sprite, frameId);
        sprite.setVisible(false);
        sprite.setLooping(true);
        return sprite;
    }
    
    @Override
    public void remove() {
        // Drawing happens before the base removal and before the fields below are reset.
        drawFrame(0, false);
        
        super.remove();
        lastAttackTick = -1;
        flags = 0;
        hitCounter = 0;
        armor = 0;
        ammo = 0;
        huntWeight = 0;
        questWeight = 0;
        guardWeight = 0;
        exploreWeight = 0;
        
        // Counters are decremented and clamped at 0, so a repeated removal cannot drive them
        // negative.
        if (ObjectFilter.isBlockedTile(type, phase, combatType)) {
            World.trackedUnitCount--;
            if (World.trackedUnitCount < 0) {
                World.trackedUnitCount = 0;
            }
        }
        
        if (phase == 2) {
            World.unitCount--;
            
            if (homeBuilding != null) {
                homeBuilding.experience--;
                if (homeBuilding.experience < 0) {
                    homeBuilding.experience = 0;
                }
            }
            
            if (World.unitCount < 0) {
                World.unitCount = 0;
            }
        }
        
        if (phase == 1) {
            // packed record: type, name index (twice), speed
            World.lookupTable[World.lookupIndex % 50] = (((type & 0xFF) << 24) | 
                                            ((nameIndex & 0xFF) << 16) | 
                                            ((nameIndex & 0xFF) << 8) | 
                                            speedFactor & 0xFF);
        }
        
        // Everything reading type, phase, homeBuilding or hitFlags must stay above the resets that
        // follow.
        if (phase != 3) {
            KingdomMenu.onObjectRemoved(type, (hitFlags != 24));
        }
        
        markY = -1;
        markX = -1;
        World.setCellFlag(homeX, homeY, 0);
        state = 6;
        World.unregisterUnit(this);
        World.removeFromGrid(this);
        
        if (type == 2 || type == 3) {
            if (homeBuilding != null) {
                homeBuilding.secondaryResidents--;
            }
        }
        
        // Fills the hole with the last counted ally so occupied slots stay together. This only
        // happens while residentCount lies in 1..length.
        if (homeBuilding != null && homeBuilding.residents != null && type != 10 && type != 15) {
            int length = homeBuilding.residents.length;
            
            for (int i = 0; i < length; i++) {
                if (homeBuilding.residents[i] == this) {
                    homeBuilding.residents[i] = null;
                    
                    if (homeBuilding.residentCount > 0 && homeBuilding.residentCount <= length) {
                        homeBuilding.residents[i] = homeBuilding.residents[homeBuilding.residentCount - 1];
                        homeBuilding.residents[homeBuilding.residentCount - 1] = null;
                        homeBuilding.residentCount--;
                    }
                    
                    break;
                }
            }
        }
        
        residents = null;
        homeBuilding = null;
        target = null;
        respawnOffsetX = 0;
        respawnOffsetY = 0;
        anchorY = -1;
        anchorX = -1;
        blockedFlagC = -1;
        blockedFlagD = -1;
        attackRange2 = -1;
        blockedFlagB = -1;
        frameIds = null;
        attackRange = 0;
        facing2 = -1;
        hitFlags = 0;
        idleTicks = -1;
        pendingTicks = -1;
        setFlag(524288, false);
        memorySize = 0;
        path = null;
        pathIndex = 0;
        // These are the defaults a reused object starts from before one of the init methods runs
        // again.
        dropChance = 100;
        messageTimer = 100;
        chaseTime = 100;
        critChance = 1000;
        buffHp = 20;
        blastCharge = 60;
        alertLevel = 150;
        buffRange = 40;
        buildCostA = 500;
        buildCostB = 500;
        buildCostC = 500;
        hopPhase = 0;
        actionCount = 0;
        stepCounter = 0;
        destY = -1;
        destX = -1;
        homeY = -1;
        homeX = -1;
        attackBonus = 0;
        chaseRange = 0;
        minArmor = 0;
        attackPower = 0;
        defense = 0;
        attackStat = 0;
        dodgeChance = 0;
        chanceLeft = 0;
        chanceRight = 0;
        blockChance = 0;
        bonusStat = 0;
        buildTime = 0;
        penaltyStat = 0;
        buildStep = 0;
        damageAccum = 0;
        moveDelay = 0;
        maxDamage = 0;
        minDamage = 0;
        weaponLevel = 0;
        armorLevel = 0;
        layer = 0;
        phase = 0;
        blastTile = 0;
        blastRow = 0;
        blastCol = 0;
        stance = 0;
        facing = 0;
        armorValue = 0;
        cooldownTicks = 0;
        cooldownTime = 0;
        tickCounter = 0;
        baseHp = 0;
        attackDistance = 0;
        counterCore = 0;
        retreatHealth = 0;
        animPeriod = 1;
        frameTimer = 1048576;
        
        if (auraSprite != null) {
            auraSprite.setVisible(false);
            auraSprite.setActive(false);
        }
        
        if (attackEffect != null) {
            attackEffect.setVisible(false);
            attackEffect.setActive(false);
        }
        
        if (deathAnim != null) {
            deathAnim.setVisible(false);
            deathAnim.setActive(false);
        }
        
        dropSlots = null;
        inventoryIds = null;
        dropCount = 0;
        inventoryIndex = 0;
        inventoryCount = 0;
        setFlag(4, false);
        
        // type is never reset above, so this tail still sees the removed unit's type.
        if (type == 243) {
            World.goalCapacity--;
            if (World.goalCapacity < 0) {
                World.goalCapacity = 0;
            }
            // Records the day tick when the first of the full set of goals is lost.
            if (World.goalCapacity == World.goalLimit - 1) {
                World.goalBuffer = World.dayTicks;
            }
        } else if (type == 10) {
            World.heroCount--;
            
            if (!ObjectFilter.isInvalidTarget(World.player)) {
                UnitLogic.linkToLeader(this, World.player);
                configure(10, tileX, tileY, mapX, mapY, World.player, 1, 99, 1);
            }
        } else if (type == 15) {
            World.lastGroup--;
            
            if (!ObjectFilter.isInvalidTarget(World.player)) {
                UnitLogic.linkToLeader(this, World.player);
                configure(15, tileX, tileY, mapX, mapY, World.player, 1, 99, 1);
            }
        } else {
            // Every other type ends with type -1.
            type = -1;
        }
    }
    
    public void initWarrior(int currentTick) {
        // Warriors never set buildTime here, so buildStep comes from whatever buildTime already
        // holds.
        memorySize = UnitLogic.scaleToTileSize(3072);
        tickCounter = 50;
        baseHp = 0;
        attackDistance = 8;
        frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
        searchRadius = 300;
        experienceToNextLevel = 1250;
        restRadius = 150;
        retreatHealth = 100;
        buyChance = 5;
        restChance = 20;
        exploreChance = 10;
        huntWeight = 100;
        questWeight = 100;
        guardWeight = 100;
        exploreWeight = 100;
        setFlag(4194304, true);
        nameIndex = GameResources.pickUnusedIndex(type);
        attackBonus = Main.randomInRange(13, 17);
        chaseRange = Main.randomInRange(14, 18);
        minArmor = Main.randomInRange(16, 20);
        attackPower = Main.randomInRange(11, 15);
        defense = 18;
        attackStat = 0;
        dodgeChance = 75;
        chanceLeft = 25;
        chanceRight = 50;
        blockChance = 0;
        health = 17;
        maxHealth = 17;
        // Integer division: 17 / 4 = 4.
        healthBonus = (short)(maxHealth / 4);
        weaponLevel = 4;
        armorLevel = 5;
        ObjectFilter.changeAction(this, 1);
        // Layer 2 makes this unit hit with dodgeChance 75 against the target's chanceRight.
        layer = 2;
        phase = 1;
        buildStep = buildTime / health;
        energy = Main.randomInRange(50, 100);
        state = 4;
        animation = ensureAnimation(animation, Res.warriorAnim);
        attackRange = 8;
        facing2 = 0;
        advanceTicks(this, currentTick);
    }
    
    public void initArcher(int currentTick) {
        memorySize = UnitLogic.scaleToTileSize(2048);
        tickCounter = 50;
        baseHp = 0;
        attackDistance = 1;
        nameIndex = GameResources.pickUnusedIndex(type);
        frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
        experienceToNextLevel = 1000;
        searchRadius = 300;
        restRadius = 150;
        buyChance = 5;
        retreatHealth = 100;
        restChance = 20;
        exploreChance = 99;
        huntWeight = 100;
        questWeight = 100;
        guardWeight = 100;
        exploreWeight = 100;
        setFlag(4194304, true);
        attackBonus = Main.randomInRange(16, 20);
        chaseRange = Main.randomInRange(6, 10);
        minArmor = Main.randomInRange(5, 9);
        attackPower = Main.randomInRange(16, 20);
        defense = 14;
        attackStat = 70;
        dodgeChance = 0;
        chanceLeft = 45;
        chanceRight = 35;
        blockChance = 0;
        maxHealth = 18;
        health = 18;
        healthBonus = (short)(maxHealth / 4);
        weaponLevel = 0;
        armorLevel = 1;
        ObjectFilter.changeAction(this, 1);
        World.setCellFlag(tileX, tileY, 1);
        // Layer 1 makes this unit hit with attackStat 70 against the target's chanceLeft.
        layer = 1;
        phase = 1;
        buildStep = buildTime / health;
        energy = Main.randomInRange(50, 100);
        state = 4;
        animation = ensureAnimation(animation, Res.archerAnim);
        deathAnim = spawnSprite(deathAnim, Res.archerDeathAnim);
        attackRange = 6;
        facing2 = 4;
        advanceTicks(this, currentTick);
    }
    
    public void initTower(int currentTick) {
        // Each tower adds to the goal count that remove takes back down. goalLimit is fixed at 3.
        World.goalCapacity++;
        World.goalLimit = 3;
        speedFactor = currentTick;
        memorySize = UnitLogic.scaleToTileSize(4096);
        tickCounter = 50;
        baseHp = 2;
        attackDistance = 7;
        retreatHealth = 100;
        setFlag(4194304, true);
        attackBonus = 20;
        chaseRange = 42;
        minArmor = 37;
        attackPower = 18;
        defense = 6;
        attackStat = 0;
        dodgeChance = 70;
        chanceLeft = 40;
        chanceRight = 50;
        blockChance = 60;
        minDamage = 12;
        maxDamage = 15;
        buildTime = Main.randomInRange(4000, 8000);
        moveDelay = Main.randomInRange(400, 600);
        armorLevel = 4;
        health = 80;
        maxHealth = 80;
        World.setCellFlag(tileX, tileY, 1);
        ObjectFilter.setPhase(this, 1);
        layer = 2;
        phase = 2;
        // Spreads buildTime over the hit points: 4000..8000 / 80 gives 50..100 per point.
        buildStep = buildTime / health;
        World.unitCount++;
        state = 4;
        animation = ensureAnimation(animation, Res.towerAnim);
        facing2 = 4;
        attackRange = 7;
        actionCount = 7;
    }
    
    /**
     * Converts damage into ticks at buildStep per point and trims the excess once damageAccum
     * passes buildTime. A tower with buildTime 6000 and 80 hp has buildStep 75, so 4 damage gives
     * 300.
     */
    public int scaleDamage(int damage) {
        int amount = buildStep * damage;
        damageAccum += amount;
        if (damageAccum > buildTime) {
            amount -= damageAccum - buildTime;
        }
        // With nothing left to pay, damageAccum is rebuilt from the hit points already lost, times
        // buildStep.
        if (amount <= 0) {
            damageAccum = (maxHealth - health) * buildStep;
            amount -= damageAccum - buildTime;
        }
        return amount;
    }
    
    @Override
    public void clearReferences() {
        super.clearReferences();
        mainSprite = null;
        idleEffect = null;
        auraSprite = null;
        attackEffect = null;
        deathAnim = null;
        deathEffect = null;
        activeItem = null;
        frameIds = null;
        path = null;
        
        // Entries are nulled before the array is dropped, so any other holder of the same array
        // loses them too.
        if (residents != null) {
            for (int i = 0; i < residents.length; i++) {
                residents[i] = null;
            }
            residents = null;
        }
        
        if (behavior != null) {
            behavior.clear();
        }
        behavior = null;
        target = null;
        dropSlots = null;
        inventoryIds = null;
        guardUnit = null;
        
        if (attackers != null) {
            for (int i = 0; i < attackers.length; i++) {
                attackers[i] = null;
            }
            attackers = null;
        }
        
        pathNodes = null;
    }

    public void heal(int inc) {
        if (health < maxHealth) {
            // A non-zero baseHp replaces the requested amount, so a tower always heals 2.
            if (baseHp != 0) {
                health += baseHp;
            } else {
                health += inc;
            }
            if (health > maxHealth) {
                health = maxHealth;
            }
        }
    }

    public void initRandomUnit() {
        memorySize = UnitLogic.scaleToTileSize(3072);
        tickCounter = 50;
        baseHp = 0;
        attackDistance = 1;
        counterCore = 3;
        retreatHealth = 100;
        attackBonus = 7;
        chaseRange = 1;
        minArmor = 0;
        attackPower = 0;
        defense = 0;
        attackStat = 25;
        dodgeChance = 0;
        chanceLeft = 25;
        chanceRight = 35;
        blockChance = 0;
        minDamage = 6;
        maxDamage = 7;
        
        if (Fonts.state == 2 && World.battleMode != 17) {
            setFlag(4194304, true);
        }
        
        buildTime = Main.randomInRange(500, 1500);
        moveDelay = 25;
        armorLevel = 0;
        health = 19;
        maxHealth = 19;
        World.setCellFlag(tileX, tileY, 1);
        layer = 1;
        phase = 2;
        // buildStep is computed while health is still 19. The type 25 branch later sets it to
        // 0, which would break this division.
        buildStep = buildTime / health;
        World.unitCount++;
        ObjectFilter.setPhase(this, 1);
        state = 4;
        animation = ensureAnimation(animation, Res.randomUnitAnim);
        facing2 = 0;
        attackRange = 5;
        actionCount = 7;
        
        if (type == 25) {
            // Type 25 is pushed far off the map and put into state 11, so attacks skip it.
            borderBottom = -32767;
            borderRight = -32767;
            borderTop = -32767;
            borderLeft = -32767;
            state = 11;
            
            switch (Main.randomNonNegative(8)) {
                case 0:
                    animation = ensureAnimation(animation, Res.variantAnim0);
                    break;
                case 1:
                    animation = ensureAnimation(animation, Res.variantAnim1);
                    break;
                case 2:
                    animation = ensureAnimation(animation, Res.variantAnim2);
                    break;
                case 3:
                    animation = ensureAnimation(animation, Res.variantAnim3);
                    break;
                case 4:
                    animation = ensureAnimation(animation, Res.variantAnim4);
                    break;
                case 5:
                    animation = ensureAnimation(animation, Res.variantAnim5);
                    break;
                case 6:
                    animation = ensureAnimation(animation, Res.variantAnim6);
                    break;
                case 7:
                    animation = ensureAnimation(animation, Res.variantAnim7);
                    break;
            }
            
            health = 0;
        }
    }
    
    public void initDeployed() {
        World.heroCount++;
        homeBuilding = World.player;
        tickCounter = 50;
        baseHp = 0;
        memorySize = UnitLogic.scaleToTileSize(2048);
        
        // An existing hitStreak is kept; only 0 is replaced by the default.
        if (hitStreak == 0) {
            hitStreak = 250;
        }
        
        target = World.player;
        ObjectFilter.changeState(this, 7);
        combatType = 1;
        phase = 4;
        maxHealth = 12;
        health = 12;
        attackBonus = 7;
        chaseRange = 1;
        minArmor = 0;
        attackPower = 0;
        defense = 0;
        attackStat = 0;
        dodgeChance = 0;
        chanceLeft = 25;
        chanceRight = 35;
        blockChance = 0;
        minDamage = 0;
        maxDamage = 0;
        buildTime = 300;
        moveDelay = 25;
        armorLevel = 0;
        // 300 / 12 gives a buildStep of 25.
        buildStep = buildTime / health;
        state = 10;
        animation = ensureAnimation(animation, Res.deployedAnim);
        attackRange = 2;
        facing2 = 4;
    }
    Animation deathEffect;
    public int bonusValue;
    int energy2;
    int tickCounter;
    int idleInterval;
    public int typeOffset;
    public int upgradeLevel;
    public int rank;
    public int attackX;
    public int attackY;
    public int messageTimer;
    public int summonCharge;
    int attackDistance;
    int barrierValue;
    int markerIndex = -1;


    public void updateTick() {
        if(state == 11) {
            // A negative rebirthCount marks the first tick in state 11. The counter is set once,
            // and the unit is removed about 300 ticks later.
            if(rebirthCount < 0) {
                rebirthCount = 300;
                animation.setLooping(true);
            }
            if(animation.isEnded()) {
                // The death animation loops, so these borders are set on each tick it reports
                // ended until removal.
                borderBottom = borderRight = borderTop = borderLeft = -32767;
            }
            if(--rebirthCount < 0) { 
                remove();
            }
        } else {
            
            if(hitFlags == 1) {
                // idleTicks runs 0..19, so the idle callback fires once every 20 ticks while
                // hitFlags is 1.
                idleTicks = ++idleTicks % 20;
                if(idleTicks == 0) {
                    ObjectFilter.retargetIfNeeded(this);
                }
            }

            switch(state) {
            case 5:
                if(hasFlag(524288) && ObjectFilter.isGone(target)) {
                    clearPath();
                    if(target == BattleState.player) BattleState.player = null;
                    target = null;
                    ObjectFilter.setState(this, 1);
                    ObjectFilter.setIdleAnim(this);
                } else if(goalX == -1 && goalY == -1) {
                    goalX = target.respawnX;
                    goalY = target.respawnY;
                    if(tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0) {
                        if(tileX == goalX && tileY == goalY) {
                            if(hitFlags == 6) {
                                ObjectFilter.setState(this, 7);
                                break;
                            }
                        } else {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }
                    }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                    if(path != null && path.length != 0) ObjectFilter.setGoingAnim(this);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == path.length - 1 || path.length == 0) {
                        clearPath();
                        if(hitFlags == 6) ObjectFilter.setState(this, 7);
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) ObjectFilter.setGoingAnim(this);
                    }
                }
                refreshSprite(true);
                break;
            case 10:
                if(hitFlags == 7) {
                    // While resting, flag 2097152 is raised every 150 ticks, and heal(1) runs
                    // every 50. The unit leaves rest only when the flag is set and health
                    // equals maxHealth.
                    if(++idleTicks % 150 == 0) setFlag(2097152, true);
                    if(tickCounter++ % 50 == 0) heal(1);
                    if(idleTicks == 0) setFlag(2097152, true);
                    if(hasFlag(2097152) && health == maxHealth) {
                        if(target != null) ((Unit)target).behavior.removeItem(this);
                        ObjectFilter.resetUnit(this);
                        ObjectFilter.setState(this, 1);
                        ObjectFilter.setIdleAnim(this);
                    }
                }
                break;
            case 8:
                if(hasFlag(524288) && BattleState.player != null && leader != null) { // give up when the target is far from the player
                    // A difference above 20 tiles on either axis counts as far.
                    if (Math.abs(BattleState.player.tileX-leader.tileX) > 20 ||
                        Math.abs(BattleState.player.tileY-leader.tileY) > 20) resetToIdle();
                }
                if (hasFlag(524288) && leader != null) {
                    // Flags 0x20 and 0x400, a shared combatType, or combatType 3 on the leader all
                    // end the chase.
                    if( (leader.flags & 0x20) != 0|| 
                        (leader.flags & 0x400) != 0 || 
                        leader.combatType == combatType || leader.combatType == 3) {
                            resetToIdle();
                    }
                }
                if(hasFlag(524288) && ObjectFilter.isGone((MapObject) leader)) { resetToIdle(); break; }
                if(hasFlag(524288) && ObjectFilter.isTargetInRange(this, attackDistance))  {
                    clearPath();
                    int faceState = facing2;
                    int animState = frameTimer;
                    int animFrameNum = animation.frameIndex;
                    int animSpeed = animation.frameDuration;
                    int animTimer = animation.frameTicks;
                    // actionInterval must be non-zero. animPhase counts idle ticks between swings:
                    // with actionInterval 4, a swing resets it to 1, and three idle ticks bring it
                    // to 4, which starts the next swing.
                    if(animPhase % actionInterval == 0) {
                        animPhase = 1;
                        ObjectFilter.setAttackAnim2(this);
                    } else {
                        if(frameTimer != 8) {
                            ObjectFilter.setIdleAnim(this);
                        }
                    }
                    // No counting while the attack animation (frameTimer 8) plays, so the gap is
                    // measured from the end of a swing.
                    if(frameTimer != 8) animPhase++;
                    // A swing that was already playing and only changed facing keeps its frame,
                    // duration and tick counters, so turning does not restart the attack.
                    if(animState == 8 && faceState != facing2) {
                        animation.frameIndex = animFrameNum;
                        animation.frameDuration = animSpeed;
                        animation.frameTicks = animTimer;
                    }
                    // frameChanged limits this to one trigger per frame. The hit lands when the
                    // swing reaches blastTile, not when it starts.
                    if(animation.frameChanged && frameTimer == 8) {
                        if(animation.frameIndex == blastTile) {
                            leader.attackTarget(this, false);
                        } else if(animation.isEnded()){
                            animPhase = 1;
                            ObjectFilter.setIdleAnim(this);
                        }
                    }
                    break;
                }
                // Out of range, animPhase counts up to the next multiple and then rests at 0, so
                // the first in-range tick swings at once.
                if(animPhase % actionInterval != 0) animPhase++;
                else animPhase = 0;
                if(goalX == -1 && goalY == -1) ObjectFilter.approachEnemy(this, leader);
                else {
                    if(hasFlag(524288)) {
                        if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                            ObjectFilter.approachEnemy(this, leader);
                        } else {
                            advancePath();
                            if(path != null && path.length != 0) ObjectFilter.setGoingAnim(this);
                        }
                    }
                }
                updateBehavior(combatType == 1, 9999);
                break; 
            }
        }
	}

	public void updateWithGoals() {
        if(state == 11) {
            if(rebirthCount < 0) {
                rebirthCount = 300;
                animation.setLooping(true); 
            }
            if(animation.isEnded()) {
                borderBottom = borderRight = borderTop = borderLeft = -32767;
            }
            if(--rebirthCount < 0) { 
                remove();
            }
        } else {
            // Heals every 200 ticks, starting on the first tick.
            if(tickCounter++ % 200 == 0) heal(1);
            if(hitFlags == 1 || hitFlags == 20) {
                idleTicks = ++idleTicks % 20;
                if(idleTicks == 0) {
                    if(hitFlags == 20) {
                        // target must be non-null here. All of its gold moves into energy2 and its
                        // stock and energy drop to 0.
                        energy2 += target.cooldownTicks;
                        target.cooldownTicks = 0;
                        target.energy = 0;
                        // auraRadius acts as the carry limit. Once it is reached, the first
                        // eligible holder in activeList gets the load: phase 3, low state byte 7,
                        // at least 2000 gold, energy not 1 or 2, type not 43 or 44.
                        if(energy2 >= auraRadius) {
                            ListNode node = BattleState.activeList;
                            while(node != null) {
                                final MapObject guardian_object;
                                if((guardian_object = (MapObject) node.getItem()) != null) {
                                    if(guardian_object.phase == 3 && (guardian_object.state&0xFF) == 7) {
                                        if(guardian_object.cooldownTicks >= 2000 &&
                                           guardian_object.energy != 2 &&
                                           guardian_object.energy != 1 &&
                                           guardian_object.type != 43 &&
                                           guardian_object.type != 44) {
                                            // The source just drained is marked 2 before target is
                                            // replaced.
                                            target.energy = 2;
                                            target = guardian_object;
                                            ObjectFilter.changeState(this, 19);
                                            
                                            return;
                                        }
                                    }
                                }
                                node = node.getNext();
                            }
                            // No eligible holder was found, so state 6 takes over.
                            ObjectFilter.changeState(this, 6);
                            return;
                        }
                    } else {
                        mainSprite.setVisible(false);
                    }
                    target = null;
                    ObjectFilter.seekTarget(this);
                }
            }
            switch(state) {
            case 10:
                if(hitFlags == 7) {
                    // Same rest logic as in updateTick, with the flag raised every 200 ticks.
                    if(++idleTicks % 200 == 0) setFlag(2097152, true);
                    if(tickCounter++ % 50 == 0) heal(1);
                    if(idleTicks == 0) setFlag(2097152, true);
                    if(hasFlag(2097152) && health == maxHealth) {
                        if(target != null) ((Unit)target).behavior.removeItem(this);
                        ObjectFilter.resetUnit(this);
                        ObjectFilter.changeState(this, 1); 
                        ObjectFilter.setIdleAnim(this);
                    }
                }
                break;
            case 5:
                if(hasFlag(524288) && ObjectFilter.isGone(target)) {
                    clearPath();
                    if(target == BattleState.player) BattleState.player = null;
                    target = null;
                    ObjectFilter.changeState(this, 1);
                    ObjectFilter.setIdleAnim(this);
                } else if(goalX == -1 && goalY == -1) {
                    goalX = target.respawnX;
                    goalY = target.respawnY;
                    if(tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0) {
                        if(tileX == goalX && tileY == goalY) {
                            if(hitFlags == 6) {
                                // The gold is credited once, and energy2 is zeroed so a later
                                // arrival cannot add it again.
                                BattleState.gold += energy2;
                                Dialogs.addGoldProgress(BattleState.gold);
                                energy2 = 0;
                                ObjectFilter.changeState(this, 7);
                                break;
                            }
                            // Arriving at a source marks it with energy 1 and returns to idle.
                            if(hitFlags == 19) {
                                target.energy = 1;
                                ObjectFilter.changeState(this, 1);
                                ObjectFilter.setIdleAnim(this);
                                break;
                            }
                        } else {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }
                    }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0) goal.type="+(int) target.type);
                    if(path != null && path.length != 0) ObjectFilter.setGoingAnim(this);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                        clearPath();
                        if(hitFlags == 6) {
                            BattleState.gold += energy2;
                            Dialogs.addGoldProgress(BattleState.gold);
                            energy2 = 0;
                            ObjectFilter.changeState(this, 7);
                        } else if(hitFlags == 19) {
                            // Reached the end of the path to a source: it is marked 1 and
                            // collection starts in state 20.
                            UnitAnimator.setCollectAnim(this);
                            target.energy = 1;
                            ObjectFilter.changeState(this, 20);
                        }
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) ObjectFilter.setGoingAnim(this);
                    }
                }
                refreshSprite(true);
                break;
            }
        }
    }
    /**
     * Resets to the no-goal state that the goal checks test for (-1, -1).
     */
    public void clearPath() {
        path = null;
        pathIndex = 0;
        goalX = goalY = -1;
    }

    public void advancePath() {
        // Types 8 and 236 step toward carriedItem, all others toward leader. The path index
        // advances only when the step reports false and never past the last element.
        if((type != 8 && type != 236 ? ObjectFilter.stepTowardTarget(this, leader, 5) : ObjectFilter.stepTowardTarget(this, carriedItem, 5)) == false)
            if(pathIndex < (path.length - 1)) pathIndex++;
    }

    public void updateAi() {
        if(type == 25) return;
        // Before the first day, a type 95 unit with health above half of maxHealth stays
        // inactive. After a revival health equals half, so this check lets it act (150 > 150
        // is false).
        if(type == 95 && BattleState.dayCount < 1 && health > maxHealth >> 1) return;           

        if(state == 11) {
            if(type == 95) {
                if(speedFactor > 1) {
                    if(rebirthCount < 0) {
                        BattleState.spawnEventAt(mapX, mapY, tileX, tileY, null, 34);
                        rebirthCount = 100;
                        animation.setLooping(true);
                    }
                    if(frameTimer == 11 && animation.isEnded()) {
                        ObjectFilter.applyAnimation(this);
                        animation.setLooping(false);
                    }
                    // rebirthCount starts at 100 and this check runs before the decrement, so the
                    // blast lands on the 11th tick of the revival and only once.
                    if(rebirthCount == 90) { // hit every visible object within 5 tiles
                        ObjectFilter.setClipBounds(tileX, tileY, 5, BattleState.groundObjects.length, BattleState.groundObjects[0].length);
                        int beg_i = ObjectFilter.bounds[0];
                        // The i range is exclusive of end_i and the j range is inclusive of end_j,
                        // so both cover bounds[0..2] and bounds[1..3] inclusive.
                        int end_i = ObjectFilter.bounds[2]+1;
                        int beg_j = ObjectFilter.bounds[1];
                        int end_j = ObjectFilter.bounds[3];

                        for(int j = beg_j; j <= end_j; j++) {
                            for(int i = beg_i; i < end_i; i++) {
                                ListNode node = BattleState.groundObjects[i][j];
                                while(node != null) {
                                    MapObject xp_object = null;
                                    if((xp_object = (MapObject)node.getItem()) != null) {
                                        if(!ObjectFilter.isInvalidTarget(xp_object)) {
                                            // Square test, not circular: a dx of 5 with a dy of 5
                                            // still counts as within range.
                                            if((Math.abs(xp_object.tileX-tileX) <= 5) && (Math.abs(xp_object.tileY-tileY) <= 5)) {
                                                BattleState.spawnEventFor((Unit)xp_object, null, 29);
                                            }
                                        }
                                    }
                                    node = node.getNext();
                                }
                            }
                        }
                    }
                    // Each revival spends one speedFactor point, so a value of n gives n-1
                    // revivals. health restarts at half of maxHealth: maxHealth 300 gives
                    // 150.
                    if(--rebirthCount < 0) {
                        speedFactor--;
                        health = (short)(maxHealth >> 1);
                        ObjectFilter.setPhase(this, 1);
                        state = 4;
                        ObjectFilter.setIdleAnim(this);
                    }
                }
            } else {
                if(rebirthCount < 0) {
                    rebirthCount = 300;
                    animation.setLooping(true);
                }
                if(animation.isEnded()) {
                    borderBottom = borderRight = borderTop = borderLeft = -32767;
                }
                if(--rebirthCount < 0) { 
                    remove();
                }
            }
        } else if(type == 30) {
            // frameTimer 21 starts the animation once. When it ends, the object becomes type 92
            // with bonusValue 999.
            if(frameTimer == 21) {
                animation.setActive(true);
                frameTimer = 20;
            } else if(frameTimer == 20 && animation.isEnded()) {
                type = 92;
                bonusValue = 999;
                frameTimer = 1048576;
            }
        } else {
            if(type == 85) {
                summonCharge++;
                specialTimer++;
                // Type 85 fires event 33 at most every 500 ticks, and only while flag 0x1000 is
                // clear and the leader is within 12 tiles on both axes.
                if((flags & 0x1000) == 0 && specialTimer >= 500 && leader != null && Math.abs(tileX - leader.tileX) <= 12
                        && Math.abs(tileY - leader.tileY) <= 12) {
                    specialTimer = 0;
                    BattleState.spawnEventFor(this, null, 33);
                }
            }
            if(type == 26) tickSprite(idleEffect);
            // Heals every 4 × idleInterval ticks, starting on the first tick. idleInterval must be
            // non-zero or the modulo throws.
            if(tickCounter++ % (idleInterval << 2) == 0) heal(0);
            if(hitFlags == 1 && sourceUnit == null) {
                if(type == 88) {
                    // Type 88 replays its idle animation at random intervals drawn from
                    // randomInRange(50, 200) and holds frame 0 between plays.
                    animId2 = ++animId2 % animPeriod;
                    if(animId2 == 0) {
                        animPeriod = Main.randomInRange(50, 200);
                        animation.setActive(true);
                        animation.frameIndex = 0;
                    } else if(animation.isEnded()) {
                        animation.setActive(false);
                        animation.frameIndex = 0;
                    }
                }
                // An idle unit with no sourceUnit scans every idleInterval ticks. Any other unit
                // scans every tick.
                if(++idleTicks % idleInterval == 0) ObjectFilter.updateTargeting(this);
            }else ObjectFilter.updateTargeting(this);
            // Outside combat the cadence is zeroed, so a fresh engagement starts with an immediate
            // swing.
            if(state != 8) animPhase = 0;

            switch(state) {
            case 5:
                switch(hitFlags) {
                case 5:
                    if(goalX == -1 && goalY == -1) {
                        if(type == 88) {
                            if(tileX != anchorX || tileY != anchorY) {
                                goalX = anchorX;
                                goalY = anchorY;
                            }
                        } else {
                            // Type 88 returns exactly to its anchor. Other types wander to a goal
                            // within 2 tiles of it.
                            ObjectFilter.findFreeSpot(this, anchorX, anchorY, 2);
                        }
                        if(tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0) {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                        // Without a usable path the unit drops back to idle state 4 instead of
                        // waiting.
                        if(path == null || path.length == 0) {
                            state = 4;
                            ObjectFilter.setPhase(this, 1);
                            ObjectFilter.setIdleAnim(this);
                            break;
                        }
                        ObjectFilter.setGoingAnim(this);
                    } else if(hasFlag(524288)) {
                        if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                            clearPath();
                            ObjectFilter.setPhase(this, 1);
                            ObjectFilter.setIdleAnim(this);
                        } else {
                            advancePath();
                            if(path != null && path.length != 0) ObjectFilter.setGoingAnim(this);
                        }
                    }
                    refreshSprite(combatType == 1);
                    break;
                default:
                    break;
                }
                break;
            case 8:
                // Manhattan distance from the anchor tile, used only by types 88, 242 and 240 as a
                // leash against actionCount. It is 0 for all other types.
                int tempFlags = type != 88 && type != 242 && type != 240 ? 0
                        : Math.abs(Math.abs(tileX - anchorX) + Math.abs(tileY - anchorY));

                if(hasFlag(524288) && 
                   (ObjectFilter.isGone((MapObject)leader) || leader != null &&
                       ((leader.flags & 0x20) != 0 || (leader.flags & 0x400) != 0)
                    || leader.combatType == combatType || leader.combatType == 3
                    || leader.hitFlags == 53
                    || (type == 88 || type == 242 || type == 240) && tempFlags > actionCount && leader.leader != this
                    || type == 95 && leader.phase != 3
                       && (Math.abs(tileX - leader.tileX) > attackDistance || Math.abs(tileY - leader.tileY) > attackDistance))) {
                    // Unless it is leashed, the unit adopts the tile where it gave up as its new
                    // home. Types 88, 242, 240, and 87 in battleMode 4, keep their original post.
                    if(type != 88 && type != 242 && type != 240 && type != 87 || type == 87 && BattleState.battleMode != 4) {
                        anchorX = tileX; 
                        anchorY = tileY;
                    }
                    if(frameTimer == 5) clearPath();
                    attackX = -1;
                    attackY = -1;
                    // sourceUnit is dropped only when it points at the leader being abandoned.
                    if(sourceUnit == leader) {
                        sourceUnit = null;
                    }
                    leader = null;
                    state = 4;
                    ObjectFilter.setPhase(this, 1);
                    ObjectFilter.setIdleAnim(this);
                    break;
                }
                // Type 85 uses attackDistance against targets in phases other than 3 and 5, needs
                // range 1 against phase 3, and attacks phase 5 at any range.
                if(hasFlag(524288) && 
                   (ObjectFilter.isTargetInRange(this, attackDistance) && type != 85 || type == 85
                     && (ObjectFilter.isTargetInRange(this, attackDistance) && leader.phase != 3 && leader.phase != 5
                         || ObjectFilter.isTargetInRange(this, 1) && leader.phase == 3 || leader.phase == 5))) {

                    clearPath();
                    int faceState = facing2;
                    int animState = frameTimer;
                    int animFrameNum = animation.frameIndex;
                    int animSpeed = animation.frameDuration;
                    int animTimer = animation.frameTicks;
                    // A full summonCharge (100 or more) triggers a swing regardless of cadence
                    // when the target is not in phase 3 or 5.
                    if(animPhase % actionInterval == 0 && type != 85
                       || type == 85 && animPhase % actionInterval == 0 && ObjectFilter.isTargetInRange(this, 1)
                       || summonCharge >= 100 && leader.phase != 3 && leader.phase != 5) {
                        ObjectFilter.setAttackAnim2(this);
                    } else {
                        if(frameTimer != 8) {
                            ObjectFilter.setIdleAnim(this);
                        }
                    }
                    animPhase++;
                    if(animState == 8 && faceState != facing2) {
                        animation.frameIndex = animFrameNum;
                        animation.frameDuration = animSpeed;
                        animation.frameTicks = animTimer;
                    }
                    if(animation.frameChanged && frameTimer == 8) {
                        if(animation.frameIndex == blastTile) {
                            Fonts.showHitEffect(this);
                            if(type == 93) {
                                BattleState.spawnEventFor(leader, null, 28);
                                break;
                            }
                            // Spending the charge resets it to 0 and ties the target to this unit
                            // through sourceUnit before event 15.
                            if(type == 85 && summonCharge >= 100 && leader.phase != 3 && leader.phase != 5) { // Necromancer
                                summonCharge = 0;
                                leader.sourceUnit = this;
                                BattleState.spawnEventFor(leader, this, 15);
                                break;
                            }
                            if(type == 94) {
                                ObjectFilter.alertNearbyUnits(this);
                                break;
                            }
                            if(type == 95) {
                            	ObjectFilter.attackNearby(this);
                            	break;
                            }
                            // Layer 2 fires a projectile. Other layers except 1 deal nothing at
                            // the blast frame, unless the unit is type 85 standing within range 1.
                            if(layer != 1 && (type != 85 || !ObjectFilter.isTargetInRange(this, 1))) {
                                if(layer == 2 && type != 85) {
                                    ObjectFilter.spawnEffect(this, 12288, leader, 16, -1, barrierValue, blastRow);
                                }
                                break;
                            }
                            leader.attackTarget(this, false);
                        } else if(animation.isEnded()) {
                            animPhase = 1;
                            if(type == 87 || type == 81 || type == 92) {
                                // Types 87, 81 and 92 take a pause animation after about 30% of
                                // finished swings.
                                if(Main.randomNonNegative(100) < 30) {
                                    ObjectFilter.setPauseAnim(this);
                                } else {
                                    ObjectFilter.setIdleAnim(this);
                                }
                            } else {
                                ObjectFilter.setIdleAnim(this);
                            }
                        }
                    }
                    break;
                }
                // Stop and engage when both sides are on layer 1 within blastCol and the leader is
                // targeting this unit in return.
                if(hasFlag(524288) && layer == 1 &&
                    (combatType == 2 || (combatType > 3 && leader.combatType == 1)) && 
                    ObjectFilter.isTargetInRange(this, blastCol) && this == leader.leader && 
                    leader.layer == 1) {
                    clearPath();
                    ObjectFilter.mirrorAnimIndex(this, leader.facing2);
                    ObjectFilter.setIdleAnim(this);
                    break;
                }
                if(animPhase % actionInterval != 0) animPhase++;
                if(goalX == -1 && goalY == -1) {
                    ObjectFilter.approachEnemy(this, leader);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                        ObjectFilter.approachEnemy(this, leader);
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) ObjectFilter.setGoingAnim(this);
                    }
                }
                refreshSprite(combatType == 1);
                break;
            default:
                break;
            }
        }
	}


    public void updateScripted() {
        // Reads tileX-1 and tileY-1, so tileX and tileY must both be at least 1. Both tiles must
        // have bit 1 set.
        if(BattleState.battlePhase == 0 && BattleState.battleSubState == 0 &&
          (BattleState.tileFlags[tileX][tileY] & 1) == 1 && 
          (BattleState.tileFlags[tileX - 1][tileY - 1] & 1) == 1) {
            Dialogs.showMessage(
                GameResources.getString("sMessageTitle"),
                GameResources.getString("sMessageL"+BattleState.battleMode+"_1"), ConstantTable.messageIcon, 0, true);
            BattleState.battleSubState = 10;
        } else if(BattleState.fastMode || BattleState.hideMenu || BattleState.hideTimer || BattleState.hideStatus) {

        } else if(BattleState.battleSubState == 10) {

            // The second message waits in substate 10 until the hide flags clear, then moves to 11
            // so it shows once.
            Dialogs.showMessage(
                GameResources.getString("sMessageTitle"),
                GameResources.getString("sMessageL"+BattleState.battleMode+"_2"), ConstantTable.messageIcon, 0, true);
            BattleState.battleSubState = 11;
        } else if(BattleState.deferredList == null || BattleState.listPos >= BattleState.deferredList.size()) {
            if(animation.isEnded()) ObjectFilter.setIdleAnim(this);
        } else if(++messageTimer >= 50) {
            messageTimer = 0;
            ObjectFilter.updateDeathAnim(this);
            MapObject xp_object = BattleState.deferredList.nodeAt(BattleState.listPos).getItem();
            if(xp_object != null) {
                // Type 25 objects are skipped by updateAi. Converting one to type 80 with
                // combatType 3 brings it into play through event 5.
                if(xp_object.type == 25) {
                    xp_object.type = 80;
                    BattleState.spawnEventFor((Unit)xp_object, null, 5);
                    xp_object.combatType = 3;
                    borderBottom = borderRight = borderTop = borderLeft = 0;
                }
            }
            BattleState.listPos++;
        }
    }
    int animFrame2;
    int bonusStat;
    int buildTime;
    int buildStep;
    int baseHp;
    public int targetCellX;
    public int targetCellY;
    public int dropChance;
    public int blastCharge;
    public int buffRange;
    int aggroRange;
    int fleeThreshold;
    int attackCooldown2;
    int slotIndex = -1;

    public void updateLevelState()
    {
        // A bestDist of 0 maps the low byte of state 17, 18 or 19 to 14, 15 or 16 and keeps the
        // upper 24 bits. The results are all below 17, so one pass cannot chain into a later test.
        // Resetting to -1 makes this run once.
        if (bestDist == 0)
        {
            if ((state & 0xff) == 17)
            {
                state = state & -256 | 0xe;
                if (Fonts.state != 2)
                    Fonts.sound.play(1, 0);
            }
            if ((state & 0xff) == 18)
                state = state & -256 | 0xf;
            if ((state & 0xff) == 19)
                state = (state & 0xffffff00) | 0x10;
            bestDist = -1;
        }
    }

    public void resetToIdle()
    {
        // While the animation for frameTimer 8 or 13 is still playing, the unit stays in its
        // current action until that animation ends.
        if (frameTimer == 8 || frameTimer == 13)
            if (!animation.isEnded())
                return;

        if (frameTimer == 5)
            clearPath();
        // sourceUnit is cleared only when it points at the same object as leader. An unrelated
        // source survives.
        if (sourceUnit == leader)
            sourceUnit = null;
        leader = null;
        guardUnit = null;
        // A type 9 unit keeps its carriedItem here. removeFromField releases it through die().
        if (type != 9)
            carriedItem = null;
        targetCellX = -1;
        targetCellY = -1;
        state = 4;
        if (phase == 4)
        {
            ObjectFilter.setState(this, 1);
        } else
        {
            ObjectFilter.changeAction(this, 1);
        }
        ObjectFilter.setIdleAnim(this);
    }

    public void releaseAnims()
    {
        if (mainSprite != null)
            mainSprite.setVisible(false);
        if (idleEffect != null)
            idleEffect.setVisible(false);
        if (deathEffect != null)
        {
            deathEffect.reset();
            deathEffect.setVisible(false);
        }
    }

    public void removeFromField()
    {
        // Flag 0x80000 is set before anything else is torn down.
        setFlag(0x80000, true);
        releaseAnims();
        spriteOffsetX = 0;
        spriteOffsetY = 0;
        ListNode node;
        MapObject obj;
        // lastAttackTick >= 0 marks membership in World.pendingList. Setting it to -1 first keeps
        // a second call from removing the unit again.
        if (lastAttackTick >= 0)
        {
            lastAttackTick = -1;
            World.pendingList.removeItem(this);
        }
        // Both the home cell (homeX, healTarget) and the current tile are cleared, so neither
        // stays marked after removal.
        World.setCellFlag(homeX, healTarget, 0);
        if (leader != null)
            leader.sourceUnit = null;
        if (leader != null && leader.type == 8 && leader.leader == this)
            leader.leader = null;
        // Every active object that still names this unit as leader or sourceUnit is unlinked, so
        // no reference to the removed unit is left behind.
        for (node = World.activeList; node != null; node = node.getNext())
        {
            obj = node.getItem();
            if (obj != null)
            {
                if (this == obj.leader)
                    obj.leader = null;
                if (this == obj.sourceUnit)
                    obj.sourceUnit = null;
            }
        }


        sourceUnit = null;
        leader = null;
        guardUnit = null;
        attackers = null;
        if (carriedItem != null && type == 9)
            carriedItem.die(phase, null);
        World.setCellFlag(tileX, tileY, 0);
        clearPath();
        ObjectFilter.changeAction(this, 53);
        ObjectFilter.setIdleAnim(this);
    }

    public void triggerAmbush()
    {
        // This only runs in battleMode 16, and only in phase 1 or 4.
        if (World.battleMode != 16 || phase != 1 && phase != 4)
            return;
        int I = 0;
        if (tileX != -1 && tileY != -1)
            I = World.tileFlags[tileX][tileY] >> 3 & 0x7f;

        if (I == 3 || I == 4)
        {
            boundaryTop++;
            // The counter counts consecutive ticks on a code 3 or 4 tile. From 0 it fires on the
            // 26th tick; from the initial -1, on the 27th. Damage is battleMode*3+1, the mission
            // number's, so 49 in mission 16.
            if (boundaryTop > 25)
            {
                if (takeHit(1, null, World.battleMode * 3 + 1))
                    if (Main.randomNonNegative(100) < 50)
                    {
                        if (auraSprite != null)
                        {
                            auraSprite.reset();
                            auraSprite.setActive(true);
                            auraSprite.setVisible(true);
                        }
                    } else
                    if (attackEffect != null)
                    {
                        attackEffect.reset();
                        attackEffect.setActive(true);
                        attackEffect.setVisible(true);
                    }
                // The counter restarts whether or not takeHit returned true. The effect plays only
                // when it did.
                boundaryTop = 0;
            }
        } else
        {
            boundaryTop = 0;
        }
    }

    public void updateTurn()
    {
        if (state == 11)
        {
            // rebirthCount is negative on the first dying tick, so it is loaded with 300 only
            // once. It is decremented on that same tick, so remove() runs on the 301st call.
            if (rebirthCount < 0)
            {
                rebirthCount = 300;
                animation.setLooping(true);
            }
            if (animation.isEnded())
            {
                borderBottom = borderRight = borderTop = borderLeft = -32767;
            }
            rebirthCount--;
            if (rebirthCount < 0)
                remove();
            return;
        }
        tickSprite(deathEffect);
        // buffRange and blastCharge build up each tick while their flags are set. The attack code
        // spends them at 40 and 120.
        if (hasFlag(32))
            buffRange++;
        if (hasFlag(16384))
            blastCharge++;
        if ((flags & 0x2) == 0)
            World.useAbility(this, null, 14);
        else if (World.goalCapacity == 1 && (flags & 0x80) == 0)
            World.useAbility(this, null, 19);
        // speedFactor caches the goalCapacity last applied, so stats are re-initialised only when
        // World.goalCapacity changes.
        if (World.goalCapacity != speedFactor)
        {
            initStats();
            speedFactor = World.goalCapacity;
        }
        // This heals every baseHp*4 ticks; baseHp 2 heals every 8th tick. baseHp, idleInterval,
        // animPeriod and actionInterval are divisors and must be non-zero.
        if (tickCounter++ % (baseHp << 2) == 0)
            heal(0);
        if (hitFlags == 1 && sourceUnit == null)
        {
            // When the counter wraps to 0, a new period is drawn from randomInRange(50, 200) and
            // the idle animation restarts from frame 0.
            animFrame2 = ++animFrame2 % animPeriod;
            if (animFrame2 == 0)
            {
                animPeriod = Main.randomInRange(50, 200);
                animation.setActive(true);
                animation.frameIndex = 0;
            } else
            if (animation.isEnded())
            {
                animation.setActive(false);
                animation.frameIndex = 0;
            }
            idleTicks++;
            if (idleTicks % idleInterval == 0)
                ObjectFilter.updateTargetingSimple(this);
        } else
        {
            ObjectFilter.updateTargetingSimple(this);
        }

        // Outside state 8, animPhase is held at 0, so the first tick in attack state starts with
        // an attack animation.
        if (state != 8)
            animPhase = 0;

        switch (state)
            {
            default:
                break;

            case 5: // '\005'
                switch (hitFlags)
                {
                default:
                    break;

                case 5: // '\005'
                    // Both -1 means there is no goal yet. A unit already on its anchor leaves
                    // goalX at -1 and falls through to the empty-path check below.
                    if (goalX == -1 && goalY == -1)
                    {
                        if (tileX != anchorX || tileY != anchorY)
                        {
                            goalX = anchorX;
                            goalY = anchorY;
                        }
                        if (tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0)
                        {
                            path = World.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        } else
                        {
                            Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                        }
                        if (path == null || path.length == 0)
                        {
                            state = 4;
                            ObjectFilter.setPhase(this, 1);
                            ObjectFilter.setIdleAnim(this);
                            break;
                        }
                        ObjectFilter.setGoingAnim(this);
                    } else
                    if (hasFlag(0x80000))
                        if (path == null || pathIndex == path.length - 1 || path.length == 0)
                        {
                            clearPath();
                            ObjectFilter.setPhase(this, 1);
                            ObjectFilter.setIdleAnim(this);
                        } else
                        {
                            advancePath();
                            if (path != null && path.length != 0)
                                ObjectFilter.setGoingAnim(this);
                        }
                    refreshSprite(combatType == 1);
                    break;
                }
                break;

            case 8: // '\b'
                // This is the Manhattan distance from the anchor. The outer abs has no effect.
                int dist = Math.abs(Math.abs(tileX - anchorX) + Math.abs(tileY - anchorY));
                // The target is dropped if it is invalid or carries flag 0x20 or 0x400. It is also
                // dropped if it shares this unit's combatType, has combatType 3, or has hitFlags
                // 53, the action set by removeFromField. Beyond actionCount from the anchor it is
                // dropped, unless the target's own leader is this unit.
                if (hasFlag(0x80000) && (ObjectFilter.isInvalidTarget(leader) || leader != null && ((leader.flags & 0x20) != 0 || (leader.flags & 0x400) != 0) || leader.combatType == combatType || leader.combatType == 3 || leader.hitFlags == 53 || dist > actionCount && leader.leader != this))
                {
                    if (frameTimer == 5)
                        clearPath();
                    targetCellX = -1;
                    targetCellY = -1;
                    if (sourceUnit == leader)
                        sourceUnit = null;
                    leader = null;
                    state = 4;
                    ObjectFilter.setPhase(this, 1);
                    ObjectFilter.setIdleAnim(this);
                    break;
                }
                if (hasFlag(0x80000) && ObjectFilter.isTargetInRange(this, attackDistance))
                {
                    clearPath();
                    // setAttackAnim2 can restart the animation when facing changes. If an attack
                    // was already playing (frameTimer 8), the saved frame state is put back so the
                    // swing continues through the turn.
                    int prevFacing = facing2;
                    int prevTimer = frameTimer;
                    int prevFrameIdx = animation.frameIndex;
                    int prevFrameDur = animation.frameDuration;
                    int prevFrameTicks = animation.frameTicks;
                    // An attack starts only when animPhase is a multiple of actionInterval. Other
                    // ticks show idle unless an attack is mid-play.
                    if (animPhase % actionInterval == 0)
                        ObjectFilter.setAttackAnim2(this);
                    else
                    if (frameTimer != 8)
                        ObjectFilter.setIdleAnim(this);
                    animPhase++;
                    if (prevTimer == 8 && prevFacing != facing2)
                    {
                        animation.frameIndex = prevFrameIdx;
                        animation.frameDuration = prevFrameDur;
                        animation.frameTicks = prevFrameTicks;
                    }
                    if (animation.frameChanged && frameTimer == 8)
                        if (animation.frameIndex == blastTile)
                        {
                            Fonts.onUnitAttack(this);
                            if (hasFlag(0x4000) && blastCharge >= 120)
                            {
                                ObjectFilter.spawnEffect(this, 12288, leader, 19, -1, blastCol, blastRow);
                                blastCharge = 0;
                                break;
                            }
                            if (hasFlag(32) && buffRange >= 40)
                            {
                                ObjectFilter.attackAround(this, 18);
                                buffRange = 0;
                                break;
                            }
                            Main.logMessage("fireBlastCounter=" + buffRange);
                            ObjectFilter.spawnEffect(this, 12288, leader, 17, -1, blastCol, blastRow);
                            break;
                        }
                    else
                    if (animation.isEnded())
                    {
                        // Setting animPhase to 1 adds a cooldown. With actionInterval 4, the ticks
                        // at 1, 2 and 3 stay idle and the attack restarts at 4.
                        animPhase = 1;
                        ObjectFilter.setIdleAnim(this);
                    }

                    break;
                }
                // While chasing, the cooldown keeps running but stops at a multiple, so an attack
                // is ready on arrival.
                if (animPhase % actionInterval != 0)
                    animPhase++;
                if (goalX == -1 && goalY == -1)
                    ObjectFilter.approachEnemy(this, leader);
                else
                if (hasFlag(0x80000))
                    if (path == null || pathIndex == path.length - 1 || path.length == 0)
                    {
                        ObjectFilter.approachEnemy(this, leader);
                    } else
                    {
                        advancePath();
                        if (path != null && path.length != 0)
                            ObjectFilter.setGoingAnim(this);
                    }
                refreshSprite(combatType == 1);
                break;
            }
    }

    public void initStats()
    {
        // deathEffect is reset for every goalCapacity. Stats change only for values 1 and 2.
        deathEffect = ensureAnimation(deathEffect, AnimIds.deathEffectId);
        deathEffect.reset();
        deathEffect.setVisible(true);
        if (World.goalCapacity == 2)
        {
            attackStat = 3;
            attackBonus = 25;
            chaseRange = 55;
            minArmor = 44;
            attackPower = 22;
            defense = 6;
            bonusStat = 0;
            dodgeChance = 80;
            chanceLeft = 50;
            chanceRight = 60;
            blockChance = 80;
            aggroRange = 15;
            fleeThreshold = 17;
            buildTime = Main.randomInRange(5000, 9000);
            moveDelay = Main.randomInRange(600, 800);
            attackCooldown2 = 5;
            health = 90;
            maxHealth = 90;
            // With buildTime in 5000..9000 and health 90, buildStep falls in 55..100. Tier 1
            // gives 9000..11000 / 120, so 75..91.
            buildStep = buildTime / health;
            setFlag(32, true);
            return;
        }
        if (World.goalCapacity == 1)
        {
            attackStat = 4;
            attackBonus = 30;
            chaseRange = 60;
            minArmor = 50;
            attackPower = 27;
            defense = 6;
            bonusStat = 0;
            dodgeChance = 90;
            chanceLeft = 65;
            chanceRight = 70;
            blockChance = 100;
            aggroRange = 17;
            fleeThreshold = 20;
            buildTime = Main.randomInRange(9000, 11000);
            moveDelay = Main.randomInRange(800, 1000);
            attackCooldown2 = 6;
            health = 120;
            maxHealth = 120;
            buildStep = buildTime / health;
            setFlag(32, true);
            // Flag 16384 enables the charged blast, and only this tier sets it.
            setFlag(16384, true);
        }
    }

    public void updateMovement()
    {
        if (state == 11)
        {
            if (rebirthCount < 0)
            {
                rebirthCount = 300;
                animation.setLooping(true);
            }
            if (animation.isEnded())
            {
                borderBottom = borderRight = borderTop = borderLeft = -32767;
            }
            rebirthCount--;
            if (rebirthCount < 0)
                remove();
            return;
        }
        // Unlike updateTurn, this path never calls initStats, so its stats come from elsewhere.
        if (tickCounter++ % (idleInterval << 2) == 0)
            heal(0);
        dropChance++;
        if (hitFlags == 1 && sourceUnit == null)
        {
            idleTicks++;
            if (idleTicks % idleInterval == 0)
                ObjectFilter.updateAi(this);
        } else
        {
            ObjectFilter.updateAi(this);
        }

        if (state != 8)
            animPhase = 0;

        switch (state)
            {
            default:
                break;

            case 4: // '\004'
                switch (hitFlags)
                {
                default:
                    if (frameTimer == 13 && animation.isEnded())
                        ObjectFilter.setIdleAnim(this);
                    break;

                case 43: // '+'
                case 44: // ','
                    // The invalid-item check applies to hitFlags 44 only. An item in state 10 ends
                    // the action for both 43 and 44.
                    if (hitFlags != 43 && ObjectFilter.isInvalidTarget(carriedItem) || carriedItem != null && carriedItem.state == 10)
                    {
                        clearPath();
                        carriedItem = null;
                        ObjectFilter.applyActionState(this, 1);
                        ObjectFilter.setIdleAnim(this);
                        break;
                    }
                    // The unit keeps working unless its action animation has ended (hitFlags 43,
                    // or 44 with frameTimer 13). It also stops if, with frameTimer 4, the item is
                    // more than attackRange/2 tiles away on either axis. attackRange 5 allows 2
                    // tiles.
                    if ((hitFlags != 43 && (hitFlags != 44 || frameTimer != 13) || !animation.isEnded())
                            && (frameTimer != 4 || Math.abs(tileX - carriedItem.tileX) <= attackRange >> 1 && Math.abs(tileY - carriedItem.tileY) <= attackRange >> 1))
                        break;
                    ObjectFilter.applyActionState(this, 1);
                    ObjectFilter.setIdleAnim(this);
                    break;
                }
                break;

            case 5: // '\005'
                switch (hitFlags)
                {
                default:
                    break;

                case 5: // '\005'
                    if (goalX == -1 && goalY == -1)
                    {
                        // Unlike updateTurn, the goal is chosen by chooseGoal around the anchor
                        // rather than set to the anchor itself.
                        ObjectFilter.findFreeSpot(this, anchorX, anchorY, 2);
                        if (tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0)
                        {
                            path = World.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        } else
                        {
                            Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                        }
                        if (path == null || path.length == 0)
                        {
                            state = 4;
                            ObjectFilter.applyActionState(this, 1);
                            ObjectFilter.setIdleAnim(this);
                            break;
                        }
                        ObjectFilter.setGoingAnim(this);
                    } else
                    if (hasFlag(0x80000))
                        if (path == null || pathIndex == path.length - 1 || path.length == 0)
                        {
                            clearPath();
                            ObjectFilter.applyActionState(this, 1);
                            ObjectFilter.setIdleAnim(this);
                        } else
                        {
                            advancePath();
                            if (path != null && path.length != 0)
                                ObjectFilter.setGoingAnim(this);
                        }
                    refreshSprite(combatType == 1);
                    break;

                case 44: // ','
                    if (hasFlag(0x80000) && ObjectFilter.isInvalidTarget(carriedItem))
                    {
                        clearPath();
                        carriedItem = null;
                        ObjectFilter.applyActionState(this, 1);
                        ObjectFilter.setIdleAnim(this);
                    } else
                    if (goalX == -1 && goalY == -1)
                    {
                        goalX = carriedItem.tileX;
                        goalY = carriedItem.tileY;
                        path = World.findPath(tileX, tileY, goalX, goalY, type);
                        pathIndex = 0;
                        if (path == null || path.length == 0)
                        {
                            ObjectFilter.applyActionState(this, 1);
                            ObjectFilter.setIdleAnim(this);
                            break;
                        }
                        ObjectFilter.setGoingAnim(this);
                    } else
                    if (hasFlag(0x80000))
                        if (path == null || pathIndex == path.length - 1 || path.length == 0 || Math.abs(tileX - carriedItem.tileX) <= attackRange >> 1 && Math.abs(tileY - carriedItem.tileY) <= attackRange >> 1)
                        {
                            state = 4;
                            ObjectFilter.setIdleAnim(this);
                            // If the path ran out while still too far away, clearing the goal
                            // makes the next tick plan a new path to the item's current tile.
                            if (Math.abs(tileX - carriedItem.tileX) > attackRange >> 1 || Math.abs(tileY - carriedItem.tileY) > attackRange >> 1)
                            {
                                goalX = -1;
                                goalY = -1;
                            }
                        } else
                        {
                            advancePath();
                            if (path != null && path.length != 0)
                                ObjectFilter.setGoingAnim(this);
                        }
                    refreshSprite(combatType == 1);
                    break;
                }
                break;
            }
    }

    public static String statusText = "";
    public static String statusTitle = "";
    public static final byte[] heroTag = {104, 101, 114, 111};
    Animation idleAnimation;
    Animation walkAnimation;
    Animation attackAnimation;
    Animation deathAnimation;
    Animation effectAnimation;
    int spriteOffsetX;
    int spriteOffsetY;
    public int[] attributes;
    public int ownerId;
    int targetX;
    int targetY;
    Animation shadowAnimation;
    public int gold;
    Unit[] partyMembers;
    ListNode listEntry;
    int stateStep;
    int waitTimer;
    int defensePower;
    int moveSpeed;
    int healRate;
    int regenTimer;
    int fearLevel;
    int moraleLevel;
    int restTimer;
    int currentHealth;
    int healthRegen;
    int manaRegen;
    int buffFlags;
    int debuffFlags;
    int attackTimer;
    int targetDistance;
    int taskType;
    public int pathLength;
    public int cooldownTimer;
    public int barrierHealth;
    public int blockedFlagC;
    public int blockedFlagD;
    public int empowerDuration;
    public int revenantPower;
    public int productionTime;
    public int empowerCount;
    public int bloodlustTimer;
    public int[] previousTile;
    public int deaths;
    public int productionRate;
    public int[] inventory;
    public int chaseTime;
    public int ammo;
    public int behaviorState;
    public int gatherTimer;
    public int detectionRange;
    int idleTimer;
    int buffHealth;
    int critCount;
    int massHealCharge;
    int guardChance;
    int attackerCount;
    int chargeTimer;
    int auraStrength;
    int aiTimer;
    int productionBonus;
    int spellTimer;
    int castCount;
    int huntTimer;
    int lootValue;
    int lootTimer;
    public MapObject targetObject;
    public int targetIndex;
    int fleeTimer;
    public MapObject[] nearbyObjects;
    int scanTimer;
    int scanIndex;
    int visitTimer;
    int visitCount;
    int shopTimer;
    int taxAmount;
    int questTimer;
    int[] statCache;
    public int killCount = 0;
    public int lastTileX = -1;
    public int lastTileY = -1;
    public int bonusCount = 0;
    public int pendingBonus = 0;
    public int maxFollowers = 4;

    // Checks the application property against the encoded tag and stores the resulting code in results.
    static int resolveTag(ObjectDef app, Hashtable props, String tagName, int mode, Hashtable results) {
        int result = RandomUtil.nextSeed();
        String encoded = (String) GameResources.strings.get(tagName);
        if (encoded == null) {
            // A tag that is absent from GameResources.strings is reported as the negated seed,
            // stored under the property name.
            result = -result;
            results.put(new String(Crypto.propertyName), result + "");
        } else {
            try {
                String key = new String(Crypto.propertyName);
                String text = app.getManifestValue(key);
                String decoded = new String(UiTask.decodeHex(encoded, mode, false));
                // If the decoded tag equals Crypto.matchAll, nothing below runs: no entry is put
                // into results and the positive seed is returned.
                boolean matches = decoded.equals(new String(Crypto.matchAll));
                if (!matches) {
                    // Only text that starts with schemePrefix is parsed. The host prefix is
                    // stripped only after the scheme prefix has been removed.
                    if (text.startsWith(new String(Crypto.schemePrefix)) && text.startsWith(new String(Crypto.schemePrefix))) {
                        if (text.startsWith(new String(Crypto.schemePrefix))) {
                            text = text.substring(Crypto.schemePrefix.length);
                        }
                        if (text.startsWith(new String(Crypto.hostPrefix))) {
                            text = text.substring(Crypto.hostPrefix.length);
                        }
                        // Only the part before the first '/' is tested, and a hit on any
                        // '$'-separated entry of the decoded tag is enough.
                        String[] parts = GameResources.splitString(text, '/');
                        String[] decodedParts = GameResources.splitString(decoded, '$');
                        for (int k = 0; k < decodedParts.length; k++) {
                            if (parts[0].indexOf(decodedParts[k]) >= 0) {
                                matches = true;
                                break;
                            }
                        }
                    }
                    // Each character of text is ANDed with the key, cycling through the key, and
                    // check counts the results that are zero. For example, key length 3 and text
                    // length 7 uses key indexes 0,1,2,0,1,2,0.
                    byte[] bytes = new byte[text.length()];
                    int check = 0;
                    int i = 0;
                    int z = 0;
                    while (i < bytes.length) {
                        if (z >= key.length()) {
                            z = 0;
                        }
                        bytes[i] = (byte) ((key.charAt(z)) & text.charAt(i));
                        if (bytes[i] == 0) {
                            check++;
                        }
                        i++;
                        z++;
                    }
                    if (matches) {
                        // The stored value is negative only on a match. For example, key length 4,
                        // check 2 and seed 10 give -(4*2 + 10) = -18.
                        result = -((key.length() * check) + result);
                    }
                    // The key is stored even without a match, and then it holds the unchanged
                    // seed.
                    results.put(key, result + "");
                }
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * Runs tick deltaTime-1 times, so 3 gives two ticks, and 1 or less gives none.
     */
    public static void advanceTicks(Unit unit, int deltaTime) {
        for (int i = 1; i < deltaTime; i++) {
            tick(unit);
        }
    }

    // Moves the unit one step in its facing direction; returns true once it has entered the next tile.
    public static boolean stepMove(Unit unit) {
        // This stays false unless the unit crosses into a new tile. A facing2 outside 0..7 moves
        // nothing and also returns false.
        boolean pathRegistered = false;
        switch (unit.facing2) {
            case 0:
                // memorySize is the step in world units. Map coordinates are world coordinates
                // shifted right by 10, so worldX 5120 gives mapX 5.
                unit.worldX += unit.memorySize;
                // For the diagonal facings (0, 2, 4, 6), phase 0 moves Y by half a step and stays
                // at 0. Phase 1 moves Y a full step and resets to 0. Any other phase only counts
                // up and leaves Y alone.
                if (unit.hopPhase == 0) {
                    unit.worldY -= unit.memorySize >> 1;
                } else if (unit.hopPhase == 1) {
                    unit.worldY -= unit.memorySize;
                    unit.hopPhase = 0;
                } else {
                    unit.hopPhase++;
                }
                unit.mapX = (unit.worldX >> 10);
                unit.mapY = (unit.worldY >> 10);
                // While in transit, healTarget/homeX hold the tile being entered. Once the tile is
                // crossed they are reset to -1.
                unit.healTarget = unit.tileX;
                unit.homeX = unit.tileY - 1;
                // nodeTable holds a node's X at column tileX*2 and its Y at tileX*2+1. Only the
                // value compared below decides whether the tile changes.
                int boundary = BattleState.nodeTable[unit.tileX << 1][unit.tileY] + BattleState.tileWidth;
                int boundary2 = BattleState.nodeTable[(unit.tileX << 1) + 1][unit.tileY] - BattleState.tileHalfHeight;
                if (unit.mapY > boundary2) {
                    break;
                }

                // The tile being left is recorded before tileX/tileY change. registerObject then
                // runs with the new tile already set.
                unit.blockedFlagC = unit.tileX;
                unit.blockedFlagD = unit.tileY;
                unit.tileY--;
                unit.healTarget = -1;
                unit.homeX = -1;
                BattleState.registerObject(unit);
                pathRegistered = true;
                break;
            case 1:
                unit.worldX += unit.memorySize;
                unit.mapX = (unit.worldX >> 10);
                unit.healTarget = unit.tileX + 1;
                unit.homeX = unit.tileY - 1;
                // Straight east, crossing happens once mapX reaches the node X plus tileWidth plus
                // tileHalfWidth. The tile then changes by (+1,-1).
                boundary = BattleState.nodeTable[unit.tileX << 1][unit.tileY] + BattleState.tileWidth + BattleState.halfTileWidth;
                if (unit.mapX < boundary) {
                    break;
                }

                unit.blockedFlagC = unit.tileX;
                unit.blockedFlagD = unit.tileY;
                unit.tileX++;
                unit.tileY--;
                unit.healTarget = -1;
                unit.homeX = -1;
                BattleState.registerObject(unit);
                pathRegistered = true;
                break;
            case 2:
                unit.worldX += unit.memorySize;
                if (unit.hopPhase == 0) {
                    unit.worldY += unit.memorySize >> 1;
                } else if (unit.hopPhase == 1) {
                    unit.worldY += unit.memorySize;
                    unit.hopPhase = 0;
                } else {
                    unit.hopPhase++;
                }
                unit.mapX = (unit.worldX >> 10);
                unit.mapY = (unit.worldY >> 10);
                unit.healTarget = unit.tileX + 1;
                unit.homeX = unit.tileY;
                boundary = BattleState.nodeTable[unit.tileX << 1][unit.tileY] + BattleState.tileWidth;
                boundary2 = BattleState.nodeTable[(unit.tileX << 1) + 1][unit.tileY] + BattleState.tileHalfHeight;
                if (unit.mapY < boundary2) {
                    break;
                }

                unit.blockedFlagC = unit.tileX;
                unit.blockedFlagD = unit.tileY;
                unit.tileX++;
                unit.healTarget = -1;
                unit.homeX = -1;
                BattleState.registerObject(unit);
                pathRegistered = true;
                break;
            case 3:
                unit.worldY += unit.memorySize;
                unit.mapY = (unit.worldY >> 10);
                unit.healTarget = unit.tileX + 1;
                unit.homeX = unit.tileY + 1;
                // Straight south-like move on Y alone, with crossing at the node Y plus tileStepY.
                // The tile then changes by (+1,+1).
                boundary2 = BattleState.nodeTable[(unit.tileX << 1) + 1][unit.tileY] + BattleState.tileHalfHeight;
                if (unit.mapY < boundary2) {
                    break;
                }

                unit.blockedFlagC = unit.tileX;
                unit.blockedFlagD = unit.tileY;
                unit.tileX++;
                unit.tileY++;
                unit.healTarget = -1;
                unit.homeX = -1;
                BattleState.registerObject(unit);
                pathRegistered = true;
                break;
            case 4:
                unit.worldX -= unit.memorySize;
                if (unit.hopPhase == 0) {
                    unit.worldY += unit.memorySize >> 1;
                } else if (unit.hopPhase == 1) {
                    unit.worldY += unit.memorySize;
                    unit.hopPhase = 0;
                } else {
                    unit.hopPhase++;
                }
                unit.mapX = (unit.worldX >> 10);
                unit.mapY = (unit.worldY >> 10);
                unit.healTarget = unit.tileX;
                unit.homeX = unit.tileY + 1;
                boundary2 = BattleState.nodeTable[unit.tileX << 1][unit.tileY];
                int boundary3 = BattleState.nodeTable[(unit.tileX << 1) + 1][unit.tileY] + BattleState.tileHalfHeight;
                if (unit.mapY < boundary3) {
                    break;
                }

                unit.blockedFlagC = unit.tileX;
                unit.blockedFlagD = unit.tileY;
                unit.tileY++;
                unit.healTarget = -1;
                unit.homeX = -1;
                BattleState.registerObject(unit);
                pathRegistered = true;
                break;
            case 5:
                unit.worldX -= unit.memorySize;
                unit.mapX = (unit.worldX >> 10);
                unit.healTarget = unit.tileX - 1;
                unit.homeX = unit.tileY + 1;
                boundary2 = BattleState.nodeTable[unit.tileX << 1][unit.tileY] - BattleState.halfTileWidth;
                if (unit.mapX > boundary2) {
                    break;
                }

                unit.blockedFlagC = unit.tileX;
                unit.blockedFlagD = unit.tileY;
                unit.tileX--;
                unit.tileY++;
                unit.healTarget = -1;
                unit.homeX = -1;
                BattleState.registerObject(unit);
                pathRegistered = true;
                break;
            case 6:
                unit.healTarget = unit.tileX - 1;
                unit.homeX = unit.tileY;
                unit.worldX -= unit.memorySize;
                if (unit.hopPhase == 0) {
                    unit.worldY -= unit.memorySize >> 1;
                } else if (unit.hopPhase == 1) {
                    unit.worldY -= unit.memorySize;
                    unit.hopPhase = 0;
                } else {
                    unit.hopPhase++;
                }
                unit.mapX = (unit.worldX >> 10);
                unit.mapY = (unit.worldY >> 10);
                boundary2 = BattleState.nodeTable[unit.tileX << 1][unit.tileY];
                boundary3 = BattleState.nodeTable[(unit.tileX << 1) + 1][unit.tileY] - BattleState.tileHalfHeight;
                if (unit.mapY > boundary3) {
                    break;
                }
                
                unit.blockedFlagC = unit.tileX;
                unit.blockedFlagD = unit.tileY;
                unit.tileX--;
                unit.healTarget = -1;
                unit.homeX = -1;
                BattleState.registerObject(unit);
                pathRegistered = true;
                break;

            // This is the last case, so it needs no break. The tile changes by (-1,-1).
            case 7:
                unit.worldY -= unit.memorySize;
                unit.mapY = (unit.worldY >> 10);
                unit.healTarget = unit.tileX - 1;
                unit.homeX = unit.tileY - 1;
                boundary2 = BattleState.nodeTable[(unit.tileX << 1) + 1][unit.tileY] - BattleState.tileHalfHeight;
                if (unit.mapY > boundary2) {
                    break;
                }
                unit.blockedFlagC = unit.tileX;
                unit.blockedFlagD = unit.tileY;
                unit.tileX--;
                unit.tileY--;
                unit.healTarget = -1;
                unit.homeX = -1;
                BattleState.registerObject(unit);
                pathRegistered = true;
        }

        return pathRegistered;
    }


    private void drawFrame(int petId, boolean isRow) {
        int modelIndex = ObjectFilter.getBaseSpriteId(type);
        // The three tables are looked up by model index. A missing offset entry means no offset,
        // but a missing size or bitmap entry means nothing is marked.
        int[] frameWH = (int[]) GameResources.intData.get("offset" + modelIndex);
        int[] rowCouple = (int[]) GameResources.intData.get("bitmapWHR" + modelIndex);
        int[] uvCoords = (int[]) GameResources.intData.get("bitmap" + modelIndex);
        if (frameWH == null) {
            frameWH = new int[]{0, 0};
        }
        if (rowCouple == null || uvCoords == null) {
            return;
        }
        // By this point all three arrays are non-null.
        BattleState.markTileEdges(this.tileX, this.tileY, (frameWH == null) ? 0 : frameWH[0], (frameWH == null) ? 0 : frameWH[1], (rowCouple == null) ? 1 : rowCouple[0], (rowCouple == null) ? 1 : rowCouple[1], uvCoords, petId, isRow);
    }

    public static void tick(Unit unit) {

        switch (unit.type) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 0x18:
                // Each call raises speedFactor by one. Stat growth below happens only on odd
                // values after the increment.
                unit.speedFactor++;

                Dialogs.addCounterProgress(unit.type, unit.speedFactor);
                if (unit.speedFactor % 2 != 0) {
                    if (unit.type == 0x00 || unit.type == 0x01 || unit.type == 0x06) {
                        // Every capped stat stops at 95. minArmor for type 5 has no cap.
                        if (unit.attackBonus < 95) {
                            unit.attackBonus++;
                        }
                    } else if (unit.type == 0x02 || unit.type == 0x08 || unit.type == 0x09 || unit.type == 0x07) {
                        if (unit.chaseRange < 95) {
                            unit.chaseRange++;
                        }
                    } else if (unit.type == 0x03 || unit.type == 0x04) {
                        if (unit.attackPower < 95) {
                            unit.attackPower++;
                        }
                    }

                    if (unit.type == 0x05) {
                        unit.minArmor++;

                    }
                }

                if (unit.layer == 1) {
                    if (unit.attackStat < 95) {
                        unit.attackStat++;
                    }
                } else if (unit.layer == 2) {
                    if (unit.dodgeChance < 95) {
                        unit.dodgeChance++;
                    }
                }
                if (unit.chanceLeft < 95) {
                    unit.chanceLeft++;
                }

                if (unit.chanceRight < 95) {
                    unit.chanceRight++;
                }

                if (unit.type == 0x03) {
                    if (unit.speedFactor == 6) {
                        // This shift applies only to type 3, and only when speedFactor reaches
                        // exactly 6.
                        unit.buffFlags = unit.buffFlags << 2;
                    }
                }
                // v is attackPower rounded up to even, divided by 4, at least 1, and then
                // increased by Main.randomInRange(1, v). For example, attackPower 7 gives 8, then
                // 2, then 2 plus randomInRange(1,2).
                int v = unit.attackPower;
                if ((unit.attackPower % 2) != 0) {
                    v++;
                }
                v = v >> 2;
                if (v == 0) {
                    v = 1;
                }
                v += Main.randomInRange(1, v);
                // maxHealth keeps growing on each call. healthBonus is recomputed from the
                // running total, so maxHealth 40 gives 10.
                unit.maxHealth += v;
                // The cast to short wraps health if it grows past 32767.
                unit.health = (short) (unit.health + v);
                unit.healthBonus = (short) (unit.maxHealth >> 2);

                if (unit.type == 0x08) {
                    unit.hitStreak++;
                }

                if (unit.type == 0x2c) {
                    if (unit.speedFactor >= 6) {
                        unit.buffFlags = 4;
                    }
                }

                // A type-7 unit copies each flag from every type-0x30 object in the active list
                // once its speedFactor reaches the threshold for that flag (2 to 7). Flags are
                // only set here, never cleared.
                if (unit.type == 0x07) {
                    ListNode li = BattleState.activeList;
                    while (li != null) {
                        MapObject unit2 = li.getItem();
                        if ((unit2 != null) && (unit2.type == 0x30)) {
                            // Every type-0x30 entry must be a Unit, or this cast throws.
                            Unit heroUnit = ((Unit) unit2);
                            if (heroUnit.hasFlag(0x20) && (unit.speedFactor >= 3)) {
                                unit.setFlag(0x20, true);
                            }
                            if (heroUnit.hasFlag(0x800) && (unit.speedFactor >= 6)) {
                                unit.setFlag(0x800, true);
                            }
                            if (heroUnit.hasFlag(0x1000) && (unit.speedFactor >= 4)) {
                                unit.setFlag(0x1000, true);
                            }
                            if (heroUnit.hasFlag(0x2000) && (unit.speedFactor >= 7)) {
                                unit.setFlag(0x2000, true);
                            }
                            if (heroUnit.hasFlag(0x4000) && (unit.speedFactor >= 5)) {
                                unit.setFlag(0x4000, true);
                            }
                            if (heroUnit.hasFlag(0x8000) && (unit.speedFactor >= 2)) {
                                unit.setFlag(0x8000, true);
                            }

                        }

                        li = li.getNext();
                    }
                }
                break;
        }

        // This sits outside the switch, so every type except 0x18 gets the level-up animation
        // unless graphicsMode is 2.
        if ((unit.type != 0x18) && (Fonts.state != 2)) {
            unit.animation = unit.ensureAnimation(unit.animation, AnimIds.LEVEL_UP);
            unit.animation.reset();
            unit.animation.setActive(true);
        }

        // The sound plays only for active units.
        if (unit.active) {
            Fonts.sound.play(22, 0);
        }
    }

    public static void addBonus(Unit unit) {
        if (!Fonts.isBonusEnabled()) {
            return;
        }

        if (unit == null) {
            return;
        }

        // Only phases 2 and 5 earn a bonus.
        if ((unit.phase != 2) && (unit.phase != 5)) {
            return;
        }

        // The cap is checked before adding, so the score can pass 999999999 by one bonus.
        if (Fonts.scoreCounter.getValue() >= 999999999) {
            return;
        }

        int bonus = 0;

        switch (unit.type) {
            case 0x50:
                bonus = 5;
                break;
            case 0x51:
                bonus = 5 * 4;
                break;
            case 0x52:
                // Integer division gives 12. The same formula gives 18 for the 36 cases and 8 for
                // the 16 case.
                bonus = (5 * 24) / 10;
                break;
            case 0x53:
                bonus = 5 * 3;
                break;
            case 0x54:
                bonus = 5;
                break;
            case 0x55:
                bonus = (5 * 36) / 10;
                break;
            case 0x56:
                bonus = 5;
                break;
            case 0x57:
                bonus = 5 * 3;
                break;
            case 0x58:
                bonus = (5 * 36) / 10;
                break;
            case 0x59:
                bonus = 5;
                break;
            case 0x5a:
                bonus = 5 * 2;
                break;
            case 0x5b:
                bonus = (5 * 16) / 10;
                break;
            case 0x5e:
                bonus = 5 * 5;
                break;
            // Unlisted types earn 0 unless in phase 5.
            default:
                break;
        }

        if (unit.phase == 5) {
            // Phase 5 overrides the per-type value for every type.
            bonus = 15;
        }

        if (Fonts.difficulty == 1) {
            // Percentages are truncated. A bonus of 15 becomes 18 at difficulty 1 and 26 at
            // difficulty 2.
            bonus = bonus + ((bonus * 25) / 100);
        } else if (Fonts.difficulty == 2) {
            bonus = bonus + ((bonus * 75) / 100);
        }

        Fonts.scoreCounter.setValue(bonus + Fonts.scoreCounter.getValue());
    }
	public int attackRange2;
	public int defenseStat;
	public int armor;
	public int idleTicks2;

	@Override
	public void render(AbstractGraphics g) {

		// The shared group is drawn only by the unit registered in actors[animId2], so it is drawn
		// once per group.
		if (animId2 != -1 && World.actors[animId2] == this) {
			World.renderGroup(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
		}

		// With flag 0x20, only the location overlay is drawn and every later layer is skipped.
		if (animId2 != -1 && (flags & 0x20) != 0) {
			World.renderLocations(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
			return;
		}

		if (phase == 2 && (flags & 0x2010) != 0) {
			World.auraEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (activeItem != null && type != 244) {
			activeItem.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (auraSprite != null) {
			auraSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (attackEffect != null) {
			attackEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (deathAnim != null) {
			deathAnim.draw(g, mapX-World.cameraX2, mapY-World.cameraY+(animation.height>>1));
		}

		super.render(g);

		if (deathEffect != null && state!=6 && state!=11) {
			deathEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (type == 35 && World.cooldownActive && speedFactor == 3) {
			World.auraEffectB.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		// lastAttackTick is a countdown shown above the unit. -1 means none; die() sets that and
		// removes the unit from the pending list.
		if ( lastAttackTick >= 0 ) {
			World.hintEffect.draw(g, mapX-World.cameraX2, (mapY+animation.offsetY)-World.cameraY );
			Fonts.textFont.drawString(g, String.valueOf(lastAttackTick), mapX-World.cameraX2,
					World.hintEffect.offsetY + (mapY + animation.offsetY) - World.cameraY, 33);
		}

		if ((phase == 1 || phase == 2 || phase == 4 || phase == 5 || phase == 3)
				&& state != 11
				&& state != 6
				&& maxHealth > 0
				&& (state & 0xff) != 12
				&& type != 51
				&& type != 52
				&& type != 53
				&& (World.tileFlags[tileX][tileY] & 1) != 0
			)
		{
			ObjectFilter.drawHealthBar(g, this);
			// progress bar for the current action
			switch (state & 0xFF00) {
				case 256:
				case 512:
				case 768:
				case 1024:
					if (boundaryBottom > 0) {
						// Bar width is progress scaled to 50 px. For example, 30 of 120 gives 12
						// px. The 51x4 outline sits one pixel outside the fill.
						int prog = (stageTimer * 50 / boundaryBottom);
						g.setColor(0);
						g.drawRect( (mapX - World.cameraX2) - (50 >> 1) - 1, (mapY - World.cameraY) + animation.offsetY - 2, 51, 4);
						g.setColor(22015);
						g.fillRect( (mapX - World.cameraX2) - (50 >> 1), (mapY - World.cameraY) + animation.offsetY - 1, prog, 3);
					}
					break;
				case 4096:
				case 4352:
				case 4608:
				case 4864:
				case 5120:
				case 5376:
				case 5632:
				case 5888:
				case 6144:
				case 6400:
					if (researchLimit > 0) {
						int prog = (boundaryTop * 50 / researchLimit);
						g.setColor(0);
						g.drawRect((mapX - World.cameraX2) - (50 >> 1) - 1, (mapY - World.cameraY) + animation.offsetY - 2, 51, 4);
						g.setColor(22015);
						g.fillRect((mapX - World.cameraX2) - (50 >> 1), (mapY - World.cameraY) + animation.offsetY - 1, prog, 3);
					}
					break;
				default:
					break;
			}
		}

		if (state == 11 && (phase == 3 || phase == 5)) {
			if (mainSprite != null) {
				mainSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			}
		} else if (mainSprite != null && state!=11) {
			mainSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY+animation.offsetY);
		}

		if (idleEffect != null && state!=11 && state!=12) {
			idleEffect.draw(g, mapX - World.cameraX2, mapY - World.cameraY - (animation.height >> 2));
		}

		if ( Fonts.state == 22 && Hud.stage == 13 ) {
			if (Hud.currentEntity == this && World.lastPhase != 6) {
				World.hintEffectB.draw(g, mapX - World.cameraX2, (mapY + animation.offsetY) - World.cameraY);
			}
		}

		if (type == 32 && (state & 0xff) != 12) {
			if ((state & 0xff) == 18 || ((state & 0xff) == 15)) {
				World.sceneState = 0;
			} else {
				if (World.sceneFrames == 0) {
					// sceneFrames holds four counts per animation frame, because the drawn frame
					// is sceneState>>2. For example, 6 frames give 24 counts and frame indexes 0
					// to 5.
					World.sceneFrames = (Animation.getFrameCount(AnimIds.statusAnim)) << 2;
				}
				Animation.drawFrame(g, mapX - World.cameraX2, mapY - World.cameraY, AnimIds.statusAnim, (World.sceneState >> 2));
				if (behavior.getItem() == null && (World.tileFlags[respawnX][respawnY] & 2) == 0) {
					World.sceneState --;
				} else {
					World.sceneState ++;
				}
				// The counter steps up or down each render and is clamped to [0, sceneFrames-1].
				if (World.sceneState < 0) {
					World.sceneState = 0;
				}

				if (World.sceneState >= World.sceneFrames) {
					World.sceneState = World.sceneFrames - 1;
				}
			}
		}

		boolean drawArrows =
				((state & 0xff) == 19 && bestDist != -1)
						|| (state & 0xff) == 16;
		if (
				health < maxHealth
						&& (phase == 5
						|| phase == 3 && drawArrows
						|| type == 28
						|| type == 29
						|| type == 27
						|| type == 241
				)
						&& ((state & 0xff) != 12)
				) {
			// Each entry is {dx, dy, kind}. Kinds 0 to 8 pick an arrow sprite, and any other kind
			// is not drawn.
			int[][] trapArrows = GameResources.getFrameData(type, speedFactor, animation.frameIndex);
			if (trapArrows != null) {
				for (int i = 0; i < trapArrows.length; i++) {
					Animation workingAnim;
					switch (trapArrows[i][2]) {
						case 0: {
							workingAnim = World.buttonLeft;
							break;
						}
						case 1: {
							workingAnim = World.buttonLeftAlt;
							break;
						}
						case 2: {
							workingAnim = World.buttonLeftBack;
							break;
						}
						case 3: {
							workingAnim = World.buttonRight;
							break;
						}
						case 4: {
							workingAnim = World.buttonRightAlt;
							break;
						}
						case 5: {
							workingAnim = World.buttonRightBack;
							break;
						}
						case 6: {
							workingAnim = World.buttonUp;
							break;
						}
						case 7: {
							workingAnim = World.buttonUpAlt;
							break;
						}
						case 8: {
							workingAnim = World.buttonUpBack;
							break;
						}
						default: {
							workingAnim = null;
							break;
						}
					}

					if (workingAnim != null) {
						workingAnim.draw(g, mapX - World.cameraX2 + trapArrows[i][0], mapY - World.cameraY + trapArrows[i][1]);
					}

				}
			}
		}

		if (animId2 != -1 && World.actors[animId2] == this) {
			World.renderLocations(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (phase == 1) {
			Fonts.textFont.drawString(g,GameResources.getName(type, nameIndex)+" ("+String.valueOf(speedFactor)+")", mapX-World.cameraX2,
										animation.height + (mapY - World.cameraY + animation.offsetY),
										17);
		}

		if ( phase == 3
				&& ( (state & 0xff) == 14 || (state & 0xff) == 15)  ) {
			if (KingdomMenu.isUpgradable(this.type)) {
				World.buttonDown.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			} else {
				World.buttonDownAlt.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			}
		}

		if (type == 244 && World.goalCapacity > 0) {
			activeItem.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}
	}

	public void tickSprite(Animation anim) {
		if (anim != null && anim.isActive() && anim.isVisible()) {
			anim.nextFrame();
			// A sprite is hidden only after it has ended on a frame change, so its last frame is
			// still shown once.
			if (anim.isEnded() && anim.frameChanged) {
				anim.setVisible(false);
			}
		}
	}

	public void refreshSprite(boolean usePower) {
		if (path == null || path.length == 0) {
			return;
		}

		if (type == 81) {
			// memorySize changes only on a frame change. It becomes 0 on the listed frames of
			// the walk animation; all other frames get the difficulty-scaled value.
			if (((animation.frameIndex == 7 || animation.frameIndex == 8 || animation.frameIndex == 9)
					|| (animation.frameIndex == 14
					|| animation.frameIndex == 1
					|| animation.frameIndex == 2)) && animation.frameChanged) {
				memorySize = 0;
			} else if (animation.frameChanged) {
				memorySize = UnitLogic.scaleToTileSize(0x0800);
			}
		} else if (type == 87) {
			if (((animation.frameIndex == 3 || animation.frameIndex == 4) || (animation.frameIndex == 10 || animation.frameIndex == 11)) && animation.frameChanged) {
				memorySize = 0;
			} else if (animation.frameChanged) {
				memorySize = UnitLogic.scaleToTileSize(0x0800);
			}
		}

		// Flag 524288 holds the stepMove result. When it is false, the current tile is released
		// and (homeX, healTarget) is occupied instead.
		setFlag(524288, stepMove(this));
		if (blockedFlagC != -1 && blockedFlagD != -1) {
			World.setCellFlag(blockedFlagC, blockedFlagD, 0);
		}
		if ( !hasFlag(524288) ) {
			World.setCellFlag(tileX, tileY, 0);
			World.setCellFlag(homeX, healTarget, 1);
		} else {
			World.setCellFlag(tileX, tileY, 1);
			if(usePower && attackRange > 0 && combatType == 1) {
				ObjectFilter.markBorderFlags(tileX, tileY, attackRange, facing2);
			}
		}
	}

	public void updateBehavior(boolean usePower, int leaderDistance) {

		// Movement is processed only on frame timer value 5.
		if (this.frameTimer != 5) {
			return;
		}
		boolean flag = false;
		if ((hasFlag(1024) || hasFlag(4096)) && (path != null && path.length != 0)) {
			// Once the unit has been idle for 600 ticks, leaderDistance 9999 disables re-pathing.
			// Otherwise re-pathing is attempted on every tenth increment of deaths.
			if ( leaderDistance != 9999 && idleTicks2 >= 600) {
				setFlag(524288, false);
				deaths ++;
				if ((deaths % 10) == 0) {
					// The old position is saved first, because followPath moves the unit and both
					// the departure and arrival events need coordinates.
					int oldMapX = mapX;
					int oldMapY = mapY;
					short oldTileX = tileX;
					short oldTileY = tileY;
					flag = ObjectFilter.followPath(this, leaderDistance, hasFlag(4096));

					if (flag) {
						if ( ! World.revealDisabled && combatType == 1 ) {
							ObjectFilter.revealArea(tileX, tileY, attackRange);
						}

						World.spawnEventAt(oldMapX, oldMapY, oldTileX, oldTileY, null, 21);
						World.spawnEventAt(mapX, mapY, tileX, tileY, null, 22);
					}

				}
			}
		}
		if (!flag) {
			if (homeX != -1 && healTarget != -1) {
				// The next cell must lie strictly inside the map, away from the border row and
				// column. Otherwise the path is dropped and the reservation is reset to -1.
				if (homeX > 0 && healTarget > 0 && homeX < World.mapWidth - 1 && healTarget < World.mapHeight - 1) {
					refreshSprite(usePower);
				} else {
					// left the map area
					clearPath();
					if (this.phase == 1) {

                        if (homeBuilding != null && (homeBuilding.state & 0xff) == 7) {
                            ObjectFilter.changeAction(this, 6);
                        } else {
                            ObjectFilter.changeAction(this, 24);
                        }
                    } else if (this.phase == 2) {
						ObjectFilter.setPhase(this, 1);
						ObjectFilter.setIdleAnim(this);
					} else if (type == 15) {
                        if (homeBuilding != null && (homeBuilding.state & 0xff) == 7) {
                            ObjectFilter.setState(this, 6);
                        } else {
                            ObjectFilter.setState(this, 1);
                            ObjectFilter.setIdleAnim(this);
                        }
                    } else if (type == 10) {
                        if (homeBuilding != null && (homeBuilding.state & 0xff) == 7) {
                            ObjectFilter.changeState(this, 6);
                        } else {
                            ObjectFilter.changeState(this, 1);
                            ObjectFilter.setIdleAnim(this);
                        }
                    }
					setFlag(524288, true);
					healTarget = -1;
					homeX = -1;
				}

			} else {
				refreshSprite(usePower);
			}
		}
	}

	public boolean die(int attackerMaxHp, Unit enemy) {

		if (this.phase == 1 && this.combatType == 1) {
			// This tests hitStreak - 1, the same value the decrement below produces. The death
			// message is posted only when this death will not be undone.
			if (type != 8 || homeBuilding == null || hitStreak - 1 < 0) {
				Main.addMessage(GameResources.getName(type, nameIndex) + " (" +KingdomMenu.getHeroHeader(type) + ") " + GameResources.getString("deadHero"), true);
			}
			Dialogs.addMonsterProgress(1);
		} else if (this.phase == 2 && this.combatType != 1) {
			Dialogs.addAchProgress(type,1);
		}
		addBonus(this);
		Fonts.removeUnit(this);
		setFlag(524288, true);
		energy = 0;
		lastMoveX = 0;
		lastMoveY = 0;
		if (type == 30) {
			World.deferredList.removeItem(this);
		}
		// The leader keeps a per-layer count in lastMoveX (layer 1) and lastMoveY (layer 2). Each
		// count is clamped so it never goes below 0.
		if (leader != null) {
			if (layer == 1) {
				leader.lastMoveX --;
			}
			if (leader.lastMoveX <  0) {
				leader.lastMoveX = 0;
			}
			if (layer == 2) {
				leader.lastMoveY --;
			}
			if (leader.lastMoveY < 0) {
				leader.lastMoveY = 0;
			}
		}

		if (type == 10) {
			attackRange2 = 0;
			if (target != null) {
				target.energy = 0;
			}
		}
		health = 0;
		releaseAnims();

		{
			// In battle mode 14, the nearest valid type 29 within 7 tiles on both axes switches to
			// combat type 1 and loses its leader.
			if (World.battleMode == 14 && type == 249) {
				ListNode list = new ListNode();
				for ( ListNode currList = World.activeList ; currList != null ; currList = currList.getNext() ) {
					MapObject currItem = currList.getItem();
					if (!ObjectFilter.isInvalidTarget(currItem)) {
						if (currItem.type == 29) {
							list.addItem(currItem);
						}
					}
				}
				if (list != null) {
					if (list.size() > 0) {
						MapObject candidate = ObjectFilter.sortByDistance(list, this)[0];
						if (Math.abs(tileX - candidate.tileX) <= 7) {
							if (Math.abs(tileY - candidate.tileY) <= 7) {
								candidate.combatType = 1;
								candidate.leader = null;
								World.bonusCount ++;
							}
						}
					}
				}
			}
			if (World.battleMode == 16 && type == 241) {
				World.energy2 --;
				if (World.energy2 < 0) {
					World.energy2 = 0;
				}
			}
		}
		ObjectFilter.distributeXp(this, 10, -1);

		if (lastAttackTick >= 0) {
			lastAttackTick = -1;
			World.pendingList.removeItem(this);
		}
		// A type 8 unit with a home uses up hitStreak. While it stays >= 0, the unit goes to state
		// 11 and die() returns false, skipping the cell release and reference cleanup below.
		if ( type == 8 && homeBuilding != null ) {
			hitStreak --;
			if (hitStreak >= 0) {
				state = 11;
				World.spawnEventFor(this, null, 2);
				return false;
			}
		}
		// This releases the cell reserved at (homeX, healTarget). It happens only after the revive
		// check above, so a revived unit keeps its reservation.
		World.setCellFlag(homeX, healTarget, 0);

		hitFlags = 0;
		ObjectFilter.selectAnimation(this);
		animation.setLooping(true);

		if (leader != null) {
			leader.sourceUnit = null;
		}
		if ( leader != null && (leader.type == 8 || leader.type == 236) && leader.leader == this) {
			leader.leader = null;
		}

		// Every active object's leader and sourceUnit links to this unit are cleared, so no object
		// keeps pointing at the dead unit.
		for ( ListNode currList = World.activeList ; currList != null ; currList = currList.getNext() ) {
			MapObject currItem = currList.getItem();
			if ( currItem != null ){
				if (this == currItem.leader) {
					currItem.leader = null;
				}
				if (this == currItem.sourceUnit) {
					currItem.sourceUnit = null;
				}
			}
		}
		sourceUnit = null;
		leader = null;
		guardUnit = null;
		attackers = null;

		if (type == 84 && carriedItem != null) {
			carriedItem.carriedItem = null;
		}
		if ( carriedItem != null && type == 9) {
			carriedItem.die(attackerMaxHp, null);
		}
		carriedItem = null;

		// The tile flag is cleared only when the weapon has no bitmap entry. Type 95 never clears
		// it.
		int weapon = ObjectFilter.getBaseSpriteId(type);
		int[] array = (int[]) GameResources.intData.get("bitmap" + weapon);
		if (array == null) {
			if (type != 95) {
				World.setCellFlag(tileX, tileY, 0);
			}
		}

		// remove the matching linked object around this one
		if (type == 54 || type == 55 || type == 56  || type == 57) {
			// This scans a clipped radius of 15 around the tile. Each break leaves only the
			// current cell's list, so matching objects in other cells are removed too.
			ObjectFilter.setClipBounds(tileX, tileY, 15, World.airObjects.length, World.airObjects[0].length);
			int sx = ObjectFilter.bounds[0];
			int sy = ObjectFilter.bounds[1];
			int ex = ObjectFilter.bounds[2];
			int ey = ObjectFilter.bounds[3];
			for ( int x = sx; x <= ex; x++ ) {
				for (int y = sy; y <= ey; y++) {

					ListNode airCell = World.airObjects[x][y];
					while (airCell != null) {
						MapObject currItem = airCell.getItem();
						if (currItem != null) {
							if (currItem.type == 59 && type == 54) {
								World.fastMode = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 60 && type == 55) {
								World.hideMenu = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 61 && type == 56) {
								World.hideTimer = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 62 && type == 57) {
								World.hideStatus = false;
								currItem.remove();
								break;
							}
						}
						airCell = airCell.getNext();
					}
				}
			}
		}

		return true;
	}

	public boolean takeHit(int attackerMaxHp, Unit enemy, int attackP) {

		if (
			(state & 0xFF) == 11
			|| (state & 0xFF) == 12
		) {
			return false;
		}
		boolean rollStatus = false;
		setFlag(1048576, true);
		sourceUnit = enemy;

		if ((flags & 0x1000) != 0 || (flags & 0x20) != 0) return false;

		int enemyHit = (enemy != null) ? enemy.chaseRange : 0;

		int hitBonus = 100;

		// hitBonus is the top of the random roll. Battle mode 17 always keeps 100. Otherwise
		// difficulty 2 gives 45 and difficulty 1 gives 65, or 65 and 85 in battle mode 10.
		if ( World.battleMode != 17 ) {
			if ( Fonts.difficulty == 2 ) {
				hitBonus = ( (World.battleMode == 10) ? 65 : 45 );
			} else if ( Fonts.difficulty == 1 ) {
				hitBonus = ( (World.battleMode == 10) ? 85 : 65 );
			} else if ( Fonts.difficulty == 0 ) {
				hitBonus = 100;
			}

		}

		// hit roll against the block chance
		if ((
				(Main.randomInRange(1, hitBonus)) + (attackerMaxHp * 5)
                        + enemyHit
				)
				>
				(this.blockChance + 20) ) {

			// Damage is a quarter of enemyHit plus attackP minus defense, clamped at 0. For
			// example, 40>>2 + 10 - 12 = 8.
			int damage = (enemyHit >> 2) + attackP - this.defenseStat;

			if (damage < 0) {
				damage = 0;
			}

			health -= damage;

			rollStatus = health > 0;
			UnitLogic.checkLevelPhaseTrigger(enemy, this);


			// When the attacker is type 84 carrying a living type 9, it earns ticks even in phase
			// 2, and they are credited to the carried unit.
			if (enemy != null && (damage > 0 && enemy.phase != 3 && enemy.phase != 2
					|| enemy.phase == 2 && enemy.type == 84 && enemy.carriedItem != null && enemy.carriedItem.type == 9
					&& enemy.carriedItem.state != 6 && enemy.carriedItem.state != 11
				)
			) {
				int xpForKill = scaleDamage(damage);
				if (enemy.type == 84) {
					ObjectFilter.addTicks(enemy.carriedItem, xpForKill);
				} else {
					ObjectFilter.addTicks(enemy, xpForKill);
				}
			}

			// Health is clamped at 0 before die(). The attacker's phase is passed as
			// attackerMaxHp, or -1 when there is no attacker.
			if (health <= 0) {
				health = 0;
				if (enemy != null) {
					die(enemy.phase, null);
				} else {
					die(-1, null);
				}
			}
			return (rollStatus);

		} else {
			return false;
		}
	}
    int delayTicks;
    int delayLimit;
    public int selectionModel;
    public int critChance;
    public int buffHp;
    public int buildCostA;
    public int buildCostB;
    /**
     * A negative value means the state 11 countdown is not armed.
     */
    int rebirthCount = -1;
    int memorySizeDefault = 0;
    /**
     * While this stays -1, units keep chasing this one as a type 41 target.
     */
    public int attackCooldown = -1;
    /**
     * Taken off a target's reward before ObjectFilter.pickAttackTarget weighs it. Nothing sets it, so
     * the whole reward counts.
     */
    public int attackOffset;

    public void think() {
        int i;
        int freq;

        // State 11 is a countdown that ends in removal, or in a chance of revival for type 4.
        // Nothing else in think() runs in this state.
        if (Unit.this.state == 11) {
            // A type 9 unit in state 11 releases its carried object unless that object is also in
            // state 11. The link is cleared on both sides, and the object dies with its own phase
            // as the killer's and no killer.
            if (Unit.this.type == 9 && Unit.this.carriedItem != null && Unit.this.carriedItem.state != 11) {
                Unit.this.carriedItem.carriedItem = null;
                Unit.this.carriedItem.die(Unit.this.carriedItem.phase, null);
                Unit.this.carriedItem = null;
            }

            // Once the animation has finished, all four bounds collapse to -32767.
            if (Unit.this.animation.isEnded()) {
                Unit.this.borderBottom = -32767;
                Unit.this.borderRight = -32767;
                Unit.this.borderTop = -32767;
                Unit.this.borderLeft = -32767;
            }

            // The countdown is armed only when rebirthCount is negative on entry. Once armed, the
            // decision comes 301 ticks later: 300 is set and one is taken off per tick until -1.
            // After a revival the count stays at -1, so the next stay in state 11 arms the full
            // countdown.
            if (Unit.this.rebirthCount < 0) {
                Unit.this.rebirthCount = 300;
                Unit.this.animation.setLooping(true);
            }
            Unit.this.rebirthCount--;
            if (Unit.this.rebirthCount < 0) {
                if (Unit.this.type == 4) {
                    // chance to come back grows with speedFactor, capped at 41 of 100
                    int rand = Unit.this.speedFactor;
                    if (rand > 40) {
                        rand = 40;
                    }
                    rand++;
                    if (Main.randomNonNegative(100) <= rand) {
                        UnitLogic.setCell(Unit.this, Unit.this.tileX, Unit.this.tileY);
                        // The revived unit gets half its maxHealth as health: maxHealth 75
                        // gives 37.
                        Unit.this.health = (short) (Unit.this.maxHealth >> 1);
                        ObjectFilter.changeAction(Unit.this, (byte) 1);
                        ObjectFilter.setIdleAnim(Unit.this);
                    } else {
                        Unit.this.remove();
                    }
                } else {
                    Unit.this.remove();
                }
            }
        } else {
            // Both effects advance before any visibility test below, so the checks see this tick's
            // state.
            tickSprite(Unit.this.deathEffect);
            tickSprite(Unit.this.activeItem);
            boolean isBusy = false;

            // The three effect requests share activeItem. Each one waits while activeItem is null
            // or still visible, and the one that fires makes it visible. So at most one starts per
            // tick, in the order 131072, 65536, 262144. A flag that cannot start yet stays set and
            // is tried again next tick.
            if (Unit.this.hasFlag(131072) && Unit.this.activeItem != null && !Unit.this.activeItem.isVisible()) {
                Unit.this.setFlag(131072, false);
                int animId = AnimIds.WEAPON_LEVEL_2;

                // Types 1 and 5 take the ALT_ set. facing 2..4 picks the level; any other value is
                // logged and the initial animId is kept.
                i = 0;
                if (Unit.this.type == 1 || Unit.this.type == 5) {
                    i = 1;
                }

                if (i != 0) {
                    switch (Unit.this.facing) {
                        case 2:
                            animId = AnimIds.ALT_WEAPON_LEVEL_2;
                            break;
                        case 3:
                            animId = AnimIds.ALT_WEAPON_LEVEL_3;
                            break;
                        case 4:
                            animId = AnimIds.ALT_WEAPON_LEVEL_4;
                            break;
                        default:
                            Main.logMessage("!!!!!obj.weaponLevel=" + (int) Unit.this.facing + " type=" + (int) Unit.this.type);
                    }
                } else {
                    switch (Unit.this.facing) {
                        case 2:
                            animId = AnimIds.WEAPON_LEVEL_2;
                            break;
                        case 3:
                            animId = AnimIds.WEAPON_LEVEL_3;
                            break;
                        case 4:
                            animId = AnimIds.WEAPON_LEVEL_4;
                            break;
                        default:
                            Main.logMessage("!!!!!obj.weaponLevel=" + (int) Unit.this.facing + " type=" + (int) Unit.this.type);
                    }
                }

                Unit.this.activeItem = spawnSprite(Unit.this.activeItem, animId);
                Unit.this.activeItem.reset();
                Unit.this.activeItem.setVisible(true);
            }

            if (Unit.this.hasFlag(65536) && Unit.this.activeItem != null && !Unit.this.activeItem.isVisible()) {
                Unit.this.setFlag(65536, false);
                int animId = AnimIds.ALT_ARMOR_LEVEL_2;

                // Same choice as for the weapon effect, keyed on stance; an unexpected stance is
                // logged and keeps the initial ALT_ARMOR_LEVEL_2.
                i = 0;
                if (Unit.this.type == 1 || Unit.this.type == 5) {
                    i = 1;
                }

                if (i != 0) {
                    switch (Unit.this.stance) {
                        case 2:
                            animId = AnimIds.ALT_ARMOR_LEVEL_2;
                            break;
                        case 3:
                            animId = AnimIds.ALT_ARMOR_LEVEL_3;
                            break;
                        case 4:
                            animId = AnimIds.ALT_ARMOR_LEVEL_4;
                            break;
                        default:
                            Main.logMessage("!!!!!obj.armorLevel=" + (int) Unit.this.stance + " type=" + (int) Unit.this.type);
                    }
                } else {
                    switch (Unit.this.stance) {
                        case 2:
                            animId = AnimIds.ARMOR_LEVEL_2;
                            break;
                        case 3:
                            animId = AnimIds.ARMOR_LEVEL_3;
                            break;
                        case 4:
                            animId = AnimIds.ARMOR_LEVEL_4;
                            break;
                        default:
                            Main.logMessage("!!!!!obj.armorLevel=" + (int) Unit.this.stance + " type=" + (int) Unit.this.type);
                    }
                }
                Unit.this.activeItem = spawnSprite(Unit.this.activeItem, animId);
                Unit.this.activeItem.reset();
                Unit.this.activeItem.setVisible(true);
            }

            if (Unit.this.hasFlag(262144) && Unit.this.activeItem != null && !Unit.this.activeItem.isVisible()) {
                Unit.this.setFlag(262144, false);
                Unit.this.activeItem = spawnSprite(Unit.this.activeItem, AnimIds.UPGRADE_EFFECT);
                
                Unit.this.activeItem.reset();
                Unit.this.activeItem.setVisible(true);
            }

            // Types 1 and 8 refresh memorySizeDefault every tick. Type 1 uses 2048 while hitFlags
            // is 36..38 and 3072 otherwise, both scaled by difficulty. Type 8 copies its carried
            // object's value, or the scaled 3072 when it carries nothing.
            if (Unit.this.type == 1) {
                if (Unit.this.hitFlags == 36 || Unit.this.hitFlags == 37 || Unit.this.hitFlags == 38) {
                    Unit.this.memorySizeDefault = UnitLogic.scaleToTileSize(2048);
                } else {
                    Unit.this.memorySizeDefault = UnitLogic.scaleToTileSize(3072);
                }
            } else if (Unit.this.type == 8) {
                if (Unit.this.carriedItem != null) {
                    Unit.this.memorySizeDefault = Unit.this.carriedItem.memorySizeDefault;
                } else {
                    Unit.this.memorySizeDefault = UnitLogic.scaleToTileSize(3072);
                }
            }

            if (Unit.this.layer == 3) {
                if (Unit.this.type == 8) {
                    Unit.this.dropChance++;
                } else if (Unit.this.type == 9) {
                    Unit.this.messageTimer++;
                    Unit.this.chaseTime++;
                    if (Unit.this.speedFactor >= 4) {
                        Unit.this.critChance++;
                    }
                } else if (Unit.this.type == 7) {
                    Unit.this.buffHp++;
                    if (Unit.this.hasFlag(16384)) {
                        Unit.this.blastCharge++;
                    }
                    if (Unit.this.hasFlag(8192)) {
                        Unit.this.alertLevel++;
                    }
                    if (Unit.this.hasFlag(32)) {
                        Unit.this.buffRange++;
                    }
                }
            }
            // Flag 64 takes precedence over 128, so at most one of the two counters advances per
            // tick. A counter that passes 500 outside state 8 keeps growing, fires its event on
            // the first qualifying state-8 tick, then restarts from 0.
            if (Unit.this.hasFlag(64)) {
                if ((Unit.this.flags & 0x20) == 0) {
                    Unit.this.buildCostA++;
                    if (Unit.this.state == 8 && Unit.this.buildCostA >= 500) {
                        Unit.this.buildCostA = 0;
                        World.spawnEventFor(Unit.this, (Unit) null, 7);
                    }
                }
            } else if (Unit.this.hasFlag(128) && (Unit.this.flags & 0x400) == 0) {
                Unit.this.buildCostB++;
                if (Unit.this.state == 8 && Unit.this.frameTimer != 8 && Unit.this.buildCostB >= 500) {
                    Unit.this.buildCostB = 0;
                    World.spawnEventFor(Unit.this, (Unit) null, 31);
                }
            }
            
            // The post-increment means the test sees the old value. So heal(0) runs on the very
            // first tick (counter 0) and then every 200 ticks, with the counter reset to 1. After
            // this step the counter stays within 1..200, which the baseHp test in state 10 depends
            // on.
            if (Unit.this.tickCounter++ % 200 == 0) {
                Unit.this.tickCounter = 1;
                Unit.this.heal(0);
            }
            // mainSprite is hidden when it finishes, except during hitFlags 40. idleTicks is also
            // the counter for the hitFlags 1 delay and the state 4 and 10 timers, so this reset
            // affects them.
            if (Unit.this.mainSprite != null) {
                if (Unit.this.mainSprite.isVisible() && Unit.this.mainSprite.isEnded() && Unit.this.hitFlags != 40) {
                    Unit.this.mainSprite.setVisible(false);
                    Unit.this.idleTicks = 0;
                }
            }
            if (Unit.this.activeItem != null) {
                isBusy = Unit.this.activeItem.isVisible();
            }
            // frameTimer 13 suspends the AI. hitFlags 1 runs it at most every 20 ticks and not
            // while activeItem is visible. idleTicks keeps rising meanwhile, so the AI runs on the
            // first tick after the effect is hidden.
            if (Unit.this.frameTimer != 13) {
                if (Unit.this.hitFlags == 1) {
                    if (++Unit.this.idleTicks >= 20 && !isBusy) {
                        ObjectFilter.updateUnitAi(Unit.this);
                        Unit.this.idleTicks = 0;
                    }
                } else {
                    ObjectFilter.updateUnitAi(Unit.this);
                }
            }
            // Clearing animPhase outside state 8 means a unit that enters state 8 in range attacks
            // at once, since 0 passes the actionInterval test.
            if (Unit.this.state != 8) {
                Unit.this.animPhase = 0;
            }
            if (Unit.this.hasFlag(1024)) {
                Unit.this.idleTicks2++;
            }
            // Every object of type 41 is taken to be a Unit. The chase is dropped once that
            // target's attackCooldown leaves -1, except in state 10.
            if (Unit.this.target != null && Unit.this.target.type == 41) {
                Unit targetUnit = (Unit) Unit.this.target;

                if (targetUnit.attackCooldown != -1 && Unit.this.state != 10) {
                    Unit.this.clearPath();
                    Unit.this.target = null;
                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                    ObjectFilter.setIdleAnim(Unit.this);
                }
            }
            switch (Unit.this.state) {
                case 4:
                    switch (Unit.this.hitFlags) {
                        case 26:
                            if (Unit.this.idleEffect != null && !Unit.this.idleEffect.isVisible()) {
                                ObjectFilter.changeAction(Unit.this, (byte) 1);
                                ObjectFilter.setIdleAnim(Unit.this);
                            }
                            break;
                        case 39:
                            Unit.this.idleTicks++;
                            // idleTicks is shared and need not start at 0 here. Each time it
                            // reaches a multiple of 200, progress 30 and ticks 175 are added and
                            // the unit goes idle.
                            if (Unit.this.idleTicks % 200 == 0) {
                                ObjectFilter.addProgress(Unit.this, 30);
                                ObjectFilter.addTicks(Unit.this, 175);
                                ObjectFilter.changeAction(Unit.this, (byte) 1);
                                ObjectFilter.setIdleAnim(Unit.this);
                            }
                            break;
                        case 40:
                            // The unit waits while its target stays in hitFlags 39 and charges 30
                            // energy once the target leaves it. Without a target it goes idle with
                            // no charge.
                            if (Unit.this.target != null) {
                                if (Unit.this.target.hitFlags != 39) {
                                    ObjectFilter.applyDamage(Unit.this, 30, false);
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                }
                            } else {
                                ObjectFilter.changeAction(Unit.this, (byte) 1);
                                ObjectFilter.setIdleAnim(Unit.this);
                            }
                            break;
                        case 42:
                            if (!ObjectFilter.isInvalidTarget(Unit.this.target)) {
                                // 10 is added only on ticks with World.buildTimer 0, clamped to
                                // maxHealth. health 85 of 100 becomes 95, then 100, and the
                                // action ends.
                                if (World.buildTimer == 0) {
                                    Unit.this.target.health = (short) (Unit.this.target.health + 10);
                                    if (Unit.this.target.health > Unit.this.target.maxHealth) {
                                        Unit.this.target.health = Unit.this.target.maxHealth;
                                    }
                                }
                                if (Unit.this.target.health >= Unit.this.target.maxHealth) {
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                }
                            } else {
                                ObjectFilter.changeAction(Unit.this, (byte) 1);
                                ObjectFilter.setIdleAnim(Unit.this);
                            }
                            break;
                        case 44:
                        case 43:
                            if (ObjectFilter.isInvalidTarget(Unit.this.carriedItem) || Unit.this.carriedItem.state == 10) {
                                Unit.this.clearPath();
                                Unit.this.carriedItem = null;
                                ObjectFilter.changeAction(Unit.this, (byte) 1);
                                ObjectFilter.setIdleAnim(Unit.this);
                            } else {
                                // action finished, or the followed unit moved out of reach
                                if ((Unit.this.hitFlags == 43 || Unit.this.hitFlags == 44 && Unit.this.frameTimer == 13) && Unit.this.animation.isEnded() || (Unit.this.frameTimer == 4 && (Math.abs(Unit.this.tileX - Unit.this.carriedItem.tileX) > Unit.this.attackRange >> 1 || Math.abs(Unit.this.tileY - Unit.this.carriedItem.tileY) > Unit.this.attackRange >> 1))) {
                                    // hitFlags 44 returns to state 5 with frameTimer 5 by direct
                                    // assignment, without changeAction; other actions go idle.
                                    if (Unit.this.hitFlags == 44) {
                                        Unit.this.frameTimer = 5;
                                        Unit.this.state = 5;
                                    } else {
                                        ObjectFilter.changeAction(Unit.this, (byte) 1);
                                        ObjectFilter.setIdleAnim(Unit.this);
                                    }
                                }
                            }
                            break;
                        case 47:
                            // hitFlags 47 and 49 need idleEffect to be set. They act only once it
                            // is hidden and continue while drainResource returns true.
                            if (!Unit.this.idleEffect.isVisible()) {
                                if (Unit.this.target != null && Unit.this.target.state == 11) {
                                    if (!ObjectFilter.drainResource(Unit.this)) {
                                        ObjectFilter.changeAction(Unit.this, (byte) 1);
                                        ObjectFilter.setIdleAnim(Unit.this);
                                    }
                                } else {
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                }
                            }
                            break;
                        case 49:
                            if (!Unit.this.idleEffect.isVisible()) {
                                // Only the low 8 bits of the target's state are compared. When
                                // draining stops, the target hands its buffs to this unit.
                                if (Unit.this.target != null && (Unit.this.target.state & 255) == 7) {
                                    if (!ObjectFilter.drainResource(Unit.this)) {
                                        ObjectFilter.transferBuffs(Unit.this.target, Unit.this);
                                        ObjectFilter.changeAction(Unit.this, (byte) 1);
                                        ObjectFilter.setIdleAnim(Unit.this);
                                    }
                                } else {
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                }
                            }
                            break;
                        default:
                            if (Unit.this.frameTimer == 13 && Unit.this.animation.isEnded()) {
                                ObjectFilter.setIdleAnim(Unit.this);
                            }
                    }
                    break;
                case 5:
                    switch (Unit.this.hitFlags) {
                        case 2:
                        case 38:
                            // goalX and goalY both -1 means no route is planned yet. Planning
                            // happens once, and later ticks only follow the path.
                            if (Unit.this.goalX == -1 && Unit.this.goalY == -1) {
                                UnitLogic.moveToFreeCell(Unit.this);
                                if (Unit.this.tileX >= 0 && Unit.this.tileY >= 0 && Unit.this.goalX >= 0 && Unit.this.goalY >= 0) {
                                    Unit.this.path = World.findPath(Unit.this.tileX, Unit.this.tileY, Unit.this.goalX, Unit.this.goalY, Unit.this.type);
                                    Unit.this.pathIndex = 0;
                                } else {
                                    Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                                }

                                if (Unit.this.path == null || Unit.this.path.length == 0) {
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                    break;
                                }
                                ObjectFilter.setGoingAnim(Unit.this);
                            } else if (Unit.this.hasFlag(524288)) {
                                if (ObjectFilter.isInvalidTarget((MapObject) Unit.this.homeBuilding) && Unit.this.hitFlags != 24) {
                                    Unit.this.clearPath();
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                } else if (Unit.this.path != null && Unit.this.pathIndex != Unit.this.path.length - 1 && Unit.this.path.length != 0) {
                                    Unit.this.advancePath();
                                    if (Unit.this.path != null && Unit.this.path.length != 0) {
                                        ObjectFilter.setGoingAnim(Unit.this);
                                    }
                                } else {
                                    Unit.this.clearPath();
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                    ObjectFilter.addTicks(Unit.this, 250);
                                }
                            }
                            // Movement runs on every state 5 tick with no re-path limit (9999),
                            // including a tick that has just gone idle.
                            Unit.this.updateBehavior(Unit.this.combatType == 1, 9999);
                            break;
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 13:
                        case 15:
                        case 17:
                        case 24:
                        case 25:
                        case 27:
                        case 29:
                        case 31:
                        case 33:
                        case 41:
                        case 46:
                        case 48:
                        case 50:
                            // The abandon test is one chain of ORs, and its first clause guards
                            // the rest. For hitFlags 41 an invalid target already makes the whole
                            // test true, so the later read of target.health only runs on a
                            // valid target. hitFlags 46 and 50 skip that clause and test their own
                            // conditions instead. hitFlags 24 is the only one that keeps going
                            // with an invalid homeBuilding.
                            if (Unit.this.hasFlag(524288) && (ObjectFilter.isInvalidTarget(Unit.this.target) && Unit.this.hitFlags != 46 && Unit.this.hitFlags != 50
                                    || Unit.this.hitFlags == 50 && (Unit.this.lastUnitType != -1 && World.counters[Unit.this.lastUnitType << 2] == -1 || Unit.this.lastUnitType == -1)
                                    || Unit.this.hitFlags == 46 && (Unit.this.target == null || Unit.this.target.state != 11 || Unit.this.target.moveDelay == 0)
                                    || Unit.this.hitFlags == 41 && Unit.this.target.health == Unit.this.target.maxHealth
                                    || ObjectFilter.isInvalidTarget((MapObject) Unit.this.homeBuilding) && Unit.this.hitFlags != 24)) {
                                Unit.this.clearPath();
                                // homeBuilding is forgotten only when it is the same object as
                                // target, and never for hitFlags 41.
                                if (Unit.this.target == Unit.this.homeBuilding && Unit.this.hitFlags != 41) {
                                    Unit.this.homeBuilding = null;
                                }
                                Unit.this.target = null;
                                ObjectFilter.changeAction(Unit.this, (byte) 1);
                                ObjectFilter.setIdleAnim(Unit.this);
                            } else if (Unit.this.goalX == -1 && Unit.this.goalY == -1) {
                                if (Unit.this.hitFlags == 50 && Unit.this.lastUnitType != -1) {
                                    // World.counters holds four ints per entry, with x and y
                                    // first; lastUnitType 3 reads indices 12 and 13. A -1 in the x
                                    // slot marks the entry as unset.
                                    Unit.this.goalX = World.counters[Unit.this.lastUnitType << 2];
                                    Unit.this.goalY = World.counters[(Unit.this.lastUnitType << 2) + 1];
                                } else if (Unit.this.target.respawnX != -1 && Unit.this.target.respawnY != -1 && Unit.this.target.type != 12 && Unit.this.target.type != 247 && Unit.this.hitFlags != 41 && Unit.this.hitFlags != 48) {
                                    Unit.this.goalX = Unit.this.target.respawnX;
                                    Unit.this.goalY = Unit.this.target.respawnY;
                                } else {
                                    freq = ObjectFilter.getBaseSpriteId(Unit.this.target.type);
                                    // bitmapWHR gives width then height. bitmap[row] has bit col
                                    // set for an occupied cell. offset shifts the grid back from
                                    // the target's tile and is {0,0} when absent. Widths above 32
                                    // wrap, as an int shift uses only the low 5 bits.
                                    int[] offsets = (int[]) GameResources.intData.get("offset" + freq);
                                    int[] bitmapSize = (int[]) GameResources.intData.get("bitmapWHR" + freq);
                                    int[] bitmap = (int[]) GameResources.intData.get("bitmap" + freq);

                                    if (bitmapSize != null && bitmap != null) {
                                        if (offsets == null) {
                                            offsets = new int[] { 0, 0};
                                        }
                                        // walk to the occupied cell of the target's footprint nearest to this unit
                                        int bestDist = 9999;

                                        for (int row = 0; row < bitmapSize[1]; ++row) {
                                            for (int col = 0; col < bitmapSize[0]; ++col) {
                                                if ((bitmap[row] & 1 << col) != 0) {
                                                    int cellX = Unit.this.target.tileX - offsets[0] + col;
                                                    int cellY = Unit.this.target.tileY - offsets[1] + row;
                                                    int dist = Math.abs(Math.abs(Unit.this.tileX - cellX) + Math.abs(Unit.this.tileY - cellY));

                                                    // Distance is Manhattan, and <= lets the last cell
                                                    // scanned (highest row, then highest column) win
                                                    // ties. Example: a target at (10,10) with offset
                                                    // {1,1} and a full 2x2 grid covers (9..10, 9..10).
                                                    // From (5,10) the distances are 5, 6, 4 and 5, so
                                                    // the goal is (9,10). If no bit is set, the goal
                                                    // stays -1,-1.
                                                    if (dist <= bestDist) {
                                                        Unit.this.goalX = cellX;
                                                        Unit.this.goalY = cellY;
                                                        bestDist = dist;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Unit.this.goalX = Unit.this.target.tileX;
                                        Unit.this.goalY = Unit.this.target.tileY;
                                    }
                                }

                                // A goal within range 1 that is passable from here counts as
                                // reached. The goal becomes the current tile, and the state
                                // advances without a path.
                                if (ObjectFilter.isInRangeAndPassable(Unit.this.tileX, Unit.this.tileY, Unit.this.goalX, Unit.this.goalY, 1)) {
                                    Unit.this.goalX = Unit.this.tileX;
                                    Unit.this.goalY = Unit.this.tileY;
                                }

                                if (Unit.this.tileX >= 0 && Unit.this.tileY >= 0 && Unit.this.goalX >= 0 && Unit.this.goalY >= 0) {
                                    if (Unit.this.tileX == Unit.this.goalX && Unit.this.tileY == Unit.this.goalY) {
                                        ObjectFilter.advanceState(Unit.this);
                                        break;
                                    }
                                    Unit.this.path = World.findPath(Unit.this.tileX, Unit.this.tileY, Unit.this.goalX, Unit.this.goalY, Unit.this.type);
                                    Unit.this.pathIndex = 0;
                                } else {
                                    Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                                }

                                if (Unit.this.path == null || Unit.this.path.length == 0) {
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                    break;
                                }
                                ObjectFilter.setGoingAnim(Unit.this);
                            } else if (Unit.this.hasFlag(524288)) {
                                if (Unit.this.path != null && Unit.this.pathIndex != Unit.this.path.length - 1 && Unit.this.path.length != 0) {
                                    Unit.this.advancePath();
                                    if (Unit.this.path != null && Unit.this.path.length != 0) {
                                        ObjectFilter.setGoingAnim(Unit.this);
                                    }
                                } else {
                                    ObjectFilter.advanceState(Unit.this);
                                }
                            }

                            Unit.this.updateBehavior(Unit.this.combatType == 1, 9999);
                            break;
                        case 44:
                            if (Unit.this.hasFlag(524288) && (ObjectFilter.isInvalidTarget(Unit.this.carriedItem) || ObjectFilter.isInvalidTarget((MapObject) Unit.this.homeBuilding) || Unit.this.carriedItem != null && (Unit.this.carriedItem.hitFlags == 24 || Unit.this.carriedItem.hitFlags == 53))) {
                                Unit.this.clearPath();
                                Unit.this.carriedItem = null;
                                ObjectFilter.changeAction(Unit.this, (byte) 1);
                                ObjectFilter.setIdleAnim(Unit.this);
                            } else if (Unit.this.goalX == -1 && Unit.this.goalY == -1) {
                                // The path is planned once, to the tile the carried object held at
                                // that moment. The distance checks later use its current tile.
                                Unit.this.goalX = Unit.this.carriedItem.tileX;
                                Unit.this.goalY = Unit.this.carriedItem.tileY;
                                Unit.this.path = World.findPath(Unit.this.tileX, Unit.this.tileY, Unit.this.goalX, Unit.this.goalY, Unit.this.type);
                                Unit.this.pathIndex = 0;
                                if (Unit.this.path == null || Unit.this.path.length == 0) {
                                    ObjectFilter.changeAction(Unit.this, (byte) 1);
                                    ObjectFilter.setIdleAnim(Unit.this);
                                    break;
                                }
                                ObjectFilter.setGoingAnim(Unit.this);
                            } else if (Unit.this.hasFlag(524288)) {
                                // Steps continue only while a path remains and the followed object
                                // is more than half attackRange away on either axis. Otherwise the
                                // unit switches to state 4 directly.
                                if (Unit.this.path != null && Unit.this.pathIndex != Unit.this.path.length - 1 && Unit.this.path.length != 0
                                        && (Math.abs(Unit.this.tileX - Unit.this.carriedItem.tileX) > Unit.this.attackRange >> 1 || Math.abs(Unit.this.tileY - Unit.this.carriedItem.tileY) > Unit.this.attackRange >> 1)) {
                                    Unit.this.advancePath();
                                    if (Unit.this.path != null && Unit.this.path.length != 0) {
                                        ObjectFilter.setGoingAnim(Unit.this);
                                    }
                                } else {
                                    Unit.this.state = 4;
                                    ObjectFilter.setIdleAnim(Unit.this);
                                    // If the object is still out of reach when the path ends, the
                                    // goal is cleared so the next state 5 tick plans a new route.
                                    if (Math.abs(Unit.this.tileX - Unit.this.carriedItem.tileX) > Unit.this.attackRange >> 1 || Math.abs(Unit.this.tileY - Unit.this.carriedItem.tileY) > Unit.this.attackRange >> 1) {
                                        Unit.this.goalX = -1;
                                        Unit.this.goalY = -1;
                                    }
                                }
                            }
                            Unit.this.updateBehavior(Unit.this.combatType == 1, 9999);
                            break;
                    }
                    break;
                case 8:
                    // Cancels when the leader has bit 0x20 or 0x400, has combatType 3, or shares
                    // this unit's combatType and is not type 26, 27, 28 or 76. A type 29 leader
                    // counts only when World.battleMode is 14.
                    if (Unit.this.hasFlag(524288) && Unit.this.leader != null && ((Unit.this.leader.flags & 0x20) != 0 || (Unit.this.leader.flags & 0x400) != 0 || Unit.this.leader.combatType == Unit.this.combatType && Unit.this.leader.type != 28 && Unit.this.leader.type != 26 && (Unit.this.leader.type != 29 || Unit.this.leader.type == 29 && World.battleMode == 14) && Unit.this.leader.type != 76 && Unit.this.leader.type != 27 || Unit.this.leader.combatType == 3)) {
                        Unit.this.resetToIdle();
                    }
                    // Cancels and stops for this tick when the leader is invalid or in hitFlags
                    // 53, or, for hitFlags 51, when the leader has lastAttackTick -1.
                    if (Unit.this.hasFlag(524288) && (ObjectFilter.isInvalidTarget(Unit.this.leader) || Unit.this.leader != null && Unit.this.leader.hitFlags == 53 || Unit.this.hitFlags == 51 && Unit.this.leader != null && Unit.this.leader.lastAttackTick == -1)) {
                        Unit.this.resetToIdle();
                        break;
                    }
                    if (Unit.this.hasFlag(524288) && ObjectFilter.isTargetInRange(Unit.this, Unit.this.attackDistance)) {
                        Unit.this.clearPath();
                        if (Unit.this.layer != 3) {
                            int savedFacing = Unit.this.facing2;
                            int savedFrameTimer = Unit.this.frameTimer;
                            int savedFrameIndex = Unit.this.animation.frameIndex;
                            int savedFrameDuration = Unit.this.animation.frameDuration;
                            int savedFrameTicks = Unit.this.animation.frameTicks;

                            // animPhase counts idle ticks between attacks. A multiple of
                            // actionInterval, 0 included, starts a new attack and sets it to 1.
                            // With actionInterval 3, a finished attack leaves animPhase at 1, and
                            // the next attack starts once idle ticks have raised it to 3.
                            // actionInterval must be non-zero.
                            if (Unit.this.animPhase % Unit.this.actionInterval == 0) {
                                Unit.this.animPhase = 1;
                                ObjectFilter.setAttackAnim2(Unit.this);
                            } else if (Unit.this.frameTimer != 8) {
                                ObjectFilter.setIdleAnim(Unit.this);
                            }

                            if (Unit.this.frameTimer != 8) {
                                Unit.this.animPhase++;
                            }

                            // keep the running attack animation in step when only the facing changed
                            if (savedFrameTimer == 8 && savedFacing != Unit.this.facing2) {
                                Unit.this.animation.frameIndex = savedFrameIndex;
                                Unit.this.animation.frameDuration = savedFrameDuration;
                                Unit.this.animation.frameTicks = savedFrameTicks;
                            }

                            if (Unit.this.animation.frameChanged && Unit.this.frameTimer == 8) {
                                // The hit is applied only on the tick the animation moves onto
                                // frame blastTile, so a frame shown for several ticks still deals
                                // it once.
                                if (Unit.this.animation.frameIndex == Unit.this.blastTile) {
                                    if (Unit.this.layer == 1) {
                                        Fonts.refreshFonts(Unit.this);
                                        int xDist;
                                        // xDist is the roll threshold for a single-target hit and
                                        // the last argument of the area hit. Type 3 with
                                        // speedFactor 7 gives 7/3+1 = 3, type 4 with speedFactor 7
                                        // gives 8, and any other type gives -1.
                                        if (Unit.this.type == 3) {
                                            xDist = Unit.this.speedFactor / 3 + 1;
                                        } else if (Unit.this.type == 4) {
                                            xDist = Unit.this.speedFactor + 1;
                                        } else {
                                            xDist = -1;
                                        }
                                        boolean hit;

                                        // Type 3 at speedFactor 3 or more hits all units near the
                                        // leader's tile within attackDistance. If the leader's
                                        // phase is 3 or 5 or its type is 95, only the leader is
                                        // hit, with false as the flag.
                                        if (Unit.this.type == 3 && Unit.this.speedFactor >= 3) {
                                            if (Unit.this.leader.phase != 3 && Unit.this.leader.phase != 5 && Unit.this.leader.type != 95) {
                                                hit = ObjectFilter.attackNearbyUnits(Unit.this, Unit.this.leader.tileX, Unit.this.leader.tileY, Unit.this.attackDistance, xDist);
                                            } else {
                                                Unit.this.leader.attackTarget(Unit.this, false);
                                                hit = false;
                                            }
                                        } else if (Unit.this.hasFlag(16)) {
                                            World.castMagic(Unit.this.leader, Unit.this, 18, 2);
                                            hit = false;
                                        } else if (Unit.this.hasFlag(32)) {
                                            World.castMagic(Unit.this.leader, Unit.this, 20, 2);
                                            hit = false;
                                        } else {
                                            hit = Unit.this.leader.attackTarget(Unit.this, Main.randomNonNegative(100) <= xDist);
                                        }
                                        // A landed hit restarts the animation through setAnimation
                                        // but restores the frame index, so the attack goes on from
                                        // the same frame.
                                        if (hit) {
                                            int keptFrameIndex = Unit.this.animation.frameIndex;
                                            ObjectFilter.updateMovementAnim(Unit.this);
                                            Unit.this.animation.frameIndex = keptFrameIndex;
                                        }
                                    } else if (Unit.this.layer == 2) {
                                        Fonts.refreshFonts(Unit.this);
                                        if (Unit.this.hasFlag(16)) {
                                            // The action id given to startAction (17, 18, 16 or
                                            // 22) is chosen by flags 16 and 32 first, then by type
                                            // 1, and it gets blastCol and blastRow.
                                            ObjectFilter.spawnEffect(Unit.this, 12288, Unit.this.leader, 17, -1, Unit.this.blastCol, Unit.this.blastRow);
                                        } else if (Unit.this.hasFlag(32)) {
                                            ObjectFilter.spawnEffect(Unit.this, 12288, Unit.this.leader, 18, -1, Unit.this.blastCol, Unit.this.blastRow);
                                        } else if (Unit.this.type == 1) {
                                            ObjectFilter.spawnEffect(Unit.this, 12288, Unit.this.leader, 16, -1, Unit.this.blastCol, Unit.this.blastRow);
                                        } else {
                                            ObjectFilter.spawnEffect(Unit.this, 12288, Unit.this.leader, 22, -1, Unit.this.blastCol, Unit.this.blastRow);
                                        }
                                    }
                                } else if (Unit.this.animation.isEnded()) {
                                    Unit.this.animPhase = 1;
                                    ObjectFilter.setIdleAnim(Unit.this);
                                }
                            }
                        } else {
                            ObjectFilter.tryAttack(Unit.this);
                        }
                    } else {
                        // Out of range the pause keeps running. A count in progress goes on
                        // rising, and at a multiple of actionInterval it drops to 0, so the first
                        // in-range tick after that attacks at once.
                        if (Unit.this.animPhase % Unit.this.actionInterval != 0) {
                            Unit.this.animPhase++;
                        } else {
                            Unit.this.animPhase = 0;
                        }

                        if (Unit.this.goalX == -1 && Unit.this.goalY == -1) {
                            ObjectFilter.approachEnemy(Unit.this, Unit.this.leader);
                        } else if (Unit.this.hasFlag(524288)) {
                            if (Unit.this.path != null && Unit.this.pathIndex != Unit.this.path.length - 1 && Unit.this.path.length != 0) {
                                Unit.this.advancePath();
                                if (Unit.this.path != null && Unit.this.path.length != 0) {
                                    ObjectFilter.setGoingAnim(Unit.this);
                                }
                            } else {
                                ObjectFilter.approachEnemy(Unit.this, Unit.this.leader);
                            }
                        }

                        // These hitFlags search for targets only within attackDistance; all others
                        // use 9999.
                        if (Unit.this.hitFlags == 3 || Unit.this.hitFlags == 4 || Unit.this.hitFlags == 21 || Unit.this.hitFlags == 8 || Unit.this.hitFlags == 22 || Unit.this.hitFlags == 23 || Unit.this.hitFlags == 33 || Unit.this.hitFlags == 35 || Unit.this.hitFlags == 50 || Unit.this.hitFlags == 51) {
                            Unit.this.updateBehavior(Unit.this.combatType == 1, Unit.this.attackDistance);
                        } else {
                            Unit.this.updateBehavior(Unit.this.combatType == 1, 9999);
                        }
                    }
                    break;
                case 10:
                    // hitFlags 7, 34 and 45 wait until flag 2097152 is set and health equals
                    // maxHealth. Then the unit is reset and leaves homeBuilding's behavior list.
                    if (Unit.this.hitFlags == 7 || Unit.this.hitFlags == 34 || Unit.this.hitFlags == 45) {
                        Unit.this.idleTicks++;
                        // && binds tighter than ||. The flag is set every searchRadius ticks, or
                        // every 100 ticks while the home building or a valid World.player has an
                        // attacker.
                        if (Unit.this.idleTicks % Unit.this.searchRadius == 0 || (Unit.this.homeBuilding != null && Unit.this.homeBuilding.sourceUnit != null || !ObjectFilter.isInvalidTarget((MapObject) World.player) && World.player.sourceUnit != null) && Unit.this.idleTicks % 100 == 0) {
                            Unit.this.setFlag(2097152, true);
                        }
                        // tickCounter only takes values 1..200 here, so heal(1) runs at 50, 100,
                        // 150 and 200, every 50 ticks as in updateTick's rest.
                        if (Unit.this.tickCounter % 50 == 0) {
                            Unit.this.heal(1);
                        }
                        if (Unit.this.hasFlag(2097152) && Unit.this.health == Unit.this.maxHealth) {
                            ObjectFilter.resetUnit(Unit.this);
                            if (Unit.this.homeBuilding != null) {
                                Unit.this.homeBuilding.behavior.removeItem(Unit.this);
                            }
                        }
                    } else if (Unit.this.hitFlags != 11 && Unit.this.hitFlags != 12 && Unit.this.hitFlags != 14 && Unit.this.hitFlags != 16 && Unit.this.hitFlags != 18 && Unit.this.hitFlags != 28 && Unit.this.hitFlags != 30 && Unit.this.hitFlags != 32) {
                    } else {
                        // idleTicks cycles through 0..restRadius-1, so the action fires every
                        // restRadius ticks; with 5, on every fifth tick. restRadius must
                        // be non-zero.
                        Unit.this.idleTicks = ++Unit.this.idleTicks % Unit.this.restRadius;
                        if (Unit.this.idleTicks == 0) {
                            if (Unit.this.hitFlags == 11) {
                                ObjectFilter.moveToNearestPoint(Unit.this);
                            } else if (Unit.this.hitFlags == 12) {
                                ObjectFilter.advanceStage(Unit.this);
                            } else if (Unit.this.hitFlags == 14) {
                                ObjectFilter.chargeAbility(Unit.this);
                            } else if (Unit.this.hitFlags == 16) {
                                ObjectFilter.applyRageBuff(Unit.this);
                            } else if (Unit.this.hitFlags == 18) {
                                ObjectFilter.applyHeroBuff(Unit.this);
                            } else if (Unit.this.hitFlags == 28) {
                                // Below 200 combined energy nothing is charged, but the unit is
                                // still reset afterwards.
                                if (Unit.this.energy2 + Unit.this.energy >= 200) {
                                    ObjectFilter.applyDamage(Unit.this, 200, true);
                                    Unit.this.setFlag(8388608, true);
                                }
                            } else if (Unit.this.hitFlags == 30) {
                                ObjectFilter.assignNearestGoal(Unit.this);
                            } else if (Unit.this.hitFlags == 32) {
                                ObjectFilter.useRetreatAbility(Unit.this);
                            }
                            // The target must be a Unit. This unit leaves its behavior list
                            // before the reset.
                            if (Unit.this.target != null) {
                                ((Unit) Unit.this.target).behavior.removeItem(Unit.this);
                            }
                            ObjectFilter.resetUnit(Unit.this);
                        }
                    }
            }

        }
    }

    // Second (leech, crush) and third (pierce, slash) shot points of the type 95 attack, set by
    // ObjectFilter.setAttackRedDragonAnim; -1 marks a point the attack does not use.
    int leechValue;
    int crushValue;
    int pierceValue;
    int slashValue;
}
