/*
 * A single switch telling whether the bundled ssh helper is enabled.
 */
package com.miratra.dvcs.transport.ssh;

/**
 * Whether the bundled ssh helper answers the ssh requests of git.
 */
public interface SshAuthSettings {

    boolean isEnabled();
}
