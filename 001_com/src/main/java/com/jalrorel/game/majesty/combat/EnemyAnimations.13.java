/*
 * Static helpers drive map units: weapon-ID lookup by type and level, picking one of eight
 * directions, experience checks for upgrades and tiers, target seeking with state changes, sharing
 * an area effect among units, and choosing per-direction animations with shot offsets. Most
 * methods read or write shared static map state in WorldMap, such as the entity list, tileFlags,
 * cellObjects, regionMap and searchExhausted. seekNearestTarget ends in setState2, whose case 6
 * asks findNearestStructure for a target. applyAreaEffect needs computeTileBounds to fill the
 * shared bounds array before it reads it. Tile positions travel between methods as one int packed
 * as x << 16 | y.
 */
package com.jalrorel.game.majesty.combat;

/**
 * Every member shown is static, so callers use the class without an instance, and bounds is shared
 * by all callers.
 */
public class EnemyAnimations implements Updatable {
    /**
     * Tile rectangle filled by computeTileBounds: min x, min y, max x, max y.
     */
    public static int[] bounds = new int[4];

    /**
     * Maps unit type + weapon level (1-4) to a weapon ID.
     */
    public static int getWeaponId(int type, int weaponLevel) {
        // Types that share a case share a table: 0 and 2 map levels 1-4 to IDs 0-3, 1 and 5 to
        // 4-7, 3 to 8-11, 4 to 12-15, and 6 and 26 to 16-19, while 7, 8, 9 and 24 ignore the
        // level; for example, type 5 at level 3 returns 6.
        switch (type) {
            case 0:
            case 2:
                switch(weaponLevel) {
                    case 1: return 0;
                    case 2: return 1;
                    case 3: return 2;
                    case 4: return 3;
                }
                // A level outside 1-4 leaves the inner switch without returning, so this break
                // drops to the logged default below.
                break;
            case 1:
            case 5:
                switch(weaponLevel) {
                    case 1: return 4;
                    case 2: return 5;
                    case 3: return 6;
                    case 4: return 7;
                }
                break;
            case 3:
                switch(weaponLevel) {
                    case 1: return 8;
                    case 2: return 9;
                    case 3: return 10;
                    case 4: return 11;
                }
                break;
            case 4:
                switch(weaponLevel) {
                    case 1: return 12;
                    case 2: return 13;
                    case 3: return 14;
                    case 4: return 15;
                }
                break;
            case 6:
            case 26:
                switch(weaponLevel) {
                    case 1: return 16;
                    case 2: return 17;
                    case 3: return 18;
                    case 4: return 19;
                }
                break;
            case 7:
                return 22;
            case 8:
                return 20;
            case 9:
            case 24:
                return 21;
        }
        // An unmatched type or level is logged and gives 1, the same value that type 0 or 2 gets
        // at level 2.
        Main.logDebug("!!!!!!!! getWeaponID id not found type=" + type + " weaponLevel=" + weaponLevel);
        return 1;
    }

    // picks the one of the eight ring points around (srcX, srcY) closest to (destX, destY)
    public static int nearestDirection(int srcX, int srcY, int destX, int destY) {
        int bestCost;
        // range is the larger of the two axis gaps, so the eight candidates below sit on the
        // square ring at that distance around the source.
        int range = Math.abs(destX - srcX);
        if (Math.abs(destY - srcY) > range) {
            range = Math.abs(destY - srcY);
        }

        // Candidate 7 is the corner (srcX - range, srcY - range) and starts as the best; then come
        // 0 at (srcX, srcY - range), 1 at (+range, -range), 2 at (+range, 0), 3 at (+range,
        // +range), 4 at (0, +range), 5 at (-range, +range) and 6 at (-range, 0). When the source
        // equals the destination, range is 0, every cost is 0 and 7 is returned.
        int bestDir = 7;
        int cost =
                Math.abs(destX - (srcX - range)) +
                Math.abs(destY - (srcY - range));
        bestCost = cost;

        cost = Math.abs(destX - srcX) + Math.abs(destY - (srcY - range));
        // The strict < keeps the earlier candidate on a tie; for src (0,0) and dest (2,1), range
        // is 2, direction 2 costs 1 and direction 3 also costs 1, so 2 is returned.
        if (cost < bestCost) {
            bestCost = cost;
            bestDir = 0;
        }

        cost = Math.abs(destX - (srcX + range)) + Math.abs(destY - (srcY - range));
        if (cost < bestCost) {
            bestCost = cost;
            bestDir = 1;
        }

        cost = Math.abs(destX - (srcX + range)) + Math.abs(destY - srcY);
        if (cost < bestCost) {
            bestCost = cost;
            bestDir = 2;
        }

        cost = Math.abs(destX - (srcX + range)) + Math.abs(destY - (srcY + range));
        if (cost < bestCost) {
            bestCost = cost;
            bestDir = 3;
        }

        cost = Math.abs(destX - srcX) + Math.abs(destY - (srcY + range));
        if (cost < bestCost) {
            bestCost = cost;
            bestDir = 4;
        }

        cost = Math.abs(destX - (srcX - range)) + Math.abs(destY - (srcY + range));
        if (cost < bestCost) {
            bestCost = cost;
            bestDir = 5;
        }

        cost = Math.abs(destX - (srcX - range)) + Math.abs(destY - srcY);
        if (cost < bestCost) {
            bestCost = cost;
            bestDir = 6;
        }

        return bestDir;
    }

