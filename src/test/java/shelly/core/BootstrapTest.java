/*
 * Drives a full shell built by Bootstrap over replaced System.in and System.out, with extension
 * jars written into the cli folder of a temporary base dir. Each test writes its jars with
 * CliJars, then runs session to open the shell and do a fixed number of read-evaluate-print
 * rounds, and finally checks the tail of what was printed. The nested classes are the extension
 * classes that those jar descriptors name. Because session swaps the global streams, they are
 * saved in fields and restored after every test.
 */
package shelly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.AbstractModule;
import com.google.inject.ProvisionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Provider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import shelly.api.ObjectProvider;
import shelly.api.Shell;
import shelly.api.ShellyException;
import shelly.api.args.Option;
import shelly.api.args.Options;
import shelly.api.args.ShellArgs;
import shelly.api.extensions.Banner;
import shelly.api.extensions.InputHandler;
import shelly.api.extensions.Prompt;
import shelly.api.io.Input;
import shelly.api.io.Output;
import shelly.core.io.ConsoleOutput;

public class BootstrapTest {

	/**
	 * Descriptor value naming the handler that prints each input line back.
	 */
	private static final String ECHO = "shelly.core.EchoInputHandler";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

	/**
	 * These are captured before any test swaps them, so that restoreStreams can put them back.
	 */
	private final InputStream in = System.in;
	private final PrintStream out = System.out;
	/**
	 * The shell is kept so that a test can compare it with what extensions receive.
	 */
	private Shell shell;

	@After
	public void restoreStreams() {
		System.setIn(in);
		System.setOut(out);
	}

	@Test
	public void echoesLineAfterBanner() throws Exception {
		CliJars.write(tmp.getRoot(), "echo", Map.of(InputHandler.class.getName(), ECHO));

		// One read covers all three lines: the read re-prompts after the empty and the
		// whitespace-only line, so only "hello world" reaches the echo handler.
		String printed = session("\n   \nhello world\n", 1);

		assertTrue(printed, printed.endsWith("Welcome to shelly.\nshelly> \nshelly>    \nshelly> hello world\nhello world\n"));
	}

	@Test
	public void extensionClassOrProviderReplacesDefaults() throws Exception {
		// A descriptor may name an implementing class (TestBanner) or a javax Provider
		// (TestPromptProvider); either one replaces the default.
		CliJars.write(tmp.getRoot(), "ext", Map.of(InputHandler.class.getName(), ECHO,
				Banner.class.getName(), TestBanner.class.getName(), Prompt.class.getName(), TestPromptProvider.class.getName()));

		String printed = session("hello\n", 1);

		assertTrue(printed, printed.endsWith("test banner\ntest> hello\nhello\n"));
	}

	@Test
	public void descriptorNamingNeitherKeepsDefaults() throws Exception {
		// String is neither a Banner nor a Prompt nor a provider of them, so the default banner
		// and the "shelly> " prompt stay.
		CliJars.write(tmp.getRoot(), "ext", Map.of(InputHandler.class.getName(), ECHO,
				Banner.class.getName(), String.class.getName(), Prompt.class.getName(), String.class.getName()));

		String printed = session("hello\n", 1);

		assertTrue(printed, printed.endsWith("Welcome to shelly.\nshelly> hello\nhello\n"));
	}

	@Test
	public void modulesAreInstalledAndBrokenOneIsSkipped() throws Exception {
		// BrokenModule has no no-arg constructor and cannot be created; startup must skip it and
		// still install ChainModule.
		CliJars.write(tmp.getRoot(), "broken", Map.of("com.google.inject.Module", BrokenModule.class.getName()));
		CliJars.write(tmp.getRoot(), "chain", Map.of("com.google.inject.Module", ChainModule.class.getName()));

		// There are three reads. "hi" matches two Answers but only "first" is printed, "bye"
		// prints "bye", and "what" matches none, so nothing follows its prompt.
		String printed = session("hi\nbye\nwhat\n", 3);

		assertTrue(printed, printed.endsWith("shelly> hi\nfirst\nshelly> bye\nbye\nshelly> what\n"));
	}

	@Test
	public void optionsAndObjectProviderReachExtension() throws Exception {
		// The jar also carries the NameArgs class file, so its option definitions are found in the
		// cli folder.
		CliJars.write(tmp.getRoot(), "args", Map.of(InputHandler.class.getName(), ArgsHandler.class.getName()), NameArgs.class);

		// "-name bob" sets the name option, and "rest" and "more" remain as values, printed as
		// "bob [rest, more]".
		String printed = session("show\n", 1, "-name", "bob", "rest", "more");

		assertTrue(printed, printed.endsWith("shelly> show\nbob [rest, more]\n"));
		// The ObjectProvider given to the extension returns the same Shell that Bootstrap built.
		assertSame(shell, ArgsHandler.objects.getInstance(Shell.class));
	}

