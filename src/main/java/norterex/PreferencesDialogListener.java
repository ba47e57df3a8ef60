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
        // Clearing this allows the next selectCategory call to open a new dialog.
        owner.ownerShell = null;
        super.onClose(code);
    }

    @Override
    protected void showHelp() {
        HelpSupport.showTopic("settings.preferences", owner.ownerShell);
    }
}
