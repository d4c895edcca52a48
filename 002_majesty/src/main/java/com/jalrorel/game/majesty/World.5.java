package com.jalrorel.game.majesty;

public class World implements AnimationHolder {
    public static int sceneState;
    public static int mapWidth;
    public static int mapHeight;
    static int listPos;
    static int magicCounter;
    public static int goalCapacity;
    public static int goalBuffer;

    public static int[][] tileCosts;

    public static int exploreAwardCount;
    public static int battleMode;
    public static int cameraX;
    public static int cameraY2;
    static short[] nodeCoords;
    static int mapOffsetX;
    static int mapOffsetY;
    static int mapWidth2;
    static int mapHeight2;

    static Unit[] actors;
    static int[] groupSizes2;

    static int[] magicIds;

    static int[] magicStates;
    static int[] magicTimers;
    static int[] actionValues;
    static Unit[] actionSources;
    static Animation[] leftSprites;
    static Animation[] locationSprites;
    static int[] hudOffsets; // width, height, total_steps, completed_step
    public static Animation lockOverlay;
    static boolean blinkOn;
    static int blinkTimer;
    static String subtitleText;

    static int[] leftIconBounds; // width, height, total_steps, completed_step
    static int[] iconBounds; // width, height, total_steps, completed_step
    public static int tileHalfWidth;

    public static int scrollLimit; // explored cell count that triggers the level progress once
    public static int cellSize; // number of explored cells

    public static boolean paused;
    public static short[][] tileFlags;

    public static ListNode bulletList;

    public static ListNode activeList;
    public static ListNode effectList;

    public static ListNode actionList = new ListNode();

    public static int spawnIndex = 0;
    public static int lastEvent = 0;
    private static int[] pathBuffer;
    private static int pathSize;
    private static int pathOffsetX;
    private static int pathOffsetY;

    static int cooldownTimer;
    static boolean cooldownActive;
    static int lockTextY;
    static int selectedIndex;
    static int iconOffsetX;
    static int dragState; // 0==left, 1==right, 2==lock





