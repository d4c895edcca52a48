/*
 * Turns a purchase result into a purchase recorded under its order id through
 * SmsPurchases.recordPurchase.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.PurchaseResultListener;

public class NotificationSink implements PurchaseResultListener {

	@Override
	public boolean onPurchaseResult( int code, String orderId, String itemCode, long amount, String signature) {
		boolean res;
		boolean purchase;
	
		// code 0: purchased, code 1: not purchased, anything else is ignored
		switch ( code ) {
			case 0:
				purchase = true;
				res = true;
				break;
			case 1:
				purchase = false;
				res = true;
				break;
			default:
				purchase = false;
				res = false;
				break;
		}
		// A code other than 0 or 1, or a null item code, records nothing; the result is true in
		// every case.
		if ( itemCode != null && res ) SmsPurchases.recordPurchase( orderId, purchase );
		return true;
	}

}
