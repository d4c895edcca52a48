/*
 * Delivers a slot response only while the listener is still pending. It cancels the timeout,
 * passes the owner's check id, slot, name and value to verifyResponse, then finishes the timeout.
 */
package com.jalrorel.game.majesty;

class SlotTask implements Runnable
{
	final TimeoutCallback host;	
	final int slot; 
	final String name;
	final String value;
	
	SlotTask(TimeoutCallback host, int slot, String name, String value) 
	{
		this.host = host;
		this.slot = slot;
		this.name = name;
		this.value = value;
	}

	@Override
	public void run()
	{
		if (host.owner.pendingTasks.contains(host.listener))
		{
			host.cancelTimeout();
			
			host.listener.verifyResponse(host.owner.checkId, slot, name, value);
			
			CheckEngine.finishTimeout(host.owner, host.listener);
		}
	}
}
