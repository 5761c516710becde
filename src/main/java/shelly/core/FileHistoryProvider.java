/*
 * Provides the console's command history, backed by a file named history in the user preference
 * directory. Each history it creates registers a JVM shutdown hook that flushes the entries to
 * that file on exit.
 */
package shelly.core;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;

import jline.console.history.FileHistory;
import jline.console.history.History;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import shelly.api.Environment;
import shelly.api.ShellyException;

public class FileHistoryProvider implements Provider<History> {

	private static final Logger LOGGER = LoggerFactory.getLogger(FileHistoryProvider.class);

	private final Environment env;

	@Inject
	public FileHistoryProvider(Environment env) {
		this.env = env;
	}

	@Override
	public History get() {
		try {
			FileHistory fileHistory = new FileHistory(new File(env.getUserPreferenceDir(), "history"));

			// One hook per call; the Singleton binding in Bootstrap means get runs once per
			// injector.
			Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHook(fileHistory)));

			return fileHistory;
		} catch (IOException e) {
			throw new ShellyException("", e);
		}
	}

	private static class ShutdownHook implements Runnable {

		private final FileHistory fileHistory;

		private ShutdownHook(FileHistory fileHistory) {
			this.fileHistory = fileHistory;
		}

		@Override
		public void run() {
			try {
				fileHistory.flush();
			} catch (IOException e) {
				// A failed flush is only logged, so the failure does not disrupt JVM shutdown.
				LOGGER.warn("failed to flush history to file", e);
			}
		}
	}

}
