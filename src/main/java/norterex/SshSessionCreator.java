/*
 * Builds the SSH login prompt that SvnAuthenticationProvider.loadCredentials shows when stored SSH
 * credentials cannot be reused. It passes the repository path, the user name (held in host), the
 * failure message remembered for the realm (held in passphrase) and any existing SSH credentials.
 * It also passes the provider's credential source, credential store, auth context and prompt
 * factory.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.AuthResult;
import com.miratra.dvcs.transport.ssh.Credentials;

class SshSessionCreator extends DialogFactory {
    final DirectoryPath url;
    final String host;
    final String passphrase;
    final Credentials sshSession;
    final SvnAuthenticationProvider owner;

    SshSessionCreator(SvnAuthenticationProvider owner, DirectoryPath url, String host, String passphrase, Credentials sshSession) {
        super();
        this.owner = owner;
        this.url = url;
        this.host = host;
        this.passphrase = passphrase;
        this.sshSession = sshSession;
    }

    @Override
    protected AuthResult createDialog() {
        AuthResult result = new AuthResult((String) Preconditions.checkNotNull(this.url.getPath()), this.host, true, true, this.passphrase, this.sshSession, owner.sessionSource, this.owner.sessionStore, this.owner.sessionStore.getAuthContext(), this.owner.promptFactory);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }
}
