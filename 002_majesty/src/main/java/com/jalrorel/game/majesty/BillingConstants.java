package com.jalrorel.game.majesty;

/**
 * Keys and values of the store billing request/response bundles.
 */
class BillingConstants
{
    /** Request id used when a response carries none. */
    static final long DEFAULT_REQUEST_ID = -1L;

    static final String BILLING_REQUEST = "BILLING_REQUEST";
    static final String API_VERSION = "API_VERSION";
    static final String PACKAGE_NAME = "PACKAGE_NAME";
    static final String ITEM_ID = "ITEM_ID";
    static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    static final String NOTIFY_IDS = "NOTIFY_IDS";
    static final String NONCE = "NONCE";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String REQUEST_ID = "REQUEST_ID";
    static final String PURCHASE_INTENT = "PURCHASE_INTENT";
}
