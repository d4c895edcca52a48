/*
 * Moves units from one action to the next and picks the animation id for each direction for
 * several unit kinds. initUnit places a unit on a free tile and blocks that tile, gives the unit
 * its starting action or mode, reveals the area around it and starts it on a random idle frame.
 * advanceState maps the unit's current action to a follow-up action; for action 25 it also spawns
 * or releases units tied to the target and updates that target. The animation setters share one
 * scheme. A "going" setter takes a direction from 0 to 7 from getFacingDirection, stores it in
 * animIndex and sets animType 5. The idle setters (animType 4) and attack setters (animType 13)
 * read the animIndex already stored, so something must set that index first for them to face the
 * right way.
 */
package com.jalrorel.game.majesty.combat;

/**
 * All members are static and act on the Unit passed in and on static WorldMap state. The class
 * keeps no fields of its own.
 */
public class EnemyAnimations
    implements Updatable
{

    /**
     * Sets up a unit as it enters the map. The tile snap must run before setBlocked and
     * revealArea, because both of those read the tileX and tileY that the snap leaves.
     */
    public static void initUnit(Unit unit)
    {
        // Flag 0x200000 is cleared on every path, whatever branches the rest of the setup takes.
        unit.setFlag(0x200000, false);
        setIdleAnim(unit);
        // A unit in state 4 that has a target snaps by that target. Every other case goes to the
        // second call: action 7 snaps by fallbackTarget and any other action snaps by target.
        if(unit.state == 4 && unit.target != null)
            snapToFreeTile(unit, unit.target);
        else
            snapToFreeTile(unit, unit.action == 7 ? unit.fallbackTarget : unit.target);
        // Marks the tile chosen by the snap with 1, not the tile the unit held before this call.
        WorldMap.setBlocked(unit.tileX, unit.tileY, 1);
        // Units not in state 4 start with action 1. In state 4 only types 10 and 15 get a starting
        // setting, through setState2 or setMode with 1; any other type in state 4 keeps its
        // current action.
        if(unit.state != 4)
            applyAction(unit, 1);
        else
        if(unit.type == 10)
            setState2(unit, 1);
        else
        if(unit.type == 15)
            setMode(unit, 1);
        // Runs a second time, after the snap and the action or mode call, so the unit ends with
        // the idle animation whatever those calls set.
        setIdleAnim(unit);
        // Reveals the area of unit.radius around the tile the unit ended on.
        revealArea(unit.tileX, unit.tileY, unit.radius);
        // Picks a random entry of the shared idle sequence, drawn with a bound equal to its
        // length, so units set up together do not all start on the same frame.
        unit.animFrame = WorldMap.idleSequence[Main.randomBelow(WorldMap.idleSequence.length)];
    }

    /**
     * Moves a unit from its current action to the next one, choosing the branch by unit.action
     * alone. Most branches are single steps, such as 9 to 11 or 31 to 32. An action with no branch
     * falls to the final else, which returns the unit to action 1 with the idle animation.
     */
    public static void advanceState(Unit unit)
    {
        // Actions 6 and 8 both lead to 7. applyAction runs before shareExperience, so the share
        // sees the unit already in action 7.
        if(unit.action == 6 || unit.action == 8)
        {
            applyAction(unit, 7);
            shareExperience(unit);
        } else
        if(unit.action == 33)
        {
            // Clears carried before the switch to 34 and the experience share, so neither of them
            // sees the old carried object.
            unit.carried = null;
            applyAction(unit, 34);
            shareExperience(unit);
        } else
        if(unit.action == 9)
        {
            applyAction(unit, 11);
        } else
        if(unit.action == 10)
        {
            applyAction(unit, 12);
        } else
        if(unit.action == 13)
        {
            applyAction(unit, 14);
        } else
        if(unit.action == 15)
        {
            applyAction(unit, 16);
        } else
        if(unit.action == 17)
        {
            applyAction(unit, 18);
        } else
        if(unit.action == 24)
        {
            // Action 24 has no follow-up action here; unit.reset() takes the place of a
            // transition.
            unit.reset();
        } else
        if(unit.action == 25)
        {
            // Action 25 works on the target: it spawns or releases units from it, adds its
            // progress to the unit, marks it with flag 4 and plays its open animation. It then
            // finishes the action and moves the unit to 26.
            if(unit.target != null)
            {
                if(unit.target.type == 12)
                {
                    // The id packs idHigh into the upper 16 bits and ORs idLow into the lower
                    // bits. For example, idHigh 1 and idLow 5 give 0x10005, which is 65541.
                    createUnit(unit.target.idHigh << 16 | unit.target.idLow, unit.target.subType, -1, 0, unit.target);
                } else
                if(unit.target.type == 247)
                {
                    // inGate first records whether a waiting unit was released. If none was, the
                    // same variable is reused to record whether subType lies between 0 and 9.
                    boolean inGate = false;
                    
                    // Walks the shared unit list for a unit in action 53 whose target is this same
                    // object. Null entries are skipped and every other entry is cast to Unit.
                    for(ObjectList node = WorldMap.unitList; node != null; node = node.next())
                    {
                        GameObject obj = node.current();
                        if(obj == null)
                            continue;
                        Unit unit1 = (Unit)obj;
                        if(unit1.action == 53 && unit1.target == unit.target)
                        {
                            // Snaps by unit1.target before the next line clears that field;
                            // swapping the two lines would hand null to snapToFreeTile.
                            snapToFreeTile(unit1, unit1.target);
                            unit1.target = null;
                            applyAction(unit1, 1);
                            setIdleAnim(unit1);
                            inGate = true;
                            // Only the first matching unit is released per call; any others
                            // waiting on the same target stay in action 53.
                            break;
                        }
                    }

                    // If no unit was released, a new one is created. A subType from 0 to 9 passes
                    // 1 as createUnit's fourth argument and any other subType passes 2; for
                    // example, subType 12 gives 2.
                    if(!inGate)
                    {
                        int i = 0;
                        if(unit.target.subType >= 0 && unit.target.subType <= 9)
                        {
                            i = 1;
                            inGate = true;
                        } else
                        {
                            i = 2;
                        }
                        Unit unit2 = createUnit(unit.target.idHigh << 16 | unit.target.idLow, unit.target.subType, -1, i, unit.target);
                        // The type test is always true inside this branch. The extra setup
                        // therefore runs only when aiMode is 10 and subType is between 0 and 9.
                        if(WorldMap.aiMode == 10 && unit.target.type == 247 && inGate)
                        {
                            // Advances the new unit by randomRange(7, 12) frames and rolls both
                            // variants with randomRange(1, 4). It derives weaponId from variantA
                            // and weaponType from variantB, then calls WorldMap.reset().
                            int j = Main.randomRange(7, 12);
                            advanceFrames(unit2, j);
                            unit2.variantA = (byte)Main.randomRange(1, 4);
                            unit2.variantB = (byte)Main.randomRange(1, 4);
                            unit2.weaponId = getWeaponId(unit2.type, unit2.variantA);
                            unit2.weaponType = getWeaponIdForType(unit2.type, unit2.variantB);
                            WorldMap.reset();
                        }
                    }
                }
            }
            // Each later use checks target for null again. With no target, action 25 only sets the
            // phase and idle animation and then changes the action.
            if(unit.target != null)
                addMoveProgress(unit, unit.target.progress);
            unit.phase = 4;
            setIdleAnim(unit);
            if(unit.target != null)
            {
                // Flag 4 and the open animation are applied to the target after any spawn or
                // release. A type-247 target is also added to WorldMap.listHazards.
                unit.target.setFlag(4, true);
                setOpenAnim(unit.target);
                if(unit.target.type == 247)
                    WorldMap.listHazards.add(unit.target);
            }
            // completeAction runs before the switch to 26, so action 26 is applied on top of
            // whatever completeAction leaves.
            unit.completeAction();
            applyAction(unit, 26);
        } else
        if(unit.action == 46 || unit.action == 48)
        {
            // The unit turns toward its target by writing animIndex from nearestDirection, the
            // same index that the idle setters below read.
            if(unit.target != null)
                unit.animIndex = nearestDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            unit.phase = 4;
            setIdleAnim(unit);
            unit.completeAction();
            // Action 46 leads to 47 and action 48 leads to 49.
            if(unit.action == 46)
                applyAction(unit, 47);
            else
                applyAction(unit, 49);
        } else
        if(unit.action == 27)
        {
            applyAction(unit, 28);
        } else
        if(unit.action == 29)
        {
            applyAction(unit, 30);
        } else
        if(unit.action == 31)
        {
            applyAction(unit, 32);
        } else
        if(unit.action == 41)
        {
            // Faces the target, picks the building animation for that direction and stops the
            // target, then moves the unit to 42. The target is cast to Unit, so it must be a Unit
            // when action 41 ends.
            if(unit.target != null)
                unit.animIndex = nearestDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            setBuildingDwarfAnim(unit);
            if(unit.target != null)
                ((Unit)unit.target).stop();
            applyAction(unit, 42);
        } else
        {
            // Any action without its own branch returns the unit to action 1 and the idle
            // animation.
            applyAction(unit, 1);
            setIdleAnim(unit);
        }
    }

    /**
     * Sets animType 4 and a building animation id for the direction already in animIndex. The ids
     * run from 4146 to 4153 in the direction order 2, 0, 1, 7, 4, 3, 5, 6, and every setter below
     * uses the same order. For example, animIndex 7 is fourth in that order and gets 4149.
     */
    public static void setBuildingDwarfAnim(Unit unit)
    {
        unit.animType = 4;
        switch(unit.animIndex)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 4147);
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 4148);
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 4146);
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 4151);
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 4150);
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 4152);
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 4153);
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 4149);
            break;

        default:
            // An animIndex outside 0–7 only logs a message. animType is already set to 4, but
            // animId keeps its old value.
            Main.logDebug("!!!!!!!!!!setBuildingDwarfAnim=" + unit.animIndex);
            break;
        }
    }

    /**
     * Takes the direction from getFacingDirection and stores it in animIndex with the walking id,
     * so a later setIdleWizardHealerAnim uses the same facing. The ids are 2081–2088, and
     * direction 2 gets the lowest.
     */
    public static void setGoingWizardHealerAnim(Unit unit)
    {
        int i = getFacingDirection(unit);
        unit.animType = 5;
        switch(i)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 2082);
            unit.animIndex = 0;
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 2083);
            unit.animIndex = 1;
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 2081);
            unit.animIndex = 2;
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 2086);
            unit.animIndex = 3;
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 2085);
            unit.animIndex = 4;
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 2087);
            unit.animIndex = 5;
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 2088);
            unit.animIndex = 6;
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 2084);
            unit.animIndex = 7;
            break;

        default:
            // A direction outside 0–7 is logged, and animId and animIndex keep their earlier
            // values.
            Main.logDebug("!!!!!!!!!!setGoingWizardHealerAnim=" + i);
            getFacingDirection(unit);
            break;
        }
    }

    /**
     * Reads animIndex instead of working out the facing again, so it keeps the direction from the
     * last going call. Ids 2089–2096 follow straight after the walking ids; for example, direction
     * 3 gives 2094.
     */
    public static void setIdleWizardHealerAnim(Unit unit)
    {
        unit.animType = 4;
        switch(unit.animIndex)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 2090);
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 2091);
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 2089);
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 2094);
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 2093);
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 2095);
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 2096);
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 2092);
            break;

        default:
            Main.logDebug("!!!!!!!!!!setIdleWizardHealerAnim=" + unit.animIndex);
            break;
        }
    }

    /**
     * Sets animType 13, an id from 2065–2072 and zero for all three offsets. There is no default
     * case, so an animIndex outside 0–7 changes only animType and leaves animId and the offsets as
     * they were.
     */
    public static void setDwarfAttackAnim(Unit unit)
    {
        unit.animType = 13;
        switch(unit.animIndex)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 2066);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 2067);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 2065);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 2070);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 2069);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 2071);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 2072);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 2068);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;
        }
    }

    /**
     * Same scheme as the healer's going setter, with ids 3155–3162. The direction is written back
     * to animIndex for the necromancer idle and attack setters.
     */
    public static void setGoingWizardNecromancerAnim(Unit unit)
    {
        int i = getFacingDirection(unit);
        unit.animType = 5;
        switch(i)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 3156);
            unit.animIndex = 0;
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 3157);
            unit.animIndex = 1;
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 3155);
            unit.animIndex = 2;
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 3160);
            unit.animIndex = 3;
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 3159);
            unit.animIndex = 4;
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 3161);
            unit.animIndex = 5;
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 3162);
            unit.animIndex = 6;
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 3158);
            unit.animIndex = 7;
            break;

        default:
            // A direction outside 0–7 is logged, and animId and animIndex are left unchanged.
            Main.logDebug("!!!!!!!!!!setGoingWizardNecromancerAnim=" + i);
            getFacingDirection(unit);
            break;
        }
    }

    /**
     * Uses the stored animIndex with ids 3163–3170; for example, direction 5 is seventh in the
     * order and gets 3169.
     */
    public static void setIdleWizardNecromancerAnim(Unit unit)
    {
        unit.animType = 4;
        switch(unit.animIndex)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 3164);
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 3165);
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 3163);
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 3168);
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 3167);
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 3169);
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 3170);
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 3166);
            break;

        default:
            Main.logDebug("!!!!!!!!!!setIdleWizardNecromancerAnim=" + unit.animIndex);
            break;
        }
    }

    /**
     * Attack ids are 3139–3146 and every offset is zero. An index outside 0–7 changes only
     * animType.
     */
    public static void setWizardNecromancerAttackAnim(Unit unit)
    {
        unit.animType = 13;
        switch(unit.animIndex)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 3140);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 3141);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 3139);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 3144);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 3143);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 3145);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 3146);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 3142);
            unit.animOffsetX = 0;
            unit.animOffsetY = 0;
            unit.animOffsetZ = 0;
            break;
        }
    }

    /**
     * Walking ids are 3265 higher than… no: walking ids run from 9265 to 9272, and direction 0
     * gets 9266, one above the lowest id, which goes to direction 2.
     */
    public static void setGoingWizardAnim(Unit unit)
    {
        int i = getFacingDirection(unit);
        unit.animType = 5;
        switch(i)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 9266);
            unit.animIndex = 0;
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 9267);
            unit.animIndex = 1;
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 9265);
            unit.animIndex = 2;
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 9270);
            unit.animIndex = 3;
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 9269);
            unit.animIndex = 4;
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 9271);
            unit.animIndex = 5;
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 9272);
            unit.animIndex = 6;
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 9268);
            unit.animIndex = 7;
            break;

        default:
            // A direction outside 0–7 only logs a message, so animId and animIndex keep their
            // values.
            Main.logDebug("!!!!!!!!!!setGoingWizardAnim=" + i);
            getFacingDirection(unit);
            break;
        }
    }

    /**
     * Idle ids run from 9273 to 9280 and depend on the animIndex left by setGoingWizardAnim or by
     * nearestDirection.
     */
    public static void setIdleWizardAnim(Unit unit)
    {
        unit.animType = 4;
        switch(unit.animIndex)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 9274);
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 9275);
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 9273);
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 9278);
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 9277);
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 9279);
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 9280);
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 9276);
            break;

        default:
            Main.logDebug("!!!!!!!!!!setIdleWizardAnim=" + unit.animIndex);
            break;
        }
    }

    /**
     * Unlike the dwarf and necromancer attack setters, each direction here sets its own offsets.
     * For example, animIndex 3 gives (1, 2, 14) and 7 gives (-1, -4, 15). The ids are 9249–9256,
     * and an index outside 0–7 leaves the id and the offsets unchanged.
     */
    public static void setWizardAttackAnim(Unit unit)
    {
        unit.animType = 13;
        switch(unit.animIndex)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 9250);
            unit.animOffsetX = 0;
            unit.animOffsetY = -1;
            unit.animOffsetZ = 16;
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 9251);
            unit.animOffsetX = 1;
            unit.animOffsetY = -1;
            unit.animOffsetZ = 15;
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 9249);
            unit.animOffsetX = 0;
            unit.animOffsetY = -1;
            unit.animOffsetZ = 14;
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 9254);
            unit.animOffsetX = 1;
            unit.animOffsetY = 2;
            unit.animOffsetZ = 14;
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 9253);
            unit.animOffsetX = -3;
            unit.animOffsetY = -1;
            unit.animOffsetZ = 14;
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 9255);
            unit.animOffsetX = -2;
            unit.animOffsetY = -2;
            unit.animOffsetZ = 13;
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 9256);
            unit.animOffsetX = -2;
            unit.animOffsetY = -2;
            unit.animOffsetZ = 13;
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 9252);
            unit.animOffsetX = -1;
            unit.animOffsetY = -4;
            unit.animOffsetZ = 15;
            break;
        }
    }

    /**
     * Walking ids run from 24592 to 24599 in the same direction order. For example, direction 6 is
     * last and gets 24599.
     */
    public static void setGoingRedDragonAnim(Unit unit)
    {
        int i = getFacingDirection(unit);
        unit.animType = 5;
        switch(i)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 24593);
            unit.animIndex = 0;
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 24594);
            unit.animIndex = 1;
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 24592);
            unit.animIndex = 2;
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 24597);
            unit.animIndex = 3;
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 24596);
            unit.animIndex = 4;
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 24598);
            unit.animIndex = 5;
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 24599);
            unit.animIndex = 6;
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 24595);
            unit.animIndex = 7;
            break;

        default:
            Main.logDebug("!!!!!!!!!!setGoingRedDragonAnim=" + i);
            getFacingDirection(unit);
            break;
        }
    }

    /**
     * Idle ids follow straight after the walking ids, from 24600 to 24607, chosen by the stored
     * animIndex.
     */
    public static void setIdleRedDragonAnim(Unit unit)
    {
        unit.animType = 4;
        switch(unit.animIndex)
        {
        case 0:
            unit.animId = unit.resolveAnim(unit.animId, 24601);
            break;

        case 1:
            unit.animId = unit.resolveAnim(unit.animId, 24602);
            break;

        case 2:
            unit.animId = unit.resolveAnim(unit.animId, 24600);
            break;

        case 3:
            unit.animId = unit.resolveAnim(unit.animId, 24605);
            break;

        case 4:
            unit.animId = unit.resolveAnim(unit.animId, 24604);
            break;

        case 5:
            unit.animId = unit.resolveAnim(unit.animId, 24606);
            break;

        case 6:
            unit.animId = unit.resolveAnim(unit.animId, 24607);
            break;

        case 7:
            unit.animId = unit.resolveAnim(unit.animId, 24603);
            break;

        default:
            Main.logDebug("!!!!!!!!!!setIdleRedDragonAnim=" + unit.animIndex);
            break;
        }
    }

    /**
     * The base id depends on level: 39952 for level 1, 39992 for level 2 and 40032 for level 3,
     * each 40 apart, followed by the usual direction order. For example, level 2 facing direction
     * 3 gives 39997. Any other level leaves animId unchanged, though animType still becomes 5 and
     * animIndex still takes the direction.
     */
    public static void setGoingRedDragonLevelAnim(Unit unit)
    {
        int i = getFacingDirection(unit);
        unit.animType = 5;
        switch(i)
        {
        case 0:
            if(unit.level == 3)
                unit.animId = unit.resolveAnim(unit.animId, 40033);
            else
            if(unit.level == 2)
                unit.animId = unit.resolveAnim(unit.animId, 39993);
            else
            if(unit.level == 1)
                unit.animId = unit.resolveAnim(unit.animId, 39953);
            unit.animIndex = 0;
            break;

        case 1:
            if(unit.level == 3)
                unit.animId = unit.resolveAnim(unit.animId, 40034);
            else
            if(unit.level == 2)
                unit.animId = unit.resolveAnim(unit.animId, 39994);
            else
            if(unit.level == 1)
                unit.animId = unit.resolveAnim(unit.animId, 39954);
            unit.animIndex = 1;
            break;

        case 2:
            if(unit.level == 3)
                unit.animId = unit.resolveAnim(unit.animId, 40032);
            else
            if(unit.level == 2)
                unit.animId = unit.resolveAnim(unit.animId, 39992);
            else
            if(unit.level == 1)
                unit.animId = unit.resolveAnim(unit.animId, 39952);
            unit.animIndex = 2;
            break;

        case 3:
            if(unit.level == 3)
                unit.animId = unit.resolveAnim(unit.animId, 40037);
            else
            if(unit.level == 2)
                unit.animId = unit.resolveAnim(unit.animId, 39997);
            else
            if(unit.level == 1)
                unit.animId = unit.resolveAnim(unit.animId, 39957);
            unit.animIndex = 3;
            break;

        case 4:
            if(unit.level == 3)
                unit.animId = unit.resolveAnim(unit.animId, 40036);
            else
            if(unit.level == 2)
                unit.animId = unit.resolveAnim(unit.animId, 39996);
            else
            if(unit.level == 1)
                unit.animId = unit.resolveAnim(unit.animId, 39956);
            unit.animIndex = 4;
            break;

        case 5:
            if(unit.level == 3)
                unit.animId = unit.resolveAnim(unit.animId, 40038);
            else
            if(unit.level == 2)
                unit.animId = unit.resolveAnim(unit.animId, 39998);
            else
            if(unit.level == 1)
                unit.animId = unit.resolveAnim(unit.animId, 39958);
            unit.animIndex = 5;
            break;

        case 6:
            if(unit.level == 3)
                unit.animId = unit.resolveAnim(unit.animId, 40039);
            else
            if(unit.level == 2)
                unit.animId = unit.resolveAnim(unit.animId, 39999);
            else
            if(unit.level == 1)
                unit.animId = unit.resolveAnim(unit.animId, 39959);
            unit.animIndex = 6;
            break;

        case 7:
            if(unit.level == 3)
                unit.animId = unit.resolveAnim(unit.animId, 40035);
            else
            if(unit.level == 2)
                unit.animId = unit.resolveAnim(unit.animId, 39995);
            else
            if(unit.level == 1)
                unit.animId = unit.resolveAnim(unit.animId, 39955);
            unit.animIndex = 7;
            break;

        default:
            // A direction outside 0–7 only logs a message; animId and animIndex stay as they were.
            Main.logDebug("!!!!!!!!!!setGoingRedDragonAnim=" + i);
            getFacingDirection(unit);
            break;
        }
    }

}
