/*
 * Holds the project and log tool bar bindings for Hg views. Each is built lazily from the menu
 * builder passed on first access and kept for later calls. Both are stored in preferences under
 * named keys and read back from them.
 */
package norterex;

final class HgConfig implements Persistable {
    private ToolBarBinder projectToolBar;
    private ToolBarBinder logToolBar;

    public HgConfig() {
    }

    public ToolBarBinder getProjectToolBar(MainMenuBuilder2 menuBuilder) {
        // Built only once, so a later call with a different builder still gets the first binding.
        if (this.projectToolBar == null) {
            this.projectToolBar = menuBuilder.createTreeMenu();
        }

        ToolBarBinder result = this.projectToolBar;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    public ToolBarBinder getLogToolBar(MainMenuBuilder menuBuilder) {
        if (this.logToolBar == null) {
            this.logToolBar = menuBuilder.buildToolBar();
        }

        // Unlike the project getter, a null from buildToolBar is returned as is, and the builder
        // is asked again on the next call.
        return this.logToolBar;
    }

    @Override
    public void write(PreferenceWriter writer) throws PreferenceException {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // A binding whose getter was never called is written as null.
            writer.putObject("projectToolBar", this.projectToolBar);
            writer.putObject("logToolBar", this.logToolBar);
        }
    }

    @Override
    public void read(PreferenceReader reader) throws PreferenceException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.projectToolBar = (ToolBarBinder) reader.getObject("projectToolBar", null);
            this.logToolBar = (ToolBarBinder) reader.getObject("logToolBar", null);
            // When no "projectToolBar" entry exists, it falls back to an entry stored under
            // "toolBar".
            if (this.projectToolBar == null) {
                this.projectToolBar = (ToolBarBinder) reader.getObject("toolBar", null);
            }

        }
    }
}
