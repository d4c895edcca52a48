/*
 * Static helpers for battlefield units: they map unit and weapon types to weapon ids, turn XP
 * totals into bonus and rank tiers, pick an eight-way direction, choose and claim a building for a
 * unit, spread area damage, switch unit states, and set up positions and animations. They read and
 * write the shared grids and object list in BattleField. The static bounds array carries the
 * result of computeTileBounds into applyAreaEffect. assignNearestOwnBuilding sets the unit's
 * target before it calls setState(unit, 19), because state 19 keeps the existing target while
 * state 6 replaces it.
 */
package com.jalrorel.game.majesty.animation;

public class EnemyAnimator implements Updatable
{
    /**
     * Scratch output of computeTileBounds, read back in applyAreaEffect as minX, minY, maxX, maxY;
     * it is shared static state, so the values hold only until the next call overwrites them.
     */
    public static int[] bounds = new int[4];

    /**
     * Maps a unit type and a weapon level from 1 to 4 to a weapon id. Types sharing a case share a
     * row of four consecutive ids: for example, type 5 with weaponType 3 gives 6, and type 26 with
     * weaponType 1 gives 16.
     */
    public static int getWeaponId(final int objType, final int weaponType)
    {
        switch(objType) {
            case 0:
            case 2:
                switch(weaponType) {
                    case 1: return 0;
                    case 2: return 1;
                    case 3: return 2;
                    case 4: return 3;
                    default: break;
                }
                break;
            case 1:
            case 5:
                switch(weaponType) {
                    case 1: return 4;
                    case 2: return 5;
                    case 3: return 6;
                    case 4: return 7;
                    default: break;
                }
                break;
            case 3:
                switch(weaponType) {
                    case 1: return 8;
                    case 2: return 9;
                    case 3: return 10;
                    case 4: return 11;
                    default: break;
                }
                break;
            case 4:
                switch(weaponType) {
                    case 1: return 12;
                    case 2: return 13;
                    case 3: return 14;
                    case 4: return 15;
                    default: break;
                }
                break;
            case 6:
            case 26:
                switch(weaponType) {
                    case 1: return 16;
                    case 2: return 17;
                    case 3: return 18;
                    case 4: return 19;
                    default: break;
                }
                break;
            // These types return a fixed id whatever weaponType is passed.
            case 7: return 22;
            case 8: return 20;
            case 9:
            case 24: return 21;
            default: break;
        }

        // Any unlisted type, or a weapon level outside 1 to 4 for the grouped types, is logged and
        // falls back to 1.
        Main.log("!!!!!!!! getWeaponID id not found type=" + objType + " weaponLevel=" + weaponType);
        return 1;
    }

    /**
     * Second table with the same shape as getWeaponId but different groupings. Types 0, 2, 6 and
     * 26 map levels 1 to 4 to 1 to 4, type 1 to 5 to 8, type 3 to 9 to 12, and type 5 to 13 to 16.
     */
    public static int getWeaponId2(final int objType, final int weaponType)
    {
        switch(objType) {
            case 0:
            case 2:
            case 6:
            case 26:
                switch(weaponType) {
                    case 1: return 1;
                    case 2: return 2;
                    case 3: return 3;
                    case 4: return 4;
                    default: break;
                }
                break;
            case 1:
                switch(weaponType) {
                    case 1: return 5;
                    case 2: return 6;
                    case 3: return 7;
                    case 4: return 8;
                    default: break;
                }
                break;
            case 3:
                switch(weaponType) {
                    case 1: return 9;
                    case 2: return 10;
                    case 3: return 11;
                    case 4: return 12;
                    default: break;
                }
                break;
            // These types give 0 for any weaponType. Type 24 is not listed here, unlike in
            // getWeaponId, so it reaches the logged fallback of 1.
            case 4:
            case 7:
            case 8:
            case 9:
                return 0;
            case 5:
                switch(weaponType) {
                    case 1: return 13;
                    case 2: return 14;
                    case 3: return 15;
                    case 4: return 16;
                    default: break;
                }
                break;
            default: break;
        }

        Main.log("!!!!!!!! getWeaponID id not found type=" + objType + " weaponLevel=" + weaponType);
        return 1;
    }

