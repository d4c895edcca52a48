package com.jalrorel.game.majesty;

import java.util.Calendar;

/**
 * Draws a placeholder animation until the downloaded image decodes, then draws that image.
 */
public class AnimatedIcon extends GameImage implements DownloadRequest
{
	/**
	 * NONE draws nothing and reports size 0, TEXT draws the animation at the given size, IMAGE
	 * uses the decoded image.
	 */
	private final int STATE_NONE = 0;
	private final int STATE_TEXT = 1;
	private final int STATE_IMAGE = 2;
	
	protected static AnimatedImage frameTimer = AnimatedImage.create( 24, 0 );
	
	protected String label, imageUrl;
	protected int width, height;
	protected long lastFrameTime = 0;
	private int state;
	
	protected AnimatedIcon( String label, String imageUrl, int width, int height )
	{
		this.label = label;
		this.imageUrl = imageUrl;
		this.width = width;
		this.height = height;
		state = STATE_NONE;
		// A null or empty label leaves the state NONE until a download succeeds.
		if ( this.label != null && this.label.length() > 0 )
		{
			state = STATE_TEXT;
		}
	}
	
	public static AnimatedIcon create( String label, String imageUrl, int width, int height )
	{
		AnimatedIcon icon = new AnimatedIcon( label, imageUrl, width, height );
		DownloadThread.enqueue( icon );
		return icon;
	}
	
	// DownloadRequest 
	@Override
	public String getUrl()
	{
		// The download is addressed by label, while imageUrl serves as the cache key.
		return label;
	}
	
	@Override
	public void draw( AbstractGraphics gc, int x, int y, int anchor )
	{
		switch (state)
		{
		case STATE_TEXT:
			drawFrame( gc, x, y, anchor );
			break;
			
		case STATE_IMAGE:
			super.draw( gc, x, y, anchor );
			break;
		}
	}
	
	@Override
	public void drawRegion( AbstractGraphics gc, int xsrc, int ysrc, int w, int h, int transform, int x, int y, int anchor )
	{
		switch (state)
		{
		case STATE_TEXT:
			drawFrame( gc, x, y, anchor );
			break;
			
		case STATE_IMAGE:
			super.drawRegion( gc, xsrc, ysrc, w, h, transform, x, y, anchor );
			break;
		}
	}

	@Override
	public void onDownloaded( byte[] data, String msg )
	{
		// A missing payload or a message not starting with "Ok" leaves the state unchanged.
		if ( data != null && msg.startsWith( "Ok" ) )
		{
			GameThread.instance.log( "Img(" + imageUrl + ") dl: " + msg );
			try
			{
				synchronized (this)
				{
					// Image and state change together under the lock; if decoding throws, the icon
					// keeps its previous state.
					image = MapImage.createFromBytes( data, 0, data.length );
					state = STATE_IMAGE;
				}
			}
			catch (Exception e)
			{
				GameThread.instance.log( "DlImg::onDlCmplt: invalid image received (" + imageUrl + ", " + label + " " + e.getMessage() );
			}
		}
		else
		{
			GameThread.instance.log( "Img(" + imageUrl + ") dl: failed/" + msg );
		}
	}

	@Override
	public String getCacheKey()
	{
		return imageUrl;
	}
	
	// placeholder animation: frame index advances every 100 ms over a 1200 ms cycle
	protected void drawFrame( AbstractGraphics gc, int x, int y, int anchor )
	{
		long time = Calendar.getInstance().getTime().getTime();
		long diff = time - lastFrameTime;
		// lastFrameTime starts at 0, so the first call resets it. E.g. 2550 ms elapsed resets it
		// and leaves 150, which gives frame 1; frames run 0..11.
		if ( diff >= 1200L )
		{
			lastFrameTime = time;
			diff %= 1200L;
		}
		frameTimer.drawFrame( gc, x, y, anchor, (int)( diff / 100 ) );
	}
	
	@Override
	public int getWidth()
	{
		int result = 0;
		switch (state) {
		case STATE_TEXT:
			result = width;
			break;
			
		case STATE_IMAGE:
			result = super.getWidth();
			break;
		}
		return result;
	}
	
	@Override
	public int getHeight()
	{
		int result = 0;
		switch (state) {
		case STATE_TEXT:
			result = height;
			break;
			
		case STATE_IMAGE:
			result = super.getHeight();
			break;
		}
		return result;
	}
}
