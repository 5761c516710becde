/*
 * Checked read failure; a null cause marks end of input, which Main treats as a normal exit.
 */
package shelly.api.io;

public class IoInputExcepion extends Exception {

	private static final long serialVersionUID = 1L;

	public IoInputExcepion(String message, Throwable cause) {
		super(message, cause);
	}
}
