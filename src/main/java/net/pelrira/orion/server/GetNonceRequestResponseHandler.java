/*
 * Turns the server's reply to a nonce request into a GetNonceListener callback. The body, decoded
 * with the platform default charset, must be a decimal long other than zero; otherwise, and on
 * network failure, the listener gets onGetNonceError.
 */
package net.pelrira.orion.server;

import android.util.Log;

import com.fenvalix.inAppAndroid.googlePlay.gameServer.GetNonceListener;

class GetNonceRequestResponseHandler implements NetworkRequestResponseHandler
{
	private GetNonceListener m_listener;

	public GetNonceRequestResponseHandler(GetNonceListener listener) {
		m_listener=listener;
	}

	@Override
	public void handleStream(byte[] bytes) {
		try
		{
			String string = new String(bytes);
			Log.i("MGSA", "getNonce result : "+string);
			long nonce=Long.parseLong(string);
			if(nonce==0)
			{
				throw new IllegalArgumentException("nonce = 0. Server error");
			}
			m_listener.onGetNonceSuccess(nonce);
		}
		catch(Exception e)
		{
			m_listener.onGetNonceError(e);
		}
	}

	@Override
	public void onNetworkError(Exception e) {
		m_listener.onGetNonceError(e);
	}

}
