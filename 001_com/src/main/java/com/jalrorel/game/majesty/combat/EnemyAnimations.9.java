/*
 * Drives a grid-walking unit through its idle pose, path following, per-turn growth and route
 * replanning, all through static methods that read and write the passed Unit's public fields.
 * rebuildPath stores a route from WorldMap.findPath and resets pathIndex to 0. getFacingDirection
 * turns the packed cell at pathIndex into one of eight directions. stepAlongPath moves posX/posY
 * that way until a terrainHeights threshold is crossed, then commits the new grid cell and calls
 * WorldMap.notifyMoved. waitTicks is shared by the last two: getFacingDirection zeroes it on a
 * turn, and stepAlongPath uses it to pace vertical movement.
 */
package com.jalrorel.game.majesty.combat;

public class EnemyAnimations implements Updatable {

    /**
     * Picks an idle animation from direction (0..7) and level (1..3); the id is passed to
     * setAnimation together with the current animId, and its result replaces animId.
     */
    public static void setIdleAnim2(Unit obj) {
        // Set before the switch, so animType becomes 4 even when no animation matches the level or
        // direction.
        obj.animType = 4;

        switch (obj.direction) {
            case 0:
                // Within one direction, the level-2 id is the level-3 id minus 40 and the level-1
                // id is minus 80, for example 40041, 40001 and 39961 for direction 0.
                if (obj.level == 3) {
                    obj.animId = obj.setAnimation(obj.animId, 40041);
                    break;
                } else if (obj.level == 2) {
                    obj.animId = obj.setAnimation(obj.animId, 40001);
                    break;
                } else if (obj.level == 1) {
                    obj.animId = obj.setAnimation(obj.animId, 39961);
                    break;
                }
                // Levels outside 1..3 fall through here and keep the previous animId.
                break;
            case 1:
                if (obj.level == 3) {
                    obj.animId = obj.setAnimation(obj.animId, 40042);
                    break;
                } else if (obj.level == 2) {
                    obj.animId = obj.setAnimation(obj.animId, 40002);
                    break;
                } else if (obj.level == 1) {
                    obj.animId = obj.setAnimation(obj.animId, 39962);
                    break;
                }
                break;

            case 2:
                if (obj.level == 3) {
                    obj.animId = obj.setAnimation(obj.animId, 40040);
                    break;
                } else if (obj.level == 2) {
                    obj.animId = obj.setAnimation(obj.animId, 40000);
                    break;
                } else if (obj.level == 1) {
                    obj.animId = obj.setAnimation(obj.animId, 39960);
                    break;
                }
                break;
            case 3:
                if (obj.level == 3) {
                    obj.animId = obj.setAnimation(obj.animId, 40045);
                    break;
                } else if (obj.level == 2) {
                    obj.animId = obj.setAnimation(obj.animId, 40005);
                    break;
                } else if (obj.level == 1) {
                    obj.animId = obj.setAnimation(obj.animId, 39965);
                    break;
                }
                break;

            case 4:
                if (obj.level == 3) {
                    obj.animId = obj.setAnimation(obj.animId, 40044);
                    break;
                } else if (obj.level == 2) {
                    obj.animId = obj.setAnimation(obj.animId, 40004);
                    break;
                } else if (obj.level == 1) {
                    obj.animId = obj.setAnimation(obj.animId, 39964);
                    break;
                }
                break;

            case 5:
                if (obj.level == 3) {
                    obj.animId = obj.setAnimation(obj.animId, 40046);
                    break;
                } else if (obj.level == 2) {
                    obj.animId = obj.setAnimation(obj.animId, 40006);
                    break;
                } else if (obj.level == 1) {
                    obj.animId = obj.setAnimation(obj.animId, 39966);
                    break;
                }
                break;
            case 6:
                if (obj.level == 3) {
                    obj.animId = obj.setAnimation(obj.animId, 40047);
                    break;
                } else if (obj.level == 2) {
                    obj.animId = obj.setAnimation(obj.animId, 40007);
                    break;
                } else if (obj.level == 1) {
                    obj.animId = obj.setAnimation(obj.animId, 39967);
                    break;
                }
                break;
            case 7:
                if (obj.level == 3) {
                    obj.animId = obj.setAnimation(obj.animId, 40043);
                    break;
                } else if (obj.level == 2) {
                    obj.animId = obj.setAnimation(obj.animId, 40003);
                    break;
                } else if (obj.level == 1) {
                    obj.animId = obj.setAnimation(obj.animId, 39963);
                    break;
                }
                break;

            default:
                // Any direction outside 0..7 only logs and leaves animId untouched.
                Main.logDebug("!!!!!!!!!!setIdleRedDragonAnim=" + obj.direction);
                break;
        }
    }

