package com.fenvalix.inAppAndroid.googlePlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each market billing broadcast to GooglePlayMessageHandlerService as its start intent.
 */
public class BillingReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClass(context, GooglePlayMessageHandlerService.class);
		context.startService(serviceIntent);
	}
}
