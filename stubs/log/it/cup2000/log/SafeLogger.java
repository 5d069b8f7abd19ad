/*
 * Stand-in della libreria di log del produttore (it.cup2000.log), non
 * disponibile in alcun registry: solo i metodi chiamati dal progetto.
 */
package it.cup2000.log;

import org.apache.log4j.Logger;

/**
 * Scrive sul logger log4j indicato senza mai propagare al chiamante un errore
 * del log.
 */
public final class SafeLogger {

	private SafeLogger() {
	}

	public static void debug(Logger logger, String message) {
		try {
			logger.debug(message);
		} catch (Throwable t) {
			// un errore del log non deve interrompere il chiamante
		}
	}

	public static void error(Logger logger, String message, Throwable error) {
		try {
			logger.error(message, error);
		} catch (Throwable t) {
			// un errore del log non deve interrompere il chiamante
		}
	}
}
