package com.jalrorel.game.majesty;

/**
 * Touch latch read by KingdomMenu and the HUD once per frame. PointerInput.onPointerEvent feeds it
 * with its codes 0 released, 1 pressed, 2 dragged.
 */
public class TouchInput
{
  public static int pointerX;
  public static int pointerY;
  public static int lastPointerY;
  /**
   * 0 up, 1 down, 2 dragging.
   */
  public static int pointerState;
  /**
   * 1 from a press until the frame after its release, or until a handler clears it.
   */
  public static int pointerAction;
  public static boolean firePressed;
  public static int pressX;
  public static int pressY;
  public static boolean pressed;
  public static int tapState;
  public static int dragState;
  /**
   * A release that came while a frame ran; it takes effect as the next one begins.
   */
  private static boolean releasePending;

  public static synchronized void onPointer(int x, int y, int code)
  {
    switch (code) {
      case 1:
        pressX = x;
        pressY = y;
        lastPointerY = y;
        pointerState = 1;
        pointerAction = 1;
        pressed = true;
        tapState = 1;
        dragState = 0;
        releasePending = false;
        break;
      case 2:
        if (pointerState == 0) return;
        pointerState = 2;
        dragState = 1;
        break;
      default:
        releasePending = true;
        break;
    }
    pointerX = x;
    pointerY = y;
  }

  /**
   * Run as a frame begins, where PointerInput.update takes its events: a release that came since
   * the last frame takes effect, so every handler of the frame sees the same tap.
   */
  static synchronized void begin()
  {
    if (releasePending) {
      releasePending = false;
      pointerState = 0;
      pressed = false;
      dragState = 0;
    }
  }

  /**
   * Run at the end of a frame: a finished tap is dropped, and the drag delta starts again.
   */
  static synchronized void clear()
  {
    if (pointerState == 0) {
      pointerAction = 0;
      tapState = 0;
    }
    lastPointerY = pointerY;
  }
}
