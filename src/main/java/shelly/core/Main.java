package shelly.core;

import shelly.api.Shell;
import shelly.api.io.IoInputExcepion;

/**
 * Started by the Appassembler launch script: opens the shell, then reads, evaluates and prints
 * until end of input or until the process ends.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		try (Shell shell = new Bootstrap(AppassemblerEnvironment.create(args)).getShell()) {
			shell.open();
			while (true) {
				shell.print(shell.evaluate(shell.read()));
			}
		} catch (IoInputExcepion e) {
			// End of input ends the shell; a failed read is passed on.
			if (e.getCause() != null) {
				throw e;
			}
		}
	}
}
