/*
 * Checks how TimeUtils formats clock times.
 */
package org.welrivel.score.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void millisecondsShowAsMinutesAndWholeSeconds() {
		assertEquals("00:00", TimeUtils.getFormattedMillisec(0));
		// The last 999 ms are dropped rather than rounded up, so 65999 ms shows 01:05.
		assertEquals("01:05", TimeUtils.getFormattedMillisec(65999));
		assertEquals("59:59", TimeUtils.getFormattedMillisec(3599999));
		// Hours are not shown.
		assertEquals("00:01", TimeUtils.getFormattedMillisec(3601000));
	}

	@Test
	public void roundLengthInSecondsShowsAsMinutesAndSeconds() {
		// A whole number of seconds such as 120 shows as 02:00.
		assertEquals("02:00", TimeUtils.getFormattedSeconds(120));
		assertEquals("01:05", TimeUtils.getFormattedSeconds(65));
	}
}
