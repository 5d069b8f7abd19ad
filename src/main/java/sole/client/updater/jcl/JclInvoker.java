package sole.client.updater.jcl;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

import sole.client.updater.Invoker;
import sole.client.updater.UpdateFailed;

/**
 * Invoker che carica la classe principale dell'applicazione e l'orchestratore
 * dell'aggiornamento dalle directory indicate, lette al momento
 * dell'invocazione.
 *
 */
public class JclInvoker implements Invoker {

	/** Nome della classe principale dell'applicazione (porta) */
	public static final String MAIN_CLASS = "sole.client.porta.Main";

	/** Nome della classe orchestratore dell'aggiornamento */
	public static final String UPDATER_CLASS = "sole.client.porta.UpdateOrchestrator";

	/** Logger per la registrazione degli eventi */
	private static final Logger logger = Logger.getLogger(JclInvoker.class);

	private final File[] dirs;

	public JclInvoker(File dir) {
		this(new File[] { dir });
	}

	public JclInvoker(File[] dirs) {
		this.dirs = dirs;
	}

	public void invokeMain(String[] args) throws ClassNotFoundException {
		mainOf(MAIN_CLASS, args).run();
	}

	public void invokeUpdater(String[] args, boolean synchronous) throws ClassNotFoundException {
		Runnable updater = mainOf(UPDATER_CLASS, args);
		if (synchronous) {
			updater.run();
		} else {
			logger.debug("Aggiornamento asincrono");
			new Thread(updater, "updater").start();
		}
	}

	/**
	 * Carica la classe e restituisce l'invocazione del suo metodo
	 * <code>main</code>.
	 */
	private Runnable mainOf(String className, final String[] args) throws ClassNotFoundException {
		logger.debug("Caricamento di " + className);
		final Method main;
		try {
			main = new ParentFirstClassLoader(dirs).loadClass(className).getMethod("main", String[].class);
		} catch (NoSuchMethodException e) {
			throw new UpdateFailed("Metodo main mancante in " + className, e);
		}
		return () -> {
			try {
				main.invoke(null, (Object) args);
			} catch (InvocationTargetException e) {
				throw new UpdateFailed(className + " terminata con errore", e.getCause());
			} catch (IllegalAccessException e) {
				throw new UpdateFailed(e);
			}
		};
	}
}
