/*
 * Reads the "orders" array of a market purchase JSON document and answers two queries over it. One
 * gives the productId of every order, in order; the other gives the notificationId of the first
 * order with a given productId. Parsing happens once, in the constructor, and malformed JSON
 * becomes an IOException there.
 */
package net.pelrira.orion.server;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOExceptionWithCause;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketJsonInfoExtractor {
	
	private JSONObject jObject;
	private JSONArray jTransactionsArray = null;
	private int numTransactions = 0;
	
	public MarketJsonInfoExtractor(String json) throws IOException {
		try {
			jObject = new JSONObject(json);
			jTransactionsArray =jObject.optJSONArray("orders");
			// If "orders" is missing or is not an array, numTransactions stays 0 and both queries
			// see no orders.
			if (jTransactionsArray != null) {
				numTransactions = jTransactionsArray.length();
			}
		} catch (JSONException e) {
			throw new IOException("Unable to read json");
		}
	}

	public Iterable<String> iterateProductIds() throws IOException {
		try {
			List<String> products = new ArrayList<String>();
			for (int i = 0; i < numTransactions; i++) {
				JSONObject transaction = jTransactionsArray.getJSONObject(i);
				products.add(transaction.getString("productId"));
			}
			return products;
		} catch (JSONException e) {
			throw new IOExceptionWithCause("Unable to read JSON", e);
		}
	}

	public String getMarketConfirmationId(String productId) {
		try {
			// With duplicate productIds the first match wins. A JSON error in any scanned order
			// ends the search and returns null, as does finding no match.
			for (int i = 0; i < numTransactions; i++) {
				JSONObject transaction = jTransactionsArray.getJSONObject(i);
				String notificationId = transaction.getString("notificationId");
				if(productId.equals(transaction.getString("productId")))
				{
					return notificationId;
				}
			}
		}
		catch (JSONException e)
		{
			Log.e(getClass().getSimpleName(),"JSON exception: ",e);
		}
		return null;
	}
}
