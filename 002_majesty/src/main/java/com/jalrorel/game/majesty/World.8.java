package com.jalrorel.game.majesty;

public class World implements AnimationHolder
{
    public static Unit player;
    public static int mapWidth;
    public static Animation hintEffect;
    public static int mapHeight;
    public static ListNode itemList;
    public static MapObject targetSprite;
    public static int cameraY2;
    static int hitLeft;
    static int flashY;
    static int armor;
    public static int[][] tileCosts;
    public static int gridCols;
    public static int gridRows;
    public static Animation cursorEffect;
    public static int bonusType;
    public static int battleMode;
    public static int battlePhase;
    public static int battleSubState;
    public static boolean alternate;
    public static int pendingAction;
    public static int periodTicks;
    public static int halfPixelWidth;
    public static ListNode cacheList;
    public static int dayCount;
    public static int dayTicks;
    public static int gold;
    static Animation buttonLeftBack;
    static Animation buttonLeft;
    static Animation buttonLeftAlt;
    static Animation buttonRightBack;
    static Animation buttonRight;
    static Animation buttonRightAlt;
    static Animation buttonDownAlt;
    static Animation buttonUpBack;
    static Animation buttonUp;
    static Animation buttonDown;
    static Animation buttonUpAlt;
    public static int[] eventKeys;
    public static int eventCount;
    public static int[] eventData[];
    public static int[] eventTypes;
    public static int cameraX2;
    public static int cameraY;
    public static int scrollOffsetX;
    public static int scrollOffsetY;
    public static int focusX;
    public static int focusY;
    public static int subPixelX;
    public static int subPixelY;
    public static int halfPixelHeight;
    static int hintIndex;
    public static int[] cooldowns;
    public static int[] eventTimers;
    public static int[] eventSlots;
    public static int[] eventStates;
    public static int[][] groupItems;
    public static int[][][] groupData;
    public static int[][] groupTimers;
    public static int[] groupKeys;
    public static int groupCount;
    public static int[] groupSizes;
    public static int[] groupStates;
    public static int cellSize;
    private static Animation mapSprite;
    static String subtitleText;
    public static int cellOffset;
    public static int tileWidth;
    public static int tileHeight;
    public static int tileHalfWidth;
    public static int originX;
    public static int limitX;
    public static int markerX;
    public static int limitY;
    public static int displayMode;
    public static boolean paused;
    public static int[][] nodeTable;
    public static ListNode[][] groundObjects;
    public static ListNode[][] airObjects;
    public static ListNode bulletList;
    public static boolean dirty;
    public static ListNode allObjects;
    public static ListNode activeList;
    public static ListNode effectList;
    public static ListNode actionList = new ListNode();
    public static int magicCasts = 0;
    public static int questCounter = 0;
    public static int bottomRowY = 0;
    public static int charmCount = 0;
    public static int chestCount = 0;
    public static int charmsPlaced = 0;
    public static int effectCount = 0;
    public static int dungeonsBuilt = 0;
    public static int gemSummons = 0;
    public static int buildingsBuilt = 0;
    public static int eventCounter = 0;
    public static int gemCounter = 0;
    public static int spawnMax = 30;
    public static int[] exploreAwardValues = new int[15];
    public static int dayThreshold = 0;
    public static final String counterKey = new String(new byte[] { 102, 48, 108, 114, 106, 112 });
    public static boolean isDragging = false;
    public static MapObject autoTarget = null;
    public static int buildTimer = 0;
    public static int lastTileY = 0;
    public static int spawnRadius = 10;
    public static int ticksSinceBonus = 3600;
    // maps (dirY & 3) << 2 | (dirX & 3) to a facing; -1 marks an undefined direction
    private static final int[] dirTable;
    static boolean cooldownActive;

