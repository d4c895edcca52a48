/*
 * Holds the combat map's shared static state and drives per-tick work on it. updateMagic steps
 * every magic attached to up to 50 units through its phases and recycles ended pool animations,
 * sortUnitsByDepth reorders groundList by screen position, and the hint methods sequence numbered
 * help messages while aiMode is 17. initMagicArrays must run before updateMagic, since it
 * allocates every array updateMagic indexes. The four ForDifficulty helpers rescale a count from
 * Game.difficulty and aiMode. updateMagic and sortUnitsByDepth also read, raise and store a
 * counter in Game.properties, switching to menu state 31 and game state 11 once it passes 1.
 */
package com.jalrorel.game.majesty.combat;

/**
 * Every member is static, so all callers share one copy of the map, magic and hint state.
 */
public class WorldMap implements Updatable {

    /**
     * Units scanned by showHint when hint 8 looks for the first entity of kind 5.
     */
    public static ObjectList unitList;
    /**
     * Entities that sortUnitsByDepth reorders by their top screen edge.
     */
    public static ObjectList groundList;
    /**
     * At 4 or more, a request for hint 10 shows hint 11 instead.
     */
    public static int bonusCount = 0;
    /**
     * Any positive value turns a request for hint 12 into hint 13.
     */
    public static int itemCount = 0;
    public static Animation effectsA;
    public static Animation cursorSprite;
    /**
     * Property key holding a decimal counter; updateMagic and sortUnitsByDepth parse it, increment
     * it and write it back, and once it reads above 1 they open menu state 31 and set game state
     * 11 instead.
     */
    public static final String COUNTER_KEY = new String(new byte[]{102, 48, 108, 114, 106, 112});
    public static ObjectList reserveList;
    // MAGIC VARS
    static Unit[] objectTypes;
    /**
     * Row data for the 50 rows of objectTypes, where objectTypes[i] is the unit a row belongs to:
     * magicCounts[i] is how many of the row's 8 slots are live, and every array below sized 50 * 8
     * holds slot s of row i at index i * 8 + s.
     */
    static int[] magicCounts;
    static int[] magicIds;
    /**
     * Phase of each slot: 1 and 2 play start animations, 3 runs a countdown in magicTimers; any
     * other value makes updateMagic remove the slot.
     */
    static int[] magicStates;
    /**
     * Ticks left in phase 3, set when a magic enters it (for example 750) and decremented once per
     * updateMagic call; phase-2 ticks decrement it as well.
     */
    static int[] magicTimers;
    static int[] effectParams;
    static Unit[] effectTargets;
    /**
     * Two animation layers per slot; a layer whose animId is -1 is not advanced, and most phase
     * changes wait for one layer to end.
     */
    static Animation[] magicAnimA;
    static Animation[] magicAnimB;
    /**
     * Created only when Animation.frames[3] is loaded; updateMagic advances it each call when
     * present.
     */
    static Animation shieldEffect;
    /**
     * Created only when Animation.frames[9] is loaded; updateMagic advances it each call while
     * extendedMode is on.
     */
    static Animation fadeEffect;
    /**
     * Pool of 100 short-lived animations; the first effectCount entries are live, and effectSlots
     * holds two ints per entry at 2 * index and 2 * index + 1.
     */
    static Animation[] effectPool;
    static int[] effectSlots;
    static int effectCount;
    /**
     * Entity that magic 35 moves its unit onto and then adds to listHazards.
     */
    public static Entity magicTarget;
    /**
     * A level above 1 on this unit turns a request for hint 11 into hint 12.
     */
    public static Unit hintUnit;
    /**
     * Set by hint 8 to the first kind-5 unit in unitList.
     */
    public static Entity cameraTarget = null;
    public static int cameraOffsetX;
    public static int cameraOffsetY;
    /**
     * 17 enables the hint methods, and 4, 8, 9, 10 and 17 change how the difficulty helpers scale
     * values.
     */
    public static int aiMode;
    /**
     * buildTimer is reset and buildX and buildY take the target's cell when hint 8 finds its unit.
     */
    static int buildTimer;
    static int buildX;
    static int buildY;
    /**
     * Game.ticks value recorded when advanceHint pauses the hint sequence.
     */
    static int hintTurn;
    /**
     * Index of the hint last shown; resetHintState sets it to -1 so that the first automatic step
     * shows hint 0.
     */
    static int hintStep;
    /**
     * Counts updateHintTimer calls while hintWaiting; past 250 the current hint is shown again.
     */
    static int hintTimer;
    /**
     * Calls updateHintTimer waits before acting; 125 after a reset or after a hint that moves
     * straight on.
     */
    static int hintDelay;
    /**
     * True when the current hint repeats after a timeout instead of advancing.
     */
    static boolean hintWaiting;
    /**
     * While true updateHintTimer does nothing; advanceHint sets it for hints 5, 6 and 8 to 12, and
     * startHint and resetHintState clear it.
     */
    static boolean hintStopped;
    static Animation helpTextureA;
    static Animation helpTextureB;
    /**
     * Receives magicTarget when magic 35 completes.
     */
    public static ObjectList listHazards;
    static int hintTargetPosX;
    static int hintTargetPosY;
    /**
     * Calls left before extendedMode switches itself off; while it is on, magics 7 and 9 get
     * longer phase-3 durations (468 instead of 375, 1875 instead of 1500).
     */
    static int fadeTimer;
    static boolean extendedMode;
    /**
     * Set by startHint when it resumes at hint 9.
     */
    static boolean hintShownOnce;

