package com.miratra.dvcs.transport.ssh;

import java.io.IOException;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import org.jetbrains.annotations.NotNull;

/**
 * The user side of the SSH connections of one client process: opens and authenticates them, asking
 * for credentials where needed, and aborts them when the process ends.
 */
public interface ConnectionUi {
  /**
   * Opens an authenticated connection; not on the SWT thread, since it may ask the user.
   */
  @NotNull
  Connection connect(@NotNull String userName, @NotNull String host, int port, @NotNull ConnectionParams params, @NotNull KnownHosts knownHosts) throws IOException;

  /**
   * Closes the open connections and refuses further ones.
   */
  void close();

  /**
   * Whether the user cancelled the selection of credentials, or it could not be shown.
   */
  boolean isAuthAborted();
}
