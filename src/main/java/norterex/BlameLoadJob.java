/*
 * Runs the show-changes action for one revision chosen in the blame view. On execute it hands the
 * revision, the change list's items and the file's root to CommitDiffTask.emitChange. It also
 * passes a problem sink and a fresh local repository loader, both tied to the owning view's
 * subscriptions, together with the owner's compare view provider.
 */
package norterex;

import java.util.List;

class BlameLoadJob
    extends ActionItem {
  final StubCommand fileList;
  final Revision blameLine;
  final RepositoryFile context;
  final BackgroundTaskRunner progress;
  final BlameAnnotateView owner;

  BlameLoadJob(
      final BlameAnnotateView blameAnnotateView,
      final String title,
      final StubCommand fileList,
      final Revision blameLine,
      final RepositoryFile context,
      final BackgroundTaskRunner progress) {
    super(title);
    this.owner = blameAnnotateView;
    this.fileList = fileList;
    this.blameLine = blameLine;
    this.context = context;
    this.progress = progress;
  }

  @Override
  protected void execute() {
    // The change list is read only when the job runs, not when the job is created.
    final List<Revision> files = this.fileList.getItems();
    CommitDiffTask.emitChange(
        this.blameLine,
        files,
        this.context.getRoot(),
        new TaskProblemSink(
            this.owner,
            this.owner.getSubscriptions()),
        this.progress,
        new LocalRepositoryLoader(
            this.owner.provider.getCommitStore(),
            false,
            this.owner.getSubscriptions()),
        this.owner.provider.getCompareViewProvider());
  }
}
