/*
 * Applies score events to the display. Warning and deduction changes update one player's penalty
 * row and a score, and timer updates are forwarded to the game TimerRunnable. Penalty work is
 * posted to the handler, and each score write is posted again from inside that work, so the score
 * text changes after the penalty row in the same queue. A score above 2 also asks the activity to
 * show its dialog.
 */
package org.welrivel.tkd.server.ui.score;

import android.os.Handler;
import android.widget.TextView;

import org.welrivel.tkd.score.display.ScoreDisplayActivity;
import org.welrivel.tkd.server.penalty.ui.PlayerDeductionsPanel;
import org.welrivel.tkd.server.penalty.ui.PlayerWarningsPanel;
import org.welrivel.tkd.server.timers.ui.TimerRunnable;
import org.welrivel.tkd.server.ui.Players;

public class ScoreListenerImpl {
	private final Handler handler;
	private final ScoreDisplayActivity displayActivity;
	private final TextView scorePalyerLeft;
	private final TextView scorePalyerRight;
	private final PlayerWarningsPanel[] warningViews;
	private final PlayerDeductionsPanel[] deductionViews;
	private final TimerRunnable updateGameTime;

	public ScoreListenerImpl(
			TextView scorePalyerLeft,
			TextView scorePalyerRight,
			PlayerWarningsPanel[] warningViews,
			PlayerDeductionsPanel[] deductionViews,
			TimerRunnable updateGameTime,
			Handler handler, ScoreDisplayActivity displayActivity) {
		this.scorePalyerLeft = scorePalyerLeft;
		this.scorePalyerRight = scorePalyerRight;
		this.warningViews = warningViews;
		this.deductionViews = deductionViews;
		this.updateGameTime = updateGameTime;
		this.handler = handler;
		this.displayActivity = displayActivity;
	}

	public void updateWarning(final int playerId, final int warnings, final int score) {
		handler.post(new Runnable(){
			
			@Override
			public void run() {
				if (warnings == 0) {
					warningViews[Players.getPanelIdForPlayerId(playerId)].clearValues();
				} else {
					warningViews[Players.getPanelIdForPlayerId(playerId)].setValue(warnings);
				}
				// A warning writes the given score on the opponent's side: player 1 maps to 2, and
				// any other id maps to 1.
				updateScore(playerId == 1 ? 2 : 1, score,scorePalyerLeft, scorePalyerRight);
			}
		});
	}

	public void updateTime(long limitTimeout, int currentRound, int totalRounds,
			int score1, int deduction1, int warning1, 
			int score2, int deduction2, int warning2) {
		// A negative time limit is dropped, so the views keep their previous values.
		if (limitTimeout >= 0) {
			updateGameTime.update(limitTimeout, currentRound, totalRounds,
					score1, deduction1, warning1, 
					score2, deduction2, warning2);
		}		
	}
		
	public void updateDeduction(final int playerId, final int deductions, final int score) {
		handler.post(new Runnable(){
			@Override
			public void run() {
				//distinguish penalties for both players
				if (deductions == 0) {
					deductionViews[Players.getPanelIdForPlayerId(playerId)].clearValues();
				} else {
					deductionViews[Players.getPanelIdForPlayerId(playerId)].setValue(deductions);
				}
				//update scores
				updateScore(playerId, score, scorePalyerLeft, scorePalyerRight);
			}
		});
	}
		
	public void update(int playerId, int score, long limitTimeout, int currentRound, int totalRounds) {
		// Only the score is written; the time and round arguments never reach the views.
		updateScore(playerId, score, scorePalyerLeft, scorePalyerRight);
	}
	
	private final void updateScore(final int playerId, final int score, final TextView scorePalyer1, final TextView scorePalyer2) {
		handler.post(new Runnable(){
			@Override
			public void run() {
				// Example: a score of 3 shows the dialog and then writes the text, while a score
				// of 2 or less only updates the text.
				if (score > 2) { 
					displayActivity.displayDialog(false);
				}
				// Panel index 0 is the left score view, and index 1 is the right one.
				if (Players.getPanelIdForPlayerId(playerId) == 0) {
					scorePalyer1.setText(String.valueOf(score));
					scorePalyer1.invalidate();
				} else {
					scorePalyer2.setText(String.valueOf(score));
					scorePalyer2.invalidate();
				}
			}
		});
	}
}
