/*
 * A result that writes itself to the console through the given IoOutput.
 */
package shelly.api.io;

public interface Output {

	void writeContent(IoOutput ioOutput);
}
