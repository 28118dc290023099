/*
 * Checks the display activity's start-up and its settings screen through Robolectric in a
 * landscape configuration. The side colours come from the red-on-left preference at start, and
 * again whenever the settings activity returns. The channel preference updates the static
 * Channel.channel and its own title. Robolectric resets preferences for each test, so a test that
 * needs a value writes it before building the activity.
 */
package org.welrivel.tkd.score.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.welrivel.score.server.Channel;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScoreDisplayActivityTest {

	/**
	 * Reads a view's background colour. It assumes the background is a ColorDrawable and throws a
	 * ClassCastException otherwise.
	 */
	private static int background(ScoreDisplayActivity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void startPutsRedLeftAndOffersPremium() {
		ScoreDisplayActivity activity = Robolectric.buildActivity(ScoreDisplayActivity.class).setup().get();
		assertEquals(Color.RED, background(activity, R.id.fullscreen_left_content));
		assertEquals(Color.BLUE, background(activity, R.id.fullscreen_right_content));
		// The premium offer is the latest dialog, and the wait screen stays up while it shows.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_wait).getVisibility());
		// Quit (the negative button) closes the offer. After idling the main looper, the score
		// content is visible.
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

	@Test
	public void settingsSwitchChannelAndSidesOnReturn() {
		ActivityController<ScoreDisplayActivity> controller = Robolectric.buildActivity(ScoreDisplayActivity.class).setup();
		// Choosing Settings starts the preference activity. Its intent is kept so the result can
		// later be delivered back for that same request.
		shadowOf(controller.get()).clickMenuItem(R.id.menu_settings);
		Intent settings = shadowOf(controller.get()).getNextStartedActivity();
		ScoreDisplayPreferenceActivity preferences = Robolectric.buildActivity(ScoreDisplayPreferenceActivity.class, settings).setup().get();

		ListPreference channel = preferences.findPreference(ScoreDisplayPreferenceActivity.INFO_CHANNEL_KEY);
		assertEquals("Channel 1", channel.getTitle());
		// The change listener is called directly, so its side effects are visible here. It accepts
		// 3, sets Channel.channel and retitles the entry.
		assertTrue(channel.getOnPreferenceChangeListener().onPreferenceChange(channel, "3"));
		assertEquals("3", Channel.channel);
		assertEquals("Channel 3", channel.getTitle());
		assertEquals("3.2", ((Preference) preferences.findPreference("VERSION_KEY")).getSummary());
		assertEquals("3.2", ((Preference) preferences.findPreference("BUILD_VERSION_KEY")).getSummary());

		CheckBoxPreference redLeft = preferences.findPreference(ScoreDisplayPreferenceActivity.RED_PLAYER_ON_LEFT_PREF_KEY);
		// setChecked stores false in the shared preferences, which the display reads when the
		// settings activity returns.
		redLeft.setChecked(false);
		// Even a cancelled result makes the display reapply the side preference, swapping the
		// colours.
		shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals(Color.BLUE, background(controller.get(), R.id.fullscreen_left_content));
		assertEquals(Color.RED, background(controller.get(), R.id.fullscreen_right_content));
	}

	/**
	 * Saves a channel value, then opens the settings screen to see how that value is shown.
	 */
	private static ListPreference savedChannel(String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(ScoreDisplayPreferenceActivity.INFO_CHANNEL_KEY, value).commit();
		return Robolectric.buildActivity(ScoreDisplayPreferenceActivity.class).setup().get()
				.findPreference(ScoreDisplayPreferenceActivity.INFO_CHANNEL_KEY);
	}

	@Test
	public void channelTitleIsTheSavedChannelOrElseTheFirst() {
		assertEquals("Channel 2", savedChannel("2").getTitle());
		// An unknown channel such as 9 makes both the title and the stored value fall back to
		// channel 1.
		ListPreference unknown = savedChannel("9");
		assertEquals("Channel 1", unknown.getTitle());
		assertEquals("1", unknown.getValue());
	}
}
