/*
 * Picks per-direction animation ids for several unit kinds, and moves units on to their next
 * action once a step completes. Each animation setter stores an animationType, maps a facing from
 * 0 to 7 to an id, and assigns unit.animation from unit.switchAnimation. The walking setters take
 * the facing from getMoveDirection and write it back to unit.direction; the idle, building and
 * special setters read unit.direction as it stands. initAnimation sets up a placed unit's idle
 * animation, respawn point, tile flag, first action or state, and area reveal. updateState maps
 * the unit's current action to the next one, calling these setters and helpers such as
 * changeAction, transferSpoils and spawnUnit, and reads and writes shared map state in MapLoader.
 */
package com.jalrorel.game.majesty.animation2;

/**
 * The members shown are static and act on the Unit passed in and on MapLoader state.
 */
public class EnemyAnimations implements Updatable {

    /**
     * Uses the same animationType 4 as the idle setters and leaves unit.direction as it is. The
     * ids form one block of eight consecutive values in the facing order 2, 0, 1, 7, 4, 3, 5, 6:
     * facing 2 gets 4146, facing 0 gets 4147, and so on up to facing 6 with 4153.
     */
    public static void setBuildingDwarfAnim(Unit unit) {
        // Set before the switch, so it changes even when the facing is out of range and only a log
        // line follows.
        unit.animationType = 4;
        {
            switch (unit.direction) {
                case 0:
                    unit.animation = unit.switchAnimation(unit.animation, 4147);
                    break;
                case 1:
                    unit.animation = unit.switchAnimation(unit.animation, 4148);
                    break;
                case 2:
                    unit.animation = unit.switchAnimation(unit.animation, 4146);
                    break;
                case 3:
                    unit.animation = unit.switchAnimation(unit.animation, 4151);
                    break;
                case 4:
                    unit.animation = unit.switchAnimation(unit.animation, 4150);
                    break;
                case 5:
                    unit.animation = unit.switchAnimation(unit.animation, 4152);
                    break;
                case 6:
                    unit.animation = unit.switchAnimation(unit.animation, 4153);
                    break;
                case 7:
                    unit.animation = unit.switchAnimation(unit.animation, 4149);
                    break;
                default:
                    Main.logMessage("!!!!!!!!!!setBuildingDwarfAnim=" + unit.direction);
                    break;
            }
        }
    }

    /**
     * The facing comes from getMoveDirection rather than the stored direction. Each valid case
     * writes that facing back to unit.direction, so later idle or special setters face the same
     * way. The ids 2093 to 2100 follow the same 2, 0, 1, 7, 4, 3, 5, 6 order as the other blocks
     * here, and this unit's idle block 2101 to 2108 starts right after them.
     */
    public static void setGoingWizardHealerAnim(Unit unit) {
        int dir = getMoveDirection(unit);
        unit.animationType = 5;
        switch (dir) {
            case 0:
                unit.animation = unit.switchAnimation(unit.animation, 2094);
                unit.direction = 0;
                break;
            case 1:
                unit.animation = unit.switchAnimation(unit.animation, 2095);
                unit.direction = 1;
                break;
            case 2:
                unit.animation = unit.switchAnimation(unit.animation, 2093);
                unit.direction = 2;
                break;
            case 3:
                unit.animation = unit.switchAnimation(unit.animation, 2098);
                unit.direction = 3;
                break;
            case 4:
                unit.animation = unit.switchAnimation(unit.animation, 2097);
                unit.direction = 4;
                break;
            case 5:
                unit.animation = unit.switchAnimation(unit.animation, 2099);
                unit.direction = 5;
                break;
            case 6:
                unit.animation = unit.switchAnimation(unit.animation, 2100);
                unit.direction = 6;
                break;
            case 7:
                unit.animation = unit.switchAnimation(unit.animation, 2096);
                unit.direction = 7;
                break;
            // On an out-of-range value, unit.direction and unit.animation keep their old values,
            // while animationType has already become 5.
            default:
                Main.logMessage("!!!!!!!!!!setGoingWizardHealerAnim=" + dir);
                getMoveDirection(unit);
                break;
        }
    }

