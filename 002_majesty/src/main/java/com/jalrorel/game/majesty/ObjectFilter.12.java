package com.jalrorel.game.majesty;

public class ObjectFilter implements AnimationHolder {
    /**
     * walkLine writes both entries and never allocates this array, so it needs length 2 or more
     * before the first call.
     */
    public static int[] animIndices; // x, y
    public static int[] attackFrameIds;
    /**
     * setClipBounds fills this as start x, start y, end x, end y. All callers share the one array,
     * so each copies the values into locals at once.
     */
    public static int[] bounds = new int[4];

    public static final int getOffset(int dir) {
        // Any direction other than 2, 3 or 4 gives an offset of 0.
        int offset = 0;

        switch (dir) {
            case 2:
                offset = 5;
                break;
            case 3:
                offset = 11;
                break;
            case 4:
                offset = 17;
                break;
        }

        return offset;
    }

    // Picks the one of eight directions (0 = north, clockwise) whose point at the same range lies closest to the destination.
    public static int getDirection(int x, int y, int destX, int destY) {
        // The range is the larger of the two axis distances, so all eight candidate points lie on
        // the square ring around (x, y) that reaches the destination's row or column.
        int range = Math.abs(destX - x);

        if ((Math.abs(destY - y)) > range) {
            range = Math.abs(destY - y);
        }

        int min = Math.abs(destX - (x - range)) + Math.abs(destY - (y - range));
        // Candidates are tried in the order 7, 0, 1 … 6 with a strict "<", so on a tie the earlier
        // one wins. When the destination equals the start, range is 0, every candidate scores 0,
        // and 7 is returned. Example: from (0,0) to (3,1), range is 3 and east (3,0) scores 1, so
        // the result is 2.
        int result = 7;

        if (Math.abs(destX - x) + Math.abs(destY - (y - range)) < min) {
            min = Math.abs(destX - x) + Math.abs(destY - (y - range));
            result = 0;
        }

        if (Math.abs(destX - (x + range)) + Math.abs(destY - (y - range)) < min) {
            min = Math.abs(destX - (x + range)) + Math.abs(destY - (y - range));
            result = 1;
        }

        if (Math.abs(destX - (x + range)) + Math.abs(destY - y) < min) {
            min = Math.abs(destX - (x + range)) + Math.abs(destY - y);
            result = 2;
        }

        if (Math.abs(destX - (x + range)) + Math.abs(destY - (y + range)) < min) {
            min = Math.abs(destX - (x + range)) + Math.abs(destY - (y + range));
            result = 3;
        }

        if (Math.abs(destX - x) + Math.abs(destY - (y + range)) < min) {
            min = Math.abs(destX - x) + Math.abs(destY - (y + range));
            result = 4;
        }

        if (Math.abs(destX - (x - range)) + Math.abs(destY - (y + range)) < min) {
            min = Math.abs(destX - (x - range)) + Math.abs(destY - (y + range));
            result = 5;
        }

        if (Math.abs(destX - (x - range)) + Math.abs(destY - y) < min) {
            result = 6;
        }

        return result;
    }

    public static int getWeaponID(int type, int level) {
        switch (type) {
            case 0:
            case 2:
                switch (level) {
                    case 1:
                        return 0;
                    case 2:
                        return 1;
                    case 3:
                        return 2;
                    case 4:
                        return 3;
                }
                break;
            case 1:
            case 5:
                switch (level) {
                    case 1:
                        return 4;
                    case 2:
                        return 5;
                    case 3:
                        return 6;
                    case 4:
                        return 7;
                }
                break;
            case 3:
                switch (level) {
                    case 1:
                        return 8;
                    case 2:
                        return 9;
                    case 3:
                        return 10;
                    case 4:
                        return 11;
                }
                break;
            case 4:
                switch (level) {
                    case 1:
                        return 12;
                    case 2:
                        return 13;
                    case 3:
                        return 14;
                    case 4:
                        return 15;
                }
                break;
            case 6:
            case 26:
                switch (level) {
                    case 1:
                        return 16;
                    case 2:
                        return 17;
                    case 3:
                        return 18;
                    case 4:
                        return 19;
                }
                break;
            case 7:
                // Types 7, 8, 9 and 24 ignore the level.
                return 22;
            case 8:
                return 20;
            case 9:
            case 24:
                return 21;
        }
        // Unknown type or level pairs log a message and return 1, which is also the ID for types 0
        // and 2 at level 2, so callers cannot tell the two apart.
        Main.logMessage("!!!!!!!! getWeaponID id not found type=" + type + " weaponLevel=" + level);
        return 1;
    }

