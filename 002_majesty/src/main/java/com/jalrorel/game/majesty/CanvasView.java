package com.jalrorel.game.majesty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.view.SurfaceHolder;

/**
 * Draws frames straight onto the SurfaceHolder's canvas. Drawing happens only when a screen is
 * handed to setScreen, not in onUpdate.
 */
public class CanvasView extends GameSurfaceView {

    private MutablePixelBuffer drawState = null;
    private Canvas lastCanvas = null;
    private Bitmap buffer = null;
    long startTime = System.currentTimeMillis();

    /**
     * The one MutablePixelBuffer is reused for every frame. Only its canvas reference changes per
     * frame.
     */
    public CanvasView(Context context) {
        super(context);
        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        drawState = new MutablePixelBuffer();
    }

    /**
     * Left empty: frames are pushed through setScreen rather than drawn on each update.
     */
    @Override
    protected void onUpdate() {
    }

    /**
     * Paints one frame. Nothing is locked when the surface isn't ready, the screen is null or the
     * app is paused, so those calls do nothing.
     */
    @Override
    public void setScreen(GameScreen screen) {
        if (surfaceReady == false
                || screen == null
                || AppCtrl.paused == true) {
            return;
        }
        Canvas canvas = null;
        try {
            // lockCanvas can return null while the surface is unavailable. The frame is then
            // dropped.
            canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            // Serialises painting with any other code that synchronises on the holder.
            synchronized (holder) {
                // сохраним все в канвасе.
                canvas.save(Canvas.MATRIX_SAVE_FLAG
                        | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                // определим размеры и положение нашей view на экране.
                final int clipX = offsetX;
                final int clipY = offsetY;
                // With offsetX 10 and viewWidth 320, the clip spans x 10 to 330. The canvas is
                // freshly locked, so intersecting gives that clip (newer Android rejects REPLACE).
                final int clipW = viewWidth;
                final int clipH = viewHeight;
                // ограничим область рисования на канве размером поверхности.
                canvas.clipRect(0 + clipX, 0 + clipY, clipW + clipX, clipH + clipY, Region.Op.INTERSECT);
                // сдвинем область рисования - от 0,0 в левом верхнем рисует наш ПО. а тут нужно перевести
                // в координаты канвы.
                canvas.translate(drawState.translateX + clipX, drawState.translateY + clipY);
                // заполним нашу пиксель буфу ссылкой на канву.
                drawState.canvas = canvas;
                // нарисуем наш кадр
                screen.paint(drawState);
                // вернём на канве все настройки.
                canvas.restore();
            }
        } catch (Exception e) {
            // ошибки отрисовки кадра игнорируем.
        } finally {
            // канву отдаём обратно в любом случае.
            if (canvas != null) {
                // This runs even after a paint throws, so a canvas that was locked is always
                // posted and released.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
