/*
 * Stores a full match snapshot from update and posts itself to this handler's queue, where run
 * writes that snapshot into the timer, round, score and penalty views. The fields are shared
 * between update and run. Since run reads them only when it executes, a run that follows two quick
 * updates shows only the later values.
 */
package org.welrivel.tkd.server.timers.ui;

import android.os.Handler;
import android.widget.TextView;

import org.welrivel.score.server.TimeUtils;
import org.welrivel.tkd.server.penalty.ui.PlayerDeductionsPanel;
import org.welrivel.tkd.server.penalty.ui.PlayerWarningsPanel;
import org.welrivel.tkd.server.ui.Players;

/**
 * Updater of the timer, round info, penalties and scores views.
 * 
 *
 */
public class TimerRunnable extends Handler implements Runnable {
	private int currentRound;
	private int totalRounds;
	private int score1;
	private int deduction1;
	private int warning1;
	private int score2;
	private int deduction2;
	private int warning2;
	private long time;
	private final TextView timerText;
	private final TextView roundInfoText;
	private final TextView scorePalyerLeft;
	private final TextView scorePalyerRight;
	private final PlayerWarningsPanel[] warningViews;
	private final PlayerDeductionsPanel[] deductionViews;

	public TimerRunnable(TextView timerText, 
			TextView roundInfoText, 
			TextView scorePalyerLeft, 
			TextView scorePalyerRight, 
			PlayerWarningsPanel[] warningViews,
			PlayerDeductionsPanel[] deductionViews) { 
		this.timerText = timerText;
		this.roundInfoText = roundInfoText;
		this.scorePalyerLeft = scorePalyerLeft;
		this.scorePalyerRight = scorePalyerRight;
		this.warningViews = warningViews;
		this.deductionViews = deductionViews;
	}

	@Override
	public void run() {
		String timeLeftFormated = TimeUtils.getFormattedMillisec(time);
		timerText.setText(timeLeftFormated);
		timerText.invalidate();
		// Round text reads current(total); for example, round 2 of 3 shows as 2(3).
		roundInfoText.setText(currentRound + "(" + totalRounds + ")");
		roundInfoText.invalidate();
		
		// Players maps player ids 1 and 2 to panel index 0 or 1, so each array is indexed by side
		// rather than by player.
		updatePenalties(1, warning1, warningViews);
		updatePenalties(1, deduction1, deductionViews);

		updatePenalties(2, warning2, warningViews);
		updatePenalties(2, deduction2, deductionViews);

		// Player 1's score goes to the left view when player 1 is the left player; otherwise the
		// two scores swap sides.
		scorePalyerLeft.setText(Players.getLeftPlayerId() == 1 ? 
				String.valueOf(score1) : 
					String.valueOf(score2));
		scorePalyerRight.setText(Players.getLeftPlayerId() == 1 ? 
				String.valueOf(score2) : 
					String.valueOf(score1));
		scorePalyerLeft.invalidate();
		scorePalyerRight.invalidate();
	}

	private void updatePenalties(int id, int penalties, PlayerDeductionsPanel[] penaltyViews) {
		// A zero count clears the row instead of calling setValue, which also resets its previous
		// count, so the next nonzero value builds from empty.
		if (penalties == 0) {
			penaltyViews[Players.getPanelIdForPlayerId(id)].clearValues();
		} else {
			penaltyViews[Players.getPanelIdForPlayerId(id)].setValue(penalties);
		}
	}

	public void update(long time, 
			int currentRound, int totalRounds,
			int score1, int deduction1, int warning1, 
			int score2, int deduction2, int warning2) {
		this.time = time;
		this.currentRound = currentRound;
		this.totalRounds = totalRounds;
		this.score1 = score1;
		this.deduction1 = deduction1;
		this.warning1 = warning1;
		this.score2 = score2;
		this.deduction2 = deduction2;
		this.warning2 = warning2;
		// The fields are set before posting so run sees this snapshot. Repeated calls queue this
		// same object more than once, and each run reads the latest fields.
		post(this);
	}

}
