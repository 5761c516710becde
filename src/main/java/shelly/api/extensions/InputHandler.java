package shelly.api.extensions;

import java.util.Optional;

import shelly.api.io.Input;
import shelly.api.io.Output;

/**
 * Answers an input line, or gives empty when it does not handle it.
 */
public interface InputHandler {

	Optional<Output> handle(Input input);
}
