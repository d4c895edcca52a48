/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalrorel.game.majesty;

class AmazonStatusMap
{
}
