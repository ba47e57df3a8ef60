/*
 * Runs after license bytes are imported: it updates the dialog's license state with a false flag
 * and its license key, then reports the written license to the dialog.
 */
package norterex;

class LicenseDataCallback implements Runnable {
    final LicenseDataHandler handler;

    LicenseDataCallback(LicenseDataHandler licenseDataHandler) {
        this.handler = licenseDataHandler;
    }

    @Override
    public void run() {
        this.handler.owner.licenseState.update(false, this.handler.owner.licenseKey);
        LicenseFileDialog.onLicenseWritten(this.handler.owner);
    }
}
