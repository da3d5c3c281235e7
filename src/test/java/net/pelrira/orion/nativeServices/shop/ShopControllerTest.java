/*
 * Runs the shop and purchase flow inside Robolectric. Before each test the StaticInAppModule
 * singleton is cleared and rebuilt, and an activity and NativeServicesAdapter are created against
 * a local HTTP game server on a free port. Binds to the billing action are routed to
 * MarketBillingServiceStandIn, and System.out is captured. Tests then read two records, the market
 * object's billing requests and the engine's printed lines, idling the main looper directly or
 * through await so that posted work runs.
 */
package net.pelrira.orion.nativeServices.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener.PurchaseFailReason;
import com.fenvalix.inAppAndroid.googlePlay.GooglePlayInAppPurchaseService;
import com.fenvalix.inAppAndroid.googlePlay.GooglePlayMessageHandlerService;
import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;
import com.fenvalix.inAppAndroid.googlePlay.purchaseValidation.ProductStatus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import host.GameServerStandIn;
import host.MarketBillingServiceStandIn;

import net.pelrira.mambabattle.MambaBattleActivity;
import net.pelrira.mambabattle.R;
import net.pelrira.orion.StaticInAppModule;
import net.pelrira.orion.nativeServices.NativeServicesAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Shop and purchases, joined as the app joins them: StaticInAppModule, initInAppModule and
 * ShopController. The test plays the Play Store: it binds the billing stand-in and sends the
 * market's broadcasts. The engine stand-in's lines on System.out show what the engine was told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopControllerTest.PreLollipopServiceIntents.class)
