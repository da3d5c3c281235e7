/*
 * Sends a GET_PURCHASE_INFORMATION billing request for the state manager's current notification
 * id, and reports a failed send or a non-OK response back to that manager. enter builds the
 * request Bundle and registers this object as the BillingRequestListener, so the sender's
 * callbacks come back to onRequestSent or onSendError. Equality and hash code depend only on the
 * manager and the nonce, so two states built for the same manager and nonce are interchangeable.
 */
package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

import android.os.Bundle;
import android.util.Log;

import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;
import com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener;

public class SendMarketRequestValidationState implements GetPurchaseInfoRequestState, BillingRequestListener {



    private GetPurchaseInfoStateManager m_stateManager;
    /**
     * Nonce sent with the request; together with the manager it decides equality.
     */
    private long m_nonce;


    public SendMarketRequestValidationState(GetPurchaseInfoStateManager manager, long nonce) {
        this.m_stateManager = manager;
        this.m_nonce = nonce;
    }

    @Override
    public void enter() {
        String notificationId = this.m_stateManager.getNotificationId();
        Log.d(getClass().getSimpleName(), "sending GetPurchaseInformation, nonce=" + m_nonce
                + ", notificationId=" + notificationId);
        final Bundle request = new Bundle();
        // The request carries a one-element id array holding only the manager's current
        // notification id.
        request.putStringArray("NOTIFY_IDS", new String[]{notificationId});
        request.putLong("NONCE", m_nonce);
        this.m_stateManager.getMarketRequestSender().sendBillingRequest("GET_PURCHASE_INFORMATION", request, this);
    }

    @Override
    public void start() {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass())
            return false;
        SendMarketRequestValidationState other = (SendMarketRequestValidationState) obj;
        if (m_nonce != other.m_nonce) {
            return false;
        }
        if (m_stateManager == null) {
            if (other.m_stateManager != null) {
                return false;
            }
        } else if (!m_stateManager.equals(other.m_stateManager)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit nonce into 32 bits by xoring its high and low halves; e.g. nonce
        // 0x100000001 gives 0x100000000, which casts to int 0.
        result = prime * result + (int) (m_nonce ^ (m_nonce >>> 32));
        result = prime * result + ((m_stateManager == null) ? 0 : m_stateManager.hashCode());
        return result;
    }

    @Override
    public void onRequestSent(Bundle response) {
        // A response without RESPONSE_CODE counts as RESULT_OK, so only an explicit non-OK code
        // reports MARKET_REQUEST_FAILED; an OK response does nothing here.
        ResponseCode responseCode = ResponseCode.fromValue(response.getInt("RESPONSE_CODE",
                ResponseCode.RESULT_OK.value));
        if (responseCode != ResponseCode.RESULT_OK) {
            m_stateManager.onError(null, InAppPurchaseServiceListener.PurchaseFailReason.MARKET_REQUEST_FAILED);
        }
    }

    @Override
    public void onSendError(Exception exception) {
        Log.e(getClass().getSimpleName(), "unable to send GetPurchaseInformation request", exception);
        // Passes the exception through to the manager, unlike the non-OK response path, which has
        // no exception and passes null.
        m_stateManager.onError(exception, InAppPurchaseServiceListener.PurchaseFailReason.MARKET_REQUEST_FAILED);
    }

}
