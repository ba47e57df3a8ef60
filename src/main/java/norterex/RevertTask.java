/*
 * Menu action on a blame view that reverts the file to the line's revision. It uses the path
 * recorded for that revision under the file's root, which may differ from the current path.
 * Failures go to a TaskProblemSink bound to the view.
 */
package norterex;

class RevertTask extends ActionItem {
  final BlameFrame owner;
  final AnnotateLine revisions;
  final RepositoryFile file;

  RevertTask(BlameFrame owner, String name, AnnotateLine revisions, RepositoryFile file) {
    super(name);
    this.owner = owner;
    this.revisions = revisions;
    this.file = file;
  }

  @Override
  protected void execute() {
    final BlameRevision first = (BlameRevision) Preconditions.checkNotNull(
        revisions.getRevision());

    final FilePath path = first.getPath();

    BlameRevertAction.revertFile(
        new FileEntryImpl(file.getRoot(), path), first.requireRevisionId(), owner.repository,
        new TaskProblemSink(owner, owner.getSubscriptions()));
  }
}
