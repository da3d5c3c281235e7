package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

/**
 * Product status interface definition
 * 
 */
public interface ProductStatus {
	/**
	 * 
	 * @return true if the status is verified against the google play service
	 */
	boolean isVerified();
	
	/**
	 * The id of the product bought
	 * @return The id of the product bought
	 */
    String getProductId();

    /**
     * The id given by the google play service to confirm it has send the order
     * @return
     */
    String getMarketConfirmationId();
}
