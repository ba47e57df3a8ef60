/*
 * Fills an action sink with the menu builder's main tool bar actions followed by its context tool
 * bar actions, whatever objects are selected.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.ActionSink;

class DirectoryChangeHandler extends ListTask {
    final MainMenuBuilder2 settingsDialog;
    final Repository2 owner;

    DirectoryChangeHandler(Repository2 owner, MainMenuBuilder2 menu) {
        this.owner = owner;
        this.settingsDialog = menu;
    }

    @Override
    public void process(final List objects, final ActionSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        settingsDialog.addMainToolBarActions(sink);
        settingsDialog.addContextToolBarActions(sink);
    }
}
