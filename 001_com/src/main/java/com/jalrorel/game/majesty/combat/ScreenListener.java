/*
 * Screen callbacks that move DialogState between three screens. Opening without info resets state
 * and shows the main screen. Opening with info and closing both clear the panel, show the sound or
 * help screen respectively, and select the root panel.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.ScreenCallback;
import com.jalrorel.game.majesty.ScreenInfo;

class ScreenListener implements ScreenCallback {
	protected ScreenListener() {
		super();
	}

	@Override
	public void onOpen() {
		DialogState.reset();
		DialogState.showScreen(DialogState.SCREEN_MAIN);
		DialogState.state = DialogState.STATE_MAIN;
	}

	@Override
	public void onOpen(final ScreenInfo screen) {
		DialogState.clearPanel();
		DialogState.showScreen(DialogState.SCREEN_SOUND);
		DialogState.state = DialogState.STATE_SOUND;
		DialogState.setPanel(DialogState.PANEL_ROOT);
	}

	@Override
	public void onClose() {
		DialogState.clearPanel();
		DialogState.showScreen(DialogState.SCREEN_HELP);
		DialogState.state = DialogState.STATE_HELP;
		DialogState.setPanel(DialogState.PANEL_ROOT);
	}
}
