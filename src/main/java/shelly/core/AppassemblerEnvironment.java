/*
 * Supplies the shell's environment from the JVM system properties app.name and app.home plus the
 * raw command-line arguments. The static create method checks both properties and builds the
 * instance, and the shell name also names the per-user preference directory.
 */
package shelly.core;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;

import shelly.api.Environment;
import shelly.api.ShellyException;

public class AppassemblerEnvironment implements Environment {

	private final String shellName;
	private final File baseDir;
	private final String[] argv;

	public AppassemblerEnvironment(String shellName, File baseDir, String[] argsLine) {
		this.shellName = shellName;
		this.baseDir = baseDir;
		this.argv = argsLine;
	}
	
	public String getShellName() {
		return shellName;
	}

	@Override
	public File getShellBaseDir() {
		return baseDir;
	}
	
	@Override
	public File getUserPreferenceDir() {
		// Resolves to a hidden folder in the user's home named after the shell; a shell named
		// shelly gives .shelly there.
		return new File(System.getProperty("user.home"), "." + getShellName());
	}

	public static Environment create(String[] argv) throws IOException {
		String appName = System.getProperty("app.name");
		// Fails fast when either property is missing or empty, checking app.name first.
		if (Strings.isNullOrEmpty(appName)) {
			throw new ShellyException("system property app.name not set");
		}
		String appHome = System.getProperty("app.home");
		if (Strings.isNullOrEmpty(appHome)) {
			throw new ShellyException("system property app.home not set");
		}
		return new AppassemblerEnvironment(appName, new File(appHome), argv);
	}

	@Override
	public String[] getArgsLine() {
		return argv;
	}

}
