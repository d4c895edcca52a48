package com.jalrorel.game.majesty;

/**
 * Static state for the current map, its objects, the magic effects on units and the tutorial
 * hints. Every member is static, so there is one world at a time and each level load must reset
 * what it uses.
 */
public class World implements AnimationHolder {

    // =========================================================================
    // entity references
    // =========================================================================
    public static Unit            player;
    public static ListNode        allObjects;
    public static MapObject       targetSprite;
    public static ListNode        itemList;
    public static MapObject       autoTarget         = null;

    // =========================================================================
    // animation / rendering resources
    // =========================================================================
    public static Animation       hintEffect;
    public static Animation       cursorEffect;
    static        Animation       hintEffectA;
    static        Animation       hintEffectB;
    static        Animation       auraEffect;
    static        Animation       auraEffectB;
    static        Animation[]     sprites;
    static        int[]           effectTimers;
    static        int             spriteCount;
    static        Animation[]     locationSprites;
    static        Animation[]     leftSprites;

    // =========================================================================
    // game mode / state flags
    // =========================================================================
    public static int             battleMode;
    public static boolean         dirty;
    static        int             cooldownTimer;
    static        boolean         cooldownActive;

    // =========================================================================
    // level geometry / view
    // =========================================================================
    public static int             mapWidth;
    public static int             mapHeight;
    public static int             halfPixelWidth;
    public static int             halfPixelHeight;
    public static int             cameraX;
    public static int             cameraY;
    public static int             cameraX2;
    public static int             cameraY2;
    public static int             viewWidth;
    public static int             viewHeight;
    public static int             viewLeft;
    public static int             viewTop;
    public static int             frameCount;

    // =========================================================================
    // spatial / collision data
    // =========================================================================
    public static int[][]         cellFlags;
    public static ListNode[][]    groundObjects;
    public static ListNode[][]    airObjects;

    // =========================================================================
    // lists
    // =========================================================================
    public static ListNode        overlayList;
    public static ListNode        activeList;
    public static ListNode        pendingList;

    // =========================================================================
    // counters / metadata
    // =========================================================================
    public static int             counterS           = 0;
    public static int             counterAe          = 0;
    public static int             counterAQ          = 0;
    /**
     * Key into Fonts.records for a counter that sortUnits and updateMagic read and raise. The
     * stored value must parse as a decimal int, because Integer.parseInt throws
     * NumberFormatException on null or on other text.
     */
    public static final String    counterKey         = new String(new byte[]{102, 48, 108, 114, 106, 112});

    // =========================================================================
    // cursor / interaction state
    // =========================================================================
    public static int             cursorX2;
    public static int             cursorY2;

    // =========================================================================
    // hint system
    // =========================================================================

    // Tutorial hint subsystem: shows the hints one after another.
    static boolean                hintActive;
    static boolean                hintDone;
    static boolean                hintPending;
    static int                    hintIndex;
    static int                    hintDelay;
    static int                    hintTimer;
    /**
     * Value of Fonts.ticks at the moment advanceHint paused the sequence.
     */
    static int                    hintStartTime;
    static        int             hintX;
    static        int             hintY;
    static        int             hitLeft;
    static        int             flashY;
    /**
     * Reset to 0 whenever hint 8 locks onto a monster.
     */
    static        int             armor;
    static        String          subtitleText;

    // =========================================================================
    // magic effect arrays
    // =========================================================================
    //
    // actors[u] is a unit and groupSizes2[u] the number of magic entries it holds;
    // entry e of unit u lives at slot (u << 3) + e of the per-slot arrays:
    //   magicIds        — spell id
    //   magicStates     — 1, 2 or 3; any other value drops the entry
    //   magicTimers     — remaining duration, decremented every frame
    //   leftSprites / locationSprites — the slot's two animations
    static        Unit[]          actors;
    /**
     * Per-unit entry count. It stays within 0..8, since each unit owns the eight slots (u << 3) ..
     * (u << 3) + 7.
     */
    static        int[]           groupSizes2;
    static        int[]           magicIds;
    static        int[]           magicStates;
    static        int[]           magicTimers;
    static        int[]           actionValues;
    static        Unit[]          actionSources;

    // =========================================================================
    // =========================================================================

