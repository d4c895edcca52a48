/*
 * Contract for saving game state into, and restoring it from, an Android Bundle.
 */
package com.jalrorel.game.majesty;

import android.os.Bundle;

public interface StateStore {
  void saveState(Bundle toStore);
  void restoreState(Bundle toRestore);
}
