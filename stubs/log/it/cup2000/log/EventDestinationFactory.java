/*
 * Stand-in della libreria di log del produttore (it.cup2000.log), non
 * disponibile in alcun registry: solo i metodi chiamati dal progetto.
 */
package it.cup2000.log;

/**
 * Fornisce la destinazione degli eventi di log.
 */
public final class EventDestinationFactory {

	private static final EventDestination DESTINATION = new EventDestination();

	private EventDestinationFactory() {
	}

	public static EventDestination getEventDestination() {
		return DESTINATION;
	}
}
