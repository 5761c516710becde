/*
 * Options source used when no annotated args interface exists; it returns one shared empty array.
 */
package shelly.core.args;

import shelly.api.args.Option;

public class EmptyShellArgsOptions implements ShellArgsOptions {

	private final static Option[] EMPTY_OPTIONS = new Option[0];

	@Override
	public Option[] options() {
		return EMPTY_OPTIONS;
	}

}