    public static void sortUnits() {
        // Sorting is skipped entirely for a call where the counter check below opens screen 31.
        int length = World.allObjects.size();
        String valid = (String) Fonts.records.get(MapObject.encodedTagSix);
        // A missing record takes this branch as well, so the counterKey record must already hold a
        // number.
        if (valid == null || Integer.parseInt(valid) > 0) {
            int check = Integer.parseInt((String) Fonts.records.get(World.counterKey));
            // The counter is raised by one per call only while it is at most 1. Once it reaches 2,
            // the next check opens screen 31 and changes state to 11.
            if (check > 1) {
                Dialogs.versionIndex = 5;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.changeState(11);
                return;
            }
            Fonts.records.put(World.counterKey, "" + (check + 1));
        }
        if (length != 0) {
            MapObject[] items = World.allObjects.toArray();
            // insertion sort of the objects by their vertical position
            for (int i1 = 1; i1 < length; i1++) {
                MapObject obj = items[i1];

                int objCategory;
                int objYPos;

                int s1 = i1;
                do {
                    int arrowV = -9999;

                    MapObject itemAtIntckeck = items[s1 - 1];

                    short leftOff;
                    short topOff;
                    short rightOff;
                    short bottomOff;

                    // A null entry takes the -1 path below and gets the key -9999. No field of a
                    // null object is read.
                    if (obj != null) {
                        leftOff  = obj.borderLeft;
                        topOff   = obj.borderTop;
                        rightOff = obj.borderRight;
                        bottomOff = obj.borderBottom;
                    } else {
                        leftOff = -1;
                        topOff = -1;
                        bottomOff  = -1;
                        rightOff   = -1;
                    }

                    short itemLeft;
                    short itemTop;
                    short itemRight;
                    short itemBottom;

                    if (itemAtIntckeck != null) {
                        itemLeft = itemAtIntckeck.borderLeft;
                        itemTop = itemAtIntckeck.borderTop;
                        itemRight  = itemAtIntckeck.borderRight;
                        itemBottom = itemAtIntckeck.borderBottom;
                    } else {
                        itemLeft = -1;
                        itemTop = -1;
                        itemBottom  = -1;
                        itemRight   = -1;
                    }

                    // All-zero borders mark a unit that spells 2 and 5 have revived, since
                    // updateMagic zeroes them.
                    if (leftOff == 0 && topOff == 0 && rightOff == 0 && bottomOff == 0) {
                        objYPos = obj.pixelY;
                        arrowV = objYPos;
                        objCategory = 1;
                    } else if (leftOff != -1 && topOff != -1 && rightOff != -1 && bottomOff != -1) {
                        objYPos = obj.pixelY + topOff;
                        arrowV = obj.pixelY + bottomOff;
                        objCategory = 0;
                    } else {
                        objYPos = -9999;
                        objCategory = -9999;
                    }

                    int itemV;
                    int itemArrowCat;
                    if (itemLeft == 0 && itemTop == 0 && itemRight == 0 && itemBottom == 0) {
                        itemArrowCat = itemAtIntckeck.pixelY;
                        itemV = 1;
                    } else if (itemLeft != -1 && itemTop != -1 && itemRight != -1 && itemBottom != -1) {
                        itemArrowCat = itemAtIntckeck.pixelY + itemTop;
                        itemV = 0;
                    } else {
                        itemArrowCat = -9999;
                        itemV = -9999;
                    }

                    // The loop stops at the first neighbour whose key does not exceed either key
                    // of the moving object. Equal keys never swap, so objects with the same key
                    // keep their relative order. A null neighbour scores -19998 and is never
                    // passed.
                    if (itemArrowCat + itemV <= objYPos + objCategory || itemArrowCat + itemV <= objCategory + arrowV) {
                        break;
                    }

                    items[s1] = itemAtIntckeck;
                    s1--;
                } while (s1 > 0);

                items[s1] = obj;
            }

            // The sorted array is written back only when the list was non-empty.
            allObjects.setItems(items);
        }
    }

