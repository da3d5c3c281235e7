/*
 * Turns the server's verdict on a purchase into a ValidatePurchaseListener callback. A body that
 * parses to exactly 1 gives success, with one product status per order in the signed purchase
 * JSON. Any other integer, an unparsable body, or a failure while building that list gives
 * onPurchaseValidationError("error"). A network failure gives "Network error".
 */
package net.pelrira.orion.server;

import android.util.Log;

import com.fenvalix.inAppAndroid.googlePlay.gameServer.ValidatePurchaseListener;
import com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.ProductStatus;
import com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.VerifiedProduct;

import java.util.ArrayList;
import java.util.List;

class VerifyPurchaseRequestResponseHandler implements NetworkRequestResponseHandler {

	private ValidatePurchaseListener m_listener;
	private String m_json;

	public VerifyPurchaseRequestResponseHandler(ValidatePurchaseListener listener, String json) {
		m_listener=listener;
		m_json=json;
	}

	@Override
	public void handleStream(byte[] bytes) {
		Log.d(this.getClass().getSimpleName(), "receiving server verification");
		try
		{
			String string = new String(bytes);
			Log.i("MGSA", "validate result : "+string);
			int result=Integer.parseInt(string);
			if(result==1)
			{
				m_listener.onPurchaseValidationSucceed(getProductsStatus());
			}
			else
			{
				m_listener.onPurchaseValidationError("error");
			}
		}
		catch(Exception e)
		{
			m_listener.onPurchaseValidationError("error");
		}
	}

	private List<ProductStatus> getProductsStatus() throws Exception
	{
		List<ProductStatus> verifiedProducts = new ArrayList<ProductStatus>();
		MarketJsonInfoExtractor jsonInfoExtractor = new MarketJsonInfoExtractor(m_json);
		Iterable<String> productIds = jsonInfoExtractor.iterateProductIds();
		// Each order becomes a VerifiedProduct with its notificationId and 0L. Two orders for the
		// same product both receive the first order's notificationId.
		for(String productId:productIds)
		{
			String marketConfirmationId = jsonInfoExtractor.getMarketConfirmationId(productId);
			verifiedProducts.add(new VerifiedProduct(productId,marketConfirmationId,0L));
		}
		return verifiedProducts;
	}

	@Override
	public void onNetworkError(Exception e) {
		m_listener.onPurchaseValidationError("Network error");
	}
}
