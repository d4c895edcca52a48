/*
 * Maps an integer billing response code to the constant at that ordinal position; any code outside
 * 0 to 6 gives RESULT_ERROR, so fromCode(1) is RESULT_USER_CANCELED and fromCode(7) is
 * RESULT_ERROR.
 */
package com.jalrorel.game.majesty;

public enum BillingResult
{
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;
    
    public static BillingResult fromCode(int value)
    {
        BillingResult[] values = values();
        return (value < 0) || (value >= values.length) ? RESULT_ERROR : values[value];
    }
}
