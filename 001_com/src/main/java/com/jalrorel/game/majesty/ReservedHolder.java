package com.jalrorel.game.majesty;

/**
 * Holds no state or behaviour; only code in this package can create it.
 */
class ReservedHolder {

    ReservedHolder() {
    }
}
