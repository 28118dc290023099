package org.welrivel.tkd.score.display.listener;

public enum BroadcastReceiverStatus {
	/** Scanner thread is waiting for next task. */
	READY,

	/** Scanner is scanning network. */
	RICEIVING;
}
