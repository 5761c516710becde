/*
 * Implements the shell's read, evaluate and print cycle over injected console input and output.
 * Reading shows the prompt, evaluating delegates to the input handler, and printing lets the
 * resulting output write itself to the console; open writes the banner first.
 */
package shelly.core;

import java.io.IOException;

import javax.inject.Inject;

import shelly.api.Shell;
import shelly.api.args.ShellArgs;
import shelly.api.extensions.Banner;
import shelly.api.extensions.InputHandler;
import shelly.api.extensions.Prompt;
import shelly.api.io.Input;
import shelly.api.io.IoInput;
import shelly.api.io.IoInputExcepion;
import shelly.api.io.IoOutput;
import shelly.api.io.Output;

public class DefaultShell implements Shell {

	private final IoInput ioInput;
	private final IoOutput ioOutput;
	private final InputHandler inputHandler;
	private final Prompt prompt;
	private final Banner banner;

	@Inject
	public DefaultShell(IoInput ioInput, IoOutput ioOutput, ShellArgs shellArgs, Prompt prompt, InputHandler inputHandler,
			Banner banner) {
		this.ioInput = ioInput;
		this.ioOutput = ioOutput;
		this.prompt = prompt;
		this.inputHandler = inputHandler;
		this.banner = banner;
	}

	@Override
	public Input read() throws IoInputExcepion {
		return ioInput.readLine(prompt.asString());
	}

	@Override
	public Output evaluate(Input input) {
		// When the handler yields nothing, a no-op output is returned, so print still has an
		// output to call and writes nothing.
		return inputHandler.handle(input).orElse(ioOutput -> {
		});
	}

	@Override
	public void print(Output output) throws IOException {
		output.writeContent(ioOutput);
	}

	@Override
	public void open() throws IOException {
		ioOutput.writeLine(banner.asString());
	}

	@Override
	public void close() throws Exception {
	}
}
