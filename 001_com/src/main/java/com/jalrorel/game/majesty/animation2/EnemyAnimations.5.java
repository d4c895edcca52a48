/*
 * Enemy-side helpers that work on units and projectiles owned elsewhere. They set projectile
 * animation ids from type and direction, and pick and chase targets. They launch projectiles into
 * MapLoader.eventList, reusing entries whose state is 6, and subtract damage from shield before
 * health. They plan paths to an enemy's tile or multi-tile footprint, storing the result on the
 * unit with destX/destY and a reset pathIndex. Map checks read MapLoader.tileFlags bit 1, plus bit
 * 0 in findFreeSpot. shuffle writes its result into the shared static attackFrameOrderB, so each
 * successful findFreeSpot call also replaces that array.
 */
package com.jalrorel.game.majesty.animation2;

// Routines that choose projectile animations, set movement targets and paths, fire projectiles,
// apply damage, copy status between units, and pick free or respawn tiles.
public class EnemyAnimations implements Updatable {
    /**
     * Holds the array last passed to shuffle, by reference rather than as a copy, so later writes
     * to that array show through here; findFreeSpot overwrites it whenever it finds tiles.
     */
    public static int[] attackFrameOrderB;

    /**
     * Sets ptr.animId by passing the current id and a chosen frame id to remapAnim. Types 16–19
     * and 21–23 each have a base id and eight directions: dir 0 gives base+1, 1 gives base+2, 2
     * gives base, 3 gives base+5, 4 gives base+4, 5 gives base+6, 6 gives base+7 and 7 gives
     * base+3. For example, type 21 with dir 3 gives 4096+5 = 4101. Type 31 uses one id for every
     * direction.
     */
    public static void setArrowAnim(HomingMissile ptr, int dir) {
        switch (ptr.type) {
        case 16: // '\020'
            switch (dir) {
            case 0: // '\0'
                ptr.animId = ptr.remapAnim(ptr.animId, 40961);
                break;

            case 1: // '\001'
                ptr.animId = ptr.remapAnim(ptr.animId, 40962);
                break;

            case 2: // '\002'
                ptr.animId = ptr.remapAnim(ptr.animId, 40960);
                break;

            case 3: // '\003'
                ptr.animId = ptr.remapAnim(ptr.animId, 40965);
                break;

            case 4: // '\004'
                ptr.animId = ptr.remapAnim(ptr.animId, 40964);
                break;

            case 5: // '\005'
                ptr.animId = ptr.remapAnim(ptr.animId, 40966);
                break;

            case 6: // '\006'
                ptr.animId = ptr.remapAnim(ptr.animId, 40967);
                break;

            case 7: // '\007'
                ptr.animId = ptr.remapAnim(ptr.animId, 40963);
                break;

            // A direction outside 0–7 is only logged, and animId keeps its old value.
            default:
                Main.logMessage((new StringBuilder())
                        .append("setArrowAnim type[")
                        .append(ptr.type).append("].dir=").append(dir)
                        .toString());
                break;
            }
            return;

        case 17: // '\021'
            switch (dir) {
            case 0: // '\0'
                ptr.animId = ptr.remapAnim(ptr.animId, 41013);
                break;

            case 1: // '\001'
                ptr.animId = ptr.remapAnim(ptr.animId, 41014);
                break;

            case 2: // '\002'
                ptr.animId = ptr.remapAnim(ptr.animId, 41012);
                break;

            case 3: // '\003'
                ptr.animId = ptr.remapAnim(ptr.animId, 41017);
                break;

            case 4: // '\004'
                ptr.animId = ptr.remapAnim(ptr.animId, 41016);
                break;

            case 5: // '\005'
                ptr.animId = ptr.remapAnim(ptr.animId, 41018);
                break;

            case 6: // '\006'
                ptr.animId = ptr.remapAnim(ptr.animId, 41019);
                break;

            case 7: // '\007'
                ptr.animId = ptr.remapAnim(ptr.animId, 41015);
                break;

            default:
                Main.logMessage((new StringBuilder())
                        .append("setArrowAnim type[")
                        .append(ptr.type).append("].dir=").append(dir)
                        .toString());
                break;
            }
            return;

        case 18: // '\022'
            switch (dir) {
            case 0: // '\0'
                ptr.animId = ptr.remapAnim(ptr.animId, 41024);
                break;

            case 1: // '\001'
                ptr.animId = ptr.remapAnim(ptr.animId, 41025);
                break;

            case 2: // '\002'
                ptr.animId = ptr.remapAnim(ptr.animId, 41023);
                break;

            case 3: // '\003'
                ptr.animId = ptr.remapAnim(ptr.animId, 41028);
                break;

            case 4: // '\004'
                ptr.animId = ptr.remapAnim(ptr.animId, 41027);
                break;

            case 5: // '\005'
                ptr.animId = ptr.remapAnim(ptr.animId, 41029);
                break;

            case 6: // '\006'
                ptr.animId = ptr.remapAnim(ptr.animId, 41030);
                break;

            case 7: // '\007'
                ptr.animId = ptr.remapAnim(ptr.animId, 41026);
                break;

            default:
                Main.logMessage((new StringBuilder())
                        .append("setArrowAnim type[")
                        .append(ptr.type).append("].dir=").append(dir)
                        .toString());
                break;
            }
            return;

        case 19: // '\023'
            switch (dir) {
            case 0: // '\0'
                ptr.animId = ptr.remapAnim(ptr.animId, 9232);
                break;

            case 1: // '\001'
                ptr.animId = ptr.remapAnim(ptr.animId, 9233);
                break;

            case 2: // '\002'
                ptr.animId = ptr.remapAnim(ptr.animId, 9231);
                break;

            case 3: // '\003'
                ptr.animId = ptr.remapAnim(ptr.animId, 9236);
                break;

            case 4: // '\004'
                ptr.animId = ptr.remapAnim(ptr.animId, 9235);
                break;

            case 5: // '\005'
                ptr.animId = ptr.remapAnim(ptr.animId, 9237);
                break;

            case 6: // '\006'
                ptr.animId = ptr.remapAnim(ptr.animId, 9238);
                break;

            case 7: // '\007'
                ptr.animId = ptr.remapAnim(ptr.animId, 9234);
                break;

            default:
                Main.logMessage((new StringBuilder())
                        .append("setArrowAnim type[")
                        .append(ptr.type).append("].dir=").append(dir)
                        .toString());
                break;
            }
            return;

        // Type 20 shares the default branch with every unlisted type, so it is logged and no
        // animation is set.
        case 20: // '\024'
        default:
            Main.logMessage((new StringBuilder())
                    .append("setArrowAnim type[").append(ptr.type)
                    .append("] not found...").toString());
            return;

        case 21: // '\025'
            switch (dir) {
            case 0: // '\0'
                ptr.animId = ptr.remapAnim(ptr.animId, 4097);
                break;

            case 1: // '\001'
                ptr.animId = ptr.remapAnim(ptr.animId, 4098);
                break;

            case 2: // '\002'
                ptr.animId = ptr.remapAnim(ptr.animId, 4096);
                break;

            case 3: // '\003'
                ptr.animId = ptr.remapAnim(ptr.animId, 4101);
                break;

            case 4: // '\004'
                ptr.animId = ptr.remapAnim(ptr.animId, 4100);
                break;

            case 5: // '\005'
                ptr.animId = ptr.remapAnim(ptr.animId, 4102);
                break;

            case 6: // '\006'
                ptr.animId = ptr.remapAnim(ptr.animId, 4103);
                break;

            case 7: // '\007'
                ptr.animId = ptr.remapAnim(ptr.animId, 4099);
                break;

            default:
                Main.logMessage((new StringBuilder())
                        .append("setArrowAnim type[")
                        .append(ptr.type).append("].dir=").append(dir)
                        .toString());
                break;
            }
            return;

        case 22: // '\026'
            switch (dir) {
            case 0: // '\0'
                ptr.animId = ptr.remapAnim(ptr.animId, 5121);
                break;

            case 1: // '\001'
                ptr.animId = ptr.remapAnim(ptr.animId, 5122);
                break;

            case 2: // '\002'
                ptr.animId = ptr.remapAnim(ptr.animId, 5120);
                break;

            case 3: // '\003'
                ptr.animId = ptr.remapAnim(ptr.animId, 5125);
                break;

            case 4: // '\004'
                ptr.animId = ptr.remapAnim(ptr.animId, 5124);
                break;

            case 5: // '\005'
                ptr.animId = ptr.remapAnim(ptr.animId, 5126);
                break;

            case 6: // '\006'
                ptr.animId = ptr.remapAnim(ptr.animId, 5127);
                break;

            case 7: // '\007'
                ptr.animId = ptr.remapAnim(ptr.animId, 5123);
                break;

            default:
                Main.logMessage((new StringBuilder())
                        .append("setArrowAnim type[")
                        .append(ptr.type).append("].dir=").append(dir)
                        .toString());
                break;
            }
            return;

        case 23: // '\027'
            switch (dir) {
            case 0: // '\0'
                ptr.animId = ptr.remapAnim(ptr.animId, 18433);
                break;

            case 1: // '\001'
                ptr.animId = ptr.remapAnim(ptr.animId, 18434);
                break;

            case 2: // '\002'
                ptr.animId = ptr.remapAnim(ptr.animId, 18432);
                break;

            case 3: // '\003'
                ptr.animId = ptr.remapAnim(ptr.animId, 18437);
                break;

            case 4: // '\004'
                ptr.animId = ptr.remapAnim(ptr.animId, 18436);
                break;

            case 5: // '\005'
                ptr.animId = ptr.remapAnim(ptr.animId, 18438);
                break;

            case 6: // '\006'
                ptr.animId = ptr.remapAnim(ptr.animId, 18439);
                break;

            case 7: // '\007'
                ptr.animId = ptr.remapAnim(ptr.animId, 18435);
                break;

            default:
                Main.logMessage((new StringBuilder())
                        .append("setArrowAnim type[")
                        .append(ptr.type).append("].dir=").append(dir)
                        .toString());
                break;
            }
            return;

        // Direction is ignored for type 31; this case breaks instead of returning, with the same
        // effect since nothing follows the switch.
        case 31: // '\037'
            ptr.animId = ptr.remapAnim(ptr.animId, 40050);
            break;
        }
    }

