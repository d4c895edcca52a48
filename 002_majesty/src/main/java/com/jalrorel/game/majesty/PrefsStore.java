/*
 * Stores string values in SharedPreferences encrypted through a StringCipher. Writes collect in
 * one editor, created on first use, until commit; reads decrypt, and fall back to a default.
 */
package com.jalrorel.game.majesty;

import android.content.SharedPreferences;

public class PrefsStore
{
  private final SharedPreferences prefs;
  private final StringCipher cipher;
  /**
   * Null while no edits are pending. commit writes the edits and clears the editor, so the next
   * put opens a new one.
   */
  private SharedPreferences.Editor editor;
  
  public PrefsStore(SharedPreferences prefs, StringCipher cipher)
  {
    this.prefs = prefs;
    this.cipher = cipher;
    editor = null;
  }
  
  public void commit()
  {
    if (editor != null)
    {
      editor.commit();
      editor = null;
    }
  }
  
  public void putEncrypted(String key, String value)
  {
    if (editor == null) {
      editor = prefs.edit();
    }
    String str = cipher.encrypt(value);
    editor.putString(key, str);
  }
  
  public String getDecrypted(String key, String defaultValue)
  {
    // A missing key, or a stored value whose decryption throws ResourceException, yields
    // defaultValue.
    String stored = prefs.getString(key, null);
    String result;
    if (stored != null)
    {
      try
      {
        result = cipher.decrypt(stored);
      }
      catch (ResourceException e)
      {
        result = defaultValue;
      }
    }
    else
    {
      result = defaultValue;
    }
    return result;
  }
}
