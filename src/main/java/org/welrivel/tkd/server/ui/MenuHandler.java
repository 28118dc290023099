package org.welrivel.tkd.server.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Shows and hides the pause panel through {@link MenuHider} on the UI thread.
 */
public class MenuHandler extends Handler {
	private final MenuHider menuHider;

	private final Runnable showRunnable = new Runnable() {
		public void run() {
			menuHider.show();
		}
	};

	private final Runnable hideRunnable = new Runnable() {
		public void run() {
			menuHider.hide();
		}
	};

	public MenuHandler(MenuHider menuHider) {
		super(Looper.getMainLooper());
		this.menuHider = menuHider;
	}

	/**
	 * Shows the pause panel with the {@code messageId} text after {@code delay} milliseconds.
	 */
	public void delayedShow(int delay, final int messageId) {
		removeCallbacks(hideRunnable);
		removeCallbacks(showRunnable);
		menuHider.setPauseMessageId(messageId);
		postDelayed(showRunnable, delay);
	}

	/**
	 * Hides the pause panel after {@code delay} milliseconds.
	 */
	public void delayedHide(int delay) {
		removeCallbacks(showRunnable);
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, delay);
	}
}
