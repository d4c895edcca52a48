/*
 * DialogScreen whose command and listener hooks do nothing. EMPTY_COMMAND is a Command with empty
 * text and the arguments 4 and 0.
 */
package com.jalrorel.game.majesty;

public class NullListener extends DialogScreen {
    public static final Command EMPTY_COMMAND = new Command("", 4, 0);

    @Override
    public void onCommand(Command command) {
    }

    @Override
    public void setListener(ResultHandler handler) {
    }

}
