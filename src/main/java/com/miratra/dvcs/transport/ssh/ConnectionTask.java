/*
 * Opens a dialog through ViewSource.show for a host, port, user name, password and
 * keyboard-interactive flag, parented to the component of the connector reached through the owning
 * HostKeyVerifier.
 */
package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.DialogFactory;
import norterex.Dialog;

class ConnectionTask extends DialogFactory {
    final String host;
    final int port;
    final String userName;
    final String password;
    final boolean keyboardInteractive;

    final HostKeyVerifier owner;

    ConnectionTask(HostKeyVerifier owner, String host, int port, String userName, String password, boolean keyboardInteractive) {
        this.owner = owner;
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.keyboardInteractive = keyboardInteractive;
    }

    @Override
    @NotNull
    protected Dialog createDialog() {
        // The parent component is read through owner.connector each time the dialog is created, so
        // that chain must be set by then.
        return ViewSource.show(
                this.owner.connector.parentComponent,
                this.host,
                this.port,
                this.userName,
                this.password,
                this.keyboardInteractive
        );
    }
}
