/*
 * Keeps the battle map's shared static state: tile flags, per-region counters, entity lists, two
 * corner buttons and a table of magic effects for up to 50 units. revealTile marks a tile once,
 * lowers its region's counter and may show a one-time hint after enough reveals. useMagicOnUnit2
 * binds a unit to a slot and writes each magic into that slot's block of 8 entries, and
 * removeMagicAt compacts the block and frees the slot when it empties. applyEffectAt spawns effect
 * entities through createObject into actors. handleCornerInput drives the buttons through
 * dragState and their frame counters, and findPath gathers steps from drawPathStep into
 * pathBuffer.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

public class WorldMap implements Updatable
{
    /**
     * Threshold for eventFlag in revealTile; the hint check passes only once eventFlag is greater
     * than this.
     */
    public static int maxSpawnCount;
    /**
     * Raised by one for each tile that revealTile newly marks.
     */
    public static int eventFlag;
    /**
     * Latch set on the first hint check that passes, so that check runs at most once.
     */
    public static boolean hintShown;
    /**
     * Indexed [tx][ty]; the value-1 bit marks a tile already revealed, and revealTile sets the
     * bits of value 1 and 4 together.
     */
    public static short[][] tileFlags;
    /**
     * Receives every entity spawned by applyEffectAt.
     */
    public static ObjectList actors;
    /**
     * Walked from its head by linkObjects and updateSourceId; linkObjects casts its entities to
     * Unit.
     */
    public static ObjectList unitList;
    /**
     * In updateSourceId, entities whose sourceId equals this value are given the number being
     * vacated.
     */
    public static int itemCount2;
    public static ObjectList reserveList;
    /**
     * Indexed by region, where a region is 8 by 8 tiles when revealTile derives it; each reveal
     * lowers the region's value by one.
     */
    public static int[][] edgeWeights;
    /**
     * Subtracted together with scrollY from effect positions in drawOverlays to get screen
     * positions.
     */
    public static int scrollX;
    public static int scrollY;
    /**
     * Row into Game.settings for the hint flag; no hint is shown when it is 17 or not below
     * Game.modeCount.
     */
    public static int aiMode;

    // Units under magic, up to 50; each unit slot owns 8 magic entries starting at (slot << 3).
    static Unit[] objectTypes;
    /**
     * Per unit slot, how many of its 8 entries are in use; entries 0 to count-1 of the block are
     * packed with no gaps.
     */
    static int[] magicCounts;
    /**
     * Magic kind per entry, or -1 once removeMagicAt clears it.
     */
    static int[] magicIds;
    /**
     * Per entry: 1 and 2 are the states passed in by castMagic, and 3 is set for kind 28;
     * useMagicOnUnit2 lets a state-2 cast reuse an entry in state 3.
     */
    static int[] magicStates;
    /**
     * Reset to 0 on each cast; kind 28 starts at 25 instead.
     */
    static int[] magicTimers;
    /**
     * Per-entry value: a level times 8, a max health, the constant 5 or a packed
     * power/random/castLevel word, depending on kind.
     */
    static int[] effectParams;
    static Unit[] effectTargets;
    /**
     * Two animations per entry, set together by setMagicSprites; magicAnimB always gets an id,
     * while magicAnimA is -1 for some kinds.
     */
    static Animation[] magicAnimA;
    static Animation[] magicAnimB;
    /**
     * Pooled animations; only the first effectCount are drawn.
     */
    static Animation[] effectPool;
    // Screen positions of the pooled effects, stored as x/y pairs.
    static int[] effectSlots;
    static int effectCount;

    // Corner buttons: width, height, frame count, current frame.
    static int[] hudColorsA;
    /**
     * Bottom-right button; hudColorsA is the bottom-left one, with the same layout.
     */
    static int[] cornerRect;

    /**
     * findPath copies its first pathLength values out, then sets pathLength back to 0 so the next
     * search starts empty.
     */
    private static int[] pathBuffer;
    private static int pathLength;
    /**
     * Position after the latest path step; findPath seeds it with the start and reads it after
     * each drawPathStep.
     */
    private static int cursorX;
    private static int cursorY;

    /**
     * Set to 1500 when kind 11 switches extendedMode on.
     */
    static int fadeTimer;
    static boolean extendedMode;
    /**
     * Row into Game.settings that must be in range and have a nonzero column 0 before the
     * bottom-right button acts.
     */
    static int selectedIndex2;
    /**
     * Which button the current press began on: 1 bottom-right, 0 bottom-left, -1 after a release.
     */
    static int dragState;

    /**
     * Disposes every entity in every cell, then releases and nulls each cell's list. The grid must
     * have at least one row, and its width is taken from row 0. When flag is true each entity is
     * also disposed as a Unit, so every entity must then be a Unit.
     */
    public static void releaseGrid(ObjectList[][] array, boolean flag)
    {
        if (array != null)
        {
            int i = array[0].length;
            int j = array.length;
            for (int k = 0; k < i; k++)
            {
                for (int l = 0; l < j; l++)
                {
                    // Empty cells are skipped and stay null.
                    if (array[l][k] == null)
                        continue;
                    for (ObjectList node = array[l][k]; node != null; node = node.next())
                    {
                        Entity entity = node.getEntity();
                        if (entity != null)
                        {
                            if (flag)
                                ((Unit)entity).dispose();
                            entity.dispose();
                        }
                    }
                    // The list is released only after all its entities are disposed, since the
                    // walk reads node.next() as it goes.
                    array[l][k].release();
                    array[l][k] = null;
                }
            }
        }
    }
    /**
     * Returns true only the first time a tile is marked, so repeated calls on the same tile leave
     * the counters unchanged.
     */
    public static boolean revealTile(int mx, int my, int tx, int ty)
    {
        // Passing -1, -1 asks for the region to be derived: tile (19, 7) gives region (2, 0).
        if (mx == -1 && my == -1)
        {
            mx = tx / 8;
            my = ty / 8;
        }
        if ((tileFlags[tx][ty] & 1) == 0)
        {
            tileFlags[tx][ty] |= 5;
            edgeWeights[mx][my]--;
            Physics.updateTile(tx, ty, false);
            eventFlag++;
            // The hint can fire only once per session because of hintShown, and only after more
            // than maxSpawnCount reveals.
            if (aiMode < Game.modeCount && aiMode != 17 && !hintShown && eventFlag > maxSpawnCount)
            {
                hintShown = true;
                // The low byte of column 3 tells whether this hint has been seen; setting bit 0
                // means later sessions skip it, e.g. 0x100 becomes 0x101.
                int i = Game.settings[aiMode][3].getValue();
                int k = i & 0xff;
                if (k == 0)
                {
                    MenuScreen.showHint(1);
                    Game.settings[aiMode][3].setValue(i | 1);
                }
            }
            return true;
        } else
        {
            return false;
        }
    }
    /**
     * Spawns the entity type that matches kind one tile row below worldY and adds it to actors.
     * Kinds 10, 21, 22, 23 and 25 also report the use to Game.onMagicUsed and get the unit as
     * owner. Kinds 30 and 34 keep no reference, so their entity gets no owner, and any other kind
     * spawns nothing. Always returns true.
     */
    static boolean applyEffectAt(int worldX, int worldY, int tileX, int tileY, Unit unit, int kind)
    {
        Entity entity = null;
        switch (kind)
        {
        default:
            break;

        case 10: // '\n'
            entity = createObject(tileX, tileY, worldX, worldY + 1, 228);
            actors.add(entity);
            Game.onMagicUsed(10, null);
            break;

        case 30:
            actors.add(createObject(tileX, tileY, worldX, worldY + 1, 229));
            break;

        case 34:
            actors.add(createObject(tileX, tileY, worldX, worldY + 1, 230));
            break;

        case 21:
            entity = createObject(tileX, tileY, worldX, worldY + 1, 224);
            actors.add(entity);
            Game.onMagicUsed(kind, null);
            break;

        case 22:
            entity = createObject(tileX, tileY, worldX, worldY + 1, 225);
            actors.add(entity);
            Game.onMagicUsed(kind, null);
            break;

        case 23:
            entity = createObject(tileX, tileY, worldX, worldY + 1, 226);
            actors.add(entity);
            Game.onMagicUsed(kind, null);
            break;

        case 25:
            entity = createObject(tileX, tileY, worldX, worldY + 1, 227);
            actors.add(entity);
            Game.onMagicUsed(kind, null);
            break;
        }
        if (entity != null)
            entity.ownerUnit = unit;
        return true;
    }
    /**
     * Kind 11 only switches on extendedMode with a 1500 fadeTimer and fails if it is already on.
     * Other kinds with a partner put a state-1 entry on unit1 and a state-2 entry on unit that
     * refers to unit1, and return true whatever those calls return. With no partner, the state-2
     * result is returned.
     */
    static boolean castMagic(Unit unit, Unit unit1, int kind)
    {
        if (kind == 11)
        {
            if (!extendedMode)
            {
                fadeTimer = 1500;
                extendedMode = true;
                return true;
            } else
            {
                return false;
            }
        } else
        {
            if (unit1 == null)
                return useMagicOnUnit2(unit, null, kind, 2);
            useMagicOnUnit2(unit1, null, kind, 1);
            useMagicOnUnit2(unit, unit1, kind, 2);
            return true;
        }
    }

    /**
     * Binds the unit to one of 50 slots, then writes kind into that slot's block with the given
     * state. Returns false when the magic is refused: bones already present, a bad target state or
     * a duplicate. Returns true otherwise, even when no slot is free or the block is full, since
     * those cases are only logged. Each case of the kind switch picks the two animations, whether
     * Game.onMagicUsed is told, and what goes into effectParams.
     */
    static boolean useMagicOnUnit2(Unit unit, Unit unit1, int kind, int magicState)
    {
        int i = unit.slotIndex;
        boolean flag;
        int j;
        int k;
        // Kind 4 is refused on a unit that already has a boneRig, and the panel shows the reason.
        if (kind == 4 && unit.boneRig != null)
        {
            BattleMagicPanel.defaultText = Text.get("shortTxtImposibleAnimateBones");
            return false;
        }
        // Kinds 5 and 2 need a target whose unitState is 11, 6 or 22.
        if ((kind == 5 || kind == 2) && unit.unitState != 11 && unit.unitState != 6 && unit.unitState != 22)
        {
            BattleMagicPanel.defaultText = Text.get("shortChooseGoal");
            return false;
        }
        // The cached slotIndex is trusted only while the table still holds this unit; a stale
        // index is cleared so a new slot is looked for.
        if (i != -1)
            if (objectTypes[i] == unit)
            {
                flag = true;
            } else
            {
                unit.slotIndex = -1;
                flag = false;
                i = -1;
            }
        else
            flag = false;
        k = i;
        if (!flag)
        {
            // Look for a free unit slot, releasing slots whose magic has run out.
            i = 0;
            do
            {
                if (i >= 50)
                    break;
                // Slots whose magic count has fallen to 0 are released during the scan, and their
                // unit's slotIndex is reset to -1.
                if (magicCounts[i] == 0 && objectTypes[i] != null)
                {
                    objectTypes[i].slotIndex = -1;
                    objectTypes[i] = null;
                }
                if (objectTypes[i] == null)
                    flag = true;
                else
                    flag = false;
                if (flag)
                {
                    k = i;
                    break;
                }
                i++;
            } while (true);
        }
        i = k;
        // When all 50 slots are in use the magic is dropped, but the call still reports success.
        if (!flag)
        {
            Main.logDebug("!!!!!!!!!!!!!! used magic on unit > 50");
            return true;
        }
        objectTypes[i] = unit;
        objectTypes[i].slotIndex = i;
        // j is the next unused entry and k the block's first entry; for slot 3 with 2 entries, j =
        // 24 + 2 = 26 and k = 24.
        j = (i << 3) + magicCounts[i];
        k = i << 3;
        int l = 0;
        flag = true;
        // A magic already on the unit is refused, unless it may be renewed in place.
        do
        {
            if (l >= magicCounts[i])
                break;
            if (kind == magicIds[k] && magicStates[k] == magicState && kind != 18 && kind != 20 && kind != 23)
                return false;
            // A state-2 cast of the same kind on an entry in state 3, or of kind 18, 20 or 23,
            // overwrites that entry at j, and flag false keeps the count from rising. Any other
            // match of the same kind is refused.
            if (kind == magicIds[k] && magicState == 2 && (magicStates[k] == 3 || kind == 18 || kind == 20 || kind == 23))
            {
                j = (i << 3) + l;
                flag = false;
            } else
            if (kind == magicIds[k])
                return false;
            l++;
            k++;
        } while (true);
        // A block holds at most 8 entries; a cast into a full block is only logged.
        if (magicCounts[i] < 8)
        {
            magicIds[j] = kind;
            switch (magicIds[j])
            {
            default:
                Main.logDebug("ERROR !!!!!! useMagicOnUnit(...): not fount magicID==" + kind);
                break;

            case 0: // '\0'
            case 12: // '\f'
            case 26: // '\032'
                magicTimers[j] = 0;
                // State 1 only shows the first animation pair. State 2 reports the use and stores
                // a parameter: with a partner, its level times 8 (level 5 gives 40). Kind 0 stores
                // the unit's maxHealth, and kind 26 heals 30 clamped to maxHealth, so 90 of 100
                // becomes 100.
                if (magicState == 1)
                {
                    setMagicSprites(j, 45063, 45064);
                    magicStates[j] = 1;
                } else
                {
                    Game.onMagicUsed(magicIds[j], unit);
                    setMagicSprites(j, 45065, 45066);
                    magicStates[j] = 2;
                    if (unit1 != null)
                    {
                        effectParams[j] = unit1.level << 3;
                        effectTargets[j] = unit1;
                    } else
                    if (magicIds[j] == 0)
                        effectParams[j] = unit.maxHealth;
                    else
                    if (magicIds[j] == 26)
                    {
                        unit.health += 30;
                        if (unit.health > unit.maxHealth)
                            unit.health = unit.maxHealth;
                    } else
                    {
                        effectParams[j] = unit.level << 3;
                    }
                }
                // Kind 0 is stored as 12 after setup, so later duplicate checks see it as 12.
                if (magicIds[j] == 0)
                    magicIds[j] = 12;
                if (flag)
                    magicCounts[i]++;
                break;

            // Kinds 10 and 36 always end in state 2 whatever magicState is; when an entry is
            // reused, updateMagicEffect refreshes it instead of raising the count.
            case 10: // '\n'
            case 36:
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, -1, 9246);
                if (flag)
                    magicCounts[i]++;
                else
                    updateMagicEffect(false, i, j);
                magicStates[j] = 2;
                break;

            case 17:
                magicTimers[j] = 0;
                if (magicState == 1)
                    setMagicSprites(j, 3129, 3130);
                else
                {
                    Game.onMagicUsed(magicIds[j], unit);
                    setMagicSprites(j, -1, 3131);
                }
                if (flag)
                    magicCounts[i]++;
                else
                    updateMagicEffect(true, i, j);
                // Kind 17 keeps the state it was cast with, unlike most kinds, which force state
                // 2.
                magicStates[j] = magicState;
                break;

            case 1: // '\001'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 45061, 45062);
                if (flag)
                    magicCounts[i]++;
                else
                    updateMagicEffect(false, i, j);
                magicStates[j] = 2;
                break;

            case 13: // '\r'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 45067, 45068);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                break;

            case 14: // '\016'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 45056, 45057);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                break;

            case 7: // '\007'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, -1, 41032);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                break;

            case 2: // '\002'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 45070, 45071);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                break;

            case 3: // '\003'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 3136, 3137);
                if (flag)
                    magicCounts[i]++;
                else
                    updateMagicEffect(false, i, j);
                magicStates[j] = 2;
                break;

            case 4: // '\004'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 3127, 3128);
                if (flag)
                    magicCounts[i]++;
                else
                    updateMagicEffect(false, i, j);
                magicStates[j] = 2;
                break;

            case 5: // '\005'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, -1, 3135);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                break;

            case 8: // '\b'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, -1, 9247);
                if (flag)
                    magicCounts[i]++;
                else
                    updateMagicEffect(false, i, j);
                magicStates[j] = 2;
                break;

            case 27: // '\033'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 2061, 2064);
                if (flag)
                    magicCounts[i]++;
                else
                    updateMagicEffect(false, i, j);
                magicStates[j] = 2;
                break;

            // Kind 9 calls updateMagicEffect on every cast, new or reused.
            case 9: // '\t'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 9225, 9226);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                updateMagicEffect(true, i, j);
                break;

            case 19: // '\023'
                magicTimers[j] = 0;
                if (flag)
                    magicCounts[i]++;
                // In state 1, kind 19 only takes the entry and raises the count; no animations or
                // state are written.
                if (magicState == 2)
                {
                    Game.onMagicUsed(magicIds[j], unit);
                    setMagicSprites(j, 9240, 9241);
                    magicStates[j] = 2;
                    updateMagicEffect(true, i, j);
                }
                break;

            case 33: // '!'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 20480, 20481);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                break;

            case 32: // ' '
                magicTimers[j] = 0;
                setMagicSprites(j, -1, 41032);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                break;

            case 18: // '\022'
                magicTimers[j] = 0;
                if (flag)
                    magicCounts[i]++;
                if (magicState == 1)
                {
                    setMagicSprites(j, 41010, 41011);
                    magicStates[j] = 1;
                } else
                {
                    Game.onMagicUsed(magicIds[j], unit);
                    setMagicSprites(j, -1, 41020);
                    magicStates[j] = 2;
                    // Packs the partner's power into bits 24 to 31, a Main.randomRange(5, 10)
                    // value into bits 16 to 23 and its castLevel into bits 8 to 15. Power 3,
                    // random 7 and castLevel 2 give 0x03070200. unit1 must be non-null here.
                    effectParams[j] = ((unit1.power & 0xff) << 24) + ((Main.randomRange(5, 10) & 0xff) << 16) +
                            ((unit1.castLevel & 0xff) << 8);
                    effectTargets[j] = unit1;
                    updateMagicEffect(true, i, j);
                }
                break;

            case 20: // '\024'
                magicTimers[j] = 0;
                if (flag)
                    magicCounts[i]++;
                if (magicState == 1)
                {
                    setMagicSprites(j, 41021, 41022);
                    magicStates[j] = 1;
                } else
                {
                    Game.onMagicUsed(magicIds[j], unit);
                    setMagicSprites(j, -1, 41031);
                    magicStates[j] = 2;
                    // Same packing as kind 18, but the random part comes from Main.randomRange(10,
                    // 20).
                    effectParams[j] = ((unit1.power & 0xff) << 24) + ((Main.randomRange(10, 20) & 0xff) << 16) +
                            ((unit1.castLevel & 0xff) << 8);
                    effectTargets[j] = unit1;
                    updateMagicEffect(true, i, j);
                }
                break;

            // Kind 23 always ends in state 1 and remembers the partner, which may be null.
            case 23: // '\027'
                magicTimers[j] = 0;
                setMagicSprites(j, 9229, 9230);
                if (flag)
                    magicCounts[i]++;
                effectTargets[j] = unit1;
                magicStates[j] = 1;
                break;

            case 28: // '\034'
                magicTimers[j] = 0;
                setMagicSprites(j, -1, 18568);
                if (flag)
                    magicCounts[i]++;
                updateMagicEffect(true, i, j);
                // Kind 28 is the kind that starts in state 3 with a timer of 25; that state is the
                // one a later state-2 cast may reuse in place.
                magicStates[j] = 3;
                magicTimers[j] = 25;
                break;

            case 15: // '\017'
                magicTimers[j] = 0;
                // Kind 15 in state 1 stores the constant 5. State 2 packs power, a
                // Main.randomRange(5, 15) value and castLevel as kind 18 does, and needs a
                // non-null partner.
                if (magicState == 1)
                {
                    setMagicSprites(j, -1, 3133);
                    effectParams[j] = 5;
                } else
                {
                    Game.onMagicUsed(magicIds[j], unit);
                    setMagicSprites(j, -1, 3134);
                    effectParams[j] = ((unit1.power & 0xff) << 24) +
                            ((Main.randomRange(5, 15) & 0xff) << 16) +
                            ((unit1.castLevel & 0xff) << 8);
                    effectTargets[j] = unit1;
                    updateMagicEffect(true, i, j);
                }
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = magicState;
                break;

            case 29: // '\035'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, -1, 41049);
                if (flag)
                    magicCounts[i]++;
                updateMagicEffect(true, i, j);
                magicStates[j] = 2;
                break;

            case 31: // '\037'
                Game.onMagicUsed(magicIds[j], unit);
                magicTimers[j] = 0;
                setMagicSprites(j, 40992, 40993);
                if (flag)
                    magicCounts[i]++;
                magicStates[j] = 2;
                break;

            case 35: // '#'
                magicTimers[j] = 0;
                // Kind 35 sets animations and state only when cast in state 2; in state 1 it just
                // takes an entry.
                if (magicState == 2)
                {
                    setMagicSprites(j, 3136, 3137);
                    magicStates[j] = 2;
                }
                if (flag)
                    magicCounts[i]++;
                break;
            }
        } else
        {
            Main.logDebug("!!!!!!!!!!!!!!! magicCount > 8");
        }
        return true;
    }

    /**
     * Applies the effect at the entity's own position and tile.
     */
    static boolean applyEffect(Entity entity, Unit unit, int kind)
    {
        return applyEffectAt(entity.x, entity.y, entity.tileX, entity.tileY, unit, kind);
    }

    /**
     * Returns true when the input lands on or is held by one of the two corner buttons. A press
     * (action 1) starts a drag on that button and steps its frame up. Action 0 with a nonzero
     * touchCount completes the button only if the drag began on it. The right button then needs a
     * valid selectedIndex2 with a nonzero setting. flag chooses between changing the game state
     * and handing a pendingChoice of 1 or 0 to BattleMagicPanel.
     */
    public static final boolean handleCornerInput(boolean flag)
    {
        if (InputState.action == 1 || InputState.action == 0 && InputState.touchCount != 0)
        {
            if (Game.intersects(InputState.x, InputState.y, Screen.width - cornerRect[0],
                    Screen.height - cornerRect[1], 1, 1, cornerRect[0], cornerRect[1]))
            {
                if (InputState.action == 1)
                {
                    dragState = 1;
                    cornerRect[3]++;
                    // The frame is clamped to frameCount - 1; with 4 frames it stops at 3.
                    if (cornerRect[3] >= cornerRect[2])
                        cornerRect[3] = cornerRect[2] - 1;
                } else
                if (dragState == 1)
                {
                    Game.events.post(3, 0);
                    dragState = -1;
                    cornerRect[3] = 0;
                    if (selectedIndex2 != -1 && selectedIndex2 < Game.settingCount && Game.settings[selectedIndex2][0].getValue() != 0)
                        if (!flag)
                        {
                            Game.setState(13);
                        } else
                        {
                            BattleMagicPanel.dragState = 4;
                            BattleMagicPanel.pendingChoice = 1;
                        }
                }
                // The hit is consumed even when no action follows, so input over the button never
                // reaches other handlers.
                return true;
            }
            if (Game.intersects(InputState.x, InputState.y, 0, Screen.height - hudColorsA[1], 1, 1, hudColorsA[0], hudColorsA[1]))
            {
                if (InputState.action == 1)
                {
                    dragState = 0;
                    hudColorsA[3]++;
                    if (hudColorsA[3] >= hudColorsA[2])
                        hudColorsA[3] = hudColorsA[2] - 1;
                } else
                if (dragState == 0)
                {
                    Game.events.post(4, 0);
                    dragState = -1;
                    hudColorsA[3] = 0;
                    if (!flag)
                    {
                        MenuScreen.showMenuState(26);
                        Game.setState(11);
                    } else
                    {
                        BattleMagicPanel.dragState = 4;
                        BattleMagicPanel.pendingChoice = 0;
                    }
                }
                return true;
            }
        } else
        if (InputState.action == 2)
        {
            if (dragState == 1)
            {
                if (Game.intersects(InputState.x, InputState.y, Screen.width - cornerRect[0],
                        Screen.height - cornerRect[1], 1, 1, cornerRect[0], cornerRect[1]))
                {
                    cornerRect[3]++;
                    if (cornerRect[3] >= cornerRect[2])
                        cornerRect[3] = cornerRect[2] - 1;
                } else
                {
                    cornerRect[3]--;
                    if (cornerRect[3] < 0)
                        cornerRect[3] = 0;
                }
                return true;
            }
            if (dragState == 0)
            {
                if (Game.intersects(InputState.x, InputState.y, 0, Screen.height - hudColorsA[1], 1, 1, hudColorsA[0], hudColorsA[1]))
                {
                    hudColorsA[3]++;
                    if (hudColorsA[3] >= hudColorsA[2])
                        hudColorsA[3] = hudColorsA[2] - 1;
                } else
                {
                    hudColorsA[3]--;
                    if (hudColorsA[3] < 0)
                        hudColorsA[3] = 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Steps from the start toward the goal, using the cursor as the next start, until a step makes
     * no progress or reaches the goal. Returns a new array with the gathered path values, which
     * may be empty, and leaves the shared buffer empty for the next call.
     */
    public static int[] findPath(int ix1, int iy1, int ix2, int iy2, int limit)
    {
        cursorX = ix1;
        cursorY = iy1;
        int i = 0;
        while (i == 0)
        {
            drawPathStep(ix1, iy1, ix2, iy2);
            // Stop once a step makes no progress or reaches the goal.
            if (cursorX == ix1 && cursorY == iy1)
                i = 1;
            else
            if (cursorX == ix2 && cursorY == iy2)
                i = 1;
            ix1 = cursorX;
            iy1 = cursorY;
        }
        if (pathLength == 0)
            Main.logDebug("pathSize == 0;");
        int[] ai = new int[pathLength];
        System.arraycopy(pathBuffer, 0, ai, 0, pathLength);
        pathLength = 0;
        return ai;
    }
    /**
     * insertObject is called before the entity is returned; applyEffectAt still adds the result to
     * actors itself.
     */
    public static Entity createObject(int tx, int ty, int x, int y, int type)
    {
        Entity entity = new Entity();
        entity.init(type, tx, ty, x, y);
        insertObject(entity);
        return entity;
    }
    // Attaches each free entity of level 1 to a unit of the matching kind in the same group.
    public static void linkObjects()
    {
        // Each entity in unitList with castLevel 1 and no linkedUnit is attached to the first
        // active unit of the mapped type in the same group that has room left. Kinds 0, 2 and 3
        // all map to type 33, but only 2 and 3 raise the target's linkedBonus. Kinds with no
        // mapping are skipped.
        for (ObjectList node = unitList; node != null; node = node.next())
        {
            int type = -1;
            boolean flag = false;
            Entity entity = node.getEntity();
            if (entity != null && entity.castLevel == 1 && entity.linkedUnit == null)
                switch (entity.kind)
                {
                default:
                    break;

                case 0: // '\0'
                    type = 33;
                    break;

                case 1: // '\001'
                    flag = false;
                    type = 34;
                    break;

                case 2: // '\002'
                case 3: // '\003'
                    flag = true;
                    type = 33;
                    break;

                case 4: // '\004'
                    flag = false;
                    type = 38;
                    break;

                case 5: // '\005'
                    flag = false;
                    type = 43;
                    break;

                case 6: // '\006'
                    flag = false;
                    type = 44;
                    break;

                case 7: // '\007'
                    flag = false;
                    type = 35;
                    break;

                case 8: // '\b'
                    flag = false;
                    type = 36;
                    break;

                case 9: // '\t'
                    flag = false;
                    type = 37;
                    break;

                case 26: // '\032'
                    flag = false;
                    type = 76;
                    break;
                }
            if (type == -1)
                continue;
            for (ObjectList other = unitList; other != null; other = other.next())
            {
                Entity entity1 = other.getEntity();
                // Targets whose low unitState byte is 17 or 14, or that EnemyAnimations.isInactive
                // reports, are passed over.
                if (entity1 == null || entity1.kind != type || EnemyAnimations.isInactive(entity1)
                        || (entity1.unitState & 0xff) == 17
                        || (entity1.unitState & 0xff) == 14)
                    continue;
                if (entity.group != entity1.group)
                    continue;
                Unit entity2 = (Unit)entity1;
                Unit entity3 = (Unit)entity;
                // A unit with linkCount already at linkCapacity is skipped, and the search moves
                // on to the next candidate.
                if (entity2.linkCount < entity2.linkCapacity)
                {
                    entity2.linkedObjects[entity2.linkCount] = entity3;
                    entity2.linkCount++;
                    if (flag)
                        entity2.linkedBonus++;
                    entity3.linkedUnit = entity2;
                    break;
                }
            }
        }
    }
    /**
     * Clears links to the vacated number and moves links from itemCount2 onto it; with old 3 and
     * itemCount2 7, sourceId 3 becomes -1 and sourceId 7 becomes 3.
     */
    public static void updateSourceId(int old)
    {
        for (ObjectList node = unitList; node != null; node = node.next())
        {
            Entity entity = node.getEntity();
            if (entity == null)
                continue;
            if (entity.sourceId == old)
            {
                entity.sourceId = -1;
                continue;
            }
            if (entity.sourceId == itemCount2)
                entity.sourceId = (short)old;
        }

    }
    /**
     * Removes one entry by copying the block's last entry into it, so entry order is not kept.
     * With index 2, three entries and slot 0, entry 18 moves to 16 and 18 is cleared. The slot
     * must have at least one entry. When the count reaches 0 the unit is unbound so its slot can
     * be reused.
     */
    static void removeMagicAt(int index, int slot)
    {
        int i1 = (index << 3) + slot;
        int j1 = (index << 3) + magicCounts[index] - 1;
        if (magicCounts[index] > 1 && i1 != j1)
        {
            magicIds[i1] = magicIds[j1];
            magicStates[i1] = magicStates[j1];
            magicTimers[i1] = magicTimers[j1];
            effectParams[i1] = effectParams[j1];
            effectTargets[i1] = effectTargets[j1];
            Animation.copyAnimation2(magicAnimA[j1], magicAnimA[i1]);
            Animation.copyAnimation2(magicAnimB[j1], magicAnimB[i1]);
        }
        // The last position is cleared in every case, including when it is the entry being
        // removed.
        magicIds[j1] = -1;
        magicStates[j1] = 0;
        magicTimers[j1] = 0;
        effectParams[j1] = 0;
        effectTargets[j1] = null;
        magicAnimA[j1].animId = -1;
        magicAnimB[j1].animId = -1;
        magicCounts[index]--;
        if (magicCounts[index] == 0 && objectTypes[index] != null)
        {
            objectTypes[index].slotIndex = -1;
            objectTypes[index] = null;
        }
    }
    /**
     * An id of -1 leaves that animation empty; only real ids are reset to their first frame.
     */
    static void setMagicSprites(int slot, int animIdA, int animIdB)
    {
        magicAnimA[slot].animId = animIdA;
        if (animIdA != -1)
            magicAnimA[slot].reset();
        magicAnimB[slot].animId = animIdB;
        if (animIdB != -1)
            magicAnimB[slot].reset();
    }

    /**
     * Pooled effect i is drawn at world x/y pair 2i and 2i+1, minus the scroll offset; effect 2
     * reads entries 4 and 5.
     */
    static void drawOverlays(Graphics graphics)
    {
        for (int i = 0; i < effectCount; i++)
            effectPool[i].paint(graphics, effectSlots[i << 1] - scrollX, effectSlots[(i << 1) + 1] - scrollY);

    }
}
