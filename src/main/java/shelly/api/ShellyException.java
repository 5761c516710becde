/*
 * Unchecked exception for shell failures; the message says why, optionally wrapping the cause.
 */
package shelly.api;

public class ShellyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ShellyException(String message) {
		super(message);
	}

	public ShellyException(String message, Throwable cause) {
		super(message, cause);
	}
}
