/*
 * Maps a unit's facing direction (0 to 7) to an animation id and writes the result straight into
 * the Unit's fields. Attack setters run only when the unit has an enemy and its action is 8. They
 * then set animState 8 and look up per-direction attack offsets and an attack frame. Going setters
 * derive the direction from getMoveDirection, set animState 5 and store that direction. Idle
 * setters set animState 4 and reuse whatever obj.direction the last going or attack call left
 * behind, so an idle call shows the facing of the most recent move or attack.
 */
package com.jalrorel.game.majesty.animation;

// Sets the per-direction animation states of units. Directions run from 0 to 7.
// Uses getMoveDirection(Unit), declared elsewhere in this class.
public class EnemyAnimator implements Updatable {

    /**
     * Each case takes an animation id, attack offsets, attackFrame 2 and the direction. For
     * example, direction 7 picks id 19459 and sets offset (0, -58). Across the cases the ids run
     * from 19456 to 19463 in the direction order 2, 0, 1, 7, 4, 3, 5, 6. The other setters in this
     * class follow that same direction order for their own id blocks.
     */
    public static void setAttackGarpyAnim(Unit obj, int direction) {
        // With no enemy the method logs and returns before touching any field, so the unit keeps
        // its previous animState, animation and direction.
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackGarpyAnim  obj.enemy == null");
            return;
        }
        // Any action other than 8 returns silently, without logging. The caller must set action to
        // 8 before asking for an attack animation.
        if (obj.action != 8) {
            return;
        }
        obj.animState = 8;

        obj.animState = 8;

