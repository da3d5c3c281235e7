/*
 * Turns colon-separated product descriptions into ShopItem entries for the shop dialog. It fills a
 * label template with the amount and currency and picks a euro or dollar price from the device
 * locale. A description that fails to parse is logged and skipped, so the inventory holds only
 * items that parsed.
 */
package net.pelrira.orion.nativeServices.shop;

import android.util.Log;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

class ShopInventoryBuilder {

	private String m_label;
	private List<ShopItem> m_shopItems = new ArrayList<ShopItem>();

	public ShopInventoryBuilder(String label) {
		m_label = label;
	}

	/**
	 * Parses a product description of the form
	 * amount:currency:price:eur:price:usd
	 */
	public void addItem(String productId, String source) {
		try {
			String[] parts = source.split(":");
			// Example: "100:mvibes:0.99:eur:1.29:usd" with label "%AMOUNT% %CURRENCY%" gives title
			// "100 mvibes".
			String title = m_label.replace("%AMOUNT%", parts[0]).replace("%CURRENCY%", parts[1]);
			String currency = parts[1];
			String eurAmount = null;
			String dollarAmount = null;

			// Walks price and code pairs from index 2; in the example, i=2 reads eur 0.99, i=4
			// reads usd 1.29, and a trailing unpaired field is ignored.
			for (int i = 2; i + 1 < parts.length; i += 2) {
				if (parts[i + 1].equals("eur")) {
					eurAmount = parts[i];
				} else if (parts[i + 1].equals("usd")) {
					dollarAmount = parts[i];
				}
			}

			if (dollarAmount == null || eurAmount == null)
				throw new IllegalArgumentException("no price");
			// Upper-casing maps "mvibes" to MVIBES; an unknown name throws and the item is
			// skipped.
			ShopItem.InGameCurrency inGameCurrency = ShopItem.InGameCurrency.valueOf(currency.toUpperCase());

			Locale locale = Locale.getDefault();
			// Currency.getInstance throws for a locale without a supported country, and the catch
			// below then skips the item.
			Currency userCurrency = Currency.getInstance(locale);

			String displayPrice;
			// Euro locales show "0.99€"; all others show the dollar amount, "1.29$".
			if (userCurrency.getCurrencyCode().equals("EUR")) {
				displayPrice = eurAmount + "€";
			} else {
				displayPrice = dollarAmount + "$";
			}

			m_shopItems.add(new ShopItem(productId, title, displayPrice, inGameCurrency));
		} catch (Exception exception) {
			Log.w("ShopInventoryBuilder", "Unable to parse product description " + source, exception);
		}

	}

	List<ShopItem> getInventory() {
		return m_shopItems;
	}

}