    public static int getBaseSpriteId(int type) {
        return getSpriteId(type, 1);
    }

    public static int getSpriteIdC(Unit unit) {
        // A facing2 outside 0 to 7 gives -1. This applies to all three getSpriteId variants.
        int result = -1;

        switch (unit.facing2) {
            case 0:
                result = AnimIds.SPRITE_C_N;
                break;
            case 1:
                result = AnimIds.SPRITE_C_NE;
                break;
            case 2:
                result = AnimIds.SPRITE_C_E;
                break;
            case 3:
                result = AnimIds.SPRITE_C_SE;
                break;
            case 4:
                result = AnimIds.SPRITE_C_S;
                break;
            case 5:
                result = AnimIds.SPRITE_C_SW;
                break;
            case 6:
                result = AnimIds.SPRITE_C_W;
                break;
            case 7:
                result = AnimIds.SPRITE_C_NW;
                break;
        }

        return result;
    }

    public static int getSpriteIdB(Unit unit) {
        int result = -1;

        switch (unit.facing2) {
            case 0:
                result = AnimIds.SPRITE_B_N;
                break;
            case 1:
                result = AnimIds.SPRITE_B_NE;
                break;
            case 2:
                result = AnimIds.SPRITE_B_E;
                break;
            case 3:
                result = AnimIds.SPRITE_B_SE;
                break;
            case 4:
                result = AnimIds.SPRITE_B_S;
                break;
            case 5:
                result = AnimIds.SPRITE_B_SW;
                break;
            case 6:
                result = AnimIds.SPRITE_B_W;
                break;
            case 7:
                result = AnimIds.SPRITE_B_NW;
                break;
        }

        return result;
    }

    public static int getSpriteIdA(Unit unit) {
        int result = -1;

        switch (unit.facing2) {
            case 0:
                result = AnimIds.SPRITE_A_N;
                break;
            case 1:
                result = AnimIds.SPRITE_A_NE;
                break;
            case 2:
                result = AnimIds.SPRITE_A_E;
                break;
            case 3:
                result = AnimIds.SPRITE_A_SE;
                break;
            case 4:
                result = AnimIds.SPRITE_A_S;
                break;
            case 5:
                result = AnimIds.SPRITE_A_SW;
                break;
            case 6:
                result = AnimIds.SPRITE_A_W;
                break;
            case 7:
                result = AnimIds.SPRITE_A_NW;
                break;
        }

        return result;
    }

    public static int getTargetLevel(Unit enemy, MapObject obj) {
        if (enemy.type == 4)
            return -1;

        int result = -1;


        // Checks levels from speedFactor down to 1 and returns the first whose cost of 200 per
        // level is covered by energy2 + cooldownTicks. Example: speedFactor 3 with a sum of 450
        // gives 2. If the sum is under 200, obj is null, or the armor check fails, the result is
        // -1.
        int enemyHp = enemy.energy2 + enemy.cooldownTicks;

        if ((obj != null) && (enemy.armor < obj.speedFactor)) {
            for (int i = obj.speedFactor; i > 0; i--) {
                if (enemyHp >= (i * 200))
                    return i;
            }
        }

        return result;
    }

    public static int getAffordableLevel(Unit enemy, MapObject obj) {
        int affordableLevel = -1;

        // Works the same way as getTargetLevel, but compares ammo with speedFactor and also needs
        // obj's low state byte to be 7.
        int enemyHp = enemy.energy2 + enemy.cooldownTicks;

        if ((obj != null) && (enemy.ammo < obj.speedFactor) && (((obj.state & 0xFF) == 7))) {
            for (int i = obj.speedFactor; i > 0; i--) {
                if (enemyHp >= (i * 200))
                    return i;
            }
        }

        return affordableLevel;
    }

