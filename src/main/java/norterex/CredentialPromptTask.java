/*
 * Builds the SVN login dialog that SvnAuthenticationProvider.loadKey shows when no stored password
 * can be reused. It carries the repository URL, the realm, any stored credential for that realm,
 * and the failure message saveKey last recorded for the realm, which is held in storedPassphrase.
 */
package norterex;

class CredentialPromptTask extends DialogFactory {
    final DirectoryPath url;
    final String storedPassphrase;
    final String realm;
    final SvnPasswordCredentials credential;
    final SvnAuthenticationProvider owner;

    CredentialPromptTask(SvnAuthenticationProvider owner, DirectoryPath url, String storedPassphrase, String realm, SvnPasswordCredentials credential) {
        super();
        this.owner = owner;
        this.url = url;
        this.storedPassphrase = storedPassphrase;
        this.realm = realm;
        this.credential = credential;
    }

    @Override
    protected SvnLoginDialog createDialog() {
        // The dialog also reads the provider's credential source, the store's auth context and the
        // prompt factory, so these must already be set on the owner when this runs.
        SvnLoginDialog dialog = new SvnLoginDialog(this.url, this.storedPassphrase, this.realm, this.credential, this.owner.sessionSource, this.owner.sessionStore.getAuthContext(), this.owner.promptFactory);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
