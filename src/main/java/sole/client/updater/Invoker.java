package sole.client.updater;

/**
 * Definisce il comportamento per l'invocazione indiretta delle classi
 * orchestratore e da aggiornare.
 *
 */
public interface Invoker {

	/**
	 * Invoca la classe da aggiornare.
	 *
	 * @param args
	 *            argomenti della linea di comando
	 * @throws ClassNotFoundException
	 *             se la classe non viene trovata
	 */
	void invokeMain(String[] args) throws ClassNotFoundException;

	/**
	 * Invoca la classe orchestratore dell'aggiornamento.
	 *
	 * @param args
	 *            argomenti della linea di comando
	 * @param synchronous
	 *            <code>true</code> se l'aggiornamento non e' configurato come
	 *            asincrono, altrimenti <code>false</code>
	 * @throws ClassNotFoundException
	 *             se la classe non viene trovata
	 */
	void invokeUpdater(String[] args, boolean synchronous) throws ClassNotFoundException;
}
