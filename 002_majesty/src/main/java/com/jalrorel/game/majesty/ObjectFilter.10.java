package com.jalrorel.game.majesty;

/**
 * The class declares no fields. All its work is the static selectAnimation, which changes only the
 * Unit passed in.
 */
public class ObjectFilter implements AnimationHolder {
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
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT0_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT0_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT0_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT0_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT0_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT0_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT0_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT0_DIR7);
         // Case 7 has no return of its own and falls into default, which only returns. Code added
         // under default would therefore also run for facing 7. Every block below follows the same
         // pattern except type 95, whose case 7 returns directly.
         default:
            return;
         }
      case 1:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT1_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT1_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT1_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT1_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT1_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT1_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT1_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT1_DIR7);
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
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT2_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT2_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT2_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT2_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT2_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT2_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT2_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT2_DIR7);
         default:
            return;
         }
      case 3:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT3_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT3_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT3_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT3_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT3_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT3_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT3_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT3_DIR7);
         default:
            return;
         }
      case 4:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT4_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT4_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT4_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT4_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT4_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT4_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT4_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT4_DIR7);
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
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT5_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT5_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT5_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT5_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT5_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT5_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT5_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT5_DIR7);
         default:
            return;
         }
      case 6:
      // Type 26 shares type 6's animations.
      case 26:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT6_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT6_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT6_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT6_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT6_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT6_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT6_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT6_DIR7);
         default:
            return;
         }
      case 7:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT7_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT7_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT7_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT7_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT7_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT7_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT7_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT7_DIR7);
         default:
            return;
         }
      case 8:
      // Type 236 shares type 8's animations.
      case 236:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT8_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT8_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT8_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT8_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT8_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT8_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT8_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT8_DIR7);
         default:
            return;
         }
      case 9:
      // Type 24 shares type 9's animations.
      case 24:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT9_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT9_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT9_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT9_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT9_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT9_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT9_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT9_DIR7);
         default:
            return;
         }
      // Type 10 is the last of the low ids with its own set. Ids 11 through 14 have no label and
      // reach default.
      case 10:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT10_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT10_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT10_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT10_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT10_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT10_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT10_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT10_DIR7);
         default:
            return;
         }
      // Type 15 stands alone. Ids 16 through 23 have no label of their own and reach default,
      // except 24, which uses type 9's set.
      case 15:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT15_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT15_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT15_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT15_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT15_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT15_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT15_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT15_DIR7);
         default:
            return;
         }
      // Types 80 through 95 each have a case. Ids between 27 and 79 have no label and reach
      // default.
      case 80:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT80_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT80_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT80_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT80_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT80_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT80_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT80_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT80_DIR7);
         default:
            return;
         }
      case 81:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT81_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT81_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT81_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT81_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT81_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT81_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT81_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT81_DIR7);
         default:
            return;
         }
      case 82:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT82_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT82_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT82_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT82_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT82_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT82_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT82_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT82_DIR7);
         default:
            return;
         }
      case 83:
      // Type 242 shares type 83's animations.
      case 242:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT83_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT83_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT83_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT83_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT83_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT83_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT83_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT83_DIR7);
         default:
            return;
         }
      case 84:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT84_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT84_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT84_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT84_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT84_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT84_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT84_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT84_DIR7);
         default:
            return;
         }
      case 85:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT85_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT85_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT85_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT85_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT85_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT85_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT85_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT85_DIR7);
         default:
            return;
         }
      case 86:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT86_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT86_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT86_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT86_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT86_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT86_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT86_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT86_DIR7);
         default:
            return;
         }
      case 87:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT87_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT87_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT87_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT87_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT87_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT87_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT87_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT87_DIR7);
         default:
            return;
         }
      case 88:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT88_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT88_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT88_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT88_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT88_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT88_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT88_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT88_DIR7);
         default:
            return;
         }
      case 89:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT89_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT89_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT89_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT89_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT89_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT89_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT89_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT89_DIR7);
         default:
            return;
         }
      case 90:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT90_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT90_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT90_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT90_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT90_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT90_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT90_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT90_DIR7);
         default:
            return;
         }
      case 91:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT91_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT91_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT91_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT91_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT91_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT91_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT91_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT91_DIR7);
         default:
            return;
         }
      case 92:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT92_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT92_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT92_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT92_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT92_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT92_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT92_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT92_DIR7);
         default:
            return;
         }
      case 93:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT93_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT93_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT93_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT93_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT93_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT93_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT93_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT93_DIR7);
         default:
            return;
         }
      case 94:
         switch(unit.facing2) {
         case 0:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT94_DIR0);
            return;
         case 1:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT94_DIR1);
            return;
         case 2:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT94_DIR2);
            return;
         case 3:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT94_DIR3);
            return;
         case 4:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT94_DIR4);
            return;
         case 5:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT94_DIR5);
            return;
         case 6:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT94_DIR6);
            return;
         case 7:
            unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT94_DIR7);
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
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED3_DIR0);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED2_DIR0);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED1_DIR0);
            }
            // This return comes after the speed checks, so facing 0 ends here even when no speed
            // matched. The same holds for each facing of type 95.
            return;
         case 1:
            if (unit.speedFactor == 3) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED3_DIR1);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED2_DIR1);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED1_DIR1);
            }
            return;
         case 2:
            if (unit.speedFactor == 3) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED3_DIR2);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED2_DIR2);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED1_DIR2);
            }
            return;
         case 3:
            if (unit.speedFactor == 3) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED3_DIR3);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED2_DIR3);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED1_DIR3);
            }
            return;
         case 4:
            if (unit.speedFactor == 3) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED3_DIR4);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED2_DIR4);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED1_DIR4);
            }
            return;
         case 5:
            if (unit.speedFactor == 3) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED3_DIR5);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED2_DIR5);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED1_DIR5);
            }
            return;
         case 6:
            if (unit.speedFactor == 3) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED3_DIR6);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED2_DIR6);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED1_DIR6);
            }
            return;
         case 7:
            if (unit.speedFactor == 3) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED3_DIR7);
            } else if (unit.speedFactor == 2) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED2_DIR7);
            } else if (unit.speedFactor == 1) {
               unit.animation = unit.getAnimId(unit.animation, AnimationIds.UNIT95_SPEED1_DIR7);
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
}
