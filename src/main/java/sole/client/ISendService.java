package sole.client;

/**
 * Servizi di invio dei messaggi alla PdD
 */
public interface ISendService
{
    /**
     * Avvia il client affinche' sia pronto a ricevere messaggi.
     *
     * @return true se il servizio riesce a funzionare correttamente altrimenti false
     */
    boolean startSole();

    /**
     * Arresta il client, chiudendo eventuali canali di comunicazione aperti e rilasciando le risorse associate
     */
    void stopSole();

    /**
     * Invia un messaggio in modo asincrono
     *
     * @param servizio eService di cui e' stata eseguita la registrazione sulla PdD corrispondente al TT_EService
     * @param mittente l'ETD mittente corrispondente al TT_ETD
     * @param buffer il messaggio da spedire
     * @return la risposta dell'invio
     */
    ISoleClientResponse sendMessageA( String servizio, String mittente, String buffer);

    /**
     * Invia un messaggio in modo SINCRONO.
     *
     * @param servizio eService di cui e' stata eseguita la registrazione sulla PdD corrispondente al TT_EService
     * @param mittente l'ETD mittente corrispondente al TT_ETD
     * @param buffer il messaggio da spedire
     *
     * @return la risposta dell'invio
     */
    ISoleClientResponse sendMessageS( String servizio, String mittente, String buffer);

    /**
     * Effettua un controllo di connessione con il gateway locale
     *
     * @return lo stato del canale di trasporto
     */
    String checkTransport();

    /**
     * Interroga la porta in utilizzo per ottenere la sua versione corrente
     *
     * @return versione della porta caricata
     */
    String getVersionePorta();

    /**
     * Interroga la porta per controllare lo stato della configurazione trasmessa da DEMA
     *
     * @return codice di esito della ricezione della configurazione
     */
    int getDemaConfig();
}
