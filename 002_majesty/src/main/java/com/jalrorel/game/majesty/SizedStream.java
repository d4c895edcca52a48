/*
 * A StreamConnection that also reports its content length; DownloadThread treats -1 as unknown and
 * any other negative value as an error.
 */
package com.jalrorel.game.majesty;

public abstract interface SizedStream
        extends StreamConnection
{
    public abstract long getLength();
}
