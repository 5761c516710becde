package shelly.core;

import shelly.api.Shell;

/**
 * Started by the Appassembler launch script: opens the shell, then reads, evaluates and prints
 * until the process ends.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		try (Shell shell = new Bootstrap(AppassemblerEnvironment.create(args)).getShell()) {
			shell.open();
			while (true) {
				shell.print(shell.evaluate(shell.read()));
			}
		}
	}
}
