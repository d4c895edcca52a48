/*
 * Bordered panel that also draws an icon at a fixed point. Drawing goes panel, icon, then the
 * inherited overlay when set, so the overlay ends up on top.
 */
package com.jalrorel.game.majesty;

public abstract class PositionedWidget extends TiledBorderPanel implements Renderable, PositionListener
{
	protected GameImage icon;
	protected int iconX;
	protected int iconY;

	public PositionedWidget(int rectWidth, int rectHeight, GameImage leftImage, GameImage middleImage, GameImage rightImage, WrappedText title, GameImage icon, int iconX, int iconY)
	{
		super(rectWidth, rectHeight, leftImage, middleImage, rightImage, title);
		this.icon = icon;
		this.iconX = iconX;
		this.iconY = iconY;
	}

	@Override
	public void draw(AbstractGraphics canvas)
	{
		super.draw(canvas);
		icon.draw(canvas, iconX, iconY, 0);
		if (overlay != null)
			overlay.draw(canvas);
	}
}
