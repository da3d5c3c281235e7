/*
 * Process-wide holder for the in-app purchase service and a context wrapper that the service uses
 * for binding, starting and stopping services and for launching intent senders. init must run once
 * before the static getters. The purchase service is built with a game-server adapter that has no
 * delegate, and setGameServerAdapter supplies the real server later. All wrapper methods delegate
 * to the context passed to the first init call.
 */
package net.pelrira.orion;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;

import com.fenvalix.inAppAndroid.InAppPurchaseService;
import com.fenvalix.inAppAndroid.googlePlay.GooglePlayInAppPurchaseService;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GameServerAdapter;
import com.fenvalix.inAppAndroid.utils.InAppContextWrapper;

import net.pelrira.orion.server.LateInitializationGameServerAdapter;

/**
 * "static" InApp module that will always have the same instance during the whole lifecycle of the application
 */
public class StaticInAppModule implements InAppContextWrapper
{
	/**
	 * Stored for the instance's whole life, because the purchase service calls back into it
	 * through the wrapper methods.
	 */
	private final Context m_context;
	private LateInitializationGameServerAdapter m_gameServerAdapter;
	private GooglePlayInAppPurchaseService m_inAppPurchaseService;
	
	/**
	 * Null until init runs, so setGameServerAdapter and getInAppPurchaseService throw
	 * NullPointerException if called first.
	 */
	private static StaticInAppModule s_instance;
	
	/**
	 * The game server adapter is created empty, so the purchase service can exist before server
	 * details are known. setGameServerAdapter fills it in later.
	 */
	private StaticInAppModule(Context context)
	{
		m_context = context;
		
		m_gameServerAdapter = new LateInitializationGameServerAdapter();
		m_inAppPurchaseService = new GooglePlayInAppPurchaseService(m_gameServerAdapter, this);
	}
	
	/**
	 * Later calls leave the existing instance unchanged and ignore their context argument.
	 */
	public static void init(Context context)
	{
		if (s_instance == null)
		{
			s_instance = new StaticInAppModule(context);
		}
	}
	
	/**
	 * Swaps only the delegate inside the existing adapter, so the purchase service keeps the same
	 * adapter object it was built with.
	 */
	public static void setGameServerAdapter(GameServerAdapter gameServerAdapter)
	{
		s_instance.m_gameServerAdapter.setDelegate(gameServerAdapter);
	}
	
	@Override
	public boolean bindService(Intent intent, ServiceConnection connection, int flags)
	{
		return m_context.bindService(intent,  connection, flags);
	}

	@Override
	public String getPackageName()
	{
		return m_context.getPackageName();
	}

	@Override
	public void startIntentSender(IntentSender intentSender, Intent intent, int flagsMask, int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException
	{
		m_context.startIntentSender(intentSender,  intent,  flagsMask, flagsValues, extraFlags);
	}

	@Override
	public void startService(Class<? extends Service> serviceType)
	{
		// Explicit intent targeting the given service class within this context's package.
		Intent billingServiceIntent = new Intent(m_context, serviceType);
		m_context.startService(billingServiceIntent);
	}

	@Override
	public void unbindService(Class<? extends Service> serviceType)
	{
		Intent billingServiceIntent = new Intent(m_context, serviceType);
		m_context.stopService(billingServiceIntent);		
	}
	
	public static InAppPurchaseService getInAppPurchaseService()
	{
		return s_instance.m_inAppPurchaseService;
	}
}
