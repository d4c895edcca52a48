/*
 * Package-private class with no members beyond the implicit constructor.
 */
package com.jalrorel.game.majesty;

class EmptyHolder {
}
