/*
 * Builds the ExtensionsFinder from the jars in the cli subdirectory of the shell's base directory.
 * It lists those jars as URLs, wraps them in a URLClassLoader whose parent is the core's own
 * loader, and hands both to ReflectionsExtensionFinder. Any IOException while listing is rethrown
 * as ShellyException.
 */
package shelly.core.extensions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.StreamSupport;

import javax.inject.Inject;
import javax.inject.Provider;

import shelly.api.Environment;
import shelly.api.ShellyException;

public class ReflectionsExtensionsFinderProvider implements Provider<ExtensionsFinder> {

	private final Environment env;

	@Inject
	public ReflectionsExtensionsFinderProvider(Environment env) {
		this.env = env;
	}

	@Override
	public ExtensionsFinder get() {
		try {
			// This throws an IOException if the cli directory is absent or unreadable, so get
			// fails rather than returning a finder with no jars.
			final URL[] classpath = extensionsClasspath( env.getShellBaseDir() );
			// With the core's loader as parent, classes loaded from extension jars resolve core
			// and API types to the same Class objects the core uses, so asSubclass and
			// isAssignableFrom checks match.
			final ClassLoader classLoader = extensionsClassLoader( classpath, ExtensionsFinder.class.getClassLoader() );

			return new ReflectionsExtensionFinder( classpath, classLoader );
		} catch( IOException e ) {
			throw new ShellyException( "failed to construct extension finder", e );
		}
	}

	static ClassLoader extensionsClassLoader(URL[] classpath, ClassLoader parent) throws IOException {
		return new URLClassLoader( classpath, parent );
	}

	static URL[] extensionsClasspath(File appHomeDir) throws IOException {
		final File extensionsDir = new File( appHomeDir, "cli" );

		// The glob matches only *.jar files directly inside the directory, not in subdirectories;
		// the order of the resulting array follows the directory stream, which is not sorted.
		try ( final DirectoryStream<Path> jars = Files.newDirectoryStream( Paths.get( extensionsDir.getAbsolutePath() ), "*.jar" ) ) {
			return StreamSupport.stream( jars.spliterator(), false )
				.map( path -> {
					try {
						return path.toFile().toURI().toURL();
					} catch( Exception e ) {
						// The lambda cannot throw the checked MalformedURLException, so it is
						// wrapped unchecked and escapes get without becoming a ShellyException.
						throw new RuntimeException( e );
					}
				} )
				.toArray( URL[]::new );
		}
	}

}
