/*
 * Adapts a JLine 2 terminal to the shell's IoConsole interface. The constructor chooses and
 * initialises the platform terminal, then builds one ConsoleReader on standard input and output
 * with the injected history enabled. The input and output objects handed out are inner classes
 * sharing that single reader. As a result, all reading, writing, completion and history go through
 * one ConsoleReader.
 */
package shelly.core.io;

import com.google.common.base.Strings;

import java.io.IOException;

import javax.inject.Inject;

import jline.Terminal;
import jline.TerminalFactory;
import jline.console.ConsoleReader;
import jline.console.history.History;

import shelly.api.ShellyException;
import shelly.api.io.Input;
import shelly.api.io.InputCompleter;
import shelly.api.io.IoConsole;
import shelly.api.io.IoInput;
import shelly.api.io.IoInputExcepion;
import shelly.api.io.IoOutput;

public class JLine2Console implements IoConsole {

	private final Terminal terminal;
	private final ConsoleReader consoleReader;

	@Inject
	public JLine2Console(History history) throws Exception {
		// Configuring before TerminalFactory.get lets JLine pick the terminal type suited to the
		// current platform.
		TerminalFactory.configure( TerminalFactory.Type.AUTO );
		terminal = TerminalFactory.get();
		// The terminal is initialised before the ConsoleReader that drives it is created.
		terminal.init();

		consoleReader = new ConsoleReader( System.in, System.out, terminal );
		consoleReader.setHistory( history );
		consoleReader.setHistoryEnabled( true );
	}

	@Override
	public IoInput newIoInput() {
		return new JLine2IoInput();
	}

	@Override
	public IoOutput newIoOutput() {
		return new JLine2IoOutput();
	}

	public void add(InputCompleter completer) {
		// Bridges to JLine's Completer interface: the buffer, cursor and candidate list are passed
		// through, and the completer's return value, the position completion starts from, goes
		// back to JLine.
		consoleReader.addCompleter( (buffer, cursor, candidates) -> completer.complete( buffer, cursor, candidates ) );

	}

	private final class JLine2IoOutput implements IoOutput {

		@Override
		public void writeLine(String content) {
			try {
				consoleReader.println( content );
				// Flushing right after each line makes output appear at once, even though the
				// reader may buffer writes.
				consoleReader.flush();
			} catch( IOException e ) {
				// The checked IOException becomes the unchecked ShellyException, so callers of
				// writeLine need no throws clause.
				throw new ShellyException( "error during output to console", e );
			}
		}

	}

	private final class JLine2IoInput implements IoInput {

		@Override
		public Input readLine(String prompt) throws IoInputExcepion {
			try {
				String line;
				// Blank and whitespace-only lines are read again; end of input ends the read. The
				// returned text is trimmed and never empty.
				do {
					line = consoleReader.readLine( prompt );
					if( line == null ) {
						// Null from JLine means the input stream ended, so there is no underlying
						// exception to attach as a cause.
						throw new IoInputExcepion( "end of input on terminal console", null );
					}
					line = line.trim();
				} while( Strings.isNullOrEmpty( line ) );
				return new ConsoleInput( line );
			} catch( IOException e ) {
				throw new IoInputExcepion( "cannot read line from terminal console", e );
			}
		}

		/**
		 * Uses the same blank-skipping and trimming loop as the prompted variant, but calls the
		 * reader's readLine without a prompt argument.
		 */
		public Input readLine() throws IoInputExcepion {
			try {
				String line;
				do {
					line = consoleReader.readLine();
					if( line == null ) {
						throw new IoInputExcepion( "end of input on terminal console", null );
					}
					line = line.trim();
				} while( Strings.isNullOrEmpty( line ) );
				return new ConsoleInput( line );
			} catch( IOException e ) {
				throw new IoInputExcepion( "cannot read line from terminal console", e );
			}
		}
	}

}
