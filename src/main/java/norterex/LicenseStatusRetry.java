/*
 * Timer callback from LicenseStatusHandler that retries the license fetch, but only if the dialog
 * was not closed during the one-second wait.
 */
package norterex;

class LicenseStatusRetry implements Runnable {
    final LicenseStatusHandler handler;

    LicenseStatusRetry(LicenseStatusHandler licenseStatusHandler) {
        this.handler = licenseStatusHandler;
    }

    @Override
    public void run() {
        if (!this.handler.owner.isClosed()) {
            LicenseFileDialog.retryFetch(this.handler.owner);
        }
    }
}