    public static MapObject chooseTarget(Unit unit) {
        MapObject target;

        if (World.counterY <= 0) {
            target = World.player;
        } else {
            ListNode node = World.activeList;
            ListNode nodeList = new ListNode();
            // The player is always added first, so when counterY is positive the list is never
            // empty and a result always exists.
            nodeList.addItem(World.player);

            while (node != null) {
                MapObject obj = node.getItem();

                if ((obj != null) && (!isInvalidTarget(obj))) {
                    int type = obj.type;

                    if ((type == 40) && ((obj.state & 0xFF) == 7)) {
                        nodeList.addItem(obj);
                    }
                }
                node = node.getNext();
            }
            target = (nodeList != null) && (nodeList.size() > 0) ? sortByDistance(nodeList, unit)[0] : null;
        }
        return target;
    }

    public static void setState(Unit unit, int state) {
        switch (state) {
            case 1:
                unit.leader = null;
                unit.state = 4;
                unit.hitFlags = (byte) state;
                unit.idleTicks = 0;
                unit.target = null;
                break;
            case 3:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 8;
                unit.hitFlags = (byte) state;
                break;
            case 6:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 5;
                unit.hitFlags = (byte) state;
                unit.leader = null;
                unit.target = chooseTarget(unit);
                break;
            case 7:
                unit.clearPath();

                unit.idleTicks = 0;
                unit.state = 10;
                unit.frameTimer = 10;
                unit.hitFlags = (byte) state;
                // Unlike changeState, this variant also clears sourceUnit for state 7, and for
                // state 1 it clears the leader.
                unit.sourceUnit = null;
                World.setCellFlag(unit.tileX, unit.tileY, 0);

                if (unit.target != null) {
                    Unit target = (Unit) unit.target;

                    if ((target != null) && (target.behavior != null)) {
                        target.behavior.unregister(unit);
                    }
                }
                break;
        }
    }

    public static void changeState(Unit unit, int state) {
        switch (state) {
            case 1:
                unit.state = 4;
                unit.hitFlags = (byte) state;
                unit.idleTicks = 0;
                unit.target = null;
                unit.mainSprite = unit.ensureAnimation(unit.mainSprite, AnimIds.IDLE_ANIM);
                unit.mainSprite.setActive(true);
                unit.mainSprite.setLooping(true);
                break;
            case 20:
                unit.state = 4;
                unit.hitFlags = (byte) state;

                unit.idleTicks = 0;

                if ((unit.target != null) && (unit.target.cooldownTicks > 0) && (unit.idleEffect != null)) {
                    unit.idleEffect.restart();
                    unit.idleEffect.setActive(true);

                    // The sound plays only for active units, and the effect restarts even when it
                    // stays silent.
                    if (unit.active) {
                        Fonts.sound.play(8, 0);
                    }
                }
                break;
            case 6:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 5;
                unit.hitFlags = (byte) state;
                unit.target = chooseTarget(unit);
                break;
            case 7:
                unit.clearPath();

                unit.idleTicks = 0;
                unit.state = 10;
                unit.frameTimer = 10;
                unit.hitFlags = (byte) state;
                World.setCellFlag(unit.tileX, unit.tileY, 0);

                if (unit.target != null) {
                    Unit target = (Unit) unit.target;

                    if ((target != null) && (target.behavior != null)) {
                        target.behavior.unregister(unit);
                    }
                }
                break;
            case 19:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 5;
                unit.hitFlags = (byte) state;
                break;
        }
    }

    public static void setOpenAnim(MapObject obj) {
        if (obj == null) {
            Main.logMessage("!!!!!!!setOpenAnim obj == null");
        } else {
            switch (obj.type) {
                case 11:
                    obj.sprite = obj.ensureAnimation(obj.sprite, AnimIds.OPEN_ANIM_11);

                    if (obj.active) {
                        Fonts.sound.play(65, 0);
                    }
                    break;
                case 12:
                case 247:
                    obj.sprite = obj.ensureAnimation(obj.sprite, AnimIds.OPEN_ANIM_12);

                    if (obj.active) {
                        Fonts.sound.play(66, 0);
                    }
                    break;
            }
        }
    }

    public static boolean isInvalidTarget(MapObject obj) {
        // A null object counts as invalid, so callers may dereference obj after a false result.
        return ((obj == null) || (obj.state == 1048576) || (obj.state == 6) || ((obj.state & 0xff) == 12) || (obj.state == 11) || (obj.state == 10) || (obj.hasFlag(4)));
    }

