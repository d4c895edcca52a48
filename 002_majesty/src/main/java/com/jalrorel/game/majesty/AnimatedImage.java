/*
 * Draws a single frame of an animation as an image, delegating drawing and sizing to the static
 * Animation methods keyed by animId and frame. create fills both fields, and every draw and size
 * call uses them. drawFrame draws a different frame without changing the stored one.
 */
package com.jalrorel.game.majesty;

public class AnimatedImage extends GameImage {

    public int animId, frame;


    /**
     * Any exception during construction is logged and null is returned, so callers must check the
     * result.
     */
    public static AnimatedImage create(int animId, int frame) {
        AnimatedImage ai = null;

        try {
            ai = new AnimatedImage();
            ai.animId = animId;
            ai.frame = frame;
        } catch(Exception e) {
            GameThread.instance.log("GImage::loadFromAnimation: \"" + e.getMessage());
            ai = null;
        }

        return ai;
    }


    @Override
    public void draw(AbstractGraphics g, int x, int y, int access) {
        Animation.drawFrame(g, x, y, animId, frame);
    }


    // wraps the requested frame into the animation's frame range
    public void drawFrame(AbstractGraphics g, int x, int y, int access, int frame) {
        // With four frames, a request of 5 becomes 5%3 = 2, while 3 is kept as is; a one-frame
        // animation always draws frame 0.
        int step = frame;
        if(Animation.getFrameCount(animId)==1) {
            step = 0;
        } else {
            if(Animation.getFrameCount(animId)-1<step) {
                step = step%(Animation.getFrameCount(animId)-1);
            }
        }
        Animation.drawFrame(g, x, y, animId, step);
    }


    @Override
    public void drawRegion(AbstractGraphics g, int rx, int ry, int rw, int rh, int transform, int x, int y, int access) {
        // The region and transform arguments are not used; the whole stored frame is drawn at x,y.
        Animation.drawFrame(g, x, y, animId, frame);
    }

    @Override
    public int getWidth() {
        return Animation.getWidth(animId, frame);
    }

    @Override
    public int getHeight() {
        return Animation.getHeight(animId, frame);
    }

}
