package com.jalrorel.game.majesty;

import android.content.Context;
import android.view.SurfaceHolder;

public class GameSurfaceView2 extends GameSurfaceView
{
	private RenderLoop renderer = null;
	private Thread renderThread = null;
	public GlRenderer gameCanvas = null;
	
	public GameSurfaceView2( Context context )
	{
		super( context );
		holder.setType( SurfaceHolder.SURFACE_TYPE_GPU );
		gameCanvas = new GlRenderer();
	}

	@Override
	protected void onUpdate()
	{
	}
	
	@Override
	public void setScreen( GameScreen screen )
	{
		// Ignored until the surface is ready, for a null screen, and while paused.
		RenderLoop renderer = this.renderer;
		if ( !surfaceReady || screen == null || AppCtrl.paused || renderer == null )
		{
			return;
		}
		synchronized (holder)
		{
			// If the previous screen is still pending, waits for a notify on renderer.lock before
			// handing over the next one.
			synchronized (renderer.lock)
			{
				while ( renderer.pending )
				{
					try
					{
						renderer.lock.wait();
					}
					catch (Exception e) { }
				}
			}
			// The task and flags are set under the renderer monitor, and notify wakes the render
			// loop.
			synchronized (renderer)
			{
				renderer.task = screen;
				renderer.pending = true;
				renderer.done = false;
				renderer.notify();
			}
			synchronized (renderer.lock)
			{
				// Returns straight away when done was already set or the loop has stopped, otherwise
				// after the next notify on renderer.lock.
				if ( !renderer.done && renderer.running )
				{
					try
					{
						renderer.lock.wait();
					}
					catch (Exception e) {}
				}
			}
		}
	}
	
	@Override
	public void pause()
	{
		super.pause();
		if ( renderer != null )
		{
			synchronized (renderer)
			{
				// Clears running and wakes the loop, then joins the thread and drops both
				// references so surfaceCreated starts a fresh loop.
				renderer.pending = false;
				renderer.running = false;
				renderer.notify();
			}
			try
			{
				renderThread.join();
			}
			catch (Exception e) {}
			renderThread = null;
			renderer = null;
		}
	}
	
	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
	{
		onUpdate();
		// A view size that no longer matches the size GL was set up with marks the context as
		// lost.
		if ( GlRenderer.initialized &&
				( GlRenderer.screenWidth != viewWidth || GlRenderer.screenHeight != viewHeight ) )
		{
			GlRenderer.contextLost = true;
		}
	}
	
	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		// surfaceReady stays false while the old loop stops and the new one starts, so setScreen
		// returns early in that window.
		surfaceReady = false;
		onUpdate();
		if ( renderer != null )
		{
			pause();
		}
		
		renderer = new RenderLoop( this );
		renderThread = new Thread ( renderer );
		renderThread.setPriority( Thread.MAX_PRIORITY );
		renderThread.start();
		surfaceReady = true;
	}
}
