/*
 * Exercises premium purchase and licence checks against IabHelper, whose static answerPaid switch
 * decides whether a purchase flow succeeds. A ScoreDisplayActivity started through Robolectric
 * shows the buy-premium offer. The tests press its buttons, run the main looper so the dialogs
 * AlertView posts appear, and read the newest alert dialog's message.
 */
package org.welrivel.tkd.score.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.welrivel.scoring.billing.IabHelper;
import org.welrivel.scoring.billing.Purchase;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingLicenseManagerTest {

	/**
	 * IabHelper's paid flag and stored purchases are static. Resetting to unpaid after each test
	 * also drops stored purchases, so a paid test does not carry over into the next one.
	 */
	@After
	public void unpaid() {
		IabHelper.answerPaid(false);
	}

	private static String clickAndReadAnswer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// AlertView posts its dialog to the main looper, so without idling, the message read would
		// be the previous dialog's.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void buyWithoutStoreIsComplainedOfFromEitherOffer() {
		ScoreDisplayActivity activity = Robolectric.buildActivity(ScoreDisplayActivity.class).setup().get();
		// Buying from the startup offer with no store ends in AlertView.complain, hence the
		// doubled Error prefix. The display still opens after the failure.
		assertTrue(clickAndReadAnswer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE)
				.startsWith("Error: Error purchasing: "));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fullscreen_content).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.screen_wait).getVisibility());

		// An offer built directly must show the unlicensed body and fail the same way.
		PurchasePremiumDialogFactory.create(activity, R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());

		assertTrue(clickAndReadAnswer(dialog, AlertDialog.BUTTON_POSITIVE).startsWith("Error: Error purchasing: "));
		// A failed purchase saves nothing under the "o" key.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("o"));
	}

	@Test
	public void premiumIsThankedSavedAndCheckedAtTheNextStart() {
		IabHelper.answerPaid(true);
		ScoreDisplayActivity activity = Robolectric.buildActivity(ScoreDisplayActivity.class).setup().get();
		// With answerPaid(true) the purchase succeeds at once and the thank-you message follows.
		assertEquals("Thank you for upgrading to premium!",
				clickAndReadAnswer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE));

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		AlertView alert = new AlertView("test", activity, new Handler(Looper.getMainLooper()));
		// A new manager reading the same preferences finds premium saved. Overwriting the stored
		// "c" value is enough to lose it.
		assertTrue(InAppBillingLicenseManager.create(alert, activity, "key", preferences).isPremium());
		preferences.edit().putString("c", "wrong").commit();
		assertFalse(InAppBillingLicenseManager.create(alert, activity, "key", preferences).isPremium());
	}

	@Test
	public void purchaseIsGenuineOnlyWithThePayloadItWasBoughtWith() {
		ScoreDisplayActivity activity = Robolectric.buildActivity(ScoreDisplayActivity.class).setup().get();
		IabHelper.answerPaid(true);
		Purchase[] bought = new Purchase[1];
		// The last argument is the developer payload. IabHelper stores it in the returned
		// purchase, which the lambda keeps in bought[0].
		new IabHelper(activity, "key").launchPurchaseFlow(activity, InAppBillingLicenseManager.SKU_PREMIUM, 0,
				(result, purchase) -> bought[0] = purchase, "1700000000000");
		InAppBillingLicenseManager manager = InAppBillingLicenseManager.create(null, activity, "key",
				PreferenceManager.getDefaultSharedPreferences(activity));
		// Only the exact payload passes; one digit off or null fails.
		assertTrue(manager.verifyDeveloperPayload(bought[0], "1700000000000"));
		assertFalse(manager.verifyDeveloperPayload(bought[0], "1700000000001"));
		assertFalse(manager.verifyDeveloperPayload(bought[0], null));
	}
}
