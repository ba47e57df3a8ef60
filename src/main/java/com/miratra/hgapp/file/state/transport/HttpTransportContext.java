/*
 * Combines the SSH auth handler and SSH credential store roles in one type.
 */
package com.miratra.hgapp.file.state.transport;

import norterex.SshCredentialStore;
import norterex.SshAuthHandler;

public interface HttpTransportContext extends SshAuthHandler, SshCredentialStore {
}
