package com.jalrorel.game.majesty;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Component backed by an Android Dialog. All view work goes to the UI thread through DialogTask,
 * using the command and argument fields.
 */
public abstract class DialogScreen extends Component
{
	public static final String[] EMPTY_LABELS = new String[] { "", "", "" };
	
	protected volatile Dialog dialog = null;
	protected ScrollView scrollView = null;
	protected LinearLayout rootLayout = null;
	protected LinearLayout buttonBar = null;
	protected LinearLayout contentLayout = null;
	protected Drawable icon = null;
	
	private DialogTask handler = null;
	/**
	 * 0 means idle; any other value is a posted step that DialogTask has not yet finished.
	 */
	volatile byte command = 0;
	Object argument = null;
	
	public DialogScreen()
	{
		this( false, false );
	}

	public DialogScreen( boolean showIcon, boolean fullScreen )
	{
		// The dialog is built during this constructor, so onLayout runs before subclass field
		// initializers and constructor bodies.
		handler = new DialogTask( this, this );
		// 1: build the dialog
		postCommand( (byte)1, new Boolean[] { new Boolean( showIcon ), new Boolean( fullScreen ) } );
	}
	
	protected void onLayout(){}

	// Runs the command on the UI thread and blocks until it has been handled
	protected final void postCommand( byte command, Object argument )
	{
		this.command = command;
		this.argument = argument;
		AppCtrl.activity.runOnUiThread( handler );
		Thread.yield();
		while ( this.command != 0 )
		{
			SystemClock.sleep( 5 );
		}
		// show and dismiss take effect later, so the caller also waits until isShowing reflects
		// the change.
		if ( command == 2 )
		{
			while ( ! dialog.isShowing() )
			{
				SystemClock.sleep( 10 );
			}
		}
		else if ( command == 3 )
		{
			while ( dialog.isShowing() )
			{
				SystemClock.sleep( 10 );
			}
		}
	}

	@Override
	public void onCommand( Command command )
	{
		// Holding the buttonBar lock keeps concurrent button additions from sharing the single
		// command slot.
		synchronized (buttonBar)
		{
			super.onCommand( command );
			// 5: add a button
			postCommand( (byte)5, command );
		}
	}

	@Override
	public void setTitle( String title )
	{
		super.setTitle( title );
		// 4: set the title
		postCommand( (byte)4, title );
	}
	
	protected void handleCommand( byte command, Object argument ){}
	
	@Override
	public int getWidth()
	{
		// Reports the content layout size, which is 0 until Android has laid it out.
		return contentLayout.getWidth();
	}

	@Override
	public int getHeight()
	{
		return contentLayout.getHeight();
	}

	@Override
	protected void onShow()
	{
		// Holding the rootLayout lock keeps show and dismiss from overlapping.
		synchronized (rootLayout)
		{
			// 2: show
			postCommand( (byte)2, null );
		}
	}

	@Override
	protected void onHide()
	{
		synchronized (rootLayout)
		{
			// 3: dismiss
			postCommand( (byte)3, null );
		}
	}
}