    /**
     * Reads unit.direction without changing it, so it shows the facing left by the last walking or
     * turning step. Example: direction 3 selects 2106, which is 2101 plus 5, because facing 3 is
     * sixth in the order 2, 0, 1, 7, 4, 3, 5, 6.
     */
    public static void setIdleWizardHealerAnim(Unit unit) {
        unit.animationType = 4;
        {
            switch (unit.direction) {
                case 0:
                    unit.animation = unit.switchAnimation(unit.animation, 2102);
                    break;
                case 1:
                    unit.animation = unit.switchAnimation(unit.animation, 2103);
                    break;
                case 2:
                    unit.animation = unit.switchAnimation(unit.animation, 2101);
                    break;
                case 3:
                    unit.animation = unit.switchAnimation(unit.animation, 2106);
                    break;
                case 4:
                    unit.animation = unit.switchAnimation(unit.animation, 2105);
                    break;
                case 5:
                    unit.animation = unit.switchAnimation(unit.animation, 2107);
                    break;
                case 6:
                    unit.animation = unit.switchAnimation(unit.animation, 2108);
                    break;
                case 7:
                    unit.animation = unit.switchAnimation(unit.animation, 2104);
                    break;
                default:
                    Main.logMessage("!!!!!!!!!!setIdleWizardHealerAnim=" + unit.direction);
                    break;
            }
        }
    }

    /**
     * Sets animationType 13 and a per-facing animation from 2077 to 2084, which is sixteen below
     * this unit's walking block at 2093. Every valid case also sets effectOffsetX, effectOffsetY
     * and effectOffsetZ to 0, so no offset from an earlier call survives.
     */
    public static void setWizardHealerSpecialAnim(Unit unit) {
        unit.animationType = 13;
        {
            switch (unit.direction) {
                case 0:
                    unit.animation = unit.switchAnimation(unit.animation, 2078);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 1:
                    unit.animation = unit.switchAnimation(unit.animation, 2079);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 2:
                    unit.animation = unit.switchAnimation(unit.animation, 2077);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 3:
                    unit.animation = unit.switchAnimation(unit.animation, 2082);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 4:
                    unit.animation = unit.switchAnimation(unit.animation, 2081);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 5:
                    unit.animation = unit.switchAnimation(unit.animation, 2083);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 6:
                    unit.animation = unit.switchAnimation(unit.animation, 2084);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 7:
                    unit.animation = unit.switchAnimation(unit.animation, 2080);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                // An out-of-range facing falls through without a log message, unlike the idle and
                // walking setters, and leaves the animation and all three offsets unchanged.
                default:
                    break;
            }
        }
    }

    /**
     * Same scheme as the healer walking setter, with ids 3155 to 3162: facing 2 maps to 3155,
     * facing 0 to 3156, and facing 6 to 3162.
     */
    public static void setGoingWizardNecromancerAnim(Unit unit) {
        int dir = getMoveDirection(unit);
        unit.animationType = 5;
        switch (dir) {
            case 0:
                unit.animation = unit.switchAnimation(unit.animation, 3156);
                unit.direction = 0;
                break;
            case 1:
                unit.animation = unit.switchAnimation(unit.animation, 3157);
                unit.direction = 1;
                break;
            case 2:
                unit.animation = unit.switchAnimation(unit.animation, 3155);
                unit.direction = 2;
                break;
            case 3:
                unit.animation = unit.switchAnimation(unit.animation, 3160);
                unit.direction = 3;
                break;
            case 4:
                unit.animation = unit.switchAnimation(unit.animation, 3159);
                unit.direction = 4;
                break;
            case 5:
                unit.animation = unit.switchAnimation(unit.animation, 3161);
                unit.direction = 5;
                break;
            case 6:
                unit.animation = unit.switchAnimation(unit.animation, 3162);
                unit.direction = 6;
                break;
            case 7:
                unit.animation = unit.switchAnimation(unit.animation, 3158);
                unit.direction = 7;
                break;
            // For an unknown facing, only animationType changes here.
            default:
                Main.logMessage("!!!!!!!!!!setGoingWizardNecromancerAnim=" + dir);
                getMoveDirection(unit);
                break;
        }
    }