    /**
     * Runs one game tick in a fixed order: integrity counters, the hit marker, magic, animations,
     * the day clock, the spawn radius, camera scroll, unit updates inside the view, the battle
     * script, spawns, auto-build, the promo prompt and hints. Any check that trips returns at
     * once, so nothing after it runs on that tick.
     */
    public static void update()
    {
        // The low six bits wrap to zero every 64 ticks, so an empty message is posted once per 64
        // ticks.
        if((++Main.messageCursor & 0x3f) == 0)
        {
            Main.addMessage("", false);
        }
        // every failed check raises a stored counter; past one failure the game is left
        if(Fonts.cheats[4] > 0)
        {
            // The stored value is a decimal string. Integer.parseInt throws if the key is absent
            // or not numeric, so it must be seeded before the first tick.
            int i = Integer.parseInt((String)Fonts.saved.get(MapObject.encodedTagFour));
            if(i > 1)
            {
                Dialogs.versionIndex = 4;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.changeScreen(11);
                return;
            }
            i++;
            Fonts.saved.put(MapObject.encodedTagFour, "" + i);
        }
        // This runs before dayTicks++ below, so it fires on the tick after a day rollover.
        // dayTicks > 0 keeps it from firing at the very start.
        if(battleMode == 15 && dayTicks > 0 && dayTicks % 1200 == 0)
        {
            ListNode list = activeList;
            ListNode localList = new ListNode();
            for(; list != null; list = list.next())
            {
                MapObject unit = list.value();
                if(unit != null && !MapScreen.isDead(unit) && unit.team == 1)
                {
                    localList.add(unit);
                }
            }
            if(localList != null && localList.size() > 0)
            {
                // Picks one living team-1 unit at random from the filtered list.
                spawnEventFor(localList.nodeAt(Main.randomNonNegative(localList.size())).value(), null, 37);
            }
        }
        // armor is a frame counter for the hit marker, and -1 means no marker. It runs to 8
        // frames, or 12 while cooldownActive, and that same limit is passed to clearMarker.
        if(armor != -1)
        {
            armor++;
            int max = 8;
            if(cooldownActive)
            {
                max = 12;
            }
            if(armor > max)
            {
                armor = -1;
                MarkerOverlay.clearMarker(hitLeft, flashY, max);
                if(battleMode == 17 && hintIndex == 14)
                {
                    advanceHint(14);
                }
            } else
            {
                MapScreen.showMarker(hitLeft, flashY, armor);
            }
        }
        updateMagic();
        String s = (String)Fonts.saved.get(ScoreClient.secretKey);
        if(s == null || Integer.parseInt(s) > 0)
        {
            // The same shared counter as the other checks, so failures from different checks add
            // up against one limit.
            int k = Integer.parseInt((String)Fonts.saved.get(counterKey));
            if(k > 1)
            {
                Dialogs.versionIndex = 4;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.changeScreen(11);
                return;
            }
            k++;
            Fonts.saved.put(counterKey, "" + k);
        }
        // Every button and effect animation advances exactly once per tick.
        buttonLeftBack.update();
        buttonLeft.update();
        buttonLeftAlt.update();
        buttonRightBack.update();
        buttonRight.update();
        buttonRightAlt.update();
        buttonDownAlt.update();
        buttonUpBack.update();
        buttonUp.update();
        hintEffect.update();
        cursorEffect.update();
        buttonDown.update();
        buttonUpAlt.update();
        dayTicks++;
        // 1200 ticks make one day. The map animation restarts from frame 0 at each rollover.
        if(dayTicks % 1200 == 0)
        {
            dayCount++;
            mapSprite.frame = 0;
            mapSprite.setActive(true);
        }
        // The spawn radius is recomputed every 40 ticks.
        buildTimer++;
        if(buildTimer >= 40) {
            buildTimer = 0;
            if(!MapScreen.isDead(player))
            {
                // Worked example: bottomRowY 3 gives 30, which is halved to 15 on difficulty 2 or
                // cut by a third to 20 on difficulty 1. Player level 4 then adds 50, giving 65 or
                // 70. Mode 17 skips the difficulty scaling.
                int spawnRate = bottomRowY * 10;
                if(battleMode != 17)
                {
                    if(Fonts.difficulty == 2)
                    {
                        spawnRate >>= 1;
                    } else
                    if(Fonts.difficulty == 1)
                    {
                        spawnRate -= spawnRate / 3;
                    }
                }
                spawnRadius = spawnRate + (player.level * 10 + 10);
            }
        } else {
            lastTileY = 0;
        }

        scrollView();
        // Reset every tick, so any other assignment does not last past this point.
        periodTicks = 3600;
        dayThreshold = 12000;
        // In mode 10 a magic event can occur from tick 12000 (day 10) and then every 3600 ticks (3
        // days), at most 3 times. It also needs at least one item to target.
        if(battleMode == 10 && dayTicks >= dayThreshold && dayTicks % periodTicks == 0 && magicCasts < 3 && 
                itemList != null && itemList.size() > 0)
        {
            ListNode list1 = activeList;
            ListNode node = new ListNode();
            for(; list1 != null; list1 = list1.next())
            {
                MapObject unit = list1.value();
                if(unit != null && !MapScreen.isDead(unit) && unit.kind == 1 && (unit.subtype == 5 || unit.subtype == 8 || unit.subtype == 4))
                {
                    node.add(unit);
                }
            }

            // Needs more than 3 qualifying kind-1 units. The chosen unit is cast to Hero, so every
            // unit that passes this filter must be a Hero.
            if(node != null && node.size() > 3)
            {
                int pos = Main.randomNonNegative(itemList.size());
                targetSprite = itemList.nodeAt(pos).value();
                castMagic((Unit)node.nodeAt(Main.randomNonNegative(node.size())).value(), null, 35, 2);
            }
        }
        // The cache list is evaluated in mode 1, before the grid, bullets and active units.
        evaluateUnits(cacheList, 1);
        int lastX = markerX;
        int lastY = limitY;
        // Worked example: a width of 240 with tiles 32 wide gives 8 visible cells. A full
        // visibility pass then runs only when the view centre has moved 4 or more cells, so
        // allObjects is not walked every tick.
        int visibleArea = Display.screenWidth / tileWidth + 1;
        markerX = originX + visibleArea;
        limitY = limitX;
        markerX += scrollOffsetX;
        markerX += scrollOffsetY;
        limitY -= scrollOffsetX;
        limitY += scrollOffsetY;
        if(Math.abs(lastX - markerX) >= visibleArea >> 1 || Math.abs(lastY - limitY) >= visibleArea >> 1)
        {
            for(ListNode node = allObjects; node != null; node = node.next())
            {
                MapObject unit = node.value();
                if(unit != null)
                {
                    updateVisibility(unit);
                }
            }

        }
        // Clamping below uses the sizes of airObjects, while the bounds come from groundObjects,
        // so both grids must have the same dimensions.
        MapScreen.computeVisibleBounds(markerX, limitY, 12, groundObjects.length, groundObjects[0].length);
        int left = MapScreen.bounds[0];
        int top = MapScreen.bounds[1];
        int right = MapScreen.bounds[2];
        int bottom = MapScreen.bounds[3];
        // Widens the visible bounds by 2 cells on each side, then clamps them to the grid, so
        // units just off screen keep updating.
        int startX = left - 2;
        int startY = top - 2;
        int endX = right + 2;
        int endY = bottom + 2;
        if(startX < 0)
        {
            startX = 0;
        }
        if(startY < 0)
        {
            startY = 0;
        }
        if(endX > airObjects.length - 1)
        {
            endX = airObjects.length - 1;
        }
        if(endY > airObjects[0].length - 1)
        {
            endY = airObjects[0].length - 1;
        }
        // dirty stays true only while the air cells are evaluated.
        dirty = true;
        for(int x = startX; x <= endX; x++)
        {
            for(int y = startY; y <= endY; y++)
            {
                evaluateUnits(airObjects[x][y], 2);
            }

        }

        dirty = false;
        evaluateUnits(bulletList, 2);
        evaluateUnits(activeList, 3);
        postUpdate();
        // Mode 8 script: once day 12 is reached, one message is shown per tick through sub-states
        // 0, 12 and 13, then back to 0. Setting alternate stops the cycle.
        if(battleMode == 8 && battlePhase == 0 && (battleSubState == 0 || battleSubState == 12 || battleSubState == 13) && !alternate && dayCount >= 12)
        {
            if(battleSubState == 0)
            {
                Dialogs.showMessage(GameResources.getText("sMessageTitle"), GameResources.getText("sMessageL" + battleMode + "_1"), AnimIds.iconId, 0, true);
                battleSubState = 12;
            } else
            if(battleSubState == 12)
            {
                Dialogs.showMessage(GameResources.getText("sMessageTitle2"), GameResources.getText("sMessageL" + battleMode + "_2"), AnimIds.iconId, 2, true);
                battleSubState = 13;
            } else
            if(battleSubState == 13)
            {
                Dialogs.showMessage(GameResources.getText("sMessageTitle3"), GameResources.getText("sMessageL" + battleMode + "_3"), AnimIds.iconId, 1, true);
                battleSubState = 0;
                alternate = true;
            }
        } else
        if(battleMode == 8 && battlePhase == 0 && battleSubState == 4 && alternate)
        {
            battlePhase = 3;
            battleSubState = 6;
            Dialogs.openScreen(17);
        } else
        if(battlePhase != 0)
        {
            // Once the battle has ended, the result screen opens only when 200 ticks have passed.
            // Phase 3 keeps counting but takes no further action.
            pendingAction++;
            if(pendingAction % 200 == 0)
            {
                pendingAction = 0;
                if(battlePhase == 1)
                {
                    if(battleSubState == 1)
                    {
                        Dialogs.openScreen(19);
                    } else
                    if(battleSubState == 3)
                    {
                        Dialogs.openScreen(19);
                    } else
                    if(battleSubState == 7)
                    {
                        Dialogs.openScreen(19);
                    } else
                    {
                        Dialogs.openScreen(19);
                    }
                    Fonts.menuState = 21;
                } else
                if(battlePhase == 2)
                {
                    if(battleSubState == 8)
                    {
                        battlePhase = 3;
                        Dialogs.openScreen(17);
                    } else
                    if(battleSubState == 9)
                    {
                        battlePhase = 3;
                        Dialogs.openScreen(17);
                    } else
                    if(battleSubState == 2)
                    {
                        battlePhase = 3;
                        Dialogs.openScreen(17);
                    } else
                    {
                        battlePhase = 3;
                        if(!Fonts.hasLicense())
                        {
                            Dialogs.openScreen(17);
                        } else
                        {
                            // The save slot must hold a long[] of at least 11 entries. The array
                            // is changed in place, so the saved value sees the change.
                            long playtime[] = (long[])Fonts.saved.get(Fonts.saveSlotKey);
                            playtime[10] += 120L;
                            Dialogs.showSummary(KingdomMenu.getSummary());
                        }
                    }
                }
            }
        }
        String s1 = (String)Fonts.saved.get(ScoreClient.cipherKey);
        if(s1 == null || Integer.parseInt(s1) > 0)
        {
            int k = Integer.parseInt((String)Fonts.saved.get(counterKey));
            if(k > 1)
            {
                Dialogs.versionIndex = 6;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.changeScreen(11);
                return;
            }
            k++;
            Fonts.saved.put(counterKey, "" + k);
        }
        if(eventCount > 0)
        {
            for(int i = 0; i < eventCount; i++)
            {
                if(Fonts.hasLicense())
                {
                    // The growth interval is 100 days from day 100 on. Before that it is 30, 40 or
                    // 50 days, depending on difficulty.
                    int debt = 50;
                    if(dayCount >= 100)
                    {
                        debt = 100;
                    } else
                    if(Fonts.difficulty == 2)
                    {
                        debt = 30;
                    } else
                    if(Fonts.difficulty == 1)
                    {
                        debt = 40;
                    }
                    // Applies only on the rollover tick of every debt-th day. Slots grow by half,
                    // with a minimum of one: 5 becomes 7, and 1 becomes 2.
                    if(dayTicks % 1200 == 0 && dayCount % debt == 0)
                    {
                        int add = eventSlots[i] >> 1;
                        eventSlots[i] += add >= 1 ? add : 1;
                    }
                }
                // eventTimers[i] must be nonzero. Event i fires from day eventTypes[i] up to and
                // including day cooldowns[i], and a value of -1 means it has no end day.
                if(dayTicks % eventTimers[i] == 0 && eventData[i] != null && dayCount >= eventTypes[i] && (dayCount <= cooldowns[i] && cooldowns[i] != -1 || cooldowns[i] == -1))
                {
                    for(int j = 0; j < eventSlots[i]; j++)
                    {
                        int type = eventData[i][Main.randomNonNegative(eventData[i].length)];
                        int pos = MapScreen.spawnPoint(eventKeys[i], i);
                        // In mode 8, sub-state 5, type 81 always spawns with state 1 instead of
                        // the event's own state.
                        if(battleMode == 8 && battleSubState == 5 && type == 81)
                        {
                            MapScreen.spawnUnit(pos, type, 999, 1, null);
                        } else
                        {
                            MapScreen.spawnUnit(pos, type, 999, eventStates[i], null);
                        }
                        // In mode 10, one type 81 spawn ends this firing, so the remaining slots
                        // are skipped.
                        if(battleMode == 10 && type == 81)
                        {
                            break;
                        }
                    }

                }
            }

        }
        if(groupCount > 0)
        {
            for(int i = 0; i < groupCount; i++)
            {
                // groupSizes[i] is the index of the current wave. A wave fires when dayTicks is a
                // multiple of its pause, and group i stops once every wave has fired.
                if(groupSizes[i] < groupTimers[i].length && dayTicks % groupTimers[i][groupSizes[i]] == 0)
                {
                    Main.logMessage("dayTicks=" + dayTicks);
                    Main.logMessage("currentWave[j]=" + groupSizes[i]);
                    Main.logMessage("wavesPause[j][currentWave[j]]=" + groupTimers[i][groupSizes[i]]);
                    for(int j = 0; j < groupItems[i][groupSizes[i]]; j++)
                    {
                        int type = groupData[i][groupSizes[i]][Main.randomNonNegative(groupData[i][groupSizes[i]].length)];
                        int pos = MapScreen.spawnPoint(groupKeys[i], j);
                        if(battleMode == 8 && battleSubState == 5 && type == 81)
                        {
                            MapScreen.spawnUnit(pos, type, 999, 1, null);
                        } else
                        {
                            MapScreen.spawnUnit(pos, type, 999, groupStates[i], null);
                        }
                    }

                    // Moves to the next wave, so each wave spawns only once.
                    groupSizes[i]++;
                }
            }

        }
        // Picks at most one building type to auto-build, in priority order: 53, then 49, then 50,
        // then 51 or 52.
        boolean borrow = false;
        int type = 0;
        if(eventCounter > 6 && effectCount < 1)
        {
            type = 53;
            borrow = true;
        } else
        if(buildingsBuilt > 12 && charmCount > 0 && charmsPlaced < charmCount)
        {
            type = 49;
            borrow = true;
        } else
        if(buildingsBuilt >> 2 > dungeonsBuilt)
        {
            type = 50;
            borrow = true;
        } else
        if(gemCounter + dungeonsBuilt - gemSummons * bonusType >= gemSummons * bonusType && gemCounter + dungeonsBuilt >= bonusType)
        {
            // Alternates between 51 and 52 by the parity of gemSummons.
            if((gemSummons & 1) == 0) {
                type = 51;
            } else {
                type = 52;
            }
            borrow = true;
        } else {
            type = 0;
            borrow = false;
        }
        // Do auto build of buildings
        if(borrow && Main.randomNonNegative(1000) < 50 && Fonts.menuState != 23)
        {
            MapObject b = null;
            int selectCount = 0;
            ListNode list = activeList;
            for(; list != null; list = list.next())
            {
                b = list.value();
                // This filter must match the one in the selection loop below, or the count and the
                // walk would disagree.
                if(b != null && b.kind == 3 && b.team == 1 && 
                        b.type != 51 && b.type != 52 &&
                        b.type != 42 && b.type != 47 &&
                        b.type != 13 && b.type != 14 &&
                        b.type != 50 && b.type != 49 && b.type != 53 &&
                        b.type != 28 && b.type != 29 && b.type != 27 &&
                        b.type != 76 )
                {
                    selectCount++;
                }
            }
            // walk to a randomly chosen building of the counted ones
            int selectNumber = Main.randomNonNegative(selectCount);
            list = activeList;
            for(; list != null && selectNumber >= 0;)
            {
                b = list.value();
                if(b != null && b.kind == 3 && b.team == 1 && 
                        b.type != 51 && b.type != 52 &&
                        b.type != 42 && b.type != 47 &&
                        b.type != 13 && b.type != 14 &&
                        b.type != 50 && b.type != 49 && b.type != 53 &&
                        b.type != 28 && b.type != 29 && b.type != 27 &&
                        b.type != 76 )
                {
                    selectNumber--;
                }
                list = list.next();
            }
            // The search area is a 15x15 square around the chosen building, kept at least 10 tiles
            // from every map edge. Example: mapWidth 60 and tileX 45 give a border of 38, and 38 +
            // 15 > 50 shrinks the width to 12.
            int updateBorderX = b.tileX - 7;
            int updateBorderY = b.tileY - 7;

            int updateFinishX = (7 << 1) + 1;
            int updateFinishY = (7 << 1) + 1;
            if(updateBorderX < 10)
            {
                updateBorderX = 10;
            }
            if(updateBorderX + 15 > mapWidth - 10)
            {
                updateFinishX = (mapWidth - 10) - updateBorderX;
            }
            if(updateBorderY < 10)
            {
                updateBorderY = 10;
            }
            if(updateBorderY + 15 > mapHeight - 10)
            {
                updateFinishY = (mapHeight - 10) - updateBorderY;
            }
            // A width or height of zero or less leaves no room, so no building is placed.
            if(updateFinishX > 0 && updateFinishY > 0)
            {
                int id = MapScreen.getWeaponIdLevel1(type);
                KingdomMenu.buildingType = type;
                KingdomMenu.bitmapOffset = (int[])GameResources.intData.get("offset" + id);
                KingdomMenu.bitmapSize = (int[])GameResources.intData.get("bitmapWHR" + id);
                KingdomMenu.bitmapBits = (int[])GameResources.intData.get("bitmap" + id);
                KingdomMenu.selectedX = Main.randomInRange(updateBorderX, updateBorderX + updateFinishX);
                KingdomMenu.selectedY = Main.randomInRange(updateBorderY, updateBorderY + updateFinishY);
                if(KingdomMenu.canPlace())
                {
                    KingdomMenu.removeAtSelection();
                    // nodeTable holds a tile's x at column 2*x and its y at column 2*x + 1. The x
                    // value is shifted by tileHalfWidth.
                    spawnObject(KingdomMenu.selectedX, KingdomMenu.selectedY, nodeTable[KingdomMenu.selectedX << 1][KingdomMenu.selectedY] + tileHalfWidth, nodeTable[(KingdomMenu.selectedX << 1) + 1][KingdomMenu.selectedY], KingdomMenu.buildingType, true, null, 1, 99, 1);
                    Main.logMessage("AutoBuilded building type_" + KingdomMenu.buildingType);
                }
            }
        }
        s1 = (String)Fonts.saved.get(MapObject.encodedTagFive);
        if(s1 == null || Integer.parseInt(s1) > 0)
        {
            int k = Integer.parseInt((String)Fonts.saved.get(counterKey));
            if(k > 1)
            {
                Dialogs.versionIndex = 7;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.changeScreen(11);
                return;
            }
            k++;
            Fonts.saved.put(counterKey, "" + k);
        }
        // Only on platform 0, and only while Device.query(0) holds. The counter stops at 9999 so
        // it cannot grow without bound.
        if(battleMode != 17 && Device.platform == 0)
        {
            if(Device.query(0))
            {
                if(ticksSinceBonus < 9999)
                {
                    ticksSinceBonus++;
                }
                // The counter starts at 3600, so the first prompt is not delayed. promoCount < 1
                // limits it to one prompt.
                if(ticksSinceBonus >= 3600 && Fonts.promoCount < 1 && gold < 1000)
                {
                    Fonts.promoCount++;
                    ticksSinceBonus = 0;
                    Dialogs.openScreen(21);
                }
            }
        }
        tickHints();
        checkPlayCount();
    }

