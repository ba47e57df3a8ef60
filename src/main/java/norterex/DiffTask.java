/*
 * Menu action on a blame view that diffs a revision against the entry after it in the command's
 * items. It prefers the primary revision and falls back to the line's own revision. checkNotNull
 * fails when both are null. Problems are reported to a TaskProblemSink bound to the owner view.
 */
package norterex;

class DiffTask extends ActionItem {
  final BlameFrame owner;
  final AnnotateLine revisions;
  final StubCommand entry;
  final RepositoryFile file;
  final BackgroundTaskRunner listener;

  DiffTask(BlameFrame owner, String name, AnnotateLine revisions, StubCommand entry, RepositoryFile file, BackgroundTaskRunner listener) {
    super(name);
    this.owner = owner;
    this.revisions = revisions;
    this.entry = entry;
    this.file = file;
    this.listener = listener;
  }

  @Override
  protected void execute() {
    final BlameRevision selected = (BlameRevision) revisions.getPrimaryRevision();
    final BlameRevision revision = (BlameRevision) Preconditions.checkNotNull(
        selected != null ? selected : (BlameRevision) revisions.getRevision());

    SubmitDiffCommand.submitDiff(
        revision, entry.getItems(), file, new TaskProblemSink(owner, owner.getSubscriptions()), listener,
        new RevisionFinder(owner.repository.getStatus(), owner.getSubscriptions()), owner.repository.getCompareViewProvider());
  }
}