    // shows the hint with the given index; only used in mode 17
    static void showHint(int effectId) {
        // Adjusts the requested index at most once, picks a title by range, shows the message, and
        // sets hintTimer, hintDelay and hintWaiting for updateHintTimer. The skip test looks only
        // at the requested index, so showHint(10) with bonusCount 5 shows hint 11 even if
        // hintUnit.level is above 1. hintUnit is dereferenced only when effectId is 11, by
        // short-circuit evaluation.
        if (aiMode == 17) {
            if (effectId == 10 && bonusCount >= 4
                    || effectId == 11 && hintUnit.level > 1
                    || effectId == 12 && itemCount > 0) {
                ++effectId;
            }
            // Resetting hintTimer gives a repeated hint a fresh 250-call wait.
            hintTimer = 0;
            hintStep = effectId;

            String titleText = null;
            // Hints 1-5, 6-7, 8-9, 10-11 and 12-15 map to five head texts; 0, negatives and 16 or
            // above keep null and fall back to stHintHead below.
            if (effectId > 0 && effectId < 6)
                titleText = Text.get("stHintHead0");
            else if (effectId > 5 && effectId < 8)
                titleText = Text.get("stHintHead1");
            else if (effectId > 7 && effectId < 10)
                titleText = Text.get("stHintHead2");
            else if (effectId > 9 && effectId < 12)
                titleText = Text.get("stHintHead3");
            else if (effectId > 11 && effectId < 16)
                titleText = Text.get("stHintHead4");

            titleText = titleText != null ? titleText : Text.get("stHintHead");
            // The body key is the index appended to stHintText, so hint 13 reads stHintText13.
            String introString = Text.get("stHintText" + effectId);
            MenuScreen.showMessage(titleText, introString, 7, 0, true);

            // focuses the camera on the first unit of kind 5
            if (effectId == 8) {
                for (ObjectList ol = unitList; ol != null; ol = ol.next()) {
                    Entity entity = ol.getEntity();

                    // Only the first match is used because of the break; when none exists the
                    // camera fields are left as they were.
                    if (entity != null && entity.kind == 5) {
                        buildTimer = 0;
                        hintTargetPosX = entity.screenX;
                        hintTargetPosY = entity.screenY;

                        buildX = entity.cellX;
                        buildY = entity.cellY;

                        WorldMap.cameraOffsetX = 0;
                        WorldMap.cameraOffsetY = 0;

                        cameraTarget = entity;
                        Main.debug("FIND_MONSTR_LAYER");
                        Physics.active = false;

                        break;
                    }
                }
            }

            // A previousScreen of 27 is replaced by 20; every other value is kept.
            MenuScreen.previousScreen = (MenuScreen.previousScreen == 27 ? 20 : MenuScreen.previousScreen);


            // hints other than 0, 1, 7, 13 and 15 are shown again after a timeout;
            // the others move on to the next hint after a delay
            if (hintStep != 0 && hintStep != 1 && hintStep != 7 && hintStep != 13 && hintStep != 15) {
                // A delay of 0 lets updateHintTimer start counting hintTimer on its next call.
                hintWaiting = true;
                hintDelay = 0;
            } else {
                hintWaiting = false;

                if (!hintStopped) {
                    // 125 calls of updateHintTimer pass before it shows the next hint.
                    hintDelay = 125;
                } else {
                    hintDelay = 0;
                }
            }
        }
    }

