package com.jalrorel.game.majesty;

import java.util.Hashtable;

class MessageHandler implements ResultCallback
{
	@Override
	public void onResult( EventTarget eventtarget, Hashtable hashtable )
	{
		Link link = (Link)hashtable.get( "ARG_MSG" );
		// Only messages with cost 2 are forwarded; eventtarget must then be a PositionListener and
		// receives width and height.
		if ( link.cost == 2 )
		{
			((PositionListener)eventtarget).onPosition( link.width, link.height );
		}
	}
	
	/**
	 * Constructor.
	 */
	MessageHandler( TabbedScreen tabbedscreen )
	{
		this.host = tabbedscreen;
	}
	
	final TabbedScreen host;
}