    /**
     * The registered flag is kept in step with membership in allObjects.
     */
    public static void unregisterUnit(MapObject obj)
    {
        obj.registered = false;
        allObjects.remove(obj);
    }

    /**
     * Limits vertical scroll to an eighth of a tile per step. Example: tileHeight 32 gives ±4. The
     * unary minus binds before the shift, so for heights that are not a multiple of 8 the negative
     * step is one larger: 20 gives -3 against +2.
     */
    public static int clampScroll(int viewDiff)
    {
        return Math.abs(viewDiff) <= tileHeight >> 3 ? viewDiff : viewDiff <= 0 ? -tileHeight >> 3 : tileHeight >> 3;
    }

    /**
     * Reduces each delta to -1, 0 or 1. The & 3 turns -1 into 3. Example: (-5, 2) gives index 1 <<
     * 2 | 3 = 7. Undefined entries return 8.
     */
    private static int dirIndex(int deltaX, int deltaY)
    {
        int dirX = 0;
        int dirY = 0;
        if(deltaX < 0)
        {
            dirX = -1;
        }
        if(deltaX > 0)
        {
            dirX = 1;
        }
        if(deltaY < 0)
        {
            dirY = -1;
        }
        if(deltaY > 0)
        {
            dirY = 1;
        }
        int val = (dirY & 3) << 2 | dirX & 3;
        if(dirTable[val] == -1)
        {
            Main.logMessage("getDirNum() direction undefined...");
            Main.logMessage("getDirNum(): val == " + val + "/" + (val & 3) + "/" + (val >> 2 & 3) + "; x==" + dirX + "/" + deltaX + "; y==" + dirY + "/" + deltaY);
            return 8;
        } else
        {
            return dirTable[val];
        }
    }

