/*
 * Defines how extensions are located. They can be found through descriptor resources named after
 * the extension type, by subtype, or by type annotation.
 */
package shelly.core.extensions;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Optional;

public interface ExtensionsFinder {

	/**
	 * A descriptor path is this prefix followed by the extension type's fully qualified name, for
	 * example META-INF/cli/a.b.C for type a.b.C.
	 */
	String EXTENSION_PREFIX = "META-INF/cli/";

	<T> Optional<ExtensionLookup> findExtension(
		final ExtensionResolver<T> extensionResolver,
		final Class<T> extensionClass) throws IOException, ClassNotFoundException;

	<T> Iterable<Class<? extends T>> findExtensions(Class<T> clazz);

	<T> Collection<Class<? extends T>> findSubtypesOf(Class<T> type);

	Collection<Class<?>> findClassesAnnotatedWith(Class<? extends Annotation> type);

}
