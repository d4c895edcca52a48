/*
 * Keeps a copy of the bundle handed to restoreState until ActivationManager.restoreState consumes
 * it and clears it, and forwards every save to ActivationManager.saveState.
 */
package com.jalrorel.game.majesty.animation;

import android.os.Bundle;

import com.jalrorel.game.majesty.Layout;

class StateHolder implements Layout
{	    	
	public boolean hasState = false;
	Bundle savedBundle = null;

    public void clearState() {
        hasState = false;
        savedBundle = null;
    }

    @Override
    public void restoreState(Bundle b) {		
		// A null bundle leaves any earlier captured state in place.
		if (b != null)
		{
			hasState = true;
			savedBundle = new Bundle(b);
		}
	}
	
	@Override
	public void saveState(Bundle b)
	{		    
	    ActivationManager.saveState(b);	           		
	}
}
