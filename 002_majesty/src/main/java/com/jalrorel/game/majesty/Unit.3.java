package com.jalrorel.game.majesty;

public class Unit extends MapObject {
    public static String label = "";

    Animation mainSprite, idleEffect, auraSprite, attackEffect;
    Animation deathAnim, deathEffect, activeItem;
    int animTimer;
    public int[] frameIds;
    public int attackRange;
    int facing2, idleTicks;
    Unit[] allies;
    ListNode behavior;
    int energy, nameIndex;
    int attackBonus, chaseRange, minArmor;
    int attackPower, defense, attackStat;
    int dodgeChance, chanceLeft, chanceRight, blockChance;
    int bonusStat, buildTime, penaltyStat, buildStep, damageAccum;
    int animPeriod, pendingTicks, tickCounter, baseHp, stepCounter, fleeHp;
    int destX, destY, homeX, homeY;
    public int[] path;
    public int pathIndex, hopPhase;
    public int anchorX, anchorY;
    public int attackRange2, blockedFlagB, blockedFlagC, blockedFlagD;
    public int cooldownTime;
    public int hitStreak;
    public int[] dropSlots;
    public int dropCount, inventoryCount, inventoryIndex;
    public int[] inventoryIds;
    public int markX, markY;
    public int ammo, armor;
    public Unit guardUnit;
    public int dropChance, messageTimer, chaseTime, critChance, buffHp;
    public int blastCharge, alertLevel, buffRange;
    public int buildCostA, buildCostB;
    public int hitCounter;
    int minDamage, maxDamage, weaponLevel, armorLevel;
    int hpPool, restInterval, actionInterval2, healAmount, hasteTimer, healChance;
    int blindTimer, fearTimer, charmTimer, bleedTimer;
    int attackDistance, counterCore;
    int blastCol, blastRow, blastTile;
    public MapObject target;
    public int armorValue;
    public MapObject[] attackers;
    int buildCostC;
    int[] pathNodes;
    int selectedIndex = -1;
    int memorySize = 0;
    public int actionCount = 0;
    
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
}
