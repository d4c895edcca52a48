package com.jalrorel.game.majesty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.PublicKey;
import java.util.HashSet;
import java.util.Set;

/**
 * Licence check of StartupChecker's mode 1. An answer of the licensing service can only be
 * trusted with the server's public key (checkId); the code holds none, so check ends with
 * INVALID_PUBLIC_KEY and access is never allowed.
 */
class CheckEngine
{
    final Context context;
    final EngineConfig config;
    final String deviceId;
    /** The licence server's public key; none is held. */
    PublicKey checkId = null;
    /** Validators waiting for an answer (see TimeoutCallback). */
    final Set<LicenseChecker2> pendingTasks = new HashSet<LicenseChecker2>();
    final Handler handler = new Handler(Looper.getMainLooper());

    CheckEngine(Context context, EngineConfig config, String deviceId)
    {
        this.context = context;
        this.config = config;
        this.deviceId = deviceId;
    }

    synchronized void check(Callback callback)
    {
        if (checkId == null) {
            callback.setListener(LicenseErrorCode.INVALID_PUBLIC_KEY);
        }
    }

    /** No answer came in time: it counts as RETRY. */
    synchronized void cancelTask(LicenseChecker2 validator)
    {
        config.onLicenseResponse(LicenseResult.RETRY, null);
        if (config.isReady()) {
            validator.getCallback().start();
        } else {
            validator.getCallback().stop();
        }
    }

    static void finishTimeout(CheckEngine engine, LicenseChecker2 validator)
    {
        synchronized (engine) {
            engine.pendingTasks.remove(validator);
        }
    }

    synchronized void release()
    {
        handler.removeCallbacksAndMessages(null);
        pendingTasks.clear();
    }
}
