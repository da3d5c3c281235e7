package com.fenvalix.inAppAndroid.googlePlay.gameServer;

import com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.ProductStatus;

import java.util.List;

/**
 * Interface for purchase validation asynchronous request
 * 
 */
public interface ValidatePurchaseListener {
	/**
	 * Handle purchase validation success
	 * @param productStatusList
	 */
	void onPurchaseValidationSucceed(List<ProductStatus> productStatusList);
	
	/**
	 * Handle purchase validation error
	 * @param message
	 */
	void onPurchaseValidationError(String message);
}
