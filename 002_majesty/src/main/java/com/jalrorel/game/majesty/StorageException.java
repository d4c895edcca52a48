/*
 * IOException subtype with only a no-argument constructor, so it carries no message.
 */
package com.jalrorel.game.majesty;

import java.io.IOException;

public class StorageException extends IOException
{

	public StorageException()
	{
	}
}
