/*
 * Stand-in della porta reale (vedi SendService): risposta di un invio.
 */
package sole.client;

public class SoleClientResponse implements ISoleClientResponse {

	private final boolean statusOk;
	private final int errorNumber;
	private final String xmlMessage;

	public SoleClientResponse(boolean statusOk, int errorNumber, String xmlMessage) {
		this.statusOk = statusOk;
		this.errorNumber = errorNumber;
		this.xmlMessage = xmlMessage;
	}

	public boolean isStatusOk() {
		return statusOk;
	}

	public int getErrorNumber() {
		return errorNumber;
	}

	public String getXMLMessage() {
		return xmlMessage;
	}
}
