package org.welrivel.tkd.score.display;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import java.security.MessageDigest;
import java.util.Calendar;

import org.welrivel.score.server.security.Base64;
import org.welrivel.scoring.billing.IabHelper;
import org.welrivel.scoring.billing.IabResult;
import org.welrivel.scoring.billing.Inventory;
import org.welrivel.scoring.billing.Purchase;

public class InAppBillingLicenseManager {

	private static InAppBillingLicenseManager INSTANCE;
	/**
	 * Client id of the unlicensed (lite) version
	 */
	public static final String LITE = "LITE";

	// Debug tag, for logging
	private static final String TAG = InAppBillingLicenseManager.class.getName();

	// SKU of the premium upgrade
	static final String SKU_PREMIUM = SKU.PREMIUM.code;

	private static ClientId clientId = new ClientId();
	
	
	private final String key;
	private final ScoreDisplayActivity activity;

	// The helper object
	private IabHelper mHelper;

	// Does the user have the premium upgrade?
	boolean mIsPremium = false;
	private final AlertView alert;
	private ConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener();
	private String payload;
	private final SharedPreferences preferences;
	private Inventory inventory;
	private boolean isQueryFinished = false;

	protected InAppBillingLicenseManager(AlertView alert, ScoreDisplayActivity activity, String key, SharedPreferences preferences) {
		this.alert = alert;
		this.activity = activity;
		this.key = key;
		this.preferences = preferences;

		InAppBillingLicenseManager.clientId.setClientId(preferences.getString(ORDER_KEY, LITE));
		InAppBillingLicenseManager.clientId.setClientId(isValid(clientId, preferences.getString(CHECK_SUM_KEY, Calendar.getInstance().getTime().toString()))?clientId.getClientId():LITE);

	}

	private boolean isValid(ClientId clientId, String checkSum) {
		if(LITE.equals(clientId.getClientId())) {
			return true;
		}
		String sum = computeCheckSum(clientId.getClientId());
		
		return sum.equals(checkSum);
	}

	private String computeCheckSum(String id) {
		String encrypt = this.encrypt(id);
		int start = encrypt.length() / 10;
		int end = encrypt.length() / 2;
		end = end == start ? encrypt.length() : end;
		start = end == start ? 0 : start;
		return encrypt.substring(start, end);
	}


	
	public static InAppBillingLicenseManager create(AlertView alert, ScoreDisplayActivity activity, String key, SharedPreferences preferences) {
		INSTANCE = new InAppBillingLicenseManager(alert, activity, key, preferences);
		return INSTANCE;
	}