    public static int getUpgradeLevel(Unit unit, Entity tier) {
        // Object type 4 never upgrades.
        if (unit.objectType == 4) {
            return -1;
        }
        int curExp = unit.extraPoints + unit.points;
        // Counts down from tier.level and returns the first level whose threshold lvl * 200 the
        // experience meets; for tier level 3 and experience 450, 600 fails and 400 passes, giving
        // 2. The result is not compared with unit.upgradeLevel, so it may be no higher than the
        // current level. A null tier or experience below 200 gives -1.
        if (tier != null && unit.upgradeLevel < tier.level) {
            for (int lvl = tier.level; lvl > 0; lvl--) {
                if (curExp >= lvl * 200) {
                    return lvl;
                }
            }
        }
        return -1;
    }

    public static void seekNearestTarget(Unit enemy) {
        // By operator precedence this reads state 4, or state 5 with flag 524288 and no target, so
        // in state 4 the search runs even when a target is already set.
        if (enemy.state == 4 || enemy.state == 5 && enemy.hasFlag(524288) && enemy.target == null) {
            // 9999 caps the distance, so candidates farther away are never picked.
            int closest = 9999;
            Entity target = null;
            for (ObjectList e = WorldMap.entities; e != null; e = e.next()) {
                Entity entity = e.get();

                if (entity == null || entity.team != enemy.team || entity.category != 3) {
                    continue;
                }
                // The low byte of the candidate's state must be 7, and bit 0 of its tile's flags
                // must be set.
                if ((entity.state & 0xFF) != 7 || (WorldMap.tileFlags[entity.tileX][entity.tileY] & 1) != 1) {
                    continue;
                }
                if (entity.objectType == 43 || entity.objectType == 44 || entity.points == 0 || entity.points < enemy.minPoints) {
                    continue;
                }
                // A candidate picked by an earlier call gets claimState 2 below, so it is skipped
                // here, as are those at claimState 1.
                if (entity.claimState == 1 || entity.claimState == 2) {
                    continue;
                }
                // Manhattan tile distance; because the test is <=, the later entity in the list
                // wins a tie.
                int dist = Math.abs(Math.abs(enemy.tileX - entity.tileX) + Math.abs(enemy.tileY - entity.tileY));
                if (dist <= closest) {
                    target = entity;
                    closest = dist;
                }
            }

            if (target != null) {
                // The winner is cast to Unit, so any category-3 entity that passes the filters
                // must be a Unit, or this throws ClassCastException.
                enemy.target = (Unit) target;
                enemy.target.claimState = 2;
                // With a target the unit moves to task 19, which clears its destination; without
                // one it moves to task 6, which sets the nearest structure as its target.
                setState2(enemy, 19);
            } else {
                setState2(enemy, 6);
            }
        }
    }

