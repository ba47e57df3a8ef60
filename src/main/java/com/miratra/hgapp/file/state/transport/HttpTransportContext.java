package com.miratra.hgapp.file.state.transport;

import norterex.CredentialStore3;
import norterex.SshAuthHandler;

/**
 * Merges SSH authentication and credential storage so one object can serve both transports.
 */
public interface HttpTransportContext extends SshAuthHandler, CredentialStore3 {
}
