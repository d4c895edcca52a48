/*
 * A bounded blocking queue whose constructor starts the thread that consumes it.
 */
package com.jalrorel.game.majesty;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Queue of sound channels whose pending play or stop command is run on its own thread.
 */
final class CommandQueue extends ArrayBlockingQueue
        implements Runnable
{
    private boolean running;
    
    public CommandQueue(int size)
    {
        super(size);
        this.running = false;

        // running is set before the thread starts so that the loop does not exit at once.
        this.running = true;
        new Thread(this).start();
    }
    
    @Override
    public void run()
    {
        while (this.running)
        {
            try
            {
                SoundEffect playbackItem = (SoundEffect)take();
                // Each taken SoundEffect supplies its own command through poll. The command is
                // compared by identity with the SoundManager lock objects, and any other value is
                // ignored.
                Object command = playbackItem.poll();

                if (!this.running) {
                    break;
                }
                if (command == SoundManager.lockPlay)
                {
                    playbackItem.play();
                }
                else if (command == SoundManager.lockStop)
                {
                    playbackItem.halt();
                }
            } catch (Exception e) {}
        }
        clear();
    }
}
