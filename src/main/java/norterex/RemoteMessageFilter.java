/*
 * Listener wrapper that, while debug logging is on for the command logger, passes on only stderr
 * lines that start with "remote: " and drops start notifications. Other callbacks keep the
 * behaviour of ForwardingOutput. wrap decides whether a listener gets this filter at all.
 */
package norterex;

import java.io.File;
import java.util.List;

final class RemoteMessageFilter
    extends ForwardingOutput
{

    private static final Logger2 trace = LoggerFactory.getLogger("norterex.command.logging");

    public static OutputListener wrap(OutputListener output) {
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        // A listener is wrapped only when debug logging is on and it is not already a filter, so
        // repeated calls never stack filters; otherwise it is returned unchanged.
        if (trace.isDebugEnabled()
            && !(output instanceof RemoteMessageFilter)) {
            return new RemoteMessageFilter(output);
        }

        return output;
    }

    private RemoteMessageFilter(OutputListener output) {
        super(output);
    }

    @Override
    public void onStderr(String line) {
        if (line == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        // "remote: Resolving deltas" is forwarded, while a line such as "error: failed" is
        // dropped.
        if (line.startsWith("remote: ")) {
            super.onStderr(line);
        }
    }

    @Override
    public void onStart(File directory, List command) {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
    }

}
