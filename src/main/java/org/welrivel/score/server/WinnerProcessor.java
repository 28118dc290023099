/*
 * Drives the end-of-game display on a caller-supplied Handler. processWinner makes the winning
 * player's panel blink and puts a game-end string in the timer, while reset stops the blinking and
 * shows the round length as mm:ss in the timer. One instance of each Runnable is reused for every
 * request. Each entry point first removes any still-pending post of both, then sets the Runnable's
 * field and posts it, so a queued winner display and a queued cleanup are never both pending.
 */
package org.welrivel.score.server;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import org.welrivel.tkd.score.display.R;
import org.welrivel.tkd.server.ui.Players;

public class WinnerProcessor {
	private final WinnerRunnable runnable;
	private final WinnerCleanupRunnable cleanupRunnable;
	private final Handler winnerHandler;

	public WinnerProcessor(TextView player1, TextView player2, TextView roundTimer, Handler winnerHandler) {
		this.winnerHandler = winnerHandler;		
		this.cleanupRunnable = new WinnerCleanupRunnable(player1,player2, roundTimer);
		this.runnable = new WinnerRunnable(player1, player2, roundTimer);
	}

	public void processWinner(int winnerId) {
		winnerHandler.removeCallbacks(runnable);
		winnerHandler.removeCallbacks(cleanupRunnable);
		this.runnable.setWinnerId(winnerId);
		winnerHandler.post(runnable);
	}

	/**
	 * roundLenght is taken as seconds, since the cleanup runnable formats it with
	 * getFormattedSeconds.
	 */
	public void reset(int roundLenght) {
		winnerHandler.removeCallbacks(runnable);
		winnerHandler.removeCallbacks(cleanupRunnable);
		this.cleanupRunnable.setRoundLenght(roundLenght);
		winnerHandler.post(cleanupRunnable);	
	}

	public class WinnerCleanupRunnable implements Runnable {
		private final TextView player1;
		private final TextView player2;
		private final TextView roundTimer;
		private int roundLenght;

		public WinnerCleanupRunnable(TextView player1, TextView player2, TextView roundTimer) {
			this.player1 = player1;
			this.player2 = player2;
			this.roundTimer = roundTimer;
		}

		public void setRoundLenght(int roundLenght) {
			this.roundLenght = roundLenght;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			player1.clearAnimation();
			player2.clearAnimation();
			String timeLeftFormated = TimeUtils.getFormattedSeconds(roundLenght);
			roundTimer.setText(timeLeftFormated);
		}

	}

	public class WinnerRunnable implements Runnable {
		private final TextView leftPlayer;
		private final TextView rightPlayer;
		private int winner;
		private final TextView roundTimer;

		public WinnerRunnable(TextView leftPlayer, TextView rightPlayer, TextView roundTimer) {
			this.leftPlayer = leftPlayer;
			this.rightPlayer = rightPlayer;
			this.roundTimer = roundTimer;
		}

		public void setWinnerId(int winner) {
			this.winner = winner;
		}

		@Override
		public void run() {
			// Only a positive id gets the blinking display; zero or negative ids are posted but
			// leave the views untouched.
			if (winner > 0) {
				// panel 0 is the left player's panel
				TextView player = Players.getPanelIdForPlayerId(winner) == 0 ? leftPlayer : rightPlayer;
						// Captured before animating so the label can be restored on alternate
						// repeats.
						final String text = player.getText().toString();
				// Fades from transparent to opaque over 500 ms, then reverses, repeating until
				// clearAnimation in the cleanup runnable stops it.
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(500);
				anim.setStartOffset(0);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(Animation.INFINITE);
				anim.setAnimationListener(new Animation.AnimationListener() {
					boolean flag;

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// Each repeat swaps the label between "W" and its original text; flag
						// starts false, so the first repeat shows "W".
						player.setText(flag ?text:"W");
						flag = !flag;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				player.startAnimation(anim);
				roundTimer.setText(R.string.game_end_txt);
			}
		}
	}

}
