/*
 * Handles the signed-in session. It holds the authorized Facebook object handed over by
 * ConnectingState and runs Graph requests and dialogs through it. The latest operation is tracked
 * through one listener field, which the status queries read. Logging out returns the adapter to
 * NotInitializedState and wipes the saved preferences.
 */
package net.pelrira.orion.nativeServices.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

public class ConnectedState implements FacebookAdapterState {

	private final Facebook m_facebook;
	private final FacebookAdapter m_stateManager;
	private final AsyncFacebookRunner m_asyncRunner;
	/**
	 * Replaced by each requestGraph, openDialog or logout call, so the status methods report only
	 * on the most recent operation.
	 */
	private GenericFacebookRequestListener m_requestListener;

	public ConnectedState(FacebookAdapter stateManager, Facebook facebook) {
		m_stateManager = stateManager;
		m_facebook = facebook;
		m_asyncRunner = new AsyncFacebookRunner(m_facebook);
	}

	@Override
	public void onResume() {
		// Runs on every resume while connected so the SDK can refresh the token; no listener is
		// passed, so the outcome is not observed here.
		m_facebook.extendAccessTokenIfNeeded(m_stateManager.m_activity, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Nothing
	}

	@Override
	public void requestGraph(String service) {
		final FacebookRequestListener requestListener =  new FacebookRequestListener();
		m_requestListener = requestListener;
			
		m_asyncRunner.request(service, requestListener);
	}

	@Override
	public String getAccessToken() {
		return m_facebook.getAccessToken();
	}

	@Override
	public boolean isRequestDone() {
		// Any state other than STARTED counts as done, so ERROR and CANCELLED end the wait just
		// like COMPLETE.
		return m_requestListener.getState() != GenericFacebookRequestListener.RequestState.STARTED;
	}

	@Override
	public boolean isRequestSuccess() {
		return m_requestListener.getState() == GenericFacebookRequestListener.RequestState.COMPLETE;
	}

	@Override
	public boolean hasUserCancelled() {
		return m_requestListener.getState() == GenericFacebookRequestListener.RequestState.CANCELLED;
	}

	@Override
	public void openDialog(final String service, final FacebookRequestParameters parameters) {
		final FacebookDialogListener listener = new FacebookDialogListener();
		m_requestListener = listener;
		
		// The listener is stored at once so polling can start, while the SDK dialog itself is
		// created on the UI thread.
		m_stateManager.m_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				m_facebook.dialog(m_stateManager.m_activity, service, parameters.getBundle(), listener);
			}
		});
		
	}

	@Override
	public void login(String permissions) {
		throw new IllegalStateException("Already logged");
	}

	@Override
	public void logout() {
		FacebookRequestListener listener =  new FacebookRequestListener();
		m_requestListener = listener;
		
		m_asyncRunner.logout(m_stateManager.m_activity, listener);
		// The state switch and preference wipe happen right after the asynchronous logout starts,
		// not when its listener reports back.
		m_stateManager.setState(new NotInitializedState(m_stateManager));
		clearAccessToken();
	}
	
	protected void clearAccessToken() {
		SharedPreferences preferences = m_stateManager.m_activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// Removes every key in the activity's private preferences, including the application id,
		// token and expiry written by ConnectingState.saveAccessToken.
		editor.clear();
		editor.commit();
	}

	
}
