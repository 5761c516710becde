/*
 * Gives the welcome text that is printed before the first prompt.
 */
package shelly.api.extensions;

public interface Banner {

	String asString();
}