    // Direction towards the next path cell; path cells are packed as (x << 16) | y
    public static int getFacingDirection(Unit obj) {
        // Without a route, the unit keeps facing its current direction and waitTicks is left
        // alone.
        if (obj.path == null) {
            return obj.direction;
        }

        if (obj.path.length == 0) {
            return obj.direction;
        }

        // Unpacks the next cell, e.g. 0x00040005 gives go_cx 4 and go_cy 5.
        int go_cx = obj.path[obj.pathIndex] >> 16 & 0xFFFF;
        int go_cy = obj.path[obj.pathIndex] & 0xFFFF;

        int dir = obj.direction;
        // Maps the neighbour offset to a direction: 0 is y-1, 1 is x+1,y-1, 2 is x+1, 3 is
        // x+1,y+1, 4 is y+1, 5 is x-1,y+1, 6 is x-1, 7 is x-1,y-1. For a unit at (5,5) heading to
        // (4,5), dir becomes 6. A cell that is not adjacent keeps the current direction.
        if (go_cy == obj.gridY && go_cx == obj.gridX - 1) {
            dir = 6;
        } else if (go_cy == obj.gridY - 1 && go_cx == obj.gridX - 1) {
            dir = 7;
        } else if (go_cy == obj.gridY - 1 && go_cx == obj.gridX) {
            dir = 0;
        } else if (go_cy == obj.gridY - 1 && go_cx == obj.gridX + 1) {
            dir = 1;
        } else if (go_cy == obj.gridY && go_cx == obj.gridX + 1) {
            dir = 2;
        } else if (go_cy == obj.gridY + 1 && go_cx == obj.gridX + 1) {
            dir = 3;
        } else if (go_cy == obj.gridY + 1 && go_cx == obj.gridX) {
            dir = 4;
        } else if (go_cy == obj.gridY + 1 && go_cx == obj.gridX - 1) {
            dir = 5;
        }
        // Turning resets the vertical pacing counter used by stepAlongPath, so a new direction
        // starts with half-speed vertical steps.
        if (obj.direction != dir) {
            obj.waitTicks = 0;
        }
        return dir;
    }

