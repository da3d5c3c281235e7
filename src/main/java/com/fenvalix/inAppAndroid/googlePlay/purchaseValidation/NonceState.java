/*
 * First working step of the notification state machine. On enter it asks the game server adapter
 * for a nonce, passing itself as the callback. A returned nonce moves the manager to
 * SendMarketRequestValidationState, which carries that value. A failure is logged and reported
 * through the manager's onError as a game server error, and the state is left unchanged. Two
 * NonceState objects are equal when they share an equal manager.
 */
package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

import android.util.Log;

import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GetNonceListener;

/**
 * Nonce state for the state process for the get purchase info request
 * 
 */
public class NonceState implements GetPurchaseInfoRequestState, GetNonceListener {

	private GetPurchaseInfoStateManager m_stateManager;

	/**
	 * Constructor
	 * @param stateManager
	 */
	public NonceState(GetPurchaseInfoStateManager stateManager) {
		super();
		m_stateManager = stateManager;
	}

	@Override
	public void start() {
		// Should never start from this state
	}
	
    @Override
    public void enter() {
        // The result comes back through onGetNonceSuccess or onGetNonceError, possibly before this
        // call returns.
        m_stateManager.getGameServerAdapter().getNonce(this);
    }

    @Override
    public void onGetNonceSuccess(long nonce) {
		Log.d(getClass().getSimpleName(), "GetNonceSuccess : " + nonce);
    	// The nonce is carried into the next state, and changeState enters that state at once.
    	m_stateManager.changeState(new SendMarketRequestValidationState(m_stateManager, nonce));
    }

    @Override
    public void onGetNonceError(final Exception e) {
    	Log.e(getClass().getSimpleName(), "GetNonceError", e);
    	// GAME_SERVER_ERROR tells the listener that the failure came from the game server and not
    	// from the market.
    	m_stateManager.onError(e, InAppPurchaseServiceListener.PurchaseFailReason.GAME_SERVER_ERROR);
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
    @Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		NonceState nonceState = (NonceState)object;
		// The manager is the only field compared, and two null managers count as equal.
		if (m_stateManager == null) {
			if (nonceState.m_stateManager != null) {
				return false;
			}
		} else if (!m_stateManager.equals(nonceState.m_stateManager)) {
			return false;
		}
		return true;
	}
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	// Hashes the same single field that equals compares, so equal states hash alike. A null
    	// manager gives 31 * 1 + 0 = 31.
    	result = prime * result + (m_stateManager == null ? 0 : m_stateManager.hashCode());
    	return result;
    }
}
