package com.jalrorel.game.majesty;

/**
 * A purchase backend the game holds while a purchase runs (BillingManager, PurchasingManager2).
 */
public interface ServiceHandle {

	/**
	 * Starts buying the product; returns the backend's status code.
	 */
	int requestPurchase(String productId, String payload);

	/**
	 * Drops the handle; the next getInstance makes a new one.
	 */
	void release();
}
