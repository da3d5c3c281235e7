package com.fenvalix.inAppAndroid.googlePlay.purchaseValidation;

import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GameServerAdapter;
import com.fenvalix.inAppAndroid.googlePlay.market.MarketRequestSender;
import com.fenvalix.inAppAndroid.googlePlay.market.states.StateManager;

/**
 * Domain for state process
 * 
 */
public interface GetPurchaseInfoStateManager extends StateManager<GetPurchaseInfoRequestState> {

	/**
	 * Get the game server adapter
	 * @return game server adapter
	 */
    GameServerAdapter getGameServerAdapter();

    /**
     * Get the market request sender
     * @return market request sender
     */
    MarketRequestSender getMarketRequestSender();

    /**
     * Get the notification id
     * @return the notification id
     */
    String getNotificationId();

    /**
     * Handles the state manager error
     * @param e, the exception
     * @param purchaseFailReason, the reason for the error
     */
    void onError(Exception e, InAppPurchaseServiceListener.PurchaseFailReason purchaseFailReason);
}
