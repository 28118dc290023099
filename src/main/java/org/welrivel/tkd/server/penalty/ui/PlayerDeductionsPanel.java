package org.welrivel.tkd.server.penalty.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.welrivel.tkd.score.display.R;
import org.welrivel.ui.Utils;

/**
 * Panel display player deductions marks 
 *
 */
public class PlayerDeductionsPanel extends TableRow {

    /**
     * Children are the label, then the container of value boxes, added in that order by init.
     */
    private TextView label;
    private int res;
	protected TextView valueText;
	protected int prevValue;
	protected LinearLayout values;

	public PlayerDeductionsPanel(Context context, AttributeSet attrs) { 
		this(context, attrs, R.string.deductions_korean);
	}
	
	public PlayerDeductionsPanel(Context context, AttributeSet attrs, int res) { 
		super(context, attrs);
		init(context, res);
	}
	
	/**
	 * Construct the header, with {@link R.string#deductions_korean} text.
	 * @param context
	 */
	public PlayerDeductionsPanel(Context context) { 
		this(context, R.string.deductions_korean);
	}
	
	public PlayerDeductionsPanel(Context context, int res) { 
		super(context);
		init(context, res);
	}

	/**
	 * Init the panel with {@code res} text.
	 * @param res text resource, could be {@link R.string#deductions_korean} or {@link R.string#warnings_korean}
	 */
	protected void init(Context context, int res) {
		this.res = res;
		// Weight sum matches the row's own layout weight below.
		setWeightSum(0.05f);
		setPadding(2,2,0,0);
		setLayoutParams(new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				0.05f));
		label = new TextView(context);
		label.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		label.setText(res);
		label.setTextSize(getTextSize());
		label.setTextColor(Color.WHITE);
		label.setPadding(0, 0, 6, 0);
		addView(label);
		
        values = new LinearLayout(context);
        addView(values);
	}
	
	/**
	 * Create value box followed by a separator
	 * @return the created value box
	 */
	protected TextView createValue() { 
        valueText = new TextView(getContext());
        // Each box is as wide as the row is tall; its separator is half that.
        valueText.setWidth(getHeight());
        valueText.setTextColor(Color.BLACK);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        valueText.setTextSize(getTextSize());
        valueText.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The separator is an empty spacer, so boxes and separators come in pairs inside values.
        TextView separator = new TextView(getContext());
        separator.setWidth(getHeight()/2);
        separator.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        values.addView(valueText);
        values.addView(separator);
        return valueText;
	}
	
	/**
	 * Set number value to display.
	 * Number will position number box after first,
	 * warnings boxes are handled in {@link PlayerWarningsPanel#setValue(int)}
	 * @param value
	 */
	public void setValue(int value) { 
		try { 
			// An increase always appends exactly one new box, whatever the size of the jump.
			if (value > prevValue) {
		        // Only the newest box keeps a number; the previous one is blanked.
		        if (valueText != null) { 
		        	valueText.setText(null);
		        }
		        valueText = createValue();
		        valueText.setBackgroundColor(Color.YELLOW);
			} else if (value < prevValue) {
				// On a decrease every box after the new current one is removed along with its
				// separator (pairs sit at 2*value), and the box second from the end becomes current again.
				values.removeViews(value * 2, values.getChildCount() - value * 2);
				// At zero valueText keeps its earlier reference.
				if (value > 0) { 
					valueText = (TextView) values.getChildAt(values.getChildCount() -  2);
				}
			}
			prevValue = value;
		} finally {
			if (valueText != null) { 
				valueText.setText(String.valueOf(value));
			}
	        values.invalidate();
		}
	}

	public void reset() { 
		prevValue = 0;
		// Drops the label as well, so init must rebuild it with the text the panel was built with.
		removeAllViewsInLayout();
		init(getContext(), res);
	}

	public float getTextSize() {
		// Value and label text are half the size given by Utils.getPenaltyText.
		return Utils.getPenaltyText(getContext()) / 2.0f;
	}

    /**
     * Add touch {@code listener} to view by view id reference {@code id}.
     * @param id view resource id  
     * @param listener listener reference form outer application control
     */
	protected final void addListener(int id, View.OnTouchListener listener) {
		// findViewById searches this row and its children; an id not found gives null here.
		View val = findViewById(id);
		val.setOnTouchListener(listener);
	}

	public void clearValues() {
		prevValue = 0;
		// Only the value boxes go; the label stays.
		values.removeAllViews();
		invalidate();
	}
}
