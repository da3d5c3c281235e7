/*
 * Operations a client calls to start purchases and check billing, with results going to a
 * listener.
 */
package com.fenvalix.inAppAndroid;

public interface InAppPurchaseService
{
	void setListener(InAppPurchaseServiceListener listener);
	
	void buy(String productId);
	
	void checkBillingAvailability();
}
