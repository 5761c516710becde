package shelly.cli;

import org.apache.commons.cli.Options;

import shelly.api.args.Option;

/**
 * Turns the shell's option definitions into commons-cli options, each taking one value.
 */
public class CommonsCliOptionsBuilder {

	public Options build(Option[] options) {
		Options cliOptions = new Options();
		for (Option option : options) {
			cliOptions.addOption(org.apache.commons.cli.Option.builder(option.name()).hasArg().build());
		}
		return cliOptions;
	}
}
