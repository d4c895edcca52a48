/*
 * Keeps the level's static map and magic-effect state: per-cell reveal flags and per-tile
 * counters, object lists, and a table of up to 50 units, each holding up to 8 active magic entries
 * in parallel arrays at index (slot << 3) + n. Unit-targeted magic enters through useMagic and is
 * written by addMagicToUnit, which finds or frees a unit slot, rejects duplicates and fills in id,
 * state, timer, sprites and packed parameters. removeMagicSlot takes an entry out again by moving
 * the unit's last entry into the gap. Tile and object magic instead spawn effect objects through
 * createObject into effectList. The other helpers reveal cells toward a one-time bonus, clear
 * object grids, attach side-1 units to matching units, step a path, drive the two bottom-screen
 * buttons and draw queued overlays shifted by the camera.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

public class MapLoader implements Updatable
{
    /**
     * Threshold for the bonus: revealTile sets bonusTriggered once revealedCount goes strictly
     * above this value.
     */
    public static int mapCapacity;
    public static int revealedCount;
    public static boolean bonusTriggered;
    /**
     * Per-cell flag bits indexed [cellX][cellY]; bit 0x1 marks a revealed cell, and revealTile
     * sets 0x1 and 0x4 together.
     */
    public static short[][] tileFlags;
    public static ObjectList effectList;
    public static ObjectList enemyList;
    /**
     * Variant value that replaceObjectType rewrites to its new type; that method does not update
     * this field itself.
     */
    public static int currentObjectType;
    public static ObjectList effects;
    /**
     * Per-tile counters indexed [tileX][tileY], where a tile covers 8x8 cells; revealTile
     * decrements the tile's counter once for each newly revealed cell.
     */
    public static int[][] gridValues;
    public static int cameraX;
    public static int cameraY;
    public static int currentLevel;
    // Units currently carrying magic effects; each unit slot owns 8 effect entries at (slot << 3) + n
    static Unit[] unitSlots;
    /**
     * Number of live entries per unit slot, from 0 to 8; entries are kept packed at the front of
     * the slot's 8-entry block.
     */
    static int[] slotMagicCounts;
    static int[] magicIds;
    static int[] magicStates;
    static int[] magicTimers;
    /**
     * Per-entry integer parameter: a source level times 8, a max HP, or, for types 15, 18 and 20,
     * a packed word of power, random amount and side.
     */
    static int[] actorParams;
    static Unit[] actorSources;
    /**
     * Two sprite layers per entry; an animationId of -1 means that layer has no sprite.
     */
    static Animation[] magicSpritesA;
    static Animation[] magicSpritesB;
    static Animation[] drawables;
    /**
     * Interleaved world coordinates for drawables: x at index i*2 and y at index i*2+1, for the
     * first activeCount entries.
     */
    static int[] drawPositions;
    static int activeCount;
    /**
     * Button data read by handleTouchScroll: [0] width, [1] height, [2] number of press frames,
     * [3] current press frame.
     */
    static int[] footerFrames;
    static int[] footerAltFrames;
    /**
     * Filled during findPath and copied out by it up to pathLength, after which pathLength is
     * reset to 0.
     */
    private static int[] pathBuffer;
    private static int pathLength;
    private static int pathX;
    private static int pathY;
    /**
     * Set to 1500 by useMagic when magic type 11 is cast, together with alternateSpriteMode.
     */
    static int cooldownTimer;
    static boolean alternateSpriteMode;
    static int selectedIndex;
    /**
     * Which bottom button the current press began on: 0 for the left one, 1 for the right one, -1
     * after a release.
     */
    static int dragState;
    
    /**
     * Destroys every object on every linked list in a row-major [y][x] grid, then clears each list
     * and nulls its cell. Width is read from row 0, so the grid must have at least one row and
     * rows of equal length.
     */
    public static void clearObjectGrid(ObjectList[][] grid, boolean releaseAsUnit)
    {
        if (grid == null) return;
        int mapWidth = grid[0].length;
        int mapHeight = grid.length;
        for (int gridX = 0; gridX < mapWidth; gridX++)
        {
            for (int gridY = 0; gridY < mapHeight; gridY++)
            {
                if (grid[gridY][gridX] == null) continue;
                ObjectList node = grid[gridY][gridX];
                while (node != null)
                {
                    GameObject unit = node.getObject();
                    if (unit != null)
                    {
                        // With releaseAsUnit every object is cast to Unit, so the caller must only
                        // pass grids that hold Units in that case.
                        if (releaseAsUnit) 
                        {
                            ((Unit)unit).destroy();
                        }
                        unit.destroy();
                    }
                    node = node.next();
                }
                // Cleared and nulled only after the walk, so the loop never reads a list that has
                // already been emptied.
                grid[gridY][gridX].clear();
                grid[gridY][gridX] = null;
            }
        }
    }
    
    /**
     * Reveals one cell and returns true only if it was not already revealed; a second call on the
     * same cell changes nothing and returns false.
     */
    public static boolean revealTile(int tileX, int tileY, int cellX, int cellY)
    {
        // Passing -1, -1 makes the tile come from the cell, 8 cells per tile: cell (17, 9) gives
        // tile (2, 1).
        if (tileX == -1 && tileY == -1)
        {
            tileX = cellX / 8;
            tileY = cellY / 8;
        }
        boolean tileRevealed = false;
        if ((tileFlags[cellX][cellY] & 1) == 0)
        {
            tileRevealed = true;
            tileFlags[cellX][cellY] = (short)(tileFlags[cellX][cellY] | 0x5);
            // One hidden cell fewer for this tile; the counter is not checked against zero here.
            gridValues[tileX][tileY]--;
            TileMap.updateCell(cellX, cellY, false);
            revealedCount++;
            // Level 17, levels at or beyond Game.levelCount, and any level where the bonus has
            // already fired never count toward it.
            if (currentLevel < Game.levelCount && currentLevel != 17 && !bonusTriggered)
            {
                if (revealedCount > mapCapacity)
                {
                    bonusTriggered = true;
                    int levelFlags = Game.unitStats[currentLevel][3].getValue();
                    // Only when the low byte of the level's fourth stat is zero does the building
                    // group update and bit 0x1 get set, so the update happens at most once per
                    // level record.
                    if ((levelFlags & 0xFF) == 0)
                    {
                        MenuScreen.updateBuildingGroup(1);
                        Game.unitStats[currentLevel][3].setValue(levelFlags | 0x1);
                    }
                }
            }
        }
        return tileRevealed;
    }
    
    /**
     * Spawns an effect object one tile row below the given tile and adds it to effectList, and
     * always returns true. Types 10, 21, 22, 23 and 25 also notify Game.onMagicCast and get the
     * caster as owner. Types 30 and 34 only spawn, and any other type does nothing.
     */
    static boolean applyTileMagic(int tileX, int tileY, int posX, int posY, Unit caster, int magicType)
    {
        GameObject createdObject = null;
        switch(magicType)
        {
            case 10:  
                createdObject = createObject(posX, posY, tileX, tileY + 1, 228);
                effectList.add(createdObject);
                Game.onMagicCast(10, null);
                break;
            case 21:  
                createdObject = createObject(posX, posY, tileX, tileY + 1, 224);
                effectList.add(createdObject);
                Game.onMagicCast(21, null);
                break;
            case 22:  
                createdObject = createObject(posX, posY, tileX, tileY + 1, 225);
                effectList.add(createdObject);
                Game.onMagicCast(22, null);
                break;
            case 23:  
                createdObject = createObject(posX, posY, tileX, tileY + 1, 226);
                effectList.add(createdObject);
                Game.onMagicCast(23, null);
                break;
            case 25:  
                createdObject = createObject(posX, posY, tileX, tileY + 1, 227);
                effectList.add(createdObject);
                Game.onMagicCast(25, null);
                break;
            case 30:  
                // The object is not stored in createdObject here, so the owner assignment below is
                // skipped for types 30 and 34.
                effectList.add(createObject(posX, posY, tileX, tileY + 1, 229));
                break;
            case 34:  
                effectList.add(createObject(posX, posY, tileX, tileY + 1, 230));
            default:
                break;
        }
        // Stays null for types 30, 34 and every unlisted type, so only the five notified types
        // receive an owner.
        if (createdObject != null)
        {
            createdObject.owner = caster;
        }
        return true;
    }
    
    /**
     * Entry point for unit magic. Type 11 toggles a global mode instead of touching units. Without
     * a source the target gets a mode-2 entry. With a source, the source gets a mode-1 entry and
     * the target a mode-2 entry linked back to it.
     */
    static boolean useMagic(Unit target, Unit source, int magicType)
    {
        boolean success = false;
        if (magicType == 11)
        {
            // Type 11 succeeds only while the mode is off, so recasting it during an active
            // cooldown returns false and keeps the timer.
            if (!alternateSpriteMode)
            {
                success = true;
                cooldownTimer = 1500;
                alternateSpriteMode = true;
            }
        }
        else if (source == null)
        {
            success = addMagicToUnit(target, null, magicType, 2);
        }
        else
        {
            // With a source this reports success without looking at what the two addMagicToUnit
            // calls returned.
            success = true;
            addMagicToUnit(source, null, magicType, 1);
            addMagicToUnit(target, source, magicType, 2);
        }
        return success;
    }
    
    /**
     * Adds or refreshes one magic entry on a unit. Mode 1 marks the caster side and mode 2 the
     * receiving side. It returns false for a rejected target or a duplicate, and true otherwise,
     * including when no slot or entry space is left and nothing is written.
     */
    static boolean addMagicToUnit(Unit target, Unit source, int magicType, int mode)
    {
        if (magicType == 4 && target.bones != null)
        {
            CityMenuScreen.statusText = Text.getString("shortTxtImposibleAnimateBones");
            return false;
        }
        // Types 2 and 5 only accept targets whose flags value is 6, 11 or 22; anything else sets a
        // status message and fails.
        if ((magicType == 5 || magicType == 2) && (target.flags != 11 && target.flags != 6 && target.flags != 22))
        {
            CityMenuScreen.statusText = Text.getString("shortChooseGoal");
            return false;
        }
        // The unit caches its slot index, but the cache is trusted only if that slot still points
        // back at this unit; otherwise it is cleared and a scan follows.
        int slot = target.slotIndex;
        boolean slotValid = false;
        if (slot != -1)
        {
            slotValid = unitSlots[slot] == target;
            if (!slotValid) 
            {
                target.slotIndex = -1;
                slot = -1;
            }
        }
        if (!slotValid)
        {
            slot = 0;
            // Linear scan of all 50 slots for the first empty one. Along the way it frees any slot
            // that still names a unit but holds no entries, so slots left without entries get
            // reclaimed here.
            while (true)
            {
                if (slot >= 50) break;
                if (slotMagicCounts[slot] == 0 && unitSlots[slot] != null)
                {
                    unitSlots[slot].slotIndex = -1;
                    unitSlots[slot] = null;
                }
                slotValid = unitSlots[slot] == null;
                if (slotValid) break;
                slot++;
            }
        }
        // All 50 slots are in use, so the magic is dropped while still returning true.
        if (!slotValid)
        {
            Main.logMessage("!!!!!!!!!!!!!! used magic on unit > 50");
            return true;
        }
        unitSlots[slot] = target;
        unitSlots[slot].slotIndex = slot;
        // By default the new entry goes right after the slot's existing ones: slot 3 holding 2
        // entries writes at 3*8 + 2 = 26.
        int newMagicSlotIdx = (slot << 3) + slotMagicCounts[slot];
        int magicSlotIdx = slot << 3;
        boolean needsNewSlot = true;
        // Duplicate check over the slot's live entries. A repeat of the same type is rejected
        // unless the incoming mode is 2 and the old entry is in state 3 or has type 18, 20 or 23;
        // in that case the old entry is overwritten in place and the count stays the same.
        for (int magicIdx = 0; magicIdx < slotMagicCounts[slot]; magicIdx++)
        {
            // Same type and same state is rejected outright, except for 18, 20 and 23, which are
            // left to the next test.
            if (magicType == magicIds[magicSlotIdx] && magicStates[magicSlotIdx] == mode && magicType != 18 && magicType != 20 && magicType != 23)
            {
                return false;
            }
            if (magicType != magicIds[magicSlotIdx] || mode != 2 || (magicStates[magicSlotIdx] != 3 && magicType != 18 && magicType != 20 && magicType != 23))
            {
                // Same type reaching here did not qualify for an in-place overwrite, such as a
                // mode-1 repeat of type 18, so it is rejected as well.
                if (magicType == magicIds[magicSlotIdx])
                {
                    return false;
                }
            }
            else
            {
                newMagicSlotIdx = magicIdx + (slot << 3);
                needsNewSlot = false;
            }
            magicSlotIdx++;
        }
        
        // Runs after the duplicate scan, so a unit already holding 8 entries gets nothing written
        // even for an in-place overwrite, and the call still returns true.
        if (slotMagicCounts[slot] >= 8)
        {
            Main.logMessage("!!!!!!!!!!!!!!! magicCount > 8");
            return true;
        }
        // Written before the switch, so even an unknown type lands in the array at the chosen
        // index; for a new entry the count is not raised, so it stays outside the live range.
        magicIds[newMagicSlotIdx] = magicType;
        int magicTypeInSlot = magicIds[newMagicSlotIdx];
        // Most cases follow one pattern: notify Game.onMagicCast for the receiving side, zero the
        // timer, set the two sprite layers, raise the count only for a new entry, and set the
        // state (1 caster, 2 receiver). Some cases call applyActorEffect with false when an
        // existing entry was overwritten, or with true unconditionally.
        switch(magicTypeInSlot)
        {
            default:
                Main.logMessage("ERROR !!!!!! useMagicOnUnit(...): not fount magicID==" + magicType);
                break;
            case 0:
            case 12:
            case 26:
                magicTimers[newMagicSlotIdx] = 0;
                // Mode 1 only marks the caster with state 1 and its own sprites; nothing is sent
                // to Game.onMagicCast on that side.
                if (mode == 1)
                {
                    setMagicSprites(newMagicSlotIdx, 45056, 45057);
                    magicStates[newMagicSlotIdx] = 1;
                }
                else
                {
                    Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                    setMagicSprites(newMagicSlotIdx, 45058, 45059);
                    magicStates[newMagicSlotIdx] = 2;
                    if (source != null)
                    {
                        // A linked source stores its level times 8: a level-4 source gives 32.
                        actorParams[newMagicSlotIdx] = source.level << 3;
                        actorSources[newMagicSlotIdx] = source;
                    }
                    else if (magicIds[newMagicSlotIdx] == 0)
                    {
                        actorParams[newMagicSlotIdx] = target.maxHp;
                    }
                    else if (magicIds[newMagicSlotIdx] == 26)
                    {
                        // Source-less type 26 heals at once by 30, capped at maxHp: hp 80 of 100
                        // becomes 100, and hp 50 becomes 80.
                        target.hp += 30;
                        if (target.hp > target.maxHp) target.hp = target.maxHp;
                    }
                    else
                    {
                        actorParams[newMagicSlotIdx] = target.level << 3;
                    }
                }
                // Type 0 is stored as 12 once its parameter is set, so later reads of this entry
                // see id 12.
                if (magicIds[newMagicSlotIdx] == 0) magicIds[newMagicSlotIdx] = 12;
                if (needsNewSlot) slotMagicCounts[slot]++;
                break;
            case 1:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 2066, 2067);
                if (needsNewSlot) slotMagicCounts[slot]++;
                else applyActorEffect(false, slot, newMagicSlotIdx);
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 2:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 2071, 2072);
                if (needsNewSlot) slotMagicCounts[slot]++;
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 3:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 3136, 3137);
                if (needsNewSlot) slotMagicCounts[slot]++;
                else applyActorEffect(false, slot, newMagicSlotIdx);
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 4:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 3127, 3128);
                if (needsNewSlot) slotMagicCounts[slot]++;
                else applyActorEffect(false, slot, newMagicSlotIdx);
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 5:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                // A first sprite of -1 leaves layer A empty; setMagicSprites only resets layers
                // that have a real id.
                setMagicSprites(newMagicSlotIdx, -1, 3135);
                if (needsNewSlot) slotMagicCounts[slot]++;
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 7:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, -1, 41032);
                if (needsNewSlot) slotMagicCounts[slot]++;
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 8:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, -1, 9247);
                if (needsNewSlot) slotMagicCounts[slot]++;
                else applyActorEffect(false, slot, newMagicSlotIdx);
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 9:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 9225, 9226);
                if (needsNewSlot) slotMagicCounts[slot]++;
                magicStates[newMagicSlotIdx] = 2;
                applyActorEffect(true, slot, newMagicSlotIdx);
                break;
            case 10:
            case 36:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, -1, 9246);
                if (needsNewSlot) slotMagicCounts[slot]++;
                else applyActorEffect(false, slot, newMagicSlotIdx);
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 13:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 2068, 2069);
                if (needsNewSlot) slotMagicCounts[slot]++;
                magicStates[newMagicSlotIdx] = 2;
                break;
                case 14:
                    Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                    magicTimers[newMagicSlotIdx] = 0;
                    setMagicSprites(newMagicSlotIdx, 2061, 2062);
                    if (needsNewSlot) slotMagicCounts[slot]++;
                    magicStates[newMagicSlotIdx] = 2;
                    break;
            case 15:
                magicTimers[newMagicSlotIdx] = 0;
                if (mode == 1)
                {
                    setMagicSprites(newMagicSlotIdx, -1, 3133);
                    actorParams[newMagicSlotIdx] = 5;
                }
                else
                {
                    Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                    setMagicSprites(newMagicSlotIdx, -1, 3134);
                    // Packs the source's power into bits 24-31, a random amount from
                    // Main.randomRange(5, 15) into bits 16-23 and the source's side into bits
                    // 8-15, leaving the low byte 0. Power 3, random 7 and side 1 give 0x03070100.
                    // Mode 2 reads source fields, so it needs a non-null source.
                    actorParams[newMagicSlotIdx] = (source.power & 0xFF) << 24 | (Main.randomRange(5, 15) & 0xFF) << 16 | (source.side & 0xFF) << 8;
                    actorSources[newMagicSlotIdx] = source;
                    applyActorEffect(true, slot, newMagicSlotIdx);
                }
                if (needsNewSlot) slotMagicCounts[slot]++;
                // The state takes the mode value directly, 1 or 2, unlike most cases that hardcode
                // it.
                magicStates[newMagicSlotIdx] = mode;
                break;
            case 17:
                magicTimers[newMagicSlotIdx] = 0;
                if (mode == 1)
                {
                    setMagicSprites(newMagicSlotIdx, 3129, 3130);
                }
                else
                {
                    Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                    setMagicSprites(newMagicSlotIdx, -1, 3131);
                }
                if (needsNewSlot) slotMagicCounts[slot]++;
                else applyActorEffect(true, slot, newMagicSlotIdx);
                magicStates[newMagicSlotIdx] = mode;
                break;
            case 18:
                magicTimers[newMagicSlotIdx] = 0;
                // Count is raised before the mode branch, so a mode-1 and a mode-2 path both
                // occupy an entry.
                if (needsNewSlot) slotMagicCounts[slot]++;
                if (mode == 1)
                {
                    setMagicSprites(newMagicSlotIdx, 41010, 41011);
                    magicStates[newMagicSlotIdx] = 1;
                }
                else
                {
                    Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                    setMagicSprites(newMagicSlotIdx, -1, 41020);
                    magicStates[newMagicSlotIdx] = 2;
                    // Same packing as type 15, but the random part comes from Main.randomRange(5,
                    // 10).
                    actorParams[newMagicSlotIdx] = (source.power & 0xFF) << 24 | (Main.randomRange(5, 10) & 0xFF) << 16 | (source.side & 0xFF) << 8;
                    actorSources[newMagicSlotIdx] = source;
                    applyActorEffect(true, slot, newMagicSlotIdx);
                }
                break;
            case 19:
                magicTimers[newMagicSlotIdx] = 0;
                if (needsNewSlot) slotMagicCounts[slot]++;
                // A mode-1 type-19 entry is only counted: its sprites and state are left as the
                // arrays already held them.
                if (mode == 2)
                {
                    Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                    setMagicSprites(newMagicSlotIdx, 9240, 9241);
                    magicStates[newMagicSlotIdx] = 2;
                    applyActorEffect(true, slot, newMagicSlotIdx);
                }
                break;
            case 20:
                magicTimers[newMagicSlotIdx] = 0;
                if (needsNewSlot) slotMagicCounts[slot]++;
                if (mode == 1)
                {
                    setMagicSprites(newMagicSlotIdx, 41021, 41022);
                    magicStates[newMagicSlotIdx] = 1;
                }
                else
                {
                    Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                    setMagicSprites(newMagicSlotIdx, -1, 41031);
                    magicStates[newMagicSlotIdx] = 2;
                    // Same packing as type 15, with the random part from Main.randomRange(10, 20).
                    actorParams[newMagicSlotIdx] = (source.power & 0xFF) << 24 | (Main.randomRange(10, 20) & 0xFF) << 16 | (source.side & 0xFF) << 8;
                    actorSources[newMagicSlotIdx] = source;
                    applyActorEffect(true, slot, newMagicSlotIdx);
                }
                break;
            case 23:
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 9229, 9230);
                if (needsNewSlot) slotMagicCounts[slot]++;
                actorSources[newMagicSlotIdx] = source;
                // State 1 regardless of mode, with the given source recorded, which may be null.
                magicStates[newMagicSlotIdx] = 1;
                break;
            case 27:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 2073, 2076);
                if (needsNewSlot) slotMagicCounts[slot]++;
                else applyActorEffect(false, slot, newMagicSlotIdx);
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 28:
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, -1, 18568);
                if (needsNewSlot) slotMagicCounts[slot]++;
                applyActorEffect(true, slot, newMagicSlotIdx);
                // State 3 with a timer of 25 rather than 0; state 3 is what lets a later mode-2
                // cast of type 28 overwrite this entry instead of being rejected.
                magicStates[newMagicSlotIdx] = 3;
                magicTimers[newMagicSlotIdx] = 25;
                break;
            case 29:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, -1, 41049);
                if (needsNewSlot) slotMagicCounts[slot]++;
                applyActorEffect(true, slot, newMagicSlotIdx);
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 31:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 40992, 40993);
                if (needsNewSlot) slotMagicCounts[slot]++;
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 32:
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, -1, 41032);
                if (needsNewSlot) slotMagicCounts[slot]++;
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 33:
                Game.onMagicCast(magicIds[newMagicSlotIdx], target);
                magicTimers[newMagicSlotIdx] = 0;
                setMagicSprites(newMagicSlotIdx, 20480, 20481);
                if (needsNewSlot) slotMagicCounts[slot]++;
                magicStates[newMagicSlotIdx] = 2;
                break;
            case 35:
                magicTimers[newMagicSlotIdx] = 0;
                // Only mode 2 sets sprites and state; a mode-1 entry of type 35 is counted but
                // otherwise untouched.
                if (mode == 2)
                {
                    setMagicSprites(newMagicSlotIdx, 3136, 3137);
                    magicStates[newMagicSlotIdx] = 2;
                }
                if (needsNewSlot) slotMagicCounts[slot]++;
                break;
        }
        
        return true;
    }
    
    /**
     * Applies tile magic at the object's own tile and position.
     */
    static boolean applyObjectMagic(GameObject target, Unit caster, int magicType)
    {
        return applyTileMagic(target.tileX, target.tileY, target.posX, target.posY, caster, magicType);
    }
    
    /**
     * Drives the two bottom-screen buttons and returns true when the touch was consumed by them.
     * The right button sits in the bottom-right corner sized by footerAltFrames, the left one in
     * the bottom-left corner sized by footerFrames. touchState 1 starts or holds a press, 0 with
     * touchHeld set acts as a release, and 2 tracks movement.
     */
    public static final boolean handleTouchScroll(boolean gridUpdated)
    {
        if ((TouchInput.touchState == 1) || ((TouchInput.touchState == 0) && (TouchInput.touchHeld != 0)))
        {
            // The right button's rectangle starts at viewX - width, viewY - height, which puts it
            // in the bottom-right corner.
            if (Game.hitTest(TouchInput.touchX, TouchInput.touchY, Screen.viewX - footerAltFrames[0], Screen.viewY - footerAltFrames[1], 1, 1, footerAltFrames[0], footerAltFrames[1]))
            {
                if (TouchInput.touchState == 1)
                {
                    dragState = 1;
                    footerAltFrames[3] += 1;
                    // The press frame advances one step per call and stops at count - 1: with 4
                    // frames it goes 0, 1, 2, 3, 3.
                    if (footerAltFrames[3] >= footerAltFrames[2]) footerAltFrames[3] = (footerAltFrames[2] - 1);
                }
                else if (dragState == 1)
                {
                    Game.audio.play(3, 0);
                    dragState = -1;
                    footerAltFrames[3] = 0;
                    // The action needs a valid selectedIndex below Game.slotCount whose first stat
                    // is nonzero; otherwise the release is still consumed but does nothing else.
                    if ((selectedIndex != -1) && (selectedIndex < Game.slotCount) && (Game.unitStats[selectedIndex][0].getValue() != 0))
                    {
                        // When gridUpdated is false the game switches state directly; when true
                        // only CityMenuScreen's exit fields are set, leaving the change to that
                        // screen.
                        if (!gridUpdated)
                        {
                            Game.changeState(13);
                        }
                        else
                        {
                            CityMenuScreen.bonusY = 4;
                            CityMenuScreen.exitMode = 1;
                        }
                        return true;
                    }
                }
                // Any touch inside the right button is consumed, even a release that triggered
                // nothing.
                return true;
            }
            if (Game.hitTest(TouchInput.touchX, TouchInput.touchY, 0, Screen.viewY - footerFrames[1], 1, 1, footerFrames[0], footerFrames[1]))
            {
                if (TouchInput.touchState == 1)
                {
                    dragState = 0;
                    footerFrames[3] += 1;
                    if (footerFrames[3] >= footerFrames[2]) footerFrames[3] = (footerFrames[2] - 1);
                }
                else if (dragState == 0)
                {
                    Game.audio.play(4, 0);
                    dragState = -1;
                    footerFrames[3] = 0;
                    if (!gridUpdated)
                    {
                        MenuScreen.openMenuById(26);
                        Game.changeState(11);
                    }
                    else
                    {
                        CityMenuScreen.bonusY = 4;
                        CityMenuScreen.exitMode = 0;
                    }
                }
                return true;
            }
        }
        else if (TouchInput.touchState == 2)
        {
            // While moving, the press animation runs forward as long as the finger stays inside
            // the button it started on and runs back toward 0 once it leaves, within 0 to count -
            // 1.
            if (dragState == 1)
            {
                if (Game.hitTest(TouchInput.touchX, TouchInput.touchY, Screen.viewX - footerAltFrames[0], Screen.viewY - footerAltFrames[1], 1, 1, footerAltFrames[0], footerAltFrames[1]))
                {
                    footerAltFrames[3] += 1;
                    if (footerAltFrames[3] >= footerAltFrames[2]) footerAltFrames[3] = (footerAltFrames[2] - 1);
                }
                else
                {
                    footerAltFrames[3] -= 1;
                    if (footerAltFrames[3] < 0) footerAltFrames[3] = 0;
                }
                return true;
            }
            if (dragState == 0)
            {
                if (Game.hitTest(TouchInput.touchX, TouchInput.touchY, 0, Screen.viewY - footerFrames[1], 1, 1, footerFrames[0], footerFrames[1]))
                {
                    footerFrames[3] += 1;
                    if (footerFrames[3] >= footerFrames[2]) footerFrames[3] = (footerFrames[2] - 1);
                }
                else
                {
                    footerFrames[3] -= 1;
                    if (footerFrames[3] < 0) footerFrames[3] = 0;
                }
                return true;
            }
        }
        // Reached when no button was hit, or when movement happens with no press in progress
        // (dragState -1).
        return false;
    }
    
    /**
     * Repeatedly steps from the current point toward the target until a step leaves the point
     * unchanged or lands on the target, then returns a copy of the first pathLength buffer
     * entries. The shared length is reset to 0 afterwards, so the next search starts from an empty
     * buffer.
     */
    public static int[] findPath(int startX, int startY, int targetX, int targetY, int reserved)
    {
        pathX = startX;
        pathY = startY;
        boolean done = false;
        // Step until the path stops advancing or reaches the target
        while (!done)
        {
            stepPath(startX, startY, targetX, targetY);
            // A step that does not move the point ends the loop; without this check an unreachable
            // target would loop forever.
            if ((pathX == startX) && (pathY == startY))
            {
                done = true;
            }
            else if ((pathX == targetX) && (pathY == targetY))
            {
                done = true;
            }
            startX = pathX;
            startY = pathY;
        }
        // An empty result is logged but still returned as a zero-length array.
        if (pathLength == 0) Main.logMessage("pathSize == 0;");
        int[] path = new int[pathLength];
        System.arraycopy(pathBuffer, 0, path, 0, pathLength);
        pathLength = 0;
        return path;
    }
    
    /**
     * Creates, initialises and places one object, and returns it so callers can add it to a list
     * or set its owner.
     */
    public static GameObject createObject(int posX, int posY, int tileX, int tileY, int type)
    {
        GameObject gameObject = new GameObject();
        gameObject.init(type, posX, posY, tileX, tileY);
        placeObject(gameObject);
        return gameObject;
    }
    
    /**
     * For each side-1 object without a parent, picks by its kind the kind of unit that must take
     * it, then attaches it to the first live matching unit on enemyList. A match must share its
     * group, have flags low byte other than 14 or 17, and have spare child capacity. Kinds with no
     * entry in the switch stay unattached.
     */
    public static void linkChildUnits()
    {
        ObjectList parentNode = enemyList;
        ObjectList childNode = parentNode;
        for (; parentNode != null; parentNode = parentNode.next())
        {
            boolean isChild = false;
            int childType = -1;
            GameObject parentObj = parentNode.getObject();
            if ((parentObj != null) && (parentObj.side == 1) && (parentObj.parent == null))
            {
                switch (parentObj.kind)
                {
                    case 0:
                        isChild = false;
                        childType = 33;
                        break;
                    case 1:
                        isChild = false;
                        childType = 34;
                        break;
                    case 2:
                    case 3:
                        // Kinds 2 and 3 are the only ones that also raise the receiving unit's
                        // itemCount when attached.
                        isChild = true;
                        childType = 33;
                        break;
                    case 4:
                        isChild = false;
                        childType = 38;
                        break;
                    case 5:
                        isChild = false;
                        childType = 43;
                        break;
                    case 6:
                        isChild = false;
                        childType = 44;
                        break;
                    case 7:
                        isChild = false;
                        childType = 35;
                        break;
                    case 8:
                        isChild = false;
                        childType = 36;
                        break;
                    case 9:
                        isChild = false;
                        childType = 37;
                        break;
                    case 26:
                        isChild = false;
                        childType = 76;
                }
            }
            if (childType != -1)
            {
                childNode = enemyList;
                for (; childNode != null; childNode = childNode.next())
                {
                    GameObject childObj = childNode.getObject();
                    if ((childObj == null) || (childObj.kind != childType) || (EnemyAnimations.isInactive(childObj)) || ((childObj.flags & 0xFF) == 17) || ((childObj.flags & 0xFF) == 14)) 
                        continue;
                    // A same-group unit that is full is skipped and the search goes on, so the
                    // object lands on the first one with room.
                    if (parentObj.group == childObj.group)
                    {
                        // The matching unit becomes the holder and the scanned object the child;
                        // the local names read the other way round.
                        Unit parentUnit = (Unit)childObj;
                        Unit childUnit = (Unit)parentObj;
                        if (parentUnit.childCount < parentUnit.childCapacity)
                        {
                            parentUnit.children[parentUnit.childCount] = childUnit;
                            parentUnit.childCount++;
                            if (isChild) parentUnit.itemCount += 1;
                            // Setting the parent makes later passes skip this object, so calling
                            // the method again does not attach it twice.
                            childUnit.parent = parentUnit;
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Swaps variants across enemyList: with currentObjectType 5 and newType 7, objects with
     * variant 7 become -1 and objects with variant 5 become 7. The else keeps one object from
     * being changed twice in a pass.
     */
    public static void replaceObjectType(int newType)
    {
        ObjectList node = enemyList;
        for (; node != null; node = node.next())
        {
            GameObject gameObj = node.getObject();
            if (gameObj != null)
            {
                if (gameObj.variant == newType) gameObj.variant = -1;
                else if (gameObj.variant == currentObjectType) gameObj.variant = (short)newType;
            }
        }
    }

    /**
     * Removes the entry at slotIndex from a unit slot by copying the slot's last entry into its
     * place and clearing the last one, so entry order is not kept. With slot 2 holding 3 entries,
     * removing index 0 moves entry 18 to 16 and clears 18. When the count reaches 0 the unit is
     * unlinked from the slot.
     */
    static void removeMagicSlot(int slot, int slotIndex)
    {
        int sourceSlot = (slot << 3) + slotIndex;
        int lastSlot = (slot << 3) + slotMagicCounts[slot] - 1;
        // Removing the last entry itself, or the only one, needs no copy; only the clearing below
        // runs.
        if ((slotMagicCounts[slot] > 1) && (sourceSlot != lastSlot))
        {
            magicIds[sourceSlot] = magicIds[lastSlot];
            magicStates[sourceSlot] = magicStates[lastSlot];
            magicTimers[sourceSlot] = magicTimers[lastSlot];
            actorParams[sourceSlot] = actorParams[lastSlot];
            actorSources[sourceSlot] = actorSources[lastSlot];
            // The sprite pairs are handed to Animation.copyAnimation4 with the last entry first,
            // in step with the field copies above.
            Animation.copyAnimation4(magicSpritesA[lastSlot], magicSpritesA[sourceSlot]);
            Animation.copyAnimation4(magicSpritesB[lastSlot], magicSpritesB[sourceSlot]);
        }
        magicIds[lastSlot] = -1;
        magicStates[lastSlot] = 0;
        magicTimers[lastSlot] = 0;
        actorParams[lastSlot] = 0;
        actorSources[lastSlot] = null;
        // The cleared sprites are given id -1, the same "no sprite" value setMagicSprites uses.
        magicSpritesA[lastSlot].animationId = -1;
        magicSpritesB[lastSlot].animationId = -1;
        slotMagicCounts[slot]--;
        // Freeing the slot here and clearing the unit's cached index makes addMagicToUnit rescan
        // for a slot on the unit's next magic.
        if ((slotMagicCounts[slot] == 0) && (unitSlots[slot] != null))
        {
            unitSlots[slot].slotIndex = -1;
            unitSlots[slot] = null;
        }
    }
    
    /**
     * Sets both sprite layers of one entry; a layer given -1 has its id stored but is not reset.
     */
    static void setMagicSprites(int index, int animationA, int animationB)
    {
        magicSpritesA[index].animationId = animationA;
        if (animationA != -1) magicSpritesA[index].reset();
        magicSpritesB[index].animationId = animationB;
        if (animationB != -1) magicSpritesB[index].reset();
    }
    
    static void drawOverlays(Graphics graphics)
    {
        // Draws the first activeCount overlays at their world positions minus the camera offset:
        // drawable 2 uses drawPositions[4] and [5].
        for (int i = 0; i < activeCount; i++) drawables[i].draw(graphics, drawPositions[(i << 1)] - cameraX, drawPositions[((i << 1) + 1)] - cameraY);
    }
}
