package shelly.api.io;

import java.util.List;

/**
 * Adds the candidates for the buffer to the list and returns the position they complete from, or
 * -1 when there are none.
 */
public interface InputCompleter {

	int complete(String buffer, int cursor, List<CharSequence> candidates);
}
