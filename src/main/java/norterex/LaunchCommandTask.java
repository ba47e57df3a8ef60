/*
 * Starts a command from its argument array and pipes the process output to the given target. An
 * I/O failure while starting it is logged with the preformatted command line and otherwise
 * swallowed.
 */
package norterex;

import java.io.IOException;

class LaunchCommandTask implements Runnable {
    final BrowserLauncher launcher;
    final String[] command;
    final Config2 output;
    final String commandLine;

    LaunchCommandTask(final BrowserLauncher launcher, final String[] args, final Config2 output, final String commandLine) {
        this.launcher = launcher;
        // The array is kept as passed, not copied.
        this.command = args;
        this.output = output;
        this.commandLine = commandLine;
    }

    @Override
    public void run() {
        try {
            final Process p = Runtime.getRuntime().exec(command);
            ProcessOutput.pipe(p, output);
        } catch (final IOException e) {
            BrowserLauncher.log.error("Error launching command='" + commandLine + '\'', e);
        }
    }
}
