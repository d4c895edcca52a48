package com.jalrorel.game.majesty;

/**
 * A map object driven once per tick by think(), a state machine over state and, within each state,
 * hitFlags.
 */
public class BattleUnit extends MapObject {

    public static String statusText = "";
    Animation idleEffect;
    Animation deathEffect;
    Animation activeItem;
    public int[] frameIds;
    public int attackRange;
    int facing2;
    int idleTicks;
    Animation mainSprite;
    ListNode behavior;
    int energy2;
    int tickCounter;
    int baseHp;
    int delayTicks;
    int delayLimit;
    int animPhase;
    int actionInterval;
    /**
     * goalX and goalY both -1 mean no goal has been planned.
     */
    int goalX;
    int goalY;
    public int[] path;
    public int pathIndex;
    public int idleTicks2;
    public int selectionModel;
    public int dropChance;
    public int messageTimer;
    public int chaseTime;
    public int critChance;
    public int buffHp;
    public int blastCharge;
    public int alertLevel;
    public int buffRange;
    public int buildCostA;
    public int buildCostB;
    int burnTimer;
    int actionInterval2;
    int attackDistance;
    int blastCol;
    int blastRow;
    int blastTile;
    public MapObject target;
    /**
     * A negative value means the state 11 countdown is not armed.
     */
    int rebirthCount;
    int animId2 = -1;
    int memorySizeDefault = 0;
    /**
     * While this stays -1, units keep chasing this one as a type 41 target.
     */
    public int attackCooldown = -1;

