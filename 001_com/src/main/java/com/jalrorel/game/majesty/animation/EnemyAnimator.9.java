package com.jalrorel.game.majesty.animation;

/**
 * Every method here is static and works on the Unit passed in. They read and write its animation,
 * path, tile and stat fields in place rather than keeping state of their own.
 */
public class EnemyAnimator implements Updatable {

    /**
     * Sets animGroup to 4 and then picks animId from facing (0 to 7) and animStep (1 to 3). Within
     * one facing, the step 2 id is 40 above the step 1 id and the step 3 id is 80 above it. For
     * example, facing 0 with animStep 2 passes 40001 to obj.lookup. An animStep outside 1 to 3
     * leaves animId unchanged, but animGroup is still set to 4.
     */
    public static void setIdleRedDragonAnim2(Unit obj) {
        obj.animGroup = 4;
        switch (obj.facing) {
            case 0: // '\0'
                if (obj.animStep == 3) {
                    obj.animId = obj.lookup(obj.animId, 40041);
                    return;
                }
                if (obj.animStep == 2) {
                    obj.animId = obj.lookup(obj.animId, 40001);
                    return;
                }
                if (obj.animStep == 1) {
                    obj.animId = obj.lookup(obj.animId, 39961);
                    return;
                }
                break;

            case 1: // '\001'
                if (obj.animStep == 3) {
                    obj.animId = obj.lookup(obj.animId, 40042);
                    return;
                }
                if (obj.animStep == 2) {
                    obj.animId = obj.lookup(obj.animId, 40002);
                    return;
                }
                if (obj.animStep == 1) {
                    obj.animId = obj.lookup(obj.animId, 39962);
                    return;
                }
                break;

            case 2: // '\002'
                if (obj.animStep == 3) {
                    obj.animId = obj.lookup(obj.animId, 40040);
                    return;
                }
                if (obj.animStep == 2) {
                    obj.animId = obj.lookup(obj.animId, 40000);
                    return;
                }
                if (obj.animStep == 1) {
                    obj.animId = obj.lookup(obj.animId, 39960);
                    return;
                }
                break;

            case 3: // '\003'
                if (obj.animStep == 3) {
                    obj.animId = obj.lookup(obj.animId, 40045);
                    return;
                }
                if (obj.animStep == 2) {
                    obj.animId = obj.lookup(obj.animId, 40005);
                    return;
                }
                if (obj.animStep == 1) {
                    obj.animId = obj.lookup(obj.animId, 39965);
                    return;
                }
                break;

            case 4: // '\004'
                if (obj.animStep == 3) {
                    obj.animId = obj.lookup(obj.animId, 40044);
                    return;
                }
                if (obj.animStep == 2) {
                    obj.animId = obj.lookup(obj.animId, 40004);
                    return;
                }
                if (obj.animStep == 1) {
                    obj.animId = obj.lookup(obj.animId, 39964);
                    return;
                }
                break;

            case 5: // '\005'
                if (obj.animStep == 3) {
                    obj.animId = obj.lookup(obj.animId, 40046);
                    return;
                }
                if (obj.animStep == 2) {
                    obj.animId = obj.lookup(obj.animId, 40006);
                    return;
                }
                if (obj.animStep == 1) {
                    obj.animId = obj.lookup(obj.animId, 39966);
                    return;
                }
                break;

            case 6: // '\006'
                if (obj.animStep == 3) {
                    obj.animId = obj.lookup(obj.animId, 40047);
                    return;
                }
                if (obj.animStep == 2) {
                    obj.animId = obj.lookup(obj.animId, 40007);
                    return;
                }
                if (obj.animStep == 1) {
                    obj.animId = obj.lookup(obj.animId, 39967);
                    return;
                }
                break;

            case 7: // '\007'
                if (obj.animStep == 3) {
                    obj.animId = obj.lookup(obj.animId, 40043);
                    return;
                }
                if (obj.animStep == 2) {
                    obj.animId = obj.lookup(obj.animId, 40003);
                    return;
                }
                if (obj.animStep == 1) {
                    obj.animId = obj.lookup(obj.animId, 39963);
                    return;
                }
                break;

            default:
                // A facing outside 0 to 7 is only logged. animId keeps its old value.
                Main.log((new StringBuilder()).append("!!!!!!!!!!setIdleRedDragonAnim=").append(obj.facing).toString());
                break;
        }
    }

