package sole.client.updater;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import sole.client.ISendService;
import sole.client.updater.jcl.JclInvoker;
import sole.client.updater.jcl.ParentFirstClassLoader;

/**
 * Classe singleton che si occupa di inizializzare, gestire e fornire il proxy per
 * l'accesso ai servizi offerti dalla classe <code>sole.client.SendService</code>
 *
 */
public class ProxyFactory
{
    /** Nome della classe che implementa la reale interfaccia dei SendService */
    private static final String SEND_SERVICE_CLASS = "sole.client.SendService";
    
    /** Logger per la registrazione degli eventi */
    private static final Logger logger = Logger.getLogger(ProxyFactory.class);

    /**
     * Il proxy e' mantenuto internamente e restituito a chi lo richiede
     */
    private final ISendService sendService;

    /**
     * Classe statica (interna) che implementa l'inizializzazione on-demand del Proxy
     * mantendendolo all'interno della classe e garantendo la sua unicita'
     */
    private static class InstanceHolder
    {
        private static final ProxyFactory INSTANCE = new ProxyFactory();
    }


    /**
     * Restituisce l'istanza della classe caricata
     *
     * @return ProxyFactory
     */
    public static ProxyFactory getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Effettua l'inizializzazione del Proxy, caricando dalla corretta directory configurata,
     * l'implementazione reale della classe SendService richiedendone il caricamento dal classloader
     */
    public ProxyFactory()
    {
        logger.debug("Inizializzazione del proxy di SendService");
        Configuration config = Configuration.load();
        
        // Avvia l'aggiornamento completo
    	File currentDir = config.getCurrentDir();
        File[] sourceDirs = new File[] {
            new File(currentDir, "classes"),
            new File(currentDir, "lib")
        };
        Invoker invoker = new JclInvoker(sourceDirs);
		new Starter(config, invoker).invokeUpdater(new String[0]);

        logger.debug("Caricamento dinamico dell'implementazione della porta");

        ParentFirstClassLoader classLoader = new ParentFirstClassLoader(sourceDirs);
        Thread.currentThread().setContextClassLoader(classLoader);

        Map<String, Object> param = new HashMap<String, Object>();
        
        param.put("clientId", config.getClientId());
        param.put("version", config.getVersion());
        
        sendService = classLoader.loadImplementation(ISendService.class,
            SEND_SERVICE_CLASS, param);
    }

    /**
     * Restituisce il servizio offerto
     *
     * @return ISendService
     */
    public ISendService getSendService()
    {
        return sendService;
    }
}
