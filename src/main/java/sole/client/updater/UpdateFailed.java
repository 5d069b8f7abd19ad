/*
 * An unchecked exception, so updater code can raise it from constructors and setters without
 * throws clauses; it carries a message, a cause or both.
 */
package sole.client.updater;

/**
 * Errore durante l'esecuzione del meccanismo di aggiornamento.
 *
 */
public class UpdateFailed extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UpdateFailed(Throwable cause) {
		super(cause);
	}

	public UpdateFailed(String message, Throwable cause) {
		super(message, cause);
	}

	public UpdateFailed(String message) {
		super(message);
	}
}
