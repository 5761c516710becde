/*
 * Combines several input handlers so that the first one producing output wins.
 */
package shelly.core;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import shelly.api.extensions.InputHandler;
import shelly.api.io.Input;
import shelly.api.io.Output;

public class ChainingInputHandler implements InputHandler {

	private List<InputHandler> handlers;

	public ChainingInputHandler(InputHandler... handlers) {
		this.handlers = Arrays.asList(handlers);
	}

	@Override
	public Optional<Output> handle(Input input) {
		// Handlers are asked in constructor order; the rest are skipped once one returns output,
		// and empty comes back if none does.
		for (InputHandler handler : handlers) {
			Optional<Output> output = handler.handle(input);
			if(output.isPresent()) {
				return output;
			}
		}
		return Optional.empty();
	}

}
