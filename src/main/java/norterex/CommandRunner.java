package norterex;

import java.util.List;

/**
 * Interface for handling command execution via channels.
 */
public interface CommandRunner {
    /**
     * Runs a command and hands its stdout and stderr streams to the processor, returning what it
     * returns.
     */
    Object runWithChannels(String command, List args, StreamProcessor processor);
}
