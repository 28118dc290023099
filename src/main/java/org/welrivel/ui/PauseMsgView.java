/*
 * A TextView for the pause panel's text that adds nothing to TextView.
 */
package org.welrivel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the pause panel.
 */
public class PauseMsgView extends TextView {

	/**
	 * This two-argument constructor is the one used when inflating from layout XML.
	 */
	public PauseMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
