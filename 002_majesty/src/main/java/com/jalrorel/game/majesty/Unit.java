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
    public int homeX;
    public int goalY;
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
    public static String infoText = "";
    Animation baseOverlay;
    Animation frontOverlay;
    Animation backOverlay;
    Animation statusOverlay;
    Animation topOverlay;
    Animation extraOverlay;
    int stateTimer;
    int moveTimer;
    public int[] heroTemplate;
    public int sightRange;
    int paletteIndex;
    Animation groundOverlay;
    public int markerValue;
    Unit[] residents;
    ListNode taskQueue;
    int amount;
    int initialAmount;
    int typeBonus;
    int strength;
    int intelligence;
    int dexterity;
    int vitality;
    int armorClass;
    int meleeSkill;
    int rangedSkill;
    int dodgeSkill;
    int parrySkill;
    int resistance;
    int specialTimer;
    int regenTime;
    int regenTick;
    int regenInterval;
    int animCountdown;
    int lastTargetId;
    int morale;
    int subType;
    int patience;
    int thinkDelay;
    int retreatHealth;
    int destX;
    int destY;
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
    public Unit leader;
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
    int skillSet;
    int damageBonus;
    int patrolRange;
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
    int attackStyle;
    int moveStyle;
    int auxAnimFirst;
    int auxAnimSecond;
    int auxAnimThird;
    public MapObject commander;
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
    int selection = -1;
    int thinkInterval = 0;
    public int actionCount = 0;
    public int targetBuildingId = -1;
    public int workBuildingId = -1;
    public int guildBuildingId = -1;
    public int questBuildingId = -1;
    public int residentCount = 0;
    public int residentIndex = 0;
    public int maxResidents = 4;

    /**
     * Sets this object up as a unit of type unitType and resets the state a previous use may have
     * left behind. With an origin, the position is copied from it and the tile and pixel arguments
     * are ignored. teamId is only a default: some types override it, and a source's forcedTeam
     * overrides everything. Buildings keep level in this.level. Most combat types stay at level 1
     * and pass level on to advanceTicks.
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
            ObjectFilter.copyPosition(this, origin);
            short originTileX = this.x;
            short originTileY = this.y;
            int originPosX = this.pixelX;
            int originPosY = this.pixelY;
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
        baseOverlay = spawnSprite(baseOverlay, AnimIds.BASE_OVERLAY);
        groundOverlay = spawnSprite(groundOverlay, AnimIds.GROUND_OVERLAY);
        frontOverlay = spawnSprite(frontOverlay, AnimIds.FRONT_OVERLAY);
        backOverlay = spawnSprite(backOverlay, AnimIds.BACK_OVERLAY);
        statusOverlay = spawnSprite(statusOverlay, AnimIds.STATUS_OVERLAY);
        topOverlay = spawnSprite(topOverlay, AnimIds.TOP_OVERLAY);
        extraOverlay = spawnSprite(extraOverlay, AnimIds.EXTRA_OVERLAY);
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
        goalX = -1;
        goalY = -1;
        // The switch below tests the field type, not the argument unitType, so this call has to
        // come before it. The reset fields above are set first, so initObject sees them already
        // cleared.
        super.initObject(unitType, startTileX, startTileY, startPosX, startPosY);
        renderLayer = 4;
        animationId = resolveAnimation(unitType, 7, level);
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
        heroTemplate = null;
        sightRange = 0;
        paletteIndex = -1;
        busyTimer = 0;
        animTimer = -1;
        lastTargetId = -1;
        setFlag(524288, true);
        thinkInterval = 0;
        path = null;
        pathIndex = 0;
        guardianPeer = null;
        leader = null;
        attackers = null;
        targets = null;
        hopPhase = 0;
        actionCount = 5;
        // Default patience of 10 to 100. Cases 82 and 87 set it to 1 in battleMode 4 on day 0.
        patience = Main.randomInRange(10, 100);
        residents = null;
        homeBuilding = null;
        commander = null;
        stance = 1;
        facing = 1;
        bounty = 0;
        actionState = 0;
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
        // The per-type code decides whether the level argument is stored. Cases not assigning
        // this.level stay at 1.
        this.level = 1;
        // The parameter shadows the field, so this assignment needs the qualifier.
        this.groupId = groupId;
        // teamId is narrowed to a byte. Values outside the byte range wrap.
        team = (byte) teamId;
        promotion = 1;
        // Counter is incremented first, so serials start at 1. Each configure, including a repeat
        // on the same object, gets a new serial.
        World.cnt++;
        serial = World.cnt;
        switch (type) {
            case 0:
                initArcher(level);
                break;
            case 1:
                initWarrior(level);
                break;
            case 2:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                patrolRange = 2000;
                searchRadius = 300;
                restRadius = 150;
                // One of World.heroTemplates is chosen at random, so the array must not be empty.
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                morale = 50;
                subType = 0;
                attackStyle = 1;
                retreatHealth = 100;
                buyChance = 125;
                restChance = 60;
                exploreChance = 90;
                huntWeight = 120;
                questWeight = 120;
                guardWeight = 120;
                exploreWeight = 120;
                setFlag(4194304, true);
                typeBonus = TypeTable.lookup(type);
                strength = Main.randomInRange(20, 24);
                intelligence = Main.randomInRange(12, 16);
                dexterity = Main.randomInRange(8, 12);
                vitality = Main.randomInRange(18, 22);
                armorClass = 23;
                meleeSkill = 85;
                rangedSkill = 0;
                dodgeSkill = 75;
                parrySkill = 55;
                resistance = 5;
                hp = 21;
                maxHp = 21;
                // Integer division: 21 / 4 gives 5.
                lowHp = (short) (maxHp / 4);
                skillSet = 0;
                damageBonus = 1;
                ObjectFilter.initHeroBehavior(this, 1);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                attackKind = 1;
                category = 1;
                regenTime = Main.randomInRange(2000, 4000);
                // regenTime 2000 to 4000 over 21 hp gives an interval of 95 to 190.
                regenInterval = regenTime / hp;
                initialAmount = Main.randomInRange(50, 100);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_2);
                sightRange = 8;
                paletteIndex = 4;
                advanceTicks(this, level);
                break;
            case 3:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 2;
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                patrolRange = 2000;
                searchRadius = 300;
                restRadius = 150;
                attackStyle = 1;
                retreatHealth = 100;
                buyChance = 25;
                restChance = 60;
                exploreChance = 99;
                huntWeight = 50;
                questWeight = 60;
                guardWeight = 50;
                exploreWeight = 50;
                setFlag(4194304, true);
                typeBonus = TypeTable.lookup(type);
                strength = Main.randomInRange(33, 37);
                intelligence = Main.randomInRange(1, 4);
                dexterity = Main.randomInRange(1, 5);
                vitality = Main.randomInRange(33, 37);
                armorClass = 12;
                meleeSkill = 95;
                rangedSkill = 0;
                dodgeSkill = 30;
                parrySkill = 30;
                resistance = 5;
                hp = 35;
                maxHp = 35;
                lowHp = (short) (maxHp / 4);
                skillSet = 8;
                damageBonus = 9;
                ObjectFilter.initHeroBehavior(this, 1);
                attackKind = 1;
                category = 1;
                regenInterval = regenTime / hp;
                initialAmount = Main.randomInRange(50, 100);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_3);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 6;
                paletteIndex = 4;
                advanceTicks(this, level);
                break;
            case 4:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 3;
                attackStyle = 1;
                typeBonus = TypeTable.lookup(type);
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                patrolRange = 1200;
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
                strength = Main.randomInRange(23, 27);
                intelligence = Main.randomInRange(3, 7);
                dexterity = Main.randomInRange(8, 11);
                vitality = Main.randomInRange(18, 22);
                armorClass = 8;
                meleeSkill = 85;
                rangedSkill = 0;
                dodgeSkill = 45;
                parrySkill = 55;
                resistance = 20;
                maxHp = 20;
                hp = 20;
                lowHp = (short) (maxHp / 4);
                skillSet = 12;
                damageBonus = 0;
                ObjectFilter.initHeroBehavior(this, 1);
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 1;
                regenInterval = regenTime / hp;
                initialAmount = Main.randomInRange(50, 100);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_4);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 8;
                paletteIndex = 4;
                advanceTicks(this, level);
                break;
            case 5:
                thinkInterval = ObjectFilter.scaleByDifficulty(4096);
                morale = 50;
                subType = 0;
                attackStyle = 10;
                typeBonus = TypeTable.lookup(type);
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                patrolRange = 1600;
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
                strength = Main.randomInRange(8, 12);
                intelligence = Main.randomInRange(14, 18);
                dexterity = Main.randomInRange(18, 22);
                vitality = Main.randomInRange(9, 13);
                armorClass = 6;
                meleeSkill = 0;
                rangedSkill = 90;
                dodgeSkill = 15;
                parrySkill = 60;
                resistance = 30;
                maxHp = 11;
                hp = 11;
                lowHp = (short) (maxHp / 4);
                skillSet = 4;
                damageBonus = 13;
                ObjectFilter.initHeroBehavior(this, 1);
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 2;
                category = 1;
                regenTime = Main.randomInRange(1000, 2000);
                regenInterval = regenTime / hp;
                initialAmount = Main.randomInRange(50, 100);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_5);
                sightRange = 10;
                paletteIndex = 4;
                advanceTicks(this, level);
                break;
            case 6:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                patrolRange = 1500;
                searchRadius = 300;
                restRadius = 150;
                attackStyle = 1;
                retreatHealth = 100;
                buyChance = 5;
                restChance = 60;
                exploreChance = 99;
                huntWeight = 50;
                questWeight = 60;
                guardWeight = 50;
                exploreWeight = 50;
                setFlag(4194304, true);
                typeBonus = TypeTable.lookup(type);
                strength = Main.randomInRange(17, 21);
                intelligence = Main.randomInRange(7, 11);
                dexterity = Main.randomInRange(21, 25);
                vitality = Main.randomInRange(20, 24);
                armorClass = 16;
                meleeSkill = 70;
                rangedSkill = 0;
                dodgeSkill = 40;
                parrySkill = 25;
                resistance = 70;
                hp = 22;
                maxHp = 22;
                lowHp = (short) (maxHp / 4);
                skillSet = 16;
                damageBonus = 1;
                ObjectFilter.initHeroBehavior(this, 1);
                attackKind = 1;
                category = 1;
                regenTime = Main.randomInRange(2000, 4000);
                regenInterval = regenTime / hp;
                initialAmount = Main.randomInRange(50, 100);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_6);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 8;
                paletteIndex = 4;
                advanceTicks(this, level);
                break;
            case 7:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                attackStyle = 8;
                typeBonus = TypeTable.lookup(type);
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                patrolRange = 2000;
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
                strength = Main.randomInRange(1, 4);
                intelligence = Main.randomInRange(23, 27);
                dexterity = Main.randomInRange(2, 6);
                vitality = Main.randomInRange(2, 6);
                armorClass = 17;
                meleeSkill = 0;
                rangedSkill = 0;
                dodgeSkill = 15;
                parrySkill = 25;
                resistance = 35;
                maxHp = 4;
                hp = 4;
                lowHp = (short) (maxHp / 4);
                skillSet = 22;
                damageBonus = 0;
                ObjectFilter.initHeroBehavior(this, 1);
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 3;
                category = 1;
                regenInterval = regenTime / hp;
                initialAmount = Main.randomInRange(50, 100);
                healPower = 0;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_7);
                sightRange = 8;
                paletteIndex = 4;
                advanceTicks(this, level);
                break;
            case 8:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                morale = 50;
                subType = 0;
                attackStyle = 8;
                typeBonus = TypeTable.lookup(type);
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                patrolRange = 900;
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
                strength = Main.randomInRange(1, 3);
                intelligence = Main.randomInRange(20, 24);
                dexterity = Main.randomInRange(1, 5);
                vitality = Main.randomInRange(5, 9);
                armorClass = 25;
                meleeSkill = 0;
                rangedSkill = 0;
                dodgeSkill = 25;
                parrySkill = 40;
                resistance = 0;
                maxHp = 7;
                hp = 7;
                lowHp = (short) (maxHp / 4);
                skillSet = 20;
                damageBonus = 0;
                ObjectFilter.initHeroBehavior(this, 1);
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 3;
                category = 1;
                regenInterval = regenTime / hp;
                initialAmount = Main.randomInRange(50, 100);
                healPower = 100;
                supportFlag = 1;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_8);
                sightRange = 8;
                paletteIndex = 4;
                advanceTicks(this, level);
                break;
            case 9:
            case 24:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                attackStyle = 8;
                // Type 24 shares the type 9 setup but has no type bonus, and below it gets
                // specialTimer 530 and team 3.
                if (type == 24) {
                    typeBonus = 0;
                } else {
                    typeBonus = TypeTable.lookup(type);
                }
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                patrolRange = 1200;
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
                strength = Main.randomInRange(1, 4);
                intelligence = Main.randomInRange(22, 26);
                dexterity = Main.randomInRange(3, 7);
                vitality = Main.randomInRange(4, 8);
                armorClass = 18;
                meleeSkill = 0;
                rangedSkill = 0;
                dodgeSkill = 10;
                parrySkill = 20;
                resistance = 35;
                maxHp = 10;
                hp = 10;
                lowHp = (short) (maxHp / 4);
                skillSet = 21;
                damageBonus = 0;
                ObjectFilter.initHeroBehavior(this, 1);
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 3;
                category = 1;
                regenInterval = regenTime / hp;
                initialAmount = Main.randomInRange(50, 100);
                healPower = 0;
                spellPower = 100;
                spellChance = 100;
                spellCooldown = 1000;
                if (type == 24) {
                    specialTimer = 530;
                    team = 3;
                }
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_9);
                sightRange = 8;
                paletteIndex = 4;
                advanceTicks(this, level);
                break;
            case 10:
                initDeployed();
                break;
            case 13:
            case 14:
            case 42:
            case 47:
                category = 3;
                maxHp = 75;
                hp = maxHp;
                mode = 7;
                if (type == 42) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_42);
                    break;
                }
                if (type == 47) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_47);
                    break;
                }
                if (type == 13) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_13);
                    break;
                }
                if (type == 14) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_14);
                }
                break;
            case 15:
                // If no player unit exists yet, homeBuilding stays null from the reset above, and
                // commander below is also null.
                if (World.player != null) {
                    homeBuilding = World.player;
                }
                World.lastGroup++;
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                heroTemplate = World.heroTemplates[Main.randomNonNegative(World.heroTemplates.length)];
                strength = Main.randomInRange(16, 20);
                intelligence = Main.randomInRange(6, 10);
                dexterity = Main.randomInRange(5, 9);
                vitality = Main.randomInRange(16, 20);
                armorClass = 14;
                meleeSkill = 70;
                rangedSkill = 0;
                dodgeSkill = 45;
                parrySkill = 35;
                resistance = 0;
                maxHp = 20;
                hp = 20;
                lowHp = (short) (maxHp / 4);
                skillSet = 0;
                damageBonus = 1;
                commander = World.player;
                ObjectFilter.initLeaderBehavior(this, 7);
                attackKind = 1;
                category = 4;
                regenInterval = regenTime / hp;
                mode = 10;
                paletteIndex = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_15);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 6;
                advanceTicks(this, level);
                break;
            case 25:
            case 80:
                initRandomUnit();
                break;
            case 26:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                attackStyle = 1;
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
                strength = Main.randomInRange(17, 21);
                intelligence = Main.randomInRange(7, 11);
                dexterity = Main.randomInRange(21, 25);
                vitality = Main.randomInRange(20, 24);
                armorClass = 16;
                meleeSkill = 70;
                rangedSkill = 0;
                dodgeSkill = 40;
                parrySkill = 25;
                resistance = 70;
                hp = 22;
                maxHp = 22;
                lowHp = (short) (maxHp / 4);
                skillSet = 16;
                damageBonus = 2;
                ObjectFilter.initMonsterBehavior(this, 1);
                attackKind = 1;
                category = 2;
                regenTime = Main.randomInRange(2000, 4000);
                regenInterval = regenTime / hp;
                reward = Main.randomInRange(50, 100);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_6);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                sightRange = 16;
                paletteIndex = 4;
                actionCount = 7;
                advanceTicks(this, level);
                break;
            case 27:
            case 41:
                category = 3;
                actionState = 0;
                // Type 27 always starts at full health because the test below excludes it
                // regardless of buildMode. Only type 41 follows buildMode.
                maxHp = maxHpType27[0];
                // structures start unbuilt with 1 hp unless instant building is on
                if (Fonts.buildMode != 2 && type != 27) {
                    hp = 1;
                    mode = 17;
                } else {
                    hp = maxHp;
                    mode = 7;
                }
                reward = 200;
                regenTime = 2000;
                // Integer division. A type 41 that starts with 1 hp gets regenInterval equal to
                // the whole regenTime, 2000.
                regenInterval = regenTime / hp;
                this.level = level;
                switch (level) {
                    case 2:
                        sprite = loadSprite(sprite, AnimIds.SPRITE_27_LEVEL_2);
                        break;
                    case 3:
                        sprite = loadSprite(sprite, AnimIds.SPRITE_27_LEVEL_3);
                        break;
                    default:
                        sprite = loadSprite(sprite, AnimIds.SPRITE_27);
                        break;
                }
                sightRange = 6;
                if (type == 41) {
                    // Only type 41, not 27, is added to this list.
                    World.type41Buildings.add(this);
                }
                guildBuildingId = -1;
                break;
            case 28:
            case 39:
                serviceRange = 350;
                category = 3;
                actionState = 0;
                stance = 1;
                facing = 1;
                maxHp = maxHpType28[0];
                // As with 27 and 41, type 28 always starts finished. Only type 39 depends on
                // buildMode.
                if (Fonts.buildMode != 2 && type != 28) {
                    hp = 1;
                    mode = 17;
                } else {
                    hp = maxHp;
                    mode = 7;
                }
                this.level = level;
                reward = 200;
                regenTime = 2000;
                regenInterval = regenTime / hp;
                switch (level) {
                    case 2:
                        sprite = loadSprite(sprite, AnimIds.SPRITE_28_LEVEL_2);
                        break;
                    case 3:
                        sprite = loadSprite(sprite, AnimIds.SPRITE_28_LEVEL_3);
                        break;
                    default:
                        sprite = loadSprite(sprite, AnimIds.SPRITE_28);
                        break;
                }
                sightRange = 6;
                // Both 28 and 39 are added to this list on every configure.
                World.type28Buildings.add(this);
                break;
            case 29:
            case 45:
                category = 3;
                strength = 10;
                meleeSkill = 0;
                rangedSkill = 90;
                minDamage = 4;
                maxDamage = 10;
                attackKind = 2;
                maxHp = 350;
                // In battleMode 14 maxHp rises to 450 and damage to 6 to 12, before the hp choice
                // below reads maxHp.
                if (World.battleMode == 14) {
                    maxHp += 100;
                    minDamage = 6;
                    maxDamage = 12;
                }
                // Type 29 always starts finished. Type 45 starts at 1 hp unless buildMode is 2.
                if (Fonts.buildMode != 2 && type != 29) {
                    hp = 1;
                    mode = 17;
                } else {
                    hp = maxHp;
                    mode = 7;
                }
                auxAnimFirst = AnimIds.SPRITE_29_FIRST;
                auxAnimSecond = AnimIds.SPRITE_29_SECOND;
                auxAnimThird = AnimIds.SPRITE_29_THIRD;
                regenTime = Main.randomInRange(4000, 6000);
                // Finished with 350 hp and regenTime 4000 to 6000, the interval is 11 to 17. At 1
                // hp it is the whole regenTime.
                regenInterval = regenTime / hp;
                sprite = loadSprite(sprite, AnimIds.SPRITE_29);
                paletteIndex = 4;
                sightRange = 7;
                break;
            case 30:
            case 92:
                thinkInterval = ObjectFilter.scaleByDifficulty(1024);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 4;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 45;
                intelligence = 0;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 90;
                rangedSkill = 0;
                dodgeSkill = 30;
                parrySkill = 40;
                resistance = 4;
                minDamage = 12;
                maxDamage = 16;
                regenTime = Main.randomInRange(5000, 10000);
                reward = 400;
                damageBonus = 2;
                hp = 290;
                maxHp = 290;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                // The interval uses the full 290 hp. For type 30 it is not recomputed after hp is
                // re-rolled below, so it stays regenTime / 290: 17 to 34 for regenTime 5000 to
                // 10000.
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                if (type == 30) {
                    // Each of the eight rolls pairs one sprite with one palette index. Any other
                    // value leaves the previous sprite in place.
                    switch (Main.randomNonNegative(8)) {
                        case 0:
                            sprite = loadSprite(sprite, AnimIds.SPRITE_30_0);
                            paletteIndex = 2;
                            break;
                        case 1:
                            sprite = loadSprite(sprite, AnimIds.SPRITE_30_1);
                            paletteIndex = 0;
                            break;
                        case 2:
                            sprite = loadSprite(sprite, AnimIds.SPRITE_30_2);
                            paletteIndex = 1;
                            break;
                        case 3:
                            sprite = loadSprite(sprite, AnimIds.SPRITE_30_3);
                            paletteIndex = 7;
                            break;
                        case 4:
                            sprite = loadSprite(sprite, AnimIds.SPRITE_30_4);
                            paletteIndex = 4;
                            break;
                        case 5:
                            sprite = loadSprite(sprite, AnimIds.SPRITE_30_5);
                            paletteIndex = 3;
                            break;
                        case 6:
                            sprite = loadSprite(sprite, AnimIds.SPRITE_30_6);
                            paletteIndex = 5;
                            break;
                        case 7:
                            sprite = loadSprite(sprite, AnimIds.SPRITE_30_7);
                            paletteIndex = 6;
                            break;
                        default:
                            break;
                    }
                    sprite.setLooping(false);
                    sprite.setRandomFrame(true);
                    // Type 30 starts anywhere from 150 to 290 hp while maxHp stays 290, so many
                    // start wounded.
                    hp = (short) Main.randomInRange(150, 290);
                } else {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_92);
                }
                frontOverlay = spawnSprite(frontOverlay, AnimIds.SPRITE_30_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.SPRITE_30_OVERLAY);
                if (type == 92) {
                    ObjectFilter.initMonsterBehavior(this, 1);
                    paletteIndex = 4;
                }
                sightRange = 7;
                actionCount = 7;
                break;
            case 32:
                team = 1;
                // The last type 32 configured becomes World.player. Type 15 units configured
                // afterwards take it as homeBuilding and commander.
                World.player = this;
                category = 3;
                maxResidents = 6;
                residents = new Unit[maxResidents];
                this.level = level;
                // level must be at least 1 here. A level beyond the end of maxHpType32 falls back
                // to entry 0.
                if (this.level - 1 < maxHpType32.length) {
                    hp = maxHp = maxHpType32[this.level - 1];
                } else {
                    hp = maxHp = maxHpType32[0];
                }
                mode = 7;
                sprite = loadSprite(sprite, AnimIds.SPRITE_32);
                sightRange = 10;
                break;
            case 33:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                category = 3;
                actionState = 0;
                maxHp = 700;
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                actionState = 0;
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_33);
                sightRange = 8;
                break;
            case 34:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                category = 3;
                actionState = 0;
                maxHp = 250;
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                sprite = loadSprite(sprite, AnimIds.SPRITE_34);
                sightRange = 8;
                break;
            case 35:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                category = 3;
                actionState = 0;
                maxHp = maxHpType35[0];
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_35);
                sightRange = 8;
                World.type35Buildings.add(this);
                break;
            case 36:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                category = 3;
                actionState = 0;
                maxHp = maxHpType36[0];
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_36);
                sightRange = 8;
                World.type36Buildings.add(this);
                break;
            case 37:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                category = 3;
                actionState = 0;
                maxHp = maxHpType37[0];
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_37);
                sightRange = 8;
                World.type37Buildings.add(this);
                break;
            case 38:
                residentCount = 0;
                maxResidents = 4;
                residents = new Unit[4];
                category = 3;
                actionState = 0;
                maxHp = 800;
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_38);
                sightRange = 8;
                break;
            case 40:
            case 241:
                // Only type 241, and only in battleMode 16, increments energy2.
                if (type == 241 && World.battleMode == 16) {
                    World.energy2++;
                }
                category = 3;
                strength = 10;
                meleeSkill = 0;
                rangedSkill = 50;
                minDamage = 1;
                maxDamage = 3;
                attackKind = 2;
                maxHp = 200;
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                regenTime = Main.randomInRange(3000, 5000);
                regenInterval = regenTime / hp;
                sprite = loadSprite(sprite, AnimIds.SPRITE_40);
                paletteIndex = 4;
                sightRange = 7;
                break;
            case 43:
                residentCount = 0;
                maxResidents = 2;
                residents = new Unit[2];
                category = 3;
                maxHp = 300;
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_43);
                sightRange = 8;
                maxResidents = 2;
                break;
            case 44:
                workBuildingId = -1;
                serviceRange = 300;
                residentCount = 0;
                maxResidents = 3;
                residents = new Unit[4];
                category = 3;
                actionState = 0;
                maxHp = 600;
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                    // Set only when the building starts finished. A windmill built from 1 hp does
                    // not set it here.
                    World.windmillPresent = 1;
                } else {
                    hp = 1;
                    mode = 17;
                }
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_44);
                sightRange = 8;
                maxResidents = 3;
                Main.logMessage("TYPE_DWARF_WINDMILL... init");
                break;
            case 46:
                category = 3;
                maxHp = 75;
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                sprite = loadSprite(sprite, AnimIds.SPRITE_46);
                sightRange = 5;
                break;
            case 48:
                category = 3;
                actionState = 0;
                maxHp = maxHpType48[0];
                if (Fonts.buildMode == 2) {
                    hp = maxHp;
                    mode = 7;
                } else {
                    hp = 1;
                    mode = 17;
                }
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_48);
                sightRange = 6;
                World.type48Buildings.add(this);
                break;
            case 49:
                category = 3;
                maxHp = 75;
                hp = maxHp;
                mode = 7;
                sprite = loadSprite(sprite, AnimIds.SPRITE_49);
                break;
            case 50:
                category = 3;
                maxHp = 75;
                // Type 50 always starts at 1 hp in mode 17, whatever buildMode is.
                hp = 1;
                mode = 17;
                sprite = loadSprite(sprite, AnimIds.SPRITE_50);
                sightRange = 2;
                break;
            case 51:
            case 52:
                category = 3;
                // Types 51 to 53 always end on team 3 whatever teamId was.
                team = 3;
                maxHp = 75;
                hp = 75;
                mode = 7;
                wanderTimer = Main.randomInRange(1200, 2400);
                sightRange = 2;
                if (type == 51) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_51);
                    break;
                }
                if (type == 52) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_52);
                }
                break;
            case 53:
                category = 3;
                team = 3;
                maxHp = 75;
                hp = 75;
                mode = 7;
                specialIds = new int[2];
                specialIds[0] = 86;
                specialIds[1] = 84;
                wanderTimer = Main.randomInRange(1200, 2400);
                // Only the most recently configured type 53 is kept in World.type53Unit.
                World.type53Unit = this;
                this.level = level;
                sprite = loadSprite(sprite, AnimIds.SPRITE_53);
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                sprite = loadSprite(sprite, ObjectFilter.animationFor(type, 0));
                category = 5;
                maxHp = 75;
                hp = 75;
                regenTime = Main.randomInRange(1000, 2000);
                reward = 200;
                regenInterval = regenTime / hp;
                team = 2;
                frontOverlay = spawnSprite(frontOverlay, AnimIds.SHARED_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.SHARED_OVERLAY);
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
                    maxHp = 250;
                    hp = 250;
                    category = 5;
                    reward = 200;
                    regenTime = 7000;
                    regenInterval = regenTime / hp;
                    // Facing and stance are rolled between 1 and 4.
                    facing = (byte) Main.randomInRange(1, 4);
                    stance = (byte) Main.randomInRange(1, 4);
                    mode = 7;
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
                    sprite = loadSprite(sprite, spriteId);
                    break;
                }
            case 65:
            case 67:
            case 69:
                {
                    maxHp = 250;
                    hp = 250;
                    category = 5;
                    reward = 100;
                    regenTime = 5000;
                    regenInterval = regenTime / hp;
                    facing = (byte) Main.randomInRange(1, 4);
                    stance = (byte) Main.randomInRange(1, 4);
                    mode = 7;
                    int defaultSprite = AnimIds.SPRITE_65;
                    // Types 67 and 69 swap in their own sprites. Type 65 keeps the default.
                    int withType67 = type == 67 ? AnimIds.SPRITE_67 : defaultSprite;
                    int withType69 = type == 69 ? AnimIds.SPRITE_69 : withType67;
                    sprite = loadSprite(sprite, withType69);
                    break;
                }
            case 70:
                maxHp = 250;
                hp = 250;
                category = 5;
                reward = 300;
                regenTime = 9000;
                regenInterval = regenTime / hp;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                mode = 7;
                sprite = loadSprite(sprite, AnimIds.SPRITE_70);
                break;
            case 71:
            case 72:
            case 73:
            case 74:
                maxHp = 250;
                hp = 250;
                category = 5;
                reward = 300;
                regenTime = 9000;
                regenInterval = regenTime / hp;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                mode = 7;
                if (type == 71) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_71);
                    break;
                }
                if (type == 72) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_72);
                    break;
                }
                if (type == 73) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_73);
                    break;
                }
                if (type == 74) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_74);
                }
                break;
            case 76:
                residentCount = 0;
                maxResidents = 4;
                maxHp = 600;
                hp = 600;
                category = 5;
                reward = 300;
                regenTime = 9000;
                regenInterval = regenTime / hp;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                mode = 7;
                sightRange = 12;
                sprite = loadSprite(sprite, AnimIds.SPRITE_76);
                break;
            case 77:
            case 78:
            case 79:
                maxHp = 250;
                hp = 250;
                category = 5;
                reward = 300;
                regenTime = 9000;
                regenInterval = regenTime / hp;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                mode = 7;
                if (type == 77) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_77);
                } else if (type == 78) {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_78);
                } else {
                    sprite = loadSprite(sprite, AnimIds.SPRITE_79);
                }
                animTimer = 0;
                // Period and countdown start equal, at 300 plus a random non-negative amount,
                // which staggers these objects.
                animPeriod = animCountdown = Main.randomNonNegative(1200) + 300;
                break;
            case 81:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 35;
                intelligence = 1;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 60;
                rangedSkill = 0;
                dodgeSkill = 45;
                parrySkill = 25;
                resistance = 0;
                minDamage = 10;
                maxDamage = 14;
                regenTime = Main.randomInRange(2000, 6000);
                reward = 200;
                damageBonus = 2;
                hp = 75;
                maxHp = 75;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                ObjectFilter.initMonsterBehavior(this, 1);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_81);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                paletteIndex = 4;
                sightRange = 999;
                actionCount = 7;
                // In battleMode 8 with subState 5 this monster joins team 1, which also exempts it
                // from the difficulty boost below.
                if (World.battleMode == 8 && World.subState == 5) {
                    team = 1;
                    originalTeam = 1;
                }
                break;
            case 82:
                thinkInterval = ObjectFilter.scaleByDifficulty(4096);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                strength = 20;
                intelligence = 1;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 40;
                rangedSkill = 0;
                dodgeSkill = 30;
                parrySkill = 30;
                resistance = 0;
                minDamage = 7;
                maxDamage = 10;
                regenTime = Main.randomInRange(2000, 5000);
                reward = 75;
                damageBonus = 0;
                hp = 35;
                maxHp = 35;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_82);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                ObjectFilter.initMonsterBehavior(this, 1);
                paletteIndex = 4;
                sightRange = 5;
                actionCount = 7;
                setFlag(8388608, true);
                // Only in battleMode 4 does type 82 get flag 4194304. On day 0 its patience is
                // also 1.
                if (World.battleMode == 4) {
                    setFlag(4194304, true);
                    if (World.dayCount == 0) {
                        patience = 1;
                    }
                }
                break;
            case 83:
            case 242:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 3;
                if (type == 242) {
                    retreatHealth = 100;
                } else {
                    retreatHealth = 5;
                }
                setFlag(4194304, true);
                strength = 20;
                intelligence = 1;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 45;
                rangedSkill = 0;
                dodgeSkill = 25;
                parrySkill = 45;
                resistance = 90;
                minDamage = 8;
                maxDamage = 11;
                regenTime = Main.randomInRange(1200, 4800);
                reward = 200;
                damageBonus = 2;
                hp = 35;
                maxHp = 35;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                ObjectFilter.initMonsterBehavior(this, 1);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_83);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                paletteIndex = 4;
                sightRange = 10;
                actionCount = 15;
                break;
            case 84:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 10;
                intelligence = 1;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 30;
                rangedSkill = 0;
                dodgeSkill = 25;
                parrySkill = 88;
                resistance = 0;
                minDamage = 5;
                maxDamage = 6;
                regenTime = Main.randomInRange(1000, 2000);
                reward = 50;
                damageBonus = 0;
                hp = 32;
                maxHp = 32;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_84);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.SHARED_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.SHARED_OVERLAY);
                ObjectFilter.initMonsterBehavior(this, 1);
                paletteIndex = 4;
                sightRange = 9;
                actionCount = 7;
                break;
            case 85:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                attackStyle = 5;
                moveStyle = 0;
                retreatHealth = 100;
                strength = 40;
                intelligence = 24;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 70;
                rangedSkill = 0;
                dodgeSkill = 40;
                parrySkill = 60;
                resistance = 15;
                minDamage = 11;
                maxDamage = 15;
                regenTime = Main.randomInRange(3000, 7000);
                reward = 200;
                damageBonus = 0;
                hp = 50;
                maxHp = 50;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 2;
                category = 2;
                regenInterval = regenTime / hp;
                spellChance = 100;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_85);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.SHARED_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.SHARED_OVERLAY);
                ObjectFilter.initMonsterBehavior(this, 1);
                paletteIndex = 4;
                sightRange = 9;
                actionCount = 7;
                break;
            case 86:
                thinkInterval = ObjectFilter.scaleByDifficulty(1024);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 15;
                intelligence = 0;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 35;
                rangedSkill = 0;
                dodgeSkill = 30;
                parrySkill = 35;
                resistance = 0;
                minDamage = 6;
                maxDamage = 9;
                regenTime = Main.randomInRange(1500, 2500);
                reward = 12;
                damageBonus = 0;
                hp = 45;
                maxHp = 45;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_86);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.CREATURE_FRONT_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.CREATURE_BACK_OVERLAY);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.CREATURE_STATUS_OVERLAY);
                ObjectFilter.initMonsterBehavior(this, 1);
                paletteIndex = 4;
                sightRange = 7;
                actionCount = 7;
                setFlag(8388608, true);
                break;
            case 87:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 4;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 25;
                intelligence = 0;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 50;
                rangedSkill = 0;
                dodgeSkill = 40;
                parrySkill = 30;
                resistance = 5;
                minDamage = 9;
                maxDamage = 12;
                regenTime = Main.randomInRange(3000, 4000);
                reward = 12;
                damageBonus = 0;
                hp = 68;
                maxHp = 68;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_87);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.CREATURE_FRONT_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.CREATURE_BACK_OVERLAY);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.SPRITE_87_STATUS_OVERLAY);
                ObjectFilter.initMonsterBehavior(this, 1);
                paletteIndex = 4;
                sightRange = 7;
                actionCount = 7;
                setFlag(8388608, true);
                // On day 0 of battleMode 4, type 87 gets patience 1 and a fixed home tile of 15,
                // 40 instead of its start tile.
                if (World.battleMode == 4 && World.dayCount == 0) {
                    patience = 1;
                    homeX = 15;
                    homeY = 40;
                }
                break;
            case 88:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 2;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 30;
                intelligence = 0;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 55;
                rangedSkill = 0;
                dodgeSkill = 35;
                parrySkill = 20;
                resistance = 35;
                minDamage = 9;
                maxDamage = 13;
                regenTime = Main.randomInRange(4000, 8000);
                reward = 400;
                damageBonus = 6;
                hp = 110;
                maxHp = 110;
                World.setCellFlag(this.x, this.y, 1);
                ObjectFilter.initMonsterBehavior(this, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_88);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.SHARED_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.SHARED_OVERLAY);
                paletteIndex = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 89:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 12;
                intelligence = 0;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 35;
                rangedSkill = 0;
                dodgeSkill = 25;
                parrySkill = 30;
                resistance = 3;
                minDamage = 6;
                maxDamage = 7;
                regenTime = Main.randomInRange(1000, 2000);
                reward = 10;
                damageBonus = 0;
                hp = 20;
                maxHp = 20;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_89);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.CREATURE_FRONT_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.CREATURE_BACK_OVERLAY);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.CREATURE_STATUS_OVERLAY);
                ObjectFilter.initMonsterBehavior(this, 1);
                paletteIndex = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 90:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 12;
                intelligence = 0;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 35;
                rangedSkill = 0;
                dodgeSkill = 30;
                parrySkill = 40;
                resistance = 4;
                minDamage = 6;
                maxDamage = 8;
                regenTime = Main.randomInRange(1500, 2500);
                reward = 20;
                damageBonus = 2;
                hp = 35;
                maxHp = 35;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_90);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.CREATURE_FRONT_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.CREATURE_BACK_OVERLAY);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.CREATURE_STATUS_OVERLAY);
                ObjectFilter.initMonsterBehavior(this, 1);
                paletteIndex = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 91:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                morale = 50;
                subType = 0;
                attackStyle = 7;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 12;
                intelligence = 0;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 0;
                rangedSkill = 20;
                dodgeSkill = 25;
                parrySkill = 40;
                resistance = 3;
                minDamage = 6;
                maxDamage = 7;
                regenTime = Main.randomInRange(1000, 2000);
                reward = 11;
                damageBonus = 0;
                hp = 20;
                maxHp = 20;
                World.setCellFlag(this.x, this.y, 1);
                ObjectFilter.initMonsterBehavior(this, 1);
                attackKind = 2;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_91);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.CREATURE_FRONT_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.CREATURE_BACK_OVERLAY);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.CREATURE_STATUS_OVERLAY);
                paletteIndex = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 93:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                morale = 50;
                subType = 0;
                attackStyle = 7;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 12;
                intelligence = 0;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 0;
                rangedSkill = 0;
                dodgeSkill = 7;
                parrySkill = 30;
                resistance = 25;
                minDamage = 6;
                maxDamage = 7;
                regenTime = Main.randomInRange(1000, 2000);
                reward = 17;
                damageBonus = 0;
                hp = 20;
                maxHp = 20;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 2;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_93);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.CREATURE_FRONT_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.CREATURE_BACK_OVERLAY);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.CREATURE_STATUS_OVERLAY);
                ObjectFilter.initMonsterBehavior(this, 1);
                paletteIndex = 4;
                sightRange = 7;
                actionCount = 7;
                break;
            case 94:
                thinkInterval = ObjectFilter.scaleByDifficulty(2048);
                morale = 50;
                subType = 0;
                attackStyle = 5;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 35;
                intelligence = 20;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 60;
                rangedSkill = 0;
                dodgeSkill = 40;
                parrySkill = 45;
                resistance = 40;
                minDamage = 10;
                maxDamage = 20;
                regenTime = Main.randomInRange(7000, 12000);
                reward = 500;
                damageBonus = 6;
                hp = 150;
                maxHp = 150;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 2;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                ObjectFilter.initMonsterBehavior(this, 1);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_94);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.LARGE_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.LARGE_OVERLAY);
                paletteIndex = 4;
                sightRange = 12;
                actionCount = 12;
                // All four resistances are set to 32767, the largest short value.
                magicResist = 32767;
                poisonResist = 32767;
                coldResist = 32767;
                fireResist = 32767;
                break;
            case 95:
                thinkInterval = ObjectFilter.scaleByDifficulty(1024);
                morale = 50;
                subType = 0;
                attackStyle = 12;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 45;
                intelligence = 40;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 60;
                rangedSkill = 0;
                dodgeSkill = 60;
                parrySkill = 65;
                resistance = 80;
                minDamage = 5;
                maxDamage = 10;
                regenTime = Main.randomInRange(10000, 15000);
                reward = 10000;
                damageBonus = 1;
                hp = 200;
                maxHp = 200;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 2;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                ObjectFilter.initMonsterBehavior(this, 1);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_95);
                frontOverlay = spawnSprite(frontOverlay, AnimIds.LARGE_OVERLAY);
                backOverlay = spawnSprite(backOverlay, AnimIds.LARGE_OVERLAY);
                paletteIndex = 4;
                sightRange = 12;
                actionCount = 12;
                // Type 95 is stored as level 3, which keeps it out of the level 10 scaling.
                this.level = 3;
                break;
            case 124:
            case 125:
            case 126:
                if (type == 124) {
                    maxHp = 250;
                    hp = 250;
                    sprite = loadSprite(sprite, AnimIds.SPRITE_124);
                } else if (type == 125) {
                    maxHp = 300;
                    hp = 300;
                    sprite = loadSprite(sprite, AnimIds.SPRITE_125);
                } else if (type == 126) {
                    maxHp = 350;
                    hp = 350;
                    sprite = loadSprite(sprite, AnimIds.SPRITE_126);
                }
                category = 5;
                reward = 300;
                regenTime = 9000;
                regenInterval = regenTime / hp;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                mode = 7;
                break;
            case 236:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                morale = 50;
                subType = 0;
                attackStyle = 8;
                retreatHealth = -1;
                setFlag(4194304, false);
                strength = 8;
                intelligence = 24;
                dexterity = 12;
                vitality = 10;
                armorClass = 0;
                meleeSkill = 0;
                rangedSkill = 0;
                dodgeSkill = 25;
                parrySkill = 40;
                resistance = 10;
                regenTime = Main.randomInRange(800, 1200);
                reward = 200;
                damageBonus = 0;
                hp = 18;
                maxHp = 18;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 3;
                category = 2;
                regenInterval = regenTime / hp;
                healPower = 100;
                World.monsterCount++;
                ObjectFilter.initSupportBehavior(this, 1);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_8);
                paletteIndex = 4;
                sightRange = 8;
                actionCount = 8;
                break;
            case 239:
            case 240:
                thinkInterval = ObjectFilter.scaleByDifficulty(3072);
                morale = 50;
                subType = 0;
                attackStyle = 1;
                moveStyle = 3;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 20;
                intelligence = 1;
                dexterity = 0;
                vitality = 0;
                armorClass = 0;
                meleeSkill = 45;
                rangedSkill = 0;
                dodgeSkill = 25;
                parrySkill = 45;
                resistance = 60;
                minDamage = 4;
                maxDamage = 6;
                regenTime = Main.randomInRange(1200, 4800);
                reward = 200;
                damageBonus = 2;
                hp = 35;
                maxHp = 35;
                World.setCellFlag(this.x, this.y, 1);
                attackKind = 1;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                ObjectFilter.initMonsterBehavior(this, 1);
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_2);
                statusOverlay = spawnSprite(statusOverlay, AnimIds.ALT_STATUS_OVERLAY);
                paletteIndex = 4;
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
                maxHp = 250;
                hp = 250;
                category = 5;
                reward = 200;
                regenTime = 7000;
                regenInterval = regenTime / hp;
                facing = (byte) Main.randomInRange(1, 4);
                stance = (byte) Main.randomInRange(1, 4);
                mode = 7;
                sprite = loadSprite(sprite, AnimIds.SPRITE_245);
                // The overlay comes from loadSprite and is then explicitly made visible, looping
                // and active.
                extraOverlay = loadSprite(extraOverlay, AnimIds.SPRITE_244_OVERLAY);
                extraOverlay.setVisible(true);
                extraOverlay.setLooping(true);
                extraOverlay.setActive(true);
                break;
            case 248:
                maxHp = 250;
                hp = 250;
                category = 5;
                reward = 200;
                regenTime = 7000;
                regenInterval = regenTime / hp;
                mode = 7;
                sprite = loadSprite(sprite, AnimIds.SPRITE_248);
                break;
            case 251:
                thinkInterval = ObjectFilter.scaleByDifficulty(4096);
                morale = 50;
                subType = 0;
                attackStyle = 7;
                retreatHealth = 100;
                setFlag(4194304, true);
                strength = 12;
                intelligence = 22;
                dexterity = 27;
                vitality = 12;
                armorClass = 6;
                meleeSkill = 0;
                rangedSkill = 70;
                dodgeSkill = 20;
                parrySkill = 40;
                resistance = 30;
                minDamage = 2;
                maxDamage = 4;
                regenTime = Main.randomInRange(1500, 2500);
                reward = Main.randomInRange(200, 500);
                damageBonus = Main.randomInRange(1, 2);
                hp = 27;
                maxHp = 27;
                World.setCellFlag(this.x, this.y, 1);
                ObjectFilter.initMonsterBehavior(this, 1);
                attackKind = 2;
                category = 2;
                regenInterval = regenTime / hp;
                World.monsterCount++;
                mode = 4;
                sprite = loadSprite(sprite, AnimIds.SPRITE_5);
                paletteIndex = 4;
                sightRange = 7;
                actionCount = 20;
                break;
            default:
                break;
        }
        // monsters get stronger on the higher difficulty settings
        if (category == 2 && team != 1 && World.battleMode != 17) {
            // Difficulty 0 gets no boost. Worked numbers for type 89 (melee 35, parry 30,
            // resistance 3, damageBonus 0) at difficulty 2 below level 10: melee 70, parry 45,
            // resistance raised to 20 then to 30, damageBonus 1.
            if (Fonts.difficulty == 2) {
                // Level 10 gets the milder scaling. At difficulty 2 a melee of 35 becomes 46 (35 /
                // 3 = 11 with integer division). Resistance is floored at 10 and ends at 13 or
                // more.
                if (this.level == 10) {
                    meleeSkill += meleeSkill / 3;
                    rangedSkill += rangedSkill / 3;
                    parrySkill += parrySkill / 3;
                    if (resistance < 10) {
                        resistance = 10;
                    }
                    resistance += resistance / 3;
                } else {
                    // Shifts double melee and ranged skill and add half to parry and resistance.
                    // Resistance is floored at 20 first, so it always ends at 30 or more.
                    meleeSkill <<= 1;
                    rangedSkill <<= 1;
                    parrySkill += parrySkill >> 1;
                    if (resistance < 20) {
                        resistance = 20;
                    }
                    resistance += resistance >> 1;
                    damageBonus++;
                }
            } else if (Fonts.difficulty == 1 && World.battleMode != 9) {
                // At difficulty 1, level 10 adds a quarter: melee 35 becomes 43, resistance 3 is
                // floored to 5 and becomes 6. Other levels add a third: melee 35 becomes 46,
                // resistance 3 is floored to 10 and becomes 13. battleMode 9 skips this tier
                // entirely.
                if (this.level == 10) {
                    meleeSkill += meleeSkill / 4;
                    rangedSkill += rangedSkill / 4;
                    parrySkill += parrySkill / 4;
                    if (resistance < 5) {
                        resistance = 5;
                    }
                    resistance += resistance / 4;
                } else {
                    meleeSkill += meleeSkill / 3;
                    rangedSkill += rangedSkill / 3;
                    parrySkill += parrySkill / 3;
                    if (resistance < 10) {
                        resistance = 10;
                    }
                    resistance += resistance / 3;
                }
            }
        }
        // Reset after the switch, so whatever the type setup left in these fields is overwritten.
        thinkDelay = 22;
        destY = -1;
        destX = -1;
        waypointY = -1;
        waypointX = -1;
        // Reassigned after the type setup, so any status flags set by the branches or behavior
        // initializers above are discarded.
        statusFlags = 1048576;
        // Counted once per configure, so reconfiguring the same object counts it again.
        if (ObjectFilter.isBlockedTile(type, category, team)) {
            World.blockedCount++;
        }
        // A source's forcedTeam overrides every team set above, including teamId and the per-type
        // team values. It is applied after the difficulty boost, so a monster forced onto team 1
        // keeps its boosted skills.
        if (source != null && source.forcedTeam != 0) {
            team = source.forcedTeam;
        }
        // Uses the final team, so units on team 1 only through forcedTeam or case 81 also reveal
        // their area. Types 24 and 25 never reveal.
        if (team == 1 && !World.revealDisabled && type != 24 && type != 25) {
            ObjectFilter.revealArea(this.x, this.y, sightRange);
        }
        // Registers the type on every configure, including repeats.
        TypeStats.register(type);
        // Category 3 and type 76 restart amount from initialAmount. An existing task queue is
        // cleared rather than replaced, so the same node survives reconfiguration.
        if (category == 3 || type == 76) {
            amount = initialAmount;
            if (taskQueue == null) {
                taskQueue = new ListNode();
            } else {
                taskQueue.clear();
            }
        }
        // Types 77 to 79 are skipped because they run their own timer from animTimer and
        // animPeriod. Types 37, 248, 53, 70 and 124 to 126 start on frame 19, types 34, 36, 43 and
        // 65 on frame 10, and all others on frame 1.
        if ((category == 3 || category == 5) && type != 77 && type != 78 && type != 79) {
            int frame = type == 34 || type == 36 || type == 43 || type == 65 ? 10 : 1;
            drawFrame(type == 37 || type == 248 || type == 53 || type == 70 || type == 124 || type == 125 || type == 126 ? 19 : frame, true);
        }
        // Category 1 units gain one intelligence while any type 48 entry is registered. A type 48
        // itself is category 3, so it never triggers this for itself.
        if (category == 1 && World.type48Buildings != null && World.type48Buildings.size() > 0) {
            intelligence++;
        }
        // Records the team after every override above. This replaces the value case 81 stores.
        originalTeam = team;
    }
    public static String label = "";

    Animation activeItem;
    public int[] frameIds;
    int energy, nameIndex;
    int penaltyStat, damageAccum;
    int pendingTicks, stepCounter, fleeHp;
    public int attackRange2, blockedFlagB, blockedFlagC, blockedFlagD;
    public int cooldownTime;
    public int hitStreak;
    public int dropCount, inventoryCount, inventoryIndex;
    public int markX, markY;
    public int ammo, armor;
    public Unit guardUnit;
    public int chaseTime, critChance, buffHp;
    public int buildCostA, buildCostB;
    public int hitCounter;
    int weaponLevel, armorLevel;
    int hpPool, restInterval, actionInterval2, healAmount, hasteTimer, healChance;
    int blindTimer, fearTimer, charmTimer, bleedTimer;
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
                        damage = Main.randomInRange(1, Logic.getWeaponDamage(attacker.weaponLevel));
                        damage += attacker.ammo;
                    } else if (attacker.phase == 2 || attacker.phase == 3) {
                        damage = Main.randomInRange(attacker.minDamage, attacker.maxDamage);
                    }
                    
                    int defense = 0;
                    
                    if (phase == 1 || attacker.type == 15) {
                        defense = Logic.getArmorValue(armorLevel);
                        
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
                    // A forced hit deals the target's whole remaining damageBonus, so it always
                    // brings it to zero and kills.
                    damage = damageBonus;
                }
                
                damageBonus -= damage;
                
                // This runs before the clamp below, so it can see a negative damageBonus after
                // overkill.
                Logic.startBossPhase(attacker, this);
                
                if (damageBonus < 0) {
                    damageBonus = 0;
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
                        Logic.addTicks(attacker.carriedItem, scaledDamage);
                    } else {
                        Logic.addTicks(attacker, scaledDamage);
                    }
                }
                // damageBonus serves as current hit points: it falls on hits and heal raises it up
                // to armorBonus.
                if (damageBonus <= 0) {
                    boolean killed = die(attacker.phase, attacker.carriedItem);
                    
                    if (layer != 3 && (phase == 3 || phase == 5)) {
                        Logic.recordDefeat(this, attacker);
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
        blindTimer = 0;
        fearTimer = 0;
        charmTimer = 0;
        bleedTimer = 0;
        
        // Counters are decremented and clamped at 0, so a repeated removal cannot drive them
        // negative.
        if (Logic.isBlockedTile(type, phase, side)) {
            World.trackedUnitCount--;
            if (World.trackedUnitCount < 0) {
                World.trackedUnitCount = 0;
            }
        }
        
        if (phase == 2) {
            World.unitCount--;
            
            if (spawner != null) {
                spawner.monsterCount--;
                if (spawner.monsterCount < 0) {
                    spawner.monsterCount = 0;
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
        
        // Everything reading type, phase, spawner or hitFlags must stay above the resets that
        // follow.
        if (phase != 3) {
            Statistics.decrementCounter(type, (hitFlags != 24));
        }
        
        markY = -1;
        markX = -1;
        World.setCellFlag(homeX, homeY, 0);
        state = 6;
        World.unregisterUnit(this);
        World.removeFromGrid(this);
        
        if (type == 2 || type == 3) {
            if (spawner != null) {
                spawner.fleeLimit--;
            }
        }
        
        // Fills the hole with the last counted ally so occupied slots stay together. This only
        // happens while fleeCount lies in 1..length.
        if (spawner != null && spawner.allies != null && type != 10 && type != 15) {
            int length = spawner.allies.length;
            
            for (int i = 0; i < length; i++) {
                if (spawner.allies[i] == this) {
                    spawner.allies[i] = null;
                    
                    if (spawner.fleeCount > 0 && spawner.fleeCount <= length) {
                        spawner.allies[i] = spawner.allies[spawner.fleeCount - 1];
                        spawner.allies[length - 1] = null;
                        spawner.fleeCount--;
                    }
                    
                    break;
                }
            }
        }
        
        allies = null;
        spawner = null;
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
        fleeHp = 0;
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
            
            if (!Logic.isInvalidTarget(World.player)) {
                Logic.linkToLeader(this, World.player);
                configure(10, tileX, tileY, mapX, mapY, World.player, 1, 99, 1);
            }
        } else if (type == 15) {
            World.goalCount--;
            
            if (!Logic.isInvalidTarget(World.player)) {
                Logic.linkToLeader(this, World.player);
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
        memorySize = Logic.scaleByDifficulty(3072);
        tickCounter = 50;
        baseHp = 0;
        attackDistance = 8;
        frameIds = World.frameSets[Main.randomNonNegative(World.frameSets.length)];
        restInterval = 300;
        hpPool = 1250;
        actionInterval2 = 150;
        fleeHp = 100;
        healAmount = 5;
        hasteTimer = 20;
        healChance = 10;
        blindTimer = 100;
        fearTimer = 100;
        charmTimer = 100;
        bleedTimer = 100;
        setFlag(4194304, true);
        nameIndex = Roster.pickUnusedIndex(type);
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
        damageBonus = 17;
        armorBonus = 17;
        // Integer division: 17 / 4 = 4.
        healthBonus = (short)(armorBonus / 4);
        weaponLevel = 4;
        armorLevel = 5;
        Logic.changeAction(this, 1);
        // Layer 2 makes this unit hit with dodgeChance 75 against the target's chanceRight.
        layer = 2;
        phase = 1;
        buildStep = buildTime / damageBonus;
        energy = Main.randomInRange(50, 100);
        state = 4;
        animation = ensureAnimation(animation, Res.warriorAnim);
        attackRange = 8;
        facing2 = 0;
        advanceTicks(this, currentTick);
    }
    
    public void initArcher(int currentTick) {
        memorySize = Logic.scaleByDifficulty(2048);
        tickCounter = 50;
        baseHp = 0;
        attackDistance = 1;
        nameIndex = Roster.pickUnusedIndex(type);
        frameIds = World.frameSets[Main.randomNonNegative(World.frameSets.length)];
        hpPool = 1000;
        restInterval = 300;
        actionInterval2 = 150;
        healAmount = 5;
        fleeHp = 100;
        hasteTimer = 20;
        healChance = 99;
        blindTimer = 100;
        fearTimer = 100;
        charmTimer = 100;
        bleedTimer = 100;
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
        armorBonus = 18;
        damageBonus = 18;
        healthBonus = (short)(armorBonus / 4);
        weaponLevel = 0;
        armorLevel = 1;
        Logic.changeAction(this, 1);
        World.setCellFlag(tileX, tileY, 1);
        // Layer 1 makes this unit hit with attackStat 70 against the target's chanceLeft.
        layer = 1;
        phase = 1;
        buildStep = buildTime / damageBonus;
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
        memorySize = Logic.scaleByDifficulty(4096);
        tickCounter = 50;
        baseHp = 2;
        attackDistance = 7;
        fleeHp = 100;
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
        damageBonus = 80;
        armorBonus = 80;
        World.setCellFlag(tileX, tileY, 1);
        Logic.setPhase(this, 1);
        layer = 2;
        phase = 2;
        // Spreads buildTime over the hit points: 4000..8000 / 80 gives 50..100 per point.
        buildStep = buildTime / damageBonus;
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
            damageAccum = (armorBonus - damageBonus) * buildStep;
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
        if (allies != null) {
            for (int i = 0; i < allies.length; i++) {
                allies[i] = null;
            }
            allies = null;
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
        if (damageBonus < armorBonus) {
            // A non-zero baseHp replaces the requested amount, so a tower always heals 2.
            if (baseHp != 0) {
                damageBonus += baseHp;
            } else {
                damageBonus += inc;
            }
            if (damageBonus > armorBonus) {
                damageBonus = armorBonus;
            }
        }
    }

    public void initRandomUnit() {
        memorySize = Logic.scaleByDifficulty(3072);
        tickCounter = 50;
        baseHp = 0;
        attackDistance = 1;
        counterCore = 3;
        fleeHp = 100;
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
        
        if (Fonts.fontMode == 2 && World.battleMode != 17) {
            setFlag(4194304, true);
        }
        
        buildTime = Main.randomInRange(500, 1500);
        moveDelay = 25;
        armorLevel = 0;
        damageBonus = 19;
        armorBonus = 19;
        World.setCellFlag(tileX, tileY, 1);
        layer = 1;
        phase = 2;
        // buildStep is computed while damageBonus is still 19. The type 25 branch later sets it to
        // 0, which would break this division.
        buildStep = buildTime / damageBonus;
        World.unitCount++;
        state = 4;
        animation = ensureAnimation(animation, Res.randomUnitAnim);
        facing2 = 0;
        attackRange = 5;
        actionCount = 7;
        
        if (type == 25) {
            // Type 25 is pushed far off the map and put into state 11, so attacks skip it.
            boundBottom = -32767;
            boundRight = -32767;
            boundTop = -32767;
            boundLeft = -32767;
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
            
            damageBonus = 0;
        }
    }
    
    public void initDeployed() {
        World.heroCount++;
        spawner = World.player;
        tickCounter = 50;
        baseHp = 0;
        memorySize = Logic.scaleByDifficulty(2048);
        
        // An existing hitStreak is kept; only 0 is replaced by the default.
        if (hitStreak == 0) {
            hitStreak = 250;
        }
        
        target = World.player;
        Logic.changeState(this, 7);
        side = 1;
        phase = 4;
        armorBonus = 12;
        damageBonus = 12;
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
        buildStep = buildTime / damageBonus;
        state = 10;
        animation = ensureAnimation(animation, Res.deployedAnim);
        attackRange = 2;
        facing2 = 4;
    }
    Animation deathEffect;
    public int bonusValue;
    int energy2;
    int tickCounter;
    int cooldownA;
    int cooldownTicks;
    int actionInterval;
    public int typeOffset;
    public int upgradeLevel;
    public int rank;
    public int attackX;
    public int attackY;
    public int messageTimer;
    public int summonCharge;
    int attackDistance;
    int barrierValue;
    int rebirthCount;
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
                    UnitAnimator.onIdleTick(this);
                }
            }

            switch(state) {
            case 5:
                if(hasFlag(524288) && UnitAnimator.isGone(target)) {
                    clearPath();
                    if(target == BattleState.player) BattleState.player = null;
                    target = null;
                    UnitAnimator.setState(this, 1);
                    UnitAnimator.setIdleAnim(this);
                } else if(goalX == -1 && goalY == -1) {
                    goalX = target.respawnX;
                    goalY = target.respawnY;
                    if(tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0) {
                        if(tileX == goalX && tileY == goalY) {
                            if(hitFlags == 6) {
                                UnitAnimator.setState(this, 7);
                                break;
                            }
                        } else {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }
                    }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                    if(path != null && path.length != 0) UnitAnimator.setMoveAnim(this);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == path.length - 1 || path.length == 0) {
                        clearPath();
                        if(hitFlags == 6) UnitAnimator.setState(this, 7);
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) UnitAnimator.setMoveAnim(this);
                    }
                }
                refreshSprite(true);
                break;
            case 10:
                if(hitFlags == 7) {
                    // While resting, flag 2097152 is raised every 150 ticks, and heal(1) runs
                    // every 50. The unit leaves rest only when the flag is set and damageBonus
                    // equals armorBonus.
                    if(++idleTicks % 150 == 0) setFlag(2097152, true);
                    if(tickCounter++ % 50 == 0) heal(1);
                    if(idleTicks == 0) setFlag(2097152, true);
                    if(hasFlag(2097152) && damageBonus == armorBonus) {
                        if(target != null) ((Unit)target).behavior.removeItem(this);
                        UnitAnimator.resetUnit(this);
                        UnitAnimator.setState(this, 1);
                        UnitAnimator.setIdleAnim(this);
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
                if(hasFlag(524288) && UnitAnimator.isGone((MapObject) leader)) { resetToIdle(); break; }
                if(hasFlag(524288) && UnitAnimator.isInRange(this, attackDistance))  {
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
                        UnitAnimator.setAttackAnim2(this);
                    } else {
                        if(frameTimer != 8) {
                            UnitAnimator.setIdleAnim(this);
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
                            UnitAnimator.setIdleAnim(this);
                        }
                    }
                    break;
                }
                // Out of range, animPhase counts up to the next multiple and then rests at 0, so
                // the first in-range tick swings at once.
                if(animPhase % actionInterval != 0) animPhase++;
                else animPhase = 0;
                if(goalX == -1 && goalY == -1) UnitAnimator.chase(this, leader);
                else {
                    if(hasFlag(524288)) {
                        if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                            UnitAnimator.chase(this, leader);
                        } else {
                            advancePath();
                            if(path != null && path.length != 0) UnitAnimator.setGoingAnim(this);
                        }
                    }
                }
                refreshSpriteWithRange(combatType == 1, 9999);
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
                        energy2 += target.goldStock;
                        target.goldStock = 0;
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
                                        if(guardian_object.goldStock >= 2000 &&
                                           guardian_object.energy != 2 &&
                                           guardian_object.energy != 1 &&
                                           guardian_object.type != 43 &&
                                           guardian_object.type != 44) {
                                            // The source just drained is marked 2 before target is
                                            // replaced.
                                            target.energy = 2;
                                            target = guardian_object;
                                            UnitAnimator.setWorkerState(this, 19);
                                            
                                            return;
                                        }
                                    }
                                }
                                node = node.getNext();
                            }
                            // No eligible holder was found, so state 6 takes over.
                            UnitAnimator.setWorkerState(this, 6);
                            return;
                        }
                    } else {
                        mainSprite.setVisible(false);
                    }
                    target = null;
                    UnitAnimator.resumeWork(this);
                }
            }
            switch(state) {
            case 10:
                if(hitFlags == 7) {
                    // Same rest logic as in updateTick, with the flag raised every 200 ticks.
                    if(++idleTicks % 200 == 0) setFlag(2097152, true);
                    if(tickCounter++ % 50 == 0) heal(1);
                    if(idleTicks == 0) setFlag(2097152, true);
                    if(hasFlag(2097152) && damageBonus == armorBonus) {
                        if(target != null) ((Unit)target).behavior.removeItem(this);
                        UnitAnimator.resetUnit(this);
                        UnitAnimator.setWorkerState(this, 1); 
                        UnitAnimator.setIdleAnim(this);
                    }
                }
                break;
            case 5:
                if(hasFlag(524288) && UnitAnimator.isGone(target)) {
                    clearPath();
                    if(target == BattleState.player) BattleState.player = null;
                    target = null;
                    UnitAnimator.setWorkerState(this, 1);
                    UnitAnimator.setIdleAnim(this);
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
                                UnitAnimator.setWorkerState(this, 7);
                                break;
                            }
                            // Arriving at a source marks it with energy 1 and returns to idle.
                            if(hitFlags == 19) {
                                target.energy = 1;
                                UnitAnimator.setWorkerState(this, 1);
                                UnitAnimator.setIdleAnim(this);
                                break;
                            }
                        } else {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }
                    }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0) goal.type="+(int) target.type);
                    if(path != null && path.length != 0) UnitAnimator.setWalkAnim(this);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                        clearPath();
                        if(hitFlags == 6) {
                            BattleState.gold += energy2;
                            Dialogs.addGoldProgress(BattleState.gold);
                            energy2 = 0;
                            UnitAnimator.setWorkerState(this, 7);
                        } else if(hitFlags == 19) {
                            // Reached the end of the path to a source: it is marked 1 and
                            // collection starts in state 20.
                            UnitAnimator.setCollectAnim(this);
                            target.energy = 1;
                            UnitAnimator.setWorkerState(this, 20);
                        }
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) UnitAnimator.setWalkAnim(this);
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
        if((type != 8 && type != 236 ? UnitAnimator.stepToward(this, leader, 5) : UnitAnimator.stepToward(this, carriedItem, 5)) == false)
            if(pathIndex < (path.length - 1)) pathIndex++;
    }

    public void updateAi() {
        if(type == 25) return;
        // Before the first day, a type 95 unit with damageBonus above half of armorBonus stays
        // inactive. After a revival damageBonus equals half, so this check lets it act (150 > 150
        // is false).
        if(type == 95 && BattleState.dayCount < 1 && damageBonus > armorBonus >> 1) return;           

        if(state == 11) {
            if(type == 95) {
                if(speedFactor > 1) {
                    if(rebirthCount < 0) {
                        BattleState.spawnEventAt(mapX, mapY, tileX, tileY, null, 34);
                        rebirthCount = 100;
                        animation.setLooping(true);
                    }
                    if(frameTimer == 11 && animation.isEnded()) {
                        UnitAnimator.applyAnimation(this);
                        animation.setLooping(false);
                    }
                    // rebirthCount starts at 100 and this check runs before the decrement, so the
                    // blast lands on the 11th tick of the revival and only once.
                    if(rebirthCount == 90) { // hit every visible object within 5 tiles
                        UnitAnimator.setClipBounds(tileX, tileY, 5, BattleState.groundObjects.length, BattleState.groundObjects[0].length);
                        int beg_i = UnitAnimator.bounds[0];
                        // The i range is exclusive of end_i and the j range is inclusive of end_j,
                        // so both cover bounds[0..2] and bounds[1..3] inclusive.
                        int end_i = UnitAnimator.bounds[2]+1;
                        int beg_j = UnitAnimator.bounds[1];
                        int end_j = UnitAnimator.bounds[3];

                        for(int j = beg_j; j <= end_j; j++) {
                            for(int i = beg_i; i < end_i; i++) {
                                ListNode node = BattleState.groundObjects[i][j];
                                while(node != null) {
                                    MapObject xp_object = null;
                                    if((xp_object = (MapObject)node.getItem()) != null) {
                                        if(!UnitAnimator.isHidden(xp_object)) {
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
                    // revivals. damageBonus restarts at half of armorBonus: armorBonus 300 gives
                    // 150.
                    if(--rebirthCount < 0) {
                        speedFactor--;
                        damageBonus = (short)(armorBonus >> 1);
                        UnitAnimator.setCreatureState(this, 1);
                        state = 4;
                        UnitAnimator.setIdleAnim(this);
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
            // Heals every 4 × cooldownA ticks, starting on the first tick. cooldownA must be
            // non-zero or the modulo throws.
            if(tickCounter++ % (cooldownA << 2) == 0) heal(0);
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
                // An idle unit with no sourceUnit scans every cooldownTicks ticks. Any other unit
                // scans every tick.
                if(++idleTicks % cooldownTicks == 0) UnitAnimator.lookAround(this);
            }else UnitAnimator.lookAround(this);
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
                            UnitAnimator.pickGoalNear(this, anchorX, anchorY, 2);
                        }
                        if(tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0) {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                        // Without a usable path the unit drops back to idle state 4 instead of
                        // waiting.
                        if(path == null || path.length == 0) {
                            state = 4;
                            UnitAnimator.setCreatureState(this, 1);
                            UnitAnimator.setIdleAnim(this);
                            break;
                        }
                        UnitAnimator.setGoingAnim(this);
                    } else if(hasFlag(524288)) {
                        if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                            clearPath();
                            UnitAnimator.setCreatureState(this, 1);
                            UnitAnimator.setIdleAnim(this);
                        } else {
                            advancePath();
                            if(path != null && path.length != 0) UnitAnimator.setGoingAnim(this);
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
                   (UnitAnimator.isGone((MapObject)leader) || leader != null &&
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
                    UnitAnimator.setCreatureState(this, 1);
                    UnitAnimator.setIdleAnim(this);
                    break;
                }
                // Type 85 uses attackDistance against targets in phases other than 3 and 5, needs
                // range 1 against phase 3, and attacks phase 5 at any range.
                if(hasFlag(524288) && 
                   (UnitAnimator.isInRange(this, attackDistance) && type != 85 || type == 85
                     && (UnitAnimator.isInRange(this, attackDistance) && leader.phase != 3 && leader.phase != 5
                         || UnitAnimator.isInRange(this, 1) && leader.phase == 3 || leader.phase == 5))) {

                    clearPath();
                    int faceState = facing2;
                    int animState = frameTimer;
                    int animFrameNum = animation.frameIndex;
                    int animSpeed = animation.frameDuration;
                    int animTimer = animation.frameTicks;
                    // A full summonCharge (100 or more) triggers a swing regardless of cadence
                    // when the target is not in phase 3 or 5.
                    if(animPhase % actionInterval == 0 && type != 85
                       || type == 85 && animPhase % actionInterval == 0 && UnitAnimator.isInRange(this, 1)
                       || summonCharge >= 100 && leader.phase != 3 && leader.phase != 5) {
                        UnitAnimator.setAttackAnim2(this);
                    } else {
                        if(frameTimer != 8) {
                            UnitAnimator.setIdleAnim(this);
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
                                UnitAnimator.fireAbility(this);
                                break;
                            }
                            if(type == 95) {
                            	UnitAnimator.fireDemonAbility(this);
                            	break;
                            }
                            // Layer 2 fires a projectile. Other layers except 1 deal nothing at
                            // the blast frame, unless the unit is type 85 standing within range 1.
                            if(layer != 1 && (type != 85 || !UnitAnimator.isInRange(this, 1))) {
                                if(layer == 2 && type != 85) {
                                    UnitAnimator.launchProjectile(this, 12288, leader, 16, -1, barrierValue, blastRow);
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
                                    UnitAnimator.setPauseAnim(this);
                                } else {
                                    UnitAnimator.setIdleAnim(this);
                                }
                            } else {
                                UnitAnimator.setIdleAnim(this);
                            }
                        }
                    }
                    break;
                }
                // Stop and engage when both sides are on layer 1 within blastCol and the leader is
                // targeting this unit in return.
                if(hasFlag(524288) && layer == 1 &&
                    (combatType == 2 || (combatType > 3 && leader.combatType == 1)) && 
                    UnitAnimator.isInRange(this, blastCol) && this == leader.leader && 
                    leader.layer == 1) {
                    clearPath();
                    UnitAnimator.engageMelee(this, leader.facing2);
                    UnitAnimator.setIdleAnim(this);
                    break;
                }
                if(animPhase % actionInterval != 0) animPhase++;
                if(goalX == -1 && goalY == -1) {
                    UnitAnimator.chase(this, leader);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                        UnitAnimator.chase(this, leader);
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) UnitAnimator.setGoingAnim(this);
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
            Dialogs.showDialogWithTitle(
                GameResources.getString("sMessageTitle"),
                GameResources.getString("sMessageL"+BattleState.battleMode+"_1"), ConstantTable.messageIcon, 0, true);
            BattleState.battleSubState = 10;
        } else if(BattleState.fastMode || BattleState.hideMenu || BattleState.hideTimer || BattleState.hideStatus) {

        } else if(BattleState.battleSubState == 10) {

            // The second message waits in substate 10 until the hide flags clear, then moves to 11
            // so it shows once.
            Dialogs.showDialogWithTitle(
                GameResources.getString("sMessageTitle"),
                GameResources.getString("sMessageL"+BattleState.battleMode+"_2"), ConstantTable.messageIcon, 0, true);
            BattleState.battleSubState = 11;
        } else if(BattleState.deferredList == null || BattleState.listPos >= BattleState.deferredList.size()) {
            if(animation.isEnded()) UnitAnimator.setIdleAnim(this);
        } else if(++messageTimer >= 50) {
            messageTimer = 0;
            UnitAnimator.playScriptStep(this);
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
    int attackBonus;
    int chaseRange;
    int minArmor;
    int attackPower;
    int defense;
    int bonusStat;
    int dodgeChance;
    int chanceLeft;
    int chanceRight;
    int blockChance;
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
                if (Fonts.mode != 2)
                    Fonts.current.select(1, 0);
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
        // A type 9 unit keeps its carriedItem here. removeFromField releases it through setOwner.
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
        offsetX = 0;
        offsetY = 0;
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
            carriedItem.setOwner(phase, null);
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
            // 26th tick; from the initial -1, on the 27th. Damage is levelIndex*3+1, so level 2
            // deals 7.
            if (boundaryTop > 25)
            {
                if (takeHit(1, null, World.levelIndex * 3 + 1))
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
        // This heals every baseHp*4 ticks; baseHp 2 heals every 8th tick. baseHp, cooldownA,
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
            if (idleTicks % cooldownA == 0)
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
                                ObjectFilter.fireProjectile(this, 12288, leader, 19, -1, blastCol, blastRow);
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
                            ObjectFilter.fireProjectile(this, 12288, leader, 17, -1, blastCol, blastRow);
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
                    ObjectFilter.chaseTarget(this, leader);
                else
                if (hasFlag(0x80000))
                    if (path == null || pathIndex == path.length - 1 || path.length == 0)
                    {
                        ObjectFilter.chaseTarget(this, leader);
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
            damageBonus = 90;
            armorBonus = 90;
            // With buildTime in 5000..9000 and damageBonus 90, buildStep falls in 55..100. Tier 1
            // gives 9000..11000 / 120, so 75..91.
            buildStep = buildTime / damageBonus;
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
            damageBonus = 120;
            armorBonus = 120;
            buildStep = buildTime / damageBonus;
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
        if (tickCounter++ % (baseHp << 2) == 0)
            heal(0);
        dropChance++;
        if (hitFlags == 1 && sourceUnit == null)
        {
            idleTicks++;
            if (idleTicks % cooldownA == 0)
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
                        ObjectFilter.chooseGoal(this, anchorX, anchorY, 2);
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
}
