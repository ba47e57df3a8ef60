/*
 * Listener shared by the page's three radio buttons; each selection change recomputes enabled
 * states, so the file chooser follows the file option.
 */
package norterex;

class FormChangeListener implements CommandListener {
    final LicenseFilePage page;

    FormChangeListener(LicenseFilePage page) {
        this.page = page;
    }

    @Override
    public void onCommand(CommandEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        page.refreshState();
    }
}
