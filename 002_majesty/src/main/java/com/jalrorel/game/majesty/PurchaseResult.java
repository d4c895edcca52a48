/*
 * fromIndex maps an ordinal to its constant and turns any out-of-range index, such as 3 or -1,
 * into CANCELED.
 */
package com.jalrorel.game.majesty;

public enum PurchaseResult {

    PURCHASED, CANCELED, REFUNDED;

    public static PurchaseResult fromIndex(int index) {
        PurchaseResult[] values = PurchaseResult.values();
        if (index >= 0 && index < values.length) {
            return values[index];
        }
        return CANCELED;
    }
}
