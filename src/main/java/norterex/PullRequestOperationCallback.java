/*
 * Receives the remote that a pull request operation applies to, together with the operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Callback given a remote and a pull request operation.
 */
public interface PullRequestOperationCallback
{
  void accept(@NotNull RemoteIdentity remote, @NotNull PullRequestOperation op);
}
