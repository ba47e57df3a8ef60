/*
 * Completion handler that receives license file bytes and passes them to the dialog's license file
 * handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LicenseDataHandler implements CompletionHandler2<byte[]> {
    final LicenseFileDialog owner;

    LicenseDataHandler(LicenseFileDialog owner2) {
        this.owner = owner2;
    }

    public void writeLicense(@NotNull byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // The dialog's title and context go along, and a LicenseDataCallback is supplied to run
        // after the import.
        this.owner.licenseFileHandler.importLicenseBytes(data, this.owner.getTitle(), this.owner.getContext(), new LicenseDataCallback(this));
    }

    @Override
    public void complete(byte[] bArr) {
        writeLicense(bArr);
    }
}