    /**
     * Retargets ptr only in certain state and mode combinations. The first gate passes for state
     * 4, or for flag 0x80000 together with state 8 or 5, or with a child whose parent is ptr while
     * ptr.parent is not that child. The second gate passes when there is no current parent, when
     * mode is 5, or when there is such a back-linked child, unless ptr is in state 8 with mode 4.
     * When both pass, findTarget(ptr, 20) supplies a candidate: a different unit becomes the new
     * parent with state 3, no unit gives state 6, and the same unit changes nothing.
     */
    public static void updateTarget(Unit ptr) {

        if ((ptr.state == 4 || ptr.hasFlag(0x80000) && (ptr.state == 8 || ptr.state == 5 || ptr.mode == 5 && ptr.state == 8 || ptr.child != null && ptr.child.parent == ptr && ptr.parent != ptr.child))
                && (ptr.parent == null || ptr.mode == 5 || ptr.child != null && ptr.child.parent == ptr && (ptr.state != 8 || ptr.state == 8 && ptr.mode != 4))) {

            Unit obj = (Unit) findTarget(ptr, 20);
            if (obj != null && ptr.parent != obj) {
                // Clearing targetX/targetY to -1 drops any tile target left over from the previous
                // parent.
                ptr.targetY = -1;
                ptr.targetX = -1;
                ptr.parent = obj;

                setState(ptr, 3);
            } else if (obj == null) {

                setState(ptr, 6);
            }
        }
    }

