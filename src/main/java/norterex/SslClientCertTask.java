/*
 * Builds the client-certificate dialog that SvnAuthenticationProvider.loadProxy shows when no
 * stored certificate can be reused. It hands over the repository URL as text, the realm, the
 * failure message saveProxy remembered for that realm (held in storedPassphrase) and any stored
 * certificate credentials, plus the provider's credential source, store and prompt factory.
 */
package norterex;

class SslClientCertTask extends DialogFactory {
    final DirectoryPath url;
    final String storedPassphrase;
    final SvnCertificateCredentials credential;
    final SvnAuthenticationProvider owner;
    final String realm;

    SslClientCertTask(SvnAuthenticationProvider owner, DirectoryPath url, String storedPassphrase, String realm, SvnCertificateCredentials credential) {
        super();
        this.owner = owner;
        this.url = url;
        this.storedPassphrase = storedPassphrase;
        this.realm = realm;
        this.credential = credential;
    }

    @Override
    protected ClientCertificateDialog createDialog() {
        ClientCertificateDialog dialog = new ClientCertificateDialog(this.url.toString(), this.storedPassphrase, this.realm, this.credential, this.owner.sessionSource, this.owner.sessionStore, this.owner.promptFactory);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
