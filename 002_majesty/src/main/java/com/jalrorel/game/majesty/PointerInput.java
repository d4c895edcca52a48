/*
 * Turns raw pointer events into a per-frame gesture state and into inertial scrolling.
 * onPointerEvent stores the latest position in pressX and pressY and a pending state in
 * pressState. update() copies that state into gestureState, computes the movement since the last
 * update, builds a fling while dragging, and turns the fling into scrollX and scrollY on release;
 * these values then decay each update. registerTap separately detects double taps by time and
 * distance.
 */
package com.jalrorel.game.majesty;

public class PointerInput
{
  public PointerInput() {}
  
  public static boolean enabled = true;
  public static boolean swipeEnabled = true;
  public static boolean holdEnabled = false;
  
  /**
   * While a press is pending, a drag that moves less than this on both axes is ignored.
   */
  public static int dragThreshold = 10;
  public static int tapRadius = 40;
  
  private static int pressX = 0;
  private static int pressY = 0;
  /**
   * Pending event state: 0 release, 1 press, 2 drag; -1 and -2 mean a release or a press has
   * already been moved into gestureState.
   */
  private static int pressState = -1;

  /**
   * Gesture state the game reads: 0 released, 1 pressed, 2 dragging, -1 before any event.
   */
  public static int gestureState = -1;
  public static int prevGestureState;
  public static int lastX;
  public static int lastY;
  
  private static int deltaX = 0;
  private static int deltaY = 0;
  private static int prevDeltaX;
  private static int prevDeltaY;
  /**
   * Builds up drag movement while damping it; on release it is added to scroll.
   */
  public static int flingX = 0;
  public static int flingY = 0;

  public static long lastPressTime = 0L;
  private static int lastTapX;
  private static int lastTapY;
  /**
   * -1 when idle and 0 right after a double tap; when holdEnabled, the next update counts it up
   * and the one after clears doubleTap.
   */
  private static int holdCounter = -1;
  
  public static int anchorX, anchorY;
  public static int curX;
  public static int curY;
  public static int scrollX, scrollY;
  public static boolean doubleTap;
  private static long now;
  private static long gestureStartTime;
  
  private static boolean dragging = false;
  
  public static final void update()
  {
    now = System.currentTimeMillis();
    updateGesture();
    if (enabled) { updateScroll(); }
  }

  public static final void registerTap(int x, int y) {
	  // For example, taps at (100,100) and then (120,130) within 200 ms differ by 20 and 30, both
	  // under 40, so the second is a double tap; lastPressTime is reset to 0 so a third tap cannot
	  // chain.
	  if ((System.currentTimeMillis() - lastPressTime < 300L) && (Math.abs(lastTapX - x) < tapRadius) && (Math.abs(lastTapY - y) < tapRadius)) {
	      lastPressTime = 0L;
	      holdCounter = 0;
	      
	      doubleTap = true;
	    } else {
	      doubleTap = false;
	      holdCounter = -1;
	    }
	    if (!doubleTap) { lastPressTime = System.currentTimeMillis(); }
	    lastTapX = x;
	    lastTapY = y;
  }
  
  // state: 0 released, 1 pressed, 2 dragged; pressState -1/-2 mean the last release/press was consumed
  public static final void onPointerEvent(int x, int y, int state)
  {
    TouchInput.onPointer(x, y, state);
    // On slideshow state 11, a press on a link is stored in Fonts.pressedLink and is not recorded
    // as a gesture.
    if ((state == 1) && (Fonts.slideshowReady) && (Fonts.slideshowActive) && (Fonts.state == 11))
    {
      Fonts.pressedLink = Slideshow.getLinkAt(x, y);
      if (Fonts.pressedLink != null) { return; }
    }
    switch (pressState) {
    // After a consumed press, small drags are dropped so jitter does not become a drag.
    case -2: 
      if (swipeEnabled)
        if (state == 2)
        {
          int dx = x - pressX;
          
          int dy = y - pressY;
          
          if ((Math.abs(dx) < dragThreshold) && (Math.abs(dy) < dragThreshold)) { return;
          }
        }
      pressX = x;pressY = y;
      pressState = state;
      return;
    case -1: 
      pressX = x;pressY = y;
      pressState = state;
      return;
    // The break goes to the shared code at the end, where a drag arriving while a press or release
    // is pending is stored as a press at the new position.
    case 0: 
      break;
    case 1: 
      if (swipeEnabled)
        if (state == 2)
        {
          int dx = x - pressX;
          
          int dy = y - pressY;
          
          if ((Math.abs(dx) < dragThreshold) && (Math.abs(dy) < dragThreshold)) { return;
          }
        }
      break;
    case 2: 
      // A press arriving while a drag is pending keeps the drag.
      pressX = x;pressY = y;
      if (state != 1) { pressState = state; return; }
      pressState = 2; return;
    default:
      return;
    }
    pressX = x;pressY = y;
    if (state != 2) { pressState = state; } else { pressState = 1;
    }
  }
  
