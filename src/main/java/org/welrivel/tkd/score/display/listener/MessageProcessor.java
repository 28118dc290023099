/*
 * Consumes Base64-encoded text messages from a shared blocking queue, splits each into
 * pipe-separated integer fields and forwards them to the score and pause listeners. run blocks on
 * take, decodes the message and calls process; a failure on one message is logged and the loop
 * moves on. process wraps the text in Tokens and ignores messages whose channel differs from
 * Channel.channel. It maps the first field to a GameInfoType, updates ServerStatus for
 * state-changing types, fills a GameInfo from the following fields and passes them to the matching
 * listener method.
 */
package org.welrivel.tkd.score.display.listener;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import org.welrivel.score.server.Channel;
import org.welrivel.score.server.ServerStatus;
import org.welrivel.score.server.security.Base64;
import org.welrivel.tkd.score.display.R;
import org.welrivel.tkd.server.ui.score.GamePauseListenerImpl;
import org.welrivel.tkd.server.ui.score.ScoreListenerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageProcessor implements Runnable {

	private final Logger log = LoggerFactory.getLogger(MessageProcessor.class);

	/**
	 * A regex character class matching a literal pipe, because a bare | in split would match the
	 * empty string and split between every character.
	 */
	public static final String delims = "[|]";

	private final BlockingQueue<String> messagesQueue;

	private boolean stopProcessing = false;

	private final ScoreListenerImpl scoreListener;

	private final GamePauseListenerImpl pauseListener;


	public MessageProcessor(BlockingQueue<String> messagesQueue, ScoreListenerImpl scoreListener,
			GamePauseListenerImpl pauseListener) {
		this.messagesQueue = messagesQueue;
		this.scoreListener = scoreListener;
		this.pauseListener = pauseListener;
	}

	@Override
	public void run() {
		while(!stopProcessing) {
			try {
				 // take blocks until the receiver thread adds a message, so this thread waits
				 // while nothing arrives.
				 String message = messagesQueue.take(); //block
				 if (message != null) {
						try {
							String msg = new String(Base64.decode(message));
							process(msg);
						} catch (Exception e) {
							log.error("Error processing received messsage:{}", message, e);
						}
				 }
			} catch(Exception e) {
				log.error("Unexpected error processing message queue.", e);
			}
		}
	}

	public void process(final String input) throws IOException
	{
		log.trace("Start processing incoming message:{}", input);
		Tokens tokens = new Tokens(input);
		// Channel.channel is parsed on every message; messages for any other channel fall through
		// with no effect.
		if (tokens.channel() == Integer.parseInt(Channel.channel)) {
			GameInfoType type = tokens.getType();
			GameInfo gi = type.createGameInfo();
			switch (type) {
			case GAME_READY: {
				ServerStatus.reset();
				// Layout for GAME_READY is type|time|currentRound|totalRounds; the time is
				// narrowed back to int for resetGame.
				gi.time 		 = tokens.getIntValue(1);

				gi.currentRound  = tokens.getIntValue(2);
				gi.totalRounds   = tokens.getIntValue(3);

				pauseListener.resetGame((int)gi.time, gi.currentRound, gi.totalRounds);
				break;}

			case START_PAUSE: {
				ServerStatus.startBrake();
				pauseListener.startPause();
				break;}

			case END_OF_GAME: {
				ServerStatus.endGame();
				gi.player = tokens.getIntValue(1);
				gi.currentRound  = tokens.getIntValue(2);
				gi.totalRounds   = tokens.getIntValue(3);
				// time is not part of this message, so endGame receives the GameInfo default of 0.
				pauseListener.endGame(gi.player, gi.time, gi.currentRound, gi.totalRounds);
				break;}

			case END_PAUSE: {
				ServerStatus.startGame();
				gi.time 		 = tokens.getIntValue(1);
				pauseListener.endPause(gi.time);
				break;}

			case START_PAUSE_BEFORE_SUDDEN_DEATD: {
				ServerStatus.startSuddenDeatdPause();
				pauseListener.startSuddenDeatdPause();
				break;}

			case START_SUDDEN_DEATD_TIMEOUT: {
				ServerStatus.startSuddenDeatdPause();
				pauseListener.startTimeout();
				break;}

			// The three pause-style updates share a nine-value layout after the type: time, round,
			// total rounds, then two sets of score, deduction and warning; only the string
			// resource passed differs.
			case PAUSE_TIME_UPDATE: {
					gi.time 		= tokens.getIntValue(1);
					gi.currentRound = tokens.getIntValue(2);
					gi.totalRounds  = tokens.getIntValue(3);
					gi.score 		= tokens.getIntValue(4);
					gi.deduction 	= tokens.getIntValue(5);
					gi.warning 		= tokens.getIntValue(6);
					gi.score2 		= tokens.getIntValue(7);
					gi.deduction2 	= tokens.getIntValue(8);
					gi.warning2 	= tokens.getIntValue(9);
					pauseListener.updatePauseLenght(R.string.pause_game_text, gi.time, gi.currentRound, gi.totalRounds, gi.score, gi.deduction, gi.warning , gi.score2, gi.deduction2, gi.warning2);
				break;}

			case TIMEOUT_TIME_UPDATE:
			// START_TIMEOUT and TIMEOUT_TIME_UPDATE carry the same fields and are shown with the
			// same text.
			case START_TIMEOUT: {
					gi.time 		= tokens.getIntValue(1);
					gi.currentRound = tokens.getIntValue(2);
					gi.totalRounds  = tokens.getIntValue(3);
					gi.score 		= tokens.getIntValue(4);
					gi.deduction 	= tokens.getIntValue(5);
					gi.warning 		= tokens.getIntValue(6);
					gi.score2 		= tokens.getIntValue(7);
					gi.deduction2 	= tokens.getIntValue(8);
					gi.warning2 	= tokens.getIntValue(9);
					pauseListener.updatePauseLenght(R.string.timeout_game_text, gi.time, gi.currentRound, gi.totalRounds, gi.score, gi.deduction, gi.warning , gi.score2, gi.deduction2, gi.warning2);
				break;}

			case SUDDEN_DEATD_PAUSE_TIME_UPDATE: {
					gi.time 		= tokens.getIntValue(1);
					gi.currentRound = tokens.getIntValue(2);
					gi.totalRounds  = tokens.getIntValue(3);
					gi.score 		= tokens.getIntValue(4);
					gi.deduction 	= tokens.getIntValue(5);
					gi.warning 		= tokens.getIntValue(6);
					gi.score2 		= tokens.getIntValue(7);
					gi.deduction2 	= tokens.getIntValue(8);
					gi.warning2 	= tokens.getIntValue(9);
					pauseListener.updatePauseLenght(R.string.pause_golden_point_text, gi.time, gi.currentRound, gi.totalRounds, gi.score, gi.deduction, gi.warning , gi.score2, gi.deduction2, gi.warning2);
				break;}

			case TIMEOUT_EXPIRED: {
					ServerStatus.startTimeout();
					gi.time 		= tokens.getIntValue(1);
					pauseListener.timeoutExpired(gi.time);
				break;}

			case SCORE: {
				ServerStatus.startGame();
				gi.player = tokens.getIntValue(1);
				gi.score  = tokens.getIntValue(2);
				gi.deduction = tokens.getIntValue(3);
				gi.warning = tokens.getIntValue(4);
				gi.time = tokens.getIntValue(5);
				// SCORE carries no round fields, so currentRound and totalRounds reach update as
				// 0.
				scoreListener.update(gi.player, gi.score, gi.time, gi.currentRound, gi.totalRounds);
			break;}

			case DEDUCTION: {
				gi.player = tokens.getIntValue(1);
				gi.score  = tokens.getIntValue(2);
				gi.deduction = tokens.getIntValue(3);
				// Argument order here puts deduction before score, the reverse of the field order
				// in the message.
				scoreListener.updateDeduction(gi.player, gi.deduction, gi.score);
			break;}

			case WARNING: {
				gi.player = tokens.getIntValue(1);
				gi.score  = tokens.getIntValue(2);
				gi.warning = tokens.getIntValue(3);
				scoreListener.updateWarning(gi.player, gi.warning, gi.score);
			break;}

			case TIME_LEFT: {
					gi.time 		= tokens.getIntValue(1);
					gi.currentRound = tokens.getIntValue(2);
					gi.totalRounds  = tokens.getIntValue(3);
					gi.score 		= tokens.getIntValue(4);
					gi.deduction 	= tokens.getIntValue(5);
					gi.warning 		= tokens.getIntValue(6);
					gi.score2 		= tokens.getIntValue(7);
					gi.deduction2 	= tokens.getIntValue(8);
					gi.warning2 	= tokens.getIntValue(9);
					scoreListener.updateTime(gi.time, gi.currentRound, gi.totalRounds, gi.score, gi.deduction, gi.warning, gi.score2, gi.deduction2, gi.warning2);
				break;}

			}
		}
	}

	/**
	 * Inner class which stores delimited message tokens.
	 */
	class Tokens {

		/** The channel. */
		private int channel = 1;

		/** The tokens. */
		private String[] tokens;

		/**
		 * Instantiates a new tokens.
		 *
		 * @param message the message
		 */
		Tokens(String message) {
			// A message ending in CRLF carries its channel in the second-to-last field. For
			// example, 9|5|1|2| followed by CRLF splits into five tokens, and index 3 yields
			// channel 2. Without the CRLF the channel stays 1.
			this.tokens = message.split(delims);
			if (message.endsWith("\r\n")) {
				this.channel = getIntValue(this.tokens.length-2);
			}
		}

		/**
		 * Returns the channel number.
		 *
		 * @return the int
		 */
		public int channel() {
			return this.channel;
		}

		/**
		 * Returns number of tokens.
		 *
		 * @return the int
		 */
		public int size() {
			return this.tokens.length;
		}

		/**
		 * Retrun token value of specified index position.
		 *
		 * @param index integer value indicating array index location.
		 * @return the value as integer
		 */
		public int getValue(int index) {
			return Integer.valueOf(this.tokens[index]);
		}

		/**
		 * Retrun token value of specified index position.
		 *
		 * @param index int index of token to get.
		 * @return the int value of token
		 */
		public int getIntValue(int index) {
			// Throws NumberFormatException for a non-numeric field and
			// ArrayIndexOutOfBoundsException when the message has fewer fields than its type
			// reads; run logs either and skips the message.
			return Integer.valueOf(this.tokens[index]);
		}

		/**
		 * Get the message type.
		 *
		 * @return the type
		 */
		public GameInfoType getType() {
			// The first field is the enum ordinal; a value outside 0 to 14 throws, and run logs
			// it.
			int i = getIntValue(0);
			GameInfoType type = GameInfoType.values()[i];
			return type;
		}

	}
}
