/*
 * Command start listener that does nothing beyond rejecting a null command list.
 */
package norterex;

import java.io.File;
import java.util.List;

final class NoOpCommandListener implements CommandStartListener {

    @Override
    public void onStart(File dir, List cmd) {
        if (cmd == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }
}
