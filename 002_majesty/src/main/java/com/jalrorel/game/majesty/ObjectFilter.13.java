package com.jalrorel.game.majesty;

/**
 * Static helpers that pick a unit's animation for one of eight directions, numbered 0 to 7, from
 * the per-direction ids in AnimIds. Each method writes into the given Unit and returns nothing.
 * Within every case, every field written uses the same direction index, so the animation, the
 * blast fields and facing2 always describe one direction. A new direction needs a case in every
 * switch here and matching entries in AnimIds.
 */
public class ObjectFilter implements AnimationHolder {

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
