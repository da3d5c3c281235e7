/*
 * Marks a failed or cancelled login. Status queries report a finished, unsuccessful request, and
 * login may be tried again from here.
 */
package net.pelrira.orion.nativeServices.facebook;

import android.content.Intent;

public class ConnectionErrorState implements FacebookAdapterState {
	
	private final FacebookAdapter m_stateManager;
	/**
	 * True when the user cancelled the authorize dialog, false after an SDK or dialog error.
	 */
	private final boolean m_userCancelled;
	
	public ConnectionErrorState(FacebookAdapter stateManager, boolean userCancelled) {
		m_stateManager = stateManager;
		m_userCancelled = userCancelled;
	}

	@Override
	public void onResume() {
		//Nothing
	}

	@Override
	public void login(String permissions) {
		ConnectingState state = new ConnectingState(m_stateManager);
		// The adapter switches before connect runs, so the transition that connect makes
		// afterwards is the one that stays.
		m_stateManager.setState(state);
		state.connect(permissions);
	}

	@Override
	public void logout() {
		//Nothing
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing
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
		return true;
	}

	@Override
	public boolean isRequestSuccess() {
		return false;
	}

	@Override
	public boolean hasUserCancelled() {
		return m_userCancelled;
	}

}