    static void showHint(int index) {
        // Hints run only in battle mode 17.
        if (World.battleMode != 17) {
            return;
        }

        // Override: if tutorial requirement already met, skip forward
        if ((index == 10 && World.counterAQ >= 4)
                || (index == 11 && World.player.level > 1)
                || (index == 12 && World.counterAe > 0)) {
            index++;
        }

        hintDelay = 0;
        hintIndex  = index;

        String headerKey = null;
        // Header groups are 1-5, 6-7, 8-9, 10-11 and 12-15. Index 0, negative indices and 16 or
        // more fall back to the generic header.
        if (index > 0 && index < 6) {
            headerKey = GameResources.getString("stHintHead0");
        } else if (index > 5 && index < 8) {
            headerKey = GameResources.getString("stHintHead1");
        } else if (index > 7 && index < 10) {
            headerKey = GameResources.getString("stHintHead2");
        } else if (index > 9 && index < 12) {
            headerKey = GameResources.getString("stHintHead3");
        } else if (index > 11 && index < 16) {
            headerKey = GameResources.getString("stHintHead4");
        }
        if (headerKey == null) {
            headerKey = GameResources.getString("stHintHead");
        }

        Dialogs.showDialogWithTitle(headerKey, GameResources.getString("stHintText" + index),
                AnimIds.HINT_DIALOG, 0, true);

        // Hint 8 points at the first category-5 object in activeList and makes it the autoTarget.
        // If there is no such object, the targeting state is left unchanged.
        if (index == 8) {
            for (ListNode link = World.activeList; link != null; link = link.getNext()) {
                MapObject obj = link.getItem();
                if (obj != null && obj.category == 5) {
                    World.armor = 0;
                    World.hintX = obj.pixelX;
                    World.hintY = obj.pixelY;
                    World.hitLeft = obj.cellX;
                    World.flashY = obj.cellY;
                    World.cursorX2 = 0;
                    World.cursorY2 = 0;
                    World.autoTarget = obj;
                    Main.logMessage("FIND_MONSTR_LAYER");
                    MapScreen.sideMode = false;
                    break;
                }
            }
        }

        // Screen 27 is mapped to 20 as the screen to return to after the dialog. Any other value
        // is kept.
        Dialogs.returnScreen = (Dialogs.returnScreen == 27) ? 20 : Dialogs.returnScreen;

        // Hints 0, 1, 7, 13 and 15 are passive. After 125 ticks, tickHints moves on to the next
        // hint by itself, or after 0 ticks once a pause has happened. The other hints are active:
        // they wait for advanceHint and are shown again every 251 ticks until then.
        if (hintIndex == 0 || hintIndex == 1 || hintIndex == 7 || hintIndex == 13 || hintIndex == 15) {
            hintActive = false;
            if (hintDone) {
                hintTimer = 0;
            } else {
                hintTimer = 125;
            }
        } else {
            hintActive = true;
            hintTimer  = 0;
        }
    }

    // =========================================================================
    // static init
    // =========================================================================

    static void initMagicArrays() {
        // 50 units times 8 entries per unit gives the 400 per-slot entries.
        World.actors          = new Unit[50];
        World.groupSizes2     = new int[50];
        World.magicIds        = new int[400];
        World.magicStates     = new int[400];
        World.magicTimers     = new int[400];
        World.actionValues  = new int[400];
        World.actionSources = new Unit[400];
        World.leftSprites     = new Animation[400];
        World.locationSprites = new Animation[400];

        // Every slot gets its own Animation object up front, so updateMagic can call nextFrame and
        // isEnded on any slot without a null check.
        for (int idx = 0; idx < World.leftSprites.length; ++idx) {
            World.leftSprites[idx]     = new Animation(AnimIds.MAGIC_SLOT);
            World.locationSprites[idx] = new Animation(AnimIds.MAGIC_SLOT);
        }

        // frameData is indexed by the animation id shifted right by 10. These effects are created
        // only if that frame data is loaded, so auraEffect can stay null.
        if (Animation.frameData[AnimIds.AURA >> 10] != null) {
            World.auraEffect = new Animation(AnimIds.AURA);
            World.auraEffect.setAutoUpdate(false);
        }

        if (Animation.frameData[AnimIds.BOOST_AURA >> 10] != null) {
            World.auraEffectB = new Animation(AnimIds.BOOST_AURA);
            World.auraEffectB.setAutoUpdate(false);
        }

        // Two ints per effect sprite, at idx << 1 and (idx << 1) + 1, for the pool of 100 sprites
        // below.
        World.effectTimers = new int[200];
        int n100 = 100;
        World.sprites = new Animation[n100];
        for (int idx = 0; idx < n100; ++idx) {
            World.sprites[idx] = new Animation(AnimIds.EFFECT_SPRITE);
        }
        // sprites[0 .. spriteCount - 1] are the live effects, and the rest of the pool is idle.
        World.spriteCount = 0;
        World.hintEffect = new Animation(AnimIds.HINT_EFFECT);
        World.cursorEffect = new Animation(AnimIds.CURSOR_EFFECT);
        if (Animation.frameData[AnimIds.HINT_EFFECT_A >> 10] != null) {
            World.hintEffectA = new Animation(AnimIds.HINT_EFFECT_A);
            World.hintEffectA.reset();
            World.hintEffectA.setAutoUpdate(true);
            
            World.hintEffectB = new Animation(AnimIds.HINT_EFFECT_B);
            World.hintEffectB.reset();
            World.hintEffectB.setAutoUpdate(true);
        }
    }

