/*
 * Handles the result of a license check for the license dialog and does nothing once the dialog is
 * closed.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class LicenseStatusHandler implements CompletionHandler2<CheckResult> {
    final LicenseFileDialog owner;

    LicenseStatusHandler(LicenseFileDialog licenseFileDialog) {
        this.owner = licenseFileDialog;
    }

    public void handleStatus(@NotNull CheckResult checkResult) {
        if (checkResult == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (!this.owner.isClosed()) {
            // For a new license, the status line stays set and LicenseStatusRetry is scheduled
            // 1000 ms later; it fetches again if the dialog is still open then.
            if (checkResult == CheckResult.NEW_LICENSE) {
                this.owner.statusLabel.setText("Got new license.");
                SwtThreads.scheduleTimer(1000, new LicenseStatusRetry(this));
                return;
            }
            this.owner.statusLabel.setText("");
            // Any result other than NEW_LICENSE or ERROR refreshes the status view and resets the
            // file selector at once.
            if (checkResult != CheckResult.ERROR) {
                LicenseFileDialog.showLicenseStatus(this.owner, true);
                this.owner.fileSelector.setFile(null);
                return;
            }
            // ERROR opens a message dialog instead; its LicenseRetryListener does the same refresh
            // and reset when the dialog reports a result.
            MessageDialog.create(this.owner.getTitle(), "Failed to update your outdated license.", "Could not automatically fetch a new NorteRex license file. Please manually register the license file you've got by e-mail.", false, null, this.owner.getContext()).open(new LicenseRetryListener(this));
        }
    }

    @Override
    public void complete(CheckResult checkResult) {
        handleStatus(checkResult);
    }
}
