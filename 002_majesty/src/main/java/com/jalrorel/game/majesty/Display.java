package com.jalrorel.game.majesty;

/**
 * Screen size and frame flags are static, so every Display instance shares them.
 */
public class Display extends GameScreen
{
  public static int screenWidth;
  public static int screenHeight;
  static String pendingMessage = "";
  static long lastFrameTime = 0L;
  /**
   * True while paint runs; reload sets it and never clears it here.
   */
  static volatile boolean rendering = false;
  static long lastUpdateTime = 0L;
  public static boolean skipNextDrag = false;
  /**
   * Set by Main.run each frame: first the frame's start time, then how long the update took.
   */
  public static long frameTime = 0L;
  public static long fps = 0L;
  
  public Display()
  {
    setVisible(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
  }
  
  /**
   * Any exception from the lookup is reported as "not found".
   */
  public static boolean hasAsset(String name)
  {
    boolean found = false;
    try
    {
      found = Main.resources.exists(name);
    }
    catch (Exception ignored) {}
    return found;
  }
  
  @Override
  protected final void onKeyPressed(int keyCode)
  {
    CursorController.handleKeyEvent(keyCode, true, this);
    if (ShareMenu.isReady()) {
      ShareMenu.handleKey(keyCode, true, this);
    }
  }
  
  @Override
  public final void onPointerDragged(int x, int y)
  {
    int i = x;
    int j = y;
    // With scaledDisplay set, pointer coordinates are divided back into unscaled space before any
    // handler sees them.
    if (AnimIds.scaledDisplay)
    {
      i = (int)(i / AnimIds.displayScaleX);
      j = (int)(j / AnimIds.displayScaleY);
    }
    // Event code 1 is press, 2 drag, 0 release; if handleOverlayPointer consumes the event, no other
    // handler receives it.
    if (!GameBootstrap.handleOverlayPointer(i, j, 2))
    {
      PointerInput.onPointerEvent(i, j, 2);
      if (ShareMenu.isReady()) {
        ShareMenu.onPointer(i, j, 2);
      }
      // skipNextDrag suppresses the cursor update for exactly one pointer event of any kind, then
      // resets.
      if (skipNextDrag)
      {
        skipNextDrag = false;
      }
      else
      {
        CursorController.cursorX = i;
        CursorController.cursorY = j;
        CursorController.inputReceived = false;
      }
    }
  }
  
  @Override
  public void paint(AbstractGraphics graphics)
  {
    rendering = true;
    // A width of exactly 1000 makes this frame clear to black and re-read the real size before
    // drawing.
    if (screenWidth == 1000)
    {
      graphics.setColor(0);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      screenWidth = getWidth();
      screenHeight = getHeight();
    }
    Fonts.update(graphics);
    // Drawing is skipped while Fonts.state is 22 and the screen is taller than wide.
    if (!((Fonts.state == 22) && (screenWidth < screenHeight))) {
      Main.drawMessages(graphics);
    }
    rendering = false;
  }
  
  @Override
  protected final void onKeyReleased(int keyCode)
  {
    CursorController.handleKeyEvent(keyCode, false, this);
    if (ShareMenu.isReady()) {
      ShareMenu.handleKey(keyCode, false, this);
    }
  }
  
  @Override
  public final void onPointerPressed(int x, int y)
  {
    int i = x;
    int j = y;
    if (AnimIds.scaledDisplay)
    {
      i = (int)(i / AnimIds.displayScaleX);
      j = (int)(j / AnimIds.displayScaleY);
    }
    if (!GameBootstrap.handleOverlayPointer(i, j, 1))
    {
      PointerInput.onPointerEvent(i, j, 1);
      PointerInput.registerTap(i, j);
      if (ShareMenu.isReady()) {
        ShareMenu.onPointer(i, j, 1);
      }
      if (skipNextDrag)
      {
        skipNextDrag = false;
      }
      else
      {
        CursorController.cursorX = i;
        CursorController.cursorY = j;
        CursorController.inputReceived = false;
      }
    }
  }
  
  @Override
  protected void onShow2()
  {
    Fonts.resume();
  }
  
  @Override
  public final void onPointerReleased(int x, int y)
  {
    int i = x;
    int j = y;
    if (AnimIds.scaledDisplay)
    {
      i = (int)(i / AnimIds.displayScaleX);
      j = (int)(j / AnimIds.displayScaleY);
    }
    if (!GameBootstrap.handleOverlayPointer(i, j, 0))
    {
      PointerInput.onPointerEvent(i, j, 0);
      if (ShareMenu.isReady()) {
        ShareMenu.onPointer(i, j, 0);
      }
      if (skipNextDrag)
      {
        skipNextDrag = false;
      }
      else
      {
        CursorController.cursorX = i;
        CursorController.cursorY = j;
        CursorController.inputReceived = false;
      }
    }
  }
  
  @Override
  protected void onHide2()
  {
    Fonts.pause();
  }
  
  public void refreshSize()
  {
    setVisible(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
  }
  
  public final void reload()
  {
    rendering = true;
    attach();
    dispose();
  }
  
  /**
   * The keypad cursor presses at (x, y) as a touch would: pointer code 1 plus a tap.
   */
  public final void setCursor(int x, int y)
  {
    PointerInput.onPointerEvent(x, y, 1);
    PointerInput.registerTap(x, y);
    if (ShareMenu.isReady()) {
      ShareMenu.onPointer(x, y, 1);
    }
  }
  
  /**
   * The keypad cursor lets go at (x, y): pointer code 0, as a lifted touch.
   */
  public final void hoverCursor(int x, int y)
  {
    PointerInput.onPointerEvent(x, y, 0);
    if (ShareMenu.isReady()) {
      ShareMenu.onPointer(x, y, 0);
    }
  }
}