    /**
     * Allocates the 50-row by 8-slot magic tables and the 100-entry effect pool and builds their
     * animations; it must run before updateMagic, which indexes all of them. The optional shield,
     * fade and help animations are created only when their frame set in Animation.frames is
     * loaded, and are left untouched otherwise.
     */
    static void initMagicArrays() {
        objectTypes = new Unit[50];
        magicCounts = new int[50];
        magicIds = new int[50 * 8];
        magicStates = new int[50 * 8];
        magicTimers = new int[50 * 8];
        effectParams = new int[50 * 8];
        effectTargets = new Unit[50 * 8];
        magicAnimA = new Animation[50 * 8];
        magicAnimB = new Animation[50 * 8];
        // Both layers of all 400 slots get an animation object up front, so slot layers exist
        // before any magic is added.
        for (int i = 0; i < magicAnimA.length; ++i) {
            magicAnimA[i] = new Animation(25608);
            magicAnimB[i] = new Animation(25608);
        }
        if (Animation.frames[3] != null) {
            shieldEffect = new Animation(3132);
            shieldEffect.setAdvancing(false);
        }
        if (Animation.frames[9] != null) {
            fadeEffect = new Animation(9297);
            fadeEffect.setAdvancing(false);
        }
        // Two ints per pool entry, matching the 100 animations below.
        effectSlots = new int[200];
        effectPool = new Animation[100];
        for (int i = 0; i < 100; ++i) {
            effectPool[i] = new Animation(41033);
        }
        // No pool entry is live after setup.
        effectCount = 0;

        effectsA = new Animation(25657);
        cursorSprite = new Animation(25656);
        if (Animation.frames[25] != null) {
            helpTextureA = new Animation(25652);
            helpTextureA.reset();
            helpTextureA.setAdvancing(true);

            helpTextureB = new Animation(25651);
            helpTextureB.reset();
            helpTextureB.setAdvancing(true);
        }
    }

    /**
     * Reacts only when effectId equals hintStep, the hint currently shown. Hints 5, 6, 8, 9, 10,
     * 11 and 12 pause the sequence: hintStep moves on without showing anything and the tick is
     * kept in hintTurn, so startHint later shows the next hint; after hint 8, hintStep becomes 9.
     * Every other matching hint shows hintStep + 1 at once.
     */
    static void advanceHint(int effectId) {
        if (aiMode == 17 && effectId == hintStep) {
            if (effectId != 5 && effectId != 12 && effectId != 11 && effectId != 6 && effectId != 8
                    && effectId != 9 && effectId != 10) {
                showHint(hintStep + 1);
            } else {
                hintStopped = true;
                Main.debug("STOP HINT PROCESS");
                ++hintStep;
                hintTurn = Game.ticks;
            }
        }
    }

    /**
     * Raises a count for harder levels. Difficulty 2 doubles it with a cap of 6, or under aiMode
     * 10 adds half; difficulty 1 adds half, or a third under aiMode 10. Zero, aiMode 17 and aiMode
     * 9 leave it alone, except that difficulty 0 with aiMode 9 halves it with a floor of 1.
     */
    public static final int scaleForDifficulty(int value) {
        if (Game.difficulty == 2 && value != 0
                && aiMode != 17 && aiMode != 9) {
            if (aiMode == 10) {
                // For a positive value the increase is at least 1, so result > value always holds
                // and the check below just rejects any result over 4: 2 becomes 3, 3 becomes 4,
                // but 4 would become 6 and stays 4.
                int half = (value >> 1) == 0 ? 1 : (value >> 1);
                int result = value + half;
                if (result > 4 && result > value) {
                    result = value;
                }
                value = result;
            } else {
                // Doubling capped at 6: 2 becomes 4, 3 becomes 6, 5 becomes 6.
                value <<= 1;
                if (value > 6) {
                    value = 6;
                }
            }
        } else if (Game.difficulty == 1 && value != 0
                && aiMode != 17 && aiMode != 9) {
            if (aiMode == 10) {
                // A third, at least 1, under the same over-4 rule: 3 becomes 4, while 6 would
                // become 8 and stays 6.
                int third = (value / 3) == 0 ? 1 : (value / 3);
                int result = value + third;
                if (result > 4 && result > value) {
                    result = value;
                }
                value = result;
            } else {
                // Same rule as the aiMode 10 case of difficulty 2: 1 becomes 2, 3 becomes 4, 4
                // stays 4.
                int half = (value >> 1) == 0 ? 1 : (value >> 1);
                int result = value + half;
                if (result > 4 && result > value) {
                    result = value;
                }
                value = result;
            }
        } else if (Game.difficulty == 0 && aiMode == 9
                && value != 0) {
            // Halved with a floor of 1: 5 becomes 2, 1 stays 1.
            value >>= 1;
            if (value < 1) {
                value = 1;
            }
        }
        return value;
    }

