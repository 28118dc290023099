/*
 * Listens for UDP multicast datagrams on an IPv4 group and port and hands each received text to a
 * bounded queue for another thread to consume. run guards against re-entry through the status
 * field. It then calls activeScan, which holds a Wi-Fi multicast lock, joins the group on each
 * interface that accepts it and calls scan until stopFindingServers clears the searching flag.
 * scan receives one datagram, trims it and adds it to the queue returned by getMessagesQueue.
 */
package org.welrivel.tkd.score.display.listener;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class BroadcastReceiver implements Runnable {

	public static final String EMPTY = "";

	/**
	 * Read once at class load; the score.group.address system property overrides the default
	 * group.
	 */
	public static final String INFO_PUBLISHER_GROUP_ADDRESS = System.getProperty("score.group.address", "231.15.14.12");

	public static final int MULTICAST_PORT = 5326;

	/** Receive loop exit flag. */
	private volatile boolean searching=true;

	/**
	 * Holds at most 200 messages; when it is full, add in scan throws and scan's catch drops that
	 * datagram.
	 */
	private final BlockingQueue<String> messagesQueue = new ArrayBlockingQueue<String>(200);

	private final WifiManager wifiManager;

	/** Scanner status. */
	public BroadcastReceiverStatus scannerStatus = BroadcastReceiverStatus.READY;

	public BroadcastReceiver(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public BlockingQueue<String> getMessagesQueue() {
		return messagesQueue;
	}

	public boolean isReady() {
		return scannerStatus == BroadcastReceiverStatus.READY;
	}

	@Override
	public void run() {
		// A call made while a scan is running returns at once, because the status is then no
		// longer READY.
		if (scannerStatus == BroadcastReceiverStatus.READY) {
			scannerStatus = BroadcastReceiverStatus.RICEIVING;
			activeScan();
			this.scannerStatus = BroadcastReceiverStatus.READY;
		}
	}

	/**
	 * Joins the multicast group and adds received messages to the messages queue until stopped.
	 */
	public void activeScan() {
		WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock("multicastLock");
		multicastLock.setReferenceCounted(true);
		// Android filters incoming multicast packets unless a multicast lock is held; with
		// reference counting on, the single release in finally balances this acquire.
		multicastLock.acquire();
		MulticastSocket socket = null;
		try {
			// create, bind, setup and join multicast socket
			socket = new MulticastSocket(MULTICAST_PORT);
			InetAddress group = Inet4Address.getByName(INFO_PUBLISHER_GROUP_ADDRESS);
			SocketAddress socketAddr = new InetSocketAddress(group, MULTICAST_PORT);
			NetworkInterface nif = null;
			for( Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
		    		en.hasMoreElements(); ) {
		    	nif = en.nextElement();
		    	// Interfaces where the join throws are skipped, so the socket listens on every
		    	// interface where it succeeds.
		    	try {
		    		socket.joinGroup(socketAddr, nif);
		    	} catch (Exception e) {
		    		continue;
		    	}
		    }

		    long start = System.currentTimeMillis();
		    // Reset so that a stop requested earlier does not end this scan; the flag is only read
		    // between receives, so a stop takes effect after the next datagram arrives.
		    this.searching = true;
		    while (searching) {
		    	scan(socket);
		    	if (start + (15000) < System.currentTimeMillis()) {
		    		Log.d("TKD Referee:",  "Server finder : search time expired.");
		    	}
		    }
		    socket.leaveGroup(socketAddr, nif);
		    Log.d("TKD Referee", "Search Server Stoped succesfull.");
		} catch (Throwable te) {
			Log.e("TKD Referee:" , "Failure", te);
		} finally {
			if (multicastLock != null) {
				multicastLock.release();
			}
			if (socket != null && !socket.isClosed()) {
				socket.close();
			}
		}
	}

	public void scan(MulticastSocket socket) throws SocketException, IOException {
		try {
			byte[] msg = new byte[256];
			DatagramPacket packet = new DatagramPacket(msg, msg.length);
		    Log.d("TKD Referee:",  "Server finder : start listening for server broadcast.," +  socket.getLocalSocketAddress() + socket.getLocalAddress());
		    socket.receive(packet);
		    socket.setLoopbackMode(false);
		    String msgText = new String(packet.getData());
		    // getData returns the whole 256-byte buffer, so a 20-byte datagram leaves 236 zero
		    // chars, which the trim in clean strips.
		    msgText = clean(msgText);
		    this.messagesQueue.add(msgText);
		    Log.d("TKD Referee:",  "The client found server name: '" + msgText);
		}catch(Throwable e) {
			e.printStackTrace();
		}
	}

	public static String clean(final String string) {
        return string == null ? EMPTY : string.trim();
    }

	public void stopFindingServers() {
		this.searching = false;
	}

}
