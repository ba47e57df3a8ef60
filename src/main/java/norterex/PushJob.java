/*
 * Runs a push through the session for a repository entry, passing the remote name, force flag,
 * target and its kind, then reports the change to the context.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes revisions from the specified repository to the specified location (branch or bookmark).
 */
final class PushJob extends AbstractRepositoryOperation {

  private final String name;
  private final PushTarget pushType;
  /**
   * May be null along with pushType when the changesets dialog chose all local branches.
   */
  private final TextPair target;
  private final boolean force;

  public PushJob(@NotNull Set<WorkingCopy> fileEntries, @NotNull String name, PushTarget pushType, TextPair target, boolean force) {
    super(fileEntries);
    this.name = name;
    this.pushType = pushType;
    this.target = target;
    this.force = force;
  }

  @Override
  protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken token) throws ProcessException {
    log.debug("Push " + entry + "(pushType=" + this.pushType + ")");
    session.createPush().push(name, force, target, this.pushType, reporter.getStatus(), flags, token);
    context.onChange(entry, Detail.AFTER_PUSH, false);
  }
}
