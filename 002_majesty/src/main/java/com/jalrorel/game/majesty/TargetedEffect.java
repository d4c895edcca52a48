/*
 * Map object that moves each update from its own position toward its linked unit, leader, and on
 * arrival applies an effect chosen by its type code between leader and target, then removes
 * itself. init() sets the type, speed, linked unit and target. update() moves the object through
 * ObjectFilter.walkLine, whose result comes back in ObjectFilter.animIndices. remove() unregisters
 * the object and drops both references.
 */
package com.jalrorel.game.majesty;

public class TargetedEffect extends MapObject
{
    public int duration;
    public Unit target;

    private void applyEffect()
    {
        // Types 16, 17, 18, 19, 20 to 23 and 31 have effects; any other type is removed with no
        // effect. For 17 to 19 the leader's 0x1000 flag chooses between the spawned-effect path
        // and the plain path.
        switch (type)
        {
            case 16:
            case 20:
            case 21:
            case 22:
            case 23:
                leader.attackTarget(target, false);
                return;
                
            case 17:
                if ((leader.flags & 0x1000) != 0)
                {
                    // With the 0x1000 flag set, a target in state 10 or with hitFlags 53 gets
                    // nothing.
                    if (target.state == 10 || target.hitFlags == 53)
                    {
                        return;
                    }

                    // The spawned effect is oriented along the direction from the leader's tile to
                    // the target's tile.
                    int anchor = ObjectFilter.getDirection(leader.tileX, leader.tileY, target.tileX, target.tileY);
                    ObjectFilter.spawnEffect(leader, 12288, target, 17, anchor, leader.blastCol, leader.blastRow);
                }
                else
                {
                    World.castMagic(leader, target, 18, 2);
                }
                
                return;

            case 18:
                if ((leader.flags & 0x1000) != 0)
                {
                    if (target.state == 10 || target.hitFlags == 53)
                    {
                        return;
                    }
                    
                    ObjectFilter.attackAround(leader, 18);
                }
                else
                {
                    World.castMagic(leader, target, 20, 2);
                }
                
                return;

            case 19:
                if ((leader.flags & 0x1000) != 0)
                {
                    if (target.state == 10 || target.hitFlags == 53)
                    {
                        return;
                    }

                    int anchor = ObjectFilter.getDirection(leader.tileX, leader.tileY, target.tileX, target.tileY);
                    ObjectFilter.spawnEffect(leader, 12288, target, 19, anchor, leader.blastCol, leader.blastRow);
                }
                else
                {
                    // The hit value depends on battle mode, 7 in mode 12 and 30 otherwise, and
                    // event 23 follows for the pair.
                    if (World.battleMode == 12)
                    {
                        leader.takeHit(5, target, 7);
                    }
                    else
                    {
                        leader.takeHit(5, target, 30);
                    }
                    World.spawnEventFor(leader, target, 23);
                }
                
                return;

            case 31:
                // The hit value is drawn from the target's own range, between aggroRange and
                // fleeThreshold.
                leader.takeHit(4, target, Main.randomInRange(target.aggroRange, target.fleeThreshold));
                return;
        }
    }
    
    public void update()
    {
        super.update();

        // Without a linked unit there is nowhere to move, so the object removes itself at once.
        if (leader == null)
        {
            remove();
            return;
        }

        // The step passed to walkLine is duration >> 10, e.g. 4096 gives 4. For leader type 94 the
        // aim point is raised by a quarter of the leader's animation height, e.g. height 40 moves
        // it up 10.
        if (leader.type == 94)
        {
            ObjectFilter.walkLine(mapX, mapY, leader.mapX, leader.mapY - (leader.animation.height >> 2), duration >> 10);
        }
        else
        {
            ObjectFilter.walkLine(mapX, mapY, leader.mapX, leader.mapY, duration >> 10);
        }
            
        // walkLine reports arrival with -1 in both slots; otherwise the slots hold the next
        // position.
        if (ObjectFilter.animIndices[0] == -1 && ObjectFilter.animIndices[1] == -1)
        {
            // The effect must run before remove(), which clears target and leader.
            applyEffect();
            remove();
        }
        else
        {
            mapX = ObjectFilter.animIndices[0];
            mapY = ObjectFilter.animIndices[1];
        }
    }
    
    public void init(int tx, int ty, int speed, Unit target, Unit linked, int eff)
    {
        super.initObject(-1, -1, -1, tx, ty);

        animFlags = 8;
        // Speed is converted by UnitLogic.scaleToTileSize and later read per update as duration >>
        // 10.
        duration = UnitLogic.scaleToTileSize(speed);
        leader = linked;
        type = (short) eff;
        state = 7;
        this.target = target;
    }
    
    public void remove()
    {
        // State 6 marks the object removed, and nulling leader makes any later update() take the
        // leader == null path.
        World.unregisterUnit(this);
        state = 6;
        target = null;
        leader = null;
    }


}
