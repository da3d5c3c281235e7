/*
 * Callbacks that carry billing availability, purchase results and failures back to the client. A
 * failure may arrive with a null product id and a null exception when no buy request was pending.
 */
package com.fenvalix.inAppAndroid;

import com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.ProductStatus;

import java.util.List;

public interface InAppPurchaseServiceListener
{
	public enum PurchaseFailReason
	{
		MARKET_REQUEST_FAILED,
		CANCELLED,
		NO_SUCH_ITEM,
		OTHER, GAME_SERVER_ERROR, VALIDATION_FAILED
	}
	
	void onCheckBillingAvailabilityResult(boolean available);
	
	void onPurchaseResult(List<ProductStatus> productStatuses);
	
	void onPurchaseFailed(String productId, PurchaseFailReason reason, Exception exception);
}
