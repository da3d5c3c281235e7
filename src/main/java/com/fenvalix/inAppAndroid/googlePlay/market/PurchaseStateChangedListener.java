package com.fenvalix.inAppAndroid.googlePlay.market;

/**
 * Listener contract for purchase state changed events
 *
 */
public interface PurchaseStateChangedListener {
}
