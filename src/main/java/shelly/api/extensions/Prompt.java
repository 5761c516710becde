/*
 * Gives the text that is shown before each input line is read.
 */
package shelly.api.extensions;

public interface Prompt {

	String asString();
}