    /**
     * Returns the direction toward the tile at path[pathIndex], using 0 to 7 clockwise from "tileY
     * - 1". With no path, or an empty one, the current facing is returned. pathIndex must be a
     * valid index when the path is non-empty.
     */
    public static int getMoveDirection(Unit obj) {
        int j = 0;
        if (obj.path == null) {
            j = obj.facing;
        } else
        if (obj.path.length == 0) {
            j = obj.facing;
        } else {
            // path entries pack the tile x in the high 16 bits and the tile y in the low 16 bits
            int k = obj.path[obj.pathIndex] >> 16 & 0xffff;
            int l = obj.path[obj.pathIndex] & 0xffff;
            // Starting from the current facing means that an entry which is not one of the eight
            // neighbours, including the unit's own tile, leaves the direction unchanged.
            j = obj.facing;
            // Example: at tile (5,5), an entry packed as (6 << 16) | 4 gives k = 6 and l = 4. That
            // is x + 1 and y - 1, so direction 1 is returned. Each branch below tests one of the
            // eight offsets.
            if (l == obj.tileY && k == obj.tileX - 1) {
                j = 6;
            } else
            if (l == obj.tileY - 1 && k == obj.tileX - 1) {
                j = 7;
            } else
            if (l == obj.tileY - 1 && k == obj.tileX) {
                j = 0;
            } else
            if (l == obj.tileY - 1 && k == obj.tileX + 1) {
                j = 1;
            } else
            if (l == obj.tileY && k == obj.tileX + 1) {
                j = 2;
            } else
            if (l == obj.tileY + 1 && k == obj.tileX + 1) {
                j = 3;
            } else
            if (l == obj.tileY + 1 && k == obj.tileX) {
                j = 4;
            } else
            if (l == obj.tileY + 1 && k == obj.tileX - 1) {
                j = 5;
            }
            // The result is only returned; facing itself is not assigned here. Clearing moveTimer
            // on a turn makes advanceMovement restart its vertical stepping in the new direction.
            if (obj.facing != j)
                obj.moveTimer = 0;
        }
        return j;
    }

