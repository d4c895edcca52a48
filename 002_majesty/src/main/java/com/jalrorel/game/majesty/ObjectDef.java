/*
 * Base class for the platform layer. Its static block and constructor install shared keys and
 * register an application context built from the package name. Subclasses supply the resume, pause
 * and visibility hooks that setState drives. getManifestValue answers configuration queries from
 * the installed package's info for a fixed set of keys, falling back to key/value lines read once
 * from a bundled resource. openUrl and refreshStore act through AppCtrl's activity and instance.
 */
package com.jalrorel.game.majesty;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

public abstract class ObjectDef {

	static {
		GameScreen.appNameKey = new _EMPTY_MIDLET_();
	}

	protected ObjectDef(){
		Font.nameField = new BoundedField(new String( new byte[]{ 0, 6, -48, -67, -48, -80, -47, -123 } ), false, 2, 1);
	
		// initialize application context
		AppContext.register( new ProtectedImage((AppCtrl.activity.getPackageName()), null, 0, AppCtrl.activity.getPackageName() ));
	}
	
	protected abstract void onVisibility(boolean condition);
	
	protected abstract void onResume();
	
	private static final byte[] assetPath = new byte[] { 0x2f, 0x72, 0x73,0x75};

    /**
     * Filled by the first getManifestValue call, shared by all instances and never reloaded.
     */
    private static Hashtable properties = null;

    public static int packageFlags = 128;

    /**
     * Package info is used for the keys it handles. Any other key, or any key whose package lookup
     * fails, is looked up in the resource table, and null means neither source knows it.
     */
    public final String getManifestValue(String key){

        String r = null;

        if (properties == null) {
            properties = new Hashtable();
            BufferedReader in;
            // Any read failure is swallowed. properties keeps the lines parsed so far and, being
            // non-null, is not read again.
            try {
                in = new BufferedReader(
                        new InputStreamReader(AppCtrl.openResource(new String(assetPath))), 8 * 1024);

                String line;
                int i;
                while((line = in.readLine()) != null) {
                    // Splits at the first colon and skips one more character, expecting "key:
                    // value"; for example, "Title: Game" stores Title -> Game. Lines that start
                    // with a colon or have nothing after the separator are skipped.
                    if ((i = line.indexOf(':')) > 0 && line.length() > i + 2) {
                        int j = i + 2;
                        properties.put(line.substring(0, i), line.substring(j, line.length()));
                    }
                }
                in.close();
            } catch (Exception e) {}
        }

        try
        {
            // packageFlags is public and static, so changing it affects every later lookup.
            PackageInfo pkg = AppCtrl.activity.getPackageManager().getPackageInfo( AppCtrl.activity.getPackageName(), packageFlags);
            if (key.equals("MIDlet-Version") || key.equals("versionName"))
            {
                r = pkg.versionName + "";
            }
            else if (key.equals("versionCode"))
            {
                r = pkg.versionCode + "";
            }
            else if (GameScreen.appNameKey.equals( key))
            {
                r = pkg.packageName + "";
            }
            else if (key.equals("MIDlet-Vendor"))
            {
                r = vendor;
            }
            else if (Font.nameField.getKey().equals(key))
            {
                r = new Command(key, 4, 2).appendLabel( pkg, key );
            }

        }
        catch (PackageManager.NameNotFoundException e) {
            // not set or not known value
        }

        if (r == null && key != null) {
	    r = (String) properties.get(key);
	}
        return r;
    }
	
	private String vendor = "Example Studio";
	
	protected abstract void onPause();
	
	protected int state = 0;
	
	/**
	 * Only a change of value triggers a hook: 1 calls onResume, 2 calls onPause, anything else
	 * just records the value. The finally block stores s even if the hook throws, so repeating the
	 * same state afterwards does nothing.
	 */
	protected void setState(final int s){
		if (s != state){	
			try {
				switch(s){
					case 1:
						onResume();
						break;
					case 2:
						onPause();					
						break;
					default:
						break;
				}
			} finally {
				state = s;
			}
		}
	}
	/**
	 * Asks the activity to view p as a browsable URI. Launch errors are swallowed, and the result
	 * is false whether or not the launch worked.
	 */
	public final boolean openUrl(final String p){

		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse( p ));
			
			AppCtrl.activity.startActivity(intent);
			
		} catch (Exception e){
		}			
		return false;
	}

	/**
	 * Finishes the activity through AppCtrl.instance when one exists; any error is ignored.
	 */
	public final void refreshStore(){
		try
		{
			if (AppCtrl.instance != null){
				AppCtrl.instance.finishActivity();
			}
		}
		catch (Exception e)
		{
		}
	}
	
}
