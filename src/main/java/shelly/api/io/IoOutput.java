/*
 * Writes one line of text to the console.
 */
package shelly.api.io;

public interface IoOutput {

	void writeLine(String content);
}
