/*
 * Sets up child processes to use the smartssh script as their SSH command. configureSsh calls
 * addScriptToPath and sets GIT_SSH and norterex.sshId, and configureEnvironmentExtra sets ui.ssh
 * to the same script. Everything else is inherited from SshEnvironmentHandler.
 */
package com.miratra.hgapp.file.state.transport;

import com.miratra.dvcs.transport.ssh.SshEnvironmentHandler;
import com.miratra.dvcs.transport.ssh.SshTransport;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ActionContext;
import norterex.Listener2;
import norterex.SshAuthHandler;

public final class SmartSshTransport extends SshEnvironmentHandler {

  public SmartSshTransport(File transportDir,
                           int restPort,
                           @NotNull SshTransport SshTransport,
                           @NotNull SshAuthHandler sshAuthHandler,
                           @NotNull Listener2 listener,
                           @Nullable ActionContext notifier) {
    super(transportDir, restPort, SshTransport, sshAuthHandler, listener, notifier);
  }

  @Override
  protected void configureSsh(String uiSshId, @NotNull Map env) {
    addScriptToPath(env);
    // GIT_SSH and ui.ssh below must name the same script, so both use scriptName("smartssh").
    env.put("GIT_SSH", scriptName("smartssh"));
    env.put("norterex.sshId", uiSshId);
  }

  @Override
  public void configureEnvironmentExtra(@NotNull Map env) {
    env.put("ui.ssh", scriptName("smartssh"));
  }
}
