/*
 * Finds extensions in a fixed set of jars in two ways. The first is a Reflections index built once
 * over those jars, which serves findExtension, findSubtypesOf and findClassesAnnotatedWith. The
 * second, used by findExtensions, opens each jar's descriptor directly through a jar URL. A
 * descriptor's first line names an implementation class, which is loaded through the class loader
 * given at construction.
 */
package shelly.core.extensions;

import com.google.common.io.LineReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReflectionsExtensionFinder implements ExtensionsFinder {

	private static final Logger LOGGER = LoggerFactory.getLogger( ReflectionsExtensionFinder.class );
	/**
	 * Kept alongside the Reflections index because findExtensions reads descriptors straight from
	 * these jar URLs rather than through the index.
	 */
	private final URL[] classpath;
	private final ClassLoader classLoader;
	private final Reflections reflections;

	public ReflectionsExtensionFinder(URL[] classpath, ClassLoader classLoader) {
		this.classpath = classpath;
		this.classLoader = classLoader;
		// The three scanners feed getResources, getSubTypesOf and getTypesAnnotatedWith
		// respectively; without one of them the matching lookup has nothing to return.
		reflections = new Reflections(
			classLoader,
			classpath,
			new ResourcesScanner(),
			new SubTypesScanner(),
			new TypeAnnotationsScanner());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> Optional<ExtensionLookup> findExtension(
		final ExtensionResolver<T> extensionResolver,
		final Class<T> extensionClass)
		throws IOException, ClassNotFoundException {

		// The pattern is the quoted class name, so dots match literally; the filter then keeps
		// only resources under the descriptor prefix.
		Set<String> resources = reflections
			.getResources( Pattern.compile( Pattern.quote( extensionClass.getName() ) ) )
			.stream()
			.filter( r -> r.startsWith( EXTENSION_PREFIX ) )
			.collect( Collectors.toSet() );

		if( resources.isEmpty() ) {
			return Optional.empty();
		}

		// The set comes from Collectors.toSet and has no defined order, so when several jars carry
		// a descriptor for the same type, any one of them may be chosen.
		final String extensionDescriptor = resources.iterator().next();
		final String implClassName;
		try( final InputStreamReader inputStream = new InputStreamReader(
				classLoader.getResourceAsStream( extensionDescriptor ) ) ) {
			// Only the first line is read; an empty descriptor yields null and leads to an empty
			// result.
			implClassName = new LineReader( inputStream ).readLine();
		}

		if( implClassName != null ) {
			// A ClassNotFoundException here is not caught and reaches the caller, as the method
			// signature declares.
			final Class<?> implClass = classLoader.loadClass( implClassName );

			// A direct subtype is checked first, so a class that is both a subtype and a Provider
			// is bound as a class.
			if( extensionClass.isAssignableFrom( implClass ) ) {
				return Optional.of( extensionResolver.asClass( implClass.asSubclass( extensionClass ) ) );
			} else if( Provider.class.isAssignableFrom( implClass ) ) {
				return Optional.of( extensionResolver.asProvider( (Class<Provider<? extends T>>)implClass ) );
			}
		}
		// Reached when the descriptor is empty or names a class that is neither a subtype of
		// extensionClass nor a Provider.
		return Optional.empty();
	}

	@Override
	public <T> Collection<Class<? extends T>> findSubtypesOf(Class<T> type) {
		return reflections.getSubTypesOf( type );
	}

	@Override
	public Collection<Class<?>> findClassesAnnotatedWith(Class<? extends Annotation> type) {
		return reflections.getTypesAnnotatedWith( type );
	}

	@Override
	public <T> Iterable<Class<? extends T>> findExtensions(Class<T> type) {
		final List<String> classNames = new ArrayList<>();
		for( final URL path : classpath ) {
			// For a jar at file:/opt/shell/cli/ext.jar and type a.b.C, this gives
			// jar:file:/opt/shell/cli/ext.jar!/META-INF/cli/a.b.C.
			final String externalForm = String.format( "jar:%s!/%s%s", path.toExternalForm(), EXTENSION_PREFIX, type.getName() );

			// Opening a jar URL for an absent entry throws FileNotFoundException, so the first
			// catch below is the normal case for jars that do not provide this type.
			try ( final InputStreamReader inputStream = new InputStreamReader( new URL( externalForm ).openStream() ) ) {
				final String className = new LineReader( inputStream ).readLine();
				if( className != null ) {
					classNames.add( className );
				}
			} catch( FileNotFoundException e ) {
				// jar has no descriptor for this extension type
			} catch( IOException e ) {
				// Any other read failure is logged and that jar is skipped; the loop goes on with
				// the remaining jars.
				LOGGER.error( "failed to read {}", externalForm, e );
			}
		}

		final List<Class<? extends T>> list = new ArrayList<>();
		for( String classname : classNames ) {
			LOGGER.info( "extension {} found for {} ", classname, type );

			try {
				final Class<?> extensionClass = classLoader.loadClass( classname );
				// asSubclass throws ClassCastException when the named class is not a subtype of
				// type, and that exception is not caught here.
				list.add( extensionClass.asSubclass( type ) );
			} catch( ClassNotFoundException e ) {
				LOGGER.error( "faile to load class {}", classname, e );
			}
		}
		// Holds at most one class per jar, in classpath order; a class that cannot be loaded is
		// left out.
		return list;
	}

}
