/*
 * An Android service that receives the market's billing intents through onStart and forwards them
 * to the static MarketBroadcastListener. handleCommand picks the handler by the intent action,
 * reads that action's extras using the BillingConstants keys, and logs unknown actions. It is
 * started rather than bound, because onBind returns null.
 */
package com.fenvalix.inAppAndroid.googlePlay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fenvalix.inAppAndroid.googlePlay.commons.BillingConstants;
import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;
import com.fenvalix.inAppAndroid.googlePlay.market.MarketBroadcastListener;

public class GooglePlayMessageHandlerService extends Service
{
	/**
	 * The field is static so that the service instance Android creates can reach the listener
	 * registered by GooglePlayInAppPurchaseService. Until setListener runs, it is null, and
	 * forwarding then throws a NullPointerException that handleCommand catches and logs.
	 */
	private static MarketBroadcastListener s_listener;

	public static void setListener(MarketBroadcastListener listener)
	{
		s_listener = listener;
	}

	public void handleCommand(Intent intent)
	{
		String action = intent.getAction();
		if(action != null)
		{
			// Any exception from the listener is logged and not rethrown, so a failing broadcast
			// does not propagate out of the service.
			try
			{
				if(BillingConstants.BROADCAST_ACTION_NOTIFY.equals(action))
				{
					onActionNotify(intent.getStringExtra(BillingConstants.BROADCAST_PARAM_NOTIFICATION_ID));
				}
				else if(BillingConstants.BROADCAST_ACTION_PURCHASE_STATE_CHANGED.equals(action))
				{
					onActionPurchaseStateChanged(intent.getStringExtra(BillingConstants.BROADCAST_PARAM_SIGNED_DATA), intent.getStringExtra(BillingConstants.BROADCAST_PARAM_SIGNATURE));
				}
				else if(BillingConstants.BROADCAST_ACTION_RESPONSE_CODE.equals(action))
				{
					// A missing request id becomes -1. A missing response code defaults to
					// RESULT_ERROR's value 6, and an unrecognised value such as 9 also maps to
					// RESULT_ERROR through fromValue.
					onActionResponseCode(intent.getLongExtra(BillingConstants.BROADCAST_PARAM_REQUEST_ID, -1), ResponseCode.fromValue(intent.getIntExtra(BillingConstants.BROADCAST_PARAM_RESPONSE_CODE, ResponseCode.RESULT_ERROR.value)));
				}
				else
				{
					Log.e(getClass().getName(), "Unknown action type : " + action);
				}
			}
			catch(Exception e)
			{
				Log.e(getClass().getName(), "Error while handling action : " + action, e);
			}
		}
	}

	public void onActionNotify(String notificationId)
	{
		Log.d(getClass().getSimpleName(), "ActionNotify: " + notificationId);
		s_listener.onInAppNotify(notificationId);
	}

	public void onActionPurchaseStateChanged(String signedData, String signature)
	{
		Log.d(getClass().getSimpleName(), "ActionPurchaseStateChanged: signedData=" + signedData);
		s_listener.onPurchaseStateChanged(signedData, signature);
	}

	public void onActionResponseCode(long requestId, ResponseCode responseCode)
	{
		Log.d(getClass().getSimpleName(), "ActionResponseCode : requestId=" + requestId + ", responseCode=" + responseCode);
		s_listener.onResponseCode(requestId, responseCode);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// A null intent is ignored instead of being dispatched.
		if(intent != null)
		{
			handleCommand(intent);
		}
	}
}