    public static void seekTarget(Unit enemy) {
        if ((enemy.state == 4) || ((enemy.state == 5) && (enemy.hasFlag(524288)) && (enemy.target == null))) {
            MapObject result = null;

            ListNode node = World.activeList;
            int distance = 9999;

            while (node != null) {
                MapObject obj = node.getItem();
                // Objects whose energy is 1 or 2 are skipped. The chosen target is set to 2 below,
                // so a later seekTarget call cannot pick the same one.
                if ((obj != null) && (obj.combatType == enemy.combatType) && (obj.phase == 3) && ((obj.state & 0xFF) == 7) && ((World.tileFlags[obj.tileX][obj.tileY] & 1) == 1) && (obj.type != 43) && (obj.type != 44) && (obj.cooldownTicks != 0) && (obj.cooldownTicks >= enemy.experience) && (obj.energy != 1) && (obj.energy != 2)) {
                    int d = Math.abs(Math.abs(enemy.tileX - obj.tileX) + Math.abs(enemy.tileY - obj.tileY));

                    // With "<=", the last of several equally near objects in activeList wins.
                    if (d <= distance) {
                        result = obj;
                        distance = d;
                    }
                }
                node = node.getNext();
            }

            if (result != null) {
                enemy.target = (Unit) result;
                enemy.target.energy = 2;
                changeState(enemy, 19);
            } else {
                changeState(enemy, 6);
            }
        }
    }

    public static boolean followPath(Unit unit, int stepBack, boolean fromPathFollow) {
        boolean result = false;

        // Each path entry packs x in the high 16 bits and y in the low 16 bits. The index starts
        // stepBack from the end, is capped at pathIndex plus the lookahead, and then at the last
        // entry.
        int index = unit.path.length - 1;

        int maxPathLookahead = 10;

        if (fromPathFollow) {
            maxPathLookahead = 20;
        }

        index -= stepBack;

        if (index > (unit.pathIndex + maxPathLookahead)) {
            index = unit.pathIndex + maxPathLookahead;
        }

        if (index >= unit.path.length) {
            index = unit.path.length - 1;
        }

        // A negative index, which comes from an empty path or a stepBack past the start, returns
        // false and leaves the unit where it is.
        if (index >= 0) {
            // Despite its name, this ends true whenever a tile with bit 1 clear is found, and only
            // then does the unit move. If every tile from the index down to 0 has bit 1 set,
            // rebuildPath is called instead.
            boolean isBlocked = false;
            int x = (unit.path[index] >> 16) & 0xFFFF;
            int y = unit.path[index] & 0xFFFF;

            if (((World.tileFlags[x][y] >> 1) & 1) == 1) {
                // target tile is blocked: walk back along the path to the nearest free tile
                int i = index;

                while (true) {
                    if (i < 0) {
                        break;
                    }

                    int x2 = (unit.path[i] >> 16) & 0xFFFF;
                    int y2 = unit.path[i] & 0xFFFF;

                    if (((World.tileFlags[x2][y2] >> 1) & 1) == 0) {
                        index = i;
                        isBlocked = true;
                        break;
                    }

                    i--;
                }
            } else {
                isBlocked = true;
            }

            if (isBlocked) {
                unit.idleTicks2 = 0;
                unit.deaths = 0;
                unit.pathIndex = index;
                unit.setFlag(524288, true);
                // The old tile's cell flag must be cleared before setPosition and the new one set
                // after. Reversing the order would clear the flag on the tile the unit now stands
                // on.
                World.setCellFlag(unit.tileX, unit.tileY, 0);
                setPosition(unit, (unit.path[index] >> 16) & 0xFFFF, unit.path[index] & 0xFFFF);
                World.setCellFlag(unit.tileX, unit.tileY, 1);

                if ((unit.blockedFlagC != -1) && (unit.blockedFlagD != -1)) {
                    World.setCellFlag(unit.blockedFlagC, unit.blockedFlagD, 0);
                }

                if ((unit.homeX != -1) && (unit.healTarget != -1)) {
                    World.setCellFlag(unit.homeX, unit.healTarget, 0);
                }

                result = true;
            } else {
                rebuildPath(unit);
            }
        }

        return result;
    }

    public static boolean isBlockedTile(int imid, int type, int tileid) {
        // True only for type 3 with tileid 1 and an imid outside the listed set.
        return type == 3 && tileid == 1 && (imid != 49) && (imid != 51) && (imid != 52) && (imid != 53) && (imid != 45) && (imid != 40) && (imid != 42) && (imid != 47) && (imid != 13) && (imid != 14) && (imid != 26) && (imid != 27) && (imid != 28) && (imid != 29);
    }

