/*
 * Immutable record of a product that passed verification: the product id, the market confirmation
 * id and a numeric confirmation id, all set once in the constructor; isVerified always returns
 * true.
 */
package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

public class VerifiedProduct implements ProductStatus {

	public final String m_productId;
	public final String m_marketConfirmationId;
	/**
	 * Reachable only as a public field and through toString; no getter here returns it.
	 */
	public final long m_confirmationId;
	
	public VerifiedProduct(String productId, String marketConfirmationId, long confirmationId) {
		super();
		m_productId = productId;
		m_marketConfirmationId = marketConfirmationId;
		m_confirmationId = confirmationId;
	}

	@Override
	public String getMarketConfirmationId() {
		return m_marketConfirmationId;
	}

	@Override
	public String getProductId() {
		return m_productId;
	}

	@Override
	public boolean isVerified() {
		return true;
	}

	@Override
	public String toString() {
		return "VerifiedProduct [m_productId=" + m_productId + ", m_confirmationId=" + m_confirmationId + ", m_marketConfirmationId=" + m_marketConfirmationId + "]";
	}
		
}
