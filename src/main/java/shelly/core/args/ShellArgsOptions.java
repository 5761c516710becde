/*
 * Supplies the option definitions used to parse the shell's command-line arguments.
 */
package shelly.core.args;

import shelly.api.args.Option;

public interface ShellArgsOptions {

	Option[] options();
}
