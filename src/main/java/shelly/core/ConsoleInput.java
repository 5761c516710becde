/*
 * Wraps one already-read line as an Input, returned unchanged by each readContent call.
 */
package shelly.core;

import shelly.api.io.Input;

public class ConsoleInput implements Input {

    private final String content;

    public ConsoleInput(String content) {
        this.content = content;
    }

    @Override public String readContent() {
        return content;
    }
}