    // =========================================================================
    // hint advancement
    // =========================================================================

    static void advanceHint(int hintnum) {
        // Only the hint currently on screen can be advanced. Calls that name any other hint are
        // ignored.
        if (World.battleMode != 17 || hintnum != World.hintIndex) {
            return;
        }
        // For these hints the sequence pauses: hintDone makes tickHints do nothing until
        // startHints clears it. hintIndex already points at the next hint.
        if (hintnum == 5 || hintnum == 12 || hintnum == 11 || hintnum == 6
                || hintnum == 8 || hintnum == 9 || hintnum == 10) {
            World.hintDone = true;
            Main.logMessage("STOP HINT PROCESS");
            ++World.hintIndex;
            World.hintStartTime = Fonts.ticks;
        } else {
            showHint(World.hintIndex + 1);
        }
    }

    // =========================================================================
    // difficulty helpers
    // =========================================================================

    public static final int scaleMagicCost(int dmg) {
        int result;
        // A zero input is always returned unchanged. On difficulty 2 in mode 10, the cost gains
        // half of itself, at least 1 (3 becomes 4). Any result above 4 falls back to the input (4
        // would become 6, so it stays 4). In other modes the cost doubles and is capped at 6 (4
        // becomes 6).
        if (Fonts.difficulty == 2 && dmg != 0) {
            if (World.battleMode == 17 || World.battleMode == 9) {
                result = dmg;
            } else if (World.battleMode == 10) {
                result = dmg + (dmg >> 1 == 0 ? 1 : dmg >> 1);
                if (result > 4 && result > dmg) result = dmg;
            } else {
                result = dmg << 1;
                if (result > 6) result = 6;
            }
        } else if (Fonts.difficulty == 1 && dmg != 0) {
            // On difficulty 1 in mode 10 the cost gains a third of itself, at least 1 (3 becomes
            // 4, 6 stays 6). In other modes it gains half (2 becomes 3). Results above 4 revert to
            // the input in both cases.
            if (World.battleMode == 17 || World.battleMode == 9) {
                result = dmg;
            } else if (World.battleMode == 10) {
                result = dmg + (dmg / 3 == 0 ? 1 : dmg / 3);
                if (result > 4 && result > dmg) result = dmg;
            } else {
                result = dmg + (dmg >> 1 == 0 ? 1 : dmg >> 1);
                if (result > 4 && result > dmg) result = dmg;
            }
        } else if (Fonts.difficulty == 0 && World.battleMode == 9 && dmg != 0) {
            result = dmg >> 1;
            // Apply min of 1
            result = result < 1 ? 1 : result;
        } else {
            result = dmg;
        }
        return result;
    }

    // =========================================================================
    // magic update and effects render
    // =========================================================================