    /**
     * The ids 3163 to 3170 directly follow the walking block. The stored unit.direction is read,
     * not written.
     */
    public static void setIdleWizardNecromancerAnim(Unit unit) {
        unit.animationType = 4;
        {
            switch (unit.direction) {
                case 0:
                    unit.animation = unit.switchAnimation(unit.animation, 3164);
                    break;
                case 1:
                    unit.animation = unit.switchAnimation(unit.animation, 3165);
                    break;
                case 2:
                    unit.animation = unit.switchAnimation(unit.animation, 3163);
                    break;
                case 3:
                    unit.animation = unit.switchAnimation(unit.animation, 3168);
                    break;
                case 4:
                    unit.animation = unit.switchAnimation(unit.animation, 3167);
                    break;
                case 5:
                    unit.animation = unit.switchAnimation(unit.animation, 3169);
                    break;
                case 6:
                    unit.animation = unit.switchAnimation(unit.animation, 3170);
                    break;
                case 7:
                    unit.animation = unit.switchAnimation(unit.animation, 3166);
                    break;
                default:
                    Main.logMessage("!!!!!!!!!!setIdleWizardNecromancerAnim=" + unit.direction);
                    break;
            }
        }
    }

    /**
     * The ids 3139 to 3146 are again sixteen below the walking block. Like the healer special
     * setter, this one zeroes all three effect offsets in every valid case.
     */
    public static void setWizardNecromancerSpecialAnim(Unit unit) {
        unit.animationType = 13;
        {
            switch (unit.direction) {
                case 0:
                    unit.animation = unit.switchAnimation(unit.animation, 3140);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 1:
                    unit.animation = unit.switchAnimation(unit.animation, 3141);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 2:
                    unit.animation = unit.switchAnimation(unit.animation, 3139);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 3:
                    unit.animation = unit.switchAnimation(unit.animation, 3144);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 4:
                    unit.animation = unit.switchAnimation(unit.animation, 3143);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 5:
                    unit.animation = unit.switchAnimation(unit.animation, 3145);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 6:
                    unit.animation = unit.switchAnimation(unit.animation, 3146);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                case 7:
                    unit.animation = unit.switchAnimation(unit.animation, 3142);
                    unit.effectOffsetX = 0;
                    unit.effectOffsetY = 0;
                    unit.effectOffsetZ = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Walking ids for this unit run from 9265 to 9272. The facing from getMoveDirection is saved
     * to unit.direction only when it is 0 to 7.
     */
    public static void setGoingWizardAnim(Unit unit) {
        int dir = getMoveDirection(unit);
        unit.animationType = 5;
        switch (dir) {
            case 0:
                unit.animation = unit.switchAnimation(unit.animation, 9266);
                unit.direction = 0;
                break;
            case 1:
                unit.animation = unit.switchAnimation(unit.animation, 9267);
                unit.direction = 1;
                break;
            case 2:
                unit.animation = unit.switchAnimation(unit.animation, 9265);
                unit.direction = 2;
                break;
            case 3:
                unit.animation = unit.switchAnimation(unit.animation, 9270);
                unit.direction = 3;
                break;
            case 4:
                unit.animation = unit.switchAnimation(unit.animation, 9269);
                unit.direction = 4;
                break;
            case 5:
                unit.animation = unit.switchAnimation(unit.animation, 9271);
                unit.direction = 5;
                break;
            case 6:
                unit.animation = unit.switchAnimation(unit.animation, 9272);
                unit.direction = 6;
                break;
            case 7:
                unit.animation = unit.switchAnimation(unit.animation, 9268);
                unit.direction = 7;
                break;
            default:
                Main.logMessage("!!!!!!!!!!setGoingWizardAnim=" + dir);
                getMoveDirection(unit);
                break;
        }
    }

    /**
     * The ids 9273 to 9280 directly follow the walking block and are keyed by the stored
     * unit.direction.
     */
    public static void setIdleWizardAnim(Unit unit) {
        unit.animationType = 4;
        {
            switch (unit.direction) {
                case 0:
                    unit.animation = unit.switchAnimation(unit.animation, 9274);
                    break;
                case 1:
                    unit.animation = unit.switchAnimation(unit.animation, 9275);
                    break;
                case 2:
                    unit.animation = unit.switchAnimation(unit.animation, 9273);
                    break;
                case 3:
                    unit.animation = unit.switchAnimation(unit.animation, 9278);
                    break;
                case 4:
                    unit.animation = unit.switchAnimation(unit.animation, 9277);
                    break;
                case 5:
                    unit.animation = unit.switchAnimation(unit.animation, 9279);
                    break;
                case 6:
                    unit.animation = unit.switchAnimation(unit.animation, 9280);
                    break;
                case 7:
                    unit.animation = unit.switchAnimation(unit.animation, 9276);
                    break;
                default:
                    Main.logMessage("!!!!!!!!!!setIdleWizardAnim=" + unit.direction);
                    break;
            }
        }
    }

    /**
     * Unlike the healer and necromancer special setters, each facing stores its own non-zero
     * effect offsets along with an animation id from 9249 to 9256. Example: facing 4 picks 9253
     * with offsets X -7, Y -2, Z 14, while facing 3 picks 9254 with X 3, Y 6, Z 14. Within each
     * valid case, all three offsets are written together, so they always come from a single case.
     */
    public static void setWizardSpecialAnim(Unit unit) {
        unit.animationType = 13;
        {
            switch (unit.direction) {
                case 0:
                    unit.animation = unit.switchAnimation(unit.animation, 9250);
                    unit.effectOffsetX = -1;
                    unit.effectOffsetY = -3;
                    unit.effectOffsetZ = 16;
                    break;
                case 1:
                    unit.animation = unit.switchAnimation(unit.animation, 9251);
                    unit.effectOffsetX = 2;
                    unit.effectOffsetY = -2;
                    unit.effectOffsetZ = 15;
                    break;
                case 2:
                    unit.animation = unit.switchAnimation(unit.animation, 9249);
                    unit.effectOffsetX = -1;
                    unit.effectOffsetY = -3;
                    unit.effectOffsetZ = 14;
                    break;
                case 3:
                    unit.animation = unit.switchAnimation(unit.animation, 9254);
                    unit.effectOffsetX = 3;
                    unit.effectOffsetY = 6;
                    unit.effectOffsetZ = 14;
                    break;
                case 4:
                    unit.animation = unit.switchAnimation(unit.animation, 9253);
                    unit.effectOffsetX = -7;
                    unit.effectOffsetY = -2;
                    unit.effectOffsetZ = 14;
                    break;
                case 5:
                    unit.animation = unit.switchAnimation(unit.animation, 9255);
                    unit.effectOffsetX = -4;
                    unit.effectOffsetY = -5;
                    unit.effectOffsetZ = 13;
                    break;
                case 6:
                    unit.animation = unit.switchAnimation(unit.animation, 9256);
                    unit.effectOffsetX = -5;
                    unit.effectOffsetY = -5;
                    unit.effectOffsetZ = 13;
                    break;
                case 7:
                    unit.animation = unit.switchAnimation(unit.animation, 9252);
                    unit.effectOffsetX = -2;
                    unit.effectOffsetY = -9;
                    unit.effectOffsetZ = 15;
                    break;
                // A facing outside 0 to 7 leaves the previous offsets in place and logs nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Walking ids 24592 to 24599 in the usual facing order; the idle block 24600 to 24607 follows
     * them.
     */
    public static void setGoingRedDragonAnim(Unit unit) {
        int dir = getMoveDirection(unit);
        unit.animationType = 5;
        switch (dir) {
            case 0:
                unit.animation = unit.switchAnimation(unit.animation, 24593);
                unit.direction = 0;
                break;
            case 1:
                unit.animation = unit.switchAnimation(unit.animation, 24594);
                unit.direction = 1;
                break;
            case 2:
                unit.animation = unit.switchAnimation(unit.animation, 24592);
                unit.direction = 2;
                break;
            case 3:
                unit.animation = unit.switchAnimation(unit.animation, 24597);
                unit.direction = 3;
                break;
            case 4:
                unit.animation = unit.switchAnimation(unit.animation, 24596);
                unit.direction = 4;
                break;
            case 5:
                unit.animation = unit.switchAnimation(unit.animation, 24598);
                unit.direction = 5;
                break;
            case 6:
                unit.animation = unit.switchAnimation(unit.animation, 24599);
                unit.direction = 6;
                break;
            case 7:
                unit.animation = unit.switchAnimation(unit.animation, 24595);
                unit.direction = 7;
                break;
            default:
                Main.logMessage("!!!!!!!!!!setGoingRedDragonAnim=" + dir);
                getMoveDirection(unit);
                break;
        }
    }

    /**
     * Keyed by the stored unit.direction, with ids 24600 to 24607 directly after the walking
     * block.
     */
    public static void setIdleRedDragonAnim(Unit unit) {
        unit.animationType = 4;
        {
            switch (unit.direction) {
                case 0:
                    unit.animation = unit.switchAnimation(unit.animation, 24601);
                    break;
                case 1:
                    unit.animation = unit.switchAnimation(unit.animation, 24602);
                    break;
                case 2:
                    unit.animation = unit.switchAnimation(unit.animation, 24600);
                    break;
                case 3:
                    unit.animation = unit.switchAnimation(unit.animation, 24605);
                    break;
                case 4:
                    unit.animation = unit.switchAnimation(unit.animation, 24604);
                    break;
                case 5:
                    unit.animation = unit.switchAnimation(unit.animation, 24606);
                    break;
                case 6:
                    unit.animation = unit.switchAnimation(unit.animation, 24607);
                    break;
                case 7:
                    unit.animation = unit.switchAnimation(unit.animation, 24603);
                    break;
                default:
                    Main.logMessage("!!!!!!!!!!setIdleRedDragonAnim=" + unit.direction);
                    break;
            }
        }
    }

    /**
     * Chooses between three blocks of eight walking ids by unit.tier: tier 1 uses 39952 to 39959,
     * tier 2 the block 40 higher starting at 39992, and tier 3 another 40 higher starting at
     * 40032. Example: facing 5 at tier 2 gives 39998, six above the block start, because facing 5
     * is seventh in the order 2, 0, 1, 7, 4, 3, 5, 6.
     */
    public static void setGoingRedDragonTierAnim(Unit unit) {
        int dir = getMoveDirection(unit);
        unit.animationType = 5;
        switch (dir) {
            case 0:
                if (unit.tier == 3) {
                    unit.animation = unit.switchAnimation(unit.animation, 40033);
                } else if (unit.tier == 2) {
                    unit.animation = unit.switchAnimation(unit.animation, 39993);
                } else if (unit.tier == 1) {
                    unit.animation = unit.switchAnimation(unit.animation, 39953);
                }
                // The direction is written outside the tier chain, so for a tier other than 1, 2
                // or 3 the animation stays unchanged but unit.direction still follows the move.
                unit.direction = 0;
                break;
            case 1:
                if (unit.tier == 3) {
                    unit.animation = unit.switchAnimation(unit.animation, 40034);
                } else if (unit.tier == 2) {
                    unit.animation = unit.switchAnimation(unit.animation, 39994);
                } else if (unit.tier == 1) {
                    unit.animation = unit.switchAnimation(unit.animation, 39954);
                }
                unit.direction = 1;
                break;
            case 2:
                if (unit.tier == 3) {
                    unit.animation = unit.switchAnimation(unit.animation, 40032);
                } else if (unit.tier == 2) {
                    unit.animation = unit.switchAnimation(unit.animation, 39992);
                } else if (unit.tier == 1) {
                    unit.animation = unit.switchAnimation(unit.animation, 39952);
                }
                unit.direction = 2;
                break;
            case 3:
                if (unit.tier == 3) {
                    unit.animation = unit.switchAnimation(unit.animation, 40037);
                } else if (unit.tier == 2) {
                    unit.animation = unit.switchAnimation(unit.animation, 39997);
                } else if (unit.tier == 1) {
                    unit.animation = unit.switchAnimation(unit.animation, 39957);
                }
                unit.direction = 3;
                break;
            case 4:
                if (unit.tier == 3) {
                    unit.animation = unit.switchAnimation(unit.animation, 40036);
                } else if (unit.tier == 2) {
                    unit.animation = unit.switchAnimation(unit.animation, 39996);
                } else if (unit.tier == 1) {
                    unit.animation = unit.switchAnimation(unit.animation, 39956);
                }
                unit.direction = 4;
                break;
            case 5:
                if (unit.tier == 3) {
                    unit.animation = unit.switchAnimation(unit.animation, 40038);
                } else if (unit.tier == 2) {
                    unit.animation = unit.switchAnimation(unit.animation, 39998);
                } else if (unit.tier == 1) {
                    unit.animation = unit.switchAnimation(unit.animation, 39958);
                }
                unit.direction = 5;
                break;
            case 6:
                if (unit.tier == 3) {
                    unit.animation = unit.switchAnimation(unit.animation, 40039);
                } else if (unit.tier == 2) {
                    unit.animation = unit.switchAnimation(unit.animation, 39999);
                } else if (unit.tier == 1) {
                    unit.animation = unit.switchAnimation(unit.animation, 39959);
                }
                unit.direction = 6;
                break;
            case 7:
                if (unit.tier == 3) {
                    unit.animation = unit.switchAnimation(unit.animation, 40035);
                } else if (unit.tier == 2) {
                    unit.animation = unit.switchAnimation(unit.animation, 39995);
                } else if (unit.tier == 1) {
                    unit.animation = unit.switchAnimation(unit.animation, 39955);
                }
                unit.direction = 7;
                break;
            default:
                Main.logMessage("!!!!!!!!!!setGoingRedDragonAnim=" + dir);
                getMoveDirection(unit);
                break;
        }
    }

    /**
     * The first setIdleAnim gives the unit an animation before correctRespawnPoint and the state
     * setters run. The second, called after them, refreshes it for whatever state they left.
     */
    public static void initAnimation(Unit unit) {
        unit.setFlag(2097152, false);
        setIdleAnim(unit);
        // A category 4 unit with a target is placed relative to that target. Any other unit uses
        // origin when its action is 7 and its target otherwise, and that target may be null.
        if (unit.category == 4 && unit.target != null) {
            correctRespawnPoint(unit, unit.target);
        } else {
            correctRespawnPoint(unit, unit.action == 7 ? unit.origin : unit.target);
        }
        // The tile marked with flag 1 is read after correctRespawnPoint, so the mark follows any
        // tile change that call makes.
        MapLoader.setTileFlag(unit.tileX, unit.tileY, 1);
        // Units outside category 4 start at action 1 through changeAction. Category 4 units of
        // typeId 10 and 15 use setUnitState and setState instead, and other category 4 types get
        // no initial action or state here.
        if (unit.category != 4) {
            changeAction(unit, 1);
        } else if (unit.typeId == 10) {
            setUnitState(unit, 1);
        } else if (unit.typeId == 15) {
            setState(unit, 1);
        }
        setIdleAnim(unit);
        // revealArea gets the tile as corrected above, together with the unit's viewRange.
        revealArea(unit.tileX, unit.tileY, unit.viewRange);
        // A random entry of MapLoader.profiles is assigned on every call, so initialising the same
        // unit again can change its profile.
        unit.profile = MapLoader.profiles[Main.randomIndex(MapLoader.profiles.length)];
    }

    /**
     * Works as a transition table on unit.action. Most branches move an action to its follow-up,
     * such as 9 to 11, 13 to 14 or 27 to 28. The branches for 25, 41, 46 and 48 also turn the
     * unit, set its animation or act on the target first. Any action not listed ends in action 1
     * with the idle animation.
     */
    public static void updateState(Unit unit) {
        if ((unit.action == 6) || (unit.action == 8)) {
            // changeAction runs before transferSpoils, so transferSpoils sees the unit already in
            // action 7.
            changeAction(unit, 7);
            transferSpoils(unit);
        } else if (unit.action == 33) {
            // Cargo is cleared before the action change and before transferSpoils, so neither of
            // them sees the old cargo.
            unit.cargo = null;
            changeAction(unit, 34);
            transferSpoils(unit);
        } else if (unit.action == 9) {
            changeAction(unit, 11);
        } else if (unit.action == 10) {
            changeAction(unit, 12);
        } else if (unit.action == 13) {
            changeAction(unit, 14);
        } else if (unit.action == 15) {
            changeAction(unit, 16);
        } else if (unit.action == 17) {
            changeAction(unit, 18);
        } else if (unit.action == 24) {
            // Action 24 is ended through finishAction instead of a changeAction call.
            unit.finishAction();
        } else if (unit.action == 25) {
            if (unit.target != null) {
                if (unit.target.typeId == 12) {
                    // The spawn id is idHigh shifted left 16 bits and ORed with idLow: idHigh 2
                    // and idLow 3 give (2 << 16) | 3 = 131075. A typeId 12 target spawns with type
                    // 0 and without any reuse search.
                    spawnUnit((unit.target.idHigh << 16) | unit.target.idLow, unit.target.subType, -1, 0, unit.target);
                } else if (unit.target.typeId == 247) {
                    // reuse a unit in state 53 that is bound to the same object, if there is one
                    boolean found = false;
                    // The loop stops after the first match because found is part of its condition.
                    // Every non-null entry of enemyList is cast to Unit.
                    for (ObjectList l = MapLoader.enemyList; ((!found) && (l != null)); l = l.next()) {
                        GameObject obj = l.getObject();
                        if (obj != null) {
                            Unit u = (Unit) obj;
                            if (u.action == 53) {
                                // The match is by reference, so the waiting unit must hold the
                                // very same target object.
                                if (u.target == unit.target) {
                                    correctRespawnPoint(u, u.target);
                                    // u cannot be unit itself, because unit.action is 25 here and
                                    // u.action was 53. Clearing u.target therefore leaves
                                    // unit.target in place for the steps after this block.
                                    u.target = null;
                                    changeAction(u, 1);
                                    setIdleAnim(u);
                                    found = true;
                                }
                            }
                        }
                    }
                    if (!found) {
                        // The type defaults to 2. A subType from 0 to 9 inclusive gives type 1 and
                        // marks the spawn as an enemy: for example, subType 9 gives type 1 and
                        // subType 10 gives type 2.
                        int type = 2;
                        boolean enemy = false;
                        if ((unit.target.subType >= 0) && (unit.target.subType <= 9)) {
                            type = 1;
                            enemy = true;
                        }
                        Unit u = spawnUnit((unit.target.idHigh << 16) | unit.target.idLow, unit.target.subType, -1, type, unit.target);
                        // on level 10, randomize the spawned unit's frames and equipment
                        if ((MapLoader.currentLevel == 10) && (unit.target.typeId == 247) && (enemy)) {
                            advanceFrames(u, Main.randomRange(7, 12));
                            u.weaponLevel = (byte) Main.randomRange(1, 4);
                            u.modelLevel = (byte) Main.randomRange(1, 4);
                            // Both ids are derived from typeId and the newly drawn levels, so they
                            // must come after the two level assignments.
                            u.weaponId = getWeaponId(u.typeId, u.weaponLevel);
                            u.weaponModelId = getWeaponModelId(u.typeId, u.modelLevel);

                            // Runs only after all of the spawn's equipment fields have been set.
                            MapLoader.linkChildUnits();

                        }
                    }
                }
            }
            // Progress is recorded on both the spawn path and the reuse path, keyed by the
            // target's progressId.
            if (unit.target != null) {
                addProgress(unit, unit.target.progressId);
            }
            unit.order = 4;
            setIdleAnim(unit);
            if (unit.target != null) {
                // The target gets flag 4 and its open animation. A typeId 247 target is also
                // appended to MapLoader.candidates each time this branch runs.
                unit.target.setFlag(4, true);
                setOpenAnim(unit.target);
                if (unit.target.typeId == 247) {
                    MapLoader.candidates.add(unit.target);
                }
            }
            // Movement stops before the unit enters action 26.
            unit.stopMoving();
            changeAction(unit, 26);
        } else if (unit.action == 46) {
            if (unit.target != null) {
                // The facing is set before setIdleAnim, so that call sees the new direction. With
                // no target, the old facing stays.
                unit.direction = getApproachDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            }
            unit.order = 4;
            setIdleAnim(unit);
            unit.stopMoving();
            changeAction(unit, 47);
        } else if (unit.action == 48) {
            if (unit.target != null) {
                // Same steps as for action 46, but leading to action 49.
                unit.direction = getApproachDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            }
            unit.order = 4;
            setIdleAnim(unit);
            unit.stopMoving();
            changeAction(unit, 49);
        } else if (unit.action == 27) {
            changeAction(unit, 28);
        } else if (unit.action == 29) {
            changeAction(unit, 30);
        } else if (unit.action == 31) {
            changeAction(unit, 32);
        } else if (unit.action == 41) {
            if (unit.target != null) {
                // Turning first matters because setBuildingDwarfAnim reads unit.direction to pick
                // its id.
                unit.direction = getApproachDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            }
            setBuildingDwarfAnim(unit);
            // The target is cast to Unit to start building, so for action 41 the target must be a
            // Unit.
            if (unit.target != null) {
                ((Unit) unit.target).startBuilding();
            }
            changeAction(unit, 42);
        } else {
            // The fallback for every action not matched above resets the unit to action 1 and its
            // idle animation.
            changeAction(unit, 1);
            setIdleAnim(unit);
        }
    }
}
