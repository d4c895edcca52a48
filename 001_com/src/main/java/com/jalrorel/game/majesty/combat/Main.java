/*
 * Game entry point and main loop. On first start, onStart sets up assets, the random source and
 * the game canvas, starts a thread on run and shows the canvas. run waits until running is set and
 * a screen is current, initializes the canvas and engine, then repeats Game.update and
 * frame.render about every 40 ms until onStop clears running, and finally hides the screen and
 * notifies destruction. It also keeps a five-line message log, drawn bottom-up with the newest
 * line typed out over several frames.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Screen;
import com.jalrorel.game.majesty.ScreenManager;

import java.io.InputStream;
import java.util.Random;

public final class Main extends GameMain implements Runnable
{
	/**
	 * Lifecycle callbacks write this and the game thread reads it, hence volatile; clearing it
	 * ends the loop in run.
	 */
	public static volatile boolean running;

	public static Main instance;
	public static Thread thread;
	public static long lastTick;

	public static GameCanvas frame;

	/**
	 * Set by the constructor and cleared by onStart, so the setup in onStart runs once per
	 * constructed instance.
	 */
	public static boolean initialized;

	/**
	 * Holds the tick start time during a frame and the whole frame duration after it.
	 */
	public static long frameTime;

	public static int scrollPos;

	private static int highlightMask = 0;
	private static String[] lines = { "", "", "", "", "" };
	private static int typeIndex = 0;

	public static Random random;

	static boolean enabled = true;
	
	public Main()
	{
		instance = this;	
		initialized = true;
		Game.encodedText = new String((byte []) (byte[])Game.encodedText);		
	}

 	/**
 	 * The result lies in a through b inclusive: for 2 and 5 the remainder modulo 4 gives 0 to 3,
 	 * plus 2.
 	 */
 	public static int randomRange( int a, int b )
	{
		return Math.abs( random.nextInt() ) % ( b - a + 1 ) + a;
	}

	public static final InputStream openResource(String resName){
		return AssetLoader.open(resName);
	}

	public static final void gcAndWait(){
		System.gc();
		try{
			Thread.sleep(200);
		}catch(InterruptedException e){	}
	}

	public static final int randomBelow(int i){
		int random1 = random.nextInt() % i;
		return random1 >= 0 ? random1 : -random1;	
	}

	/**
	 * The remainder keeps the sign of nextInt, so results range from -(i-1) to i-1.
	 */
	public static final int randomModulo(int i){
		return random.nextInt() % i;
	}

	public static final void sleepMillis(int millis){
		try{
			Thread.sleep(millis);
		}
		catch(Exception exception){
			exception.printStackTrace();
		}
	}

	public static void switchTo(Screen screen){
		if (screen == null){
			ScreenManager.get(instance).show(frame);
		}else{
			ScreenManager.get(instance).show(screen);
		}
	}
	

	public static void clearMessages()
	{
		if (lines != null)
		{
			for (int i = 0, n = lines.length; i < n; i ++)
			{
				if (lines[i] != null)
					lines[i] = "";
			}

			typeIndex = 0;
			scrollPos = 0;
		}

		highlightMask = 0;
	}

	public static void pushMessage(String message, boolean isRandom)
	{
		if (message != null)
		{
			typeIndex = 0;
			scrollPos = 0;

			for (int i = 0, n = lines.length - 1; i < n; i++)
			{
				lines[i] = lines[i + 1];
			}

			// bit mask telling which lines are highlighted
			highlightMask >>= 1;

			lines[lines.length - 1] = message;

			if (isRandom){
			// Only the new bottom slot gets a bit, 1 << 4 = 16 for five lines. The shift above
			// moves older bits down with their lines, so a highlighted line keeps its bit as it
			// scrolls from index 4 to 3.
			highlightMask |= 1 << lines.length - 1;
			}
		}
	}

	public static void drawMessages(Graphics g)
	{
		if ((Game.font == null) && (Game.highlightFont == null)){
			return;
		}
		switch(Game.state)
		{
		case 11:
		case 21:
		case 29:
		case 13:
		case 12:
		case 28:
			return;
		}
		if (lines != null)
		{
			int m = (Game.font != null ? Game.font : Game.highlightFont).getHeight();

			// Drawing runs from the newest line upward, with each line subtracting its own height
			// from y.
			int y = frame.screenHeight - m;

			boolean hasShadows = (Game.state == 22) || (Game.state == 26) || (Game.state == 24) || (Game.state == 25);

			int x = DrawUtil.messageX;
			int offset = hasShadows ? -DrawUtil.shadowY : 0;
			x += hasShadows ? DrawUtil.shadowX : 0;

			for (int i = lines.length - 1; i >= 0; i--)
			{
				// Flagged lines use the highlight font, and the code falls back to whichever font
				// is non-null.
				BitmapFont font = (highlightMask & (1 << i)) == 0 && Game.font != null || Game.highlightFont == null ? Game.font : Game.highlightFont;

				int lineW = frame.screenWidth - x;
				int lineH = font.getHeight();

				int width = font.stringWidth(lines[i]);
				if (lineW < width)
				{
					// Text wider than the space right of x is measured as wrapped, so the height
					// of its block sets the step up.
					lineH = font.measureWrapped(lines[i], x, offset, lineW, 0, 0);
				}

				y -= lineH;

				// the newest line is typed out one character per frame; anchor is top | left
				if ((i == lines.length - 1) && (typeIndex >= 0))
				{
					typeIndex ++;
					if (typeIndex < lines[i].length())
						font.drawText(g, lines[i].substring(0, typeIndex), 0, x, y + offset, lineW, lineH, 0x10 | 4);
					else
					{
						// A value of -1 marks typing as finished, so later frames draw the whole
						// line; pushMessage and clearMessages reset it to 0.
						typeIndex = -1;
						font.drawText(g, lines[i], 0, x, y + offset, lineW, lineH, 0x10 | 4);
					}
				}
				else
				{
					font.drawText(g, lines[i], 0, x, y + offset, lineW, lineH, 0x10 | 4);
				}

			}

			if (Game.highlightFont != null)
			{
			}
		}
	}

	public static void startEngine()
	{
		try
		{
			Bootstrap.load();

			Game.init();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void logDebug(String str)
	{
	}
	
	@Override
	protected void onStart()
	{
		if (initialized)
		{
			initialized = false;
			AssetLoader.init();
			AssetLoader.prepare();
			
			
			random = new Random();
			instance = this;
			frame = new GameCanvas();
			thread = new Thread(this);

			thread.start();
			ScreenManager.get(this).show(frame);
			running = true;
		}
	}

	@Override
	protected void onPause()
	{
		Game.pause();
	}

	@Override
	protected void onStop(boolean destroy)
	{
		Game.stop();
		running = false;
	}

	@Override
	public boolean equals(Object o){
	try{
		return o == null ? false : Game.matches(o);
		}
		catch(Exception e){
			return super.equals(o);
		}
		
	}

	@Override
	public void run()
	{
		while (!running || ScreenManager.get(this).getCurrent() == null)
			Thread.yield();

		try
		{
			Thread.sleep(500);
		}
		catch (InterruptedException ex){}

		frame.init();
		startEngine();
		
		// force GC
		gcAndWait();
		
		lastTick = System.currentTimeMillis();
		
		while (running)
		{
			try
			{
				
				try{
					GameCanvas.tickTime = System.currentTimeMillis();			
					frameTime = GameCanvas.tickTime;	
					Game.update();
					GameCanvas.tickTime = System.currentTimeMillis() - GameCanvas.tickTime;
					Thread.yield();
					frame.render();
				}catch (Exception ex)
				{
					// An exception does not end the loop: the game state becomes 100 and the
					// exception text is kept in errorMessage.
					Game.state = 100;
					Game.errorMessage = ex.toString();
					logDebug("!!!!!ERROR=" + Game.errorMessage);
					ex.printStackTrace();
				}
				
			}catch (Error ex)
			{
				Game.state = 100;
				Game.errorMessage = ex.toString();
				logDebug("!!!!!ERROR=" + Game.errorMessage);
				ex.printStackTrace();
			}
			
			// keep a frame period of about 40 ms
			long delay = 40 - (System.currentTimeMillis() - lastTick);
			if (delay > 0)
			{
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ex) { }
			}
			else
			{
				Thread.yield();
			}
				

			lastTick = System.currentTimeMillis();
			// Duration from the tick start to now; a 40 ms frame gives fps 1000/40 = 25, and the
			// zero check avoids dividing by zero.
			frameTime = (lastTick - frameTime);
			if (frameTime != 0){
				GameCanvas.fps = 1000/frameTime;
			}
		}
	
		
		ScreenManager.get(this).show((Screen) null);
		Game.stop();
		thread = null;
		System.gc();
		onStop(false);
		notifyDestroyed();		
		
	}

	
}
