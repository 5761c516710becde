/*
 * Parses the command line with commons-cli against the given option definitions and wraps the
 * parsed command line as Args, read lazily on each call.
 */
package shelly.cli;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.ParseException;

import shelly.api.args.Args;
import shelly.api.args.Option;

public class CommonsCliParser {

	private final CommonsCliOptionsBuilder optionsBuilder;

	public CommonsCliParser(CommonsCliOptionsBuilder optionsBuilder) {
		this.optionsBuilder = optionsBuilder;
	}

	public Args toArgs(Option[] options, String[] argsLine) throws ParseException {
		// DefaultParser throws ParseException for an option outside the definitions, such as
		// "-unknown".
		CommandLine commandLine = new DefaultParser().parse(optionsBuilder.build(options), argsLine);
		return new Args() {

			@Override
			public String[] getValues() {
				// These are the positional values, e.g. [rest, more] for "-name bob rest more".
				return commandLine.getArgs();
			}

			@Override
			public String getOptionValue(String name) {
				return commandLine.getOptionValue(name);
			}
		};
	}
}
