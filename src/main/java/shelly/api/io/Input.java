/*
 * One line read from the console, exposed as its text content.
 */
package shelly.api.io;

public interface Input {

	String readContent();
}
