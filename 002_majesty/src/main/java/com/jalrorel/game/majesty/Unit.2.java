package com.jalrorel.game.majesty;

public class Unit extends MapObject {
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
    int animTimer;
    int animPeriod;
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
    int idleTicks;
    int thinkDelay;
    int retreatHealth;
    int destX;
    int destY;
    int waypointX;
    int waypointY;
    public int[] path;
    public int pathIndex;
    public int hopPhase;
    public int homeX;
    public int homeY;
    public int anchorX;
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
    public int goalY;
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
}
