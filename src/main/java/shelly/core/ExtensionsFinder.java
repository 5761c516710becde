package shelly.core;

import com.atlassian.fugue.Either;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Optional;

import javax.inject.Provider;

/**
 * Finds extension classes in a class path.
 * <p>
 * An extension is either an implementation class of an extension point or a {@link Provider} implementation.
 */
public interface ExtensionsFinder {

    /**
     * Looks up the extension registered for the given extension point.
     *
     * @param extensionType extension point type.
     * @param <T> parametrized type.
     * @return the implementation class or the provider class, empty if none is registered.
     */
    <T> Optional<Either<Class<T>, Class<Provider<T>>>> findExtension(final Class<T> extensionType)
        throws IOException, ClassNotFoundException;

    /**
     * Return all classes on a classpath that match given type.
     *
     * @param type type to match.
     * @param <T> parametrized type.
     * @return matching classes.
     */
    <T> Collection<Class<? extends T>> findClasses(final Class<T> type);

    /**
     * Return all classes on a classpath that has given annotation.
     *
     * @param annotation annotation to match.
     * @return matching classes.
     */
    Collection<Class<?>> findClassesAnnotatedWith(final Class<? extends Annotation> annotation);
}
