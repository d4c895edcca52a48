/*
 * Checked exception carrying an optional message; it adds nothing to Exception.
 */
package com.jalrorel.game.majesty;

public class ResourceException
        extends Exception
{
    public ResourceException() {}
    
    public ResourceException(String message)
    {
        super(message);
    }
}