	public void queryInventory() {
		this.isQueryFinished = false;
		
		setWaitScreen(true);

		mHelper = init();

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new OnInventoryIabSetupFinishedListener());

	}

	private IabHelper init() {
		if (mHelper == null) {
			Log.d(TAG, "Creating IAB helper.");
			mHelper = new IabHelper(activity, key);
			mHelper.enableDebugLogging(false);
		}
		return mHelper;
	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p, String expectedPayload) {
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics: 1. If two
		 * different users purchase an item, the payload is different between
		 * them, so that one user's purchase can't be replayed to another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */
		return expectedPayload != null && expectedPayload.equals(payload);
	}

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics: 1. If two
		 * different users purchase an item, the payload is different between
		 * them, so that one user's purchase can't be replayed to another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return Long.parseLong(payload) < System.currentTimeMillis();
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	private final class QueryInventoryFinishedListener implements
			IabHelper.QueryInventoryFinishedListener {
		
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				alert.complain("Failed to query inventory: " + result);
				return;
			} else {
				Log.d(TAG, "Query inventory was successful.");
				InAppBillingLicenseManager.this.inventory = inv;

				// Do we have the premium upgrade?
				if (InAppBillingLicenseManager.this.inventory.hasPurchase(SKU_PREMIUM)) {
					Purchase premiumPurchase = InAppBillingLicenseManager.this.inventory
							.getPurchase(SKU_PREMIUM);
					mIsPremium = true;
					clientId.setClientId(premiumPurchase.getOrderId());
				} else {
					clientId.setClientId(LITE);
			        PurchasePremiumDialogFactory.onResume(activity);
					setWaitScreen(true);
		            activity.displayDialog(false);
				}

				save();

				Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			}
			setWaitScreen(false);
			isQueryFinished = true;
		}

	}

	private static final String ORDER_KEY = "o"; 
	private static final String CHECK_SUM_KEY = "c"; 
	
	public ClientId getClientId() {
		return clientId;
	}

	private void save() {
		
		SharedPreferences.Editor edit = preferences.edit();
		
		if (LITE.equals(clientId.getClientId())) {
			edit.remove(ORDER_KEY);
			edit.remove(CHECK_SUM_KEY);
		} else {
			
			edit.putString(ORDER_KEY, clientId.getClientId());
			
			edit.putString(CHECK_SUM_KEY, computeCheckSum(clientId.getClientId()));
		}
		edit.commit();
	}

	public void doPremiumUpgrade(boolean mRetry) {
		init();
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
		setWaitScreen(mRetry);

		// the current time is used as developer payload
		payload = System.currentTimeMillis()+"";

		mHelper.launchPurchaseFlow(activity, SKU_PREMIUM,
				ActivityResult.RC_REQUEST.ordinal(), new IabPurchaseFinishedListener(payload), payload);
	}

	// Listener that's called when a purchase flow finishes
	class IabPurchaseFinishedListener implements
			IabHelper.OnIabPurchaseFinishedListener {
		private final String payload;

		public IabPurchaseFinishedListener(String payload) {
			this.payload = payload;
		}

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
                alert.complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase, payload)) {
            	alert.complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(SKU_PREMIUM)) {
                // bought the premium upgrade!
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                alert.alert("Thank you for upgrading to premium!");
                mIsPremium = true;
                clientId.setClientId(purchase.getOrderId());

                save();

                setWaitScreen(false);
            } else {
                mIsPremium = false;
                clientId.setClientId(LITE);
            }
		}
	}

	// Enables or disables the "please wait" screen.
	void setWaitScreen(boolean set) {
		activity.findViewById(R.id.fullscreen_content).setVisibility(set ? View.GONE : View.VISIBLE);
		activity.findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE : View.GONE);
	}

	final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private class OnInventoryIabSetupFinishedListener implements
			IabHelper.OnIabSetupFinishedListener {
		@Override
		public void onIabSetupFinished(org.welrivel.scoring.billing.IabResult result) {
			try {
				if (result != null) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						doAlertBillingError(result);
					} else {


						Log.d(TAG, "Setup successful. Querying inventory.");
						if (mHelper != null) {
							mHelper.queryInventoryAsync(new QueryInventoryFinishedListener());
						}
					}
				} else {
					doAlertBillingError(result);
				}
			} catch (Exception e) {
				Log.e(TAG, "Unexpected error in query inventory setup." + "mHelper=" + mHelper);
			}
		}

		private void doAlertBillingError(org.welrivel.scoring.billing.IabResult result) {
			alert.complain(activity.getText(R.string.billing_setup_error).toString() + result);
		}
	}

	public boolean isQueryFinished() {
		return this.isQueryFinished;
	}

	public boolean isPremium() {
		return !LITE.equals(clientId.getClientId());
	}

	/**
	 * We're being destroyed. It's important to dispose of the helper here!
	 */
	protected void onDestroy() {

		// very important:
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	enum SKU {
		PREMIUM("premium"), PURCHASED("android.test.purchased"), CANCELED(
				"android.test.canceled");

		protected String code;

		private SKU(String code) {
			this.code = code;
		}
	}
	class RemoveSubscriptionFromInventoryListener implements
			IabHelper.QueryInventoryFinishedListener {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "RemoveSubscriptionFrom Inventory finished.");

			if (result.isFailure()) {
				alert.complain("RemoveSubscriptionFrom Inventory finished: " + result);
				return;
			} else {
				Log.d(TAG, "RemoveSubscriptionFrom inventory was successful.");
				if (inventory.hasPurchase(SKU_PREMIUM)) {
					Purchase premiumPurchase = inventory
							.getPurchase(SKU_PREMIUM);

					Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

					Log.d(TAG, "Starting PREMIUM consumption.");
					mHelper.consumeAsync(premiumPurchase,
							mConsumeFinishedListener);
					mIsPremium = false;
					InAppBillingLicenseManager.clientId.setClientId(LITE);
				}

				save();

				setWaitScreen(false);
				Log.d(TAG,
						"RemoveSubscription From inventory query finished; enabling main UI.");
			}
		}
	}

	class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				alert.alert("You canceled your subscription");
			} else {
				alert.complain("Error while consuming: " + result);
			}
			setWaitScreen(false);
			Log.d(TAG, "End consumption flow.");
		}
	}
	

	public synchronized String encrypt(String plaintext) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA");
			md.update(plaintext.getBytes("UTF-8"));
			byte raw[] = md.digest();
			return Base64.encodeBytes(raw);
		} catch (Throwable e) {
		}
		return plaintext;
	}
}