public class ShopControllerTest
{
    /**
     * Android lets apps that target SDK levels below 21, as this one does, bind services with
     * implicit intents; Robolectric's shadow refuses them at any level.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class PreLollipopServiceIntents extends ShadowContextImpl
    {
        /**
         * The target level is read from the application under test, so Robolectric's check applies
         * only when it targets Lollipop or later.
         */
        @Override
        protected void validateServiceIntent(Intent service)
        {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
            {
                super.validateServiceIntent(service);
            }
        }
    }

    /**
     * The implicit action the app binds with; startGame maps it to the market object, and one test
     * declares it unbindable.
     */
    private static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";
    private final Application m_app = RuntimeEnvironment.getApplication();
    /**
     * Collects everything printed after startGame redirects System.out; engineHeard searches it.
     */
    private final ByteArrayOutputStream m_engine = new ByteArrayOutputStream();
    private final PrintStream m_stdout = System.out;
    /**
     * Kept because tests change the default locale, which decides the price shown.
     */
    private final Locale m_locale = Locale.getDefault();
    private final MarketBillingServiceStandIn m_market = new MarketBillingServiceStandIn();
    private final GameServerStandIn m_gameServer;
    private NativeServicesAdapter m_services;

    public ShopControllerTest() throws Exception
    {
        // Port 0 makes the server bind a free loopback port, which getPort reports to startGame.
        m_gameServer = new GameServerStandIn(0);
    }

    @Before
    public void startGame() throws Exception
    {
        // s_instance is static and so outlives a test; it is set to null by reflection so each
        // test calls init on an empty field.
        Field instance = StaticInAppModule.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StaticInAppModule.init(m_app);
        MambaBattleActivity activity = Robolectric.buildActivity(MambaBattleActivity.class).setup().get();
        m_services = new NativeServicesAdapter(null, activity);
        // The address uses the port picked at construction, for example localhost:53124.
        m_services.initInAppModule("localhost:" + m_gameServer.getPort(), 7, "1.0", m_app.getPackageName());
        // A bind with the BIND action now resolves to this component and returns m_market as the
        // binder, so the app's billing requests land in that object.
        shadowOf(m_app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND),
                new ComponentName("com.android.vending", "MarketBillingService"), m_market);
        // Redirected only after setup, so lines printed while the activity starts never count;
        // autoflush makes each line visible at once.
        System.setOut(new PrintStream(m_engine, true));
    }

    @After
    public void stop()
    {
        System.setOut(m_stdout);
        Locale.setDefault(m_locale);
        m_gameServer.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException
    {
        // Polls every 10 ms for up to 10 s, running the main looper's pending tasks between tries;
        // a condition already true returns at once.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean engineHeard(String line)
    {
        // The trailing newline forces a whole-line match: "engine shop purchaseFailed=vibes" would
        // not match a printed "engine shop purchaseFailed=vibes_5".
        return m_engine.toString().contains(line + "\n");
    }

    /** The market's broadcast, handed by the app's receiver to the message service, run here. */
    private void broadcast(Intent intent)
    {
        m_app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver only starts GooglePlayMessageHandlerService, which Robolectric records
        // without running; started intents are dropped until one carries the broadcast's action,
        // and a new service is run on that one.
        for (Intent started; (started = shadowOf(m_app).getNextStartedService()) != null; )
        {
            if (intent.getAction().equals(started.getAction()))
            {
                Robolectric.buildService(GooglePlayMessageHandlerService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("no service started for " + intent.getAction());
    }

    private void connectBilling() throws InterruptedException
    {
        // The return value is ignored; the answer reaches the engine as a printed line, so await
        // idles until it appears.
        m_services.getShopController().isAvailable();
        await(() -> engineHeard("engine shop available=true"));
    }

    @Test
    public void billingAvailabilityReachesTheEngine() throws Exception
    {
        connectBilling();
        assertEquals(1, m_market.requests("CHECK_BILLING_SUPPORTED").size());
    }

    @Test
    public void unbindableBillingIsReportedUnavailable()
    {
        // The bind fails and the false answer is printed with no idling, as the immediate
        // assertion shows.
        shadowOf(m_app).declareActionUnbindable(BIND);
        m_services.getShopController().isAvailable();
        assertTrue(engineHeard("engine shop available=false"));
    }

    @Test
    public void inventoryKeepsWellFormedItemsPricedByLocale()
    {
        ShopController shop = m_services.getShopController();
        // Each builder's items are added under the locale set just before: France picks an item's
        // eur price and the US its usd price.
        Locale.setDefault(Locale.FRANCE);
        ShopInventoryBuilder euros = shop.getShopInventoryBuilder("%AMOUNT% %CURRENCY%");
        // Fields are amount, in-game currency, then price and currency pairs; the title fills the
        // template, so 100 and mbucks give "100 mbucks".
        euros.addItem("gold_100", "100:mbucks:0.99:eur:1.29:usd");
        // This row has no usd pair and the next uses coins; both are left out, so only gold_100
        // and vibes_5 remain, in that order.
        euros.addItem("no_dollar", "100:mbucks:0.99:eur");
        euros.addItem("no_currency", "100:coins:0.99:eur:1.29:usd");
        euros.addItem("vibes_5", "5:mvibes:1.99:eur:2.49:usd");
        Locale.setDefault(Locale.US);
        ShopInventoryBuilder dollars = shop.getShopInventoryBuilder("%AMOUNT% %CURRENCY%");
        dollars.addItem("gold_100", "100:mbucks:0.99:eur:1.29:usd");

        assertEquals(2, euros.getInventory().size());
        assertEquals("100 mbucks", euros.getInventory().get(0).getTitle());
        // The price is the eur amount followed by its symbol, with no space.
        assertEquals("0.99€", euros.getInventory().get(0).getPrice());
        assertEquals(ShopItem.InGameCurrency.MVIBES, euros.getInventory().get(1).getInGameCurrency());
        assertEquals("1.29$", dollars.getInventory().get(0).getPrice());
    }

    @Test
    public void shopDialogBuysUnpaidOrClosesTheShop() throws Exception
    {
        connectBilling();
        ShopController shop = m_services.getShopController();
        ShopInventoryBuilder builder = shop.getShopInventoryBuilder("%AMOUNT% %CURRENCY%");
        builder.addItem("gold_100", "100:mbucks:0.99:eur:1.29:usd");
        // Switched between the two addItem calls, yet vibes_5 shows its dollar price, so the
        // locale counts when the item is added or later.
        Locale.setDefault(Locale.US);
        builder.addItem("vibes_5", "5:mvibes:1.99:eur:2.49:usd");

        shop.openShop(builder);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View row = dialog.getListView().getAdapter().getView(1, null, dialog.getListView());
        assertEquals("5 mvibes", ((TextView) row.findViewById(R.id.sir_title)).getText().toString());
        assertEquals("2.49$", ((TextView) row.findViewById(R.id.sir_price)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.sir_money_icon)).getDrawable());

        // Tapping row 1 buys vibes_5; the market answers with a user cancel, so the engine hears
        // the failure at once.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("vibes_5", m_market.requests("REQUEST_PURCHASE").get(0).getString("ITEM_ID"));
        assertTrue(engineHeard("engine shop purchaseFailed=vibes_5"));

        shop.openShop(builder);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engineHeard("engine shop closed"));
    }

    private long notify(String notificationId) throws InterruptedException
    {
        // IN_APP_NOTIFY makes the app fetch a nonce from the game server and then ask the market
        // for purchase information on exactly that id; the nonce sent is returned for the signed
        // data.
        broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notificationId));
        await(() -> !m_market.requests("GET_PURCHASE_INFORMATION").isEmpty());
        Bundle request = m_market.requests("GET_PURCHASE_INFORMATION").get(0);
        assertArrayEquals(new String[] {notificationId}, request.getStringArray("NOTIFY_IDS"));
        return request.getLong("NONCE");
    }

    private void purchaseStateChanged(long nonce)
    {
        // Two orders, gold_100 as n1 and vibes_5 as n2, under the given nonce; the game server
        // accepts by the orders array and an unused nonce, not by the signature.
        String signedData = "{\"nonce\":" + nonce + ",\"orders\":["
                + "{\"notificationId\":\"n1\",\"orderId\":\"o1\",\"productId\":\"gold_100\",\"purchaseState\":0},"
                + "{\"notificationId\":\"n2\",\"orderId\":\"o2\",\"productId\":\"vibes_5\",\"purchaseState\":0}]}";
        broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", "c2lnbmF0dXJl"));
    }

    @Test
    public void notifiedPurchaseIsValidatedReportedAndConfirmed() throws Exception
    {
        connectBilling();
        long nonce = notify("n1");
        // The game server never issues 0, so a nonzero nonce shows one was fetched and passed on.
        assertTrue(nonce != 0);

        purchaseStateChanged(nonce);
        // After waiting for the confirmation, the test expects both successes already printed and
        // both ids confirmed together, in order.
        await(() -> !m_market.requests("CONFIRM_NOTIFICATIONS").isEmpty());
        assertTrue(engineHeard("engine shop purchaseSucceeded=gold_100"));
        assertTrue(engineHeard("engine shop purchaseSucceeded=vibes_5"));
        assertArrayEquals(new String[] {"n1", "n2"}, m_market.requests("CONFIRM_NOTIFICATIONS").get(0).getStringArray("NOTIFY_IDS"));

        // The nonce is used up, so the game server refuses the same data again.
        purchaseStateChanged(nonce);
        await(() -> engineHeard("engine shop purchaseFailed=unknown"));
        // The refused replay is reported but confirms nothing.
        assertEquals(1, m_market.requests("CONFIRM_NOTIFICATIONS").size());
    }

    @Test
    public void gameServerErrorFailsTheNotifiedPurchase() throws Exception
    {
        connectBilling();
        // With the server down, the nonce fetch fails before any market request; no order is known
        // yet, so the failure names the product unknown.
        m_gameServer.stop();

        broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n1"));
        await(() -> engineHeard("engine shop purchaseFailed=unknown"));
        assertTrue(m_market.requests("GET_PURCHASE_INFORMATION").isEmpty());
    }

    @Test
    public void responseCodeFailsThePendingRequest() throws Exception
    {
        connectBilling();
        final List<String> failures = new ArrayList<String>();
        // Replacing the listener sends failures to this list instead of the engine, so no
        // purchaseFailed=gold_100 line is printed.
        GooglePlayInAppPurchaseService service = (GooglePlayInAppPurchaseService) StaticInAppModule.getInAppPurchaseService();
        service.setListener(new InAppPurchaseServiceListener()
        {
            public void onCheckBillingAvailabilityResult(boolean available) {}

            public void onPurchaseResult(List<ProductStatus> productStatuses) {}

            public void onPurchaseFailed(String productId, PurchaseFailReason reason, Exception exception)
            {
                failures.add(productId + ":" + reason);
            }
        });

        // The market's request ids start at 1 and rise with each buy, so the three buys get ids 1
        // to 3, and ids 4 and 5 were never issued.
        service.buy("gold_100");
        // Id 1's code arrives as a broadcast through the message service; the later codes are
        // handed straight to onResponseCode.
        broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", 1L)
                .putExtra("response_code", ResponseCode.RESULT_USER_CANCELED.value));
        service.buy("gold_100");
        service.onResponseCode(2, ResponseCode.RESULT_DEVELOPER_ERROR);
        service.buy("gold_100");
        service.onResponseCode(3, ResponseCode.RESULT_ITEM_UNAVAILABLE);
        service.onResponseCode(4, ResponseCode.RESULT_ERROR);
        service.onResponseCode(5, ResponseCode.RESULT_OK);

        // Each buy first fails with MARKET_REQUEST_FAILED from the market's unpaid answer, then
        // with whatever its response code causes; a code for an id with no pending purchase yields
        // a null product id.
        assertEquals(List.of("gold_100:MARKET_REQUEST_FAILED", "gold_100:CANCELLED",
                "gold_100:MARKET_REQUEST_FAILED", "gold_100:MARKET_REQUEST_FAILED",
                "gold_100:MARKET_REQUEST_FAILED", "gold_100:OTHER", "null:CANCELLED"), failures);
        assertFalse(engineHeard("engine shop purchaseFailed=gold_100"));
    }
}
