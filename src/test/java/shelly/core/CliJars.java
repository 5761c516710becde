package shelly.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import shelly.core.extensions.ExtensionsFinder;

/**
 * Writes extension jars into baseDir/cli at test time.
 */
public class CliJars {

	/**
	 * The jar holds a descriptor for each entry (type name to class name) and the class files of
	 * the given classes.
	 */
	public static void write(File baseDir, String name, Map<String, String> descriptors, Class<?>... classes) throws IOException {
		File cli = new File(baseDir, "cli");
		cli.mkdirs();
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(cli, name + ".jar")))) {
			for (Map.Entry<String, String> descriptor : descriptors.entrySet()) {
				jar.putNextEntry(new JarEntry(ExtensionsFinder.EXTENSION_PREFIX + descriptor.getKey()));
				jar.write(descriptor.getValue().getBytes(StandardCharsets.UTF_8));
			}
			for (Class<?> type : classes) {
				String path = type.getName().replace('.', '/') + ".class";
				jar.putNextEntry(new JarEntry(path));
				try (InputStream in = type.getClassLoader().getResourceAsStream(path)) {
					in.transferTo(jar);
				}
			}
		}
	}
}
