/*
 * Tracks the current match phase in one static field shared by the whole process, set through one
 * starter method per phase and read through matching boolean checks. Setters just overwrite the
 * field and enforce no order, so any phase may follow any other. Until a setter runs the field is
 * null, so getStatus returns null and every named check returns false.
 */
package org.welrivel.score.server;

public enum ServerStatus {
	STARTED(),
	REGISTRATION(),
	READY(),
	BRAKE(),	
	TIMEOUT(),
	ENDED(),
	PAUSE_BEFORE_SUDDEN_DEATD(),
	SUDDEN_DEATD_ROUND(),      
	SUDDEN_DEATD_TIMEOUT();    

	private static ServerStatus status;
	
	public static ServerStatus getStatus(){
		return status;
	}
	
	/**
	 * Identity comparison is exact for enum constants; a null argument matches only while no phase
	 * is set.
	 */
	public static final boolean isStatus(ServerStatus srvStatus) {
		return status == srvStatus;
	}
	
	public static void setStatus(ServerStatus status) {
		ServerStatus.status = status;
	}
	
	public static void startSuddenDeatdPause() {
		setStatus(PAUSE_BEFORE_SUDDEN_DEATD);
	}
	
	public static void startSuddenDeatdTimeout() {
		setStatus(SUDDEN_DEATD_TIMEOUT);
		
	}
	
	public static void startRegistration() {
		setStatus(REGISTRATION);
	}

	public static void endGame() {
		setStatus(ENDED);		
	}

	public static void startGame() {
		setStatus(STARTED);
	}
	
	public static void startBrake() {
		setStatus(BRAKE);
	}

	public static void startTimeout() {
		setStatus(TIMEOUT);
	}
	
	public static void startSuddenDeatdRound() {
		setStatus(SUDDEN_DEATD_ROUND);		
	}
	
	public static void reset() {
		setStatus(READY);		
	}
	
	public static boolean isStarted() {
		return isStatus(STARTED);
	}


	public static boolean isEnded() {
		return isStatus(ENDED);
	}

	public static boolean isBrake() {
		return isStatus(BRAKE);
	}

	public static boolean isTmeout() {
		return isStatus(TIMEOUT);
	}
	
	public static boolean isReady() {
		return isStatus(READY);
	}
	
	public static boolean isRegistartion() {
		return isStatus(REGISTRATION);
	}

	public static boolean isSuddenDeatdRound() {
		return isStatus(SUDDEN_DEATD_ROUND);
	}	
	
	public static boolean isSuddenDeatdPause() {
		return isStatus(PAUSE_BEFORE_SUDDEN_DEATD);
	}
	
}
