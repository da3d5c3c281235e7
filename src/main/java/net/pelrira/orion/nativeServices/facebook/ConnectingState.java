/*
 * Carries out login. It builds a Facebook object for the adapter's application id and reuses a
 * token saved in the activity's private preferences when it was stored for that id. Otherwise it
 * runs the SDK authorize flow on the UI thread. The outcome replaces this state with
 * ConnectedState or ConnectionErrorState, and on success the new token is saved for the next
 * launch. While it waits, it forwards activity results to the SDK and ignores the other commands.
 */
package net.pelrira.orion.nativeServices.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class ConnectingState implements FacebookAdapterState {
	
	/**
	 * Created in connect, which must run before onActivityResult can forward anything to it.
	 */
	private Facebook m_facebook;
	private FacebookAdapter m_stateManager;

	public ConnectingState(FacebookAdapter stateManager) {
		m_stateManager = stateManager;	
	}
	
	private void loadAccessToken(Facebook facebook) {
		SharedPreferences savedPrefs = m_stateManager.m_activity.getPreferences(Context.MODE_PRIVATE);
		String access_token = savedPrefs.getString("access_token", null);
		String appId = savedPrefs.getString("application_id", null);

		// Saved values are applied only when they were stored under the same application id as the
		// current one.
		if(m_stateManager.getApplicationId().equals(appId)) {
			long expires = savedPrefs.getLong("access_expires", 0);
			if (access_token != null) {
				facebook.setAccessToken(access_token);
			}
			// 0 is the default for a missing key, so in that case the SDK's own expiry is left
			// untouched.
			if (expires != 0) {
				facebook.setAccessExpires(expires);
			}
		}
	}
	
	void connect(final String permissions) {
		m_facebook = new Facebook(m_stateManager.getApplicationId());
		loadAccessToken(m_facebook);	
		
		// A restored session that is still valid skips the authorize dialog and goes straight to
		// ConnectedState.
		if(m_facebook.isSessionValid()) {
			m_stateManager.setState(new ConnectedState(m_stateManager, m_facebook));
		} else {
			m_stateManager.m_activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					doConnection(permissions, m_facebook);
				}
			});
			
		}
	}
	
	private void doConnection(String permissions, Facebook facebook) {
		// Permissions arrive as one comma-separated string; for example "email,user_likes" becomes
		// two entries. No trimming is done, so any spaces stay part of the names.
		String[] permissonArray = permissions.split(",");
		
		m_facebook.authorize(m_stateManager.m_activity, permissonArray, new Facebook.DialogListener() {
			
			@Override
			public void onFacebookError(FacebookError e) {
				m_stateManager.setState(new ConnectionErrorState(m_stateManager, false));
			}
			
			@Override
			public void onError(DialogError e) {
				m_stateManager.setState(new ConnectionErrorState(m_stateManager, false));
			}
			
			@Override
			public void onComplete(Bundle values) {
				saveAccessToken(values, m_facebook);
				m_stateManager.setState(new ConnectedState(m_stateManager, m_facebook));
			}
			
			@Override
			public void onCancel() {
				// The true flag separates a user cancel from the two error callbacks above;
				// ConnectionErrorState reports it through hasUserCancelled.
				m_stateManager.setState(new ConnectionErrorState(m_stateManager, true));
			}
		});
	}
	
	protected void saveAccessToken(Bundle values, Facebook facebook) {
		SharedPreferences savedPrefs = m_stateManager.m_activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savedPrefs.edit();
		
		editor.putString("application_id", m_stateManager.getApplicationId());
		// The token and expiry are read back from the Facebook object after authorize, not from
		// the values bundle.
		editor.putString("access_token", facebook.getAccessToken());
		editor.putLong("access_expires", facebook.getAccessExpires());
		editor.commit();
	}

	
	@Override
	public void onResume() {
		//Nothing
	}

	@Override
	public void login(String permissions) {
		//Nothing
	}

	@Override
	public void logout() {
		//Nothing
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the login activity's result back to the SDK so it can finish authorize and call
		// the listener set in doConnection.
		m_facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void requestGraph(String service) {
		//Nothing		
	}

	@Override
	public void openDialog(String service, FacebookRequestParameters parameters) {
		//Nothing
	}

	@Override
	public String getAccessToken() {
		return null;
	}

	@Override
	public boolean isRequestDone() {
		return false;
	}

	@Override
	public boolean isRequestSuccess() {
		return false;
	}

	@Override
	public boolean hasUserCancelled() {
		return false;
	}
}