    public static void setState2(Unit obj2, int state) {
        // Each case sets state and taskId together; any other state value leaves the unit
        // unchanged.
        switch (state) {
            case 1:
                obj2.state = 4;
                obj2.taskId = (byte)state;
                obj2.stateTicks = 0;
                obj2.target = null;
                // changeAnimation's result replaces the effect animation, which is then started
                // and looped.
                obj2.effectAnimation = obj2.changeAnimation(obj2.effectAnimation, 25617);
                obj2.effectAnimation.setActive(true);
                obj2.effectAnimation.setLooped(true);
                break;
            case 6:
                // The destination is cleared before findNearestStructure supplies the new target.
                obj2.destY = -1;
                obj2.destX = -1;
                obj2.state = 5;
                obj2.taskId = (byte)state;
                obj2.target = findNearestStructure(obj2);
                break;
            case 7:
                // Stopping frees the unit's tile through setTileState(..., 0) and takes the unit
                // off its target's followers list, if the target has one.
                obj2.stopMoving();
                obj2.stateTicks = 0;
                obj2.state = 10;
                obj2.animState = 10;
                obj2.taskId = (byte)state;
                WorldMap.setTileState(obj2.tileX, obj2.tileY, 0);
                if (obj2.target != null) {
                    Unit enemy = (Unit) obj2.target;
                    if (enemy != null) {
                        if (enemy.followers != null) {
                            enemy.followers.remove(obj2);
                        }
                    }
                }
                break;
            case 19:
                obj2.destY = -1;
                obj2.destX = -1;
                obj2.state = 5;
                obj2.taskId = (byte)state;
                break;
            case 20:
                obj2.state = 4;
                obj2.taskId = (byte)state;
                obj2.stateTicks = 0;
                // The attack animation restarts only when the target still has points and the unit
                // has an attack animation, and sound 8 plays only for a visible unit.
                if (obj2.target != null && obj2.target.points > 0
                        && obj2.attackAnimation != null) {
                    obj2.attackAnimation.restart();
                    obj2.attackAnimation.setActive(true);
                    if (obj2.visible) {
                        Game.sound.play(8, 0);
                    }
                }
                break;
        }
    }

