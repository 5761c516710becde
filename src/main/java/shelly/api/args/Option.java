package shelly.api.args;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A command-line option that takes one value, e.g. name "x" for "-x value".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Option {

	String name();
}
