/*
 * Formats durations as zero-padded minutes:seconds text.
 */
package org.welrivel.score.server;

public class TimeUtils {

	public static final String getFormattedMillisec(long ms) {

		int s = (int) ((ms / 1000) % 60);
		// Minutes wrap at 60, so 3,725,000 ms gives "02:05" and the hour is dropped.
		int m = (int) ((ms / (1000 * 60)) % 60);

		String timeLeftFormated = String.format("%02d:%02d", m, s);
		return timeLeftFormated;
	}
	
	public static final String getFormattedSeconds(int time) {
		// Minutes are not wrapped here: 3725 seconds gives "62:05".
		int minutes = time / 60;
		int seconds = time - (minutes * 60);
		
		String timeLeftFormated = String.format("%02d:%02d", minutes, seconds);
		return timeLeftFormated;
	}

}
