package norterex;

class BlameShowJob
    extends ActionItem {
  final Revision annotation;
  final RepositoryFile context;
  final BlameAnnotateView owner;

  BlameShowJob(
      final BlameAnnotateView annotateView,
      final String title,
      final Revision annotation,
      final RepositoryFile context) {
    super(title);
    this.owner = annotateView;
    this.annotation = annotation;
    this.context = context;
  }

  @Override
  protected void execute() {
    // Opens the log of the file at the revision's path under the same root, at its commit.
    BlameRunner.run(
        this.annotation.getHash(),
        new FileEntryImpl(
            this.context.getRoot(),
            this.annotation.getPath()),
        this.owner.provider,
        new TaskProblemSink(
            this.owner,
            this.owner.getSubscriptions()));
  }
}
