/*
 * Builds the shell's dependency-injection graph in two stages. A first Guice injector binds the
 * environment, console I/O, history, the extensions finder and the module loader. The loader then
 * yields extra modules, and a child injector layers the shell, argument parsing, extension points
 * and those modules on top. Each extension point is bound to an implementation the finder reports,
 * falling back to a default where one is given. After construction, callers take the configured
 * Shell from getShell.
 */
package shelly.core;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.io.IOException;
import java.util.Collection;
import java.util.Optional;

import javax.inject.Provider;
import javax.inject.Singleton;

import jline.console.history.History;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import shelly.api.Environment;
import shelly.api.ObjectProvider;
import shelly.api.Shell;
import shelly.api.args.Args;
import shelly.api.args.Options;
import shelly.api.args.ShellArgs;
import shelly.api.extensions.Banner;
import shelly.api.extensions.InputHandler;
import shelly.api.extensions.Prompt;
import shelly.api.io.IoConsole;
import shelly.api.io.IoInput;
import shelly.api.io.IoOutput;
import shelly.core.args.EmptyShellArgsOptions;
import shelly.core.args.ShellArgsOptions;
import shelly.core.args.ShellArgsProvider;
import shelly.core.args.ShellArgsTypeOptions;
import shelly.core.extensions.ExtensionLookup;
import shelly.core.extensions.ExtensionResolver;
import shelly.core.extensions.ExtensionsFinder;
import shelly.core.extensions.ReflectionsExtensionsFinderProvider;
import shelly.core.io.IoInputProvider;
import shelly.core.io.IoOutputProvider;
import shelly.core.io.JLine2Console;
import shelly.core.modules.ModuleLoader;

public class Bootstrap {

	private static final Logger LOGGER = LoggerFactory.getLogger(Bootstrap.class);

	private final Environment env;
	private final Injector bootstrap;
	private final Injector shellyInjector;

	public Bootstrap(Environment env) {
		this.env = env;

		// The parent injector must exist first: the module loader and the extensions finder used
		// while configuring the child both come from it, and the child inherits its bindings.
		this.bootstrap = Guice.createInjector(new BootstrapModule());

		ModuleLoader moduleLoader = bootstrap.getInstance(ModuleLoader.class);
		Iterable<Module> modules = moduleLoader.loadModules();
		this.shellyInjector = bootstrap.createChildInjector(new ShellyModule(modules));
	}
	
	private ExtensionsFinder extensionsFinder() {
		// Fetched from the parent on each call; its Singleton scope keeps this a single finder.
		return bootstrap.getInstance(ExtensionsFinder.class);
	}

	public Shell getShell() {
		return shellyInjector.getInstance(Shell.class);
	}

	private final class BootstrapModule extends AbstractModule {

		@Override
		protected void configure() {
			System.out.println("bootstraping...");
			bind(Environment.class).toInstance(env);
			bind(IoConsole.class).to(JLine2Console.class).in(Singleton.class);
			bind(IoInput.class).toProvider(IoInputProvider.class).in(Singleton.class);
			bind(IoOutput.class).toProvider(IoOutputProvider.class).in(Singleton.class);
			bind(History.class).toProvider(FileHistoryProvider.class).in(Singleton.class);

			bind(ExtensionsFinder.class).toProvider(ReflectionsExtensionsFinderProvider.class).in(Singleton.class);
			bind(ModuleLoader.class);
		}
	}

	private final class ShellyModule extends AbstractModule {

		/**
		 * Turns a found extension class or provider into a deferred binding of the extension type,
		 * so the choice between a found and a default implementation is made before anything is
		 * bound. The lookups call the enclosing module's bind, so they must run while configure is
		 * executing.
		 */
		private final class GuiceExtensionResolver<T> implements ExtensionResolver<T> {

			private final Class<T> extensionType;

			private GuiceExtensionResolver(Class<T> extensionType) {
				this.extensionType = extensionType;
			}

			@Override
			public ExtensionLookup asClass(Class<? extends T> type) {
				return () -> bind(extensionType).to(type).in(Singleton.class);
			}

			@Override
			public ExtensionLookup asProvider(Class<Provider<? extends T>> provider) {
				return () -> bind(extensionType).toProvider(provider).in(Singleton.class);
			}
		}

		private final Iterable<Module> modules;

		public ShellyModule(Iterable<Module> modules) {
			this.modules = modules;
		}

		@Override
		protected void configure() {
			// Any exception, including reflection or I/O failures from the finder, is recorded as
			// a configuration error rather than thrown, so creating the child injector fails with
			// it.
			try {
				System.out.println("configuring shelly...");

				bind(Shell.class).to(DefaultShell.class).in(Singleton.class);
				bind(ObjectProvider.class).to(InjectObjectFactory.class).in(Singleton.class);
				bindArgs();

				bind(Banner.class, DefaultBanner.class);
				bind(Prompt.class, DefaultPrompt.class);
				bindInputHandler();

				// Loaded modules are installed after the built-in bindings.
				for (Module module : modules) {
					LOGGER.info("installing module {}", module);
					install(module);
				}
			} catch (Exception e) {
				addError(e);
			}
		}

		/**
		 * Binds the extension type as a singleton to the implementation the finder reports, or to
		 * defaultImpl when it reports none.
		 */
		private <T> void bind(Class<T> extensionType, Class<? extends T> defaultImpl) throws ClassNotFoundException, IOException {
			ExtensionResolver<T> resolver = new GuiceExtensionResolver<T>(extensionType);
			Optional<ExtensionLookup> extension = extensionsFinder().findExtension(resolver, extensionType);
			// Only one of the two lookups has its bind run, so the type is bound once.
			extension.orElse(() -> bind(extensionType).to(defaultImpl).in(Singleton.class)).bind();
		}

		private void bindArgs() throws ClassNotFoundException, IOException {
			Collection<Class<? extends ShellArgs>> classes = extensionsFinder().findSubtypesOf(ShellArgs.class);

			// Takes the first interface annotated with Options among the ShellArgs subtypes; with
			// several candidates, the pick depends on the order of the finder's collection.
			Optional<Class<? extends ShellArgs>> optional = classes.stream().filter(
					candidate -> candidate.isInterface() && candidate.getAnnotation(Options.class) != null).findFirst();
			if (optional.isPresent()) {
				Class<? extends ShellArgs> type = optional.get();
				LOGGER.info("binding {} as {}", type, Args.class);
				bind(ShellArgsOptions.class).toInstance(new ShellArgsTypeOptions(type));
			} else {
				// Without such an interface an options source with no options is bound, so
				// argument parsing still runs.
				bind(ShellArgsOptions.class).to(EmptyShellArgsOptions.class);
			}
			// The provider parses the arguments once, on first request, using whichever options
			// source was bound above.
			bind(ShellArgs.class).toProvider(ShellArgsProvider.class).in(Singleton.class);
		}

		/**
		 * Unlike Banner and Prompt there is no default here: when no handler is found nothing is
		 * bound, leaving InputHandler to the installed modules.
		 */
		private void bindInputHandler() throws IOException, ClassNotFoundException {
			ExtensionResolver<InputHandler> resolver = new GuiceExtensionResolver<>(InputHandler.class);
			Optional<ExtensionLookup> extension = extensionsFinder().findExtension(resolver, InputHandler.class);
			extension.ifPresent(lookup -> lookup.bind());
		}
	}
}