    // Picks the closest of the eight points on the square of the given radius around (x1, y1).
    public static int getDirectionTo(final int x1, final int y1, final int x2, final int y2)
    {
        // radius is the Chebyshev distance, so the target lies on the square's edge. Each
        // candidate is scored by Manhattan distance to the target. Example: a target at (x1+3,
        // y1-1) gives radius 3 and these scores: index 7 scores 8, 0 scores 5, 1 scores 2, and 2,
        // the point (x1+3, y1), scores 1. The later candidates score 4 or more, so the result is
        // 2.
        final int radius = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        // Index 7, the corner (x1-r, y1-r), is the first candidate. Every comparison is strict, so
        // on a tie the earlier candidate wins. When the target equals the origin all scores are 0
        // and the result is 7.
        int sectorIndex = 7;
        int sectorLength = Math.abs(x2 - (x1 - radius)) + Math.abs(y2 - (y1 - radius));

        int sector = Math.abs(x2 - x1) + Math.abs(y2 - (y1 - radius));
        if (sector < sectorLength) {
            sectorIndex = 0;
            sectorLength = sector;
        }

        sector = Math.abs(x2 - (x1 + radius)) + Math.abs(y2 - (y1 - radius));
        if (sector < sectorLength) {
            sectorIndex = 1;
            sectorLength = sector;
        }

        sector = Math.abs(x2 - (x1 + radius)) + Math.abs(y2 - y1);
        if (sector < sectorLength) {
            sectorIndex = 2;
            sectorLength = sector;
        }

        sector = Math.abs(x2 - (x1 + radius)) + Math.abs(y2 - (y1 + radius));
        if (sector < sectorLength) {
            sectorIndex = 3;
            sectorLength = sector;
        }

        sector = Math.abs(x2 - x1) + Math.abs(y2 - (y1 + radius));
        if (sector < sectorLength) {
            sectorIndex = 4;
            sectorLength = sector;
        }

        sector = Math.abs(x2 - (x1 - radius)) + Math.abs(y2 - (y1 + radius));
        if (sector < sectorLength) {
            sectorIndex = 5;
            sectorLength = sector;
        }

        sector = Math.abs(x2 - (x1 - radius)) + Math.abs(y2 - y1);
        if (sector < sectorLength) {
            sectorIndex = 6;
        }

        return sectorIndex;
    }

