/*
 * Stand-in for the in-app billing helper's purchase: SKU, order id and developer payload.
 */
package org.welrivel.scoring.billing;

public class Purchase {
	private final String sku;
	private final String orderId;
	private final String developerPayload;

	Purchase(String sku, String orderId, String developerPayload) {
		this.sku = sku;
		this.orderId = orderId;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String toString() {
		return "Purchase(sku: " + sku + ", order: " + orderId + ")";
	}
}
