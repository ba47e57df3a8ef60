/*
 * Holds the two values ApplicationContext reads for a host. The key file may be null, while the
 * list is never null and is stored as passed, not copied, so a caller that changes it changes what
 * later readers see.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the SSH configuration says about connecting to one host: the identity file to try when the
 * user has stored none, and the host key algorithms to offer, in order of preference.
 */
public final class ConnectionParams {
  @Nullable
  private final File keyFile;
  @NotNull
  private final List<String> hostKeyAlgorithms;

  public ConnectionParams(@Nullable File keyFile, @NotNull List<String> hostKeyAlgorithms) {
    this.keyFile = keyFile;
    this.hostKeyAlgorithms = hostKeyAlgorithms;
  }

  @Nullable
  public File getKeyFile() {
    return keyFile;
  }

  @NotNull
  public List<String> getHostKeyAlgorithms() {
    return hostKeyAlgorithms;
  }
}
