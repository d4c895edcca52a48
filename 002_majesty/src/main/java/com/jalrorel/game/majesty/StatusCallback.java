/*
 * Forwards billing status events. Type 0 stores the status in GameBootstrap.lastResult and reports
 * success to BillingFacade only when the status is 3. Type 1 stores -1 and reports failure, and
 * other types are ignored.
 */
package com.jalrorel.game.majesty;

public class StatusCallback
        implements StringEventListener
{
    @Override
    public void onEvent(String sku, int eventType, int status)
    {
        switch (eventType)
        {
            case 0:
                GameBootstrap.lastResult = status;
                BillingFacade.sendEvent(sku, status == 3);
                break;
            case 1:
                GameBootstrap.lastResult = -1;
                BillingFacade.sendEvent(sku, false);
                break;
            default:
                break;
        }
    }
}
