/*
 * Loads the project list for an account and reports to the selection dialog on the SWT thread.
 * When the account's transport is off, or when listing fails, it opens the account edit dialog
 * through askRetry and goes on only if that returns true. If password access is refused, it
 * cancels the selection instead.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import com.miratra.core.gui.SwtThreads;

/**
 * This task loads a project list from a remote hosting provider.
 */
final class RemoteProjectLoader implements Runnable {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.clone.hostingprovider");

  final RemoteConfig2 account;
  final HostingProviderRegistry providers;
  final ProjectSelectionDialog listener;
  final Config2 environment;
  final ActionContext owner;
  final FlowHost provider;

  public RemoteProjectLoader(RemoteConfig2 account, HostingProviderRegistry providers, ProjectSelectionDialog listener, FlowHost provider, Config2 environment, ActionContext owner) {
    if (providers == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (environment == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    this.account = account;
    this.providers = providers;
    this.listener = listener;
    this.environment = environment;
    this.owner = owner;
    this.provider = provider;
  }

  @Override
  public void run() {
    // With transport off, the edit dialog opens first without an error message.
    if (!this.account.isTransportEnabled() && !this.askRetry(null)) {
      return;
    }
    PasswordStore store = this.account.getConfig();
    if (!store.hasAccess(new AccessRequest(null, this.owner))) {
      SwtThreads.runInSwtThread(new ProjectListCancelRunnable(this));
      return;
    }
    HostingProviderService service;
    String error;
    // Each failure logs the exception and offers the edit dialog with Connection to '<service
    // name>' failed: <reason>; confirming it tries again.
    do {
      // The service is fetched anew on each pass, after any edits made in the retry dialog.
      service = this.provider.getPanel(this.owner);

      try {
        List projects = service.listProjects(this.account, store.getPassword());
        SwtThreads.runInSwtThread(new ProjectListLoadedRunnable(this, projects));
        return;
      } catch (IllegalArgumentException ex) {
        log.error(ex.getMessage(), ex);
        // An IllegalArgumentException is reported with this fixed text instead of its own message.
        error = "HTTP authentication problem. Probably the username/password combination is too long?";
      } catch (SSLHandshakeException ex) {
        log.error(ex.getMessage(), ex);
        // An SSL failure is also shown in its own error dialog before the retry dialog.
        Dialogs.showError("SSL failure", ex.getMessage(), null, false, this.owner);
        error = ex.getMessage();
      } catch (IOException | ProcessException ex) {
        log.error(ex.getMessage(), ex);
        error = ex.getMessage();
      }
    }
    while (this.askRetry("Connection to \'" + service.getName() + "\' failed: " + error));

  }

  private boolean askRetry(String message) {
    ConnectivityProgressDialog dialog = new ConnectivityProgressDialog(this, message);
    return dialog.execute();
  }
}
