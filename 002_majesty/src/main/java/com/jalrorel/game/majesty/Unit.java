package com.jalrorel.game.majesty;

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
    int animId2;
    Animation mainSprite;
    public int researchLimit;
    Unit[] allies;
    ListNode behavior;
    int lastCount;
    int auraState;
    int animPeriod;
    int animPhase;
    int frameTimer;
    int ambushCountdown;
    int homeX;
    int goalY;
    public int pathIndex;
    public int hopPhase;
    public int alertLevel;
    public int boundaryBottom;
    public int anchorX;
    public int maxHealth;
    public int[] dropSlots;
    public int experience;
    public int level;
    public int chargeLevel;
    public int mana;
    public int[] inventoryIds;
    public int auraRadius;
    int attackStat;
    int blastCol;
    int blastRow;
    int blastTile;
    public MapObject target;
    int rebirthTimer;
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
    public int attackCooldown = -1;
    /**
     * -1 means no research is running.
     */
    public int boundaryTop = -1;
    /**
     * Number of entries in allies; new entries go in at index fleeCount.
     */
    public int fleeCount = 0;
    public int fleeLimit = 0;
    /**
     * Capacity of allies; the allies array must hold at least this many entries.
     */
    public int maxGuests = 4;

    /**
     * Order matters: the old target is recorded before the base update and the per-type behaviour,
     * so the attacker counters at the end can compare it with the target chosen this tick.
     */
    @Override
    public void update() {
        // A target counts as held only within 15 in both axes, the same test used when counters
        // are raised. So a counter is only lowered on a target that could have been raised.
        MapObject oldTarget = attackTarget;
        if (oldTarget != null
                && Math.abs(posX - oldTarget.posX) <= 15
                && Math.abs(posY - oldTarget.posY) <= 15) {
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
            mainSprite.advance();
        }
        tickSprite(idleEffect);
        tickSprite(auraSprite);
        tickSprite(attackEffect);

        if (World.missionId == 12 && type == 244 && World.missionStep < 1
                && World.missionPhase == 2) {
            World.markedUnit = this;
        }

        // For phases 1, 2 and 4, frameTimer gets a floor: 44 with flag 8, else 22. Higher values
        // are left alone.
        if (phase == 1 || phase == 2 || phase == 4) {
            if ((flags & 8) != 0 && frameTimer < 44) {
                frameTimer = 44;
            }
            if ((flags & 8) == 0 && frameTimer < 22) {
                frameTimer = 22;
            }
        }
        // Once the state-11 animation ends, the extra death sprite loops, except for the listed
        // types and for phases 3 and 5.
        if (state == 11 && animation.isFinished()
                && type != 84 && type != 85 && type != 88
                && type != 94 && type != 95 && type != 92
                && phase != 3 && phase != 5 && deathAnim != null) {
            deathAnim.setPlaying(true);
            deathAnim.setLooping(true);
        }
        if (deathAnim != null && deathAnim.isVisible() && deathAnim.isPlaying()) {
            deathAnim.advance();
            // Looping stops once the sprite finishes on a fresh frame, so it ends after the pass
            // in progress.
            if (deathAnim.isFinished() && deathAnim.frameChanged) {
                deathAnim.setLooping(false);
            }
        }
        // Any state other than 6 or 11 halts it.
        if (state != 6 && state != 11 && deathAnim != null) {
            deathAnim.setPlaying(false);
            deathAnim.setLooping(false);
        }

        // Destruction has two stages keyed on stageTimer. At -1 (first tick) it swaps in the
        // destroy animation and detaches the building from its lists. Later ticks wait for that
        // animation to end.
        if (state == 11 && (phase == 3 || phase == 5)) {
            if (stageTimer == -1) {
                damageBonus = 0;
                stageTimer = 0;
                mainSprite = ensureAnimation(mainSprite, KingdomMenu.destroyAnimation(type));
                mainSprite.restart();
                KingdomMenu.onDestroyed(type);
                if (type == 39) {
                    World.blacksmiths.remove(this);
                } else if (type == 41) {
                    World.marketplaces.remove(this);
                } else if (type == 48) {
                    World.wizardGuilds.remove(this);
                } else if (type == 36) {
                    World.guilds36.remove(this);
                } else if (type == 37) {
                    World.guilds37.remove(this);
                } else if (type == 35) {
                    World.guilds35.remove(this);
                }
                if (phase == 3 && combatType == 1) {
                    Fonts.sound.play(24, 0);
                } else if (phase == 5 && onScreen) {
                    Fonts.sound.play(6, 0);
                }
                // Each pass removes the head guest, so the loop ends when behavior is empty. Only
                // guests in state 10 are reset; the others are only logged.
                if (behavior != null) {
                    Unit g2 = (Unit) behavior.get();
                    while (g2 != null) {
                        behavior.remove(g2);
                        if (g2.state == 10) {
                            World.resetUnit(g2);
                            Main.logMessage("Evacuation");
                        } else {
                            Main.logMessage("WARNING: Evacuation... building("
                                    + type + "), guest(" + g2.type
                                    + ")... guest in outside");
                        }
                        g2 = (Unit) behavior.get();
                    }
                }

                // Hand the residents over to other buildings of the same type that have room.
                ListNode gL = World.units;
                // One receiving building is reused until it is full. gL stays on it after a match,
                // so when it fills, the scan rejects it and moves on rather than starting over.
                Unit g2 = null;
                int gi = 0;
                if (allies != null) {
                    while (gi < allies.length) {
                        if (allies[gi] != null) {
                            if (g2 == null && gL != null) {
                                while (gL != null) {
                                    g2 = (Unit) gL.get();
                                    // Fullness is measured against this building's maxGuests.
                                    // Candidates that are gone, or whose low state byte is 14 or
                                    // 17, are skipped.
                                    if (g2 == null || g2 == this
                                            || g2.type != type
                                            || World.isGone((MapObject) g2)
                                            || g2.fleeCount >= maxGuests
                                            || (g2.state & 0xFF) == 17
                                            || (g2.state & 0xFF) == 14) {
                                        g2 = null;
                                        gL = gL.next();
                                        continue;
                                    }
                                    break;
                                }
                            }
                            if (allies[gi].state == 10) {
                                World.resetUnit(allies[gi]);
                                Main.logMessage("Evacuation");
                            }
                            // With no receiver left, the resident gets a null parentUnit. It is
                            // still taken out of this building's list and fleeCount drops.
                            allies[gi].parentUnit = g2;
                            if (g2 != null) {
                                // fleeCount indexes the receiver's allies array directly, so that
                                // array must have room for maxGuests entries.
                                g2.allies[g2.fleeCount] = allies[gi];
                                g2.fleeCount++;
                                // A type 33 receiver counts incoming type 2 residents in fleeLimit
                                // only while a type 36 guild exists, and type 3 residents only
                                // while a type 37 guild exists.
                                if (g2.type == 33
                                        && ((World.guild36Count > 0
                                        && allies[gi].type == 2) || (World.guild37Count > 0
                                        && allies[gi].type == 3))) {
                                    g2.fleeLimit++;
                                }
                                if (g2.fleeCount >= maxGuests) {
                                    g2 = null;
                                }
                            }
                            allies[gi] = null;
                            fleeCount--;
                        }
                        gi++;
                    }
                }
            } else {
                stageTimer++;
                if (mainSprite.isFinished()) {
                    if (phase == 3 && combatType == 1) {
                        Main.addMessage(GameResources.get("dstrBuilding") + ": " + KingdomMenu.buildingName(type), true);
                    }
                    mainSprite = null;

                    // State 12 sends every following tick into the early-return ruins branch at
                    // the top of update.
                    state = 12;
                    animIndex = getAnimId(type, state, speedFactor);

                    if (inventoryIds != null) {
                        int len = inventoryIds.length;
                        int ix = tileX;
                        int iy = tileY;
                        // cellPositions keeps x in even columns and y in odd columns: tileX 3
                        // reads columns 6 and 7. Only lx gets offsetX.
                        int lx = World.cellPositions[ix << 1][iy] + World.offsetX;
                        int ly = World.cellPositions[(ix << 1) + 1][iy];
                        // The cap of 70 objects is checked once before the loop, so one drop can
                        // pass it by up to len - 1. Each of the len drops picks a random entry, so
                        // repeats are possible and some entries may never drop.
                        if (World.objectCount < 70) {
                            for (int i = 0; i < len; i++) {
                                int type2 = inventoryIds[Main.randomNonNegative(len)];
                                World.spawnObject(ix, iy, lx, ly, type2, true, this, 1, 99, 2);
                            }
                        }
                    }
                    if (type == 36 || type == 37 || type == 35 || type == 39
                            || type == 48 || type == 44) {
                        KingdomMenu.refresh();
                    }

                    stageTimer = -1;
                }
            }
            // stageTimer is 0 on the first destruction tick, so this fires on the fourth tick. The
            // ruins go in under the destroy sprite that is still playing.
            if (stageTimer == 3) {
                animation = ensureAnimation(animation, KingdomMenu.ruinsAnimation(type));
            }
        } else {
            if (phase == 3 || type == 76) {
                if (type == 32) {
                    // palaceSpawnTimer is compared before its increment and keeps counting until
                    // visitors are sent. Once armed, the flag stays set, so only the random roll
                    // decides the moment.
                    if (World.palaceSpawnTimer++ >= World.palaceSpawnDelay
                            && World.elapsedTime >= World.palaceSpawnStart
                            && World.missionId != 4) {
                        setFlag(16777216, true);
                    }
                    // The visitors come on a roll of at most 70 from randomNonNegative(10000), so
                    // the wait after arming is random.
                    if (hasFlag(16777216)
                            && Main.randomNonNegative(10000) <= 70) {
                        World.palaceSpawnTimer = 0;
                        setFlag(16777216, false);
                        // Without a palace one visitor is sent; otherwise the palace level sets
                        // the count.
                        ListNode gL = World.marketplaces;
                        int summon = 1;
                        int gi = 0;
                        MapObject fU = null;
                        MapObject g2;
                        if (!World.isGone((MapObject) World.palace)) {
                            summon = World.palace.speedFactor;
                            g2 = null;
                        } else {
                            g2 = null;
                            gi = 0;
                        }
                        // fU tracks the last marketplace that can take visitors. Gone,
                        // constructing (14) or state-17 marketplaces fall back to it. Each usable
                        // one receives a random share bounded by summon - gi + 1.
                        while (gL != null && gi < summon) {
                            g2 = gL.get();
                            if (!World.isGone(g2)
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
                            gL = gL.next();
                            fU = g2;
                        }
                        // Any shortfall goes to the last usable marketplace. Example: summon 3,
                        // the first gets 1, the second rolls 0, then the second receives the
                        // remaining 2.
                        if (gi < summon && fU != null
                                && !World.isGone(fU)
                                && (fU.state & 0xFF) != 14
                                && (fU.state & 0xFF) != 17) {
                            for (int i = 0; i < summon - gi; i++) {
                                World.sendVisitor((Unit) fU);
                            }
                        }
                    }
                    // Each guard threshold the palace level exceeds adds one spawn attempt on
                    // every tick.
                    if (speedFactor > World.guardLevelA) {
                        World.spawnFromObject(this, false, -1, -1);
                    }
                    if (speedFactor > World.guardLevelB) {
                        World.spawnFromObject(this, false, -1, -1);
                    }
                }
                if (type == 50 && (state & 0xFF) != 14
                        && (state & 0xFF) != 17 && World.tick % 300 == 0
                        && !World.isGone((MapObject) World.palace)) {
                    // Every 300 ticks. For example, 4 heroes with a level 2 palace add 8.
                    cooldownTicks += World.heroCount
                            * World.palace.speedFactor;
                }
                if (type == 41 && (state & 0xFF) != 14
                        && (state & 0xFF) != 17) {
                    // While attackCooldown is not -1 it counts down in place of paying out. From 0
                    // it reaches -1, and income resumes.
                    if (attackCooldown != -1) {
                        attackCooldown--;
                    } else if (World.tick % (1200 / (speedFactor + 1)) == 0) {
                        int gold = speedFactor * 30 + 90;
                        cooldownTicks += (World.guild43Count > 0 ? gold << 1 : gold);
                    }
                }
                // Level 1 palace: 80 gold every 600 ticks, doubled to 160 while a type 43 building
                // exists. Level 2: 100 gold every 400 ticks.
                if (type == 32 && World.tick % (1200 / (speedFactor + 1)) == 0) {
                    int gold = speedFactor * 20 + 60;
                    World.treasury = World.treasury + (World.guild43Count > 0 ? gold << 1 : gold);
                    Ui.addGoldProgress(World.treasury);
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
                    if ((type == 45 || type == 29) && animation.isFinished()
                            && damageBonus == armorBonus) {
                        animation = ensureAnimation(animation,
                                AnimIds.idleFinished);
                    }
                    if (state2 == 0) {
                        // The search runs every 20 ticks. The post-increment makes the first
                        // search happen on the first tick.
                        if (idleTicks++ % 20 == 0) {
                            attackTarget = (Unit) World.findTargetInRange(this, attackRange, 1,
                                    1, -1, true, -1);
                            if (attackTarget != null
                                    && World.inRange(this, attackRange)) {
                                // Only the high state byte is replaced; the low byte and bits from
                                // 16 up are kept.
                                state = state & ~'\uff00' | 1536;
                                tickDelay = 8;
                                animPhase = 0;
                                Main.logMessage("___ STATE_TOWER_ATTACK ___");
                            }
                        }
                    } else if (state2 == 1536) {
                        // Shooting continues while the target stays in range, is on another side,
                        // is not combatType 3, and has neither flag 32 nor flag 1024.
                        if (!World.isGone((MapObject) attackTarget)
                                && World.inRange(
                                        this, attackRange)
                                && attackTarget.combatType != combatType
                                && attackTarget.combatType != 3
                                && (attackTarget == null
                                || (((attackTarget.flags & 32) == 0)
                                && ((attackTarget.flags & 1024) == 0)))) {
                            // One volley every 32 ticks, and since animPhase was reset on
                            // entering, the first is immediate. Finished types 45 and 29 only
                            // start the attack animation here and fire later on frame blastTile.
                            // All other cases fire at once, with 16 for types 40 and 241 and 21
                            // otherwise.
                            if ((animPhase++ & 31) == 0) {
                                if ((type != 45 && type != 29)
                                        || damageBonus != armorBonus) {
                                    facing2 = World.getDirection(posX, posY,
                                            attackTarget.posX, attackTarget.posY);
                                    Fonts.updateUnit(this);
                                    World.launchAttack(this, 12288, attackTarget, (type == 40 || type == 241 ? 16 : 21), -1, blastCol, blastRow);
                                } else {
                                    animation = ensureAnimation(animation,
                                            AnimIds.towerAttack);
                                }
                            } else if ((type == 45 || type == 29)
                                    && animation.frameChanged
                                    && animation.frame == blastTile) {
                                facing2 = World.getDirection(posX, posY,
                                        attackTarget.posX, attackTarget.posY);
                                Fonts.updateUnit(this);
                                World.launchAttack(this, 12288, attackTarget, 21, -1, blastCol, blastRow);
                            }
                        } else {
                            attackTarget = null;
                            state = state & ~'\uff00' | 0;
                            tickDelay = 4;
                            Main.logMessage("___ STATE_TOWER_IDLE ___");
                        }
                    }
                }
                switch (state & 0xff) {
                    case 7:
                        // A damaged building on the palace's side switches to repair (19) while
                        // the palace stands. The animation code below still runs this tick.
                        if (!World.isGone((MapObject) World.palace)
                                && damageBonus > 0
                                && damageBonus < armorBonus
                                && combatType == World.palace.combatType) {
                            state = state & ~0xff | 19;
                        }

                        // By default the idle animation plays while the building has guests.
                        // behavior must be non-null for a building in state 7.
                        boolean spec = behavior.get() != null;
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
                                        KingdomMenu.idleAnimation(
                                                type,
                                                speedFactor));

                                animation.setLooping(true);
                            } else {
                                this.animation = ensureAnimation(this.animation, World.getSpriteId(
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
                            int spriteId = this.animation.frameCount();
                            this.animation.frame = (spriteId - 1)
                                    * damageBonus / armorBonus;
                            if (this.animation.frame < 0) {
                                this.animation.frame = 0;
                            }
                            if (this.animation.frame >= spriteId) {
                                this.animation.frame = spriteId - 1;
                            }
                        } else if ((state & 0xff) == 15) {
                            int spriteId = this.animation.frameCount();
                            // Upgrade progress starts at upgradeStartProgress of the previous
                            // level, and the frame counts from there. Example: 8 frames, start 40,
                            // at 70 of 100 gives 8 × 30 / 60 = 4. armorBonus must differ from that
                            // start.
                            short countX = KingdomMenu.upgradeStartProgress(type,
                                    speedFactor - 1);
                            this.animation.frame = spriteId * (damageBonus - countX)
                                    / (armorBonus - countX);
                            if (this.animation.frame < 0) {
                                this.animation.frame = 0;
                            }
                            if (this.animation.frame >= spriteId) {
                                this.animation.frame = spriteId - 1;
                            }
                        } else if ((state & 0xff) == 16) {
                            int spriteId = this.animation.frameCount();
                            // Frames run backwards here: 10 frames at 25 of 100 gives 9 - 2 = 7.
                            this.animation.frame = spriteId - 1 - (spriteId - 1)
                                    * damageBonus / armorBonus;
                            if (this.animation.frame < 0) {
                                this.animation.frame = 0;
                            }
                            if (this.animation.frame >= spriteId) {
                                this.animation.frame = spriteId - 1;
                            }
                        }
                        // While building is paused the divider grows, and it is not reset here.
                        // Later progress per tick is buildRate / buildDivider in integer steps.
                        // Rate 6 with divider 2 gives 3, and a divider above the rate gives 0.
                        if (World.buildPaused != 0) {
                            World.buildDivider++;
                        } else {
                            // A zero divider is raised to 1 before dividing.
                            if (World.buildDivider == 0) {
                                World.buildDivider = 1;
                            }
                            damageBonus += World.buildRate
                                    / World.buildDivider;
                            // Completion needs progress to pass armorBonus; landing exactly on it
                            // completes on a later tick. The overshoot is clamped.
                            if (damageBonus > armorBonus) {
                                damageBonus = armorBonus;
                                // Messages and sounds are only for player buildings (phase 3,
                                // combatType 1). A guild count of 1 means this is the first of its
                                // type.
                                if (phase == 3 && combatType == 1) {
                                    if ((state & 0xff) == 14) {
                                        Main.addMessage(GameResources.get("bldBuilding") + ": " + KingdomMenu.buildingName(type),
                                                false);
                                        if ((type == 33 && World.warriorGuildCount == 1)
                                                || (type == 34 && World.unlockR == 1)
                                                || (type == 35 && World.guild35Count == 1)
                                                || (type == 36 && World.guild36Count == 1)
                                                || (type == 37 && World.guild37Count == 1)
                                                || (type == 38 && World.guild38Count == 1)
                                                || (type == 43 && World.guild43Count == 1)
                                                || (type == 44 && World.guild44Count == 1)) {
                                            Main.addMessage(GameResources.get("newHero"),
                                                    false);
                                        }
                                        if (((type == 36 && World.guild36Count == 1)
                                                || (type == 37 && World.guild37Count == 1))
                                                && World.warriorGuildCount == 1) {
                                            Main.addMessage(GameResources.get("newHeroInWarrGuild"),
                                                    false);
                                        }
                                        if ((type == 35 && World.guild35Count == 1)
                                                || (type == 36 && World.guild36Count == 1)
                                                || (type == 37 && World.guild37Count == 1)) {
                                            Main.addMessage(GameResources.get("newSpells"),
                                                    false);
                                        }
                                        if (type == 45) {
                                            ensureAnimation(this.animation,
                                                    World.getWeaponIdLevel1(type));
                                        }
                                        Fonts.sound.play(0, 0);
                                    } else if ((state & 0xff) == 15) {
                                        Main.addMessage(GameResources.get("updBuilding") + ": " + KingdomMenu.buildingName(type),
                                                false);
                                        if (type == 32) {
                                            if (speedFactor == 1) {
                                                Main.addMessage(GameResources.get("newBuildings"),
                                                        false);
                                            } else if (speedFactor == 2
                                                    && ((World.levelL == 2
                                                    && World.guild37Count > 0)
                                                    || (World.playerProgress == 2
                                                    && World.guild36Count > 0) || (World.levelN == 2
                                                    && World.guild35Count > 0))) {
                                                Main.addMessage(GameResources.get("newUpgrades"),
                                                        false);
                                            }
                                        } else if ((type == 35
                                                && World.levelN < speedFactor + 1)
                                                || (type == 36
                                                && World.playerProgress < speedFactor + 1)
                                                || (type == 37
                                                && World.levelL < speedFactor + 1)) {
                                            Main.addMessage(GameResources.get("newSpells"),
                                                    false);
                                        }
                                        Fonts.sound.play(2, 0);
                                    }
                                }
                                if ((state & 0xff) == 14) {
                                    // Tutorial steps advance only in mission 17, when the finished
                                    // building matches the current step.
                                    if (World.missionId == 17
                                            && type == 33
                                            && ((World.tutorialStep) - 1) == 5) {
                                        World.advanceTutorial();
                                    }
                                    if (World.missionId == 17
                                            && type == 35
                                            && ((World.tutorialStep) - 1) == 12) {
                                        World.advanceTutorial();
                                    }
                                    if (type != 50) {
                                        Ui.addMagicProgress(1);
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

                                    ListNode gL = World.units;
                                    // Building types that house no hero type skip the scan.
                                    if (type2 == -1 && type4 == -1 && type3 == -1) {
                                        gL = null;
                                    }
                                    while (gL != null) {
                                        Unit g2 = (Unit) gL
                                                .get();
                                        // Takes phase-1 units with no parent and a matching type,
                                        // up to maxGuests. Type 33 accepts types 0, 2 and 3, and
                                        // the last two also count in fleeLimit.
                                        if (g2.phase == 1
                                                && g2.parentUnit == null
                                                && (g2.type == type2
                                                || g2.type == type4 || g2.type == type3)) {
                                            g2.parentUnit = this;
                                            allies[fleeCount] = g2;
                                            fleeCount++;
                                            if (g2.type == type4
                                                    || g2.type == type3) {
                                                fleeLimit++;
                                            }
                                            if (fleeCount >= maxGuests) {
                                                break;
                                            }
                                        }
                                        gL = gL.next();
                                    }
                                }
                                // An upgrade raises the level before the animation id is
                                // recomputed for it.
                                if ((state & 0xff) == 15) {
                                    speedFactor++;
                                    animIndex = getAnimId(type, state,
                                            speedFactor);
                                    if (World.missionId == 17
                                            && (World.tutorialStep)
                                            - 1 == 11) {
                                        World.advanceTutorial();
                                    }
                                }
                                // Every finished stage returns to the idle state 7.
                                state = state & ~0xff | 7;
                                if (type == 36 || type == 37 || type == 35
                                        || type == 39 || type == 48
                                        || type == 44) {
                                    KingdomMenu.refresh();
                                }
                            }
                        }
                        break;
                    case 17:
                    case 18:
                    case 19:
                        // Without a palace, construction, upgrade and repair make no progress.
                        if (!World.isGone((MapObject) World.palace)) {
                            if ((state & 0xff) == 17
                                    && World.buildingCount >= World.maxBuildings
                                    && (World.shownHints & 4) == 0) {
                                World.shownHints |= 4;
                                Ui.showDialogWithTitle(GameResources.get("sMessageTitle"),
                                        GameResources.get("maxBuildingsReaching"),
                                        AnimIds.dialogIcon,
                                        0, true);
                            }
                            // bestDist == -1 marks a stage's first tick: the distance is computed
                            // and the stage animation restarted. Setting it back to -1 repeats
                            // both.
                            if (bestDist == -1) {
                                // Distance to the palace or the nearest building of type 46.
                                bestDist = Math.abs(World.palace.posX
                                        - posX);
                                if (bestDist < Math.abs(World.palace.posY - posY)) {
                                    bestDist = Math.abs(World.palace.posY - posY);
                                }
                                ListNode gL = World.units;
                                while (gL != null) {
                                    MapObject g2 = gL
                                            .get();
                                    if (g2 != null
                                            && g2.type == 46
                                            && g2.state != 6) {
                                        int m = Math.abs(g2.posX - posX);
                                        if (m < Math.abs(g2.posY - posY)) {
                                            m = Math.abs(g2.posY - posY);
                                        }
                                        if (bestDist > m) {
                                            bestDist = m;
                                        }
                                    }
                                    gL = gL.next();
                                }
                                bestDist <<= 3;
                                if ((state & 0xff) == 17) {
                                    this.animation = ensureAnimation(
                                            this.animation, KingdomMenu.constructionAnimation(type));
                                } else if ((state & 0xff) == 18) {
                                    this.animation = ensureAnimation(
                                            this.animation, KingdomMenu.upgradeAnimation(type,
                                                    speedFactor));
                                } else if ((state & 0xff) == 19) {
                                    this.animation = ensureAnimation(
                                            this.animation, KingdomMenu.damageAnimation(type,
                                                    speedFactor));
                                }
                                this.animation.restart();
                                this.animation.setLooping(false);
                            }
                            if ((state & 0xff) == 17) {
                                int spriteId = this.animation.frameCount();
                                // All frames are used here: frames × progress / total, clamped to
                                // the last frame.
                                this.animation.frame = spriteId * damageBonus / armorBonus;
                                if (this.animation.frame < 0) {
                                    this.animation.frame = 0;
                                }
                                if (this.animation.frame >= spriteId) {
                                    this.animation.frame = spriteId - 1;
                                }
                            } else if ((state & 0xff) == 18) {
                                int spriteId = this.animation.frameCount();
                                short countX = KingdomMenu.upgradeStartProgress(type,
                                        speedFactor - 1);
                                this.animation.frame = spriteId * (damageBonus - countX)
                                        / (armorBonus - countX);
                                if (this.animation.frame < 0) {
                                    this.animation.frame = 0;
                                }
                                if (this.animation.frame >= spriteId) {
                                    this.animation.frame = spriteId - 1;
                                }
                            } else if ((state & 0xff) == 19) {
                                int spriteId = this.animation.frameCount();
                                // Repair frame is frames - (frames + 1) × health / max. 10 frames
                                // at 50 of 100 gives 10 - 5 = 5, and full health gives -1, clamped
                                // to 0.
                                this.animation.frame = spriteId
                                        - (spriteId + 1) * damageBonus / armorBonus;
                                if (this.animation.frame < 0) {
                                    this.animation.frame = 0;
                                }
                                if (this.animation.frame >= spriteId) {
                                    this.animation.frame = spriteId - 1;
                                }
                            }
                            if (bestDist > 0) {
                                bestDist--;
                            }
                            updateConstruction();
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
                                if (World.heroCount < World.maxHeroes
                                        && fleeCount < maxGuests) {
                                    // 256 spawns the normal hero. 512 spawns the alternative one
                                    // only while a type 36 or type 37 guild exists.
                                    if ((state & '\uff00') == 256) {
                                        World.spawnFromObject(this, false, -1, -1);
                                        Ui.addBuildingProgress(1);
                                        if (World.missionId != 17
                                                && type == 43) {
                                            Ui.unlockAchievement(104, 1);
                                        }
                                    } else if (World.guild36Count > 0 || World.guild37Count > 0) {
                                        World.spawnFromObject(this, true, -1, -1);
                                        Ui.addBuildingProgress(1);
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
                                Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("rschWeapon")
                                        + " " + weaponLevel + " "
                                        + GameResources.get("rschLevel"), false);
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
                                Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("rschArmor")
                                        + " " + armorLevel + " "
                                        + GameResources.get("rschLevel"), false);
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
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kMrktDay"),
                                            false);
                                }
                                if ((state & '\uff00') == 4352) {
                                    setFlag(2, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kPotions"),
                                            false);
                                }
                                if ((state & '\uff00') == 4608) {
                                    setFlag(512, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kRingProt"),
                                            false);
                                }
                                if ((state & '\uff00') == 4864) {
                                    setFlag(1024, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kAmTel"),
                                            false);
                                }
                            }
                            if (type == 48) {
                                if ((state & '\uff00') == 4096) {
                                    setFlag(32, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kFBlast"),
                                            false);
                                }
                                if ((state & '\uff00') == 4352) {
                                    setFlag(2048, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kMResist"),
                                            false);
                                }
                                if ((state & '\uff00') == 4608) {
                                    setFlag(4096, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kTlprt"),
                                            false);
                                }
                                if ((state & '\uff00') == 4864) {
                                    setFlag(8192, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kMStorm"),
                                            false);
                                }
                                if ((state & '\uff00') == 5120) {
                                    setFlag(16384, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kFBall"),
                                            false);
                                }
                                if ((state & '\uff00') == 5376) {
                                    setFlag(32768, true);
                                    Main.addMessage(GameResources.get("rschComplete") + ": " + GameResources.get("kFShld"),
                                            false);
                                }
                                // Pass the researched spells on to heroes of type 7 with a high enough level.
                                ListNode gL = World.units;
                                while (gL != null) {
                                    MapObject g = gL
                                            .get();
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
                                    gL = gL.next();
                                }
                            }
                            state &= ~'\uff00';
                        }
                        break;
                }
            }
            // Every 200 ticks, outside mission 2, types 54 to 57 cast magic 36 on phase-1 units
            // within 8 in both axes. The cells scanned are World.bounds widened by 2 and clamped
            // to the grid.
            if (World.tick % 200 == 0
                    && World.missionId != 2
                    && (type == 54 || type == 55 || type == 56 || type == 57)) {
                World.setClipBounds(posX, posY, 8, (World.grid.length),
                        World.grid[0].length);
                int left = World.bounds[0];
                int top = World.bounds[1];
                int right = World.bounds[2];
                int bottom = World.bounds[3];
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
                if (mx > World.grid.length - 1) {
                    mx = World.grid.length - 1;
                }
                if (my > World.grid[0].length - 1) {
                    my = World.grid[0].length - 1;
                }
                for (int gi = gx; gi <= mx; gi++) {
                    for (int i = gy; i <= my; i++) {
                        ListNode gL = World.grid[gi][i];
                        while (gL != null) {
                            MapObject g = gL
                                    .get();
                            if (g != null && g.phase == 1) {
                                int a = Math.abs(posX - g.posX);
                                int b = Math.abs(this.posY - g.posY);
                                if (a <= 8 && b <= 8) {
                                    World.castMagic((Unit) g, null, 36, 2);
                                }
                            }
                            gL = gL.next();
                        }
                    }
                }
            }
            // Damage frames for phase 5 objects, or phase 3 ones on combatType 2 or above 3. Types
            // 54 to 57 keep their own animation.
            if (phase == 5 || (phase == 3 && (combatType == 2 || combatType > 3))) {
                if ((type != 54 && type != 55 && type != 56 && type != 57)) {
                    if ((type == 77 || type == 78 || type == 79)) {
                        if (damageBonus > 0) {
                            if (animId2 > 0) {
                                // The countdown runs only once elapsedTime reaches idleTicks. The
                                // animation is restarted every tick and its frame set directly.
                                if (World.elapsedTime >= idleTicks) {
                                    animId2 -= 1;
                                }
                                if (damageBonus < armorBonus || animId2 < animPeriod) {
                                    this.animation = ensureAnimation(
                                            this.animation, KingdomMenu.damageAnimation(type,
                                                    speedFactor));
                                    this.animation.restart();
                                    this.animation.setLooping(false);
                                    int spriteId = this.animation.frameCount();
                                    // The frame is the further along of the health-based and
                                    // countdown-based frames. 10 frames with animId2 at 40 of
                                    // animPeriod 100 gives 10 - 11 × 40 / 100 = 6.
                                    int spriteId2 = spriteId - (spriteId + 1) * damageBonus / armorBonus;
                                    int spriteId3 = spriteId - (spriteId + 1) * animId2 / animPeriod;
                                    if (spriteId3 > spriteId2) {
                                        spriteId2 = spriteId3;
                                    }
                                    this.animation.frame = spriteId2;
                                    if (this.animation.frame < 0) {
                                        this.animation.frame = 0;
                                    }
                                    if (this.animation.frame >= spriteId) {
                                        this.animation.frame = spriteId - 1;
                                    }
                                }
                                // When the countdown hits zero, health drops to zero and state 11
                                // begins.
                                if (animId2 == 0 && damageBonus > 0) {
                                    Main.logMessage("dragonFrozenTimer BORN DRAGON!!!!!!");
                                    this.damageBonus = 0;
                                    this.state = 11;
                                }
                            }
                        }
                    } else if (damageBonus < armorBonus) {
                        this.animation = ensureAnimation(this.animation, KingdomMenu.damageAnimation(type, speedFactor));
                        this.animation.restart();
                        this.animation.setLooping(false);
                        int spriteId = this.animation.frameCount();
                        this.animation.frame = spriteId - (spriteId + 1) * damageBonus / armorBonus;
                        if (this.animation.frame < 0) {
                            this.animation.frame = 0;
                        }
                        if (this.animation.frame >= spriteId) {
                            this.animation.frame = spriteId - 1;
                        }
                    }
                }
            }
            if (type == 32) {
                // The palace plays the coin effect when the treasury grows while the effect is
                // idle. lastCount always follows the treasury, so growth during playback is not
                // replayed.
                if (!idleEffect.isPlaying() && lastCount < World.treasury) {
                    idleEffect.restart();
                    idleEffect.setPlaying(true);
                    lastCount = World.treasury;
                    if (onScreen) {
                        Fonts.sound.play(8, 0);
                    }
                } else {
                    lastCount = World.treasury;
                }
            } else if (phase == 3 && lastCount != cooldownTicks) {
                if (!idleEffect.isPlaying() && lastCount < cooldownTicks) {
                    if (energy == 1) {
                        energy = 0;
                    }
                    idleEffect.restart();
                    idleEffect.setPlaying(true);
                    if (onScreen) {
                        Fonts.sound.play(8, 0);
                    }
                    lastCount = cooldownTicks;
                    ListNode gL = World.units;
                    boolean sp7 = false;
                    while (gL != null) {
                        MapObject g = gL
                                .get();
                        if (g != null && g.type == 10
                                && ((Unit) g).target == this) {
                            sp7 = true;
                            break;
                        }
                        gL = gL.next();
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
                    // elapsedTime has reached level, then fires on the random roll.
                    this.mana++;
                    if (this.mana >= this.chargeLevel && World.elapsedTime >= this.level) {
                        setFlag(16777216, true);
                    }
                    if (hasFlag(16777216)
                            && Main.randomNonNegative(10000) <= 70) {
                        // mana and the flag are reset on firing even when the cap below blocks the
                        // spawn.
                        this.mana = 0;
                        setFlag(16777216, false);
                        // The cap is twice the drop-slot count, or twice lairTypes for types 51
                        // and 52. Mission 4 phase-5 objects use 1, and mission 8 type 76 uses 6.
                        // experience must be below the cap and the map below 70 objects.
                        int n2 = ((type != 51 && type != 52)
                                ? this.dropSlots.length : World.lairTypes.length) * 2;
                        if (World.missionId == 4 && phase == 5) {
                            n2 = 1;
                        } else if (World.missionId == 8 && type == 76) {
                            n2 = 6;
                        }
                        if (World.objectCount < 70 && this.experience < n2) {
                            int n3 = -1;
                            World.spawnFromObject(this, false, n3, n2);
                        }
                    }
                } break;
                case 53: {
                    this.animIndex = getAnimId(this.type, this.state, this.speedFactor);
                    this.mana++;
                    // Type 53 uses the shared lairSpawnDelay in place of chargeLevel.
                    if (this.mana >= World.lairSpawnDelay && World.elapsedTime >= this.level) {
                        setFlag(16777216, true);
                    }
                    if (hasFlag(16777216)
                            && Main.randomNonNegative(10000) <= 70) {
                        this.mana = 0;
                        setFlag(16777216, false);
                        int gold = this.dropSlots.length * 2;
                        if (World.objectCount < 70 && this.experience < gold) {
                            int n = -1;
                            World.spawnFromObject(this, false, n, -1);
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
                if (oldTarget != this.attackTarget) {
                    if (this.attackTarget != null
                            && Math.abs(posX - this.attackTarget.posX) <= 15
                            && Math.abs(posY - this.attackTarget.posY) <= 15) {
                        if (layer == 1) {
                            this.attackTarget.lastMoveX++;
                        } else if (layer == 2) {
                            this.attackTarget.lastMoveY++;
                            // For phase 1 or 2 targets, the eleventh layer-2 attacker adds 3 to
                            // lastMoveX and restarts lastMoveY. For other targets, every third
                            // attacker adds 2.
                            if (this.attackTarget.phase == 1 || this.attackTarget.phase == 2) {
                                if (this.attackTarget.lastMoveY > 10) {
                                    this.attackTarget.lastMoveX += 3;
                                    this.attackTarget.lastMoveY = 0;
                                }
                            } else if (this.attackTarget.lastMoveY > 2) {
                                this.attackTarget.lastMoveX += 2;
                                this.attackTarget.lastMoveY = 0;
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

}