    /**
     * Spawns a projectile at the shooter's position plus (offX, offY), aimed at targetObj and
     * carrying action, and picks its animation through setArrowAnim. A dir of -1 means the
     * shooter's current facing. The event list is scanned first so an entry already in state 6 is
     * set up again in place. A new HomingMissile is created and appended only when no such entry
     * exists, so the list does not grow while spent projectiles are available.
     */
    public static void addProjectile(Unit ptrObj, int type, Unit targetObj, int action, int dir, int offX,
            int offY) {
        boolean isReplacing = false;

        ObjectList ptr = MapLoader.eventList;
        if (dir == -1) {
            dir = ptrObj.facing;
        }
        // reuse a projectile whose state is 6 before creating a new one
        do {
            if (ptr == null) {
                break;
            }
            // Every entry is read as a HomingMissile; a null current ends the scan just like the
            // end of the list.
            HomingMissile arrowObj = (HomingMissile) ptr.current();
            if (arrowObj == null) {
                break;
            }
            if (arrowObj.state == 6) {
                arrowObj.setup(ptrObj.posX + offX, ptrObj.posY + offY, type, ptrObj, targetObj, action);
                setArrowAnim(arrowObj, dir);
                isReplacing = true;
                // Only the first state-6 entry is reused, so one call always launches exactly one
                // projectile.
                break;
            }
            ptr = ptr.next();
        } while (true);

        if (!isReplacing) {
            HomingMissile obj = new HomingMissile();
            obj.setup(ptrObj.posX + offX, ptrObj.posY + offY, type, ptrObj, targetObj, action);
            setArrowAnim(obj, dir);

            MapLoader.eventList.add(obj);
        }
    }

