/*
 * Reads option definitions from the Options annotation on a given ShellArgs interface.
 */
package shelly.core.args;

import shelly.api.args.Option;
import shelly.api.args.Options;
import shelly.api.args.ShellArgs;

public class ShellArgsTypeOptions implements ShellArgsOptions {

	private Class<? extends ShellArgs> type;

	public ShellArgsTypeOptions(Class<? extends ShellArgs> type) {
		this.type = type;
	}

	@Override
	public Option[] options() {
		// Bootstrap only passes types carrying Options, so the annotation is present here.
		Options options = type.getAnnotation(Options.class);
		return options.value();
	}
}
