package shelly.api.args;

public interface Args {

	/**
	 * The arguments left after the options.
	 */
	String[] getValues();

	String getOptionValue(String name);
}
