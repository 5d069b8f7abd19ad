/*
 * Stand-in della libreria di log del produttore (it.cup2000.log), non
 * disponibile in alcun registry: solo i metodi chiamati dal progetto.
 */
package it.cup2000.log;

import org.apache.log4j.NDC;

/**
 * Destinazione degli eventi di log del thread corrente.
 */
public class EventDestination {

	/**
	 * Rilascia il contesto diagnostico log4j del thread corrente.
	 */
	public void clearLog() {
		NDC.remove();
	}
}
