package com.amazon.inapp.purchasing;

/**
 * Stand-in for the second app store's purchasing SDK receipt (com.amazon.inapp.purchasing.Receipt).
 */
public final class Receipt {

	public enum ItemType {
		CONSUMABLE, ENTITLED, SUBSCRIPTION
	}

	private final String sku;
	private final String purchaseToken;
	private final ItemType itemType;

	Receipt(String sku, String purchaseToken, ItemType itemType) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		this.itemType = itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public ItemType getItemType() {
		return itemType;
	}
}