    // Steps along the line from (x1, y1) towards (x2, y2) for the given number of steps; the point reached goes to animIndices.
    public static void walkLine(int x1, int y1, int x2, int y2, int mapToTileDistance) {

        // If both deltas are shorter than the step count, both outputs become -1 and nothing is
        // walked. Past this guard the larger delta is at least the step count, so the walk never
        // goes past (x2, y2).
        if ((Math.abs(x2 - x1) < mapToTileDistance) && (Math.abs(y2 - y1) < mapToTileDistance)) {
            animIndices[0] = animIndices[1] = -1;
            return;
        }
        int dx;
        if ((x2 - x1) > 0) {
            dx = 1;
        } else if ((x2 - x1) < 0) {
            dx = -1;
        } else {
            dx = 0;
        }

        int dy;
        if ((y2 - y1) > 0) {
            dy = 1;
        } else if ((y2 - y1) < 0) {
            dy = -1;
        } else {
            dy = 0;
        }

        int length;
        int h = Math.abs(x2 - x1);
        int w = Math.abs(y2 - y1);

        boolean longways;
        // After this swap, length holds the larger delta and w the smaller. longways is true when
        // y is the major axis, so the inner loop moves x and each step moves y.
        if (w > h) {
            length = w;
            w = h;
            longways = true;
        } else {
            length = h;
            longways = false;
        }

        int x = x1;
        int y = y1;
        // Bresenham error term. Example: (0,0) towards (4,2) with 2 steps gives d = 0, then (1,1),
        // then (2,1).
        int d = 2 * w - length;

        for (int i = mapToTileDistance; i > 0; i--) {
            while (d >= 0) {
                if (longways) {
                    x += dx;
                } else {
                    y += dy;
                }
                d = d - (2 * length);
            }

            if (longways) {
                y += dy;
            } else {
                x += dx;
            }
            d = d + (2 * w);
        }

        animIndices[0] = x;
        animIndices[1] = y;
    }

    public static void findFreeSpot(Unit enemy, int mx, int my, int p) {
        boolean found = false;
        int x = 0;
        int y = 0;
        int count = 0;
        while (true) {
            // This makes up to 51 attempts. A point is accepted if it is the unit's own tile, lies
            // within actionCount of (mx, my), or lies within p of the unit, on both axes.
            int goingPoint = getRandomGoingPoint(mx, my, 0, enemy.actionCount);
            if (goingPoint != -1) {
                x = (goingPoint >> 16) & 0xFFFF;
                y = goingPoint & 0xFFFF;

                if (((x == enemy.tileX) && (y == enemy.tileY)) || ((Math.abs(x - mx) <= enemy.actionCount) && (Math.abs(y - my) <= enemy.actionCount))) {
                    found = true;
                    break;
                }

                if ((Math.abs(x - enemy.tileX) <= p) && (Math.abs(y - enemy.tileY) <= p)) {
                    found = true;
                    break;
                }
            }

            count++;

            if (count > 50) {
                Main.logMessage("!!!!!!!!!!!!!!!!!! if (count > 50) {");
                break;
            }
        }

        // If no point was accepted, goalX and goalY keep their old values.
        if (found) {
            enemy.goalX = x;
            enemy.goalY = y;
        }
    }

    public static boolean canLevelUp(Unit enemy1, Unit enemy2) {
        // enemy2 must carry flag 1024 and enemy1 must lack it, with energy2 + cooldownTicks of at
        // least 1000. canUpgradeOver uses flag 512 and 500.
        return enemy2.hasFlag(1024) && (!enemy1.hasFlag(1024)) && ((enemy1.energy2 + enemy1.cooldownTicks) >= 1000);
    }

    public static final boolean canUpgradeOver(Unit enemy1, Unit enemy2) {
        return enemy2.hasFlag(512) && (!enemy1.hasFlag(512)) && ((enemy1.energy2 + enemy1.cooldownTicks) >= 500);
    }

