/*
 * Exposes one operation, bind, for an extension that an ExtensionsFinder has resolved.
 */
package shelly.core.extensions;

public interface ExtensionLookup {

	void bind();
}
