package com.jalrorel.game.majesty;

/**
 * Outcome of a licence check: start when access is allowed, stop when it is not, setListener
 * with the error when the check could not be made.
 */
public interface Callback {
	
	void setListener(LicenseErrorCode listener);
	
	void stop();
	
	void start();
}
