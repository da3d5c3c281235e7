/*
 * Records the outcome of an SDK dialog as a RequestState that ConnectedState polls. It starts as
 * STARTED and each callback overwrites it, with both kinds of error mapped to ERROR.
 */
package net.pelrira.orion.nativeServices.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookDialogListener implements Facebook.DialogListener, GenericFacebookRequestListener {

	private RequestState m_state = RequestState.STARTED;

	@Override
	public void onFacebookError(FacebookError e) {
		m_state = RequestState.ERROR;
	}

	@Override
	public void onError(DialogError e) {
		m_state = RequestState.ERROR;
	}

	@Override
	public void onComplete(Bundle values) {
		m_state = RequestState.COMPLETE;
	}

	@Override
	public void onCancel() {
		m_state = RequestState.CANCELLED;
	}

	@Override
	public RequestState getState() {
		return m_state;
	}
}