    static void updateMagic() {
        // While the cooldown runs, it stretches the durations of spells 7 and 9 below by a factor
        // of 1.25.
        if (World.cooldownActive) {
            World.cooldownTimer--;
            World.auraEffectB.nextFrame();
            if (World.cooldownTimer <= 0) {
                World.cooldownActive = false;
            }
        }

        // Update one-shot / effect sprites (World.sprites[])
        if (World.spriteCount > 0) {
            // Removal swaps the last live sprite and its two timers into this index and shrinks
            // the count. idx then steps back so the moved sprite is checked in the same pass.
            // Sprite order is not preserved.
            for (int idx = 0; idx < World.spriteCount; ++idx) {
                if (World.sprites[idx].isEnded()) {
                    --World.spriteCount;
                    Animation.copyAnimation2(World.sprites[World.spriteCount], World.sprites[idx]);
                    World.effectTimers[idx << 1]               = World.effectTimers[World.spriteCount << 1];
                    World.effectTimers[(idx << 1) + 1]         = World.effectTimers[(World.spriteCount << 1) + 1];
                    --idx;
                }
            }
        }

        // Same pattern as the counterKey check: the counter is raised by one per frame, and once
        // the record reaches 2 the update stops here and screen 31 opens.
        if (Fonts.counters[3] > 0) {
            int count = Integer.parseInt((String) Fonts.records.get(MapObject.encodedTagFour));
            if (count > 1) {
                Dialogs.versionIndex = 3;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.changeState(11);
                return;
            }
            Fonts.records.put(MapObject.encodedTagFour, "" + (count + 1));
        }

        // auraEffect animation tick
        if (World.auraEffect != null) {
            World.auraEffect.nextFrame();
        }

        // Units are walked in fixed slot order 0..49, not in sortUnits order.
        for (int idx = 0; idx < 50; ++idx) {
            entryLoop:
            for (int i2 = 0; i2 < World.groupSizes2[idx]; ++i2) {
                int slotIdx = (idx << 3) + i2;

                // An empty actor slot drops its entries one by one. i2 steps back after each
                // removal so the loop reads the same position again.
                if (World.actors[idx] == null) {
                    removeEntry(idx, i2);
                    --i2;
                    continue;
                }

                // A dead unit keeps only the magic that can act on it; everything else is cancelled
                if (!(ObjectFilter.isDead(World.actors[idx])
                        && (World.magicIds[slotIdx] == 2
                            || World.magicIds[slotIdx] == 5
                            || World.magicIds[slotIdx] == 8
                            || World.magicIds[slotIdx] == 18
                            || World.magicIds[slotIdx] == 20
                            || World.magicIds[slotIdx] == 10
                            || World.magicIds[slotIdx] == 36)
                        || !ObjectFilter.isDead(World.actors[idx]))) {
                    applyActorEffect(false, idx, slotIdx);
                    removeEntry(idx, i2);
                    --i2;
                    continue;
                }

                // Only the first state-2 entry of a unit advances in a frame, because state 2
                // leaves the unit's loop. Entries in states 1 and 3 do not stop the loop.
                switch (World.magicStates[slotIdx]) {

                // ---- state 1: wait for the animation to finish ----
                case 1:
                    if (World.leftSprites[slotIdx].animId != -1) {
                        World.leftSprites[slotIdx].nextFrame();
                    }
                    if (World.locationSprites[slotIdx].animId != -1) {
                        World.locationSprites[slotIdx].nextFrame();
                    }
                    switch (World.magicIds[slotIdx]) {
                    case 12:
                    case 26:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;
                    case 15:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            applyActorEffect(true, idx, slotIdx);
                            removeEntry(idx, i2);
                        }
                        break;
                    case 17:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;
                    case 18:
                    case 20:
                    case 23:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;
                    default:
                        break;
                    }
                    break;

                // ---- state 2: effect phase, apply stat/status change ----
                case 2:
                    if (World.leftSprites[slotIdx].animId != -1) {
                        World.leftSprites[slotIdx].nextFrame();
                    }
                    if (World.locationSprites[slotIdx].animId != -1) {
                        World.locationSprites[slotIdx].nextFrame();
                    }
                    switch (World.magicIds[slotIdx]) {

                    case 1:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 750;
                            setMagicSprites(slotIdx, -1, AnimIds.SPELL1_EFFECT);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 2:
                    case 5:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            // Only categories 1, 2 and 4 are revived. For any other category the
                            // entry is simply removed.
                            if (World.actors[idx].category == 4 || World.actors[idx].category == 1
                                    || World.actors[idx].category == 2) {
                                // Zeroed borders make sortUnits treat the revived unit as
                                // borderless.
                                World.actors[idx].borderBottom = 0;
                                World.actors[idx].borderRight = 0;
                                World.actors[idx].borderTop = 0;
                                World.actors[idx].borderLeft = 0;
                                Main.logMessage("" + World.actors[idx].hitStreak);
                                // A type-8 unit with hitStreak >= 0 is not revived in place. It is
                                // moved to its home building's respawn point with action 45. If
                                // the home building is not a valid target, nothing happens to the
                                // unit.
                                if (World.actors[idx].typeId == 8 && World.actors[idx].hitStreak >= 0) {
                                    if (!ObjectFilter.isInvalidTarget(World.actors[idx].homeBuilding)) {
                                        ObjectFilter.setIdleAnim(World.actors[idx]);
                                        World.actors[idx].target = World.actors[idx].homeBuilding;
                                        setCellFlag(World.actors[idx].cellX, World.actors[idx].cellY, 0);
                                        if (World.actors[idx].homeX != -1) {
                                            if (World.actors[idx].healTarget != -1) {
                                                setCellFlag(World.actors[idx].homeX, World.actors[idx].healTarget, 0);
                                            }
                                        }
                                        setCellFlag(World.actors[idx].cellX, World.actors[idx].cellY, 0);
                                        ObjectFilter.setPosition(World.actors[idx], World.actors[idx].homeBuilding.respawnX,
                                                World.actors[idx].homeBuilding.respawnY);
                                        ObjectFilter.changeAction(World.actors[idx], 45);
                                    }
                                } else {
                                    ObjectFilter.setIdleAnim(World.actors[idx]);
                                    World.actors[idx].state = 4;
                                    // Spell 5 restores between a third and a half of maxHealth
                                    // (maxHealth 90 gives 30..45). Spell 2 restores all of it.
                                    if (World.magicIds[slotIdx] == 5) {
                                        World.actors[idx].health = (short) Main.randomInRange(World.actors[idx].maxHealth / 3,
                                                World.actors[idx].maxHealth >> 1);
                                    } else {
                                        World.actors[idx].health = World.actors[idx].maxHealth;
                                    }
                                    setCellFlag(World.actors[idx].cellX, World.actors[idx].cellY, 1);
                                    ObjectFilter.setPosition(World.actors[idx], World.actors[idx].cellX, World.actors[idx].cellY);
                                    World.actors[idx].rebirthCount = -1;
                                    if (World.actors[idx].category == 1) {
                                        if (World.magicIds[slotIdx] == 5) {
                                            ObjectFilter.changeAction(World.actors[idx], 1);
                                            ObjectFilter.setIdleAnim(World.actors[idx]);
                                        } else {
                                            ObjectFilter.changeAction(World.actors[idx], 33);
                                        }
                                    } else {
                                        ObjectFilter.setPhase(World.actors[idx], 1);
                                        ObjectFilter.setIdleAnim(World.actors[idx]);
                                    }
                                }
                            }
                            removeEntry(idx, i2);
                        }
                        break;

                    case 3:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 750;
                            setMagicSprites(slotIdx, -1, AnimIds.SPELL3_EFFECT);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 4:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            applyActorEffect(true, idx, slotIdx);
                            removeEntry(idx, i2);
                        }
                        break;

                    case 7:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            // The cooldown stretches the duration from 375 to 468 frames (375 *
                            // 1.25 = 468.75, truncated).
                            World.magicTimers[slotIdx] = cooldownActive ? 468 : 375;
                            setMagicSprites(slotIdx, -1, -1);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        // While the timer counts down, this fires once in every 8 frames.
                        if ((World.magicTimers[slotIdx] & 7) == 4) {
                            spawnSprite(0, slotIdx, idx);
                        }
                        break;

                    case 8:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            applyActorEffect(true, idx, slotIdx);
                            removeEntry(idx, i2);
                        }
                        break;

                    case 9:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            // The cooldown stretches the duration from 1500 to 1875 frames, 1.25
                            // times as long.
                            World.magicTimers[slotIdx] = cooldownActive ? 1875 : 1500;
                            setMagicSprites(slotIdx, AnimIds.SPELL9_EFFECT_A, AnimIds.SPELL9_EFFECT_B);
                        }
                        break;

