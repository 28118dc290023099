/*
 * The host's part of the README's start, not a test: Robolectric, the app's host here, has no
 * window. This runner builds ScoreDisplayActivity through Robolectric's lifecycle on a landscape
 * screen, answers the buy-premium dialog with Quit as a lite user does, keeps the main looper
 * turning for -Dhost.seconds seconds while the scoring server's broadcasts arrive, then prints
 * what the screen shows and writes it to target/score-display.png.
 */
package org.welrivel.tkd.score.display;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.welrivel.tkd.server.penalty.ui.PlayerPenaltiesViewPanel;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreDisplayHost {

	@Test
	public void run() throws Exception {
		ScoreDisplayActivity activity = Robolectric.buildActivity(ScoreDisplayActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getMessage() + " -> Quit");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		long seconds = Long.getLong("host.seconds", 30);
		System.out.println("Display running for " + seconds + " s, listening on UDP port 5326");
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}

		System.out.println("Left score:  " + text(activity, R.id.scorePlayerLeft) + " on " + colour(activity.findViewById(R.id.fullscreen_left_content)));
		System.out.println("Right score: " + text(activity, R.id.scorePlayerRight) + " on " + colour(activity.findViewById(R.id.fullscreen_right_content)));
		System.out.println("Clock: " + text(activity, R.id.textTime) + "  round: " + text(activity, R.id.round_info_text)
				+ (activity.findViewById(R.id.scorePlayerLeft).getAnimation() != null ? "  left score blinks" : "")
				+ (activity.findViewById(R.id.scorePlayerRight).getAnimation() != null ? "  right score blinks" : ""));
		boolean pauseShown = activity.findViewById(R.id.fullscreen_pause_info).getVisibility() == View.VISIBLE;
		System.out.println("Pause panel: " + (pauseShown ? "shown" : "hidden") + ", text: " + text(activity, R.id.pauseText)
				+ (activity.findViewById(R.id.pauseText).getAnimation() != null ? " (blinking)" : "")
				+ ", clock: " + text(activity, R.id.pauseTimer));
		System.out.println("Left penalties:  " + penalties(activity, R.id.fullscreen_left_penalty_content));
		System.out.println("Right penalties: " + penalties(activity, R.id.fullscreen_right_penalty_content));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		if (last != null && last.isShowing()) {
			System.out.println("Dialog: " + shadowOf(last).getMessage());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/score-display.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screen written to target/score-display.png");
	}

	private static String text(ScoreDisplayActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Warnings and deductions of a side: each box as Y (yellow) or G (gray) with its number. */
	private static String penalties(ScoreDisplayActivity activity, int id) {
		PlayerPenaltiesViewPanel panel = (PlayerPenaltiesViewPanel) activity.findViewById(id);
		return "warnings [" + ScoreDisplayScreen.boxes(panel.getPlayerWarningsPanel())
				+ "], deductions [" + ScoreDisplayScreen.boxes(panel.getPlayerDeductionsPanel()) + "]";
	}

	private static String colour(View view) {
		int colour = ((ColorDrawable) view.getBackground()).getColor();
		return colour == Color.RED ? "red" : colour == Color.BLUE ? "blue" : String.format("#%08X", colour);
	}
}