    /**
     * Returns true only when this call is the first to reveal the tile. It then lowers the
     * remaining count of its 8x8 cell and raises the explored counter.
     */
    public static boolean revealTile(int bigCellX, int bigCellY, int tx, int ty ) {
        // Passing (-1, -1) for the big cell derives it from the tile, 8 tiles per cell; tile (17,
        // 9) maps to cell (2, 1).
        if( bigCellX == -1 && bigCellY == -1 ) {
            bigCellX = tx / 8;
            bigCellY = ty / 8;
        }


        // Bit 0x01 marks a tile as already revealed, so each tile is counted and redrawn only
        // once. Setting 0x05 also sets bit 0x04.
        if( (tileFlags[tx][ty] & 0x01) == 0 ) {
            tileFlags[tx][ty] |= 0x05;
            tileCosts[ bigCellX ][ bigCellY ] --;


            MapView.redrawCell(tx, ty, false);
            cellSize++;

            // One-time level progress: paused acts as a latch and is set before the flag test, so
            // this block runs at most once per level. Level 17 and indices at or past levelCount
            // are excluded.
            if( battleMode < Fonts.levelCount && battleMode != 17 && paused == false && cellSize > scrollLimit) {
                paused = true;
                int levelFlags = Fonts.stateTable[battleMode][ 3 ].getFlags();
                // Hero progress is granted only when the level flags' low byte is 0. Setting bit 0
                // afterwards stops it from being granted again.
                if( (levelFlags & 0xFF) == 0 ) {
                    // single call
                    Dialogs.addHeroProgress(1);
                    Fonts.stateTable[battleMode][ 3 ].setFlags( (levelFlags | 0x01) );
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Creates the event object for the given ability at the given position.
     */
    static boolean spawnEventAt(int keyRef, int index, int tx, int ty, Unit caller, int eventType){
        MapObject mo = null;
        switch( eventType) {

            case 10:
                mo = createEvent(tx, ty, keyRef, index + 1, 228);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(10, null);
                break;
            case 21:
                mo = createEvent(tx, ty, keyRef, index + 1, 224);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(21, null);
                break;
            case 22:
                mo = createEvent(tx, ty, keyRef, index + 1, 225);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(22, null);
                break;
            case 23:
                mo = createEvent(tx, ty, keyRef, index + 1, 226);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(23, null);
                break;
            case 25:
                mo = createEvent(tx, ty, keyRef, index + 1, 227);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(25, null);
                break;
            case 30:
                // Types 30 and 34 leave mo null, so they get no sourceUnit and no onMagicUsed
                // call.
                bulletList.addItem(createEvent(tx, ty, keyRef, index + 1, 229));
                break;
            case 34:
                bulletList.addItem(createEvent(tx, ty, keyRef, index + 1, 230));
                break;
            case 37:
                mo = createEvent(tx, ty, keyRef, index + 1, 231);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(37, null);
                break;
        }

        if(mo != null){
            mo.sourceUnit = caller;
        }

        return true;

    }

    /**
     * The source object's mapX/mapY become keyRef/index, and its tile coordinates give the
     * position.
     */
    static boolean spawnEventFor(MapObject mo, Unit caller, int eventType) {
        return spawnEventAt(mo.mapX, mo.mapY, mo.tileX, mo.tileY, caller, eventType);
    }



    /**
     * Magic 11 is a single global cooldown of 1500 that uses no actor slot. It fails while the
     * cooldown is active.
     */
    static boolean useAbility(Unit caster, Unit target, int whatMagic){
        boolean ok = true;
        if(whatMagic == 11  ) {
            if( cooldownActive == false) {
                cooldownTimer = 1500;
                cooldownActive = true;
            } else {
                ok = false;
            }
            return ok;
        }

        // With a target, phase 1 goes onto the target first and phase 2 onto the caster. Only the
        // caster's result is returned, and the target's phase 1 result is ignored.
        if(target == null){
            ok = castMagic(caster, null, whatMagic, 2);
        }else{
            castMagic(target, null, whatMagic, 1);
            castMagic(caster, target, whatMagic, 2);
        }

        return ok;
    }

    /**
     * Adds a magic entry for the caster in the given phase (1 for the target side, 2 for the
     * caster side). It returns false when a precondition fails or the magic is already present.
     * Most phase 2 cases also report the use through Fonts.onMagicUsed.
     */
    static boolean castMagic(Unit caster, Unit target, int whatMagic, int phase) {
        int startIdx;
        int length;
        boolean freeSlot;
        int itemIdx = -1;
        boolean bNewGroup = true;


        // Magic 4 is refused while the caster already has a boneTarget. Magic 5 and 2 are refused
        // unless the caster's state is 11, 6 or 22.
        if( whatMagic == 4 && caster.boneTarget != null) {
            LoadingScreen.statusText = GameResources.getString("shortTxtImposibleAnimateBones");
            return false;
        }

        if( (whatMagic == 5   || whatMagic == 2) &&
                (caster.state == 11 ||
                        caster.state == 6 ||
                        caster.state == 22) == false) {

            LoadingScreen.statusText = GameResources.getString("shortChooseGoal");
            return false;
        }

        // reuse the slot the caster already holds
        for( startIdx = caster.animId2; startIdx != -1 ; ) {
            bNewGroup = true;
            if( actors[startIdx] == caster ) {
                itemIdx = startIdx;
                bNewGroup = false;
                break;
            }
            caster.animId2 = -1;
            startIdx = -1;
            break;
        }

        if( bNewGroup ) {
            for( length = 0; length < 50; length ++) { // find empty slot

                // release slots without active magic
                if( groupSizes2[ length ] == 0 && actors[ length  ] != null ){
                    actors[length].animId2 = -1;
                    actors[ length ]= null;
                }

                freeSlot = actors[ length  ] == null;
                if( freeSlot ) {
                    itemIdx = length ;
                    break; // new free slot for caster group
                }
            }
        }

        // If all 50 slots are taken, nothing is applied, yet true is returned, so callers cannot
        // tell this apart from a successful cast.
        if( itemIdx == -1 ) {
            Main.logMessage("!!!!!!!!!!!!!! used magic on unit > 50");
            return true;
        }



        actors[itemIdx] = caster;
        actors[itemIdx].animId2 = itemIdx;
        // Magic entries live in a flat table with 8 entries per actor slot, at index slot * 8 +
        // entry; slot 3, entry 2 is index 26. A new entry goes right after the slot's current
        // entries.
        startIdx = (itemIdx << 3 ) + groupSizes2[ itemIdx ];
        length = itemIdx << 3 ;
        freeSlot = true;
        for( int i = 0; i < groupSizes2[ itemIdx ]; i ++) {
            // A second cast of the same magic in the same phase is refused, except for 18, 20 and
            // 23.
            if( (whatMagic == magicIds[ length ]  &&
                    magicStates[length] == phase )
                    && whatMagic != 18
                    && whatMagic != 20
                    && whatMagic != 23 )
            {
                return false; // same magic already in this phase
            }

            // A phase 2 cast may take over the existing entry of the same magic when that entry is
            // in state 3, or when the magic is 18, 20 or 23. freeSlot now means "this is a new
            // entry", so it stays false here and the entry count is not raised.
            if( (whatMagic == magicIds[ length ]   && phase == 2)
                    && (magicStates[length] == 3 ||
                    whatMagic == 18 || whatMagic == 20  ||  whatMagic == 23)){
                // reuse the slot of the same magic
                startIdx = (itemIdx << 3 ) + i;
                freeSlot = false;
            }else
            if( whatMagic == magicIds[ length ] ) {
                return false;
            }
            length++;

        }

        // The count limit is checked even when an existing entry is reused. With 8 entries the new
        // index would point at the next slot's first entry, so no write may happen.
        if( groupSizes2[ itemIdx ] < 8 ) {
            magicIds[ startIdx  ] = whatMagic;
        } else {

            Main.logMessage("!!!!!!!!!!!!!!! magicCount > 8");
            return true;
        }

        switch(magicIds[startIdx]){

            case 0:
            case 12:
            case 26:
                magicTimers[ startIdx ] = 0;
                if(phase == 1){
                    setMagicSprites(startIdx, AnimIds.magic0TargetLeft, AnimIds.magic0TargetLocation);
                    magicStates[startIdx] = 1;
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, AnimIds.magic0CasterLeft, AnimIds.magic0CasterLocation);
                    magicStates[startIdx] = 2;
                    if(target != null){
                        // The target's speedFactor times 8; a speedFactor of 5 stores 40.
                        actionValues[startIdx] = target.speedFactor << 3;
                        actionSources[ startIdx ] = target;
                    }else{
                        if(magicIds[startIdx] == 0) {
                            actionValues[startIdx] = caster.armorBonus;
                        }else
                        if(magicIds[startIdx] == 26){
                            // Adds 30, but never lets damageBonus go above armorBonus.
                            caster.damageBonus += 30;
                            if(caster.damageBonus > caster.armorBonus) caster.damageBonus = caster.armorBonus;
                        }else{
                            actionValues[startIdx] = caster.speedFactor << 3 ;
                        }
                    }
                }
                // Magic 0 is stored as 12 once set up, so any later duplicate check on this slot
                // sees id 12.
                if(magicIds[startIdx] == 0) {
                    magicIds[startIdx] = 12;
                }
                // Only a new entry raises the count. A reused entry keeps its index, and in
                // several cases below is reapplied through applyActorEffect(false, ...).
                if(freeSlot)groupSizes2[ itemIdx ]++;
                break;
            case 1:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic1Left, AnimIds.magic1Location);

                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);

                magicStates[startIdx] = 2;
                break;
            case 2:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic2Left, AnimIds.magic2Location);
                if(freeSlot)groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 3:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic3Left, AnimIds.magic3Location);
                if(freeSlot)groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);

