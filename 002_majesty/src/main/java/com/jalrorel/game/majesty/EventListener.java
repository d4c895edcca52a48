package com.jalrorel.game.majesty;

/**
 * Result of StartupChecker's licence check: moves StartupChecker.phase on from stateLock to
 * workerLock (allowed), dialogLock (not allowed) or errorLock (the check failed).
 */
class EventListener implements Callback
{
    @Override
    public void start()
    {
        StartupChecker.phase = StartupChecker.workerLock;
    }

    @Override
    public void stop()
    {
        StartupChecker.phase = StartupChecker.dialogLock;
    }

    @Override
    public void setListener(LicenseErrorCode error)
    {
        StartupChecker.lastError = "" + error;
        StartupChecker.phase = StartupChecker.errorLock;
    }
}
