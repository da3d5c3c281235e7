/*
 * Contract each adapter state implements. FacebookAdapter forwards lifecycle callbacks, login,
 * logout, requests and status polls to whichever one is current.
 */
package net.pelrira.orion.nativeServices.facebook;

import android.content.Intent;

public interface FacebookAdapterState {
	void onResume();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void login(String permissions);
	void logout();
	
	void requestGraph(String service);

	void openDialog(String service, FacebookRequestParameters parameters);
	String getAccessToken();

	boolean isRequestDone();
	boolean isRequestSuccess();
	boolean hasUserCancelled();
}
