package com.jalrorel.game.majesty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Runs the command posted on the owner DialogScreen on the UI thread, forwards button clicks to
 * the screen's listener and swallows the search key.
 */
final class DialogTask implements DialogInterface.OnKeyListener, View.OnClickListener, DialogInterface.OnDismissListener, Runnable
{
	// consumes the search key
	@Override
	public boolean onKey( DialogInterface dialogi, int i, KeyEvent keyevent )
	{
		// Returning true only for the search key consumes it, and every other key keeps its
		// default handling.
		return i == KeyEvent.KEYCODE_SEARCH;
	}

	@Override
	public void onClick( View view )
	{
		// Only views tagged with a Command, which are the buttons added by command 5, reach the
		// listener.
		if ( view != null && this.screen.listener != null && view.getTag() instanceof Command )
		{
			this.screen.listener.handle( (Command)view.getTag(), this.screen );
		}
	}
	
	/**
	 * Constructor.
	 */
	public DialogTask( DialogScreen dialogscreen, DialogScreen dialogscreen1 )
	{
		this.screen = null;
		this.owner = dialogscreen;
		this.screen = dialogscreen1;
	}
	
	/**
	 * Constructor for StartupChecker.showDialog: an alert with a title, a message and, when button
	 * is not null, one button that closes it. Closing clears StartupChecker.dialogShowing.
	 */
	public DialogTask( String title, String message, String button )
	{
		this.owner = null;
		this.alertTitle = title;
		this.alertMessage = message;
		this.alertButton = button;
	}

	@Override
	public void onDismiss( DialogInterface dialog )
	{
		StartupChecker.activeDialog = null;
		StartupChecker.dialogShowing = false;
	}

	final DialogScreen owner;
	private DialogScreen screen;
	private String alertTitle;
	private String alertMessage;
	private String alertButton;

