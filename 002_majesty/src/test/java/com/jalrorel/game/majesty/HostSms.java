package com.jalrorel.game.majesty;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The phone's SMS service for tests that send SMS: a SIM with subscription 1 (Robolectric's own
 * has none, and SmsManager then refuses to split a text). Host.run answers what is sent.
 */
@Implements(SmsManager.class)
public class HostSms extends ShadowSmsManager {

    @Implementation
    protected int getSubscriptionId() {
        return 1;
    }
}
