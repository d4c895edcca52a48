/*
 * Runs the game's lifecycle and its frame loop, and keeps a five-line on-screen message log. The
 * first onResume builds the canvas and starts a thread running run(). That thread waits for a
 * screen, initializes Fonts, then repeats Fonts.updateFrame and gameCanvas.reload about every 40
 * ms until running turns false, and then tears down. Exceptions and errors inside a frame do not
 * stop the loop; they set Fonts.state to 100 and store their text in Fonts.errorMessage.
 * addMessage feeds the log, which drawMessages renders bottom-up, typing the newest line out one
 * character per call.
 */
package com.jalrorel.game.majesty;

import java.io.InputStream;
import java.util.Random;

public final class Main extends ObjectDef
implements Runnable
{
  /**
   * Set true by onResume after the screen is set and false by onVisibility; run() waits until it
   * is true and stops its frame loop once it is false.
   */
  public static volatile boolean running;
  public static Main instance;
  public static Thread gameThread;
  public static Display gameCanvas;
  
  public static long lastFrameTime;
  /**
   * Set by the constructor and cleared by the first onResume, so the one-time setup runs only once
   * per instance.
   */
  public static boolean initPending;
  public static Random random;
  /**
   * The resolver; Display.hasAsset asks it whether an asset exists.
   */
  public static Font resources = Font.getDefault();
  
  /**
   * Holds a frame's start time, then is turned into that frame's length in ms, from which
   * Display.fps is derived.
   */
  public static long durationCheckpoint;
  
  /**
   * Bit i marks messages[i] to be drawn with Fonts.altFont; addMessage shifts it right so each bit
   * moves with its line.
   */
  private static int messageFlags = 0;
  /**
   * Index 0 holds the oldest line and the last index the newest.
   */
  private static String[] messages = { "", "", "", "", "" };

  /**
   * Count of the newest line's characters shown so far, or -1 once it is fully shown.
   */
  private static int messageProgress = 0;
  public Main() { instance = this; initPending = true; Fonts.encodedHeader = new String((byte[])Fonts.encodedHeader); }
  
  /**
   * For example, min 3 and max 5 take the absolute value modulo 3, giving 0..2, then add 3 to get
   * 3..5.
   */
  public static int randomInRange(int min, int max) { return Math.abs(random.nextInt())%(max-min+1)+min; }
  
  public static final InputStream openResource(String name) { return GameBootstrap.openAsset(name); }
  public static void initGame()
  {
    try
    {
      Fonts.startTracking();
      Fonts.start();
    }
    catch (Exception e) { e.printStackTrace(); }
  }
  public static final void sleepMs(int millis) { try { Thread.sleep(millis); } catch (Exception ina) { ina.printStackTrace(); } }
  
  public static final void gcAndPause()
  {
    System.gc();
    try { Thread.sleep(200L); } catch (InterruptedException lol) { } }
  
  public static void logMessage(String message) { System.out.println(message); }
  /**
   * A null screen puts the game canvas back.
   */
  public static void setScreen(Component screen) {  if (screen == null) AppHelper.getInstance(instance).setScreen(gameCanvas); else AppHelper.getInstance(instance).setScreen(screen); }
  /**
   * Draws the message log bottom-up. Nothing is drawn without a font, in the full-screen modes
   * listed below, or under page 20, whose share items stand where the log is drawn.
   */
  public static void drawMessages(AbstractGraphics g)
  {
    if (Fonts.font == null && Fonts.altFont == null) return;
    switch(Fonts.state)
    {
      case 11:
      case 12:
      case 13:
      case 21:
      case 28:
      case 29: return;
    }
    if (Dialogs.screenId == 20) return;
    
    if (messages != null)
    {
      // The newest row sits one font height above the bottom; for example, with font height 12,
      // screen height 320 and one-line rows, rows start at 296, 284, 272 and so on.
      int mesp2 = (Fonts.font != null ? Fonts.font : Fonts.altFont).getHeight();
      int cx = Display.screenHeight - mesp2;
      int x = 0;
      boolean right = false;
      // In these modes the log moves past Hud.screenWidth and shifts vertically by
      // -Hud.rotatedOffset.
      if ((Fonts.state == 22) || (Fonts.state == 26) || (Fonts.state == 24) || (Fonts.state == 25)) right = true;
      x = (right ? Hud.screenWidth + Hud.bannerHeight : Hud.bannerHeight);
      int tgHeight = (right ? -Hud.rotatedOffset : 0);
      
      // newest message is at the bottom and is typed out one character per frame
      for (int i = messages.length - 1; i >= 0; i--) {
                // A missing preferred font falls back to whichever font exists.
                Font f = (((messageFlags & 1 << i) == 0) ? Fonts.font : Fonts.altFont);
                if (f == null) f = (Fonts.font != null ? Fonts.font : Fonts.altFont);
                
                int scrWidth = Display.screenWidth - x;
                int rowHeight = f.getHeight();
                // Only text wider than the space left of x is measured as wrapped; other text
                // takes one font height.
                if (f.getStringWidth(messages[i]) > scrWidth) {
                        
                        rowHeight = f.measureWrapped(messages[i], x, tgHeight, scrWidth, 0, 0);
                }
                
                cx -= rowHeight;
                // For "Hi!" the calls draw "H" and then "Hi"; on the third call progress reaches
                // 3, is set to -1, and the full line is drawn from then on.
                if (i == messages.length - 1 && messageProgress >= 0) {

                          messageProgress++;

                          if (messageProgress < messages[i].length()) {
                                  f.drawWrapped(g, messages[i].substring(0, messageProgress), 0, x, cx + tgHeight, scrWidth, rowHeight, 0x10 | 4);
                          } else {
                                  messageProgress = -1;
                                  f.drawWrapped(g, messages[i], 0, x, cx + tgHeight, scrWidth, rowHeight, 0x10 | 4);
                          }
                } else {
                        f.drawWrapped(g, messages[i], 0, x, cx + tgHeight, scrWidth, rowHeight, 0x10 | 4);
                }
        }
      
      if (Fonts.altFont != null) {}
    }
  }
  
  /**
   * A null message is ignored. Otherwise the oldest line drops off, every line and flag bit moves
   * up one slot, and typing restarts for the new last line; mod marks it for the alternate font.
   */
  public static void addMessage(String message, boolean mod) {
        int i;
        if (message != null) {
                messageProgress = 0;
                messageCursor=0;
                for (i = 0; i < messages.length - 1; i++) {
                        messages[i] = messages[i + 1];
                }
                messageFlags >>= 1;
                messages[messages.length - 1] = message;
                if (mod) {
                        messageFlags |= 1 << messages.length - 1;
                }
        }
}

   /**
    * The remainder's sign is dropped, so the result is 0..n-1; an n of zero throws
    * ArithmeticException.
    */
   public static final int randomNonNegative(int n)
        {
                int value = random.nextInt() % n;
                if (value < 0)
                        value = -value;
                return value;
        }
    public static int messageCursor =0;
	/**
	 * Unlike randomNonNegative, this keeps the remainder's sign, so a positive n gives
	 * -(n-1)..n-1.
	 */
	public static final int randomRemainder(int n) { return random.nextInt() % n; }

	/**
	 * Blanks the lines but keeps the array length, and clears every flag so all lines use
	 * Fonts.font again.
	 */
	public static void clearMessages() {
        int i;
        if (messages != null) {
                int len = messages.length;
                for (i = 0; i < len; i++) {
                        if (messages[i] != null) {
                                messages[i] = "";
                        }
                }
                messageProgress = 0;
                messageCursor =0;
        }
        messageFlags = 0;
}
  @Override
  protected void onVisibility(boolean flag) { Fonts.release();
running = false;
  }
  @Override
  protected void onResume() {
	  // The canvas is created before the thread starts because run() uses it, and running is set
	  // last so the thread waits until the screen is in place.
	  if (initPending) {
		initPending = false;
      GameBootstrap.initGameLoader();
      GameBootstrap.init();
		random = new Random();
		instance = this;
		gameCanvas = new Display();
		gameThread = new Thread(this);
		gameThread.start();
		AppHelper.getInstance(this).setScreen(gameCanvas);
                running = true;
	}
  }
  @Override
  protected void onPause() { Fonts.pause(); }
  @Override
  public boolean equals(Object other) { try { return other != null && Fonts.matches(other); } catch(Exception e) { } return (super.equals(other)); }
  @Override
  public void run() {
	  while (!running || AppHelper.getInstance(this).getScreen() == null) Thread.yield();
    // After both conditions hold, waits another 500 ms before sizing the canvas and initializing.
    try {Thread.sleep(500); } catch (InterruptedException lol) { }
    gameCanvas.refreshSize();
    initGame();
    gcAndPause();
    
    lastFrameTime = System.currentTimeMillis();

    while(running)
    {
      try
      {
        try
        {
          // Display.frameTime first holds the start time, then the time Fonts.updateFrame took.
          Display.frameTime = System.currentTimeMillis();
          
          durationCheckpoint = Display.frameTime;
          Fonts.updateFrame();
          Display.frameTime = System.currentTimeMillis() - Display.frameTime;
          
          Thread.yield();
          gameCanvas.reload();
        }
        catch (Exception exo)
        {
          Fonts.state = 100;
          Fonts.errorMessage = exo.toString();
          logMessage("!!!!!ERROR=" + Fonts.errorMessage);
          
          exo.printStackTrace();
        }
      }
      catch (Error err)
      {
        Fonts.state = 100;
        Fonts.errorMessage = err.toString();
        logMessage("!!!!!ERROR=" + Fonts.errorMessage);
        
        err.printStackTrace();
      }
      
      // aim for a 40 ms frame
      long sub = 40L - (System.currentTimeMillis() - lastFrameTime);
      if (sub > 0L) { try { Thread.sleep(sub); } catch (InterruptedException lol) { }
      } else { Thread.yield(); }
      
      lastFrameTime = System.currentTimeMillis();
      
      // For a 40 ms frame this gives 1000/40 = 25 fps; a zero length leaves fps unchanged and
      // avoids dividing by zero.
      durationCheckpoint = lastFrameTime - durationCheckpoint;
      if (durationCheckpoint != 0L) { Display.fps = (1000L/durationCheckpoint); }
    }
    

    // Reached once running is false: clears the screen, releases Fonts, drops the thread
    // reference, and calls onVisibility, which releases Fonts again and keeps running false.
    AppHelper.getInstance(this).setScreen((Component) null);
    Fonts.release();
    gameThread = null;
    System.gc();
    onVisibility(false);
    refreshStore();
  }
}
