/*
 * Forwards each ISendService call to one implementation obtained from ProxyFactory and wraps it in
 * debug logging. The nested holder class creates that implementation the first time any method
 * reads one of its fields, so the factory's configuration loading, update step and class loading
 * all run inside that first call. Each method measures elapsed milliseconds and, in a finally
 * block, logs the time and clears the event destination's log, whether the delegate returns or
 * throws. Only startSole and stopSole catch failures; the other methods let exceptions reach the
 * caller.
 */
package sole.client;

import it.cup2000.log.EventDestinationFactory;
import it.cup2000.log.SafeLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import sole.client.updater.ProxyFactory;

/**
 * Questa classe e' il proxy (o forwarder) verso le implementazioni reali dell'interfaccia {@link ISendService}
 * Il compito di questa classe e' pertanto quello di caricare la corretta implementazione e di esportarne le sue funzionalita'
 *
 */
public class SendServiceProxy implements ISendService
{
    private static final Logger logger = Logger.getLogger(SendServiceProxy.class);


    /**
     * Singleton thread-safe initialization on demand utilizzata per ottenere l'istanza dell'interfaccia sole-client
     * che viene utilizzata per invocare le operazioni offerte
     *
     */
    private static final class ISendServiceHolder
    {
        /**
         * Formatted once, when the holder class is initialized, so every log line from this proxy
         * carries the same timestamp: the moment of first use, not the time of the current call.
         */
        private static final String INSTANCE_DATE = new SimpleDateFormat("{yyyyddMM-HH:mm:ss}").
                                                        format(new Date());
        /**
         * The JVM runs this initializer once, under class-initialization locking, so concurrent
         * first calls share one instance. If ProxyFactory throws here, the holder stays unusable:
         * the first access gets ExceptionInInitializerError and later accesses get
         * NoClassDefFoundError. Both are Errors, so only the Throwable catches in startSole and
         * stopSole absorb them.
         */
        private static final ISendService INSTANCE = ProxyFactory.getInstance().getSendService();
    }

    /**
     * Esegue l'avvio del canale di comunicazione con la porta
     *
     * @see sole.client.ISendService#startSole()
     */
    public boolean startSole()
    {
        long start = System.currentTimeMillis();
        try
        {
            // Reading INSTANCE_DATE triggers holder initialization, so a factory failure surfaces
            // on this line and ends in the catch below with a false result.
            SafeLogger.debug(logger, "startSole " + ISendServiceHolder.INSTANCE_DATE);

            ISendService sendService = ISendServiceHolder.INSTANCE;

            
            SafeLogger.debug(logger, "Ottenuta istanza ISendService");
            
            boolean startresult = sendService.startSole();
            
            SafeLogger.debug(logger, "Esito startSole: "+startresult);
            
            // The version lookup has its own catch, so a failure here is only logged and does not
            // turn a successful start into false.
            try {
            	logger.debug("Versione porta da start sole: "+sendService.getVersionePorta());
            } catch (Throwable t) {
            	SafeLogger.error(logger, "Errore getVersionePorta da startSole", t);
            }
            
            return startresult;
        }
        catch(Throwable t)
        {
            SafeLogger.error(logger, "Exception", t);
            // Any Throwable, including Errors from holder initialization, becomes false instead of
            // propagating.
            return false;
        }
        finally
        {
            long end = System.currentTimeMillis();
            SafeLogger.debug(logger, "startSole ela=" + (end - start));
            // Runs after every call, successful or not, and only after the elapsed time has been
            // logged.
            EventDestinationFactory.getEventDestination().clearLog();
        }

    }

    /**
     * Esegue l'arresto del canale verso il gateway
     *
     * @see sole.client.ISendService#stopSole()
     */
    public void stopSole()
    {
        long start = System.currentTimeMillis();
        try
        {
            SafeLogger.debug(logger, "stopSole " + ISendServiceHolder.INSTANCE_DATE);
            ISendServiceHolder.INSTANCE.stopSole();
        }
        catch(Throwable t)
        {
            SafeLogger.error(logger, "Exception", t);
            // The finally block still runs after this return, so the timing log and clearLog also
            // happen on failure.
            return;
        }
        finally
        {
            long end = System.currentTimeMillis();
            SafeLogger.debug(logger, "stopSole ela=" + (end - start));
            EventDestinationFactory.getEventDestination().clearLog();
        }
    }

