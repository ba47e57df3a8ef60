/*
 * Base class for opening URLs in an external browser, reached through a static instance that can
 * be replaced. Subclasses implement openUrl using two helpers: launch starts a command
 * asynchronously on the given executor, and runCommand starts one and blocks until it exits, with
 * exit code 0 counting as success. Both log the command as a bracketed list of quoted arguments.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public abstract class BrowserLauncher {
    protected static final Logger2 log = LoggerFactory.getLogger("q.browserLauncher");

    /**
     * setLauncher replaces this instance, and every call to open goes to whichever launcher was
     * set last.
     */
    private static BrowserLauncher instance = new DefaultBrowserLauncher(new DefaultBackgroundExecutor());

    public abstract boolean openUrl(@NotNull final String url);

    public static boolean open(@NotNull final String url) {
        return instance.openUrl(url);
    }

    public static void setLauncher(@NotNull final BrowserLauncher launcher) {
        instance = launcher;
    }

    protected BrowserLauncher() {
    }

    protected void launch(@NotNull final Config2 output, final String... args) {
        final String command = formatCommand(args);
        log.info("Launching command='" + command + '\'');
        output.execute(new LaunchCommandTask(this, args, output, command));
    }

    protected boolean runCommand(final String... args) {
        final String command = formatCommand(args);
        log.info("Launching command='" + command + '\'');

        try {
            final Process p = Runtime.getRuntime().exec(args);
            try {
                // Blocks the calling thread until the process exits; an interrupt or an I/O
                // failure is logged and yields false.
                final int result = p.waitFor();
                return result == 0;
            } catch (final InterruptedException e) {
                log.error("Error launching command='" + command + '\'', e);
            } finally {
                // Destroys the process on every path, including after a normal exit.
                p.destroy();
            }
        } catch (final IOException e) {
            log.error("Error launching command='" + command + '\'', e);
        }

        return false;
    }

    /**
     * Example: the arguments which and xdg-open become ["which", "xdg-open"], and an empty array
     * gives [].
     */
    private String formatCommand(final String[] strings) {
        final StringBuilder s = new StringBuilder();
        s.append("[");
        boolean comma = false;
        for (final String string : strings) {
            if (comma) {
                s.append(", ");
            }
            s.append('"');
            s.append(string);
            s.append('"');
            comma = true;
        }
        s.append("]");
        return s.toString();
    }
}
