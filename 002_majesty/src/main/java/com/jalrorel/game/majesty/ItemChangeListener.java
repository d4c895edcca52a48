package com.jalrorel.game.majesty;

/**
 * Told when a panel of a ListMenu changes its state.
 */
public interface ItemChangeListener {
	void itemStateChanged(BasePanel item);
}
