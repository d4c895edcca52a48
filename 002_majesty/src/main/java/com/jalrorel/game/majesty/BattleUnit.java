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
    int attackStat;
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
    int dropChance;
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
}
