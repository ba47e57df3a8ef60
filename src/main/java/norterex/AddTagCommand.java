/*
 * Creates a Mercurial tag as a repository operation. The constructor stores the tag name, the
 * target revision and the local and overwrite choices. When run is called with an open session, it
 * logs these values at debug level and hands them to the session's tag creator, along with the
 * reporter's status output and the flags.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AddTagCommand extends AbstractRepositoryOperation {
  private final HgRefName tag;
  private final RevisionId revision;
  /**
   * When true, the tag is created as local, which the add-tag dialog text describes as a tag that
   * is not pushed.
   */
  private final boolean local;
  private final boolean overwriteExisting;

  public AddTagCommand(@NotNull RepositoryFileMapper repositoryFile,
                       @NotNull HgRefName tag,
                       @NotNull RevisionId revision,
                       boolean local,
                       boolean overwriteExisting) {
    super(repositoryFile);
    this.tag = tag;
    this.revision = revision;
    this.local = local;
    this.overwriteExisting = overwriteExisting;
  }

  @Override
  protected void run(@NotNull RepositoryFile entry,
                     @NotNull HgSession session,
                     @NotNull OperationReporter progress,
                     @NotNull ExecutionContext context,
                     @NotNull Flags flags,
                     @NotNull CancelToken cancelToken) throws ProcessException {
    log.debug("Add Tag " + tag + " (overwriteExistingTag=" + overwriteExisting + ", local='" + local + "')");
    session.createTag().createTag(tag, this.revision, this.local, this.overwriteExisting, progress.getStatus(), flags);
  }
}