                    case 10:
                    case 36:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            applyActorEffect(true, idx, slotIdx);
                            removeEntry(idx, i2);
                        }
                        break;

                    case 12:
                    case 26:
                        // Spells 12 and 26 act on the unit every frame until their sprite ends.
                        applyActorEffect(true, idx, slotIdx);
                        if (World.leftSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;

                    case 13:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 200;
                            setMagicSprites(slotIdx, -1, AnimIds.SPELL13_EFFECT);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 14:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 300;
                            setMagicSprites(slotIdx, AnimIds.SPELL14_EFFECT_A, AnimIds.SPELL14_EFFECT_B);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 15:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;

                    case 17:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 1000;
                            setMagicSprites(slotIdx, AnimIds.AURA, -1);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 18:
                    case 20:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;

                    case 19:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 750;
                            setMagicSprites(slotIdx, AnimIds.SPELL19_EFFECT_A, AnimIds.SPELL19_EFFECT_B);
                        }
                        break;

                    case 27:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 750;
                            setMagicSprites(slotIdx, AnimIds.SPELL27_EFFECT_A, AnimIds.SPELL27_EFFECT_B);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 29:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 250;
                            setMagicSprites(slotIdx, -1, AnimIds.SPELL29_EFFECT);
                        }
                        break;

                    case 31:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 375;
                            setMagicSprites(slotIdx, -1, -1);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 32:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 375;
                            setMagicSprites(slotIdx, -1, -1);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        if ((World.magicTimers[slotIdx] & 7) == 4) {
                            spawnSprite(0, slotIdx, idx);
                        }
                        break;

                    case 33:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 375;
                            setMagicSprites(slotIdx, AnimIds.SPELL33_EFFECT_A, AnimIds.SPELL33_EFFECT_B);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 35:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            // The unit leaves the field and reappears at targetSprite's respawn
                            // point with targetSprite as its target. targetSprite is then taken
                            // out of itemList. targetSprite must be non-null here.
                            World.actors[idx].removeFromField();
                            updateVisibility(World.actors[idx]);
                            ObjectFilter.setPosition(World.actors[idx], World.targetSprite.respawnX,
                                    World.targetSprite.respawnY);
                            World.actors[idx].target = World.targetSprite;
                            World.targetSprite.animation = World.targetSprite.ensureAnimation(
                                    World.targetSprite.animation, ObjectFilter.getSpriteId(World.targetSprite.typeId, 0));
                            World.targetSprite.setFlag(4, false);
                            World.itemList.removeItem(World.targetSprite);
                            removeEntry(idx, i2);
                        }
                        break;

                    default:
                        Main.logMessage("ERROR !!!!!! (1) processMagicOnUnit(...): not fount magicID==" + World.magicIds[slotIdx]);
                        break;
                    }
                    // The timer also counts down during this phase. Spells that switch to state 3
                    // overwrite it with their full duration, which is then counted down once in
                    // this frame.
                    --World.magicTimers[slotIdx];
                    // the unit's remaining entries wait for the next frame
                    break entryLoop;

                // ---- state 3: lasts until the timer runs out ----
                case 3:
                    // Spells 29 and 3 end early once the unit loses status bit 512 or bit 8,
                    // before their timer expires.
                    if ((World.magicIds[slotIdx] == 29 && (World.actors[idx].effectFlags & 512) == 0)
                            || (World.magicIds[slotIdx] == 3 && (World.actors[idx].effectFlags & 8) == 0)) {
                        applyActorEffect(false, idx, slotIdx);
                        removeEntry(idx, i2);
                        break;
                    }
                    if (World.magicIds[slotIdx] == 7 && (World.magicTimers[slotIdx] & 7) == 4) {
                        spawnSprite(0, slotIdx, idx);
                    } else if (World.magicIds[slotIdx] == 32 && (World.magicTimers[slotIdx] & 7) == 4) {
                        spawnSprite(0, slotIdx, idx);
                    } else if (World.magicIds[slotIdx] == 29 && (World.magicTimers[slotIdx] & 31) == 0) {
                        if (World.actors[idx].state == 10) {
                            applyActorEffect(false, idx, slotIdx);
                            removeEntry(idx, i2);
                            break;
                        }
                        applyActorEffect(true, idx, slotIdx);
                    } else if (World.magicIds[slotIdx] == 31) {
                        short stVar = World.actors[idx].actionState;
                        // Spell 31 ends as soon as the unit's actionState becomes 8.
                        if (stVar == 8) {
                            applyActorEffect(false, idx, slotIdx);
                            removeEntry(idx, i2);
                            break;
                        }
                    }
                    if (World.leftSprites[slotIdx].animId != -1) {
                        World.leftSprites[slotIdx].nextFrame();
                    }
                    if (World.locationSprites[slotIdx].animId != -1) {
                        World.locationSprites[slotIdx].nextFrame();
                    }
                    --World.magicTimers[slotIdx];
                    // When the timer expires, the effect is applied with false and the entry is
                    // removed in the same frame.
                    if (World.magicTimers[slotIdx] <= 0) {
                        applyActorEffect(false, idx, slotIdx);
                        removeEntry(idx, i2);
                    }
                    break;

                default:
                    removeEntry(idx, i2);
                    break;
                }
            }
        }

        String s = (String) Fonts.records.get(GameBootstrap.encodedTag);
        // No return follows here, so all the magic above has already been processed in the frame
        // that opens screen 31.
        if (s == null || Integer.parseInt(s) > 0) {
            int i = Integer.parseInt((String) Fonts.records.get(World.counterKey));
            if (i > 1) {
                Dialogs.versionIndex = 9;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.changeState(11);
            } else {
                Fonts.records.put(World.counterKey, "" + (i + 1));
            }
        }
    }

    // =========================================================================
    // difficulty scaling and hint lifecycle
    // =========================================================================

    public static final int reduceByDifficulty(int bonus) {
        // Modes 4, 8, 9 and 17 are never scaled. Any other result is at least 1, so even an input
        // of 0 comes back as 1.
        if (Fonts.difficulty == 2) {
            if (World.battleMode != 4 && World.battleMode != 8 && World.battleMode != 17 && World.battleMode != 9) {
                if (World.battleMode == 10) {
                    // In mode 10 this keeps the larger half (5 becomes 3). Other modes keep the
                    // smaller half (5 becomes 2).
                    bonus -= bonus / 2;
                    if (bonus < 1) {
                        bonus = 1;
                    }
                } else {
                    bonus >>= 1;
                    if (bonus < 1) {
                        bonus = 1;
                    }
                }
            }
        } else if (Fonts.difficulty == 1 && World.battleMode != 4 && World.battleMode != 8 && World.battleMode != 17
                && World.battleMode != 9) {
            if (World.battleMode == 10) {
                // In mode 10 the reduction is a quarter (8 becomes 6). Elsewhere it is a third (9
                // becomes 6).
                bonus -= bonus / 4;
                if (bonus < 1) {
                    bonus = 1;
                }
            } else {
                bonus -= bonus / 3;
                if (bonus < 1) {
                    bonus = 1;
                }
            }
        }
        return bonus;
    }

    static void resetHints() {
        if (battleMode != 17) {
            return;
        }
        // The index ends at -1, so the first tickHints call shows hint 0 after the 125-tick wait.
        hintIndex = 0;
        hintDelay = 0;
        hintIndex = -1;
        hintTimer = 125;
        hintActive = false;
        hintDone = false;
        hintPending = false;
    }

    // =========================================================================
    // damage helpers
    // =========================================================================

    public static final int reduceForEasy(int amountIn) {
        if (Fonts.difficulty == 2) {
            // Same scaling as reduceByDifficulty without the mode-10 case: difficulty 2 halves (5
            // becomes 2), difficulty 1 removes a third (9 becomes 6). The floor is 1, so an input
            // of 0 becomes 1 in scaled modes.
            if (World.battleMode != 4 && World.battleMode != 8 && World.battleMode != 17 && World.battleMode != 9) {
                amountIn >>= 1;
                if (amountIn < 1) {
                    amountIn = 1;
                }
            }
        } else if (Fonts.difficulty == 1 && World.battleMode != 4 && World.battleMode != 8 && World.battleMode != 17
                && World.battleMode != 9) {
            amountIn -= amountIn / 3;
            if (amountIn < 1) {
                amountIn = 1;
            }
        }
        return amountIn;
    }

    static void tickHints() {
        if (World.battleMode != 17 || World.hintDone) {
            return;
        }
        // hintTimer counts down first. After that, an active hint counts hintDelay up and is shown
        // again once the delay passes 250, because showHint zeroes it. A passive hint moves
        // straight on to the next index.
        if (World.hintTimer > 0) {
            --World.hintTimer;
        } else if (World.hintActive) {
            ++World.hintDelay;
            if (World.hintDelay > 250) {
                showHint(World.hintIndex);
            }
        } else {
            showHint(World.hintIndex + 1);
        }
    }

    public static final int disableInMode(int maxIn) {
        // -1 replaces the value on difficulty 2 in every mode except 4, 9 and 17. Mode 8 is not
        // exempt here, unlike in the helpers above.
        return Fonts.difficulty == 2 && World.battleMode != 4 && World.battleMode != 9 && World.battleMode != 17 ? -1 : maxIn;
    }

    static void startHints() {
        if (World.battleMode != 17) {
            return;
        }
        World.hintDone = false;
        // This shows the hint that advanceHint already moved hintIndex to when it paused.
        showHint(World.hintIndex);
        int temp = World.hintIndex;
        // The test is true when hintIndex is 9. hintDelay is set after showHint because showHint
        // zeroes it. Since 500 already exceeds 250, tickHints shows hint 9 again on its first
        // tick.
        if (--temp == 8) {
            World.hintPending = true;
            World.hintDelay = 500;
        }
        Main.logMessage("START HINT PROCESS");
    }
}
