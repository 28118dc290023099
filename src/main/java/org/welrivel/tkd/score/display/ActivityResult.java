package org.welrivel.tkd.score.display;

public enum ActivityResult {
	RESULT_SETTINGS(),
	
	REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR(),	

	RC_REQUEST();  // some arbitrary request code
	
}
