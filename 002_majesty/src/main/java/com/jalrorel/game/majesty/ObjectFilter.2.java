package com.jalrorel.game.majesty;

// Unit animation selection and action-state changes for units.
public class ObjectFilter implements AnimationHolder {
   public static int[] table;

   /**
    * Switches the unit to newAction and resets the fields that action depends on. Most cases set
    * lastUnitType to -1 and pick a looping animation. Values not listed change nothing. Some
    * actions require target, queuedTarget or leader to be set beforehand.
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

            unit.action = (byte)newAction;
            unit.idleTicks = 0;
            if(newAction != 53) {
               unit.target = null;
            }

            // Units of type 9 keep linkedUnit across action changes; every other type loses it.
            if(unit.type != 9) {
               unit.linkedUnit = null;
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
            unit.action = (byte)newAction;
            unit.target = null;
            if(unit.action == 2) {
               setAnimation(unit, AnimId.ACTION_ICON_2);
            } else if(unit.action == 38) {
               setAnimation(unit, AnimId.ACTION_ICON_38);
            } else if(unit.action == 50) {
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
            unit.action = (byte)newAction;
            if(unit.action == 3) {
               setAnimation(unit, AnimId.ACTION_ICON_3);
            } else if(unit.action == 4) {
               setAnimation(unit, AnimId.ACTION_ICON_4);
            } else if(unit.action == 21) {
               setAnimation(unit, AnimId.ACTION_ICON_21);
            } else if(unit.action == 22) {
               setAnimation(unit, AnimId.ACTION_ICON_22);
            } else if(unit.action == 23) {
               // Action 23 reads unit.leader without a null check, so the caller must set leader
               // before asking for it. This case group never clears leader or attackers.
               if(unit.leader.tier == 3 || unit.leader.type == 76) {
                  unit.action = 52;
               }

               // This test runs after the tier/type test above, so a leader of type 54, 55, 56 or
               // 57 always ends in action 3, even when 52 was just chosen. Action 52 otherwise
               // keeps the ACTION_ICON_23 animation.
               if(unit.leader.type != 56 && unit.leader.type != 54 && unit.leader.type != 57 && unit.leader.type != 55) {
                  setAnimation(unit, AnimId.ACTION_ICON_23);
               } else {
                  setAnimation(unit, AnimId.ACTION_ICON_3);
                  unit.action = 3;
               }
            } else if(unit.action == 35) {
               setAnimation(unit, AnimId.ACTION_ICON_35);
            } else if(unit.action == 36 || unit.action == 37) {
               // Actions 36 and 37 reuse the animation of action 38.
               setAnimation(unit, AnimId.ACTION_ICON_38);
            } else if(unit.action == 51) {
               setAnimation(unit, AnimId.ACTION_ICON_51);
            }
            break;
         case 6:
         case 8:
         case 33:
            // With no queued target the request is dropped: no field changes and the previous
            // action stays. The queued target is copied into target but is not cleared.
            if(unit.queuedTarget != null) {
               unit.lastUnitType = -1;
               unit.leader = null;
               unit.attackers = null;
               unit.goalY = -1;
               unit.goalX = -1;
               unit.state = 5;
               unit.action = (byte)newAction;
               unit.target = unit.queuedTarget;
               if(unit.type != 9) {
                  unit.linkedUnit = null;
               }

               if(unit.action == 6) {
                  if(unit.type == 6) {
                     setAnimation(unit, AnimId.ACTION_ICON_6_ALT);
                  } else {
                     setAnimation(unit, AnimId.ACTION_ICON_6);
                  }
               } else if(unit.action == 33) {
                  setAnimation(unit, AnimId.ACTION_ICON_33);
               } else if(unit.action == 8) {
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
            unit.action = (byte)newAction;
            if(unit.mainSprite != null) {
               unit.mainSprite.setPlaying(false);
            }

            unit.moveTarget = null;
            // Entering actions 7 or 34 stops the sprite, drops the path and move target and resets
            // the cell flag at the unit's tile. Unlike the group for 11 and up, leader and
            // attackers are kept.
            World.setCellFlag(unit.tileX, unit.tileY, 0);
            if(unit.target != null) {
               // target is cast to Unit, so it must hold a Unit when these actions start. A
               // visitor is registered only when that unit has a behavior.
               Unit targetUnit = (Unit)unit.target;
               if(targetUnit != null && targetUnit.behavior != null) {
                  targetUnit.behavior.addVisitor(unit);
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
               unit.action = (byte)newAction;
               if(unit.type != 9) {
                  unit.linkedUnit = null;
               }

               if(unit.action == 9 || unit.action == 10) {
                  setAnimation(unit, AnimId.ACTION_ICON_9);
               } else if(unit.action == 13 || unit.action == 15 || unit.action == 17) {
                  setAnimation(unit, AnimId.ACTION_ICON_13);
               } else if(unit.action == 27) {
                  setAnimation(unit, AnimId.ACTION_ICON_27);
               } else if(unit.action == 29 || unit.action == 31) {
                  setAnimation(unit, AnimId.ACTION_ICON_29);
               } else if(unit.action == 41) {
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
            unit.moveTarget = null;
            unit.action = (byte)newAction;
            if(unit.mainSprite != null) {
               unit.mainSprite.setPlaying(false);
            }

            // Action 45 leaves the cell flag at the unit's tile as it was; every other action in
            // this group resets it to 0.
            if(newAction != 45) {
               World.setCellFlag(unit.tileX, unit.tileY, 0);
            }

            if(unit.target != null) {
               Unit targetUnit = (Unit)unit.target;
               if(targetUnit != null && targetUnit.behavior != null) {
                  targetUnit.behavior.addVisitor(unit);
               }
            }
            break;
         case 24:
            unit.lastUnitType = -1;
            unit.leader = null;
            unit.attackers = null;
            unit.queuedTarget = null;
            unit.goalY = -1;
            unit.goalX = -1;
            unit.state = 5;
            unit.action = (byte)newAction;
            // Action 24 always targets World.player and drops any queued target. A later request
            // for 6, 8 or 33 is therefore ignored until a new target is queued.
            unit.target = World.player;
            if(unit.type != 9) {
               unit.linkedUnit = null;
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
               unit.action = (byte)newAction;
               if(unit.type != 9) {
                  unit.linkedUnit = null;
               }

               if(unit.action == 25) {
                  setAnimation(unit, AnimId.ACTION_ICON_25);
               } else if(unit.action == 46 || unit.action == 48) {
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
            unit.action = (byte)newAction;
            unit.lastUnitType = -1;
            break;
         case 39:
            unit.lastUnitType = -1;
            unit.leader = null;
            unit.attackers = null;
            unit.state = 4;
            unit.action = (byte)newAction;
            unit.idleTicks = 0;
            unit.target = null;
            break;
         case 40:
            unit.lastUnitType = -1;
            unit.leader = null;
            unit.attackers = null;
            unit.state = 4;
            unit.action = (byte)newAction;
            unit.idleTicks = 0;
            // Unlike setAnimation, there is no restart here, so a reused sprite continues from its
            // current frame.
            unit.mainSprite = unit.ensureAnimation(unit.mainSprite, AnimId.ACTION_ICON_40);
            unit.mainSprite.setPlaying(true);
            unit.mainSprite.setLooping(true);
            unit.target = null;
            if(unit.type != 9) {
               unit.linkedUnit = null;
            }
            break;
         case 42:
            unit.lastUnitType = -1;
            unit.state = 4;
            unit.action = (byte)newAction;
            unit.idleTicks = 0;
            break;
         case 43:
            unit.lastUnitType = -1;
            unit.state = 4;
            unit.action = (byte)newAction;
            unit.idleTicks = 0;
            unit.linkedUnit = null;
            break;
         case 44:
            unit.lastUnitType = -1;
            unit.goalY = -1;
            unit.goalX = -1;
            unit.state = 5;
            unit.action = (byte)newAction;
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
            unit.action = 1;
            // Action 1 starts idleTicks at 1 rather than 0. cooldownA gets a random value from
            // Main.randomInRange(10, 100).
            unit.idleTicks = 1;
            unit.cooldownA = Main.randomInRange(10, 100);
            return;
         case 43:
            unit.state = 4;
            unit.action = (byte)newAction;
            unit.idleTicks = 0;
            unit.linkedUnit = null;
            return;
         case 44:
            unit.goalY = -1;
            unit.goalX = -1;
            unit.state = 5;
            unit.action = (byte)newAction;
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
      unit.mainSprite.restart();
      unit.mainSprite.setPlaying(true);
      unit.mainSprite.setLooping(true);
   }

   public static void addTicks(Unit unit, int elapsed) {
      // Ticks accrue only while speed is below kind and some time has passed. elapsed / speed is
      // integer division, so the remainder of each call is lost: speed 4 with elapsed 10 adds 2.
      // speed must be nonzero here.
      if(unit.speed < unit.kind && elapsed > 0) {
         unit.armorBonus2 += elapsed / unit.speed;

         // one tick for every full hpPool step accumulated
         while(unit.armorBonus2 - unit.bonusTime >= unit.hpPool) {
            // hpPool must be positive, or this loop never ends. Example: bonusTime 0, hpPool 3,
            // armorBonus2 reaching 7 gives two ticks and bonusTime 6; the leftover 1 carries into
            // the next call.
            unit.bonusTime += unit.hpPool;
            Unit.tick(unit);
         }

      }
   }

   /**
    * For a type 84 unit with a linked unit, progress goes to the linked unit and its idle effect
    * restarts. Otherwise the unit itself is credited. value is not bounded, so a negative value
    * lowers progress.
    */
   public static void addProgress(Unit unit, int value) {
      Unit owner;
      if(unit.type == 84 && unit.linkedUnit != null) {
         owner = unit.linkedUnit;
      } else {
         owner = unit;
      }

      owner.progress += value;
      if(owner.idleEffect != null) {
         owner.idleEffect.restart();
         owner.idleEffect.setPlaying(true);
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
               if(victim.tier != 3 && victim.tier != 5 && victim.type != 30 || attacker.attackX == -1 || attacker.attackY == -1) {
                  targetX = victim.tileX;
                  targetY = victim.tileY;
               } else {
                  targetX = attacker.attackX;
                  targetY = attacker.attackY;
               }

               if(victim != attacker.leader && Math.abs(attacker.tileX - targetX) <= attacker.attackRange && Math.abs(attacker.tileY - targetY) <= attacker.attackRange) {
                  ++hits;
                  applyAttack(attacker, 12288, victim, hitChance, -1, damageType, damage);
               }
            }
         }
      }

      if(attacker != null && attacker.leader != null) {
         int leaderX;
         int leaderY;
         // The same point rule as for victims applies to the leader, but the range test uses
         // attackArea.
         if(attacker.leader.tier != 3 && attacker.leader.tier != 5 && attacker.leader.type != 30 || attacker.attackX == -1 || attacker.attackY == -1) {
            leaderX = attacker.leader.tileX;
            leaderY = attacker.leader.tileY;
         } else {
            leaderX = attacker.attackX;
            leaderY = attacker.attackY;
         }

         if(Math.abs(attacker.tileX - leaderX) <= attackArea && Math.abs(attacker.tileY - leaderY) <= attackArea) {
            applyAttack(attacker, 12288, attacker.leader, hitChance, -1, attacker.blastCol, attacker.blastRow);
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

}
