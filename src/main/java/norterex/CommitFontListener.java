/*
 * Listens to the font checkbox of a CommitOptionsPanel and, on each command event, has the panel
 * update whether the line length guide option is enabled.
 */
package norterex;

class CommitFontListener implements CommandListener {
    final CommitOptionsPanel panel;

    CommitFontListener(CommitOptionsPanel panel) {
        this.panel = panel;
    }

    public void onCommand(CommandEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.panel.updateLineGuides();
        }
    }
}
