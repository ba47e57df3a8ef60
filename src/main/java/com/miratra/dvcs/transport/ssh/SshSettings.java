/*
 * Holds the in-memory choice between the bundled and the system ssh. isEnabled reports the same
 * flag, so the bundled helper is on by default.
 */
package com.miratra.dvcs.transport.ssh;

/**
 * The user's ssh choice: the bundled ssh client, or the system's own ssh.
 */
public final class SshSettings implements SshAuthSettings {

    private boolean useBundledSsh = true;

    public boolean isUseBundledSsh() {
        return this.useBundledSsh;
    }

    public void setUseBundledSsh(boolean useBundledSsh) {
        this.useBundledSsh = useBundledSsh;
    }

    @Override
    public boolean isEnabled() {
        return this.useBundledSsh;
    }
}