    /**
     * The shield absorbs damage first and only the overflow reaches health, which is clamped at 0.
     * For example, shield 5 and action 12 leave shield at -7, so health drops by 7 and the shield
     * resets to 0. With setWoundFlag true and a guard whose type is neither 43 nor 44, the guard's
     * health then rises by 40% of action using integer division (action 12 gives 480/100 = 4),
     * whether or not the shield took it all.
     */
    public static void applyDamage(Unit ptr, int action, boolean setWoundFlag) {

        ptr.shield -= action;
        if (ptr.shield < 0) {

            ptr.health += ptr.shield;
            ptr.shield = 0;
            if (ptr.health < 0) {
                ptr.health = 0;
            }
        }

        if (ptr.guard != null && setWoundFlag && ptr.guard.type != 43 && ptr.guard.type != 44) {
            ptr.guard.health += ((40 * action) / 100);
        }
    }

    /**
     * Picks a tile by the enemy, stores it as targetX/Y and destX/Y, and asks MapLoader.findPath
     * for a route from ptr's tile. An enemy that is null, in state 6, or whose low state byte is
     * 12 is only logged, and ptr is left as it was. Enemies with moveType 3 or 5, or of type 30,
     * occupy a footprint searched tile by tile; any other enemy is approached at its own tile. An
     * empty route falls back by distance and moveType; a non-empty one just starts the walking
     * animation.
     */
    public static void setGoingPointToEnemy(Unit ptr, Unit enemy) {
        int[] pathArray = null;

        if (enemy == null || enemy.state == 6 || (enemy.state & 255) == 12) {

            Main.logMessage((new StringBuilder())
                    .append("!!!!!!!!!!!!!! setGoingPointToEnemy   if(obj.enemy == null || obj.enemy.state == STATE_DEAD)...obj.type=")
                    .append(ptr.type).toString());
            return;
        }

        if (enemy.moveType == 3 || enemy.moveType == 5 || enemy.type == 30) {

            // The footprint comes from three Text.entries tables keyed by this index: offset
            // shifts the origin back from the enemy's tile, bitmapWHR gives width [0] and height
            // [1], and bitmap holds one bitmask per row.
            int setupId = getTileIndex(enemy.type);

            int[] setupOffset = (int[]) (int[]) Text.entries.get((new StringBuilder()).append("offset").append(setupId).toString());
            int[] setupSize = (int[]) (int[]) Text.entries.get((new StringBuilder()).append("bitmapWHR").append(setupId).toString());
            int[] setupData = (int[]) (int[]) Text.entries.get((new StringBuilder()).append("bitmap").append(setupId).toString());

            int findJ = -1;
            int findI = -1;
            int tilePathLen = 9999;
            // This is the footprint's left column; for example, an enemy at tile (20,15) with
            // offset {1,2} starts the scan at x 19 and y 13.
            int i = enemy.tileX - setupOffset[0];

            // nearest tile of the footprint bitmap that has a free neighbour
            for (int pj = (enemy.tileY - setupOffset[1]); pj < (setupSize[1] + (enemy.tileY - setupOffset[1])); pj++) {

                int pi = i;
                for (int pbi = 0; pbi < setupSize[0]; pbi++) {

                    // Bit pbi of the row mask marks column pi as part of the footprint.
                    if ((setupData[pj - (enemy.tileY - setupOffset[1])] & (1 << (pbi))) != 0) {

                        // Because the test is <=, among equally near tiles the last one scanned
                        // wins, meaning the highest row and then the highest column.
                        int myDist = Math.abs(Math.abs(ptr.tileY - (pj)) + Math.abs(ptr.tileX - pi));
                        if (myDist <= tilePathLen) {
                            // A footprint tile counts only if at least one of its eight neighbours
                            // has bit 1 clear in tileFlags.
                            if (hasBlockedNeighbour(pi, pj)) {

                                tilePathLen = myDist;
                                findJ = pj;
                                findI = pi;
                            }
                        }
                    }
                    pi++;
                }
            }

            if (findI == -1 || findJ == -1) {

                Main.logMessage((new StringBuilder())
                        .append("!!!!!!!!!!!!!!setGoingPointToEnemy, findJ=-1 || findI=-1. obj.type=")
                        .append(ptr.type).toString());
            }

            ptr.targetX = findI;
            ptr.targetY = findJ;

            pathArray = MapLoader.findPath(ptr.tileX, ptr.tileY, findI, findJ, ptr.type);
        } else {

            // A single-tile enemy is targeted at its own tile only when some neighbour has bit 1
            // clear; otherwise the target is cleared to -1 and the path stays null.
            if (hasBlockedNeighbour(enemy.tileX, enemy.tileY)) {

                ptr.targetX = enemy.tileX;
                ptr.targetY = enemy.tileY;

                pathArray = MapLoader.findPath(ptr.tileX, ptr.tileY, enemy.tileX, enemy.tileY, ptr.type);

                // lastX/lastY record where the enemy stood when this path was planned.
                enemy.lastX = enemy.tileX;
                enemy.lastY = enemy.tileY;
            } else {

                ptr.targetY = -1;
                ptr.targetX = -1;
            }
        }
        ptr.path = pathArray;

        // destX/destY mirror the target and pathIndex restarts at 0, so a path from an earlier
        // call is never resumed.
        ptr.destX = ptr.targetX;
        ptr.destY = ptr.targetY;
        ptr.pathIndex = 0;
        if (pathArray == null || pathArray.length == 0) {

            // Being within one tile on both axes counts as already adjacent, so the walking
            // animation is set with no path.
            if (Math.abs(ptr.tileX - ptr.destX) <= 1 && Math.abs(ptr.tileY - ptr.destY) <= 1) {

                setGoingAnim(ptr);
                return;
            }
            if (ptr.moveType == 1 || ptr.moveType == 2) {
                // Units with moveType 1 or 2 call findFreeTile from their own tile, then retry
                // findPath only when ptr's tile and dest are all non-negative.
                findFreeTile(ptr, ptr.tileX, ptr.tileY, 1);

                if (ptr.tileX >= 0 && ptr.tileY >= 0 && ptr.destX >= 0 && ptr.destY >= 0) {
                    pathArray = MapLoader.findPath(ptr.tileX, ptr.tileY, ptr.destX, ptr.destY, ptr.type);

                    ptr.path = pathArray;
                    setGoingAnim(ptr);
                }
                // If there is still no route, action 1 and the idle animation replace the walk.
                if (pathArray == null || pathArray.length == 0) {
                    changeAction(ptr, 1);

                    setIdleAnim(ptr);
                }
            } else if (ptr.moveType == 4) {

                // moveType 4 units switch to state 4 without retrying; types 10 and 15 also go
                // idle, through setUnitState and setState respectively. Other move types keep the
                // empty path with no animation change.
                ptr.state = 4;

                if (ptr.type == 10) {
                    setUnitState(ptr, 1);

                    setIdleAnim(ptr);
                } else if (ptr.type == 15) {
                    setState(ptr, 1);

                    setIdleAnim(ptr);
                }
            }

        } else {
            setGoingAnim(ptr);
        }
    }

