/*
 * Contract for running one command with arguments, streams, a start listener and a cancel token,
 * returning an int.
 */
package norterex;

import java.util.List;

public interface CommandExecutor2 {
    int execute(String command, List args, StreamProvider streams, CommandStartListener listener, CancelToken token) throws ProcessException;
}
