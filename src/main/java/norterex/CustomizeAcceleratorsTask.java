/*
 * Menu task that opens the accelerator customize dialog. It holds the dialog's dependencies. On
 * each run it reads the current keys of its action group, builds a fresh dialog and opens it with
 * a SaveAcceleratorsAction owned by this task. That action reads acceleratorsKey and
 * settingsStore, which is why those two fields are package-visible.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;

/**
 * Menu task for customizing accelerators/keyboard shortcuts.
 */
public final class CustomizeAcceleratorsTask extends MenuBuilder {
    private final ActionGroupMenu actions;
    private final ActionDispatcher preferences;
    private final ToolBarBinder context;
    /**
     * Read by SaveAcceleratorsAction as the value it posts.
     */
    final String acceleratorsKey;
    private final ActionRegistry keyMapping;
    private final ToolBarBuilderFactory commandRegistry;
    private final WindowSettings shell;
    /**
     * Read by SaveAcceleratorsAction as the sink it posts to.
     */
    final EventSink settingsStore;
    private final ActionContext uiContext;

    public CustomizeAcceleratorsTask(
            @NotNull ToolBarBinder context,
            @NotNull String acceleratorsKey,
            @NotNull ActionDispatcher preferences,
            @NotNull ActionGroupMenu actions,
            @NotNull ActionRegistry keyMapping,
            @NotNull ToolBarBuilderFactory commandRegistry,
            @NotNull WindowSettings shell, @NotNull EventSink settingsStore,
            @NotNull ActionContext uiContext) {
        super(1);

        this.preferences = preferences;
        this.actions = actions;
        this.context = context;
        this.acceleratorsKey = acceleratorsKey;
        this.keyMapping = keyMapping;
        this.commandRegistry = commandRegistry;
        this.shell = shell;
        this.settingsStore = settingsStore;
        this.uiContext = uiContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void runDialog(int[] selectedTab) {
        // Read on every run, so the dialog reflects the group's keys at the time it opens.
        Set keysInMenu = actions.getKeys();

        // selectedTab is passed through unchanged; the dialog overwrites it on close.
        AcceleratorCustomizeDialog dialog = new AcceleratorCustomizeDialog(
                preferences, context, keyMapping, commandRegistry, keysInMenu, selectedTab, shell, uiContext);
        dialog.open(new SaveAcceleratorsAction(this));
    }

}