    public void think() {
        int i;
        int freq;

        // State 11 is a countdown that ends in removal, or in a chance of revival for type 4.
        // Nothing else in think() runs in this state.
        if (BattleUnit.this.state == 11) {
            // A type 9 unit in state 11 releases its carried object unless that object is also in
            // state 11. The link is cleared on both sides, and the object's action is reset with
            // its own phase and no target.
            if (BattleUnit.this.type == 9 && BattleUnit.this.carriedItem != null && BattleUnit.this.carriedItem.state != 11) {
                BattleUnit.this.carriedItem.carriedItem = null;
                BattleUnit.this.carriedItem.resetAction(BattleUnit.this.carriedItem.phase, (MapObject) null);
                BattleUnit.this.carriedItem = null;
            }

            // Once the animation has finished, all four bounds collapse to -32767.
            if (BattleUnit.this.animation.isEnded()) {
                BattleUnit.this.borderBottom = -32767;
                BattleUnit.this.borderRight = -32767;
                BattleUnit.this.borderTop = -32767;
                BattleUnit.this.borderLeft = -32767;
            }

            // The countdown is armed only when rebirthCount is negative on entry. Once armed, the
            // decision comes 301 ticks later: 300 is set and one is taken off per tick until -1. A
            // count still at 0 drops to -1 on the first tick, so the unit is revived or removed at
            // once. After a revival the count stays at -1, so the next stay in state 11 arms the
            // full countdown.
            if (BattleUnit.this.rebirthCount < 0) {
                BattleUnit.this.rebirthCount = 300;
                BattleUnit.this.animation.setLooping(true);
            }
            BattleUnit.this.rebirthCount--;
            if (BattleUnit.this.rebirthCount < 0) {
                if (BattleUnit.this.type == 4) {
                    // chance to come back grows with speedFactor, capped at 41 of 100
                    int rand = BattleUnit.this.speedFactor;
                    if (rand > 40) {
                        rand = 40;
                    }
                    rand++;
                    if (Main.randomNonNegative(100) <= rand) {
                        UnitAnimator.setPosition(BattleUnit.this, BattleUnit.this.tileX, BattleUnit.this.tileY);
                        // The revived unit gets half its armorBonus as damageBonus: armorBonus 75
                        // gives 37.
                        BattleUnit.this.damageBonus = (short) (BattleUnit.this.armorBonus >> 1);
                        UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                        UnitAnimator.setIdleAnim(BattleUnit.this);
                    } else {
                        BattleUnit.this.remove();
                    }
                } else {
                    BattleUnit.this.remove();
                }
            }
        } else {
            // Both effects advance before any visibility test below, so the checks see this tick's
            // state.
            tickSprite(BattleUnit.this.deathEffect);
            tickSprite(BattleUnit.this.activeItem);
            boolean isBusy = false;

            // The three effect requests share activeItem. Each one waits while activeItem is null
            // or still visible, and the one that fires makes it visible. So at most one starts per
            // tick, in the order 131072, 65536, 262144. A flag that cannot start yet stays set and
            // is tried again next tick.
            if (BattleUnit.this.hasFlag(131072) && BattleUnit.this.activeItem != null && !BattleUnit.this.activeItem.isVisible()) {
                BattleUnit.this.setFlag(131072, false);
                int animId = AnimIds.WEAPON_LEVEL_2;

                // Types 1 and 5 take the ALT_ set. facing 2..4 picks the level; any other value is
                // logged and the initial animId is kept.
                i = 0;
                if (BattleUnit.this.type == 1 || BattleUnit.this.type == 5) {
                    i = 1;
                }

                if (i != 0) {
                    switch (BattleUnit.this.facing) {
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
                            Main.logMessage("!!!!!obj.weaponLevel=" + (int) BattleUnit.this.facing + " type=" + (int) BattleUnit.this.type);
                    }
                } else {
                    switch (BattleUnit.this.facing) {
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
                            Main.logMessage("!!!!!obj.weaponLevel=" + (int) BattleUnit.this.facing + " type=" + (int) BattleUnit.this.type);
                    }
                }

                BattleUnit.this.activeItem = spawnSprite(BattleUnit.this.activeItem, animId);
                BattleUnit.this.activeItem.reset();
                BattleUnit.this.activeItem.setVisible(true);
            }

            if (BattleUnit.this.hasFlag(65536) && BattleUnit.this.activeItem != null && !BattleUnit.this.activeItem.isVisible()) {
                BattleUnit.this.setFlag(65536, false);
                int animId = AnimIds.ALT_ARMOR_LEVEL_2;

                // Same choice as for the weapon effect, keyed on stance; an unexpected stance is
                // logged and keeps the initial ALT_ARMOR_LEVEL_2.
                i = 0;
                if (BattleUnit.this.type == 1 || BattleUnit.this.type == 5) {
                    i = 1;
                }

                if (i != 0) {
                    switch (BattleUnit.this.stance) {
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
                            Main.logMessage("!!!!!obj.armorLevel=" + (int) BattleUnit.this.stance + " type=" + (int) BattleUnit.this.type);
                    }
                } else {
                    switch (BattleUnit.this.stance) {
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
                            Main.logMessage("!!!!!obj.armorLevel=" + (int) BattleUnit.this.stance + " type=" + (int) BattleUnit.this.type);
                    }
                }
                BattleUnit.this.activeItem = spawnSprite(BattleUnit.this.activeItem, animId);
                BattleUnit.this.activeItem.reset();
                BattleUnit.this.activeItem.setVisible(true);
            }

            if (BattleUnit.this.hasFlag(262144) && BattleUnit.this.activeItem != null && !BattleUnit.this.activeItem.isVisible()) {
                BattleUnit.this.setFlag(262144, false);
                BattleUnit.this.activeItem = spawnSprite(BattleUnit.this.activeItem, AnimIds.UPGRADE_EFFECT);
                
                BattleUnit.this.activeItem.reset();
                BattleUnit.this.activeItem.setVisible(true);
            }

            // Types 1 and 8 refresh memorySizeDefault every tick. Type 1 uses 2048 while hitFlags
            // is 36..38 and 3072 otherwise, both scaled by difficulty. Type 8 copies its carried
            // object's value, or the scaled 3072 when it carries nothing.
            if (BattleUnit.this.type == 1) {
                if (BattleUnit.this.hitFlags == 36 || BattleUnit.this.hitFlags == 37 || BattleUnit.this.hitFlags == 38) {
                    BattleUnit.this.memorySizeDefault = UnitAnimator.scaleByDifficulty(2048);
                } else {
                    BattleUnit.this.memorySizeDefault = UnitAnimator.scaleByDifficulty(3072);
                }
            } else if (BattleUnit.this.type == 8) {
                if (BattleUnit.this.carriedItem != null) {
                    BattleUnit.this.memorySizeDefault = BattleUnit.this.carriedItem.memorySizeDefault;
                } else {
                    BattleUnit.this.memorySizeDefault = UnitAnimator.scaleByDifficulty(3072);
                }
            }

            if (BattleUnit.this.layer == 3) {
                if (BattleUnit.this.type == 8) {
                    BattleUnit.this.dropChance++;
                } else if (BattleUnit.this.type == 9) {
                    BattleUnit.this.messageTimer++;
                    BattleUnit.this.chaseTime++;
                    if (BattleUnit.this.speedFactor >= 4) {
                        BattleUnit.this.critChance++;
                    }
                } else if (BattleUnit.this.type == 7) {
                    BattleUnit.this.buffHp++;
                    if (BattleUnit.this.hasFlag(16384)) {
                        BattleUnit.this.blastCharge++;
                    }
                    if (BattleUnit.this.hasFlag(8192)) {
                        BattleUnit.this.alertLevel++;
                    }
                    if (BattleUnit.this.hasFlag(32)) {
                        BattleUnit.this.buffRange++;
                    }
                }
            }
            // Flag 64 takes precedence over 128, so at most one of the two counters advances per
            // tick. A counter that passes 500 outside state 8 keeps growing, fires its event on
            // the first qualifying state-8 tick, then restarts from 0.
            if (BattleUnit.this.hasFlag(64)) {
                if ((BattleUnit.this.flags & 0x20) == 0) {
                    BattleUnit.this.buildCostA++;
                    if (BattleUnit.this.state == 8 && BattleUnit.this.buildCostA >= 500) {
                        BattleUnit.this.buildCostA = 0;
                        World.spawnEventFor(BattleUnit.this, (MapObject) null, 7);
                    }
                }
            } else if (BattleUnit.this.hasFlag(128) && (BattleUnit.this.flags & 0x400) == 0) {
                BattleUnit.this.buildCostB++;
                if (BattleUnit.this.state == 8 && BattleUnit.this.frameTimer != 8 && BattleUnit.this.buildCostB >= 500) {
                    BattleUnit.this.buildCostB = 0;
                    World.spawnEventFor(BattleUnit.this, (MapObject) null, 31);
                }
            }
            
            // The post-increment means the test sees the old value. So heal(0) runs on the very
            // first tick (counter 0) and then every 200 ticks, with the counter reset to 1. After
            // this step the counter stays within 1..200, which the baseHp test in state 10 depends
            // on.
            if (BattleUnit.this.tickCounter++ % 200 == 0) {
                BattleUnit.this.tickCounter = 1;
                BattleUnit.this.heal(0);
            }
            // mainSprite is hidden when it finishes, except during hitFlags 40. idleTicks is also
            // the counter for the hitFlags 1 delay and the state 4 and 10 timers, so this reset
            // affects them.
            if (BattleUnit.this.mainSprite != null) {
                if (BattleUnit.this.mainSprite.isVisible() && BattleUnit.this.mainSprite.isEnded() && BattleUnit.this.hitFlags != 40) {
                    BattleUnit.this.mainSprite.setVisible(false);
                    BattleUnit.this.idleTicks = 0;
                }
            }
            if (BattleUnit.this.activeItem != null) {
                isBusy = BattleUnit.this.activeItem.isVisible();
            }
            // frameTimer 13 suspends the AI. hitFlags 1 runs it at most every 20 ticks and not
            // while activeItem is visible. idleTicks keeps rising meanwhile, so the AI runs on the
            // first tick after the effect is hidden.
            if (BattleUnit.this.frameTimer != 13) {
                if (BattleUnit.this.hitFlags == 1) {
                    if (++BattleUnit.this.idleTicks >= 20 && !isBusy) {
                        UnitAnimator.updateUnitAi(BattleUnit.this);
                        BattleUnit.this.idleTicks = 0;
                    }
                } else {
                    UnitAnimator.updateUnitAi(BattleUnit.this);
                }
            }
            // Clearing animPhase outside state 8 means a unit that enters state 8 in range attacks
            // at once, since 0 passes the actionInterval test.
            if (BattleUnit.this.state != 8) {
                BattleUnit.this.animPhase = 0;
            }
            if (BattleUnit.this.hasFlag(1024)) {
                BattleUnit.this.idleTicks2++;
            }
            // Every object of type 41 is taken to be a BattleUnit. The chase is dropped once that
            // target's attackCooldown leaves -1, except in state 10.
            if (BattleUnit.this.target != null && BattleUnit.this.target.type == 41) {
                BattleUnit targetUnit = (BattleUnit) BattleUnit.this.target;

                if (targetUnit.attackCooldown != -1 && BattleUnit.this.state != 10) {
                    BattleUnit.this.clearPath();
                    BattleUnit.this.target = null;
                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                    UnitAnimator.setIdleAnim(BattleUnit.this);
                }
            }
            switch (BattleUnit.this.state) {
                case 4:
                    switch (BattleUnit.this.hitFlags) {
                        case 26:
                            if (BattleUnit.this.idleEffect != null && !BattleUnit.this.idleEffect.isVisible()) {
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                            break;
                        case 39:
                            BattleUnit.this.idleTicks++;
                            // idleTicks is shared and need not start at 0 here. Each time it
                            // reaches a multiple of 200, progress 30 and ticks 175 are added and
                            // the unit goes idle.
                            if (BattleUnit.this.idleTicks % 200 == 0) {
                                UnitAnimator.addProgress(BattleUnit.this, 30);
                                UnitAnimator.addTicks(BattleUnit.this, 175);
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                            break;
                        case 40:
                            // The unit waits while its target stays in hitFlags 39 and charges 30
                            // energy once the target leaves it. Without a target it goes idle with
                            // no charge.
                            if (BattleUnit.this.target != null) {
                                if (BattleUnit.this.target.hitFlags != 39) {
                                    UnitAnimator.chargeEnergy(BattleUnit.this, 30, false);
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            } else {
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                            break;
                        case 42:
                            if (!UnitAnimator.isInvalidTarget(BattleUnit.this.target)) {
                                // 10 is added only on ticks with World.tickPhase 0, clamped to
                                // armorBonus. damageBonus 85 of 100 becomes 95, then 100, and the
                                // action ends.
                                if (World.tickPhase == 0) {
                                    BattleUnit.this.target.damageBonus = (short) (BattleUnit.this.target.damageBonus + 10);
                                    if (BattleUnit.this.target.damageBonus > BattleUnit.this.target.armorBonus) {
                                        BattleUnit.this.target.damageBonus = BattleUnit.this.target.armorBonus;
                                    }
                                }
                                if (BattleUnit.this.target.damageBonus >= BattleUnit.this.target.armorBonus) {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            } else {
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                            break;
                        case 44:
                        case 43:
                            if (UnitAnimator.isInvalidTarget(BattleUnit.this.carriedItem) || BattleUnit.this.carriedItem.state == 10) {
                                BattleUnit.this.clearPath();
                                BattleUnit.this.carriedItem = null;
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            } else {
                                // action finished, or the followed unit moved out of reach
                                if ((BattleUnit.this.hitFlags == 43 || BattleUnit.this.hitFlags == 44 && BattleUnit.this.frameTimer == 13) && BattleUnit.this.animation.isEnded() || (BattleUnit.this.frameTimer == 4 && (Math.abs(BattleUnit.this.tileX - BattleUnit.this.carriedItem.tileX) > BattleUnit.this.attackRange >> 1 || Math.abs(BattleUnit.this.tileY - BattleUnit.this.carriedItem.tileY) > BattleUnit.this.attackRange >> 1))) {
                                    // hitFlags 44 returns to state 5 with frameTimer 5 by direct
                                    // assignment, without changeAction; other actions go idle.
                                    if (BattleUnit.this.hitFlags == 44) {
                                        BattleUnit.this.frameTimer = 5;
                                        BattleUnit.this.state = 5;
                                    } else {
                                        UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                        UnitAnimator.setIdleAnim(BattleUnit.this);
                                    }
                                }
                            }
                            break;
                        case 47:
                            // hitFlags 47 and 49 need idleEffect to be set. They act only once it
                            // is hidden and continue while drainResource returns true.
                            if (!BattleUnit.this.idleEffect.isVisible()) {
                                if (BattleUnit.this.target != null && BattleUnit.this.target.state == 11) {
                                    if (!UnitAnimator.drainResource(BattleUnit.this)) {
                                        UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                        UnitAnimator.setIdleAnim(BattleUnit.this);
                                    }
                                } else {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            }
                            break;
                        case 49:
                            if (!BattleUnit.this.idleEffect.isVisible()) {
                                // Only the low 8 bits of the target's state are compared. When
                                // draining stops, the target is the first argument of
                                // attackObject, the reverse of the order used in state 8.
                                if (BattleUnit.this.target != null && (BattleUnit.this.target.state & 255) == 7) {
                                    if (!UnitAnimator.drainResource(BattleUnit.this)) {
                                        UnitAnimator.attackObject(BattleUnit.this.target, BattleUnit.this);
                                        UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                        UnitAnimator.setIdleAnim(BattleUnit.this);
                                    }
                                } else {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            }
                            break;
                        default:
                            if (BattleUnit.this.frameTimer == 13 && BattleUnit.this.animation.isEnded()) {
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                    }
                    break;
                case 5:
                    switch (BattleUnit.this.hitFlags) {
                        case 2:
                        case 38:
                            // goalX and goalY both -1 means no route is planned yet. Planning
                            // happens once, and later ticks only follow the path.
                            if (BattleUnit.this.goalX == -1 && BattleUnit.this.goalY == -1) {
                                UnitAnimator.relocateToSafeSpot(BattleUnit.this);
                                if (BattleUnit.this.tileX >= 0 && BattleUnit.this.tileY >= 0 && BattleUnit.this.goalX >= 0 && BattleUnit.this.goalY >= 0) {
                                    BattleUnit.this.path = World.findPath(BattleUnit.this.tileX, BattleUnit.this.tileY, BattleUnit.this.goalX, BattleUnit.this.goalY, BattleUnit.this.type);
                                    BattleUnit.this.pathIndex = 0;
                                } else {
                                    Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                                }

                                if (BattleUnit.this.path == null || BattleUnit.this.path.length == 0) {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    break;
                                }
                                UnitAnimator.setGoingAnim(BattleUnit.this);
                            } else if (BattleUnit.this.hasFlag(524288)) {
                                if (UnitAnimator.isInvalidTarget((MapObject) BattleUnit.this.reserveTarget) && BattleUnit.this.hitFlags != 24) {
                                    BattleUnit.this.clearPath();
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                } else if (BattleUnit.this.path != null && BattleUnit.this.pathIndex != BattleUnit.this.path.length - 1 && BattleUnit.this.path.length != 0) {
                                    BattleUnit.this.advancePath();
                                    if (BattleUnit.this.path != null && BattleUnit.this.path.length != 0) {
                                        UnitAnimator.setGoingAnim(BattleUnit.this);
                                    }
                                } else {
                                    BattleUnit.this.clearPath();
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    UnitAnimator.addTicks(BattleUnit.this, 250);
                                }
                            }
                            // Targeting runs on every state 5 tick with range 9999, including a
                            // tick that has just gone idle.
                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, 9999);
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
                            // test true, so the later read of target.damageBonus only runs on a
                            // valid target. hitFlags 46 and 50 skip that clause and test their own
                            // conditions instead. hitFlags 24 is the only one that keeps going
                            // with an invalid reserveTarget.
                            if (BattleUnit.this.hasFlag(524288) && (UnitAnimator.isInvalidTarget(BattleUnit.this.target) && BattleUnit.this.hitFlags != 46 && BattleUnit.this.hitFlags != 50
                                    || BattleUnit.this.hitFlags == 50 && (BattleUnit.this.lastUnitType != -1 && World.counters[BattleUnit.this.lastUnitType << 2] == -1 || BattleUnit.this.lastUnitType == -1)
                                    || BattleUnit.this.hitFlags == 46 && (BattleUnit.this.target == null || BattleUnit.this.target.state != 11 || BattleUnit.this.target.moveDelay == 0)
                                    || BattleUnit.this.hitFlags == 41 && BattleUnit.this.target.damageBonus == BattleUnit.this.target.armorBonus
                                    || UnitAnimator.isInvalidTarget((MapObject) BattleUnit.this.reserveTarget) && BattleUnit.this.hitFlags != 24)) {
                                BattleUnit.this.clearPath();
                                // reserveTarget is forgotten only when it is the same object as
                                // target, and never for hitFlags 41.
                                if (BattleUnit.this.target == BattleUnit.this.reserveTarget && BattleUnit.this.hitFlags != 41) {
                                    BattleUnit.this.reserveTarget = null;
                                }
                                BattleUnit.this.target = null;
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            } else if (BattleUnit.this.goalX == -1 && BattleUnit.this.goalY == -1) {
                                if (BattleUnit.this.hitFlags == 50 && BattleUnit.this.lastUnitType != -1) {
                                    // World.counters holds four ints per entry, with x and y
                                    // first; lastUnitType 3 reads indices 12 and 13. A -1 in the x
                                    // slot marks the entry as unset.
                                    BattleUnit.this.goalX = World.counters[BattleUnit.this.lastUnitType << 2];
                                    BattleUnit.this.goalY = World.counters[(BattleUnit.this.lastUnitType << 2) + 1];
                                } else if (BattleUnit.this.target.respawnX != -1 && BattleUnit.this.target.respawnY != -1 && BattleUnit.this.target.type != 12 && BattleUnit.this.target.type != 247 && BattleUnit.this.hitFlags != 41 && BattleUnit.this.hitFlags != 48) {
                                    BattleUnit.this.goalX = BattleUnit.this.target.respawnX;
                                    BattleUnit.this.goalY = BattleUnit.this.target.respawnY;
                                } else {
                                    freq = UnitAnimator.getWeaponIdLevel1(BattleUnit.this.target.type);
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
                                                    int cellX = BattleUnit.this.target.tileX - offsets[0] + col;
                                                    int cellY = BattleUnit.this.target.tileY - offsets[1] + row;
                                                    int dist = Math.abs(Math.abs(BattleUnit.this.tileX - cellX) + Math.abs(BattleUnit.this.tileY - cellY));

                                                    // Distance is Manhattan, and <= lets the last cell
                                                    // scanned (highest row, then highest column) win
                                                    // ties. Example: a target at (10,10) with offset
                                                    // {1,1} and a full 2x2 grid covers (9..10, 9..10).
                                                    // From (5,10) the distances are 5, 6, 4 and 5, so
                                                    // the goal is (9,10). If no bit is set, the goal
                                                    // stays -1,-1.
                                                    if (dist <= bestDist) {
                                                        BattleUnit.this.goalX = cellX;
                                                        BattleUnit.this.goalY = cellY;
                                                        bestDist = dist;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        BattleUnit.this.goalX = BattleUnit.this.target.tileX;
                                        BattleUnit.this.goalY = BattleUnit.this.target.tileY;
                                    }
                                }

                                // A goal within range 1 that is passable from here counts as
                                // reached. The goal becomes the current tile, and the state
                                // advances without a path.
                                if (UnitAnimator.isInRangeAndPassable(BattleUnit.this.tileX, BattleUnit.this.tileY, BattleUnit.this.goalX, BattleUnit.this.goalY, 1)) {
                                    BattleUnit.this.goalX = BattleUnit.this.tileX;
                                    BattleUnit.this.goalY = BattleUnit.this.tileY;
                                }

                                if (BattleUnit.this.tileX >= 0 && BattleUnit.this.tileY >= 0 && BattleUnit.this.goalX >= 0 && BattleUnit.this.goalY >= 0) {
                                    if (BattleUnit.this.tileX == BattleUnit.this.goalX && BattleUnit.this.tileY == BattleUnit.this.goalY) {
                                        UnitAnimator.advanceState(BattleUnit.this);
                                        break;
                                    }
                                    BattleUnit.this.path = World.findPath(BattleUnit.this.tileX, BattleUnit.this.tileY, BattleUnit.this.goalX, BattleUnit.this.goalY, BattleUnit.this.type);
                                    BattleUnit.this.pathIndex = 0;
                                } else {
                                    Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                                }

                                if (BattleUnit.this.path == null || BattleUnit.this.path.length == 0) {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    break;
                                }
                                UnitAnimator.setGoingAnim(BattleUnit.this);
                            } else if (BattleUnit.this.hasFlag(524288)) {
                                if (BattleUnit.this.path != null && BattleUnit.this.pathIndex != BattleUnit.this.path.length - 1 && BattleUnit.this.path.length != 0) {
                                    BattleUnit.this.advancePath();
                                    if (BattleUnit.this.path != null && BattleUnit.this.path.length != 0) {
                                        UnitAnimator.setGoingAnim(BattleUnit.this);
                                    }
                                } else {
                                    UnitAnimator.advanceState(BattleUnit.this);
                                }
                            }

                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, 9999);
                            break;
                        case 44:
                            if (BattleUnit.this.hasFlag(524288) && (UnitAnimator.isInvalidTarget(BattleUnit.this.carriedItem) || UnitAnimator.isInvalidTarget((MapObject) BattleUnit.this.reserveTarget) || BattleUnit.this.carriedItem != null && (BattleUnit.this.carriedItem.hitFlags == 24 || BattleUnit.this.carriedItem.hitFlags == 53))) {
                                BattleUnit.this.clearPath();
                                BattleUnit.this.carriedItem = null;
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            } else if (BattleUnit.this.goalX == -1 && BattleUnit.this.goalY == -1) {
                                // The path is planned once, to the tile the carried object held at
                                // that moment. The distance checks later use its current tile.
                                BattleUnit.this.goalX = BattleUnit.this.carriedItem.tileX;
                                BattleUnit.this.goalY = BattleUnit.this.carriedItem.tileY;
                                BattleUnit.this.path = World.findPath(BattleUnit.this.tileX, BattleUnit.this.tileY, BattleUnit.this.goalX, BattleUnit.this.goalY, BattleUnit.this.type);
                                BattleUnit.this.pathIndex = 0;
                                if (BattleUnit.this.path == null || BattleUnit.this.path.length == 0) {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    break;
                                }
                                UnitAnimator.setGoingAnim(BattleUnit.this);
                            } else if (BattleUnit.this.hasFlag(524288)) {
                                // Steps continue only while a path remains and the followed object
                                // is more than half attackRange away on either axis. Otherwise the
                                // unit switches to state 4 directly.
                                if (BattleUnit.this.path != null && BattleUnit.this.pathIndex != BattleUnit.this.path.length - 1 && BattleUnit.this.path.length != 0
                                        && (Math.abs(BattleUnit.this.tileX - BattleUnit.this.carriedItem.tileX) > BattleUnit.this.attackRange >> 1 || Math.abs(BattleUnit.this.tileY - BattleUnit.this.carriedItem.tileY) > BattleUnit.this.attackRange >> 1)) {
                                    BattleUnit.this.advancePath();
                                    if (BattleUnit.this.path != null && BattleUnit.this.path.length != 0) {
                                        UnitAnimator.setGoingAnim(BattleUnit.this);
                                    }
                                } else {
                                    BattleUnit.this.state = 4;
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    // If the object is still out of reach when the path ends, the
                                    // goal is cleared so the next state 5 tick plans a new route.
                                    if (Math.abs(BattleUnit.this.tileX - BattleUnit.this.carriedItem.tileX) > BattleUnit.this.attackRange >> 1 || Math.abs(BattleUnit.this.tileY - BattleUnit.this.carriedItem.tileY) > BattleUnit.this.attackRange >> 1) {
                                        BattleUnit.this.goalX = -1;
                                        BattleUnit.this.goalY = -1;
                                    }
                                }
                            }
                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, 9999);
                            break;
                    }
                    break;
                case 8:
                    // Cancels when the leader has bit 0x20 or 0x400, has combatType 3, or shares
                    // this unit's combatType and is not type 26, 27, 28 or 76. A type 29 leader
                    // counts only when World.battleMode is 14.
                    if (BattleUnit.this.hasFlag(524288) && BattleUnit.this.leader != null && ((BattleUnit.this.leader.flags & 0x20) != 0 || (BattleUnit.this.leader.flags & 0x400) != 0 || BattleUnit.this.leader.combatType == BattleUnit.this.combatType && BattleUnit.this.leader.type != 28 && BattleUnit.this.leader.type != 26 && (BattleUnit.this.leader.type != 29 || BattleUnit.this.leader.type == 29 && World.battleMode == 14) && BattleUnit.this.leader.type != 76 && BattleUnit.this.leader.type != 27 || BattleUnit.this.leader.combatType == 3)) {
                        BattleUnit.this.cancelAttack();
                    }
                    // Cancels and stops for this tick when the leader is invalid or in hitFlags
                    // 53, or, for hitFlags 51, when the leader has lastAttackTick -1.
                    if (BattleUnit.this.hasFlag(524288) && (UnitAnimator.isInvalidTarget(BattleUnit.this.leader) || BattleUnit.this.leader != null && BattleUnit.this.leader.hitFlags == 53 || BattleUnit.this.hitFlags == 51 && BattleUnit.this.leader != null && BattleUnit.this.leader.lastAttackTick == -1)) {
                        BattleUnit.this.cancelAttack();
                        break;
                    }
                    if (BattleUnit.this.hasFlag(524288) && UnitAnimator.isTargetInRange(BattleUnit.this, BattleUnit.this.attackDistance)) {
                        BattleUnit.this.clearPath();
                        if (BattleUnit.this.layer != 3) {
                            int savedFacing = BattleUnit.this.facing2;
                            int savedFrameTimer = BattleUnit.this.frameTimer;
                            int savedFrameIndex = BattleUnit.this.animation.frameIndex;
                            int savedFrameDuration = BattleUnit.this.animation.frameDuration;
                            int savedFrameTicks = BattleUnit.this.animation.frameTicks;

                            // animPhase counts idle ticks between attacks. A multiple of
                            // actionInterval, 0 included, starts a new attack and sets it to 1.
                            // With actionInterval 3, a finished attack leaves animPhase at 1, and
                            // the next attack starts once idle ticks have raised it to 3.
                            // actionInterval must be non-zero.
                            if (BattleUnit.this.animPhase % BattleUnit.this.actionInterval == 0) {
                                BattleUnit.this.animPhase = 1;
                                UnitAnimator.setAttackAnim2(BattleUnit.this);
                            } else if (BattleUnit.this.frameTimer != 8) {
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }

                            if (BattleUnit.this.frameTimer != 8) {
                                BattleUnit.this.animPhase++;
                            }

                            // keep the running attack animation in step when only the facing changed
                            if (savedFrameTimer == 8 && savedFacing != BattleUnit.this.facing2) {
                                BattleUnit.this.animation.frameIndex = savedFrameIndex;
                                BattleUnit.this.animation.frameDuration = savedFrameDuration;
                                BattleUnit.this.animation.frameTicks = savedFrameTicks;
                            }

                            if (BattleUnit.this.animation.frameChanged && BattleUnit.this.frameTimer == 8) {
                                // The hit is applied only on the tick the animation moves onto
                                // frame blastTile, so a frame shown for several ticks still deals
                                // it once.
                                if (BattleUnit.this.animation.frameIndex == BattleUnit.this.blastTile) {
                                    if (BattleUnit.this.layer == 1) {
                                        Fonts.refreshFonts(BattleUnit.this);
                                        int xDist;
                                        // xDist is the roll threshold for a single-target hit and
                                        // the last argument of the area hit. Type 3 with
                                        // speedFactor 7 gives 7/3+1 = 3, type 4 with speedFactor 7
                                        // gives 8, and any other type gives -1.
                                        if (BattleUnit.this.type == 3) {
                                            xDist = BattleUnit.this.speedFactor / 3 + 1;
                                        } else if (BattleUnit.this.type == 4) {
                                            xDist = BattleUnit.this.speedFactor + 1;
                                        } else {
                                            xDist = -1;
                                        }
                                        boolean hit;

                                        // Type 3 at speedFactor 3 or more hits all units near the
                                        // leader's tile within attackDistance. If the leader's
                                        // phase is 3 or 5 or its type is 95, only the leader is
                                        // hit, with false as the flag.
                                        if (BattleUnit.this.type == 3 && BattleUnit.this.speedFactor >= 3) {
                                            if (BattleUnit.this.leader.phase != 3 && BattleUnit.this.leader.phase != 5 && BattleUnit.this.leader.type != 95) {
                                                hit = UnitAnimator.attackNearbyUnits(BattleUnit.this, BattleUnit.this.leader.tileX, BattleUnit.this.leader.tileY, BattleUnit.this.attackDistance, xDist);
                                            } else {
                                                BattleUnit.this.leader.interact(BattleUnit.this, false);
                                                hit = false;
                                            }
                                        } else if (BattleUnit.this.hasFlag(16)) {
                                            World.spawnEventFor(BattleUnit.this.leader, BattleUnit.this, 18, 2);
                                            hit = false;
                                        } else if (BattleUnit.this.hasFlag(32)) {
                                            World.spawnEventFor(BattleUnit.this.leader, BattleUnit.this, 20, 2);
                                            hit = false;
                                        } else {
                                            hit = BattleUnit.this.leader.interact(BattleUnit.this, Main.randomNonNegative(100) <= xDist);
                                        }
                                        // A landed hit restarts the animation through setAnimation
                                        // but restores the frame index, so the attack goes on from
                                        // the same frame.
                                        if (hit) {
                                            int keptFrameIndex = BattleUnit.this.animation.frameIndex;
                                            UnitAnimator.setAnimation(BattleUnit.this);
                                            BattleUnit.this.animation.frameIndex = keptFrameIndex;
                                        }
                                    } else if (BattleUnit.this.layer == 2) {
                                        Fonts.refreshFonts(BattleUnit.this);
                                        if (BattleUnit.this.hasFlag(16)) {
                                            // The action id given to startAction (17, 18, 16 or
                                            // 22) is chosen by flags 16 and 32 first, then by type
                                            // 1, and it gets blastCol and blastRow.
                                            UnitAnimator.startAction(BattleUnit.this, 12288, BattleUnit.this.leader, 17, -1, BattleUnit.this.blastCol, BattleUnit.this.blastRow);
                                        } else if (BattleUnit.this.hasFlag(32)) {
                                            UnitAnimator.startAction(BattleUnit.this, 12288, BattleUnit.this.leader, 18, -1, BattleUnit.this.blastCol, BattleUnit.this.blastRow);
                                        } else if (BattleUnit.this.type == 1) {
                                            UnitAnimator.startAction(BattleUnit.this, 12288, BattleUnit.this.leader, 16, -1, BattleUnit.this.blastCol, BattleUnit.this.blastRow);
                                        } else {
                                            UnitAnimator.startAction(BattleUnit.this, 12288, BattleUnit.this.leader, 22, -1, BattleUnit.this.blastCol, BattleUnit.this.blastRow);
                                        }
                                    }
                                } else if (BattleUnit.this.animation.isEnded()) {
                                    BattleUnit.this.animPhase = 1;
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            }
                        } else {
                            UnitAnimator.attackInPlace(BattleUnit.this);
                        }
                    } else {
                        // Out of range the pause keeps running. A count in progress goes on
                        // rising, and at a multiple of actionInterval it drops to 0, so the first
                        // in-range tick after that attacks at once.
                        if (BattleUnit.this.animPhase % BattleUnit.this.actionInterval != 0) {
                            BattleUnit.this.animPhase++;
                        } else {
                            BattleUnit.this.animPhase = 0;
                        }

                        if (BattleUnit.this.goalX == -1 && BattleUnit.this.goalY == -1) {
                            UnitAnimator.attackObject(BattleUnit.this, BattleUnit.this.leader);
                        } else if (BattleUnit.this.hasFlag(524288)) {
                            if (BattleUnit.this.path != null && BattleUnit.this.pathIndex != BattleUnit.this.path.length - 1 && BattleUnit.this.path.length != 0) {
                                BattleUnit.this.advancePath();
                                if (BattleUnit.this.path != null && BattleUnit.this.path.length != 0) {
                                    UnitAnimator.setGoingAnim(BattleUnit.this);
                                }
                            } else {
                                UnitAnimator.attackObject(BattleUnit.this, BattleUnit.this.leader);
                            }
                        }

                        // These hitFlags search for targets only within attackDistance; all others
                        // use 9999.
                        if (BattleUnit.this.hitFlags == 3 || BattleUnit.this.hitFlags == 4 || BattleUnit.this.hitFlags == 21 || BattleUnit.this.hitFlags == 8 || BattleUnit.this.hitFlags == 22 || BattleUnit.this.hitFlags == 23 || BattleUnit.this.hitFlags == 33 || BattleUnit.this.hitFlags == 35 || BattleUnit.this.hitFlags == 50 || BattleUnit.this.hitFlags == 51) {
                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, BattleUnit.this.attackDistance);
                        } else {
                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, 9999);
                        }
                    }
                    break;
                case 10:
                    // hitFlags 7, 34 and 45 wait until flag 2097152 is set and damageBonus equals
                    // armorBonus. Then the unit is reset and leaves reserveTarget's behavior list.
                    if (BattleUnit.this.hitFlags == 7 || BattleUnit.this.hitFlags == 34 || BattleUnit.this.hitFlags == 45) {
                        BattleUnit.this.idleTicks++;
                        // && binds tighter than ||. The flag is set every burnTimer ticks, or
                        // every 100 ticks while the reserve target or a valid World.player has an
                        // attacker. burnTimer must be non-zero.
                        if (BattleUnit.this.idleTicks % BattleUnit.this.burnTimer == 0 || (BattleUnit.this.reserveTarget != null && BattleUnit.this.reserveTarget.attacker != null || !UnitAnimator.isInvalidTarget((MapObject) World.player) && World.player.attacker != null) && BattleUnit.this.idleTicks % 100 == 0) {
                            BattleUnit.this.setFlag(2097152, true);
                        }
                        // tickCounter only takes values 1..200 here. With baseHp 50, heal(1) runs
                        // at 50, 100, 150 and 200, four times per 200 ticks. A baseHp above 200
                        // never matches, and baseHp must not be 0.
                        if (BattleUnit.this.tickCounter % BattleUnit.this.baseHp == 0) {
                            BattleUnit.this.heal(1);
                        }
                        if (BattleUnit.this.hasFlag(2097152) && BattleUnit.this.damageBonus == BattleUnit.this.armorBonus) {
                            UnitAnimator.resetUnit(BattleUnit.this);
                            if (BattleUnit.this.reserveTarget != null) {
                                BattleUnit.this.reserveTarget.behavior.removeItem(BattleUnit.this);
                            }
                        }
                    } else if (BattleUnit.this.hitFlags != 11 && BattleUnit.this.hitFlags != 12 && BattleUnit.this.hitFlags != 14 && BattleUnit.this.hitFlags != 16 && BattleUnit.this.hitFlags != 18 && BattleUnit.this.hitFlags != 28 && BattleUnit.this.hitFlags != 30 && BattleUnit.this.hitFlags != 32) {
                    } else {
                        // idleTicks cycles through 0..actionInterval2-1, so the action fires every
                        // actionInterval2 ticks; with 5, on every fifth tick. actionInterval2 must
                        // be non-zero.
                        BattleUnit.this.idleTicks = ++BattleUnit.this.idleTicks % BattleUnit.this.actionInterval2;
                        if (BattleUnit.this.idleTicks == 0) {
                            if (BattleUnit.this.hitFlags == 11) {
                                UnitAnimator.moveToNearestPoint(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 12) {
                                UnitAnimator.advanceStage(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 14) {
                                UnitAnimator.chargeAbility(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 16) {
                                UnitAnimator.applyRageBuff(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 18) {
                                UnitAnimator.applyHeroBuff(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 28) {
                                // Below 200 combined energy nothing is charged, but the unit is
                                // still reset afterwards.
                                if (BattleUnit.this.energy2 + BattleUnit.this.energy >= 200) {
                                    UnitAnimator.chargeEnergy(BattleUnit.this, 200, true);
                                    BattleUnit.this.setFlag(8388608, true);
                                }
                            } else if (BattleUnit.this.hitFlags == 30) {
                                UnitAnimator.assignNearestGoal(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 32) {
                                UnitAnimator.useRetreatAbility(BattleUnit.this);
                            }
                            // The target must be a BattleUnit. This unit leaves its behavior list
                            // before the reset.
                            if (BattleUnit.this.target != null) {
                                ((BattleUnit) BattleUnit.this.target).behavior.removeItem(BattleUnit.this);
                            }
                            UnitAnimator.resetUnit(BattleUnit.this);
                        }
                    }
            }

        }
    }

}
