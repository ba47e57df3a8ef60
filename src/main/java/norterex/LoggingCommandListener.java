/*
 * Decorator that copies each stdout and stderr line to a dedicated logger before forwarding it.
 * wrapIfLogging adds the decorator only when that logger has debug enabled; otherwise the delegate
 * is returned unchanged.
 */
package norterex;

public final class LoggingCommandListener extends ForwardingOutput {

    private static final Logger2 OUTPUT_LOG;

    public static OutputListener wrapIfLogging(OutputListener delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The instanceof test keeps an already wrapped listener from being wrapped twice, which
        // would log each line twice.
        if ((OUTPUT_LOG.isDebugEnabled()) && (!(delegate instanceof LoggingCommandListener))) {
            delegate = new LoggingCommandListener(delegate);
        }
        return delegate;
    }

    private LoggingCommandListener(OutputListener delegate) {
        super(delegate);
        if (delegate == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void onStdout(String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The "stdout: " and "stderr: " prefixes tell the two streams apart in the one log; start
        // and finish callbacks are forwarded without logging.
        OUTPUT_LOG.info("stdout: " + line);
        super.onStdout(line);
    }

    @Override
    public void onStderr(String line) {
        if (line == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        OUTPUT_LOG.info("stderr: " + line);
        super.onStderr(line);
    }

    static {
        OUTPUT_LOG = LoggerFactory.getLogger("norterex.command.logging");
    }
}
