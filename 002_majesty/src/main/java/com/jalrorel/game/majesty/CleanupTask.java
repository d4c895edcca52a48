/*
 * Cancels the owner's pending task for its listener, then finishes that listener's timeout through
 * CheckEngine.
 */
package com.jalrorel.game.majesty;

class CleanupTask implements Runnable
{
	final TimeoutCallback owner;
	final CheckEngine target;

	CleanupTask(TimeoutCallback target, CheckEngine target2)
	{
		owner = target;
		this.target = target2;
	}

	@Override
	public void run()
	{
		owner.owner.cancelTask(owner.listener);
		CheckEngine.finishTimeout(owner.owner, owner.listener);
	}
}
