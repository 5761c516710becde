/*
 * Adapts a JLine2 ConsoleReader on standard input and output to the IoConsole interface. The
 * constructor sets up the terminal and attaches the injected history, so every input and output
 * object handed out later shares that one reader, its history and any completers added through
 * add. Output objects print a line and flush at once, turning IO failures into ShellyException.
 * Input objects skip blank lines and report end of input or read failure as IoInputExcepion.
 */
package shelly.core;

import com.google.common.base.Strings;

import java.io.IOException;

import javax.inject.Inject;

import jline.Terminal;
import jline.TerminalFactory;
import jline.console.ConsoleReader;
import jline.console.history.History;

import shelly.api.io.Input;
import shelly.api.io.InputCompleter;
import shelly.api.io.IoConsole;
import shelly.api.io.IoInput;
import shelly.api.io.IoInputExcepion;
import shelly.api.io.IoOutput;
import shelly.api.ShellyException;

public class JLine2Console implements IoConsole {

    private final Terminal terminal;
    private final ConsoleReader consoleReader;

    @Inject public JLine2Console(final History history) throws Exception {
        // AUTO lets JLine choose the terminal type before the terminal is fetched and initialized.
        TerminalFactory.configure(TerminalFactory.Type.AUTO);
        terminal = TerminalFactory.get();
        terminal.init();
        consoleReader = new ConsoleReader(System.in, System.out);
        consoleReader.setHistory(history);
        // With history enabled, lines read through this reader are recorded in the injected
        // History.
        consoleReader.setHistoryEnabled(true);

    }

    @Override public IoInput newIoInput() {
        return new JLine2IoInput();
    }

    @Override public IoOutput newIoOutput() {
        return new JLine2IoOutput();
    }

    public void add(final InputCompleter completer) {
        // JLine's buffer, cursor and candidate list go straight to the shelly completer, which
        // fills the candidates itself; its return value goes back to JLine.
        consoleReader.addCompleter((buffer, cursor, candidates) -> completer.complete(buffer, cursor, candidates));
    }

    private final class JLine2IoOutput implements IoOutput {
        @Override public void writeLine(String content) {
            try {
                consoleReader.println(content);
                // Flushing after each line makes the output appear at once rather than waiting in
                // the buffer.
                consoleReader.flush();
            } catch (IOException e) {
                throw new ShellyException("error during output to console", e);
            }
        }
    }

    private final class JLine2IoInput implements IoInput {

        @Override public Input readLine(final String prompt) throws IoInputExcepion {
            try {
                String line;
                // Blank or whitespace-only lines are read again, so callers only ever get
                // non-blank input; the returned text keeps its surrounding spaces. End of input
                // ends the read.
                while ((line = consoleReader.readLine(prompt)) != null && Strings.isNullOrEmpty(line.trim())) {
                    // repeat on empty.
                }
                // A null line means the stream ended, and that is reported as an exception rather
                // than returned.
                if (line == null) {
                    throw new IoInputExcepion("end of input on terminal console", null);
                }
                return new ConsoleInput(line);
            } catch (IOException e) {
                throw new IoInputExcepion("cannot read line from terminal console", e);
            }
        }

        /**
         * Behaves like the prompted read above, but shows no prompt text.
         */
        public Input readLine() throws IoInputExcepion {
            try {
                String line;
                while ((line = consoleReader.readLine()) != null && Strings.isNullOrEmpty(line.trim())) {
                    // repeat on empty.
                }
                if (line == null) {
                    throw new IoInputExcepion("end of input on terminal console", null);
                }
                return new ConsoleInput(line);
            } catch (IOException e) {
                throw new IoInputExcepion("cannot read line from terminal console", e);
            }
        }
    }
}
