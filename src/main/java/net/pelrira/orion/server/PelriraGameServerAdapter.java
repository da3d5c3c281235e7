/*
 * Implements GameServerAdapter by turning each call into an asynchronous GET to the configured
 * server. Each request carries the player id, client version and bundle id as query parameters.
 * getNonce calls the create-transaction service and validatePurchase calls the
 * process-transactions service. Replies reach the listener through the matching response handler,
 * on the request thread.
 */
package net.pelrira.orion.server;

import android.util.Log;

import com.fenvalix.inAppAndroid.googlePlay.gameServer.GameServerAdapter;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.GetNonceListener;
import com.fenvalix.inAppAndroid.googlePlay.gameServer.ValidatePurchaseListener;

import java.net.URLEncoder;

public class PelriraGameServerAdapter implements GameServerAdapter {

	private static final String GET_NONCE_SERVICE="/service/createtransaction";
	private static final String VERIFY_PURCHASE_SERVICE="/service/processtransactions";
	private String m_serverUrl;
	private int m_playerId;
	private String m_clientVersion;
	private String m_bundleId;

	public PelriraGameServerAdapter(String serverUrl,int playerId,String clientVersion,String bundleId) {
		m_serverUrl=serverUrl;
		m_playerId=playerId;
		m_clientVersion=clientVersion;
		m_bundleId=bundleId;
		Log.e("MGSA","init done : "+m_serverUrl);
	}

	@Override
	public void getNonce(GetNonceListener listener) {
		String url = m_serverUrl + GET_NONCE_SERVICE + "?user_id="
				+ m_playerId + "&client_version=" + m_clientVersion
				+ "&bundle_id=" + m_bundleId;
		Log.e("MGSA","getNonce : "+url);
		AsyncGetRequestSender.sendGetRequest(url, new GetNonceRequestResponseHandler(listener));
	}

	@Override
	public void validatePurchase(String signedData, String signature,ValidatePurchaseListener listener) {
		// The signed data and signature are URL-encoded so their characters survive as query
		// values; the other parameters are appended unchanged.
		String url = m_serverUrl + VERIFY_PURCHASE_SERVICE + "?json="
				+ URLEncoder.encode(signedData) + "&signature="
				+ URLEncoder.encode(signature) + "&user_id=" + m_playerId
				+ "&client_version=" + m_clientVersion + "&bundle_id="
				+ m_bundleId;
		Log.i("MGSA","validatePurchase : "+url);
		// The signed data is passed along as well, so the handler can list the purchased products
		// once the server accepts them.
		AsyncGetRequestSender.sendGetRequest(url, new VerifyPurchaseRequestResponseHandler(listener, signedData));
	}
}
