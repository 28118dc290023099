package org.welrivel.tkd.server.ui;

/**
 * A player's id and colour.
 */
public class PlayerInfo {
	private int id;
	private int color;

	public PlayerInfo(int id, int color) {
		this.id = id;
		this.color = color;
	}

	public PlayerInfo(PlayerInfo other) {
		init(other);
	}

	/**
	 * Copies id and colour of {@code other} into this player.
	 */
	public void init(PlayerInfo other) {
		this.id = other.id;
		this.color = other.color;
	}

	public int getId() {
		return id;
	}

	public int getColor() {
		return color;
	}

	public boolean isColor(int color) {
		return this.color == color;
	}
}