	@Test
	public void startStopsWithShellyExceptionSayingWhy() throws Exception {
		CliJars.write(tmp.getRoot(), "args", Map.of(InputHandler.class.getName(), ECHO), NameArgs.class);
		try {
			// "-unknown" is not among the NameArgs options, so building the shell fails; Guice
			// wraps the failure in a ProvisionException whose cause carries the reason.
			session("", 0, "-unknown", "x");
			fail();
		} catch (ProvisionException e) {
			assertEquals("unable to parse shells args", e.getCause().getMessage());
		}

		try {
			// The fresh, empty folder serves as the base dir with no cli jars, and constructing
			// Bootstrap must fail with this cause.
			new Bootstrap(new AppassemblerEnvironment("shelly", tmp.newFolder(), new String[0]));
			fail();
		} catch (ProvisionException e) {
			assertEquals("failed to construct extension finder", e.getCause().getMessage());
		}

		// create checks the app.name system property first and then app.home, and it stops at the
		// first one that is missing.
		assertStartError("system property app.name not set");
		System.setProperty("app.name", "shelly");
		try {
			assertStartError("system property app.home not set");
		} finally {
			// The property is cleared so that it does not leak into later tests.
			System.clearProperty("app.name");
		}
	}

	private void assertStartError(String message) throws Exception {
		try {
			AppassemblerEnvironment.create(new String[0]);
			fail();
		} catch (ShellyException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Opens the shell on the given input, then reads, evaluates and prints that many times.
	 */
	private String session(String input, int reads, String... args) throws Exception {
		// The streams are set before the shell is built, so that its console reads this input and
		// its printing lands in the buffer.
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));

		// The anonymous subclass points the user preference dir at the temporary root, which keeps
		// history files inside it.
		shell = new Bootstrap(new AppassemblerEnvironment("shelly", tmp.getRoot(), args) {
			@Override
			public File getUserPreferenceDir() {
				return tmp.getRoot();
			}
		}).getShell();
		shell.open();
		// Each round is one read, evaluate and print, like the loop in Main but bounded, so the
		// test stops before input runs out.
		for (int i = 0; i < reads; i++) {
			shell.print(shell.evaluate(shell.read()));
		}
		return printed.toString();
	}

	public static class TestBanner implements Banner {
		@Override
		public String asString() {
			return "test banner";
		}
	}

	/**
	 * It is registered as a Provider rather than a Prompt, to show that providers are accepted as
	 * well.
	 */
	public static class TestPromptProvider implements Provider<Prompt> {
		@Override
		public Prompt get() {
			return () -> "test> ";
		}
	}

	/**
	 * It answers with fixed text only when the line equals its question exactly, and otherwise
	 * gives empty so that the next handler can try.
	 */
	public static class Answer implements InputHandler {

		private final String question;
		private final String answer;

		public Answer(String question, String answer) {
			this.question = question;
			this.answer = answer;
		}

		@Override
		public Optional<Output> handle(Input input) {
			return input.readContent().equals(question) ? Optional.of(new ConsoleOutput(answer)) : Optional.empty();
		}
	}

	public static class ChainModule extends AbstractModule {
		@Override
		protected void configure() {
			bind(InputHandler.class).toInstance(new ChainingInputHandler(
					new Answer("hi", "first"), new Answer("hi", "second"), new Answer("bye", "bye")));
		}
	}

	public static class BrokenModule extends AbstractModule {
		/**
		 * The only constructor needs an argument, so the module cannot be instantiated without
		 * one.
		 */
		public BrokenModule(String unused) {
		}
	}

	/**
	 * Its single option is "name"; the finder test also locates this interface by its annotation
	 * and by its supertype.
	 */
	@Options({ @Option(name = "name") })
	public interface NameArgs extends ShellArgs {
	}

	public static class ArgsHandler implements InputHandler {

		/**
		 * The field is static so that the test can reach the provider handed to the instance the
		 * injector built.
		 */
		static ObjectProvider objects;
		private final ShellArgs args;

		@Inject
		public ArgsHandler(ShellArgs args, ObjectProvider objects) {
			this.args = args;
			ArgsHandler.objects = objects;
		}

		@Override
		public Optional<Output> handle(Input input) {
			// Prints the name option followed by the leftover values, e.g. "bob [rest, more]".
			return Optional.of(new ConsoleOutput(args.getOptionValue("name") + " " + Arrays.toString(args.getValues())));
		}
	}
}
