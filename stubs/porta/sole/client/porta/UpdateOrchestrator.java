/*
 * Stand-in dell'orchestratore dell'aggiornamento distribuito con la porta
 * reale: non contatta alcun server di aggiornamento, riporta soltanto cosa
 * controllerebbe.
 */
package sole.client.porta;

import sole.client.updater.Configuration;

public class UpdateOrchestrator {

	public static void main(String[] args) {
		Configuration config = Configuration.load();
		System.out.println("Orchestratore [" + Thread.currentThread().getName() + "]: controllo aggiornamenti su "
				+ config.getUpdateUrl() + " per clientId=" + config.getClientId() + " versione="
				+ config.getVersion());
	}
}
