/*
 * Handles the closing of the preferences dialog. It always clears the opener's shell so that the
 * dialog can be opened again. Only on OK does it announce the changed preferences and save the
 * tools.
 */
package norterex;

class PreferencesDialogListener extends DialogCallback {

    final AppSettings workspaceAccess;
    final PreferencesOpener owner;

    PreferencesDialogListener(PreferencesOpener owner, AppSettings workspaceAccess) {
        this.owner = owner;
        this.workspaceAccess = workspaceAccess;
    }

    @Override
    public void onClose(int code) {
        // Cleared first, so that selectCategory opens a new dialog next time instead of activating
        // a closed one.
        owner.ownerShell = null;
        if (code == AbstractDialog.OK) {
            // The windows hear of the changed preferences, and the settings and tools are written.
            workspaceAccess.getFileTree().postLines("settings.preferences");
            workspaceAccess.saveTools();
        }
        super.onClose(code);
    }

    @Override
    protected void showHelp() {
        // Uses owner.ownerShell, which stays set only while the dialog is open.
        HelpSupport.showTopic("settings.preferences", owner.ownerShell);
    }
}
