package com.jalrorel.game.majesty;

/**
 * Static helpers over the world grids: target search, spawning from buildings and objects, and fog
 * reveal.
 */
public class ObjectFilter implements AnimationHolder {
    public static int[] animIndices;
    public static int[] animFrames;
    // Search rectangle filled by computeBounds: minX, minY, maxX, maxY
    public static int[] bounds = new int[4];

    public static MapObject findTarget(MapObject seeker, int radius, boolean visibleOnly, int mode, int typeFilter, boolean usePrimaryGrid, int subtypeFilter) {
        MapObject nearest = null;
        int bestPriorityDistance = 9999;
        // Owner 3 seekers never search and always get null.
        if (seeker.owner == 3) {
            return nearest;
        } else {
            if (seeker.assignedTarget != null && (seeker.assignedTarget.flags & 32) == 0 && (seeker.assignedTarget.behavior == 2 || seeker.assignedTarget.behavior == 3)) {
                // An assigned target in behavior 2 or 3 replaces the search radius with
                // customRange + 1. A customRange of -1 gives 0, which falls back to the target's
                // range.
                radius = seeker.assignedTarget.customRange + 1;
                if (radius == 0) {
                    radius = seeker.assignedTarget.range;
                }
            }

            ListNode[][] grid = usePrimaryGrid ? World.primaryGrid : World.secondaryGrid;
            computeBounds(seeker.tileX, seeker.tileY, radius, grid.length, grid[0].length);
            int minX = bounds[0];
            int minY = bounds[1];
            int maxX = bounds[2];
            int maxY = bounds[3];
            boolean collect = false;
            ListNode candidates = null;
            // Some seekers also gather every matching candidate for a group target
            if (seeker.type == 7 && seeker.hasTrait(32) || seeker.type == 85 && (seeker.flags & 4096) != 0 || seeker.type == 95 || seeker.type == 243 && World.stage <= 2) {
                collect = true;
                candidates = new ListNode();
            }

            int bestDistance = 9999;
            MapObject priorityTarget = null;

            for(int x = minX; x <= maxX; ++x) {
                for(int y = minY; y <= maxY; ++y) {
                    // Cells beyond the grid edge are skipped rather than indexed.
                    if (x >= grid.length || y >= grid[x].length) {
                        continue;
                    }

                    for(ListNode node = grid[x][y]; node != null; node = node.next()) {
                        MapObject candidate = node.entity();
                        // Mode 9 looks only for state 11 candidates with nonzero activity. Every
                        // other mode drops state 11 candidates and anything isExcluded reports.
                        if (seeker != candidate && candidate != null && (mode == 9 && candidate.state == 11 && candidate.activity != 0 || !isExcluded(candidate) && mode != 9 && candidate.state != 11)) {
                            // An enemy type 8 object with flag 2 is never picked.
                            if (seeker.owner != 3 && seeker.owner != candidate.owner && candidate.type == 8 && (((MapObject)candidate).flags & 2) != 0) {
                                continue;
                            }

                            // In game mode 4, a category 2 type 87 only pairs with type 82 among
                            // category 2 units.
                            if (World.gameMode == 4 && seeker.category == 2 && candidate.category == 2 && (seeker.type != 82 && candidate.type == 87 || seeker.type == 87 && candidate.type != 82)) {
                                continue;
                            }

                            // In game mode 4, only type 82 may target category 5 among category 2
                            // seekers.
                            if (World.gameMode == 4 && candidate.category == 5 && seeker.category == 2 && seeker.type != 82) {
                                continue;
                            }

                            if (candidate.category != 1 && candidate.category != 2 && candidate.category != 4 && candidate.category != 3 && candidate.category != 5 && candidate.category != 6) {
                                continue;
                            }

                            if ((candidate.flags & 1024) != 0 || (candidate.flags & 32) != 0 || subtypeFilter != -1 && candidate.subtype != subtypeFilter) {
                                continue;
                            }

                            // Outside these modes, a candidate qualifies only if it has a
                            // different owner from the seeker and is not owner 3.
                            if (mode != 5 && mode != 6 && mode != 7 && mode != 8 && mode != 11 && mode != 12 && mode != 13 && (seeker.owner == candidate.owner || candidate.owner == 3)) {
                                continue;
                            }

                            // Modes 5 and 11 work the other way: the candidate must have the same
                            // owner and the same category, must not be in state 10, and must not
                            // be type 10 or 15.
                            if (mode == 5 || mode == 11) {
                                if (candidate.state == 10) {
                                    continue;
                                }

                                if (seeker.owner != candidate.owner || candidate.owner == 3 || candidate.type == 10 || candidate.type == 15) {
                                    continue;
                                }

                                if (candidate.category != seeker.category) {
                                    continue;
                                }
                            }

                            if (mode == 11 && (candidate.type == seeker.type || candidate.category != 1)) {
                                continue;
                            }

                            // A typeFilter of -1 accepts any type, and mode 11 ignores the filter.
                            // Type 88 is skipped when the radius equals the map width.
                            if ((typeFilter == -1 || typeFilter == candidate.type || mode == 11) && (candidate.type != 88 || radius != World.mapWidth)) {
                                if (mode == 6 && (candidate.category != 3 || candidate.owner != seeker.owner || candidate.category == 3 && candidate.health >= candidate.maxHealth)) {
                                    continue;
                                }

                                if (mode == 0 && (candidate.category != 3 && candidate.category != 5 && candidate.owner == seeker.owner || candidate.owner == 3)) {
                                    continue;
                                }

                                if (mode == 1 && (candidate.category == 3 || candidate.category == 5) && candidate.type != 77 && candidate.type != 78 && candidate.type != 79) {
                                    continue;
                                }

                                if (mode == 3 && (candidate.category != 5 && candidate.category != 3 || candidate.category == 3 && (candidate.owner == 1 || candidate.owner == 3))) {
                                    continue;
                                }

                                if (mode == 4 && (candidate.category != 6 || candidate.category == 6 && candidate.hasTrait(4))) {
                                    continue;
                                }

                                if (mode == 7 && (candidate.owner != seeker.owner || candidate.category != 1 || candidate.type == 8 || candidate.type == 5 || candidate.subtype == 24)) {
                                    continue;
                                }

                                // Modes 8 and 12 need a damaged unit of the seeker's own owner:
                                // category 1 or 4 for mode 8, category 2 for mode 12. Mode 13
                                // takes any own category 2 unit, and mode 9 needs state 11.
                                if ((mode != 8 || candidate.owner == seeker.owner && (candidate.category == 1 || candidate.category == 4) && candidate.health != candidate.maxHealth) && (mode != 12 || candidate.owner == seeker.owner && candidate.category == 2 && candidate.health != candidate.maxHealth) && (mode != 13 || candidate.owner == seeker.owner && candidate.category == 2) && (mode != 9 || candidate.state == 11)) {
                                    // Mode 10 keeps only enemy category 3 or 5 candidates whose
                                    // state low byte is 7. Of those it keeps a candidate only if
                                    // it is active, beats the seeker in attack or defense, or has
                                    // one of traits 16, 32, 64 or 128 and shares none of them with
                                    // the seeker.
                                    if (mode == 10 && (candidate.owner == seeker.owner || (candidate.state & 255) != 7 || candidate.activity == 0 && candidate.attackPower <= seeker.attackPower && candidate.defensePower <= seeker.defensePower && (!candidate.hasTrait(16) && !candidate.hasTrait(32) && !candidate.hasTrait(64) && !candidate.hasTrait(128) || candidate.hasTrait(16) && seeker.hasTrait(16) || candidate.hasTrait(32) && seeker.hasTrait(32) || candidate.hasTrait(128) && seeker.hasTrait(128) || candidate.hasTrait(64) && seeker.hasTrait(64)) || candidate.category != 5 && candidate.category != 3)) {
                                        continue;
                                    }

                                    // Candidates off the fog map are skipped. With visibleOnly,
                                    // bit 1 of their tile flags must also be set.
                                    if (candidate.tileX >= 0 && candidate.tileX < World.tileFlags.length && candidate.tileY >= 0 && candidate.tileY < World.tileFlags[0].length && (!visibleOnly || (World.tileFlags[candidate.tileX][candidate.tileY] & 1) != 0)) {
                                        if (seeker.behavior == 1 || seeker.behavior == 2) {
                                            // Skip candidates already engaged by too many attackers
                                            int attackers = candidate.attackerCount;
                                            // A seeker already aimed at this candidate is not
                                            // counted against itself, so its own slot never makes
                                            // it drop the target. The count never goes below 0.
                                            if (seeker.target == candidate && --attackers < 0) {
                                                attackers = 0;
                                            }

                                            // The caps on attackers per candidate are 5 for
                                            // categories 1 and 2 (seeker type 243 is exempt here).
                                            // Category 5 allows 5 for the listed types and 15 for
                                            // the rest. Category 3 allows 7 or 10 for the listed
                                            // types and 15 for the rest.
                                            if ((candidate.category == 1 || candidate.category == 2) && seeker.type != 243 && attackers >= 5) {
                                                continue;
                                            }

                                            if (candidate.category == 5) {
                                                if ((candidate.type == 56 || candidate.type == 54 || candidate.type == 57 || candidate.type == 55) && attackers >= 5) {
                                                    continue;
                                                }

                                                if (attackers >= 15) {
                                                    continue;
                                                }
                                            } else if (candidate.category == 3) {
                                                if ((candidate.type == 46 || candidate.type == 50 || candidate.type == 75 || candidate.type == 249 || candidate.type == 42 || candidate.type == 47 || candidate.type == 13 || candidate.type == 14) && attackers >= 7) {
                                                    continue;
                                                }

                                                if ((candidate.type == 39 || candidate.type == 40 || candidate.type == 241) && attackers >= 10) {
                                                    continue;
                                                }

                                                if (attackers >= 15) {
                                                    continue;
                                                }
                                            }
                                        }

                                        // A mutual fight takes precedence over the nearest search.
                                        // A category 1 or 2 seeker with trait 1048576, not already
                                        // in a mutual fight with its own target, prefers its
                                        // assigned target when that target is aiming back at it
                                        // and is in action state 8, or in action state 4 with
                                        // state 8. Once one is found, the nearest search below
                                        // stops taking candidates.
                                        if ((seeker.category == 1 || seeker.category == 2) && (seeker.target == null || seeker.target != null && seeker.target.target != seeker) && seeker.hasTrait(1048576) && seeker.assignedTarget == candidate && candidate.target != null && candidate.target == seeker && (candidate.actionState == 8 || candidate.actionState == 4 && candidate.state == 8)) {
                                            int priorityDistance = Math.abs(Math.abs(seeker.tileX - candidate.tileX) + Math.abs(seeker.tileY - candidate.tileY));
                                            if (priorityDistance <= bestPriorityDistance) {
                                                bestPriorityDistance = priorityDistance;
                                                priorityTarget = candidate;
                                            }

                                            if (collect) {
                                                candidates.add(candidate);
                                            }
                                        }

                                        // Distance is Manhattan in tiles, inside a square of side
                                        // 2*radius+1. Because of <=, a later-scanned candidate at
                                        // equal distance replaces the earlier one. Example: a
                                        // seeker at (4,4) and a candidate at (6,3) give distance
                                        // 3.
                                        if (priorityTarget == null && Math.abs(seeker.tileX - candidate.tileX) <= radius && Math.abs(seeker.tileY - candidate.tileY) <= radius) {
                                            int distance = Math.abs(Math.abs(seeker.tileX - candidate.tileX) + Math.abs(seeker.tileY - candidate.tileY));
                                            if (distance <= bestDistance) {
                                                bestDistance = distance;
                                                nearest = candidate;
                                            }

                                            if (collect) {
                                                candidates.add(candidate);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // candidates is never null once collect is set, so pickGroupTarget runs even when
            // nothing was gathered.
            if (collect && candidates != null) {
                seeker.groupTarget = pickGroupTarget(candidates, seeker);
            }

            // The mutual-fight target wins over the nearest one. Null comes back when nothing
            // passed the filters.
            return priorityTarget != null ? priorityTarget : nearest;
        }
    }

    /**
     * Creates a unit at a path point. A range of -1 and an owner of 0 keep the values createObject
     * gave the unit.
     */
    public static MapObject createUnitAt(int packedPosition, int type, int range, int owner, MapObject parent) {
        // High 16 bits hold the path section, low 16 bits the index in it
        int section = packedPosition >> 16 & '\uffff';
        // Example: 0x00030005 gives section 3, index 5.
        int index = packedPosition & '\uffff';
        // pathPoints holds a section's x values in row 2*section and its y values in row
        // 2*section+1. Only x is shifted by World.offsetX.
        MapObject unit = (MapObject)World.createObject(section, index, World.pathPoints[section << 1][index] + World.offsetX, World.pathPoints[(section << 1) + 1][index], type, true, parent, 1, 99, 2);
        if (range != -1) {
            unit.range = range;
        }

        if (owner != 0) {
            // Both owner fields are set, so the unit starts with the given owner as its original
            // one.
            unit.owner = (byte)owner;
            unit.originalOwner = (byte)owner;
        }

        return unit;
    }

    /**
     * With type -1 the spawn type comes from the source's own type; otherwise the given type is
     * created directly. Returns the last object created, or null.
     */
    public static MapObject spawnFromObject(MapObject source, boolean special, int type, int limit) {
        int spawnX = World.pathPoints[source.gridSection << 1][source.gridIndex] + World.offsetX;
        int spawnY = World.pathPoints[(source.gridSection << 1) + 1][source.gridIndex];
        MapObject spawned = null;
        boolean useFixedType = false;
        if (type == -1) {
            int newType = -1;
            switch (source.type) {
                case 32:
                    // Gold above the high threshold gives type 10 and gold above the low one gives
                    // type 15. Otherwise the counter is not raised.
                    if (source.gold > World.goldThresholdHigh) {
                        ++source.spawnedCount;
                        newType = 10;
                    } else if (source.gold > World.goldThresholdLow) {
                        ++source.spawnedCount;
                        newType = 15;
                    }
                    useFixedType = true;
                    break;
                case 33:
                    if (special) {
                        if (World.quotaPrimary > 0) {
                            newType = 2;
                            ++source.specialSpawnCount;
                        } else if (World.quotaSecondary > 0) {
                            newType = 3;
                            ++source.specialSpawnCount;
                        }
                    } else {
                        newType = 0;
                        if (World.tutorialStep - 1 == 6) {
                            World.advanceTutorial();
                        }
                    }

                    // spawnedCount is raised before the maxSpawned check below. Calls past the
                    // limit still raise it but create nothing.
                    ++source.spawnedCount;
                    // The tutorial step 10 advance fires on the regular spawn that fills the last
                    // allowed slot.
                    if (newType == 0 && World.tutorialStep - 1 == 10 && source.spawnedCount == source.maxSpawned) {
                        World.advanceTutorial();
                    }

                    useFixedType = true;
                    break;
                case 34:
                    ++source.spawnedCount;
                    newType = 1;
                    useFixedType = true;
                    break;
                case 35:
                    ++source.spawnedCount;
                    newType = 7;
                    useFixedType = true;
                    break;
                case 36:
                    ++source.spawnedCount;
                    newType = 8;
                    useFixedType = true;
                    break;
                case 37:
                    ++source.spawnedCount;
                    newType = 9;
                    useFixedType = true;
                    break;
                case 38:
                    ++source.spawnedCount;
                    newType = 4;
                    useFixedType = true;
                    break;
                case 43:
                    ++source.spawnedCount;
                    newType = 5;
                    useFixedType = true;
                    break;
                case 44:
                    ++source.spawnedCount;
                    newType = 6;
                    useFixedType = true;
                    break;
                // These types skip the fixed table and spawn a random pick below.
                case 51:
                case 52:
                case 53:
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
                case 244:
                case 245:
                case 246:
                case 249:
                case 250:
                    break;
                default:
                    Main.log("!!!!!!!!!!! createObject  obj.type=" + (int)source.type + " not found!!!");
                    useFixedType = true;
            }

            if (useFixedType) {
                if (source.spawnedCount <= source.maxSpawned) {
                    spawned = (MapObject)World.createObject(source.gridSection, source.gridIndex, spawnX, spawnY, newType, true, source, 1, 99, 1);
                    spawned.homeBuilding = source;
                    // spawnedCount - 1 is the slot of the unit just made, so the spawned array
                    // needs maxSpawned entries.
                    source.spawned[source.spawnedCount - 1] = spawned;
                    if (spawned.category == 1) {
                        // Only category 1 units announce themselves with a message and a sound.
                        // Types 7, 8 and 24 use sound 12; the others use 16.
                        String text = GameResources.getString("rcrHero") + ": ";
                        text = text + ObjectTypes.typeName(spawned.type);
                        if (spawned.type != 7 && spawned.type != 8 && spawned.type != 24) {
                            GameScreen.sound.play(16, 0);
                        } else {
                            GameScreen.sound.play(12, 0);
                        }

                        Main.showMessage(text, false);
                    }
                }
            } else {
                int typeCount;
                if (source.type != 51 && source.type != 52) {
                    typeCount = source.spawnTypes.length;
                } else {
                    typeCount = World.randomSpawnTypes.length;
                }

                // A limit of -1 defaults to twice the number of types, so 3 types allow 6 spawns
                // in total. spawnTotal carries the count across calls.
                if (limit == -1) {
                    limit = typeCount << 1;
                }

                // Each call tries up to typeCount spawns, and each one only while spawnTotal is
                // below limit.
                for(int attempt = 0; attempt < typeCount; ++attempt) {
                    if (source.spawnTotal < limit) {
                        ++source.spawnTotal;
                        int spawnType;
                        if (source.type != 51 && source.type != 52) {
                            spawnType = source.spawnTypes[Main.random(source.spawnTypes.length)];
                        } else {
                            spawnType = World.randomSpawnTypes[Main.random(World.randomSpawnTypes.length)];
                        }

                        // In story levels below 11, some picks are swapped depending on
                        // ObjectTypes.selection[1]. For a pick of 81 or 83, two of the three
                        // outcomes become 82 and the third becomes 83.
                        if (GameScreen.isStoryMode() && World.levelNumber < 11) {
                            if (ObjectTypes.selection[1] == 4 && (spawnType == 81 || spawnType == 83)) {
                                switch(Main.random(3)) {
                                    case 0:
                                        spawnType = 82;
                                        break;
                                    case 1:
                                        spawnType = 82;
                                        break;
                                    case 2:
                                        spawnType = 83;
                                        break;
                                    default:
                                        spawnType = 80;
                                }
                            }

                            if (ObjectTypes.selection[1] == 3 && spawnType == 85) {
                                switch(Main.random(2)) {
                                    case 0:
                                        spawnType = 84;
                                        break;
                                    case 1:
                                        spawnType = 86;
                                        break;
                                    default:
                                        spawnType = 80;
                                }
                            }
                        }

                        if (source.type == 76) {
                            spawned = (MapObject)World.createObject(source.gridSection, source.gridIndex, spawnX, spawnY, spawnType, true, source, 3, 99, 2);
                            spawned.homeBuilding = source;
                        } else {
                            spawned = (MapObject)World.createObject(source.gridSection, source.gridIndex, spawnX, spawnY, spawnType, true, source, 1, 99, 2);
                            spawned.homeBuilding = source;
                        }
                    }
                }
            }
        } else {
            // spawnModeFor sets the last createObject argument only for explicitly requested
            // types.
            spawned = (MapObject)World.createObject(source.gridSection, source.gridIndex, spawnX, spawnY, type, true, source, 1, 99, spawnModeFor(type));
        }

        return spawned;
    }

    /**
     * Reveals tiles in a square one tile wider than radius around the center, clamped to the map,
     * and sets bit 4 on the ring just outside it. Example: centerX 5 with radius 2 spans x 2..8.
     */
    public static void revealArea(int centerX, int centerY, int radius) {
        int minX = centerX - radius - 1;
        if (minX < 0) {
            minX = 0;
        }

        int maxX = centerX + radius + 1;
        if (maxX > World.mapWidth - 1) {
            maxX = World.mapWidth - 1;
        }

        int minY = centerY - radius - 1;
        if (minY < 0) {
            minY = 0;
        }

        int maxY = centerY + radius + 1;
        if (maxY > World.mapHeight - 1) {
            maxY = World.mapHeight - 1;
        }

        for(int x = minX; x <= maxX; ++x) {
            int sectorX = x / 8;

            for(int y = minY; y <= maxY; ++y) {
                int sectorY = y / 8;
                // The map is split into 8x8 sectors. Tiles are revealed only in sectors with a
                // positive fill count.
                if (World.sectorFill[sectorX][sectorY] > 0) {
                    World.revealTile(sectorX, sectorY, x, y);
                } else {
                    // Empty 8x8 sector: jump to its last row
                    int sectorEnd = y / 8 * 8 + 8 > World.mapHeight - 1 ? World.mapHeight - 1 : y / 8 * 8 + 8;
                    // Setting y to the sector's last row lets the loop's ++y land on the next
                    // sector's first row. Example: y 10 in rows 8..15 becomes 15, then 16. At maxY
                    // no jump is made, so the last row still gets its border flags.
                    if (y != maxY) {
                        y = sectorEnd - 1;
                    }
                }

                // Bit 4 goes on the tiles one step outside the square, corners included, kept
                // within the map.
                if (x == minX && x - 1 > 0) {
                    World.tileFlags[x - 1][y] |= 4;
                    if (y == minY && y - 1 > 0) {
                        World.tileFlags[x - 1][y - 1] |= 4;
                    }

                    if (y == maxY && y + 1 < World.mapHeight) {
                        World.tileFlags[x - 1][y + 1] |= 4;
                    }
                }

                if (x == maxX && x + 1 < World.mapWidth) {
                    World.tileFlags[x + 1][y] |= 4;
                    if (y == minY && y - 1 > 0) {
                        World.tileFlags[x + 1][y - 1] |= 4;
                    }

                    if (y == maxY && y + 1 < World.mapHeight) {
                        World.tileFlags[x + 1][y + 1] |= 4;
                    }
                }

                if (y == minY && y - 1 > 0) {
                    World.tileFlags[x][y - 1] |= 4;
                }

                if (y == maxY && y + 1 < World.mapHeight) {
                    World.tileFlags[x][y + 1] |= 4;
                }
            }
        }

    }

    /**
     * Reveals one or two edges of the square of half-size radius around (x, y) and sets bit 4 on
     * the tiles just beyond them. Direction 0 picks the low-y edge, 2 the high-x edge, 4 the
     * high-y edge and 6 the low-x edge. Odd values pick the two edges of their neighbours; for
     * example, 1 takes the low-y and high-x edges.
     */
    public static void markBorderFlags(int x, int y, int radius, int direction) {
        int pos;
        // An edge that falls outside the map is skipped as a whole.
        if ((direction == 6 || direction == 7 || direction == 5) && x - radius >= 0) {
            for(pos = y + radius; pos >= y - radius; --pos) {
                if (pos < World.mapHeight && pos >= 0) {
                    // Only tiles without bit 1 are revealed.
                    if ((World.tileFlags[x - radius][pos] & 1) == 0) {
                        World.revealTile(-1, -1, x - radius, pos);
                    }

                    if (x - radius - 1 >= 0) {
                        if (pos >= 0 && pos < World.mapHeight) {
                            World.tileFlags[x - radius - 1][pos] |= 4;
                        }

                        // At each end of the edge, three more tiles around the corner get bit 4,
                        // so the outside ring stays closed.
                        if (pos == y - radius && pos - 1 >= 0) {
                            World.tileFlags[x - radius - 1][pos - 1] |= 4;
                            World.tileFlags[x - radius][pos - 1] |= 4;
                            World.tileFlags[x - radius + 1][pos - 1] |= 4;
                        }

                        if (pos == y + radius && pos + 1 < World.mapHeight) {
                            World.tileFlags[x - radius - 1][pos + 1] |= 4;
                            World.tileFlags[x - radius][pos + 1] |= 4;
                            World.tileFlags[x - radius + 1][pos + 1] |= 4;
                        }
                    }
                }
            }
        }

        if ((direction == 0 || direction == 1 || direction == 7) && y - radius >= 0) {
            for(pos = x - radius; pos <= x + radius; ++pos) {
                if (pos < World.mapWidth && pos >= 0) {
                    if ((World.tileFlags[pos][y - radius] & 1) == 0) {
                        World.revealTile(-1, -1, pos, y - radius);
                    }

                    if (y - radius - 1 >= 0) {
                        if (pos >= 0 && pos < World.mapWidth) {
                            World.tileFlags[pos][y - radius - 1] |= 4;
                        }

                        if (pos == x - radius && pos - 1 >= 0) {
                            World.tileFlags[pos - 1][y - radius - 1] |= 4;
                            World.tileFlags[pos - 1][y - radius] |= 4;
                            World.tileFlags[pos - 1][y - radius + 1] |= 4;
                        }

                        if (pos == x + radius && pos + 1 < World.mapWidth) {
                            World.tileFlags[pos + 1][y - radius - 1] |= 4;
                            World.tileFlags[pos + 1][y - radius] |= 4;
                            World.tileFlags[pos + 1][y - radius + 1] |= 4;
                        }
                    }
                }
            }
        }

        if ((direction == 2 || direction == 1 || direction == 3) && x + radius < World.mapWidth) {
            for(pos = y - radius; pos <= y + radius; ++pos) {
                if (pos >= 0 && pos < World.mapHeight) {
                    if ((World.tileFlags[x + radius][pos] & 1) == 0) {
                        World.revealTile(-1, -1, x + radius, pos);
                    }

                    if (x + radius + 1 < World.mapWidth) {
                        if (pos >= 0 && pos < World.mapHeight) {
                            World.tileFlags[x + radius + 1][pos] |= 4;
                        }

                        if (pos == y - radius && pos - 1 >= 0) {
                            World.tileFlags[x + radius + 1][pos - 1] |= 4;
                            World.tileFlags[x + radius][pos - 1] |= 4;
                            World.tileFlags[x + radius - 1][pos - 1] |= 4;
                        }

                        if (pos == y + radius && pos + 1 < World.mapHeight) {
                            World.tileFlags[x + radius + 1][pos + 1] |= 4;
                            World.tileFlags[x + radius][pos + 1] |= 4;
                            World.tileFlags[x + radius - 1][pos + 1] |= 4;
                        }
                    }
                }
            }
        }

        if ((direction == 3 || direction == 5 || direction == 4) && y + radius < World.mapHeight) {
            for(pos = x - radius; pos <= x + radius; ++pos) {
                if (pos >= 0 && pos < World.mapWidth) {
                    if ((World.tileFlags[pos][y + radius] & 1) == 0) {
                        World.revealTile(-1, -1, pos, y + radius);
                    }

                    if (y + radius + 1 < World.mapHeight) {
                        if (pos >= 0 && pos < World.mapWidth) {
                            World.tileFlags[pos][y + radius + 1] |= 4;
                        }

                        if (pos == x - radius && pos - 1 >= 0) {
                            World.tileFlags[pos - 1][y + radius - 1] |= 4;
                            World.tileFlags[pos - 1][y + radius] |= 4;
                            World.tileFlags[pos - 1][y + radius + 1] |= 4;
                        }

                        if (pos == x + radius && pos + 1 < World.mapWidth) {
                            World.tileFlags[pos + 1][y + radius - 1] |= 4;
                            World.tileFlags[pos + 1][y + radius] |= 4;
                            World.tileFlags[pos + 1][y + radius + 1] |= 4;
                        }
                    }
                }
            }
        }
    }

}
