/*
 * Read and write do nothing. setOption sets Dialogs.toggleFlag on a true result; otherwise it
 * marks a pending exit and stores GameBootstrap's result.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class OptionsListener implements SlotCallback
{
	@Override
	public void read(DataInputStream dataInputStream)
	{
		
	}

	@Override
	public void write(DataOutputStream dataOutputStream)
	{
		
	}

	@Override
	public void setOption(String key, boolean result)
	{
		if (result){
			Dialogs.toggleFlag = true;
			return;
		}				
		Dialogs.pendingExit = true;
		Dialogs.lastAch = GameBootstrap.getResult();
	}
}
