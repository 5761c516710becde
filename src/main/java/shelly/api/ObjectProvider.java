/*
 * Returns an instance of whatever type is asked for by its Class.
 */
package shelly.api;

public interface ObjectProvider {

	<T> T getInstance(Class<T> type);
}
