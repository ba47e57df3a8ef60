/*
 * Action item that opens an update information dialog, built from the app title, the owner
 * dialog's proxy settings and the HTTP settings of the given LicenseUpdater, and shown with
 * DialogOption.OK.
 */
package norterex;

class LicenseFetchTask extends ActionItem {
    final LicenseUpdater details;
    final LicenseFileDialog owner;

    LicenseFetchTask(LicenseFileDialog owner, String str, LicenseUpdater licenseUpdater) {
        super(str);
        this.owner = owner;
        this.details = licenseUpdater;
    }

    @Override
    protected void execute() {
        new UpdateInfoDialog(AppInfo.getTitle(), this.owner.proxySettings, this.details.getHttpSettings(), this.owner.getContext()).show(DialogOption.OK);
    }
}
