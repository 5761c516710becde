/*
 * Reads one line after showing the prompt; it throws at end of input or on failure.
 */
package shelly.api.io;

public interface IoInput {

	Input readLine(String prompt) throws IoInputExcepion;
}
