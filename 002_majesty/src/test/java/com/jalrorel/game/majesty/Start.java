/*
 * Runs the game in the test host for a set number of seconds in 100 ms steps, fires each scripted
 * touch, drag or key in the first step whose time has reached its given seconds, and saves a
 * picture at each whole second before stopping the host.
 */
package com.jalrorel.game.majesty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program, the host's way (run by the README's start command, not by the test run):
 * -Dstart.seconds=10 -Dstart.input="2:touch:400,240 4:key:4" (seconds:touch:x,y, seconds:key:code or
 * seconds:drag:x1,y1,x2,y2).
 * A picture of the game's view is saved each second under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "10"));
        // An unset property gives one empty entry here, which the isEmpty check below skips.
        String[] input = System.getProperty("start.input", "").trim().split("\\s+");
        Host host = new Host().start();
        int next = 0;
        for (int tenth = 1; tenth <= seconds * 10; tenth++) {
            host.run(100);
            // Events fire in list order, so they must be listed in time order; for example,
            // "2.5:key:4" fires at tenth 25, and an earlier time listed after it waits until this
            // one has fired.
            while (next < input.length && !input[next].isEmpty()
                    && Double.parseDouble(input[next].split(":")[0]) * 10 <= tenth) {
                String[] p = input[next++].split(":");
                if (p[1].equals("touch")) {
                    String[] xy = p[2].split(",");
                    host.touch(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                } else if (p[1].equals("drag")) {
                    String[] xy = p[2].split(",");
                    host.drag(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), Integer.parseInt(xy[2]), Integer.parseInt(xy[3]));
                } else {
                    host.key(Integer.parseInt(p[2]));
                }
                System.out.println("start: sent " + p[1] + " " + p[2] + " at " + tenth / 10.0 + " s");
            }
            // Frames are named by the whole second, so second 3 gives frame-03.
            if (tenth % 10 == 0) {
                System.out.println("start: picture " + host.save(String.format("frame-%02d", tenth / 10)).getPath());
            }
        }
        host.stop();
        System.out.println("start: lifecycle ended (pause, stop, destroy)");
    }
}
