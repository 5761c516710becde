/*
 * Parses the environment's command-line arguments against the bound option definitions with a
 * commons-cli based parser, and exposes the result as ShellArgs.
 */
package shelly.core.args;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.cli.ParseException;

import shelly.api.Environment;
import shelly.api.ShellyException;
import shelly.api.args.Args;
import shelly.api.args.ShellArgs;
import shelly.cli.CommonsCliOptionsBuilder;
import shelly.cli.CommonsCliParser;

public class ShellArgsProvider implements Provider<ShellArgs> {

	private final Environment env;
	private final ShellArgsOptions options;

	@Inject
	public ShellArgsProvider(Environment env, ShellArgsOptions options) {
		this.env = env;
		this.options = options;
	}

	@Override
	public ShellArgs get() {
		CommonsCliOptionsBuilder optionsBuilder = new CommonsCliOptionsBuilder();
		CommonsCliParser parser = new CommonsCliParser(optionsBuilder);

		try {
			// A parse failure is rethrown unchecked as ShellyException, so it reaches whoever
			// first requests ShellArgs.
			Args args = parser.toArgs(options.options(), env.getArgsLine());
			// The anonymous wrapper forwards both lookups to the parsed Args, adapting it to the
			// ShellArgs type.
			return new ShellArgs() {

				@Override
				public String[] getValues() {
					return args.getValues();
				}

				@Override
				public String getOptionValue(String name) {
					return args.getOptionValue(name);
				}

			};
		} catch (ParseException e) {
			throw new ShellyException("unable to parse shells args", e);
		}
	}
}
