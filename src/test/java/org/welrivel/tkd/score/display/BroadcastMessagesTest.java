package org.welrivel.tkd.score.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BroadcastMessagesTest {

	@Test
	public void scoreShowsOnThatPlayersSide() {
		ScoreDisplayScreen screen = new ScoreDisplayScreen();
		screen.show("6|2|2|0|0|60000|1|", () -> "2".equals(screen.text(R.id.scorePlayerRight)));
		assertEquals("0", screen.text(R.id.scorePlayerLeft));
	}
}
