/*
 * Links the instance-state callbacks: onStateSave fills the outgoing bundle through
 * ActivationManager.saveState, and onStateSaved keeps a copy of a non-null bundle for restoreState
 * until clear runs.
 */
package com.jalrorel.game.majesty.combat;

import android.os.Bundle;

import com.jalrorel.game.majesty.Layout;

class SavedStateListener implements Layout {

	public boolean hasState = false;
	Bundle savedBundle;
	
	public void clear() {
		hasState = false;
		savedBundle = null;
	}

	@Override
	public void onStateSaved(Bundle bundle) {
		if ( bundle != null ) {
			hasState = true;
			savedBundle =  new Bundle( bundle );
		}
	}

	@Override
	public void onStateSave(Bundle outState) {
		ActivationManager.saveState( outState );
	}

}
