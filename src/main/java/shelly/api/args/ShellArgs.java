package shelly.api.args;

/**
 * The shell's command line. An extension defines its options with an interface that extends this
 * one and carries {@link Options}.
 */
public interface ShellArgs extends Args {
}