	@Override
	public void run()
	{
		if ( owner == null )
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( AppCtrl.activity ).setTitle( alertTitle ).setMessage( alertMessage ).setCancelable( false );
			if ( alertButton != null )
			{
				builder.setPositiveButton( alertButton, null );
			}
			builder.setOnDismissListener( this );
			StartupChecker.activeDialog = builder.show();
			return;
		}
		// The finally block resets command to 0 even when a step throws, which is what ends the
		// wait loop in DialogScreen.postCommand.
		try {
		// Codes: 1 builds, 2 shows, 3 dismisses, 4 sets the title, 5 adds a button, 6 removes a
		// button; 0 and unknown codes go to handleCommand.
		switch ( ((DialogScreen)owner).command )
		{
			case 0:
			default:
			{
				owner.handleCommand( ((DialogScreen)owner).command, ((DialogScreen)owner).argument );
				break;
			}
			
			case 1:
			{
				owner.dialog = new Dialog( AppCtrl.activity );
				// The argument is {showIcon, fullScreen} as posted by the DialogScreen
				// constructor.
				Boolean aboolean[] = (Boolean[]) (Boolean[]) ((DialogScreen)owner).argument;
				boolean flag1 = (aboolean[0]).booleanValue();
				boolean flag = (aboolean[1]).booleanValue();
				int i;
				PackageManager packagemanager;
				if ( flag1 )
				{
					try
					{
						packagemanager = AppCtrl.activity.getPackageManager();
						PackageInfo packageinfo = packagemanager.getPackageInfo( AppCtrl.activity.getPackageName(), 0 );
						owner.icon = packageinfo.applicationInfo.loadIcon( packagemanager );
						// The icon feature is requested before setContentView, as Android
						// requires. If the window refuses it, icon is cleared so command 2 does
						// not try to set it.
						if ( owner.icon != null && !owner.dialog.requestWindowFeature( 3 ) )
						{
							owner.icon = null;
						}
					}
					catch (Throwable throwable)
					{
						throwable.printStackTrace();
					}
				}
				// The title view may be missing; any failure is ignored and the title stays
				// single-line.
				try
				{
					((TextView) owner.dialog.findViewById( android.R.id.title )).setSingleLine( false );
				}
				catch (Exception exception1)
				{
				}
				owner.scrollView = new ScrollView( AppCtrl.activity );
				owner.scrollView.setPadding( 3, 3, 3, 3 );
				owner.rootLayout = new LinearLayout( AppCtrl.activity );
				owner.buttonBar = new LinearLayout( AppCtrl.activity );
				owner.contentLayout = new LinearLayout( AppCtrl.activity );
				owner.contentLayout.setOrientation( LinearLayout.VERTICAL );
				owner.scrollView.addView( owner.contentLayout, new LinearLayout.LayoutParams( -1, -2 ) );
				owner.buttonBar.setOrientation( LinearLayout.HORIZONTAL );
				DisplayMetrics displaymetrics = new DisplayMetrics();
				AppCtrl.activity.getWindowManager().getDefaultDisplay().getMetrics( displaymetrics );
				// Margin starts at one seventh of the width, e.g. 480 px wide gives 68 for both
				// axes; on a 1280 px wide screen 182 becomes 273.
				int j = ( displaymetrics.widthPixels / 7 ) * 1;
				if ( flag )
				{
					// Full screen: the minimum width is about 34% of the screen, e.g. 800 px gives
					// 800 - 528 = 272, and the minimum height is always 100 px.
					i = (int)( displaymetrics.widthPixels * 0.66 );
					j = displaymetrics.heightPixels - 100;
				}
				else
				{
					i = j;
					if ( displaymetrics.widthPixels >= 1024 )
					{
						i = (int)( 1.5F * (float)j );
					}
					if ( displaymetrics.heightPixels >= 1024 )
					{
						j = (int)( 1.5F * (float)j );
					}
				}
				// 0xffffffff is -1, i.e. MATCH_PARENT for both dimensions.
				owner.rootLayout.setLayoutParams( new LinearLayout.LayoutParams( 0xffffffff, 0xffffffff ) );
				owner.rootLayout.setOrientation( LinearLayout.VERTICAL );
				owner.rootLayout.setMinimumWidth( displaymetrics.widthPixels - i );
				owner.rootLayout.setMinimumHeight( displaymetrics.heightPixels - j );
				owner.rootLayout.setPadding( 2, 2, 2, 2 );
				// Weight 1 lets the scroll view take the space left above the button bar.
				owner.rootLayout.addView( owner.scrollView, new LinearLayout.LayoutParams( -1, -2, 1.0F ) );
				owner.rootLayout.addView( owner.buttonBar, new LinearLayout.LayoutParams( -1, -2 ) );
				owner.dialog.setTitle( owner.title );
				// 1028 sets FLAG_FULLSCREEN (1024) and FLAG_BLUR_BEHIND (4).
				owner.dialog.getWindow().setFlags( 1028, 1028 );
				// Not cancelable, so the dialog only closes through command 3.
				owner.dialog.setCancelable( false );
				owner.dialog.setOnKeyListener( this );
				owner.dialog.setContentView( owner.rootLayout );
				owner.onLayout();
				break;
			}
			
			case 2:
			{
				owner.dialog.show();
				try {
					if ( owner.icon != null )
					{
						// The feature drawable is set only after show(), and only when the feature
						// was granted in command 1.
						owner.dialog.setFeatureDrawable( 3, owner.icon );
					}
				} catch (Exception e) { e.printStackTrace(); }
				break;
			}
			
			case 3:
			{
				owner.dialog.dismiss();
				break;
			}
			
			case 4:
			{
				owner.dialog.setTitle( (String)((DialogScreen)owner).argument );
				break;
			}
			
			case 5:
			{
				Command command = (Command)((DialogScreen)owner).argument;
				Button button = new Button( AppCtrl.activity );
				button.setTag( command );
				button.setText( command.longLabel != null ? command.longLabel : command.shortLabel );
				button.setOnClickListener( this );
				int k = command.priority;
				int l;
				// Priority is used as an insertion index when it is 1..childCount, otherwise the
				// button is appended; e.g. priority 1 with 3 buttons goes to index 1, while 0 or 9
				// appends.
				if ( k > 0 && k <= owner.buttonBar.getChildCount() )
				{
					l = k;
				}
				else
				{
					l = owner.buttonBar.getChildCount();
				}
				owner.buttonBar.addView( button, l, new LinearLayout.LayoutParams( -2, -2, 1.0F ) );
				break;
			}
			
			case 6:
			{
				Command command1 = (Command)((DialogScreen)owner).argument;
				int i1 = owner.buttonBar.getChildCount();
				int j1 = 0;
				do
				{
					if ( j1 >= i1 )
					{
						break;
					}
					// Matches by reference on the tag and removes only the first match; an unknown
					// command does nothing.
					if ( owner.buttonBar.getChildAt( j1 ).getTag() == command1 )
					{
						owner.buttonBar.removeViewAt( j1 );
						break;
					}
					j1++;
				} while ( true );
				break;
			}
		}
		} finally { ((DialogScreen)owner).command = 0; }
	}
}
