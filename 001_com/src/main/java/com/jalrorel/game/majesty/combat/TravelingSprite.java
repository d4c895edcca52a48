/*
 * Moves a projectile each update from its position toward sender's position. On arrival it applies
 * an effect chosen by subtype to target and removes itself. init sets it up, storing the
 * difficulty-scaled speed and taking the subtype from amount. update relies on
 * EnemyAnimations.walkLine to put the next point in attackFrames, where -1 in both entries means
 * the projectile has arrived.
 */
package com.jalrorel.game.majesty.combat;

public class TravelingSprite extends Entity {   //projectile

        public Unit target;
        public int speed;

        /**
         * Subtypes 16 and 20 to 23 deal a normal hit. 17, 18 and 19 either chain into a further
         * strike, when sender has flag 0x1000 and target is neither in state 10 nor unit 53, or
         * otherwise use WorldMap magic. 31 adds effect 4 with damage drawn from target's own
         * range. Any other subtype does nothing.
         */
        private void applyOutcome() {
            int direction;
            switch (subtype) {
                case 20:
                case 22:
                case 21:
                case 16:
                case 23:
                    sender.hit(target, false);
                    break;
                case 18:
                    if ((sender.flags & 0x1000) != 0) {
                        if (target.state != 10) {
                            if (target.unitId != 53) {
                                EnemyAnimations.strikeNearby(sender, 18);
                            }
                        }
                    } else
                        WorldMap.useMagicOnUnit2(sender, target, 20, 2);
                    break;
                case 17:
                    if ((sender.flags & 0x1000) != 0) {
                        if (target.state != 10) {
                            if (target.unitId != 53) {
                                direction = EnemyAnimations.nearestDirection(sender.tileX, sender.tileY, target.tileX, target.tileY);
                                EnemyAnimations.spawnProjectile(sender, 12288, target, 17, direction, sender.attackOffsetX, sender.attackOffsetY);
                            }
                        }
                    } else
                        WorldMap.useMagicOnUnit2(sender, target, 18, 2);
                    break;
                case 19:
                    if ((sender.flags & 0x1000) != 0) {
                        if (target.state != 10) {
                            if (target.unitId != 53) {
                                direction = EnemyAnimations.nearestDirection(sender.tileX, sender.tileY, target.tileX, target.tileY);
                                EnemyAnimations.spawnProjectile(sender, 12288, target, 19, direction, sender.attackOffsetX, sender.attackOffsetY);
                            }
                        }
                    } else {
                        // aiMode 12 passes 7 instead of 30 as effect 5's value.
                        if (WorldMap.aiMode == 12) {
                            sender.addEffect(5, target, 7);
                        } else
                            sender.addEffect(5, target, 30);

                        WorldMap.applyEffect(sender, target, 23);
                    }
                    break;
                case 31:
                    sender.addEffect(4, target, Main.randomRange(target.minDamage, target.maxDamage));
            }
        }

        public void init(int x, int y, int speed, Unit target, Unit sender, int amount) {
            super.setup(-1, -1, -1, x, y);

            type = 8;
            // The speed parameter is scaled before it is stored; update uses it shifted right by
            // 10 as the step per call.
            speed = EnemyAnimations.scaleByDifficulty(speed);
            this.speed = speed;
            this.sender = sender;

            // amount becomes the subtype that applyOutcome switches on.
            subtype = (short) amount;

            state = 7;
            this.target = target;
        }

        @Override
        public void update() {
            super.update();
            // A projectile whose sender is gone is removed with no outcome.
            if (sender == null) {
                release();
            } else {
                // for subtype 94 aim a quarter of the sprite height above the unit's position
                if (sender.subtype == 94) {
                    EnemyAnimations.walkLine(posX, posY, sender.posX,
                            sender.posY - ((sender.sprite.height >> 2)), speed >> 10);
                } else {
                    EnemyAnimations.walkLine(posX, posY, sender.posX, sender.posY, speed >> 10);
                }

                // Both entries at -1 mean the end point was reached; otherwise they hold the next
                // position.
                if (EnemyAnimations.attackFrames[0] == -1 && EnemyAnimations.attackFrames[1] == -1) {
                    applyOutcome();
                    release();
                } else {
                    posX = EnemyAnimations.attackFrames[0];
                    posY = EnemyAnimations.attackFrames[1];
                }
            }
        }

        @Override
        public void release() {
            WorldMap.removeObject(this);
            // References are cleared after removal, so a released projectile holds no units.
            state = 6;
            target = null;
            sender = null;
        }
}
