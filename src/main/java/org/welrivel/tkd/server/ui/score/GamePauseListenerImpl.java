/*
 * Turns match events into display actions: pause, timeout, sudden-death pause and reset show the
 * pause overlay with a message through the menu handler, and ending the pause hides it. Pause
 * ticks and resets push values into one of two TimerRunnables, one for pause time and one for game
 * time. Reset and game end are passed to the winner processor, and overtime changes an alert text.
 */
package org.welrivel.tkd.server.ui.score;

import org.welrivel.score.server.WinnerProcessor;
import org.welrivel.tkd.score.display.R;
import org.welrivel.tkd.server.timers.ui.TimerRunnable;
import org.welrivel.tkd.server.ui.MenuHandler;
import org.welrivel.ui.UpdateTextViewHelper;

public class GamePauseListenerImpl {
	private final UpdateTextViewHelper pauseMessageHelper;
	private final TimerRunnable updatePauseTime;
	private final TimerRunnable updateGameTime;
	private final MenuHandler menuHandler;
	private final WinnerProcessor winnerProcessor;

	public GamePauseListenerImpl(TimerRunnable updatePauseTime, TimerRunnable updateGameTime, MenuHandler menuHandler, 
			WinnerProcessor winnerProcessor, UpdateTextViewHelper pauseMessageHelper) {
		this.updatePauseTime = updatePauseTime;
		this.updateGameTime = updateGameTime;
		this.menuHandler = menuHandler;
		this.pauseMessageHelper = pauseMessageHelper;
		this.winnerProcessor = winnerProcessor;
	}
	
	public void updatePauseLenght(int messageId, long elapsed, int currentRound, int totalRounds, 
			int score1, int deduction1, int warning1, 
			int score2, int deduction2, int warning2) {
		// Each pause tick shows the overlay again with the given message before refreshing the
		// pause timer views.
		menuHandler.delayedShow(0, messageId);
		updatePauseTime.update(elapsed, currentRound, totalRounds, 
				score1, deduction1, warning1, 
				score2, deduction2, warning2);
	}

	public void startTimeout() {
		menuHandler.delayedShow(0, R.string.timeout_game_text);
	}

	public void startPause() {
		menuHandler.delayedShow(0, R.string.pause_game_text);
	}

	public void startSuddenDeatdPause() {
		menuHandler.delayedShow(0, R.string.pause_golden_point_text);
	}

	public void endPause(long limitTimeout) {
		menuHandler.delayedHide(0);
	}

	public void resetGame(int limit, int currentRound, int totalRounds) {
		winnerProcessor.reset(limit);
		// Reset shows the full time limit and zeroes every score, warning and deduction, so
		// TimerRunnable clears all the penalty rows.
		updateGameTime.update(limit, currentRound, totalRounds, 0, 0, 0, 0, 0, 0);
		menuHandler.delayedShow(0, R.string.game_reset_txt);
	}
	
	public final void endGame(final int playerId, long limitTimeout, final int currentRound, final int totalRounds) {
		winnerProcessor.processWinner(playerId);
	}
	
	public void timeoutExpired(long limitTimeout) {
		// Only the alert text changes here; the overlay and the timers are left as they are.
		pauseMessageHelper.updateAlertTextId(R.string.over_timeout_text);
	}
}
