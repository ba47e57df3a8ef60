/*
 * Builds the dialog that asks the user to accept an SVN server's certificate fingerprint.
 * acceptCertificate creates it only when no stored fingerprint matches the server's. The wording
 * and the boolean flag given to CertificateAcceptDialog depend on whether any fingerprint was
 * stored before. With none, it asks for a first-time confirmation; with one, it warns that the
 * fingerprint changed.
 */
package norterex;

class ServerFingerprintTask extends DialogFactory {
    final CertificateIdentity storedFingerprint;
    final DirectoryPath url;
    final CertificateIdentity serverFingerprint;
    final SvnAuthenticationProvider owner;

    ServerFingerprintTask(SvnAuthenticationProvider owner, CertificateIdentity storedFingerprint, DirectoryPath url, CertificateIdentity serverFingerprint) {
        super();
        this.owner = owner;
        this.storedFingerprint = storedFingerprint;
        this.url = url;
        this.serverFingerprint = serverFingerprint;
    }

    @Override
    protected Dialog createDialog() {
        CertificateAcceptDialog dialog;
        // A null stored fingerprint means this server has no earlier entry, so the flag is false
        // and no security warning is shown.
        if (this.storedFingerprint == null) {
            dialog = new CertificateAcceptDialog("Is the following server fingerprint correct?", "When in doubt, contact your server administrator.", false, this.url, this.serverFingerprint, this.owner.promptFactory);
        } else {
            dialog = new CertificateAcceptDialog("The server fingerprint has changed! Is the change correct?", "This might indicate a security problem! When in doubt, contact your server administrator.", true, this.url, this.serverFingerprint, this.owner.promptFactory);
        }

        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
