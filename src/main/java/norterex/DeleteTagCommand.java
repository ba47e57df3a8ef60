/*
 * Deletes one tag in the repository through the session's tag command, passing the tag name, the
 * draft state of the tag's revision request and the status output.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeleteTagCommand extends AbstractRepositoryOperation {
  final HgRefName tag;
  /**
   * The selected tag entry; only its draft flag is read when deleting.
   */
  final RevisionRequest tagRef;
  final DeleteTagSelectionHandler handler;

  DeleteTagCommand(DeleteTagSelectionHandler handler, RepositoryFileMapper repository, HgRefName tag, RevisionRequest tagRef) {
    super(repository);
    this.handler = handler;
    this.tag = tag;
    this.tagRef = tagRef;
  }

  @Override
  protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter progress, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    session.createTag().deleteTag(this.tag, this.tagRef.isDraft(), progress.getStatus());
  }
}
