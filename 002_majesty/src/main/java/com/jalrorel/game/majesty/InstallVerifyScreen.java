/*
 * A dialog whose content is one text input field; getTitle returns that field's text and
 * getDisplayHeight returns its maximum length. verifyInstaller does its work only on the first
 * call across all instances. It sets two shared values and compares the given object with a
 * description of this application's package info. handleException passes a null error to the base
 * handler as a new Exception. Otherwise it copies a byte array into the array held under
 * AppHelper.keyData in a table.
 */
package com.jalrorel.game.majesty;

import java.util.Hashtable;

public class InstallVerifyScreen extends DialogScreen
{
    public static byte[] checksumSalt =
            {
                    0,
                    2,
                    122,
                    117
            };
    /**
     * Static, so after the first verifyInstaller call on any instance every later call returns
     * false at once.
     */
    private static boolean verified = false;
    protected TextInputField infoView;
    
    public InstallVerifyScreen(String title, String text, int maxSize, int constraints)
    {
        this.infoView = null;
        setTitle(title);
        this.infoView = new TextInputField(null, text, maxSize, constraints);
        this.contentLayout.addView(this.infoView.getContainer());
    }
    
    @Override
    public void handleException(Exception e)
    {
        if (e == null) {
            super.handleException(new Exception());
        } else {
            byte[] array = (byte[]) (byte[]) storeValue(Component.sentinel);
            Hashtable hashtable = (Hashtable) TextInputField.resolveValue((CheckBoxGroup) Component.sentinel, new Command("", 7, 0));
            byte[] data = (byte[]) hashtable.get(AppHelper.keyData);
            // Copies array.length bytes, so data must be at least that long or the copy throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < array.length; i++) {
                data[i] = array[i];
            }
        }
    }
    
    public boolean verifyInstaller(Object obj)
    {
        if (verified)
        {
            return false;
        }
        verified = true;
        MessagePopup.dataRef = ImageConfig.emptyTiles;
        ObjectDef.packageFlags = 64;
        String signature;
        try
        {
            signature = Font.installInfo.describe(AppCtrl.activity.getPackageManager().getApplicationInfo(AppCtrl.activity.getPackageName(), 0));
        }
        catch (Exception e)
        {
            // If the package info cannot be obtained, the default description is compared instead.
            signature = Font.installInfo.describeDefault();
        }
        // obj must not be null, or equals throws NullPointerException.
        return obj.equals(signature);
    }
    
    public String getTitle()
    {
        return this.infoView.getText();
    }
    
    public int getDisplayHeight()
    {
        return this.infoView.getMaxLength();
    }
}
