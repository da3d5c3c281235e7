package com.fenvalix.inAppAndroid.googlePlay.gameServer;

/**
 * Adapter for your game server
 * 
 */
public interface GameServerAdapter {
	/**
	 * Get a nonce for a purchase commands 
	 * @param getNonceListener
	 */
	void getNonce(GetNonceListener getNonceListener);
	
	/**
	 * Validate a purchase
	 * @param signedData the data to validate
	 * @param signature the signature
	 * @param validatePurchaseListener 
	 */
	void validatePurchase(String signedData, String signature, ValidatePurchaseListener validatePurchaseListener);
}
