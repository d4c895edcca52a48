package com.jalrorel.game.majesty;

/**
 * Kinds held in column 7 of the menu manager's item records (Dialogs.items). No copy names them;
 * A's key handler tests the same column for the literal 40 (ActivationManager.onKeyEvent), the
 * kind of a message-box item, whose keys move the dialog cursor.
 */
public interface ItemTypes {
    int cursorType = 40;
}
