/*
 * Immutable description of one purchasable product: store product id, display title, preformatted
 * price string and its in-game currency.
 */
package net.pelrira.orion.nativeServices.shop;

/**
 * Represent a shop item.
 * 
 */
public class ShopItem {
	/**
	 * Constant names match the upper-cased currency field of a product description.
	 */
	public static enum InGameCurrency {
		MVIBES, MBUCKS
	};

	private final String m_productId;
	private final String m_title;
	private final String m_price;
	private final InGameCurrency m_inGameCurrency;

	public ShopItem(String productId, String title, String price, InGameCurrency inGameCurrency) {
		super();
		m_productId = productId;
		m_title = title;
		m_price = price;
		m_inGameCurrency = inGameCurrency;
	}

	public String getProductId() {
		return m_productId;
	}

	public String getTitle() {
		return m_title;
	}

	public String getPrice() {
		return m_price;
	}

	public InGameCurrency getInGameCurrency() {
		return m_inGameCurrency;
	}
}
