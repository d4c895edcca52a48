package com.jalrorel.game.majesty;

/**
 * Tiled border panel that sends any position event to its target's onBack; the target must be a
 * TabbedScreen.
 */
public class SlideshowCanvas extends TiledBorderPanel{

	protected EventTarget target;

	public SlideshowCanvas(EventTarget target, int width, int height, GameImage tileLeft, GameImage tileMid, GameImage tileRight, WrappedText itemCnt){
		super(width, height, tileLeft, tileMid, tileRight, itemCnt);
		this.target = target;
	}

	@Override
	public void onPosition(int x, int y){
		((TabbedScreen)target).onBack();
	}

}