    /**
     * Runs once per tick: winds down extendedMode, compacts the effect pool, then walks every live
     * slot of all 50 rows and moves it through its phases, applying or ending its effect through
     * applyEffect and removeMagicAt. Counter checks at the start and end can switch to menu state
     * 31 and return early.
     */
    static void updateMagic() {
        int j;
        String str;
        if (extendedMode) {
            // fadeTimer counts down once per call and ends extendedMode when it reaches 0.
            --fadeTimer;
            fadeEffect.advanceFrame();
            if (fadeTimer <= 0) {
                extendedMode = false;
            }
        }
        
        if (effectCount > 0) {
            // An ended entry is removed by moving the last live entry and its two effectSlots
            // values into its place; i is stepped back so the moved entry is tested too. With 3
            // live entries and entry 0 ended, entry 2 moves to 0, effectCount becomes 2 and index
            // 0 is tested again. Pool order is not kept.
            for (int i = 0; i < effectCount; ++i) {
                if (effectPool[i].isEnded()) {
                    --effectCount;
                    Animation.copyAnimation2(effectPool[effectCount], effectPool[i]);
                    effectSlots[i * 2] = effectSlots[effectCount * 2];
                    effectSlots[i * 2 + 1] = effectSlots[effectCount * 2 + 1];
                    --i;
                }
            }
        }
        
        // usage counter check
        if (Game.counters[3] > 0) {
            // Runs only while Game.counters[3] is positive; the stored count goes up by one per
            // call, and a value above 1 makes the method leave before any magic is updated, so
            // starting from 0 the third call exits.
            str = (String) Game.properties.get(Entity.magicGuardKey);
            int count = Integer.parseInt(str);
            if (count > 1) {
                MenuScreen.hasProfiles = true;
                MenuScreen.showMenuState(31);
                Game.setState(11);
                return;
            } else {
                count++;
                Game.properties.put(Entity.magicGuardKey, count + "");
            }
        }
        if (shieldEffect != null) {
            shieldEffect.advanceFrame();
        }
        for (int i = 0; i < 50; ++i) {
            for (int j1 = 0; j1 < magicCounts[i]; ++j1) {
                // Flat index of this slot in the 50 * 8 tables.
                j = i * 8 + j1;
                // A row without a unit loses its slots; j1 is stepped back so the same position is
                // tested again after removal.
                if (objectTypes[i] == null) {
                    removeMagicAt(i, j1);
                    --j1;
                } else if (EnemyAnimations.isInert((Entity) objectTypes[i])
                        && (magicIds[j] == 2 || magicIds[j] == 5 || magicIds[j] == 8
                           || magicIds[j] == 18 || magicIds[j] == 20
                           || magicIds[j] == 10 || magicIds[j] == 36)
                        || !EnemyAnimations.isInert((Entity) objectTypes[i])) {
                    // Phase 1: ids 12, 17 and 26 end when layer A ends, ids 15, 18, 20 and 23 when
                    // layer B ends (15 applying its effect first); other ids remain in phase 1.
                    if (magicStates[j] == 1) {
                        if (magicAnimA[j].animId != -1) {
                            magicAnimA[j].advanceFrame();
                        }
                        if (magicAnimB[j].animId != -1) {
                            magicAnimB[j].advanceFrame();
                        }
                        switch (magicIds[j]) {
                            case 12:
                            case 26:
                                if (magicAnimA[j].isEnded()) {
                                    removeMagicAt(i, j1);
                                }
                                break;
                            case 15:
                                if (magicAnimB[j].isEnded()) {
                                    applyEffect(true, i, j);
                                    removeMagicAt(i, j1);
                                }
                                break;
                            case 17:
                                if (magicAnimA[j].isEnded()) {
                                    removeMagicAt(i, j1);
                                }
                                break;
                            case 18:
                            case 20:
                            case 23:
                                if (magicAnimB[j].isEnded()) {
                                    removeMagicAt(i, j1);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Phase 2: each id waits for one of its layers to end, then either
                        // finishes or enters phase 3 with its own duration and new layer sprites.
                        if (magicStates[j] == 2) {
                            if (magicAnimA[j].animId != -1) {
                                magicAnimA[j].advanceFrame();
                            }
                            if (magicAnimB[j].animId != -1) {
                                magicAnimB[j].advanceFrame();
                            }
                            int i1 = i * 8 + j1;
                            switch (magicIds[j]) {
                                case 1:
                                    if (magicAnimB[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 750;
                                        setMagicSprites(i1, -1, 45060);
                                        applyEffect(true, i, j);
                                    }
                                    break;
                                case 2:
                                case 5:
                                    if (magicAnimB[j].isEnded()) {
                                        // Only units of kind 1, 2 and 4 are restored; others
                                        // simply lose the magic.
                                        if (objectTypes[i].kind == 4
                                                || objectTypes[i].kind == 1
                                                || objectTypes[i].kind == 2) {
                                            // A zeroed bbox makes sortUnitsByDepth treat this unit
                                            // as a point at its screen position.
                                            objectTypes[i].bboxTop =
                                                    (objectTypes[i].bboxRight = (objectTypes[i].bboxBottom = (objectTypes[i].bboxLeft = 0)));
                                            Main.debug(objectTypes[i].orderIndex + "");
                                            // A typeId 8 unit with a non-negative orderIndex is
                                            // moved onto its target instead of its own cell; when
                                            // the target is inactive nothing more is changed.
                                            if (objectTypes[i].typeId == 8
                                                    && objectTypes[i].orderIndex >= 0) {
                                                if (!EnemyAnimations.isInactive((Entity) objectTypes[i].target)) {
                                                    EnemyAnimations.setIdleAnim(objectTypes[i]);
                                                    objectTypes[i].goal = objectTypes[i].target;
                                                    setBlocked(objectTypes[i].cellX, objectTypes[i].cellY, 0);
                                                    if (objectTypes[i].secondCellX != -1
                                                            && objectTypes[i].secondCellY != -1) {
                                                        setBlocked(objectTypes[i].secondCellX, objectTypes[i].secondCellY, 0);
                                                    }
                                                    setBlocked(objectTypes[i].cellX, objectTypes[i].cellY, 0);
                                                    EnemyAnimations.setPosition(objectTypes[i],
                                                            objectTypes[i].target.anchorX,
                                                            objectTypes[i].target.anchorY);
                                                    EnemyAnimations.applyAction(objectTypes[i], 45);
                                                }
                                            } else {
                                                EnemyAnimations.setIdleAnim(objectTypes[i]);
                                                objectTypes[i].state = 4;
                                                // Magic 5 restores a value from Main.randomRange
                                                // between maxHealth / 3 and maxHealth >> 1, for
                                                // example 30 and 45 for maxHealth 90; magic 2
                                                // restores all of it.
                                                if (magicIds[j] == 5) {
                                                    objectTypes[i].health =
                                                            (short) Main.randomRange(objectTypes[i].maxHealth / 3,
                                                                    objectTypes[i].maxHealth >> 1);
                                                } else {
                                                    objectTypes[i].health = objectTypes[i].maxHealth;
                                                }
                                                setBlocked(objectTypes[i].cellX, objectTypes[i].cellY, 1);
                                                EnemyAnimations.setPosition(objectTypes[i],
                                                        objectTypes[i].cellX,
                                                        objectTypes[i].cellY);
                                                objectTypes[i].targetId = -1;
                                                if (objectTypes[i].kind == 1) {
                                                    if (magicIds[j] == 5) {
                                                        EnemyAnimations.applyAction(objectTypes[i], 1);
                                                        EnemyAnimations.setIdleAnim(objectTypes[i]);
                                                    } else {
                                                        EnemyAnimations.applyAction(objectTypes[i], 33);
                                                    }
                                                } else {
                                                    EnemyAnimations.setState(objectTypes[i], 1);
                                                    EnemyAnimations.setIdleAnim(objectTypes[i]);
                                                }
                                            }
                                        }
                                        removeMagicAt(i, j1);
                                    }
                                    break;
                                case 3:
                                    if (magicAnimA[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 750;
                                        setMagicSprites(i1, -1, 3138);
                                        applyEffect(true, i, j);
                                    }
                                    break;
                                case 4:
                                    if (magicAnimB[j].isEnded()) {
                                        applyEffect(true, i, j);
                                        removeMagicAt(i, j1);
                                    }
                                    break;
                                case 7:
                                    if (magicAnimB[j].isEnded()) {
                                        magicStates[j] = 3;
                                        // With extendedMode on the phase-3 duration is 468 calls
                                        // instead of 375.
                                        magicTimers[j] = extendedMode ? 468 : 375;
                                        setMagicSprites(i1, -1, -1);
                                        applyEffect(true, i, j);
                                    }
                                    // magicTimers is also decremented on each phase-2 call, so
                                    // this adds a sprite whenever its low three bits read 4, once
                                    // every 8 calls.
                                    if ((magicTimers[j] & 7) == 4) {
                                        addSprite(0, j, i);
                                    }
                                    break;
                                case 8:
                                    if (magicAnimB[j].isEnded()) {
                                        applyEffect(true, i, j);
                                        removeMagicAt(i, j1);
                                    }
                                    break;
                                case 9:
                                    if (magicAnimA[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = extendedMode ? 1875 : 1500;
                                        setMagicSprites(i1, 9227, 9228);
                                    }
                                    break;
                                case 10:
                                case 36:
                                    if (magicAnimB[j].isEnded()) {
                                        applyEffect(true, i, j);
                                        removeMagicAt(i, j1);
                                    }
                                    break;
                                case 12:
                                case 26:
                                    // Ids 12 and 26 apply their effect on every phase-2 call, not
                                    // once.
                                    applyEffect(true, i, j);
                                    if (magicAnimA[j].isEnded()) {
                                        removeMagicAt(i, j1);
                                    }
                                    break;
                                case 13:
                                    if (magicAnimA[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 200;
                                        setMagicSprites(i1, -1, 45069);
                                        applyEffect(true, i, j);
                                    }
                                    break;
                                case 14:
                                    if (magicAnimA[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 300;
                                        setMagicSprites(i1, 45058, 45059);
                                        applyEffect(true, i, j);
                                    }
                                    break;
                                case 15:
                                    if (magicAnimB[j].isEnded()) {
                                        removeMagicAt(i, j1);
                                    }
                                    break;
                                case 17:
                                    if (magicAnimB[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 1000;
                                        setMagicSprites(i1, 3132, -1);
                                        applyEffect(true, i, j);
                                    }
                                    break;
                                case 18:
                                case 20:
                                    if (magicAnimB[j].isEnded()) {
                                        removeMagicAt(i, j1);
                                    }
                                    break;
                                case 19:
                                    if (magicAnimA[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 750;
                                        setMagicSprites(i1, 9242, 9243);
                                    }
                                    break;
                                case 27:
                                    if (magicAnimB[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 750;
                                        setMagicSprites(i1, 2063, 2064);
                                        applyEffect(true, i, j);
                                    }
                                    break;
                                case 29:
                                    if (magicAnimB[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 250;
                                        setMagicSprites(i1, -1, 41050);
                                    }
                                    break;
                                case 31:
                                    if (magicAnimB[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 375;
                                        setMagicSprites(i1, -1, -1);
                                        applyEffect(true, i, j);
                                    }
                                    break;
                                case 32:
                                    if (magicAnimB[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 375;
                                        setMagicSprites(i1, -1, -1);
                                        applyEffect(true, i, j);
                                    }
                                    if ((magicTimers[j] & 7) == 4) {
                                        addSprite(0, j, i);
                                    }
                                    break;
                                case 33:
                                    if (magicAnimB[j].isEnded()) {
                                        magicStates[j] = 3;
                                        magicTimers[j] = 375;
                                        setMagicSprites(i1, 20482, 20483);
                                        applyEffect(true, i, j);
                                    }
                                    break;
                                case 35:
                                    if (magicAnimA[j].isEnded()) {
                                        // Magic 35 stops the unit, moves it to magicTarget's
                                        // anchor, makes magicTarget its goal, swaps magicTarget's
                                        // sprite to an item icon and registers it in listHazards
                                        // before removal.
                                        objectTypes[i].halt();
                                        updateVisibility(objectTypes[i]);
                                        EnemyAnimations.setPosition(objectTypes[i],
                                                magicTarget.anchorX, magicTarget.anchorY);
                                        objectTypes[i].goal = magicTarget;
                                        magicTarget.sprite = magicTarget.changeSprite(magicTarget.sprite, EnemyAnimations
                                                .getItemIcon(magicTarget.typeId, 0));
                                        magicTarget.setMode(4, false);
                                        listHazards.add(magicTarget);
                                        removeMagicAt(i, j1);
                                    }
                                    break;
                                default:
                                    // Any id not listed is only logged; the slot stays in phase 2.
                                    Main.debug("ERROR !!!!!! (1) processMagicOnUnit(...): not fount magicID==" + magicIds[j]);
                                    break;
                            }
                            // The break after this decrement leaves the loop over this row's
                            // slots, so later slots of the same unit wait for the next call.
                            --magicTimers[j];
                            break;
                        }
                        // Phase 3: the countdown set on entry decides when the magic ends; some
                        // ids end early or act periodically.
                        if (magicStates[j] == 3) {
                            // Magic 29 ends once bit 512 of the unit's effectFlags is clear, magic
                            // 3 once bit 8 is clear.
                            if (magicIds[j] == 29 && (objectTypes[i].effectFlags & 512) == 0
                                    || magicIds[j] == 3 && (objectTypes[i].effectFlags & 8) == 0) {
                                applyEffect(false, i, j);
                                removeMagicAt(i, j1);
                            } else {
                                // Ids 7 and 32 add a sprite whenever magicTimers & 7 equals 4,
                                // every 8 calls; from 375 that is at 372, 364, 356 and so on.
                                if (magicIds[j] == 7
                                        && (magicTimers[j] & 7) == 4) {
                                    addSprite(0, j, i);
                                } else if (magicIds[j] == 32
                                        && (magicTimers[j] & 7) == 4) {
                                    addSprite(0, j, i);
                                } else if (magicIds[j] == 29
                                        && (magicTimers[j] & 31) == 0) {
                                    // Magic 29 re-applies its effect every 32 calls, when
                                    // magicTimers & 31 is 0, and ends instead if the unit's state
                                    // is 10.
                                    if (objectTypes[i].state == 10) {
                                        applyEffect(false, i, j);
                                        removeMagicAt(i, j1);
                                        continue;
                                    }
                                    applyEffect(true, i, j);
                                } else if (magicIds[j] == 31
                                        && objectTypes[i].subState == 8) {
                                    // Magic 31 ends as soon as the unit's subState is 8.
                                    applyEffect(false, i, j);
                                    removeMagicAt(i, j1);
                                    continue;
                                }
                                if (magicAnimA[j].animId != -1) {
                                    magicAnimA[j].advanceFrame();
                                }
                                if (magicAnimB[j].animId != -1) {
                                    magicAnimB[j].advanceFrame();
                                }
                                --magicTimers[j];
                                // The timer reaching 0 ends the magic, so a value of 750 on entry
                                // lasts 750 further calls.
                                if (magicTimers[j] <= 0) {
                                    applyEffect(false, i, j);
                                    removeMagicAt(i, j1);
                                }
                            }
                        } else {
                            // A phase outside 1, 2 and 3 removes the slot at once.
                            removeMagicAt(i, j1);
                        }
                    }
                } else {
                    // An inert unit keeps only magics 2, 5, 8, 10, 18, 20 and 36; any other magic
                    // on it is ended with applyEffect(false, ...) and removed, and j1 is stepped
                    // back to test the same position again.
                    applyEffect(false, i, j);
                    removeMagicAt(i, j1);
                    --j1;
                }
            }
        }
        // usage counter check
        str = (String) Game.properties.get(Text.guardKey);
        // The final check is skipped when the Text.guardKey property exists and reads 0 or less;
        // otherwise the COUNTER_KEY count is raised, or above 1 the menu switch happens instead.
        if (str != null && Integer.parseInt(str) <= 0) {
            return;
        }
        int count = Integer.parseInt((String) Game.properties.get(COUNTER_KEY));
        if (count > 1) {
            MenuScreen.hasProfiles = true;
            MenuScreen.showMenuState(31);
            Game.setState(11);
            return;
        } else {
            count++;
            Game.properties.put(COUNTER_KEY, count + "");
            return;
        }
    }

    /**
     * Lowers a count for harder levels, with a floor of 1: difficulty 2 halves it (rounding up
     * under aiMode 10, down otherwise), difficulty 1 removes a quarter under aiMode 10 and a third
     * otherwise. aiModes 4, 8, 9 and 17 and difficulty 0 return it unchanged.
     */
    public static final int reduceForDifficulty(int i) {
        if (Game.difficulty == 2) {
            if (aiMode != 4 && aiMode != 8 && aiMode != 17 && aiMode != 9) {
                if (aiMode == 10) {
                    // i - i / 2 rounds the half up: 5 becomes 3, while the shift below makes 5
                    // into 2.
                    i -= i / 2;
                    if (i < 1) {
                        i = 1;
                    }
                } else {
                    i >>= 1;
                    if (i < 1) {
                        i = 1;
                    }
                }
            }
        } else if (Game.difficulty == 1 && aiMode != 4 && aiMode != 8 && aiMode != 17 && aiMode != 9) {
            if (aiMode == 10) {
                // 8 becomes 6 here, and the other branch makes 9 into 6; the floor also turns 0 or
                // a negative into 1.
                i -= i / 4;
                if (i < 1) {
                    i = 1;
                }
            } else {
                i -= i / 3;
                if (i < 1) {
                    i = 1;
                }
            }
        }
        return i;
    }

    /**
     * Insertion-sorts groundList by each entity's top screen edge and writes the result back with
     * setItems. A null entity or a bbox with any -1 field gets -9999 sentinels, which sort ahead
     * of ordinary entries. The counter check runs before the empty-list test, so it also fires for
     * an empty list.
     */
    public static void sortUnitsByDepth() {
        Entity key,
                next;
        short
                pX, pY, pWidth, pHeight,
                kX, kY, kWidth, kHeight;
        int
                pLeft, pRight, pTop, pBottom, pPoint,
                kLeft, kRight, kTop, kBottom, kPoint,
                i, j, count;
        // Don't waste time on empty lists
        count = groundList.size();

        // usage counter check
        String value = (String) Game.properties.get(Entity.sortGuardKey);
        // Runs when the sortGuardKey property is missing or positive.
        if (value == null || Integer.parseInt(value) > 0) {
            int ta = Integer.parseInt((String) Game.properties.get(COUNTER_KEY));
            if (ta > 1) {
                MenuScreen.hasProfiles = true;
                MenuScreen.showMenuState(31);
                Game.setState(11);
                return;
            } else {
                ta++;
                Game.properties.put(COUNTER_KEY, ta + "");
            }
        }

        if (0 == count) {
            return;
        }
        Entity[] list;
        list = groundList.toArray();
        // One iteration for every list item
        for (i = 1; i < count; i++) {
            key = list[i];
            // Get bbox offsets of the key
            if (key != null) {
                kX = key.bboxLeft;
                kY = key.bboxTop;
                kWidth = key.bboxRight;
                kHeight = key.bboxBottom;
            } else {
                kX = -1;
                kY = -1;
                kWidth = -1;
                kHeight = -1;
            }
            // Compare against each item before index i
            for (j = i - 1; j >= 0; j--) {
                next = list[j];
                // Get bbox offsets of the item before
                if (next != null) {
                    pX = next.bboxLeft;
                    pY = next.bboxTop;
                    pWidth = next.bboxRight;
                    pHeight = next.bboxBottom;
                } else {
                    pX = -1;
                    pY = -1;
                    pWidth = -1;
                    pHeight = -1;
                }
                // an all-zero bbox means the position is used as a point
                if (kX == 0 && kY == 0 && kWidth == 0
                        && kHeight == 0) {
                    // A point uses its screen y as both top and bottom and adds 1 to its sort
                    // value, so it sorts after a box whose top is at the same y.
                    kLeft = key.screenX;
                    kTop = key.screenY;
                    kBottom = kTop;
                    kPoint = 1;
                } else if (kX != -1 && kY != -1 && kWidth != -1 && kHeight != -1) {
                    kLeft = key.screenX + kX;
                    kTop = key.screenY + kY;
                    kRight = key.screenX + kWidth;
                    kBottom = key.screenY + kHeight;
                    kPoint = 0;
                } else {
                    // Sentinels: -9999 plus -9999 is below any real sort value, so a null or -1
                    // bbox moves ahead of ordinary entries.
                    kTop = -9999;
                    kBottom = -9999;
                    kPoint = -9999;
                }
                if (pX == 0 && pY == 0 && pWidth == 0
                        && pHeight == 0) {
                    pLeft = next.screenX;
                    pTop = next.screenY;
                    pPoint = 1;
                } else if (pX != -1 && pY != -1 && pWidth != -1 && pHeight != -1) {
                    pLeft = next.screenX + pX;
                    pTop = next.screenY + pY;
                    pRight = next.screenX + pWidth;
                    pBottom = next.screenY + pHeight;
                    pPoint = 0;
                } else {
                    pTop = -9999;
                    pPoint = -9999;
                }
                // The key stays after next when next's value is at most the key's top or its
                // bottom; with next's box top at 120 and the key's box at top 100, bottom 130, 120
                // exceeds 100 but not 130, so the key stops here. Equal values also stop the scan,
                // keeping equal entries in their old order.
                if (pTop + pPoint <= kTop + kPoint
                        || pTop + pPoint <= kPoint + kBottom) {
                    break;
                }
                // Shift next one place right to open the insertion slot.
                list[j + 1] = next;
            }
            list[j + 1] = key;
        }
        groundList.setItems(list);
    }

    /**
     * Resumes a paused sequence by showing hintStep, which advanceHint has already moved on, for
     * example to 9 after hint 8. When it resumes at hint 9, hintShownOnce is set and hintTimer is
     * put at 500, above the 250 threshold that updateHintTimer tests.
     */
    static void startHint() {
        if (aiMode == 17) {
            hintStopped = false;
            showHint(hintStep);
            if (hintStep - 1 == 8) {
                hintShownOnce = true;
                hintTimer = 500;
            }
            Main.debug("START HINT PROCESS");
        }
    }

    /**
     * Restarts the sequence in aiMode 17: with hintStep -1 and a 125-call delay, updateHintTimer
     * shows hint 0 once the delay has counted down.
     */
    static void resetHintState() {
        if (aiMode == 17) {
            // Only hintTimer keeps the 0 from this line; the following lines overwrite the other
            // two.
            hintDelay = hintStep = hintTimer = 0;

            hintDelay = 125;
            hintStep = -1;
            hintWaiting = false;
            hintStopped = false;
            hintShownOnce = false;
        }
    }

    /**
     * Like reduceForDifficulty without the aiMode 10 case: difficulty 2 halves i rounding down,
     * difficulty 1 removes a third, both with a floor of 1, so 9 becomes 4 or 6; aiModes 4, 8, 9
     * and 17 return i unchanged.
     */
    public static final int lowerForDifficulty(int i) {
        if (Game.difficulty == 2) {
            if (aiMode != 4 && aiMode != 8 && aiMode != 17 && aiMode != 9) {
                i >>= 1;
                if (i < 1) {
                    i = 1;
                }
            }
        } else if (Game.difficulty == 1) {
            if (aiMode != 4 && aiMode != 8 && aiMode != 17 && aiMode != 9) {
                i -= i / 3;
                if (i < 1) {
                    i = 1;
                }
            }
        }
        return i;
    }

    /**
     * Called once per tick; in aiMode 17 with the sequence running it first counts hintDelay down,
     * then either repeats the current hint once hintTimer passes 250 (showHint resets hintTimer,
     * so a waiting hint repeats every 251 calls) or advances to hintStep + 1.
     */
    static void updateHintTimer() {
        if (aiMode == 17 && !hintStopped) {
            if (hintDelay > 0) {
                --hintDelay;
            } else if (hintWaiting) {
                ++hintTimer;
                if (hintTimer > 250) {
                    showHint(hintStep);
                }
            } else {
                showHint(hintStep + 1);
            }
        }
    }

    /**
     * Passes i through except on difficulty 2 outside aiModes 4, 9 and 17, where -1 is returned
     * for any input.
     */
    public static final int limitForDifficulty(int i) {
        if (Game.difficulty != 2 || aiMode == 4 || aiMode == 9 || aiMode == 17) {
            return i;
        }
        return -1;
    }

}
