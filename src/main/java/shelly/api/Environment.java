/*
 * Supplies the shell's base directory, user preference directory and command-line arguments.
 */
package shelly.api;

import java.io.File;

public interface Environment {

	File getShellBaseDir();

	File getUserPreferenceDir();

	String[] getArgsLine();
}
