package sole.client;

/**
 * Risposta di un'operazione eseguita dal client di sole
 *
 */

public interface ISoleClientResponse
{
    /**
     * Indica se lo status dell'operazione indica un completamento avvenuto con successo
     *
     * @return true in caso di completamento corretto, false altrimenti
     */
    boolean isStatusOk();

    /**
     * Permette di recuperare il codice di errore di rientro dell'operazione eseguita
     *
     * @return il codice di errore dell'operazione eseguita
     */
    int getErrorNumber();

    /**
     * Permette di recuperare il messagio di risposta sotto forma di XML
     *
     * @return il messaggio XML di risposta della chiamata eseguita, eventualmente null
     */
    String getXMLMessage();
}
