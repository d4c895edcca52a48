package com.jalrorel.game.majesty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's display surface: Robolectric's SurfaceView holder locks no canvas, so this one hands
 * out a canvas on one screen-sized bitmap, as a device's surface would.
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {

    static Bitmap screen;

    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class Holder extends FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            return screen == null ? null : new Canvas(screen);
        }

        @Override
        public Canvas lockCanvas(android.graphics.Rect dirty) {
            return lockCanvas();
        }
    }
}
