/*
 * Mirrors a request's lifecycle in AuthService: on start it shows progress and sets the started
 * text and state. On completion or failure it hides progress, sets the matching text and state,
 * and passes AuthService.pendingRequest to finishRequest. The result argument of onCompleted is
 * not used.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.RequestListener;
import com.jalrorel.game.majesty.RequestResult;

class StateListener implements RequestListener
{
	protected StateListener()
	{
	}

	@Override
	public void onStarted()
	{
		AuthService.showProgress();
		AuthService.setStatusText(AuthService.startedText);
		AuthService.requestState = AuthService.stateStarted;
	}

	@Override
	public void onCompleted(RequestResult state)
	{
		AuthService.hideProgress();
		AuthService.setStatusText(AuthService.completedText);
		AuthService.requestState = AuthService.stateCompleted;
		AuthService.finishRequest(AuthService.pendingRequest);
	}

	@Override
	public void onFailed()
	{
		AuthService.hideProgress();
		AuthService.setStatusText(AuthService.failedText);
		AuthService.requestState = AuthService.stateFailed;
		AuthService.finishRequest(AuthService.pendingRequest);
	}
}
