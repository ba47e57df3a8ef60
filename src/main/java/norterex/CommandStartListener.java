/*
 * Callback told the working directory and argument list just before a command starts.
 */
package norterex;

import java.io.File;
import java.util.List;

public interface CommandStartListener {

    /**
     * Shared listener that ignores starts, for callers that need no notification.
     */
    CommandStartListener NO_OP = new NoOpCommandListener();

    void onStart(File dir, List command);
}
