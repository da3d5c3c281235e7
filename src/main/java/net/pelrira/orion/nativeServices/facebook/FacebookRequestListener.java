/*
 * Tracks an asynchronous Graph or logout request as a RequestState that ConnectedState polls. It
 * begins as STARTED. Completion sets COMPLETE and each of the four failure callbacks sets ERROR.
 * The response text and the state object are not kept, and no callback here sets CANCELLED.
 */
package net.pelrira.orion.nativeServices.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookRequestListener implements AsyncFacebookRunner.RequestListener, GenericFacebookRequestListener {

	private RequestState m_state = RequestState.STARTED;

	
	@Override
	public void onIOException(IOException e, Object state) {
		m_state = RequestState.ERROR;
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		m_state = RequestState.ERROR;
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		m_state = RequestState.ERROR;
	}

	@Override
	public void onComplete(String response, Object state) {
		m_state = RequestState.COMPLETE;		
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		m_state = RequestState.ERROR;
	}

	@Override
	public RequestState getState() {
		return m_state;
	}

}
