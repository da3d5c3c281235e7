package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

/**
 * State for the state process for the purchase information request
 * 
 */
public interface GetPurchaseInfoRequestState {
	/**
	 * Starts this state
	 */
	void start();

	/**
	 * Enter this state
	 */
    void enter();
}
