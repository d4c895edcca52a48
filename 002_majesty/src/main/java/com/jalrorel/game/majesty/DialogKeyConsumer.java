/*
 * Dialog key listener that returns true for every key, so the dialog swallows all key presses,
 * Back included.
 */
package com.jalrorel.game.majesty;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyConsumer implements DialogInterface.OnKeyListener
{
  final AmazonPurchaseObserver owner;

  DialogKeyConsumer(AmazonPurchaseObserver observer)
  {
    this.owner = observer;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return true;
  }
}
