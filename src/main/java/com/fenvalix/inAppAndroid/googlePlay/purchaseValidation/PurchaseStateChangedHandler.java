/*
 * Processes a purchase state change. The signed data and signature go to the game server adapter
 * for validation, with this object as the callback. On success the listener receives the product
 * status list, and then CONFIRM_NOTIFICATIONS is sent to the market with every product's
 * confirmation id, whether verified or not. On failure the listener is told the purchase failed
 * with a game server error, and nothing is confirmed. Replies to the confirmation request are only
 * logged.
 */
package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

import android.os.Bundle;
import android.util.Log;

import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GameServerAdapter;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.ValidatePurchaseListener;
import com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener;
import com.fenvalix.inAppAndroid.googlePlay.market.MarketRequestSender;

import java.util.List;

/**
 * Handler for purchase state reception
 * 
 */
public class PurchaseStateChangedHandler implements ValidatePurchaseListener, BillingRequestListener {
	private GameServerAdapter m_gameServerAdapter;
    private MarketRequestSender m_marketRequestSender;
    private InAppPurchaseServiceListener m_listener;

    /**
     * Constructor
     * @param gameServerAdapter
     * @param marketRequestSender
     * @param listener
     */
    public PurchaseStateChangedHandler(final GameServerAdapter gameServerAdapter, final MarketRequestSender marketRequestSender, final InAppPurchaseServiceListener listener) {
        m_gameServerAdapter = gameServerAdapter;
		m_marketRequestSender = marketRequestSender;
		m_listener = listener;
    }

    /**
     * Builds NOTIFY_IDS in the same length and order as the list: products with confirmation ids
     * "a" and "b" give ["a", "b"]. An empty list sends an empty array.
     */
    void confirmNotification(List<ProductStatus> products) {
        Log.d(this.getClass().getSimpleName(), "sending command confirmation");
        String[] notifyIds = new String[products.size()];
        for (int i = 0; i < notifyIds.length; ++i) {
            notifyIds[i] = products.get(i).getMarketConfirmationId();
        }
        Bundle request = new Bundle();
        request.putStringArray("NOTIFY_IDS", notifyIds);
        // The market's reply comes back to this handler through onRequestSent or onSendError.
        m_marketRequestSender.sendBillingRequest("CONFIRM_NOTIFICATIONS", request, this);
    }

	/**
	 * Handle a purchase state changed notification
	 * @param signedData
	 * @param signature
	 */
	public void handle(final String signedData, final String signature) {
		// Returns once the request is handed off; the outcome arrives later through the
		// ValidatePurchaseListener callbacks.
		m_gameServerAdapter.validatePurchase(signedData, signature, this);
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.gameServer.ValidatePurchaseListener#onPurchaseValidationError(java.lang.String)
	 */
	@Override
	public void onPurchaseValidationError(String message) {
        Log.e(getClass().getSimpleName(), "Error while validating purchase : " + message);
        // The message gives no product id, so "unknown" is passed, with no exception.
        m_listener.onPurchaseFailed("unknown", InAppPurchaseServiceListener.PurchaseFailReason.GAME_SERVER_ERROR, null);
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.gameServer.ValidatePurchaseListener#onPurchaseValidationSucceed(java.util.List)
	 */
	@Override
	public void onPurchaseValidationSucceed(final List<ProductStatus> productStatusList) {
        // The listener gets the results before the confirmation is sent, so a failed confirmation
        // does not change what the listener was told.
        m_listener.onPurchaseResult(productStatusList);
        confirmNotification(productStatusList);
	}

    /* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener#onRequestSent(android.os.Bundle)
     */
    @Override
    public void onRequestSent(Bundle result) {
        // A missing RESPONSE_CODE defaults to RESULT_ERROR's value and is logged as not OK.
        ResponseCode responseCode = ResponseCode.fromValue(result.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.value));
        if (responseCode == ResponseCode.RESULT_OK) {
            Log.i(getClass().getName(), "confirmNotification OK");
        } else {
            Log.e(getClass().getName(), "confirmNotification not OK : " + responseCode);
        }
    }

    /* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener#onSendError(java.lang.Exception)
     */
    @Override
    public void onSendError(Exception e) {
        // A send failure is only logged; the purchase listener already has its result and is not
        // told.
        Log.e(getClass().getName(), "unable to send confirm notification", e);
    }
}
