/*
 * Handles one in-app notification id by driving a small state machine on the game server and
 * market. It starts in InactiveState: handle() calls start() on the current state, which moves to
 * NonceState. Each changeState at once calls enter() on the new state, and that is where each step
 * does its work. States read the game server adapter, market request sender and notification id
 * back through the manager methods and report failures through onError. As a
 * BillingRequestListener, the handler only logs a failed send, labelled GET_PURCHASE_INFORMATION.
 */
package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

import android.os.Bundle;
import android.util.Log;

import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GameServerAdapter;
import com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener;
import com.fenvalix.inAppAndroid.googlePlay.market.MarketRequestSender;

/**
 * Handle for google play in app notifications
 *
 */
public class InAppNotifyHandler implements BillingRequestListener, GetPurchaseInfoStateManager {
	/**
	 * Current step. Replaced only through changeState, which also enters the new state.
	 */
	private GetPurchaseInfoRequestState m_state;
	private GameServerAdapter m_gameServerAdapter;
    private MarketRequestSender m_marketRequestSender;
    private InAppPurchaseServiceListener m_listener;
    /**
     * Id of the notification being handled; states read it through getNotificationId.
     */
    private String m_notificationId;

    /**
	 * Constructor
	 * @param listener
	 * @param marketRequestSender
	 * @param gameServerAdapter
	 * @param notificationId
	 */
	public InAppNotifyHandler(InAppPurchaseServiceListener listener, MarketRequestSender marketRequestSender, GameServerAdapter gameServerAdapter, String notificationId) {
		super();
		m_listener = listener;
		m_marketRequestSender = marketRequestSender;
		m_gameServerAdapter = gameServerAdapter;
		// Assigned directly instead of through changeState. InactiveState's enter does nothing, so
		// skipping it changes nothing.
		m_state = new InactiveState(this);
		m_notificationId = notificationId;
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.market.states.StateManager#changeState(java.lang.Object)
	 */
	@Override
	public void changeState(GetPurchaseInfoRequestState state) {
		m_state = state;
		// enter may call changeState again before this returns, for example when the adapter
		// answers the nonce request synchronously. The most recent assignment then wins.
		m_state.enter();
	}
	
	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.GetPurchaseInfoStateManager#getGameServerAdapter()
	 */
	@Override
	public GameServerAdapter getGameServerAdapter() {
		return m_gameServerAdapter;
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.GetPurchaseInfoStateManager#getMarketRequestSender()
	 */
	@Override
	public MarketRequestSender getMarketRequestSender() {
		return m_marketRequestSender;
	}
	
    /* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.GetPurchaseInfoStateManager#getNotificationId()
     */
    @Override
    public String getNotificationId() {
        return m_notificationId;
    }

	@Override
	public void onError(Exception e, InAppPurchaseServiceListener.PurchaseFailReason reason) {
		// No product id is known at this stage, so null is passed with the reason and exception.
		m_listener.onPurchaseFailed(null, reason, e);
	}

	/**
	 * Package-private read of the current step for code in the same package.
	 */
	GetPurchaseInfoRequestState getState() {
		return m_state;
	}
	
	/**
	 * Handle notifications
	 */
	public void handle() {
		// InactiveState answers start by moving to NonceState. NonceState ignores start, so a
		// second handle() while a nonce request is pending has no effect.
		m_state.start();
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener#onRequestSent(android.os.Bundle)
	 */
	@Override
	public void onRequestSent(Bundle result) {
		// A missing RESPONSE_CODE defaults to RESULT_ERROR's value, so an absent code counts as a
		// failure.
		ResponseCode responseCode = ResponseCode.fromValue(result.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.value));
		if (responseCode != ResponseCode.RESULT_OK) {
			// A failure is only logged; the InAppPurchaseServiceListener is not told.
			Log.e(getClass().getName(), "could not send GET_PURCHASE_INFORMATION");
		}
	}

    /* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener#onSendError(java.lang.Exception)
     */
    @Override
    public void onSendError(Exception e) {
        Log.e(getClass().getName(), "could not send GET_PURCHASE_INFORMATION", e);
    }
}
