package com.jalrorel.game.majesty;

import java.util.Hashtable;


public class BattleUnit extends MapObject {
    public static String statusText = "";
    public static String statusTitle = "";
    public static final byte[] heroTag = {104, 101, 114, 111};
    public static final byte[][] codeTable = {{0, 0}, {0, 5, 76, 65, 83, 76, 68}, {0, 6, 71, 72, 74, 76, 76, 76}};
    Animation idleAnimation;
    Animation walkAnimation;
    Animation attackAnimation;
    Animation deathAnimation;
    Animation animation;
    Animation effectAnimation;
    int spriteOffsetX;
    int spriteOffsetY;
    public int[] attributes;
    public int ownerId;
    int facing2;
    int targetX;
    int targetY;
    Animation shadowAnimation;
    public int gold;
    BattleUnit[] partyMembers;
    ListItem listEntry;
    int stateTimer;
    int stateStep;
    int waitTimer;
    int attackBonus;
    int chaseRange;
    int minArmor;
    int attackPower;
    int defensePower;
    public int attackStat;
    int dodgeChance;
    int chanceLeft;
    int chanceRight;
    int moveSpeed;
    int healRate;
    int regenTimer;
    int fearLevel;
    int moraleLevel;
    int restTimer;
    int currentHealth;
    int healthRegen;
    int manaRegen;
    int buffFlags;
    int debuffFlags;
    int buffTimer;
    int attackTimer;
    int attackDelay;
    int targetDistance;
    int taskType;
    int healTarget;
    int homeX;
    public int[] path;
    public int pathIndex;
    public int hopPhase;
    public int pathLength;
    public int rebirthTimer;
    public int cooldownTimer;
    public int barrierHealth;
    public int blockedFlagC;
    public int blockedFlagD;
    public int empowerDuration;
    public int revenantPower;
    public int productionTime;
    public int empowerCount;
    public int bloodlustTimer;
    public int[] previousTile;
    public int deaths;
    public int productionRate;
    public int animId;
    public int attackRange;
    public int[] inventory;
    public int chaseTime;
    public int energy;
    public int ammo;
    public int behaviorState;
    public BattleUnit guardUnit;
    public int mana;
    public int maxHealth;
    public int armorValue;
    public int messageTimer;
    public int alertLevel;
    public int gatherTimer;
    public int detectionRange;
    public int maxGuests;
    public int blastCharge;
    public int buffRange;
    public int hitStreak;
    int idleTimer;
    int buffHealth;
    int critCount;
    int massHealCharge;
    int guardChance;
    int experience;
    int attackerCount;
    public int dropChance;
    int rank;
    int chargeLevel;
    int chargeTimer;
    int auraRadius;
    int auraStrength;
    int aiTimer;
    int goalX;
    int goalY;
    int healChance;
    int productionBonus;
    int spellTimer;
    int spellCooldown;
    int castCount;
    int huntTimer;
    int lootValue;
    int lootTimer;
    public MapObject targetObject;
    public int targetIndex;
    int fleeTimer;
    public MapObject[] nearbyObjects;
    int scanTimer;
    int scanIndex;
    int visitTimer;
    int visitCount;
    int shopTimer;
    int taxAmount;
    int questTimer;
    int[] statCache;
    int selectedIndex = -1;
    int memorySize = 0;
    public int killCount = 0;
    public int destX = -1;
    public int destY = -1;
    public int lastTileX = -1;
    public int lastTileY = -1;
    public int bonusCount = 0;
    public int pendingBonus = 0;
    public int maxFollowers = 4;

