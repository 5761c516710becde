/*
 * Holds fixed text as an Output; writeContent writes it as a single line to the given IoOutput.
 */
package shelly.core;

import shelly.api.io.IoOutput;
import shelly.api.io.Output;

public class ConsoleOutput implements Output {

    private final String content;

    public ConsoleOutput(final String content) {
        this.content = content;
    }

    @Override public void writeContent(final IoOutput ioOutput) {
        ioOutput.writeLine(content);
    }
}
