package shelly.core.io;

import javax.inject.Inject;
import javax.inject.Provider;

import shelly.api.io.IoConsole;
import shelly.api.io.IoOutput;

/**
 * Supplies IoOutput for injection by passing each get call on to the injected IoConsole's
 * newIoOutput factory method.
 */
public class IoOutputProvider implements Provider<IoOutput> {

	private final IoConsole ioConsole;

	@Inject
	public IoOutputProvider(IoConsole ioConsole) {
		this.ioConsole = ioConsole;
	}

	@Override
	public IoOutput get() {
		return ioConsole.newIoOutput();
	}

}
