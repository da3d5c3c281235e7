/*
 * Immutable ProductStatus for a product the validation did not accept. isVerified returns false,
 * and the product id and market confirmation id are returned as given. PurchaseStateChangedHandler
 * puts the confirmation id into NOTIFY_IDS for every status in a validated list, so rejected
 * products are confirmed as well.
 */
package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

/**
 * Rejected product implementation
 * 
 */
public class RejectedProduct implements ProductStatus {
	/**
	 * Public final fields, readable directly as well as through the getters.
	 */
	public final String m_productId;
	public final String m_marketConfirmationId;
	
	/**
	 * @param productId
	 * @param marketConfirmationId
	 */
	public RejectedProduct(String productId, String marketConfirmationId) {
		super();
		m_productId = productId;
		m_marketConfirmationId = marketConfirmationId;
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.ProductStatus#isVerified()
	 */
	@Override
	public boolean isVerified() {
		// Constant false; this is what separates a rejected status from a verified one.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.ProductStatus#getProductId()
	 */
	@Override
	public String getProductId() {
		return m_productId;
	}

    /* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.ProductStatus#getMarketConfirmationId()
     */
    @Override
    public String getMarketConfirmationId() {
        return m_marketConfirmationId;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Shows both ids, for use in log messages.
        return "RejectedProduct [m_productId=" + m_productId + ", m_marketConfirmationId=" + m_marketConfirmationId + "]";
    }
}
