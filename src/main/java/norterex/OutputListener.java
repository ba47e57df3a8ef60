/*
 * Listener for a command's start, output lines and finish, with shared stock listeners: one logs
 * only stderr, one logs both streams and one discards everything.
 */
package norterex;

public interface OutputListener
        extends CommandStartListener {

    Logger2 LOG = LoggerFactory.getLogger("norterex.command");

    OutputListener LOG_STDERR = new StderrLogListener();

    OutputListener LOG_ALL = new FullLogListener();

    OutputListener SILENT = new SilentOutputListener();

    void onStdout(String line);

    void onStderr(String line);

    void finish();
}
