package org.welrivel.tkd.score.display;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.welrivel.tkd.score.display.listener.BroadcastReceiver;

/**
 * The display as a user starts it, fed by datagrams as the scoring server sends them.
 */
public class ScoreDisplayScreen {
	final ScoreDisplayActivity activity = Robolectric.buildActivity(ScoreDisplayActivity.class).setup().get();

	ScoreDisplayScreen() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The receiver binds its socket on its own thread: a reset is sent until one arrives.
		for (int tries = 0; tries < 50; tries++) {
			send("0|120000|1|3|1|\r\n");
			if (waitFor(() -> "1(3)".equals(text(R.id.round_info_text)), 200)) {
				return;
			}
		}
		fail("the display received no datagram");
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The warnings (row 0) or deductions (row 1) of a side's penalty panel. */
	String boxes(int panelId, int row) {
		return boxes((ViewGroup) ((ViewGroup) activity.findViewById(panelId)).getChildAt(row));
	}

	/** A penalty row's boxes, each as its colour's initial and its number, such as "Y Y2". */
	public static String boxes(ViewGroup row) {
		ViewGroup values = (ViewGroup) row.getChildAt(1);
		StringBuilder boxes = new StringBuilder();
		for (int i = 0; i < values.getChildCount(); i += 2) {
			TextView box = (TextView) values.getChildAt(i);
			int colour = ((ColorDrawable) box.getBackground()).getColor();
			boxes.append(i > 0 ? " " : "").append(colour == Color.YELLOW ? 'Y' : colour == Color.GRAY ? 'G' : '?').append(box.getText());
		}
		return boxes.toString();
	}

	/** Sends {@code message}, Base64-encoded, to the display's port. */
	static void send(String message) {
		datagram(Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8)));
	}

	/** Sends {@code text} as one datagram to the display's port. */
	static void datagram(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), BroadcastReceiver.MULTICAST_PORT));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Sends {@code message} with its closing \r\n and waits until the screen {@code shows} it. */
	void show(String message, BooleanSupplier shows) {
		send(message + "\r\n");
		if (!waitFor(shows, 5000)) {
			fail("not shown: " + message);
		}
	}

	private static boolean waitFor(BooleanSupplier shows, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (shows.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