    /**
     * Shares an amount among the units in range of a center tile.
     * If sourceId >= 0 the center and amount come from the map's source tables,
     * otherwise from the given unit.
     */
    public static void applyAreaEffect(Unit caster, int range, int spellId) {
        int centerX;
        int centerY;
        int amount;
        byte alliance;
        short skipId = -1;
        // For spellId >= 0 the center and amount come from the map's source tables with alliance 2
        // and no skipId; for a negative spellId they come from the caster, and a null caster ends
        // the call.
        if (spellId >= 0) {
            // sourceTiles holds four ints per source and only the first two, x and y, are read;
            // spellId 3 reads indices 12 and 13.
            int srcId = (spellId << 2);
            centerX = WorldMap.sourceTiles[srcId];
            centerY = WorldMap.sourceTiles[srcId + 1];
            amount = WorldMap.sourcePowers[spellId];
            alliance = 2;
        } else {
            if (caster == null) {
                return;
            }
            centerX = caster.tileX;
            centerY = caster.tileY;
            skipId = caster.objectType;
            alliance = caster.team;
            amount = caster.power;
            // A caster of type 10 adds its extraPoints to its power and, further down, can also
            // reach its own team and non-opponents.
            if (skipId == 10) {
                amount += caster.extraPoints;
            }
            if (caster.powerBonus > 0) {
                amount += caster.powerBonus;
            }
        }

        // clamp the effect rectangle to the field bounds
        computeTileBounds(centerX, centerY, range, WorldMap.cellObjects.length, WorldMap.cellObjects[0].length);
        // The values are copied out of the shared bounds array at once, before any other
        // computeTileBounds call can overwrite them.
        int minX = bounds[0];
        int minY = bounds[1];
        int maxX = bounds[2];
        int maxY = bounds[3];

        // collect affected units
        ObjectList affected = new ObjectList();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                ObjectList cell = WorldMap.cellObjects[x][y];
                while (cell != null) {
                    Entity entity = cell.get();
                    cell = cell.next();
                    if (isInactive(entity)) {
                        continue;
                    }
                    // Only category-1 entities, or type-84 entities attached to something, can be
                    // affected.
                    if (entity.category != 1 && entity.objectType != 84) {
                        continue;
                    }
                    if (entity.objectType == 84 && entity.attachedTo == null) {
                        continue;
                    }

                    // This block runs only for spellId -1, not for other negative values: the
                    // entity must be the caster's opponent or of type 8 unless the caster is type
                    // 10, and type 8 also needs taskId 43 or 44.
                    if (spellId == -1) {
                        if (entity.opponent != caster && entity.objectType != 8 && skipId != 10) {
                            continue;
                        }
                        if (entity.objectType == 8 && entity.taskId != 44 && entity.taskId != 43) {
                            continue;
                        }
                    }
                    // Entities on the alliance's team are skipped unless the caster is type 10,
                    // and team 3 is skipped in every mode.
                    if (alliance == entity.team && skipId != 10) {
                        continue;
                    }
                    if (entity.team == 3) {
                        continue;
                    }
                    // Square range test against the center, so an entity kept in a cell list but
                    // whose own tile lies outside the range is dropped.
                    if (Math.abs(centerX - entity.tileX) > range) {
                        continue;
                    }
                    if (Math.abs(centerY - entity.tileY) > range) {
                        continue;
                    }
                    affected.add(entity);
                }
            }
        }

        if (affected.size() > 0) {
            // The amount is split with integer division, and a nonzero amount never yields a share
            // of 0: amount 5 over 7 units gives 0, which is raised to 1, so 7 points go out in
            // total.
            int share = amount / affected.size();
            if (share == 0 && amount != 0) {
                share = 1;
            }
            ObjectList node = affected;
            while (node != null) {
                Entity obj = node.get();
                node = node.next();
                if (obj.objectType == 5) {
                    // type 5 gets 3% of the share per level on top
                    int bonus = obj.level * share * 3 / 100;
                    addMoveProgress((Unit) obj, share + bonus);
                } else {
                    addMoveProgress((Unit) obj, share);
                }
            }
        }
    }

    public static void setOpenAnim(Entity obj) {
        if (obj == null) {
            Main.logDebug("!!!!!!!setOpenAnim obj == null");
            return;
        }
        // Only types 11, 12 and 247 get a new animation, and the sound plays only when the object
        // is visible.
        switch (obj.objectType) {
            case 11:
                obj.animation = obj.changeAnimation(obj.animation, 0x470);
                if (obj.visible) {
                    Game.sound.play(65, 0);
                }
                break;
            case 12:
            case 247:
                obj.animation = obj.changeAnimation(obj.animation, 0x472);
                if (obj.visible) {
                    Game.sound.play(66, 0);
                }
                break;
        }
    }

    public static boolean isInRange(int cellX, int cellY, int targetX, int targetY, int range) {
        // True only when bit 1 of the target tile's flags is set and both axis gaps are within
        // range, a square test; cell (5,5), target (7,3) and range 2 pass if that flag is set.
        return (WorldMap.tileFlags[targetX][targetY] >> 1 & 1) == 1
                && Math.abs(cellX - targetX) <= range
                && Math.abs(cellY - targetY) <= range;
    }

    public static boolean canCharge(Unit attacker, Unit target) {
        // The target must carry flag 1024, the attacker must not, and the attacker's points plus
        // extraPoints must reach 1000; for example, 900 points plus 100 extra qualifies.
        if (target.hasFlag(1024)
                && !attacker.hasFlag(1024)
                && attacker.extraPoints + attacker.points
                >= 1000) {
            return true;
        }
        return false;
    }

    public static int terrainCost(int terrainType) {
        // The long list costs 2, types 59-63 and 76 cost 3, and every other type costs 1.
        switch (terrainType) {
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
            case 30:
            case 93:
            case 94:
            case 95:
            case 54:
            case 55:
            case 56:
            case 57:
            case 77:
            case 78:
            case 79:
            case 124:
            case 125:
            case 126:
            case 251:
            case 243:
                return 2;
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 76:
                return 3;
            default:
                return 1;
        }
    }

    public static int getWeaponIdForType(int type, int weaponLevel) {
        // These tables differ from getWeaponId: types 0, 2, 6 and 26 map levels 1-4 to 1-4, type 1
        // to 5-8, 3 to 9-12 and 5 to 13-16, while types 4, 7, 8 and 9 return 0 at any level.
        switch (type) {
            case 0:
            case 2:
            case 6:
            case 26:
                switch(weaponLevel) {
                    case 1: return 1;
                    case 2: return 2;
                    case 3: return 3;
                    case 4: return 4;
                }
                break;
            case 1:
                switch(weaponLevel) {
                    case 1: return 5;
                    case 2: return 6;
                    case 3: return 7;
                    case 4: return 8;
                }
                break;
            case 3:
                switch(weaponLevel) {
                    case 1: return 9;
                    case 2: return 10;
                    case 3: return 11;
                    case 4: return 12;
                }
                break;
            case 4:
            case 7:
            case 8:
            case 9:
                return 0;
            case 5:
                switch(weaponLevel) {
                    case 1: return 13;
                    case 2: return 14;
                    case 3: return 15;
                    case 4: return 16;
                }
                break;
        }
        // An unknown type, such as 24, or a level outside 1-4 is logged and returns 1.
        Main.logDebug("!!!!!!!! getWeaponID id not found type=" + type + " weaponLevel=" + weaponLevel);
        return 1;
    }

    public static int getBonusValue(Unit unit, Entity buff) {
        // Nonzero only with a buff carrying flag 2 and a unit with fewer than 5 charges; the
        // result is the combined experience / 25, so 260 gives 10.
        if (buff != null && buff.hasFlag(2) && unit.charges < 5) {
            return (unit.extraPoints + unit.points) / 25;
        }
        return 0;
    }

    public static void findSpawnTile(Unit unit) {
        boolean moved = false;
        // The search runs on the coarse region grid of tile / 8, so tile (37, 20) falls in region
        // (4, 2).
        int centerX = unit.tileX / 8;
        int centerY = unit.tileY / 8;
        // Once any search has failed, searchExhausted is set below and later calls go straight to
        // the fallback.
        if (!WorldMap.searchExhausted) {
            int maxSize = WorldMap.regionMap[0].length;
            int maxWidth = WorldMap.regionMap.length;
            // radius
            int dist = 1;
            while (true) {
                if (moved) {
                    break;
                }
                // At ring distance dist, offset steps from dist down to -dist + 1, so each side
                // gets 2 * dist cells, and the unit's directionOrder sets the order in which the
                // four sides are tried at each step.
                int ringSize = dist * 2;
                int offset = dist;
                int i = 0;
                while (i < ringSize) {
                    for (int side = 0; side < 4; side++) {
                        int dir = unit.directionOrder[side];
                        switch (dir) {
                            case 0:
                                // Side 0 is column centerX - dist at row centerY + offset, and a
                                // cell is tried only inside the map and with a positive regionMap
                                // entry.
                                if (centerX - dist >= 0 && centerY + offset >= 0
                                        && centerY + offset < maxSize
                                        && WorldMap.regionMap[centerX - dist][centerY + offset] > 0) {
                                    moved = findFreeTile(
                                            unit, centerX - dist,
                                            centerY + offset, dir);
                                }
                                break;
                            case 1:
                                // Side 1 is row centerY - dist at column centerX - offset.
                                if (centerY - dist >= 0 && centerX - offset >= 0
                                        && centerX - offset < maxWidth
                                        && WorldMap.regionMap[centerX - offset][centerY - dist] > 0) {
                                    moved = findFreeTile(
                                            unit, centerX - offset,
                                            centerY - dist, dir);
                                }
                                break;
                            case 2:
                                // Side 2 is column centerX + dist at row centerY - offset.
                                if (centerX + dist < WorldMap.regionMap.length
                                        && centerY - offset >= 0
                                        && centerY - offset < maxSize
                                        && WorldMap.regionMap[centerX + dist][centerY - offset] > 0) {
                                    moved = findFreeTile(
                                            unit, centerX + dist,
                                            centerY - offset, dir);
                                }
                                break;
                            case 3:
                                // Side 3 is row centerY + dist at column centerX + offset.
                                if (centerY + dist < WorldMap.regionMap[0].length
                                        && centerX + offset >= 0
                                        && centerX + offset < maxWidth
                                        && WorldMap.regionMap[centerX + offset][centerY + dist] > 0) {
                                    moved = findFreeTile(
                                            unit, centerX + offset,
                                            centerY + dist, dir);
                                }
                                break;
                        }
                        // The first cell where findFreeTile succeeds ends all three loops.
                        if (moved) {
                            break;
                        }
                    }
                    if (moved) {
                        break;
                    }
                    i++;
                    offset--;
                }
                if (moved) {
                    break;
                }
                dist++;
                // The ring grows until dist is larger than both region-grid sizes minus one.
                if (dist > WorldMap.regionMap.length - 1
                        && dist > maxSize - 1) {
                    Main.logDebug("!!!!! out of range !!!!!");
                    break;
                }
            }
        }
        if (!moved) {
            // the ring search found nothing; fall back to a free cell near the unit
            WorldMap.searchExhausted = true;
            // The packed result is x << 16 | y, or -1 for none; 327689 unpacks to x 5, y 9.
            int tile = findNearbyFreeCell(unit, 5, 15);
            if (tile != -1) {
                unit.destX = (tile >> 16) & 0xFFFF;
                unit.destY = tile & 0xFFFF;
            }
        }
    }

    public static void setAttackRangerAnim(Unit unit, int dir) {
        // Nothing changes without an opponent or unless the state is 8.
        if (unit.opponent == null) {
            Main.logDebug("!!!!!!!!!! setAttackRangerAnim  obj.enemy == null");
            return;
        }
        if (unit.state != 8) {
            return;
        }
        unit.animState = 8;
        // Each direction 0-7 picks its own animation and a shot origin offset from the unit, with
        // the shot on frame 4. Any other dir leaves the animation and direction as they were,
        // although animState has already been set to 8.
        switch (dir) {
            case 0:
                unit.animation = unit.changeAnimation(unit.animation, 7169);
                unit.direction = dir;
                unit.shotOffsetX = 8;
                unit.shotOffsetY = -9;
                unit.shotFrame = 4;
                break;
            case 1:
                unit.animation = unit.changeAnimation(unit.animation, 7170);
                unit.direction = dir;
                unit.shotOffsetX = 12;
                unit.shotOffsetY = -4;
                unit.shotFrame = 4;
                break;
            case 2:
                unit.animation = unit.changeAnimation(unit.animation, 7168);
                unit.direction = dir;
                unit.shotOffsetX = 8;
                unit.shotOffsetY = 0;
                unit.shotFrame = 4;
                break;
            case 3:
                unit.animation = unit.changeAnimation(unit.animation, 7173);
                unit.direction = dir;
                unit.shotOffsetX = 1;
                unit.shotOffsetY = 0;
                unit.shotFrame = 4;
                break;
            case 4:
                unit.animation = unit.changeAnimation(unit.animation, 7172);
                unit.direction = dir;
                unit.shotOffsetX = -10;
                unit.shotOffsetY = 0;
                unit.shotFrame = 4;
                break;
            case 5:
                unit.animation = unit.changeAnimation(unit.animation, 7174);
                unit.direction = dir;
                unit.shotOffsetX = -14;
                unit.shotOffsetY = -4;
                unit.shotFrame = 4;
                break;
            case 6:
                unit.animation = unit.changeAnimation(unit.animation, 7175);
                unit.direction = dir;
                unit.shotOffsetX = -10;
                unit.shotOffsetY = -9;
                unit.shotFrame = 4;
                break;
            case 7:
                unit.animation = unit.changeAnimation(unit.animation, 7171);
                unit.direction = dir;
                unit.shotOffsetX = 2;
                unit.shotOffsetY = -13;
                unit.shotFrame = 4;
                break;
        }
    }

    public static void setPosition(Unit unit, int x, int z) {
        // tile position
        unit.tileX = (short) x;
        unit.tileY = (short) z;
        // screen position from the tile table
        unit.screenX = WorldMap.tileCoords[unit.tileX << 1][unit.tileY]
                + WorldMap.mapOffsetX;
        unit.screenY = WorldMap.tileCoords[(unit.tileX << 1) + 1][unit.tileY] ;
        // fixed-point copies
        unit.fixedX = unit.screenX << 10;
        unit.fixedY = unit.screenY << 10;
    }

    public static void triggerAlarm(Unit detector, Unit sender) {
        // Runs only on level 8 while eventState is 0 and the phase is not yet 5, and since phase 5
        // is set below, it fires once until the phase changes.
        if (sender == null || WorldMap.levelNumber != 8 || WorldMap.missionPhase == 5 || WorldMap.eventState != 0) {
            return;
        }
        if (sender.objectType != 76 && sender.objectType != 26 && sender.objectType != 27 && sender.objectType != 28 && sender.objectType != 29) {
            return;
        }
        // A null detector is allowed, but a non-null one must be category 1 on team 1.
        if (detector != null && (detector.category != 1 || detector.team != 1)) {
            return;
        }
        WorldMap.missionPhase = 5;

        // Objects of the five sender types that are not inert move to team 4, and only type 76
        // also gets shownTeam 4; objects of type 81 or 68 move to team 1.
        for (ObjectList o = WorldMap.entities; o != null; o = o.next()) {
            Entity obj = o.get();
            if (!isInert(obj) && (obj.objectType == 76 || obj.objectType == 26 || obj.objectType == 27 || obj.objectType == 28 || obj.objectType == 29)) {
                obj.baseTeam = 4;
                obj.team = 4;
                if (obj.objectType == 76) {
                    ((Unit) obj).shownTeam = 4;
                }
            } else if (obj.objectType == 81 || obj.objectType == 68) {
                obj.team = 1;
                obj.shownTeam = 1;
            }
        }
        // The message key is built from the level number, which here gives sMessageL8_4.
        MenuScreen.showMessage(
                Text.get("sMessageTitle"),
                Text.get("sMessageL" + WorldMap.levelNumber + "_4"),
                7, 0, true);
    }

    /**
     * For value 100 the result is 75 at tile size 48 and 50 at 24, and the shifts round down, so 7
     * at size 48 gives 7 - 1 = 6.
     */
    public static int scaleByDifficulty(int value) {
        // 48 gives 3/4 of the value, 24 gives half, anything else the value itself
        return WorldMap.tileSize == 48 ? value - (value >> 2) : (WorldMap.tileSize == 24 ? value >> 1 : value);
    }

    public static int randomFreeTile(int origin, int range) {
        // origin is packed as x << 16 | y.
        int x = (origin >> 16) & 0xFFFF;
        int y = origin & 0xFFFF;
        // random sign for each axis
        int signX = Main.randomBelow(2) == 1 ? 1 : -1;
        int signY = Main.randomBelow(2) == 1 ? 1 : -1;
        int offsetX = 0;
        int attempts = 0;
        while (true) {
            int newX;
            int newY;
            boolean possible = false;
            if (!possible) {
                newX = Main.randomBelow(range + offsetX + 1) * signX + x;
                newY = Main.randomBelow(range + offsetX + 1) * signY + y;
                // re-roll with growing search area if position is invalid
                if (newX <= 0 || newY <= 0 || newX >= WorldMap.width
                        || newY >= WorldMap.height || (WorldMap.tileFlags[newX][newY] >> 1 & 1) != 0) {
                    // From the twelfth failed try on, each failure widens the range by one; after
                    // the twenty-second failure offsetX reaches 11 and the origin is returned.
                    // With range 3 the last random tries reach up to 13 tiles away.
                    if (attempts++ > 10) {
                        offsetX++;
                    }
                    if (offsetX <= 10) {
                        continue;
                    }
                    newX = x;
                    newY = y;
                }
            } else {
                newX = x;
                newY = y;
            }
            // The result is repacked as x << 16 | y.
            return newY | newX << 16;
        }
    }

    public static int getHigherTier(Unit unit, Entity buff) {
        // Types 7, 8 and 9 never change tier.
        if (unit.objectType == 8 || unit.objectType == 9 || unit.objectType == 7) {
            return -1;
        }
        // unit.tier - 1 is used as an index, so unit.tier must be at least 1.
        int xp = unit.extraPoints + unit.points
                + tierExperience[unit.tier - 1];
        if (buff == null || unit.tier >= buff.tier) {
            return -1;
        }
        // Counts down from the buff's tier and returns the highest tier above the current one
        // whose tierExperience threshold the experience meets, or -1 if none does.
        for (int tier = buff.tier; tier > unit.tier; tier--) {
            if (xp >= tierExperience[tier - 1]) {
                return tier;
            }
        }
        return -1;
    }

    public static void setGoingRangerAnim(Unit enemy) {
        // animState becomes 5 before the switch, so a direction outside 0-7 still changes it but
        // is only logged.
        int direction = getFacingDirection(enemy);
        enemy.animState = 5;
        // Each movement animation ID is the attack ID for the same direction in
        // setAttackRangerAnim plus 16, so direction 0 uses 7185 here and 7169 there.
        switch (direction) {
            case 0:
                enemy.animation = enemy.changeAnimation(enemy.animation, 7185);
                enemy.direction = direction;
                break;
            case 1:
                enemy.animation = enemy.changeAnimation(enemy.animation, 7186);
                enemy.direction = direction;
                break;
            case 2:
                enemy.animation = enemy.changeAnimation(enemy.animation, 7184);
                enemy.direction = direction;
                break;
            case 3:
                enemy.animation = enemy.changeAnimation(enemy.animation, 7189);
                enemy.direction = direction;
                break;
            case 4:
                enemy.animation = enemy.changeAnimation(enemy.animation, 7188);
                enemy.direction = direction;
                break;
            case 5:
                enemy.animation = enemy.changeAnimation(enemy.animation, 7190);
                enemy.direction = direction;
                break;
            case 6:
                enemy.animation = enemy.changeAnimation(enemy.animation, 7191);
                enemy.direction = direction;
                break;
            case 7:
                enemy.animation = enemy.changeAnimation(enemy.animation, 7187);
                enemy.direction = direction;
                break;
            default:
                Main.logDebug("!!!!!!!!!!setGoingRangerAnim=" + direction);
                break;
        }
    }

    public static void setAttackMinotaurAnim(Unit enemy, int dir) {
        // Uses the same guards as the ranger version: an opponent must exist and the state must be
        // 8.
        if (enemy.opponent == null) {
            Main.logDebug("!!!!!!!!!! setAttackMinotaurAnim  obj.enemy == null");
            return;
        }
        if (enemy.state != 8) {
            return;
        }
        enemy.animState = 8;
        // Directions use IDs 22528-22535, fire on frame 6 and use wider, roughly mirrored offsets,
        // such as (35, 6) for direction 1 and (-37, 6) for direction 5.
        switch (dir) {
            case 0:
                enemy.animation = enemy.changeAnimation(enemy.animation, 22529);
                enemy.direction = dir;
                enemy.shotOffsetX = 25;
                enemy.shotOffsetY = -10;
                enemy.shotFrame = 6;
                break;
            case 1:
                enemy.animation = enemy.changeAnimation(enemy.animation, 22530);
                enemy.direction = dir;
                enemy.shotOffsetX = 35;
                enemy.shotOffsetY = 6;
                enemy.shotFrame = 6;
                break;
            case 2:
                enemy.animation = enemy.changeAnimation(enemy.animation, 22528);
                enemy.direction = dir;
                enemy.shotOffsetX = 24;
                enemy.shotOffsetY = 18;
                enemy.shotFrame = 6;
                break;
            case 3:
                enemy.animation = enemy.changeAnimation(enemy.animation, 22533);
                enemy.direction = dir;
                enemy.shotOffsetX = 0;
                enemy.shotOffsetY = 27;
                enemy.shotFrame = 6;
                break;
            case 4:
                enemy.animation = enemy.changeAnimation(enemy.animation, 22532);
                enemy.direction = dir;
                enemy.shotOffsetX = -26;
                enemy.shotOffsetY = 18;
                enemy.shotFrame = 6;
                break;
            case 5:
                enemy.animation = enemy.changeAnimation(enemy.animation, 22534);
                enemy.direction = dir;
                enemy.shotOffsetX = -37;
                enemy.shotOffsetY = 6;
                enemy.shotFrame = 6;
                break;
            case 6:
                enemy.animation = enemy.changeAnimation(enemy.animation, 22535);
                enemy.direction = dir;
                enemy.shotOffsetX = -27;
                enemy.shotOffsetY = -10;
                enemy.shotFrame = 6;
                break;
            case 7:
                enemy.animation = enemy.changeAnimation(enemy.animation, 22531);
                enemy.direction = dir;
                enemy.shotOffsetX = -6;
                enemy.shotOffsetY = -22;
                enemy.shotFrame = 6;
                break;
        }
    }
}
