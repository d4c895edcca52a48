/*
 * Holds the state of one map entity and drives its life cycle. initObject resets the fields for a
 * type, tile and pixel position, then reads border, offset and respawn data from
 * GameResources.intData under keys suffixed with the type's base sprite id. It also picks an
 * animation and writes the object's footprint into the world grid through drawSprite(1). update
 * runs once per tick: it advances the animation, and for the effect types 224 to 231 it counts a
 * lifetime, hits nearby objects through attackNearby and finally calls remove. remove clears the
 * footprint, sets state 6 and unregisters the object from World. update, render and remove all
 * read the type and animation that initObject sets.
 */
package com.jalrorel.game.majesty;

public class MapObject implements AnimationHolder {
    /**
     * Target class read by attackNearby. initObject sets 2 for types 11, 12 and 247 and 3 for
     * types 59 to 63. Effects hit objects whose value is 2 or above 3, and in some cases 1.
     */
    byte combatType;
    /**
     * Copy of combatType taken at the very end of initObject.
     */
    byte prevCombatType;
    int cooldownTicks;
    /**
     * Random delay set only for types 11, 12 and 247: Main.randomInRange(50, 200) for type 11 and
     * Main.randomInRange(100, 300) for the other two.
     */
    int moveDelay;
    public int energy;
    public Unit leader;
    /**
     * Unit credited with effect hits, since it is passed to takeHit. Its type also changes the
     * damage: type 85 narrows the roll for type 227, and type 243 halves every hit.
     */
    public Unit sourceUnit;
    int lastMoveX;
    int lastMoveY;
    public Unit carriedItem;
    /**
     * Respawn tile, or -1 when the type has neither respawnIJ nor respawnXY data; initObject
     * derives it in one of two ways.
     */
    short respawnX;
    short respawnY;
    /**
     * Pixel offset copied from respawnXY data, and kept only on that path; it is -1 when respawnIJ
     * data was used or no data exists.
     */
    int respawnOffsetX;
    int respawnOffsetY;
    byte facing;
    byte stance;
    short animState;
    byte hitFlags;
    short health;
    short maxHealth;
    short healthBonus;
    int weaponLevel;
    int armorLevel;
    public int flags;
    /**
     * Main animation, created or reused through ensureAnimation. render draws nothing while it is
     * null.
     */
    Animation animation;
    /**
     * Pixel position used for drawing; render subtracts the camera offsets from it.
     */
    int mapX;
    int mapY;
    /**
     * Grid cell. drawSprite writes the footprint anchored here, and update divides it by 8 to find
     * the airObjects bucket.
     */
    short tileX;
    short tileY;
    /**
     * Set by initObject to mapX shifted left by 10, that is mapX times 1024: mapX 5 gives 5120.
     */
    int worldX;
    int worldY;
    byte forcedTeam;
    /**
     * Bit field. Bit 2 is set by initObject and read by isLocked, bit 8 is read by isPaused, and
     * bit 16 is added for sprite-based types. remove sets the whole field to 0.
     */
    byte animFlags;
    /**
     * Bit field handled through setFlag and hasFlag. update uses bit 8 to skip the tick that
     * follows a World.dirty tick. initObject and remove reset it to 0.
     */
    int statusFlags;
    byte currentAction;
    byte nextAction;
    /**
     * initObject always leaves 7 here and remove sets 6; render skips the secondary frame when the
     * low byte is 14 or 17.
     */
    public int state;
    /**
     * Tick counter for the timed effect types. initObject zeroes it, and update compares it
     * against each type's lifetime.
     */
    public int frameTimer;
    // 0 while this is World.selectedObject, -1 otherwise (KingdomMenu sets it on a map tap).
    int selectionState = -1;
    // Level of a hero or building: upgrades and Unit.tick() raise it (Unit.level is the lair timer).
    public int speedFactor;
    /**
     * The four border values are copied from the type's border data. All four are -32767 for the
     * types excluded in initObject, and 0 when no data exists.
     */
    short borderLeft;
    short borderTop;
    short borderRight;
    short borderBottom;
    boolean active;
    byte layer;
    /**
     * Value 6 counts toward World.homeCount until remove. Value 7 marks effect objects, which
     * neither write nor clear a grid footprint.
     */
    byte phase;
    /**
     * Secondary animation id that render draws beneath the main animation, or -1 for none.
     * initObject sets it through getAnimId and remove clears it.
     */
    int animId;
    /**
     * Type code that drives every switch in this class; -1 until initObject assigns it.
     */
    short type;
    int subType;

    short lastUnitType;
    int lastAttackTick;
    /**
     * Assigned only by initObject and only for type 247, which takes World.magicCounter after
     * incrementing it.
     */
    int serialNumber;
    /** The object this one is inside of or carried by; null while it stands free. Nothing sets it yet. */
    MapObject container;
    /**
     * These tag strings are built once, in the static block, from byte arrays decoded with the
     * platform default charset; the last two come from arrays held by RandomUtil.
     */
    public static final String encodedTagOne;
    public static final String encodedTagTwo;
    public static final String encodedTagThree;
    public static final String encodedTagFour;
    public static final String encodedTagFive;
    public static final String encodedTagSix;