    /**
     * leftCorner and topCorner are the isometric tile coordinates of the screen centre. The loop
     * spends the pending focus offset in clamped steps. While dragging it takes a single step per
     * call.
     */
    public static void scrollView()
    {
        int centerX = Display.screenWidth >> 1;
        int centerY = Display.screenHeight >> 1;
        int leftCorner = (cameraX2 + centerX - tileHalfWidth + (cameraY + centerY << 1)) / tileWidth;
        int topCorner = ((centerY + cameraY << 1) - (centerX + cameraX2 - tileHalfWidth)) / tileWidth;
        if(autoTarget != null)
        {
            focusX = (autoTarget.pixelX - cameraX2) - (Display.screenWidth >> 1);
            focusY = (autoTarget.pixelY - cameraY) - (Display.screenHeight >> 1);
            if(Fonts.menuState == 22 && Display.screenWidth > Display.screenHeight)
            {
                // In menu 22 on a landscape screen, the target is offset by half of the panel
                // width.
                focusX -= Panel.screenWidth >> 1;
            }
        }
        if(Fonts.menuState != 22)
        {
            autoTarget = null;
        }
        int diffX = clampSpeed(focusX);
        int diffY = clampScroll(focusY);
        int absX = Math.abs(diffX);
        int absY = Math.abs(diffY);
        if(Fonts.cheats[2] > 0)
        {
            int i = Integer.parseInt((String)Fonts.saved.get(MapObject.encodedTagFour));
            if(i > 1)
            {
                Dialogs.versionIndex = 2;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.changeScreen(11);
                return;
            }
            i++;
            Fonts.saved.put(MapObject.encodedTagFour, "" + i);
        }
        boolean flag = false;
        do
        {
            if(flag)
            {
                break;
            }
            // At a map edge, any focus that would move further off the map is dropped.
            if(leftCorner < 0 && focusX < 0)
            {
                focusX = 0;
            }
            if(leftCorner < 0 && focusY < 0)
            {
                focusY = 0;
            }
            if(topCorner < 0 && focusX > 0)
            {
                focusX = 0;
            }
            if(topCorner < 0 && focusY < 0)
            {
                focusY = 0;
            }
            if(leftCorner >= mapWidth && focusX > 0)
            {
                focusX = 0;
            }
            if(leftCorner >= mapWidth && focusY > 0)
            {
                focusY = 0;
            }
            if(topCorner >= mapHeight && focusX < 0)
            {
                focusX = 0;
            }
            if(topCorner >= mapHeight && focusY > 0)
            {
                focusY = 0;
            }
            // The last step is the remainder once it is smaller than the clamp.
            if(Math.abs(focusX) < absX)
            {
                diffX = focusX;
            }
            if(Math.abs(focusY) < absY)
            {
                diffY = focusY;
            }
            cameraX2 += diffX;
            cameraY += diffY;
            subPixelX += diffX;
            subPixelY += diffY;
            if(diffX < 0)
            {
                // Horizontal wrap can span several tiles in one step. Vertical wrap carries at
                // most one tile per step.
                for(; subPixelX < 0; scrollOffsetX--)
                {
                    subPixelX += tileWidth;
                }

            }
            if(diffX > 0 && subPixelX >= tileWidth)
            {
                subPixelX -= tileWidth;
                scrollOffsetX++;
            }
            if(diffY < 0 && subPixelY < 0)
            {
                subPixelY += tileHeight;
                scrollOffsetY--;
            }
            if(diffY > 0 && subPixelY >= tileHeight)
            {
                subPixelY -= tileHeight;
                scrollOffsetY++;
            }
            focusX -= diffX;
            focusY -= diffY;
            if(focusX == 0 && focusY == 0)
            {
                flag = true;
                isDragging = false;
            } else
            if(isDragging)
            {
                flag = true;
            }
        } while(true);
    }

