/*
 * Drives enemy units tick by tick, using only the fields of the Unit passed in plus map data from
 * MapLoader. rebuildPath stores a tile path and resets pathIndex to 0. getMoveDirection reads
 * path[pathIndex] to pick one of eight facings and zeroes stepCounter when that facing differs
 * from the current one. stepTowardTile then moves the fixed-point position along obj.facing and
 * commits the tile change once a pixel threshold is crossed. setIdleRedDragonAnim2 picks an idle
 * frame from facing and level, and onTurnEnd applies per-turn growth of level, counters and
 * points.
 */
package com.jalrorel.game.majesty.animation2;

public class EnemyAnimations implements Updatable {

    /**
     * Sets animation set 4, then picks a frame id from facing (0–7) and level (1–3). Each level
     * uses a block of eight ids, and each block starts 40 above the one below it, so facing 0
     * gives 39961, 40001 and 40041. Within a block the offset per facing is 2→+0, 0→+1, 1→+2,
     * 7→+3, 4→+4, 3→+5, 5→+6 and 6→+7. A level outside 1–3 leaves animId as it was.
     */
    public static void setIdleRedDragonAnim2(Unit unit) {
        unit.animSet = 4;
        switch (unit.facing) {
            case 0 -> {
                if (unit.level == 3) {
                    // resolveFrame is given the current animId along with the target id, and its
                    // return value replaces animId.
                    unit.animId = unit.resolveFrame(unit.animId, 40041);
                } else if (unit.level == 2) {
                    unit.animId = unit.resolveFrame(unit.animId, 40001);
                } else if (unit.level == 1) {
                    unit.animId = unit.resolveFrame(unit.animId, 39961);
                }
            }
            case 1 -> {
                if (unit.level == 3) {
                    unit.animId = unit.resolveFrame(unit.animId, 40042);
                } else if (unit.level == 2) {
                    unit.animId = unit.resolveFrame(unit.animId, 40002);
                } else if (unit.level == 1) {
                    unit.animId = unit.resolveFrame(unit.animId, 39962);
                }
            }
            case 2 -> {
                if (unit.level == 3) {
                    unit.animId = unit.resolveFrame(unit.animId, 40040);
                } else if (unit.level == 2) {
                    unit.animId = unit.resolveFrame(unit.animId, 40000);
                } else if (unit.level == 1) {
                    unit.animId = unit.resolveFrame(unit.animId, 39960);
                }
            }
            case 3 -> {
                if (unit.level == 3) {
                    unit.animId = unit.resolveFrame(unit.animId, 40045);
                } else if (unit.level == 2) {
                    unit.animId = unit.resolveFrame(unit.animId, 40005);
                } else if (unit.level == 1) {
                    unit.animId = unit.resolveFrame(unit.animId, 39965);
                }
            }
            case 4 -> {
                if (unit.level == 3) {
                    unit.animId = unit.resolveFrame(unit.animId, 40044);
                } else if (unit.level == 2) {
                    unit.animId = unit.resolveFrame(unit.animId, 40004);
                } else if (unit.level == 1) {
                    unit.animId = unit.resolveFrame(unit.animId, 39964);
                }
            }
            case 5 -> {
                if (unit.level == 3) {
                    unit.animId = unit.resolveFrame(unit.animId, 40046);
                } else if (unit.level == 2) {
                    unit.animId = unit.resolveFrame(unit.animId, 40006);
                } else if (unit.level == 1) {
                    unit.animId = unit.resolveFrame(unit.animId, 39966);
                }
            }
            case 6 -> {
                if (unit.level == 3) {
                    unit.animId = unit.resolveFrame(unit.animId, 40047);
                } else if (unit.level == 2) {
                    unit.animId = unit.resolveFrame(unit.animId, 40007);
                } else if (unit.level == 1) {
                    unit.animId = unit.resolveFrame(unit.animId, 39967);
                }
            }
            case 7 -> {
                if (unit.level == 3) {
                    unit.animId = unit.resolveFrame(unit.animId, 40043);
                } else if (unit.level == 2) {
                    unit.animId = unit.resolveFrame(unit.animId, 40003);
                } else if (unit.level == 1) {
                    unit.animId = unit.resolveFrame(unit.animId, 39963);
                }
            }
            // An unknown facing only logs. animSet has already been changed to 4, but animId is
            // left untouched.
            default -> Main.logMessage("!!!!!!!!!!setIdleRedDragonAnim=" + unit.facing);
        }
    }