    /**
     * Turns ptrObj to face ptr, plays its post animation, then hands ptr, obj and type to
     * MapLoader.useMagic; ptrObj itself is not passed on. Facing is left unchanged when ptr is
     * null or is ptrObj.
     */
    public static void setFollowTarget(Unit ptrObj, Unit ptr, Unit obj, int type) {
        if (ptr != null && ptr != ptrObj) {
            ptrObj.facing = getApproachDirection(ptrObj.tileX, ptrObj.tileY, ptr.tileX, ptr.tileY);
        }

        setPostAnim(ptrObj);
        MapLoader.useMagic(ptr, obj, type);
    }

    /**
     * Moves ptr to the first tile with bit 1 clear on a line through dataObj's cell, or through
     * dataObj's tile when cellX or cellY is -1. Steps i = 0 to 11 test the lower side before the
     * higher one, so the origin comes first, ties go to the lower coordinate, and the reach is 11
     * tiles. Coordinate 0 on the search axis is never chosen because of the > 0 test. The
     * coordinate across the search axis is not bounds-checked and must already be inside the map.
     */
    public static void correctRespawnPoint(Unit ptr, GameObject dataObj) {
        if (dataObj == null) {
            return;
        }
        boolean isCellFound = false;
        int tileX = 0;
        int tileY = 0;
        int offsetX = 0;
        int offsetY = 0;
        int pi = 0;
        boolean isVerticalAxis = false;

        if (dataObj.cellX != -1 && dataObj.cellY != -1) {
            pi = dataObj.type;
            tileX = dataObj.cellX;
            tileY = dataObj.cellY;
        } else {
            // Without a valid cell pi is -1, which matches none of the listed types, so the search
            // runs along y.
            pi = -1;
            tileX = dataObj.tileX;
            tileY = dataObj.tileY;
        }

        // these types search along x, all others along y
        if (pi == 34 || pi == 32 || pi == 36 || pi == 37 || pi == 248 || pi == 44 || pi == 76
                || pi == 43 || pi == 38 || pi == 35 || pi == 48 || pi == 53 || pi == 124
                || pi == 125 || pi == 126 || pi == 64 || pi == 65 || pi == 66 || pi == 67
                || pi == 68 || pi == 69 || pi == 71 || pi == 72 || pi == 73 || pi == 250
                || pi == 245 || pi == 246 || pi == 12 || pi == 247) {
            isVerticalAxis = true;
        }

        // Example: a search along x from (10,5) tests (10,5) twice, then (9,5), (11,5), (8,5) and
        // so on, stopping at the first match.
        for (int i = 0; i < 12; i++) {
            if (isVerticalAxis) {
                offsetX = tileX - i;
                offsetY = tileY;
                if (offsetX > 0 && (MapLoader.tileFlags[offsetX][offsetY] >> 1 & 1) == 0) {
                    isCellFound = true;
                    tileX = offsetX;
                    break;
                }

                offsetX = tileX + i;
                offsetY = tileY;
                if (offsetX < MapLoader.mapWidth
                        && (MapLoader.tileFlags[offsetX][offsetY] >> 1 & 1) == 0) {
                    isCellFound = true;
                    tileX = offsetX;
                    break;
                }
                continue;
            }

            offsetX = tileX;
            offsetY = tileY - i;
            if (offsetY > 0 && (MapLoader.tileFlags[offsetX][offsetY] >> 1 & 1) == 0) {
                isCellFound = true;
                tileY = offsetY;
                break;
            }

            offsetX = tileX;
            offsetY = tileY + i;
            if (offsetY < MapLoader.mapHeight
                    && (MapLoader.tileFlags[offsetX][offsetY] >> 1 & 1) == 0) {
                isCellFound = true;
                tileY = offsetY;
                break;
            }
        }

        if (isCellFound) {
            setPosition(ptr, tileX, tileY);

            // The fixed-point copies are the position shifted left by 10, that is times 1024; posX
            // 48 gives 49152.
            ptr.fixedX = (ptr.posX << 10);
            ptr.fixedY = (ptr.posY << 10);
        } else {
            // When no tile is found, ptr keeps its position and only a log is written.
            Main.logMessage((new StringBuilder())
                    .append("!!!!!!!! correctRespawnPoint, obj.type=")
                    .append(ptr.type).toString());
        }
    }

