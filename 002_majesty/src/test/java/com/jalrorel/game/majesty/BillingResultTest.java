package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BillingResultTest {

    /** The store's response codes come by number: known ones map in order, anything else is an error. */
    @Test
    public void responseCodesMapInOrderAndUnknownOnesAreErrors() {
        assertEquals(BillingResult.RESULT_OK, BillingResult.fromCode(0));
        assertEquals(BillingResult.RESULT_ITEM_UNAVAILABLE, BillingResult.fromCode(4));
        assertEquals(BillingResult.RESULT_ERROR, BillingResult.fromCode(-1));
        assertEquals(BillingResult.RESULT_ERROR, BillingResult.fromCode(7));
    }
}
