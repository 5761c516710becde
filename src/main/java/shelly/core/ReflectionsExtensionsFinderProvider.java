/*
 * Builds the ExtensionsFinder from the jar files in the cli folder under the environment's shell
 * base directory. get lists those jars as URLs, wraps them in a URLClassLoader whose parent is the
 * loader of Bootstrap, and passes both to ReflectionsExtensionFinder, so extension classes can
 * resolve core classes through that parent. An IOException from listing the folder becomes a
 * ShellyException.
 */
package shelly.core;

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

/**
 * Construct default shelly extension finder using reflections scanner.
 */
public class ReflectionsExtensionsFinderProvider implements Provider<ExtensionsFinder> {

    private final Environment env;

    @Inject
    public ReflectionsExtensionsFinderProvider(final Environment env) {
        this.env = env;
    }

    @Override
    public ExtensionsFinder get() {
        try {
            final URL[] classpath = extensionsClasspath(env.getShellBaseDir());
            final ClassLoader classLoader = extensionsClassLoader(classpath, Bootstrap.class.getClassLoader());
            return new ReflectionsExtensionFinder(classpath, classLoader);
        } catch (IOException e) {
            throw new ShellyException("failed to construct extension finder", e);
        }
    }

    static ClassLoader extensionsClassLoader(final URL[] classpath, final ClassLoader parent) throws IOException {
        return new URLClassLoader(classpath, parent);
    }

    static URL[] extensionsClasspath(final File appHomeDir) throws IOException {
        final File extensionsDir = new File(appHomeDir, "cli");
        // Only entries matching *.jar directly inside the cli folder are taken, and subfolders are
        // not searched. A missing folder makes newDirectoryStream throw an IOException.
        try (final DirectoryStream<Path> jars = Files.newDirectoryStream(Paths.get(extensionsDir.getAbsolutePath()), "*.jar")) {
            return StreamSupport.stream(jars.spliterator(), false).map(p -> {
                try {
                    return p.toFile().toURI().toURL();
                } catch (final Exception e) {
                    // Converting a path to a URL throws a checked exception, so it is wrapped to
                    // leave the lambda.
                    throw new RuntimeException(e);
                }
            }).toArray(URL[]::new);
        }
    }
}
