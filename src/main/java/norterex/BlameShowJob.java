package norterex;

class BlameShowJob
    extends ActionItem {
  final Revision annotation;
  final FileEntry2 context;
  final BlameAnnotateView owner;

  BlameShowJob(
      final BlameAnnotateView annotateView,
      final String title,
      final Revision annotation,
      final FileEntry2 context) {
    super(title);
    this.owner = annotateView;
    this.annotation = annotation;
    this.context = context;
  }

  @Override
  protected void execute() {
    // Runs blame on the revision's file name at its path under the same root.
    BlameRunner.run(
        this.annotation.getFileName(),
        new FileEntryImpl(
            this.context.getRoot(),
            this.annotation.getPath()),
        this.owner.provider,
        new TaskProblemSink(
            this.owner,
            this.owner.getActionContext()));
  }
}
