package com.fenvalix.inAppAndroid.googlePlay.market;

import android.os.Bundle;

/**
 * Callback for one billing request: either the service's response bundle or the failure to reach
 * the service.
 */
public interface BillingRequestListener {
    /**
     * Notify the listener that the request has been sent.
     * @param bundle The bundle returned by the {@link com.android.vending.billing.IMarketBillingService}
     */
    void onRequestSent(Bundle bundle);

    /**
     * Notify the listener that there was an error while sending the request
     * @param e The exception sent by the attempt to contact the bundle
     */
    void onSendError(Exception e);
}