    /**
     * Returns the facing needed to reach the next path tile, which must be one of the eight tiles
     * around tileRow/tileCol. The mapping is: col-1 gives 0, row+1/col-1 gives 1, row+1 gives 2,
     * row+1/col+1 gives 3, col+1 gives 4, row-1/col+1 gives 5, row-1 gives 6, row-1/col-1 gives 7.
     * For example, a unit at row 5, col 8 with entry (6<<16)|7 decodes to row 6, col 7, which
     * gives facing 1. pathIndex must be a valid index into a non-empty path.
     */
    public static int getMoveDirection(Unit obj) {
        int facing;
        if (obj.path != null) {
            if (obj.path.length != 0) {
                // each path entry packs the row in the high 16 bits and the column in the low 16 bits
                int gui_y = obj.path[obj.pathIndex] >> 16 & 0xFFFF;
                int gui_x = obj.path[obj.pathIndex] & 0xFFFF;
                // Starts from the current facing, so a target that is not adjacent (including the
                // unit's own tile) keeps the direction unchanged.
                facing = obj.facing;

                if (gui_x == obj.tileCol && gui_y == obj.tileRow - 1) {
                    facing = 6;
                } else if (gui_x == obj.tileCol - 1 && gui_y == obj.tileRow - 1) {
                    facing = 7;
                } else if (gui_x == obj.tileCol - 1 && gui_y == obj.tileRow) {
                    facing = 0;
                } else if (gui_x == obj.tileCol - 1 && gui_y == obj.tileRow + 1) {
                    facing = 1;
                } else if (gui_x == obj.tileCol && gui_y == obj.tileRow + 1) {
                    facing = 2;
                } else if (gui_x == obj.tileCol + 1 && gui_y == obj.tileRow + 1) {
                    facing = 3;
                } else if (gui_x == obj.tileCol + 1 && gui_y == obj.tileRow) {
                    facing = 4;
                } else if (gui_x == obj.tileCol + 1 && gui_y == obj.tileRow - 1) {
                    facing = 5;
                }
                // obj.facing itself is not written here; the caller assigns the returned value.
                // Only stepCounter is reset, so the vertical step pattern in stepTowardTile starts
                // over for the new direction.
                if (obj.facing != facing) {
                    obj.stepCounter = 0;
                }
                return facing;
            } else {
                return obj.facing;
            }
        } else {
            return obj.facing;
        }
    }