    public static boolean drainResource(Unit unit) {
        if (unit.target == null)
            return false;
        // Takes two thirds, rounded down. Example: 10 takes 6 and leaves 4, 4 takes 2 and leaves
        // 2, 2 takes 1 and leaves 1.
        int delta = (unit.target.moveDelay << 1) / 3;
        unit.target.moveDelay -= delta;

        // A remainder of 1 is taken whole here. Otherwise 1*2/3 = 0 would leave it stuck for good.
        if (unit.target.moveDelay == 1) {
            unit.target.moveDelay = 0;
            delta++;
        }

        addProgress(unit, delta);

        if ((unit.target.moveDelay > 0) && (delta > 0)) {
            return true;

        } else {
            // This is reached once the pool is empty or nothing was taken, and idleEffect must be
            // non-null by then.
            unit.target.moveDelay = 0;
            unit.idleEffect.setActive(false);
            return false;
        }
    }

    public static void alertNearbyUnits(Unit enemy) {
        boolean populated = false;

        setClipBounds(enemy.tileX, enemy.tileY, enemy.attackDistance, World.objectGrid.length, World.objectGrid[0].length);
        int stx = bounds[0];
        int sty = bounds[1];
        int etx = bounds[2];
        int ety = bounds[3];
        for (int x = stx; x <= etx; x++) {
            for (int y = sty; y <= ety; y++) {
                ListNode node = World.objectGrid[x][y];

                while (node != null) {
                    MapObject obj = node.getItem();

                    if ((!isInvalidTarget(obj)) && ((obj.phase == 1) || (obj.phase == 2) || (obj.phase == 3) || (obj.phase == 5)) && (enemy.combatType != obj.combatType) && (obj.combatType != 3) && ((obj.flags & 1024) == 0) && ((obj.flags & 32) == 0)) {
                        int direction = getDirection(enemy.tileX, enemy.tileY, obj.tileX, obj.tileY);
                        if (direction == enemy.facing2) {
                            // Only objects in the facing direction and within attackDistance on
                            // both axes are hit. If none are hit, the leader is hit instead.
                            if ((Math.abs(obj.tileX - enemy.tileX) <= enemy.attackDistance) && (Math.abs(obj.tileY - enemy.tileY) <= enemy.attackDistance)) {
                                ((Unit) obj).takeHit(3, enemy, Main.randomInRange(enemy.aggroRange, enemy.fleeThreshold));
                                populated = true;
                            }
                        }
                    }

                    node = node.getNext();
                }
            }
        }

        if (!populated) {
            if (enemy.leader != null) {
                enemy.leader.takeHit(3, enemy, Main.randomInRange(enemy.aggroRange, enemy.fleeThreshold));
            }
        }
    }

    public static void spawnEffectAtUnit(Unit source) {
        Unit fire = spawnFromObject(source, false, 87, -1);
        World.spawnEventAt(fire.mapX, fire.mapY, fire.tileX, fire.tileY, null, 30);
    }

    public static void distributeXp(Unit source, int distance, int index) {
        int tx, ty, xp;
        short type;

        byte combatType;
        if (index >= 0) {
            // World.counters holds four ints per entry, and the first two are the tile x and y.
            tx = World.counters[index << 2];
            ty = World.counters[(index << 2) + 1];
            xp = World.exploreAwardValues[index];
            type = -1;
            combatType = 2;
        } else if (source != null) {
            short px = source.tileX;
            short py = source.tileY;
            type = source.type;
            combatType = source.combatType;
            xp = source.moveDelay;

            if (type == 10)
                xp = source.moveDelay + source.energy2;

            if (source.lastAttackTick > 0) {
                xp += source.lastAttackTick;
                tx = px;
                ty = py;
            } else {
                tx = px;
                ty = py;
            }
        } else {
            return;
        }

        setClipBounds(tx, ty, distance, World.objectGrid.length, World.objectGrid[0].length);
        int stx = bounds[0];
        int sty = bounds[1];
        int etx = bounds[2];
        int ety = bounds[3];

        ListNode node2 = new ListNode();

        for (int x = stx; x <= etx; x++) {
            for (int y = sty; y <= ety; y++) {
                ListNode node = World.objectGrid[x][y];

                while (node != null) {
                    MapObject mo = node.getItem();

                    // The leader and type checks apply only when index is exactly -1. Other
                    // negative indices with a source skip them.
                    if ((!isInvalidTarget(mo)) && ((mo.phase == 1) || (mo.type == 84)) && ((mo.type != 84) || (mo.carriedItem != null)) && ((index != -1) || ((mo.leader == source) || (mo.type == 8) || (type == 10)) && ((mo.type != 8) || (mo.hitFlags == 44) || (mo.hitFlags == 43))) && ((combatType != mo.combatType) || (type == 10)) && (mo.combatType != 3) && (Math.abs(tx - mo.tileX) <= distance) && (Math.abs(ty - mo.tileY) <= distance)) {
                        node2.addItem(mo);
                    }

                    node = node.getNext();
                }
            }
        }

        if (node2.size() > 0) {
            // The split uses integer division. Example: xp 10 over 3 objects gives 3 each and the
            // remainder is lost. Any nonzero xp gives at least 1 each, so xp 2 over 5 objects
            // hands out 5 in total.
            int delta = xp / node2.size();

            if ((delta == 0) && (xp != 0)) {
                delta = 1;
            }

            while (node2 != null) {
                MapObject obj = node2.getItem();

                if (obj.type == 5) {
                    // Type 5 gets a bonus of 3 percent per speedFactor point. Example: delta 10
                    // with speedFactor 4 gives 10 + 120/100 = 11.
                    addProgress((Unit) obj, (delta + ((delta * obj.speedFactor * 3) / 100)));
                } else {
                    addProgress((Unit) obj, delta);
                }

                node2 = node2.getNext();
            }
        }
    }

