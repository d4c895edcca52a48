/*
 * Subclass of GameException2 with an optional message, adding no state of its own.
 */
package com.jalrorel.game.majesty;

public class ValidationException
        extends GameException2
{
    public ValidationException() {}
    
    public ValidationException(String message)
    {
        super(message);
    }
}
