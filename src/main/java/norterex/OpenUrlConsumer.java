/*
 * Object handler that opens String data as a URL in the browser and silently ignores any other
 * type.
 */
package norterex;

import com.miratra.core.gui.ObjectHandler;
import org.jetbrains.annotations.NotNull;

public final class OpenUrlConsumer implements ObjectHandler {
    @Override
    public void handle(@NotNull final Object data) {
        if (data instanceof String) {
            BrowserLauncher.open((String) data);
        }
    }
}
