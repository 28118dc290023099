/*
 * Shows error and info messages as dialogs on the activity. The work is posted through the given
 * handler, so callers on any thread get a dialog built on the handler's thread.
 */
package org.welrivel.tkd.score.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;

/**
 * Shows messages to the user in a dialog, posted to the handler's thread.
 */
public class AlertView {
	private final String tag;
	private final Activity activity;
	private final Handler handler;

	public AlertView(String tag, Activity activity, Handler handler) {
		this.tag = tag;
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Logs and shows the same text with an "Error: " prefix, so the dialog reads "Error: "
	 * followed by the caller's message.
	 */
	public void complain(String message) {
		Log.e(tag, "Error: " + message);
		alert("Error: " + message);
	}

	public void alert(final String message) {
		// The dialog is built inside the posted runnable, not on the calling thread.
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage(message)
						.setNeutralButton(android.R.string.ok, null)
						.create().show();
			}
		});
	}
}
