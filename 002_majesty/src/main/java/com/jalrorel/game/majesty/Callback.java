package com.jalrorel.game.majesty;

/**
 * Start and stop control with one listener attached by setListener.
 */
public interface Callback {
	
	void setListener(CallbackListener listener);
	
	void stop();
	
	void start();
}
