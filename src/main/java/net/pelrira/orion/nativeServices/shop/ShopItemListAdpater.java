/*
 * Supplies the shop dialog's list rows, one per ShopItem in the given list, each showing the
 * item's title and price. Rows are inflated from a layout once and then reused. A ViewHolder
 * stored in the view's tag keeps the looked-up child views, so recycled rows skip findViewById.
 */
package net.pelrira.orion.nativeServices.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.R;

import java.util.List;

/**
 * Build a list of object from ShopItem from an Inventory.
 */
public class ShopItemListAdpater extends BaseAdapter {

	private LayoutInflater m_inflater;
	private List<ShopItem> m_items;

	public ShopItemListAdpater(Context context, List<ShopItem> shopItems) {
		m_inflater = LayoutInflater.from(context);
		m_items = shopItems;
	}

	public int getCount() {
		return m_items.size();
	}

	public Object getItem(int index) {
		return m_items.get(index);
	}

	/**
	 * The position doubles as the id.
	 */
	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no row is available to recycle, so a new one is inflated and its
		// holder attached.
		if (view == null) {
			view = m_inflater.inflate(R.layout.shop_item_renderer, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.sir_title);
			holder.priceText = (TextView) view.findViewById(R.id.sir_price);
			holder.icon = (ImageView) view.findViewById(R.id.sir_money_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ShopItem shopItem = m_items.get(index);
		holder.nameText.setText(shopItem.getTitle());
		holder.priceText.setText(shopItem.getPrice());
		
		
		// Every row gets the same icon, whatever the item's currency.
		holder.icon.setImageResource(R.drawable.icon_mvibes);
		return view;
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView priceText;
		public TextView nameText;
	}
}
