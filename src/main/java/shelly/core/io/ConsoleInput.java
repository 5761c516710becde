/*
 * Holds one line already read from the console and returns it unchanged from readContent.
 */
package shelly.core.io;

import shelly.api.io.Input;

public class ConsoleInput implements Input {

	private final String content;

	public ConsoleInput(String content) {
		this.content = content;
	}

	@Override
	public String readContent() {
		return content;
	}

}
