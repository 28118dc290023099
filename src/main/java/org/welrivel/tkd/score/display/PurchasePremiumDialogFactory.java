/*
 * Builds and shows a non-cancelable dialog offering the premium purchase, whose buy button calls
 * doPremiumUpgrade on the activity last stored by onResume. onResume must run before the button is
 * pressed, or the stored static activity is null. The quit button only dismisses the dialog.
 */
package org.welrivel.tkd.score.display;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class PurchasePremiumDialogFactory {

	private static ScoreDisplayActivity scoringActivity;
	
	public static final void onResume(ScoreDisplayActivity sa) {
		PurchasePremiumDialogFactory.scoringActivity = sa;
	}

	public static final void create(Context context, int titleId, int messageBodyId) {
		Dialog buyPremiumDialog = createBuyPremiumDialog(context, titleId, messageBodyId, false);
		buyPremiumDialog.show();
	}

	/**
	 * create always passes bRetry as false, so the caller's message and the buy label are used.
	 */
	private static Dialog createBuyPremiumDialog(Context context, int titleId, int messageBodyId, final boolean bRetry) {
		return new AlertDialog.Builder(context)
		.setTitle(titleId)
		.setMessage(bRetry ? R.string.unlicensed_dialog_retry_body : messageBodyId)
		.setPositiveButton(bRetry ? R.string.retry_button : R.string.buy_button,
				new Dialog.OnClickListener() {
					boolean mRetry = bRetry;
					public void onClick(DialogInterface dialog, int which) {
						scoringActivity.doPremiumUpgrade(mRetry);
					}
				})
		.setNegativeButton(R.string.quit_button,
				new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
		.setCancelable(false)
		.create();
	}
}