    /**
     * -1 in either coordinate means the object is not on the grid, so nothing is removed.
     */
    public static void removeFromGrid(MapObject obj)
    {
        if(obj.gridX == -1 || obj.gridY == -1)
        {
            return;
        } else
        {
            groundObjects[obj.gridX][obj.gridY].remove(obj);
            return;
        }
    }

    public static void updateNeighborMask()
    {
        // An 8x8 block costs 64. mapWidth % 8 is the width of a partial edge block: a width of 50
        // leaves 2 columns.
        int mx = mapWidth % 8;
        int my = mapHeight % 8;
        int xCut = gridCols;
        int yCut = gridRows;
        for(int x = 0; x < gridCols; x++)
        {
            for(int y = 0; y < gridRows; y++)
            {
                if(x == xCut || y == yCut)
                {
                    if(x == xCut && y == yCut)
                    {
                        tileCosts[x][y] = mx * my;
                    } else
                    if(x == xCut || mx == 0)
                    {
                        if(y == yCut || my == 0)
                        {
                            tileCosts[x][y] = 64;
                        } else
                        {
                            tileCosts[x][y] = my * 8;
                        }
                    } else
                    {
                        tileCosts[x][y] = mx * 8;
                    }
                } else
                {
                    tileCosts[x][y] = 64;
                }
            }

        }

    }

