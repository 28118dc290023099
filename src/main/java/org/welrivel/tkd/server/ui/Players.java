package org.welrivel.tkd.server.ui;

import android.graphics.Color;

public class Players {
	/**
	 * The left player starts with id 1 in red, the right with id 2 in blue.
	 */
	public static final PlayerInfo left = new PlayerInfo(1, Color.RED);
	public static final PlayerInfo right = new PlayerInfo(2, Color.BLUE);
	
	/**
	 * Return base player color based on the player <code>id</code>.
	 * @param id
	 * @return
	 */
	public static int getColor(int id) {
		// Any id that is not the left player's gets the right color.
		return left.getId() == id ? left.getColor() : right.getColor();
	}

	/**
	 * @return current left player id.
	 */
	public static int getLeftPlayerId() {
		return left.getId();
	}

	/**
	 * @return current right player id.
	 */
	public static int getRightPlayerId() {
		return right.getId();
	}

	/**
	 * Return panel id (0 or 1) for specified player <code>id</code>
	 * @param id
	 * @return
	 */
	public static int getPanelIdForPlayerId(int id) {
		// Any id other than the left player's maps to panel 1, even one that matches neither
		// player.
		return left.getId() == id ? 0 : 1;
	}

}
