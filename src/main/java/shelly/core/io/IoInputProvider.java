/*
 * Supplies IoInput for injection by passing each get call on to the injected IoConsole's
 * newIoInput factory method.
 */
package shelly.core.io;

import javax.inject.Inject;
import javax.inject.Provider;

import shelly.api.io.IoConsole;
import shelly.api.io.IoInput;

/**
 * How often get runs, and so how many IoInput objects exist, depends on how this provider is
 * bound.
 */
public class IoInputProvider implements Provider<IoInput> {

	private final IoConsole ioConsole;

	@Inject
	public IoInputProvider(IoConsole ioConsole) {
		this.ioConsole = ioConsole;
	}

	@Override
	public IoInput get() {
		return ioConsole.newIoInput();
	}

}
