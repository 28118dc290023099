/*
 * Shows the settings screen loaded from server_preferences, which stores its values in the same
 * default shared preferences that ScoreDisplayActivity reads. The info channel list keeps its
 * title set to the label of the selected entry and writes each change straight into the static
 * Channel.channel. The version fields show Version.major.minor and the package's versionName.
 */
package org.welrivel.tkd.score.display;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import org.welrivel.score.server.Channel;
import org.welrivel.score.server.Version;

public class ScoreDisplayPreferenceActivity extends PreferenceActivity implements DialogInterface.OnDismissListener {
	public static final String INFO_CHANNEL_KEY = "INFO_CHANNEL_KEY";
	public static final String RED_PLAYER_ON_LEFT_PREF_KEY = "RED_PLAYER_ON_LEFT_PREF_KEY";
	private InAppBillingLicenseManager securityManager;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.server_preferences);
		prepareInfoChannelProperty();
		try {
			EditTextPreference versionPref = (EditTextPreference) getPreferenceScreen().findPreference("VERSION_KEY");
			String versionName = Version.major + "." + Version.minor;
			versionPref.setSummary(versionName);
			// build version
			EditTextPreference buildVersionPref = (EditTextPreference) getPreferenceScreen().findPreference("BUILD_VERSION_KEY");
			String buildVersion = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
			buildVersionPref.setSummary(buildVersion);
		}
		catch(PackageManager.NameNotFoundException e) {
			// The major.minor summary is already set before this can fail, so only the build
			// summary is missing.
			Log.e("BASE_PREF","Error reading version", e);
		}
	}

	
	public void prepareInfoChannelProperty() {
		ListPreference pref = (ListPreference)findPreference(INFO_CHANNEL_KEY);
		// Runs once at startup so that the title shows the current entry's label before any change
		// is made.
		setLabelAndValue(pref.getValue(), pref);
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				setLabelAndValue((String)newValue, (ListPreference)preference);
				Channel.channel = (String)newValue;
				// Returning true lets the preference save the new value.
				return true;
			}
		});
	}

	/**
	 * Searches entryValues linearly; on a match, the title becomes the entry label at the same
	 * index. With no match, for example a null value on first run or "3" against ["1","2"], the
	 * value falls back to the first entry value ("1"), which is saved, and the title to the first
	 * label.
	 */
	private void setLabelAndValue(String value, ListPreference pref) {
		pref.setValue(value);
		for (int i=0;i<pref.getEntryValues().length; i++) {
			if (pref.getEntryValues()[i].equals(value)){
				pref.setTitle(pref.getEntries()[i]);
				return;
			}
		}
			pref.setValue(pref.getEntryValues()[0].toString());
			pref.setTitle(pref.getEntries()[0]);
		
	}
	
	/**
	 * Sets the list preference's initial value and title, then attaches the caller's change
	 * listener.
	 */
	public void preparProperty(ListPreference pref, String value, Preference.OnPreferenceChangeListener l) {
		setLabelAndValue(value, pref);
		pref.setOnPreferenceChangeListener(l);
	}

	public <T> T findPreference(String key) {
		// The cast is unchecked, so choosing the wrong T fails with a ClassCastException where the
		// caller assigns the result.
		return (T) this.getPreferenceScreen().findPreference(key);
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}


}
