/*
 * Acts as the front end for the activity, passing each public call to the current state object.
 * That object decides what the call means and may swap itself out through setState. The adapter
 * starts in NotInitializedState. openSession must store the application id before login, because
 * ConnectingState reads it.
 */
package net.pelrira.orion.nativeServices.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import net.pelrira.orion.OrionActivity;

public class FacebookAdapter {
	
	private FacebookAdapterState m_state = new NotInitializedState(this);
	private String m_applicationId;
	/**
	 * Package-visible so the states can reach it for preferences, the UI thread and SDK dialogs.
	 */
	Activity m_activity;

	
	public FacebookAdapter(OrionActivity orionActivity) {
		m_activity = orionActivity;
	}

	public String getApplicationId() {
		return m_applicationId;
	}

	public void onResume() {
		m_state.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		m_state.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called by the states themselves on each transition.
	 */
	public void setState(FacebookAdapterState state) {
		m_state = state;
	}

	public void request(String service) {
		m_state.requestGraph(service);
	}

	/**
	 * Only stores the id; the current state does not change here.
	 */
	public void openSession(String applicationID) {
		m_applicationId = applicationID;
		Log.d("FB Adapter", "Application ID : "+applicationID);
	}
	
	public boolean isLogged() {
		// Compares the exact class, so only ConnectedState itself counts as logged in.
		return m_state.getClass() == ConnectedState.class;
	}

	public String getAccessToken() {
		return m_state.getAccessToken();
	}

	public boolean isRequestDone() {
		return m_state.isRequestDone();
	}

	public boolean isRequestSuccess() {
		return m_state.isRequestSuccess();
	}

	public boolean hasUserCancelled() {
		return m_state.hasUserCancelled();
	}

	public void openDialog(String service, FacebookRequestParameters parameters) {
		m_state.openDialog(service, parameters);
	}

	public void login(String permissions) {
		m_state.login(permissions);
	}

	public void logout() {
		m_state.logout();
	}
	
	public void requestGraph(String service) {
		m_state.requestGraph(service);
	}

	public FacebookRequestParameters createRequestParameters() {
		return new FacebookRequestParameters();
	}
}
