/*
 * Picks a sprite id for an enemy unit from its numeric type and facing direction, and for type 95
 * also its level, then writes the result back into the unit's own fields. The one static method
 * changes the passed unit in place and returns nothing, so callers read spriteId, animFrames,
 * animDelay and animIndex after the call. Most recognised types own a block of eight ids, one per
 * direction 0 to 7, while type 95 owns three such blocks, one per level. Every chosen id goes
 * through unit.resolveSprite together with the unit's current spriteId before it is stored. Types
 * with no label keep their sprite and get animIndex -1 instead.
 */
package com.jalrorel.game.majesty.animation2;

/**
 * Declares no fields, so nothing is kept between calls; every result lives on the Unit instance
 * passed to selectCharVariant.
 */
public class EnemyAnimations implements Updatable {
    // Selects the sprite variant for a unit from its type, its direction and its level.
    public static void selectCharVariant(Unit unit) {
        // Both timing fields are reset to 11 before any branch is taken. Every path therefore
        // leaves animFrames and animDelay at 11, whatever they held before, including an unknown
        // type and a direction outside 0 to 7.
        unit.animFrames = 11;
        unit.animDelay = 11;
        // The outer switch picks the id block from unitType. Several types share one block through
        // stacked labels: 6 with 26, 9 with 24, and 5 with 243 and 251. Label order has no effect
        // on matching, because a Java switch jumps straight to the equal value.
        switch (unit.unitType) {
            // Type 0 uses the run 8201 to 8208. For example, a type-0 unit facing direction 3
            // reaches 8206, and the value returned by resolveSprite(current spriteId, 8206)
            // becomes its new spriteId.
            case 0 :
                // Each inner switch lists directions 0 to 7 only and has no default. A direction
                // such as 8 or -1 therefore leaves spriteId exactly as it was, while the 11
                // written to the timing fields above still applies.
                switch (unit.direction) {
                    case 0 :
                        // The current spriteId is passed to resolveSprite along with the table id,
                        // so the stored result can depend on what the unit showed before. The
                        // call's return value, not the table id itself, is what ends up in
                        // spriteId.
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 8202);
                        // This break ends only the direction switch. The break after the closing
                        // brace of the inner switch is what stops the type switch.
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 8203);
                        break;
                    // The same layout repeats in every eight-id block. Direction 2 takes the
                    // lowest id, and directions 0, 1, 7, 4, 3, 5 and 6 follow in that order, each
                    // one higher. Here that gives 8201 for direction 2, 8202 for 0 and so on up to
                    // 8208 for 6.
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 8201);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 8206);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 8205);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 8207);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 8208);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 8204);
                        break;
                }
                // Leaves the type switch. Without this break, control would fall into the type 7
                // block and overwrite the sprite just chosen with an id from 9257 to 9264.
                break;
            // Type 7 uses the run 9257 to 9264, in the same direction order as the block above.
            // For example, direction 5 reaches 9263 and direction 2 reaches 9257.
            case 7 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 9258);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 9259);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 9257);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 9262);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 9261);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 9263);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 9264);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 9260);
                        break;
                }
                break;
            // Types 6 and 26 share this block of 4122 to 4129, so changing an id here changes both
            // types. Giving type 26 sprites of its own would need its label split off into a
            // separate case.
            case 6 :
            case 26 :
                // With direction 7 this inner switch reaches 4125, which is the base 4122 plus 3,
                // following the same order as every other block.
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 4123);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 4124);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 4122);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 4127);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 4126);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 4128);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 4129);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 4125);
                        break;
                }
                break;
            // Types 9 and 24 both map to 3147 to 3154. For example, a type-24 unit facing
            // direction 6 gets 3154, the highest id in the block, exactly as a type-9 unit would.
            case 9 :
            case 24 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3148);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3149);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3147);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3152);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3151);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3153);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3154);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3150);
                        break;
                }
                break;
            // Type 8 uses the run 2085 to 2092. Facing direction 7 selects 2088, the fourth id in
            // the run.
            case 8 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2086);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2087);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2085);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2090);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2089);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2091);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2092);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2088);
                        break;
                }
                break;
            // Type 10 uses the run 45060 to 45067. A unit facing direction 4 is given 45064.
            case 10 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45061);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45062);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45060);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45065);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45064);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45066);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45067);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45063);
                        break;
                }
                break;
            // Type 15 uses the run 45092 to 45099. Facing direction 1 selects 45094, two above the
            // direction 2 id of 45092.
            case 15 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45093);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45094);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45092);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45097);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45096);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45098);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45099);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 45095);
                        break;
                }
                break;
            // Type 2 appears after type 15 in the source, but it is reached only when unitType
            // equals 2. Its run is 2117 to 2124, so direction 0 gives 2118.
            case 2 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2118);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2119);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2117);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2122);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2121);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2123);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2124);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 2120);
                        break;
                }
                break;
            // Type 1 uses the run 7176 to 7183. Facing direction 3 selects 7181, five above the
            // base.
            case 1 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 7177);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 7178);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 7176);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 7181);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 7180);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 7182);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 7183);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 7179);
                        break;
                }
                break;
            // Type 3 uses the run 3093 to 3100, which is separate from the 3147 block shared by
            // types 9 and 24. Direction 2 gives the base id 3093.
            case 3 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3094);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3095);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3093);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3098);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3097);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3099);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3100);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 3096);
                        break;
                }
                break;
            // Type 4 uses the run 6152 to 6159. A unit facing direction 5 receives 6158.
            case 4 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 6153);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 6154);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 6152);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 6157);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 6156);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 6158);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 6159);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 6155);
                        break;
                }
                break;
            // Types 5, 243 and 251 all land here, so each of them shows the 5136 to 5143 run for
            // every direction. For example, type 251 facing direction 1 gets 5138, the same as
            // type 5.
            case 5 :
            case 243 :
            case 251 :

                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 5137);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 5138);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 5136);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 5141);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 5140);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 5142);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 5143);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 5139);
                        break;
                }
                // Without this break, types 5, 243 and 251 would fall through into the type 80
                // block and end with an id from 13328 to 13335.
                break;

            // Types 80 to 94 each have a block of their own, following the same direction order.
            // Type 80 uses 13328 to 13335, so direction 6 selects 13335.
            case 80 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 13329);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 13330);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 13328);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 13333);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 13332);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 13334);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 13335);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 13331);
                        break;
                }
                break;
            // Type 81 uses the run 22536 to 22543. A unit facing direction 0 receives 22537.
            case 81 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 22537);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 22538);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 22536);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 22541);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 22540);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 22542);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 22543);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 22539);
                        break;
                }
                break;
            // Type 82 uses the run 15368 to 15375. Direction 4 gives 15372, four above the base.
            case 82 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 15369);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 15370);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 15368);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 15373);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 15372);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 15374);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 15375);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 15371);
                        break;
                }
                break;
            // Type 83 uses the run 19464 to 19471. Facing direction 7 selects 19467.
            case 83 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 19465);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 19466);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 19464);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 19469);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 19468);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 19470);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 19471);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 19467);
                        break;
                }
                break;
            // Type 84 uses the run 16392 to 16399. A unit facing direction 3 is given 16397.
            case 84 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 16393);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 16394);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 16392);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 16397);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 16396);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 16398);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 16399);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 16395);
                        break;
                }
                break;
            // Type 85 uses the run 20492 to 20499. Direction 1 gives 20494.
            case 85 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 20493);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 20494);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 20492);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 20497);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 20496);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 20498);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 20499);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 20495);
                        break;
                }
                break;
            // Type 86 uses the run 17416 to 17423. Facing direction 5 selects 17422.
            case 86 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 17417);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 17418);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 17416);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 17421);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 17420);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 17422);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 17423);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 17419);
                        break;
                }
                break;
            // Type 87 uses the run 14345 to 14352. Direction 2 gives its base 14345, and direction
            // 6 gives the top id 14352.
            case 87 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 14346);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 14347);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 14345);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 14350);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 14349);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 14351);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 14352);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 14348);
                        break;
                }
                break;
            // Type 88 uses the run 21512 to 21519. A unit facing direction 6 receives 21519.
            case 88 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 21513);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 21514);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 21512);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 21517);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 21516);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 21518);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 21519);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 21515);
                        break;
                }
                break;
            // Type 89 uses the run 18448 to 18455. Direction 0 selects 18449.
            case 89 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18449);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18450);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18448);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18453);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18452);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18454);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18455);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18451);
                        break;
                }
                break;
            // Type 90 uses the run 18544 to 18551. Facing direction 7 gives 18547.
            case 90 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18545);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18546);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18544);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18549);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18548);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18550);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18551);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18547);
                        break;
                }
                break;
            // Type 91 uses the run 18480 to 18487, which lies between the blocks of types 89 and
            // 93. Direction 4 selects 18484.
            case 91 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18481);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18482);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18480);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18485);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18484);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18486);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18487);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18483);
                        break;
                }
                break;
            // Type 92 uses the run 23568 to 23575. Facing direction 3 gives 23573.
            case 92 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 23569);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 23570);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 23568);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 23573);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 23572);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 23574);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 23575);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 23571);
                        break;
                }
                break;
            // Type 93 uses the run 18512 to 18519. Direction 5 selects 18518.
            case 93 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18513);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18514);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18512);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18517);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18516);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18518);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18519);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 18515);
                        break;
                }
                break;
            // Type 94 uses the run 24584 to 24591. Facing direction 1 gives 24586.
            case 94 :
                switch (unit.direction) {
                    case 0 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 24585);
                        break;
                    case 1 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 24586);
                        break;
                    case 2 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 24584);
                        break;
                    case 3 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 24589);
                        break;
                    case 4 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 24588);
                        break;
                    case 5 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 24590);
                        break;
                    case 6 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 24591);
                        break;
                    case 7 :
                        unit.spriteId = unit.resolveSprite(unit.spriteId, 24587);
                        break;
                }
                // Without this break, type 94 would fall into the type 95 block, which chooses
                // again by level and could replace the type 94 sprite.
                break;
            // Type 95 is the only type whose sprite also depends on level. Each direction tests
            // level 3, then 2, then 1, so each level has its own eight ids, and a level outside 1
            // to 3 leaves spriteId unchanged.
            case 95 :
                switch (unit.direction) {
                    case 0 :
                        // A break inside a matched branch exits the inner direction switch, not
                        // just the if chain. The break after the chain therefore runs only when
                        // level is none of 1, 2 or 3.
                        if (unit.level == 3) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 40025);
                            break;
                        } else if (unit.level == 2) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39985);
                            break;
                        } else if (unit.level == 1) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39945);
                            break;
                        }
                        // Reached only for levels other than 1, 2 and 3, such as 0 or 4. In that
                        // case spriteId keeps its old value, although animFrames and animDelay
                        // have already been set to 11.
                        break;
                    // Level 1 follows the same contiguous layout as the other types, running from
                    // 39944 for direction 2 to 39951 for direction 6. Direction 1 at level 1
                    // therefore gets 39946.
                    case 1 :

                        if (unit.level == 3) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 40026);
                            break;
                        } else if (unit.level == 2) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39986);
                            break;
                        } else if (unit.level == 1) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39946);
                            break;
                        }
                        break;
                    // At levels 2 and 3, direction 2 does not sit next to the other seven ids.
                    // Level 2 uses 39976 for direction 2 but 39985 to 39991 for the rest, and
                    // level 3 uses 40016 and then 40025 to 40031. That is a gap of 9 in both
                    // cases.
                    case 2 :
                        if (unit.level == 3) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 40016);
                            break;
                        } else if (unit.level == 2) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39976);
                            break;
                        } else if (unit.level == 1) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39944);
                            break;
                        }
                        break;
                    // Worked example: type 95 at level 2 facing direction 3 enters here. The test
                    // for level 3 fails and the test for level 2 passes, so spriteId becomes
                    // resolveSprite(spriteId, 39989). The inner break then exits, and the break
                    // after the direction switch leaves the type switch.
                    case 3 :
                        if (unit.level == 3) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 40029);
                            break;
                        } else if (unit.level == 2) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39989);
                            break;
                        } else if (unit.level == 1) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39949);
                            break;
                        }
                        break;
                    case 4 :
                        if (unit.level == 3) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 40028);
                            break;
                        } else if (unit.level == 2) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39988);
                            break;
                        } else if (unit.level == 1) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39948);
                            break;
                        }
                        break;
                    // For every direction except 2, the three levels sit 40 apart. Here level 1
                    // gives 39950, level 2 gives 39990 and level 3 gives 40030. For direction 2
                    // the steps are 32 and then 40 (39944, 39976, 40016).
                    case 5 :
                        if (unit.level == 3) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 40030);
                            break;
                        } else if (unit.level == 2) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39990);
                            break;
                        } else if (unit.level == 1) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39950);
                            break;
                        }
                        break;
                    case 6 :
                        if (unit.level == 3) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 40031);
                            break;
                        } else if (unit.level == 2) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39991);
                            break;
                        } else if (unit.level == 1) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39951);
                            break;
                        }
                        break;
                    // Direction 7 follows the same layout: 39947 at level 1, 39987 at level 2 and
                    // 40027 at level 3.
                    case 7 :
                        if (unit.level == 3) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 40027);
                            break;
                        } else if (unit.level == 2) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39987);
                            break;
                        } else if (unit.level == 1) {
                            unit.spriteId = unit.resolveSprite(unit.spriteId, 39947);
                            break;
                        }
                        break;
                }
                // Ends the type 95 case. Without it, control would fall into default, which would
                // set animIndex to -1 after the sprite had already been chosen.
                break;
            // Handles any unitType without a label, including negative values. spriteId is left
            // alone, animDelay keeps the 11 written at the top, and animIndex is set to -1. This
            // is the only path that writes animIndex, so recognised types keep whatever animIndex
            // they already had.
            default :
                unit.animFrames = 11;
                unit.animIndex = -1;
                break;
        }

    }

}