    // Checks the application property against the encoded tag and stores the resulting code in results.
    static int resolveTag(ObjectDef app, Hashtable props, String tagName, int mode, Hashtable results) {
        int result = Crypto.getSeed();
        String encoded = (String) GameResources.strings.get(tagName);
        if (encoded == null) {
            // A tag that is absent from GameResources.strings is reported as the negated seed,
            // stored under the property name.
            result = -result;
            results.put(new String(Crypto.propertyName), result + "");
        } else {
            try {
                String key = new String(Crypto.propertyName);
                String text = app.getManifestValue(key);
                String decoded = new String(Crypto.decode(encoded, mode, false));
                // If the decoded tag equals Crypto.matchAll, nothing below runs: no entry is put
                // into results and the positive seed is returned.
                boolean matches = decoded.equals(new String(Crypto.matchAll));
                if (!matches) {
                    // Only text that starts with schemePrefix is parsed. The host prefix is
                    // stripped only after the scheme prefix has been removed.
                    if (text.startsWith(new String(Crypto.schemePrefix)) && text.startsWith(new String(Crypto.schemePrefix))) {
                        if (text.startsWith(new String(Crypto.schemePrefix))) {
                            text = text.substring(Crypto.schemePrefix.length);
                        }
                        if (text.startsWith(new String(Crypto.hostPrefix))) {
                            text = text.substring(Crypto.hostPrefix.length);
                        }
                        // Only the part before the first '/' is tested, and a hit on any
                        // '$'-separated entry of the decoded tag is enough.
                        String[] parts = GameResources.splitString(text, '/');
                        String[] decodedParts = GameResources.splitString(decoded, '$');
                        for (int k = 0; k < decodedParts.length; k++) {
                            if (parts[0].indexOf(decodedParts[k]) >= 0) {
                                matches = true;
                                break;
                            }
                        }
                    }
                    // Each character of text is ANDed with the key, cycling through the key, and
                    // check counts the results that are zero. For example, key length 3 and text
                    // length 7 uses key indexes 0,1,2,0,1,2,0.
                    byte[] bytes = new byte[text.length()];
                    int check = 0;
                    int i = 0;
                    int z = 0;
                    while (i < bytes.length) {
                        if (z >= key.length()) {
                            z = 0;
                        }
                        bytes[i] = (byte) ((key.charAt(z)) & text.charAt(i));
                        if (bytes[i] == 0) {
                            check++;
                        }
                        i++;
                        z++;
                    }
                    if (matches) {
                        // The stored value is negative only on a match. For example, key length 4,
                        // check 2 and seed 10 give -(4*2 + 10) = -18.
                        result = -((key.length() * check) + result);
                    }
                    // The key is stored even without a match, and then it holds the unchanged
                    // seed.
                    results.put(key, result + "");
                }
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * Runs tick deltaTime-1 times, so 3 gives two ticks, and 1 or less gives none.
     */
    public static void advanceTicks(BattleUnit BattleUnit, int deltaTime) {
        for (int i = 1; i < deltaTime; i++) {
            tick(BattleUnit);
        }
    }

    // Moves the unit one step in its facing direction; returns true once it has entered the next tile.
    public static boolean stepMove(BattleUnit BattleUnit) {
        // This stays false unless the unit crosses into a new tile. A facing2 outside 0..7 moves
        // nothing and also returns false.
        boolean pathRegistered = false;
        switch (BattleUnit.facing2) {
            case 0:
                // memorySize is the step in world units. Map coordinates are world coordinates
                // shifted right by 10, so worldX 5120 gives mapX 5.
                BattleUnit.worldX += BattleUnit.memorySize;
                // For the diagonal facings (0, 2, 4, 6), phase 0 moves Y by half a step and stays
                // at 0. Phase 1 moves Y a full step and resets to 0. Any other phase only counts
                // up and leaves Y alone.
                if (BattleUnit.hopPhase == 0) {
                    BattleUnit.worldY -= BattleUnit.memorySize >> 1;
                } else if (BattleUnit.hopPhase == 1) {
                    BattleUnit.worldY -= BattleUnit.memorySize;
                    BattleUnit.hopPhase = 0;
                } else {
                    BattleUnit.hopPhase++;
                }
                BattleUnit.mapX = (BattleUnit.worldX >> 10);
                BattleUnit.mapY = (BattleUnit.worldY >> 10);
                // While in transit, healTarget/homeX hold the tile being entered. Once the tile is
                // crossed they are reset to -1.
                BattleUnit.healTarget = BattleUnit.tileX;
                BattleUnit.homeX = BattleUnit.tileY - 1;
                // nodeTable holds a node's X at column tileX*2 and its Y at tileX*2+1. Only the
                // value compared below decides whether the tile changes.
                int boundary = BattleState.nodeTable[BattleUnit.tileX << 1][BattleUnit.tileY] + BattleState.tileWidth;
                int boundary2 = BattleState.nodeTable[(BattleUnit.tileX << 1) + 1][BattleUnit.tileY] - BattleState.tileHalfHeight;
                if (BattleUnit.mapY > boundary2) {
                    break;
                }

                // The tile being left is recorded before tileX/tileY change. registerObject then
                // runs with the new tile already set.
                BattleUnit.blockedFlagC = BattleUnit.tileX;
                BattleUnit.blockedFlagD = BattleUnit.tileY;
                BattleUnit.tileY--;
                BattleUnit.healTarget = -1;
                BattleUnit.homeX = -1;
                BattleState.registerObject(BattleUnit);
                pathRegistered = true;
                break;
            case 1:
                BattleUnit.worldX += BattleUnit.memorySize;
                BattleUnit.mapX = (BattleUnit.worldX >> 10);
                BattleUnit.healTarget = BattleUnit.tileX + 1;
                BattleUnit.homeX = BattleUnit.tileY - 1;
                // Straight east, crossing happens once mapX reaches the node X plus tileWidth plus
                // tileHalfWidth. The tile then changes by (+1,-1).
                boundary = BattleState.nodeTable[BattleUnit.tileX << 1][BattleUnit.tileY] + BattleState.tileWidth + BattleState.tileHalfWidth;
                if (BattleUnit.mapX < boundary) {
                    break;
                }

                BattleUnit.blockedFlagC = BattleUnit.tileX;
                BattleUnit.blockedFlagD = BattleUnit.tileY;
                BattleUnit.tileX++;
                BattleUnit.tileY--;
                BattleUnit.healTarget = -1;
                BattleUnit.homeX = -1;
                BattleState.registerObject(BattleUnit);
                pathRegistered = true;
                break;
            case 2:
                BattleUnit.worldX += BattleUnit.memorySize;
                if (BattleUnit.hopPhase == 0) {
                    BattleUnit.worldY += BattleUnit.memorySize >> 1;
                } else if (BattleUnit.hopPhase == 1) {
                    BattleUnit.worldY += BattleUnit.memorySize;
                    BattleUnit.hopPhase = 0;
                } else {
                    BattleUnit.hopPhase++;
                }
                BattleUnit.mapX = (BattleUnit.worldX >> 10);
                BattleUnit.mapY = (BattleUnit.worldY >> 10);
                BattleUnit.healTarget = BattleUnit.tileX + 1;
                BattleUnit.homeX = BattleUnit.tileY;
                boundary = BattleState.nodeTable[BattleUnit.tileX << 1][BattleUnit.tileY] + BattleState.tileWidth;
                boundary2 = BattleState.nodeTable[(BattleUnit.tileX << 1) + 1][BattleUnit.tileY] + BattleState.tileHalfHeight;
                if (BattleUnit.mapY < boundary2) {
                    break;
                }

                BattleUnit.blockedFlagC = BattleUnit.tileX;
                BattleUnit.blockedFlagD = BattleUnit.tileY;
                BattleUnit.tileX++;
                BattleUnit.healTarget = -1;
                BattleUnit.homeX = -1;
                BattleState.registerObject(BattleUnit);
                pathRegistered = true;
                break;
            case 3:
                BattleUnit.worldY += BattleUnit.memorySize;
                BattleUnit.mapY = (BattleUnit.worldY >> 10);
                BattleUnit.healTarget = BattleUnit.tileX + 1;
                BattleUnit.homeX = BattleUnit.tileY + 1;
                // Straight south-like move on Y alone, with crossing at the node Y plus tileStepY.
                // The tile then changes by (+1,+1).
                boundary2 = BattleState.nodeTable[(BattleUnit.tileX << 1) + 1][BattleUnit.tileY] + BattleState.tileStepY;
                if (BattleUnit.mapY < boundary2) {
                    break;
                }

                BattleUnit.blockedFlagC = BattleUnit.tileX;
                BattleUnit.blockedFlagD = BattleUnit.tileY;
                BattleUnit.tileX++;
                BattleUnit.tileY++;
                BattleUnit.healTarget = -1;
                BattleUnit.homeX = -1;
                BattleState.registerObject(BattleUnit);
                pathRegistered = true;
                break;
            case 4:
                BattleUnit.worldX -= BattleUnit.memorySize;
                if (BattleUnit.hopPhase == 0) {
                    BattleUnit.worldY += BattleUnit.memorySize >> 1;
                } else if (BattleUnit.hopPhase == 1) {
                    BattleUnit.worldY += BattleUnit.memorySize;
                    BattleUnit.hopPhase = 0;
                } else {
                    BattleUnit.hopPhase++;
                }
                BattleUnit.mapX = (BattleUnit.worldX >> 10);
                BattleUnit.mapY = (BattleUnit.worldY >> 10);
                BattleUnit.healTarget = BattleUnit.tileX;
                BattleUnit.homeX = BattleUnit.tileY + 1;
                boundary2 = BattleState.nodeTable[BattleUnit.tileX << 1][BattleUnit.tileY];
                int boundary3 = BattleState.nodeTable[(BattleUnit.tileX << 1) + 1][BattleUnit.tileY] + BattleState.tileHalfHeight;
                if (BattleUnit.mapY < boundary3) {
                    break;
                }

                BattleUnit.blockedFlagC = BattleUnit.tileX;
                BattleUnit.blockedFlagD = BattleUnit.tileY;
                BattleUnit.tileY++;
                BattleUnit.healTarget = -1;
                BattleUnit.homeX = -1;
                BattleState.registerObject(BattleUnit);
                pathRegistered = true;
                break;
            case 5:
                BattleUnit.worldX -= BattleUnit.memorySize;
                BattleUnit.mapX = (BattleUnit.worldX >> 10);
                BattleUnit.healTarget = BattleUnit.tileX - 1;
                BattleUnit.homeX = BattleUnit.tileY + 1;
                boundary2 = BattleState.nodeTable[BattleUnit.tileX << 1][BattleUnit.tileY] - BattleState.tileHalfWidth;
                if (BattleUnit.mapX > boundary2) {
                    break;
                }

                BattleUnit.blockedFlagC = BattleUnit.tileX;
                BattleUnit.blockedFlagD = BattleUnit.tileY;
                BattleUnit.tileX--;
                BattleUnit.tileY++;
                BattleUnit.healTarget = -1;
                BattleUnit.homeX = -1;
                BattleState.registerObject(BattleUnit);
                pathRegistered = true;
                break;
            case 6:
                BattleUnit.healTarget = BattleUnit.tileX - 1;
                BattleUnit.homeX = BattleUnit.tileY;
                BattleUnit.worldX -= BattleUnit.memorySize;
                if (BattleUnit.hopPhase == 0) {
                    BattleUnit.worldY -= BattleUnit.memorySize >> 1;
                } else if (BattleUnit.hopPhase == 1) {
                    BattleUnit.worldY -= BattleUnit.memorySize;
                    BattleUnit.hopPhase = 0;
                } else {
                    BattleUnit.hopPhase++;
                }
                BattleUnit.mapX = (BattleUnit.worldX >> 10);
                BattleUnit.mapY = (BattleUnit.worldY >> 10);
                boundary2 = BattleState.nodeTable[BattleUnit.tileX << 1][BattleUnit.tileY];
                boundary3 = BattleState.nodeTable[(BattleUnit.tileX << 1) + 1][BattleUnit.tileY] - BattleState.tileHalfHeight;
                if (BattleUnit.mapY > boundary3) {
                    break;
                }
                
                BattleUnit.blockedFlagC = BattleUnit.tileX;
                BattleUnit.blockedFlagD = BattleUnit.tileY;
                BattleUnit.tileX--;
                BattleUnit.healTarget = -1;
                BattleUnit.homeX = -1;
                BattleState.registerObject(BattleUnit);
                pathRegistered = true;
                break;

            // This is the last case, so it needs no break. The tile changes by (-1,-1).
            case 7:
                BattleUnit.worldY -= BattleUnit.memorySize;
                BattleUnit.mapY = (BattleUnit.worldY >> 10);
                BattleUnit.healTarget = BattleUnit.tileX - 1;
                BattleUnit.homeX = BattleUnit.tileY - 1;
                boundary2 = BattleState.nodeTable[(BattleUnit.tileX << 1) + 1][BattleUnit.tileY] - BattleState.tileStepY;
                if (BattleUnit.mapY > boundary2) {
                    break;
                }
                BattleUnit.blockedFlagC = BattleUnit.tileX;
                BattleUnit.blockedFlagD = BattleUnit.tileY;
                BattleUnit.tileX--;
                BattleUnit.tileY--;
                BattleUnit.healTarget = -1;
                BattleUnit.homeX = -1;
                BattleState.registerObject(BattleUnit);
                pathRegistered = true;
        }

        return pathRegistered;
    }


    private void drawFrame(int petId, boolean isRow) {
        int modelIndex = UnitAnimator.modelIndexOf(type);
        // The three tables are looked up by model index. A missing offset entry means no offset,
        // but a missing size or bitmap entry means nothing is marked.
        int[] frameWH = (int[]) GameResources.intData.get("offset" + modelIndex);
        int[] rowCouple = (int[]) GameResources.intData.get("bitmapWHR" + modelIndex);
        int[] uvCoords = (int[]) GameResources.intData.get("bitmap" + modelIndex);
        if (frameWH == null) {
            frameWH = new int[]{0, 0};
        }
        if (rowCouple == null || uvCoords == null) {
            return;
        }
        // By this point all three arrays are non-null.
        BattleState.markFootprint(this.tileX, this.tileY, (frameWH == null) ? 0 : frameWH[0], (frameWH == null) ? 0 : frameWH[1], (rowCouple == null) ? 1 : rowCouple[0], (rowCouple == null) ? 1 : rowCouple[1], uvCoords, petId, isRow);
    }

    public static void tick(BattleUnit unit) {

        switch (unit.type) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 0x18:
                // Each call raises speedFactor by one. Stat growth below happens only on odd
                // values after the increment.
                unit.speedFactor++;

                Dialogs.addCounterProgress(unit.type, unit.speedFactor);
                if (unit.speedFactor % 2 != 0) {
                    if (unit.type == 0x00 || unit.type == 0x01 || unit.type == 0x06) {
                        // Every capped stat stops at 95. minArmor for type 5 has no cap.
                        if (unit.attackBonus < 95) {
                            unit.attackBonus++;
                        }
                    } else if (unit.type == 0x02 || unit.type == 0x08 || unit.type == 0x09 || unit.type == 0x07) {
                        if (unit.chaseRange < 95) {
                            unit.chaseRange++;
                        }
                    } else if (unit.type == 0x03 || unit.type == 0x04) {
                        if (unit.attackPower < 95) {
                            unit.attackPower++;
                        }
                    }

                    if (unit.type == 0x05) {
                        unit.minArmor++;

                    }
                }

                if (unit.layer == 1) {
                    if (unit.attackStat < 95) {
                        unit.attackStat++;
                    }
                } else if (unit.layer == 2) {
                    if (unit.dodgeChance < 95) {
                        unit.dodgeChance++;
                    }
                }
                if (unit.chanceLeft < 95) {
                    unit.chanceLeft++;
                }

                if (unit.chanceRight < 95) {
                    unit.chanceRight++;
                }

                if (unit.type == 0x03) {
                    if (unit.speedFactor == 6) {
                        // This shift applies only to type 3, and only when speedFactor reaches
                        // exactly 6.
                        unit.buffFlags = unit.buffFlags << 2;
                    }
                }
                // v is attackPower rounded up to even, divided by 4, at least 1, and then
                // increased by Main.randomInRange(1, v). For example, attackPower 7 gives 8, then
                // 2, then 2 plus randomInRange(1,2).
                int v = unit.attackPower;
                if ((unit.attackPower % 2) != 0) {
                    v++;
                }
                v = v >> 2;
                if (v == 0) {
                    v = 1;
                }
                v += Main.randomInRange(1, v);
                // armorBonus keeps growing on each call. healthBonus is recomputed from the
                // running total, so armorBonus 40 gives 10.
                unit.armorBonus += v;
                // The cast to short wraps damageBonus if it grows past 32767.
                unit.damageBonus = (short) (unit.damageBonus + v);
                unit.healthBonus = (short) (unit.armorBonus >> 2);

                if (unit.type == 0x08) {
                    unit.hitStreak++;
                }

                if (unit.type == 0x2c) {
                    if (unit.speedFactor >= 6) {
                        unit.buffFlags = 4;
                    }
                }

                // A type-7 unit copies each flag from every type-0x30 object in the active list
                // once its speedFactor reaches the threshold for that flag (2 to 7). Flags are
                // only set here, never cleared.
                if (unit.type == 0x07) {
                    ListItem li = BattleState.activeList;
                    while (li != null) {
                        MapObject unit2 = li.getValue();
                        if ((unit2 != null) && (unit2.type == 0x30)) {
                            // Every type-0x30 entry must be a BattleUnit, or this cast throws.
                            BattleUnit heroUnit = ((BattleUnit) unit2);
                            if (heroUnit.hasFlag(0x20) && (unit.speedFactor >= 3)) {
                                unit.setFlag(0x20, true);
                            }
                            if (heroUnit.hasFlag(0x800) && (unit.speedFactor >= 6)) {
                                unit.setFlag(0x800, true);
                            }
                            if (heroUnit.hasFlag(0x1000) && (unit.speedFactor >= 4)) {
                                unit.setFlag(0x1000, true);
                            }
                            if (heroUnit.hasFlag(0x2000) && (unit.speedFactor >= 7)) {
                                unit.setFlag(0x2000, true);
                            }
                            if (heroUnit.hasFlag(0x4000) && (unit.speedFactor >= 5)) {
                                unit.setFlag(0x4000, true);
                            }
                            if (heroUnit.hasFlag(0x8000) && (unit.speedFactor >= 2)) {
                                unit.setFlag(0x8000, true);
                            }

                        }

                        li = li.getNext();
                    }
                }
                break;
        }

        // This sits outside the switch, so every type except 0x18 gets the level-up animation
        // unless graphicsMode is 2.
        if ((unit.type != 0x18) && (Fonts.graphicsMode != 2)) {
            unit.animation = unit.loadAnimation(unit.animation, AnimIds.LEVEL_UP);
            unit.animation.reset();
            unit.animation.setActive(true);
        }

        // The sound plays only for active units.
        if (unit.active) {
            Fonts.soundPlayer.play(22, 0);
        }
    }

    public static void addBonus(BattleUnit BattleUnit) {
        if (!Fonts.isBonusEnabled()) {
            return;
        }

        if (BattleUnit == null) {
            return;
        }

        // Only phases 2 and 5 earn a bonus.
        if ((BattleUnit.phase != 2) && (BattleUnit.phase != 5)) {
            return;
        }

        // The cap is checked before adding, so the score can pass 999999999 by one bonus.
        if (Fonts.scoreCounter.get() >= 999999999) {
            return;
        }

        int bonus = 0;

        switch (BattleUnit.type) {
            case 0x50:
                bonus = 5;
                break;
            case 0x51:
                bonus = 5 * 4;
                break;
            case 0x52:
                // Integer division gives 12. The same formula gives 18 for the 36 cases and 8 for
                // the 16 case.
                bonus = (5 * 24) / 10;
                break;
            case 0x53:
                bonus = 5 * 3;
                break;
            case 0x54:
                bonus = 5;
                break;
            case 0x55:
                bonus = (5 * 36) / 10;
                break;
            case 0x56:
                bonus = 5;
                break;
            case 0x57:
                bonus = 5 * 3;
                break;
            case 0x58:
                bonus = (5 * 36) / 10;
                break;
            case 0x59:
                bonus = 5;
                break;
            case 0x5a:
                bonus = 5 * 2;
                break;
            case 0x5b:
                bonus = (5 * 16) / 10;
                break;
            case 0x5e:
                bonus = 5 * 5;
                break;
            // Unlisted types earn 0 unless in phase 5.
            default:
                break;
        }

        if (BattleUnit.phase == 5) {
            // Phase 5 overrides the per-type value for every type.
            bonus = 15;
        }

        if (Fonts.difficulty == 1) {
            // Percentages are truncated. A bonus of 15 becomes 18 at difficulty 1 and 26 at
            // difficulty 2.
            bonus = bonus + ((bonus * 25) / 100);
        } else if (Fonts.difficulty == 2) {
            bonus = bonus + ((bonus * 75) / 100);
        }

        Fonts.scoreCounter.set(bonus + Fonts.scoreCounter.get());
    }
	public static String label = "";
	int attackRange2;
	int idleTicks;
	public int defenseStat;
	int blockChance;
	public MapObject[] attackers;
	int hitCounter;
	int animPhase;
	int lastCount;
	public int bestDist = -1;
	public int boundaryTopMax;
	public int boundaryBottomMax;
	ListNode behavior;
	public int armor;
	public int idleTicks2;
	int animId2 = -1;
	public int boundaryTop = -1;
	public int boundaryBottom = -1;
	public MapObject target;
	public int attackX;
	Animation mainSprite;
	Animation activeItem;
	Animation attackEffect;
	Animation deathEffect;
	Animation idleEffect;
	Animation auraSprite;
	Animation deathAnim;

	@Override
	public void render(AbstractGraphics g) {

		// The shared group is drawn only by the unit registered in actors[animId2], so it is drawn
		// once per group.
		if (animId2 != -1 && World.actors[animId2] == this) {
			World.renderGroup(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
		}

		// With flag 0x20, only the location overlay is drawn and every later layer is skipped.
		if (animId2 != -1 && (flags & 0x20) != 0) {
			World.renderLocations(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
			return;
		}

		if (phase == 2 && (flags & 0x2010) != 0) {
			World.auraEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (activeItem != null && type != 244) {
			activeItem.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (auraSprite != null) {
			auraSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (attackEffect != null) {
			attackEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (deathAnim != null) {
			deathAnim.draw(g, mapX-World.cameraX2, mapY-World.cameraY+(BasePanel.emptyValue>>1));
		}

		super.render(g);

		if (deathEffect != null && state!=6 && state!=11) {
			deathEffect.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (type == 35 && World.cooldownActive && speedFactor == 3) {
			World.auraEffectB.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}

		// lastAttackTick is a countdown shown above the unit. -1 means none; die() sets that and
		// removes the unit from the pending list.
		if ( lastAttackTick >= 0 ) {
			World.hintEffect.draw(g, mapX-World.cameraX2, (mapY+BasePanel.screenInfo)-World.cameraY );
			Fonts.textFont.drawString(g, String.valueOf(lastAttackTick), mapX-World.cameraX2,
					World.hintEffect.offsetY + (mapY + BasePanel.screenInfo) - World.cameraY, 33);
		}

		if ((phase == 1 || phase == 2 || phase == 4 || phase == 5 || phase == 3)
				&& state != 11
				&& state != 6
				&& armorBonus > 0
				&& (state & 0xff) != 12
				&& type != 51
				&& type != 52
				&& type != 53
				&& (World.tileFlags[tileX][tileY] & 1) != 0
			)
		{
			UnitAnimator.drawUnitBar(g, this);
			// progress bar for the current action
			switch (state & 0xFF00) {
				case 256:
				case 512:
				case 768:
				case 1024:
					if (boundaryTopMax > 0) {
						// Bar width is progress scaled to 50 px. For example, 30 of 120 gives 12
						// px. The 51x4 outline sits one pixel outside the fill.
						int prog = (boundaryTop * 50 / boundaryTopMax);
						g.setColor(0);
						g.drawRect( (mapX - World.cameraX2) - (50 >> 1) - 1, (mapY - World.cameraY) + BasePanel.screenInfo - 2, 51, 4);
						g.setColor(22015);
						g.fillRect( (mapX - World.cameraX2) - (50 >> 1), (mapY - World.cameraY) + BasePanel.screenInfo - 1, prog, 3);
					}
					break;
				case 4096:
				case 4352:
				case 4608:
				case 4864:
				case 5120:
				case 5376:
				case 5632:
				case 5888:
				case 6144:
				case 6400:
					if (boundaryBottom > 0) {
						int prog = (boundaryBottom * 50 / boundaryBottomMax);
						g.setColor(0);
						g.drawRect((mapX - World.cameraX2) - (50 >> 1) - 1, (mapY - World.cameraY) + BasePanel.screenInfo - 2, 51, 4);
						g.setColor(22015);
						g.fillRect((mapX - World.cameraX2) - (50 >> 1), (mapY - World.cameraY) + BasePanel.screenInfo - 1, prog, 3);
					}
					break;
				default:
					break;
			}
		}

		if (state == 11 && (phase == 3 || phase == 5)) {
			if (mainSprite != null) {
				mainSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			}
		} else if (mainSprite != null && state!=11) {
			mainSprite.draw(g, mapX-World.cameraX2, mapY-World.cameraY+BasePanel.screenInfo);
		}

		if (idleEffect != null && state!=11 && state!=12) {
			idleEffect.draw(g, mapX - World.cameraX2, mapY - World.cameraY - (BasePanel.emptyValue >> 2));
		}

		if ( Fonts.currentStage == 22 && LoadingScreen.screenMode == 13 ) {
			if (LoadingScreen.currentCard == this && World.lastPhase != 6) {
				World.hintEffectB.draw(g, mapX - World.cameraX2, (mapY + BasePanel.screenInfo) - World.cameraY);
			}
		}

		if (type == 32 && (state & 0xff) != 12) {
			if ((state & 0xff) == 18 || ((state & 0xff) == 15)) {
				World.sceneState = 0;
			} else {
				if (World.sceneFrames == 0) {
					// sceneFrames holds four counts per animation frame, because the drawn frame
					// is sceneState>>2. For example, 6 frames give 24 counts and frame indexes 0
					// to 5.
					World.sceneFrames = (Animation.getFrameCount(AnimIds.statusAnim)) << 2;
				}
				Animation.drawFrame(g, mapX - World.cameraX2, mapY - World.cameraY, AnimIds.statusAnim, (World.sceneState >> 2));
				if (behavior.getItem() == null && (World.tileFlags[respawnX][respawnY] & 2) == 0) {
					World.sceneState --;
				} else {
					World.sceneState ++;
				}
				// The counter steps up or down each render and is clamped to [0, sceneFrames-1].
				if (World.sceneState < 0) {
					World.sceneState = 0;
				}

				if (World.sceneState >= World.sceneFrames) {
					World.sceneState = World.sceneFrames - 1;
				}
			}
		}

		boolean drawArrows =
				((state & 0xff) == 19 && bestDist != -1)
						|| (state & 0xff) == 16;
		if (
				damageBonus < armorBonus
						&& (phase == 5
						|| phase == 3 && drawArrows
						|| type == 28
						|| type == 29
						|| type == 27
						|| type == 241
				)
						&& ((state & 0xff) != 12)
				) {
			// Each entry is {dx, dy, kind}. Kinds 0 to 8 pick an arrow sprite, and any other kind
			// is not drawn.
			int[][] trapArrows = GameResources.getFrameData(type, speedFactor, BasePanel.controller);
			if (trapArrows != null) {
				for (int i = 0; i < trapArrows.length; i++) {
					Animation workingAnim;
					switch (trapArrows[i][2]) {
						case 0: {
							workingAnim = World.buttonLeft;
							break;
						}
						case 1: {
							workingAnim = World.buttonLeftAlt;
							break;
						}
						case 2: {
							workingAnim = World.buttonLeftBack;
							break;
						}
						case 3: {
							workingAnim = World.buttonRight;
							break;
						}
						case 4: {
							workingAnim = World.buttonRightAlt;
							break;
						}
						case 5: {
							workingAnim = World.buttonRightBack;
							break;
						}
						case 6: {
							workingAnim = World.buttonUp;
							break;
						}
						case 7: {
							workingAnim = World.buttonUpAlt;
							break;
						}
						case 8: {
							workingAnim = World.buttonUpBack;
							break;
						}
						default: {
							workingAnim = null;
							break;
						}
					}

					if (workingAnim != null) {
						workingAnim.draw(g, mapX - World.cameraX2 + trapArrows[i][0], mapY - World.cameraY + trapArrows[i][1]);
					}

				}
			}
		}

		if (animId2 != -1 && World.actors[animId2] == this) {
			World.renderLocations(g, animId2, mapX-World.cameraX2, mapY-World.cameraY);
		}

		if (phase == 1) {
			Fonts.textFont.drawString(g,GameResources.getName(type, hitCounter)+" ("+String.valueOf(speedFactor)+")", mapX-World.cameraX2,
										BasePanel.emptyValue + (mapY - World.cameraY + BasePanel.screenInfo),
										17);
		}

		if ( phase == 3
				&& ( (state & 0xff) == 14 || (state & 0xff) == 15)  ) {
			if (KingdomMenu.isSpecialBuilding(this.type)) {
				World.buttonDown.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			} else {
				World.buttonDownAlt.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
			}
		}

		if (type == 244 && World.goalCapacity > 0) {
			activeItem.draw(g, mapX-World.cameraX2, mapY-World.cameraY);
		}
	}

	public void tickSprite(Animation anim) {
		if (anim != null && anim.isActive() && anim.isVisible()) {
			anim.nextFrame();
			// A sprite is hidden only after it has ended on a frame change, so its last frame is
			// still shown once.
			if (anim.isEnded() && anim.frameChanged) {
				anim.setVisible(false);
			}
		}
	}

	public void refreshSprite(boolean usePower) {
		if (path == null || path.length == 0) {
			return;
		}

		if (type == 81) {
			// memorySize changes only while flagActive is set. It becomes 0 for the listed
			// controllers; all other controllers get the difficulty-scaled value.
			if (((BasePanel.controller == 7 || BasePanel.controller == 8 || BasePanel.controller == 9)
					|| (BasePanel.controller == 14
					|| BasePanel.controller == 1
					|| BasePanel.controller == 2)) && BasePanel.flagActive) {
				memorySize = 0;
			} else if (BasePanel.flagActive) {
				memorySize = UnitAnimator.scaleByDifficulty(0x0800);
			}
		} else if (type == 87) {
			if (((BasePanel.controller == 3 || BasePanel.controller == 4) || (BasePanel.controller == 10 || BasePanel.controller == 11)) && BasePanel.flagActive) {
				memorySize = 0;
			} else if (BasePanel.flagActive) {
				memorySize = UnitAnimator.scaleByDifficulty(0x0800);
			}
		}

		// Flag 524288 holds the stepMove result. When it is false, the current tile is released
		// and (homeX, healTarget) is occupied instead.
		setFlag(524288, stepMove(this));
		if (blockedFlagC != -1 && blockedFlagD != -1) {
			World.setCellFlag(blockedFlagC, blockedFlagD, 0);
		}
		if ( !hasFlag(524288) ) {
			World.setCellFlag(tileX, tileY, 0);
			World.setCellFlag(homeX, healTarget, 1);
		} else {
			World.setCellFlag(tileX, tileY, 1);
			if(usePower && attackRange > 0 && combatType == 1) {
				UnitAnimator.markBorderFlags(tileX, tileY, attackRange, facing2);
			}
		}
	}

	public void updateBehavior(boolean usePower, int leaderDistance) {

		// Movement is processed only on frame timer value 5.
		if (this.frameTimer != 5) {
			return;
		}
		boolean flag = false;
		if ((hasFlag(1024) || hasFlag(4096)) && (path != null && path.length != 0)) {
			// Once the unit has been idle for 600 ticks, leaderDistance 9999 disables re-pathing.
			// Otherwise re-pathing is attempted on every tenth increment of deaths.
			if ( leaderDistance != 9999 && idleTicks2 >= 600) {
				setFlag(524288, false);
				deaths ++;
				if ((deaths % 10) == 0) {
					// The old position is saved first, because followPath moves the unit and both
					// the departure and arrival events need coordinates.
					int oldMapX = mapX;
					int oldMapY = mapY;
					short oldTileX = tileX;
					short oldTileY = tileY;
					flag = UnitAnimator.followPath(this, leaderDistance, hasFlag(4096));

					if (flag) {
						if ( ! World.cooldownLocked && combatType == 1 ) {
							UnitAnimator.revealArea(tileX, tileY, attackRange);
						}

						World.spawnEventAt(oldMapX, oldMapY, oldTileX, oldTileY, null, 21);
						World.spawnEventAt(mapX, mapY, tileX, tileY, null, 22);
					}

				}
			}
		}
		if (!flag) {
			if (homeX != -1 && healTarget != -1) {
				// The next cell must lie strictly inside the map, away from the border row and
				// column. Otherwise the path is dropped and the reservation is reset to -1.
				if (homeX > 0 && healTarget > 0 && homeX < World.mapWidth - 1 && healTarget < World.mapHeight - 1) {
					refreshSprite(usePower);
				} else {
					// left the map area
					clearPath();
					if (this.phase == 1) {

                        if (home != null && (home.state & 0xff) == 7) {
                            UnitAnimator.changeAction(this, 6);
                        } else {
                            UnitAnimator.changeAction(this, 24);
                        }
                    } else if (this.phase == 2) {
						UnitAnimator.setPhase(this, 1);
						UnitAnimator.setIdleAnim(this);
					} else if (type == 15) {
                        if (home != null && (home.state & 0xff) == 7) {
                            UnitAnimator.setState(this, 6);
                        } else {
                            UnitAnimator.setState(this, 1);
                            UnitAnimator.setIdleAnim(this);
                        }
                    } else if (type == 10) {
                        if (home != null && (home.state & 0xff) == 7) {
                            UnitAnimator.changeState(this, 6);
                        } else {
                            UnitAnimator.changeState(this, 1);
                            UnitAnimator.setIdleAnim(this);
                        }
                    }
					setFlag(524288, true);
					healTarget = -1;
					homeX = -1;
				}

			} else {
				refreshSprite(usePower);
			}
		}
	}

	public boolean die(int attackerMaxHp, BattleUnit enemy) {

		if (this.phase == 1 && this.combatType == 1) {
			// This tests hitStreak - 1, the same value the decrement below produces. The death
			// message is posted only when this death will not be undone.
			if (type != 8 || home == null || hitStreak - 1 < 0) {
				Main.addMessage(GameResources.getName(type, hitCounter) + " (" +KingdomMenu.getHeaderKey(type) + ") " + GameResources.getString("deadHero"), true);
			}
			Dialogs.addMonsterProgress(1);
		} else if (this.phase == 2 && this.combatType != 1) {
			Dialogs.addAchProgress(type,1);
		}
		addBonus(this);
		Fonts.removeUnit(this);
		setFlag(524288, true);
		energy = 0;
		lastMoveX = 0;
		lastMoveY = 0;
		if (type == 30) {
			World.deferredList.removeItem(this);
		}
		// The leader keeps a per-layer count in lastMoveX (layer 1) and lastMoveY (layer 2). Each
		// count is clamped so it never goes below 0.
		if (leader != null) {
			if (layer == 1) {
				leader.lastMoveX --;
			}
			if (leader.lastMoveX <  0) {
				leader.lastMoveX = 0;
			}
			if (layer == 2) {
				leader.lastMoveY --;
			}
			if (leader.lastMoveY < 0) {
				leader.lastMoveY = 0;
			}
		}

		if (type == 10) {
			attackRange2 = 0;
			if (target != null) {
				target.energy = 0;
			}
		}
		damageBonus = 0;
		releaseAnims();

		{
			// In battle mode 14, the nearest valid type 29 within 7 tiles on both axes switches to
			// combat type 1 and loses its leader.
			if (World.battleMode == 14 && type == 249) {
				ListNode list = new ListNode();
				for ( ListNode currList = World.activeList ; currList != null ; currList = currList.getNext() ) {
					MapObject currItem = currList.getItem();
					if (!UnitAnimator.isInvalidTarget(currItem)) {
						if (currItem.type == 29) {
							list.addItem(currItem);
						}
					}
				}
				if (list != null) {
					if (list.size() > 0) {
						MapObject candidate = UnitAnimator.sortByDistance(list, this)[0];
						if (Math.abs(tileX - candidate.tileX) <= 7) {
							if (Math.abs(tileY - candidate.tileY) <= 7) {
								candidate.combatType = 1;
								candidate.leader = null;
								World.bonusCount ++;
							}
						}
					}
				}
			}
			if (World.battleMode == 16 && type == 241) {
				World.reserveCount --;
				if (World.reserveCount < 0) {
					World.reserveCount = 0;
				}
			}
		}
		UnitAnimator.distributeXp(this, 10, -1);

		if (lastAttackTick >= 0) {
			lastAttackTick = -1;
			World.pendingList.removeItem(this);
		}
		// A type 8 unit with a home uses up hitStreak. While it stays >= 0, the unit goes to state
		// 11 and die() returns false, skipping the cell release and reference cleanup below.
		if ( type == 8 && home != null ) {
			hitStreak --;
			if (hitStreak >= 0) {
				state = 11;
				World.spawnEventFor(this, null, 2);
				return false;
			}
		}
		// This releases the cell reserved at (homeX, healTarget). It happens only after the revive
		// check above, so a revived unit keeps its reservation.
		World.setCellFlag(homeX, healTarget, 0);

		hitFlags = 0;
		UnitAnimator.selectAnimation(this);
		animation.setLooping(true);

		if (leader != null) {
			leader.sourceUnit = null;
		}
		if ( leader != null && (leader.type == 8 || leader.type == 236) && leader.leader == this) {
			leader.leader = null;
		}

		// Every active object's leader and sourceUnit links to this unit are cleared, so no object
		// keeps pointing at the dead unit.
		for ( ListNode currList = World.activeList ; currList != null ; currList = currList.getNext() ) {
			MapObject currItem = currList.getItem();
			if ( currItem != null ){
				if (this == currItem.leader) {
					currItem.leader = null;
				}
				if (this == currItem.sourceUnit) {
					currItem.sourceUnit = null;
				}
			}
		}
		sourceUnit = null;
		leader = null;
		guardUnit = null;
		attackers = null;

		if (type == 84 && carriedItem != null) {
			carriedItem.carriedItem = null;
		}
		if ( carriedItem != null && type == 9) {
			carriedItem.die(attackerMaxHp, null);
		}
		carriedItem = null;

		// The tile flag is cleared only when the weapon has no bitmap entry. Type 95 never clears
		// it.
		int weapon = UnitAnimator.getWeaponIdLevel1(type);
		int[] array = (int[]) GameResources.intData.get("bitmap" + weapon);
		if (array == null) {
			if (type != 95) {
				World.setCellFlag(tileX, tileY, 0);
			}
		}

		// remove the matching linked object around this one
		if (type == 54 || type == 55 || type == 56  || type == 57) {
			// This scans a clipped radius of 15 around the tile. Each break leaves only the
			// current cell's list, so matching objects in other cells are removed too.
			UnitAnimator.setClipBounds(tileX, tileY, 15, World.airObjects.length, World.airObjects[0].length);
			int sx = UnitAnimator.bounds[0];
			int sy = UnitAnimator.bounds[1];
			int ex = UnitAnimator.bounds[2];
			int ey = UnitAnimator.bounds[3];
			for ( int x = sx; x <= ex; x++ ) {
				for (int y = sy; y <= ey; y++) {

					ListNode airCell = World.airObjects[x][y];
					while (airCell != null) {
						MapObject currItem = airCell.getItem();
						if (currItem != null) {
							if (currItem.type == 59 && type == 54) {
								World.fastMode = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 60 && type == 55) {
								World.hideMenu = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 61 && type == 56) {
								World.hideTimer = false;
								currItem.remove();
								break;
							}
							if (currItem.type == 62 && type == 57) {
								World.hideStatus = false;
								currItem.remove();
								break;
							}
						}
						airCell = airCell.getNext();
					}
				}
			}
		}

		return true;
	}

	public boolean takeHit(int attackerMaxHp, BattleUnit enemy, int attackP) {

		if (
			(state & 0xFF) == 11
			|| (state & 0xFF) == 12
		) {
			return false;
		}
		boolean rollStatus = false;
		setFlag(1048576, true);
		sourceUnit = enemy;

		if ((flags & 0x1000) != 0 || (flags & 0x20) != 0) return false;

		int enemyHit = (enemy != null) ? enemy.chaseRange : 0;

		int hitBonus = 100;

		// hitBonus is the top of the random roll. Battle mode 17 always keeps 100. Otherwise
		// difficulty 2 gives 45 and difficulty 1 gives 65, or 65 and 85 in battle mode 10.
		if ( World.battleMode != 17 ) {
			if ( Fonts.difficulty == 2 ) {
				hitBonus = ( (World.battleMode == 10) ? 65 : 45 );
			} else if ( Fonts.difficulty == 1 ) {
				hitBonus = ( (World.battleMode == 10) ? 85 : 65 );
			} else if ( Fonts.difficulty == 0 ) {
				hitBonus = 100;
			}

		}

		// hit roll against the block chance
		if ((
				(Main.randomInRange(1, hitBonus)) + (attackerMaxHp * 5)
                        + enemyHit
				)
				>
				(this.blockChance + 20) ) {

			// Damage is a quarter of enemyHit plus attackP minus defense, clamped at 0. For
			// example, 40>>2 + 10 - 12 = 8.
			int damage = (enemyHit >> 2) + attackP - this.defenseStat;

			if (damage < 0) {
				damage = 0;
			}

			damageBonus -= damage;

			rollStatus = damageBonus > 0;
			UnitAnimator.startBossPhase(enemy, this);


			// When the attacker is type 84 carrying a living type 9, it earns ticks even in phase
			// 2, and they are credited to the carried unit.
			if (enemy != null && (damage > 0 && enemy.phase != 3 && enemy.phase != 2
					|| enemy.phase == 2 && enemy.type == 84 && enemy.carriedItem != null && enemy.carriedItem.type == 9
					&& enemy.carriedItem.state != 6 && enemy.carriedItem.state != 11
				)
			) {
				int xpForKill = scaleDamage(damage);
				if (enemy.type == 84) {
					UnitAnimator.addTicks(enemy.carriedItem, xpForKill);
				} else {
					UnitAnimator.addTicks(enemy, xpForKill);
				}
			}

			// Health is clamped at 0 before die(). The attacker's phase is passed as
			// attackerMaxHp, or -1 when there is no attacker.
			if (damageBonus <= 0) {
				damageBonus = 0;
				if (enemy != null) {
					die(enemy.phase, null);
				} else {
					die(-1, null);
				}
			}
			return (rollStatus);

		} else {
			return false;
		}
	}
    public int[] frameIds;
    int energy2;
    int tickCounter;
    int baseHp;
    int delayTicks;
    int delayLimit;
    int actionInterval;
    public int selectionModel;
    public int critChance;
    public int buffHp;
    public int buildCostA;
    public int buildCostB;
    int burnTimer;
    int actionInterval2;
    int attackDistance;
    int blastCol;
    int blastRow;
    int blastTile;
    /**
     * A negative value means the state 11 countdown is not armed.
     */
    int rebirthCount;
    int memorySizeDefault = 0;
    /**
     * While this stays -1, units keep chasing this one as a type 41 target.
     */
    public int attackCooldown = -1;

    public void think() {
        int i;
        int freq;

        // State 11 is a countdown that ends in removal, or in a chance of revival for type 4.
        // Nothing else in think() runs in this state.
        if (BattleUnit.this.state == 11) {
            // A type 9 unit in state 11 releases its carried object unless that object is also in
            // state 11. The link is cleared on both sides, and the object's action is reset with
            // its own phase and no target.
            if (BattleUnit.this.type == 9 && BattleUnit.this.carriedItem != null && BattleUnit.this.carriedItem.state != 11) {
                BattleUnit.this.carriedItem.carriedItem = null;
                BattleUnit.this.carriedItem.resetAction(BattleUnit.this.carriedItem.phase, (MapObject) null);
                BattleUnit.this.carriedItem = null;
            }

            // Once the animation has finished, all four bounds collapse to -32767.
            if (BattleUnit.this.animation.isEnded()) {
                BattleUnit.this.borderBottom = -32767;
                BattleUnit.this.borderRight = -32767;
                BattleUnit.this.borderTop = -32767;
                BattleUnit.this.borderLeft = -32767;
            }

            // The countdown is armed only when rebirthCount is negative on entry. Once armed, the
            // decision comes 301 ticks later: 300 is set and one is taken off per tick until -1. A
            // count still at 0 drops to -1 on the first tick, so the unit is revived or removed at
            // once. After a revival the count stays at -1, so the next stay in state 11 arms the
            // full countdown.
            if (BattleUnit.this.rebirthCount < 0) {
                BattleUnit.this.rebirthCount = 300;
                BattleUnit.this.animation.setLooping(true);
            }
            BattleUnit.this.rebirthCount--;
            if (BattleUnit.this.rebirthCount < 0) {
                if (BattleUnit.this.type == 4) {
                    // chance to come back grows with speedFactor, capped at 41 of 100
                    int rand = BattleUnit.this.speedFactor;
                    if (rand > 40) {
                        rand = 40;
                    }
                    rand++;
                    if (Main.randomNonNegative(100) <= rand) {
                        UnitAnimator.setPosition(BattleUnit.this, BattleUnit.this.tileX, BattleUnit.this.tileY);
                        // The revived unit gets half its armorBonus as damageBonus: armorBonus 75
                        // gives 37.
                        BattleUnit.this.damageBonus = (short) (BattleUnit.this.armorBonus >> 1);
                        UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                        UnitAnimator.setIdleAnim(BattleUnit.this);
                    } else {
                        BattleUnit.this.remove();
                    }
                } else {
                    BattleUnit.this.remove();
                }
            }
        } else {
            // Both effects advance before any visibility test below, so the checks see this tick's
            // state.
            tickSprite(BattleUnit.this.deathEffect);
            tickSprite(BattleUnit.this.activeItem);
            boolean isBusy = false;

            // The three effect requests share activeItem. Each one waits while activeItem is null
            // or still visible, and the one that fires makes it visible. So at most one starts per
            // tick, in the order 131072, 65536, 262144. A flag that cannot start yet stays set and
            // is tried again next tick.
            if (BattleUnit.this.hasFlag(131072) && BattleUnit.this.activeItem != null && !BattleUnit.this.activeItem.isVisible()) {
                BattleUnit.this.setFlag(131072, false);
                int animId = AnimIds.WEAPON_LEVEL_2;

                // Types 1 and 5 take the ALT_ set. facing 2..4 picks the level; any other value is
                // logged and the initial animId is kept.
                i = 0;
                if (BattleUnit.this.type == 1 || BattleUnit.this.type == 5) {
                    i = 1;
                }

                if (i != 0) {
                    switch (BattleUnit.this.facing) {
                        case 2:
                            animId = AnimIds.ALT_WEAPON_LEVEL_2;
                            break;
                        case 3:
                            animId = AnimIds.ALT_WEAPON_LEVEL_3;
                            break;
                        case 4:
                            animId = AnimIds.ALT_WEAPON_LEVEL_4;
                            break;
                        default:
                            Main.logMessage("!!!!!obj.weaponLevel=" + (int) BattleUnit.this.facing + " type=" + (int) BattleUnit.this.type);
                    }
                } else {
                    switch (BattleUnit.this.facing) {
                        case 2:
                            animId = AnimIds.WEAPON_LEVEL_2;
                            break;
                        case 3:
                            animId = AnimIds.WEAPON_LEVEL_3;
                            break;
                        case 4:
                            animId = AnimIds.WEAPON_LEVEL_4;
                            break;
                        default:
                            Main.logMessage("!!!!!obj.weaponLevel=" + (int) BattleUnit.this.facing + " type=" + (int) BattleUnit.this.type);
                    }
                }

                BattleUnit.this.activeItem = spawnSprite(BattleUnit.this.activeItem, animId);
                BattleUnit.this.activeItem.reset();
                BattleUnit.this.activeItem.setVisible(true);
            }

            if (BattleUnit.this.hasFlag(65536) && BattleUnit.this.activeItem != null && !BattleUnit.this.activeItem.isVisible()) {
                BattleUnit.this.setFlag(65536, false);
                int animId = AnimIds.ALT_ARMOR_LEVEL_2;

                // Same choice as for the weapon effect, keyed on stance; an unexpected stance is
                // logged and keeps the initial ALT_ARMOR_LEVEL_2.
                i = 0;
                if (BattleUnit.this.type == 1 || BattleUnit.this.type == 5) {
                    i = 1;
                }

                if (i != 0) {
                    switch (BattleUnit.this.stance) {
                        case 2:
                            animId = AnimIds.ALT_ARMOR_LEVEL_2;
                            break;
                        case 3:
                            animId = AnimIds.ALT_ARMOR_LEVEL_3;
                            break;
                        case 4:
                            animId = AnimIds.ALT_ARMOR_LEVEL_4;
                            break;
                        default:
                            Main.logMessage("!!!!!obj.armorLevel=" + (int) BattleUnit.this.stance + " type=" + (int) BattleUnit.this.type);
                    }
                } else {
                    switch (BattleUnit.this.stance) {
                        case 2:
                            animId = AnimIds.ARMOR_LEVEL_2;
                            break;
                        case 3:
                            animId = AnimIds.ARMOR_LEVEL_3;
                            break;
                        case 4:
                            animId = AnimIds.ARMOR_LEVEL_4;
                            break;
                        default:
                            Main.logMessage("!!!!!obj.armorLevel=" + (int) BattleUnit.this.stance + " type=" + (int) BattleUnit.this.type);
                    }
                }
                BattleUnit.this.activeItem = spawnSprite(BattleUnit.this.activeItem, animId);
                BattleUnit.this.activeItem.reset();
                BattleUnit.this.activeItem.setVisible(true);
            }

            if (BattleUnit.this.hasFlag(262144) && BattleUnit.this.activeItem != null && !BattleUnit.this.activeItem.isVisible()) {
                BattleUnit.this.setFlag(262144, false);
                BattleUnit.this.activeItem = spawnSprite(BattleUnit.this.activeItem, AnimIds.UPGRADE_EFFECT);
                
                BattleUnit.this.activeItem.reset();
                BattleUnit.this.activeItem.setVisible(true);
            }

            // Types 1 and 8 refresh memorySizeDefault every tick. Type 1 uses 2048 while hitFlags
            // is 36..38 and 3072 otherwise, both scaled by difficulty. Type 8 copies its carried
            // object's value, or the scaled 3072 when it carries nothing.
            if (BattleUnit.this.type == 1) {
                if (BattleUnit.this.hitFlags == 36 || BattleUnit.this.hitFlags == 37 || BattleUnit.this.hitFlags == 38) {
                    BattleUnit.this.memorySizeDefault = UnitAnimator.scaleByDifficulty(2048);
                } else {
                    BattleUnit.this.memorySizeDefault = UnitAnimator.scaleByDifficulty(3072);
                }
            } else if (BattleUnit.this.type == 8) {
                if (BattleUnit.this.carriedItem != null) {
                    BattleUnit.this.memorySizeDefault = BattleUnit.this.carriedItem.memorySizeDefault;
                } else {
                    BattleUnit.this.memorySizeDefault = UnitAnimator.scaleByDifficulty(3072);
                }
            }

            if (BattleUnit.this.layer == 3) {
                if (BattleUnit.this.type == 8) {
                    BattleUnit.this.dropChance++;
                } else if (BattleUnit.this.type == 9) {
                    BattleUnit.this.messageTimer++;
                    BattleUnit.this.chaseTime++;
                    if (BattleUnit.this.speedFactor >= 4) {
                        BattleUnit.this.critChance++;
                    }
                } else if (BattleUnit.this.type == 7) {
                    BattleUnit.this.buffHp++;
                    if (BattleUnit.this.hasFlag(16384)) {
                        BattleUnit.this.blastCharge++;
                    }
                    if (BattleUnit.this.hasFlag(8192)) {
                        BattleUnit.this.alertLevel++;
                    }
                    if (BattleUnit.this.hasFlag(32)) {
                        BattleUnit.this.buffRange++;
                    }
                }
            }
            // Flag 64 takes precedence over 128, so at most one of the two counters advances per
            // tick. A counter that passes 500 outside state 8 keeps growing, fires its event on
            // the first qualifying state-8 tick, then restarts from 0.
            if (BattleUnit.this.hasFlag(64)) {
                if ((BattleUnit.this.flags & 0x20) == 0) {
                    BattleUnit.this.buildCostA++;
                    if (BattleUnit.this.state == 8 && BattleUnit.this.buildCostA >= 500) {
                        BattleUnit.this.buildCostA = 0;
                        World.spawnEventFor(BattleUnit.this, (MapObject) null, 7);
                    }
                }
            } else if (BattleUnit.this.hasFlag(128) && (BattleUnit.this.flags & 0x400) == 0) {
                BattleUnit.this.buildCostB++;
                if (BattleUnit.this.state == 8 && BattleUnit.this.frameTimer != 8 && BattleUnit.this.buildCostB >= 500) {
                    BattleUnit.this.buildCostB = 0;
                    World.spawnEventFor(BattleUnit.this, (MapObject) null, 31);
                }
            }
            
            // The post-increment means the test sees the old value. So heal(0) runs on the very
            // first tick (counter 0) and then every 200 ticks, with the counter reset to 1. After
            // this step the counter stays within 1..200, which the baseHp test in state 10 depends
            // on.
            if (BattleUnit.this.tickCounter++ % 200 == 0) {
                BattleUnit.this.tickCounter = 1;
                BattleUnit.this.heal(0);
            }
            // mainSprite is hidden when it finishes, except during hitFlags 40. idleTicks is also
            // the counter for the hitFlags 1 delay and the state 4 and 10 timers, so this reset
            // affects them.
            if (BattleUnit.this.mainSprite != null) {
                if (BattleUnit.this.mainSprite.isVisible() && BattleUnit.this.mainSprite.isEnded() && BattleUnit.this.hitFlags != 40) {
                    BattleUnit.this.mainSprite.setVisible(false);
                    BattleUnit.this.idleTicks = 0;
                }
            }
            if (BattleUnit.this.activeItem != null) {
                isBusy = BattleUnit.this.activeItem.isVisible();
            }
            // frameTimer 13 suspends the AI. hitFlags 1 runs it at most every 20 ticks and not
            // while activeItem is visible. idleTicks keeps rising meanwhile, so the AI runs on the
            // first tick after the effect is hidden.
            if (BattleUnit.this.frameTimer != 13) {
                if (BattleUnit.this.hitFlags == 1) {
                    if (++BattleUnit.this.idleTicks >= 20 && !isBusy) {
                        UnitAnimator.updateUnitAi(BattleUnit.this);
                        BattleUnit.this.idleTicks = 0;
                    }
                } else {
                    UnitAnimator.updateUnitAi(BattleUnit.this);
                }
            }
            // Clearing animPhase outside state 8 means a unit that enters state 8 in range attacks
            // at once, since 0 passes the actionInterval test.
            if (BattleUnit.this.state != 8) {
                BattleUnit.this.animPhase = 0;
            }
            if (BattleUnit.this.hasFlag(1024)) {
                BattleUnit.this.idleTicks2++;
            }
            // Every object of type 41 is taken to be a BattleUnit. The chase is dropped once that
            // target's attackCooldown leaves -1, except in state 10.
            if (BattleUnit.this.target != null && BattleUnit.this.target.type == 41) {
                BattleUnit targetUnit = (BattleUnit) BattleUnit.this.target;

                if (targetUnit.attackCooldown != -1 && BattleUnit.this.state != 10) {
                    BattleUnit.this.clearPath();
                    BattleUnit.this.target = null;
                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                    UnitAnimator.setIdleAnim(BattleUnit.this);
                }
            }
            switch (BattleUnit.this.state) {
                case 4:
                    switch (BattleUnit.this.hitFlags) {
                        case 26:
                            if (BattleUnit.this.idleEffect != null && !BattleUnit.this.idleEffect.isVisible()) {
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                            break;
                        case 39:
                            BattleUnit.this.idleTicks++;
                            // idleTicks is shared and need not start at 0 here. Each time it
                            // reaches a multiple of 200, progress 30 and ticks 175 are added and
                            // the unit goes idle.
                            if (BattleUnit.this.idleTicks % 200 == 0) {
                                UnitAnimator.addProgress(BattleUnit.this, 30);
                                UnitAnimator.addTicks(BattleUnit.this, 175);
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                            break;
                        case 40:
                            // The unit waits while its target stays in hitFlags 39 and charges 30
                            // energy once the target leaves it. Without a target it goes idle with
                            // no charge.
                            if (BattleUnit.this.target != null) {
                                if (BattleUnit.this.target.hitFlags != 39) {
                                    UnitAnimator.chargeEnergy(BattleUnit.this, 30, false);
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            } else {
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                            break;
                        case 42:
                            if (!UnitAnimator.isInvalidTarget(BattleUnit.this.target)) {
                                // 10 is added only on ticks with World.tickPhase 0, clamped to
                                // armorBonus. damageBonus 85 of 100 becomes 95, then 100, and the
                                // action ends.
                                if (World.tickPhase == 0) {
                                    BattleUnit.this.target.damageBonus = (short) (BattleUnit.this.target.damageBonus + 10);
                                    if (BattleUnit.this.target.damageBonus > BattleUnit.this.target.armorBonus) {
                                        BattleUnit.this.target.damageBonus = BattleUnit.this.target.armorBonus;
                                    }
                                }
                                if (BattleUnit.this.target.damageBonus >= BattleUnit.this.target.armorBonus) {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            } else {
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                            break;
                        case 44:
                        case 43:
                            if (UnitAnimator.isInvalidTarget(BattleUnit.this.carriedItem) || BattleUnit.this.carriedItem.state == 10) {
                                BattleUnit.this.clearPath();
                                BattleUnit.this.carriedItem = null;
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            } else {
                                // action finished, or the followed unit moved out of reach
                                if ((BattleUnit.this.hitFlags == 43 || BattleUnit.this.hitFlags == 44 && BattleUnit.this.frameTimer == 13) && BattleUnit.this.animation.isEnded() || (BattleUnit.this.frameTimer == 4 && (Math.abs(BattleUnit.this.tileX - BattleUnit.this.carriedItem.tileX) > BattleUnit.this.attackRange >> 1 || Math.abs(BattleUnit.this.tileY - BattleUnit.this.carriedItem.tileY) > BattleUnit.this.attackRange >> 1))) {
                                    // hitFlags 44 returns to state 5 with frameTimer 5 by direct
                                    // assignment, without changeAction; other actions go idle.
                                    if (BattleUnit.this.hitFlags == 44) {
                                        BattleUnit.this.frameTimer = 5;
                                        BattleUnit.this.state = 5;
                                    } else {
                                        UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                        UnitAnimator.setIdleAnim(BattleUnit.this);
                                    }
                                }
                            }
                            break;
                        case 47:
                            // hitFlags 47 and 49 need idleEffect to be set. They act only once it
                            // is hidden and continue while drainResource returns true.
                            if (!BattleUnit.this.idleEffect.isVisible()) {
                                if (BattleUnit.this.target != null && BattleUnit.this.target.state == 11) {
                                    if (!UnitAnimator.drainResource(BattleUnit.this)) {
                                        UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                        UnitAnimator.setIdleAnim(BattleUnit.this);
                                    }
                                } else {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            }
                            break;
                        case 49:
                            if (!BattleUnit.this.idleEffect.isVisible()) {
                                // Only the low 8 bits of the target's state are compared. When
                                // draining stops, the target is the first argument of
                                // attackObject, the reverse of the order used in state 8.
                                if (BattleUnit.this.target != null && (BattleUnit.this.target.state & 255) == 7) {
                                    if (!UnitAnimator.drainResource(BattleUnit.this)) {
                                        UnitAnimator.attackObject(BattleUnit.this.target, BattleUnit.this);
                                        UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                        UnitAnimator.setIdleAnim(BattleUnit.this);
                                    }
                                } else {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            }
                            break;
                        default:
                            if (BattleUnit.this.frameTimer == 13 && BattleUnit.this.animation.isEnded()) {
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }
                    }
                    break;
                case 5:
                    switch (BattleUnit.this.hitFlags) {
                        case 2:
                        case 38:
                            // goalX and goalY both -1 means no route is planned yet. Planning
                            // happens once, and later ticks only follow the path.
                            if (BattleUnit.this.goalX == -1 && BattleUnit.this.goalY == -1) {
                                UnitAnimator.relocateToSafeSpot(BattleUnit.this);
                                if (BattleUnit.this.tileX >= 0 && BattleUnit.this.tileY >= 0 && BattleUnit.this.goalX >= 0 && BattleUnit.this.goalY >= 0) {
                                    BattleUnit.this.path = World.findPath(BattleUnit.this.tileX, BattleUnit.this.tileY, BattleUnit.this.goalX, BattleUnit.this.goalY, BattleUnit.this.type);
                                    BattleUnit.this.pathIndex = 0;
                                } else {
                                    Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                                }

                                if (BattleUnit.this.path == null || BattleUnit.this.path.length == 0) {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    break;
                                }
                                UnitAnimator.setGoingAnim(BattleUnit.this);
                            } else if (BattleUnit.this.hasFlag(524288)) {
                                if (UnitAnimator.isInvalidTarget((MapObject) BattleUnit.this.reserveTarget) && BattleUnit.this.hitFlags != 24) {
                                    BattleUnit.this.clearPath();
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                } else if (BattleUnit.this.path != null && BattleUnit.this.pathIndex != BattleUnit.this.path.length - 1 && BattleUnit.this.path.length != 0) {
                                    BattleUnit.this.advancePath();
                                    if (BattleUnit.this.path != null && BattleUnit.this.path.length != 0) {
                                        UnitAnimator.setGoingAnim(BattleUnit.this);
                                    }
                                } else {
                                    BattleUnit.this.clearPath();
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    UnitAnimator.addTicks(BattleUnit.this, 250);
                                }
                            }
                            // Targeting runs on every state 5 tick with range 9999, including a
                            // tick that has just gone idle.
                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, 9999);
                            break;
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 13:
                        case 15:
                        case 17:
                        case 24:
                        case 25:
                        case 27:
                        case 29:
                        case 31:
                        case 33:
                        case 41:
                        case 46:
                        case 48:
                        case 50:
                            // The abandon test is one chain of ORs, and its first clause guards
                            // the rest. For hitFlags 41 an invalid target already makes the whole
                            // test true, so the later read of target.damageBonus only runs on a
                            // valid target. hitFlags 46 and 50 skip that clause and test their own
                            // conditions instead. hitFlags 24 is the only one that keeps going
                            // with an invalid reserveTarget.
                            if (BattleUnit.this.hasFlag(524288) && (UnitAnimator.isInvalidTarget(BattleUnit.this.target) && BattleUnit.this.hitFlags != 46 && BattleUnit.this.hitFlags != 50
                                    || BattleUnit.this.hitFlags == 50 && (BattleUnit.this.lastUnitType != -1 && World.counters[BattleUnit.this.lastUnitType << 2] == -1 || BattleUnit.this.lastUnitType == -1)
                                    || BattleUnit.this.hitFlags == 46 && (BattleUnit.this.target == null || BattleUnit.this.target.state != 11 || BattleUnit.this.target.moveDelay == 0)
                                    || BattleUnit.this.hitFlags == 41 && BattleUnit.this.target.damageBonus == BattleUnit.this.target.armorBonus
                                    || UnitAnimator.isInvalidTarget((MapObject) BattleUnit.this.reserveTarget) && BattleUnit.this.hitFlags != 24)) {
                                BattleUnit.this.clearPath();
                                // reserveTarget is forgotten only when it is the same object as
                                // target, and never for hitFlags 41.
                                if (BattleUnit.this.target == BattleUnit.this.reserveTarget && BattleUnit.this.hitFlags != 41) {
                                    BattleUnit.this.reserveTarget = null;
                                }
                                BattleUnit.this.target = null;
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            } else if (BattleUnit.this.goalX == -1 && BattleUnit.this.goalY == -1) {
                                if (BattleUnit.this.hitFlags == 50 && BattleUnit.this.lastUnitType != -1) {
                                    // World.counters holds four ints per entry, with x and y
                                    // first; lastUnitType 3 reads indices 12 and 13. A -1 in the x
                                    // slot marks the entry as unset.
                                    BattleUnit.this.goalX = World.counters[BattleUnit.this.lastUnitType << 2];
                                    BattleUnit.this.goalY = World.counters[(BattleUnit.this.lastUnitType << 2) + 1];
                                } else if (BattleUnit.this.target.respawnX != -1 && BattleUnit.this.target.respawnY != -1 && BattleUnit.this.target.type != 12 && BattleUnit.this.target.type != 247 && BattleUnit.this.hitFlags != 41 && BattleUnit.this.hitFlags != 48) {
                                    BattleUnit.this.goalX = BattleUnit.this.target.respawnX;
                                    BattleUnit.this.goalY = BattleUnit.this.target.respawnY;
                                } else {
                                    freq = UnitAnimator.getWeaponIdLevel1(BattleUnit.this.target.type);
                                    // bitmapWHR gives width then height. bitmap[row] has bit col
                                    // set for an occupied cell. offset shifts the grid back from
                                    // the target's tile and is {0,0} when absent. Widths above 32
                                    // wrap, as an int shift uses only the low 5 bits.
                                    int[] offsets = (int[]) GameResources.intData.get("offset" + freq);
                                    int[] bitmapSize = (int[]) GameResources.intData.get("bitmapWHR" + freq);
                                    int[] bitmap = (int[]) GameResources.intData.get("bitmap" + freq);

                                    if (bitmapSize != null && bitmap != null) {
                                        if (offsets == null) {
                                            offsets = new int[] { 0, 0};
                                        }
                                        // walk to the occupied cell of the target's footprint nearest to this unit
                                        int bestDist = 9999;

                                        for (int row = 0; row < bitmapSize[1]; ++row) {
                                            for (int col = 0; col < bitmapSize[0]; ++col) {
                                                if ((bitmap[row] & 1 << col) != 0) {
                                                    int cellX = BattleUnit.this.target.tileX - offsets[0] + col;
                                                    int cellY = BattleUnit.this.target.tileY - offsets[1] + row;
                                                    int dist = Math.abs(Math.abs(BattleUnit.this.tileX - cellX) + Math.abs(BattleUnit.this.tileY - cellY));

                                                    // Distance is Manhattan, and <= lets the last cell
                                                    // scanned (highest row, then highest column) win
                                                    // ties. Example: a target at (10,10) with offset
                                                    // {1,1} and a full 2x2 grid covers (9..10, 9..10).
                                                    // From (5,10) the distances are 5, 6, 4 and 5, so
                                                    // the goal is (9,10). If no bit is set, the goal
                                                    // stays -1,-1.
                                                    if (dist <= bestDist) {
                                                        BattleUnit.this.goalX = cellX;
                                                        BattleUnit.this.goalY = cellY;
                                                        bestDist = dist;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        BattleUnit.this.goalX = BattleUnit.this.target.tileX;
                                        BattleUnit.this.goalY = BattleUnit.this.target.tileY;
                                    }
                                }

                                // A goal within range 1 that is passable from here counts as
                                // reached. The goal becomes the current tile, and the state
                                // advances without a path.
                                if (UnitAnimator.isInRangeAndPassable(BattleUnit.this.tileX, BattleUnit.this.tileY, BattleUnit.this.goalX, BattleUnit.this.goalY, 1)) {
                                    BattleUnit.this.goalX = BattleUnit.this.tileX;
                                    BattleUnit.this.goalY = BattleUnit.this.tileY;
                                }

                                if (BattleUnit.this.tileX >= 0 && BattleUnit.this.tileY >= 0 && BattleUnit.this.goalX >= 0 && BattleUnit.this.goalY >= 0) {
                                    if (BattleUnit.this.tileX == BattleUnit.this.goalX && BattleUnit.this.tileY == BattleUnit.this.goalY) {
                                        UnitAnimator.advanceState(BattleUnit.this);
                                        break;
                                    }
                                    BattleUnit.this.path = World.findPath(BattleUnit.this.tileX, BattleUnit.this.tileY, BattleUnit.this.goalX, BattleUnit.this.goalY, BattleUnit.this.type);
                                    BattleUnit.this.pathIndex = 0;
                                } else {
                                    Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                                }

                                if (BattleUnit.this.path == null || BattleUnit.this.path.length == 0) {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    break;
                                }
                                UnitAnimator.setGoingAnim(BattleUnit.this);
                            } else if (BattleUnit.this.hasFlag(524288)) {
                                if (BattleUnit.this.path != null && BattleUnit.this.pathIndex != BattleUnit.this.path.length - 1 && BattleUnit.this.path.length != 0) {
                                    BattleUnit.this.advancePath();
                                    if (BattleUnit.this.path != null && BattleUnit.this.path.length != 0) {
                                        UnitAnimator.setGoingAnim(BattleUnit.this);
                                    }
                                } else {
                                    UnitAnimator.advanceState(BattleUnit.this);
                                }
                            }

                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, 9999);
                            break;
                        case 44:
                            if (BattleUnit.this.hasFlag(524288) && (UnitAnimator.isInvalidTarget(BattleUnit.this.carriedItem) || UnitAnimator.isInvalidTarget((MapObject) BattleUnit.this.reserveTarget) || BattleUnit.this.carriedItem != null && (BattleUnit.this.carriedItem.hitFlags == 24 || BattleUnit.this.carriedItem.hitFlags == 53))) {
                                BattleUnit.this.clearPath();
                                BattleUnit.this.carriedItem = null;
                                UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            } else if (BattleUnit.this.goalX == -1 && BattleUnit.this.goalY == -1) {
                                // The path is planned once, to the tile the carried object held at
                                // that moment. The distance checks later use its current tile.
                                BattleUnit.this.goalX = BattleUnit.this.carriedItem.tileX;
                                BattleUnit.this.goalY = BattleUnit.this.carriedItem.tileY;
                                BattleUnit.this.path = World.findPath(BattleUnit.this.tileX, BattleUnit.this.tileY, BattleUnit.this.goalX, BattleUnit.this.goalY, BattleUnit.this.type);
                                BattleUnit.this.pathIndex = 0;
                                if (BattleUnit.this.path == null || BattleUnit.this.path.length == 0) {
                                    UnitAnimator.changeAction(BattleUnit.this, (byte) 1);
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    break;
                                }
                                UnitAnimator.setGoingAnim(BattleUnit.this);
                            } else if (BattleUnit.this.hasFlag(524288)) {
                                // Steps continue only while a path remains and the followed object
                                // is more than half attackRange away on either axis. Otherwise the
                                // unit switches to state 4 directly.
                                if (BattleUnit.this.path != null && BattleUnit.this.pathIndex != BattleUnit.this.path.length - 1 && BattleUnit.this.path.length != 0
                                        && (Math.abs(BattleUnit.this.tileX - BattleUnit.this.carriedItem.tileX) > BattleUnit.this.attackRange >> 1 || Math.abs(BattleUnit.this.tileY - BattleUnit.this.carriedItem.tileY) > BattleUnit.this.attackRange >> 1)) {
                                    BattleUnit.this.advancePath();
                                    if (BattleUnit.this.path != null && BattleUnit.this.path.length != 0) {
                                        UnitAnimator.setGoingAnim(BattleUnit.this);
                                    }
                                } else {
                                    BattleUnit.this.state = 4;
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                    // If the object is still out of reach when the path ends, the
                                    // goal is cleared so the next state 5 tick plans a new route.
                                    if (Math.abs(BattleUnit.this.tileX - BattleUnit.this.carriedItem.tileX) > BattleUnit.this.attackRange >> 1 || Math.abs(BattleUnit.this.tileY - BattleUnit.this.carriedItem.tileY) > BattleUnit.this.attackRange >> 1) {
                                        BattleUnit.this.goalX = -1;
                                        BattleUnit.this.goalY = -1;
                                    }
                                }
                            }
                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, 9999);
                            break;
                    }
                    break;
                case 8:
                    // Cancels when the leader has bit 0x20 or 0x400, has combatType 3, or shares
                    // this unit's combatType and is not type 26, 27, 28 or 76. A type 29 leader
                    // counts only when World.battleMode is 14.
                    if (BattleUnit.this.hasFlag(524288) && BattleUnit.this.leader != null && ((BattleUnit.this.leader.flags & 0x20) != 0 || (BattleUnit.this.leader.flags & 0x400) != 0 || BattleUnit.this.leader.combatType == BattleUnit.this.combatType && BattleUnit.this.leader.type != 28 && BattleUnit.this.leader.type != 26 && (BattleUnit.this.leader.type != 29 || BattleUnit.this.leader.type == 29 && World.battleMode == 14) && BattleUnit.this.leader.type != 76 && BattleUnit.this.leader.type != 27 || BattleUnit.this.leader.combatType == 3)) {
                        BattleUnit.this.cancelAttack();
                    }
                    // Cancels and stops for this tick when the leader is invalid or in hitFlags
                    // 53, or, for hitFlags 51, when the leader has lastAttackTick -1.
                    if (BattleUnit.this.hasFlag(524288) && (UnitAnimator.isInvalidTarget(BattleUnit.this.leader) || BattleUnit.this.leader != null && BattleUnit.this.leader.hitFlags == 53 || BattleUnit.this.hitFlags == 51 && BattleUnit.this.leader != null && BattleUnit.this.leader.lastAttackTick == -1)) {
                        BattleUnit.this.cancelAttack();
                        break;
                    }
                    if (BattleUnit.this.hasFlag(524288) && UnitAnimator.isTargetInRange(BattleUnit.this, BattleUnit.this.attackDistance)) {
                        BattleUnit.this.clearPath();
                        if (BattleUnit.this.layer != 3) {
                            int savedFacing = BattleUnit.this.facing2;
                            int savedFrameTimer = BattleUnit.this.frameTimer;
                            int savedFrameIndex = BattleUnit.this.animation.frameIndex;
                            int savedFrameDuration = BattleUnit.this.animation.frameDuration;
                            int savedFrameTicks = BattleUnit.this.animation.frameTicks;

                            // animPhase counts idle ticks between attacks. A multiple of
                            // actionInterval, 0 included, starts a new attack and sets it to 1.
                            // With actionInterval 3, a finished attack leaves animPhase at 1, and
                            // the next attack starts once idle ticks have raised it to 3.
                            // actionInterval must be non-zero.
                            if (BattleUnit.this.animPhase % BattleUnit.this.actionInterval == 0) {
                                BattleUnit.this.animPhase = 1;
                                UnitAnimator.setAttackAnim2(BattleUnit.this);
                            } else if (BattleUnit.this.frameTimer != 8) {
                                UnitAnimator.setIdleAnim(BattleUnit.this);
                            }

                            if (BattleUnit.this.frameTimer != 8) {
                                BattleUnit.this.animPhase++;
                            }

                            // keep the running attack animation in step when only the facing changed
                            if (savedFrameTimer == 8 && savedFacing != BattleUnit.this.facing2) {
                                BattleUnit.this.animation.frameIndex = savedFrameIndex;
                                BattleUnit.this.animation.frameDuration = savedFrameDuration;
                                BattleUnit.this.animation.frameTicks = savedFrameTicks;
                            }

                            if (BattleUnit.this.animation.frameChanged && BattleUnit.this.frameTimer == 8) {
                                // The hit is applied only on the tick the animation moves onto
                                // frame blastTile, so a frame shown for several ticks still deals
                                // it once.
                                if (BattleUnit.this.animation.frameIndex == BattleUnit.this.blastTile) {
                                    if (BattleUnit.this.layer == 1) {
                                        Fonts.refreshFonts(BattleUnit.this);
                                        int xDist;
                                        // xDist is the roll threshold for a single-target hit and
                                        // the last argument of the area hit. Type 3 with
                                        // speedFactor 7 gives 7/3+1 = 3, type 4 with speedFactor 7
                                        // gives 8, and any other type gives -1.
                                        if (BattleUnit.this.type == 3) {
                                            xDist = BattleUnit.this.speedFactor / 3 + 1;
                                        } else if (BattleUnit.this.type == 4) {
                                            xDist = BattleUnit.this.speedFactor + 1;
                                        } else {
                                            xDist = -1;
                                        }
                                        boolean hit;

                                        // Type 3 at speedFactor 3 or more hits all units near the
                                        // leader's tile within attackDistance. If the leader's
                                        // phase is 3 or 5 or its type is 95, only the leader is
                                        // hit, with false as the flag.
                                        if (BattleUnit.this.type == 3 && BattleUnit.this.speedFactor >= 3) {
                                            if (BattleUnit.this.leader.phase != 3 && BattleUnit.this.leader.phase != 5 && BattleUnit.this.leader.type != 95) {
                                                hit = UnitAnimator.attackNearbyUnits(BattleUnit.this, BattleUnit.this.leader.tileX, BattleUnit.this.leader.tileY, BattleUnit.this.attackDistance, xDist);
                                            } else {
                                                BattleUnit.this.leader.interact(BattleUnit.this, false);
                                                hit = false;
                                            }
                                        } else if (BattleUnit.this.hasFlag(16)) {
                                            World.spawnEventFor(BattleUnit.this.leader, BattleUnit.this, 18, 2);
                                            hit = false;
                                        } else if (BattleUnit.this.hasFlag(32)) {
                                            World.spawnEventFor(BattleUnit.this.leader, BattleUnit.this, 20, 2);
                                            hit = false;
                                        } else {
                                            hit = BattleUnit.this.leader.interact(BattleUnit.this, Main.randomNonNegative(100) <= xDist);
                                        }
                                        // A landed hit restarts the animation through setAnimation
                                        // but restores the frame index, so the attack goes on from
                                        // the same frame.
                                        if (hit) {
                                            int keptFrameIndex = BattleUnit.this.animation.frameIndex;
                                            UnitAnimator.setAnimation(BattleUnit.this);
                                            BattleUnit.this.animation.frameIndex = keptFrameIndex;
                                        }
                                    } else if (BattleUnit.this.layer == 2) {
                                        Fonts.refreshFonts(BattleUnit.this);
                                        if (BattleUnit.this.hasFlag(16)) {
                                            // The action id given to startAction (17, 18, 16 or
                                            // 22) is chosen by flags 16 and 32 first, then by type
                                            // 1, and it gets blastCol and blastRow.
                                            UnitAnimator.startAction(BattleUnit.this, 12288, BattleUnit.this.leader, 17, -1, BattleUnit.this.blastCol, BattleUnit.this.blastRow);
                                        } else if (BattleUnit.this.hasFlag(32)) {
                                            UnitAnimator.startAction(BattleUnit.this, 12288, BattleUnit.this.leader, 18, -1, BattleUnit.this.blastCol, BattleUnit.this.blastRow);
                                        } else if (BattleUnit.this.type == 1) {
                                            UnitAnimator.startAction(BattleUnit.this, 12288, BattleUnit.this.leader, 16, -1, BattleUnit.this.blastCol, BattleUnit.this.blastRow);
                                        } else {
                                            UnitAnimator.startAction(BattleUnit.this, 12288, BattleUnit.this.leader, 22, -1, BattleUnit.this.blastCol, BattleUnit.this.blastRow);
                                        }
                                    }
                                } else if (BattleUnit.this.animation.isEnded()) {
                                    BattleUnit.this.animPhase = 1;
                                    UnitAnimator.setIdleAnim(BattleUnit.this);
                                }
                            }
                        } else {
                            UnitAnimator.attackInPlace(BattleUnit.this);
                        }
                    } else {
                        // Out of range the pause keeps running. A count in progress goes on
                        // rising, and at a multiple of actionInterval it drops to 0, so the first
                        // in-range tick after that attacks at once.
                        if (BattleUnit.this.animPhase % BattleUnit.this.actionInterval != 0) {
                            BattleUnit.this.animPhase++;
                        } else {
                            BattleUnit.this.animPhase = 0;
                        }

                        if (BattleUnit.this.goalX == -1 && BattleUnit.this.goalY == -1) {
                            UnitAnimator.attackObject(BattleUnit.this, BattleUnit.this.leader);
                        } else if (BattleUnit.this.hasFlag(524288)) {
                            if (BattleUnit.this.path != null && BattleUnit.this.pathIndex != BattleUnit.this.path.length - 1 && BattleUnit.this.path.length != 0) {
                                BattleUnit.this.advancePath();
                                if (BattleUnit.this.path != null && BattleUnit.this.path.length != 0) {
                                    UnitAnimator.setGoingAnim(BattleUnit.this);
                                }
                            } else {
                                UnitAnimator.attackObject(BattleUnit.this, BattleUnit.this.leader);
                            }
                        }

                        // These hitFlags search for targets only within attackDistance; all others
                        // use 9999.
                        if (BattleUnit.this.hitFlags == 3 || BattleUnit.this.hitFlags == 4 || BattleUnit.this.hitFlags == 21 || BattleUnit.this.hitFlags == 8 || BattleUnit.this.hitFlags == 22 || BattleUnit.this.hitFlags == 23 || BattleUnit.this.hitFlags == 33 || BattleUnit.this.hitFlags == 35 || BattleUnit.this.hitFlags == 50 || BattleUnit.this.hitFlags == 51) {
                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, BattleUnit.this.attackDistance);
                        } else {
                            BattleUnit.this.updateTargeting(BattleUnit.this.combatType == 1, 9999);
                        }
                    }
                    break;
                case 10:
                    // hitFlags 7, 34 and 45 wait until flag 2097152 is set and damageBonus equals
                    // armorBonus. Then the unit is reset and leaves reserveTarget's behavior list.
                    if (BattleUnit.this.hitFlags == 7 || BattleUnit.this.hitFlags == 34 || BattleUnit.this.hitFlags == 45) {
                        BattleUnit.this.idleTicks++;
                        // && binds tighter than ||. The flag is set every burnTimer ticks, or
                        // every 100 ticks while the reserve target or a valid World.player has an
                        // attacker. burnTimer must be non-zero.
                        if (BattleUnit.this.idleTicks % BattleUnit.this.burnTimer == 0 || (BattleUnit.this.reserveTarget != null && BattleUnit.this.reserveTarget.attacker != null || !UnitAnimator.isInvalidTarget((MapObject) World.player) && World.player.attacker != null) && BattleUnit.this.idleTicks % 100 == 0) {
                            BattleUnit.this.setFlag(2097152, true);
                        }
                        // tickCounter only takes values 1..200 here. With baseHp 50, heal(1) runs
                        // at 50, 100, 150 and 200, four times per 200 ticks. A baseHp above 200
                        // never matches, and baseHp must not be 0.
                        if (BattleUnit.this.tickCounter % BattleUnit.this.baseHp == 0) {
                            BattleUnit.this.heal(1);
                        }
                        if (BattleUnit.this.hasFlag(2097152) && BattleUnit.this.damageBonus == BattleUnit.this.armorBonus) {
                            UnitAnimator.resetUnit(BattleUnit.this);
                            if (BattleUnit.this.reserveTarget != null) {
                                BattleUnit.this.reserveTarget.behavior.removeItem(BattleUnit.this);
                            }
                        }
                    } else if (BattleUnit.this.hitFlags != 11 && BattleUnit.this.hitFlags != 12 && BattleUnit.this.hitFlags != 14 && BattleUnit.this.hitFlags != 16 && BattleUnit.this.hitFlags != 18 && BattleUnit.this.hitFlags != 28 && BattleUnit.this.hitFlags != 30 && BattleUnit.this.hitFlags != 32) {
                    } else {
                        // idleTicks cycles through 0..actionInterval2-1, so the action fires every
                        // actionInterval2 ticks; with 5, on every fifth tick. actionInterval2 must
                        // be non-zero.
                        BattleUnit.this.idleTicks = ++BattleUnit.this.idleTicks % BattleUnit.this.actionInterval2;
                        if (BattleUnit.this.idleTicks == 0) {
                            if (BattleUnit.this.hitFlags == 11) {
                                UnitAnimator.moveToNearestPoint(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 12) {
                                UnitAnimator.advanceStage(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 14) {
                                UnitAnimator.chargeAbility(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 16) {
                                UnitAnimator.applyRageBuff(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 18) {
                                UnitAnimator.applyHeroBuff(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 28) {
                                // Below 200 combined energy nothing is charged, but the unit is
                                // still reset afterwards.
                                if (BattleUnit.this.energy2 + BattleUnit.this.energy >= 200) {
                                    UnitAnimator.chargeEnergy(BattleUnit.this, 200, true);
                                    BattleUnit.this.setFlag(8388608, true);
                                }
                            } else if (BattleUnit.this.hitFlags == 30) {
                                UnitAnimator.assignNearestGoal(BattleUnit.this);
                            } else if (BattleUnit.this.hitFlags == 32) {
                                UnitAnimator.useRetreatAbility(BattleUnit.this);
                            }
                            // The target must be a BattleUnit. This unit leaves its behavior list
                            // before the reset.
                            if (BattleUnit.this.target != null) {
                                ((BattleUnit) BattleUnit.this.target).behavior.removeItem(BattleUnit.this);
                            }
                            UnitAnimator.resetUnit(BattleUnit.this);
                        }
                    }
            }

        }
    }
}
