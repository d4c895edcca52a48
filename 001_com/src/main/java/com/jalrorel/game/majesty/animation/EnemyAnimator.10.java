/*
 * Chooses an animation for a unit. It first resets the unit's frame fields, then maps the unit's
 * type code and its direction code (0 to 7) to a constant. That constant is passed, together with
 * the unit's current animIndex, to the unit's own resolveAnim, and the returned value becomes the
 * new animIndex. One static method does all of this, reading and writing only fields of the Unit
 * it receives and keeping no state of its own, so calls for different units never affect one
 * another. Type 95 adds a third key, the unit's level (1 to 3). Any combination the tables do not
 * list keeps the previous animIndex, and an unlisted type also sets moveDir to -1.
 */
package com.jalrorel.game.majesty.animation;

/**
 * The class declares no fields, and its only shown member is static. Callers therefore invoke
 * EnemyAnimator.selectInvisibleChar(unit) without an instance, and every effect lands on the unit
 * passed in.
 */
public class EnemyAnimator implements Updatable {

	// Picks the animation for the unit's type and facing direction.
	public static void selectInvisibleChar(Unit unit) {
		// Both frame fields are set to 11 before the type switch runs, so every path leaves
		// frameTimer and frameCount at 11. That includes an unknown type, an unknown direction, or
		// a type-95 level that selects nothing. A null unit throws NullPointerException here,
		// before any lookup.
		unit.frameTimer = 11;
		unit.frameCount = 11;
		// The outer switch keys on unit.type. Several codes share one block by stacking labels (5,
		// 251 and 243; 6 and 26; 9 and 24), so those types always get identical animations. A type
		// with no label goes to default.
		switch (unit.type) {
		case 0:
			// Each inner switch handles direction codes 0 through 7. A direction outside that
			// range matches no case, so the inner switch does nothing and the break after it
			// leaves animIndex as it was. In every block except type 95, the eight constants are
			// consecutive and are assigned in the fixed order direction 2, 0, 1, 7, 4, 3, 5, 6.
			// Here that runs from 8201 for direction 2 up to 8208 for direction 6.
			switch (unit.direction) {
			case 0:
				// resolveAnim receives the current animIndex as well as the chosen constant, and
				// its return value overwrites animIndex. The new index is whatever that method
				// returns, not necessarily the constant itself, and its result is kept even when
				// the unit already had this animation.
				unit.animIndex = unit.resolveAnim(unit.animIndex, 8202);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 8203);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 8201);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 8206);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 8205);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 8207);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 8208);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 8204);
				break;
			}
			// This break ends the type-0 case. Without it, control would fall into type 1's block,
			// run a second lookup with a type-1 constant and replace the value just assigned.
			// Every type block relies on the same closing break.
			break;
		// Worked example: a type-1 unit facing direction 7 passes 7179, and one facing direction 2
		// passes 7176, the lowest value of this block's run 7176 to 7183.
		case 1:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 7177);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 7178);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 7176);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 7181);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 7180);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 7182);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 7183);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 7179);
				break;
			}
			break;
		// Type 2 follows the same run layout as type 0, starting at 2117. A unit of type 2 facing
		// direction 4 passes 2121, which is four above the direction-2 value, matching the fixed
		// ordering of directions.
		case 2:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2118);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2119);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2117);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2122);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2121);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2123);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2124);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2120);
				break;
			}
			break;
		case 3:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3094);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3095);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3093);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3098);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3097);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3099);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3100);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3096);
				break;
			}
			break;
		case 4:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 6153);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 6154);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 6152);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 6157);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 6156);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 6158);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 6159);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 6155);
				break;
			}
			break;
		// Types 5, 251 and 243 all land here through stacked labels. A type-243 unit facing
		// direction 3 passes 5141, exactly as a type-5 unit with the same facing would, so editing
		// any constant here changes all three types together.
		case 5:
		case 251:
		case 243:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 5137);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 5138);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 5136);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 5141);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 5140);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 5142);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 5143);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 5139);
				break;
			}
			break;
		// Type 26 shares type 6's block, so it receives the run 4122 to 4128 for directions 2 to 5
		// and 4129 for direction 6. A change here applies to both codes.
		case 6:
		case 26:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 4123);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 4124);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 4122);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 4127);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 4126);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 4128);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 4129);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 4125);
				break;
			}
			break;
		// Type 7 uses the run 9257 to 9264. Direction 0 passes 9258, one above the direction-2
		// value, as in the other blocks.
		case 7:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 9258);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 9259);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 9257);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 9262);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 9261);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 9263);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 9264);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 9260);
				break;
			}
			break;
		case 8:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2086);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2087);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2085);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2090);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2089);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2091);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2092);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 2088);
				break;
			}
			break;
		// Type 24 shares this block with type 9. For direction 5 both pass 3153, which is six
		// above the block's direction-2 value of 3147.
		case 9:
		case 24:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3148);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3149);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3147);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3152);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3151);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3153);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3154);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 3150);
				break;
			}
			break;
		// Types 10 and 15 use five-digit runs, 45060 to 45067 and 45092 to 45099. They keep the
		// same direction ordering: direction 2 takes the low end of each run and direction 6 the
		// high end.
		case 10:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45061);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45062);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45060);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45065);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45064);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45066);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45067);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45063);
				break;
			}
			break;
		case 15:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45093);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45094);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45092);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45097);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45096);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45098);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45099);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 45095);
				break;
			}
			break;
		// Types 80 through 94 each have their own block and share no labels. Adding a new type
		// code means adding a new label with its own eight direction cases and a closing break.
		// Reusing a label already present would not compile, because switch labels must be
		// distinct.
		case 80:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 13329);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 13330);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 13328);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 13333);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 13332);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 13334);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 13335);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 13331);
				break;
			}
			break;
		case 81:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 22537);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 22538);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 22536);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 22541);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 22540);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 22542);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 22543);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 22539);
				break;
			}
			break;
		case 82:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 15369);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 15370);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 15368);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 15373);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 15372);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 15374);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 15375);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 15371);
				break;
			}
			break;
		case 83:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 19465);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 19466);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 19464);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 19469);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 19468);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 19470);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 19471);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 19467);
				break;
			}
			break;
		// Type 84 follows the usual layout, starting at 16392 for direction 2. Direction 1
		// therefore passes 16394 and direction 7 passes 16395.
		case 84:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 16393);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 16394);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 16392);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 16397);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 16396);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 16398);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 16399);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 16395);
				break;
			}
			break;
		case 85:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 20493);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 20494);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 20492);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 20497);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 20496);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 20498);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 20499);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 20495);
				break;
			}
			break;
		case 86:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 17417);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 17418);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 17416);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 17421);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 17420);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 17422);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 17423);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 17419);
				break;
			}
			break;
		case 87:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 14346);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 14347);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 14345);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 14350);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 14349);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 14351);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 14352);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 14348);
				break;
			}
			break;
		case 88:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 21513);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 21514);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 21512);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 21517);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 21516);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 21518);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 21519);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 21515);
				break;
			}
			break;
		// Types 89, 91, 93 and 90 use neighbouring runs whose direction-2 values are 18448, 18480,
		// 18512 and 18544. A constant copied from one of these blocks into another would still
		// compile and would silently give one type another type's value.
		case 89:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18449);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18450);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18448);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18453);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18452);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18454);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18455);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18451);
				break;
			}
			break;
		case 90:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18545);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18546);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18544);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18549);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18548);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18550);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18551);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18547);
				break;
			}
			break;
		case 91:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18481);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18482);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18480);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18485);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18484);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18486);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18487);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18483);
				break;
			}
			break;
		case 92:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 23569);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 23570);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 23568);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 23573);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 23572);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 23574);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 23575);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 23571);
				break;
			}
			break;
		case 93:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18513);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18514);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18512);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18517);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18516);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18518);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18519);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 18515);
				break;
			}
			break;
		case 94:
			switch (unit.direction) {
			case 0:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 24585);
				break;
			case 1:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 24586);
				break;
			case 2:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 24584);
				break;
			case 3:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 24589);
				break;
			case 4:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 24588);
				break;
			case 5:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 24590);
				break;
			case 6:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 24591);
				break;
			case 7:
				unit.animIndex = unit.resolveAnim(unit.animIndex, 24587);
				break;
			}
			break;
		// Type 95 is keyed on unit.level as well as direction. Only levels 1, 2 and 3 assign
		// anything. Any other level drops through the if chain and leaves animIndex unchanged,
		// although the frame fields were already set to 11 at the top.
		case 95:
			switch (unit.direction) {
			case 0:
				// The levels are tested from 3 downward. Because each test is an equality check,
				// the order of the tests never changes the result. Worked example: type 95,
				// direction 0, level 2 passes 39985.
				if (unit.level == 3)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 40025);
				else if (unit.level == 2)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39985);
				else if (unit.level == 1)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39945);
				// Each direction case breaks after its if chain whether or not a level matched.
				// This means an unmatched level never falls into the next direction's case and
				// never picks up a constant meant for a different facing.
				break;
			case 1:
				if (unit.level == 3)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 40026);
				else if (unit.level == 2)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39986);
				else if (unit.level == 1)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39946);
				break;
			case 2:
				// Direction 2 is the exception to the run layout for this type. At level 3 it
				// passes 40016 while the other directions use 40025 to 40031, and at level 2 it
				// passes 39976 against 39985 to 39991. Only level 1 keeps the usual layout, with
				// 39944 directly below direction 0's 39945.
				if (unit.level == 3)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 40016);
				else if (unit.level == 2)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39976);
				else if (unit.level == 1)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39944);
				break;
			case 3:
				if (unit.level == 3)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 40029);
				else if (unit.level == 2)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39989);
				else if (unit.level == 1)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39949);
				break;
			case 4:
				if (unit.level == 3)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 40028);
				else if (unit.level == 2)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39988);
				else if (unit.level == 1)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39948);
				break;
			case 5:
				if (unit.level == 3)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 40030);
				else if (unit.level == 2)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39990);
				else if (unit.level == 1)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39950);
				break;
			case 6:
				if (unit.level == 3)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 40031);
				else if (unit.level == 2)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39991);
				else if (unit.level == 1)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39951);
				break;
			case 7:
				if (unit.level == 3)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 40027);
				else if (unit.level == 2)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39987);
				else if (unit.level == 1)
					unit.animIndex = unit.resolveAnim(unit.animIndex, 39947);
				break;
			}
			// This break closes type 95. Without it, control would continue into default and set
			// moveDir to -1 for every type-95 unit.
			break;
		// Every type code without a label reaches this branch. That covers, for example, codes 11
		// to 14, 16 to 23, 25 and anything above 95 except 243 and 251. The assignment below
		// repeats the value 11 already given to frameTimer at the top, so the frame fields end the
		// same as on any other path.
		default:
			unit.frameTimer = 11;
			// moveDir is written only on this path. Listed types never touch moveDir, so they keep
			// whatever value it held. animIndex is not assigned here either, so an unlisted type
			// keeps its previous animation.
			unit.moveDir = -1;
			break;

		}
	}

}
