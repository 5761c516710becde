/*
 * Supplier of a T whose get may throw any Throwable, so callers must handle or declare it.
 */
package shelly.core.utils;

public interface TrySupplier<T> {
    T get() throws Throwable;
}
