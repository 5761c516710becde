/*
 * Read-evaluate-print contract: Main opens the shell, then loops reading an Input, evaluating it
 * to an Output and printing that.
 */
package shelly.api;

import java.io.IOException;

import shelly.api.io.Input;
import shelly.api.io.IoInputExcepion;
import shelly.api.io.Output;

public interface Shell extends AutoCloseable {

	Input read() throws IoInputExcepion;

	Output evaluate(Input input);

	void print(Output output) throws IOException;

	void open() throws IOException;
}
