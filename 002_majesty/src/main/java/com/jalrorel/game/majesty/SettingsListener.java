/*
 * SlotCallback whose setOption ignores the name: true sets Dialogs.toggleFlag, false sets
 * Dialogs.pendingExit and resets Dialogs.lastAch to -1; read and write do nothing.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class SettingsListener implements SlotCallback {
    SettingsListener() {
    }

    public void setOption(String name, boolean flag) {
        if (flag) {
            Dialogs.toggleFlag = true;
            return;
        }
        Dialogs.pendingExit = true;
        Dialogs.lastAch = -1;
    }

    public void read(DataInputStream in) {
    }

    public void write(DataOutputStream out) {
    }
}
