/*
 * Shows a player's warnings as boxes where two warnings share one box. An odd count opens a new
 * gray box, and the following even count turns that same box yellow. The count appears as text on
 * the current box only, and earlier boxes lose their text.
 */
package org.welrivel.tkd.server.penalty.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import org.welrivel.tkd.score.display.R;

public class PlayerWarningsPanel extends PlayerDeductionsPanel {

	/**
	 * Warning panel values container
	 * @param context
	 * @param attrs
	 */
	public PlayerWarningsPanel(Context context, AttributeSet attrs) {
		super(context, attrs, R.string.warnings_korean);
	}

	/**
	 * @param context
	 */
	public PlayerWarningsPanel(Context context) {
		super(context, R.string.warnings_korean);
	}

	/**
	 * Set warning value, switch colors for yellow to gray each two
	 */
	@Override
	public void setValue(int value) { 
		try { 
			if (value > prevValue) {
				// Example: going from 1 to 2 reuses the gray box made at 1 and turns it yellow; a
				// second box appears only at 3.
				if (value % 2 == 0) {
					if (valueText == null) {
						valueText = createValue();
					}
					//yellow
					valueText.setBackgroundColor(Color.YELLOW);
				} else { 
					//gray
			        if (valueText != null) { 
			        	valueText.setText(null);
			        }
			        valueText = createValue();
			        valueText.setBackgroundColor(Color.GRAY);
				} 
			} else if (value < prevValue && value > 0){
				if (valueText == null) {
					valueText = createValue();
				}
				//color
				if (value % 2 == 0) {
					//yellow
					valueText = (TextView) values.getChildAt(value -  2);
					// Box k sits at child 2k, so count v maps to child v-2. Example: dropping from
					// 3 to 2 turns child 0 yellow again and removes children 2 and 3, the second
					// box and its separator.
					valueText.setBackgroundColor(Color.YELLOW);
					values.removeViews(value, 2);
				} else { 
					//gray
					valueText.setBackgroundColor(Color.GRAY);
				}
			} else if (value < prevValue && value == 0) {
				values.removeViews(0, 2);
			}
			prevValue = value;
			if (valueText != null) { 
				valueText.setText(String.valueOf(value));
			}
		} finally { 
	        invalidate();
		}
	}	
	
	@Override
	public void reset() { 
		prevValue = 0;
		removeAllViewsInLayout();
		init(getContext(), R.string.warnings_korean);
	}
}