    /**
     * Moves the unit one tick along its facing in sub-pixel units, with 1024 per pixel since pixel
     * = sub >> 10. It returns true only on the call where the unit crosses into the neighbouring
     * tile. A facing outside 0 to 7 moves nothing and returns false.
     */
    public static boolean advanceMovement(Unit obj) {
        boolean flag = false;
        switch (obj.facing) {
            case 0: // '\0'
                // For facings 0, 2, 4 and 6, x moves by speed while y depends on moveTimer. At 0,
                // y moves by half of speed, and the timer stays 0. At 1, y moves a full speed step
                // and the timer drops to 0. Any other value skips the y step and counts up.
                // Example: speed 2048 at timer 0 moves 2 pixels in x and 1 in y per tick.
                obj.subX += obj.speed;
                if (obj.moveTimer == 0)
                    obj.subY -= obj.speed >> 1;
                else
                if (obj.moveTimer == 1) {
                    obj.subY -= obj.speed;
                    obj.moveTimer = 0;
                } else {
                    obj.moveTimer++;
                }
                obj.pixelX = obj.subX >> 10;
                obj.pixelY = obj.subY >> 10;
                // While the unit is still inside its tile, nextTile holds the tile it is heading
                // into. It is reset to -1 once the tile changes.
                obj.nextTileX = obj.tileX;
                obj.nextTileY = obj.tileY - 1;
                int i = BattleField.tileHeights[obj.tileX << 1][obj.tileY] + BattleField.tileWidth;
                // In tileHeights, the even column (tileX << 1) is compared with pixelX and the odd
                // column ((tileX << 1) + 1) with pixelY. Facing 0 leaves the tile once pixelY
                // rises half a tile height above that y value.
                int k = BattleField.tileHeights[(obj.tileX << 1) + 1][obj.tileY] - BattleField.halfTileHeight;
                // At most one tile step happens per call, because each case checks a single
                // threshold.
                if (obj.pixelY <= k) {
                    obj.prevTileX = obj.tileX;
                    obj.prevTileY = obj.tileY;
                    obj.tileY--;
                    obj.nextTileX = -1;
                    obj.nextTileY = -1;
                    // prevTile and the new tile are set, and nextTile is cleared, before
                    // BattleField.onTileChanged runs, so it sees the finished move.
                    BattleField.onTileChanged(obj);
                    flag = true;
                }
                break;

            case 1: // '\001'
                // Facing 1 moves only along x. The crossing point is tileWidth plus halfTileWidth
                // past the tile's x entry, and at that point both tileX and tileY change.
                obj.subX += obj.speed;
                obj.pixelX = obj.subX >> 10;
                obj.nextTileX = obj.tileX + 1;
                obj.nextTileY = obj.tileY - 1;
                int j = BattleField.tileHeights[obj.tileX << 1][obj.tileY] + BattleField.tileWidth + BattleField.halfTileWidth;
                if (obj.pixelX >= j) {
                    obj.prevTileX = obj.tileX;
                    obj.prevTileY = obj.tileY;
                    obj.tileX++;
                    obj.tileY--;
                    obj.nextTileX = -1;
                    obj.nextTileY = -1;
                    BattleField.onTileChanged(obj);
                    flag = true;
                }
                break;

            case 2: // '\002'
                obj.subX += obj.speed;
                if (obj.moveTimer == 0)
                    obj.subY += obj.speed >> 1;
                else
                if (obj.moveTimer == 1) {
                    obj.subY += obj.speed;
                    obj.moveTimer = 0;
                } else {
                    obj.moveTimer++;
                }
                obj.pixelX = obj.subX >> 10;
                obj.pixelY = obj.subY >> 10;
                obj.nextTileX = obj.tileX + 1;
                obj.nextTileY = obj.tileY;
                int l = BattleField.tileHeights[obj.tileX << 1][obj.tileY] + BattleField.tileWidth;
                int i1 = BattleField.tileHeights[(obj.tileX << 1) + 1][obj.tileY] + BattleField.halfTileHeight;
                // Facing 2 mirrors facing 0. y grows, and the switch to tileX + 1 happens half a
                // tile height below the tile's y entry.
                if (obj.pixelY >= i1) {
                    obj.prevTileX = obj.tileX;
                    obj.prevTileY = obj.tileY;
                    obj.tileX++;
                    obj.nextTileX = -1;
                    obj.nextTileY = -1;
                    BattleField.onTileChanged(obj);
                    flag = true;
                }
                break;

            case 3: // '\003'
                // Facing 3 moves only along y. The diagonal step to (tileX + 1, tileY + 1) comes
                // after a full tileHeight below the y entry.
                obj.subY += obj.speed;
                obj.pixelY = obj.subY >> 10;
                obj.nextTileX = obj.tileX + 1;
                obj.nextTileY = obj.tileY + 1;
                int j1 = BattleField.tileHeights[(obj.tileX << 1) + 1][obj.tileY] + BattleField.tileHeight;
                if (obj.pixelY >= j1) {
                    obj.prevTileX = obj.tileX;
                    obj.prevTileY = obj.tileY;
                    obj.tileX++;
                    obj.tileY++;
                    obj.nextTileX = -1;
                    obj.nextTileY = -1;
                    BattleField.onTileChanged(obj);
                    flag = true;
                }
                break;

            case 4: // '\004'
                obj.subX -= obj.speed;
                if (obj.moveTimer == 0)
                    obj.subY += obj.speed >> 1;
                else
                if (obj.moveTimer == 1) {
                    obj.subY += obj.speed;
                    obj.moveTimer = 0;
                } else {
                    obj.moveTimer++;
                }
                obj.pixelX = obj.subX >> 10;
                obj.pixelY = obj.subY >> 10;
                obj.nextTileX = obj.tileX;
                obj.nextTileY = obj.tileY + 1;
                int k1 = BattleField.tileHeights[obj.tileX << 1][obj.tileY];
                int l1 = BattleField.tileHeights[(obj.tileX << 1) + 1][obj.tileY] + BattleField.halfTileHeight;
                // Facing 4 crosses to tileY + 1 on the same half-tile-height threshold that facing
                // 2 uses.
                if (obj.pixelY >= l1) {
                    obj.prevTileX = obj.tileX;
                    obj.prevTileY = obj.tileY;
                    obj.tileY++;
                    obj.nextTileX = -1;
                    obj.nextTileY = -1;
                    BattleField.onTileChanged(obj);
                    flag = true;
                }
                break;

            case 5: // '\005'
                obj.subX -= obj.speed;
                obj.pixelX = obj.subX >> 10;
                obj.nextTileX = obj.tileX - 1;
                obj.nextTileY = obj.tileY + 1;
                // Facing 5 moves only along x, leftward. The step to (tileX - 1, tileY + 1)
                // happens half a tile width left of the x entry.
                int i2 = BattleField.tileHeights[obj.tileX << 1][obj.tileY] - BattleField.halfTileWidth;
                if (obj.pixelX <= i2) {
                    obj.prevTileX = obj.tileX;
                    obj.prevTileY = obj.tileY;
                    obj.tileX--;
                    obj.tileY++;
                    obj.nextTileX = -1;
                    obj.nextTileY = -1;
                    BattleField.onTileChanged(obj);
                    flag = true;
                }
                break;

            case 6: // '\006'
                // Unlike the other cases, facing 6 sets nextTile before moving. Either order gives
                // the same result, because nothing in between reads nextTile.
                obj.nextTileX = obj.tileX - 1;
                obj.nextTileY = obj.tileY;
                obj.subX -= obj.speed;
                if (obj.moveTimer == 0)
                    obj.subY -= obj.speed >> 1;
                else
                if (obj.moveTimer == 1) {
                    obj.subY -= obj.speed;
                    obj.moveTimer = 0;
                } else {
                    obj.moveTimer++;
                }
                obj.pixelX = obj.subX >> 10;
                obj.pixelY = obj.subY >> 10;
                int j2 = BattleField.tileHeights[obj.tileX << 1][obj.tileY];
                int k2 = BattleField.tileHeights[(obj.tileX << 1) + 1][obj.tileY] - BattleField.halfTileHeight;
                if (obj.pixelY <= k2) {
                    obj.prevTileX = obj.tileX;
                    obj.prevTileY = obj.tileY;
                    obj.tileX--;
                    obj.nextTileX = -1;
                    obj.nextTileY = -1;
                    BattleField.onTileChanged(obj);
                    flag = true;
                }
                break;

            case 7: // '\007'
                obj.subY -= obj.speed;
                obj.pixelY = obj.subY >> 10;
                obj.nextTileX = obj.tileX - 1;
                obj.nextTileY = obj.tileY - 1;
                // Facing 7 mirrors facing 3, with the threshold a full tileHeight above the tile's
                // y entry.
                int l2 = BattleField.tileHeights[(obj.tileX << 1) + 1][obj.tileY] - BattleField.tileHeight;
                if (obj.pixelY <= l2) {
                    obj.prevTileX = obj.tileX;
                    obj.prevTileY = obj.tileY;
                    obj.tileX--;
                    obj.tileY--;
                    obj.nextTileX = -1;
                    obj.nextTileY = -1;
                    BattleField.onTileChanged(obj);
                    flag = true;
                }
                break;
        }
        return flag;
    }