    /**
     * Moves upgrades from src to ptr, reducing src, unless either is null or ptr.stance is 3. A
     * higher src.bonusA replaces ptr's, recomputes armorBonus with getWeaponId, resets src.bonusA
     * to 1 and sets flag 131072. bonusB works the same way with getWeaponModelId and flag 65536,
     * but never for type 4. Equal or lower values leave both sides untouched.
     */
    public static void copyStatus(GameObject src, Unit ptr) {
        if (src == null || ptr == null) {
            return;
        }
        if (ptr.stance == 3) {
            return;
        }
        if (ptr.bonusA < src.bonusA) {

            ptr.bonusA = src.bonusA;
            ptr.armorBonus = getWeaponId(ptr.type, ptr.bonusA);
            src.bonusA = 1;
            ptr.setFlag(131072, true);
        }
        if (ptr.bonusB < src.bonusB && ptr.stance != 3 && ptr.type != 4) {

            ptr.bonusB = src.bonusB;
            ptr.damageBonus = getWeaponModelId(ptr.type, ptr.bonusB);
            src.bonusB = 1;
            ptr.setFlag(65536, true);
        }

        // Of the flags 16, 32, 64 and 128, only the first in that order that src has and ptr lacks
        // is moved per call, and flag 0x40000 is set on ptr. For example, if src has 16 and 32 and
        // ptr has neither, this call moves 16 and the next call moves 32.
        if (!ptr.hasFlag(16) && src.hasFlag(16)) {
            ptr.setFlag(16, true);
            src.setFlag(16, false);
            ptr.setFlag(0x40000, true);
        } else if (!ptr.hasFlag(32) && src.hasFlag(32)) {
            ptr.setFlag(32, true);
            src.setFlag(32, false);
            ptr.setFlag(0x40000, true);
        } else if (!ptr.hasFlag(64) && src.hasFlag(64)) {
            ptr.setFlag(64, true);
            src.setFlag(64, false);
            ptr.setFlag(0x40000, true);
        } else if (!ptr.hasFlag(128) && src.hasFlag(128)) {
            ptr.setFlag(128, true);
            src.setFlag(128, false);
            ptr.setFlag(0x40000, true);
        }
    }

