/*
 * Picks walking, idle and attack animations for several enemy unit kinds, maps weapon codes to
 * damage, and finds free cells, spawns child units and picks targets on the world grid. Each
 * walking setter asks getFacingDirection for a direction and stores it in unit.facing; the idle
 * setters and setAttackAnim only read unit.facing, so they show whatever direction was last stored
 * there. findNearbyFreeCell packs a cell as x << 16 | y, which is the form createUnit unpacks.
 * createUnit and spawnUnit both create through WorldMap.acquireEntity, taking the origin from
 * WorldMap.terrainHeights. findAttackTarget reads the static bounds array that computeTileBounds
 * fills.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.GameMain;
import java.util.Hashtable;

/**
 * Every member shown is static, so callers use these helpers without an instance.
 */
public class EnemyAnimations implements Updatable {

    // Cell range filled in by computeTileBounds: start column, start row, end column, end row.
    public static int[] bounds = new int[4];

    /**
     * Walking animation, five frames per direction. The eight cases store the direction they were
     * chosen by back into unit.facing, so an idle or attack setter called later keeps this
     * heading. Each facing has its own constant, and the constants do not rise in facing order, so
     * they must not be computed as a base plus the facing.
     */
    public static void setGoingWarriorWarderAnim(Unit unit) {
        int facing = getFacingDirection(unit);
        unit.frameCount = 5;
        switch (facing) {
            case 0:
                unit.animId = unit.getItemIcon(unit.animId, 45113);
                unit.facing = 0;
                break;
            case 1:
                unit.animId = unit.getItemIcon(unit.animId, 45114);
                unit.facing = 1;
                break;
            case 2:
                unit.animId = unit.getItemIcon(unit.animId, 45112);
                unit.facing = 2;
                break;
            case 3:
                unit.animId = unit.getItemIcon(unit.animId, 45117);
                unit.facing = 3;
                break;
            case 4:
                unit.animId = unit.getItemIcon(unit.animId, 45116);
                unit.facing = 4;
                break;
            case 5:
                unit.animId = unit.getItemIcon(unit.animId, 45118);
                unit.facing = 5;
                break;
            case 6:
                unit.animId = unit.getItemIcon(unit.animId, 45119);
                unit.facing = 6;
                break;
            case 7:
                unit.animId = unit.getItemIcon(unit.animId, 45115);
                unit.facing = 7;
                break;
            // A direction outside 0..7 leaves animId and facing as they were, but frameCount has
            // already been set to 5.
            default:
                Main.logDebug("!!!!!!!!!!setGoingWarriorWarderAnim=" + facing);
                getFacingDirection(unit);
                break;
        }
    }

