/*
 * Bridges in-app purchasing between native game code and a Java purchase service. Native code asks
 * for billing availability, builds an inventory with a ShopInventoryBuilder, opens it as a list
 * dialog and may close it. The constructor registers the controller as the service's listener, so
 * availability results, failures and verified purchases arrive through its callbacks and are
 * forwarded to native methods. Choosing a dialog item starts a purchase, and the cancel button
 * reports the shop as closed.
 */
package net.pelrira.orion.nativeServices.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fenvalix.inAppAndroid.InAppPurchaseService;
import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.ProductStatus;
import com.facebook.android.R;

import java.util.List;

import net.pelrira.orion.server.PelriraGameServerAdapter;

/**
 * Java Side in App Shop purchase logic
 * 
 */
public class ShopController implements InAppPurchaseServiceListener {

	private PelriraGameServerAdapter m_gameServerAdapter;

	private InAppPurchaseService m_inAppPurchaseService;
	private FrameLayout m_container;
	private ListView m_shopView;
	private AlertDialog m_alert;

	public ShopController(InAppPurchaseService inAppPurchaseService, FrameLayout container, PelriraGameServerAdapter gameServerAdapter) {
		m_inAppPurchaseService = inAppPurchaseService;
		m_container = container;
		m_gameServerAdapter = gameServerAdapter;

		inAppPurchaseService.setListener(this);
	}

	/**
	 * Returns nothing; the answer arrives later through onCheckBillingAvailabilityResult.
	 */
	public void isAvailable() {
		m_inAppPurchaseService.checkBillingAvailability();
	}

	public void buy(String productId) {
		Log.e("DEBUG-ShopController", "buying : " + productId);
		m_inAppPurchaseService.buy(productId);
	}

	public ShopInventoryBuilder getShopInventoryBuilder(String label) {
		return new ShopInventoryBuilder(label);
	}

	public void openShop(ShopInventoryBuilder builder) {
		Log.e("DEBUG-ShopController", "open shop");

		final Context context = m_container.getContext();
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(R.string.shop_dialog_title);

		final List<ShopItem> inventory = builder.getInventory();
		// The click position indexes the same list the adapter renders, so row which maps to
		// inventory.get(which).
		alertBuilder.setAdapter(new ShopItemListAdpater(context, inventory), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sku = inventory.get(which).getProductId();
				buy(sku);
			}
		});
		alertBuilder.setNegativeButton(R.string.shop_dialog_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeShopping();

			}
		});

		// Creating and showing the dialog are posted to the container's message queue so they run
		// on the UI thread even when openShop is called from another thread; m_alert is assigned
		// only once this runnable has run.
		m_container.post(new Runnable() {

			@Override
			public void run() {
				m_alert = alertBuilder.create();
				m_alert.show();
			}
		});
	}

	protected void closeShopping() {
		onShopClosed();
	}

	public void closeShop() {
		m_alert.dismiss();
	}

	// =========================================================================
	// For logic call

	@Override
	public void onCheckBillingAvailabilityResult(boolean isAvailable) {
		onInAppAvailabilityReceived(isAvailable);
	}

	@Override
	public void onPurchaseFailed(String productId, PurchaseFailReason reason, Exception exception) {
		Log.d("ShopController", "Purchase of " + productId + " failed : " + reason);
		// A null product id is sent to native code as "unknown".
		onInAppPurchaseFailed(productId == null ? "unknown" : productId);
	}

	@Override
	public void onPurchaseResult(List<ProductStatus> result) {
		// Only verified statuses are reported as successes; unverified ones produce no callback.
		for (ProductStatus status : result) {
			if (status.isVerified()) {
				onInAppPurchaseSucceeded(status.getProductId());
			}
		}
	}

	// =========================================================================
	// For calling native logic
	private native void onInAppAvailabilityReceived(boolean isAvailable);

	/**
	 * These are implemented in native code and are how availability, purchase outcomes and shop
	 * closing reach the game.
	 */
	private native void onInAppPurchaseFailed(String productId);

	private native void onInAppPurchaseSucceeded(String productId);

	private native void onShopClosed();

}