    /**
     * Returns the highest level i, at or below the defender's level, for which the attacker's
     * combined points reach i * 200. Example: with 450 combined points against a level-3 defender,
     * level 3 needs 600 and fails, and level 2 needs 400 and passes, so the result is 2. It
     * returns -1 for type 4 attackers, for a null defender, when bonusLevel is not below the
     * defender's level, or when even 200 is not reached.
     */
    public static int getBonusTier(final Unit attacker, final Entity defender)
    {
        if (attacker.type == 4) {
            return -1;
        }

        int attackerTotalXP = attacker.bonusPoints + attacker.points;
        if (defender != null && attacker.bonusLevel < defender.level) {
            // The scan runs down to 1 rather than stopping at the attacker's bonusLevel, so a tier
            // at or below bonusLevel can still be returned.
            for (int i = defender.level; i > 0; i--) {
                if (attackerTotalXP >= i * 200) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * For an idle unit, claims the closest building of its own side that passes all filters and
     * sends the unit to it with order 19. If there is none, it falls back to order 6, which
     * searches for a target of its own.
     */
    public static void assignNearestOwnBuilding(Unit unit)
    {
        // By Java precedence this reads state == 4 OR (state == 5 AND flag 524288 AND no target);
        // a unit in state 4 is handled even if it already has a target.
        if (unit.state == 4 || unit.state == 5 && unit.hasFlag(524288) && unit.target == null) {
            int bestDistance = 9999;
            Entity nearest = null;
            for (ObjectList node = BattleField.objects; node != null; node = node.next()) {
                Entity candidate = node.value();
                // A candidate must be on the unit's side and in category 3, with low state byte 7
                // and bit 0 set in its cell flags. It must not be type 43 or 44, must have nonzero
                // points of at least unit.minPoints, and must not already have workState 1 or 2.
                if (candidate != null && candidate.side == unit.side && candidate.category == 3
                        && (candidate.state & 0xff) == 7
                        && (BattleField.cellFlags[candidate.tileX][candidate.tileY] & 1) == 1
                        && candidate.type != 43 && candidate.type != 44
                        && candidate.points != 0 && candidate.points >= unit.minPoints
                        && candidate.workState != 1 && candidate.workState != 2) {
                    int distance = Math.abs(Math.abs(unit.tileX - candidate.tileX) + Math.abs(unit.tileY - candidate.tileY));
                    // The comparison uses <=, so among equally distant buildings the one met last
                    // in BattleField.objects wins. Anything 10000 or more tiles away is never
                    // chosen.
                    if (distance <= bestDistance) {
                        nearest = candidate;
                        bestDistance = distance;
                    }
                }
            }
            if (nearest != null) {
                // Setting workState to 2 makes this building fail the filter above for every other
                // unit, so at most one unit claims it at a time.
                unit.target = (Unit) nearest;
                unit.target.workState = 2;
                // The target must already be set here, because setState with 19 clears the
                // destination but leaves target alone.
                setState(unit, 19);
            } else {
                setState(unit, 6);
            }
        }
    }

    /**
     * Like getBonusTier but on ranks: the attacker's points are raised by the threshold of its
     * current rank. The method returns the highest defender-side rank above the attacker's own
     * whose threshold that total reaches. Types 7, 8 and 9 never get a rank tier.
     */
    public static int getRankTier(final Unit attacker, final Entity defender)
    {
        if (attacker.type == 8 || attacker.type == 9 || attacker.type == 7) {
            return -1;
        }
        // attacker.rank must be at least 1, or indexing rankThresholds with rank - 1 goes below
        // zero.
        int attackerTotalXP = attacker.bonusPoints + attacker.points + rankThresholds[attacker.rank - 1];
        if (defender != null && attacker.rank < defender.rank) {
            // Only ranks strictly above the attacker's current rank are tried, from the defender's
            // rank downward, so the first hit is the highest reachable one.
            for (int i = defender.rank; i > attacker.rank; i--) {
                if (attackerTotalXP >= rankThresholds[i - 1]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Applies only against a defender with flag 2 and an attacker whose grade is below 5. It adds
     * one point per 25 combined points, rounded down, so 130 combined points give a bonus of 5.
     */
    public static int getDamageBonus(final Unit attacker, final Entity defender)
    {
        if (defender != null && defender.hasFlag(2) && attacker.grade < 5) {
            int attackerTotalXP = attacker.bonusPoints + attacker.points;
            return attackerTotalXP / 25;
        }
        return 0;
    }

    /**
     * True only when the enemy has flag 1024, the ally does not, and the ally's combined points
     * are at least 1000. In every other case it returns false, including when both or neither have
     * the flag.
     */
    public static boolean isStrongerThan(final Unit ally, final Unit enemy)
    {
        if (!enemy.hasFlag(1024) || ally.hasFlag(1024)) {
            return false;
        }

        final int totalXP = ally.bonusPoints + ally.points;
        return totalXP >= 1000;
    }

    /**
     * Movement cost per terrain type: 1 by default, 2 for the first list and 3 for the second. For
     * example, type 76 costs 3 while its neighbour 77 costs 2.
     */
    public static int getTerrainCost(final int terrainType)
    {
        int cost = 1;

        switch (terrainType) {
            case 30:
            case 54: case 55: case 56: case 57:
            case 64: case 65: case 66: case 67: case 68: case 69:
            case 70: case 71: case 72: case 73: case 74: case 75:
            case 77: case 78: case 79:
            case 80: case 81: case 82: case 83: case 84: case 85: case 86: case 87:
            case 88: case 89: case 90: case 91: case 92: case 93: case 94: case 95:
            case 124: case 125: case 126:
            case 243:
            case 251:
                cost = 2;
                break;
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 76:
                cost = 3;
                break;
        }
        return cost;
    }

    // Splits the damage of an explosion or a splash attack evenly among the targets in range.
    public static void applyAreaEffect(Unit obj, int radius, int explosionId)
    {
        // The blast centre and damage come from one of two sources. A non-negative explosionId
        // reads a stored slot with side 2 and no source type. Otherwise obj supplies them, and a
        // null obj ends the call.
        int bx, by, totalDamage;
        short sourceType;
        byte sourceSide;
        Entity ent;

        if (explosionId >= 0) {
            // itemPositions holds four ints per slot, and x and y are the first two, so slot 3
            // reads indices 12 and 13.
            bx = BattleField.itemPositions[explosionId << 2];
            by = BattleField.itemPositions[(explosionId << 2) + 1];
            totalDamage = BattleField.counterSlots[explosionId];
            sourceType = -1;
            sourceSide = 2;
        } else {
            if (obj == null)
                return;

            short ax = obj.tileX;
            short ay = obj.tileY;
            sourceType = obj.type;
            sourceSide = obj.side;
            totalDamage = obj.damage;
            // Type 10 adds its bonusPoints to its damage; bonusDamage is added for any source type
            // when positive.
            if (sourceType == 10)
                totalDamage = obj.damage + obj.bonusPoints;
            if (obj.bonusDamage > 0) {
                totalDamage += obj.bonusDamage;
            }
            bx = ax;
            by = ay;
        }

        // The tile rectangle comes back through the static bounds array, so it must be read
        // straight after this call.
        computeTileBounds(bx, by, radius, BattleField.cellGrid.length, BattleField.cellGrid[0].length);
        int minX = bounds[0], minY = bounds[1], maxX = bounds[2], maxY = bounds[3];
        ObjectList targets = new ObjectList();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                ObjectList cell = BattleField.cellGrid[x][y];
                while (cell != null) {
                    ent = cell.value();
                    // A candidate must be active and either in category 1 or of type 84 with a
                    // link. It must be on another side than the source, unless the source is type
                    // 10, and must not be on side 3. It must also lie within radius on both axes.
                    // When explosionId is -1, it must also be obj's enemy, type 8 or hit by a type
                    // 10 source, and a type 8 must have order 43 or 44.
                    if (!isInert(ent)
                        && (ent.category == 1 || ent.type == 84)
                        && (ent.type != 84 || ent.link != null)
                        && (explosionId != -1 || (ent.enemy == obj || ent.type == 8 || sourceType == 10)
                            && (ent.type != 8 || ent.order == 44 || ent.order == 43))
                        && (sourceSide != ent.side || sourceType == 10)
                        && ent.side != 3
                        && Math.abs(bx - ent.tileX) <= radius
                        && Math.abs(by - ent.tileY) <= radius) {

                        targets.add(ent);
                    }
                    cell = cell.next();
                }
            }
        }

        if (targets.size() > 0) {
            // Damage is split by integer division and never drops to 0 unless the total is 0. For
            // example, 10 damage over 3 targets gives 3 each, and 2 damage over 3 targets gives 1
            // each.
            int dmg = totalDamage / targets.size();
            if (dmg == 0 && totalDamage != 0)
                dmg = 1;
            while (targets != null) {
                Entity t = targets.value();
                if (t.type == 5) {
                    // Type 5 targets get 3 percent extra per level. At level 10 with dmg 20, the
                    // extra is 10*20*3/100 = 6, so 26 is applied.
                    int bonus = t.level * dmg * 3 / 100 + dmg;
                    addProgress((Unit) t, bonus);
                } else {
                    addProgress((Unit) t, dmg);
                }
                targets = targets.next();
            }
        }
    }

    public static void setOpenAnim(Entity obj)
    {
        // Only types 11, 12 and 247 change animation, each with its own sound, which plays only
        // while on screen. Other types are left unchanged, and a null object is only logged.
        if (obj == null)
            Main.log("!!!!!!!setOpenAnim obj == null");
        else
            switch (obj.type) {
                case 11:
                    obj.anim = obj.changeAnim(obj.anim, 1139);
                    if (obj.onScreen) {
                        Effects.sound.play(65, 0);
                    }
                    return;
                case 12:
                case 247:
                    obj.anim = obj.changeAnim(obj.anim, 1141);
                    if (obj.onScreen) {
                        Effects.sound.play(66, 0);
                    }
                    return;
            }
    }

    /**
     * True when bit 1 of the target cell's flags is set and the target is no more than steps away
     * on each axis. Coordinates index cellFlags directly and must be inside the map.
     */
    public static boolean isPassableWithin(final int currentX, final int currentY, final int targetX, final int targetY, final int steps)
    {
        return (BattleField.cellFlags[targetX][targetY] >> 1 & 0x01) == 1 && Math.abs(currentX - targetX) <= steps && Math.abs(currentY - targetY) <= steps;
    }

    /**
     * Applies an order code: it sets state, order and related fields for codes 1, 6, 7, 19 and 20,
     * and leaves the unit untouched for any other value.
     */
    public static void setState(final Unit entity, final int nextState)
    {
        switch (nextState) {
            // Order 1 resets the timer, drops the target and starts a looping overlay animation.
            case 1:
                entity.state = 4;
                entity.order = (byte)nextState;
                entity.timer = 0;
                entity.target = null;
                entity.overlayAnim = entity.changeAnim(entity.overlayAnim, 25617);
                entity.overlayAnim.setPlaying(true);
                entity.overlayAnim.setLooping(true);
                return;
            case 6:
            // Both orders clear the destination to -1. Only 6 picks a new target via
            // findGoingTarget, while 19 keeps whatever target the caller set.
            case 19:
                entity.destY = -1;
                entity.destX = -1;
                entity.state = 5;
                entity.order = (byte)nextState;
                if (nextState == 6) {
                    entity.target = findGoingTarget(entity);
                }
                return;
            case 7:
                // Order 7 stops the unit, clears its cell flag and removes it from its target's
                // worker list, if that list exists.
                entity.stopMoving();
                entity.timer = 0;
                entity.state = 10;
                entity.animState = 10;
                entity.order = (byte)nextState;
                BattleField.setCellFlag(entity.tileX, entity.tileY, 0);
                if (entity.target != null) {
                    Unit ai = (Unit)entity.target;
                    if (ai != null && ai.workers != null) {
                        ai.workers.remove(entity);
                    }
                }
                break;
            case 20:
                // The hit animation restarts only when the target exists and still has points
                // above 0.
                entity.state = 4;
                entity.order = (byte)nextState;
                entity.timer = 0;
                if (entity.target == null || entity.target.points <= 0) {
                    break;
                }
                if (entity.hitAnim != null) {
                    entity.hitAnim.restart();
                    entity.hitAnim.setPlaying(true);
                    if (entity.onScreen) {
                        Effects.sound.play(8, 0);
                    }
                }
                break;
        }
    }

    /**
     * Scales a length to the tile size: at size 48 it keeps three quarters, so 40 becomes 30; at
     * size 24 it halves, so 40 becomes 20. Other sizes return d unchanged.
     */
    public static int scaleForDisplay(int d)
    {
        if (BattleField.tileSize == 48)
            d = d - (d >> 2);
        else if (BattleField.tileSize == 24)
            d = d >> 1;
        return d;
    }

    /**
     * Currently the same value as getDamageBonus.
     */
    public static int getDirectionalDamage(final Unit attacker, final Entity defender)
    {
        return getDamageBonus(attacker, defender);
    }

    // Picks a random passable tile near the packed position (x << 16 | y); falls back to the position itself.
    public static int randomNearbyPosition(final int packedPos, final int range)
    {
        // x is in the upper 16 bits and y in the lower 16 bits.
        int x = packedPos >> 16 & 0xffff;
        int y = 0xffff & packedPos;
        // The signs are drawn once, so every try in this call falls in the same quadrant around
        // the start.
        int signX = Main.random(2) == 1 ? 1 : -1;
        int signY = Main.random(2) == 1 ? 1 : -1;
        int spread = 0;
        int tries = 0;
        while (true) {
            int newX = Main.random(range + spread + 1) * signX + x;
            int newY = Main.random(range + spread + 1) * signY + y;
            if (newX <= 0 || newY <= 0 || newX >= BattleField.mapWidth || newY >= BattleField.mapHeight
                    || (BattleField.cellFlags[newX][newY] >> 1 & 1) != 0) {
                // The first 11 failures (tries 0 to 10) keep the spread at 0. After that each
                // failure widens it by 1, and when it would pass 10 the search stops, after 22
                // attempts in total.
                int nextTries = tries + 1;
                if (tries > 10) {
                    spread++;
                }
                if (spread <= 10) {
                    tries = nextTries;
                    continue;
                }
                // Rejected tiles are at or past the map edge or row/column 0, or have bit 1 set in
                // cellFlags; if none is found the start position itself is returned.
                newX = x;
                newY = y;
            }
            // Repacked the same way as the input, x in the high half.
            return newY | newX << 16;
        }
    }

    /**
     * Places the unit on a tile and derives its screen position from tileHeights. Row tileX*2
     * holds the x value, which gets halfTileWidth added, and row tileX*2+1 holds the y value.
     */
    public static void setPosition(Unit obj, int x, int y)
    {
        obj.tileX = (short)x;
        obj.tileY = (short)y;
        obj.screenX = BattleField.tileHeights[obj.tileX << 1][obj.tileY] + BattleField.halfTileWidth;
        obj.screenY = BattleField.tileHeights[(obj.tileX << 1) + 1][obj.tileY];
        // The fixed-point copies carry 10 fractional bits, so screenX 100 becomes 102400.
        obj.fixedX = obj.screenX << 10;
        obj.fixedY = obj.screenY << 10;
    }

    /**
     * On level 8, a kill of type 76 or types 26 to 29 by no one or by a side-1 category-1 unit
     * starts a one-time event. Every active unit of those types switches to side 4, every type 81
     * or 68 switches to side 1, and a message appears.
     */
    public static void checkLevel8Event(Unit killer, Unit victim)
    {
        if (victim != null && BattleField.levelNumber == 8 && BattleField.eventStage != 5 && BattleField.eventFlag == 0
                && (victim.type == 76 || victim.type == 26 || victim.type == 27 || victim.type == 28 || victim.type == 29)
                && (killer == null || killer.category == 1 && killer.side == 1)) {
            // Setting eventStage to 5 first makes the guard above fail on later calls, so the
            // event runs once.
            BattleField.eventStage = 5;
            for (ObjectList node = BattleField.objects; node != null; node = node.next()) {
                Entity ent = node.value();
                if (!isInactive(ent) && (ent.type == 76 || ent.type == 26 || ent.type == 27 || ent.type == 28 || ent.type == 29)) {
                    ent.ownerSide = 4;
                    ent.side = 4;
                    if (ent.type == 76) {
                        ((Unit) ent).faction = 4;
                    }
                } else if (ent.type == 81 || ent.type == 68) {
                    // This branch checks only the type, so types 81 and 68 switch side and faction
                    // even if isInactive is true for them.
                    ent.side = 1;
                    ent.faction = 1;
                }
            }
            // The message key is built from the level number with the suffix _4, so here it is
            // sMessageL8_4.
            MessageBox.show(Localization.get("sMessageTitle"), Localization.get("sMessageL" + BattleField.levelNumber + "_4"), 7, 0, true);
        }
    }

    // Searches outward ring by ring for a free tile; falls back to a nearby free neighbour.
    public static void moveToNearestFreeTile(Unit obj)
    {
        // Works on a grid eight times coarser than tiles. Once a full search has failed,
        // BattleField.searchExhausted skips the ring search for every later call and goes straight
        // to the neighbour fallback.
        boolean found = false;
        final int x = obj.tileX / 8, y = obj.tileY / 8;
        if (!BattleField.searchExhausted) {
            final int w = BattleField.cellFlags2[0].length, h = BattleField.cellFlags2.length;
            loop:
            for(int r = 1; !found;) {
                final int lim = r*2;
                // For ring r, k runs from r down to -r+1, giving 2r cells per side. Each side is
                // offset in its own axis, and searchOrder sets which of the four sides is tried
                // first.
                for(int k = r, i = 0; i < lim; i++, k--) {
                    for(int find = 0; find < 4; find++) {
                        // Only coarse cells with a positive cellFlags2 value are passed to
                        // findFreeSpot, along with the side index.
                        switch(obj.searchOrder[find]) {
                            case 0: {
                                if((x - r) >= 0 && (y + k) >= 0 && (y + k) < w) {
                                   if(BattleField.cellFlags2[x-r][y+k] > 0)
                                       found = findFreeSpot(obj, x-r, y+k, obj.searchOrder[find]);
                                }
                                break;
                            }
                            case 1: {
                                if((y - r) >= 0 && (x - k) >= 0 && (x - k) < h) {
                                   if(BattleField.cellFlags2[x-k][y-r] > 0)
                                       found = findFreeSpot(obj, x-k, y-r, obj.searchOrder[find]);
                                }
                                break;
                            }
                            case 2: {
                                if((x + r) < BattleField.cellFlags2.length && (y - k) >= 0 && (y - k) < w) {
                                   if(BattleField.cellFlags2[x+r][y-k] > 0)
                                       found = findFreeSpot(obj, x+r, y-k, obj.searchOrder[find]);
                                }
                                break;
                            }
                            case 3: {
                                if((y + r) < BattleField.cellFlags2[0].length && (x + k) >= 0 && (x + k) < h) {
                                   if(BattleField.cellFlags2[x+k][y+r] > 0)
                                       found = findFreeSpot(obj, x+k, y+r, obj.searchOrder[find]);
                                }
                                break;
                            }
                        }
                        if(found) break loop;
                    }
                }
                r++;
                // The search stops once r passes both grid dimensions less one; found stays false
                // and control falls through to the fallback.
                if(r > BattleField.cellFlags2.length-1 && r > w - 1) {
                     Main.log("!!!!! out of range !!!!!");
                     break;
                }
            }
        }

        if(!found) {
                // Setting the flag here affects all units, not just this one.
                BattleField.searchExhausted = true;
                final int pos = findFreeNeighbor(obj, 5, 15);
                if(pos != -1) {
                    // findFreeNeighbor returns x in the high 16 bits and y in the low 16 bits, or
                    // -1 when nothing fits, in which case the destination is left as it was.
                    obj.destX = (pos>>16) & 0xFFFF;
                    obj.destY = pos&0xFFFF;
                }
        }
    }

    /**
     * Needs an enemy and state 8. For directions 0 to 7, it sets the matching attack animation,
     * the direction and the shot's offset from the unit, with the shot on frame 4. Any other
     * direction still sets animState to 8 but changes nothing else.
     */
    public static void setAttackRangerAnim(Unit m, int dir)
    {
        if(m.enemy == null) {
            Main.log("!!!!!!!!!! setAttackRangerAnim  obj.enemy == null");
            return;
        }

        if(m.state == 8) {
            m.animState = 8;
            switch(dir) {
                case 0: m.anim = m.changeAnim(m.anim, 7169); m.direction = dir; m.shotOffsetX = 9; m.shotOffsetY = -18; m.shotFrame = 4; break;
                case 1: m.anim = m.changeAnim(m.anim, 7170); m.direction = dir; m.shotOffsetX = 19; m.shotOffsetY = -11; m.shotFrame = 4; break;
                case 2: m.anim = m.changeAnim(m.anim, 7168); m.direction = dir; m.shotOffsetX = 16; m.shotOffsetY = -2; m.shotFrame = 4; break;
                case 3: m.anim = m.changeAnim(m.anim, 7173); m.direction = dir; m.shotOffsetX = 0;  m.shotOffsetY = 2; m.shotFrame = 4; break;
                case 4: m.anim = m.changeAnim(m.anim, 7172); m.direction = dir; m.shotOffsetX = -18; m.shotOffsetY = -3; m.shotFrame = 4; break;
                case 5: m.anim = m.changeAnim(m.anim, 7174); m.direction = dir; m.shotOffsetX = -22; m.shotOffsetY = -11; m.shotFrame = 4; break;
                case 6: m.anim = m.changeAnim(m.anim, 7175); m.direction = dir; m.shotOffsetX = -12; m.shotOffsetY = -15; m.shotFrame = 4; break;
                case 7: m.anim = m.changeAnim(m.anim, 7171); m.direction = dir; m.shotOffsetX = -3; m.shotOffsetY = -24; m.shotFrame = 4; break;
                default: break;
            }
        }
    }

    public static void setGoingRangerAnim(Unit m)
    {
        // The direction comes from getFacing. animState is set to 5 even when the direction is out
        // of range, which is only logged.
        int dir = getFacing(m);
        m.animState = 5;
        switch(dir) {
            case 0: m.anim = m.changeAnim(m.anim, 7185); m.direction = 0; break;
            case 1: m.anim = m.changeAnim(m.anim, 7186); m.direction = 1; break;
            case 2: m.anim = m.changeAnim(m.anim, 7184); m.direction = 2; break;
            case 3: m.anim = m.changeAnim(m.anim, 7189); m.direction = 3; break;
            case 4: m.anim = m.changeAnim(m.anim, 7188); m.direction = 4; break;
            case 5: m.anim = m.changeAnim(m.anim, 7190); m.direction = 5; break;
            case 6: m.anim = m.changeAnim(m.anim, 7191); m.direction = 6; break;
            case 7: m.anim = m.changeAnim(m.anim, 7187); m.direction = 7; break;
            default:
                Main.log("!!!!!!!!!!setGoingRangerAnim=" + dir);
                break;
        }
    }

    /**
     * Same rules as setAttackRangerAnim, with its own animation set, larger shot offsets and the
     * shot on frame 6.
     */
    public static void setAttackMinotaurAnim(Unit m, int dir)
    {
        if(m.enemy == null) {
            Main.log("!!!!!!!!!! setAttackMinotaurAnim  obj.enemy == null");
            return;
        }

        if(m.state == 8) {
            m.animState = 8;
            switch(dir) {
                case 0: m.anim = m.changeAnim(m.anim, 22529); m.direction = dir; m.shotOffsetX = 47; m.shotOffsetY = -19; m.shotFrame = 6; break;
                case 1: m.anim = m.changeAnim(m.anim, 22530); m.direction = dir; m.shotOffsetX = 66; m.shotOffsetY = 11; m.shotFrame = 6; break;
                case 2: m.anim = m.changeAnim(m.anim, 22528); m.direction = dir; m.shotOffsetX = 46; m.shotOffsetY = 33; m.shotFrame = 6; break;
                case 3: m.anim = m.changeAnim(m.anim, 22533); m.direction = dir; m.shotOffsetX = -1; m.shotOffsetY = 51; m.shotFrame = 6; break;
                case 4: m.anim = m.changeAnim(m.anim, 22532); m.direction = dir; m.shotOffsetX = -49; m.shotOffsetY = 33; m.shotFrame = 6; break;
                case 5: m.anim = m.changeAnim(m.anim, 22534); m.direction = dir; m.shotOffsetX = -69; m.shotOffsetY = 11; m.shotFrame = 6; break;
                case 6: m.anim = m.changeAnim(m.anim, 22535); m.direction = dir; m.shotOffsetX = -50; m.shotOffsetY = -19; m.shotFrame = 6; break;
                case 7: m.anim = m.changeAnim(m.anim, 22531); m.direction = dir; m.shotOffsetX = -10; m.shotOffsetY = -41; m.shotFrame = 6; break;
                default: break;
            }
        }
    }
}
