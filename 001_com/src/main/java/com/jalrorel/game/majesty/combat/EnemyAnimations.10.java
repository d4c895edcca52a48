/*
 * Sets the sprite and frame range that a combat unit is drawn with. The static applyVariant reads
 * the unit's kind and its facing from 0 to 7, and for kind 0x5F also its level. It looks up a
 * fixed number in a nested table, passes that number and the current spriteId to the unit's own
 * withAnimation, and stores the result back into spriteId. Before any lookup it sets frameStart
 * and frameEnd to 11, so those two fields end the same on every branch. A kind with no table entry
 * keeps its spriteId and gets currentAnim set to -1 instead; the method writes only to the Unit it
 * is given.
 */
package com.jalrorel.game.majesty.combat;

/**
 * Holds a static lookup that needs no instance: callers pass the Unit directly, and nothing in the
 * shown code reads or writes fields of this class itself.
 */
public class EnemyAnimations implements Updatable {

    // Picks the unit's sprite from its kind and facing (and level for kind 95).
    public static void applyVariant(final Unit mUnit) {
        // Both frame bounds are written before the switch, so they are 11 after every path. That
        // includes kinds with no label, facings outside 0 to 7, and kind 0x5F units whose level is
        // none of 1, 2 or 3.
        mUnit.frameStart  = 11;
        mUnit.frameEnd    = 11;
        // Dispatches on kind. Several kinds share one table by stacking case labels, and any kind
        // without a label falls to default, the only branch that writes currentAnim.
        switch(mUnit.kind) {
            // Kind 0 picks one of 8201 to 8208. The numbers do not run in facing order: facing 2
            // takes the lowest, 8201, facing 0 takes 8202, facing 7 takes 8204 and facing 6 the
            // highest, 8208. To change an entry, find it by its facing, not by its place in the
            // list.
            case 0x00:
                // This inner switch, like every inner switch below, has no default. A facing below
                // 0 or above 7 matches nothing, so spriteId keeps its old value while the frame
                // bounds are still set to 11.
                switch (mUnit.facing) {
                    // Facing 0 passes 8202 with the current spriteId, and the value withAnimation
                    // returns becomes the new spriteId.
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 8202); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 8203); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 8201); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 8206); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 8205); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 8207); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 8208); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 8204); break;
                }
                // Without this break, control would fall into case 0x01 and call withAnimation
                // again with a kind 1 number, overwriting the spriteId just chosen. The same holds
                // for every break that ends a kind below.
                break;
            // Kind 1 uses 7176 to 7183 with the same facing offsets as kind 0. A unit facing 3
            // gets 7181, five above the lowest entry, 7176, just as kind 0 facing 3 gets 8206,
            // five above 8201.
            case 0x01:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 7177); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 7178); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 7176); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 7181); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 7180); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 7182); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 7183); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 7179); break;
                }
                break;
            // Kind 2 uses 2105 to 2112. Facing 7 gives 2108, three above the facing 2 value of
            // 2105, matching the offset kinds 0 and 1 give facing 7.
            case 0x02:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2106); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2107); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2105); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2110); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2109); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2111); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2112); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2108); break;
                }
                break;
            // Kind 3 uses 3093 to 3100. A unit facing 5 gets 3099, six above the lowest entry,
            // 3093.
            case 0x03:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3094); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3095); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3093); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3098); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3097); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3099); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3100); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3096); break;
                }
                break;
            // Kind 4 uses 6152 to 6159. Facing 4 gives 6156, four above the facing 2 value, 6152.
            case 0x04:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 6153); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 6154); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 6152); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 6157); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 6156); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 6158); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 6159); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 6155); break;
                }
                break;
            // Kinds 5, 251 and 243 share one table, 5136 to 5143, and the order of the stacked
            // labels does not affect the result. A kind 251 unit facing 6 ends with
            // withAnimation(spriteId, 5143), the same call a kind 5 unit facing 6 makes.
            case 0x05:
            // These two labels are written in decimal while the rest are hex: 251 is 0xFB and 243
            // is 0xF3. Giving either kind its own sprites means moving its label to a new case
            // with its own inner switch.
            case 251:
            case 243:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 5137); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 5138); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 5136); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 5141); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 5140); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 5142); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 5143); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 5139); break;
                }
                break;
            // Kinds 6 and 0x1A, which is 26, share the 4122 to 4129 table. A unit of either kind
            // facing 1 gets 4124.
            case 0x06:
            case 0x1A:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 4123); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 4124); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 4122); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 4127); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 4126); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 4128); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 4129); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 4125); break;
                }
                break;
            // Kind 7 uses 9257 to 9264. Facing 1 gives 9259, two above the facing 2 value, 9257.
            case 0x07:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 9258); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 9259); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 9257); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 9262); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 9261); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 9263); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 9264); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 9260); break;
                }
                break;
            // Kind 8 uses 2073 to 2080, a range close to but apart from kind 2's 2105 to 2112.
            // Facing 0 gives 2074.
            case 0x08:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2074); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2075); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2073); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2078); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2077); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2079); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2080); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 2076); break;
                }
                break;
            // Kinds 0x18, which is 24, and 9 share the 3147 to 3154 table, a different range from
            // kind 3's 3093 to 3100. A unit facing 4 gets 3151 for either kind.
            case 0x18:
            case 0x09:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3148); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3149); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3147); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3152); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3151); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3153); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3154); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 3150); break;
                }
                break;
            // Kind 0x0A, which is 10, uses 45072 to 45079. Facing 2 gives the lowest, 45072, and
            // facing 6 the highest, 45079.
            case 0x0A:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45073); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45074); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45072); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45077); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45076); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45078); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45079); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45075); break;
                }
                break;
            // 0x0F is 15. Kinds 11 to 14 have no label, so they take the default branch and keep
            // their spriteId. Kind 15 uses 45104 to 45111, and facing 3 gives 45109.
            case 0x0F:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45105); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45106); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45104); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45109); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45108); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45110); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45111); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 45107); break;
                }
                break;
            // Kinds 0x50 to 0x5F, that is 80 to 95, each have their own label. Any kind from 16 to
            // 79 other than 24 and 26 reaches default. Kind 80 uses 13328 to 13335, and a unit
            // facing 2 gets 13328.
            case 0x50:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 13329); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 13330); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 13328); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 13333); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 13332); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 13334); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 13335); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 13331); break;
                }
                break;
            // Kind 81 uses 22536 to 22543. Facing 7 gives 22539, three above the facing 2 value,
            // 22536.
            case 0x51:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 22537); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 22538); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 22536); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 22541); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 22540); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 22542); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 22543); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 22539); break;
                }
                break;
            // Kind 82 uses 15368 to 15375. Facing 0 gives 15369.
            case 0x52:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 15369); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 15370); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 15368); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 15373); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 15372); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 15374); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 15375); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 15371); break;
                }
                break;
            // Kind 83 uses 19464 to 19471. Facing 5 gives 19470, six above the lowest entry.
            case 0x53:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 19465); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 19466); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 19464); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 19469); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 19468); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 19470); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 19471); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 19467); break;
                }
                break;
            // Kind 84 uses 16392 to 16399. Facing 6 gives the highest, 16399.
            case 0x54:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 16393); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 16394); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 16392); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 16397); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 16396); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 16398); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 16399); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 16395); break;
                }
                break;
            // Kind 85 uses 20492 to 20499. Facing 4 gives 20496.
            case 0x55:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 20493); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 20494); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 20492); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 20497); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 20496); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 20498); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 20499); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 20495); break;
                }
                break;
            // Kind 86 uses 17416 to 17423. Facing 3 gives 17421, five above the facing 2 value.
            case 0x56:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 17417); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 17418); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 17416); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 17421); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 17420); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 17422); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 17423); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 17419); break;
                }
                break;
            // Kind 87 uses 14345 to 14352. Facing 1 gives 14347.
            case 0x57:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 14346); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 14347); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 14345); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 14350); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 14349); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 14351); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 14352); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 14348); break;
                }
                break;
            // Kind 88 uses 21512 to 21519. Facing 2 gives the lowest, 21512.
            case 0x58:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 21513); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 21514); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 21512); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 21517); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 21516); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 21518); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 21519); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 21515); break;
                }
                break;
            // Kind 89 uses 18448 to 18455. Kinds 89, 90, 91 and 93 all use numbers near 18450 but
            // in separate ranges, so copying a block between them means changing all eight
            // numbers. Facing 0 here gives 18449.
            case 0x59:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18449); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18450); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18448); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18453); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18452); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18454); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18455); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18451); break;
                }
                break;
            // Kind 90 uses 18544 to 18551. Facing 7 gives 18547.
            case 0x5A:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18545); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18546); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18544); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18549); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18548); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18550); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18551); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18547); break;
                }
                break;
            // Kind 91 uses 18480 to 18487. Facing 5 gives 18486.
            case 0x5B:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18481); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18482); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18480); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18485); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18484); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18486); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18487); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18483); break;
                }
                break;
            // Kind 92 uses 23568 to 23575. Facing 6 gives 23575.
            case 0x5C:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 23569); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 23570); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 23568); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 23573); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 23572); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 23574); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 23575); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 23571); break;
                }
                break;
            // Kind 93 uses 18512 to 18519. Facing 4 gives 18516.
            case 0x5D:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18513); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18514); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18512); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18517); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18516); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18518); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18519); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 18515); break;
                }
                break;
            // Kind 94 uses 24584 to 24591. Facing 3 gives 24589.
            case 0x5E:
                switch (mUnit.facing) {
                    case 0: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 24585); break;
                    case 1: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 24586); break;
                    case 2: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 24584); break;
                    case 3: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 24589); break;
                    case 4: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 24588); break;
                    case 5: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 24590); break;
                    case 6: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 24591); break;
                    case 7: mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 24587); break;
                }
                break;
            // Kind 0x5F, which is 95, adds level as a third key. Only levels 1, 2 and 3 are
            // handled. For any other level, including 0, no branch runs: spriteId stays as it was
            // and currentAnim is not touched, because this path never reaches default.
            case 0x5F:
                switch (mUnit.facing) {
                    case 0:
                        // The break inside each if leaves the inner facing switch at once, so the
                        // trailing break after the if chain runs only when level is not 1, 2 or 3.
                        // Facing 0 gives 40025 at level 3, 39985 at level 2 and 39945 at level 1.
                        if (mUnit.level == 3) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 40025); break;
                        } else if (mUnit.level == 2) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39985); break;
                        } else if (mUnit.level == 1) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39945); break;
                        }
                        // Reached only when level is outside 1 to 3. It ends the facing switch
                        // with spriteId unchanged.
                        break;
                    // Facing 1 at level 1 gives 39946, one above facing 0's level 1 value, 39945.
                    // At levels 2 and 3 it gives 39986 and 40026.
                    case 1:
                        if (mUnit.level == 3) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 40026); break;
                        } else if (mUnit.level == 2) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39986); break;
                        } else if (mUnit.level == 1) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39946); break;
                        }
                        break;
                    // Facing 2 at level 1 gives 39944, the lowest of the level 1 numbers, 39944 to
                    // 39951. Levels 2 and 3 give 39976 and 40016.
                    case 2:
                        if (mUnit.level == 3) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 40016); break;
                        } else if (mUnit.level == 2) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39976); break;
                        } else if (mUnit.level == 1) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39944); break;
                        }
                        break;
                    // Facing 3 gives 39949 at level 1, 39989 at level 2 and 40029 at level 3. Each
                    // step up in level adds 40 for this facing: 39949 + 40 = 39989, and 39989 + 40
                    // = 40029.
                    case 3:
                        if (mUnit.level == 3) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 40029); break;
                        } else if (mUnit.level == 2) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39989); break;
                        } else if (mUnit.level == 1) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39949); break;
                        }
                        break;
                    // Facing 4 gives 39948, 39988 or 40028 for levels 1, 2 and 3.
                    case 4:
                        if (mUnit.level == 3) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 40028); break;
                        } else if (mUnit.level == 2) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39988); break;
                        } else if (mUnit.level == 1) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39948); break;
                        }
                        break;
                    // Facing 5 gives 39950, 39990 or 40030 for levels 1, 2 and 3.
                    case 5:
                        if (mUnit.level == 3) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 40030); break;
                        } else if (mUnit.level == 2) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39990); break;
                        } else if (mUnit.level == 1) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39950); break;
                        }
                        break;
                    // Facing 6 gives 39951 at level 1, the highest level 1 number, and 40031 at
                    // level 3, the highest number in this method.
                    case 6:
                        if (mUnit.level == 3) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 40031); break;
                        } else if (mUnit.level == 2) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39991); break;
                        } else if (mUnit.level == 1) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39951); break;
                        }
                        break;
                    // Facing 7 gives 39947, 39987 or 40027 for levels 1, 2 and 3.
                    case 7:
                        if (mUnit.level == 3) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 40027); break;
                        } else if (mUnit.level == 2) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39987); break;
                        } else if (mUnit.level == 1) {
                            mUnit.spriteId = mUnit.withAnimation(mUnit.spriteId, 39947); break;
                        }
                        break;
                }
                // Ends case 0x5F. Without it, control would run into default and set currentAnim
                // to -1 for every kind 95 unit, whatever its level.
                break;
            // Kinds with no label land here, for example kind 12, kind 30 or kind 100. spriteId is
            // kept, both frame bounds stay 11 from the top, and currentAnim becomes -1. Labelled
            // kinds never write currentAnim, so on those paths it keeps whatever value it held
            // before the call.
            default:
            	mUnit.frameStart = 11;
            	mUnit.currentAnim = -1;
                break;
        }
    }
}
