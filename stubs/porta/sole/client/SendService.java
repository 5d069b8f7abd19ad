/*
 * Stand-in della porta reale, distribuita dal server di aggiornamento e in
 * colloquio con il gateway della rete sanitaria: nessuno dei due e' disponibile
 * qui. Il canale verso il gateway e' simulato da uno stato aperto/chiuso.
 */
package sole.client;

import java.util.Map;

/**
 * Implementazione di {@link ISendService} caricata da
 * <code>ProxyFactory</code> dalla directory <code>current/</code>.
 */
public class SendService implements ISendService {

	/** Errore restituito quando il canale non e' aperto */
	public static final int ERROR_CHANNEL_CLOSED = 1;

	private final String clientId;
	private final String version;
	private volatile boolean open;

	public SendService(Map<String, Object> param) {
		clientId = (String) param.get("clientId");
		version = (String) param.get("version");
	}

	public boolean startSole() {
		open = true;
		return true;
	}

	public void stopSole() {
		open = false;
	}

	public ISoleClientResponse sendMessageA(String servizio, String mittente, String buffer) {
		return send("asincrono", servizio, mittente, buffer);
	}

	public ISoleClientResponse sendMessageS(String servizio, String mittente, String buffer) {
		return send("sincrono", servizio, mittente, buffer);
	}

	private ISoleClientResponse send(String modalita, String servizio, String mittente, String buffer) {
		if (!open) {
			return new SoleClientResponse(false, ERROR_CHANNEL_CLOSED, null);
		}
		String xml = "<esito invio=\"" + modalita + "\" clientId=\"" + escape(clientId) + "\" servizio=\""
				+ escape(servizio) + "\" mittente=\"" + escape(mittente) + "\"><messaggio>" + escape(buffer)
				+ "</messaggio></esito>";
		return new SoleClientResponse(true, 0, xml);
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	public String checkTransport() {
		return open ? "APERTO" : "CHIUSO";
	}

	public String getVersionePorta() {
		return version;
	}

	public int getDemaConfig() {
		return open ? 0 : ERROR_CHANNEL_CLOSED;
	}
}
