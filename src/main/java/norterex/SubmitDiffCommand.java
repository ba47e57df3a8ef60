/*
 * Diffs a blame revision against the entry that follows it in the revision list, queuing a
 * CompareFilesTask. As a command handler, it accepts only commands whose item is a committed
 * BlameRevision. Its process step delegates to the static submitDiff with the stored file, window,
 * queue, session factory and compare view provider.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Command handler capable of submitting a diff with respect to the previous
 * revision of a {@link norterex.BlameRevision}.
 */
class SubmitDiffCommand extends ChangeHandlerBase<StubCommand> {
  public static void submitDiff(
      @NotNull BlameRevision revision, @NotNull List revisions, @NotNull RepositoryFile file, @NotNull ParentWindow context,
      @NotNull ChangeQueue chain, @NotNull HgSessionFactory sessionFactory, @NotNull CompareViewProvider callback) {
    // The entry after the revision is taken as its predecessor. For a list [r7, r5, r2], r5 is
    // compared with r2. r2 is last, so its left side is null and it is compared against nothing.
    final int index = revisions.indexOf(revision);

    final BlameRevision previous = index < revisions.size() - 1 ? (BlameRevision) revisions.get(index + 1) : null;
    // Both sides use the current file path, not the path recorded in each revision.
    final RepositoryCommitId left = previous != null ? new RepositoryCommitId(previous.requireRevisionId(), file.getPath()) : null;
    final RepositoryCommitId right = new RepositoryCommitId(revision.requireRevisionId(), file.getPath());

    final Pair revisionPair = new Pair(left, right);
    CompareFilesTask task = new CompareFilesTask(
        Collections.singletonList(revisionPair), callback, file.getRoot(), sessionFactory, context);
    chain.submit(task);
  }

  private final RepositoryFile file;
  private final ParentWindow context;
  private final ChangeQueue jobRunner;
  private final HgSessionFactory options;
  private final CompareViewProvider callback;

  public SubmitDiffCommand(
      @NotNull StubCommand command, @NotNull RepositoryFile file, @NotNull ParentWindow context,
      @NotNull ChangeQueue jobRunner, @NotNull HgSessionFactory options, @NotNull CompareViewProvider callback) {
    super(command);
    this.file = file;
    this.context = context;
    this.jobRunner = jobRunner;
    this.options = options;
    this.callback = callback;

  }

  protected boolean accepts(@NotNull StubCommand x) {
    // The base class's checks run first. A command it rejects is never cast here.
    if (!super.accepts(x)) {
      return false;
    }

    final BlameRevision revision = (BlameRevision) x.getItem();
    // Uncommitted lines have no stored revision to diff against, so they are refused.
    return revision != null && !revision.isUncommitted();
  }

  protected void process(@NotNull StubCommand x) {
    submitDiff(
        (BlameRevision) Preconditions.checkNotNull(x.getItem()), x.getItems(), file, context, jobRunner,
        options, callback);
  }
}
