/*
 * Runs a full-screen landscape scoreboard that receives score and pause messages over Wi-Fi and
 * shows them for a left and a right player. onCreate builds the alert view and license manager,
 * copies the saved info channel into the static Channel.channel and orders the players by the
 * red-on-left preference. onPostCreate wires the views into two timers and the score and pause
 * listeners, then starts a receiver thread that fills a message queue and a processor thread that
 * drains it, and finally queries the license inventory. The resume callbacks keep the screen on
 * and full-screen, and offer the buy-premium dialog once the license query has finished for a
 * non-premium user. Every activity result re-applies the player layout.
 */
package org.welrivel.tkd.score.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.net.SocketException;

import org.welrivel.score.server.Channel;
import org.welrivel.score.server.WinnerProcessor;
import org.welrivel.tkd.score.display.listener.BroadcastReceiver;
import org.welrivel.tkd.score.display.listener.MessageProcessor;
import org.welrivel.tkd.server.penalty.ui.PlayerDeductionsPanel;
import org.welrivel.tkd.server.penalty.ui.PlayerPenaltiesViewPanel;
import org.welrivel.tkd.server.penalty.ui.PlayerWarningsPanel;
import org.welrivel.tkd.server.timers.ui.TimerRunnable;
import org.welrivel.tkd.server.ui.MenuHandler;
import org.welrivel.tkd.server.ui.MenuHider;
import org.welrivel.tkd.server.ui.PlayerInfo;
import org.welrivel.tkd.server.ui.Players;
import org.welrivel.tkd.server.ui.score.GamePauseListenerImpl;
import org.welrivel.tkd.server.ui.score.ScoreListenerImpl;
import org.welrivel.ui.PauseMsgView;
import org.welrivel.ui.UpdateTextViewHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreDisplayActivity extends Activity {
	public static final String TAG = "ScoreDisplayActivity";

	/**
	 * Created in onCreate and used for premium checks, the inventory query, the upgrade flow and
	 * billing results; onDestroy releases it.
	 */
	private InAppBillingLicenseManager securityManager;
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	private UpdateTextViewHelper pauseMessageHelper;
	/**
	 * Cached so that createReceiver reuses one receiver instance across calls.
	 */
	private BroadcastReceiver receiver;
	private MenuHandler menuHandler;
	private Handler mHandler;
	private AlertView alert;

	private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the UI thread in onCreate, so runnables posted to it, such as the one in
		// displayDialog, run on the UI thread.
		mHandler = new Handler();
		alert = new AlertView(TAG, this, mHandler);
		// Must exist before onPostCreate calls queryInventory and before onPostResume checks
		// isPremium.
		securityManager = InAppBillingLicenseManager.create(alert, this, getPublicKey(), PreferenceManager.getDefaultSharedPreferences(this));
	
			    
		setContentView(R.layout.score_display_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
	    	  SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	    	  // Channel.channel is static and shared; it falls back to "1" when the preference was
	    	  // never saved, and the settings screen also writes it on change.
	    	  Channel.channel = pref.getString(ScoreDisplayPreferenceActivity.INFO_CHANNEL_KEY, "1");
		    log.debug("channel="+Channel.channel);
		    setLayout();
		
	}

	/**
	 * Sets correct position of players according user preferences and game
	 * initial state
	 */
	private void setLayout() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true, so red is on the left until the user changes it.
		boolean leftPlayerOnRed = pref.getBoolean(ScoreDisplayPreferenceActivity.RED_PLAYER_ON_LEFT_PREF_KEY, Boolean.TRUE);
		// Swaps only when the left player's color contradicts the preference: with the preference
		// false and left red, or the preference true and left blue, the players are exchanged.
		if (!leftPlayerOnRed && Players.left.isColor(Color.RED) || 
				leftPlayerOnRed && Players.left.isColor(Color.BLUE)) {
			switchLeftToRight();
		}
		// Applied after any swap, so each half shows the color of the player now on that side.
		findViewById(R.id.fullscreen_left_content).setBackgroundColor(Players.left.getColor());
		findViewById(R.id.fullscreen_right_content).setBackgroundColor(Players.right.getColor());
	}

	/**
	 * Switches players
	 */
	public final void switchLeftToRight() {
		// The left data is copied first because init overwrites it; the Players.left and
		// Players.right objects stay the same and only their contents are exchanged.
		PlayerInfo tmp = new PlayerInfo(Players.left);
		Players.left.init(Players.right);
		Players.right.init(tmp);
	}
	
	/**
	 * Returns application public key definitions
	 */
	private String getPublicKey()
    {
        return BASE64_PUBLIC_KEY;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.score_display_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item starts an activity; its request code is the RESULT_SETTINGS
		// ordinal, which onActivityResult maps back through ActivityResult.values(). False is
		// returned for every item.
		if (item.getItemId() == R.id.menu_settings ) {
			Intent i = new Intent(this, ScoreDisplayPreferenceActivity.class);
            startActivityForResult(i, ActivityResult.RESULT_SETTINGS.ordinal());
		}
		return false;
	}
	
	/**
	 * Displays the buy premium dialog unless the user is premium
	 * @param bRetry whether the retry variant of the dialog is shown
	 */
	public void displayDialog(final boolean bRetry) {
		// Does nothing for premium users. Posting through mHandler lets this be called off the UI
		// thread; id 1 selects the retry dialog and id 0 the first-purchase dialog.
		if (!securityManager.isPremium()) {
			mHandler.post(new Runnable() {
				public void run() {
					setProgressBarIndeterminateVisibility(false);
					showDialog(bRetry ? 1 : 0);
				}
			});
		}
	}

	protected void onResume() {
		// keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		checkGooglePlayService(resultCode);
		// Restores the main content that createBuyPremiumDialog hid behind the wait screen.
		setWaitScreen(false);
    }

	protected void onPostResume() {
		super.onPostResume();
		setScreen();
		// Prompts only after the inventory query is done, so a user whose premium state is still
		// unknown is not asked to buy.
		if (securityManager.isQueryFinished() && !securityManager.isPremium()) {
			this.displayDialog(false);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (securityManager!=null) securityManager.onDestroy();
	}
	
	private void checkGooglePlayService(int available) {
		if (available == ConnectionResult.SUCCESS) {
		    super.onResume();
		    
		} else {
			GooglePlayServicesUtil.getErrorDialog(available, this, 113);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPostCreate(android.os.Bundle)
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		TextView scorePalyerLeft = findViewById(R.id.scorePlayerLeft);
        TextView scorePalyerRight = findViewById(R.id.scorePlayerRight);
        PauseMsgView pauseMsgView = findViewById(R.id.pauseText); 
        View pauseInfoView = findViewById(R.id.fullscreen_pause_info); 
        PlayerPenaltiesViewPanel leftPlayerPenaltiesPanel = findViewById(R.id.fullscreen_left_penalty_content);
        PlayerPenaltiesViewPanel rightPlayerPenaltiesPanel = findViewById(R.id.fullscreen_right_penalty_content);
        // Index 0 is the left player and index 1 the right; both timers and the score listener
        // share these arrays.
        PlayerWarningsPanel[] warningsPanels = {leftPlayerPenaltiesPanel.getPlayerWarningsPanel(), 
        		rightPlayerPenaltiesPanel.getPlayerWarningsPanel()};
        PlayerDeductionsPanel[] deductionPanels = {leftPlayerPenaltiesPanel.getPlayerDeductionsPanel(), 
        		rightPlayerPenaltiesPanel.getPlayerDeductionsPanel()};
        TextView roundTimer = findViewById(R.id.textTime);
        // The two timers share the score and penalty views but drive different time displays: the
        // round timer and the pause timer.
        TimerRunnable updateGameTime = new TimerRunnable(roundTimer, findViewById(R.id.round_info_text), scorePalyerLeft, scorePalyerRight, warningsPanels, deductionPanels);
        TimerRunnable updatePauseTime = new TimerRunnable(findViewById(R.id.pauseTimer), findViewById(R.id.round_info_text), scorePalyerLeft, scorePalyerRight, warningsPanels, deductionPanels);
        			
        
		// Any failure here, such as a socket error from createReceiver, is logged and skips the
		// rest of the setup, including the message thread and the inventory query.
		try {
			pauseMessageHelper = new UpdateTextViewHelper(pauseMsgView, new Handler());
			menuHandler = new MenuHandler(new MenuHider(this, pauseInfoView, pauseMsgView));
			// This local shadows the field, but createReceiver returns the field's instance, so
			// both refer to the same receiver.
			BroadcastReceiver receiver = createReceiver();
			ScoreListenerImpl scoreListener = new ScoreListenerImpl(scorePalyerLeft, scorePalyerRight, 
					warningsPanels, deductionPanels,
					updateGameTime, new Handler(), this);
			GamePauseListenerImpl pauseListener = new GamePauseListenerImpl(updatePauseTime, updateGameTime, menuHandler, new WinnerProcessor(scorePalyerLeft, scorePalyerRight, 
					roundTimer, new Handler()), pauseMessageHelper);
			// The receiver thread fills the queue and this thread takes messages from it and
			// dispatches them to the score and pause listeners.
			Thread messageTread = new Thread(new MessageProcessor(receiver.getMessagesQueue(), scoreListener, pauseListener));
			messageTread.start();
			// Done last; its completion is what isQueryFinished reports in onPostResume.
			securityManager.queryInventory();
		} catch (Exception e) {
			log.error("MainScore display activity error",e);
		}

	}

	/**
	 * Creates receiver and starts its thread
	 */
	private BroadcastReceiver createReceiver() throws SocketException, IOException {
		WifiManager wifiManager = (WifiManager) getBaseContext().getSystemService(Context.WIFI_SERVICE);
		if (this.receiver == null)
			this.receiver = new BroadcastReceiver(wifiManager);
		// Every call starts a new thread on the receiver, even when the cached instance is reused.
		Thread th = new Thread(this.receiver);
		th.start();
		return this.receiver;
	}

	private void setScreen() {
		// turn screen on always and hide status bar
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The flags are ORed in so that other window flags already set are kept.
		winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		win.setAttributes(winParams);
	}
	
	public void doPremiumUpgrade(boolean mRetry) {
        securityManager.doPremiumUpgrade(mRetry);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is used as an ActivityResult ordinal, so every code passed to
		// startActivityForResult must be a valid index; the settings screen uses RESULT_SETTINGS.
		ActivityResult activityResult = ActivityResult.values()[requestCode];
    	switch (activityResult) {
		case RC_REQUEST:
	        // Only RC_REQUEST results go to the license manager; anything it declines falls back
	        // to the default handling.
	        if (!securityManager.handleActivityResult(requestCode, resultCode, data)) {
	            // not handled, so handle it ourselves (here's where you'd
	            // perform any handling of activity results not related to in-app
	            // billing...
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	        else {
	            Log.d(TAG, "onActivityResult handled by IABUtil.");
	        }
			break;
		default:
			 break;
		}
    	// Runs after every result, so a red-on-left change made in settings takes effect on
    	// return.
    	setLayout();
    }
	



	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds the retry variant; any other id builds the first-purchase variant.
		return createBuyPremiumDialog(id == 1);
	}

	private Dialog createBuyPremiumDialog(final boolean bRetry) {
		// Building the dialog hides the main content; the quit button and onResume show it again.
		setWaitScreen(true);
		return new AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(bRetry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
				.setPositiveButton(bRetry ? R.string.retry_button : R.string.buy_button, 
						new DialogInterface.OnClickListener() {
							// Keeps this dialog's retry flag for the positive button.
							boolean mRetry = bRetry;
							public void onClick(DialogInterface dialog, int which) {
								doPremiumUpgrade(mRetry);
							}
						})
				.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setWaitScreen(false);
							}
						})
				.setCancelable(false).create();
	}

	void setWaitScreen(boolean set) {
		// The main content and the wait view are mutually exclusive: exactly one of them is
		// visible.
		findViewById(R.id.fullscreen_content).setVisibility(set ? View.GONE : View.VISIBLE);
		findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE: View.GONE);
		
	}
}
