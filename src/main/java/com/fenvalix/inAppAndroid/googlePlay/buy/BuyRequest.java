/*
 * One purchase attempt for one item id. start sends REQUEST_PURCHASE with ITEM_ID set, and the
 * sender then calls back either onRequestSent with the market's result bundle or onSendError. On
 * success, the PURCHASE_INTENT pending intent is launched so the user can complete the purchase. A
 * later non-OK response-code broadcast reaches onRequestFailed through
 * GooglePlayInAppPurchaseService. Every failure path goes through onError, which reports
 * onPurchaseFailed with this item id. Successful purchases are not reported here; they arrive as
 * purchase-state broadcasts handled by the service.
 */
package com.fenvalix.inAppAndroid.googlePlay.buy;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.commons.BillingConstants;
import com.fenvalix.inAppAndroid.googlePlay.commons.RequestResponseHandler;
import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;
import com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener;
import com.fenvalix.inAppAndroid.googlePlay.market.MarketRequestSender;
import com.fenvalix.inAppAndroid.utils.InAppContextWrapper;

public class BuyRequest implements BillingRequestListener, RequestResponseHandler
{
	private InAppPurchaseServiceListener m_listener;

	private MarketRequestSender m_marketRequestSender;

	private InAppContextWrapper m_contextWrapper;

	private String m_itemId;

	public BuyRequest(InAppPurchaseServiceListener listener, MarketRequestSender marketRequestSender, InAppContextWrapper contextWrapper, String itemId)
	{
		m_listener = listener;
		m_marketRequestSender = marketRequestSender;
		m_contextWrapper = contextWrapper;
		m_itemId = itemId;
	}

	public void onError(Exception e, InAppPurchaseServiceListener.PurchaseFailReason reason)
	{
		m_listener.onPurchaseFailed(m_itemId, reason, e);
	}

	@Override
	public void onRequestFailed(ResponseCode responseCode)
	{
		InAppPurchaseServiceListener.PurchaseFailReason reason;
		// Only two codes get their own reason: RESULT_USER_CANCELED (1) becomes CANCELLED and
		// RESULT_DEVELOPER_ERROR (5) becomes MARKET_REQUEST_FAILED. Everything else, including
		// RESULT_ITEM_UNAVAILABLE (4), becomes OTHER rather than NO_SUCH_ITEM.
		switch(responseCode)
		{
		case RESULT_USER_CANCELED:
			reason = InAppPurchaseServiceListener.PurchaseFailReason.CANCELLED;
			break;

		case RESULT_DEVELOPER_ERROR:
			reason = InAppPurchaseServiceListener.PurchaseFailReason.MARKET_REQUEST_FAILED;
			break;

		default:
			reason = InAppPurchaseServiceListener.PurchaseFailReason.OTHER;
			break;
		}
		onError(null, reason);
	}

	@Override
	public void onRequestSent(Bundle result)
	{
		PendingIntent pendingIntent = result.getParcelable(BillingConstants.RESPONSE_PURCHASE_INTENT);

		// A result bundle without a purchase intent means the market gave nothing to launch, so it
		// is reported as a failed market request.
		if(pendingIntent == null)
		{
			onError(null, InAppPurchaseServiceListener.PurchaseFailReason.MARKET_REQUEST_FAILED);
		}
		else
		{
			// An empty fill-in intent and zero flag values launch the pending intent unchanged.
			Intent startIntent = new Intent();

			try
			{
				m_contextWrapper.startIntentSender(pendingIntent.getIntentSender(), startIntent, 0, 0, 0);
			}
			catch(IntentSender.SendIntentException e)
			{
				onError(e, InAppPurchaseServiceListener.PurchaseFailReason.MARKET_REQUEST_FAILED);
			}
		}
	}

	@Override
	public void onSendError(Exception e)
	{
		onError(e, InAppPurchaseServiceListener.PurchaseFailReason.MARKET_REQUEST_FAILED);
	}

	public void start()
	{
		Bundle request = new Bundle();
		request.putString(BillingConstants.BILLING_REQUEST_ITEM_ID, m_itemId);
		m_marketRequestSender.sendBillingRequest(BillingConstants.COMMAND_REQUEST_PURCHASE, request, this);
	}
}
