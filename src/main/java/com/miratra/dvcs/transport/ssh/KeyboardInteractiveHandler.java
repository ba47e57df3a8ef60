/*
 * Reads the password field of the given SshAuthenticator at each challenge, not at construction,
 * so the password set by the time of the challenge is the one sent.
 */
package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.InteractiveCallback;

import java.util.Arrays;

/**
 * Answers the server's keyboard-interactive prompts with the stored server password, the way a
 * password login would: every prompt of a challenge gets the password.
 */
final class KeyboardInteractiveHandler implements InteractiveCallback {
    private final SshAuthenticator authenticator;

    KeyboardInteractiveHandler(SshAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo) {
        // A challenge with zero prompts gets an empty array; the echo flags are ignored.
        final String[] replies = new String[numPrompts];
        Arrays.fill(replies, authenticator.password);
        return replies;
    }
}
