/*
 * Checks the boxes that penalty panels draw as their value steps up and down, read through
 * ScoreDisplayScreen.boxes.
 */
package org.welrivel.tkd.server.penalty.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welrivel.tkd.score.display.ScoreDisplayScreen;

@RunWith(RobolectricTestRunner.class)
public class PenaltyPanelsTest {

	/**
	 * Takes a PlayerDeductionsPanel, so it also accepts the PlayerWarningsPanel subclass. Each
	 * step compares the box string after setValue.
	 */
	private static void count(PlayerDeductionsPanel panel, int[] values, String[] boxes) {
		for (int i = 0; i < values.length; i++) {
			panel.setValue(values[i]);
			assertEquals("at " + values[i], boxes[i], ScoreDisplayScreen.boxes(panel));
		}
	}

	@Test
	public void warningsPairInGrayThenYellowBoxesUpAndDown() {
		// Each pair of warnings makes one yellow box and an odd warning adds a gray box, so 3
		// gives Y G3.
		count(new PlayerWarningsPanel(RuntimeEnvironment.getApplication()),
				new int[] {1, 2, 3, 4, 3, 2, 1, 0},
				new String[] {"G1", "Y2", "Y G3", "Y Y4", "Y G3", "Y2", "G1", ""});
	}

	@Test
	public void deductionsAddAndDropOneNumberedBoxAtATime() {
		count(new PlayerDeductionsPanel(RuntimeEnvironment.getApplication()),
				new int[] {1, 2, 3, 2, 1, 0},
				new String[] {"Y1", "Y Y2", "Y Y Y3", "Y Y2", "Y1", ""});
	}
}
