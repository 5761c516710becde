/*
 * Handles every input by returning console output of the input's own content, so in a chain no
 * handler after it runs.
 */
package shelly.core;

import java.util.Optional;

import shelly.api.extensions.InputHandler;
import shelly.api.io.Input;
import shelly.api.io.Output;
import shelly.core.io.ConsoleOutput;

public class EchoInputHandler implements InputHandler {

	@Override
	public Optional<Output> handle(Input input) {
		return Optional.of(new ConsoleOutput(input.readContent()));
	}
}
