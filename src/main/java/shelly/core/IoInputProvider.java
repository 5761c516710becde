/*
 * Supplies IoInput through injection by calling the injected IoConsole's newIoInput on each get,
 * leaving creation of the input object to that console.
 */
package shelly.core;

import javax.inject.Inject;
import javax.inject.Provider;

import shelly.api.io.IoConsole;
import shelly.api.io.IoInput;

public class IoInputProvider implements Provider<IoInput> {

    private final IoConsole ioConsole;

    @Inject
    public IoInputProvider(final IoConsole ioConsole) {
        this.ioConsole = ioConsole;
    }

    @Override public IoInput get() {
        return ioConsole.newIoInput();
    }
}