    public static boolean isInRangeAndPassable(int x1, int y1, int x2, int y2, int dist) {
        // Requires bit 1 set on the destination tile and both axis distances within dist.
        return (((World.tileFlags[x2][y2] >> 1) & 1) == 1) && (Math.abs(x1 - x2) <= dist) && (Math.abs(y1 - y2) <= dist);

    }

    public static void updateAi(Unit unit) {
        if (((unit.state == 4) || ((unit.state == 5) || ((unit.sourceUnit != null) && (unit.sourceUnit.leader == unit) && (unit.leader != unit.sourceUnit))) && (unit.hasFlag(524288))) && ((unit.frameTimer != 5) || (unit.leader != unit.sourceUnit) || (unit.leader == null))) {
            if (((unit.leader == null) || (unit.frameTimer == 5) || ((unit.sourceUnit != null) && (unit.sourceUnit.leader == unit) && (unit.leader != unit.sourceUnit))) && (unit.damageBonus == unit.armorBonus)) {
                Unit kidnapTarget = null;

                // Reaching a dropChance of 100 starts action 12 and resets the chance to 0.
                if (unit.dropChance >= 100) {
                    kidnapTarget = (Unit) findTargetInRange(unit, 8, 1, 12, -1, true, -1);

                    if (kidnapTarget != null) {
                        unit.dropChance = 0;
                        unit.state = 4;
                        startAction(unit, kidnapTarget, unit, 12);

                        if (unit.hitFlags != 44)
                            applyActionState(unit, 43);
                    }
                }

                if ((kidnapTarget == null) && (unit.carriedItem == null) && (unit.frameTimer != 13)) {
                    Unit takeTarget = (Unit) findTargetInRange(unit, 999, 1, 13, 239, true, -1);

                    if (takeTarget != null) {
                        unit.carriedItem = takeTarget;
                        applyActionState(unit, 44);

                        // 8 >> 1 is 4, so a take target within 4 tiles on both axes puts the unit
                        // straight back to idle.
                        if ((Math.abs(unit.tileX - takeTarget.tileX) <= (8 >> 1)) && (Math.abs(unit.tileY - takeTarget.tileY) <= (8 >> 1))) {
                            unit.state = 4;
                            setIdleAnim(unit);
                        }
                    }
                }
            }

            if ((unit.damageBonus < unit.armorBonus) && (unit.dropChance >= 100)) {
                unit.dropChance = 0;
                unit.state = 4;
                startAction(unit, unit, null, 12);
                applyActionState(unit, 43);
            }


            switch (unit.state) {
                case 4:

                    switch (unit.hitFlags) {
                        case 0:
                            applyActionState(unit, 1);
                            break;
                        case 1:

                            // cooldownA must be nonzero. Every cooldownA idle ticks, the unit
                            // switches to state 5 with its goal cleared.
                            if ((unit.idleTicks % unit.cooldownA) == 0) {
                                unit.state = 5;
                                unit.goalY = -1;
                                unit.goalX = -1;
                                unit.hitFlags = 5;
                            }
                            break;
                    }
                    break;
            }
        }

    }
}
