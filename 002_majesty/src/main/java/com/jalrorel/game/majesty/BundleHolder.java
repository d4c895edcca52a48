/*
 * Holds a private copy of the last non-null Bundle given to saveState and flags that one is held.
 * clear drops both, and restoreState passes its argument on to GameBootstrap.saveState.
 */
package com.jalrorel.game.majesty;

import android.os.Bundle;

class BundleHolder
        implements StateStore
{
    public boolean hasState = false;
    
    Bundle savedState;

    public void clear() {
        hasState = false;
        savedState = null;
    }

    @Override
    public void saveState(Bundle newBundle)
    {
        if(newBundle != null)
        {
            hasState = true;
            savedState = new Bundle(newBundle);
        }
    }

    @Override
    public void restoreState(Bundle newBundle)
    {
        GameBootstrap.saveState(newBundle);
    }
}
