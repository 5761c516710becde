/*
 * Fallback banner, which stays in place when no extension supplies a usable Banner.
 */
package shelly.core;

import shelly.api.extensions.Banner;

public class DefaultBanner implements Banner {

	@Override
	public String asString() {
		return "Welcome to shelly.";
	}
}
