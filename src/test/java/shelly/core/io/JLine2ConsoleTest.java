/*
 * Exercises the JLine2 console: completion on Tab, end of input, and history kept across runs.
 * Tests feed keystrokes through a replaced System.in. Before each test the UNIX terminal flavour
 * is swapped for SupportedTerminal so that control keys are interpreted, and afterwards the
 * UnixTerminal flavour and System.in are put back. The history test runs Main in a child JVM and
 * then reads the saved history file with a new console in this one.
 */
package shelly.core.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import jline.TerminalFactory;
import jline.TerminalSupport;
import jline.UnixTerminal;
import jline.console.history.MemoryHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import shelly.api.io.IoInput;
import shelly.api.io.IoInputExcepion;
import shelly.core.AppassemblerEnvironment;
import shelly.core.CliJars;
import shelly.core.FileHistoryProvider;
import shelly.core.Main;

public class JLine2ConsoleTest {

	/**
	 * Stands in for a real terminal, so that keys such as Tab and Up are handled.
	 */
	public static class SupportedTerminal extends TerminalSupport {
		public SupportedTerminal() {
			super(true);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

	private final InputStream in = System.in;

	@Before
	public void useSupportedTerminal() {
		TerminalFactory.registerFlavor(TerminalFactory.Flavor.UNIX, SupportedTerminal.class);
		// reset drops the cached terminal, so the next console picks up the newly registered
		// flavour.
		TerminalFactory.reset();
	}

	@After
	public void restore() {
		System.setIn(in);
		TerminalFactory.registerFlavor(TerminalFactory.Flavor.UNIX, UnixTerminal.class);
		TerminalFactory.reset();
	}

	@Test
	public void completerOffersCandidatesOnTab() throws Exception {
		// The keys are "he", a Tab, then Enter: the one candidate replaces the buffer from
		// position 0, which gives "hello".
		System.setIn(new ByteArrayInputStream("he\t\n".getBytes()));
		// MemoryHistory keeps this test's history off the disk.
		JLine2Console console = new JLine2Console(new MemoryHistory());
		console.add((buffer, cursor, candidates) -> {
			candidates.add("hello");
			return 0;
		});

		assertEquals("hello", console.newIoInput().readLine("> ").readContent());
	}

	/**
	 * The timeout fails the test if a read waits forever instead of ending.
	 */
	@Test(timeout = 60000)
	public void endOfInputEndsTheRead() throws Exception {
		// Each console is built right after its own stream is set; " \n" is only a blank line, so
		// both reads skip it and run out of input.
		System.setIn(new ByteArrayInputStream(" \n".getBytes()));
		IoInput input = new JLine2Console(new MemoryHistory()).newIoInput();
		System.setIn(new ByteArrayInputStream(" \n".getBytes()));
		IoInput older = new shelly.core.JLine2Console(new MemoryHistory()).newIoInput();
		// shelly.core.JLine2Console has to pass the same check as the class in this package.
		for (IoInput each : new IoInput[] { input, older }) {
			try {
				each.readLine("> ");
				fail("read past the end of input");
			} catch (IoInputExcepion e) {
				// A null cause is what Main takes as a normal end rather than a failure.
				assertNull(e.getCause());
			}
		}
	}

	@Test(timeout = 60000)
	public void linesTypedAreRecalledAtNextStart() throws Exception {
		File home = tmp.newFolder();
		CliJars.write(tmp.getRoot(), "echo", Map.of("shelly.api.extensions.InputHandler", "shelly.core.EchoInputHandler"));
		// Runs Main in its own JVM on this test's classpath, with app.name and app.home set and
		// user.home pointed at a fresh folder.
		Process shelly = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dapp.name=shelly", "-Dapp.home=" + tmp.getRoot(), "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), Main.class.getName()).redirectErrorStream(true).start();
		shelly.getOutputStream().write("hello history\n".getBytes());
		shelly.getOutputStream().flush();
		BufferedReader printed = new BufferedReader(new InputStreamReader(shelly.getInputStream()));
		// Reading continues until the echo handler's own line; earlier lines carry the banner and
		// the prompt.
		while (!printed.readLine().equals("hello history")) {
			// the banner and prompt come first
		}
		// Closing stdin ends input, so Main must exit with status 0.
		shelly.getOutputStream().close();
		assertEquals(0, shelly.waitFor());

		// The line typed in the child JVM is stored in .shelly/history under the user's home.
		File history = new File(home, ".shelly/history");
		assertTrue(Files.readAllLines(history.toPath()).contains("hello history"));

		// "ESC [ A" is the Up-arrow key, which recalls the last history line; Enter then submits
		// it.
		System.setIn(new ByteArrayInputStream("\033[A\n".getBytes()));
		// A new console loads the same file through FileHistoryProvider, with its preference dir
		// pointed at the .shelly folder.
		JLine2Console console = new JLine2Console(new FileHistoryProvider(new AppassemblerEnvironment("shelly", tmp.getRoot(), new String[0]) {
			@Override
			public File getUserPreferenceDir() {
				return history.getParentFile();
			}
		}).get());
		assertEquals("hello history", console.newIoInput().readLine("> ").readContent());
	}
}
