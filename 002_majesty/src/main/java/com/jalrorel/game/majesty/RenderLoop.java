package com.jalrorel.game.majesty;

/**
 * The GL render thread of GameSurfaceView2. It owns the EGL context: it sets GL up, then paints
 * each screen setScreen hands over (task, pending) and reports the finished frame (done, notify
 * on lock). A lost context is set up again before the next frame.
 */
class RenderLoop implements Runnable {
	final Object lock = new Object();
	volatile boolean pending = false;
	volatile boolean done = false;
	volatile boolean running = true;
	GameScreen task = null;
	private final GameSurfaceView2 view;

	RenderLoop(GameSurfaceView2 view) {
		this.view = view;
	}

	public void run() {
		GlRenderer.init(view.holder, view.viewWidth, view.viewHeight);
		while (running) {
			GameScreen screen;
			synchronized (this) {
				while (running && !pending) {
					try {
						wait();
					} catch (InterruptedException e) {
						running = false;
					}
				}
				screen = task;
			}
			if (!running) {
				break;
			}
			try {
				if (GlRenderer.contextLost) {
					GlRenderer.contextLost = false;
					GlRenderer.shutdown();
					GlRenderer.init(view.holder, view.viewWidth, view.viewHeight);
				}
				GlRenderer.beginFrame();
				GlRenderer.clearFrame();
				if (screen != null) {
					screen.paint(view.gameCanvas);
				}
				GlRenderer.endFrame();
			} catch (Exception e) {
				if (ImageConfig.useTransparency) {
					UiTask.log("[GL] frame: " + e, true);
				}
			}
			synchronized (lock) {
				pending = false;
				done = true;
				lock.notifyAll();
			}
		}
		GlRenderer.shutdown();
		// Wakes a setScreen still waiting for this loop.
		synchronized (lock) {
			pending = false;
			done = true;
			lock.notifyAll();
		}
	}
}
