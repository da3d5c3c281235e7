/*
 * Wraps a Bundle of string parameters that ConnectedState.openDialog passes to the SDK dialog.
 */
package net.pelrira.orion.nativeServices.facebook;

import android.os.Bundle;

public class FacebookRequestParameters {

	private Bundle m_bundle = new Bundle();

	public Bundle getBundle() {
		return m_bundle;
	}

	public void addParameter(String parameterName, String value) {
		// A repeated name replaces the earlier value.
		m_bundle.putString(parameterName, value);		
	}

}
