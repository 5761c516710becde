/*
 * Supplies IoOutput through injection by calling the injected IoConsole's newIoOutput on each get,
 * leaving creation of the output object to that console.
 */
package shelly.core;

import javax.inject.Inject;
import javax.inject.Provider;

import shelly.api.io.IoConsole;
import shelly.api.io.IoOutput;

public class IoOutputProvider implements Provider<IoOutput> {

    private final IoConsole ioConsole;

    @Inject
    public IoOutputProvider(final IoConsole ioConsole) {
        this.ioConsole = ioConsole;
    }

    @Override public IoOutput get() {
        return ioConsole.newIoOutput();
    }

}
