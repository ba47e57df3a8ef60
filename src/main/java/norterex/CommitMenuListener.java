/*
 * Fills a popup with a fixed list whatever the selected items are: the shared refresh and header
 * keys, a separator, then the shared preferences key. What each entry runs depends on the action
 * that LogActions registered for that key.
 */
package norterex;

import com.miratra.core.gui.ActionSink;
import java.util.List;
import org.jetbrains.annotations.NotNull;

class CommitMenuListener extends ListTask {
    final LogActions actions;

    CommitMenuListener(final LogActions actions) {
        super();
        this.actions = actions;
    }

    @Override
    public void process(final List items, @NotNull final ActionSink popup) {
        if (popup == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        popup.add(ActionKeys2.sharedRefreshKey);
        popup.add(ActionKeys2.sharedHeaderKey);
        popup.addSeparator();
        popup.add(ActionKeys2.sharedPreferencesKey);
    }
}
