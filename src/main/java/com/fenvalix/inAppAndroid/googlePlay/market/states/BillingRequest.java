package com.fenvalix.inAppAndroid.googlePlay.market.states;

import android.os.Bundle;

import com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener;

/**
 * The contract for a request to the google play market service
 *
 */
public class BillingRequest {
	/**
	 * Pairs a filled request bundle with the listener that receives its response or send error.
	 */
	private BillingRequestListener m_listener;
	private Bundle m_bundle;

    /**
	 * Constructor
	 * @param bundle
	 * @param listener
	 */
	public BillingRequest(Bundle bundle,
			BillingRequestListener listener) {
		super();
		m_bundle = bundle;
		m_listener = listener;
	}

	public Bundle getBundle() {
		return m_bundle;
	}
	
	public BillingRequestListener getListener() {
		return m_listener;
	}
}
