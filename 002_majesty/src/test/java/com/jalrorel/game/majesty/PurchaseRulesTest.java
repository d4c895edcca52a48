package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.RemoteException;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the store purchases rest on: the store's purchase data and answers. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    private static String data(long nonce, int state) {
        return "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\",\"productId\":\"sgold\","
                + "\"purchaseTime\":1,\"purchaseState\":" + state + "}]}";
    }

    /**
     * Purchase data counts only with a nonce this app sent, once; a purchase needs a valid
     * signature (there is none to be had), a refund does not; a bad signature drops the data.
     */
    @Test
    public void purchaseDataNeedsOurNonceAndAPurchaseASignature() {
        assertNull("unknown nonce", PurchaseParser.parse(data(12345L, 2), ""));
        long nonce = NonceRegistry.generate();
        assertNull("bad signature", PurchaseParser.parse(data(nonce, 2), "c2ln"));
        ArrayList<PurchaseRecord2> refund = PurchaseParser.parse(data(nonce, 2), "");
        assertEquals(1, refund.size());
        assertEquals(2, refund.get(0).kind);
        assertNull("the nonce is used up", PurchaseParser.parse(data(nonce, 2), ""));
        long nonce2 = NonceRegistry.generate();
        assertTrue("an unsigned purchase is dropped", PurchaseParser.parse(data(nonce2, 0), "").isEmpty());
    }

    /** The store's answer to a request, by its id; a code the store does not define is an error. */
    @Test
    public void unknownResponseCodeEndsTheRequestAsAnError() {
        BillingService service = Robolectric.buildService(BillingService.class).create().get();
        BillingRequest request = new BillingRequest(service, -1) {
            @Override
            protected long sendRequestId() throws RemoteException {
                return 7;
            }
        };
        BillingService.requestsById.put(7L, request);
        service.handleCommand(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", 7L)
                .putExtra("response_code", 99), 1);
        assertEquals(BillingResult.RESULT_ERROR, request.result);
        assertTrue("the request is done with", BillingService.requestsById.isEmpty());
    }
}
