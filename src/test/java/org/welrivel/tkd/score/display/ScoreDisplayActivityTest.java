package org.welrivel.tkd.score.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScoreDisplayActivityTest {

	private static int background(ScoreDisplayActivity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void startPutsRedLeftAndOffersPremium() {
		ScoreDisplayActivity activity = Robolectric.buildActivity(ScoreDisplayActivity.class).setup().get();
		assertEquals(Color.RED, background(activity, R.id.fullscreen_left_content));
		assertEquals(Color.BLUE, background(activity, R.id.fullscreen_right_content));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_wait).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fullscreen_content).getVisibility());
	}

	@Test
	public void startSwapsSidesWhenRedIsNotLeft() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(ScoreDisplayPreferenceActivity.RED_PLAYER_ON_LEFT_PREF_KEY, false).commit();
		ScoreDisplayActivity activity = Robolectric.buildActivity(ScoreDisplayActivity.class).setup().get();
		assertEquals(Color.BLUE, background(activity, R.id.fullscreen_left_content));
		assertEquals(Color.RED, background(activity, R.id.fullscreen_right_content));
	}
}
