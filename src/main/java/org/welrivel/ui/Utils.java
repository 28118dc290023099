package org.welrivel.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {

	/**
	 * Text size of the penalty panels: a tenth of the screen height, in scaled pixels.
	 */
	public static float getPenaltyText(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels / metrics.scaledDensity / 10;
	}
}