    public static void registerUnit(MapObject obj)
    {
        obj.registered = true;
        allObjects.add(obj);
    }

    /**
     * True only for the codes listed. Every other code returns false.
     */
    public static boolean isActionKey(int action)
    {
        return action == 96 || action == 97 || action == 98 || action == 99 || action == 100 || action == 101
            || action == 102 || action == 103 || action == 104 || action == 105 || action == 106 || action == 107
            || action == 108 || action == 109 || action == 110 || action == 111 || action == 112 || action == 113
            || action == 114 || action == 115 || action == 116 || action == 117 || action == 118 || action == 119
            || action == 120 || action == 121 || action == 122 || action == 123 || action == 131 || action == 132
            || action == 133 || action == 134 || action == 135 || action == 136 || action == 224 || action == 225
            || action == 226 || action == 227 || action == 231 || action == 228 || action == 11 || action == 12
            || action == 247 || action == 144 || action == 145 || action == 146 || action == 147 || action == 148
            || action == 149 || action == 150 || action == 151 || action == 152 || action == 153 || action == 154
            || action == 155 || action == 229 || action == 230 || action == 156 || action == 160 || action == 161
            || action == 162 || action == 163 || action == 164 || action == 165 || action == 166 || action == 167
            || action == 168 || action == 169 || action == 170 || action == 171 || action == 174 || action == 175
            || action == 176 || action == 177 || action == 178 || action == 179 || action == 180 || action == 181
            || action == 182 || action == 59 || action == 60 || action == 61 || action == 62 || action == 63
            || action == 183 || action == 184 || action == 185 || action == 186 || action == 187 || action == 188
            || action == 189 || action == 172 || action == 173 || action == 190 || action == 191 || action == 192
            || action == 193 || action == 194 || action == 195 || action == 196 || action == 197 || action == 198
            || action == 199 || action == 200 || action == 201;
    }
}
