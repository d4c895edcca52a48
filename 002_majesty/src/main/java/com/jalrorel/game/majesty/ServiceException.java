/*
 * Checked exception carrying an optional message; it adds nothing to Exception.
 */
package com.jalrorel.game.majesty;

public class ServiceException
        extends Exception
{
    public ServiceException() {}
    
    public ServiceException(String message)
    {
        super(message);
    }
}
