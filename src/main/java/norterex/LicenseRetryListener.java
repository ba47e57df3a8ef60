/*
 * Dialog result listener that, for any result code, shows the license status again and clears the
 * dialog's selected file.
 */
package norterex;

class LicenseRetryListener implements DialogOption {
    final LicenseStatusHandler handler;

    LicenseRetryListener(LicenseStatusHandler licenseStatusHandler) {
        this.handler = licenseStatusHandler;
    }

    @Override
    public void onResult(int i) {
        LicenseFileDialog.showLicenseStatus(this.handler.owner, true);
        this.handler.owner.fileSelector.setFile(null);
    }
}
