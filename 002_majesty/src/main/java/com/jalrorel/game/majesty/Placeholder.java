/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.jalrorel.game.majesty;

class Placeholder {
}
