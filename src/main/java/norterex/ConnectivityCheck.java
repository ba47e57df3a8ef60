/*
 * Runs as a background repository task that calls the hosting provider with the stored account
 * and, only if that call succeeds, returns a result that passes the account to the callback.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Checks in the background that the hosting provider can be reached with the account's stored
 * credentials, by listing its repositories, and hands the account to the callback once it could.
 */
class ConnectivityCheck extends RepositoryTask {
  @NotNull
  private final FlowHost provider;
  @NotNull
  private final RemoteConfig2 account;
  @NotNull
  private final AccountCallback callback;

  ConnectivityCheck(@NotNull FlowHost provider, @NotNull RemoteConfig2 account, @NotNull AccountCallback callback, @NotNull ParentWindow monitor) {
    super(monitor);
    this.provider = provider;
    this.account = account;
    this.callback = callback;
  }

  @Override
  protected CommandResult execute(@NotNull Flags flags, @NotNull CancelToken progress, @NotNull ActionContext owner) throws ProcessException {
    flags.setMessage("Connecting to " + provider.getName() + "...");
    try {
      // A cancelled password prompt ends the task as cancelled rather than failed; any I/O error
      // becomes a failure naming the provider and the error's message.
      provider.applyChange(account, new AccessRequest(null, owner), owner);
    }
    catch (PasswordStoreCancelledException e) {
      throw new ProcessCancelledException(e);
    }
    catch (IOException e) {
      throw new ProcessException("Could not connect to " + provider.getName() + ": " + e.getMessage(), e);
    }
    // The callback is not called here but when the returned result is run.
    return parent -> callback.accept(account);
  }
}
