package org.welrivel.tkd.score.display;

/**
 * The client id: the premium order id, or {@link InAppBillingLicenseManager#LITE}.
 */
public class ClientId {
	private String clientId;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