    // swaps random (x, y) pairs; the array holds coordinates pairwise
    public static void shuffle(int[] ptrArr) {
        // Does as many swaps as the array has ints, each between two random even indices (possibly
        // the same one), so both halves of each pair stay together. The indices start at 1 so the
        // loops below run at least once and redraw until an even index comes up. An empty array
        // does no swaps but still becomes attackFrameOrderB.
        int loopCount = ptrArr.length;
        int l = 0;

        while (l < loopCount) {
            int i = 1;
            int j = 1;

            while (i % 2 != 0) {
                i = Main.randomIndex(loopCount);
            }
            while (j % 2 != 0) {
                j = Main.randomIndex(loopCount);
            }

            int tempX = ptrArr[i];
            int tempY = ptrArr[i + 1];

            ptrArr[i] = ptrArr[j];
            ptrArr[(i + 1)] = ptrArr[(j + 1)];
            ptrArr[j] = tempX;
            ptrArr[(j + 1)] = tempY;
            l++;
        }

        attackFrameOrderB = ptrArr;
    }

    /**
     * Nulls every slot in place, leaving the length unchanged; a null array is ignored.
     */
    static void clearArray(Object[] array) {
        if (array != null) {
            int l = array.length;
            for (int i = 0; i < l; i++) {
                array[i] = null;
            }
        }
    }

    /**
     * Returns true as soon as any of the eight surrounding tiles has bit 1 clear in tileFlags; the
     * centre tile itself is not tested. Each coordinate needs a neighbour index on both sides, or
     * the array access throws.
     */
    public static boolean hasBlockedNeighbour(int startX, int startY) {
        return (MapLoader.tileFlags[startX - 1][startY] >> 1 & 1) == 0
                || (MapLoader.tileFlags[startX - 1][startY - 1] >> 1 & 1) == 0
                || (MapLoader.tileFlags[startX][startY - 1] >> 1 & 1) == 0
                || (MapLoader.tileFlags[startX + 1][startY - 1] >> 1 & 1) == 0
                || (MapLoader.tileFlags[startX + 1][startY] >> 1 & 1) == 0
                || (MapLoader.tileFlags[startX + 1][startY + 1] >> 1 & 1) == 0
                || (MapLoader.tileFlags[startX][startY + 1] >> 1 & 1) == 0
                || (MapLoader.tileFlags[startX - 1][startY + 1] >> 1 & 1) == 0;
    }

