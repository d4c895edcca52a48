package com.jalrorel.game.majesty;

/**
 * Listener for one licensing-service answer: the answer goes to the validator on the engine's
 * thread (SlotTask); without one within TIMEOUT_MS, CleanupTask ends the check as RETRY.
 */
class TimeoutCallback extends LicenseResultListenerStub
{
    private static final long TIMEOUT_MS = 10000L;

    final CheckEngine owner;
    final LicenseChecker2 listener;
    private final Runnable onTimeout;

    TimeoutCallback(CheckEngine owner, LicenseChecker2 listener)
    {
        this.owner = owner;
        this.listener = listener;
        this.onTimeout = new CleanupTask(this, owner);
        owner.handler.postDelayed(onTimeout, TIMEOUT_MS);
    }

    @Override
    public void onLicenseResult(int responseCode, String signedData, String signature)
    {
        owner.handler.post(new SlotTask(this, responseCode, signedData, signature));
    }

    void cancelTimeout()
    {
        owner.handler.removeCallbacks(onTimeout);
    }
}
