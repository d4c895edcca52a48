/*
 * An activity that forwards every lifecycle callback to an AppCtrl created in onCreate.
 * onSaveInstanceState lets the registered StateStore fill the outgoing bundle. After a
 * re-creation, a copy of the incoming bundle is held until AppCtrl.run calls restoreSavedState to
 * hand it back.
 */
package com.jalrorel.game.majesty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Application extends Activity
{
  private static boolean restorePending = false;
  private static Bundle savedState = null;
  private static StateStore stateHandler = null;
  private AppCtrl controller = null;

  /**
   * Hands the bundle over at most once per re-creation. A handler must be registered by then.
   */
  public static void restoreSavedState()
  {
    if (!restorePending) {
      return;
    }
    stateHandler.saveState(savedState);

    restorePending = false;

    savedState = null;
  }

  /**
   * The first handler registered wins, and later calls are ignored.
   */
  public static void setStateHandler(StateStore StateHandler)
  {
    if (stateHandler == null) {
      stateHandler = StateHandler;
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    if (controller != null)
      controller.onActivityResult(requestCode, resultCode, data);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if(savedInstanceState != null)
    {
      restorePending = true;

      // Keeps a copy, since the game thread only uses it after onCreate has returned.
      savedState = new Bundle(savedInstanceState);
    }

    AppCtrl localAppCtrl = new AppCtrl(this);
    controller = localAppCtrl;
    controller.onCreate();
  }

  protected void onDestroy()
  {
    super.onDestroy();

    if (controller != null)
      controller.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();

    if (controller != null)
      controller.onPause();
  }

  protected void onResume()
  {
    super.onResume();

    if (controller != null)
      controller.onResume();
  }

  protected void onSaveInstanceState(Bundle savedInstanceState)
  {
    if(stateHandler != null)
    {
      stateHandler.restoreState(savedInstanceState);
    }
  }

  protected void onStart()
  {
    super.onStart();

    if (controller != null)
      controller.onStart();
  }

  protected void onStop()
  {
    super.onStop();
    if (controller != null)
      controller.onStop();
  }

}
