/*
 * String keys and values for the market billing protocol. The BROADCAST_ constants are the action
 * names and extras that GooglePlayMessageHandlerService matches against incoming intents. The
 * BILLING_REQUEST_ constants are keys in the request bundle, RESPONSE_ constants are keys read
 * from the result bundle, and COMMAND_ values name the operation passed to sendBillingRequest.
 * Each value is compared exactly with what the market app sends or expects, so changing one
 * silently breaks that match.
 */
package com.fenvalix.inAppAndroid.googlePlay.commons;

public class BillingConstants
{
	public static final String BROADCAST_ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";

	public static final String BROADCAST_PARAM_NOTIFICATION_ID = "notification_id";

	public static final String BROADCAST_ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	public static final String BROADCAST_PARAM_SIGNED_DATA = "inapp_signed_data";

	public static final String BROADCAST_PARAM_SIGNATURE = "inapp_signature";

	public static final String BROADCAST_ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";

	public static final String BROADCAST_PARAM_REQUEST_ID = "request_id";

	public static final String BROADCAST_PARAM_RESPONSE_CODE = "response_code";

	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";

	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";

	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";

	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";

	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

	public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";

	public static final String BILLING_REQUEST_NONCE = "NONCE";

	public static final String RESPONSE_REQUEST_ID = "REQUEST_ID";

	public static final String RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";

	public static final String RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";

	public static final String COMMAND_REQUEST_PURCHASE = "REQUEST_PURCHASE";

	public static final String COMMAND_GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";

	public static final String COMMAND_CONFIRM_NOTIFICATIONS = "CONFIRM_NOTIFICATIONS";

	public static final String COMMAND_CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
}
