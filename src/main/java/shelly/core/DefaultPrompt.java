/*
 * Supplies the fixed prompt text shown before each line is read.
 */
package shelly.core;

import shelly.api.extensions.Prompt;

public class DefaultPrompt implements Prompt {

	@Override
	public String asString() {
		return "shelly> ";
	}
}
