/*
 * Console that creates the line reader and line writer the shell uses.
 */
package shelly.api.io;

public interface IoConsole {

	IoInput newIoInput();

	IoOutput newIoOutput();
}
