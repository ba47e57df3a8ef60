/*
 * Called by the SSH library during key exchange with the server's host key, the outcome of
 * KnownHosts.verifyHostkey picks the path: a match passes, a changed key fails with a warning, and
 * a new key goes to a fingerprint dialog owned by the connector's parent component. Accepting adds
 * the key in memory first, then to the known_hosts file that SshTransportImpl names.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import norterex.Dialog;
import norterex.DialogFactory;
import norterex.FingerprintDialog;

/**
 * Checks the server's host key against the known hosts. An unknown key is shown to the user, who
 * may accept it: it is then added to the known hosts and to the known_hosts file. A key that
 * differs from the known one, or any key without a window to ask from, is rejected.
 */
final class HostKeyVerifier implements ServerHostKeyVerifier {
    final SshConnector connector;
    private final KnownHosts knownHosts;

    HostKeyVerifier(@NotNull SshConnector connector, @NotNull KnownHosts knownHosts) {
        this.connector = connector;
        this.knownHosts = knownHosts;
    }

    @Override
    public boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm, byte[] serverHostKey) throws Exception {
        final int result = knownHosts.verifyHostkey(hostname, serverHostKeyAlgorithm, serverHostKey);
        if (result == KnownHosts.HOSTKEY_IS_OK) {
            return true;
        }
        if (result == KnownHosts.HOSTKEY_HAS_CHANGED) {
            SshConnector.log.warn("The host key of " + hostname + " has changed; the connection is rejected.");
            return false;
        }
        if (connector.parentComponent == null) {
            return false;
        }

        final String fingerprint = KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey);
        // The port is shown only when it is not 22, as in host:2222.
        final String server = port == 22 ? hostname : hostname + ":" + port;
        final boolean accepted = new DialogFactory() {
            @Override
            @NotNull
            protected Dialog createDialog() {
                return new FingerprintDialog(fingerprint, null, server, connector.parentComponent);
            }
        }.execute();
        if (!accepted) {
            return false;
        }

        // Recorded under the host name alone, since verifyHostkey above also looks keys up by host
        // name without the port.
        final String[] hostnames = {hostname};
        // Adding in memory first lets later connections in this session pass even when the file
        // write below fails.
        knownHosts.addHostkey(hostnames, serverHostKeyAlgorithm, serverHostKey);
        try {
            KnownHosts.addHostkeyToFile(SshTransportImpl.getKnownHostsFile(), hostnames, serverHostKeyAlgorithm, serverHostKey);
        }
        catch (IOException e) {
            // The key stays accepted for this session even when the file cannot be written.
            SshConnector.log.warn("Could not add the host key of " + hostname + " to the known_hosts file", e);
        }
        return true;
    }
}
