/*
 * Receives the non-OK response code sent for the pending request.
 */
package com.fenvalix.inAppAndroid.googlePlay.commons;

public interface RequestResponseHandler
{
	void onRequestFailed(ResponseCode responseCode);
}