                magicStates[startIdx] = 2;
                break;
            case 4:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic4Left, AnimIds.magic4Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 5:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic5Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 7:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic7Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 8:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic8Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 9:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic9Left, AnimIds.magic9Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                applyActorEffect(true, itemIdx, startIdx);
                break;
            case 10:
            case 36:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic10Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 13:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic13Left, AnimIds.magic13Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 14:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic14Left, AnimIds.magic14Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 15:
                magicTimers[ startIdx ] = 0;
                if(phase == 1){
                    setMagicSprites(startIdx, -1, AnimIds.magic15TargetLocation);
                    actionValues[startIdx] = 5;
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, -1, AnimIds.magic15CasterLocation);
                    // Packed as chaseRange in bits 24-31, a random 5..15 in bits 16-23 and the
                    // target's phase in bits 8-15, with the low byte zero. chaseRange 3, roll 7
                    // and phase 2 give 0x03070200. Phase 2 needs a non-null target here.
                    actionValues[startIdx] = ((target.chaseRange & 0xFF) <<24 ) | ((Main.randomInRange(5, 15)& 0xFF) << 16) | ( (target.phase & 0xFF) << 8);
                    actionSources[startIdx] = target;
                    applyActorEffect(true, itemIdx, startIdx);
                }
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = phase;
                break;
            case 17:
                magicTimers[ startIdx ] = 0;
                if(phase == 1){
                    setMagicSprites(startIdx, AnimIds.magic17TargetLeft, AnimIds.magic17TargetLocation);
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, -1, AnimIds.magic17CasterLocation);
                }
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(true, itemIdx, startIdx);
                magicStates[startIdx] = phase;
                break;
            case 18:
                magicTimers[ startIdx ] = 0;
                if(freeSlot) groupSizes2[ itemIdx ]++;

                if(phase == 1){
                    setMagicSprites(startIdx, AnimIds.magic18TargetLeft, AnimIds.magic18TargetLocation);
                    magicStates[startIdx] = 1;
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, -1, AnimIds.magic18CasterLocation);
                    magicStates[startIdx] = 2;
                    // Same packing as magic 15, with the random byte drawn from 5..10. Phase 2
                    // needs a non-null target.
                    actionValues[startIdx] = ((target.chaseRange & 0xFF)<<24) | ((Main.randomInRange(5, 10)& 0xFF) << 16) | ( (target.phase & 0xFF) << 8);
                    actionSources[startIdx] = target;
                    applyActorEffect(true, itemIdx, startIdx);
                }


                break;
            case 19:
                magicTimers[ startIdx ] = 0;
                if(freeSlot) groupSizes2[ itemIdx ]++;

                if(phase == 2){
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, AnimIds.magic19Left, AnimIds.magic19Location);
                    magicStates[startIdx] = 2;
                    applyActorEffect(true, itemIdx, startIdx);
                }
                break;
            case 20:
                magicTimers[ startIdx ] = 0;
                if(freeSlot) groupSizes2[ itemIdx ]++;

                if(phase == 1){
                    setMagicSprites(startIdx, AnimIds.magic20TargetLeft, AnimIds.magic20TargetLocation);
                    magicStates[startIdx] = 1;
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, -1, AnimIds.magic20CasterLocation);
                    magicStates[startIdx] = 2;
                    // Same packing as magic 15, with the random byte drawn from 10..20. Phase 2
                    // needs a non-null target.
                    actionValues[startIdx] = ((target.chaseRange & 0xFF)<<24) | ((Main.randomInRange(10, 20)& 0xFF) << 16) | ( (target.phase & 0xFF) << 8);
                    actionSources[startIdx] = target;
                    applyActorEffect(true, itemIdx, startIdx);
                }

                break;
            case 23:

                magicTimers[ startIdx ] = 0;

                setMagicSprites(startIdx, AnimIds.magic23Left, AnimIds.magic23Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;

                actionSources[startIdx] = target;
                magicStates[startIdx] = 1;
                break;
            case 27:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic27Left, AnimIds.magic27Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 28:
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic28Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                // The effect is applied first, then the entry goes to state 3 with timer 25. State
                // 3 is what lets a later phase 2 cast of the same magic reuse this entry.
                applyActorEffect(true, itemIdx, startIdx);
                magicStates[startIdx] = 3;
                magicTimers[ startIdx ] = 25;
                break;
            case 29:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic29Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                applyActorEffect(true, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 31:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic31Left, AnimIds.magic31Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 32:
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic7Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 33:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic33Left, AnimIds.magic33Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 35:
                magicTimers[ startIdx ] = 0;
                if(phase == 2){
                    setMagicSprites(startIdx, AnimIds.magic3Left, AnimIds.magic3Location);
                    magicStates[startIdx] = 2;
                }
                if(freeSlot) groupSizes2[ itemIdx ]++;
                break;
            default:
                Main.logMessage("ERROR !!!!!! useMagicOnUnit(...): not fount magicID=="+whatMagic);
                break;
        }

        return true;
    }


    public static final boolean handleCursorInput(boolean inMenu) {
        // A gestureState of 1 starts a press. A 0 right after a non-zero state is the release.
        // Buttons are tested right, then left, then lock, so where areas overlap the earlier one
        // wins.
        if( PointerInput.gestureState == 1 ||
                (PointerInput.gestureState == 0 && PointerInput.prevGestureState != 0) ) {
            // right button
            if( Fonts.hitTest( PointerInput.lastX, PointerInput.lastY,
                    Display.screenWidth - iconBounds[0],
                    Display.screenHeight - iconBounds[1], 1, 1,
                    iconBounds[0], iconBounds[1]) ) {
                if( PointerInput.gestureState == 1 ) {
                    dragState = 1;
                    iconBounds[3] ++;
                    if(iconBounds[3] >= iconBounds[2]) {
                        iconBounds[3] = iconBounds[2] - 1;
                    }

                } else {
                    // The action fires only on release, and only if the press started on this same
                    // button. Any hit on the button returns true, so the input is consumed even
                    // when nothing fires.
                    if( dragState == 1 ) {
                        Fonts.soundPlayer.play(3, 0);

                        dragState = -1;
                        iconBounds[3] = 0;
                        // The right button acts only for a selectedIndex within unitCount whose
                        // state flags are non-zero. Outside the menu it opens scene 13, and inside
                        // the menu it only sets the bonuses.
                        if(selectedIndex != -1 &&
                                selectedIndex < Fonts.unitCount) {
                            if(Fonts.stateTable[ selectedIndex ][ 0 ].getFlags() != 0) {
                                if(inMenu == false) {
                                    Fonts.openScene(13);
                                    return true;
                                }
                                LoadingScreen.defenseBonus = 4;
                                LoadingScreen.attackBonus = 1;
                            }
                        }
                    }
                }
                return true;
            }

            // handle left button
            if( Fonts.hitTest( PointerInput.lastX, PointerInput.lastY,
                    0,
                    Display.screenHeight - leftIconBounds[1], 1, 1,
                    leftIconBounds[0], leftIconBounds[1]) ) {
                if( PointerInput.gestureState == 1 ) {
                    dragState = 0;
                    leftIconBounds[3] ++;
                    if(leftIconBounds[3] >= leftIconBounds[2]) {
                        leftIconBounds[3] = leftIconBounds[2] - 1;
                    }

                } else {
                    if( dragState == 0 ) {
                        Fonts.soundPlayer.play(4, 0);
                        dragState = -1;
                        leftIconBounds[3] = 0;

                        if(inMenu == false) {
                            Dialogs.openScreen(26);
                            Fonts.openScene(11);
                        } else {
                            LoadingScreen.defenseBonus = 4;
                            LoadingScreen.attackBonus = 0;
                        }
                    }
                }
                return true;
            }

            // lock icon
            if( lockOverlay != null && Fonts.currentScene != 13 &&
                    Fonts.hitTest( PointerInput.lastX, PointerInput.lastY,
                    iconOffsetX, (Display.screenHeight - hudOffsets[1]) >> 1, 1, 1, hudOffsets[0],
                    hudOffsets[1]) ) {
                if( PointerInput.gestureState == 1 ) {
                    hudOffsets[3] ++;
                    if(hudOffsets[3] >= hudOffsets[2]) {
                        hudOffsets[3] = hudOffsets[2] - 1;
                    }
                    dragState = 2;
                } else {
                    if( dragState == 2 ) {
                        Fonts.soundPlayer.play(5, 0);
                        dragState = -1;
                        hudOffsets[3] = 0;

                        // The first release starts a blink of 250. A release while blinkOn is set
                        // opens screen 34.
                        if( blinkOn)  Dialogs.openScreen(34);
                        else {
                            blinkOn = true;
                            blinkTimer = 250;
                        }
                    }
                }
                return true;
            }
        } else if( PointerInput.gestureState == 2 ) {
            // dragging over a pressed button grows or shrinks its highlight
            if( dragState == 1 ) {
                if( Fonts.hitTest( PointerInput.lastX, PointerInput.lastY,
                        Display.screenWidth - iconBounds[0],
                        Display.screenHeight - iconBounds[1], 1, 1,
                        iconBounds[0], iconBounds[1]) ) {
                    iconBounds[3] ++;
                    if(iconBounds[3] >= iconBounds[2]) {
                        iconBounds[3] = iconBounds[2] - 1;
                    }
                } else {
                    iconBounds[3] --;
                    if(iconBounds[3] < 0) {
                        iconBounds[3] = 0;
                    }
                }
                return true;
            }
            if( dragState == 0 ) {
                if( Fonts.hitTest( PointerInput.lastX, PointerInput.lastY,
                        0,
                        Display.screenHeight - leftIconBounds[1], 1, 1,
                        leftIconBounds[0], leftIconBounds[1]) ) {
                    leftIconBounds[3] ++;
                    if(leftIconBounds[3] >= leftIconBounds[2]) {
                        leftIconBounds[3] = leftIconBounds[2] - 1;
                    }
                } else {
                    leftIconBounds[3] --;
                    if(leftIconBounds[3] < 0) {
                        leftIconBounds[3] = 0;
                    }
                }
                return true;
            }
            if( dragState == 2 ) {
                if( Fonts.hitTest( PointerInput.lastX, PointerInput.lastY,
                        iconOffsetX, (Display.screenHeight - hudOffsets[1]) >> 1, 1, 1, hudOffsets[0],
                        hudOffsets[1]) ) {
                    hudOffsets[3] ++;
                    if(hudOffsets[3] >= hudOffsets[2]) {
                        hudOffsets[3] = hudOffsets[2] - 1;
                    }
                } else {
                    hudOffsets[3] --;
                    if(hudOffsets[3] < 0) {
                        hudOffsets[3] = 0;
                    }
                }
                return true;
            }
        }

        return false;
    }


    /**
     * Calls buildPath repeatedly from the last reached point. It stops when a step makes no
     * progress or reaches (fx, fy), then returns a copy of the first pathSize entries. pathSize is
     * reset so the next search starts empty.
     */
    public static int[] findPath(int sx, int sy, int fx, int fy, int size) {
        pathOffsetX = sx;
        pathOffsetY = sy;
        boolean search = false;

        int nsx;
        int nsy;
        for (; !search; ) {
            nsx = pathOffsetX;
            nsy = pathOffsetY;
            buildPath(sx, sy, fx, fy);
            if (pathOffsetX == nsx && pathOffsetY == nsy) { // blocked
                search = true;
            } else if (pathOffsetX == fx && pathOffsetY == fy) { // reached target
                search = true;
            }
            sx = pathOffsetX;
            sy = pathOffsetY;
        }

        if(pathSize == 0) Main.logMessage("pathSize == 0;");
        int[] i = new int[pathSize];
        System.arraycopy(pathBuffer, 0, i, 0, pathSize);
        pathSize = 0;

        return i;
    }

    public static MapObject createEvent(int tx, int ty, int deltaX, int deltaY, int type) {
        MapObject mo = new MapObject();
        mo.initObject(type, tx, ty, deltaX, deltaY);
        // The object is initialised before it is registered.
        registerObject(mo);
        return mo;
    }




    public static void linkRelatedUnits() {
        // Each unlinked unit in phase 1 with a listed type joins the first unit of the related
        // type that has room. That unit must be valid, have a state low byte other than 17 or 14,
        // and share the combatType.
        for( ListNode ln = activeList, firstResult = ln; ln != null; ln = ln.getNext()) {
            int relatedType = 0;
            boolean isChild = false;
            MapObject item = ln.getItem();
            if( item != null && item.phase == 1 && item.linkedUnit == null) {
                switch (item.type) {
                    case 0:
                        relatedType = 33;
                        break;
                    case 1:
                        relatedType = 34;
                        break;
                    case 2:
                    case 3:
                        // Types 2 and 3 join type 33 like type 0, but they also raise the parent's
                        // fleeLimit.
                        isChild = true;
                        relatedType = 33;
                        break;
                    case 4:
                        relatedType = 38;
                        break;
                    case 5:
                        relatedType = 43;
                        break;
                    case 6:
                        relatedType = 44;
                        break;
                    case 7:
                        relatedType = 35;
                        break;
                    case 8:
                        relatedType = 36;
                        break;
                    case 9:
                        relatedType = 37;
                        break;
                    case 26:
                        relatedType = 76;
                        break;
                }
            }
            if (relatedType != 0) {

                for (ListNode candidates = firstResult; candidates != null; candidates = candidates.getNext()) {
                    MapObject parent = candidates.getItem();
                    if( parent != null && parent.type == relatedType && ObjectFilter.isInvalidTarget(parent) == false &&
                            (parent.state & 0xFF) != 17 && (parent.state & 0xFF) != 14 &&
                            item.combatType == parent.combatType) {
                        Unit u = (Unit) parent;
                        Unit inRelation = (Unit) item;
                        // A full parent is skipped and the search goes on to the next candidate. A
                        // unit that finds no parent stays unlinked until the next call.
                        if (u.fleeCount < u.maxGuests) {
                            u.allies[u.fleeCount] = inRelation;
                            u.fleeCount++;
                            if( isChild ) u.fleeLimit ++;
                            inRelation.linkedUnit = u;
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void clearMarkedIndex(int index) {
        for (ListNode ln = activeList; ln != null; ln = ln.getNext()) {
            MapObject mo = ln.getItem();
            if(mo != null) {
                // References to index are cleared to -1, and references equal to exploreAwardCount
                // are moved to index. If index equals exploreAwardCount, those references are
                // cleared.
                if (mo.lastUnitType == index) {
                    mo.lastUnitType = -1;
                } else if( mo.lastUnitType == exploreAwardCount){
                    mo.lastUnitType = (short)index;
                }
            }
        }
    }

    public static final void scrollViewport(int deltaX, int deltaY) {

        // nodeCoords holds 4 shorts per node, with screen x and y first. The old offset is taken
        // off here and the clamped new one added back below, so the nodes keep following the map.
        for (int i = 0; i < nodeCoords.length; i += 4) {
            nodeCoords[i + 0] += -mapOffsetX;
            nodeCoords[i + 1] += -mapOffsetY;
        }

        // The deltas are subtracted, so a positive deltaX moves the map left on screen.
        mapOffsetX -= deltaX;
        mapOffsetY -= deltaY;

        // A map that fits inside the screen minus a lockTextY margin on each side is centred.
        // Screen width 240, margin 10 and map 200 give offset 20. A wider map is clamped so
        // neither edge pulls in past the margin.
        if (mapWidth2 <= Display.screenWidth - (lockTextY << 1)) {
            mapOffsetX = (Display.screenWidth - mapWidth2) >> 1;
        } else {
            if (mapOffsetX > lockTextY) {
                mapOffsetX = lockTextY;
            } else if (mapWidth2 + mapOffsetX <= Display.screenWidth - lockTextY) {
                mapOffsetX = Display.screenWidth - mapWidth2 - lockTextY;
            }
        }
        if (mapHeight2 <= Display.screenHeight - (lockTextY << 1)) {
            mapOffsetY = (Display.screenHeight - mapHeight2) >> 1;
        } else {
            if (mapOffsetY > lockTextY) {
                mapOffsetY = lockTextY;
            } else if (mapHeight2 + mapOffsetY <= Display.screenHeight - lockTextY) {
                mapOffsetY = Display.screenHeight - mapHeight2 - lockTextY;
            }
        }

        for (int i = 0; i < nodeCoords.length; i += 4) {
            nodeCoords[i + 0] += mapOffsetX;
            nodeCoords[i + 1] += mapOffsetY;
        }

    }


    /**
     * -1 means no sprite for that side, and only real sprite ids are reset.
     */
    static void setMagicSprites(int whereIdx, int leftSpriteId, int locationSpriteId) {

        leftSprites[whereIdx].animId = leftSpriteId;
        if (leftSpriteId != -1) leftSprites[whereIdx].reset();
        locationSprites[whereIdx].animId = locationSpriteId;
        if (locationSpriteId != -1) locationSprites[whereIdx].reset();

    }

}
