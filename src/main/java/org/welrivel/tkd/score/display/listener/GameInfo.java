/*
 * Plain mutable record of one decoded score message, with a second set of score, deduction and
 * warning fields.
 */
package org.welrivel.tkd.score.display.listener;

public class GameInfo {

	public int player;
	public GameInfoType type;
	public long time;
	public int score;
	public int deduction;
	public int warning;
	public int totalRounds;
	public int currentRound;
	public int score2;
	public int deduction2;
	public int warning2;

}
