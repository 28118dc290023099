package org.welrivel.tkd.server.ui;

import android.app.Activity;
import android.view.View;

import org.welrivel.ui.PauseMsgView;

public class MenuHider {
	private int pauseMessageId;
	private final PauseMsgView pauseInfoText;
	private View pauseInfoView;

	public MenuHider(Activity activity, View pauseInfoView, PauseMsgView pauseInfoText) { 
		this.pauseInfoView = pauseInfoView;
		this.pauseInfoText = pauseInfoText;
	}

	public void setPauseMessageId(int pauseMessageId) {
		this.pauseMessageId = pauseMessageId;
	}
	
	/**
	 * @return state of the menu hider
	 */
	public boolean isVisible() { 
		// Always returns false, whatever show or hide did.
		return false;
	}
	
	/**
	 * Set {@link #pauseInfoView} view to not visible state
	 */
	public void hide() {
		// The view ends up INVISIBLE, keeping its space, because toogleServerStatus overrides the
		// GONE it set first.
		toogleServerStatus(pauseInfoView, false);
	}
	/**
	 * Set {@link #pauseInfoView} view to visible state
	 */
	public void show() {
		// Uses whatever id setPauseMessageId last stored.
		pauseInfoText.setText(pauseMessageId);
		pauseInfoText.clearAnimation();
		toogleServerStatus(pauseInfoView, true);
	}

	/**
	 * Set visibility of the server status view: visible when {@code isBrake}, otherwise invisible.
	 */
	private void toogleServerStatus(View view, final boolean isBrake) {
		// This sets VISIBLE or GONE, then the lines below set VISIBLE or INVISIBLE, so the second
		// call decides.
		changeControlsViewVisibility(view, isBrake);
	    if (isBrake) {
	        view.setVisibility(View.VISIBLE);
			view.invalidate();
	    } else { 
        	view.setVisibility(View.INVISIBLE);
        	view.invalidate();
	    } 
	}

	/**
	 * Change {@code view} visibility, hidden views are gone
	 */
	private void changeControlsViewVisibility(View view, final boolean isBrake) { 
	    view.setVisibility(isBrake ? View.VISIBLE : View.GONE);
		view.invalidate();
	}

}