        // The switch has no default. A direction outside 0 to 7 leaves animState at 8 but keeps
        // the old animation, offsets, attackFrame and direction.
        switch (direction) {
            case 0:
                // The value returned by switchAnimation replaces obj.animation. The current
                // animation is passed in so the Unit can decide what to keep.
                obj.animation = obj.switchAnimation(obj.animation, 19457);
                obj.attackOffsetX = 37;
                obj.attackOffsetY = -28;
                obj.attackFrame = 2;
                // obj.direction is written only inside a matched case. A valid direction argument
                // therefore becomes the stored facing that the idle setters later read.
                obj.direction = direction;
                break;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 19458);
                obj.attackOffsetX = 36;
                obj.attackOffsetY = -5;
                obj.attackFrame = 2;
                obj.direction = direction;
                break;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 19456);
                obj.attackOffsetX = 32;
                obj.attackOffsetY = 19;
                obj.attackFrame = 2;
                obj.direction = direction;
                break;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 19461);
                obj.attackOffsetX = -3;
                obj.attackOffsetY = 5;
                obj.attackFrame = 2;
                obj.direction = direction;
                break;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 19460);
                obj.attackOffsetX = -35;
                obj.attackOffsetY = 19;
                obj.attackFrame = 2;
                obj.direction = direction;
                break;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 19462);
                obj.attackOffsetX = -39;
                obj.attackOffsetY = -5;
                obj.attackFrame = 2;
                obj.direction = direction;
                break;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 19463);
                obj.attackOffsetX = -41;
                obj.attackOffsetY = -25;
                obj.attackFrame = 2;
                obj.direction = direction;
                break;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 19459);
                obj.attackOffsetX = 0;
                obj.attackOffsetY = -58;
                obj.attackFrame = 2;
                obj.direction = direction;
                break;
        }
    }

    /**
     * Takes no direction argument. It reads the facing already stored on the unit, for example by
     * a going or attack setter, and never changes it.
     */
    public static void setIdleTrollAnim(Unit obj) {
        // animState is set to 4 before the switch. It stays 4 even when the direction is invalid
        // and the animation is left unchanged.
        obj.animState = 4;
        // Ids run from 14361 for direction 2 up to 14368 for direction 6, in the same 2, 0, 1, 7,
        // 4, 3, 5, 6 order. For example, a stored direction of 3 selects 14366.
        switch (obj.direction) {
            case 0: {
                obj.animation = obj.switchAnimation(obj.animation, 14362);
                break;
            }
            case 1: {
                obj.animation = obj.switchAnimation(obj.animation, 14363);
                break;
            }
            case 2: {
                obj.animation = obj.switchAnimation(obj.animation, 14361);
                break;
            }
            case 3: {
                obj.animation = obj.switchAnimation(obj.animation, 14366);
                break;
            }
            case 4: {
                obj.animation = obj.switchAnimation(obj.animation, 14365);
                break;
            }
            case 5: {
                obj.animation = obj.switchAnimation(obj.animation, 14367);
                break;
            }
            case 6: {
                obj.animation = obj.switchAnimation(obj.animation, 14368);
                break;
            }
            case 7: {
                obj.animation = obj.switchAnimation(obj.animation, 14364);
                break;
            }
            // An out-of-range stored direction logs its value. Nothing else changes except
            // animState, which is already 4.
            default:
                Main.log("!!!!!!!!!!setIdleTrollAnim=" + obj.direction);
                break;
        }
    }

    /**
     * Follows the same two gates and switch shape as the other attack setters, with attackFrame 4
     * in every case. For example, direction 1 selects id 8195, offset (58, -10) and attackFrame 4,
     * and stores direction 1.
     */
    public static void setAttackWarriorAnim(Unit obj, int direction ) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackWarriorAnim  obj.enemy == null");
            return;
        }
        // Reached only when an enemy is present. A unit with an enemy but a different action keeps
        // all of its current animation fields.
        if (obj.action != 8) {
            return;
        }
        obj.animState = 8;

        // The ids cover 8193 to 8200 in the shared direction order. A direction outside 0 to 7
        // falls through with only animState updated.
        switch (direction) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 8194);
                obj.attackOffsetX = 28;
                obj.attackOffsetY = -13;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 8195);
                obj.attackOffsetX = 58;
                obj.attackOffsetY = -10;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 8193);
                obj.attackOffsetX = 31;
                obj.attackOffsetY = -1;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 8198);
                obj.attackOffsetX = 2;
                obj.attackOffsetY = 21;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 8197);
                obj.attackOffsetX = -34;
                obj.attackOffsetY = 0;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 8199);
                obj.attackOffsetX = -61;
                obj.attackOffsetY = -10;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 8200);
                obj.attackOffsetX = -31;
                obj.attackOffsetY = -11;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 8196);
                // Direction 7 uses a small negative X and a large negative Y. Directions 4, 5 and
                // 6 use negative X offsets.
                obj.attackOffsetX = -7;
                obj.attackOffsetY = -27;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
        }
    }

    /**
     * The direction comes from getMoveDirection rather than from a parameter. The method then
     * overwrites obj.direction, so a later idle call faces the same way as this walk.
     */
    public static void setGoingDubolomAnim(Unit obj) {
        int direction = getMoveDirection(obj);

        // animState 5 is set even when getMoveDirection returns a value outside 0 to 7.
        obj.animState = 5;

        // Ids 21520 to 21527 follow the shared direction order. For example, a move direction of 4
        // selects 21524 and stores 4.
        switch (direction) {
            case 0: {
                obj.animation = obj.switchAnimation(obj.animation, 21521);
                obj.direction = 0;
                break;
            }
            case 1: {
                obj.animation = obj.switchAnimation(obj.animation, 21522);
                // Each case writes its own literal, which always equals the switch value, into
                // obj.direction.
                obj.direction = 1;
                break;
            }
            case 2: {
                obj.animation = obj.switchAnimation(obj.animation, 21520);
                obj.direction = 2;
                break;
            }
            case 3: {
                obj.animation = obj.switchAnimation(obj.animation, 21525);
                obj.direction = 3;
                break;
            }
            case 4: {
                obj.animation = obj.switchAnimation(obj.animation, 21524);
                obj.direction = 4;
                break;
            }
            case 5: {
                obj.animation = obj.switchAnimation(obj.animation, 21526);
                obj.direction = 5;
                break;
            }
            case 6: {
                obj.animation = obj.switchAnimation(obj.animation, 21527);
                obj.direction = 6;
                break;
            }
            case 7: {
                obj.animation = obj.switchAnimation(obj.animation, 21523);
                obj.direction = 7;
                break;
            }
            // On an unexpected direction the method logs the value and keeps the previous
            // animation and obj.direction.
            default: {
                Main.log("!!!!!!!!!!setGoingDubolomAnim=" + direction);
                break;
            }
        }
    }

    /**
     * Uses the same offsets as setAttackWarriorAnim in every direction except 4, where Y is -1
     * here instead of 0. The animation ids are 45084 to 45091, and attackFrame is 4 throughout.
     */
    public static void setAttackWarderAnim(Unit obj, int direction) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackWarderAnim  obj.enemy == null");
            return;
        }
        // As in the other attack setters, the enemy check comes first, so a missing enemy is
        // logged even when the action is not 8.
        if (obj.action != 8) {
            return;
        }
        obj.animState = 8;

        // The switch has no default case. An invalid direction sets only animState.
        switch (direction) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 45085);
                obj.attackOffsetX = 28;
                obj.attackOffsetY = -13;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 45086);
                obj.attackOffsetX = 58;
                obj.attackOffsetY = -10;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 45084);
                obj.attackOffsetX = 31;
                obj.attackOffsetY = -1;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 45089);
                obj.attackOffsetX = 2;
                obj.attackOffsetY = 21;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 45088);
                obj.attackOffsetX = -34;
                // Direction 4 is the one case whose Y offset differs from the matching warrior
                // table, at -1 rather than 0.
                obj.attackOffsetY = -1;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 45090);
                obj.attackOffsetX = -61;
                obj.attackOffsetY = -10;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 45091);
                obj.attackOffsetX = -31;
                obj.attackOffsetY = -11;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 45087);
                obj.attackOffsetX = -7;
                obj.attackOffsetY = -27;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
        }
    }

    /**
     * Reads the stored obj.direction and never writes it. It pairs with setGoingDubolomAnim, whose
     * ids 21520 to 21527 sit just below these.
     */
    public static void setIdleDubolomAnim(Unit obj) {
        obj.animState = 4;
        // Ids run from 21528 to 21535 in the same direction order as the going table. For example,
        // direction 2 gives 21528 and direction 6 gives 21535.
        switch (obj.direction) {
            case 0: {
                obj.animation = obj.switchAnimation(obj.animation, 21529);
                break;
            }
            case 1: {
                obj.animation = obj.switchAnimation(obj.animation, 21530);
                break;
            }
            case 2: {
                obj.animation = obj.switchAnimation(obj.animation, 21528);
                break;
            }
            case 3: {
                obj.animation = obj.switchAnimation(obj.animation, 21533);
                break;
            }
            case 4: {
                obj.animation = obj.switchAnimation(obj.animation, 21532);
                break;
            }
            case 5: {
                obj.animation = obj.switchAnimation(obj.animation, 21534);
                break;
            }
            case 6: {
                obj.animation = obj.switchAnimation(obj.animation, 21535);
                break;
            }
            case 7: {
                obj.animation = obj.switchAnimation(obj.animation, 21531);
                break;
            }
            // Logs an out-of-range stored direction. animState is still 4 and the animation is
            // unchanged.
            default:
                Main.log("!!!!!!!!!!setIdleDubolomAnim=" + obj.direction);
                break;
        }
    }

    /**
     * Every case uses attackFrame 3. For example, direction 3 selects id 6149 with offset (-19,
     * 28). The ids span 6144 to 6151 in the shared direction order.
     */
    public static void setAttackBarbarianAnim(Unit obj, int direction ) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackBarbarianAnim  obj.enemy == null");
            return;
        }
        // A non-attack action leaves the unit untouched, with no log line.
        if (obj.action != 8) {
            return;
        }
        obj.animState = 8;

        // An invalid direction skips every case. animState is then 8, while the animation, offsets
        // and direction keep their old values.
        switch (direction) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 6145);
                obj.attackOffsetX = 49;
                obj.attackOffsetY = -20;
                obj.attackFrame = 3;
                obj.direction = direction;
                break;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 6146);
                obj.attackOffsetX = 59;
                obj.attackOffsetY = 1;
                obj.attackFrame = 3;
                obj.direction = direction;
                break;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 6144);
                obj.attackOffsetX = 40;
                obj.attackOffsetY = 13;
                obj.attackFrame = 3;
                obj.direction = direction;
                break;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 6149);
                obj.attackOffsetX = -19;
                obj.attackOffsetY = 28;
                obj.attackFrame = 3;
                obj.direction = direction;
                break;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 6148);
                obj.attackOffsetX = -43;
                obj.attackOffsetY = 13;
                obj.attackFrame = 3;
                obj.direction = direction;
                break;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 6150);
                obj.attackOffsetX = -62;
                obj.attackOffsetY = 1;
                obj.attackFrame = 3;
                obj.direction = direction;
                break;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 6151);
                obj.attackOffsetX = -52;
                obj.attackOffsetY = -20;
                obj.attackFrame = 3;
                obj.direction = direction;
                break;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 6147);
                // Direction 7 has a zero X offset and a negative Y offset, -46 here.
                obj.attackOffsetX = 0;
                obj.attackOffsetY = -46;
                obj.attackFrame = 3;
                obj.direction = direction;
                break;
        }
    }

    /**
     * The direction comes from getMoveDirection and is copied into obj.direction.
     * setIdleGoblinAnim, whose ids 18464 to 18471 follow this block, later reuses that facing.
     */
    public static void setGoingGoblinAnim(Unit obj) {
        int direction = getMoveDirection(obj);

        obj.animState = 5;

        // Ids 18456 to 18463 follow the shared order. For example, move direction 1 selects 18458
        // and stores 1.
        switch (direction) {
            case 0: {
                obj.animation = obj.switchAnimation(obj.animation, 18457);
                obj.direction = 0;
                break;
            }
            case 1: {
                obj.animation = obj.switchAnimation(obj.animation, 18458);
                obj.direction = 1;
                break;
            }
            case 2: {
                obj.animation = obj.switchAnimation(obj.animation, 18456);
                obj.direction = 2;
                break;
            }
            case 3: {
                obj.animation = obj.switchAnimation(obj.animation, 18461);
                obj.direction = 3;
                break;
            }
            case 4: {
                obj.animation = obj.switchAnimation(obj.animation, 18460);
                obj.direction = 4;
                break;
            }
            case 5: {
                obj.animation = obj.switchAnimation(obj.animation, 18462);
                obj.direction = 5;
                break;
            }
            case 6: {
                obj.animation = obj.switchAnimation(obj.animation, 18463);
                obj.direction = 6;
                break;
            }
            case 7: {
                obj.animation = obj.switchAnimation(obj.animation, 18459);
                obj.direction = 7;
                break;
            }
            // An invalid move direction is logged. obj.direction and the animation keep their
            // previous values, and animState is already 5.
            default: {
                Main.log("!!!!!!!!!!setGoingGoblinAnim=" + direction);
                break;
            }
        }
    }

    /**
     * Every case uses attackFrame 4, and the offsets are smaller than in the other attack tables.
     * For example, direction 0 selects id 5129 with offset (16, -15). The ids span 5128 to 5135.
     */
    public static void setAttackElfAnim(Unit obj, int direction ) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackElfAnim  obj.enemy == null");
            return;
        }
        // The action must be 8, as in the other attack setters. Otherwise the call has no effect.
        if (obj.action != 8) {
            return;
        }
        obj.animState = 8;

        // With no default case, a direction outside 0 to 7 updates only animState.
        switch (direction) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 5129);
                obj.attackOffsetX = 16;
                obj.attackOffsetY = -15;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 5130);
                obj.attackOffsetX = 20;
                obj.attackOffsetY = -6;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 5128);
                obj.attackOffsetX = 17;
                obj.attackOffsetY = 1;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 5133);
                obj.attackOffsetX = 2;
                obj.attackOffsetY = 4;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 5132);
                obj.attackOffsetX = -20;
                obj.attackOffsetY = -1;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 5134);
                obj.attackOffsetX = -23;
                obj.attackOffsetY = -6;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 5135);
                obj.attackOffsetX = -16;
                obj.attackOffsetY = -14;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 5131);
                obj.attackOffsetX = -5;
                obj.attackOffsetY = -22;
                obj.attackFrame = 4;
                obj.direction = direction;
                break;
        }
    }

    /**
     * Uses the facing left in obj.direction, for example by setGoingGoblinAnim. It writes
     * animState 4 and a new animation but never a direction.
     */
    public static void setIdleGoblinAnim(Unit obj) {
        obj.animState = 4;
        // Ids 18464 to 18471 are laid out in the shared direction order. For example, direction 5
        // selects 18470.
        switch (obj.direction) {
            case 0: {
                obj.animation = obj.switchAnimation(obj.animation, 18465);
                break;
            }
            case 1: {
                obj.animation = obj.switchAnimation(obj.animation, 18466);
                break;
            }
            case 2: {
                obj.animation = obj.switchAnimation(obj.animation, 18464);
                break;
            }
            case 3: {
                obj.animation = obj.switchAnimation(obj.animation, 18469);
                break;
            }
            case 4: {
                obj.animation = obj.switchAnimation(obj.animation, 18468);
                break;
            }
            case 5: {
                obj.animation = obj.switchAnimation(obj.animation, 18470);
                break;
            }
            case 6: {
                obj.animation = obj.switchAnimation(obj.animation, 18471);
                break;
            }
            case 7: {
                obj.animation = obj.switchAnimation(obj.animation, 18467);
                break;
            }
            // Logs the bad stored direction. The previous animation stays in place.
            default:
                Main.log("!!!!!!!!!!setIdleGoblinAnim=" + obj.direction);
                break;
        }
    }

    /**
     * Only the animation id depends on the direction here. Every case sets offset (26, 10) and
     * attackFrame 0, and the ids run from 4114 to 4121.
     */
    public static void setAttackDwarfAnim(Unit obj, int direction ) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackDwarfAnim  obj.enemy == null");
            return;
        }
        // Without action 8 nothing changes, including animState.
        if (obj.action != 8) {
            return;
        }
        obj.animState = 8;

        // Direction 2 maps to 4114 and direction 6 to 4121, following the shared order. An invalid
        // direction changes only animState.
        switch (direction) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 4115);
                obj.attackOffsetX = 26;
                obj.attackOffsetY = 10;
                obj.attackFrame = 0;
                obj.direction = direction;
                break;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 4116);
                obj.attackOffsetX = 26;
                obj.attackOffsetY = 10;
                obj.attackFrame = 0;
                obj.direction = direction;
                break;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 4114);
                obj.attackOffsetX = 26;
                obj.attackOffsetY = 10;
                obj.attackFrame = 0;
                obj.direction = direction;
                break;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 4119);
                obj.attackOffsetX = 26;
                obj.attackOffsetY = 10;
                obj.attackFrame = 0;
                obj.direction = direction;
                break;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 4118);
                obj.attackOffsetX = 26;
                obj.attackOffsetY = 10;
                obj.attackFrame = 0;
                obj.direction = direction;
                break;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 4120);
                obj.attackOffsetX = 26;
                obj.attackOffsetY = 10;
                obj.attackFrame = 0;
                obj.direction = direction;
                break;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 4121);
                obj.attackOffsetX = 26;
                obj.attackOffsetY = 10;
                obj.attackFrame = 0;
                obj.direction = direction;
                break;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 4117);
                obj.attackOffsetX = 26;
                obj.attackOffsetY = 10;
                obj.attackFrame = 0;
                obj.direction = direction;
                break;
        }
    }

    /**
     * The direction comes from getMoveDirection, as in the other going setters. The method writes
     * animState 5, an animation id in 18552 to 18559 and the matching obj.direction.
     */
    public static void setGoingGoblinChampionAnim(Unit obj) {
        int direction = getMoveDirection(obj);

        obj.animState = 5;

        // For example, a move direction of 7 selects 18555 and stores 7. Direction 2 always gets
        // the lowest id, 18552.
        switch (direction) {
            case 0: {
                obj.animation = obj.switchAnimation(obj.animation, 18553);
                obj.direction = 0;
                break;
            }
            case 1: {
                obj.animation = obj.switchAnimation(obj.animation, 18554);
                obj.direction = 1;
                break;
            }
            case 2: {
                obj.animation = obj.switchAnimation(obj.animation, 18552);
                obj.direction = 2;
                break;
            }
            case 3: {
                obj.animation = obj.switchAnimation(obj.animation, 18557);
                obj.direction = 3;
                break;
            }
            case 4: {
                obj.animation = obj.switchAnimation(obj.animation, 18556);
                obj.direction = 4;
                break;
            }
            case 5: {
                obj.animation = obj.switchAnimation(obj.animation, 18558);
                obj.direction = 5;
                break;
            }
            case 6: {
                obj.animation = obj.switchAnimation(obj.animation, 18559);
                obj.direction = 6;
                break;
            }
            case 7: {
                obj.animation = obj.switchAnimation(obj.animation, 18555);
                obj.direction = 7;
                break;
            }
            // An out-of-range move direction logs the value and leaves obj.direction as it was.
            default: {
                Main.log("!!!!!!!!!!setGoingGoblinChampionAnim=" + direction);
                break;
            }
        }
    }

    /**
     * Every case uses attackFrame 6, and the animation ids run from 24576 to 24583 in the shared
     * direction order. The offsets in this table take one of a few fixed pairs: (59, -19), (56,
     * -25), (-62, -19) or (-61, -19).
     */
    public static void setAttackRedDragonAnim2(Unit obj, int direction ) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
            return;
        }
        // This setter returns without change unless the action is 8, like every attack setter
        // here.
        if (obj.action != 8) {
            return;
        }
        obj.animState = 8;

        // For example, direction 4 selects id 24580 with offset (-62, -19), and direction 6
        // selects 24583 with (-61, -19). These are the only two directions with a negative X
        // offset in this table.
        switch (direction) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 24577);
                obj.attackOffsetX = 59;
                obj.attackOffsetY = -19;
                obj.attackFrame = 6;
                obj.direction = direction;
                break;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 24578);
                obj.attackOffsetX = 56;
                obj.attackOffsetY = -25;
                obj.attackFrame = 6;
                obj.direction = direction;
                break;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 24576);
                obj.attackOffsetX = 59;
                obj.attackOffsetY = -19;
                obj.attackFrame = 6;
                obj.direction = direction;
                break;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 24581);
                obj.attackOffsetX = 56;
                obj.attackOffsetY = -25;
                obj.attackFrame = 6;
                obj.direction = direction;
                break;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 24580);
                obj.attackOffsetX = -62;
                obj.attackOffsetY = -19;
                obj.attackFrame = 6;
                obj.direction = direction;
                break;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 24582);
                obj.attackOffsetX = 56;
                obj.attackOffsetY = -25;
                obj.attackFrame = 6;
                obj.direction = direction;
                break;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 24583);
                obj.attackOffsetX = -61;
                obj.attackOffsetY = -19;
                obj.attackFrame = 6;
                obj.direction = direction;
                break;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 24579);
                // Direction 7 uses the same offset pair, (59, -19), as directions 0 and 2.
                obj.attackOffsetX = 59;
                obj.attackOffsetY = -19;
                obj.attackFrame = 6;
                obj.direction = direction;
                break;
        }
    }
}