  public static final boolean isPressedIn(int x, int y, int width, int height)
  {
    // Strict bounds on the position taken at press time; for example, x 10 and width 20 accept
    // anchorX from 11 to 29.
    return (anchorX < x + width) && (x < anchorX) && (anchorY < y + height) && (y < anchorY);
  }
  
  public static final boolean hasScroll()
  {
    return (scrollX != 0) || (scrollY != 0);
  }
  
  public static final boolean hasVerticalScroll()
  {
    return scrollY != 0;
  }
  
  public static final boolean isPressed()
  {
    return gestureState == 1;
  }
  
  public static final boolean isDragging()
  {
    return gestureState == 2;
  }
  
  public static final boolean isJustReleased()
  {
    // True only on the first update after a release, because prevGestureState then catches up to
    // 0.
    return (gestureState == 0) && (prevGestureState != 0);
  }
  
  private static final void updateGesture()
  {
    if ((holdEnabled) && (holdCounter != -1)) {
      if (holdCounter > 0) {
        holdCounter = -1;
        doubleTap = false;
      } else {
        holdCounter += 1;
      }
    }
    // deltaX is the previous position minus the new one; for example, a move from 100 to 110 gives
    // -10.
    if (gestureState != 0) { curX = lastX;curY = lastY;
      prevDeltaX = deltaX;prevDeltaY = deltaY;
      deltaX = (curX - pressX); deltaY = (curY - pressY);
      lastX = pressX;lastY = pressY;
    } else { curX = (lastX = pressX);curY = (lastY = pressY);
    }
    // With nothing pending gestureState stays as it is; prevGestureState is synced only while
    // released, so isJustReleased fires once.
    if ((pressState == -1) || (pressState == -2))
    {
      if (gestureState == 0) { prevGestureState = gestureState;
      }
    }
    else
    {
      prevGestureState = gestureState;
      switch (pressState) {
      case 0:  gestureState = 0; break;
      case 1:  flingY = (flingX = 0); gestureState = 1; break;
      // The fling gains the delta and keeps two thirds; for example, 0 plus -30 gives -30, and -30
      // minus (-30/3) gives -20.
      case 2:  gestureState = 2; flingX += deltaX; flingY += deltaY;
        flingX -= flingX / 3; flingY -= flingY / 3; break;
      }
      // A pending press or release is marked consumed, but a drag stays pending, so the drag case
      // runs again on every update.
      if (pressState == 0) { pressState = -1;
      }
      if (pressState == 1) { pressState = -2;
      }
    }
  }
  

  private static final void updateScroll()
  {
    // Scroll decays to 7/8 on each update; for example, 64, 56, 49, and so on until integer
    // division reaches 0.
    if (scrollX != 0) scrollX = scrollX * 7 / 8;
    if (scrollY != 0) { scrollY = scrollY * 7 / 8;
    }
    if (isPressed())
    {
      dragging = false;
      anchorX = lastX;anchorY = lastY;
      if (gestureStartTime == -1L) { gestureStartTime = now;
      }
      // A press more than 70 ms after lastPressTime stops the scroll that is still running.
      if ((hasScroll()) && (now - lastPressTime > 70L))
      {
        scrollX = (scrollY = 0);
      }
    }
    else if (isDragging())
    {
      dragging = true;
      scrollX = (scrollY = 0);
    }
    else if (isJustReleased())
    {
      // Only a release that ends a drag keeps momentum, and it is dropped when both axes stay
      // under 15.
      if (dragging)
      {
        scrollX += flingX;
        
        scrollY += flingY;
        int threshold = 15;
        if ((Math.abs(scrollX) < threshold) && (Math.abs(scrollY) < threshold))
        {
          scrollX = (scrollY = 0);
        }
      }
      else { scrollX = (scrollY = 0); }
      gestureStartTime = -1L;
    }
  }
}
