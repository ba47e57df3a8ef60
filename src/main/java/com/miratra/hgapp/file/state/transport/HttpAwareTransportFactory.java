/*
 * Builds one handler per script run that combines an SSH part with an HTTP credentials part. The
 * SSH part is a SmartSshTransport when the config enables it and a no-op handler otherwise. The
 * HTTP part always comes from HttpExtensionInjector. Both go into an SshAwareHangDetector together
 * with a new busy-shell guard. The notifier may be null when the factory comes from
 * createWithoutNotifier.
 */
package com.miratra.hgapp.file.state.transport;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import norterex.ActionContext;
import norterex.BusyShellGuard;
import norterex.HelperConfig;
import norterex.NoOpScriptHandler;
import norterex.ScriptHandler;
import norterex.ScriptHandlerFactory;
import norterex.SshAwareHangDetector;

public final class HttpAwareTransportFactory implements ScriptHandlerFactory {

  public static HttpAwareTransportFactory create(@NotNull HttpTransportContext context,
                                                 @NotNull HelperConfig config,
                                                 @NotNull ActionContext notifier) {
    return new HttpAwareTransportFactory(context, config, notifier);
  }

  public static HttpAwareTransportFactory createWithoutNotifier(@NotNull HttpTransportContext context,
                                                                @NotNull HelperConfig config) {
    // Passes a null notifier, which every collaborator built in create then receives as is.
    return new HttpAwareTransportFactory(context, config, null);
  }

  private final HttpTransportContext context;
  private final HelperConfig config;
  private final ActionContext notifier;

  private HttpAwareTransportFactory(@NotNull HttpTransportContext context, @NotNull HelperConfig config,
                                    ActionContext notifier) {
    this.context = context;
    this.config = config;
    this.notifier = notifier;
  }

  @Override
  public ScriptHandler create(@NotNull File scriptDir, String processId) {
    // Each call builds its own guard, shared only with the detector created below.
    final BusyShellGuard shellGuard = new BusyShellGuard(notifier);

    ScriptHandler ssh;
    if (config.isEnabled()) {
      ssh = new SmartSshTransport(config.getWorkDir(), config.getPort(), config.getTransport(),
          context, config.getInstallation(), notifier);
    } else {
      ssh = NoOpScriptHandler.DEFAULT.create(scriptDir, processId);
    }
    // Built even when SSH is disabled; its constructor writes an extension file and registers a
    // session, both undone in its onExit.
    ScriptHandler http = HttpExtensionInjector.create(config.getTarget(), context, config.getPort(), config.getWorkDir(),
        config.getFactory(), notifier);

    return new SshAwareHangDetector(ssh, http, config.getFactory(), shellGuard, notifier);
  }
}
