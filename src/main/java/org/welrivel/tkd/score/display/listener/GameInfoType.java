/*
 * Message kinds in wire order: MessageProcessor maps the first field n to values()[n], so 0 is
 * GAME_READY and reordering constants changes decoding.
 */
package org.welrivel.tkd.score.display.listener;

public enum GameInfoType {

	GAME_READY,

	START_PAUSE,

	END_OF_GAME,

	END_PAUSE,

	START_PAUSE_BEFORE_SUDDEN_DEATD,

	SUDDEN_DEATD_PAUSE_TIME_UPDATE,

	SCORE,

	DEDUCTION,

	WARNING,

	TIME_LEFT,

	START_TIMEOUT,

	PAUSE_TIME_UPDATE,

	TIMEOUT_TIME_UPDATE,

	TIMEOUT_EXPIRED,

	START_SUDDEN_DEATD_TIMEOUT,
	;

	public final GameInfo createGameInfo() {
		GameInfo gi = new GameInfo();
		gi.type = this;
		return gi;
	}
}
