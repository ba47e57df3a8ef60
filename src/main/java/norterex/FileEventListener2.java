package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Callback given a remote and a pull request operation.
 */
public interface FileEventListener2
{
  void accept(@NotNull RemoteIdentity remote, @NotNull PullRequestOperation op);
}
