/*
 * An empty package-private class that declares no members and has no behavior.
 */
package com.jalrorel.game.majesty;

class EmptyStub
{
}