    public static void updateTurn(Unit obj) {
        // Only types 0 to 9 and 24 go through the growth steps below. Every type still reaches the
        // effect and sound handling after the switch.
        switch (obj.type) {
        case 0: // '\0'
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 24: // '\030'
            // animStep goes up by one on each call and is reported to
            // MenuScreen.updateKillProgress together with the type.
            obj.animStep++;
            MenuScreen.updateKillProgress(obj.type, obj.animStep);
            // On odd steps (1, 3, 5 and so on), one stat chosen by type rises by 1, capped at 95.
            // dodgeStat for type 5 has no cap.
            if (obj.animStep % 2 != 0) {
                if (obj.type == 0 || obj.type == 1 || obj.type == 6) {
                    if (obj.rangeStat < 95)
                        obj.rangeStat++;
                } else
                if (obj.type == 2 || obj.type == 8 || obj.type == 9 || obj.type == 7) {
                    if (obj.meleeStat < 95)
                        obj.meleeStat++;
                } else
                if ((obj.type == 3 || obj.type == 4) && obj.armorStat < 95)
                    obj.armorStat++;
                if (obj.type == 5)
                    obj.dodgeStat++;
            }
            // phase 1 raises attackLevel and phase 2 raises defenseLevel. Other phase values raise
            // neither, while speedLevel and luckLevel rise on every call.
            if (obj.phase == 1) {
                if (obj.attackLevel < 95)
                    obj.attackLevel++;
            } else
            if (obj.phase == 2 && obj.defenseLevel < 95)
                obj.defenseLevel++;
            if (obj.speedLevel < 95)
                obj.speedLevel++;
            if (obj.luckLevel < 95)
                obj.luckLevel++;
            if (obj.type == 3 && obj.animStep == 6)
                obj.frameDelay <<= 2;
            // The points gain comes from armorStat after any raise made above. Odd values are
            // rounded up to even, divided by 4 with a minimum of 1, and then Main.randomRange(1,
            // i) is added. Example: armorStat 13 becomes 14, then 3, giving 3 plus randomRange(1,
            // 3).
            int i = obj.armorStat;
            if (obj.armorStat % 2 != 0)
                i++;
            i >>= 2;
            if (i == 0)
                i = 1;
            i += Main.randomRange(1, i);
            obj.totalPoints += i;
            // The short casts wrap if points or totalPoints >> 2 goes past 32767.
            obj.points = (short)(obj.points + i);
            obj.statValue = (short)(obj.totalPoints >> 2);
            if (obj.type == 8)
                obj.hitCounter++;
            if (obj.type == 44 && obj.animStep >= 6)
                obj.frameDelay = 4;
            if (obj.type == 7) {
                // For type 7, every type 48 entity in BattleField.activeList is checked. Each flag
                // that entity has is copied once animStep reaches its threshold, from 2 for 32768
                // up to 7 for 8192. Flags are only ever set here, never cleared.
                for (EntityNode node = BattleField.activeList; node != null; node = node.next()) {
                    Entity entity = node.getEntity();
                    if (entity == null)
                        continue;
                    if (entity.type == 48) {
                        Unit other = (Unit)entity;
                        if (other.hasFlag(32) && obj.animStep >= 3)
                            obj.setFlag(32, true);
                        if (other.hasFlag(2048) && obj.animStep >= 6)
                            obj.setFlag(2048, true);
                        if (other.hasFlag(4096) && obj.animStep >= 4)
                            obj.setFlag(4096, true);
                        if (other.hasFlag(8192) && obj.animStep >= 7)
                            obj.setFlag(8192, true);
                        if (other.hasFlag(16384) && obj.animStep >= 5)
                            obj.setFlag(16384, true);
                        if (other.hasFlag(32768) && obj.animStep >= 2)
                            obj.setFlag(32768, true);
                    }
                }

            }
            break;
        }
        // Every type except 24 gets its effect replaced through obj.lookup with 25642, reset and
        // shown, unless Effects.mode is 2.
        if (obj.type != 24 && Effects.mode != 2) {
            obj.effect = obj.lookup(obj.effect, 25642);
            obj.effect.reset();
            obj.effect.setVisible(true);
        }
        // Sound 22 plays whenever playSound is set, whatever the type.
        if (obj.playSound)
            Effects.sound.play(22, 0);
    }

    /**
     * Replaces the unit's path with one from BattleField.findPath, running from the current tile
     * to the goal. It needs goalX and goalY both set to something other than -1.
     */
    public static void rebuildPath(Unit obj) {
        if (obj.goalX != -1 && obj.goalY != -1) {
            int ai[] = BattleField.findPath(obj.tileX, obj.tileY, obj.goalX, obj.goalY, obj.type);
            // A null or empty result is still stored and pathIndex is reset. getMoveDirection then
            // keeps the current facing. Only a non-empty path also calls setGoingAnim.
            if (ai == null || ai.length == 0) {
                obj.path = ai;
                obj.pathIndex = 0;
            } else {
                obj.path = ai;
                obj.pathIndex = 0;
                setGoingAnim(obj);
            }
        } else {
            // With no goal set, the old path and pathIndex are kept and the type is logged.
            Main.log("!!!!!!!!!!!!!! rebuildPath   if (obj.go_i == -1 || obj.go_j == -1) ...obj.type=" + (int)obj.type);
        }
    }
}