    // Move unit smoothly one step along its pathfinding route
    public static boolean stepAlongPath(Unit obj) {
        // Returns true only on the tick the unit crosses into the neighbour cell; until then it
        // advances the fixed-point position and returns false. Any direction outside 0..7 moves
        // nothing and returns false.
        switch (obj.direction) {

            // Directions 0, 2, 4 and 6 move on both axes. With waitTicks 0 the vertical step is
            // half speed (speed 6 gives posX +6, posY -3). With waitTicks 1 it is one full step,
            // and then the counter goes back to 0. Any other value only counts up without moving
            // vertically.
            case 0:
                obj.posX += obj.speed;
                if (obj.waitTicks == 0) {
                    obj.posY -= obj.speed >> 1;
                } else if (obj.waitTicks == 1) {
                    obj.posY -= obj.speed;
                    obj.waitTicks = 0;
                } else {
                    obj.waitTicks++;
                }
                // Positions carry 10 fractional bits, so posX 5120 gives cellX 5.
                obj.cellX = obj.posX >> 10;
                obj.cellY = obj.posY >> 10;
                // nextX/nextY name the cell being entered while the unit is between cells; they
                // are cleared to -1 once it arrives.
                obj.nextX = obj.gridX;
                obj.nextY = obj.gridY - 1;

                // Thresholds come from terrainHeights, which has two columns per grid x: the even
                // column (gridX << 1) feeds the horizontal limits, and the odd one feeds the
                // vertical limits tested here.
                int v2 = WorldMap.terrainHeights[obj.gridX << 1][obj.gridY] + WorldMap.tileWidth;
                int v1 = WorldMap.terrainHeights[(obj.gridX << 1) + 1][obj.gridY] - WorldMap.halfTileHeight;
                // On crossing, the old cell is kept in prevX/prevY before the grid coordinates
                // change, and then WorldMap is notified of the move.
                if (obj.cellY <= v1) {
                    obj.prevX = obj.gridX;
                    obj.prevY = obj.gridY;
                    obj.gridY -= 1;

                    obj.nextX = -1;
                    obj.nextY = -1;
                    WorldMap.notifyMoved(obj);

                    return true;
                }
                break;
            // Directions 1 and 5 move only horizontally and test cellX against the even column,
            // offset by one and a half tile widths for 1 and by minus half a tile width for 5.
            case 1:
                obj.posX += obj.speed;

                obj.cellX = obj.posX >> 10;

                obj.nextX = obj.gridX + 1;
                obj.nextY = obj.gridY - 1;

                v2 = WorldMap.terrainHeights[obj.gridX << 1][obj.gridY] + WorldMap.tileWidth + WorldMap.halfTileWidth;

                // Unlike the both-axis directions, arrival here depends on x alone.
                if (obj.cellX >= v2) {
                    obj.prevX = obj.gridX;
                    obj.prevY = obj.gridY;
                    obj.gridX += 1;
                    obj.gridY -= 1;

                    obj.nextX = -1;
                    obj.nextY = -1;
                    WorldMap.notifyMoved(obj);

                    return true;
                }

                break;

            case 2:
                obj.posX += obj.speed;
                if (obj.waitTicks == 0) {
                    obj.posY += obj.speed >> 1;
                } else if (obj.waitTicks == 1) {
                    obj.posY += obj.speed;
                    obj.waitTicks = 0;
                } else {
                    obj.waitTicks++;
                }
                obj.cellX = obj.posX >> 10;
                obj.cellY = obj.posY >> 10;

                obj.nextX = obj.gridX + 1;
                obj.nextY = obj.gridY;

                v2 = WorldMap.terrainHeights[obj.gridX << 1][obj.gridY] + WorldMap.tileWidth;
                v1 = WorldMap.terrainHeights[(obj.gridX << 1) + 1][obj.gridY] + WorldMap.halfTileHeight;
                if (obj.cellY >= v1) {
                    obj.prevX = obj.gridX;
                    obj.prevY = obj.gridY;
                    obj.gridX += 1;

                    obj.nextX = -1;
                    obj.nextY = -1;
                    WorldMap.notifyMoved(obj);

                    return true;
                }
                break;

            // Directions 3 and 7 move only vertically at full speed, and the odd column is offset
            // by a whole tileHeight instead of half.
            case 3:
                obj.posY += obj.speed;

                obj.cellY = obj.posY >> 10;

                obj.nextX = obj.gridX + 1;
                obj.nextY = obj.gridY + 1;

                v1 = WorldMap.terrainHeights[(obj.gridX << 1) + 1][obj.gridY] + WorldMap.tileHeight;

                if (obj.cellY >= v1) {
                    obj.prevX = obj.gridX;
                    obj.prevY = obj.gridY;

                    obj.gridX += 1;
                    obj.gridY += 1;

                    obj.nextX = -1;
                    obj.nextY = -1;
                    WorldMap.notifyMoved(obj);

                    return true;
                }


                break;

            case 4:
                obj.posX -= obj.speed;
                if (obj.waitTicks == 0) {
                    obj.posY += obj.speed >> 1;
                } else if (obj.waitTicks == 1) {
                    obj.posY += obj.speed;
                    obj.waitTicks = 0;
                } else {
                    obj.waitTicks++;
                }

                obj.cellX = obj.posX >> 10;
                obj.cellY = obj.posY >> 10;

                obj.nextX = obj.gridX;
                obj.nextY = obj.gridY + 1;

                v2 = WorldMap.terrainHeights[obj.gridX << 1][obj.gridY];
                v1 = WorldMap.terrainHeights[(obj.gridX << 1) + 1][obj.gridY] + WorldMap.halfTileHeight;
                if (obj.cellY >= v1) {
                    obj.prevX = obj.gridX;
                    obj.prevY = obj.gridY;
                    obj.gridY += 1;

                    obj.nextX = -1;
                    obj.nextY = -1;
                    WorldMap.notifyMoved(obj);

                    return true;
                }
                break;

            case 5:
                obj.posX -= obj.speed;

                obj.cellX = obj.posX >> 10;

                obj.nextX = obj.gridX - 1;
                obj.nextY = obj.gridY + 1;

                v2 = WorldMap.terrainHeights[obj.gridX << 1][obj.gridY] - WorldMap.halfTileWidth;

                if (obj.cellX <= v2) {
                    obj.prevX = obj.gridX;
                    obj.prevY = obj.gridY;

                    obj.gridX -= 1;
                    obj.gridY += 1;


                    obj.nextX = -1;
                    obj.nextY = -1;
                    WorldMap.notifyMoved(obj);

                    return true;
                }
                break;

            // Here the next cell is set before moving; the grid coordinates have not changed yet,
            // so the order gives the same values as in the other cases.
            case 6:
                obj.nextX = obj.gridX - 1;
                obj.nextY = obj.gridY;

                obj.posX -= obj.speed;
                if (obj.waitTicks == 0) {
                    obj.posY -= obj.speed >> 1;
                } else if (obj.waitTicks == 1) {
                    obj.posY -= obj.speed;
                    obj.waitTicks = 0;
                } else {
                    obj.waitTicks++;
                }

                obj.cellX = obj.posX >> 10;
                obj.cellY = obj.posY >> 10;

                v2 = WorldMap.terrainHeights[obj.gridX << 1][obj.gridY];
                v1 = WorldMap.terrainHeights[(obj.gridX << 1) + 1][obj.gridY] - WorldMap.halfTileHeight;
                if (obj.cellY <= v1) {
                    obj.prevX = obj.gridX;
                    obj.prevY = obj.gridY;
                    obj.gridX -= 1;

                    obj.nextX = -1;
                    obj.nextY = -1;
                    WorldMap.notifyMoved(obj);

                    return true;
                }
                break;
            case 7:
                obj.posY -= obj.speed;

                obj.cellY = obj.posY >> 10;

                obj.nextX = obj.gridX - 1;
                obj.nextY = obj.gridY - 1;

                v1 = WorldMap.terrainHeights[(obj.gridX << 1) + 1][obj.gridY] - WorldMap.tileHeight;

                if (obj.cellY <= v1) {
                    obj.prevX = obj.gridX;
                    obj.prevY = obj.gridY;

                    obj.gridX -= 1;
                    obj.gridY -= 1;

                    obj.nextX = -1;
                    obj.nextY = -1;
                    WorldMap.notifyMoved(obj);

                    return true;
                }

                break;
        }

        // Reached when no threshold was crossed this tick, or the direction was out of range.
        return false;
    }

