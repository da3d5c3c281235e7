/*
 * Connects the client-facing purchase API to the market billing service and routes market
 * broadcasts back to per-event handlers. The constructor starts GooglePlayMessageHandlerService
 * and registers this object as its static listener, so notify, purchase-state and response-code
 * broadcasts arrive at the three on* methods here. buy creates a BuyRequest and remembers it as
 * the pending request, so a later non-OK response code can be passed to that request. The listener
 * is copied into each handler when the handler is created, so setListener must be called before
 * buy, checkBillingAvailability or any broadcast arrives.
 */
package com.fenvalix.inAppAndroid.googlePlay;

import android.os.Bundle;
import android.util.Log;

import com.fenvalix.inAppAndroid.InAppPurchaseService;
import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.buy.BuyRequest;
import com.fenvalix.inAppAndroid.googlePlay.commons.BillingConstants;
import com.fenvalix.inAppAndroid.googlePlay.commons.RequestResponseHandler;
import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GameServerAdapter;
import com.fenvalix.inAppAndroid.googlePlay.market.BillingAvailableListener;
import com.fenvalix.inAppAndroid.googlePlay.market.DefaultMarketRequestSender;
import com.fenvalix.inAppAndroid.googlePlay.market.MarketBroadcastListener;
import com.fenvalix.inAppAndroid.googlePlay.market.MarketRequestSender;
import com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.InAppNotifyHandler;
import com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.PurchaseStateChangedHandler;
import com.fenvalix.inAppAndroid.utils.InAppContextWrapper;

public class GooglePlayInAppPurchaseService implements InAppPurchaseService, MarketBroadcastListener
{
	private InAppPurchaseServiceListener m_listener;

	private MarketRequestSender m_marketRequestSender;

	private GameServerAdapter m_gameServerAdapter;

	private InAppContextWrapper m_contextWrapper;

	/**
	 * Only one pending request is tracked. A second buy before a response code arrives replaces
	 * the first. The field is cleared after every response code, whatever its value.
	 */
	private RequestResponseHandler m_lastRequestResponseHandler;

	public GooglePlayInAppPurchaseService(GameServerAdapter gameServerAdapter, InAppContextWrapper contextWrapper)
	{
		this(new DefaultMarketRequestSender(contextWrapper), gameServerAdapter, contextWrapper);
	}

	public GooglePlayInAppPurchaseService(MarketRequestSender marketRequestSender, GameServerAdapter gameServerAdapter, InAppContextWrapper contextWrapper)
	{
		m_marketRequestSender = marketRequestSender;
		m_gameServerAdapter = gameServerAdapter;
		m_contextWrapper = contextWrapper;
		// The message handler's listener is static, so constructing a second instance redirects
		// every broadcast to the newest one.
		m_contextWrapper.startService(GooglePlayMessageHandlerService.class);
		GooglePlayMessageHandlerService.setListener(this);
	}

	@Override
	public void buy(String productId)
	{
		Log.i(getClass().getName(), "buying " + productId);

		// The request keeps the listener held at this moment, so a later setListener call does not
		// reach a purchase already in flight.
		BuyRequest request = new BuyRequest(m_listener, m_marketRequestSender, m_contextWrapper, productId);
		m_lastRequestResponseHandler = request;
		request.start();
	}

	@Override
	public void checkBillingAvailability()
	{
		Bundle request = new Bundle();
		// The availability check is sent with an empty bundle, and its answer goes to
		// BillingAvailableListener instead of to m_lastRequestResponseHandler.
		m_marketRequestSender.sendBillingRequest(BillingConstants.COMMAND_CHECK_BILLING_SUPPORTED, request, new BillingAvailableListener(m_listener));
	}

	public void destroy()
	{
		m_contextWrapper.unbindService(GooglePlayMessageHandlerService.class);
	}

	@Override
	public void onInAppNotify(String notificationId)
	{
		Log.d(getClass().getName(), "onInAppNotify : " + notificationId);
		InAppNotifyHandler handler = new InAppNotifyHandler(m_listener, m_marketRequestSender, m_gameServerAdapter, notificationId);
		handler.handle();
	}

	@Override
	public void onPurchaseStateChanged(String signedData, String signature)
	{
		Log.d(getClass().getName(), "onInAppNotify : " + signedData + " + " + signature);
		PurchaseStateChangedHandler handler = new PurchaseStateChangedHandler(m_gameServerAdapter, m_marketRequestSender, m_listener);
		handler.handle(signedData, signature);
	}

	@Override
	public void onResponseCode(long requestId, ResponseCode responseCode)
	{
		Log.d(getClass().getName(), "onResponseCode : " + responseCode + ", error listener = " + m_lastRequestResponseHandler);
		// The requestId is not compared with anything. Any non-OK code is treated as the answer to
		// the most recent buy.
		if(responseCode != ResponseCode.RESULT_OK)
		{
			Log.d(getClass().getName(), "error listener = " + m_lastRequestResponseHandler);
			if(m_lastRequestResponseHandler != null)
			{
				m_lastRequestResponseHandler.onRequestFailed(responseCode);
			}
			else
			{
				// With no pending request, a non-OK code is still reported to the client as a
				// cancelled purchase, with no product id or exception.
				m_listener.onPurchaseFailed(null, InAppPurchaseServiceListener.PurchaseFailReason.CANCELLED, null);
			}
		}
		// This runs for RESULT_OK too, so after any response code, later failure codes fall
		// through to the cancelled branch above.
		m_lastRequestResponseHandler = null;
	}

	@Override
	public void setListener(InAppPurchaseServiceListener listener)
	{
		m_listener = listener;
	}
}
