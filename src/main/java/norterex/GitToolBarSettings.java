/*
 * Keeps the project and log toolbar layouts, builds their defaults on first access, and saves and
 * loads them as preferences. Reading tries each versioned key first. Only when that key is absent
 * is the older key read, and the layout is then patched with the actions it lacks. Because writing
 * stores only the versioned keys, a migrated layout is read directly on the next load and is not
 * patched again.
 */
package norterex;

/**
 * Git toolbar layouts. They are stored under versioned keys so that layouts saved under the older
 * unversioned keys can be migrated on read.
 */
final class GitToolBarSettings implements Persistable {
    /**
     * Null until it is read from preferences or first requested; write passes on whatever is held
     * at that moment.
     */
    private ToolBarBinder projectToolBar;
    private ToolBarBinder logToolBar;

    public GitToolBarSettings() {
    }

    /**
     * Builds the default from createTreeMenu only when nothing was read, and throws
     * IllegalStateException if that also yields null.
     */
    public ToolBarBinder getProjectToolBar(MainMenuBuilder2 menuBuilder) {
        // The default comes from the menu builder on first access and is kept afterwards.
        if (this.projectToolBar == null)
            this.projectToolBar = menuBuilder.createTreeMenu();
        ToolBarBinder result = this.projectToolBar;
        if (result == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return result;
    }

    /**
     * Works like getProjectToolBar, with buildToolBar supplying the default.
     */
    public ToolBarBinder getLogToolBar(MainMenuBuilder menuBuilder) {
        if (this.logToolBar == null)
            this.logToolBar = menuBuilder.buildToolBar();
        ToolBarBinder result = this.logToolBar;
        if (result == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return result;
    }

    @Override
    public void write(PreferenceWriter writer) throws PreferenceException {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Writes only the versioned keys. The unversioned keys are read solely as a fallback.
            writer.putObject("projectToolBar-4.6", this.projectToolBar);
            writer.putObject("logToolBar-5", this.logToolBar);
        }
    }

    @Override
    public void read(PreferenceReader reader) throws PreferenceException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Each read replaces the held layout, so a missing key leaves the field null and the
            // getter builds the default later.
            this.projectToolBar = (ToolBarBinder) reader.getObject("projectToolBar-4.6", null);
            if (this.projectToolBar == null) {
                // Migrates an older layout that has push but lacks the flow action: the entry
                // after push is hidden and flow is inserted after it. For example, with push at 3,
                // entry 4 is hidden and flow is inserted at 5.
                this.projectToolBar = (ToolBarBinder) reader.getObject("projectToolBar", null);
                if (this.projectToolBar != null) {
                    int flowIndex = this.projectToolBar.indexOf(ActionKeys.FLOW_CONTEXT);
                    int pushIndex = this.projectToolBar.indexOf(ActionKeys.PUSH);
                    // Only a layout that has push and no flow action is changed; one that already
                    // has flow, or lacks push, is kept as read.
                    if (flowIndex < 0 && pushIndex >= 0) {
                        pushIndex++;
                        this.projectToolBar.setVisibleAt(pushIndex, false);
                        pushIndex++;
                        this.projectToolBar.insertAction(pushIndex, ActionKeys.FLOW_CONTEXT);
                    }
                }
            }

            this.logToolBar = (ToolBarBinder) reader.getObject("logToolBar-5", null);
            if (this.logToolBar == null) {
                // An older log layout is made visible and gets both window-layout actions
                // appended, but only when it contains neither of them.
                this.logToolBar = (ToolBarBinder) reader.getObject("logToolBar", null);
                if (this.logToolBar != null) {
                    // Here flowIndex holds the position of the main window-layout action and
                    // pushIndex that of the review one.
                    int flowIndex = this.logToolBar.indexOf(ActionKeys2.windowLayoutSetMain);
                    int pushIndex = this.logToolBar.indexOf(ActionKeys2.windowLayoutSetReview);
                    if (flowIndex < 0 && pushIndex < 0) {
                        this.logToolBar.setVisible(true);
                        this.logToolBar.add(ActionKeys2.windowLayoutSetMain);
                        this.logToolBar.add(ActionKeys2.windowLayoutSetReview);
                    }
                }
            }

        }
    }
}