    static {
        encodedTagOne = new String(new byte[]{100, 119, 97, 114, 102});
        encodedTagTwo = new String(new byte[]{100, 114, 97, 103, 111, 110});
        encodedTagThree = new String(new byte[]{117, 114, 117, 107, 104, 97, 105});
        encodedTagFour = new String(new byte[]{108, 108, 49, 102, 102, 102, 120, 48});
        encodedTagFive = new String(RandomUtil.tagBytes);
        encodedTagSix = new String(RandomUtil.altTagBytes);
    }

    /**
     * Marks animId, type, lastUnitType, lastAttackTick and serialNumber as unset with -1 before
     * initObject assigns them.
     */
    public MapObject() {
        this.animId = -1;
        this.type = -1;
        this.lastUnitType = -1;
        this.lastAttackTick = -1;
        this.serialNumber = -1;
    }

    /**
     * Maps an object type to its secondary animation id in AnimIds. It returns -1 for an unlisted
     * type, or when the low byte of phase is 11 or 12. For types with three variants, directionIdx
     * 1, 2 or 3 selects one and any other value gives -1; type 48 has only variants 1 and 2. For
     * example, (27, 7, 2) gives objectBase27Level2, (27, 11, 2) gives -1 and (48, 7, 3) gives -1.
     * A phase of 267 behaves like 11, because only its low byte is tested.
     */
    public static int getAnimId(int animationId, int phase, int directionIdx) {
        int iD = -1;
        if ((phase & 255) != 12 && (phase & 255) != 11) {
            switch (animationId) {
                case 12:
                case 247: {
                    iD = AnimIds.objectBase12;
                    break;
                }
                case 13: {
                    iD = AnimIds.objectBase13;
                    break;
                }
                case 14: {
                    iD = AnimIds.objectBase14;
                    break;
                }
                case 27:
                case 41: {
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase27Level1;
                        break;
                    }
                    if (directionIdx == 2) {
                        iD = AnimIds.objectBase27Level2;
                        break;
                    }
                    if (directionIdx == 3) {
                        iD = AnimIds.objectBase27Level3;
                    }
                    break;
                }
                case 28:
                case 39: {
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase28Level1;
                    } else if (directionIdx == 2) {
                        iD = AnimIds.objectBase28Level2;
                    } else if (directionIdx == 3) {
                        iD = AnimIds.objectBase28Level3;
                    }
                    break;
                }
                case 29:
                case 45: {
                    iD = AnimIds.objectBase29;
                    break;
                }
                case 32: {
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase32Level1;
                        break;
                    }
                    if (directionIdx == 2) {
                        iD = AnimIds.objectBase32Level2;
                        break;
                    }
                    if (directionIdx == 3) {
                        iD = AnimIds.objectBase32Level3;
                    }
                    break;
                }
                case 33: {
                    iD = AnimIds.objectBase33;
                    break;
                }
                case 34: {
                    iD = AnimIds.objectBase34;
                    break;
                }
                case 35: {
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase35Level1;
                        break;
                    }
                    if (directionIdx == 2) {
                        iD = AnimIds.objectBase35Level2;
                        break;
                    }
                    if (directionIdx == 3) {
                        iD = AnimIds.objectBase35Level3;
                    }
                    break;
                }
                case 36: {
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase36Level1;
                        break;
                    }
                    if (directionIdx == 2) {
                        iD = AnimIds.objectBase36Level2;
                        break;
                    }
                    if (directionIdx == 3) {
                        iD = AnimIds.objectBase36Level3;
                    }
                    break;
                }
                case 37: {
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase37Level1;
                        break;
                    }
                    if (directionIdx == 2) {
                        iD = AnimIds.objectBase37Level2;
                        break;
                    }
                    if (directionIdx == 3) {
                        iD = AnimIds.objectBase37Level3;
                    }
                    break;
                }
                case 38: {
                    iD = AnimIds.objectBase38;
                    break;
                }
                case 40:
                case 241: {
                    iD = AnimIds.objectBase40;
                    break;
                }
                case 42: {
                    iD = AnimIds.objectBase42;
                    break;
                }
                case 43:
                case 244:
                case 245:
                case 246:
                case 250: {
                    iD = AnimIds.objectBase43;
                    break;
                }
                case 44: {
                    iD = AnimIds.objectBase44;
                    break;
                }
                case 46: {
                    iD = AnimIds.objectBase46;
                    break;
                }
                case 47: {
                    iD = AnimIds.objectBase47;
                    break;
                }
                case 48: {
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase48Level1;
                        break;
                    }
                    if (directionIdx == 2) {
                        iD = AnimIds.objectBase48Level2;
                    }
                    break;
                }
                case 49: {
                    iD = AnimIds.objectBase49;
                    break;
                }
                case 50:
                case 75:
                case 249: {
                    iD = AnimIds.objectBase50;
                    break;
                }
                case 52: {
                    iD = AnimIds.objectBase52;
                    break;
                }
                case 53: {
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase53Level1;
                        break;
                    }
                    if (directionIdx == 2) {
                        iD = AnimIds.objectBase53Level2;
                        break;
                    }
                    if (directionIdx == 3) {
                        iD = AnimIds.objectBase53Level3;
                    }
                    break;
                }
                case 54:
                case 55:
                case 56:
                case 57: {
                    iD = AnimIds.objectBase54;
                    break;
                }
                case 64: {
                    iD = AnimIds.objectBase64;
                    break;
                }
                case 65: {
                    iD = AnimIds.objectBase65;
                    break;
                }
                case 66: {
                    iD = AnimIds.objectBase66;
                    break;
                }
                case 67: {
                    iD = AnimIds.objectBase67;
                    break;
                }
                case 68: {
                    iD = AnimIds.objectBase68;
                    break;
                }
                case 69: {
                    iD = AnimIds.objectBase69;
                    break;
                }
                case 70: {
                    iD = AnimIds.objectBase70;
                    break;
                }
                case 71:
                case 72: {
                    iD = AnimIds.objectBase71;
                    break;
                }
                case 73: {
                    iD = AnimIds.objectBase73;
                    break;
                }
                case 74: {
                    iD = AnimIds.objectBase74;
                    break;
                }
                case 76: {
                    iD = AnimIds.objectBase76;
                    break;
                }
                case 96: {
                    iD = AnimIds.objectBase96;
                    break;
                }
                case 97: {
                    iD = AnimIds.objectBase97;
                    break;
                }
                case 98: {
                    iD = AnimIds.objectBase98;
                    break;
                }
                case 99: {
                    iD = AnimIds.objectBase99;
                    break;
                }
                case 100: {
                    iD = AnimIds.objectBase100;
                    break;
                }
                case 101: {
                    iD = AnimIds.objectBase101;
                    break;
                }
                case 102: {
                    iD = AnimIds.objectBase102;
                    break;
                }
                case 103: {
                    iD = AnimIds.objectBase103;
                    break;
                }
                case 104: {
                    iD = AnimIds.objectBase104;
                    break;
                }
                case 105: {
                    iD = AnimIds.objectBase105;
                    break;
                }
                case 106: {
                    iD = AnimIds.objectBase106;
                    break;
                }
                case 107: {
                    iD = AnimIds.objectBase107;
                    break;
                }
                case 108: {
                    iD = AnimIds.objectBase108;
                    break;
                }
                case 109: {
                    iD = AnimIds.objectBase109;
                    break;
                }
                case 110: {
                    iD = AnimIds.objectBase110;
                    break;
                }
                case 111: {
                    iD = AnimIds.objectBase111;
                    break;
                }
                case 112: {
                    iD = AnimIds.objectBase112;
                    break;
                }
                case 113: {
                    iD = AnimIds.objectBase113;
                    break;
                }
                case 116: {
                    iD = AnimIds.objectBase116;
                    break;
                }
                case 118: {
                    iD = AnimIds.objectBase118;
                    break;
                }
                case 119: {
                    iD = AnimIds.objectBase119;
                    break;
                }
                case 120: {
                    iD = AnimIds.objectBase120;
                    break;
                }
                case 124: {
                    iD = AnimIds.objectBase124;
                    break;
                }
                case 125: {
                    iD = AnimIds.objectBase125;
                    break;
                }
                case 126: {
                    iD = AnimIds.objectBase126;
                    break;
                }
                case 131: {
                    iD = AnimIds.objectBase131;
                    break;
                }
                case 132: {
                    iD = AnimIds.objectBase132;
                    break;
                }
                case 133: {
                    iD = AnimIds.objectBase133;
                    break;
                }
                case 134: {
                    iD = AnimIds.objectBase134;
                    break;
                }
                case 135: {
                    iD = AnimIds.objectBase135;
                    break;
                }
                case 136: {
                    iD = AnimIds.objectBase136;
                    break;
                }
                case 144: {
                    iD = AnimIds.objectBase144;
                    break;
                }
                case 145: {
                    iD = AnimIds.objectBase145;
                    break;
                }
                case 147: {
                    iD = AnimIds.objectBase147;
                    break;
                }
                case 151: {
                    iD = AnimIds.objectBase151;
                    break;
                }
                case 152: {
                    iD = AnimIds.objectBase152;
                    break;
                }
                case 153: {
                    iD = AnimIds.objectBase153;
                    break;
                }
                case 154: {
                    iD = AnimIds.objectBase154;
                    break;
                }
                case 155: {
                    iD = AnimIds.objectBase155;
                    break;
                }
                case 156: {
                    iD = AnimIds.objectBase156;
                    break;
                }
                case 161: {
                    iD = AnimIds.objectBase161;
                    break;
                }
                case 162: {
                    iD = AnimIds.objectBase162;
                    break;
                }
                case 163: {
                    iD = AnimIds.objectBase163;
                    break;
                }
                case 164: {
                    iD = AnimIds.objectBase164;
                    break;
                }
                case 165: {
                    iD = AnimIds.objectBase165;
                    break;
                }
                case 166: {
                    iD = AnimIds.objectBase166;
                    break;
                }
                case 170: {
                    iD = AnimIds.objectBase170;
                    break;
                }
                case 171: {
                    iD = AnimIds.objectBase171;
                    break;
                }
                case 172: {
                    iD = AnimIds.objectBase172;
                    break;
                }
                case 173: {
                    iD = AnimIds.objectBase173;
                    break;
                }
                case 174: {
                    iD = AnimIds.objectBase174;
                    break;
                }
                case 175: {
                    iD = AnimIds.objectBase175;
                    break;
                }
                case 176: {
                    iD = AnimIds.objectBase176;
                    break;
                }
                case 177: {
                    iD = AnimIds.objectBase177;
                    break;
                }
                case 178: {
                    iD = AnimIds.objectBase178;
                    break;
                }
                case 179: {
                    iD = AnimIds.objectBase179;
                    break;
                }
                case 180: {
                    iD = AnimIds.objectBase180;
                    break;
                }
                case 181: {
                    iD = AnimIds.objectBase181;
                    break;
                }
                case 182: {
                    iD = AnimIds.objectBase182;
                    break;
                }
                case 183: {
                    iD = AnimIds.objectBase183;
                    break;
                }
                case 184: {
                    iD = AnimIds.objectBase184;
                    break;
                }
                case 185: {
                    iD = AnimIds.objectBase185;
                    break;
                }
                case 186: {
                    iD = AnimIds.objectBase186;
                    break;
                }
                case 187: {
                    iD = AnimIds.objectBase187;
                    break;
                }
                case 188: {
                    iD = AnimIds.objectBase188;
                    break;
                }
                case 189: {
                    iD = AnimIds.objectBase189;
                    break;
                }
                case 190: {
                    iD = AnimIds.objectBase190;
                    break;
                }
                case 191: {
                    iD = AnimIds.objectBase191;
                    break;
                }
                case 192: {
                    iD = AnimIds.objectBase192;
                    break;
                }
                case 193: {
                    iD = AnimIds.objectBase193;
                    break;
                }
                case 194: {
                    iD = AnimIds.objectBase194;
                    break;
                }
                case 195: {
                    iD = AnimIds.objectBase195;
                    break;
                }
                case 196: {
                    iD = AnimIds.objectBase196;
                    break;
                }
                case 197: {
                    iD = AnimIds.objectBase197;
                    break;
                }
                case 198: {
                    iD = AnimIds.objectBase198;
                    break;
                }
                case 199: {
                    iD = AnimIds.objectBase199;
                    break;
                }
                case 200: {
                    iD = AnimIds.objectBase200;
                    break;
                }
                case 201: {
                    iD = AnimIds.objectBase201;
                    break;
                }
                case 237:
                case 238: {
                    // falls back to the level 3 base of type 36 unless a level 1..3 base of type 28 applies
                    iD = AnimIds.objectBase36Level3;
                    if (directionIdx == 1) {
                        iD = AnimIds.objectBase28Level1;
                    } else if (directionIdx == 2) {
                        iD = AnimIds.objectBase28Level2;
                    } else if (directionIdx == 3) {
                        iD = AnimIds.objectBase28Level3;
                    }
                    break;
                }
                case 248: {
                    iD = AnimIds.objectBase37Level3;
                    break;
                }
            }
        }
        return iD;
    }

    /**
     * Returns an animation that shows id, reusing the passed one where it can. A null argument
     * yields a new Animation(id). A different id overwrites the old one and resets the animation
     * so it restarts. The same id returns the object untouched, so playback continues without a
     * reset. Callers must store the return value, because the null case hands back a fresh object.
     */
    public Animation ensureAnimation(Animation a, int id) {
        Animation result;
        if (a == null) {
            result = new Animation(id);
        } else if (a.animId != id) {
            a.animId = id;
            a.reset();
            result = a;
        } else {
            result = a;
        }
        return result;
    }

    public void update() {
        // When World.dirty is set, bit 8 is raised and the tick proceeds normally. On the next
        // tick without dirty, the bit is cleared and the whole update is skipped once.
        if (World.dirty) {
            setFlag(8, true);
        } else if (hasFlag(8)) {
            setFlag(8, false);
            return;
        }

        // Wraps frameIndex back to 0 once it passes the frame count. The upper bits of animId
        // (animId >> 10) pick the frameData table and the low 10 bits pick the entry, so id 2051
        // reads frameData[2][3]. Any exception here is printed and the tick continues.
        try {
            if (animation.frameIndex >= Animation.frameData[animation.animId >> 10][animation.animId & 1023].length) {
                animation.frameIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (animation != null && animation.isActive()) {
            animation.nextFrame();
        }

        // Types 226 to 231 skip World.updateVisibility; types 224 and 225 still receive it.
        if (type != 228
                && type != 226
                && type != 227
                && type != 231
                && type != 229
                && type != 230) {
            World.updateVisibility(this);
        }

        switch (type) {
            // Type 63 removes itself on the first tick where battleMode is not 12 and none of
            // fastMode, hideMenu, hideTimer or hideStatus is set.
            case 63: {
                if (World.battleMode != 12 && !World.fastMode && !World.hideMenu
                        && !World.hideTimer && !World.hideStatus) {
                    remove();
                }
                break;
            }
            // Types 224 and 225 last exactly as long as their animation. Once it has ended, they
            // leave the airObjects bucket of their tile, then bulletList, and are removed. The
            // bucket is the tile divided by 8, so tile (17, 40) sits in bucket (2, 5).
            case 224: {
                if (!animation.isEnded()) {
                    break;
                }
                if (World.airObjects[tileX / 8][tileY / 8] != null) {
                    World.airObjects[tileX / 8][tileY / 8].removeItem(this);
                }
                World.bulletList.removeItem(this);
                remove();
                break;
            }
            case 225: {
                if (!animation.isEnded()) {
                    break;
                }
                if (World.airObjects[tileX / 8][tileY / 8] != null) {
                    World.airObjects[tileX / 8][tileY / 8].removeItem(this);
                }
                World.bulletList.removeItem(this);
                remove();
                break;
            }
            // Type 226 hits on every tick where its animation shows frame 1, then leaves the same
            // way as 224 once the animation ends.
            case 226: {
                if (animation.frameIndex == 1) {
                    attackNearby();
                }
                if (!animation.isEnded()) {
                    break;
                }
                if (World.airObjects[tileX / 8][tileY / 8] != null) {
                    World.airObjects[tileX / 8][tileY / 8].removeItem(this);
                }
                World.bulletList.removeItem(this);
                remove();
                break;
            }
            case 227: {
                // hits nearby units every 16 ticks, removed after 125 ticks
                if ((frameTimer & 15) == 0) {
                    attackNearby();
                }
                // The counter is incremented after the hit test, so hits land at 0, 16, ..., 112.
                // That makes eight hits before removal when the counter reaches 125.
                ++frameTimer;
                if (frameTimer < 125) {
                    break;
                }
                if (World.airObjects[tileX / 8][tileY / 8] != null) {
                    World.airObjects[tileX / 8][tileY / 8].removeItem(this);
                }
                World.bulletList.removeItem(this);
                remove();
                break;
            }
            case 228: {
                // hits nearby units every 16 ticks, removed after 250 ticks (312 while cooldownActive)
                if ((frameTimer & 15) == 0) {
                    attackNearby();
                }
                ++frameTimer;
                // With 250 ticks the hits land at 0 through 240, sixteen in all; with 312 they
                // land at 0 through 304, twenty in all.
                int lifetime = World.cooldownActive ? 312 : 250;
                if (frameTimer < lifetime) {
                    break;
                }
                if (World.airObjects[tileX / 8][tileY / 8] != null) {
                    World.airObjects[tileX / 8][tileY / 8].removeItem(this);
                }
                World.bulletList.removeItem(this);
                remove();
                break;
            }
            case 229: {
                // removed after 75 ticks
                ++frameTimer;
                if (frameTimer < 75) {
                    break;
                }
                if (World.airObjects[tileX / 8][tileY / 8] != null) {
                    World.airObjects[tileX / 8][tileY / 8].removeItem(this);
                }
                World.bulletList.removeItem(this);
                remove();
                break;
            }
            case 230: {
                // removed after 150 ticks
                ++frameTimer;
                if (frameTimer < 150) {
                    break;
                }
                if (World.airObjects[tileX / 8][tileY / 8] != null) {
                    World.airObjects[tileX / 8][tileY / 8].removeItem(this);
                }
                World.bulletList.removeItem(this);
                remove();
                break;
            }
            // Type 231 runs the same schedule as 227, hitting every 16 ticks and leaving at 125.
            // attackNearby additionally lets it hit combatType 1 objects.
            case 231: {
                if ((frameTimer & 15) == 0) {
                    attackNearby();
                }
                ++frameTimer;
                if (frameTimer < 125) {
                    break;
                }
                if (World.airObjects[tileX / 8][tileY / 8] != null) {
                    World.airObjects[tileX / 8][tileY / 8].removeItem(this);
                }
                World.bulletList.removeItem(this);
                remove();
                break;
            }
        }
    }

    /**
     * Writes flag into the world grid over this object's footprint. When the type has both
     * bitmapWHR size data and bitmap mask data, World.applyBitmask covers the masked area anchored
     * at the tile, shifted by the offset data (0, 0 if absent). Otherwise only the single tile is
     * set. initObject passes 1 and remove passes 0, so both calls must see the same type to clear
     * exactly what was written.
     */
    void drawSprite(int flag) {
        int idx = getTypeIndex();
        // All three keys share the type-index suffix, and missing data comes back as null.
        int[] offset = (int[]) GameResources.intData.get("offset" + idx);
        int[] wh = (int[]) GameResources.intData.get("bitmapWHR" + idx);
        int[] bitmaskData = (int[]) GameResources.intData.get("bitmap" + idx);

        if (wh != null && bitmaskData != null) {
            if (offset == null) {
                offset = new int[]{0, 0};
            }
            World.applyBitmask(tileX, tileY, offset[0], offset[1], wh[0], wh[1], bitmaskData, flag);
        } else {
            World.setCellFlag(tileX, tileY, flag);
        }
    }

    /**
     * Resets this object for a type at a tile and pixel position, so an existing object can be
     * reused. Fields it does not assign, such as health, and phase for most types, keep their
     * earlier values.
     */
    public void initObject(int type, int tileX, int tileY, int mapX, int mapY) {
        statusFlags = 0;

        // An existing animation is restarted rather than replaced; the switch below may then
        // change its id through ensureAnimation.
        if (animation != null) {
            animation.reset();
        }

        animFlags = 2;
        // Passing phase 7 avoids the 11/12 cut-off in getAnimId, and direction 1 picks the first
        // variant for types that have several.
        animId = getAnimId(type, 7, 1);
        // -1 means no respawn point; the respawn lookups below overwrite these values when data
        // exists.
        respawnX = -1;
        respawnY = -1;
        respawnOffsetX = -1;
        respawnOffsetY = -1;
        animState = -1;
        this.type = (short) type;

        // Each type 247 object takes the counter value after the increment as its serialNumber.
        if (this.type == 247) {
            World.magicCounter++;
            this.serialNumber = World.magicCounter;
        }
        // Phase 6 marks these as idle objects. remove() later decrements World.homeCount for
        // them.
        if (this.type == 11 || this.type == 12 || this.type == 247) {
            combatType = 2;
            if (this.type == 11) {
                moveDelay = Main.randomInRange(50, 200);
            } else if (this.type == 12 || this.type == 247) {
                moveDelay = Main.randomInRange(100, 300);
            }
            phase = 6;
        }

        // The tile must be stored before the respawnIJ computation and before drawSprite, since
        // both read it.
        this.tileX = (short) tileX;
        this.tileY = (short) tileY;
        state = 0;
        borderRight = 0;
        borderBottom = 0;
        borderTop = 0;
        borderLeft = 0;
        // Border data is keyed by the base sprite id rather than the raw type, so types that share
        // a sprite also share borders.
        int[] border = (int[]) GameResources.intData.get("border" + getTypeIndex());

        if (border != null) {
            if (this.type != 121 && this.type != 122 && this.type != 123
                    && this.type != 51 && this.type != 114 && this.type != 115
                    && this.type != 160 && this.type != 167 && this.type != 168
                    && this.type != 169) {
                borderLeft = (short) border[0];
                borderTop = (short) border[1];
                borderRight = (short) border[2];
                borderBottom = (short) border[3];
            } else {
                // The listed types ignore their border data and get -32767 on every side, close to
                // the bottom of the short range.
                borderBottom = -32767;
                borderRight = -32767;
                borderTop = -32767;
                borderLeft = -32767;
            }
        }
        this.mapX = mapX;
        this.mapY = mapY;
        worldX = this.mapX << 10;
        worldY = this.mapY << 10;
        // -1 means there is no current or queued action.
        nextAction = -1;
        currentAction = -1;
        speedFactor = 1;
        int[] respawnIJ = (int[]) GameResources.intData.get("respawnIJ" + getTypeIndex());

        // respawnIJ gives a tile offset from the footprint's origin: respawnX = respawnIJ[0] +
        // tileX - offset[0]. Data {3, 1} at tile (10, 20) with offset {2, 0} yields tile (11, 21).
        if (respawnIJ != null) {
            int[] offset = (int[]) GameResources.intData.get("offset" + getTypeIndex());
            if (offset == null) {
                offset = new int[]{0, 0};
            }
            respawnX = (short) (respawnIJ[0] + this.tileX - offset[0]);
            respawnY = (short) (respawnIJ[1] + this.tileY - offset[1]);
        } else {
            // Without respawnIJ data, respawnXY is a pixel offset added to mapX and mapY and
            // converted to tile coordinates. With tileWidth 64 and halfTileWidth 32, the point
            // (96, 32) gives respawnX = (96 - 32 + 64) / 64 = 2 and respawnY = (64 - 64) / 64 = 0.
            // Integer division truncates toward zero.
            respawnIJ = (int[]) GameResources.intData.get("respawnXY" + getTypeIndex());
            if (respawnIJ != null) {
                respawnOffsetX = respawnIJ[0];
                respawnOffsetY = respawnIJ[1];
                int baseX = MapObject.this.mapX + respawnOffsetX;
                int baseY = MapObject.this.mapY + respawnOffsetY;
                respawnX = (short) ((baseX - World.halfTileWidth + (baseY << 1)) / World.tileWidth);
                respawnY = (short) (((baseY << 1) - (baseX - World.halfTileWidth)) / World.tileWidth);
            }
        }
        // The state becomes 7 whatever the type; the 0 set earlier only holds during this method.
        this.state = 7;

        // Chooses the main animation. Types 59 to 63 and the sprite types use
        // ObjectFilter.getSpriteId(type, 0) and gain animFlags bit 16, and 59 to 63 also get
        // combatType 3. The effect types 224 to 231 get a fixed effect animation, a zeroed
        // frameTimer and phase 7. Any other type keeps whatever animation it already had.
        switch (this.type) {
            case 59:
            case 60:
            case 61:
            case 62:
            case 63: {
                animation = ensureAnimation(animation, ObjectFilter.getSpriteId(this.type, 0));
                animFlags |= 16;
                combatType = 3;
                break;
            }
            case 224: {
                this.frameTimer = 0;
                animation = ensureAnimation(animation, AnimIds.effectType224);
                this.phase = 7;
                break;
            }
            case 225: {
                this.frameTimer = 0;
                animation = ensureAnimation(animation, AnimIds.effectType225);
                this.phase = 7;
                break;
            }
            case 11:
            case 12:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 201:
            case 247: {
                animation = ensureAnimation(animation, ObjectFilter.getSpriteId(this.type, 0));
                animFlags |= 16;
                break;
            }
            case 226: {
                this.frameTimer = 0;
                animation = ensureAnimation(animation, AnimIds.effectType226);
                this.phase = 7;
                break;
            }
            case 227:
            case 231: {
                this.frameTimer = 0;
                animation = ensureAnimation(animation, AnimIds.effectType227);
                this.phase = 7;
                break;
            }
            case 228: {
                this.frameTimer = 0;
                animation = ensureAnimation(animation, AnimIds.effectType228);
                this.phase = 7;
                break;
            }
            case 229: {
                this.frameTimer = 0;
                animation = ensureAnimation(animation, AnimIds.effectType229);
                this.phase = 7;
                break;
            }
            case 230: {
                this.frameTimer = 0;
                animation = ensureAnimation(animation, AnimIds.effectType230);
                this.phase = 7;
            }
        }

        // Phase 7 objects skip the footprint. Phase is assigned here only for types 11, 12, 247
        // and the effect types, so every other type is tested with the value it already held.
        if (this.phase != 7) {
            drawSprite(1);
        }
        prevCombatType = combatType;
    }

    /**
     * Sets or clears every bit of flag in statusFlags, so a mask with several bits changes them
     * all at once.
     */
    void setFlag(int flag, boolean bSet) {
        if (bSet) {
            statusFlags |= flag;
        } else {
            statusFlags &= ~flag;
        }
    }

    /**
     * Draws the secondary animId frame first and the main animation over it, both at the pixel
     * position minus cameraX2 and cameraY. The secondary frame is skipped when animId is -1 or the
     * low byte of state is 14 or 17, and nothing is drawn while animation is null. Any exception
     * is logged with the animation id, frame index and type instead of propagating.
     */
    public void render(AbstractGraphics g) {
        try {
            if (animation != null) {
                int stateLow = state & 255;
                if (animId != -1 && stateLow != 14 && stateLow != 17) {
                    Animation.drawFrame(g, mapX - World.cameraX2, mapY - World.cameraY, animId, 0);
                }
                animation.draw(g, mapX - World.cameraX2, mapY - World.cameraY);
            }
        } catch (Exception e) {
            Main.logMessage("anim.id=" + animation.animId + " animation.currentFrame=" + animation.frameIndex + " type=" + type);
        }
    }

    /**
     * Takes the object off the map. A phase 6 object gives back one World.homeCount, which never
     * drops below 0. The flags and animId are cleared, state becomes 6 and World.unregisterUnit
     * drops the object. The unit and animation references stay until clearReferences is called.
     */
    void remove() {
        if (phase == 6) {
            --World.homeCount;
            if (World.homeCount < 0) {
                World.homeCount = 0;
            }
        }
        statusFlags = 0;
        animFlags = 0;
        animId = -1;
        // This runs while type is still set, because drawSprite finds the footprint through the
        // type's index.
        if (phase != 7) {
            drawSprite(0);
        }
        state = 6;
        World.unregisterUnit(this);
    }

    /**
     * True when any bit of flag is set in statusFlags.
     */
    boolean hasFlag(int flag) {
        return (statusFlags & flag) != 0;
    }

    /**
     * Applies one round of an effect's harm to objects around its tile. Each type picks a damage
     * roll, a radius and a damage type. Type 226 rolls 2 to 15, or 2 to 7 in battleMode 12, with
     * radius 2. Type 227 rolls 5 to 30, or 5 to 15 when the source unit is type 85, with radius 2.
     * Type 228 uses radius 4 and casts magic instead. Type 231 rolls 5 to 30 with radius 2. Any
     * other type returns at once. The roll is made once per call and shared by every target.
     */
    public void attackNearby() {
        int maxDist;
        int damageType;
        int damage;
        switch (type) {
            case 226: {
                damage = ((World.battleMode == 12) ? Main.randomInRange(2, 7) :  Main.randomInRange(2, 15));
                maxDist = 2;
                damageType = 5;
                break;
            }
            case 227: {
                damage = ((sourceUnit != null && sourceUnit.type == 85) ? Main.randomInRange(5, 15) :  Main.randomInRange(5, 30));
                maxDist = 2;
                damageType = 7;
                break;
            }
            case 228: {
                damage = Main.randomInRange(8, 25);
                maxDist = 4;
                damageType = 5;
                break;
            }
            case 231: {
                damage = Main.randomInRange(5, 30);
                maxDist = 2;
                damageType = 7;
                break;
            }
            default: {
                return;
            }
        }
        // ObjectFilter.setClipBounds fills bounds with the tile window around this tile, limited
        // by the ground grid size, in the order min X, min Y, max X, max Y.
        ObjectFilter.setClipBounds(tileX, tileY, maxDist, World.groundObjects.length, World.groundObjects[0].length);
        int minTX = ObjectFilter.bounds[0];
        int maxTX = ObjectFilter.bounds[2];
        int minTY = ObjectFilter.bounds[1];
        int maxTY = ObjectFilter.bounds[3];
        // The loop variables shadow the tileX and tileY fields, which is why this object's own
        // tile is read through MapObject.this inside the loop.
        for (int tileY = minTY; tileY <= maxTY; ++tileY) {
            for (int tileX = minTX; tileX <= maxTX; ++tileX) {
                ListNode current = World.groundObjects[tileX][tileY];
                while (current != null) {
                    MapObject next = current.getItem();
                    boolean isTarget = false;
                    if (next != null) {
                        // In battleMode 12, type 226 hits only combatType 1. Otherwise objects
                        // with combatType 2 or above 3 are hit, and type 231 also hits combatType
                        // 1.
                        if (World.battleMode == 12 && type == 226) {
                            if (next.combatType == 1) {
                                isTarget = true;
                            }
                        } else if (next.combatType == 2 || next.combatType > 3) {
                            isTarget = true;
                        }
                        if (type == 231 && next.combatType == 1) {
                            isTarget = true;
                        }
                    }
                    if (next != null && !ObjectFilter.isInvalidTarget(next) && isTarget) {
                        // Each candidate's own tile must lie within maxDist on both axes, which
                        // makes the area a square. With radius 2 at tile (10, 10), tile (12, 8) is
                        // hit and tile (13, 10) is not.
                        if (Math.abs(next.tileX - MapObject.this.tileX) <= maxDist
                                && Math.abs(next.tileY - MapObject.this.tileY) <= maxDist) {
                            Unit unit = (Unit) next;
                            // Type 228 calls World.castMagic(unit, null, 10, 2) on phase 1 or 2
                            // units instead of dealing damage; a type 85 unit with flags bit 4096
                            // is exempt.
                            if (type == 228) {
                                if (next.phase == 2 || next.phase == 1) {
                                    boolean isImmune = false;
                                    if (unit != null && unit.type == 85 && (unit.flags & 4096) != 0) {
                                        isImmune = true;
                                    }
                                    if (!isImmune) {
                                        World.castMagic(unit, null, 10, 2);
                                    }
                                }
                            } else {
                                // A source unit of type 243 halves the roll, rounding down but
                                // never below 1: 15 becomes 7 and 1 stays 1.
                                int hitDamage = damage;
                                if (sourceUnit != null && sourceUnit.type == 243) {
                                    hitDamage = damage >> 1;
                                    if (hitDamage <= 0) {
                                        hitDamage = 1;
                                    }
                                }
                                unit.takeHit(damageType, sourceUnit, hitDamage);
                            }
                        }
                    }
                    current = current.getNext();
                }
            }
        }
    }

    /**
     * Base sprite id for this type. Every GameResources.intData lookup in this class appends it to
     * its key, such as "border" plus the id.
     */
    int getTypeIndex() {
        return ObjectFilter.getBaseSpriteId(type);
    }

    /**
     * Tests bit 8 of animFlags, which remove clears along with the other bits.
     */
    boolean isPaused() {
        return (animFlags & 8) != 0;
    }

    /**
     * Bit 2 of animFlags. initObject sets it, Unit.configure and remove() clear it.
     */
    boolean isLocked() {
        return (animFlags & 2) != 0;
    }

    /**
     * Drops the animation and the three unit references. Afterwards render draws nothing, because
     * it checks for a null animation.
     */
    public void clearReferences() {
        animation = null;
        leader = null;
        sourceUnit = null;
        carriedItem = null;
    }
}
