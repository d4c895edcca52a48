/*
 * Connects the Application's bundle callbacks to ActivationManager. restoreBundle writes the
 * current game into the given bundle through saveState, while storeBundle keeps a copy of a
 * non-null bundle for restoreState, which calls clear when done.
 */
package com.jalrorel.game.majesty.animation2;

import android.os.Bundle;

import com.jalrorel.game.majesty.Layout;

class SaveStateListener implements Layout {
  public boolean hasSavedState;
  Bundle savedBundle;

  SaveStateListener() {
    hasSavedState = false;
  }

  public void clear() {
    hasSavedState = false;
    savedBundle = null;
  }

  @Override
  public void storeBundle(Bundle bundle) {
    if (bundle != null) {
      hasSavedState = true;
      // Copies the mapping so the caller's bundle can change without touching the kept state.
      savedBundle = new Bundle(bundle);
    }
  }

  @Override
  public void restoreBundle(Bundle bundle) {
    ActivationManager.saveState(bundle);
  }
}
