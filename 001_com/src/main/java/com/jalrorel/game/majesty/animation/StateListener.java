/*
 * Maps the three outcomes of a store request onto Store: each ends the request with finishSuccess
 * or finishFailure, shows the matching message and then sets Store.state. Error and cancel also
 * fire Store.failureEvent, while success fires no event.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.RequestError;
import com.jalrorel.game.majesty.RequestListener;

class StateListener implements RequestListener {

	protected StateListener() {
	}
	
	@Override
	public void onSuccess() {
		Store.finishSuccess();
		Store.showMessage( Store.successMessage );
		Store.state = Store.stateSuccess;
	}
	
	@Override
	public void onError( RequestError state ) {
		Store.finishFailure();
		Store.showMessage( Store.errorMessage );
		Store.state = Store.stateError;
		Store.fireEvent( Store.failureEvent );
	}

	@Override
	public void onCancel() {
		Store.finishFailure();
		Store.showMessage( Store.cancelMessage );
		Store.state = Store.stateCancelled;
		Store.fireEvent( Store.failureEvent );
	}

}
