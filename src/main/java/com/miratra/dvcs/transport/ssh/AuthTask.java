/*
 * Builds the credential-selection dialog that SshConnector.selectCredentials shows when it needs
 * new credentials. The dialog carries the current credentials and whether public-key and password
 * login are allowed. It takes the master-password context, credential store, its auth context and
 * the parent component from the owning connector.
 */
package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.DialogFactory;

class AuthTask extends DialogFactory {
    final Credentials credentials;
    final boolean allowPublicKey;
    final boolean allowPassword;

    final SshConnector owner;

    AuthTask(SshConnector owner, Credentials credentials, boolean allowPublicKey, boolean allowPassword) {
        this.owner = owner;
        this.credentials = credentials;
        this.allowPublicKey = allowPublicKey;
        this.allowPassword = allowPassword;
    }

    @Override
    @NotNull
    protected AuthResult createDialog() {
        // SshConnector casts the result of show() to this AuthResult and reads the chosen
        // credentials from it.
        return new AuthResult(
                this.credentials.getUser(),
                this.credentials.getHost(),
                this.allowPublicKey,
                this.allowPassword,
                null,
                this.credentials,
                this.owner.masterPasswordContext,
                this.owner.credentialStore,
                this.owner.credentialStore.getAuthContext(),
                this.owner.parentComponent
        );
    }
}
