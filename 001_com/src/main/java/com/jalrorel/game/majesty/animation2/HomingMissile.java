/*
 * Moves a projectile toward its target unit one step per update and, on arrival, applies the
 * effect selected by its state code before removing itself. setup places it, derives its speed
 * from the given weight scaled by difficulty, and stores the owner, target and impact state.
 * update asks EnemyAnimations.traceLine for the next point and copies it from attackFrameOrderA.
 * handleState picks the effect.
 */
package com.jalrorel.game.majesty.animation2;

public class HomingMissile extends GameObject {
    public int speed;
    public Unit owner;

    /**
     * Runs once, on arrival. States 16 and 20 to 23 call handleTarget. States 17 to 19 test flag
     * 0x1000 on the target: when it is clear they apply the impact, and when it is set they launch
     * a follow-up projectile or area attack, unless the owner is in phase 10 or of kind 53. State
     * 31 deals random damage between the owner's minimum and maximum. Any other state does
     * nothing.
     */
    private void handleState() {
        switch (state) {
            case 20:
            case 21:
            case 22:
            case 23:
                target.handleTarget(owner, false);
                return;
            case 16:
                target.handleTarget(owner, false);
                return;
            case 17:
                if ((target.flags & 0x1000) == 0) {
                    MapLoader.applyImpact(target, owner, 18, 2);
                    return;
                }
                if (owner.phase == 10 || owner.kind == 53) {
                    return;
                }
                EnemyAnimations.addProjectile(target, 12288, owner, 17, EnemyAnimations.getApproachDirection(target.tileX, target.tileY, owner.tileX, owner.tileY), target.originX, target.originY);
                return;
            case 18:
                if ((target.flags & 0x1000) == 0) {
                    MapLoader.applyImpact(target, owner, 20, 2);
                    return;
                }
                if (owner.phase == 10 || owner.kind == 53) {
                    return;
                }
                EnemyAnimations.attackNearby(target, 18);
                return;
            case 19:
                if ((target.flags & 0x1000) == 0) {
                    if (MapLoader.currentLevel == 12) {
                        target.applyAction(5, owner, 7);
                    } else {
                        target.applyAction(5, owner, 30);
                    }
                    MapLoader.applyGroupStun((GameObject) target, owner, 23);
                    return;
                }
                if (owner.phase == 10 || owner.kind == 53) {
                    return;
                }
                EnemyAnimations.addProjectile(target, 12288, owner, 19, EnemyAnimations.getApproachDirection(target.tileX, target.tileY, owner.tileX, owner.tileY), target.originX, target.originY);
                return;
            case 31:
                target.applyAction(4, owner, Main.randomRange(owner.minDamage, owner.maxDamage));
                return;
        }
    }


    public void setup(int posX, int posY, int weight, Unit owner, Unit targetUnit, int impactState) {
        super.place(-1, -1, -1, posX, posY);
        size = 8;
        // Speed is kept scaled up by 1024; update passes speed >> 10 as the step, so 3072 gives a
        // step of 3.
        speed = EnemyAnimations.scaleByDifficulty(weight);
        target = targetUnit;
        state = (short) impactState;
        phase = 7;
        this.owner = owner;
    }

    @Override
    public void update() {
        super.update();
        // Without a target the missile is removed and no effect is applied.
        if (target == null) {
            remove();
            return;
        }
        // For a target in state 94 the aim point is raised by a quarter of its animation height, 8
        // for a height of 32.
        if (target.state == 94) {
            EnemyAnimations.traceLine(posX, posY, target.posX, target.posY - (target.animation.height >> 2), (speed >> 10));
        } else {
            EnemyAnimations.traceLine(posX, posY, target.posX, target.posY, (speed >> 10));
        }
        // Both coordinates -1 means the missile has reached its target.
        if (EnemyAnimations.attackFrameOrderA[0] == -1 && EnemyAnimations.attackFrameOrderA[1] == -1) {
            // handleState must run before remove, because remove clears the owner and target that
            // it reads.
            handleState();
            remove();
        } else {
            posX = EnemyAnimations.attackFrameOrderA[0];
            posY = EnemyAnimations.attackFrameOrderA[1];
        }
    }

    @Override
    public void remove() {
        // Clearing owner and target releases the units; a later update then sees no target and
        // only removes again.
        MapLoader.removeActive(this);
        phase = 6;
        owner = null;
        target = null;
    }

}
