/*
 * Checks that the Reflections-based finder, built from the environment, scans the jars in the cli
 * folder of the base dir. A jar that holds only the NameArgs class file, with no descriptors, is
 * enough for that class to be found both as a ShellArgs subtype and as a type annotated with
 * Options.
 */
package shelly.core.extensions;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import shelly.api.args.Options;
import shelly.api.args.ShellArgs;
import shelly.core.AppassemblerEnvironment;
import shelly.core.BootstrapTest.NameArgs;
import shelly.core.CliJars;

public class ReflectionsExtensionFinderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

	@Test
	public void findsClassesOfTheCliJars() throws Exception {
		CliJars.write(tmp.getRoot(), "args", Map.of(), NameArgs.class);

		ExtensionsFinder finder = new ReflectionsExtensionsFinderProvider(
				new AppassemblerEnvironment("shelly", tmp.getRoot(), new String[0])).get();

		assertEquals(NameArgs.class.getName(), finder.findSubtypesOf(ShellArgs.class).iterator().next().getName());
		assertEquals(NameArgs.class.getName(), finder.findClassesAnnotatedWith(Options.class).iterator().next().getName());
	}
}