    /**
     * Idle animation, four frames. The direction is not recomputed here: it comes from unit.facing
     * as the last walking setter left it.
     */
    public static void setIdleWarriorAnim2(Unit unit) {
        unit.frameCount = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.getItemIcon(unit.animId, 45121);
                break;
            case 1:
                unit.animId = unit.getItemIcon(unit.animId, 45122);
                break;
            case 2:
                unit.animId = unit.getItemIcon(unit.animId, 45120);
                break;
            case 3:
                unit.animId = unit.getItemIcon(unit.animId, 45125);
                break;
            case 4:
                unit.animId = unit.getItemIcon(unit.animId, 45124);
                break;
            case 5:
                unit.animId = unit.getItemIcon(unit.animId, 45126);
                break;
            case 6:
                unit.animId = unit.getItemIcon(unit.animId, 45127);
                break;
            case 7:
                unit.animId = unit.getItemIcon(unit.animId, 45123);
                break;
            // An unexpected facing keeps the old animId, while frameCount is already 4.
            default:
                Main.logDebug("!!!!!!!!!!setIdleWarderAnim=" + unit.facing);
                break;
        }
    }

    /**
     * Same shape as setGoingWarriorWarderAnim with its own per-direction constants: five frames,
     * and the direction is stored in unit.facing.
     */
    public static void setGoingBarbarianAnim(Unit unit) {
        int facing = getFacingDirection(unit);
        unit.frameCount = 5;
        switch (facing) {
            case 0:
                unit.animId = unit.getItemIcon(unit.animId, 6161);
                unit.facing = 0;
                break;
            case 1:
                unit.animId = unit.getItemIcon(unit.animId, 6162);
                unit.facing = 1;
                break;
            case 2:
                unit.animId = unit.getItemIcon(unit.animId, 6160);
                unit.facing = 2;
                break;
            case 3:
                unit.animId = unit.getItemIcon(unit.animId, 6165);
                unit.facing = 3;
                break;
            case 4:
                unit.animId = unit.getItemIcon(unit.animId, 6164);
                unit.facing = 4;
                break;
            case 5:
                unit.animId = unit.getItemIcon(unit.animId, 6166);
                unit.facing = 5;
                break;
            case 6:
                unit.animId = unit.getItemIcon(unit.animId, 6167);
                unit.facing = 6;
                break;
            case 7:
                unit.animId = unit.getItemIcon(unit.animId, 6163);
                unit.facing = 7;
                break;
            default:
                Main.logDebug("!!!!!!!!!!setGoingBarbarianAnim=" + facing);
                getFacingDirection(unit);
                break;
        }
    }

    /**
     * Idle counterpart of setGoingBarbarianAnim: four frames, with the direction read from
     * unit.facing.
     */
    public static void setIdleBarbarianAnim(Unit unit) {
        unit.frameCount = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.getItemIcon(unit.animId, 6169);
                break;
            case 1:
                unit.animId = unit.getItemIcon(unit.animId, 6170);
                break;
            case 2:
                unit.animId = unit.getItemIcon(unit.animId, 6168);
                break;
            case 3:
                unit.animId = unit.getItemIcon(unit.animId, 6173);
                break;
            case 4:
                unit.animId = unit.getItemIcon(unit.animId, 6172);
                break;
            case 5:
                unit.animId = unit.getItemIcon(unit.animId, 6174);
                break;
            case 6:
                unit.animId = unit.getItemIcon(unit.animId, 6175);
                break;
            case 7:
                unit.animId = unit.getItemIcon(unit.animId, 6171);
                break;
            default:
                Main.logDebug("!!!!!!!!!!setIdleBarbarianAnim=" + unit.facing);
                break;
        }
    }

    /**
     * frameCount becomes 8 on every call, but animId, the draw offsets and frameDelay change only
     * while unit.state is 8. In any other state the old animation id and offsets stay in place.
     */
    public static void setAttackAnim(Unit unit) {
        unit.frameCount = 8;
        if (unit.state == 8) {
            unit.frameCount = 8;
            // Each direction gets its own horizontal and vertical offset, with frameDelay 3. For
            // example, facing 4 moves the frame by -25 horizontally and 8 vertically, and facing 7
            // by 2 and -24.
            switch (unit.facing) {
                case 0:
                    unit.animId = unit.getItemIcon(unit.animId, 6177);
                    unit.offsetX = 27;
                    unit.offsetY = -12;
                    unit.frameDelay = 3;
                    break;
                case 1:
                    unit.animId = unit.getItemIcon(unit.animId, 6178);
                    unit.offsetX = 32;
                    unit.offsetY = -1;
                    unit.frameDelay = 3;
                    break;
                case 2:
                    unit.animId = unit.getItemIcon(unit.animId, 6176);
                    unit.offsetX = 23;
                    unit.offsetY = 8;
                    unit.frameDelay = 3;
                    break;
                case 3:
                    unit.animId = unit.getItemIcon(unit.animId, 6181);
                    unit.offsetX = -8;
                    unit.offsetY = 16;
                    unit.frameDelay = 3;
                    break;
                case 4:
                    unit.animId = unit.getItemIcon(unit.animId, 6180);
                    unit.offsetX = -25;
                    unit.offsetY = 8;
                    unit.frameDelay = 3;
                    break;
                case 5:
                    unit.animId = unit.getItemIcon(unit.animId, 6182);
                    unit.offsetX = -34;
                    unit.offsetY = -1;
                    unit.frameDelay = 3;
                    break;
                case 6:
                    unit.animId = unit.getItemIcon(unit.animId, 6183);
                    unit.offsetX = -29;
                    unit.offsetY = -12;
                    unit.frameDelay = 3;
                    break;
                case 7:
                    unit.animId = unit.getItemIcon(unit.animId, 6179);
                    unit.offsetX = 2;
                    unit.offsetY = -24;
                    unit.frameDelay = 3;
                    break;
                // A facing outside 0..7 changes nothing beyond the frame count.
                default:
                    break;
            }
        }
    }

    /**
     * Walking animation with the same rules as the other walking setters: five frames, and the
     * chosen direction is written to unit.facing.
     */
    public static void setGoingElfAnim(Unit unit) {
        int facing = getFacingDirection(unit);
        unit.frameCount = 5;
        switch (facing) {
            case 0:
                unit.animId = unit.getItemIcon(unit.animId, 5145);
                unit.facing = 0;
                break;
            case 1:
                unit.animId = unit.getItemIcon(unit.animId, 5146);
                unit.facing = 1;
                break;
            case 2:
                unit.animId = unit.getItemIcon(unit.animId, 5144);
                unit.facing = 2;
                break;
            case 3:
                unit.animId = unit.getItemIcon(unit.animId, 5149);
                unit.facing = 3;
                break;
            case 4:
                unit.animId = unit.getItemIcon(unit.animId, 5148);
                unit.facing = 4;
                break;
            case 5:
                unit.animId = unit.getItemIcon(unit.animId, 5150);
                unit.facing = 5;
                break;
            case 6:
                unit.animId = unit.getItemIcon(unit.animId, 5151);
                unit.facing = 6;
                break;
            case 7:
                unit.animId = unit.getItemIcon(unit.animId, 5147);
                unit.facing = 7;
                break;
            default:
                Main.logDebug("!!!!!!!!!!setGoingElfAnim=" + facing);
                getFacingDirection(unit);
                break;
        }
    }

    /**
     * Idle animation of four frames that follows whatever direction setGoingElfAnim last stored.
     */
    public static void setIdleElfAnim(Unit unit) {
        unit.frameCount = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.getItemIcon(unit.animId, 5153);
                break;
            case 1:
                unit.animId = unit.getItemIcon(unit.animId, 5154);
                break;
            case 2:
                unit.animId = unit.getItemIcon(unit.animId, 5152);
                break;
            case 3:
                unit.animId = unit.getItemIcon(unit.animId, 5157);
                break;
            case 4:
                unit.animId = unit.getItemIcon(unit.animId, 5156);
                break;
            case 5:
                unit.animId = unit.getItemIcon(unit.animId, 5158);
                break;
            case 6:
                unit.animId = unit.getItemIcon(unit.animId, 5159);
                break;
            case 7:
                unit.animId = unit.getItemIcon(unit.animId, 5155);
                break;
            default:
                Main.logDebug("!!!!!!!!!!setIdleElfAnim=" + unit.facing);
                break;
        }
    }

    /**
     * Walking setter with the same structure: direction from getFacingDirection, five frames, and
     * facing stored for the idle setter.
     */
    public static void setGoingDwarfAnim(Unit unit) {
        int facing = getFacingDirection(unit);
        unit.frameCount = 5;
        switch (facing) {
            case 0:
                unit.animId = unit.getItemIcon(unit.animId, 4131);
                unit.facing = 0;
                break;
            case 1:
                unit.animId = unit.getItemIcon(unit.animId, 4132);
                unit.facing = 1;
                break;
            case 2:
                unit.animId = unit.getItemIcon(unit.animId, 4130);
                unit.facing = 2;
                break;
            case 3:
                unit.animId = unit.getItemIcon(unit.animId, 4135);
                unit.facing = 3;
                break;
            case 4:
                unit.animId = unit.getItemIcon(unit.animId, 4134);
                unit.facing = 4;
                break;
            case 5:
                unit.animId = unit.getItemIcon(unit.animId, 4136);
                unit.facing = 5;
                break;
            case 6:
                unit.animId = unit.getItemIcon(unit.animId, 4137);
                unit.facing = 6;
                break;
            case 7:
                unit.animId = unit.getItemIcon(unit.animId, 4133);
                unit.facing = 7;
                break;
            default:
                Main.logDebug("!!!!!!!!!!setGoingDwarfAnim=" + facing);
                getFacingDirection(unit);
                break;
        }
    }

    /**
     * Four-frame idle setter that reads unit.facing without recomputing it.
     */
    public static void setIdleDwarfAnim(Unit unit) {
        unit.frameCount = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.getItemIcon(unit.animId, 4139);
                break;
            case 1:
                unit.animId = unit.getItemIcon(unit.animId, 4140);
                break;
            case 2:
                unit.animId = unit.getItemIcon(unit.animId, 4138);
                break;
            case 3:
                unit.animId = unit.getItemIcon(unit.animId, 4143);
                break;
            case 4:
                unit.animId = unit.getItemIcon(unit.animId, 4142);
                break;
            case 5:
                unit.animId = unit.getItemIcon(unit.animId, 4144);
                break;
            case 6:
                unit.animId = unit.getItemIcon(unit.animId, 4145);
                break;
            case 7:
                unit.animId = unit.getItemIcon(unit.animId, 4141);
                break;
            default:
                Main.logDebug("!!!!!!!!!!setIdleDwarfAnim=" + unit.facing);
                break;
        }
    }

    /**
     * Looks up a fixed damage value for weapon codes 0 to 19. The mapping is not monotonic: codes
     * 4 to 7 give 6 to 9, below codes 0 to 3 (10 to 13). For example, weapon 8 returns 16 and
     * weapon 12 returns 22.
     */
    public static int getWeaponDamage(int weapon) {
        // The starting value of 12 is overwritten by every branch, the default included, so it
        // never reaches the caller.
        int damage = 12;
        switch (weapon) {
            case 0:
                damage = 10;
                break;
            case 1:
                damage = 11;
                break;
            case 2:
            // Codes 2 and 16 share the value 12.
            case 16:
                damage = 12;
                break;
            case 3:
                damage = 13;
                break;
            case 4:
                damage = 6;
                break;
            case 5:
                damage = 7;
                break;
            case 6:
                damage = 8;
                break;
            case 7:
                damage = 9;
                break;
            case 8:
                damage = 16;
                break;
            case 9:
                damage = 17;
                break;
            case 10:
                damage = 18;
                break;
            case 11:
                damage = 19;
                break;
            case 12:
                damage = 22;
                break;
            case 13:
                damage = 23;
                break;
            case 14:
                damage = 24;
                break;
            case 15:
                damage = 25;
                break;
            case 17:
                damage = 13;
                break;
            case 18:
                damage = 14;
                break;
            case 19:
                damage = 15;
                break;
            // An unknown code is logged and yields 1, so callers always get a positive damage.
            default:
                Main.logDebug("!!!!!!getWeaponDamage weapon=" + weapon + " not found");
                damage = 1;
                break;
        }
        return damage;
    }

    /**
     * Ignores all its arguments and returns -3213 on every call.
     */
    static int getDefaultResult(GameMain game, Hashtable table, String key, int value, Hashtable otherTable) {
        return -3213;
    }

    // Picks a random free cell near the unit; returns (x << 16 | y), or -1 if none was found.
    public static int findNearbyFreeCell(Unit unit, int baseDistance, int randomDistance) {
        int result = -1;
        int attempts = 0;
        while (true) {
            attempts++;
            short cx = unit.posX;
            short cy = unit.posY;
            // The candidate is the unit's own column plus one plus a random offset from
            // Main.randomModulo. The row is drawn the same way, independently.
            int x = Main.randomModulo(randomDistance) + cx + 1;
            // The floor at baseDistance is applied before the map edge cap, so if baseDistance
            // exceeds mapWidth - 1, the cap wins and x ends up at the last column.
            if (x < baseDistance) {
                x = baseDistance;
            }
            if (x < 0) {
                x = 0;
            }
            int y = Main.randomModulo(randomDistance) + cy + 1;
            if (y < baseDistance) {
                y = baseDistance;
            }
            if (y < 0) {
                y = 0;
            }
            // The upper clamp keeps x and y valid indices into WorldMap.tileFlags.
            if (x > WorldMap.mapWidth - 1) {
                x = WorldMap.mapWidth - 1;
            }
            if (y > WorldMap.mapHeight - 1) {
                y = WorldMap.mapHeight - 1;
            }
            // The unit's own cell is retried at once.
            if (x == cx && y == cy) {
                if (attempts > 50) {
                    break;
                }
                continue;
            }
            // Bit 1 (value 2) of the tile flags marks a cell as unusable here, so a candidate is
            // accepted only when that bit is clear.
            if ((WorldMap.tileFlags[x][y] >> 1 & 1) != 1) {
                // Column in the high 16 bits, row in the low 16. For example, x 5 and y 7 give 5 *
                // 65536 + 7 = 327687, which createUnit splits back into 5 and 7.
                result = x << 16 | y;
                return result;
            }
            // After 51 candidates the search gives up and returns -1.
            if (attempts > 50) {
                break;
            }
        }
        return result;
    }

    /**
     * Places a unit of the given type at a cell packed as x << 16 | y, such as the value
     * findNearbyFreeCell returns.
     */
    public static Unit createUnit(int position, int type, int targetIndex, int spawnDelay, Entity owner) {
        // Unpacks the column from the high half and the row from the low half. Both are masked to
        // 16 bits, so each coordinate must fit in 0..65535.
        int cx = position >> 16 & 0xFFFF;
        int cy = position & 0xFFFF;
        // terrainHeights holds two entries per column. The even index cx << 1 gives the x origin,
        // to which halfTileWidth is added, and the odd index gives the y origin.
        Unit obj = (Unit) WorldMap.acquireEntity(cx, cy, WorldMap.terrainHeights[cx << 1][cy] + WorldMap.halfTileWidth, WorldMap.terrainHeights[(cx << 1) + 1][cy], type, true, owner, 1, 99, 2);
        // A targetIndex of -1 keeps whatever acquireEntity set.
        if (targetIndex != -1) {
            obj.targetIndex = targetIndex;
        }
        // Zero leaves both delay fields untouched. Otherwise the same value goes into both fields,
        // and the byte cast truncates anything outside -128..127.
        if (spawnDelay != 0) {
            obj.spawnDelayA = (byte) spawnDelay;
            obj.spawnDelayB = (byte) spawnDelay;
        }
        return obj;
    }

    /**
     * Creates one child of chiefEntity and returns it, or returns null. There are three routes. A
     * requestedType other than -1 spawns that type directly. Otherwise the chief's own type either
     * selects one counted child, limited by spawnLimit, or sends it to the random-list route,
     * limited by spawnAttempts.
     */
    public static Unit spawnUnit(Unit chiefEntity, boolean attemptSpawn, int requestedType, int maxCount) {
        boolean spawnValid = true;
        int cx = chiefEntity.tileCol;
        int cy = chiefEntity.tileRow;
        int originX = WorldMap.terrainHeights[cx << 1][cy] + WorldMap.halfTileWidth;
        int originY = WorldMap.terrainHeights[(cx << 1) + 1][cy];
        int type = -1;
        Unit newEntity;
        // In the counted branches, spawnCount is raised before the limit check in the spawnValid
        // block. A refused spawn therefore still uses up a count.
        if (requestedType == -1) {
            switch (chiefEntity.type) {
                case 33:
                    // With attemptSpawn set, type 2 is chosen while coinCount is positive, or type
                    // 3 while gemCount is. If both counts are zero, type stays -1, no child is
                    // made, but spawnCount still rises below.
                    if (attemptSpawn) {
                        if (WorldMap.coinCount > 0) {
                            type = 2;
                            chiefEntity.counter++;
                        } else if (WorldMap.gemCount > 0) {
                            type = 3;
                            chiefEntity.counter++;
                        }
                    } else {
                        type = 0;
                        // Without attemptSpawn the child is type 0, and a hint starts when
                        // hintStep - 1 equals 6.
                        if (WorldMap.hintStep - 1 == 6) {
                            WorldMap.startHint();
                        }
                    }
                    chiefEntity.spawnCount++;
                    // This second hint fires only on the type 0 child that brings spawnCount
                    // exactly to spawnLimit, that is, the last one allowed.
                    if (type == 0 && WorldMap.hintStep - 1 == 10 && chiefEntity.spawnCount == chiefEntity.spawnLimit) {
                        WorldMap.startHint();
                    }
                    break;
                case 34:
                    chiefEntity.spawnCount++;
                    type = 1;
                    break;
                case 35:
                    chiefEntity.spawnCount++;
                    type = 7;
                    break;
                case 36:
                    chiefEntity.spawnCount++;
                    type = 8;
                    break;
                case 37:
                    chiefEntity.spawnCount++;
                    type = 9;
                    break;
                case 38:
                    chiefEntity.spawnCount++;
                    type = 4;
                    break;
                case 43:
                    chiefEntity.spawnCount++;
                    type = 5;
                    break;
                case 44:
                    chiefEntity.spawnCount++;
                    type = 6;
                    break;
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
                case 244:
                case 245:
                case 246:
                case 249:
                case 250:
                    // These spawn random units from a type list instead of one counted child
                    spawnValid = false;
                    break;
                // The high age threshold is tested first, so an age above both limits gives type
                // 10, not 15. If neither limit is passed, spawnCount is not raised and the call
                // returns null.
                case 32:
                    if (chiefEntity.age > WorldMap.dayLimitHigh) {
                        chiefEntity.spawnCount++;
                        type = 10;
                    } else if (chiefEntity.age > WorldMap.dayLimitLow) {
                        chiefEntity.spawnCount++;
                        type = 15;
                    }
                    break;
                // An unlisted chief type leaves type at -1, so the spawnValid block returns null.
                default:
                    Main.logDebug("!!!!!!!!!!! createObject  obj.type=" + (int) chiefEntity.type + " not found!!!");
                    break;
            }
            if (spawnValid) {
                // spawnLimit is an inclusive count. With a limit of 3, calls 1 to 3 create
                // children and call 4 gets null, since spawnCount is then 4.
                if (type == -1 || chiefEntity.spawnCount > chiefEntity.spawnLimit) {
                    newEntity = null;
                } else {
                    newEntity = (Unit) WorldMap.acquireEntity(cx, cy, originX, originY, type, true, chiefEntity, 1, 99, 1);
                    newEntity.parent = chiefEntity;
                    // Child n is stored at index n - 1, so children needs at least spawnLimit
                    // slots.
                    chiefEntity.children[chiefEntity.spawnCount - 1] = newEntity;
                    // Team 1 children post a message made from a localized label and the type
                    // header, and add 12 or 16 points to the HUD depending on the child type.
                    if (newEntity.team == 1) {
                        String s = Text.getString("rcrHero") + ": " + BuildingRules.getHeader(newEntity.type);
                        if (newEntity.type == 7 || newEntity.type == 8 || newEntity.type == 24) {
                            Game.hud.addScore(12, 0);
                        } else {
                            Game.hud.addScore(16, 0);
                        }
                        Main.pushMessage(s, false);
                    }
                }
            } else {
                // Chief types 51 and 52 draw from the shared WorldMap.rewardIds list; the other
                // listed types draw from their own spawnTypes.
                int spawnSlots = (chiefEntity.type != 51 && chiefEntity.type != 52) ? chiefEntity.spawnTypes.length : WorldMap.rewardIds.length;
                int maxSpawnAttempts = spawnSlots << 1;
                // Without an explicit maxCount, the cap is twice the list length. spawnAttempts is
                // kept on the chief across calls, so the cap is shared by all of them. For
                // example, with 3 types and maxCount -1 the cap is 6: the first two calls make 3
                // units each, and a third call makes none and returns null.
                int spawnLimit = maxCount == -1 ? maxSpawnAttempts : maxCount;
                newEntity = null;
                // One unit is made per loop pass, but newEntity is overwritten each time, so only
                // the last one created is returned. An empty list returns null.
                for (int i = 0; i < spawnSlots && chiefEntity.spawnAttempts < spawnLimit; i++) {
                    chiefEntity.spawnAttempts++;
                    if (chiefEntity.type == 51 || chiefEntity.type == 52) {
                        type = WorldMap.rewardIds[Main.randomBelow(WorldMap.rewardIds.length)];
                    } else {
                        type = chiefEntity.spawnTypes[Main.randomBelow(chiefEntity.spawnTypes.length)];
                    }
                    // Chief type 76 passes 3 instead of 1 as the eighth acquireEntity argument;
                    // everything else matches the other branch.
                    if (chiefEntity.type == 76) {
                        newEntity = (Unit) WorldMap.acquireEntity(cx, cy, originX, originY, type, true, chiefEntity, 3, 99, 2);
                        newEntity.parent = chiefEntity;
                    } else {
                        newEntity = (Unit) WorldMap.acquireEntity(cx, cy, originX, originY, type, true, chiefEntity, 1, 99, 2);
                        newEntity.parent = chiefEntity;
                    }
                }
            }
        } else {
            // The direct route ignores spawnCount, spawnLimit and children. It takes its last
            // acquireEntity argument from terrainCost rather than a constant.
            newEntity = (Unit) WorldMap.acquireEntity(cx, cy, originX, originY, requestedType, true, chiefEntity, 1, 99, terrainCost(requestedType));
        }
        return newEntity;
    }

    // Prefers an entity already engaged with the unit; otherwise the nearest one within range.
    public static Entity findAttackTarget(Unit unit, int range) {
        Entity target = null;
        // If hintUnit is inactive, the search is skipped and null is returned.
        if (!isInactive((Entity) WorldMap.hintUnit)) {
            // The scanned block range is centred on hintUnit, not on the searching unit, and is
            // limited to the size of the blockCells grid.
            computeTileBounds(WorldMap.hintUnit.posX, WorldMap.hintUnit.posY, range, WorldMap.blockCells.length, WorldMap.blockCells[0].length);
            // The four bounds are copied into locals at once, because bounds is a shared static
            // array that a later computeTileBounds call would overwrite.
            int startCx = bounds[0];
            int startCy = bounds[1];
            int endCx = bounds[2];
            int endCy = bounds[3];
            Entity nearest = null;
            // 9999 acts as an infinite starting distance for both searches.
            int nearestDist = 9999;
            Entity entity = null;
            int dist = 9999;
            for (int cx = startCx; cx <= endCx; cx++) {
                for (int cy = startCy; cy <= endCy; cy++) {
                    // Each grid cell holds a linked ObjectList, and every entity in it is tested.
                    for (ObjectList list = WorldMap.blockCells[cx][cy]; list != null; list = list.next()) {
                        Entity ob = list.get();
                        // A candidate must be active, not hintUnit, have spawnDelayA other than 1
                        // or 3, belong to team 1 or 2, and lack flag 0x20. Each coordinate must
                        // also be within 20 cells of hintUnit. While the unit's stance is 1 or 2,
                        // only ranks below 5 qualify.
                        if (ob != WorldMap.hintUnit && !isInactive(ob) && ob.spawnDelayA != 1 && ob.spawnDelayA != 3 && (ob.team == 2 || ob.team == 1) && (unit.stance != 1 && unit.stance != 2 || ob.rank < 5) && (ob.flags & 0x20) == 0 && Math.abs(WorldMap.hintUnit.posX - ob.posX) <= 20 && Math.abs(WorldMap.hintUnit.posY - ob.posY) <= 20) {
                            // An engaged candidate is the unit's current target, owned by the
                            // unit, and in an 8-frame animation or a 4-frame one in state 8. The
                            // unit must also carry flag 0x100000, and its owner must not be owned
                            // back by the unit.
                            if ((unit.owner == null || unit.owner != null && unit.owner.owner != unit) && unit.hasFlag(0x100000) && unit.target == ob && ob.owner != null && ob.owner == unit && (ob.frameCount == 8 || ob.frameCount == 4 && ob.state == 8)) {
                                // Manhattan distance. For example, a unit at (10,10) and a
                                // candidate at (13,8) are 3 + 2 = 5 apart.
                                int d = Math.abs(Math.abs(unit.posX - ob.posX) + Math.abs(unit.posY - ob.posY));
                                // Using <= means that, on a tie, the candidate scanned later wins.
                                if (d <= dist) {
                                    entity = ob;
                                    dist = d;
                                }
                            }
                            // The fallback applies a square range box around the unit. Once any
                            // engaged candidate is found, later entities stop updating the
                            // fallback, though the one already recorded is kept.
                            if (entity == null && Math.abs(unit.posX - ob.posX) <= range && Math.abs(unit.posY - ob.posY) <= range) {
                                int d = Math.abs(Math.abs(unit.posX - ob.posX) + Math.abs(unit.posY - ob.posY));
                                if (d <= nearestDist) {
                                    nearest = ob;
                                    nearestDist = d;
                                }
                            }
                        }
                    }
                }
            }
            // An engaged candidate always beats the nearest fallback, even when the fallback is
            // closer.
            target = entity != null ? entity : nearest;
        }
        return target;
    }

    /**
     * Only mode 1 searches; any other mode returns null without looking.
     */
    public static Entity findNearestTarget(Unit unit, int maxRange, int mode, int minLevel, int maxLevel, boolean allowAttack, int selector) {
        Entity ob = null;
        int range;
        // A maxRange of 999 means the whole map. The range becomes the larger of mapWidth and
        // mapHeight, and findTarget is told so through its boolean argument.
        if (maxRange == 999) {
            range = WorldMap.mapWidth;
            if (WorldMap.mapHeight > WorldMap.mapWidth) {
                range = WorldMap.mapHeight;
            }
        } else {
            range = maxRange;
        }

        if (mode == 1) {
            if (maxRange == 999) {
                return findTarget(unit, range, true, minLevel, maxLevel, allowAttack, selector);
            }
            return findTarget(unit, range, false, minLevel, maxLevel, allowAttack, selector);
        }
        return ob;
    }

}
