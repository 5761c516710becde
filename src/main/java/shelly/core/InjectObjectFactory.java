/*
 * Exposes the Guice injector that created it as an ObjectProvider, fetching or building any
 * requested type through it.
 */
package shelly.core;

import com.google.inject.Injector;

import javax.inject.Inject;

import shelly.api.ObjectProvider;
import shelly.api.Shell;

class InjectObjectFactory implements ObjectProvider {

	private final Injector injector;

	@Inject
	public InjectObjectFactory(Injector injector, Shell shell) {
		this.injector = injector;
	}

	@Override
	public <T> T getInstance(Class<T> type) {
		return injector.getInstance(type);
	}
}
