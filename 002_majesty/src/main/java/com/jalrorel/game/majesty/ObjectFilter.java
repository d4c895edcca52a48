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
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_0);
        break;
      case 1:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_1);
        break;
      case 2:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_2);
        break;
      case 3:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_3);
        break;
      case 4:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_4);
        break;
      case 5:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_5);
        break;
      case 6:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_6);
        break;
      case 7:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_CHAMPION_IDLE_7);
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
    if (u2.leader == null) {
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D0);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D0);
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D0_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D0_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S2_D0_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S2_D0_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D0_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          // Speed 1 keeps only leech, crush and the blast tile.
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D0);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D1);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D1_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D1_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D1_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D1_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D1_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D1_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D1_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D1);
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D1_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D1_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S2_D1_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S2_D1_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D1_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D1);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D2);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D2_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D2_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D2_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D2_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D2_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D2_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D2_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D2);
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D2_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D2_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S2_D2_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S2_D2_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D2_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D2);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D3);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D3_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D3_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D3_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D3_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D3_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D3_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D3_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D3);
          u2.blastRow = -1;
          u2.blastCol = -1;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D3_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D3_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S2_D3_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S2_D3_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D3_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D3);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D4);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D4);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S2_D4_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S2_D4_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D4_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D4_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D4_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D4);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D5);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D5_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D5_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D5_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D5_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D5_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D5_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D5_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D5);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S2_D5_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S2_D5_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D5_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D5_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D5_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D5);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D6);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D6_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D6_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D6_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D6_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D6_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D6_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D6_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D6);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S2_D6_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S2_D6_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D6_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D6_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D6_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D6);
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
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S3_D7);
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S3_D7_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S3_D7_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S3_D7_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S3_D7_CRUSH;
          u2.pierceValue = AnimIds.RED_DRAGON_ATTACK_S3_D7_PIERCE;
          u2.slashValue = AnimIds.RED_DRAGON_ATTACK_S3_D7_SLASH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S3_D7_BLAST_TILE;
        } else if(u2.speedFactor==2) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S2_D7);
          u2.slashValue = -1;
          u2.pierceValue = -1;
          u2.blastCol = AnimIds.RED_DRAGON_ATTACK_S2_D7_BLAST_COL;
          u2.blastRow = AnimIds.RED_DRAGON_ATTACK_S2_D7_BLAST_ROW;
          u2.leechValue = AnimIds.RED_DRAGON_ATTACK_S2_D7_LEECH;
          u2.crushValue = AnimIds.RED_DRAGON_ATTACK_S2_D7_CRUSH;
          u2.blastTile = AnimIds.RED_DRAGON_ATTACK_S2_D7_BLAST_TILE;
        } else if(u2.speedFactor==1) {
          u2.animation = u2.ensureAnimation(u2.animation, AnimIds.RED_DRAGON_ATTACK_S1_D7);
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
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_0);
        u2.facing2 = 0;
        break;
      case 1:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_1);
        u2.facing2 = 1;
        break;
      case 2:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_2);
        u2.facing2 = 2;
        break;
      case 3:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_3);
        u2.facing2 = 3;
        break;
      case 4:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_4);
        u2.facing2 = 4;
        break;
      case 5:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_5);
        u2.facing2 = 5;
        break;
      case 6:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_6);
        u2.facing2 = 6;
        break;
      case 7:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_GOING_7);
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
    if(u2.leader != null && (u2.leader.type==94 || u2.leader.type==95)) {
      if(u2.layer==1) {
        ++n2;
      }
    }
    // An enemy in state 6, or whose low byte of state is 12, is never in range. The mask ignores
    // higher bits, so a state of 268 (0x10C) also counts as 12.
    if (u2.leader != null && u2.leader.state != 6 && (u2.leader.state & 255) != 12) {
      // For an enemy in phase 3 or 5, or of type 30, distance is measured to the stored attack
      // tile instead of the enemy's own tile. That needs both attackX and attackY set; if either
      // is -1 the enemy tile is used.
      if (!(u2.leader.phase == 3 || u2.leader.phase == 5 || u2.leader.type == 30) || u2.attackX == -1 || u2.attackY == -1) {
        if (Math.abs(u2.tileX - u2.leader.tileX) <= n2 && Math.abs(u2.tileY - u2.leader.tileY) <= n2) {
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
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_0);
        break;
      case 1:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_1);
        break;
      case 2:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_2);
        break;
      case 3:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_3);
        break;
      case 4:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_4);
        break;
      case 5:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_5);
        break;
      case 6:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_6);
        break;
      case 7:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_ARCHER_IDLE_7);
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
      // Phase 1 clears the target and sets idleInterval from Main.randomInRange(10, 100).
      case 1:
        u2.leader = null;
        u2.state = 4;
        u2.hitFlags = 1;
        u2.idleTicks = 1;
        u2.idleInterval = Main.randomInRange(10, 100);
      // Phase 1 falls through to here, so anything added under default would also run for phase 1.
      default:
        break;
      // Phase 3 clears the movement goal to -1,-1 and enters state 8, the only state in which
      // setAttackRedDragonAnim does anything.
      case 3:
        u2.goalY = -1;
        u2.goalX = -1;
        u2.state = 8;
        u2.hitFlags = 3;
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
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_0);
        u2.facing2 = 0;
        break;
      case 1:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_1);
        u2.facing2 = 1;
        break;
      case 2:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_2);
        u2.facing2 = 2;
        break;
      case 3:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_3);
        u2.facing2 = 3;
        break;
      case 4:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_4);
        u2.facing2 = 4;
        break;
      case 5:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_5);
        u2.facing2 = 5;
        break;
      case 6:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_6);
        u2.facing2 = 6;
        break;
      case 7:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_GOING_7);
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
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_0);
        break;
      case 1:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_1);
        break;
      case 2:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_2);
        break;
      case 3:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_3);
        break;
      case 4:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_4);
        break;
      case 5:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_5);
        break;
      case 6:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_6);
        break;
      case 7:
        u2.animation = u2.ensureAnimation(u2.animation, AnimIds.GOBLIN_SHAMAN_IDLE_7);
        break;
      default:
          Main.logMessage("!!!!!!!!!!setIdleGoblinShamanAnim=" + u2.facing2);
        break;
    }
  }
   public static int[] table;

   /**
    * Switches the unit to newAction and resets the fields that action depends on. Most cases set
    * lastUnitType to -1 and pick a looping animation. Values not listed change nothing. Some
    * actions require target, homeBuilding or leader to be set beforehand.
    */
   public static void changeAction(Unit unit, int newAction) {
      switch(newAction) {
         case 1:
         case 53:
            unit.lastUnitType = -1;
            unit.leader = null;
            unit.attackers = null;
            // Action 53 keeps the current target and enters state 10. Action 1 drops the target
            // and enters state 4.
            if(newAction == 53) {
               unit.state = 10;
            } else {
               unit.state = 4;
            }

            unit.hitFlags = (byte)newAction;
            unit.idleTicks = 0;
            if(newAction != 53) {
               unit.target = null;
            }

            // Units of type 9 keep carriedItem across action changes; every other type loses it.
            if(unit.type != 9) {
               unit.carriedItem = null;
            }
            break;
         case 2:
         case 38:
         case 50:
            // Action 50 keeps lastUnitType; actions 2 and 38 reset it to -1.
            if(newAction != 50) {
               unit.lastUnitType = -1;
            }

            unit.leader = null;
            unit.attackers = null;
            unit.state = 5;
            unit.goalY = -1;
            unit.goalX = -1;
            unit.hitFlags = (byte)newAction;
            unit.target = null;
            if(unit.hitFlags == 2) {
               setAnimation(unit, AnimId.ACTION_ICON_2);
            } else if(unit.hitFlags == 38) {
               setAnimation(unit, AnimId.ACTION_ICON_38);
            } else if(unit.hitFlags == 50) {
               setAnimation(unit, AnimId.ACTION_ICON_50);
            }
            break;
         case 3:
         case 4:
         case 21:
         case 22:
         case 23:
         case 35:
         case 36:
         case 37:
         case 51:
            unit.lastUnitType = -1;
            unit.goalY = -1;
            unit.goalX = -1;
            unit.state = 8;
            unit.hitFlags = (byte)newAction;
            if(unit.hitFlags == 3) {
               setAnimation(unit, AnimId.ACTION_ICON_3);
            } else if(unit.hitFlags == 4) {
               setAnimation(unit, AnimId.ACTION_ICON_4);
            } else if(unit.hitFlags == 21) {
               setAnimation(unit, AnimId.ACTION_ICON_21);
            } else if(unit.hitFlags == 22) {
               setAnimation(unit, AnimId.ACTION_ICON_22);
            } else if(unit.hitFlags == 23) {
               // Action 23 reads unit.leader without a null check, so the caller must set leader
               // before asking for it. This case group never clears leader or attackers.
               if(unit.leader.phase == 3 || unit.leader.type == 76) {
                  unit.hitFlags = 52;
               }

               // This test runs after the phase/type test above, so a leader of type 54, 55, 56 or
               // 57 always ends in action 3, even when 52 was just chosen. Action 52 otherwise
               // keeps the ACTION_ICON_23 animation.
               if(unit.leader.type != 56 && unit.leader.type != 54 && unit.leader.type != 57 && unit.leader.type != 55) {
                  setAnimation(unit, AnimId.ACTION_ICON_23);
               } else {
                  setAnimation(unit, AnimId.ACTION_ICON_3);
                  unit.hitFlags = 3;
               }
            } else if(unit.hitFlags == 35) {
               setAnimation(unit, AnimId.ACTION_ICON_35);
            } else if(unit.hitFlags == 36 || unit.hitFlags == 37) {
               // Actions 36 and 37 reuse the animation of action 38.
               setAnimation(unit, AnimId.ACTION_ICON_38);
            } else if(unit.hitFlags == 51) {
               setAnimation(unit, AnimId.ACTION_ICON_51);
            }
            break;
         case 6:
         case 8:
         case 33:
            // With no home building the request is dropped: no field changes and the previous
            // action stays. The home building becomes the target.
            if(unit.homeBuilding != null) {
               unit.lastUnitType = -1;
               unit.leader = null;
               unit.attackers = null;
               unit.goalY = -1;
               unit.goalX = -1;
               unit.state = 5;
               unit.hitFlags = (byte)newAction;
               unit.target = unit.homeBuilding;
               if(unit.type != 9) {
                  unit.carriedItem = null;
               }

               if(unit.hitFlags == 6) {
                  if(unit.type == 6) {
                     setAnimation(unit, AnimId.ACTION_ICON_6_ALT);
                  } else {
                     setAnimation(unit, AnimId.ACTION_ICON_6);
                  }
               } else if(unit.hitFlags == 33) {
                  setAnimation(unit, AnimId.ACTION_ICON_33);
               } else if(unit.hitFlags == 8) {
                  setAnimation(unit, AnimId.ACTION_ICON_8);
               }
            }
            break;
         case 7:
         case 34:
            unit.lastUnitType = -1;
            unit.clearPath();
            unit.idleTicks = 0;
            unit.state = 10;
            unit.frameTimer = 10;
            unit.hitFlags = (byte)newAction;
            if(unit.mainSprite != null) {
               unit.mainSprite.setActive(false);
            }

            unit.sourceUnit = null;
            // Entering actions 7 or 34 stops the sprite, drops the path and move target and resets
            // the cell flag at the unit's tile. Unlike the group for 11 and up, leader and
            // attackers are kept.
            World.setCellFlag(unit.tileX, unit.tileY, 0);
            if(unit.target != null) {
               // target is cast to Unit, so it must hold a Unit when these actions start. A
               // visitor is registered only when that unit has a behavior.
               Unit targetUnit = (Unit)unit.target;
               if(targetUnit != null && targetUnit.behavior != null) {
                  targetUnit.behavior.addItem(unit);
               }
            }
            break;
         case 9:
         case 10:
         case 13:
         case 15:
         case 17:
         case 27:
         case 29:
         case 31:
         case 41:
            // With no target these actions are refused and only logged. The unit keeps its
            // previous action, state and animation.
            if(unit.target != null) {
               unit.lastUnitType = -1;
               unit.leader = null;
               unit.attackers = null;
               unit.goalY = -1;
               unit.goalX = -1;
               unit.state = 5;
               unit.hitFlags = (byte)newAction;
               if(unit.type != 9) {
                  unit.carriedItem = null;
               }

               if(unit.hitFlags == 9 || unit.hitFlags == 10) {
                  setAnimation(unit, AnimId.ACTION_ICON_9);
               } else if(unit.hitFlags == 13 || unit.hitFlags == 15 || unit.hitFlags == 17) {
                  setAnimation(unit, AnimId.ACTION_ICON_13);
               } else if(unit.hitFlags == 27) {
                  setAnimation(unit, AnimId.ACTION_ICON_27);
               } else if(unit.hitFlags == 29 || unit.hitFlags == 31) {
                  setAnimation(unit, AnimId.ACTION_ICON_29);
               } else if(unit.hitFlags == 41) {
                  setAnimation(unit, AnimId.ACTION_ICON_41);
               }
            } else {
               Main.logMessage("changeHeroesAction2 obj.goal = null, obj.type=" + unit.type);
            }
            break;
         case 11:
         case 12:
         case 14:
         case 16:
         case 18:
         case 28:
         case 30:
         case 32:
         case 45:
            unit.lastUnitType = -1;
            unit.clearPath();
            unit.leader = null;
            unit.attackers = null;
            unit.idleTicks = 0;
            unit.state = 10;
            unit.frameTimer = 10;
            unit.sourceUnit = null;
            unit.hitFlags = (byte)newAction;
            if(unit.mainSprite != null) {
               unit.mainSprite.setActive(false);
            }

            // Action 45 leaves the cell flag at the unit's tile as it was; every other action in
            // this group resets it to 0.
            if(newAction != 45) {
               World.setCellFlag(unit.tileX, unit.tileY, 0);
            }

            if(unit.target != null) {
               Unit targetUnit = (Unit)unit.target;
               if(targetUnit != null && targetUnit.behavior != null) {
                  targetUnit.behavior.addItem(unit);
               }
            }
            break;
         case 24:
            unit.lastUnitType = -1;
            unit.leader = null;
            unit.attackers = null;
            unit.goalY = -1;
            unit.goalX = -1;
            unit.state = 5;
            unit.hitFlags = (byte)newAction;
            // Action 24 always targets World.player.
            unit.target = World.player;
            if(unit.type != 9) {
               unit.carriedItem = null;
            }

            setAnimation(unit, AnimId.ACTION_ICON_24);
            break;
         case 25:
         case 46:
         case 48:
            // As above, a missing target leaves the unit in its previous action and only logs.
            if(unit.target != null) {
               unit.lastUnitType = -1;
               unit.leader = null;
               unit.attackers = null;
               unit.goalY = -1;
               unit.goalX = -1;
               unit.state = 5;
               unit.hitFlags = (byte)newAction;
               if(unit.type != 9) {
                  unit.carriedItem = null;
               }

               if(unit.hitFlags == 25) {
                  setAnimation(unit, AnimId.ACTION_ICON_25);
               } else if(unit.hitFlags == 46 || unit.hitFlags == 48) {
                  setAnimation(unit, AnimId.ACTION_ICON_46);
               }
            } else {
               Main.logMessage("changeHeroesAction3 obj.goal = null, obj.type=" + unit.type);
            }
            break;
         case 26:
         case 47:
         case 49:
            // Only action and lastUnitType change here; state, target, goal and animation stay as
            // they were.
            unit.hitFlags = (byte)newAction;
            unit.lastUnitType = -1;
            break;
         case 39:
            unit.lastUnitType = -1;
            unit.leader = null;
            unit.attackers = null;
            unit.state = 4;
            unit.hitFlags = (byte)newAction;
            unit.idleTicks = 0;
            unit.target = null;
            break;
         case 40:
            unit.lastUnitType = -1;
            unit.leader = null;
            unit.attackers = null;
            unit.state = 4;
            unit.hitFlags = (byte)newAction;
            unit.idleTicks = 0;
            // Unlike setAnimation, there is no restart here, so a reused sprite continues from its
            // current frame.
            unit.mainSprite = unit.ensureAnimation(unit.mainSprite, AnimId.ACTION_ICON_40);
            unit.mainSprite.setActive(true);
            unit.mainSprite.setLooping(true);
            unit.target = null;
            if(unit.type != 9) {
               unit.carriedItem = null;
            }
            break;
         case 42:
            unit.lastUnitType = -1;
            unit.state = 4;
            unit.hitFlags = (byte)newAction;
            unit.idleTicks = 0;
            break;
         case 43:
            unit.lastUnitType = -1;
            unit.state = 4;
            unit.hitFlags = (byte)newAction;
            unit.idleTicks = 0;
            unit.carriedItem = null;
            break;
         case 44:
            unit.lastUnitType = -1;
            unit.goalY = -1;
            unit.goalX = -1;
            unit.state = 5;
            unit.hitFlags = (byte)newAction;
            setAnimation(unit, AnimId.ACTION_ICON_44);
            break;
         default:
            break;
      }
   }

   /**
    * A lighter form of changeAction for actions 1, 43 and 44 only. It never touches lastUnitType,
    * target or the animation, and ignores every other value.
    */
   public static void applyActionState(Unit unit, int newAction) {
      switch(newAction) {
         case 1:
            unit.leader = null;
            unit.state = 4;
            unit.hitFlags = 1;
            // Action 1 starts idleTicks at 1 rather than 0. idleInterval gets a random value from
            // Main.randomInRange(10, 100).
            unit.idleTicks = 1;
            unit.idleInterval = Main.randomInRange(10, 100);
            return;
         case 43:
            unit.state = 4;
            unit.hitFlags = (byte)newAction;
            unit.idleTicks = 0;
            unit.carriedItem = null;
            return;
         case 44:
            unit.goalY = -1;
            unit.goalX = -1;
            unit.state = 5;
            unit.hitFlags = (byte)newAction;
            return;
         default:
            return;
      }
   }

   /**
    * ensureAnimation may return the sprite the unit already has. restart rewinds it, so every
    * action change shows the animation from its first frame, playing and looping.
    */
   public static void setAnimation(Unit unit, int animType) {
      unit.mainSprite = unit.ensureAnimation(unit.mainSprite, animType);
      unit.mainSprite.reset();
      unit.mainSprite.setActive(true);
      unit.mainSprite.setLooping(true);
   }

   public static void addTicks(Unit unit, int elapsed) {
      // Experience accrues only below maxLevel and when some time has passed. elapsed / level is
      // integer division, so the remainder of each call is lost: level 4 with elapsed 10 adds 2.
      // The level (speedFactor) must be nonzero here.
      if(unit.speedFactor < unit.maxLevel && elapsed > 0) {
         unit.experience += elapsed / unit.speedFactor;

         // one level-up for every full experienceToNextLevel step accumulated
         while(unit.experience - unit.levelBaseExperience >= unit.experienceToNextLevel) {
            // experienceToNextLevel must be positive, or this loop never ends. Example:
            // levelBaseExperience 0, step 3, experience reaching 7 gives two level-ups and
            // levelBaseExperience 6; the leftover 1 carries into the next call.
            unit.levelBaseExperience += unit.experienceToNextLevel;
            Unit.tick(unit);
         }

      }
   }

   /**
    * For a type 84 unit with a carriedItem (its summoner), the gold goes to that unit and its
    * idle effect restarts. Otherwise the unit itself is credited. value is not bounded, so a
    * negative value lowers the gold.
    */
   public static void addProgress(Unit unit, int value) {
      Unit owner;
      if(unit.type == 84 && unit.carriedItem != null) {
         owner = unit.carriedItem;
      } else {
         owner = unit;
      }

      owner.cooldownTicks += value;
      if(owner.idleEffect != null) {
         owner.idleEffect.reset();
         owner.idleEffect.setActive(true);
      }

   }

   public static void attackAround(Unit attacker, int hitChance) {
      // Cleared before the search so that only what findTargetInRange stores during this call is
      // hit. If it stores nothing, the loop is skipped and only the leader can be hit.
      attacker.attackers = null;
      int attackArea = attacker.attackRange;
      // An attackRange of 999 or more is replaced by attackDistance for the search and for the
      // leader's range test.
      if(attackArea >= 999) {
         attackArea = attacker.attackDistance;
      }

      findTargetInRange(attacker, attackArea, 1, 1, -1, true, -1);
      int hits = 0;
      int damageType = attacker.blastCol;
      int damage = attacker.blastRow;
      if(attacker.attackers != null) {
         int count = attacker.attackers.length;

         // at most two units besides the leader are hit
         for(int index = 0; index < count && hits < 2; ++index) {
            Unit victim = (Unit)attacker.attackers[index];
            if(victim != null) {
               int targetX;
               int targetY;
               // for these target kinds the stored attack point is used when set
               if(victim.phase != 3 && victim.phase != 5 && victim.type != 30 || attacker.attackX == -1 || attacker.attackY == -1) {
                  targetX = victim.tileX;
                  targetY = victim.tileY;
               } else {
                  targetX = attacker.attackX;
                  targetY = attacker.attackY;
               }

               if(victim != attacker.leader && Math.abs(attacker.tileX - targetX) <= attacker.attackRange && Math.abs(attacker.tileY - targetY) <= attacker.attackRange) {
                  ++hits;
                  spawnEffect(attacker, 12288, victim, hitChance, -1, damageType, damage);
               }
            }
         }
      }

      if(attacker != null && attacker.leader != null) {
         int leaderX;
         int leaderY;
         // The same point rule as for victims applies to the leader, but the range test uses
         // attackArea.
         if(attacker.leader.phase != 3 && attacker.leader.phase != 5 && attacker.leader.type != 30 || attacker.attackX == -1 || attacker.attackY == -1) {
            leaderX = attacker.leader.tileX;
            leaderY = attacker.leader.tileY;
         } else {
            leaderX = attacker.attackX;
            leaderY = attacker.attackY;
         }

         if(Math.abs(attacker.tileX - leaderX) <= attackArea && Math.abs(attacker.tileY - leaderY) <= attackArea) {
            spawnEffect(attacker, 12288, attacker.leader, hitChance, -1, attacker.blastCol, attacker.blastRow);
         }
      }

   }

   /**
    * facing2 0 to 7 selects the idle frame set. Any other value is logged and leaves the animation
    * unchanged, but frameTimer has already been set to 4.
    */
   public static void setIdleWarriorAnim(Unit actor) {
      actor.frameTimer = 4;
      switch(actor.facing2) {
         case 0:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.WARRIOR_IDLE_0);
            return;
         case 1:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.WARRIOR_IDLE_1);
            return;
         case 2:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.WARRIOR_IDLE_2);
            return;
         case 3:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.WARRIOR_IDLE_3);
            return;
         case 4:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.WARRIOR_IDLE_4);
            return;
         case 5:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.WARRIOR_IDLE_5);
            return;
         case 6:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.WARRIOR_IDLE_6);
            return;
         case 7:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.WARRIOR_IDLE_7);
            return;
         default:
            Main.logMessage("!!!!!!!!!!setIdleWarriorAnim=" + actor.facing2);
      }
   }

   /**
    * Same facing rule as the warrior: 0 to 7 select a set, anything else is logged with frameTimer
    * already set.
    */
   public static void setIdlePaladinAnim(Unit actor) {
      actor.frameTimer = 4;
      switch(actor.facing2) {
         case 0:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_IDLE_0);
            return;
         case 1:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_IDLE_1);
            return;
         case 2:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_IDLE_2);
            return;
         case 3:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_IDLE_3);
            return;
         case 4:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_IDLE_4);
            return;
         case 5:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_IDLE_5);
            return;
         case 6:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_IDLE_6);
            return;
         case 7:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_IDLE_7);
            return;
         default:
            Main.logMessage("!!!!!!!!!!setIdlePaladinAnim=" + actor.facing2);
      }
   }

   /**
    * Same facing rule: 0 to 7 select a set, other values only log.
    */
   public static void setIdleRatAnim(Unit actor) {
      actor.frameTimer = 4;
      switch(actor.facing2) {
         case 0:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.RAT_IDLE_0);
            return;
         case 1:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.RAT_IDLE_1);
            return;
         case 2:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.RAT_IDLE_2);
            return;
         case 3:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.RAT_IDLE_3);
            return;
         case 4:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.RAT_IDLE_4);
            return;
         case 5:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.RAT_IDLE_5);
            return;
         case 6:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.RAT_IDLE_6);
            return;
         case 7:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.RAT_IDLE_7);
            return;
         default:
            Main.logMessage("!!!!!!!!!!setIdleRatAnim=" + actor.facing2);
      }
   }

   public static void setGoingTaxCollectorAnim(Unit collector) {
      // The direction from getMoveDirection is stored in facing2, so the idle animation that
      // follows faces the same way. Walking uses frameTimer 5, idle uses 4.
      int direction = getMoveDirection(collector);
      collector.frameTimer = 5;
      switch(direction) {
         case 0:
            collector.animation = collector.ensureAnimation(collector.animation, AnimId.TAX_COLLECTOR_WALK_0);
            collector.facing2 = 0;
            return;
         case 1:
            collector.animation = collector.ensureAnimation(collector.animation, AnimId.TAX_COLLECTOR_WALK_1);
            collector.facing2 = 1;
            return;
         case 2:
            collector.animation = collector.ensureAnimation(collector.animation, AnimId.TAX_COLLECTOR_WALK_2);
            collector.facing2 = 2;
            return;
         case 3:
            collector.animation = collector.ensureAnimation(collector.animation, AnimId.TAX_COLLECTOR_WALK_3);
            collector.facing2 = 3;
            return;
         case 4:
            collector.animation = collector.ensureAnimation(collector.animation, AnimId.TAX_COLLECTOR_WALK_4);
            collector.facing2 = 4;
            return;
         case 5:
            collector.animation = collector.ensureAnimation(collector.animation, AnimId.TAX_COLLECTOR_WALK_5);
            collector.facing2 = 5;
            return;
         case 6:
            collector.animation = collector.ensureAnimation(collector.animation, AnimId.TAX_COLLECTOR_WALK_6);
            collector.facing2 = 6;
            return;
         case 7:
            collector.animation = collector.ensureAnimation(collector.animation, AnimId.TAX_COLLECTOR_WALK_7);
            collector.facing2 = 7;
            return;
         default:
            // On an unknown direction, facing2 and the animation keep their old values.
            Main.logMessage("!!!!!!!!!!setGoingTaxCollectorAnim=" + direction);
            getMoveDirection(collector);
      }
   }

   public static void setGoingRatAnim(Unit unit) {
      // Same direction rule as the tax collector: facing2 follows the walk direction, other values
      // only log.
      int direction = getMoveDirection(unit);
      unit.frameTimer = 5;
      switch(direction) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.RAT_WALK_0);
            unit.facing2 = 0;
            break;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.RAT_WALK_1);
            unit.facing2 = 1;
            break;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.RAT_WALK_2);
            unit.facing2 = 2;
            break;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.RAT_WALK_3);
            unit.facing2 = 3;
            break;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.RAT_WALK_4);
            unit.facing2 = 4;
            break;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.RAT_WALK_5);
            unit.facing2 = 5;
            break;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.RAT_WALK_6);
            unit.facing2 = 6;
            break;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.RAT_WALK_7);
            unit.facing2 = 7;
            break;
         default:
            Main.logMessage("!!!!!!!!!!setGoingRatAnim=" + direction);
      }

   }

   public static void setGoingPaladinAnim(Unit actor) {
      // facing2 follows the walk direction so the paladin idle set matches. Other values only log.
      int direction = getMoveDirection(actor);
      actor.frameTimer = 5;
      switch(direction) {
         case 0:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_WALK_0);
            actor.facing2 = 0;
            return;
         case 1:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_WALK_1);
            actor.facing2 = 1;
            return;
         case 2:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_WALK_2);
            actor.facing2 = 2;
            return;
         case 3:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_WALK_3);
            actor.facing2 = 3;
            return;
         case 4:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_WALK_4);
            actor.facing2 = 4;
            return;
         case 5:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_WALK_5);
            actor.facing2 = 5;
            return;
         case 6:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_WALK_6);
            actor.facing2 = 6;
            return;
         case 7:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.PALADIN_WALK_7);
            actor.facing2 = 7;
            return;
         default:
            Main.logMessage("!!!!!!!!!!setGoingPaladinAnim=" + direction);
            getMoveDirection(actor);
      }
   }

   /**
    * Same facing rule: 0 to 7 select a set, other values only log.
    */
   public static void setIdleGolemAnim(Unit actor) {
      actor.frameTimer = 4;
      switch(actor.facing2) {
         case 0:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GOLEM_IDLE_0);
            return;
         case 1:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GOLEM_IDLE_1);
            return;
         case 2:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GOLEM_IDLE_2);
            return;
         case 3:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GOLEM_IDLE_3);
            return;
         case 4:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GOLEM_IDLE_4);
            return;
         case 5:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GOLEM_IDLE_5);
            return;
         case 6:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GOLEM_IDLE_6);
            return;
         case 7:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GOLEM_IDLE_7);
            return;
         default:
            Main.logMessage("!!!!!!!!!!setIdleGolemAnim=" + actor.facing2);
      }
   }

   public static void setGoingGolemAnim(Unit golem) {
      // facing2 follows the walk direction so the golem idle set matches. Other values only log.
      int direction = getMoveDirection(golem);
      golem.frameTimer = 5;
      switch(direction) {
         case 0:
            golem.animation = golem.ensureAnimation(golem.animation, AnimId.GOLEM_WALK_0);
            golem.facing2 = 0;
            break;
         case 1:
            golem.animation = golem.ensureAnimation(golem.animation, AnimId.GOLEM_WALK_1);
            golem.facing2 = 1;
            break;
         case 2:
            golem.animation = golem.ensureAnimation(golem.animation, AnimId.GOLEM_WALK_2);
            golem.facing2 = 2;
            break;
         case 3:
            golem.animation = golem.ensureAnimation(golem.animation, AnimId.GOLEM_WALK_3);
            golem.facing2 = 3;
            break;
         case 4:
            golem.animation = golem.ensureAnimation(golem.animation, AnimId.GOLEM_WALK_4);
            golem.facing2 = 4;
            break;
         case 5:
            golem.animation = golem.ensureAnimation(golem.animation, AnimId.GOLEM_WALK_5);
            golem.facing2 = 5;
            break;
         case 6:
            golem.animation = golem.ensureAnimation(golem.animation, AnimId.GOLEM_WALK_6);
            golem.facing2 = 6;
            break;
         case 7:
            golem.animation = golem.ensureAnimation(golem.animation, AnimId.GOLEM_WALK_7);
            golem.facing2 = 7;
            break;
         default:
            Main.logMessage("!!!!!!!!!!setGoingGolemAnim=" + direction);
      }

   }

   public static void setGoingGarpyAnim(Unit unit) {
      // facing2 follows the walk direction so the garpy idle set matches. Other values only log.
      int direction = getMoveDirection(unit);
      unit.frameTimer = 5;
      switch(direction) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.GARPY_WALK_0);
            unit.facing2 = 0;
            break;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.GARPY_WALK_1);
            unit.facing2 = 1;
            break;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.GARPY_WALK_2);
            unit.facing2 = 2;
            break;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.GARPY_WALK_3);
            unit.facing2 = 3;
            break;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.GARPY_WALK_4);
            unit.facing2 = 4;
            break;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.GARPY_WALK_5);
            unit.facing2 = 5;
            break;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.GARPY_WALK_6);
            unit.facing2 = 6;
            break;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimId.GARPY_WALK_7);
            unit.facing2 = 7;
            break;
         default:
            Main.logMessage("!!!!!!!!!!setGoingGarpyAnim=" + direction);
      }

   }

   /**
    * Same facing rule: 0 to 7 select a set, other values only log with frameTimer already 4.
    */
   public static void setIdleGarpyAnim(Unit actor) {
      actor.frameTimer = 4;
      switch(actor.facing2) {
         case 0:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GARPY_IDLE_0);
            return;
         case 1:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GARPY_IDLE_1);
            return;
         case 2:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GARPY_IDLE_2);
            return;
         case 3:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GARPY_IDLE_3);
            return;
         case 4:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GARPY_IDLE_4);
            return;
         case 5:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GARPY_IDLE_5);
            return;
         case 6:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GARPY_IDLE_6);
            return;
         case 7:
            actor.animation = actor.ensureAnimation(actor.animation, AnimId.GARPY_IDLE_7);
            return;
         default:
            Main.logMessage("!!!!!!!!!!setIdleGarpyAnim=" + actor.facing2);
      }
   }

	public static int[] primaryTable;
	public static int[] secondaryTable;
	// Tile bounds filled by setClipBounds: left, top, right, bottom.
	public static int[] bounds = new int[4];

	/**
	 * The going setters take the facing from getMoveDirection and store it in facing2, where the
	 * matching idle setter and setAttackAnim reuse it. Facings run from 0 to 7.
	 */
	public static void setGoingWarriorAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		// frameTimer is set before the switch, so it becomes 5 even when the direction is out of
		// range. In that case the animation and facing2 stay as they were.
		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingWarriorAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	/**
	 * The idle setters read facing2 as the last going setter left it. A value outside 0 to 7 keeps
	 * the current animation but still sets frameTimer to 4.
	 */
	public static void setIdleWarriorAnim2(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_IDLE_0);
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_IDLE_1);
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_IDLE_2);
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_IDLE_3);
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_IDLE_4);
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_IDLE_5);
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_IDLE_6);
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARRIOR_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleWarriorAnim=" + unit.facing2);
		}
	}

	/**
	 * Same rules as setGoingWarriorAnim, with the warder animation ids.
	 */
	public static void setGoingWarriorWarderAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingWarriorWarderAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	public static void setIdleWarderAnim(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_IDLE_0);
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_IDLE_1);
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_IDLE_2);
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_IDLE_3);
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_IDLE_4);
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_IDLE_5);
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_IDLE_6);
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WARDER_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleWarderAnim=" + unit.facing2);
		}
	}

	/**
	 * Same rules as setGoingWarriorAnim, with the barbarian animation ids.
	 */
	public static void setGoingBarbarianAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingBarbarianAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	public static void setIdleBarbarianAnim(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_0);
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_1);
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_2);
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_3);
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_4);
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_5);
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_6);
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleBarbarianAnim=" + unit.facing2);
		}
	}

	/**
	 * Outside state 8 only frameTimer changes. In state 8 the three step ids are stored together
	 * with the attack animation for the same facing.
	 */
	public static void setAttackAnim(Unit unit) {
		unit.frameTimer = 8;

		if (unit.state == 8) {
			unit.frameTimer = 8;

			switch (unit.facing2) {
				case 0:
					unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ATTACK_0);
					unit.blastCol = AnimIds.ATTACK_0_STEP1;
					unit.blastRow = AnimIds.ATTACK_0_STEP2;
					unit.blastTile = AnimIds.ATTACK_0_STEP3;
					break;
				case 1:
					unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ATTACK_1);
					unit.blastCol = AnimIds.ATTACK_1_STEP1;
					unit.blastRow = AnimIds.ATTACK_1_STEP2;
					unit.blastTile = AnimIds.ATTACK_1_STEP3;
					break;
				case 2:
					unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ATTACK_2);
					unit.blastCol = AnimIds.ATTACK_2_STEP1;
					unit.blastRow = AnimIds.ATTACK_2_STEP2;
					unit.blastTile = AnimIds.ATTACK_2_STEP3;
					break;
				case 3:
					unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ATTACK_3);
					unit.blastCol = AnimIds.ATTACK_3_STEP1;
					unit.blastRow = AnimIds.ATTACK_3_STEP2;
					unit.blastTile = AnimIds.ATTACK_3_STEP3;
					break;
				case 4:
					unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ATTACK_4);
					unit.blastCol = AnimIds.ATTACK_4_STEP1;
					unit.blastRow = AnimIds.ATTACK_4_STEP2;
					unit.blastTile = AnimIds.ATTACK_4_STEP3;
					break;
				case 5:
					unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ATTACK_5);
					unit.blastCol = AnimIds.ATTACK_5_STEP1;
					unit.blastRow = AnimIds.ATTACK_5_STEP2;
					unit.blastTile = AnimIds.ATTACK_5_STEP3;
					break;
				case 6:
					unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ATTACK_6);
					unit.blastCol = AnimIds.ATTACK_6_STEP1;
					unit.blastRow = AnimIds.ATTACK_6_STEP2;
					unit.blastTile = AnimIds.ATTACK_6_STEP3;
					break;
				case 7:
					unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ATTACK_7);
					unit.blastCol = AnimIds.ATTACK_7_STEP1;
					unit.blastRow = AnimIds.ATTACK_7_STEP2;
					unit.blastTile = AnimIds.ATTACK_7_STEP3;
					break;
			}
		}
	}

	/**
	 * Same rules as setGoingWarriorAnim, with the elf animation ids.
	 */
	public static void setGoingElfAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingElfAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	public static void setIdleElfAnim(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_IDLE_0);
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_IDLE_1);
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_IDLE_2);
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_IDLE_3);
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_IDLE_4);
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_IDLE_5);
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_IDLE_6);
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ELF_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleElfAnim=" + unit.facing2);
		}
	}

	/**
	 * Same rules as setGoingWarriorAnim, with the dwarf animation ids.
	 */
	public static void setGoingDwarfAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingDwarfAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	public static void setIdleDwarfAnim(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_IDLE_0);
				return;
			case 1:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_IDLE_1);
				return;
			case 2:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_IDLE_2);
				return;
			case 3:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_IDLE_3);
				return;
			case 4:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_IDLE_4);
				return;
			case 5:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_IDLE_5);
				return;
			case 6:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_IDLE_6);
				return;
			case 7:
				unit.animation = unit.ensureAnimation(unit.animation, AnimIds.DWARF_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleDwarfAnim=" + unit.facing2);
		}
	}

	public static int getWeaponDamage(int weaponId) {
		// 12 is the result for ids 2 and 16, which have no assignment of their own. An id outside
		// 0 to 19 is logged and yields 1.
		int damageAmount = 12;

		switch (weaponId) {
			case 0:
				damageAmount = 10;
				break;
			case 1:
				damageAmount = 11;
				break;
			case 2:
				break;
			case 3:
				damageAmount = 13;
				break;
			case 4:
				damageAmount = 6;
				break;
			case 5:
				damageAmount = 7;
				break;
			case 6:
				damageAmount = 8;
				break;
			case 7:
				damageAmount = 9;
				break;
			case 8:
				damageAmount = 16;
				break;
			case 9:
				damageAmount = 17;
				break;
			case 10:
				damageAmount = 18;
				break;
			case 11:
				damageAmount = 19;
				break;
			case 12:
				damageAmount = 22;
				break;
			case 13:
				damageAmount = 23;
				break;
			case 14:
				damageAmount = 24;
				break;
			case 15:
				damageAmount = 25;
				break;
			case 16:
				break;
			case 17:
				damageAmount = 13;
				break;
			case 18:
				damageAmount = 14;
				break;
			case 19:
				damageAmount = 15;
				break;
			default:
				Main.logMessage("!!!!!!getWeaponDamage weapon=" + weaponId + " not found");
				damageAmount = 1;
		}

		return damageAmount;
	}

	// Returns a random non-blocked tile near the unit packed as x << 16 | y, or -1 if none was found.
	public static int findFreeTile(Unit unit, int minCoord, int spread) {
		int loopCount = 0;

		short baseTileX = unit.tileX;
		short baseTileY = unit.tileY;
		int encodedPosition = -1;

		while (true) {
			loopCount++;

			// Each attempt draws both coordinates afresh, offset from the unit's tile plus one on
			// each axis.
			int targetX = Main.randomRemainder(spread) + baseTileX + 1;

			// Clamping order matters here. minCoord and 0 are applied first and the map edge last,
			// so the edge wins when minCoord lies beyond it.
			if (targetX < minCoord) {
				targetX = minCoord;
			}

			if (targetX < 0) {
				targetX = 0;
			}

			int targetY = Main.randomRemainder(spread) + baseTileY + 1;

			if (targetY < minCoord) {
				targetY = minCoord;
			}

			if (targetY < 0) {
				targetY = 0;
			}

			if (targetX > World.mapWidth - 1) {
				targetX = World.mapWidth - 1;
			}

			if (targetY > World.mapHeight - 1) {
				targetY = World.mapHeight - 1;
			}

			// Landing on the unit's own tile only causes a redraw. It never counts as a result.
			if (targetX == baseTileX && targetY == baseTileY) {
				continue;
			} else if (((World.tileFlags[targetX][targetY] >> 1) & 1) != 1) {
				// y takes the low 16 bits, so it unpacks correctly only while below 65536. For
				// example, x 3 and y 7 pack to 3 * 65536 + 7 = 196615.
				encodedPosition = (targetX << 16) | targetY;
				break;
			} else if (loopCount > 50) {
				break;
			}
		}

		return encodedPosition;
	}

	// Prefers a fighting candidate that is linked both ways with the unit; otherwise the closest one within range.
	public static MapObject findNearestEnemy(Unit unit, int attackRange) {
		MapObject nearestEnemy = null;
		MapObject nearestLeaderlessEnemy = null;

		// No search is made at all while the player itself is an invalid target.
		if (isInvalidTarget((MapObject) World.player)) {
			return null;
		} else {
			// The search window is centred on the player's tile, not on the unit's, and clipped to
			// the groundObjects grid. An ordinary target must still be within attackRange of the
			// unit on both axes.
			setClipBounds(World.player.tileX, World.player.tileY, attackRange, World.groundObjects.length, World.groundObjects[0].length);

			// bounds is shared static state, so it is read right after setClipBounds, before any
			// other call can refill it.
			int left = bounds[0];
			int top = bounds[1];
			int right = bounds[2];
			int bottom = bounds[3];

			int closestDistance = 9999;
			int closestLeaderlessDistance = 9999;

			for (int tileX = left; tileX <= right; tileX++) {
				for (int tileY = top; tileY <= bottom; tileY++) {
					for (ListNode current = World.groundObjects[tileX][tileY]; current != null; current = current.getNext()) {
						MapObject candidate = current.getItem();

						if (candidate == World.player) {
							continue;
						}

						if (isInvalidTarget(candidate)) {
							continue;
						}

						// This filter applies to both kinds of candidate: combatType not 1 or 3,
						// phase 1 or 2, flag 0x20 clear, and at most 20 tiles from the player on
						// each axis. A unit on layer 1 or 2 also needs the candidate's lastMoveX
						// below 5.
						if (candidate.combatType != 1 && candidate.combatType != 3 && (candidate.phase == 2 || candidate.phase == 1) && ((unit.layer != 1 && unit.layer != 2) || candidate.lastMoveX < 5) && (candidate.flags & 0x20) == 0 && Math.abs(World.player.tileX - candidate.tileX) <= 20 && Math.abs(World.player.tileY - candidate.tileY) <= 20) {
							// A preferred candidate needs all of these: the unit is not in a
							// two-way leader link with its own leader, the unit has flag 1048576
							// (0x100000) set, the unit's sourceUnit is this candidate, the
							// candidate's leader is the unit, and the candidate has frameTimer 8,
							// or frameTimer 4 while in state 8. setAttackAnim sets frameTimer 8
							// and the idle setters set 4.
							if ((unit.leader == null || unit.leader != null && unit.leader.leader != unit) && unit.hasFlag(1048576) && unit.sourceUnit == candidate && candidate.leader != null && candidate.leader == unit && (candidate.frameTimer == 8 || candidate.frameTimer == 4 && candidate.state == 8)) {
								// Manhattan distance, so dx 3 and dy 2 give 5. Because the
								// comparison is <=, a tie goes to the candidate scanned last.
								int distance = Math.abs(Math.abs(unit.tileX - candidate.tileX) + Math.abs(unit.tileY - candidate.tileY));

								if (distance <= closestLeaderlessDistance) {
									closestLeaderlessDistance = distance;
									nearestLeaderlessEnemy = candidate;
								}
							}

							// Once a preferred candidate has been seen, later candidates are no
							// longer ranked by range. Any nearest one recorded before that is
							// dropped at the return below.
							if (nearestLeaderlessEnemy == null && Math.abs(unit.tileX - candidate.tileX) <= attackRange && Math.abs(unit.tileY - candidate.tileY) <= attackRange) {
								int distance = Math.abs(Math.abs(unit.tileX - candidate.tileX) + Math.abs(unit.tileY - candidate.tileY));

								if (distance <= closestDistance) {
									closestDistance = distance;
									nearestEnemy = candidate;
								}
							}
						}
					}
				}
			}

			if (nearestLeaderlessEnemy != null) {
				return nearestLeaderlessEnemy;
			} else {
				return nearestEnemy;
			}
		}
	}

	public static MapObject findTargetInRange(Unit unit, int allowedDamage, int checkRange, int minimumHealth, int minimumDamage, boolean ignoreObstacles, int obstacleThreshold) {
		MapObject selectedTarget = null;
		int searchRange;

		// 999 means the whole map
		if (allowedDamage == 999) {
			searchRange = World.mapWidth;
			if (World.mapHeight > World.mapWidth) {
				searchRange = World.mapHeight;
			}
		} else {
			searchRange = allowedDamage;
		}

		// Only checkRange 1 runs a search; any other value returns null. The whole-map case passes
		// true as findTarget's third argument, with the larger map side as range, e.g. 80 on a 64
		// by 80 map.
		if (checkRange == 1) {
			if (allowedDamage == 999) {
				selectedTarget = findTarget(unit, searchRange, true, minimumHealth, minimumDamage, ignoreObstacles, obstacleThreshold);
			} else {
				selectedTarget = findTarget(unit, searchRange, false, minimumHealth, minimumDamage, ignoreObstacles, obstacleThreshold);
			}
		}

		return selectedTarget;
	}
    public static int[] animIndices;
    public static int[] animFrames;

    public static MapObject findTarget(Unit seeker, int radius, boolean visibleOnly, int mode, int typeFilter, boolean usePrimaryGrid, int subtypeFilter) {
        MapObject nearest = null;
        int bestPriorityDistance = 9999;
        // Owner 3 seekers never search and always get null.
        if (seeker.combatType == 3) {
            return nearest;
        } else {
            if (seeker.carriedItem != null && (seeker.carriedItem.flags & 32) == 0 && (seeker.carriedItem.frameTimer == 2 || seeker.carriedItem.frameTimer == 3)) {
                // A linked unit in mode (frameTimer) 2 or 3 replaces the search radius with its
                // attackRange + 1. An attackRange of -1 gives 0, which falls back to its
                // sightRange.
                radius = seeker.carriedItem.attackRange + 1;
                if (radius == 0) {
                    radius = seeker.carriedItem.sightRange;
                }
            }

            ListNode[][] grid = usePrimaryGrid ? World.groundObjects : World.airObjects;
            setClipBounds(seeker.tileX, seeker.tileY, radius, grid.length, grid[0].length);
            int minX = bounds[0];
            int minY = bounds[1];
            int maxX = bounds[2];
            int maxY = bounds[3];
            boolean collect = false;
            ListNode candidates = null;
            // Some seekers also gather every matching candidate for a group target
            if (seeker.type == 7 && seeker.hasFlag(32) || seeker.type == 85 && (seeker.flags & 4096) != 0 || seeker.type == 95 || seeker.type == 243 && World.goalCapacity <= 2) {
                collect = true;
                candidates = new ListNode();
            }

            int bestDistance = 9999;
            MapObject priorityTarget = null;

            for(int x = minX; x <= maxX; ++x) {
                for(int y = minY; y <= maxY; ++y) {
                    // Cells beyond the grid edge are skipped rather than indexed.
                    if (x >= grid.length || y >= grid[x].length) {
                        continue;
                    }

                    for(ListNode node = grid[x][y]; node != null; node = node.getNext()) {
                        MapObject candidate = node.getItem();
                        // Mode 9 looks only for state 11 candidates with loot (moveDelay) left. Every
                        // other mode drops state 11 candidates and anything isExcluded reports.
                        if (seeker != candidate && candidate != null && (mode == 9 && candidate.state == 11 && candidate.moveDelay != 0 || !isInvalidTarget(candidate) && mode != 9 && candidate.state != 11)) {
                            // An enemy type 8 object with flag 2 is never picked.
                            if (seeker.combatType != 3 && seeker.combatType != candidate.combatType && candidate.type == 8 && (((MapObject)candidate).flags & 2) != 0) {
                                continue;
                            }

                            // In game mode 4, a category 2 type 87 only pairs with type 82 among
                            // category 2 units.
                            if (World.battleMode == 4 && seeker.phase == 2 && candidate.phase == 2 && (seeker.type != 82 && candidate.type == 87 || seeker.type == 87 && candidate.type != 82)) {
                                continue;
                            }

                            // In game mode 4, only type 82 may target category 5 among category 2
                            // seekers.
                            if (World.battleMode == 4 && candidate.phase == 5 && seeker.phase == 2 && seeker.type != 82) {
                                continue;
                            }

                            if (candidate.phase != 1 && candidate.phase != 2 && candidate.phase != 4 && candidate.phase != 3 && candidate.phase != 5 && candidate.phase != 6) {
                                continue;
                            }

                            if ((candidate.flags & 1024) != 0 || (candidate.flags & 32) != 0 || subtypeFilter != -1 && candidate.subType != subtypeFilter) {
                                continue;
                            }

                            // Outside these modes, a candidate qualifies only if it has a
                            // different owner from the seeker and is not owner 3.
                            if (mode != 5 && mode != 6 && mode != 7 && mode != 8 && mode != 11 && mode != 12 && mode != 13 && (seeker.combatType == candidate.combatType || candidate.combatType == 3)) {
                                continue;
                            }

                            // Modes 5 and 11 work the other way: the candidate must have the same
                            // owner and the same category, must not be in state 10, and must not
                            // be type 10 or 15.
                            if (mode == 5 || mode == 11) {
                                if (candidate.state == 10) {
                                    continue;
                                }

                                if (seeker.combatType != candidate.combatType || candidate.combatType == 3 || candidate.type == 10 || candidate.type == 15) {
                                    continue;
                                }

                                if (candidate.phase != seeker.phase) {
                                    continue;
                                }
                            }

                            if (mode == 11 && (candidate.type == seeker.type || candidate.phase != 1)) {
                                continue;
                            }

                            // A typeFilter of -1 accepts any type, and mode 11 ignores the filter.
                            // Type 88 is skipped when the radius equals the map width.
                            if ((typeFilter == -1 || typeFilter == candidate.type || mode == 11) && (candidate.type != 88 || radius != World.mapWidth)) {
                                if (mode == 6 && (candidate.phase != 3 || candidate.combatType != seeker.combatType || candidate.phase == 3 && candidate.health >= candidate.maxHealth)) {
                                    continue;
                                }

                                if (mode == 0 && (candidate.phase != 3 && candidate.phase != 5 && candidate.combatType == seeker.combatType || candidate.combatType == 3)) {
                                    continue;
                                }

                                if (mode == 1 && (candidate.phase == 3 || candidate.phase == 5) && candidate.type != 77 && candidate.type != 78 && candidate.type != 79) {
                                    continue;
                                }

                                if (mode == 3 && (candidate.phase != 5 && candidate.phase != 3 || candidate.phase == 3 && (candidate.combatType == 1 || candidate.combatType == 3))) {
                                    continue;
                                }

                                if (mode == 4 && (candidate.phase != 6 || candidate.phase == 6 && candidate.hasFlag(4))) {
                                    continue;
                                }

                                if (mode == 7 && (candidate.combatType != seeker.combatType || candidate.phase != 1 || candidate.type == 8 || candidate.type == 5 || candidate.subType == 24)) {
                                    continue;
                                }

                                // Modes 8 and 12 need a damaged unit of the seeker's own owner:
                                // category 1 or 4 for mode 8, category 2 for mode 12. Mode 13
                                // takes any own category 2 unit, and mode 9 needs state 11.
                                if ((mode != 8 || candidate.combatType == seeker.combatType && (candidate.phase == 1 || candidate.phase == 4) && candidate.health != candidate.maxHealth) && (mode != 12 || candidate.combatType == seeker.combatType && candidate.phase == 2 && candidate.health != candidate.maxHealth) && (mode != 13 || candidate.combatType == seeker.combatType && candidate.phase == 2) && (mode != 9 || candidate.state == 11)) {
                                    // Mode 10 keeps only enemy category 3 or 5 candidates whose
                                    // state low byte is 7. Of those it keeps a candidate only if
                                    // it has loot left, a weapon or armor level above the seeker's, or has
                                    // one of traits 16, 32, 64 or 128 and shares none of them with
                                    // the seeker.
                                    if (mode == 10 && (candidate.combatType == seeker.combatType || (candidate.state & 255) != 7 || candidate.moveDelay == 0 && candidate.weaponLevel <= seeker.weaponLevel && candidate.armorLevel <= seeker.armorLevel && (!candidate.hasFlag(16) && !candidate.hasFlag(32) && !candidate.hasFlag(64) && !candidate.hasFlag(128) || candidate.hasFlag(16) && seeker.hasFlag(16) || candidate.hasFlag(32) && seeker.hasFlag(32) || candidate.hasFlag(128) && seeker.hasFlag(128) || candidate.hasFlag(64) && seeker.hasFlag(64)) || candidate.phase != 5 && candidate.phase != 3)) {
                                        continue;
                                    }

                                    // Candidates off the fog map are skipped. With visibleOnly,
                                    // bit 1 of their tile flags must also be set.
                                    if (candidate.tileX >= 0 && candidate.tileX < World.tileFlags.length && candidate.tileY >= 0 && candidate.tileY < World.tileFlags[0].length && (!visibleOnly || (World.tileFlags[candidate.tileX][candidate.tileY] & 1) != 0)) {
                                        if (seeker.frameTimer == 1 || seeker.frameTimer == 2) {
                                            // Skip candidates already engaged by too many attackers
                                            int attackers = candidate.lastMoveX;
                                            // A seeker already aimed at this candidate is not
                                            // counted against itself, so its own slot never makes
                                            // it drop the target. The count never goes below 0.
                                            if (seeker.leader == candidate && --attackers < 0) {
                                                attackers = 0;
                                            }

                                            // The caps on attackers per candidate are 5 for
                                            // categories 1 and 2 (seeker type 243 is exempt here).
                                            // Category 5 allows 5 for the listed types and 15 for
                                            // the rest. Category 3 allows 7 or 10 for the listed
                                            // types and 15 for the rest.
                                            if ((candidate.phase == 1 || candidate.phase == 2) && seeker.type != 243 && attackers >= 5) {
                                                continue;
                                            }

                                            if (candidate.phase == 5) {
                                                if ((candidate.type == 56 || candidate.type == 54 || candidate.type == 57 || candidate.type == 55) && attackers >= 5) {
                                                    continue;
                                                }

                                                if (attackers >= 15) {
                                                    continue;
                                                }
                                            } else if (candidate.phase == 3) {
                                                if ((candidate.type == 46 || candidate.type == 50 || candidate.type == 75 || candidate.type == 249 || candidate.type == 42 || candidate.type == 47 || candidate.type == 13 || candidate.type == 14) && attackers >= 7) {
                                                    continue;
                                                }

                                                if ((candidate.type == 39 || candidate.type == 40 || candidate.type == 241) && attackers >= 10) {
                                                    continue;
                                                }

                                                if (attackers >= 15) {
                                                    continue;
                                                }
                                            }
                                        }

                                        // A mutual fight takes precedence over the nearest search.
                                        // A category 1 or 2 seeker with trait 1048576, not already
                                        // in a mutual fight with its own target, prefers its
                                        // assigned target when that target is aiming back at it
                                        // and is in action state 8, or in action state 4 with
                                        // state 8. Once one is found, the nearest search below
                                        // stops taking candidates.
                                        if ((seeker.phase == 1 || seeker.phase == 2) && (seeker.leader == null || seeker.leader != null && seeker.leader.leader != seeker) && seeker.hasFlag(1048576) && seeker.sourceUnit == candidate && candidate.leader != null && candidate.leader == seeker && (candidate.frameTimer == 8 || candidate.frameTimer == 4 && candidate.state == 8)) {
                                            int priorityDistance = Math.abs(Math.abs(seeker.tileX - candidate.tileX) + Math.abs(seeker.tileY - candidate.tileY));
                                            if (priorityDistance <= bestPriorityDistance) {
                                                bestPriorityDistance = priorityDistance;
                                                priorityTarget = candidate;
                                            }

                                            if (collect) {
                                                candidates.addItem(candidate);
                                            }
                                        }

                                        // Distance is Manhattan in tiles, inside a square of side
                                        // 2*radius+1. Because of <=, a later-scanned candidate at
                                        // equal distance replaces the earlier one. Example: a
                                        // seeker at (4,4) and a candidate at (6,3) give distance
                                        // 3.
                                        if (priorityTarget == null && Math.abs(seeker.tileX - candidate.tileX) <= radius && Math.abs(seeker.tileY - candidate.tileY) <= radius) {
                                            int distance = Math.abs(Math.abs(seeker.tileX - candidate.tileX) + Math.abs(seeker.tileY - candidate.tileY));
                                            if (distance <= bestDistance) {
                                                bestDistance = distance;
                                                nearest = candidate;
                                            }

                                            if (collect) {
                                                candidates.addItem(candidate);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // candidates is never null once collect is set, so pickGroupTarget runs even when
            // nothing was gathered.
            if (collect && candidates != null) {
                seeker.attackers = sortByDistance(candidates, seeker);
            }

            // The mutual-fight target wins over the nearest one. Null comes back when nothing
            // passed the filters.
            return priorityTarget != null ? priorityTarget : nearest;
        }
    }

    /**
     * Creates a unit at a path point. A range of -1 and an owner of 0 keep the values createObject
     * gave the unit.
     */
    public static MapObject createUnitAt(int packedPosition, int type, int range, int owner, MapObject parent) {
        // High 16 bits hold the path section, low 16 bits the index in it
        int section = packedPosition >> 16 & '\uffff';
        // Example: 0x00030005 gives section 3, index 5.
        int index = packedPosition & '\uffff';
        // pathPoints holds a section's x values in row 2*section and its y values in row
        // 2*section+1. Only x is shifted by World.offsetX.
        MapObject unit = (MapObject)World.spawnObject(section, index, World.nodeTable[section << 1][index] + World.halfTileWidth, World.nodeTable[(section << 1) + 1][index], type, true, parent, 1, 99, 2);
        if (range != -1) {
            ((Unit) unit).sightRange = range;
        }

        if (owner != 0) {
            // Both owner fields are set, so the unit starts with the given owner as its original
            // one.
            unit.combatType = (byte)owner;
            unit.prevCombatType = (byte)owner;
        }

        return unit;
    }

    /**
     * With type -1 the spawn type comes from the source's own type; otherwise the given type is
     * created directly. Returns the last object created, or null.
     */
    public static MapObject spawnFromObject(Unit source, boolean special, int type, int limit) {
        int spawnX = World.nodeTable[source.respawnX << 1][source.respawnY] + World.halfTileWidth;
        int spawnY = World.nodeTable[(source.respawnX << 1) + 1][source.respawnY];
        Unit spawned = null;
        boolean useFixedType = false;
        if (type == -1) {
            int newType = -1;
            switch (source.type) {
                case 32:
                    // A palace level above the high threshold gives type 10 and one above the low
                    // threshold gives type 15. Otherwise the counter is not raised.
                    if (source.speedFactor > World.goldThresholdHigh) {
                        ++source.residentCount;
                        newType = 10;
                    } else if (source.speedFactor > World.goldThresholdLow) {
                        ++source.residentCount;
                        newType = 15;
                    }
                    useFixedType = true;
                    break;
                case 33:
                    if (special) {
                        if (World.agrellaTempleCount > 0) {
                            newType = 2;
                            ++source.secondaryResidents;
                        } else if (World.cryptaTempleCount > 0) {
                            newType = 3;
                            ++source.secondaryResidents;
                        }
                    } else {
                        newType = 0;
                        if (World.hintIndex - 1 == 6) {
                            World.startHints();
                        }
                    }

                    // spawnedCount is raised before the maxSpawned check below. Calls past the
                    // limit still raise it but create nothing.
                    ++source.residentCount;
                    // The tutorial step 10 advance fires on the regular spawn that fills the last
                    // allowed slot.
                    if (newType == 0 && World.hintIndex - 1 == 10 && source.residentCount == source.maxResidents) {
                        World.startHints();
                    }

                    useFixedType = true;
                    break;
                case 34:
                    ++source.residentCount;
                    newType = 1;
                    useFixedType = true;
                    break;
                case 35:
                    ++source.residentCount;
                    newType = 7;
                    useFixedType = true;
                    break;
                case 36:
                    ++source.residentCount;
                    newType = 8;
                    useFixedType = true;
                    break;
                case 37:
                    ++source.residentCount;
                    newType = 9;
                    useFixedType = true;
                    break;
                case 38:
                    ++source.residentCount;
                    newType = 4;
                    useFixedType = true;
                    break;
                case 43:
                    ++source.residentCount;
                    newType = 5;
                    useFixedType = true;
                    break;
                case 44:
                    ++source.residentCount;
                    newType = 6;
                    useFixedType = true;
                    break;
                // These types skip the fixed table and spawn a random pick below.
                case 51:
                case 52:
                case 53:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 124:
                case 125:
                case 126:
                case 237:
                case 238:
                case 244:
                case 245:
                case 246:
                case 249:
                case 250:
                    break;
                default:
                    Main.logMessage("!!!!!!!!!!! createObject  obj.type=" + (int)source.type + " not found!!!");
                    useFixedType = true;
            }

            if (useFixedType) {
                if (newType != -1 && source.residentCount <= source.maxResidents) {
                    spawned = (Unit)World.spawnObject(source.respawnX, source.respawnY, spawnX, spawnY, newType, true, source, 1, 99, 1);
                    spawned.homeBuilding = source;
                    // spawnedCount - 1 is the slot of the unit just made, so the spawned array
                    // needs maxSpawned entries.
                    source.residents[source.residentCount - 1] = spawned;
                    if (spawned.phase == 1) {
                        // Only category 1 units announce themselves with a message and a sound.
                        // Types 7, 8 and 24 use sound 12; the others use 16.
                        String text = GameResources.getString("rcrHero") + ": ";
                        text = text + KingdomMenu.getHeroHeader(spawned.type);
                        if (spawned.type != 7 && spawned.type != 8 && spawned.type != 24) {
                            Fonts.sound.play(16, 0);
                        } else {
                            Fonts.sound.play(12, 0);
                        }

                        Main.addMessage(text, false);
                    }
                }
            } else {
                int typeCount;
                if (source.type != 51 && source.type != 52) {
                    typeCount = source.dropSlots.length;
                } else {
                    typeCount = World.bonusList.length;
                }

                // A limit of -1 defaults to twice the number of types, so 3 types allow 6 spawns
                // in total. spawnTotal carries the count across calls.
                if (limit == -1) {
                    limit = typeCount << 1;
                }

                // Each call tries up to typeCount spawns, and each one only while spawnTotal is
                // below limit.
                for(int attempt = 0; attempt < typeCount; ++attempt) {
                    if (source.experience < limit) {
                        ++source.experience;
                        int spawnType;
                        if (source.type != 51 && source.type != 52) {
                            spawnType = source.dropSlots[Main.randomNonNegative(source.dropSlots.length)];
                        } else {
                            spawnType = World.bonusList[Main.randomNonNegative(World.bonusList.length)];
                        }

                        // In story levels below 11, some picks are swapped depending on
                        // KingdomMenu.selectedOptions[1], the skirmish menu's lair set (0..4). For
                        // a pick of 81 or 83, two of the three outcomes become 82 and the third
                        // becomes 83.
                        if (!Fonts.isSkirmish() && World.battleMode < 11) {
                            if (KingdomMenu.selectedOptions[1] == 4 && (spawnType == 81 || spawnType == 83)) {
                                switch(Main.randomNonNegative(3)) {
                                    case 0:
                                        spawnType = 82;
                                        break;
                                    case 1:
                                        spawnType = 82;
                                        break;
                                    case 2:
                                        spawnType = 83;
                                        break;
                                    default:
                                        spawnType = 80;
                                }
                            }

                            if (KingdomMenu.selectedOptions[1] == 3 && spawnType == 85) {
                                switch(Main.randomNonNegative(2)) {
                                    case 0:
                                        spawnType = 84;
                                        break;
                                    case 1:
                                        spawnType = 86;
                                        break;
                                    default:
                                        spawnType = 80;
                                }
                            }
                        }

                        if (source.type == 76) {
                            spawned = (Unit)World.spawnObject(source.respawnX, source.respawnY, spawnX, spawnY, spawnType, true, source, 3, 99, 2);
                            spawned.homeBuilding = source;
                        } else {
                            spawned = (Unit)World.spawnObject(source.respawnX, source.respawnY, spawnX, spawnY, spawnType, true, source, 1, 99, 2);
                            spawned.homeBuilding = source;
                        }
                    }
                }
            }
        } else {
            // spawnModeFor sets the last createObject argument only for explicitly requested
            // types.
            spawned = (Unit)World.spawnObject(source.respawnX, source.respawnY, spawnX, spawnY, type, true, source, 1, 99, UnitLogic.getTypeGroup(type));
        }

        return spawned;
    }

    /**
     * Reveals tiles in a square one tile wider than radius around the center, clamped to the map,
     * and sets bit 4 on the ring just outside it. Example: centerX 5 with radius 2 spans x 2..8.
     */
    public static void revealArea(int centerX, int centerY, int radius) {
        int minX = centerX - radius - 1;
        if (minX < 0) {
            minX = 0;
        }

        int maxX = centerX + radius + 1;
        if (maxX > World.mapWidth - 1) {
            maxX = World.mapWidth - 1;
        }

        int minY = centerY - radius - 1;
        if (minY < 0) {
            minY = 0;
        }

        int maxY = centerY + radius + 1;
        if (maxY > World.mapHeight - 1) {
            maxY = World.mapHeight - 1;
        }

        for(int x = minX; x <= maxX; ++x) {
            int sectorX = x / 8;

            for(int y = minY; y <= maxY; ++y) {
                int sectorY = y / 8;
                // The map is split into 8x8 sectors. Tiles are revealed only in sectors with a
                // positive fill count.
                if (World.tileCosts[sectorX][sectorY] > 0) {
                    World.revealTile(sectorX, sectorY, x, y);
                } else {
                    // Empty 8x8 sector: jump to its last row, or to maxY if that comes first
                    int sectorEnd = y / 8 * 8 + 8 > maxY + 1 ? maxY + 1 : y / 8 * 8 + 8;
                    // Setting y to the sector's last row lets the loop's ++y land on the next
                    // sector's first row. Example: y 10 in rows 8..15 becomes 15, then 16. At minY
                    // and in the outer columns no jump is made, so the border flags are still set.
                    if (y != minY && x != minX && x != maxX) {
                        y = sectorEnd - 1;
                    }
                }

                // Bit 4 goes on the tiles one step outside the square, corners included, kept
                // within the map.
                if (x == minX && x - 1 >= 0) {
                    World.tileFlags[x - 1][y] |= 4;
                    if (y == minY && y - 1 >= 0) {
                        World.tileFlags[x - 1][y - 1] |= 4;
                    }

                    if (y == maxY && y + 1 < World.mapHeight) {
                        World.tileFlags[x - 1][y + 1] |= 4;
                    }
                }

                if (x == maxX && x + 1 < World.mapWidth) {
                    World.tileFlags[x + 1][y] |= 4;
                    if (y == minY && y - 1 >= 0) {
                        World.tileFlags[x + 1][y - 1] |= 4;
                    }

                    if (y == maxY && y + 1 < World.mapHeight) {
                        World.tileFlags[x + 1][y + 1] |= 4;
                    }
                }

                if (y == minY && y - 1 >= 0) {
                    World.tileFlags[x][y - 1] |= 4;
                }

                if (y == maxY && y + 1 < World.mapHeight) {
                    World.tileFlags[x][y + 1] |= 4;
                }
            }
        }

    }

    /**
     * Reveals one or two edges of the square of half-size radius around (x, y) and sets bit 4 on
     * the tiles just beyond them. Direction 0 picks the low-y edge, 2 the high-x edge, 4 the
     * high-y edge and 6 the low-x edge. Odd values pick the two edges of their neighbours; for
     * example, 1 takes the low-y and high-x edges.
     */
    public static void markBorderFlags(int x, int y, int radius, int direction) {
        int pos;
        // An edge that falls outside the map is skipped as a whole.
        if ((direction == 6 || direction == 7 || direction == 5) && x - radius >= 0) {
            for(pos = y + radius; pos >= y - radius; --pos) {
                if (pos < World.mapHeight && pos >= 0) {
                    // Only tiles without bit 1 are revealed.
                    if ((World.tileFlags[x - radius][pos] & 1) == 0) {
                        World.revealTile(-1, -1, x - radius, pos);
                    }

                    if (x - radius - 1 >= 0) {
                        if (pos >= 0 && pos < World.mapHeight) {
                            World.tileFlags[x - radius - 1][pos] |= 4;
                        }

                        // At each end of the edge, three more tiles around the corner get bit 4,
                        // so the outside ring stays closed.
                        if (pos == y - radius && pos - 1 >= 0) {
                            World.tileFlags[x - radius - 1][pos - 1] |= 4;
                            World.tileFlags[x - radius][pos - 1] |= 4;
                            World.tileFlags[x - radius + 1][pos - 1] |= 4;
                        }

                        if (pos == y + radius && pos + 1 < World.mapHeight) {
                            World.tileFlags[x - radius - 1][pos + 1] |= 4;
                            World.tileFlags[x - radius][pos + 1] |= 4;
                            World.tileFlags[x - radius + 1][pos + 1] |= 4;
                        }
                    }
                }
            }
        }

        if ((direction == 0 || direction == 1 || direction == 7) && y - radius >= 0) {
            for(pos = x - radius; pos <= x + radius; ++pos) {
                if (pos < World.mapWidth && pos >= 0) {
                    if ((World.tileFlags[pos][y - radius] & 1) == 0) {
                        World.revealTile(-1, -1, pos, y - radius);
                    }

                    if (y - radius - 1 >= 0) {
                        if (pos >= 0 && pos < World.mapWidth) {
                            World.tileFlags[pos][y - radius - 1] |= 4;
                        }

                        if (pos == x - radius && pos - 1 >= 0) {
                            World.tileFlags[pos - 1][y - radius - 1] |= 4;
                            World.tileFlags[pos - 1][y - radius] |= 4;
                            World.tileFlags[pos - 1][y - radius + 1] |= 4;
                        }

                        if (pos == x + radius && pos + 1 < World.mapWidth) {
                            World.tileFlags[pos + 1][y - radius - 1] |= 4;
                            World.tileFlags[pos + 1][y - radius] |= 4;
                            World.tileFlags[pos + 1][y - radius + 1] |= 4;
                        }
                    }
                }
            }
        }

        if ((direction == 2 || direction == 1 || direction == 3) && x + radius < World.mapWidth) {
            for(pos = y - radius; pos <= y + radius; ++pos) {
                if (pos >= 0 && pos < World.mapHeight) {
                    if ((World.tileFlags[x + radius][pos] & 1) == 0) {
                        World.revealTile(-1, -1, x + radius, pos);
                    }

                    if (x + radius + 1 < World.mapWidth) {
                        if (pos >= 0 && pos < World.mapHeight) {
                            World.tileFlags[x + radius + 1][pos] |= 4;
                        }

                        if (pos == y - radius && pos - 1 >= 0) {
                            World.tileFlags[x + radius + 1][pos - 1] |= 4;
                            World.tileFlags[x + radius][pos - 1] |= 4;
                            World.tileFlags[x + radius - 1][pos - 1] |= 4;
                        }

                        if (pos == y + radius && pos + 1 < World.mapHeight) {
                            World.tileFlags[x + radius + 1][pos + 1] |= 4;
                            World.tileFlags[x + radius][pos + 1] |= 4;
                            World.tileFlags[x + radius - 1][pos + 1] |= 4;
                        }
                    }
                }
            }
        }

        if ((direction == 3 || direction == 5 || direction == 4) && y + radius < World.mapHeight) {
            for(pos = x - radius; pos <= x + radius; ++pos) {
                if (pos >= 0 && pos < World.mapWidth) {
                    if ((World.tileFlags[pos][y + radius] & 1) == 0) {
                        World.revealTile(-1, -1, pos, y + radius);
                    }

                    if (y + radius + 1 < World.mapHeight) {
                        if (pos >= 0 && pos < World.mapWidth) {
                            World.tileFlags[pos][y + radius + 1] |= 4;
                        }

                        if (pos == x - radius && pos - 1 >= 0) {
                            World.tileFlags[pos - 1][y + radius - 1] |= 4;
                            World.tileFlags[pos - 1][y + radius] |= 4;
                            World.tileFlags[pos - 1][y + radius + 1] |= 4;
                        }

                        if (pos == x + radius && pos + 1 < World.mapWidth) {
                            World.tileFlags[pos + 1][y + radius - 1] |= 4;
                            World.tileFlags[pos + 1][y + radius] |= 4;
                            World.tileFlags[pos + 1][y + radius + 1] |= 4;
                        }
                    }
                }
            }
        }
    }
	public static int[] attackFrameIds;

	static void clearArray( Object[] arr )
	{
		if( arr == null )
			return;
		
		final int L = arr.length ;
		
		for( int i = 0; i < L; ++i )
			arr[i] = null;
	}

	/**
	 * Fills bounds as [x0, y0, x1, y1], each value the coordinate divided by 8 and clamped to
	 * 0..size-1. Example: mapX 100 and radius 20 give x0 = 80 / 8 = 10 and x1 = 120 / 8 = 15.
	 * Division truncates toward zero, so -7 gives 0, and -9 gives -1 before clamping.
	 */
	public static void setClipBounds(int mapX, int mapY, int radius, int mapWidth, int mapHeight) {
		// x0
		int x = (mapX - radius) / 8;
		if (x < 0) {
			x = 0;
		}
		bounds[0] = x;
		// x1
		x = (mapX + radius) / 8;
		if (x > mapWidth - 1) {
			x = mapWidth - 1;
		}
		bounds[2] = x;
		// y0
		x = (mapY - radius) / 8;
		if (x < 0) {
			x = 0;
		}
		bounds[1] = x;
		// y1
		x = (mapY + radius) / 8;
		if (x > mapHeight - 1) {
			x = mapHeight - 1;
		}
		bounds[3] = x;
	}

	public static void drawHealthBar(AbstractGraphics g, MapObject obj)
	{
		if (!isInvalidTarget(obj))
		{
			int barWidth;
			// Phases 3 and 5 use the wider 50-pixel bar.
			if (obj.phase == 5 || obj.phase == 3) {
				barWidth = 50;
			} else {
				barWidth = 30;
			}
			// convert to progress bar
			int barLength = barWidth * obj.health / obj.maxHealth;
			// armorBonus must be nonzero. Example: width 30, damageBonus 7, armorBonus 20 gives
			// 210 / 20 = 10 pixels. Any nonzero damageBonus shows at least one pixel despite
			// truncation.
			if (obj.health > 0 && barLength == 0)
				barLength = 1;
			// color
			int color;
			// Below half, the colour runs from red toward yellow; at half or above, from yellow
			// toward green. Shifting by 9 or 17 doubles the value into the green or red byte. With
			// 0 <= damageBonus <= armorBonus, each byte stays at most 254. Example: 5 of 20 gives
			// 63 << 9 = 0x7E00, so the colour is 0xFF7E00.
			if (barLength < barWidth >> 1) {
				color = 0xff0000 + ((255 * obj.health / obj.maxHealth) << 9);
			} else {
				color = 0x00ff00 + ((255 * (obj.maxHealth - obj.health) / obj.maxHealth) << 17);
			}
			g.setColor(0);
			// The outline extends one pixel beyond the 3-pixel-high fill on each side.
			g.drawRect(obj.mapX - World.cameraX2 - (barWidth >> 1) - 1, obj.mapY - World.cameraY + obj.animation.height - 5 - 1, barWidth + 1, 4);
			g.setColor(color);
			g.fillRect(obj.mapX - World.cameraX2 - (barWidth >> 1), obj.mapY - World.cameraY + obj.animation.height - 5, barLength, 3);
		}
	}

	/**
	 * faceDir 0..7 selects one of eight directional animations for types 16-19 and 21-23, while
	 * type 31 ignores it. An unknown direction or type only logs and leaves the animation
	 * unchanged.
	 */
	public static void setArrowDirection(TargetedEffect effect, int faceDir)
	{
		switch (effect.type)
		{
		case 16:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce7);
				break;
			default:
				Main.logMessage("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 17:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning7);
				break;
			default:
				Main.logMessage("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 18:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple7);
				break;
			default:
				Main.logMessage("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 19:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster7);
				break;
			default:
				Main.logMessage("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 21:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow7);
				break;
			default:
				Main.logMessage("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 22:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison7);
				break;
			default:
				Main.logMessage("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 23:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive7);
				break;
			default:
				Main.logMessage("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 31:
		{
			effect.animation = effect.ensureAnimation(effect.animation, AnimIds.moveSelect);
			break;
		}
		default:
			Main.logMessage("setArrowAnim type[" + effect.type + "] not found...");
			break;
		}
	}

	public static void transferBuffs(MapObject attacker, Unit target)
	{
		// Targets on layer 3 never receive anything. Facing and stance only move upward: the
		// target takes the higher value, its dependent field is recomputed, and the attacker drops
		// back to 1.
		if (attacker != null && target != null && target.layer != 3)
		{
			if (target.facing < attacker.facing) {
				target.facing = attacker.facing;
				target.weaponLevel = getWeaponID(target.type, target.facing);
				attacker.facing = 1;
				target.setFlag(0x20000, true);
			}
			// Type 4 targets never take the stance.
			if (target.stance < attacker.stance && target.layer != 3 && target.type != 4)
			{
				target.stance = attacker.stance;
				target.attackCooldown2 = UnitLogic.getWeaponId(target.type, target.stance);
				attacker.stance = 1;
				target.setFlag(0x10000, true);
			}
			// only one of these flags moves over per call
			if (!target.hasFlag(0x10) && attacker.hasFlag(0x10))
			{
				target.setFlag(0x10, true);
				attacker.setFlag(0x10, false);
				target.setFlag(0x40000, true);
			}
			else if (!target.hasFlag(0x20) && attacker.hasFlag(0x20))
			{
				target.setFlag(0x20, true);
				attacker.setFlag(0x20, false);
				target.setFlag(0x40000, true);
			}
			else if (!target.hasFlag(0x40) && attacker.hasFlag(0x40))
			{
				target.setFlag(0x40, true);
				attacker.setFlag(0x40, false);
				target.setFlag(0x40000, true);
			}
			else if (!target.hasFlag(0x80) && attacker.hasFlag(0x80))
			{
				target.setFlag(0x80, true);
				attacker.setFlag(0x80, false);
				target.setFlag(0x40000, true);
			}
		}
	}

	/**
	 * In states that allow switching, makes the nearest enemy within range 20 the unit's new leader,
	 * or puts the unit into state 6 when there is none.
	 */
	public static void retargetIfNeeded(Unit u)
	{
		if((u.state == 4 || (u.hasFlag(0x80000) && (u.state == 8 || u.state == 5 || (u.frameTimer == 5 && u.state==8) || (u.sourceUnit != null && u.sourceUnit.leader == u && u.leader != u.sourceUnit)))) &&
		   (u.leader == null || u.frameTimer == 5 || (u.sourceUnit != null && u.sourceUnit.leader == u &&
		   (u.state != 8 ||
		   (u.state == 8 && u.frameTimer != 4)))))
		{
			Unit nv = (Unit)findNearestEnemy(u, 20);
			// Finding the current leader again changes nothing.
			if(nv != null && u.leader != nv)
			{
				// The old attack cell belongs to the previous leader, so it is reset to -1.
				u.attackY = -1;
				u.attackX = -1;
				u.leader = nv;
				setState(u, 3);
			}
			// With no enemy the unit goes back to the palace; once the palace has fallen
			// (World.player null) there is none to go back to, and the unit stays idle.
			else if(nv == null && World.player != null)
			{
				setState(u, 6);
			}
		}
	}
	
	public static void spawnEffect(Unit creator, int effectType, Unit target,
			int endLevel, int dir, int xShift, int yShift)
	{
		// A finished effect (state 6) in the cache list is reinitialised in place. A new effect is
		// allocated and appended only when none is found, and a null item ends the scan.
		ListNode current = World.cacheList; // re-use
		boolean res = false;
		// A dir of -1 means the creator's current facing2 is used.
		if (dir == -1) {
			dir = creator.facing2;
		}
		while (current != null) // re-use
		{
			TargetedEffect effect = (TargetedEffect) current.getItem();
			if (effect == null)
				break;
			if (effect.state == 6) {
				effect.init(creator.mapX + xShift, creator.mapY + yShift, effectType, creator, target, endLevel);
				setArrowDirection(effect, dir);
				res = true;
				break;
			}
			current = current.getNext();
		}
		if (!res) {
			TargetedEffect e = new TargetedEffect();
			e.init(creator.mapX + xShift, creator.mapY + yShift, effectType, creator, target, endLevel);
			setArrowDirection(e, dir);
			World.cacheList.addItem(e);
		}
	}
	
	public static void applyDamage(Unit u, int hitPoints, boolean fromAura)
	{
		// energy2 absorbs the damage first, and the excess comes out of cooldownTicks; both are
		// floored at 0. Example: energy2 5 and a hit of 8 leave energy2 at 0 and cooldownTicks 3
		// lower.
		u.energy2 -= hitPoints;
		if (u.energy2 < 0) {
			u.cooldownTicks += u.energy2;
			u.energy2 = 0;
			if (u.cooldownTicks < 0) {
				u.cooldownTicks = 0;
			}
		}
		
		if (u.target != null && fromAura && u.target.type != 43 && u.target.type != 44) {
			// This adds 40 percent of the hit, truncated: 25 gives 10, and 2 gives 0. Only aura
			// hits count, and target types 43 and 44 gain nothing.
			u.target.cooldownTicks += hitPoints * 40 / 100;
		}
	}

	public static void correctRespawn(Unit unit, MapObject generator)
	{
		if (generator != null)
		{
			int restoreX = generator.respawnX;
			int restoreY = generator.respawnY;
			short generatorType = generator.type;
			// if no data, use the generator's tile position
			if( restoreX == -1 || restoreY == -1 )
			{
				restoreX = generator.tileX;
				restoreY = generator.tileY;
				// Forcing -1 makes horizontal false, so this fallback always searches along the
				// column.
				generatorType = -1;
			}
			
    		final boolean horizontal;
    		
    		{
    			// Generators of these types search along their row. All others search along their
    			// column.
    			horizontal = generatorType == 34 || generatorType == 32 ||
    	                	 generatorType == 36 || generatorType == 238 || generatorType == 237 || generatorType == 37 || generatorType == 248 ||
    	                	 generatorType == 44 || generatorType == 76 || generatorType == 43 || generatorType == 38 || generatorType == 35 || generatorType == 48 ||
    	                	 generatorType == 53 || generatorType == 124|| generatorType == 125 || generatorType == 126 || generatorType == 64 || generatorType == 65 ||
    	                	 generatorType == 66|| generatorType == 67|| generatorType == 68 || generatorType == 69 || generatorType == 71 || generatorType == 72 ||
    	                	 generatorType == 73|| generatorType == 250|| generatorType == 245 || generatorType == 246|| generatorType == 12 || generatorType == 247;
    		}
			// search the row or column for a nearby free tile
			boolean foundCorner = false;
    		// Distance i runs 0..11, trying the lower side before the higher one, and i = 0 tests
    		// the start tile itself. restoreX and restoreY change only on success, so every offset
    		// is measured from the start tile.
    		for (int i = 0; i < 12; i++)
			{
				if (horizontal) {
					int candidate = restoreX - i;
					// candidate > 0 keeps row and column 0 out of the search. A tile qualifies
					// when bit 1 of its flags is clear.
					if (candidate > 0 && (World.tileFlags[candidate][restoreY] >> 1 & 1) == 0) {
						restoreX = candidate;
						foundCorner = true;
						break;
					}
					candidate = restoreX + i;
					if (candidate < World.mapWidth && (World.tileFlags[candidate][restoreY] >> 1 & 1) == 0) {
						restoreX = candidate;
						foundCorner = true;
						break;
					}
				} else {
					int candidate = restoreY - i;
					if (candidate > 0 && (World.tileFlags[restoreX][candidate] >> 1 & 1) == 0) {
						restoreY = candidate;
						foundCorner = true;
						break;
					}
					candidate = restoreY + i;
					if (candidate < World.mapHeight && (World.tileFlags[restoreX][candidate] >> 1 & 1) == 0) {
						restoreY = candidate;
						foundCorner = true;
						break;
					}
				}
			}
			// set pos
			if (foundCorner) {
				UnitLogic.setCell(unit, restoreX, restoreY);
				// World coordinates are map coordinates times 1024. They are derived after
				// setPosition has updated mapX and mapY.
				unit.worldX = unit.mapX << 10;
				unit.worldY = unit.mapY << 10;
			} else {
				// With no free tile within 11 steps, the unit keeps its position.
				Main.logMessage("!!!!!!!! correctRespawnPoint, obj.type=" + unit.type);
			}
		}
	}

	public static void approachEnemy(Unit being, Unit target)
	{
		// Only the low byte of state is compared with 12, so 12 with higher bits set also stops
		// the approach.
		if(target == null || target.state == 6 || (target.state&0xFF) == 12)
		{
			Main.logMessage("!!!!!!!!!!!!!! setGoingPointToEnemy   if(obj.enemy == null || obj.enemy.state == STATE_DEAD)...obj.type=" + being.type);
			return;
		}

		int[] path;

		// Most targets are approached at their own tile. Phases 3 and 5 and type 30 use a
		// footprint bitmap instead.
		if (target.phase != 3 && target.phase != 5 && target.type != 30)
		{
			if (isTileBlocked(target.tileX, target.tileY))
			{
				being.attackX = target.tileX;
				being.attackY = target.tileY;
				path = World.findPath(being.tileX, being.tileY, target.tileX, target.tileY, being.type);
				// The target keeps the tile it was approached at in attackRange2 and blockedFlagB.
				target.attackRange2 = target.tileX;
				target.blockedFlagB = target.tileY;
			}
			else
			{
				// When no neighbour qualifies, the attack cell is -1 and there is no path.
				being.attackY = -1;
				being.attackX = -1;
				path = null;
			}
		}
		else // aim at the nearest usable cell of the target's footprint
		{
			int swordId = getBaseSpriteId(target.type);
			int[] offset = (int[]) GameResources.intData.get("offset" + swordId);
			int[] bitmapWHR = (int[]) GameResources.intData.get("bitmapWHR" + swordId);
			int[] bitmap = (int[]) GameResources.intData.get("bitmap" + swordId);
			int objLow = target.tileX - offset[0];
			int objHigh = target.tileY - offset[1];
			int minDist = 9999;
			int attackX = -1;
			int attackY = -1;
			for (int y = 0; y < bitmapWHR[1]; y++)
			{
				int x = objLow;
				for (int bit = 0; bit < bitmapWHR[0]; bit++)
				{
					// Row y of the bitmap covers one tile row, and bit n is the column n tiles
					// right of the offset origin.
					if ((bitmap[y] & 1 << bit) != 0)
					{
						int dist = Math.abs(Math.abs(being.tileY - objHigh) + Math.abs(being.tileX - x));
						// Using <= lets later cells win ties. A cell counts only when
						// isTileBlocked returns true for it.
						if (dist <= minDist) {
							if (isTileBlocked(x, objHigh)) {
								minDist = dist;
								attackX = x;
								attackY = objHigh;
							}
						}
					}
					x++;
				}
				objHigh++;
			}
			// If no cell qualifies, both stay -1 and are still passed on.
			if (attackX == -1 || attackY == -1)
				Main.logMessage("!!!!!!!!!!!!!!setGoingPointToEnemy, findJ=-1 || findI=-1. obj.type=" + being.type);
			being.attackX = attackX;
			being.attackY = attackY;
			
			path = World.findPath(being.tileX, being.tileY, attackX, attackY, being.type);
		}
		being.path = path;
		being.goalX = being.attackX;
		being.goalY = being.attackY;
		being.pathIndex = 0;

		if (path == null || path.length == 0)
		{
			// With no path but within one tile of the goal, the unit only plays its walking
			// animation.
			if (Math.abs(being.tileX - being.goalX) > 1 || Math.abs(being.tileY - being.goalY) > 1)
			{
				if(being.phase == 1 || being.phase == 2)
				{
					findFreeSpot(being, being.tileX, being.tileY, 1);
					// The path is recomputed from the unit's tile after findFreeSpot. If it is
					// still empty, the unit switches to action 1 and idles.
					if (being.tileX >= 0 && being.tileY >= 0 && being.goalX >= 0 && being.goalY >= 0)
					{
						path = World.findPath(being.tileX, being.tileY, being.goalX, being.goalY, being.type);
						being.path = path;
						setGoingAnim(being);
					}
					if (path == null || path.length == 0)
					{
						changeAction(being, 1);
						setIdleAnim(being);
					}
				}
				else if(being.phase == 4)
				{
					// In phase 4 the state becomes 4, and only types 10 and 15 are switched to 1
					// and idled.
					being.state = 4;
					if(being.type == 10)
					{
						changeState(being, 1);
						setIdleAnim(being);
					}
					else if (being.type == 15)
					{
						setState(being, 1);
						setIdleAnim(being);
					}
				}
			}
			else
			{
				setGoingAnim(being);
			}
		}
		else
		{
			setGoingAnim(being);
		}
	}
	
    // turns the unit toward the target, then hands the ability over to the world
    public static void faceAndNotify(Unit who, Unit target, Unit referenceMapObject, int referenceState)
    {
    	if(target != null && target != who)
    		who.facing2 = getDirection(who.tileX, who.tileY, target.tileX, target.tileY);
    	updateDeathAnim(who);
    	World.useAbility(target, referenceMapObject, referenceState);
    }
	
	public static boolean isTileBlocked(int tileX, int tileY)
	{
		// Returns true as soon as any of the eight neighbours has bit 1 of its flags clear. It
		// reads tileX ± 1 and tileY ± 1 without checks, so the tile must not lie on the map
		// border.
		return ((World.tileFlags[tileX - 1][tileY] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX - 1][tileY - 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX][tileY - 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX + 1][tileY - 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX + 1][tileY] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX + 1][tileY + 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX][tileY + 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX - 1][tileY + 1] >> 1) & 1) == 0;
	}

	public static boolean isGone(MapObject obj)
	{
		// null and states 1048576, 6 and 11 all count as gone.
		if( obj == null || obj.state == 1048576 || obj.state == 6 || obj.state == 11)
			return true;
		
		return false;
	}
	
	public static boolean findTileInArea(Unit u, int x, int y, int dir)
	{
		// x and y are block coordinates. Block (2, 3) covers tiles 16..23 by 24..31, clipped to
		// the map.
		int x0 = x * 8;
		int y0 = y * 8;
		int x1 = x0 + 8 - 1;
		if (x1 > World.mapWidth - 1) {
			x1 = World.mapWidth - 1;
		}
		int y1 = y0 + 8 - 1;
		if (y1 > World.mapHeight - 1) {
			y1 = World.mapHeight - 1;
		}
		boolean isFound = false;
		int index = 0;
		// Sixteen ints hold eight (x, y) pairs, exactly one full 8-tile column or row. Each scan
		// stops after the first line that has any free tile, so the array cannot overflow.
		int[] freeTiles = new int[16];
		// dir picks where the scan starts: 0 at column x1 moving left, 1 at row y1 moving up, 2 at
		// column x0, 3 at row y0. Any other value finds nothing and returns false.
		switch (dir)
		{
			case 0:// RIGHT
			for (int i = x1; i >= x0; i--) {
				for (int j = y0; j <= y1; j++) {
					// Here a tile is free only when both bit 0 and bit 1 of its flags are clear.
					if (((World.tileFlags[i][j] >> 1) & 1) == 0 && (World.tileFlags[i][j] & 1) == 0) {
						freeTiles[index++] = i;
						freeTiles[index++] = j;
						isFound = true;
					}
				}
				if (isFound) {
					break;
				}
			}
			break;
            case 1:// UP
			for (int j = y1; j >= y0; j--) {
				for (int ii = x1; ii >= x0; ii--) {
					if (((World.tileFlags[ii][j] >> 1) & 1) == 0 && (World.tileFlags[ii][j] & 1) == 0) {
						freeTiles[index++] = ii;
						freeTiles[index++] = j;
						isFound = true;
					}
				}
				if (isFound) {
					break;
				}
			}
			break;
            case 2:// LEFT
			for (int ii = x0; ii <= x1; ii++) {
				for (int j = y0; j <= y1; j++) {
					if (((World.tileFlags[ii][j] >> 1) & 1) == 0 && (World.tileFlags[ii][j] & 1) == 0) {
						freeTiles[index++] = ii;
						freeTiles[index++] = j;
						isFound = true;
					}
				}
				if (isFound) {
					break;
				}
			}
			break;
            case 3:// DOWN
			for (int j = y0; j <= y1; j++) {
				for (int ii = x0; ii <= x1; ii++) {
					if (((World.tileFlags[ii][j] >> 1) & 1) == 0 && (World.tileFlags[ii][j] & 1) == 0) {
						freeTiles[index++] = ii;
						freeTiles[index++] = j;
						isFound = true;
					}
				}
				if (isFound) {
					break;
				}
			}
			break;
		}
		if (isFound) {
			int[] tempArr = new int[index];
			System.arraycopy(freeTiles, 0, tempArr, 0, index);
			RandomUtil.shuffle(tempArr);
			// pick a random even index, i.e. the x of an (x, y) pair
			int pick;
			for (pick = 1; pick % 2 != 0;) {
				pick = Main.randomNonNegative(tempArr.length);
			}
			// tempArr length is even and at least 2, so an even pick always has its partner at
			// pick + 1.
			u.goalX = tempArr[pick];
			u.goalY = tempArr[pick + 1];
		}
		return isFound;
	}

    /**
     * Makes every enemy unit within radius of (dx, dy) take a hit from obj.
     * @return true if at least one unit was hit
     */
    public static boolean attackNearbyUnits(Unit obj, int dx, int dy, int radius, int flag) {
        // The scan window comes from setClipBounds and is centred on (dx, dy). A unit is hit only if
        // it lies within radius of (dx, dy) on both axes, which is a square, not a circle.
        setClipBounds( dx , dy, radius, World.groundObjects.length, World.groundObjects[0].length );
        int cls = bounds[0];
        int cle = bounds[1];
        int clb = bounds[2];
        int clt = bounds[3];
        boolean hit = false;
        while ( cls <= clb ) {
            for (int j2 = cle; j2 <= clt; j2++) {
                for (ListNode listnode = World.groundObjects[cls][j2]; listnode != null; listnode = listnode.getNext()) {
                    MapObject obj1 = listnode.getItem();
                    if (!isInvalidTarget(obj1)) {
                        // Only phases 1, 2, 3 and 5 are considered. Units of obj's own combatType
                        // or of combatType 3 are never hit. The cast below relies on these phases
                        // belonging to Unit objects.
                        if ((obj1.phase == 1 || obj1.phase == 2 || obj1.phase == 3 || obj1.phase == 5) && (obj.combatType != obj1.combatType && (obj1.combatType != 3 && (Math.abs(dx - obj1.tileX) <= radius && Math.abs(dy - obj1.tileY) <= radius)))) {
                            Unit unit = (Unit) obj1;
                            // If flag 16 or 32 is set, obj's own leader gets a spell (18, or 20
                            // when only 32 is set) instead of an attack. Flag 16 takes precedence
                            // when both are set.
                            if ((obj.hasFlag(16) || obj.hasFlag(32)) && unit == obj.leader) {
                                if (obj.hasFlag(16)) {
                                    World.castMagic(obj.leader, obj, 18, 2);
                                } else if (obj.hasFlag(32)) {
                                    World.castMagic(obj.leader, obj, 20, 2);
                                }
                            } else {
                                // flag is a percent threshold for the random roll, and -1
                                // makes the roll always fail, for this unit only.
                                int chance = flag;
                                if (unit.phase == 3 || unit.phase == 5 || unit.type == 95) {
                                    chance = -1;
                                }
                                // hit becomes true only when attackTarget reports success, not
                                // merely because a unit was in range.
                                if (unit.attackTarget(obj, Main.randomNonNegative(100) <= chance)) {
                                    hit = true;
                                }
                            }
                        }
                    }
                }
            }

            cls++;
        }
        return hit;
    }

    /**
     * Re-plans the route when the target has moved or one of the next path cells is blocked.
     * @return true if the route was re-planned
     */
    public static boolean stepTowardTarget(Unit obj, Unit unit, int lookAhead) {
        // attackRange2 and blockedFlagB on the target hold the tile where it was last seen. They
        // are updated before moveToTarget, so an unmoved target skips straight to the path check
        // on the next call.
        if (unit != null && (unit.tileX != unit.attackRange2 || unit.tileY != unit.blockedFlagB)) {
            unit.attackRange2 = unit.tileX;
            unit.blockedFlagB = unit.tileY;
            approachEnemy(obj, unit);
            return true;
        } else {
            int i = obj.pathIndex + 1;
            int pathLen = obj.path.length;
            // Only the next lookAhead nodes after pathIndex are checked. For example, a path of
            // 10, pathIndex 2 and lookAhead 5 gives i = 3 and an end of 8.
            if (pathLen - i > lookAhead) {
                pathLen = i + lookAhead;
            }
            // If the window would stop exactly two nodes short of the end, it is stretched to the
            // whole path. In the example above, 8 + 2 == 10, so nodes 3 to 9 are checked.
            if (pathLen + 2 == obj.path.length) {
                pathLen = obj.path.length;
            }
            for (; i < pathLen; i++) {
                int pathNode = obj.path[i];
                // Path nodes pack x into the high 16 bits and y into the low 16 bits, e.g. tile
                // (5, 7) is stored as 0x00050007.
                int px = pathNode >> 16 & 0xffff;
                int py = pathNode & 0xffff;
                // Tile flag bit 2 marks a blocked cell. The first blocked node found triggers a
                // re-plan and ends the scan.
                if ((World.tileFlags[px][py] & 2) != 0) {
                    // A unit in state 8 with a target re-routes to that target; every other case
                    // rebuilds its current path.
                    if (obj.state == 8 && unit != null) {
                        approachEnemy(obj, unit);
                    } else {
                        rebuildPath(obj);
                    }
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns the list's objects sorted by Manhattan distance to obj (insertion sort).
     */
    public static MapObject[] sortByDistance(ListNode list, MapObject obj) {
        MapObject[] temp = list.toArray();
        // An empty or null list yields null, not an empty array, so callers must check for null.
        if (temp == null) {
            return null;
        }
        int sz = temp.length;
        for (int i = 1; i < sz; i++) {
            MapObject val = temp[i];
            int dist = Math.abs(val.tileX - obj.tileX) + Math.abs(val.tileY - obj.tileY);
            int j = i - 1;

            // The >= comparison moves entries at equal distance past the new one, so ties come out
            // in reverse of their list order. For example, A and B both at distance 2 come out as
            // B, A.
            while (j >= 0
                    && (Math.abs(temp[j].tileX - obj.tileX)
                    + Math.abs(temp[j].tileY - obj.tileY)) >= dist) {
                temp[j + 1] = temp[j];

                j -= 1;
            }
            temp[j + 1] = val;
        }
        return temp;
    }

    public static void applyPromotion(Unit obj) {
        int level = getTargetLevel(obj, obj.target);
        // -1 means no promotion is available, and then nothing is charged.
        if (level != -1) {
            applyDamage(obj, 200, true);
            obj.promotion = level;
        }
    }

    public static void useRetreatAbility(Unit obj) {
        int v1 = UnitLogic.getAffordableArmorLevel(obj, obj.target);
        if (v1 != -1) {
            // Stance levels are 1-based indices into WORLD_STEP_DEFS. The cost is the step between
            // entries, e.g. going from 1 to 3 costs WORLD_STEP_DEFS[2] - WORLD_STEP_DEFS[0].
            applyDamage(obj, STEP_TIMES[v1 - 1] - STEP_TIMES[obj.stance - 1], true);
            obj.stance = (byte) v1;
            // This must follow the stance update, because the weapon depends on the new stance.
            obj.attackCooldown2 = UnitLogic.getWeaponId(obj.type, obj.stance);
            obj.setFlag(65536, true);
        }
    }

    public static void advanceStage(Unit obj) {
        int v1 = UnitLogic.getPurchasableCount(obj, obj.target);
        if (v1 > 0) {
            // armorValue is capped at 5 and only the points actually added are charged. For
            // example, armor 4 with a bonus of 3 adds 1 point for 25.
            if (obj.armorValue + v1 > 5) {
                v1 = 5 - obj.armorValue;
            }
            obj.armorValue += v1;
            applyDamage(obj, v1 * 25, true);
        }
    }

    public static void chargeAbility(Unit obj) {
        applyDamage(obj, 1000, true);
        // Flag 1024 makes setGoingAnim and setIdleAnim use the camouflage animations while phase
        // is 1.
        obj.setFlag(1024, true);
    }

    public static void applyRageBuff(Unit obj) {
        applyDamage(obj, 500, true);
        obj.setFlag(512, true);
        // Nothing checks whether flag 512 is already set, so each call adds another 10 to all
        // three chances.
        obj.chanceLeft += 10;
        obj.chanceRight += 10;
        obj.blockChance += 10;
    }

    public static boolean applyHeroBuff(Unit obj) {
        boolean hit = false;
        // One armorValue point is spent per cast. The method returns false, and no spell is cast,
        // when none are left.
        if (obj.armorValue > 0) {
            World.useAbility(obj, null, 26);
            obj.armorValue--;
            if (obj.armorValue < 0) {
                obj.armorValue = 0;
            }
            hit = true;
        }
        return hit;
    }

    public static void setGoingCamouflageAnim(Unit obj) {
			// Directions 0–7 are stored in facing2 so the idle and pause animations keep facing
			// the same way. frameTimer is set even for an unknown direction.
			final int direction = getMoveDirection( obj );
			obj.frameTimer = 5;

			switch( direction ) {
			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_0 );
				obj.facing2 = 0;
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_1  );
				obj.facing2 = 1;
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_2 );
				obj.facing2 = 2;
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_3  );
				obj.facing2 = 3;
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_4 );
				obj.facing2 = 4;
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_5  );
				obj.facing2 = 5;
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_6  );
				obj.facing2 = 6;
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_7  );
				obj.facing2 = 7;
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setGoingCamouflageAnim=" + direction + "type=" + obj.type );
			break;
			} // end switch
    }

    public static void setGoingAnim(Unit obj) {
        // Camouflage applies only with flag 1024 set and phase 1; otherwise the animation is
        // chosen by type. Types without a case only log.
        if ((obj.flags & 1024) != 0 && obj.phase == 1) {
            setGoingCamouflageAnim(obj);
        } else {
            switch (obj.type) {
                default:
                    Main.logMessage("!!!!!!!!!!setGoingAnim dir=" + getMoveDirection(obj) + " type=" + obj.type);
                    return;
                case 0: // '\0'
                    setGoingWarriorAnim(obj);
                    return;
                case 1: // '\001'
                    UnitLogic.setGoingRangerAnim(obj);
                    return;
                case 2: // '\002'
                case 239:
                case 240:
                    setGoingPaladinAnim(obj);
                    return;
                case 3: // '\003'
                    setGoingDWarriorAnim(obj);
                    return;
                case 4: // '\004'
                    setGoingBarbarianAnim(obj);
                    return;
                case 5: // '\005'
                case 243:
                case 251:
                    setGoingElfAnim(obj);
                    return;
                case 6: // '\006'
                case 26:
                    setGoingDwarfAnim(obj);
                    return;
                case 7: // '\007'
                    setGoingWizardAnim(obj);
                    return;
                case 8: // '\b'
                case 236:
                    setGoingHealerAnim(obj);
                    return;
                case 9: // '\t'
                case 24:
                    setGoingNecromancerAnim(obj);
                    return;
                case 10: // '\n'
                    setGoingTaxCollectorAnim(obj);
                    return;
                case 15: // '\017'
                    setGoingWarriorWarderAnim(obj);
                    return;
                case 80: // 'P'
                    setGoingRatAnim(obj);
                    return;
                case 81: // 'Q'
                    UnitLogic.setGoingMinotaurAnim(obj);
                    return;
                case 82: // 'R'
                    setGoingSpiderAnim(obj);
                    return;
                case 83: // 'S'
                case 242:
                    setGoingGarpyAnim(obj);
                    return;
                case 84: // 'T'
                    setGoingSkeletAnim(obj);
                    return;
                case 85: // 'U'
                    UnitAnimator.setVampireWalkAnim(obj);
                    return;
                case 86: // 'V'
                    UnitAnimator.setZombieWalkAnim(obj);
                    return;
                case 87: // 'W'
                    UnitAnimator.setTrollWalkAnim(obj);
                    return;
                case 88: // 'X'
                    UnitAnimator.setGoingDubolomAnim(obj);
                    return;
                case 89: // 'Y'
                    UnitAnimator.setGoingGoblinAnim(obj);
                    return;
                case 90: // 'Z'
                    UnitAnimator.setGoingGoblinChampionAnim(obj);
                    return;
                case 91: // '['
                    setGoingGoblinArcherAnim(obj);
                    return;
                case 92: // '\\'
                    setGoingGolemAnim(obj);
                    return;
                case 93: // ']'
                    setGoingGoblinShamanAnim(obj);
                    return;
                case 94: // '^'
                    setGoingRedDragonAnim(obj);
                    break;
                case 95: // '_'
                    setGoingRedDragonAnimByType(obj);
                    break;
            }
        }
    }

    public static void setIdleCamouflageAnim(Unit obj) {

			// This uses the stored facing2, not the move direction; values outside 0–7 only log.
			obj.frameTimer = 4;

			
			switch( obj.facing2 ) {

			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_0 );
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_1 );
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_2 );
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_3 );
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_4 );
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_5 );
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_6 );
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_7 );
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setIdleCamouflageAnim=" + obj.facing2 + "type=" + obj.type );
			break;
			} // end switch
    }

    public static void setIdleAnim(Unit obj) {
        if ((obj.flags & 1024) != 0 && obj.phase == 1) {
            setIdleCamouflageAnim(obj);
        } else {
            switch (obj.type) {
                default:
                    Main.logMessage("!!!!!!!!!!setIdleAnim dir=" + obj.facing2 + " type=" + obj.type);
                    return;
                case 0: // '\0'
                    setIdleWarriorAnim2(obj);
                    return;
                case 1: // '\001'
                    UnitLogic.setIdleRangerAnim(obj);
                    return;
                case 2: // '\002'
                case 239:
                case 240:
                    setIdlePaladinAnim(obj);
                    return;
                case 3: // '\003'
                    setIdleDWarriorAnim(obj);
                    return;
                case 4: // '\004'
                    setIdleBarbarianAnim(obj);
                    return;
                case 5: // '\005'
                case 243:
                case 251:
                    setIdleElfAnim(obj);
                    return;
                case 6: // '\006'
                case 26:
                    setIdleDwarfAnim(obj);
                    return;
                case 7: // '\007'
                    setIdleWizardAnim(obj);
                    return;
                case 8: // '\b'
                case 236:
                    setIdleHealerAnim(obj);
                    return;
                case 9: // '\t'
                case 24:
                    setIdleNecromancerAnim(obj);
                    return;
                case 10: // '\n'
                    setIdleWarriorAnim(obj);
                    return;
                case 15: // '\017'
                    setIdleWarderAnim(obj);
                    return;
                case 80: // 'P'
                    setIdleRatAnim(obj);
                    return;
                case 81: // 'Q'
                    UnitLogic.setIdleMinotaurAnim(obj);
                    return;
                case 82: // 'R'
                    setIdleSpiderAnim(obj);
                    return;
                case 83: // 'S'
                case 242:
                    setIdleGarpyAnim(obj);
                    return;
                case 84: // 'T'
                    UnitAnimator.setSkeletonIdleAnim(obj);
                    return;
                case 85: // 'U'
                    UnitAnimator.setVampireIdleAnim(obj);
                    return;
                case 86: // 'V'
                    UnitAnimator.setZombieIdleAnim(obj);
                    return;
                case 87: // 'W'
                    UnitAnimator.setIdleTrollAnim(obj);
                    return;
                case 88: // 'X'
                    UnitAnimator.setIdleDubolomAnim(obj);
                    return;
                case 89: // 'Y'
                    UnitAnimator.setIdleGoblinAnim2(obj);
                    return;
                case 90: // 'Z'
                    setIdleGoblinChampionAnim(obj);
                    return;
                case 91: // '['
                    setIdleGoblinArcherAnim(obj);
                    return;
                case 92: // '\\'
                    setIdleGolemAnim(obj);
                    return;
                case 93: // ']'
                    setIdleGoblinShamanAnim(obj);
                    return;
                case 94: // '^'
                    setIdleRedDragonAnim(obj);
                    return;
                case 95: // '_'
                    setIdleRedDragonAnimByType(obj);
                    break;
            }
        }
    }

    public static void setAttackAnim2(Unit obj) {

	int dir = 0;

        // dir stays 0 unless the state is 8, where it points at the leader. State 8 therefore
        // needs a non-null leader.
        if (obj.state == 8) {
            dir = getDirection(obj.tileX, obj.tileY, obj.leader.tileX, obj.leader.tileY);
        }

        // Types 7 to 10 have no attack animation here and only log.
        switch (obj.type) {
            default:
                Main.logMessage("!!!!!!!!!!setAttackAnim dir=" + obj.facing2 + " type=" + obj.type);
                return;
            case 0: // '\0'
                UnitAnimator.setAttackWarriorAnim(obj, dir);
                return;
            case 1: // '\001'
                UnitLogic.setAttackRangerAnim(obj, dir);
                return;
            case 2: // '\002'
            case 239:
            case 240:
                UnitAnimator.setPaladinAttackAnim(obj, dir);
                return;
            case 3: // '\003'
                UnitLogic.setAttackDWarriorAnim(obj, dir);
                return;
            case 4: // '\004'
                UnitAnimator.setAttackBarbarianAnim(obj, dir);
                return;
            case 5: // '\005'
            case 243:
            case 251:
                UnitAnimator.setAttackElfAnim(obj, dir);
                return;
            case 6: // '\006'
            case 26:
                UnitAnimator.setAttackDwarfAnim(obj, dir);
                return;
            case 15: // '\017'
                UnitAnimator.setAttackWarderAnim(obj, dir);
                return;
            case 80: // 'P'
                UnitAnimator.setRatAttackAnim(obj, dir);
                return;
            case 81: // 'Q'
                UnitLogic.setAttackMinotaurAnim(obj, dir);
                return;
            case 82: // 'R'
                UnitLogic.setAttackSpiderAnim(obj, dir);
                return;
            case 83: // 'S'
            case 242:
                UnitAnimator.setGarpyAttackAnim(obj, dir);
                return;
            case 84: // 'T'
                setAttackSkeletAnim(obj, dir);
                return;
            case 85: // 'U'
                setAttackVampireAnim(obj, dir);
                return;
            case 86: // 'V'
                setAttackZombieAnim(obj, dir);
                return;
            case 87: // 'W'
                setAttackTrollAnim(obj, dir);
                return;
            case 88: // 'X'
                setAttackDubolomAnim(obj, dir);
                return;
            case 89: // 'Y'
                setAttackGoblinAnim(obj, dir);
                return;
            case 90: // 'Z'
                UnitAnimator.setChampionAttackAnim(obj, dir);
                return;
            case 91: // '['
                UnitAnimator.setArcherAttackAnim(obj, dir);
                return;
            case 92: // '\\'
                UnitAnimator.setGolemAttackAnim(obj, dir);
                return;
            case 93: // ']'
                UnitAnimator.setShamanAttackAnim(obj, dir);
                return;
            case 94: // '^'
                UnitAnimator.setAttackRedDragonAnim2(obj, dir);
                break;
            case 95: // '_'
                setAttackRedDragonAnim(obj, dir);
                break;
        }
    }

    public static void updateMovementAnim(Unit obj) {
        // Types without a case are left unchanged, with no log.
        switch (obj.type) {
            case 3: // '\003'
                setIdleGoblinAnim(obj);
                break;
            case 4: // '\004'
                setAttackAnim(obj);
                break;
        }
    }

    public static void setPauseAnim(Unit obj) {
        // Only types 81, 87 and 92 have a pause animation; other types keep their current one.
        switch (obj.type) {
            case 81: // 'Q'
                setPauseMinotaurAnim(obj);
                break;
            case 87: // 'W'
                setPauseTrollAnim(obj);
                break;
            case 92: // '\\'
                setPauseGolemAnim(obj);
                break;
        }
    }

    public static void updateDeathAnim(Unit obj) {
        switch (obj.type) {
            case 7: // '\007'
                setIdleWizardPose(obj);
                break;
            case 8: // '\b'
            case 236:
                setCastAnim(obj);
                break;
            case 9: // '\t'
            case 24:
                resetWizardAnim(obj);
                break;
        }
    }

	public static void setPauseTrollAnim( final Unit obj ) {
			obj.frameTimer = 4;
			
			switch( obj.facing2 ) {

			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_0  );
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_1  );
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_2  );
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_3  );
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_4  );
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_5  );
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_6  );
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_7  );
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setPauseTrollAnim=" + obj.facing2 );
			break;
			} // end switch
			
	} // end setPauseTrollAnim()

	public static void setPauseMinotaurAnim( final Unit obj ) {
			obj.frameTimer = 4;
			
			switch( obj.facing2 ) {
			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_0  );
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_1  );
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_2  );
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_3  );
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_4  );
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_5  );
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_6  );
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_7  );
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setPauseMinotaurAnim=" + obj.facing2 );
			break;
			} // end switch
			
	} // end setPauseMinotaurAnim()

	public static void setPauseGolemAnim( final Unit obj ) {
			obj.frameTimer = 4;
			
			switch( obj.facing2 ) {
			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_0  );
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_1  );
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_2  );
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_3  );
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_4  );
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_5  );
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_6  );
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_7  );
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setPauseGolemAnim=" + obj.facing2 );
			break;
			} // end switch
			
	} // end setPauseGolemAnim()

    /**
     * Picks a new target if needed (with special rules for types 83, 87 and 95)
     * and leaves the waiting state once the tick counter allows it.
     */
    public static void updateTargeting(Unit obj) {
        // This runs when the state is 4, or when flag 524288 is set and one of these holds: state
        // 8, frameTimer 5, or an attacker that targets obj but is not obj's own target. It is
        // skipped when frameTimer is 5 and obj already targets its non-null attacker.
        if ((obj.state == 4
                || (obj.state == 8 || obj.frameTimer == 5 || obj.sourceUnit != null && obj.sourceUnit.leader == obj && obj.leader != obj.sourceUnit) && obj.hasFlag(524288))
                && (obj.frameTimer != 5 || obj.leader != obj.sourceUnit || obj.leader == null)) {
            Unit newTarget = null;
            // A new target is looked for when obj has none, when frameTimer is 5, or when an
            // attacker targets obj. The leader is dereferenced only after the null test has
            // short-circuited.
            if (obj.leader == null || obj.frameTimer == 5 || obj.sourceUnit != null && obj.sourceUnit.leader == obj
                    && (obj.frameTimer != 8 && obj.state != 8 || obj.frameTimer == 8 && (obj.leader.phase == 3 && obj.leader.layer != 2 || obj.leader.phase == 5))) {
                if (obj.type == 83) {
                    newTarget = pickNearestTarget(obj);
                } else if (obj.type == 87) {
                    // Type 87 first tries two special searches (10, then 41). It falls back to the
                    // general searches when attacked, when nothing was found, or when flag 1048576
                    // is set.
                    if (obj.sourceUnit == null) {
                        newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 1, 10, true, -1);
                        if (newTarget == null) {
                            newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 0, 41, true, -1);
                        }
                    }
                    if (obj.sourceUnit != null || newTarget == null || obj.hasFlag(1048576)) {
                        newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 1, -1, true, -1);
                        if (newTarget == null) {
                            newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 2, -1, true, -1);
                        }
                    }
                } else if (obj.type == 95) {
                    newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 2, -1, true, -1);
                    if (newTarget == null) {
                        // If nothing is found in sight range, type 95 widens the search to 999.
                        newTarget = (Unit) findTargetInRange(obj, 999, 1, 0, -1, true, -1);
                    }
                } else if (Main.randomNonNegative(100) <= obj.morale) {
                    // A combatType 1 unit with no target takes over its owner's target, provided
                    // the owner has combatType 1 or 3 and is not in state 11.
                    if (obj.combatType == 1 && obj.leader == null && obj.commander != null && (obj.commander.combatType == 1 || obj.commander.combatType == 3) && obj.commander.state != 11
                            && obj.commander.leader != null) {
                        newTarget = obj.commander.leader;
                    } else {
                        if (obj.hasFlag(4194304)) {
                            newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 2, -1, true, -1);
                        } else {
                            newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 1, -1, true, -1);
                        }
                        // A phase 2 unit without flag 4194304 and with no target strikes back at a
                        // phase 3 attacker, overriding the search result.
                        if (obj.phase == 2 && !obj.hasFlag(4194304) && obj.leader == null && obj.sourceUnit != null && obj.sourceUnit.phase == 3) {
                            newTarget = obj.sourceUnit;
                        }
                        // A current target with status 2 or 3 is kept rather than swapping to a
                        // phase 3 candidate. This check runs last, so it wins.
                        if (obj.leader != null && (obj.leader.layer == 2 || obj.leader.layer == 3) && newTarget != null && newTarget.phase == 3) {
                            newTarget = obj.leader;
                        }
                    }
                }
            }
            if (newTarget != null && obj.leader != newTarget) {
                // Setting the cached target cell to -1 forces it to be recomputed for the new
                // target.
                obj.attackY = -1;
                obj.attackX = -1;
                // Types 8 and 236 keep a back-link to whoever targets them. It is cleared on the
                // old target only if it still points at obj.
                if (obj.leader != null && (obj.leader.type == 8 || obj.leader.type == 236) && obj.leader.leader == obj) {
                    obj.leader.leader = null;
                }
                if (newTarget.type == 8 || newTarget.type == 236) {
                    newTarget.attackY = -1;
                    newTarget.attackX = -1;
                    newTarget.leader = obj;
                }
                obj.leader = newTarget;
                setPhase(obj, 3);
            }
            // In state 4, hitFlags 0 sends the unit back to phase 1, while hitFlags 1 waits for
            // the tick test below.
            switch (obj.state) {
                case 4:
                    switch (obj.hitFlags) {
                        case 0:
                            setPhase(obj, 1);
                            return;
                        case 1: // '\001'
                            // Every idleInterval ticks, obj leaves state 4 for state 5 with its goal
                            // cleared. idleInterval must be non-zero. Type 88 only leaves when it is
                            // away from its anchor tile.
                            if (obj.idleTicks % obj.idleInterval == 0 && (obj.type != 88 || obj.type == 88 && (obj.tileX != obj.anchorX || obj.tileY != obj.anchorY))) {
                                obj.state = 5;
                                obj.goalY = -1;
                                obj.goalX = -1;
                                obj.hitFlags = 5;
                                return;
                            }
                            break;
                    }
                    break;
            }
        }
    }

    public static void updateTargetingSimple(Unit obj) {
        if ((obj.state == 4
                || (obj.state == 8 || obj.frameTimer == 5 || obj.sourceUnit != null && obj.sourceUnit.leader == obj && obj.leader != obj.sourceUnit) && obj.hasFlag(524288))
                && (obj.frameTimer != 5 || obj.leader != obj.sourceUnit || obj.leader == null)) {
            Unit newTarget = null;
            // Unlike updateTargeting, the morale roll here also gates the frameTimer 5 and
            // attacker cases, and there are no per-type searches.
            if ((obj.leader == null || obj.frameTimer == 5 || obj.sourceUnit != null && obj.sourceUnit.leader == obj
                    && (obj.frameTimer != 8 && obj.state != 8 || obj.frameTimer == 8 && (obj.leader.phase == 3 && obj.leader.layer != 2 || obj.leader.phase == 5)))
                    && Main.randomNonNegative(100) <= obj.morale) {
                if (obj.hasFlag(4194304)) {
                    newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 2, -1, true, -1);
                } else {
                    newTarget = (Unit) findTargetInRange(obj, obj.sightRange, 1, 1, -1, true, -1);
                }
                if (obj.phase == 2 && !obj.hasFlag(4194304) && obj.leader == null && obj.sourceUnit != null && obj.sourceUnit.phase == 3) {
                    newTarget = obj.sourceUnit;
                }
                if (obj.leader != null && (obj.leader.layer == 2 || obj.leader.layer == 3) && newTarget != null && newTarget.phase == 3) {
                    newTarget = obj.leader;
                }
            }
            if (newTarget != null && obj.leader != newTarget) {
                obj.attackY = -1;
                obj.attackX = -1;
                if (obj.leader != null && (obj.leader.type == 8 || obj.leader.type == 236) && obj.leader.leader == obj) {
                    obj.leader.leader = null;
                }
                // Only type 8 receives the back-link here, although the release above also covers
                // type 236.
                if (newTarget.type == 8) {
                    newTarget.attackY = -1;
                    newTarget.attackX = -1;
                    newTarget.leader = obj;
                }
                obj.leader = newTarget;
                setPhase(obj, 3);
            }
            switch (obj.state) {
                case 4:
                    switch (obj.hitFlags) {
                        case 0:
                            setPhase(obj, 1);
                            return;
                        case 1: // '\001'
                            // Here the anchor condition applies to every type, not only type 88.
                            if (obj.idleTicks % obj.idleInterval == 0 && (obj.tileX != obj.anchorX || obj.tileY != obj.anchorY)) {
                                obj.state = 5;
                                obj.goalY = -1;
                                obj.goalX = -1;
                                obj.hitFlags = 5;
                                return;
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Tries several searches in order. It first checks for a sourceUnit that follows this unit.
     * Next it picks the closer of the type-10 and type-41 candidates. Then, only when the unit has
     * no leader, it tries category 2. Only the first non-null result goes forward.
     */
    public static Unit pickNearestTarget(Unit self) {
        Unit nearestEnemy = null;
        if (Main.randomNonNegative(100) <= 100 && self.sourceUnit != null && self.sourceUnit.leader == self) {
            if (self.leader != self.sourceUnit && (self.sourceUnit.flags & 0x20) == 0) {
                // Doubles the range, so an attackRange of 5 searches 10 tiles.
                nearestEnemy = (Unit) findTargetInRange(self, self.attackRange << 1, 1, 1, -1, true, -1);
            }
        }

        // Rare chance to search with unlimited range.
        boolean forceRandomTarget = (Main.randomNonNegative(100) <= 3)
                && self.hitFlags == 1
                && World.battleMode != 5;

        if (nearestEnemy == null
                && (self.leader == null || (self.leader != null && self.leader.type != 41 && self.leader.type != 10))
                && (Main.randomNonNegative(100) <= 100 || forceRandomTarget)) {

            int searchRange = self.attackRange;
            if (forceRandomTarget) {
                searchRange = 999;
            }

            Unit nearestVillage = (Unit) findTargetInRange(self, searchRange, 1, 1, 10, true, -1);
            Unit nearestAlly = (Unit) findTargetInRange(self, searchRange, 1, 0, 41, true, -1);

            // 9999 marks "not found", so any found candidate wins the comparison below. If both
            // are null, the result stays null.
            int villageDist = 9999;
            if (nearestVillage != null) {
                villageDist = Math.abs(Math.abs(self.tileX - nearestVillage.tileX) + Math.abs(self.tileY - nearestVillage.tileY));
            }
            int allyDist = 9999;
            if (nearestAlly != null) {
                allyDist = Math.abs(Math.abs(self.tileX - nearestAlly.tileX) + Math.abs(self.tileY - nearestAlly.tileY));
            }

            // Strict < sends equal distances to the type-10 candidate.
            nearestEnemy = allyDist < villageDist ? nearestAlly : nearestVillage;
        }

        if (nearestEnemy == null && self.leader == null && Main.randomNonNegative(100) <= 5) {
            nearestEnemy = (Unit) findTargetInRange(self, self.attackRange, 1, 2, -1, true, -1);
        }

        // For a leader on layer 2 or 3, a chosen target in phase 3 is swapped for the leader
        // itself.
        if (self.leader != null && (self.leader.layer == 2 || self.leader.layer == 3)
                && nearestEnemy != null && nearestEnemy.phase == 3) {
            nearestEnemy = self.leader;
        }

        return nearestEnemy;
    }

    /**
     * Returns null for type 8, or when the pending list is missing or empty.
     */
    public static Unit pickAttackTarget(Unit unit) {
        if (unit.type == 8 || World.pendingList == null || World.pendingList.size() <= 0) {
            return null;
        }

        MapObject[] unlinked = sortByDistance(World.pendingList, unit);
        int count = unlinked.length;
        // This is the base chance for opposing targets. Example: defense 10, statueCount 3,
        // speedFactor 2 gives 18; type 4 makes it 72, and types 3, 5 and 6 make it 36.
        int bestVer = unit.defense + World.statueCount * 2 + unit.speedFactor;

        if (unit.type == 4) {
            bestVer = bestVer * 4;
        } else if (unit.type == 6) {
            bestVer = bestVer * 2;
        } else if (unit.type == 5) {
            bestVer = bestVer * 2;
        } else if (unit.type == 3) {
            bestVer = bestVer * 2;
        }

        for (int i = 0; i < count; i++) {
            MapObject currentUnit = unlinked[i];

            if (currentUnit.lastAttackTick <= 0) {
                continue;
            }

            // In battle mode 17, type-0 units take the first entry of another combat type with no
            // roll.
            if (World.battleMode == 17 && unit.type == 0 && unit.combatType != currentUnit.combatType) {
                return (Unit) currentUnit;
            }
            // Same combat type, excluding types 28, 26, 29, 27 and 76
            boolean sameSide = (unit.combatType == currentUnit.combatType)
                    && (currentUnit.type != 28 && currentUnit.type != 26 && currentUnit.type != 29
                    && currentUnit.type != 27 && currentUnit.type != 76);
            // Only types 3 and 5 consider such targets
            boolean doubleCompare = (unit.type == 3 || unit.type == 5);

            if (sameSide && !doubleCompare) {
                continue;
            }

            // Same-side candidates use half the unit's defense, and their tick term is divided by
            // twice the damage bonus, so they are picked less readily.
            int ver = sameSide ? unit.defense >> 1 : bestVer;
            int weight = sameSide ? 2 : 1;

            int baseAttack = weight * currentUnit.health;
            // A zero damage bonus would divide by zero below, so it is treated as 1.
            if (baseAttack == 0) baseAttack = 1;

            // Example: ver 18, lastAttackTick 50, attackOffset 10, damageBonus 4 and weight 1 give
            // 18 + 40 / 4 = 28. If lastAttackTick is below attackOffset, the term goes negative
            // and lowers the chance.
            int attackTotal = ver + (currentUnit.lastAttackTick - unit.attackOffset) / baseAttack;
            Main.logMessage("ver=" + attackTotal);

            // The first candidate whose roll passes is returned, so the order of the array
            // returned by findTargetsFor sets priority.
            if (Main.randomNonNegative(100) <= attackTotal) {
                return (Unit) currentUnit;
            }
        }

        return null;
    }

    public static void updateUnitAi(Unit self) {
        // Java binds && tighter than ||, so a unit in state 4 (hitFlags not 26, 47 or 49) passes
        // without flag 0x80000, while the other states also need that flag and the hitFlags test.
        // The final clause then drops units with frameTimer 5 that still follow a non-null
        // sourceUnit.
        if ((self.state == 4 && self.hitFlags != 26 && self.hitFlags != 47 && self.hitFlags != 49
                || (self.state == 8 || self.state == 5 || self.frameTimer == 5 && self.state == 8
                || self.sourceUnit != null && self.sourceUnit.leader == self && self.leader != self.sourceUnit)
                && self.hasFlag(0x80000)
                && (self.hitFlags != 8 && self.hitFlags != 33 && self.hitFlags != 22 && self.hitFlags != 21
                || (self.hitFlags == 22 || self.hitFlags == 21) && self.sourceUnit != null))
                && (self.frameTimer != 5 || self.leader != self.sourceUnit || self.leader == null)) {
            // Searches radius 7 when the unit has no path, and 2 while it is moving.
            int xpResult = findNearbyPoint(self, 1, (self.path == null || self.path.length == 0) ? 7 : 2);
            if (xpResult >= 0) {
                if (World.exploreAwardValues[xpResult] > 0) {
                    distributeXp(null, 0xA, xpResult);
                }
                // The award is removed even when its value is not positive. Only positive awards
                // hand out XP.
                World.removeExploreAward(xpResult);
            }

            if (self.lastUnitType == -1 && self.hitFlags == 0x32) {
                changeAction(self, 1);
                setIdleAnim(self);
            } else {
                // A type-8 unit without a leader can raise at most one of these alerts per tick.
                // The alert for the lower threshold is checked first, and each one depends on its
                // own flag bit being clear.
                if (self.speedFactor > 3 && self.type == 8 && self.leader == null) {
                    if (self.speedFactor > 3 && (self.flags & 0x01) == 0) {
                        faceAndNotify(self, self, null, 0xD);
                        Fonts.showAlert(self);
                        return;
                    }
                    if (self.speedFactor > 6 && (self.flags & 0x02) == 0) {
                        faceAndNotify(self, self, null, 0xE);
                        Fonts.showAlert(self);
                        return;
                    }
                } else if (self.type == 9) {
                    if (self.messageTimer >= 100 && self.carriedItem == null) {
                        faceAndNotify(self, self, null, 4);
                        // Resetting the timer means the next type-9 event needs another 100
                        // counts.
                        self.messageTimer = 0;
                        return;
                    }
                } else if (self.type == 7) {
                    // Event 0x13 is checked before event 9, and only one fires per tick.
                    if (self.state == 8 || self.sourceUnit != null) {
                        if (self.hasFlag(0x8000) && (self.flags & 0x80) == 0) {
                            World.spawnEventFor(self, null, 0x13);
                            return;
                        }
                        if (self.hasFlag(0x800) && (self.flags & 0x40) == 0) {
                            World.spawnEventFor(self, null, 9);
                            return;
                        }
                    }
                } else if (self.type == 2 && self.speedFactor >= 4 && (self.flags & 0x100) == 0
                        && (self.state == 8 || self.sourceUnit != null)
                        && self.leader != null
                        && Math.abs(self.tileX - self.leader.tileX) <= 12
                        && Math.abs(self.tileY - self.leader.tileY) <= 12) {
                    World.spawnEventFor(self, null, 0x1B);
                }

                if (self.hitFlags == 0x18 && self.homeBuilding != null) {
                    setIdleAnim(self);
                    changeAction(self, 1);
                    setIdleAnim(self);
                } else {
                    if (self.hitFlags == 1 && self.homeBuilding == null && !isInvalidTarget(World.player)) {
                        changeAction(self, 0x18);
                    } else if (self.type != 8 && self.hitFlags != 0x15 && self.hitFlags != 0x16 && self.hitFlags != 3
                            && (self.hitFlags != 4 || self.hitFlags == 4
                            && self.leader != null
                            && Math.abs(self.tileX - self.leader.tileX) > self.attackDistance
                            && Math.abs(self.tileY - self.leader.tileY) > self.attackDistance)) {
                        // The home's sourceUnit takes precedence over the player's. Either is
                        // skipped when it is already the leader or has flag 0x20 set.
                        if (!isInvalidTarget(self.homeBuilding) && self.homeBuilding.sourceUnit != null
                                && self.leader != self.homeBuilding.sourceUnit
                                && (self.homeBuilding.sourceUnit.flags & 0x20) == 0) {
                            // attackX and attackY are cleared to -1 every time the leader is
                            // reassigned, here and in each branch below.
                            self.attackY = -1;
                            self.attackX = -1;
                            self.leader = self.homeBuilding.sourceUnit;
                            changeAction(self, 0x15);
                            return;
                        }
                        if (!isInvalidTarget(World.player) && World.player.sourceUnit != null
                                && self.leader != World.player.sourceUnit
                                && (World.player.sourceUnit.flags & 0x20) == 0) {
                            self.attackY = -1;
                            self.attackX = -1;
                            self.leader = World.player.sourceUnit;
                            changeAction(self, 0x16);
                            return;
                        }
                    }

                    if (self.leader == null || self.frameTimer == 5
                            || self.sourceUnit != null && self.sourceUnit.leader == self
                            && self.leader != self.sourceUnit
                            && (self.state != 8 || self.state == 8 && self.frameTimer != 4)
                            && (self.frameTimer != 8 || self.hitFlags == 0x17 || self.hitFlags == 0x34 || self.hitFlags == 0x33)) {

                        if (self.type == 8) {
                            if (self.hitFlags != 0x18) {
                                // Type 8 only searches while damageBonus equals armorBonus.
                                if (self.health == self.maxHealth) {
                                    Unit foundUnit = null;
                                    // A dropChance of at least 100 gates this search, and the
                                    // counter goes back to 0 only when a unit is found.
                                    if (self.dropChance >= 100) {
                                        foundUnit = (Unit) findTargetInRange(self, self.attackRange, 1, 8, -1, true, -1);
                                        if (foundUnit != null) {
                                            self.dropChance = 0;
                                            self.state = 4;
                                            faceAndNotify(self, foundUnit, self, 0xC);
                                            addTicks(self, 1000);
                                            if (self.hitFlags != 0x2C) {
                                                changeAction(self, 0x2B);
                                            }
                                        }
                                    }
                                    if (foundUnit == null) {
                                        if (self.carriedItem == null && self.frameTimer != 0xD) {
                                            // 999 spans the whole map. Category 7 with type 2 is
                                            // tried first, then any type.
                                            Unit nativeSearch = (Unit) findTargetInRange(self, 999, 1, 7, 2, true, -1);
                                            if (nativeSearch == null) {
                                                nativeSearch = (Unit) findTargetInRange(self, 999, 1, 7, -1, true, -1);
                                            }
                                            if (nativeSearch != null) {
                                                self.carriedItem = nativeSearch;
                                                changeAction(self, 0x2C);
                                                // Half of attackRange per axis; with attackRange 6
                                                // the unit must be within 3 tiles to switch to state
                                                // 4 at once.
                                                if (Math.abs(self.tileX - nativeSearch.tileX) <= self.attackRange >> 1
                                                        && Math.abs(self.tileY - nativeSearch.tileY) <= self.attackRange >> 1) {
                                                    self.state = 4;
                                                    setIdleAnim(self);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        int sCurrentUnitType;
                        if ((self.type == 2 || self.type == 1)
                                && (self.state != 8
                                && (self.hitFlags == 2 || self.hitFlags == 1 || self.hitFlags == 0x32 || self.hitFlags == 6)
                                && self.carriedItem == null
                                || self.carriedItem != null && self.carriedItem.leader != null && self.leader != null
                                && self.carriedItem.leader != self.leader)) {
                            if (self.type == 1) {
                                sCurrentUnitType = 4;
                            } else {
                                sCurrentUnitType = 2;
                            }
                            Unit sourceSearch = (Unit) findTargetInRange(self, self.attackRange << 1, 1, 5, sCurrentUnitType, true, -1);
                            boolean checkCanSelectTarget = true;
                            // A type-2 search result is ignored when its leader's rank is 5 or
                            // more.
                            if (sCurrentUnitType == 2 && sourceSearch != null && sourceSearch.leader != null && sourceSearch.leader.rank >= 5) {
                                checkCanSelectTarget = false;
                            }
                            if (sourceSearch != null && sourceSearch != self.carriedItem && checkCanSelectTarget) {
                                if (sourceSearch.hitFlags != 3 && sourceSearch.hitFlags != 4
                                        && sourceSearch.hitFlags != 0x17 && sourceSearch.hitFlags != 0x34
                                        && sourceSearch.hitFlags != 0x33 && sourceSearch.hitFlags != 0x32
                                        || self.leader == sourceSearch.leader) {
                                    if (sourceSearch.hitFlags == 2
                                            && (self.goalX != sourceSearch.goalX || self.goalY != sourceSearch.goalY)) {
                                        changeAction(self, sourceSearch.hitFlags);
                                        self.frameIds = sourceSearch.frameIds;
                                        self.carriedItem = sourceSearch;
                                    } else if (self.type == 1 && sourceSearch.hitFlags == 1
                                            && self.hitFlags != 0x24 && self.hitFlags != 0x25 && self.hitFlags != 0x26) {
                                        changeAction(self, 1);
                                        setIdleAnim(self);
                                        return;
                                    }
                                } else {
                                    self.attackY = -1;
                                    self.attackX = -1;
                                    self.leader = sourceSearch.leader;
                                    self.carriedItem = sourceSearch;
                                    if (self.type == 1) {
                                        if (sourceSearch.hitFlags == 4) {
                                            changeAction(self, 0x25);
                                        } else {
                                            changeAction(self, 0x24);
                                        }
                                    } else {
                                        changeAction(self, sourceSearch.hitFlags);
                                    }
                                }
                            }
                        }

                        // retreatHealth acts as a percentage chance for this search.
                        if (Main.randomNonNegative(100) <= self.retreatHealth) {
                            Unit foundFleeUnit = (Unit) findTargetInRange(self, self.attackRange, 1, 1, -1, true, -1);
                            if (foundFleeUnit == null && self.sourceUnit != null
                                    && (self.sourceUnit.phase == 3 || self.sourceUnit.phase == 5)) {
                                foundFleeUnit = (Unit) findTargetInRange(self, self.attackRange, 1, 0, -1, true, -1);
                            }
                            if (foundFleeUnit != null) {
                                if (self.leader != foundFleeUnit) {
                                    self.attackY = -1;
                                    self.attackX = -1;
                                    self.leader = foundFleeUnit;
                                    // With hitFlags 4 the leader still changes but the current
                                    // action is kept.
                                    if (self.hitFlags != 4) {
                                        if (self.hitFlags == 0x23) {
                                            changeAction(self, 0x23);
                                        } else if (foundFleeUnit.phase == 3 || foundFleeUnit.phase == 5) {
                                            changeAction(self, 0x17);
                                        } else {
                                            changeAction(self, 3);
                                        }
                                    }
                                }
                            }
                        }

                        if (self.type == 5 && self.hitFlags == 1 && self.hitFlags != 0x18) {
                            if (Main.randomNonNegative(100) <= 30) {
                                Unit magicUnit = (Unit) findTargetInRange(self, self.attackRange, 1, 0xB, -1, true, -1);
                                if (magicUnit != null) {
                                    self.facing = 3;
                                    self.animation = self.ensureAnimation(self.animation, AnimIds.castAnimation);
                                    changeAction(self, 0x27);
                                }
                            }
                        }

                        if (self.type == 6 && self.hitFlags == 1 && self.hitFlags != 0x18) {
                            if (Main.randomNonNegative(100) <= 100) {
                                Unit targetUnit = (Unit) findTargetInRange(self, self.attackRange << 1, 1, 6, -1, true, -1);
                                if (targetUnit != null) {
                                    self.target = targetUnit;
                                    changeAction(self, 0x29);
                                }
                            }
                        }

                        if (self.hitFlags == 1) {
                            Unit bestAttackTarget;
                            int xpVal;
                            // In battle mode 0x11, type-0 units use World.mapWidth as the
                            // search radius for points.
                            if (World.battleMode == 0x11 && self.type == 0) {
                                int numberOfPlayerTroops = World.mapWidth;
                                xpVal = findNearbyPoint(self, 1, numberOfPlayerTroops);
                                bestAttackTarget = pickAttackTarget(self);
                            } else {
                                xpVal = findNearbyPoint(self, 2, -1);
                                bestAttackTarget = pickAttackTarget(self);
                            }
                            // Ties favour the attack target, because k < ba is strict. With k = 4
                            // and ba = 4 the point index is dropped and the target is kept.
                            if (xpVal >= 0) {
                                if (bestAttackTarget != null) {
                                    // counters holds four ints per point, with x at index 4*i and
                                    // y at 4*i + 1.
                                    int k = Math.abs(self.tileX - World.counters[xpVal << 2]) + Math.abs(self.tileY - World.counters[(xpVal << 2) + 1]);
                                    int ba = Math.abs(self.tileX - bestAttackTarget.tileX) + Math.abs(self.tileY - bestAttackTarget.tileY);
                                    if (k < ba) {
                                        bestAttackTarget = null;
                                    } else {
                                        xpVal = -1;
                                    }
                                }
                            }

                            if (bestAttackTarget != null) {
                                self.attackY = -1;
                                self.attackX = -1;
                                self.leader = bestAttackTarget;
                                changeAction(self, 0x33);
                                return;
                            }

                            if (xpVal >= 0) {
                                // lastUnitType holds the chosen point index while hitFlags is
                                // 0x32. At 133, -1 with 0x32 means no point is recorded, and the
                                // unit drops back to action 1.
                                self.lastUnitType = (short) xpVal;
                                changeAction(self, 0x32);
                                return;
                            }
                            int duX = self.buyChance;
                            if (Main.randomNonNegative(100) <= duX) {
                                bestAttackTarget = (Unit) findTargetInRange(self, self.attackRange << 1, 1, 3, -1, true, -1);
                                if (bestAttackTarget != null) {
                                    if (self.leader != bestAttackTarget) {
                                        self.attackY = -1;
                                        self.attackX = -1;
                                        self.leader = bestAttackTarget;
                                        changeAction(self, 0x17);
                                    }
                                }
                            }

                            if (self.hitFlags != 0x17 && self.hitFlags != 0x34) {
                                int haste_probability = self.restChance;
                                if (World.aggressiveMode) {
                                    // Aggressive mode replaces the unit's own chance with a fixed
                                    // 80.
                                    haste_probability = 80;
                                }
                                if (Main.randomNonNegative(100) <= haste_probability) {
                                    // 999 spans the whole map.
                                    bestAttackTarget = (Unit) findTargetInRange(self, 999, 1, 1, -1, true, -1);
                                    if (bestAttackTarget != null) {
                                        if (self.leader != bestAttackTarget) {
                                            self.attackY = -1;
                                            self.attackX = -1;
                                            self.leader = bestAttackTarget;
                                            changeAction(self, 4);
                                        }
                                    }
                                }
                            }

                            if (self.type == 5 && bestAttackTarget == null && self.hitFlags != 0x30) {
                                // Example: speedFactor 4 and minArmor 5 give 20, halved to a 10
                                // chance.
                                int baseChance = self.speedFactor * self.minArmor;
                                int chance = baseChance >> 1;
                                if (Main.randomNonNegative(100) <= chance) {
                                    MapObject chargeTarget = findTargetInRange(self, self.attackRange, 1, 0xA, -1, true, -1);
                                    if (chargeTarget != null) {
                                        self.target = chargeTarget;
                                        changeAction(self, 0x30);
                                    }
                                }
                            }
                        }

                        // Cache and chase searches run only for units without a leader, or for
                        // hitFlags 4 with frameTimer 4 or 5. For type 8 they also need frameTimer
                        // not 0xD and no item, or an item in action 0x19 or 0x1A.
                        if (self.hitFlags != 0x18
                                && (self.type != 8 || self.type == 8 && self.frameTimer != 0xD
                                && (self.carriedItem == null || self.carriedItem != null && (self.carriedItem.hitFlags == 0x19 || self.carriedItem.hitFlags == 0x1A)))
                                && (self.leader == null || self.hitFlags == 4 && (self.frameTimer == 5 || self.frameTimer == 4))
                                && self.hitFlags != 0x19 && self.hitFlags != 0x2E) {
                            MapObject cachedTarget = findTargetInRange(self, self.attackRange, 1, 4, -1, false, -1);
                            if (cachedTarget != null) {
                                self.target = cachedTarget;
                                changeAction(self, 0x19);
                            } else if (self.type == 5) {
                                MapObject potentialCacheTarget = findTargetInRange(self, self.attackRange, 1, 9, -1, true, -1);
                                if (potentialCacheTarget != null) {
                                    self.target = potentialCacheTarget;
                                    changeAction(self, 0x2E);
                                }
                            }
                            if (self.hitFlags != 0x27) {
                                // Example: chaseRange 10 gives a chance of 15.
                                int chase_range_check = self.chaseRange * 3 / 2;
                                int maxChaseRange = chase_range_check;
                                if (Main.randomNonNegative(100) <= maxChaseRange) {
                                    MapObject chaseTarget = findTargetInRange(self, self.attackRange, 1, 5, 5, true, 0x27);
                                    if (chaseTarget != null) {
                                        changeAction(self, 0x28);
                                        self.target = chaseTarget;
                                        self.facing = (byte) getDirection(self.tileX, self.tileY, chaseTarget.tileX, chaseTarget.tileY);
                                        setIdleAnim(self);
                                    }
                                }
                            }
                        }
                    }

                    if (self.type == 8) {
                        if (self.leader != null && Math.abs(self.tileX - self.leader.tileX) <= 0xA
                                && Math.abs(self.tileY - self.leader.tileY) <= 0xA) {
                            if (self.leader.sourceUnit == null) {
                                changeAction(self, 0x21);
                            } else {
                                int shouldProtectHero = self.leader.sourceUnit.maxHealth;
                                if (Main.randomNonNegative(100) <= shouldProtectHero) {
                                    changeAction(self, 0x21);
                                }
                            }
                        }
                    } else if (self.leader != null && self.leader.phase == 2 && self.leader != self.guardUnit
                            && (self.hitFlags == 0x03 || self.hitFlags == 0x04 || self.hitFlags == 0x15
                            || self.hitFlags == 0x16 || self.hitFlags == 0x24 || self.hitFlags == 0x25)
                            && !isInvalidTarget(self.leader)
                            && ((self.layer == 2 || self.layer == 3) && isTargetInRange(self, self.attackDistance)
                            || self.layer == 1 && isTargetInRange(self, 5))) {
                        // guardUnit records the leader so this roll runs only once per leader. The
                        // outer test skips it while leader == guardUnit.
                        self.guardUnit = self.leader;
                        short guardDamageBonus = self.health;
                        short divisor = guardDamageBonus == 0 ? (short) 1 : guardDamageBonus;
                        int leaderDamageBonus = self.leader.health;
                        boolean isAggressive = (self.type == 1 || self.type == 5);
                        // Types 1 and 5 weigh the leader's damage by about 2.5. With leader 20 and
                        // self 10 that gives (20 + 30) / 10 = 5, so quoter = 100 - 20 = 80, while
                        // other types get 20 / 10 = 2 and quoter 50. A ratio of 1 gives 0.
                        int ratio = (isAggressive ? leaderDamageBonus + self.leader.health * 3 / 2 : leaderDamageBonus) / divisor;
                        int quoter;
                        if (ratio != 0) {
                            quoter = 100 - 100 / ratio;
                        } else {
                            quoter = 0;
                        }
                        if (self.type == 9 && (self.leader.type == 0x54 || self.leader.type == 0x56 || self.leader.type == 0x55)
                                && self.speedFactor >= 4 && self.critChance >= 1020) {
                            // -1 means a non-negative roll can never pass the check below, so this
                            // unit never reacts to these leader types.
                            quoter = -1;
                        } else if (self.layer == 3) {
                            quoter = self.leader.maxHealth;
                        }
                        Main.logMessage("ver = " + quoter);
                        if (Main.randomNonNegative(100) <= quoter) {
                            // The division by speedFactor runs before the layer-3 override, so
                            // speedFactor must be non-zero on this path. With chaseRange 20 and
                            // speed 4 it gives 25, plus 20 for types 1 and 5, so 45.
                            int division = self.chaseRange * 5 / self.speedFactor;
                            if (self.layer == 3) division = self.chaseRange;
                            if (self.type == 1 || self.type == 5) division += 20;
                            Main.logMessage("div = " + division);
                            // Action 0x21 needs a valid home; otherwise the unit falls back to
                            // 0x23.
                            if (Main.randomNonNegative(100) <= division && !isInvalidTarget(self.homeBuilding)) {
                                changeAction(self, 0x21);
                            } else {
                                changeAction(self, 0x23);
                            }
                        }
                    }

                    if (self.type == 8 && self.health < self.maxHealth) {
                        if (self.dropChance >= 100) {
                            // Skips the drop while the unit is on the last path step toward a
                            // target of type 0x20, 0x24, 0x27 or 0x29 in state 5 with flag
                            // 0x80000.
                            if (!(self.state == 5 && self.target != null
                                    && (self.target.type == 0x24 || self.target.type == 0x27 || self.target.type == 0x29 || self.target.type == 0x20)
                                    && self.hasFlag(0x80000) && self.path != null
                                    && self.pathIndex == self.path.length - 1)) {
                                // Nothing is dropped while the unit stands on its goal tile.
                                if (self.tileX != self.goalX || self.tileY != self.goalY) {
                                    self.dropChance = 0;
                                    addTicks(self, 1000);
                                    self.state = 4;
                                    faceAndNotify(self, self, null, 0xC);
                                    changeAction(self, 0x2B);
                                }
                            }
                        } else {
                            applyHeroBuff(self);
                        }
                    }

                    if ((self.state == 8 || self.state == 4 || self.state == 5) && self.health <= self.healthBonus) {
                        applyHeroBuff(self);
                    }

                    switch (self.state) {
                        case 4:
                            switch (self.hitFlags) {
                                case 0:
                                    changeAction(self, 1);
                                    setIdleAnim(self);
                                    break;
                                case 1: {
                                    int combatAction;
                                    int specialAction = 0;
                                    // A coin flip decides which selector runs first. The second
                                    // runs only when the first returns 0 or less, and a special
                                    // attack wins whenever it is positive.
                                    if (Main.randomNonNegative(100) < 50) {
                                        specialAction = selectSpecialAttack(self);
                                        if (specialAction <= 0) {
                                            combatAction = selectCombatAction(self);
                                        } else {
                                            combatAction = 0;
                                        }
                                    } else {
                                        combatAction = selectCombatAction(self);
                                        if (combatAction <= 0) {
                                            specialAction = selectSpecialAttack(self);
                                        }
                                    }
                                    if (specialAction > 0) {
                                        if (specialAction == 1) {
                                            changeAction(self, 9);
                                            break;
                                        }
                                        changeAction(self, 10);
                                        break;
                                    }
                                    if (combatAction > 0) {
                                        if (combatAction == 1) {
                                            changeAction(self, 13);
                                            break;
                                        }
                                        if (combatAction == 2) {
                                            changeAction(self, 15);
                                            break;
                                        }
                                        if (combatAction == 3) {
                                            changeAction(self, 17);
                                        }
                                        break;
                                    }
                                    // Ranged attacks are considered only when ammo or armor is
                                    // below 3.
                                    if (self.ammo < 3 || self.armor < 3) {
                                        int attackType = selectRangedAttack(self);
                                        if (attackType > 0) {
                                            if (attackType == 1) {
                                                changeAction(self, 29);
                                                break;
                                            }
                                            if (attackType == 2) {
                                                changeAction(self, 31);
                                            }
                                            break;
                                        }
                                    }
                                    if (!self.hasFlag(0x800000) && acquireTarget(self)) {
                                        changeAction(self, 0x1B);
                                        break;
                                    }
                                    // Larger exploreChance minus speedFactor lowers the chance of
                                    // action 2, and aggressive mode never takes it.
                                    if (Main.randomNonNegative(100) > self.exploreChance - self.speedFactor && !World.aggressiveMode) {
                                        changeAction(self, 2);
                                        break;
                                    }
                                    // Only the low byte of the home's state is compared.
                                    if (self.homeBuilding != null && (self.homeBuilding.state & 255) == 7) {
                                        changeAction(self, 6);
                                        break;
                                    }
                                    changeAction(self, 1);
                                    setIdleAnim(self);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 8:
                            // Units in state 8 at or below healthBonus go home when home is valid,
                            // else take action 0x23, unless already in 0x23.
                            if (self.health <= self.healthBonus && self.hitFlags != 0x23) {
                                if (!isInvalidTarget(self.homeBuilding)) {
                                    changeAction(self, 8);
                                } else {
                                    changeAction(self, 0x23);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static void resetUnit(Unit self) {
        self.setFlag(0x200000, false);

        setIdleAnim(self);

        // A phase-4 unit keeps its target. Otherwise hitFlags 7 sends it home and anything else
        // keeps its target.
        if (self.phase == 4 && self.target != null) {
            correctRespawn(self, self.target);
        } else {
            if (self.hitFlags == 7) {
                correctRespawn(self, self.homeBuilding);
            } else {
                correctRespawn(self, self.target);
            }
        }

        World.setCellFlag(self.tileX, self.tileY, 1);

        // Phase-4 units change action only for types 0xa and 0xf, through their own setters; other
        // phase-4 types keep their current action.
        if (self.phase != 4) {
            changeAction(self, 1);
        } else if (self.type == 0xa) {
            changeState(self, 1);
        } else if (self.type == 0xf) {
            setState(self, 1);
        }

        // The idle animation is set again after the action change above.
        setIdleAnim(self);

        revealArea(self.tileX, self.tileY, self.attackRange);

        // Each reset picks a random entry from the frame pool.
        self.frameIds = World.rotationTable[Main.randomNonNegative(World.rotationTable.length)];
    }
    public static int[] workValues;
    public static int[] workIndices;
    static
    {
        // bounds always has four entries. workValues and workIndices are not allocated here and
        // stay null until assigned.
        bounds = new int[4];
    }

    // Moves the unit on from the action it has just finished.
    public static void advanceState(Unit unit)
    {
        // Actions 6 and 8 both switch to action 7 before depositResources runs. The early return
        // keeps the chain below from running.
        if(unit.hitFlags == 6 || unit.hitFlags == 8)
        {
            changeAction(unit, 7);
            depositResources(unit);
            return;
        }
        if(unit.hitFlags == 33)
        {
            // The guard link is dropped before switching to 34, so the new action starts with no
            // guarded unit.
            unit.guardUnit = null;
            changeAction(unit, 34);
            depositResources(unit);
        } else
        if(unit.hitFlags == 9)
        {
            changeAction(unit, 11);
        } else
        if(unit.hitFlags == 10)
        {
            changeAction(unit, 12);
        } else
        if(unit.hitFlags == 13)
        {
            changeAction(unit, 14);
        } else
        if(unit.hitFlags == 15)
        {
            changeAction(unit, 16);
        } else
        if(unit.hitFlags == 17)
        {
            changeAction(unit, 18);
        } else
        if(unit.hitFlags == 24)
        {
            // Action 24 ends with the unit removed, and no new action is set for it.
            unit.remove();
        } else
        if(unit.hitFlags == 25)
        {
            // A null target skips spawning, progress and the target updates. The unit still idles
            // and moves to action 26.
            if(unit.target != null)
            {
                if(unit.target.type == 12)
                {
                    // The spawn position packs X into the high 16 bits and Y into the low 16. For
                    // example, respawnX 3 and respawnY 5 give 0x00030005 (196613). Y must lie in
                    // 0..65535 or it spills into the X bits.
                    createUnitAt(unit.target.respawnX << 16 | unit.target.respawnY, unit.target.animState, -1, 0, unit.target);
                } else
                if(unit.target.type == 247)
                {
                    // A unit already waiting at this target takes it over instead of spawning a new one
                    boolean flag = false;
                    // Only the first action-53 unit pointing at this same target is reused; the
                    // break leaves any others waiting. Every non-null item in the active list is
                    // cast to GameUnit.
                    for(ListNode dunit = World.activeList; dunit != null; dunit = dunit.getNext())
                    {
                        MapObject dobject = dunit.getItem();
                        if(dobject != null)
                        {
                            Unit waiting = (Unit)dobject;
                            if(waiting.hitFlags == 53 && waiting.target == unit.target)
                            {
                                // Unlinking uses the waiting unit's target, so it must run before
                                // that target is cleared.
                                correctRespawn(waiting, waiting.target);
                                waiting.target = null;
                                changeAction(waiting, 1);
                                setIdleAnim(waiting);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(!flag)
                    {
                        int nPlayer = 2;
                        boolean inDwarfRange = false;
                        // An animState of 0..9 spawns for player 1 and qualifies the unit for the
                        // extra setup below. Any other value spawns for player 2.
                        if(unit.target.animState >= 0 && unit.target.animState <= 9) {
                            nPlayer = 1;
                            inDwarfRange = true;
                        }
                        Unit spawned = (Unit) createUnitAt(unit.target.respawnX << 16 | unit.target.respawnY, unit.target.animState, -1, nPlayer, unit.target);
                        if(World.battleMode == 10 && unit.target.type == 247 && inDwarfRange)
                        {
                            // Facing and stance are rolled before the weapon ids because
                            // getWeaponId and getWeaponId2 take the rolled values as input.
                            Unit.advanceTicks(spawned, Main.randomInRange(7, 12));
                            spawned.facing = (byte)Main.randomInRange(1, 4);
                            spawned.stance = (byte)Main.randomInRange(1, 4);
                            spawned.weaponLevel = getWeaponID(spawned.type, spawned.facing);
                            spawned.attackCooldown2 = UnitLogic.getWeaponId(spawned.type, spawned.stance);
                            World.linkRelatedUnits();
                        }
                    }
                }
            }
            // Progress from the target's moveDelay is added whether a new unit was spawned or a
            // waiting one took over.
            if(unit.target != null)
            {
                addProgress(unit, unit.target.moveDelay);
            }
            unit.state = 4;
            setIdleAnim(unit);
            if(unit.target != null)
            {
                // Flag 4 is set before the open animation. Type 247 targets are added to itemList
                // each time this branch runs.
                unit.target.setFlag(4, true);
                setOpenAnim(unit.target);
                if(unit.target.type == 247)
                    World.itemList.addItem(unit.target);
            }
            // The path is cleared before the switch, so action 26 starts with no path.
            unit.clearPath();
            changeAction(unit, 26);
        } else
        if ((unit.hitFlags == 46) || (unit.hitFlags == 48))
        {
            // The unit turns to face the target before idling. A null target keeps the old facing.
            if(unit.target != null)
                unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            unit.state = 4;
            setIdleAnim(unit);
            unit.clearPath();
            // Action 46 leads to 47 and 48 leads to 49. Both share the turn, idle and path reset
            // above.
            if (unit.hitFlags == 46)
                changeAction(unit, 47);
            else
                changeAction(unit, 49);
        } else if(unit.hitFlags == 27)
        {
            changeAction(unit, 28);
        } else if(unit.hitFlags == 29)
        {
            changeAction(unit, 30);
        } else if(unit.hitFlags == 31)
        {
            changeAction(unit, 32);
        } else if(unit.hitFlags == 41)
        {
            // facing2 is set first because setBuildingAnim picks its animation from it.
            if(unit.target != null)
                unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            setBuildingAnim(unit);
            // The target is cast to GameUnit here, so targets of action 41 must be units.
            if(unit.target != null)
                ((Unit)unit.target).updateLevelState();
            changeAction(unit, 42);
        } else
        {
            // Any action code not listed falls back to action 1 with the idle animation.
            changeAction(unit, 1);
            setIdleAnim(unit);
        }
    }

    // Fires the unit's attack or spell once it is charged and the cast frame is reached.
    // Returns true if an attack was made.
    public static boolean tryAttack(Unit unit)
    {
        if (unit.type == 9)
        {
            // frameTimer 13 is what setCastAnim sets, so this branch means a cast is playing. It
            // only returns to idle once the animation ends, and it reports no attack.
            if (unit.frameTimer == 13)
            {
                if (unit.animation.isEnded())
                    setIdleAnim(unit);
            } else
            {
                boolean attacked = false;
                // The event-17 path needs speedFactor 4 or more, critChance of at least 1020,
                // leader flag 0x1000 clear, and a leader of type 84, 85 or 86. It resets
                // critChance and drops the leader.
                if (unit.speedFactor >= 4 && unit.leader != null && (unit.leader.flags & 0x1000) == 0 && unit.critChance >= 1020 && (unit.leader.type == 84 || unit.leader.type == 86 || unit.leader.type == 85))
                {
                    unit.critChance = 0;
                    updateDeathAnim(unit);
                    unit.animation.setLooping(false);
                    faceAndNotify(unit, unit.leader, unit, 17);
                    unit.leader = null;
                    attacked = true;
                } else
                if (unit.chaseTime >= 100)
                {
                    // sourceUnit is set on the leader before the event starts.
                    unit.leader.sourceUnit = unit;
                    unit.chaseTime       = 0;
                    updateDeathAnim(unit);
                    unit.animation.setLooping(false);
                    // The carried item becomes the event source only when all of these hold: its
                    // damageBonus is positive, its damageBonus is below its armorBonus, and the
                    // unit's own damageBonus is at least its armorBonus.
                    if (unit.health >= unit.maxHealth && unit.carriedItem != null && unit.carriedItem.health < unit.carriedItem.maxHealth && unit.carriedItem.health > 0)
                        faceAndNotify(unit, unit.leader, unit.carriedItem, 15);
                    else
                        faceAndNotify(unit, unit.leader, unit, 15);
                    Fonts.refreshUnit(unit);
                    attacked = true;
                }
                // When no attack is made, a unit with frameTimer 4 keeps its current animation.
                // Any other unit returns to idle.
                if (!attacked && unit.frameTimer != 4)
                    setIdleAnim(unit);
                return attacked;
            }
        } else if(unit.type == 7)
        {
            // Charges are checked in this order, and only the first ready one is handled in a
            // tick. Reordering the branches changes which spell takes priority.
            if (unit.hasFlag(8192) && unit.alertLevel >= 150)
            {
                if (unit.frameTimer == 13)
                {
                    // The release happens only on the tick when the animation steps onto frame
                    // blastTile. setCastAnim sets blastTile to 0.
                    if (unit.animation.frameChanged && unit.animation.frameIndex == unit.blastTile)
                    {
                        setIdleAnim(unit);
                        unit.leader.sourceUnit = unit;
                        unit.alertLevel     = 0;
                        // For a type-85 leader with flag 0x1000, the event is spawned from this
                        // unit toward the leader. Otherwise it goes from the leader toward this
                        // unit.
                        if(unit.leader.type == 85 && (unit.leader.flags & 0x1000) != 0)
                            World.spawnEventFor((MapObject)unit, unit.leader, 25);
                        else
                            World.spawnEventFor((MapObject)unit.leader, unit, 25);
                        Fonts.refreshUnit(unit);
                        return true;
                    }
                } else
                {
                    // When not casting, the unit only turns to its leader and calls
                    // updateDeathAnim. The charge is kept, so the release waits for a later tick.
                    unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.leader.tileX, unit.leader.tileY);
                    updateDeathAnim(unit);
                    return false;
                }
            } else
            if(unit.hasFlag(16384) && unit.blastCharge >= 60)
            {
                if (unit.frameTimer == 13)
                {
                    if (unit.animation.frameChanged && unit.animation.frameIndex == unit.blastTile)
                    {
                        setIdleAnim(unit);
                        unit.leader.sourceUnit = unit;
                        unit.blastCharge     = 0;
                        // The release position comes from blastCol and blastRow, which setCastAnim
                        // resets to 0.
                        spawnEffect(unit, 12288, unit.leader, 19, -1, unit.blastCol, unit.blastRow);
                        Fonts.refreshUnit(unit);
                        return true;
                    }
                } else
                {
                    unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.leader.tileX, unit.leader.tileY);
                    updateDeathAnim(unit);
                    return false;
                }
            } else
            if(unit.hasFlag(32) && unit.buffRange >= 40)
            {
                if (unit.frameTimer == 13)
                {
                    if (unit.animation.frameChanged && unit.animation.frameIndex == unit.blastTile)
                    {
                        setIdleAnim(unit);
                        unit.leader.sourceUnit = unit;
                        unit.buffRange       = 0;
                        attackAround(unit, 18);
                        Fonts.refreshUnit(unit);
                        return true;
                    }
                } else
                {
                    unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.leader.tileX, unit.leader.tileY);
                    updateDeathAnim(unit);
                    return false;
                }
            } else
            if(unit.buffHp >= 20)
            {
                if (unit.frameTimer == 13)
                {
                    if (unit.animation.frameChanged && unit.animation.frameIndex == unit.blastTile)
                    {
                        setIdleAnim(unit);
                        unit.leader.sourceUnit = unit;
                        unit.buffHp          = 0;
                        spawnEffect(unit, 12288, unit.leader, 17, -1, unit.blastCol, unit.blastRow);
                        Fonts.refreshUnit(unit);
                        return true;
                    }
                } else
                {
                    unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.leader.tileX, unit.leader.tileY);
                    updateDeathAnim(unit);
                    return false;
                }
            } else
            if(unit.animation.isEnded() || isInvalidTarget((MapObject)unit.leader))
                setIdleAnim(unit);
        }
        // Every path reaching this line made no attack.
        return false;
    }

    // Strikes up to three targets around the unit: each of the blast, leech and pierce
    // positions is used once, chosen by the unit's facing and the direction to the target.
    // Positions left unused are fired at the leader.
    public static void attackNearby(Unit unit)
    {
        int nAttacked = 0;
        boolean blastDone = false;
        boolean leechDone = false;
        boolean pierceDone = false;

        // The defender list is cleared before the search, so a list left from an earlier call is
        // never reused.
        unit.attackers  = null;
        findTargetInRange(unit, unit.attackRange, 1, 1, -1, true, -1);
        // Without a defender list the leader is the single target
        int defenderLen = unit.attackers != null ? unit.attackers.length : 1;
        // The loop makes at most three attacks, one per position. Each victim takes at most one
        // per pass, since every hit leaves the switch.
        for(int k = 0; k < defenderLen && nAttacked < 3; k++)
        {
            MapObject victim;
            // Both defender entries and the leader are cast to Unit for spawnEffect.
            if (unit.attackers != null) victim = unit.attackers[k];
            else victim = unit.leader;
            // Relative to facing f, the blast position takes victims in direction f+1, leech in f,
            // and pierce in f-1, wrapping over 0..7. For example, facing 0 uses directions 1, 0
            // and 7. Facings 0..3 need speedFactor 3 for blast and 2 or more for pierce; facings
            // 4..7 swap those two rules. A facing outside 0..7 attacks nobody in the loop.
            switch (unit.facing2)
            {
                case 0:
                    if (!blastDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 1)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 0)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 7)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 1:
                    if (!blastDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 2)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 1)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 0)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 2:
                    if (!blastDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 3)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 2)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 1)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 3:
                    if (!blastDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 4)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 3)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 2)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 4:
                    if (!blastDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 5)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 4)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 3)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 5:
                    if (!blastDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 6)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 5)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 4)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 6:
                    if (!blastDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 7)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 6)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 5)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 7:
                    if (!blastDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 0)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 7)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 6)
                    {
                        spawnEffect(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                default:
                    break;
            }
        }

        // Positions not used in the loop are fired at the leader with no speedFactor or direction
        // check, provided neither of their two values is -1.
        if (!blastDone && unit.blastCol != -1 && unit.blastRow != -1)
            spawnEffect(unit, 12288, unit.leader, 31, -1, unit.blastCol, unit.blastRow);
        if (!leechDone && unit.leechValue != -1 && unit.crushValue != -1)
            spawnEffect(unit, 12288, unit.leader, 31, -1, unit.leechValue, unit.crushValue);
        if (!pierceDone && unit.pierceValue != -1 && unit.slashValue != -1)
            spawnEffect(unit, 12288, unit.leader, 31, -1, unit.pierceValue, unit.slashValue);
    }

    // Building animation, by facing
    public static void setBuildingAnim(Unit unit)
    {
        // frameTimer is set even when the facing is out of range and the animation stays
        // unchanged.
        unit.frameTimer = 4;
        switch (unit.facing2)
        {
            case 0:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_BUILDING_0);
                break;

            case 1:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_BUILDING_1);
                break;

            case 2:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_BUILDING_2);
                break;

            case 3:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_BUILDING_3);
                break;

            case 4:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_BUILDING_4);
                break;

            case 5:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_BUILDING_5);
                break;

            case 6:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_BUILDING_6);
                break;

            case 7:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_BUILDING_7);
                break;

            default:
                Main.logMessage("!!!!!!!!!!setBuildingDwarfAnim=" + unit.facing2);
                break;
        }
    }

    // Healer walking animation, turned toward the move direction
    public static void setGoingHealerAnim(Unit unit)
    {
        // facing2 follows the move direction, so the unit turns as it walks. An out-of-range
        // direction logs and leaves the animation and facing as they were.
        int i = getMoveDirection(unit);
        unit.frameTimer = 5;
        switch (i)
        {
            case 0:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_HEALER_0);
                unit.facing2 = 0;
                break;

            case 1:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_HEALER_1);
                unit.facing2 = 1;
                break;

            case 2:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_HEALER_2);
                unit.facing2 = 2;
                break;

            case 3:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_HEALER_3);
                unit.facing2 = 3;
                break;

            case 4:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_HEALER_4);
                unit.facing2 = 4;
                break;

            case 5:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_HEALER_5);
                unit.facing2 = 5;
                break;

            case 6:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_HEALER_6);
                unit.facing2 = 6;
                break;

            case 7:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_HEALER_7);
                unit.facing2 = 7;
                break;

            default:
                Main.logMessage("!!!!!!!!!!setGoingWizardHealerAnim=" + i);
                getMoveDirection(unit);
                break;
        }
    }

    // Healer idle animation, by facing
    public static void setIdleHealerAnim(Unit unit)
    {
        // An out-of-range facing only logs; frameTimer is still set to 4.
        unit.frameTimer = 4;
        switch (unit.facing2)
        {
            case 0:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_IDLE_HEALER_0);
                break;

            case 1:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_IDLE_HEALER_1);
                break;

            case 2:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_IDLE_HEALER_2);
                break;

            case 3:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_IDLE_HEALER_3);
                break;

            case 4:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_IDLE_HEALER_4);
                break;

            case 5:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_IDLE_HEALER_5);
                break;

            case 6:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_IDLE_HEALER_6);
                break;

            case 7:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_IDLE_HEALER_7);
                break;

            default:
                Main.logMessage("!!!!!!!!!!setIdleWizardHealerAnim=" + unit.facing2);
                break;
        }
    }

    // Cast animation, by facing; resets the blast position and frame
    public static void setCastAnim(Unit unit)
    {
        // Every valid facing resets blastCol, blastRow and blastTile to 0, which tryAttack then
        // uses as the release frame and position. With no default branch, a facing outside 0..7
        // keeps the old animation and blast values while frameTimer still becomes 13.
        unit.frameTimer = 13;
        switch (unit.facing2)
        {
            case 0:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_CAST_0);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 1:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_CAST_1);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 2:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_CAST_2);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 3:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_CAST_3);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 4:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_CAST_4);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 5:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_CAST_5);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 6:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_CAST_6);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 7:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_CAST_7);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;
        }
    }

    // Necromancer walking animation, turned toward the move direction
    public static void setGoingNecromancerAnim(Unit unit)
    {
        // This follows the same scheme as the healer walk. facing2 follows the move direction, and
        // an out-of-range direction logs and changes neither the animation nor facing2.
        int i = getMoveDirection(unit);
        unit.frameTimer = 5;
        switch (i)
        {
            case 0:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_NECROMANCER_0);
                unit.facing2 = 0;
                break;

            case 1:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_NECROMANCER_1);
                unit.facing2 = 1;
                break;

            case 2:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_NECROMANCER_2);
                unit.facing2 = 2;
                break;

            case 3:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_NECROMANCER_3);
                unit.facing2 = 3;
                break;

            case 4:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_NECROMANCER_4);
                unit.facing2 = 4;
                break;

            case 5:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_NECROMANCER_5);
                unit.facing2 = 5;
                break;

            case 6:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_NECROMANCER_6);
                unit.facing2 = 6;
                break;

            case 7:
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.ANIM_GOING_NECROMANCER_7);
                unit.facing2 = 7;
                break;

            default:
                Main.logMessage("!!!!!!!!!!setGoingWizardNecromancerAnim=" + i);
                getMoveDirection(unit);
                break;
        }
    }

    /**
     * Idle animation for the current facing. direction is only read, never changed. An
     * out-of-range value is logged and leaves anim as it was.
     */
    public static void setIdleNecromancerAnim(final Unit unit) {
        unit.frameTimer = 4;
        switch (unit.facing2) {
            case 0: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.NECROMANCER_IDLE_0);
                break;
            }
            case 1: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.NECROMANCER_IDLE_1);
                break;
            }
            case 2: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.NECROMANCER_IDLE_2);
                break;
            }
            case 3: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.NECROMANCER_IDLE_3);
                break;
            }
            case 4: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.NECROMANCER_IDLE_4);
                break;
            }
            case 5: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.NECROMANCER_IDLE_5);
                break;
            }
            case 6: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.NECROMANCER_IDLE_6);
                break;
            }
            case 7: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.NECROMANCER_IDLE_7);
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setIdleWizardNecromancerAnim=" + unit.facing2);
                break;
            }
        }
    }

    /**
     * This uses the same state value 13 as setIdleWizardPose, but with the no-parts pose and all
     * three part slots cleared to 0. There is no default case, so a direction outside 0..7 changes
     * only frameTimer.
     */
    public static void resetWizardAnim(final Unit unit) {
        unit.frameTimer = 13;
        switch (unit.facing2) {
            case 0: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_NO_PARTS_0);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                return;
            }
            case 1: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_NO_PARTS_1);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                return;
            }
            case 2: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_NO_PARTS_2);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                return;
            }
            case 3: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_NO_PARTS_3);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                return;
            }
            case 4: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_NO_PARTS_4);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                return;
            }
            case 5: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_NO_PARTS_5);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                return;
            }
            case 6: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_NO_PARTS_6);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                return;
            }
            case 7: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_NO_PARTS_7);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
            }
        }
    }

    /**
     * Turns the unit toward the next path cell, stores that facing in direction, and starts the
     * matching walk animation.
     */
    public static void setGoingWizardAnim(final Unit unit) {
        // The direction is read before unit.facing2 is assigned below, so getMoveDirection can
        // still detect a turn and reset moveTimer.
        final int moveDirection = getMoveDirection(unit);
        // frameTimer is set before the switch. An out-of-range direction still marks the unit with
        // state 5, while anim and direction keep their old values.
        unit.frameTimer = 5;
        switch (moveDirection) {
            case 0: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_GOING_0);
                unit.facing2 = 0;
                break;
            }
            case 1: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_GOING_1);
                unit.facing2 = 1;
                break;
            }
            case 2: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_GOING_2);
                unit.facing2 = 2;
                break;
            }
            case 3: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_GOING_3);
                unit.facing2 = 3;
                break;
            }
            case 4: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_GOING_4);
                unit.facing2 = 4;
                break;
            }
            case 5: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_GOING_5);
                unit.facing2 = 5;
                break;
            }
            case 6: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_GOING_6);
                unit.facing2 = 6;
                break;
            }
            case 7: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_GOING_7);
                unit.facing2 = 7;
                break;
            }
            // This is reached only when getMoveDirection returned the stored facing and that
            // facing is outside 0..7. Nothing is assigned to the unit here.
            default: {
                Main.logMessage("!!!!!!!!!!setGoingWizardAnim=" + moveDirection);
                getMoveDirection(unit);
                break;
            }
        }
    }

    /**
     * Idle animation for the current facing. An out-of-range direction is logged and leaves anim
     * as it was.
     */
    public static void setIdleWizardAnim(final Unit unit) {
        unit.frameTimer = 4;
        switch (unit.facing2) {
            case 0: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_IDLE_0);
                break;
            }
            case 1: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_IDLE_1);
                break;
            }
            case 2: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_IDLE_2);
                break;
            }
            case 3: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_IDLE_3);
                break;
            }
            case 4: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_IDLE_4);
                break;
            }
            case 5: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_IDLE_5);
                break;
            }
            case 6: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_IDLE_6);
                break;
            }
            case 7: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_IDLE_7);
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setIdleWizardAnim=" + unit.facing2);
                break;
            }
        }
    }

    /**
     * Pose for the current facing, with its release point and frame in blastCol, blastRow and blastTile. A
     * direction outside 0..7 changes only frameTimer, because no case matches and there is no
     * default.
     */
    public static void setIdleWizardPose(final Unit unit) {
        unit.frameTimer = 13;
        switch (unit.facing2) {
            case 0: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_0);
                unit.blastCol = AnimIds.WIZARD_POSE_0_PART1;
                unit.blastRow = AnimIds.WIZARD_POSE_0_PART2;
                unit.blastTile = AnimIds.WIZARD_POSE_0_PART3;
                return;
            }
            case 1: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_1);
                unit.blastCol = AnimIds.WIZARD_POSE_1_PART1;
                unit.blastRow = AnimIds.WIZARD_POSE_1_PART2;
                unit.blastTile = AnimIds.WIZARD_POSE_1_PART3;
                return;
            }
            case 2: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_2);
                unit.blastCol = AnimIds.WIZARD_POSE_2_PART1;
                unit.blastRow = AnimIds.WIZARD_POSE_2_PART2;
                unit.blastTile = AnimIds.WIZARD_POSE_2_PART3;
                return;
            }
            case 3: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_3);
                unit.blastCol = AnimIds.WIZARD_POSE_3_PART1;
                unit.blastRow = AnimIds.WIZARD_POSE_3_PART2;
                unit.blastTile = AnimIds.WIZARD_POSE_3_PART3;
                return;
            }
            case 4: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_4);
                unit.blastCol = AnimIds.WIZARD_POSE_4_PART1;
                unit.blastRow = AnimIds.WIZARD_POSE_4_PART2;
                unit.blastTile = AnimIds.WIZARD_POSE_4_PART3;
                return;
            }
            case 5: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_5);
                unit.blastCol = AnimIds.WIZARD_POSE_5_PART1;
                unit.blastRow = AnimIds.WIZARD_POSE_5_PART2;
                unit.blastTile = AnimIds.WIZARD_POSE_5_PART3;
                return;
            }
            case 6: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_6);
                unit.blastCol = AnimIds.WIZARD_POSE_6_PART1;
                unit.blastRow = AnimIds.WIZARD_POSE_6_PART2;
                unit.blastTile = AnimIds.WIZARD_POSE_6_PART3;
                return;
            }
            case 7: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.WIZARD_POSE_7);
                unit.blastCol = AnimIds.WIZARD_POSE_7_PART1;
                unit.blastRow = AnimIds.WIZARD_POSE_7_PART2;
                unit.blastTile = AnimIds.WIZARD_POSE_7_PART3;
            }
        }
    }

    /**
     * Same flow as setGoingWizardAnim: face the next path cell, store that facing in direction,
     * and switch to the matching going animation.
     */
    public static void setGoingRedDragonAnim(final Unit unit) {
        final int moveDirection = getMoveDirection(unit);
        unit.frameTimer = 5;
        switch (moveDirection) {
            case 0: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_GOING_0);
                unit.facing2 = 0;
                break;
            }
            case 1: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_GOING_1);
                unit.facing2 = 1;
                break;
            }
            case 2: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_GOING_2);
                unit.facing2 = 2;
                break;
            }
            case 3: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_GOING_3);
                unit.facing2 = 3;
                break;
            }
            case 4: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_GOING_4);
                unit.facing2 = 4;
                break;
            }
            case 5: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_GOING_5);
                unit.facing2 = 5;
                break;
            }
            case 6: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_GOING_6);
                unit.facing2 = 6;
                break;
            }
            case 7: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_GOING_7);
                unit.facing2 = 7;
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setGoingRedDragonAnim=" + moveDirection);
                getMoveDirection(unit);
                break;
            }
        }
    }

    /**
     * Idle animation for the current facing. An out-of-range direction is logged and leaves anim
     * as it was.
     */
    public static void setIdleRedDragonAnim(final Unit unit) {
        unit.frameTimer = 4;
        switch (unit.facing2) {
            case 0: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_IDLE_0);
                break;
            }
            case 1: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_IDLE_1);
                break;
            }
            case 2: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_IDLE_2);
                break;
            }
            case 3: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_IDLE_3);
                break;
            }
            case 4: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_IDLE_4);
                break;
            }
            case 5: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_IDLE_5);
                break;
            }
            case 6: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_IDLE_6);
                break;
            }
            case 7: {
                unit.animation = unit.ensureAnimation(unit.animation, AnimIds.RED_DRAGON_IDLE_7);
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setIdleRedDragonAnim=" + unit.facing2);
                break;
            }
        }
    }

    /**
     * Going animation chosen from three sets by unit.level, with the facing taken from the next
     * path cell.
     */
    public static void setGoingRedDragonAnimByType(final Unit unit) {
        final int moveDirection = getMoveDirection(unit);
        unit.frameTimer = 5;
        switch (moveDirection) {
            case 0: {
                // A level other than 1, 2 or 3 leaves anim unchanged, but direction is still
                // updated below.
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL3_0);
                }
                else if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL2_0);
                }
                else if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL1_0);
                }
                unit.facing2 = 0;
                break;
            }
            case 1: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL3_1);
                }
                else if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL2_1);
                }
                else if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL1_1);
                }
                unit.facing2 = 1;
                break;
            }
            case 2: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL3_2);
                }
                else if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL2_2);
                }
                else if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL1_2);
                }
                unit.facing2 = 2;
                break;
            }
            case 3: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL3_3);
                }
                else if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL2_3);
                }
                else if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL1_3);
                }
                unit.facing2 = 3;
                break;
            }
            case 4: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL3_4);
                }
                else if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL2_4);
                }
                else if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL1_4);
                }
                unit.facing2 = 4;
                break;
            }
            case 5: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL3_5);
                }
                else if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL2_5);
                }
                else if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL1_5);
                }
                unit.facing2 = 5;
                break;
            }
            case 6: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL3_6);
                }
                else if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL2_6);
                }
                else if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL1_6);
                }
                unit.facing2 = 6;
                break;
            }
            case 7: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL3_7);
                }
                else if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL2_7);
                }
                else if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.GOING_LEVEL1_7);
                }
                unit.facing2 = 7;
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setGoingRedDragonAnim=" + moveDirection);
                getMoveDirection(unit);
                break;
            }
        }
    }

    /**
     * Idle animation chosen from three sets by unit.level for the current facing.
     */
    public static void setIdleRedDragonAnimByType(final Unit unit) {
        unit.frameTimer = 4;
        switch (unit.facing2) {
            case 0: {
                // Each break leaves the switch. A level other than 1, 2 or 3 leaves anim
                // unchanged, while frameTimer is already 4.
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL3_0);
                    break;
                }
                if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL2_0);
                    break;
                }
                if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL1_0);
                    break;
                }
                break;
            }
            case 1: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL3_1);
                    break;
                }
                if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL2_1);
                    break;
                }
                if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL1_1);
                    break;
                }
                break;
            }
            case 2: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL3_2);
                    break;
                }
                if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL2_2);
                    break;
                }
                if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL1_2);
                    break;
                }
                break;
            }
            case 3: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL3_3);
                    break;
                }
                if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL2_3);
                    break;
                }
                if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL1_3);
                    break;
                }
                break;
            }
            case 4: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL3_4);
                    break;
                }
                if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL2_4);
                    break;
                }
                if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL1_4);
                    break;
                }
                break;
            }
            case 5: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL3_5);
                    break;
                }
                if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL2_5);
                    break;
                }
                if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL1_5);
                    break;
                }
                break;
            }
            case 6: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL3_6);
                    break;
                }
                if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL2_6);
                    break;
                }
                if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL1_6);
                    break;
                }
                break;
            }
            case 7: {
                if (unit.level == 3) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL3_7);
                    break;
                }
                if (unit.level == 2) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL2_7);
                    break;
                }
                if (unit.level == 1) {
                    unit.animation = unit.ensureAnimation(unit.animation, AnimIds.IDLE_LEVEL1_7);
                    break;
                }
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setIdleRedDragonAnim=" + unit.facing2);
                break;
            }
        }
    }

    // Facing (0-7) toward the next path cell; each path entry packs i in the high 16 bits and j in the low 16 bits.
    // Resets the move progress when the facing changes.
    public static int getMoveDirection(final Unit unit) {
        int direction;
        // A null or empty path keeps the current facing and leaves moveTimer untouched.
        if (unit.path == null) {
            direction = unit.facing2;
        }
        else if (unit.path.length == 0) {
            direction = unit.facing2;
        }
        else {
            // The mask after the arithmetic shift keeps nextI in 0..65535 even when the entry's
            // top bit is set. For example, an entry of 0x00060004 gives nextI 6 and nextJ 4.
            // pathIndex must be below path.length here, because the entry is read without a bounds
            // check.
            final int nextI = unit.path[unit.pathIndex] >> 16 & 0xFFFF;
            final int nextJ = unit.path[unit.pathIndex] & 0xFFFF;
            direction = unit.facing2;
            // Only the eight neighbouring cells map to a facing. From (i 5, j 5), a next cell of
            // (6, 4) gives 1 and (4, 5) gives 6. The unit's own cell, or any cell farther away,
            // matches no branch and keeps the current facing.
            if (nextJ == unit.tileY && nextI == unit.tileX - 1) {
                direction = 6;
            }
            else if (nextJ == unit.tileY - 1 && nextI == unit.tileX - 1) {
                direction = 7;
            }
            else if (nextJ == unit.tileY - 1 && nextI == unit.tileX) {
                direction = 0;
            }
            else if (nextJ == unit.tileY - 1 && nextI == unit.tileX + 1) {
                direction = 1;
            }
            else if (nextJ == unit.tileY && nextI == unit.tileX + 1) {
                direction = 2;
            }
            else if (nextJ == unit.tileY + 1 && nextI == unit.tileX + 1) {
                direction = 3;
            }
            else if (nextJ == unit.tileY + 1 && nextI == unit.tileX) {
                direction = 4;
            }
            else if (nextJ == unit.tileY + 1 && nextI == unit.tileX - 1) {
                direction = 5;
            }
            // This compares against the facing still stored on the unit. Callers must compute the
            // direction before overwriting unit.facing2, as the going setters do, or a turn
            // would never reset moveTimer.
            if (unit.facing2 != direction) {
                unit.moveTimer = 0;
            }
        }
        return direction;
    }

    /**
     * Recomputes the path from the unit's cell to (goI, goJ) for its type and restarts it at index
     * 0.
     */
    public static void rebuildPath(final Unit unit) {
        // -1 in either target coordinate means there is no target. The old path and pathIndex are
        // kept as they were.
        if (unit.goalX == -1 || unit.goalY == -1) {
            // The cast makes the log show type as a number.
            Main.logMessage("!!!!!!!!!!!!!! rebuildPath   if (obj.go_i == -1 || obj.go_j == -1) ...obj.type=" + (int) unit.type);
        }
        else {
            final int[] path = World.findPath(unit.tileX, unit.tileY, unit.goalX, unit.goalY, unit.type);
            // A null or empty result is still stored, so getMoveDirection then keeps the current
            // facing. setGoingAnim runs only for a non-empty path.
            if (path == null || path.length == 0) {
                unit.path = path;
                unit.pathIndex = 0;
            }
            else {
                // pathIndex is reset before setGoingAnim, so path[0] is the entry getMoveDirection
                // reads next.
                unit.path = path;
                unit.pathIndex = 0;
                setGoingAnim(unit);
            }
        }
    }
   // Sets the unit's state 11 animation from its type and facing.
   public static void selectAnimation(Unit unit) {
      // These two assignments come before the type switch, so they happen on every path. Unknown
      // types and facings outside 0..7 still end with state 11 and frameTimer 11, even when no
      // animation is picked.
      unit.state = 11;
      unit.frameTimer = 11;
      // Some type ids share one set of eight facing animations by being stacked on one case label.
      // Adding an id to an existing label gives it that whole set. A type that needs its own
      // constants needs its own case instead.
      switch(unit.type) {
      case 0:
         // facing2 is matched only against 0 through 7. Any other value, negative or 8 and up,
         // matches no case and leaves animation unchanged. The same rule holds in every type block
         // below.
         switch(unit.facing2) {
         case 0:
            // The current animation id is passed in along with the target constant, and the result
            // replaces unit.animation. Each type and facing pair reaches exactly one such call.
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT0_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT0_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT0_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT0_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT0_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT0_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT0_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT0_DIR7);
         // Case 7 has no return of its own and falls into default, which only returns. Code added
         // under default would therefore also run for facing 7. Every block below follows the same
         // pattern except type 95, whose case 7 returns directly.
         default:
            return;
         }
      case 1:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT1_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT1_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT1_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT1_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT1_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT1_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT1_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT1_DIR7);
         default:
            return;
         }
      case 2:
      // Types 239 and 240 share type 2's animations, so changing a UNIT2 constant changes all
      // three.
      case 239:
      case 240:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT2_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT2_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT2_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT2_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT2_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT2_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT2_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT2_DIR7);
         default:
            return;
         }
      case 3:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT3_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT3_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT3_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT3_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT3_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT3_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT3_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT3_DIR7);
         default:
            return;
         }
      case 4:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT4_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT4_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT4_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT4_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT4_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT4_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT4_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT4_DIR7);
         default:
            return;
         }
      case 5:
      // Types 243 and 251 share type 5's animations, so changing a UNIT5 constant changes all
      // three.
      case 243:
      case 251:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT5_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT5_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT5_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT5_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT5_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT5_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT5_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT5_DIR7);
         default:
            return;
         }
      case 6:
      // Type 26 shares type 6's animations.
      case 26:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT6_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT6_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT6_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT6_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT6_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT6_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT6_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT6_DIR7);
         default:
            return;
         }
      case 7:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT7_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT7_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT7_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT7_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT7_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT7_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT7_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT7_DIR7);
         default:
            return;
         }
      case 8:
      // Type 236 shares type 8's animations.
      case 236:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT8_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT8_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT8_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT8_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT8_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT8_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT8_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT8_DIR7);
         default:
            return;
         }
      case 9:
      // Type 24 shares type 9's animations.
      case 24:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT9_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT9_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT9_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT9_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT9_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT9_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT9_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT9_DIR7);
         default:
            return;
         }
      // Type 10 is the last of the low ids with its own set. Ids 11 through 14 have no label and
      // reach default.
      case 10:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT10_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT10_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT10_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT10_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT10_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT10_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT10_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT10_DIR7);
         default:
            return;
         }
      // Type 15 stands alone. Ids 16 through 23 have no label of their own and reach default,
      // except 24, which uses type 9's set.
      case 15:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT15_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT15_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT15_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT15_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT15_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT15_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT15_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT15_DIR7);
         default:
            return;
         }
      // Types 80 through 95 each have a case. Ids between 27 and 79 have no label and reach
      // default.
      case 80:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT80_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT80_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT80_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT80_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT80_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT80_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT80_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT80_DIR7);
         default:
            return;
         }
      case 81:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT81_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT81_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT81_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT81_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT81_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT81_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT81_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT81_DIR7);
         default:
            return;
         }
      case 82:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT82_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT82_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT82_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT82_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT82_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT82_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT82_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT82_DIR7);
         default:
            return;
         }
      case 83:
      // Type 242 shares type 83's animations.
      case 242:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT83_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT83_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT83_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT83_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT83_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT83_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT83_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT83_DIR7);
         default:
            return;
         }
      case 84:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT84_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT84_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT84_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT84_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT84_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT84_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT84_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT84_DIR7);
         default:
            return;
         }
      case 85:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT85_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT85_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT85_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT85_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT85_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT85_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT85_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT85_DIR7);
         default:
            return;
         }
      case 86:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT86_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT86_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT86_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT86_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT86_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT86_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT86_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT86_DIR7);
         default:
            return;
         }
      case 87:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT87_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT87_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT87_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT87_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT87_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT87_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT87_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT87_DIR7);
         default:
            return;
         }
      case 88:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT88_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT88_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT88_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT88_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT88_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT88_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT88_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT88_DIR7);
         default:
            return;
         }
      case 89:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT89_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT89_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT89_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT89_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT89_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT89_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT89_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT89_DIR7);
         default:
            return;
         }
      case 90:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT90_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT90_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT90_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT90_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT90_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT90_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT90_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT90_DIR7);
         default:
            return;
         }
      case 91:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT91_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT91_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT91_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT91_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT91_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT91_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT91_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT91_DIR7);
         default:
            return;
         }
      case 92:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT92_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT92_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT92_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT92_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT92_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT92_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT92_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT92_DIR7);
         default:
            return;
         }
      case 93:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT93_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT93_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT93_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT93_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT93_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT93_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT93_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT93_DIR7);
         default:
            return;
         }
      case 94:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT94_DIR0);
            return;
         case 1:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT94_DIR1);
            return;
         case 2:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT94_DIR2);
            return;
         case 3:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT94_DIR3);
            return;
         case 4:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT94_DIR4);
            return;
         case 5:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT94_DIR5);
            return;
         case 6:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT94_DIR6);
            return;
         case 7:
            unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT94_DIR7);
         default:
            return;
         }
      case 95:
         switch(unit.facing2) {
         case 0:
            // Type 95 chooses by speedFactor as well as by facing. The checks are exact matches
            // for 3, 2 and 1. Any other speedFactor, such as 0 or 4, sets no animation, so the
            // unit keeps its old animation while state and frameTimer are still 11.
            if (unit.speedFactor == 3) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED3_DIR0);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED2_DIR0);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED1_DIR0);
            }
            // This return comes after the speed checks, so facing 0 ends here even when no speed
            // matched. The same holds for each facing of type 95.
            return;
         case 1:
            if (unit.speedFactor == 3) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED3_DIR1);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED2_DIR1);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED1_DIR1);
            }
            return;
         case 2:
            if (unit.speedFactor == 3) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED3_DIR2);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED2_DIR2);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED1_DIR2);
            }
            return;
         case 3:
            if (unit.speedFactor == 3) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED3_DIR3);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED2_DIR3);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED1_DIR3);
            }
            return;
         case 4:
            if (unit.speedFactor == 3) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED3_DIR4);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED2_DIR4);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED1_DIR4);
            }
            return;
         case 5:
            if (unit.speedFactor == 3) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED3_DIR5);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED2_DIR5);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED1_DIR5);
            }
            return;
         case 6:
            if (unit.speedFactor == 3) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED3_DIR6);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED2_DIR6);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED1_DIR6);
            }
            return;
         case 7:
            if (unit.speedFactor == 3) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED3_DIR7);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED2_DIR7);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.ensureAnimation(unit.animation, AnimationIds.UNIT95_SPEED1_DIR7);
            }
            return;
         // Unlike the other blocks, type 95 gives case 7 its own return. Here default is reached
         // only when facing2 is outside 0..7.
         default:
            return;
         }
      // Any type without a case label ends here, for example 11, 20 or 50. The unit keeps its
      // current animation, and boundaryTop becomes -1. This block is the only place in the method
      // that changes boundaryTop, so every listed type leaves it as it was.
      default:
         // state already holds 11 from the top of the method, so this assignment does not change
         // its value.
         unit.state = 11;
         unit.boundaryTop = -1;
      }
   }
	public static int[] smallBuffer = new int[4];

	/**
	 * Always sets state 11 and frameTimer 22. The animation changes only for speedFactor 2 or 3
	 * with facing2 0 to 7; otherwise it is kept.
	 */
	public static void applyAnimation(Unit unit) {
		unit.state = 11;
		unit.frameTimer = 22;
		switch( unit.facing2) {
		case 0: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR0_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR0_SPEED2);
			}
			break;
		}
		case 1: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR1_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR1_SPEED2);
			}
			break;
		}
		case 2: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR2_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR2_SPEED2);
			}
			break;
		}
		case 3: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR3_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR3_SPEED2);
			}
			break;
		}
		case 4: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR4_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR4_SPEED2);
			}
			break;
		}
		case 5: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR5_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR5_SPEED2);
			}
			break;
		}
		case 6: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR6_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR6_SPEED2);
			}
			break;
		}
		case 7: {
			if( unit.speedFactor == 3) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR7_SPEED3);
			} else	if( unit.speedFactor == 2) {
				unit.animation = unit.ensureAnimation( unit.animation, AnimIds.ANIM_DIR7_SPEED2);
			}
			break;
		}
		default: {
		}
		}
	}

	public static void depositResources(Unit unit) {
		// Splits the accumulated cooldownTicks: 40% (rounded down) goes to unit.homeBuilding, the rest to
		// energy2, then the pool is cleared. Example: 55 gives 22 to the base and 33 to energy2.
		int n = unit.cooldownTicks * 40 / 100;
		unit.homeBuilding.cooldownTicks += n;
		unit.energy2 += unit.cooldownTicks - n;
		unit.cooldownTicks = 0;
	}

	/**
	 * Returns 0 if nothing is picked, 1 for an affordable level, 2 for a target level; unit.target
	 * is set only on a nonzero result. Types 7, 8 and 9 never pick.
	 */
	public static int selectRangedAttack(Unit unit) {
		if( World.wizardGuilds.size() == 0) {
			return 0;
		}
		if( unit.type == 8 || unit.type == 9 || unit.type == 7) {
			return 0;
		}
		// The list is reordered in place, nearest first, so closer towers get the first roll. Only
		// type 35 with state low byte 7 qualifies.
		World.wizardGuilds.setItems( sortByDistance( World.wizardGuilds, unit)  );
		for( ListNode item_ = World.wizardGuilds; item_ != null; item_ = item_.getNext()) {
			Unit i = (Unit)item_.getItem();
			if( i == null) {
				continue;
			}
			if( i.type != 35 || (i.state & 255) != 7) {
				continue;
			}
			int dist = Math.abs(unit.tileX - i.tileX) + Math.abs( unit.tileY - i.tileY);
			int chance = 0;
			// Chance falls off with Manhattan distance: full up to 20, 70% up to 50, half up to
			// 70, 30% up to 100, 20% beyond. Example: exploreWeight 60 gives 60, 42, 30, 18, 12.
			if( dist<=20) {
				chance = unit.exploreWeight;
			} else if( dist>20 && dist<=50) {
				chance = unit.exploreWeight - 30*unit.exploreWeight/100;
			} else if( dist>50 && dist<=70) {
				chance = unit.exploreWeight>>1;
			} else if( dist>70 && dist<=100) {
				chance = 30*unit.exploreWeight/100;
			} else if( dist>100) {
				chance = 20*unit.exploreWeight/100;
			}
			int r = Main.randomNonNegative(100);
			if( r <= chance) {
				// try both options in random order
				r = Main.randomNonNegative(100);
				if( r <= 50) {
					if( ObjectFilter.getAffordableLevel( unit, i) != -1) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.getTargetLevel( unit, i) != -1) {
						unit.target = i;
						return 2;
					}
				} else {
					if( ObjectFilter.getTargetLevel( unit, i) != -1) {
						unit.target = i;
						return 2;
					}
					if( ObjectFilter.getAffordableLevel( unit, i) != -1) {
						unit.target = i;
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Same distance falloff as selectRangedAttack, using huntWeight, over type 39 entries. No unit
	 * types are excluded here. Returns 1 for getPromotionLevel and 2 for
	 * getSecondaryPromotionLevel.
	 */
	public static int selectSpecialAttack(Unit unit) {
		if( World.blacksmiths.size() == 0) {
			return 0;
		}
		World.blacksmiths.setItems(  sortByDistance( World.blacksmiths, unit)  );
		for( ListNode item_ = World.blacksmiths; item_ != null; item_ = item_.getNext()) {
			Unit i = (Unit)item_.getItem();
			if( i == null) {
				continue;
			}
			if( i.type != 39 || (i.state & 255) != 7) {
				continue;
			}
			int dist = Math.abs(unit.tileX - i.tileX) + Math.abs( unit.tileY - i.tileY);
			int chance = 0;
			if( dist<=20) {
				chance = unit.huntWeight;
			} else if( dist>20 && dist<=50) {
				chance = unit.huntWeight - 30*unit.huntWeight/100;
			} else if( dist>50 && dist<=70) {
				chance = unit.huntWeight>>1;
			} else if( dist>70 && dist<=100) {
				chance = 30*unit.huntWeight/100;
			} else if( dist>100) {
				chance = 20*unit.huntWeight/100;
			}
			int r = Main.randomNonNegative(100);
			if( r <= chance) {
				// try both options in random order
				r = Main.randomNonNegative(100);
				if( r <= 50) {
					if( UnitLogic.getAffordableWeaponLevel( unit, i) != -1) {
						unit.target = i;
						return 1;
					}
					if( UnitLogic.getAffordableArmorLevel( unit, i) != -1) {
						unit.target = i;
						return 2;
					}
				} else {
					if( UnitLogic.getAffordableArmorLevel( unit, i) != -1) {
						unit.target = i;
						return 2;
					}
					if( UnitLogic.getAffordableWeaponLevel( unit, i) != -1) {
						unit.target = i;
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Picks a type 37 entry with the same distance falloff, using guardWeight. Success also needs
	 * flag bit 23 clear and energy2 plus cooldownTicks of at least 200.
	 */
	public static boolean acquireTarget(Unit unit) {
		if( World.cryptaTemples.size() == 0) {
			return false;
		}
		if( unit.type == 8 || unit.type == 9 || unit.type == 7) {
			return false;
		}
		World.cryptaTemples.setItems(  sortByDistance( World.cryptaTemples, unit)  );
		for( ListNode item_ = World.cryptaTemples; item_ != null; item_ = item_.getNext()) {
			Unit i = (Unit)item_.getItem();
			if( i == null) {
				continue;
			}
			if( i.type != 37 || (i.state & 255) != 7) {
				continue;
			}
			int dist = Math.abs(unit.tileX - i.tileX) + Math.abs( unit.tileY - i.tileY);
			int chance = 0;
			if( dist<=20) {
				chance = unit.guardWeight;
			} else if( dist>20 && dist<=50) {
				chance = unit.guardWeight - 30*unit.guardWeight/100;
			} else if( dist>50 && dist<=70) {
				chance = unit.guardWeight>>1;
			} else if( dist>70 && dist<=100) {
				chance = 30*unit.guardWeight/100;
			} else if( dist>100) {
				chance = 20*unit.guardWeight/100;
			}
			int r = Main.randomNonNegative(100);
			if( r <= chance) {
				if( !unit.hasFlag( 1<<23) && unit.energy2 + unit.cooldownTicks >= 200) {
					unit.target = i;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only type 41 entries with attackCooldown of -1 count. Returns 1 for a skill bonus, 2 for a
	 * level up, 3 for an upgrade, 0 for none.
	 */
	public static int selectCombatAction(Unit unit) {
		int n;
		
		n = 0;
		if( World.markets.size() == 0) {
			return 0;
		}
		World.markets.setItems(  sortByDistance( World.markets, unit)  );
		for( ListNode item_ = World.markets; item_ != null; item_ = item_.getNext()) {
			Unit i = (Unit)item_.getItem();
			if( i == null) {
				continue;
			}
			if( i.type != 41 || i.attackCooldown != -1 || (i.state & 255) != 7) {
				continue;
			}
			int dist = Math.abs(unit.tileX - i.tileX) + Math.abs( unit.tileY - i.tileY);
			int chance = 0;
			if( dist<=20) {
				chance = unit.questWeight;
			} else if( dist>20 && dist<=50) {
				chance = unit.questWeight - 30*unit.questWeight/100;
			} else if( dist>50 && dist<=70) {
				chance = unit.questWeight>>1;
			} else if( dist>70 && dist<=100) {
				chance = 30*unit.questWeight/100;
			} else if( dist>100) {
				chance = 20*unit.questWeight/100;
			}
			int r = Main.randomNonNegative(100);
			if( r <= chance) {
				// the random value picks the order in which the three options are tried
				r = Main.randomNonNegative(100);
				// The three bands decide which option is tried first; each tries all three, so a
				// failure in one still falls through to the others.
				if( r <= 30) {
					n = UnitLogic.getPurchasableCount( unit, i);
					if( n > 0) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.canLevelUp( unit, i)) {
						unit.target = i;
						return 2;
					}
					if( ObjectFilter.canUpgradeOver( unit, i)) {
						unit.target = i;
						return 3;
					}
				} else if( r > 30 && r <= 60) {
					if( ObjectFilter.canUpgradeOver( unit, i)) {
						unit.target = i;
						return 3;
					}
					n = UnitLogic.getPurchasableCount( unit, i);
					if( n > 0) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.canLevelUp( unit, i)) {
						unit.target = i;
						return 2;
					}
				} else if( r > 60) {
					if( ObjectFilter.canLevelUp( unit, i)) {
						unit.target = i;
						return 2;
					}
					n = UnitLogic.getPurchasableCount( unit, i);
					if( n > 0) {
						unit.target = i;
						return 1;
					}
					if( ObjectFilter.canUpgradeOver( unit, i)) {
						unit.target = i;
						return 3;
					}
				}
			}
		}
		return 0;
	}

	public static int[] sortPointsByDistance(Unit unit) {
		int dist = 0;
		int x = 0;
		int y = 0;
		int j = 0;
		int n2 = World.exploreAwardCount;
		int[] arr = new int[n2];
		for( int i = 0; i < n2; ++i) {
			arr[i] = i;
		}
		// insertion sort of point indices by Manhattan distance to the unit
		for( int k = 1; k < n2; ++k) {
			x = World.counters[arr[k] << 2];
			y = World.counters[(arr[k] << 2) + 1];
			j = arr[k];
			dist = Math.abs(x - unit.tileX) + Math.abs(y - unit.tileY);
			int idx = k - 1;
			while( idx >= 0) {
				x = World.counters[arr[idx] << 2];
				y = World.counters[(arr[idx] << 2) + 1];
				int dist2 = Math.abs(x - unit.tileX) + Math.abs(y - unit.tileY);
				if( dist2 >= dist) {
					arr[idx + 1] = arr[idx]; // move right
					--idx;
					continue;
				}
				break;
			}
			arr[idx + 1] = j;
		}
		return arr;
	}

	public static void moveToNearestPoint(Unit unit) {
		int r = UnitLogic.getAffordableWeaponLevel( unit, unit.target);
		if( r != -1) {
			// r and facing are used as 1-based indexes into STEP_DELAYS, so both must be at least
			// 1. The rotation is the delay difference between the new facing and the old one.
			applyDamage( unit, STEP_DELAYS[r-1] - STEP_DELAYS[unit.facing-1], true);
			unit.facing = (byte)r;
			// This must come after facing is updated, because the weapon id is derived from the
			// new facing.
			unit.weaponLevel = getWeaponID( unit.type, unit.facing);
			unit.setFlag( 1<<17, true);
		}
	}

	public static void assignNearestGoal(Unit unit) {
		int r = ObjectFilter.getAffordableLevel( unit, unit.target);
		if( r != -1) {
			// The target's affordable level is stored in ammo.
			applyDamage( unit, 200, true);
			unit.ammo = r;
		}
	}

	/**
	 * Unknown armor codes are logged and yield 1. Codes 8, 10 and 13 share the value 6.
	 */
	public static int getArmorValue(int arm) {
		switch(arm){
			default:
				Main.logMessage("!!!!!!getArmorValue armor="+arm+" not found");
				return 1;
			case 0:
				return 0;
			case 1:
				return 9;
			case 2:
				return 10;
			case 3:
				return 11;
			case 4:
				return 12;
			case 5:
				return 3;
			case 6:
				return 4;
			case 7:
				return 5;
			case 9:
				return 5;
			case 11:
				return 7;
			case 12:
				return 8;
			case 14:
				return 7;
			case 15:
				return 8;
			case 16:
				return 9;
			case 8: case 10: case 13:
				return 6;
		}
	}

	/**
	 * Returns -1 for unknown ids. Any level other than 1 or 2 selects the L3 sprite. Ids 39 and 41
	 * reuse the L1 and L2 sprites of 28 and 27.
	 */
	public static int getSpriteId(int id, int level) {
		int n = -1;
		switch( id) {
		case 11:
			n = AnimIds.SPRITE_11;
			break;
		case 12: case 247:
			n = AnimIds.SPRITE_12;
			break;
		case 13:
			n = AnimIds.SPRITE_13;
			break;
		case 14:
			n = AnimIds.SPRITE_14;
			break;
		case 27:
			n = level == 1 ? AnimIds.SPRITE_27_L1 : level == 2 ? AnimIds.SPRITE_27_L2 : AnimIds.SPRITE_27_L3;
			break;
		case 28:
			n = level == 1 ? AnimIds.SPRITE_28_L1 : level == 2 ? AnimIds.SPRITE_28_L2 : AnimIds.SPRITE_28_L3;
			break;
		case 29:
			n = AnimIds.SPRITE_29;
			break;
		case 30:
			n = AnimIds.SPRITE_30;
			break;
		case 32:
			n = level == 1 ? AnimIds.SPRITE_32_L1 : level == 2 ? AnimIds.SPRITE_32_L2 : AnimIds.SPRITE_32_L3;
			break;
		case 33:
			n = AnimIds.SPRITE_33;
			break;
		case 34:
			n = AnimIds.SPRITE_34;
			break;
		case 35:
			n = level == 1 ? AnimIds.SPRITE_35_L1 : level == 2 ? AnimIds.SPRITE_35_L2 : AnimIds.SPRITE_35_L3;
			break;
		case 36:
			n = level == 1 ? AnimIds.SPRITE_36_L1 : level == 2 ? AnimIds.SPRITE_36_L2 : AnimIds.SPRITE_36_L3;
			break;
		case 37:
			n = level == 1 ? AnimIds.SPRITE_37_L1 : level == 2 ? AnimIds.SPRITE_37_L2 : AnimIds.SPRITE_37_L3;
			break;
		case 38:
			n = AnimIds.SPRITE_38;
			break;
		case 39:
			n = level == 1 ? AnimIds.SPRITE_28_L1 : level == 2 ? AnimIds.SPRITE_28_L2 : AnimIds.SPRITE_39_L3;
			break;
		case 40: case 241:
			n = AnimIds.SPRITE_40;
			break;
		case 41:
			n = level == 1 ? AnimIds.SPRITE_27_L1 : level == 2 ? AnimIds.SPRITE_27_L2 : AnimIds.SPRITE_41_L3;
			break;
		case 42:
			n = AnimIds.SPRITE_42;
			break;
		case 43: case 244: case 245: case 246: case 250:
			n = AnimIds.SPRITE_43;
			break;
		case 44:
			n = AnimIds.SPRITE_44;
			break;
		case 45:
			n = AnimIds.SPRITE_29;
			break;
		case 46:
			n = AnimIds.SPRITE_46;
			break;
		case 47:
			n = AnimIds.SPRITE_47;
			break;
		case 48:
			// Here every level except 1 uses L2.
			n = level == 1 ? AnimIds.SPRITE_48_L1 : AnimIds.SPRITE_48_L2;
			break;
		case 49:
			n = AnimIds.SPRITE_49;
			break;
		case 50:
			n = AnimIds.SPRITE_50;
			break;
		case 51:
			n = AnimIds.SPRITE_51;
			break;
		case 52:
			n = AnimIds.SPRITE_52;
			break;
		case 53:
			n = level == 1 ? AnimIds.SPRITE_53_L1 : level == 2 ? AnimIds.SPRITE_53_L2 : AnimIds.SPRITE_53_L3;
			break;
		case 54:
			n = AnimIds.SPRITE_54;
			break;
		case 55:
			n = AnimIds.SPRITE_55;
			break;
		case 56:
			n = AnimIds.SPRITE_56;
			break;
		case 57:
			n = AnimIds.SPRITE_57;
			break;
		case 59:
			n = AnimIds.SPRITE_59;
			break;
		case 60:
			n = AnimIds.SPRITE_60;
			break;
		case 61:
			n = AnimIds.SPRITE_61;
			break;
		case 62:
			n = AnimIds.SPRITE_62;
			break;
		case 63:
			n = AnimIds.SPRITE_63;
			break;
		case 64:
			n = AnimIds.SPRITE_64;
			break;
		case 65:
			n = AnimIds.SPRITE_65;
			break;
		case 66:
			n = AnimIds.SPRITE_66;
			break;
		case 67:
			n = AnimIds.SPRITE_67;
			break;
		case 68:
			n = AnimIds.SPRITE_68;
			break;
		case 69:
			n = AnimIds.SPRITE_69;
			break;
		case 70:
			n = AnimIds.SPRITE_70;
			break;
		case 71:
			n = AnimIds.SPRITE_71;
			break;
		case 72:
			n = AnimIds.SPRITE_72;
			break;
		case 73:
			n = AnimIds.SPRITE_73;
			break;
		case 74:
			n = AnimIds.SPRITE_74;
			break;
		case 75: case 249:
			n = AnimIds.SPRITE_75;
			break;
		case 76:
			n = AnimIds.SPRITE_76;
			break;
		case 77:
			n = AnimIds.SPRITE_77;
			break;
		case 78:
			n = AnimIds.SPRITE_78;
			break;
		case 79:
			n = AnimIds.SPRITE_79;
			break;
		case 96:
			n = AnimIds.SPRITE_96;
			break;
		case 97:
			n = AnimIds.SPRITE_97;
			break;
		case 98:
			n = AnimIds.SPRITE_98;
			break;
		case 99:
			n = AnimIds.SPRITE_99;
			break;
		case 100:
			n = AnimIds.SPRITE_100;
			break;
		case 101:
			n = AnimIds.SPRITE_101;
			break;
		case 102:
			n = AnimIds.SPRITE_102;
			break;
		case 103:
			n = AnimIds.SPRITE_103;
			break;
		case 104:
			n = AnimIds.SPRITE_104;
			break;
		case 105:
			n = AnimIds.SPRITE_105;
			break;
		case 106:
			n = AnimIds.SPRITE_106;
			break;
		case 107:
			n = AnimIds.SPRITE_107;
			break;
		case 108:
			n = AnimIds.SPRITE_108;
			break;
		case 109:
			n = AnimIds.SPRITE_109;
			break;
		case 110:
			n = AnimIds.SPRITE_110;
			break;
		case 111:
			n = AnimIds.SPRITE_111;
			break;
		case 112:
			n = AnimIds.SPRITE_112;
			break;
		case 113:
			n = AnimIds.SPRITE_113;
			break;
		case 114:
			n = AnimIds.SPRITE_114;
			break;
		case 115:
			n = AnimIds.SPRITE_115;
			break;
		case 116:
			n = AnimIds.SPRITE_116;
			break;
		case 118:
			n = AnimIds.SPRITE_118;
			break;
		case 119:
			n = AnimIds.SPRITE_119;
			break;
		case 121:
			n = AnimIds.SPRITE_121;
			break;
		case 122:
			n = AnimIds.SPRITE_122;
			break;
		case 123:
			n = AnimIds.SPRITE_123;
			break;
		case 124:
			n = AnimIds.SPRITE_124;
			break;
		case 125:
			n = AnimIds.SPRITE_125;
			break;
		case 126:
			n = AnimIds.SPRITE_126;
			break;
		case 131:
			n = AnimIds.SPRITE_131;
			break;
		case 132:
			n = AnimIds.SPRITE_132;
			break;
		case 133:
			n = AnimIds.SPRITE_133;
			break;
		case 134:
			n = AnimIds.SPRITE_134;
			break;
		case 135:
			n = AnimIds.SPRITE_135;
			break;
		case 136:
			n = AnimIds.SPRITE_136;
			break;
		case 144:
			n = AnimIds.SPRITE_144;
			break;
		case 145:
			n = AnimIds.SPRITE_145;
			break;
		case 146:
			n = AnimIds.SPRITE_146;
			break;
		case 147:
			n = AnimIds.SPRITE_147;
			break;
		case 148:
			n = AnimIds.SPRITE_148;
			break;
		case 149:
			n = AnimIds.SPRITE_149;
			break;
		case 150:
			n = AnimIds.SPRITE_150;
			break;
		case 151:
			n = AnimIds.SPRITE_151;
			break;
		case 152:
			n = AnimIds.SPRITE_152;
			break;
		case 153:
			n = AnimIds.SPRITE_153;
			break;
		case 154:
			n = AnimIds.SPRITE_154;
			break;
		case 155:
			n = AnimIds.SPRITE_155;
			break;
		case 156:
			n = AnimIds.SPRITE_156;
			break;
		case 160:
			n = AnimIds.SPRITE_160;
			break;
		case 161:
			n = AnimIds.SPRITE_161;
			break;
		case 162:
			n = AnimIds.SPRITE_162;
			break;
		case 163:
			n = AnimIds.SPRITE_163;
			break;
		case 164:
			n = AnimIds.SPRITE_164;
			break;
		case 165:
			n = AnimIds.SPRITE_165;
			break;
		case 166:
			n = AnimIds.SPRITE_166;
			break;
		case 167:
			n = AnimIds.SPRITE_167;
			break;
		case 168:
			n = AnimIds.SPRITE_168;
			break;
		case 169:
			n = AnimIds.SPRITE_169;
			break;
		case 170:
			n = AnimIds.SPRITE_170;
			break;
		case 171:
			n = AnimIds.SPRITE_171;
			break;
		case 172:
			n = AnimIds.SPRITE_172;
			break;
		case 173:
			n = AnimIds.SPRITE_173;
			break;
		case 174:
			n = AnimIds.SPRITE_174;
			break;
		case 175:
			n = AnimIds.SPRITE_175;
			break;
		case 176:
			n = AnimIds.SPRITE_176;
			break;
		case 177:
			n = AnimIds.SPRITE_177;
			break;
		case 178:
			n = AnimIds.SPRITE_178;
			break;
		case 179:
			n = AnimIds.SPRITE_179;
			break;
		case 180:
			n = AnimIds.SPRITE_180;
			break;
		case 181:
			n = AnimIds.SPRITE_181;
			break;
		case 182:
			n = AnimIds.SPRITE_182;
			break;
		case 183:
			n = AnimIds.SPRITE_183;
			break;
		case 184:
			n = AnimIds.SPRITE_184;
			break;
		case 185:
			n = AnimIds.SPRITE_185;
			break;
		case 186:
			n = AnimIds.SPRITE_186;
			break;
		case 187:
			n = AnimIds.SPRITE_187;
			break;
		case 188:
			n = AnimIds.SPRITE_188;
			break;
		case 189:
			n = AnimIds.SPRITE_189;
			break;
		case 190:
			n = AnimIds.SPRITE_190;
			break;
		case 191:
			n = AnimIds.SPRITE_191;
			break;
		case 192:
			n = AnimIds.SPRITE_192;
			break;
		case 193:
			n = AnimIds.SPRITE_193;
			break;
		case 194:
			n = AnimIds.SPRITE_194;
			break;
		case 195:
			n = AnimIds.SPRITE_195;
			break;
		case 196:
			n = AnimIds.SPRITE_196;
			break;
		case 197:
			n = AnimIds.SPRITE_197;
			break;
		case 198:
			n = AnimIds.SPRITE_198;
			break;
		case 199:
			n = AnimIds.SPRITE_199;
			break;
		case 200:
			n = AnimIds.SPRITE_200;
			break;
		case 201:
			n = AnimIds.SPRITE_201;
			break;
		case 237: case 238:
			n = AnimIds.SPRITE_36_L1;
			break;
		case 248:
			n = AnimIds.SPRITE_37_L1;
			break;
		default:
			n = -1;
			break;
		}
		return n;
	}

	public static int getRandomGoingPoint(int x_, int y_, int minCoord, int step) {
		int x = 0;
		int y = 0;
		int counter = 0;
		int res = -1;
		while( true) {
			++counter;
			// Each candidate is clamped to minCoord, then to 0, then to the map's last row or
			// column. This can land back on the start tile, which is rejected.
			x = x_ + Main.randomRemainder( step) + 1;
			if( x < minCoord) {
				x = minCoord;
			}
			if( x < 0) {
				x = 0;
			}
			y = y_ + Main.randomRemainder( step) + 1;
			if( y < minCoord) {
				y = minCoord;
			}
			if( y < 0) {
				y = 0;
			}
			if( x > (World.mapWidth - 1)) {
				x = World.mapWidth - 1;
			}
			if( y > (World.mapHeight - 1)) {
				y = World.mapHeight - 1;
			}
			if( x == x_ && y == y_) {
				continue;
			}
			// go away while pos occupied
			if( (World.tileFlags[x][y] >> 1 & 1) == 1) {
				if( counter > 50) {
					break;
				}
				continue;
			}
			// else go to this point
			res = x << 16 | y; // pack x and y into one int
			return res;
		}
		Main.logMessage("getRandomGoingPoint, counter > 50");
		return res;
	}

	public static int findNearbyPoint(Unit unit, int mode, int radius) {
		int i = 0;
		int j = 0;
		int n = 0;
		int n2 = -1;
		int[] arr = null;
		int n5 = 0;
		int n6 = 0;
		int n7 = 0;
		int n8 = 0;
		int n9 = 0;
		if( World.exploreAwardCount <= 0) {
			return -1;
		}
		// Mode 1 returns the first point in index order, not the nearest, whose x and y are each
		// within radius. Any mode other than 1 or 2 returns -1.
		if( mode == 1 && radius > 0) {
			i = 0;
			while( i < World.exploreAwardCount) {
				j = World.counters[i << 2];
				n6 = World.counters[(i << 2) + 1];
				if( Math.abs( unit.tileX - j) <= radius && Math.abs( unit.tileY - n6) <= radius) {
					n2 = i;
					return n2;
				}
				++i;
			}
			return -1;
		}
		if( mode == 2) {
			arr = sortPointsByDistance(unit);
			// Base chance is defense plus twice chanceBonus, scaled by unit type, plus (point
			// value - energy2) / 50. Example: defense 10 and chanceBonus 5 give 20; type 6 makes
			// it 100; a value of 300 against energy2 100 adds 4, for 104.
			n = unit.defense + World.statueCount * 2;
			if( unit.type == 6) {
				n *= 5;
			} else if( unit.type == 5) {
				n *= 10;
			} else if( unit.type == 3) {
				n = n >> 2;
			}
			i = 0;
			while( i < arr.length) {
				n6 = World.exploreAwardValues[arr[i]];
				// Points whose value is 0 are never chosen. A point inside attackRange on both
				// axes is taken without a roll.
				if( n6 != 0) {
					n7 = World.counters[arr[i] << 2];
					n8 = World.counters[(arr[i] << 2) + 1];
					if( Math.abs( unit.tileX - n7) <= unit.attackRange && Math.abs( unit.tileY - n8) <= unit.attackRange) {
						n2 = arr[i];
						return n2;
					}
					n9 = n6 - unit.energy2;
					n5 = n + n9 / 50;
					int r = Main.randomNonNegative( 100);
					if( r <= n5) {
						n2 = arr[i];
						return n2;
					}
				}
				++i;
			}
		}
		return n2;
	}

    public static final int getOffset(int dir) {
        // Any direction other than 2, 3 or 4 gives an offset of 0.
        int offset = 0;

        switch (dir) {
            case 2:
                offset = 5;
                break;
            case 3:
                offset = 11;
                break;
            case 4:
                offset = 17;
                break;
        }

        return offset;
    }

    // Picks the one of eight directions (0 = north, clockwise) whose point at the same range lies closest to the destination.
    public static int getDirection(int x, int y, int destX, int destY) {
        // The range is the larger of the two axis distances, so all eight candidate points lie on
        // the square ring around (x, y) that reaches the destination's row or column.
        int range = Math.abs(destX - x);

        if ((Math.abs(destY - y)) > range) {
            range = Math.abs(destY - y);
        }

        int min = Math.abs(destX - (x - range)) + Math.abs(destY - (y - range));
        // Candidates are tried in the order 7, 0, 1 … 6 with a strict "<", so on a tie the earlier
        // one wins. When the destination equals the start, range is 0, every candidate scores 0,
        // and 7 is returned. Example: from (0,0) to (3,1), range is 3 and east (3,0) scores 1, so
        // the result is 2.
        int result = 7;

        if (Math.abs(destX - x) + Math.abs(destY - (y - range)) < min) {
            min = Math.abs(destX - x) + Math.abs(destY - (y - range));
            result = 0;
        }

        if (Math.abs(destX - (x + range)) + Math.abs(destY - (y - range)) < min) {
            min = Math.abs(destX - (x + range)) + Math.abs(destY - (y - range));
            result = 1;
        }

        if (Math.abs(destX - (x + range)) + Math.abs(destY - y) < min) {
            min = Math.abs(destX - (x + range)) + Math.abs(destY - y);
            result = 2;
        }

        if (Math.abs(destX - (x + range)) + Math.abs(destY - (y + range)) < min) {
            min = Math.abs(destX - (x + range)) + Math.abs(destY - (y + range));
            result = 3;
        }

        if (Math.abs(destX - x) + Math.abs(destY - (y + range)) < min) {
            min = Math.abs(destX - x) + Math.abs(destY - (y + range));
            result = 4;
        }

        if (Math.abs(destX - (x - range)) + Math.abs(destY - (y + range)) < min) {
            min = Math.abs(destX - (x - range)) + Math.abs(destY - (y + range));
            result = 5;
        }

        if (Math.abs(destX - (x - range)) + Math.abs(destY - y) < min) {
            result = 6;
        }

        return result;
    }

    public static int getWeaponID(int type, int level) {
        switch (type) {
            case 0:
            case 2:
                switch (level) {
                    case 1:
                        return 0;
                    case 2:
                        return 1;
                    case 3:
                        return 2;
                    case 4:
                        return 3;
                }
                break;
            case 1:
            case 5:
                switch (level) {
                    case 1:
                        return 4;
                    case 2:
                        return 5;
                    case 3:
                        return 6;
                    case 4:
                        return 7;
                }
                break;
            case 3:
                switch (level) {
                    case 1:
                        return 8;
                    case 2:
                        return 9;
                    case 3:
                        return 10;
                    case 4:
                        return 11;
                }
                break;
            case 4:
                switch (level) {
                    case 1:
                        return 12;
                    case 2:
                        return 13;
                    case 3:
                        return 14;
                    case 4:
                        return 15;
                }
                break;
            case 6:
            case 26:
                switch (level) {
                    case 1:
                        return 16;
                    case 2:
                        return 17;
                    case 3:
                        return 18;
                    case 4:
                        return 19;
                }
                break;
            case 7:
                // Types 7, 8, 9 and 24 ignore the level.
                return 22;
            case 8:
                return 20;
            case 9:
            case 24:
                return 21;
        }
        // Unknown type or level pairs log a message and return 1, which is also the ID for types 0
        // and 2 at level 2, so callers cannot tell the two apart.
        Main.logMessage("!!!!!!!! getWeaponID id not found type=" + type + " weaponLevel=" + level);
        return 1;
    }

    public static int getBaseSpriteId(int type) {
        return getSpriteId(type, 1);
    }

    public static int getSpriteIdC(Unit unit) {
        // A facing2 outside 0 to 7 gives -1. This applies to all three getSpriteId variants.
        int result = -1;

        switch (unit.facing2) {
            case 0:
                result = AnimIds.SPRITE_C_N;
                break;
            case 1:
                result = AnimIds.SPRITE_C_NE;
                break;
            case 2:
                result = AnimIds.SPRITE_C_E;
                break;
            case 3:
                result = AnimIds.SPRITE_C_SE;
                break;
            case 4:
                result = AnimIds.SPRITE_C_S;
                break;
            case 5:
                result = AnimIds.SPRITE_C_SW;
                break;
            case 6:
                result = AnimIds.SPRITE_C_W;
                break;
            case 7:
                result = AnimIds.SPRITE_C_NW;
                break;
        }

        return result;
    }

    public static int getSpriteIdB(Unit unit) {
        int result = -1;

        switch (unit.facing2) {
            case 0:
                result = AnimIds.SPRITE_B_N;
                break;
            case 1:
                result = AnimIds.SPRITE_B_NE;
                break;
            case 2:
                result = AnimIds.SPRITE_B_E;
                break;
            case 3:
                result = AnimIds.SPRITE_B_SE;
                break;
            case 4:
                result = AnimIds.SPRITE_B_S;
                break;
            case 5:
                result = AnimIds.SPRITE_B_SW;
                break;
            case 6:
                result = AnimIds.SPRITE_B_W;
                break;
            case 7:
                result = AnimIds.SPRITE_B_NW;
                break;
        }

        return result;
    }

    public static int getSpriteIdA(Unit unit) {
        int result = -1;

        switch (unit.facing2) {
            case 0:
                result = AnimIds.SPRITE_A_N;
                break;
            case 1:
                result = AnimIds.SPRITE_A_NE;
                break;
            case 2:
                result = AnimIds.SPRITE_A_E;
                break;
            case 3:
                result = AnimIds.SPRITE_A_SE;
                break;
            case 4:
                result = AnimIds.SPRITE_A_S;
                break;
            case 5:
                result = AnimIds.SPRITE_A_SW;
                break;
            case 6:
                result = AnimIds.SPRITE_A_W;
                break;
            case 7:
                result = AnimIds.SPRITE_A_NW;
                break;
        }

        return result;
    }

    public static int getTargetLevel(Unit enemy, MapObject obj) {
        if (enemy.type == 4)
            return -1;

        int result = -1;


        // Checks levels from speedFactor down to 1 and returns the first whose cost of 200 per
        // level is covered by energy2 + cooldownTicks. Example: speedFactor 3 with a sum of 450
        // gives 2. If the sum is under 200, obj is null, or the armor check fails, the result is
        // -1.
        int enemyHp = enemy.energy2 + enemy.cooldownTicks;

        if ((obj != null) && (enemy.armor < obj.speedFactor)) {
            for (int i = obj.speedFactor; i > 0; i--) {
                if (enemyHp >= (i * 200))
                    return i;
            }
        }

        return result;
    }

    public static int getAffordableLevel(Unit enemy, MapObject obj) {
        int affordableLevel = -1;

        // Works the same way as getTargetLevel, but compares ammo with speedFactor and also needs
        // obj's low state byte to be 7.
        int enemyHp = enemy.energy2 + enemy.cooldownTicks;

        if ((obj != null) && (enemy.ammo < obj.speedFactor) && (((obj.state & 0xFF) == 7))) {
            for (int i = obj.speedFactor; i > 0; i--) {
                if (enemyHp >= (i * 200))
                    return i;
            }
        }

        return affordableLevel;
    }

    public static MapObject chooseTarget(Unit unit) {
        MapObject target;

        if (World.guardTowerCount <= 0) {
            target = World.player;
        } else {
            ListNode node = World.activeList;
            ListNode nodeList = new ListNode();
            // The player is always added first, so when guardTowerCount is positive the list is never
            // empty and a result always exists.
            nodeList.addItem(World.player);

            while (node != null) {
                MapObject obj = node.getItem();

                if ((obj != null) && (!isInvalidTarget(obj))) {
                    int type = obj.type;

                    if ((type == 40) && ((obj.state & 0xFF) == 7)) {
                        nodeList.addItem(obj);
                    }
                }
                node = node.getNext();
            }
            target = (nodeList != null) && (nodeList.size() > 0) ? sortByDistance(nodeList, unit)[0] : null;
        }
        return target;
    }

    public static void setState(Unit unit, int state) {
        switch (state) {
            case 1:
                unit.leader = null;
                unit.state = 4;
                unit.hitFlags = (byte) state;
                unit.idleTicks = 0;
                unit.target = null;
                break;
            case 3:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 8;
                unit.hitFlags = (byte) state;
                break;
            case 6:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 5;
                unit.hitFlags = (byte) state;
                unit.leader = null;
                unit.target = chooseTarget(unit);
                break;
            case 7:
                unit.clearPath();

                unit.idleTicks = 0;
                unit.state = 10;
                unit.frameTimer = 10;
                unit.hitFlags = (byte) state;
                // Unlike changeState, this variant also clears sourceUnit for state 7, and for
                // state 1 it clears the leader.
                unit.sourceUnit = null;
                World.setCellFlag(unit.tileX, unit.tileY, 0);

                if (unit.target != null) {
                    Unit target = (Unit) unit.target;

                    if ((target != null) && (target.behavior != null)) {
                        target.behavior.removeItem(unit);
                    }
                }
                break;
        }
    }

    public static void changeState(Unit unit, int state) {
        switch (state) {
            case 1:
                unit.state = 4;
                unit.hitFlags = (byte) state;
                unit.idleTicks = 0;
                unit.target = null;
                unit.mainSprite = unit.ensureAnimation(unit.mainSprite, AnimIds.IDLE_ANIM);
                unit.mainSprite.setActive(true);
                unit.mainSprite.setLooping(true);
                break;
            case 20:
                unit.state = 4;
                unit.hitFlags = (byte) state;

                unit.idleTicks = 0;

                if ((unit.target != null) && (unit.target.cooldownTicks > 0) && (unit.idleEffect != null)) {
                    unit.idleEffect.reset();
                    unit.idleEffect.setActive(true);

                    // The sound plays only for active units, and the effect restarts even when it
                    // stays silent.
                    if (unit.active) {
                        Fonts.sound.play(8, 0);
                    }
                }
                break;
            case 6:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 5;
                unit.hitFlags = (byte) state;
                unit.target = chooseTarget(unit);
                break;
            case 7:
                unit.clearPath();

                unit.idleTicks = 0;
                unit.state = 10;
                unit.frameTimer = 10;
                unit.hitFlags = (byte) state;
                World.setCellFlag(unit.tileX, unit.tileY, 0);

                if (unit.target != null) {
                    Unit target = (Unit) unit.target;

                    if ((target != null) && (target.behavior != null)) {
                        target.behavior.removeItem(unit);
                    }
                }
                break;
            case 19:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 5;
                unit.hitFlags = (byte) state;
                break;
        }
    }

    public static void setOpenAnim(MapObject obj) {
        if (obj == null) {
            Main.logMessage("!!!!!!!setOpenAnim obj == null");
        } else {
            switch (obj.type) {
                case 11:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.OPEN_ANIM_11);

                    if (obj.active) {
                        Fonts.sound.play(65, 0);
                    }
                    break;
                case 12:
                case 247:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.OPEN_ANIM_12);

                    if (obj.active) {
                        Fonts.sound.play(66, 0);
                    }
                    break;
            }
        }
    }

    public static boolean isInvalidTarget(MapObject obj) {
        // A null object counts as invalid, so callers may dereference obj after a false result.
        return ((obj == null) || (obj.state == 1048576) || (obj.state == 6) || ((obj.state & 0xff) == 12) || (obj.state == 11) || (obj.state == 10) || (obj.hasFlag(4)));
    }

    public static void seekTarget(Unit enemy) {
        if ((enemy.state == 4) || ((enemy.state == 5) && (enemy.hasFlag(524288)) && (enemy.target == null))) {
            MapObject result = null;

            ListNode node = World.activeList;
            int distance = 9999;

            while (node != null) {
                MapObject obj = node.getItem();
                // Objects whose energy is 1 or 2 are skipped. The chosen target is set to 2 below,
                // so a later seekTarget call cannot pick the same one.
                if ((obj != null) && (obj.combatType == enemy.combatType) && (obj.phase == 3) && ((obj.state & 0xFF) == 7) && ((World.tileFlags[obj.tileX][obj.tileY] & 1) == 1) && (obj.type != 43) && (obj.type != 44) && (obj.cooldownTicks != 0) && (obj.cooldownTicks >= enemy.experience) && (obj.energy != 1) && (obj.energy != 2)) {
                    int d = Math.abs(Math.abs(enemy.tileX - obj.tileX) + Math.abs(enemy.tileY - obj.tileY));

                    // With "<=", the last of several equally near objects in activeList wins.
                    if (d <= distance) {
                        result = obj;
                        distance = d;
                    }
                }
                node = node.getNext();
            }

            if (result != null) {
                enemy.target = (Unit) result;
                enemy.target.energy = 2;
                changeState(enemy, 19);
            } else {
                changeState(enemy, 6);
            }
        }
    }

    public static boolean followPath(Unit unit, int stepBack, boolean fromPathFollow) {
        boolean result = false;

        // Each path entry packs x in the high 16 bits and y in the low 16 bits. The index starts
        // stepBack from the end, is capped at pathIndex plus the lookahead, and then at the last
        // entry.
        int index = unit.path.length - 1;

        int maxPathLookahead = 10;

        if (fromPathFollow) {
            maxPathLookahead = 20;
        }

        index -= stepBack;

        if (index > (unit.pathIndex + maxPathLookahead)) {
            index = unit.pathIndex + maxPathLookahead;
        }

        if (index >= unit.path.length) {
            index = unit.path.length - 1;
        }

        // A negative index, which comes from an empty path or a stepBack past the start, returns
        // false and leaves the unit where it is.
        if (index >= 0) {
            // Despite its name, this ends true whenever a tile with bit 1 clear is found, and only
            // then does the unit move. If every tile from the index down to 0 has bit 1 set,
            // rebuildPath is called instead.
            boolean isBlocked = false;
            int x = (unit.path[index] >> 16) & 0xFFFF;
            int y = unit.path[index] & 0xFFFF;

            if (((World.tileFlags[x][y] >> 1) & 1) == 1) {
                // target tile is blocked: walk back along the path to the nearest free tile
                int i = index;

                while (true) {
                    if (i < 0) {
                        break;
                    }

                    int x2 = (unit.path[i] >> 16) & 0xFFFF;
                    int y2 = unit.path[i] & 0xFFFF;

                    if (((World.tileFlags[x2][y2] >> 1) & 1) == 0) {
                        index = i;
                        isBlocked = true;
                        break;
                    }

                    i--;
                }
            } else {
                isBlocked = true;
            }

            if (isBlocked) {
                unit.idleTicks2 = 0;
                unit.deaths = 0;
                unit.pathIndex = index;
                unit.setFlag(524288, true);
                // The old tile's cell flag must be cleared before setPosition and the new one set
                // after. Reversing the order would clear the flag on the tile the unit now stands
                // on.
                World.setCellFlag(unit.tileX, unit.tileY, 0);
                UnitLogic.setCell(unit, (unit.path[index] >> 16) & 0xFFFF, unit.path[index] & 0xFFFF);
                World.setCellFlag(unit.tileX, unit.tileY, 1);

                if ((unit.blockedFlagC != -1) && (unit.blockedFlagD != -1)) {
                    World.setCellFlag(unit.blockedFlagC, unit.blockedFlagD, 0);
                }

                if ((unit.homeX != -1) && (unit.healTarget != -1)) {
                    World.setCellFlag(unit.homeX, unit.healTarget, 0);
                }

                result = true;
            } else {
                rebuildPath(unit);
            }
        }

        return result;
    }

    public static boolean isBlockedTile(int imid, int type, int tileid) {
        // True only for type 3 with tileid 1 and an imid outside the listed set.
        return type == 3 && tileid == 1 && (imid != 49) && (imid != 51) && (imid != 52) && (imid != 53) && (imid != 45) && (imid != 40) && (imid != 42) && (imid != 47) && (imid != 13) && (imid != 14) && (imid != 26) && (imid != 27) && (imid != 28) && (imid != 29);
    }

    // Steps along the line from (x1, y1) towards (x2, y2) for the given number of steps; the point reached goes to animIndices.
    public static void walkLine(int x1, int y1, int x2, int y2, int mapToTileDistance) {

        // If both deltas are shorter than the step count, both outputs become -1 and nothing is
        // walked. Past this guard the larger delta is at least the step count, so the walk never
        // goes past (x2, y2).
        if ((Math.abs(x2 - x1) < mapToTileDistance) && (Math.abs(y2 - y1) < mapToTileDistance)) {
            animIndices[0] = animIndices[1] = -1;
            return;
        }
        int dx;
        if ((x2 - x1) > 0) {
            dx = 1;
        } else if ((x2 - x1) < 0) {
            dx = -1;
        } else {
            dx = 0;
        }

        int dy;
        if ((y2 - y1) > 0) {
            dy = 1;
        } else if ((y2 - y1) < 0) {
            dy = -1;
        } else {
            dy = 0;
        }

        int length;
        int h = Math.abs(x2 - x1);
        int w = Math.abs(y2 - y1);

        boolean longways;
        // After this swap, length holds the larger delta and w the smaller. longways is true when
        // y is the major axis, so the inner loop moves x and each step moves y.
        if (w > h) {
            length = w;
            w = h;
            longways = true;
        } else {
            length = h;
            longways = false;
        }

        int x = x1;
        int y = y1;
        // Bresenham error term. Example: (0,0) towards (4,2) with 2 steps gives d = 0, then (1,1),
        // then (2,1).
        int d = 2 * w - length;

        for (int i = mapToTileDistance; i > 0; i--) {
            while (d >= 0) {
                if (longways) {
                    x += dx;
                } else {
                    y += dy;
                }
                d = d - (2 * length);
            }

            if (longways) {
                y += dy;
            } else {
                x += dx;
            }
            d = d + (2 * w);
        }

        animIndices[0] = x;
        animIndices[1] = y;
    }

    public static void findFreeSpot(Unit enemy, int mx, int my, int p) {
        boolean found = false;
        int x = 0;
        int y = 0;
        int count = 0;
        while (true) {
            // This makes up to 51 attempts. A point is accepted if it is the unit's own tile, lies
            // within actionCount of (mx, my), or lies within p of the unit, on both axes.
            int goingPoint = getRandomGoingPoint(mx, my, 0, enemy.actionCount);
            if (goingPoint != -1) {
                x = (goingPoint >> 16) & 0xFFFF;
                y = goingPoint & 0xFFFF;

                if (((x == enemy.tileX) && (y == enemy.tileY)) || ((Math.abs(x - mx) <= enemy.actionCount) && (Math.abs(y - my) <= enemy.actionCount))) {
                    found = true;
                    break;
                }

                if ((Math.abs(x - enemy.tileX) <= p) && (Math.abs(y - enemy.tileY) <= p)) {
                    found = true;
                    break;
                }
            }

            count++;

            if (count > 50) {
                Main.logMessage("!!!!!!!!!!!!!!!!!! if (count > 50) {");
                break;
            }
        }

        // If no point was accepted, goalX and goalY keep their old values.
        if (found) {
            enemy.goalX = x;
            enemy.goalY = y;
        }
    }

    public static boolean canLevelUp(Unit enemy1, Unit enemy2) {
        // enemy2 must carry flag 1024 and enemy1 must lack it, with energy2 + cooldownTicks of at
        // least 1000. canUpgradeOver uses flag 512 and 500.
        return enemy2.hasFlag(1024) && (!enemy1.hasFlag(1024)) && ((enemy1.energy2 + enemy1.cooldownTicks) >= 1000);
    }

    public static final boolean canUpgradeOver(Unit enemy1, Unit enemy2) {
        return enemy2.hasFlag(512) && (!enemy1.hasFlag(512)) && ((enemy1.energy2 + enemy1.cooldownTicks) >= 500);
    }

    public static boolean drainResource(Unit unit) {
        if (unit.target == null)
            return false;
        // Takes two thirds, rounded down. Example: 10 takes 6 and leaves 4, 4 takes 2 and leaves
        // 2, 2 takes 1 and leaves 1.
        int delta = (unit.target.moveDelay << 1) / 3;
        unit.target.moveDelay -= delta;

        // A remainder of 1 is taken whole here. Otherwise 1*2/3 = 0 would leave it stuck for good.
        if (unit.target.moveDelay == 1) {
            unit.target.moveDelay = 0;
            delta++;
        }

        addProgress(unit, delta);

        if ((unit.target.moveDelay > 0) && (delta > 0)) {
            return true;

        } else {
            // This is reached once the pool is empty or nothing was taken, and idleEffect must be
            // non-null by then.
            unit.target.moveDelay = 0;
            unit.idleEffect.setActive(false);
            return false;
        }
    }

    public static void alertNearbyUnits(Unit enemy) {
        boolean populated = false;

        setClipBounds(enemy.tileX, enemy.tileY, enemy.attackDistance, World.groundObjects.length, World.groundObjects[0].length);
        int stx = bounds[0];
        int sty = bounds[1];
        int etx = bounds[2];
        int ety = bounds[3];
        for (int x = stx; x <= etx; x++) {
            for (int y = sty; y <= ety; y++) {
                ListNode node = World.groundObjects[x][y];

                while (node != null) {
                    MapObject obj = node.getItem();

                    if ((!isInvalidTarget(obj)) && ((obj.phase == 1) || (obj.phase == 2) || (obj.phase == 3) || (obj.phase == 5)) && (enemy.combatType != obj.combatType) && (obj.combatType != 3) && ((obj.flags & 1024) == 0) && ((obj.flags & 32) == 0)) {
                        int direction = getDirection(enemy.tileX, enemy.tileY, obj.tileX, obj.tileY);
                        if (direction == enemy.facing2) {
                            // Only objects in the facing direction and within attackDistance on
                            // both axes are hit. If none are hit, the leader is hit instead.
                            if ((Math.abs(obj.tileX - enemy.tileX) <= enemy.attackDistance) && (Math.abs(obj.tileY - enemy.tileY) <= enemy.attackDistance)) {
                                ((Unit) obj).takeHit(3, enemy, Main.randomInRange(enemy.aggroRange, enemy.fleeThreshold));
                                populated = true;
                            }
                        }
                    }

                    node = node.getNext();
                }
            }
        }

        if (!populated) {
            if (enemy.leader != null) {
                enemy.leader.takeHit(3, enemy, Main.randomInRange(enemy.aggroRange, enemy.fleeThreshold));
            }
        }
    }

    public static void spawnEffectAtUnit(Unit source) {
        Unit fire = (Unit) spawnFromObject(source, false, 87, -1);
        World.spawnEventAt(fire.mapX, fire.mapY, fire.tileX, fire.tileY, null, 30);
    }

    public static void distributeXp(Unit source, int distance, int index) {
        int tx, ty, xp;
        short type;

        byte combatType;
        if (index >= 0) {
            // World.counters holds four ints per entry, and the first two are the tile x and y.
            tx = World.counters[index << 2];
            ty = World.counters[(index << 2) + 1];
            xp = World.exploreAwardValues[index];
            type = -1;
            combatType = 2;
        } else if (source != null) {
            short px = source.tileX;
            short py = source.tileY;
            type = source.type;
            combatType = source.combatType;
            xp = source.moveDelay;

            if (type == 10)
                xp = source.moveDelay + source.energy2;

            if (source.lastAttackTick > 0) {
                xp += source.lastAttackTick;
                tx = px;
                ty = py;
            } else {
                tx = px;
                ty = py;
            }
        } else {
            return;
        }

        setClipBounds(tx, ty, distance, World.groundObjects.length, World.groundObjects[0].length);
        int stx = bounds[0];
        int sty = bounds[1];
        int etx = bounds[2];
        int ety = bounds[3];

        ListNode node2 = new ListNode();

        for (int x = stx; x <= etx; x++) {
            for (int y = sty; y <= ety; y++) {
                ListNode node = World.groundObjects[x][y];

                while (node != null) {
                    MapObject mo = node.getItem();

                    // The leader and type checks apply only when index is exactly -1. Other
                    // negative indices with a source skip them.
                    if ((!isInvalidTarget(mo)) && ((mo.phase == 1) || (mo.type == 84)) && ((mo.type != 84) || (mo.carriedItem != null)) && ((index != -1) || ((mo.leader == source) || (mo.type == 8) || (type == 10)) && ((mo.type != 8) || (mo.hitFlags == 44) || (mo.hitFlags == 43))) && ((combatType != mo.combatType) || (type == 10)) && (mo.combatType != 3) && (Math.abs(tx - mo.tileX) <= distance) && (Math.abs(ty - mo.tileY) <= distance)) {
                        node2.addItem(mo);
                    }

                    node = node.getNext();
                }
            }
        }

        if (node2.size() > 0) {
            // The split uses integer division. Example: xp 10 over 3 objects gives 3 each and the
            // remainder is lost. Any nonzero xp gives at least 1 each, so xp 2 over 5 objects
            // hands out 5 in total.
            int delta = xp / node2.size();

            if ((delta == 0) && (xp != 0)) {
                delta = 1;
            }

            while (node2 != null) {
                MapObject obj = node2.getItem();

                if (obj.type == 5) {
                    // Type 5 gets a bonus of 3 percent per speedFactor point. Example: delta 10
                    // with speedFactor 4 gives 10 + 120/100 = 11.
                    addProgress((Unit) obj, (delta + ((delta * obj.speedFactor * 3) / 100)));
                } else {
                    addProgress((Unit) obj, delta);
                }

                node2 = node2.getNext();
            }
        }
    }

    public static boolean isInRangeAndPassable(int x1, int y1, int x2, int y2, int dist) {
        // Requires bit 1 set on the destination tile and both axis distances within dist.
        return (((World.tileFlags[x2][y2] >> 1) & 1) == 1) && (Math.abs(x1 - x2) <= dist) && (Math.abs(y1 - y2) <= dist);

    }

    public static void updateAi(Unit unit) {
        if (((unit.state == 4) || ((unit.state == 5) || ((unit.sourceUnit != null) && (unit.sourceUnit.leader == unit) && (unit.leader != unit.sourceUnit))) && (unit.hasFlag(524288))) && ((unit.frameTimer != 5) || (unit.leader != unit.sourceUnit) || (unit.leader == null))) {
            if (((unit.leader == null) || (unit.frameTimer == 5) || ((unit.sourceUnit != null) && (unit.sourceUnit.leader == unit) && (unit.leader != unit.sourceUnit))) && (unit.health == unit.maxHealth)) {
                Unit kidnapTarget = null;

                // Reaching a dropChance of 100 starts action 12 and resets the chance to 0.
                if (unit.dropChance >= 100) {
                    kidnapTarget = (Unit) findTargetInRange(unit, 8, 1, 12, -1, true, -1);

                    if (kidnapTarget != null) {
                        unit.dropChance = 0;
                        unit.state = 4;
                        faceAndNotify(unit, kidnapTarget, unit, 12);

                        if (unit.hitFlags != 44)
                            applyActionState(unit, 43);
                    }
                }

                if ((kidnapTarget == null) && (unit.carriedItem == null) && (unit.frameTimer != 13)) {
                    Unit takeTarget = (Unit) findTargetInRange(unit, 999, 1, 13, 239, true, -1);

                    if (takeTarget != null) {
                        unit.carriedItem = takeTarget;
                        applyActionState(unit, 44);

                        // 8 >> 1 is 4, so a take target within 4 tiles on both axes puts the unit
                        // straight back to idle.
                        if ((Math.abs(unit.tileX - takeTarget.tileX) <= (8 >> 1)) && (Math.abs(unit.tileY - takeTarget.tileY) <= (8 >> 1))) {
                            unit.state = 4;
                            setIdleAnim(unit);
                        }
                    }
                }
            }

            if ((unit.health < unit.maxHealth) && (unit.dropChance >= 100)) {
                unit.dropChance = 0;
                unit.state = 4;
                faceAndNotify(unit, unit, null, 12);
                applyActionState(unit, 43);
            }


            switch (unit.state) {
                case 4:

                    switch (unit.hitFlags) {
                        case 0:
                            applyActionState(unit, 1);
                            break;
                        case 1:

                            // idleInterval must be nonzero. Every idleInterval idle ticks, the unit
                            // switches to state 5 with its goal cleared.
                            if ((unit.idleTicks % unit.idleInterval) == 0) {
                                unit.state = 5;
                                unit.goalY = -1;
                                unit.goalX = -1;
                                unit.hitFlags = 5;
                            }
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Starts the skeleton attack animation facing dir. It acts only when the unit has a leader and
     * its state is 8. Otherwise the unit is left exactly as it was, frameTimer included. A dir
     * outside 0 to 7 matches no case and writes no log line, so the caller gets no sign that the
     * animation did not change.
     */
    public static void setAttackSkeletAnim(Unit obj , int dir)
    {
        // This guard returns before the state check, so a unit in state 8 without a leader keeps
        // its previous animation and blast values. The log line is the only trace of the early
        // return.
        if(obj.leader == null){
            Main.logMessage("!!!!!!!!!! setAttackSkeletAnim  obj.enemy == null");
            return;
        }

        // frameTimer and the switch both sit inside this check, so a call in any other state has
        // no effect at all.
        if (obj.state == 8)
        {
            // This is set before the switch, so a unit in state 8 gets frameTimer 8 even when dir
            // is out of range and the animation stays unchanged.
            obj.frameTimer = 8;
                    switch (dir)
                    {
                        case 0:
                            // For example, dir 0 selects skeletAttackAnimDir0 together with the
                            // three skeletAttackBlast...Dir0 values below. ensureAnimation
                            // receives the current animation as well as the new id, and its result
                            // replaces obj.animation.
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletAttackAnimDir0);

                            // Blast column, row and tile come from the same direction as the
                            // animation. Change them together with it, or the blast is placed for
                            // a different direction than the attack.
                            obj.blastCol = AnimIds.skeletAttackBlastColDir0;
                            obj.blastRow = AnimIds.skeletAttackBlastRowDir0;
                            obj.blastTile = AnimIds.skeletAttackBlastTileDir0;

                            // Storing dir in facing2 lets a later idle call, which switches on
                            // facing2, keep facing the direction of the attack.
                            obj.facing2 = dir;
                            break;
                        case 1:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletAttackAnimDir1);

                            obj.blastCol = AnimIds.skeletAttackBlastColDir1;
                            obj.blastRow = AnimIds.skeletAttackBlastRowDir1;
                            obj.blastTile = AnimIds.skeletAttackBlastTileDir1;

                            obj.facing2 = dir;
                            break;
                        case 2:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletAttackAnimDir2);

                            obj.blastCol = AnimIds.skeletAttackBlastColDir2;
                            obj.blastRow = AnimIds.skeletAttackBlastRowDir2;
                            obj.blastTile = AnimIds.skeletAttackBlastTileDir2;

                            obj.facing2 = dir;
                            break;
                        case 3:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletAttackAnimDir3);

                            obj.blastCol = AnimIds.skeletAttackBlastColDir3;
                            obj.blastRow = AnimIds.skeletAttackBlastRowDir3;
                            obj.blastTile = AnimIds.skeletAttackBlastTileDir3;

                            obj.facing2 = dir;
                            break;
                        case 4:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletAttackAnimDir4);

                            obj.blastCol = AnimIds.skeletAttackBlastColDir4;
                            obj.blastRow = AnimIds.skeletAttackBlastRowDir4;
                            obj.blastTile = AnimIds.skeletAttackBlastTileDir4;

                            obj.facing2 = dir;
                            break;
                        case 5:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletAttackAnimDir5);

                            obj.blastCol = AnimIds.skeletAttackBlastColDir5;
                            obj.blastRow = AnimIds.skeletAttackBlastRowDir5;
                            obj.blastTile = AnimIds.skeletAttackBlastTileDir5;

                            obj.facing2 = dir;
                            break;
                        case 6:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletAttackAnimDir6);

                            obj.blastCol = AnimIds.skeletAttackBlastColDir6;
                            obj.blastRow = AnimIds.skeletAttackBlastRowDir6;
                            obj.blastTile = AnimIds.skeletAttackBlastTileDir6;

                            obj.facing2 = dir;
                            break;
                        case 7:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletAttackAnimDir7);

                            obj.blastCol = AnimIds.skeletAttackBlastColDir7;
                            obj.blastRow = AnimIds.skeletAttackBlastRowDir7;
                            obj.blastTile = AnimIds.skeletAttackBlastTileDir7;

                            obj.facing2 = dir;
                            break;
                    }
        }
    }

    /**
     * Walking animation for the spider. The direction comes from getMoveDirection rather than from
     * a parameter. It is also written to facing2, so the idle animation can pick it up once the
     * unit stops.
     */
    public static void setGoingSpiderAnim(Unit obj)
    {
        // getMoveDirection is called once here. The switch below handles 0 to 7 and logs any other
        // result.
        int direction = getMoveDirection(obj);
        // This is set before the switch, so frameTimer becomes 5 even for a direction outside 0 to
        // 7.
        obj.frameTimer = 5;
        switch (direction)
                {
                    case 0:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderGoingAnimDir0);
                        obj.facing2 = 0;
                        break;
                    case 1:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderGoingAnimDir1);
                        obj.facing2 = 1;
                        break;
                    case 2:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderGoingAnimDir2);
                        obj.facing2 = 2;
                        break;
                    case 3:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderGoingAnimDir3);
                        obj.facing2 = 3;
                        break;
                    case 4:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderGoingAnimDir4);
                        obj.facing2 = 4;
                        break;
                                case 5:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderGoingAnimDir5);
                        obj.facing2 = 5;
                        break;
                                case 6:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderGoingAnimDir6);
                        obj.facing2 = 6;
                        break;
                                case 7:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderGoingAnimDir7);
                        obj.facing2 = 7;
                        break;
                    // An unexpected direction is logged. The animation and facing2 keep their
                    // previous values, but frameTimer has already been set to 5.
                    default:
                        Main.logMessage("!!!!!!!!!!setGoingSpiderAnim=" + direction);
                        break;
                }
    }

    /**
     * Vampire attack, with the same rules as the skeleton attack. It needs a leader and state 8,
     * and a dir outside 0 to 7 changes nothing and logs nothing.
     */
    public static void setAttackVampireAnim(Unit obj , int dir)
    {
        // Returns before the state check; a unit without a leader keeps its previous animation,
        // blast values and frameTimer.
        if(obj.leader == null){
            Main.logMessage("!!!!!!!!!! setAttackVampireAnim  obj.enemy == null");
            return;
        }

        if (obj.state == 8)
        {
            // This is set only in state 8, and before the switch, so an out-of-range dir still
            // sets it.
            obj.frameTimer = 8;
                    switch (dir)
                    {
                        case 0:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireAttackAnimDir0);
                            obj.blastCol = AnimIds.vampireAttackBlastColDir0;
                            obj.blastRow = AnimIds.vampireAttackBlastRowDir0;
                            obj.blastTile = AnimIds.vampireAttackBlastTileDir0;

                            obj.facing2 = dir;
                            break;
                        case 1:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireAttackAnimDir1);

                            obj.blastCol = AnimIds.vampireAttackBlastColDir1;
                            obj.blastRow = AnimIds.vampireAttackBlastRowDir1;
                            obj.blastTile = AnimIds.vampireAttackBlastTileDir1;

                            obj.facing2 = dir;
                            break;
                        case 2:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireAttackAnimDir2);

                            obj.blastCol = AnimIds.vampireAttackBlastColDir2;
                            obj.blastRow = AnimIds.vampireAttackBlastRowDir2;
                            obj.blastTile = AnimIds.vampireAttackBlastTileDir2;

                            obj.facing2 = dir;
                            break;
                        case 3:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireAttackAnimDir3);

                            obj.blastCol = AnimIds.vampireAttackBlastColDir3;
                            obj.blastRow = AnimIds.vampireAttackBlastRowDir3;
                            obj.blastTile = AnimIds.vampireAttackBlastTileDir3;

                            obj.facing2 = dir;
                            break;
                        case 4:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireAttackAnimDir4);

                            obj.blastCol = AnimIds.vampireAttackBlastColDir4;
                            obj.blastRow = AnimIds.vampireAttackBlastRowDir4;
                            obj.blastTile = AnimIds.vampireAttackBlastTileDir4;

                            obj.facing2 = dir;
                            break;
                        case 5:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireAttackAnimDir5);

                            obj.blastCol = AnimIds.vampireAttackBlastColDir5;
                            obj.blastRow = AnimIds.vampireAttackBlastRowDir5;
                            obj.blastTile = AnimIds.vampireAttackBlastTileDir5;

                            obj.facing2 = dir;
                            break;
                        case 6:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireAttackAnimDir6);

                            obj.blastCol = AnimIds.vampireAttackBlastColDir6;
                            obj.blastRow = AnimIds.vampireAttackBlastRowDir6;
                            obj.blastTile = AnimIds.vampireAttackBlastTileDir6;

                            obj.facing2 = dir;
                            break;
                        case 7:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireAttackAnimDir7);

                            obj.blastCol = AnimIds.vampireAttackBlastColDir7;
                            obj.blastRow = AnimIds.vampireAttackBlastRowDir7;
                            obj.blastTile = AnimIds.vampireAttackBlastTileDir7;

                            obj.facing2 = dir;
                            break;
                    }
        }
    }

    /**
     * Idle animation for the spider. It reads facing2 and never writes it, so it relies on an
     * earlier walk or attack call having left facing2 in 0 to 7. frameTimer here is 4, against 5
     * for walking and 8 for attacks.
     */
    public static void setIdleSpiderAnim(Unit obj)
    {
        obj.frameTimer = 4;
        switch (obj.facing2)
                {
                    case 0:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderIdleAnimDir0);
                        break;
                    case 1:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderIdleAnimDir1);
                        break;
                    case 2:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderIdleAnimDir2);
                        break;
                    case 3:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderIdleAnimDir3);
                        break;
                    case 4:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderIdleAnimDir4);
                        break;
                    case 5:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderIdleAnimDir5);
                        break;
                    case 6:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderIdleAnimDir6);
                        break;
                    case 7:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.spiderIdleAnimDir7);
                        break;
                    // A facing2 outside 0 to 7 is logged. The animation stays as it was, but
                    // frameTimer has already been set to 4.
                    default:
                        Main.logMessage("!!!!!!!!!!setIdleSpiderAnim=" + obj.facing2);
                        break;
                }
    }

    /**
     * Zombie attack, with the same guards and rules as the skeleton attack: leader required, state
     * 8 required, out-of-range dir ignored without a log line.
     */
    public static void setAttackZombieAnim(Unit obj , int dir)
    {
        if(obj.leader == null){
            Main.logMessage("!!!!!!!!!! setAttackZombieAnim  obj.enemy == null");
            return;
        }

        if (obj.state == 8)
        {
            // This is set before the switch, so frameTimer is 8 in state 8 whatever dir is.
            obj.frameTimer = 8;
                    switch (dir)
                    {
                        case 0:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieAttackAnimDir0);

                            obj.blastCol = AnimIds.zombieAttackBlastColDir0;
                            obj.blastRow = AnimIds.zombieAttackBlastRowDir0;
                            obj.blastTile = AnimIds.zombieAttackBlastTileDir0;

                            obj.facing2 = dir;
                            break;
                        case 1:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieAttackAnimDir1);

                            obj.blastCol = AnimIds.zombieAttackBlastColDir1;
                            obj.blastRow = AnimIds.zombieAttackBlastRowDir1;
                            obj.blastTile = AnimIds.zombieAttackBlastTileDir1;

                            obj.facing2 = dir;
                            break;
                        case 2:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieAttackAnimDir2);

                            obj.blastCol = AnimIds.zombieAttackBlastColDir2;
                            obj.blastRow = AnimIds.zombieAttackBlastRowDir2;
                            obj.blastTile = AnimIds.zombieAttackBlastTileDir2;

                            obj.facing2 = dir;
                            break;
                        case 3:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieAttackAnimDir3);

                            obj.blastCol = AnimIds.zombieAttackBlastColDir3;
                            obj.blastRow = AnimIds.zombieAttackBlastRowDir3;
                            obj.blastTile = AnimIds.zombieAttackBlastTileDir3;

                            obj.facing2 = dir;
                            break;
                        case 4:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieAttackAnimDir4);

                            obj.blastCol = AnimIds.zombieAttackBlastColDir4;
                            obj.blastRow = AnimIds.zombieAttackBlastRowDir4;
                            obj.blastTile = AnimIds.zombieAttackBlastTileDir4;

                            obj.facing2 = dir;
                            break;
                        case 5:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieAttackAnimDir5);

                            obj.blastCol = AnimIds.zombieAttackBlastColDir5;
                            obj.blastRow = AnimIds.zombieAttackBlastRowDir5;
                            obj.blastTile = AnimIds.zombieAttackBlastTileDir5;

                            obj.facing2 = dir;
                            break;
                        case 6:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieAttackAnimDir6);

                            obj.blastCol = AnimIds.zombieAttackBlastColDir6;
                            obj.blastRow = AnimIds.zombieAttackBlastRowDir6;
                            obj.blastTile = AnimIds.zombieAttackBlastTileDir6;

                            obj.facing2 = dir;
                            break;
                        case 7:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieAttackAnimDir7);

                            obj.blastCol = AnimIds.zombieAttackBlastColDir7;
                            obj.blastRow = AnimIds.zombieAttackBlastRowDir7;
                            obj.blastTile = AnimIds.zombieAttackBlastTileDir7;

                            obj.facing2 = dir;
                            break;
                    }
        }
    }

    /**
     * Walking animation for DWarrior units. It has the same structure as the spider walk: the
     * direction comes from getMoveDirection, frameTimer is 5, and facing2 is updated only for a
     * direction from 0 to 7.
     */
    public static void setGoingDWarriorAnim(Unit obj)
    {
        int direction = getMoveDirection(obj);
        // This is set before the switch, so an unexpected direction still changes frameTimer.
        obj.frameTimer = 5;
        switch (direction)
        {
            case 0:
                obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorGoingAnimDir0);
                obj.facing2 = 0;
                break;
            case 1:
                obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorGoingAnimDir1);
                obj.facing2 = 1;
                break;
            case 2:
                obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorGoingAnimDir2);
                obj.facing2 = 2;
                break;
            case 3:
                obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorGoingAnimDir3);
                obj.facing2 = 3;
                break;
            case 4:
                obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorGoingAnimDir4);
                obj.facing2 = 4;
                break;
            case 5:
                obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorGoingAnimDir5);
                obj.facing2 = 5;
                break;
            case 6:
                obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorGoingAnimDir6);
                obj.facing2 = 6;
                break;
            case 7:
                obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorGoingAnimDir7);
                obj.facing2 = 7;
                break;
            // An unexpected direction is logged. The animation and facing2 keep their previous
            // values.
            default:
                Main.logMessage("!!!!!!!!!!setGoingDWarriorAnim=" + direction);
                // direction is computed again; the result is not used
                getMoveDirection(obj);
                break;
        }
    }

    /**
     * Troll attack, with the same rules as the skeleton attack. Without a leader or outside state
     * 8 nothing changes. A dir outside 0 to 7 leaves the animation, blast fields and facing2
     * unchanged.
     */
    public static void setAttackTrollAnim(Unit obj , int dir)
    {
        if(obj.leader == null){
            Main.logMessage("!!!!!!!!!! setAttackTrollAnim  obj.enemy == null");
            return;
        }
        
        if (obj.state == 8)
        {
            // In state 8 frameTimer is set before the direction is checked.
            obj.frameTimer = 8;
                    switch (dir)
                    {
                        case 0:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollAttackAnimDir0);

                            obj.blastCol = AnimIds.trollAttackBlastColDir0;
                            obj.blastRow = AnimIds.trollAttackBlastRowDir0;
                            obj.blastTile = AnimIds.trollAttackBlastTileDir0;

                            // A later setIdle call reads this value, so the troll keeps facing
                            // where it attacked.
                            obj.facing2 = dir;
                            break;
                        case 1:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollAttackAnimDir1);

                            obj.blastCol = AnimIds.trollAttackBlastColDir1;
                            obj.blastRow = AnimIds.trollAttackBlastRowDir1;
                            obj.blastTile = AnimIds.trollAttackBlastTileDir1;

                            obj.facing2 = dir;
                            break;
                        case 2:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollAttackAnimDir2);

                            obj.blastCol = AnimIds.trollAttackBlastColDir2;
                            obj.blastRow = AnimIds.trollAttackBlastRowDir2;
                            obj.blastTile = AnimIds.trollAttackBlastTileDir2;

                            obj.facing2 = dir;
                            break;
                        case 3:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollAttackAnimDir3);

                            obj.blastCol = AnimIds.trollAttackBlastColDir3;
                            obj.blastRow = AnimIds.trollAttackBlastRowDir3;
                            obj.blastTile = AnimIds.trollAttackBlastTileDir3;

                            obj.facing2 = dir;
                            break;
                        case 4:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollAttackAnimDir4);

                            obj.blastCol = AnimIds.trollAttackBlastColDir4;
                            obj.blastRow = AnimIds.trollAttackBlastRowDir4;
                            obj.blastTile = AnimIds.trollAttackBlastTileDir4;

                            obj.facing2 = dir;
                            break;
                        case 5:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollAttackAnimDir5);

                            obj.blastCol = AnimIds.trollAttackBlastColDir5;
                            obj.blastRow = AnimIds.trollAttackBlastRowDir5;
                            obj.blastTile = AnimIds.trollAttackBlastTileDir5;

                            obj.facing2 = dir;
                            break;
                        case 6:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollAttackAnimDir6);

                            obj.blastCol = AnimIds.trollAttackBlastColDir6;
                            obj.blastRow = AnimIds.trollAttackBlastRowDir6;
                            obj.blastTile = AnimIds.trollAttackBlastTileDir6;

                            obj.facing2 = dir;
                            break;
                        case 7:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollAttackAnimDir7);

                            obj.blastCol = AnimIds.trollAttackBlastColDir7;
                            obj.blastRow = AnimIds.trollAttackBlastRowDir7;
                            obj.blastTile = AnimIds.trollAttackBlastTileDir7;

                            obj.facing2 = dir;
                            break;
                    }
        }
    }

    /**
     * Idle animation for DWarrior units. It reads facing2, which setGoingDWarriorAnim writes, so
     * after walking the unit idles in the direction it last moved.
     */
    public static void setIdleDWarriorAnim(Unit obj)
    {
        // This is set before the switch, so an out-of-range facing2 still sets frameTimer to 4.
        obj.frameTimer = 4;
        switch (obj.facing2)
                {
                    case 0:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorIdleAnimDir0);
                        break;
                    case 1:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorIdleAnimDir1);
                        break;
                    case 2:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorIdleAnimDir2);
                        break;
                    case 3:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorIdleAnimDir3);
                        break;
                    case 4:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorIdleAnimDir4);
                        break;
                    case 5:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorIdleAnimDir5);
                        break;
                    case 6:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorIdleAnimDir6);
                        break;
                    case 7:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dwarriorIdleAnimDir7);
                        break;
                    // A facing2 outside 0 to 7 is logged, and the animation is left as it was.
                    default:
                        Main.logMessage("!!!!!!!!!!setIdleDWarriorAnim="+ obj.facing2);
                        break;
                }
    }

    /**
     * Dubolom attack, with the same rules as the skeleton attack: leader required, state 8
     * required, out-of-range dir ignored without a log line.
     */
    public static void setAttackDubolomAnim(Unit obj , int dir)
    {
        if(obj.leader == null){
            Main.logMessage("!!!!!!!!!! setAttackDubolomAnim  obj.enemy == null");
            return;
        }

        if (obj.state == 8)
        {
            obj.frameTimer = 8;

                    switch (dir)
                    {
                        case 0:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dubolomAttackAnimDir0);

                            obj.blastCol = AnimIds.dubolomAttackBlastColDir0;
                            obj.blastRow = AnimIds.dubolomAttackBlastRowDir0;
                            obj.blastTile = AnimIds.dubolomAttackBlastTileDir0;
                            // facing2 follows the attack direction, as in the other attack
                            // methods.
                            obj.facing2 = dir;
                            break;
                        case 1:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dubolomAttackAnimDir1);

                            obj.blastCol = AnimIds.dubolomAttackBlastColDir1;
                            obj.blastRow = AnimIds.dubolomAttackBlastRowDir1;
                            obj.blastTile = AnimIds.dubolomAttackBlastTileDir1;
                            obj.facing2 = dir;
                            break;
                        case 2:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dubolomAttackAnimDir2);

                            obj.blastCol = AnimIds.dubolomAttackBlastColDir2;
                            obj.blastRow = AnimIds.dubolomAttackBlastRowDir2;
                            obj.blastTile = AnimIds.dubolomAttackBlastTileDir2;
                            obj.facing2 = dir;
                            break;
                        case 3:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dubolomAttackAnimDir3);

                            obj.blastCol = AnimIds.dubolomAttackBlastColDir3;
                            obj.blastRow = AnimIds.dubolomAttackBlastRowDir3;
                            obj.blastTile = AnimIds.dubolomAttackBlastTileDir3;
                            obj.facing2 = dir;
                            break;
                        case 4:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dubolomAttackAnimDir4);

                            obj.blastCol = AnimIds.dubolomAttackBlastColDir4;
                            obj.blastRow = AnimIds.dubolomAttackBlastRowDir4;
                            obj.blastTile = AnimIds.dubolomAttackBlastTileDir4;
                            obj.facing2 = dir;
                            break;
                        case 5:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dubolomAttackAnimDir5);

                            obj.blastCol = AnimIds.dubolomAttackBlastColDir5;
                            obj.blastRow = AnimIds.dubolomAttackBlastRowDir5;
                            obj.blastTile = AnimIds.dubolomAttackBlastTileDir5;
                            obj.facing2 = dir;
                            break;
                        case 6:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dubolomAttackAnimDir6);

                            obj.blastCol = AnimIds.dubolomAttackBlastColDir6;
                            obj.blastRow = AnimIds.dubolomAttackBlastRowDir6;
                            obj.blastTile = AnimIds.dubolomAttackBlastTileDir6;
                            obj.facing2 = dir;
                            break;
                        case 7:
                            obj.animation = obj.ensureAnimation(obj.animation, AnimIds.dubolomAttackAnimDir7);

                            obj.blastCol = AnimIds.dubolomAttackBlastColDir7;
                            obj.blastRow = AnimIds.dubolomAttackBlastRowDir7;
                            obj.blastTile = AnimIds.dubolomAttackBlastTileDir7;
                            obj.facing2 = dir;
                            break;
                    }
        }
    }

    /**
     * Goblin idle animation. Unlike the other idle methods it also sets the blast fields, and it
     * does so only in state 8, the same state the attack methods require. There is no leader check
     * here.
     */
    public static void setIdleGoblinAnim(Unit obj)
    {
        // This runs before the state check, so frameTimer becomes 8 in every state, even when the
        // animation and blast fields are left alone.
        obj.frameTimer = 8;
        if (obj.state == 8)
        {
            obj.frameTimer = 8;
            // facing2 is read here, never written. It is the value setAttackGoblinAnim stores, so
            // the idle pose matches the last attack direction. A facing2 outside 0 to 7 matches no
            // case and, unlike the spider and DWarrior idle methods, writes no log line.
            switch (obj.facing2)
                {
                    case 0:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinIdleAnimDir0);
                        // The goblin idle entries in AnimIds supply their own blast column, row
                        // and tile. They are set together with the animation so all four refer to
                        // the same direction.
                        obj.blastCol = AnimIds.goblinIdleBlastColDir0;
                        obj.blastRow = AnimIds.goblinIdleBlastRowDir0;
                        obj.blastTile = AnimIds.goblinIdleBlastTileDir0;
                        break;
                    case 1:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinIdleAnimDir1);                        
                        obj.blastCol = AnimIds.goblinIdleBlastColDir1;
                        obj.blastRow = AnimIds.goblinIdleBlastRowDir1;
                        obj.blastTile = AnimIds.goblinIdleBlastTileDir1;
                        break;
                    case 2:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinIdleAnimDir2);                        
                        obj.blastCol = AnimIds.goblinIdleBlastColDir2;
                        obj.blastRow = AnimIds.goblinIdleBlastRowDir2;
                        obj.blastTile = AnimIds.goblinIdleBlastTileDir2;
                        break;
                    case 3:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinIdleAnimDir3);

                        obj.blastCol = AnimIds.goblinIdleBlastColDir3;
                        obj.blastRow = AnimIds.goblinIdleBlastRowDir3;
                        obj.blastTile = AnimIds.goblinIdleBlastTileDir3;
                        break;
                    case 4:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinIdleAnimDir4);

                        obj.blastCol = AnimIds.goblinIdleBlastColDir4;
                        obj.blastRow = AnimIds.goblinIdleBlastRowDir4;
                        obj.blastTile = AnimIds.goblinIdleBlastTileDir4;
                        break;
                    case 5:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinIdleAnimDir5);

                        obj.blastCol = AnimIds.goblinIdleBlastColDir5;
                        obj.blastRow = AnimIds.goblinIdleBlastRowDir5;
                        obj.blastTile = AnimIds.goblinIdleBlastTileDir5;
                        break;
                    case 6:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinIdleAnimDir6);

                        obj.blastCol = AnimIds.goblinIdleBlastColDir6;
                        obj.blastRow = AnimIds.goblinIdleBlastRowDir6;
                        obj.blastTile = AnimIds.goblinIdleBlastTileDir6;
                        break;
                    case 7:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinIdleAnimDir7);

                        obj.blastCol = AnimIds.goblinIdleBlastColDir7;
                        obj.blastRow = AnimIds.goblinIdleBlastRowDir7;
                        obj.blastTile = AnimIds.goblinIdleBlastTileDir7;
                        break;
                }
        }
    }

    /**
     * Goblin attack, with the same rules as the skeleton attack: leader required, state 8
     * required, out-of-range dir ignored without a log line.
     */
    public static void setAttackGoblinAnim(Unit obj , int dir)
    {
        if(obj.leader == null){
            Main.logMessage("!!!!!!!!!! setAttackGoblinAnim  obj.enemy == null");
            return;
        }

        if (obj.state == 8)
        {
            // In state 8 frameTimer is set before the direction is checked, matching the goblin
            // idle value of 8.
            obj.frameTimer = 8;
            switch (dir)
            {
                case 0:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinAttackAnimDir0);
                    obj.blastCol = AnimIds.goblinAttackBlastColDir0;
                    obj.blastRow = AnimIds.goblinAttackBlastRowDir0;
                    obj.blastTile = AnimIds.goblinAttackBlastTileDir0;

                    // setIdleGoblinAnim switches on this value, so the idle pose after an attack
                    // faces the same way.
                    obj.facing2 = dir;
                    break;
                case 1:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinAttackAnimDir1);
                    obj.blastCol = AnimIds.goblinAttackBlastColDir1;
                    obj.blastRow = AnimIds.goblinAttackBlastRowDir1;
                    obj.blastTile = AnimIds.goblinAttackBlastTileDir1;

                    obj.facing2 = dir;
                    break;
                case 2:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinAttackAnimDir2);
                    obj.blastCol = AnimIds.goblinAttackBlastColDir2;
                    obj.blastRow = AnimIds.goblinAttackBlastRowDir2;
                    obj.blastTile = AnimIds.goblinAttackBlastTileDir2;

                    obj.facing2 = dir;
                    break;
                case 3:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinAttackAnimDir3);

                    obj.blastCol = AnimIds.goblinAttackBlastColDir3;
                    obj.blastRow = AnimIds.goblinAttackBlastRowDir3;
                    obj.blastTile = AnimIds.goblinAttackBlastTileDir3;
                    obj.facing2 = dir;
                    break;
                case 4:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinAttackAnimDir4);

                    obj.blastCol = AnimIds.goblinAttackBlastColDir4;
                    obj.blastRow = AnimIds.goblinAttackBlastRowDir4;
                    obj.blastTile = AnimIds.goblinAttackBlastTileDir4;
                    obj.facing2 = dir;
                    break;
                case 5:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinAttackAnimDir5);

                    obj.blastCol = AnimIds.goblinAttackBlastColDir5;
                    obj.blastRow = AnimIds.goblinAttackBlastRowDir5;
                    obj.blastTile = AnimIds.goblinAttackBlastTileDir5;
                    obj.facing2 = dir;
                    break;
                case 6:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinAttackAnimDir6);

                    obj.blastCol = AnimIds.goblinAttackBlastColDir6;
                    obj.blastRow = AnimIds.goblinAttackBlastRowDir6;
                    obj.blastTile = AnimIds.goblinAttackBlastTileDir6;
                    obj.facing2 = dir;
                    break;
                case 7:
                    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.goblinAttackAnimDir7);

                    obj.blastCol = AnimIds.goblinAttackBlastColDir7;
                    obj.blastRow = AnimIds.goblinAttackBlastRowDir7;
                    obj.blastTile = AnimIds.goblinAttackBlastTileDir7;
                    obj.facing2 = dir;
                    break;
            }
        }
    }

    /**
     * Walking animation for the skeleton. The direction comes from getMoveDirection and frameTimer
     * is set to 5. facing2 is updated only for a direction from 0 to 7.
     */
    public static void setGoingSkeletAnim(Unit obj)
    {
        int direction = getMoveDirection(obj);
        // This is set before the switch, so frameTimer is 5 even when the direction is out of
        // range.
        obj.frameTimer = 5;
        switch (direction)
                {
                    case 0:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletGoingAnimDir0);
                        // facing2 mirrors the walking direction, as in the other walk methods, so
                        // a following attack or idle call starts from the same facing.
                        obj.facing2 = 0;
                        break;
                    case 1:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletGoingAnimDir1);
                        obj.facing2 = 1;
                        break;
                    case 2:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletGoingAnimDir2);
                        obj.facing2 = 2;
                        break;
                    case 3:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletGoingAnimDir3);
                        obj.facing2 = 3;
                        break;
                    case 4:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletGoingAnimDir4);
                        obj.facing2 = 4;
                        break;
                                case 5:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletGoingAnimDir5);
                        obj.facing2 = 5;
                        break;
                                case 6:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletGoingAnimDir6);
                        obj.facing2 = 6;
                        break;
                                case 7:
                        obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletGoingAnimDir7);
                        obj.facing2 = 7;
                        break;
                    // An unexpected direction is logged. The animation and facing2 keep their
                    // previous values.
                    default:
                       Main.logMessage("!!!!!!!!!!setGoingSkeletAnim=" + direction);
                        break;
                }
    }
}
