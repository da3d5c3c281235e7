/*
 * Starting state, and the one logout returns to. Login moves to ConnectingState, and the two
 * status polls report not done and not successful. Every other action except the lifecycle
 * callbacks throws IllegalStateException.
 */
package net.pelrira.orion.nativeServices.facebook;

import android.content.Intent;

public class NotInitializedState implements FacebookAdapterState {
	
	private FacebookAdapter m_stateManager;

	public NotInitializedState(FacebookAdapter stateManager) {
		m_stateManager = stateManager;
	}

	@Override
	public void onResume() {
		//Nothing
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing
	}

	@Override
	public void requestGraph(String service) {
		throw new IllegalStateException("Not connected");
	}

	@Override
	public String getAccessToken() {
		throw new IllegalStateException("Not connected");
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
		throw new IllegalStateException("Not connected");
	}

	@Override
	public void openDialog(String service, FacebookRequestParameters parameters) {
		throw new IllegalStateException("Not connected");
	}

	@Override
	public void login(String permissions) {
		ConnectingState state = new ConnectingState(m_stateManager);
		
		// Set before connect so that the transition connect itself makes is the one that stays.
		m_stateManager.setState(state);
		state.connect(permissions);
	}

	@Override
	public void logout() {
		throw new IllegalStateException("Not connected");
	}

}
