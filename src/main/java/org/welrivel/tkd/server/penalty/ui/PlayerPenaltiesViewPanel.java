/*
 * Stacks one warnings row above one deductions row for a single player, building both in the
 * constructor and handing them out through getters so callers set their counts directly. Clearing
 * the panel empties both rows at once.
 */
package org.welrivel.tkd.server.penalty.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TableLayout;

/**
 * Panel displaying player {@link PlayerWarningsPanel warnings} and 
 * {@link PlayerDeductionsPanel deductions} in colored small boxes.
 * 
 */
public class PlayerPenaltiesViewPanel extends TableLayout {

	/**
	 * Each row keeps its own previous count, so warnings and deductions change independently of
	 * each other.
	 */
	private final PlayerWarningsPanel playerWarningsPanel;
	private final PlayerDeductionsPanel playerDeductionsPanel;

	public PlayerPenaltiesViewPanel(Context context) {
		this(context, null);
	}
	public PlayerPenaltiesViewPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(TableLayout.HORIZONTAL);
		setWeightSum(0.1f);
		setLayoutParams(new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// set player warnings
		playerWarningsPanel = new PlayerWarningsPanel(context);
		addView(playerWarningsPanel);

		//set player deductions
		playerDeductionsPanel = new PlayerDeductionsPanel(context);
		addView(playerDeductionsPanel);
	}
	
	public PlayerWarningsPanel getPlayerWarningsPanel() {
		return playerWarningsPanel;
	}
	
	public PlayerDeductionsPanel getPlayerDeductionsPanel() {
		return playerDeductionsPanel;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		invalidate();
	}
	
	/**
	 * Clear warning and deductions
	 */
	public void clearValues() {
		// Each row drops its boxes and resets its previous count to zero, so the next setValue
		// builds from an empty row.
		playerDeductionsPanel.clearValues();
		playerWarningsPanel.clearValues();
		invalidate();
	}
}