    /**
     * Esegue un invio sincrono di un messaggio alla porta
     *
     * @see sole.client.ISendService#sendMessageS(java.lang.String, java.lang.String, java.lang.String)
     */
    public ISoleClientResponse sendMessageS(String servizio, String mittente, String buffer)
    {
        long start = System.currentTimeMillis();
        // Boxed and starting as null, so the finally log can tell a completed call from one whose
        // delegate threw. In that case it prints Status: null and the exception continues to the
        // caller.
        Integer errorNumber = null;
        try
        {
            SafeLogger.debug(logger, "sendMessageS " + ISendServiceHolder.INSTANCE_DATE);
            ISoleClientResponse response = ISendServiceHolder.INSTANCE.sendMessageS(servizio, mittente, buffer);
            // Read before returning so that the finally block can log the delegate's error number
            // with servizio, mittente and the elapsed time.
            errorNumber = response.getErrorNumber();
            return response;
        }
        finally
        {
            long end = System.currentTimeMillis();
            SafeLogger.debug(logger, "sendMessageS servizio=" + servizio + " mittente=" + mittente + " ela=" + (end - start) + ". Status: " + errorNumber);
            EventDestinationFactory.getEventDestination().clearLog();
        }

    }


    /**
     * Esegue un invio asincrono di un messaggio alla porta
     *
     * @see sole.client.ISendService#sendMessageA(java.lang.String, java.lang.String, java.lang.String)
     */
    public ISoleClientResponse sendMessageA(String servizio, String mittente, String buffer)
    {
        long start = System.currentTimeMillis();
        // As in sendMessageS, this stays null if the delegate throws, and the log then shows
        // Status: null.
        Integer errorNumber = null;
        try
        {
            SafeLogger.debug(logger, "sendMessageA " + ISendServiceHolder.INSTANCE_DATE);
            ISoleClientResponse response = ISendServiceHolder.INSTANCE.sendMessageA(servizio, mittente, buffer);
            errorNumber = response.getErrorNumber();
            return response;
        }
        finally
        {
            long end = System.currentTimeMillis();
            SafeLogger.debug(logger, "sendMessageA servizio=" + servizio + " mittente=" + mittente + " ela=" + (end - start) + ". Status: " + errorNumber);
            EventDestinationFactory.getEventDestination().clearLog();
        }
    }

    /**
     * Verifica lo stato del canale comunicativo con la porta
     *
     * @see sole.client.ISendService#checkTransport()
     */
    public String checkTransport()
    {
        long start = System.currentTimeMillis();
        try
        {
            SafeLogger.debug(logger, "checkTransport " + ISendServiceHolder.INSTANCE_DATE);
            // There is no catch here, so exceptions from the delegate, including holder
            // initialization errors, propagate after the finally block logs and clears.
            return ISendServiceHolder.INSTANCE.checkTransport();
        }
        finally
        {
            long end = System.currentTimeMillis();
            SafeLogger.debug(logger, "checkTransport ela=" + (end - start));
            EventDestinationFactory.getEventDestination().clearLog();
        }
    }

    /**
     * Unlike startSole, this method catches no failures; the finally block still logs the elapsed
     * time.
     */
    public String getVersionePorta() {
    	long start = System.currentTimeMillis();
    	try{
	    	SafeLogger.debug(logger, "getVersionePorta " + ISendServiceHolder.INSTANCE_DATE);
	    	String verProxy = ISendServiceHolder.INSTANCE.getVersionePorta();
	    	SafeLogger.debug(logger, "getVersionePorta: "+verProxy);
	        return verProxy;
    	} finally {
            long end = System.currentTimeMillis();
            SafeLogger.debug(logger, "getVersionePorta ela=" + (end - start));
            EventDestinationFactory.getEventDestination().clearLog();
    	}
	}

	/**
	 * Returns the delegate's int code unchanged after logging it, and lets any exception propagate
	 * to the caller.
	 */
	@Override
	public int getDemaConfig() {
		long start = System.currentTimeMillis();
    	try{
	    	SafeLogger.debug(logger, "getDemaConfig " + ISendServiceHolder.INSTANCE_DATE);
	    	int demaConfigProxy = ISendServiceHolder.INSTANCE.getDemaConfig();
	    	SafeLogger.debug(logger, "getDemaConfig: "+demaConfigProxy);
	        return demaConfigProxy;
    	} finally {
            long end = System.currentTimeMillis();
            SafeLogger.debug(logger, "getDemaConfig ela=" + (end - start));
            EventDestinationFactory.getEventDestination().clearLog();
    	}
	}
}
