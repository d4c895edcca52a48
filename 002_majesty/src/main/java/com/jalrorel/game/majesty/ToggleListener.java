/*
 * Type 0 counts as success and 1 as failure. For these, a present receipt triggers
 * BillingFacade.sendEvent for screenKey. Other types send nothing, and it always returns true.
 */
package com.jalrorel.game.majesty;

public class ToggleListener implements RequestCallback
{
	@Override
	public boolean onResult(int dialogType, String screenKey, String receipt, long flags, String extra)
	{
		boolean success = false;
		boolean processed = false;
		
		switch (dialogType)
		{
			case 0:
				success = true;
				processed = true;
				break;

			case 1:
				processed = true;
				break;
		}

		if (receipt != null)
		{
			if (processed)
				BillingFacade.sendEvent(screenKey, success);
		}

		return true;
	}
}
