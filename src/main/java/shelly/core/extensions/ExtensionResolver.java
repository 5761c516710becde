/*
 * Turns a found implementation class, or a Provider class for it, into an ExtensionLookup.
 */
package shelly.core.extensions;

import javax.inject.Provider;

public interface ExtensionResolver<T> {

	ExtensionLookup asClass(Class<? extends T> clazz);

	ExtensionLookup asProvider(Class<Provider<? extends T>> providerClass);

}