    // Level up a unit: stat growth, per-type bonuses and level-up effect
    public static void onTurnTick(Unit obj) {
        // Only types 0 to 9 and 24 gain a level; every other type skips straight to the overlay
        // and message handling below.
        switch (obj.type) {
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
            case 24:
                obj.level++;
                Dialog.addHeroProgress(obj.type, obj.level);

                // Stat growth happens only on odd levels, so a unit reaching level 3 gains but one
                // reaching level 4 does not. Most stats are capped at 95; type 24 gets no stat
                // here.
                if (obj.level % 2 != 0) {

                    if (obj.type == 0 || obj.type == 1 || obj.type == 6) {
                        if (obj.statA < 95) {
                            obj.statA++;
                        }
                    } else if (obj.type == 2 || obj.type == 8 || obj.type == 9 || obj.type == 7) {
                        if (obj.statB < 95) {
                            obj.statB++;
                        }
                    } else if (obj.type == 3 || obj.type == 4) {
                        if (obj.statD < 95) {
                            obj.statD++;
                        }
                    }

                    // statC for type 5 has no cap, unlike the other stats.
                    if (obj.type == 5) {
                        obj.statC++;
                    }

                }


                // Only modes 1 and 2 add a boost; each boost is capped at 95.
                if (obj.mode == 1) {
                    if (obj.boostA < 95) {
                        obj.boostA++;
                    }
                } else if (obj.mode == 2) {
                    if (obj.boostB < 95) {
                        obj.boostB++;
                    }
                }

                if (obj.counterI < 95) {
                    obj.counterI++;
                }
                if (obj.counterJ < 95) {
                    obj.counterJ++;
                }

                // A type-3 unit reaching level 6 has stage shifted left by two bits, so a stage of
                // 1 becomes 4.
                if (obj.type == 3 && obj.level == 6) {
                    obj.stage = obj.stage << 2;
                }

                // The gain is statD rounded up to even, divided by 4 with a minimum of 1, plus
                // Main.randomRange(1, that value). For example, statD 13 rounds to 14, which gives
                // 3, and then randomRange(1, 3) is added.
                int stat = obj.statD;
                if (obj.statD % 2 != 0) {
                    stat += 1;
                }

                stat >>= 2;
                if (stat == 0) {
                    stat = 1;
                }
                stat += Main.randomRange(1, stat);
                obj.pointsAccum += stat;
                // pointsSum is a short, so the sum wraps if it passes the short range, while
                // pointsAccum keeps the full total.
                obj.pointsSum = (short) (obj.pointsSum + stat);

                // pointsShare is recomputed from the whole accumulated total each level, as a
                // quarter of it (pointsAccum 14 gives 3).
                obj.pointsShare = (short) (obj.pointsAccum >> 2);

                if (obj.type == 8) {
                    obj.hitCount++;
                }

                if (obj.type == 44) {
                    if (obj.level >= 6) {
                        obj.stage = 4;
                    }
                }

                // Copy the auras of type-48 units once this unit reaches the required level
                if (obj.type == 7) {
                    // Scans every unit in WorldMap.unitList and skips null entries. For each
                    // type-48 unit, flags it carries are added to this type-7 unit once the
                    // matching level is reached.
                    for (ObjectList o = WorldMap.unitList; o != null; o = o.next()) {
                        final GameObject go = o.getObject();
                        if (go == null) {
                            continue;
                        }
                        if (go.type == 48) {
                            Unit dgred = (Unit) go;

                            // The level needed differs per flag: 2 for 32768, 3 for 32, 4 for
                            // 4096, 5 for 16384, 6 for 2048 and 7 for 8192.
                            if (dgred.hasFlag(32) && obj.level >= 3) {
                                obj.addFlag(32, true);
                            }
                            if (dgred.hasFlag(2048) && obj.level >= 6) {
                                obj.addFlag(2048, true);
                            }
                            if (dgred.hasFlag(4096) && obj.level >= 4) {
                                obj.addFlag(4096, true);
                            }
                            if (dgred.hasFlag(8192) && obj.level >= 7) {
                                obj.addFlag(8192, true);
                            }
                            if (dgred.hasFlag(16384) && obj.level >= 5) {
                                obj.addFlag(16384, true);
                            }
                            if (dgred.hasFlag(32768) && obj.level >= 2) {
                                obj.addFlag(32768, true);
                            }
                        }
                    }
                }
                break;
        }
        // Every type except 24, including those that did not level, gets the overlay animation
        // restarted and shown, unless Game.state is 2.
        if (obj.type != 24) {
            if (Game.state != 2) {
                obj.overlay = obj.setAnimation(obj.overlay, 25642);
                obj.overlay.reset();
                obj.overlay.setVisible(true);
            }
        }

        // This check also runs for every type, after the overlay step.
        if (obj.flagged) {
            Game.dialog.showCodeMessage(22, 0);
        }
    }

    // Finds a new path to the target; path cells are packed as (x << 16) | y
    public static void rebuildPath(Unit obj) {
        // With no target set, the existing path and pathIndex are kept unchanged.
        if (obj.targetX == -1 || obj.targetY == -1) {
            Main.logDebug("!!!!!!!!!!!!!! rebuildPath   if (obj.go_i == -1 || obj.go_j == -1) ...obj.type=" + (int) obj.type);
            return;
        }
        int[] path = WorldMap.findPath(obj.gridX, obj.gridY, obj.targetX, obj.targetY, obj.type);
        // The result is stored even when it is null or empty, so the old route is dropped and
        // getFacingDirection falls back to the current direction.
        if (path == null || path.length == 0) {
            obj.path = path;
            obj.pathIndex = 0;
        } else {
            obj.path = path;
            obj.pathIndex = 0;
            // Only a non-empty route switches the unit to its going animation.
            setGoingAnim(obj);
        }
    }
}
