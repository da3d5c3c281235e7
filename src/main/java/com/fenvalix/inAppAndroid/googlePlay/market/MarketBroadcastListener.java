package com.fenvalix.inAppAndroid.googlePlay.market;

import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;

/**
 * interface implemented by all broadcast listener
 *
 */
public interface MarketBroadcastListener {
    /**
     * Handle change in purchase state
     * @param signedData
     * @param signature
     */
    public void onPurchaseStateChanged(final String signedData, final String signature);

    /**
     * Handle notification event
     * @param notifyId
     */
    public void onInAppNotify(final String notifyId);

    /**
     * Handle response code event
     * @param requestId
     * @param responseCode
     */
    public void onResponseCode(final long requestId, final ResponseCode responseCode);


}