    // collects the free tiles on the first matching row or column of an 8x8 block, scanning
    // from the side given by offId, and picks one of them at random as the destination
    public static boolean findFreeSpot(Unit ptr, int j, int i, int offId) {
        // The block at (j, i) spans x from j*8 to j*8+7 and y from i*8 to i*8+7, clipped at the
        // map edge; for example, j 2 and i 3 cover x 16–23 and y 24–31.
        int offX = j * 8;
        int offY = i * 8;

        int lateral1 = (offX + 8) - 1;
        if (lateral1 > MapLoader.mapWidth - 1) {
            lateral1 = MapLoader.mapWidth - 1;
        }
        int lateral2 = (offY + 8) - 1;
        if (lateral2 > MapLoader.mapHeight - 1) {
            lateral2 = MapLoader.mapHeight - 1;
        }

        int l = 0;
        boolean isFound = false;

        // This holds up to eight (x, y) pairs, enough for one full line of the block; l counts
        // ints, two per tile.
        int[] tempArr = new int[16];

        switch (offId) {
        case 0: // '\0'
            // offId 0 walks columns from the high-x edge. The !isFound test stops the outer loop
            // only after the first column with a free tile is fully scanned, so every free tile of
            // that column is kept.
            for (int pi = lateral1; pi >= offX && !isFound; pi--) {
                for (int pj = offY; pj <= lateral2; pj++) {
                    // A tile qualifies only when bits 0 and 1 of its flags are both clear.
                    if ((MapLoader.tileFlags[pi][pj] >> 1 & 1) != 0 || (MapLoader.tileFlags[pi][pj] & 1) != 0) {
                        continue;
                    }
                    isFound = true;
                    final int n;
                    // Stores x at the old l and y at l+1, leaving l two further on.
                    l = (n = l) + 1;
                    tempArr[n] = pi;
                    tempArr[l++] = pj;
                }
            }

            break;

        case 1: // '\001'
            // offId 1 walks rows from the high-y edge with x descending, storing x first just as
            // the other cases do.
            for (int pi = lateral2; pi >= offY && !isFound; pi--) {
                for (int pj = lateral1; pj >= offX; pj--) {
                    if ((MapLoader.tileFlags[pj][pi] >> 1 & 1) != 0 || (MapLoader.tileFlags[pj][pi] & 1) != 0) {
                        continue;
                    }
                    isFound = true;
                    final int n;
                    l = (n = l) + 1;
                    tempArr[n] = pj;
                    tempArr[l++] = pi;
                }
            }

            break;

        case 2: // '\002'
            // offId 2 walks columns starting from the low-x edge.
            for (int pi = offX; pi <= lateral1 && !isFound; pi++) {
                for (int pj = offY; pj <= lateral2; pj++) {
                    if ((MapLoader.tileFlags[pi][pj] >> 1 & 1) != 0 || (MapLoader.tileFlags[pi][pj] & 1) != 0) {
                        continue;
                    }
                    isFound = true;
                    final int n;
                    l = (n = l) + 1;
                    tempArr[n] = pi;
                    tempArr[l++] = pj;
                }
            }

            break;

        case 3: // '\003'
            // offId 3 walks rows starting from the low-y edge.
            for (int pi = offY; pi <= lateral2 && !isFound; pi++) {
                for (int pj = offX; pj <= lateral1; pj++) {
                    if ((MapLoader.tileFlags[pj][pi] >> 1 & 1) != 0 || (MapLoader.tileFlags[pj][pi] & 1) != 0) {
                        continue;
                    }
                    isFound = true;
                    final int n;
                    l = (n = l) + 1;
                    tempArr[n] = pj;
                    tempArr[l++] = pi;
                }
            }

            break;

        // Any other offId collects nothing, so the method returns false and dest is untouched.
        default:
            break;
        }

        if (isFound) {
            // Trims the buffer to the l ints found; shuffling it also replaces attackFrameOrderB
            // with this array.
            int[] finalArr = new int[l];
            System.arraycopy(tempArr, 0, finalArr, 0, l);

            shuffle(finalArr);

            // A random even index picks one pair; for example, three free tiles give l = 6 and pi
            // from 0, 2 or 4. Only destX/destY change here and no path is computed.
            int pi = 1;
            while (pi % 2 != 0) {
                pi = Main.randomIndex(l);
            }

            ptr.destX = finalArr[pi];
            ptr.destY = finalArr[pi + 1];
        }

        return isFound;
    }
}
