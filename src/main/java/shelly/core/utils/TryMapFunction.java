/*
 * Function type mapping a T to an R whose apply may throw any Throwable, including checked
 * exceptions.
 */
package shelly.core.utils;

public interface TryMapFunction<T,R> {
    R apply(T t) throws Throwable;
}
