package shelly.core;

import com.atlassian.fugue.Either;
import com.google.common.io.LineReader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Provider;

import jline.internal.InputStreamReader;

import org.reflections.Reflections;
import org.reflections.scanners.ResourcesScanner;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeAnnotationsScanner;

/**
 * Default implementation of {@link ExtensionsFinder} using META-INF/cli meta info and the Reflections library.
 */
public class ReflectionsExtensionFinder implements ExtensionsFinder {

    private static final String CLI_META_PREFIX = "META-INF/cli/";

    private final ClassLoader classLoader;
    private final Reflections reflections;

    public ReflectionsExtensionFinder(final URL[] classpath, final ClassLoader classLoader) {
        this.classLoader = classLoader;
        this.reflections = new Reflections(classLoader,
            classpath,
            new ResourcesScanner(),
            new SubTypesScanner(),
            new TypeAnnotationsScanner()
        );
    }

    /**
     * Looks up a META-INF/cli/ resource named after the given extension point and loads the class named
     * on its first line, returned either as an implementation of the extension point or as a {@link Provider}.
     *
     * @param clazz given extension point interface.
     */
    @Override
    public <T> Optional<Either<Class<T>, Class<Provider<T>>>> findExtension(final Class<T> clazz)
        throws IOException, ClassNotFoundException {
        // The quoted name makes dots in the class name match literally, not as regex wildcards.
        final Pattern extensionPattern = Pattern.compile(Pattern.quote(clazz.getName()));
        // Only resources under META-INF/cli/ count as extension descriptors; matches elsewhere on
        // the classpath are ignored.
        final Set<String> resources = reflections.getResources(extensionPattern).stream()
            .filter(r -> r.startsWith(CLI_META_PREFIX))
            .collect(Collectors.toSet());
        if (resources.isEmpty()) {
            return Optional.empty();
        }
        // extension found at META-INF/cli/..., read possible implementation class.
        final String extensionDescriptor = resources.iterator().next();
        final String implClassName;
        try (final InputStreamReader inputStream = new InputStreamReader(classLoader.getResourceAsStream(extensionDescriptor))) {
            // Only the first line is read; any further lines are ignored, and an empty descriptor
            // gives an empty result.
            implClassName = new LineReader(inputStream).readLine();
        }
        if (implClassName != null) {
            // ClassNotFoundException propagates if the named class is not on this loader's path.
            final Class<?> implClass = classLoader.loadClass(implClassName);
            // The extension point is checked first, so a class that implements it and also
            // Provider is returned as the implementation.
            if (clazz.isAssignableFrom(implClass)) {
                return Optional.of(Either.left((Class<T>) implClass.asSubclass(clazz)));
            }
            if (Provider.class.isAssignableFrom(implClass)) {
                // Only the raw Provider type is checked here; its type argument is not verified
                // against T.
                return Optional.of(Either.right((Class<Provider<T>>) implClass));
            }
        }
        // Reached when the named class is neither an implementation nor a Provider.
        return Optional.empty();
    }

    @Override public <T> Collection<Class<? extends T>> findClasses(final Class<T> type) {
        return reflections.getSubTypesOf(type);
    }

    @Override public Collection<Class<?>> findClassesAnnotatedWith(final Class<? extends Annotation> annotation) {
        return reflections.getTypesAnnotatedWith(annotation);
    }
}
