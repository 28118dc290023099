/*
 * Drives a real ScoreDisplayActivity through ScoreDisplayScreen. Each message is sent as a Base64
 * UDP datagram to the display's port, and the main looper is idled until a condition on the views
 * holds or five seconds pass. Messages are pipe-separated and end with the channel field. The
 * tests check the clock, round, scores, penalty boxes, pause panel and blinking that follow. A
 * later show waits only for its own condition, so checks made after it read state left by every
 * earlier message in that test.
 */
package org.welrivel.tkd.score.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BroadcastMessagesTest {
	/**
	 * Penalty panel ids belong to a screen side, not a player. With the default red-on-left
	 * setting, the first player's penalties land on LEFT.
	 */
	private static final int LEFT = R.id.fullscreen_left_penalty_content;
	private static final int RIGHT = R.id.fullscreen_right_penalty_content;
	/**
	 * Row indexes inside a penalty panel, as ScoreDisplayScreen.boxes reads them.
	 */
	private static final int WARNINGS = 0;
	private static final int DEDUCTIONS = 1;

	@Test
	public void gameReadyResetsTheScreen() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// Puts non-zero scores and penalties on screen first, so the reset has something to clear.
		// Waiting for the right score of 5 makes sure this message was applied before the reset is
		// sent.
		screen.show("9|65000|2|3|4|1|1|5|2|2|1|", () -> "5".equals(screen.text(R.id.scorePlayerRight)));
		// The reset's 90000 ms shows as 01:30, and its round fields 1 and 3 give the "1(3)"
		// checked below.
		screen.show("0|90000|1|3|1|", () -> "01:30".equals(screen.text(R.id.textTime)));
		assertEquals("1(3)", screen.text(R.id.round_info_text));
		assertEquals("0", screen.text(R.id.scorePlayerLeft));
		assertEquals("0", screen.text(R.id.scorePlayerRight));
		// All four penalty rows are empty after the reset.
		assertEquals("", screen.boxes(LEFT, WARNINGS) + screen.boxes(LEFT, DEDUCTIONS) + screen.boxes(RIGHT, WARNINGS) + screen.boxes(RIGHT, DEDUCTIONS));
		// The reset also opens the pause panel with the Ready text.
		assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.fullscreen_pause_info).getVisibility());
		assertEquals("Ready", screen.text(R.id.pauseText));
	}

	@Test
	public void timeLeftShowsClockRoundScoresAndPenalties() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// Here 65000 ms gives 01:05, round 2 of 3, a left score of 4 and a right score of 5.
		screen.show("9|65000|2|3|4|1|3|5|2|2|1|", () -> "01:05".equals(screen.text(R.id.textTime)));
		assertEquals("2(3)", screen.text(R.id.round_info_text));
		assertEquals("4", screen.text(R.id.scorePlayerLeft));
		assertEquals("5", screen.text(R.id.scorePlayerRight));
		// From this full-state message, each penalty row holds a single box carrying the total.
		// Here an odd warning count is gray, while an even count and the deductions are yellow.
		// This differs from the box-by-box rows built in the deduction and warning tests.
		assertEquals("G3", screen.boxes(LEFT, WARNINGS));
		assertEquals("Y1", screen.boxes(LEFT, DEDUCTIONS));
		assertEquals("Y2", screen.boxes(RIGHT, WARNINGS));
		assertEquals("Y2", screen.boxes(RIGHT, DEDUCTIONS));
	}

	@Test
	public void scoreShowsOnThatPlayersSideAndOffersPremiumAgainAboveTwo() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		Dialog offer = ShadowDialog.getLatestDialog();
		// A score for the second player shows on the right. The offer dialog was dismissed when
		// the screen was built, and it stays closed at a score of 2.
		screen.show("6|2|2|0|0|60000|1|", () -> "2".equals(screen.text(R.id.scorePlayerRight)));
		assertEquals("0", screen.text(R.id.scorePlayerLeft));
		assertFalse(offer.isShowing());
		// Waits until a left score of 3 has reopened the offer.
		screen.show("6|1|3|0|0|60000|1|", offer::isShowing);
		assertEquals("3", screen.text(R.id.scorePlayerLeft));
	}

	@Test
	public void deductionAddsABoxAndShowsThePlayersScore() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// Each message carries the player's new score and deduction total.
		screen.show("7|1|3|1|1|", () -> "3".equals(screen.text(R.id.scorePlayerLeft)));
		screen.show("7|1|2|2|1|", () -> "2".equals(screen.text(R.id.scorePlayerLeft)));
		// Going from 1 to 2 deductions adds a box, and only the last box shows the total, as in "Y
		// Y2".
		assertEquals("Y Y2", screen.boxes(LEFT, DEDUCTIONS));
		assertEquals("", screen.boxes(RIGHT, DEDUCTIONS));
	}

	@Test
	public void warningsPairInABoxAndScoreForTheOpponent() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// A warning given to the second player raises the left player's score to 1 and puts G1 in
		// the right side's warnings row.
		screen.show("8|2|1|1|1|", () -> "1".equals(screen.text(R.id.scorePlayerLeft)));
		assertEquals("G1", screen.boxes(RIGHT, WARNINGS));
		// A second warning turns the gray box into one yellow pair box, Y2. The warned player's
		// own score stays 0.
		screen.show("8|2|2|2|1|", () -> "2".equals(screen.text(R.id.scorePlayerLeft)));
		assertEquals("Y2", screen.boxes(RIGHT, WARNINGS));
		assertEquals("0", screen.text(R.id.scorePlayerRight));
	}

	@Test
	public void pauseShowsItsTextAndClockUntilItEnds() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		View pause = screen.activity.findViewById(R.id.fullscreen_pause_info);
		// The reset in the ScoreDisplayScreen constructor leaves the Ready pause panel open. This
		// message closes it, so the next step can see it reopen.
		screen.show("3|60000|1|", () -> pause.getVisibility() != View.VISIBLE);
		screen.show("1|1|", () -> pause.getVisibility() == View.VISIBLE);
		assertEquals("Break", screen.text(R.id.pauseText));
		// A full-state message during the break fills the pause clock, 45000 ms as 00:45, without
		// replacing the Break text.
		screen.show("11|45000|1|3|1|0|0|2|0|0|1|", () -> "00:45".equals(screen.text(R.id.pauseTimer)));
		assertEquals("Break", screen.text(R.id.pauseText));
		// Ends the pause, and the panel hides again.
		screen.show("3|60000|1|", () -> pause.getVisibility() != View.VISIBLE);
	}

	@Test
	public void timeoutShowsItsClockThenBlinksWhenOver() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// The timeout text appears first with no clock. The following full-state message adds
		// 00:58 from its 58000 ms.
		screen.show("14|1|", () -> "Timeout".equals(screen.text(R.id.pauseText)));
		screen.show("10|58000|1|3|0|0|0|0|0|0|1|", () -> "00:58".equals(screen.text(R.id.pauseTimer)));
		assertEquals("Timeout", screen.text(R.id.pauseText));
		// The text does not blink while time is left; only the following over message attaches an
		// animation.
		assertNull(screen.activity.findViewById(R.id.pauseText).getAnimation());
		screen.show("13|0|1|", () -> "Timeout over!".equals(screen.text(R.id.pauseText)));
		assertNotNull(screen.activity.findViewById(R.id.pauseText).getAnimation());
	}

	@Test
	public void goldenPointPauseShowsItsTextAndClock() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// Same pattern as the timeout: the text comes first, then 30000 ms shows as 00:30 on the
		// pause clock.
		screen.show("4|1|", () -> "Golden point".equals(screen.text(R.id.pauseText)));
		screen.show("5|30000|3|3|0|0|0|0|0|0|1|", () -> "00:30".equals(screen.text(R.id.pauseTimer)));
		assertEquals("Golden point", screen.text(R.id.pauseText));
	}

	@Test
	public void endOfGameBlinksTheWinnersScore() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// This message replaces the clock with End and starts an animation on the right score
		// only.
		screen.show("2|2|3|3|1|", () -> "End".equals(screen.text(R.id.textTime)));
		assertNotNull(screen.activity.findViewById(R.id.scorePlayerRight).getAnimation());
		assertNull(screen.activity.findViewById(R.id.scorePlayerLeft).getAnimation());
	}

	@Test
	public void playersKeepTheirSidesWhenRedIsRight() {
		// Written before the screen is built, so the activity starts with red on the right.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(ScoreDisplayPreferenceActivity.RED_PLAYER_ON_LEFT_PREF_KEY, false).commit();
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// The first player's fields now land on the right: score 4 and warnings G1 there, and the
		// second player's 5 on the left.
		screen.show("9|65000|1|3|4|0|1|5|0|0|1|", () -> "5".equals(screen.text(R.id.scorePlayerLeft)));
		assertEquals("4", screen.text(R.id.scorePlayerRight));
		assertEquals("G1", screen.boxes(RIGHT, WARNINGS));
		// A deduction for the first player also moves to the right side.
		screen.show("7|1|3|1|1|", () -> "3".equals(screen.text(R.id.scorePlayerRight)));
		assertEquals("Y1", screen.boxes(RIGHT, DEDUCTIONS));
	}

	@Test
	public void channelIsTheFieldBeforeTheClosingLineEnd() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// Without \r\n no channel is read: the message is for the default channel 1.
		ScoreDisplayScreen.send("6|1|4|0|0|0|2|");
		// With \r\n this same message is for channel 2, which the display, on channel 1, ignores.
		ScoreDisplayScreen.send("6|1|7|0|0|0|2|\r\n");
		screen.show("6|2|5|0|0|0|1|", () -> "5".equals(screen.text(R.id.scorePlayerRight)));
		// The left score is 4 rather than 7: the message without a line end was taken and the
		// channel 2 one dropped.
		assertEquals("4", screen.text(R.id.scorePlayerLeft));
	}

	@Test
	public void undecodableMessagesLeaveTheScreenAsItWas() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		// Text that is not Base64 must not stop the receiver, since the later message still has to
		// arrive.
		ScoreDisplayScreen.datagram("not Base64!");
		// The score field here is not a number.
		ScoreDisplayScreen.send("6|1|x|0|0|0|1|\r\n");
		screen.show("6|2|3|0|0|0|1|", () -> "3".equals(screen.text(R.id.scorePlayerRight)));
		// Neither bad message changed the left score.
		assertEquals("0", screen.text(R.id.scorePlayerLeft));
	}
}
