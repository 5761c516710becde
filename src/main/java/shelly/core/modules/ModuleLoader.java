/*
 * Creates the Guice modules that extension jars declare. It asks the ExtensionsFinder for Module
 * implementations and instantiates each through its no-argument constructor. It returns the
 * modules that could be built; failures are logged and left out.
 */
package shelly.core.modules;

import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import shelly.core.extensions.ExtensionsFinder;

public class ModuleLoader {

	private static final Logger LOGGER = LoggerFactory.getLogger( ModuleLoader.class );
	private final ExtensionsFinder finder;

	@Inject
	public ModuleLoader(ExtensionsFinder finder) {
		this.finder = finder;
	}

	public Iterable<Module> loadModules() {
		// Each jar contributes at most one Module class, taken from its descriptor, so the list
		// follows the finder's classpath order.
		Iterable<Class<? extends Module>> extensions = finder.findExtensions( Module.class );

		final List<Module> modules = new ArrayList<>();
		for( Class<? extends Module> extension : extensions ) {
			try {
				// Class.newInstance needs an accessible no-argument constructor; only
				// InstantiationException and IllegalAccessException are caught below, so anything
				// else the constructor throws propagates out of loadModules.
				final Module module = extension.newInstance();
				LOGGER.info( "loaded module {}", module );
				modules.add( module );
			} catch( InstantiationException | IllegalAccessException e ) {
				LOGGER.error( "failed to load module {}", extension, e );
			}
		}

		return modules;
	}

}
