package com.jalrorel.game.majesty;

/**
 * Static helpers that set a Unit's animation and facing for one of eight directions, 0 to 7, plus
 * a range test and a phase switch.
 */
public class ObjectFilter implements AnimationHolder {
  public static int[] primaryValues;
  public static int[] secondaryValues;
  /**
   * Static, so all callers share the same four-int buffer.
   */
  public static int[] quadBuffer = new int[4];

  /**
   * Idle frames follow the last stored facing2, which the going setters keep in step with
   * movement.
   */
  public static void setIdleGoblinChampionAnim(Unit u2) {
    // Set before the switch, so an invalid facing still gets the new frameTimer even though the
    // animation is left unchanged.
    u2.frameTimer = 4;
    switch (u2.facing2) {
      case 0:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_0);
        break;
      case 1:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_1);
        break;
      case 2:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_2);
        break;
      case 3:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_3);
        break;
      case 4:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_4);
        break;
      case 5:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_5);
        break;
      case 6:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_6);
        break;
      case 7:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_7);
        break;
      default:
          Main.logMessage("!!!!!!!!!!setIdleGoblinChampionAnim=" + u2.facing2);
        break;
    }
  }
  
  /**
   * Picks the red dragon's attack frames and combat values for direction f (0..7) and the unit's
   * speedFactor (1..3). Each branch writes all seven of blastCol, blastRow, leechValue,
   * crushValue, pierceValue, slashValue and blastTile, so nothing carries over from an earlier
   * attack. -1 marks a value this attack does not use.
   */
  public static void setAttackRedDragonAnim(Unit u2,int f) {
    // Checked before the state test, so a missing target is logged even for a unit not in state 8.
    if (u2.enemy == null) {
      Main.logMessage("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
      return;
    }
    // Only acts in state 8, the state setPhase(u, 3) puts the unit in. Any other state leaves the
    // unit untouched.
    if (u2.state != 8) {
      return;
    }
    // Set before f is checked. An f outside 0..7 still changes frameTimer, while animation, combat
    // values and facing2 stay as they were.
    u2.frameTimer = 8;
    switch (f) {
      case 0:
        if(u2.speedFactor==3) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D0);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D0_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D0_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D0_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D0_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D0_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D0_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D0_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          // At speed 2, directions 0 to 3 clear the blast cell and keep slash and pierce.
          // Directions 4 to 7 do the reverse, so an edit to one half does not carry to the other.
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D0);
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D0_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D0_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S2_D0_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S2_D0_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D0_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          // Speed 1 keeps only leech, crush and the blast tile.
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D0);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S1_D0_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S1_D0_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S1_D0_BLAST_TILE;
        }
        // facing2 is updated even when speedFactor is not 1, 2 or 3. In that case the previous
        // animation and combat values remain.
        u2.facing2 = f;
        break;
      case 1:
        if(u2.speedFactor==3) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D1);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D1_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D1_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D1_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D1_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D1_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D1_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D1_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D1);
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D1_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D1_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S2_D1_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S2_D1_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D1_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D1);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S1_D1_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S1_D1_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S1_D1_BLAST_TILE;
        }
        u2.facing2 = f;
        break;
      case 2:
        if(u2.speedFactor==3) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D2);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D2_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D2_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D2_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D2_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D2_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D2_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D2_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D2);
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D2_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D2_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S2_D2_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S2_D2_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D2_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D2);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S1_D2_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S1_D2_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S1_D2_BLAST_TILE;
        }
        u2.facing2 = f;
        break;
      case 3:
        if(u2.speedFactor==3) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D3);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D3_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D3_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D3_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D3_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D3_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D3_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D3_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D3);
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D3_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D3_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S2_D3_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S2_D3_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D3_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D3);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S1_D3_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S1_D3_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S1_D3_BLAST_TILE;
        }
        u2.facing2 = f;
        break;
      case 4:
        if(u2.speedFactor==3) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D4);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D4_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D4_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D4_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D4_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D4_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D4_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D4_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          // Unlike directions 0 to 3 at this speed, slash and pierce are cleared here and the
          // blast cell is set.
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D4);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S2_D4_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S2_D4_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D4_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D4_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D4_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D4);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S1_D4_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S1_D4_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S1_D4_BLAST_TILE;
        }
        u2.facing2 = f;
        break;
      case 5:
        if(u2.speedFactor==3) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D5);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D5_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D5_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D5_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D5_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D5_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D5_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D5_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D5);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S2_D5_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S2_D5_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D5_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D5_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D5_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D5);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S1_D5_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S1_D5_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S1_D5_BLAST_TILE;
        }
        u2.facing2 = f;
        break;
      case 6:
        if(u2.speedFactor==3) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D6);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D6_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D6_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D6_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D6_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D6_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D6_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D6_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D6);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S2_D6_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S2_D6_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D6_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D6_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D6_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D6);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S1_D6_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S1_D6_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S1_D6_BLAST_TILE;
        }
        u2.facing2 = f;
        break;
      case 7:
        if(u2.speedFactor==3) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D7);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D7_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D7_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D7_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D7_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D7_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D7_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D7_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D7);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S2_D7_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S2_D7_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D7_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D7_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D7_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.getAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D7);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S1_D7_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S1_D7_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S1_D7_BLAST_TILE;
        }
        u2.facing2 = f;
        break;
      // Unknown directions are ignored without a log message, unlike the other setters here.
      default:
    }
  }
  
  public static void setGoingGoblinArcherAnim(Unit u2) {
    // The direction from getMoveDirection is copied into facing2, so a later idle call faces the
    // way the unit last moved.
    int n2 = ObjectFilter.getMoveDirection(u2);
    // Set even when the direction falls outside 0..7 and the animation stays as it was.
    u2.frameTimer = 5;
    switch (n2) {
      case 0:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_0);
        u2.facing2 = 0;
        break;
      case 1:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_1);
        u2.facing2 = 1;
        break;
      case 2:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_2);
        u2.facing2 = 2;
        break;
      case 3:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_3);
        u2.facing2 = 3;
        break;
      case 4:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_4);
        u2.facing2 = 4;
        break;
      case 5:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_5);
        u2.facing2 = 5;
        break;
      case 6:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_6);
        u2.facing2 = 6;
        break;
      case 7:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_7);
        u2.facing2 = 7;
        break;
      default:
          // An out-of-range direction is only logged; facing2 keeps its old value.
          Main.logMessage("!!!!!!!!!!setGoingGoblinArcherAnim=" + n2);
        break;
    }
  }
  
  /**
   * Reach test on tiles using a square distance: with n2 = 2 the target must lie inside the 5x5
   * block of tiles centred on the unit. A null enemy always gives false.
   */
  public static boolean isTargetInRange(Unit u2,int n2) {
    // Enemies of type 94 or 95 get one extra tile of reach, but only when this unit is on layer 1.
    // n2 is a local copy, so the caller's value is not changed.
    if(u2.enemy != null && (u2.enemy.type==94 || u2.enemy.type==95)) {
      if(u2.layer==1) {
        ++n2;
      }
    }
    // An enemy in state 6, or whose low byte of state is 12, is never in range. The mask ignores
    // higher bits, so a state of 268 (0x10C) also counts as 12.
    if (u2.enemy != null && u2.enemy.state != 6 && (u2.enemy.state & 255) != 12) {
      // For an enemy in phase 3 or 5, or of type 30, distance is measured to the stored attack
      // tile instead of the enemy's own tile. That needs both attackX and attackY set; if either
      // is -1 the enemy tile is used.
      if (!(u2.enemy.phase == 3 || u2.enemy.phase == 5 || u2.enemy.type == 30) || u2.attackX == -1 || u2.attackY == -1) {
        if (Math.abs(u2.tileX - u2.enemy.tileX) <= n2 && Math.abs(u2.tileY - u2.enemy.tileY) <= n2) {
          return true;
        }
      } else if (Math.abs(u2.tileX - u2.attackX) <= n2 && Math.abs(u2.tileY - u2.attackY) <= n2) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Same pattern as the goblin champion idle setter: frameTimer 4, animation chosen by facing2,
   * unknown facings logged.
   */
  public static void setIdleGoblinArcherAnim(Unit u2) {
    u2.frameTimer = 4;
    switch (u2.facing2) {
      case 0:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_0);
        break;
      case 1:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_1);
        break;
      case 2:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_2);
        break;
      case 3:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_3);
        break;
      case 4:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_4);
        break;
      case 5:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_5);
        break;
      case 6:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_6);
        break;
      case 7:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_7);
        break;
      default:
          Main.logMessage("!!!!!!!!!!setIdleGoblinArcherAnim=" + u2.facing2);
        break;
    }
  }
  
  /**
   * Only phases 1 and 3 change the unit; any other n2 leaves it as it was.
   */
  public static void setPhase(Unit u2,int n2) {
    switch (n2) {
      // Phase 1 clears the target and sets cooldownA from Main.randomInRange(10, 100).
      case 1:
        u2.enemy = null;
        u2.state = 4;
        u2.subState = 1;
        u2.idleTicks = 1;
        u2.cooldownA = Main.randomInRange(10, 100);
      // Phase 1 falls through to here, so anything added under default would also run for phase 1.
      default:
        break;
      // Phase 3 clears the movement goal to -1,-1 and enters state 8, the only state in which
      // setAttackRedDragonAnim does anything.
      case 3:
        u2.goalY = -1;
        u2.goalX = -1;
        u2.state = 8;
        u2.subState = 3;
        break;
    }
  }
  
  /**
   * Same pattern as the goblin archer going setter: frameTimer 5, facing2 set to the move
   * direction.
   */
  public static void setGoingGoblinShamanAnim(Unit u2) {
    int n2 = ObjectFilter.getMoveDirection(u2);
    u2.frameTimer = 5;
    switch (n2) {
      case 0:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_0);
        u2.facing2 = 0;
        break;
      case 1:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_1);
        u2.facing2 = 1;
        break;
      case 2:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_2);
        u2.facing2 = 2;
        break;
      case 3:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_3);
        u2.facing2 = 3;
        break;
      case 4:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_4);
        u2.facing2 = 4;
        break;
      case 5:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_5);
        u2.facing2 = 5;
        break;
      case 6:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_6);
        u2.facing2 = 6;
        break;
      case 7:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_7);
        u2.facing2 = 7;
        break;
      default:
          Main.logMessage("!!!!!!!!!!setGoingGoblinShamanAnim=" + n2);
        break;
    }
  }

  // Faces the unit in the direction opposite to n2 (directions 0..7).
  public static void mirrorAnimIndex(Unit u2, int n2) {
    // Example: 1 becomes 5 and 6 becomes 2. There is no range check: -1 would give 3 and 8 would
    // give 4.
    if (n2 <= 3) {
      u2.facing2 = n2 + 4;
    } else {
      u2.facing2 = n2 - 4;
    }
  }
  
  /**
   * Same pattern as the other idle setters. It relies on facing2 staying within 0..7.
   */
  public static void setIdleGoblinShamanAnim(Unit u2) {
    u2.frameTimer = 4;
    switch (u2.facing2) {
      case 0:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_0);
        break;
      case 1:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_1);
        break;
      case 2:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_2);
        break;
      case 3:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_3);
        break;
      case 4:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_4);
        break;
      case 5:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_5);
        break;
      case 6:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_6);
        break;
      case 7:
        u2.animation = u2.getAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_7);
        break;
      default:
          Main.logMessage("!!!!!!!!!!setIdleGoblinShamanAnim=" + u2.facing2);
        break;
    }
  }
}