    /**
     * Advances one tick along obj.facing and returns true only on the tick the unit enters the
     * next tile. fixedX/fixedY hold 10 fractional bits: fixedX 5120 gives pixelX 5. While moving,
     * nextRow/nextCol name the target tile. tileHeights holds two rows per tile row. Even rows
     * hold an X anchor, compared with pixelX in facings 1 and 5. Odd rows hold a Y anchor,
     * compared with pixelY in the other facings. A facing outside 0–7 moves nothing and returns
     * false.
     */
    public static boolean stepTowardTile(Unit obj) {

        boolean result = false;
        switch (obj.facing) {
            case 0 -> {
                obj.fixedX += obj.speed;

                // In the facings that move both axes, stepCounter shapes the vertical motion. At 0
                // Y moves speed>>1 and the counter stays 0. At 1 Y moves the full speed and the
                // counter returns to 0. Any other value only increments the counter. With speed
                // 1024 and the counter at 0, X moves 1024 per tick while Y moves 512, a 2:1 ratio.
                if (obj.stepCounter == 0) {
                    obj.fixedY -= (obj.speed >> 1);
                } else if (obj.stepCounter == 1) {
                    obj.fixedY -= obj.speed;
                    obj.stepCounter = 0;
                } else {
                    obj.stepCounter++;
                }
                // Pixel positions are recomputed from the fixed-point values every tick, after
                // both axes have moved, so the threshold test below sees this tick's position.
                obj.pixelX = obj.fixedX >> 10;
                obj.pixelY = obj.fixedY >> 10;

                obj.nextRow = obj.tileRow;
                obj.nextCol = obj.tileCol - 1;

                int move_dy = MapLoader.tileHeights[obj.tileRow << 1][obj.tileCol] + MapLoader.tileWidth;
                int move_dyy = MapLoader.tileHeights[1 + (obj.tileRow << 1)][obj.tileCol] - MapLoader.offsetY;

                // Facing 0 moves up-right on screen and enters the column to the left once pixelY
                // reaches the tile's Y anchor minus offsetY.
                if (obj.pixelY <= move_dyy) {
                    // prevRow/prevCol keep the tile being left. nextRow/nextCol go back to -1,
                    // meaning no tile is in transit. All of this happens before onUnitMoved, so
                    // the map sees the settled state.
                    obj.prevRow = obj.tileRow;
                    obj.prevCol = obj.tileCol;
                    obj.tileCol--;
                    obj.nextRow = -1;
                    obj.nextCol = -1;
                    MapLoader.onUnitMoved(obj);
                    result = true;
                }
            }
            case 1 -> {
                // Facing 1 moves only along X, since the row+1/col-1 neighbour lies horizontally.
                // It crosses when pixelX passes the X anchor plus tileWidth and offsetX.
                obj.fixedX += obj.speed;
                obj.pixelX = obj.fixedX >> 10;

                obj.nextRow = obj.tileRow + 1;
                obj.nextCol = obj.tileCol - 1;

                int move_dy = MapLoader.tileHeights[obj.tileRow << 1][obj.tileCol] + MapLoader.tileWidth
                        + MapLoader.offsetX;

                if (obj.pixelX >= move_dy) {
                    obj.prevRow = obj.tileRow;
                    obj.prevCol = obj.tileCol;
                    obj.tileRow++;
                    obj.tileCol--;
                    obj.nextRow = -1;
                    obj.nextCol = -1;
                    MapLoader.onUnitMoved(obj);
                    result = true;
                }
            }
            case 2 -> {
                obj.fixedX += obj.speed;

                if (obj.stepCounter == 0) {
                    obj.fixedY += obj.speed >> 1;
                } else if (obj.stepCounter == 1) {
                    obj.fixedY += obj.speed;
                    obj.stepCounter = 0;
                } else {
                    obj.stepCounter++;
                }

                obj.pixelX = obj.fixedX >> 10;
                obj.pixelY = obj.fixedY >> 10;

                obj.nextRow = obj.tileRow + 1;
                obj.nextCol = obj.tileCol;

                int move_dy = MapLoader.tileHeights[obj.tileRow << 1][obj.tileCol] + MapLoader.tileWidth;
                int move_dyy = MapLoader.tileHeights[1 + (obj.tileRow << 1)][obj.tileCol] + MapLoader.offsetY;

                // Facing 2 enters the next row once pixelY reaches the Y anchor plus offsetY,
                // which mirrors the test for facing 0.
                if (obj.pixelY >= move_dyy) {
                    obj.prevRow = obj.tileRow;
                    obj.prevCol = obj.tileCol;
                    obj.tileRow++;
                    obj.nextRow = -1;
                    obj.nextCol = -1;
                    MapLoader.onUnitMoved(obj);
                    result = true;
                }

            }
            case 3 -> {
                // Facing 3 moves only along Y and needs a full tileHeight past the Y anchor before
                // the unit enters the diagonal tile row+1/col+1.
                obj.fixedY += obj.speed;
                obj.pixelY = obj.fixedY >> 10;

                obj.nextRow = obj.tileRow + 1;
                obj.nextCol = obj.tileCol + 1;

                int move_dyy = MapLoader.tileHeights[1 + (obj.tileRow << 1)][obj.tileCol] + MapLoader.tileHeight;

                if (obj.pixelY >= move_dyy) {
                    obj.prevRow = obj.tileRow;
                    obj.prevCol = obj.tileCol;
                    obj.tileRow++;
                    obj.tileCol++;
                    obj.nextRow = -1;
                    obj.nextCol = -1;
                    MapLoader.onUnitMoved(obj);
                    result = true;
                }
            }
            case 4 -> {
                obj.fixedX -= obj.speed;

                if (obj.stepCounter == 0) {
                    obj.fixedY += obj.speed >> 1;
                } else if (obj.stepCounter == 1) {
                    obj.fixedY += obj.speed;
                    obj.stepCounter = 0;
                } else {
                    obj.stepCounter++;
                }

                obj.pixelX = obj.fixedX >> 10;
                obj.pixelY = obj.fixedY >> 10;

                obj.nextRow = obj.tileRow;
                obj.nextCol = obj.tileCol + 1;

                int move_dy = MapLoader.tileHeights[(obj.tileRow << 1)][obj.tileCol];
                int move_dyy = MapLoader.tileHeights[1 + (obj.tileRow << 1)][obj.tileCol] + MapLoader.offsetY;

                // Facing 4 moves left and down and enters the next column when pixelY reaches the
                // Y anchor plus offsetY.
                if (obj.pixelY >= move_dyy) {
                    obj.prevRow = obj.tileRow;
                    obj.prevCol = obj.tileCol;
                    obj.tileCol++;
                    obj.nextRow = -1;
                    obj.nextCol = -1;
                    MapLoader.onUnitMoved(obj);
                    result = true;
                }
            }
            case 5 -> {
                obj.fixedX -= obj.speed;
                obj.pixelX = obj.fixedX >> 10;

                obj.nextRow = obj.tileRow - 1;
                obj.nextCol = obj.tileCol + 1;

                int move_dy = MapLoader.tileHeights[(obj.tileRow << 1)][obj.tileCol] - MapLoader.offsetX;

                // Facing 5 mirrors facing 1. X decreases until pixelX is at or below the X anchor
                // minus offsetX.
                if (obj.pixelX <= move_dy) {
                    obj.prevRow = obj.tileRow;
                    obj.prevCol = obj.tileCol;
                    obj.tileRow--;
                    obj.tileCol++;
                    obj.nextRow = -1;
                    obj.nextCol = -1;
                    MapLoader.onUnitMoved(obj);
                    result = true;
                }
            }
            case 6 -> {
                // Here the target tile is recorded before the position changes. Nothing in this
                // method reads it in between, so the result is the same as in the other cases.
                obj.nextRow = obj.tileRow - 1;
                obj.nextCol = obj.tileCol;

                obj.fixedX -= obj.speed;

                if (obj.stepCounter == 0) {
                    obj.fixedY -= obj.speed >> 1;
                } else if (obj.stepCounter == 1) {
                    obj.fixedY -= obj.speed;
                    obj.stepCounter = 0;
                } else {
                    obj.stepCounter++;
                }

                obj.pixelX = obj.fixedX >> 10;
                obj.pixelY = obj.fixedY >> 10;

                int move_dy = MapLoader.tileHeights[(obj.tileRow << 1)][obj.tileCol];
                int move_dyy = MapLoader.tileHeights[1 + (obj.tileRow << 1)][obj.tileCol] - MapLoader.offsetY;

                if (obj.pixelY <= move_dyy) {
                    obj.prevRow = obj.tileRow;
                    obj.prevCol = obj.tileCol;
                    obj.tileRow--;
                    obj.nextRow = -1;
                    obj.nextCol = -1;
                    MapLoader.onUnitMoved(obj);
                    result = true;
                }
            }
            case 7 -> {
                obj.fixedY -= obj.speed;
                obj.pixelY = obj.fixedY >> 10;

                obj.nextRow = obj.tileRow - 1;
                obj.nextCol = obj.tileCol - 1;

                int move_dyy = MapLoader.tileHeights[1 + (obj.tileRow << 1)][obj.tileCol] - MapLoader.tileHeight;

                // Facing 7 mirrors facing 3 and needs a full tileHeight above the Y anchor to
                // reach row-1/col-1.
                if (obj.pixelY <= move_dyy) {
                    obj.prevRow = obj.tileRow;
                    obj.prevCol = obj.tileCol;
                    obj.tileRow--;
                    obj.tileCol--;
                    obj.nextRow = -1;
                    obj.nextCol = -1;
                    MapLoader.onUnitMoved(obj);
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * Runs once per turn for a unit. Type ids 0–9 and 24 gain a level and their stat counters
     * grow. Every counter with a limit check stops at 95. Afterwards the overlay and sound steps
     * run regardless of type.
     */
    public static void onTurnEnd(Unit obj) {
        switch (obj.typeId) {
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
                Dialog.updateCounterGroup(obj.typeId, obj.level);
                // Group counters grow only on odd levels, so they rise on every second level-up.
                // Which counter grows depends on the type: 0/1/6, 2/7/8/9, 3/4, or 5.
                if (obj.level % 2 != 0) {
                    if (obj.typeId == 0 || obj.typeId == 1 || obj.typeId == 6) {
                        if (obj.groupOneCount < 95) {
                            obj.groupOneCount++;
                        }
                    } else if (obj.typeId == 2 || obj.typeId == 8 || obj.typeId == 9 || obj.typeId == 7) {
                        if (obj.groupTwoCount < 95) {
                            obj.groupTwoCount++;
                        }
                    } else if (obj.typeId == 3 || obj.typeId == 4) {
                        if (obj.groupThreeCount < 95) {
                            obj.groupThreeCount++;
                        }
                    }

                    if (obj.typeId == 5) {
                        obj.groupFiveCount++;
                    }
                }
                // The attack counter that grows follows attackMode. A mode other than 1 or 2 grows
                // neither counter.
                if (obj.attackMode == 1) {
                    if (obj.modeOneCount < 95) {
                        obj.modeOneCount++;
                    }
                } else if (obj.attackMode == 2 && obj.modeTwoCount < 95) {
                    obj.modeTwoCount++;
                }
                if (obj.defenseCount < 95) {
                    obj.defenseCount++;
                }
                if (obj.buildingCount < 95) {
                    obj.buildingCount++;
                }
                if (obj.typeId == 3 && obj.level == 6) {
                    // Shifting left by 2 multiplies animSpeed by 4. The check needs level to equal
                    // 6 exactly, so it applies only on the turn level 6 is reached.
                    obj.animSpeed <<= 2;
                }
                // Derives a point base from groupThreeCount. An odd count is rounded up to even,
                // then divided by 4 with a minimum of 1. For example, 7 becomes 8 and then 2, and
                // 0 becomes 0 and is then raised to 1.
                int groupThree = obj.groupThreeCount;
                if (groupThree % 2 != 0) {
                    groupThree++;
                }
                groupThree = groupThree >> 2;
                if (groupThree == 0) {
                    groupThree = 1;
                }

                // The gain is the base plus a random draw bounded by 1 and the base, so a base of
                // 2 gives 2 + randomRange(1, 2).
                int gained = groupThree + Main.randomRange(1, (groupThree));
                obj.pointAccum += gained;
                // The short casts keep only the low 16 bits, so these fields wrap if the sums pass
                // the short range.
                obj.pointCarry = (short) (gained + obj.pointCarry);
                obj.pointShare = (short) (obj.pointAccum >> 2);
                if (obj.typeId == 8) {
                    obj.shotCount++;
                }
                if (obj.typeId == 44 && obj.level >= 6) {
                    obj.animSpeed = 4;
                }
                if (obj.typeId == 7) {
                    // Walks the enemy list through next() until it reaches null, skipping null
                    // entries. Any entry with typeId 48 is cast to Unit, and each of its flags is
                    // copied to this unit once this unit's level reaches the threshold paired with
                    // that flag, between 2 and 7.
                    for (ObjectList friendslist = MapLoader.enemyList; friendslist != null; friendslist = friendslist.next()) {
                        GameObject one_unit = friendslist.current();
                        if (one_unit != null) {
                            if (one_unit.typeId == 48) {
                                Unit black = (Unit) one_unit;
                                if (black.hasFlag(32) && obj.level >= 3) {
                                    obj.setFlag(32, true);
                                }
                                if (black.hasFlag(2048) && obj.level >= 6) {
                                    obj.setFlag(2048, true);
                                }
                                if (black.hasFlag(4096) && obj.level >= 4) {
                                    obj.setFlag(4096, true);
                                }
                                if (black.hasFlag(8192) && obj.level >= 7) {
                                    obj.setFlag(8192, true);
                                }
                                if (black.hasFlag(16384) && obj.level >= 5) {
                                    obj.setFlag(16384, true);
                                }
                                if (black.hasFlag(32768) && obj.level >= 2) {
                                    obj.setFlag(32768, true);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // For every type except 24, outside Game.state 2, the overlay frame is resolved, rewound
        // with reset() and shown.
        if (obj.typeId != 24 && Game.state != 2) {
            obj.overlay = obj.resolveFrame(obj.overlay, 25650);
            obj.overlay.reset();
            obj.overlay.setVisible(true);
        }

        // needsSync decides whether sound 22 is played on channel argument 0.
        if (obj.needsSync) {
            Game.soundPlayer.play(22, 0);
        }
    }




    /**
     * Recomputes the path from the current tile to goalRow/goalCol, passing typeId to findPath.
     * Both a null result and an empty result are stored, and pathIndex is reset, which leaves
     * getMoveDirection returning the current facing.
     */
    public static void rebuildPath(Unit obj) {
        int[] gui_path;

        if (obj.goalRow != -1 && obj.goalCol != -1) {
            gui_path = MapLoader.findPath(obj.tileRow, obj.tileCol, obj.goalRow, obj.goalCol, obj.typeId);
            if (gui_path == null || gui_path.length == 0) {
                obj.path = gui_path;
                obj.pathIndex = 0;
            } else {
                obj.path = gui_path;
                obj.pathIndex = 0;
                setGoingAnim(obj);
            }
        } else {
            // A goal with -1 in either coordinate counts as unset. It is only logged, and the old
            // path and pathIndex are kept.
            Main.logMessage("!!!!!!!!!!!!!! rebuildPath   if (obj.go_i == -1 || obj.go_j == -1) ...obj.type=" + (int) obj.typeId);
        }
    }
}
