/*
 * Listener on the page's confirmation checkbox; each command recomputes which license options are
 * enabled, since all of them depend on that box.
 */
package norterex;

class ConfirmChangeListener implements CommandListener {

    final LicenseFilePage page;

    ConfirmChangeListener(LicenseFilePage page) {
        this.page = page;
    }

    @Override
    public void onCommand(CommandEvent commandEvent1) {
        if (commandEvent1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        page.refreshState();
    }
}
