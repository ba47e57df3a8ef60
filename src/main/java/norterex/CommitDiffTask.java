/*
 * Handles a command carrying a selected revision by queueing a comparison of that revision against
 * the one after it in the command's revision list. accepts rejects events whose item is missing or
 * uncommitted; process then hands the item and list to the static emitChange, which other callers
 * can also use directly.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CommitDiffTask extends ChangeHandlerBase<StubCommand> {
  private final RepositoryFileMapper fileContext;
  private final ParentWindow viewSink;
  private final ChangeQueue changeQueue;
  private final RepositoryOpener options;
  private final CompareViewProvider labels;

  public static void emitChange(@NotNull Revision revision,
                                @NotNull List<Revision> revisions,
                                @NotNull RepositoryFileMapper fileContext,
                                @NotNull ParentWindow viewSink,
                                @NotNull ChangeQueue changeQueue,
                                @NotNull RepositoryOpener options,
                                @NotNull CompareViewProvider labels) {
    // The element after the revision is the comparison base; with three revisions and the selected
    // one at index 1, index 2 is used, while for the last one next is null.
    final int index = revisions.indexOf(revision);
    final Revision next = (index < revisions.size() - 1) ? revisions.get(index + 1) : null;
    final RepositoryCommitId nextRef = (next != null) ? new RepositoryCommitId(next.getId(), next.getPath()) : null;
    final RepositoryCommitId ref = new RepositoryCommitId(revision.getId(), revision.getPath());
    // The following revision is placed first in the pair and the selected revision second.
    final Pair pair = new Pair(nextRef, ref);
    changeQueue.submit(new MultiFileCompare(Collections.singletonList(pair), labels, fileContext, options, viewSink));
  }

  public CommitDiffTask(@NotNull StubCommand event,
                        @NotNull RepositoryFileMapper fileContext,
                        @NotNull ParentWindow viewSink,
                        @NotNull ChangeQueue changeQueue,
                        @NotNull RepositoryOpener options,
                        @NotNull CompareViewProvider labels) {
    super(event);

    this.fileContext = fileContext;
    this.viewSink = viewSink;
    this.changeQueue = changeQueue;
    this.options = options;
    this.labels = labels;
  }

  @Override
  protected boolean accepts(@NotNull StubCommand event) {
    if (!super.accepts(event)) {
      return false;
    }
    // The item is cast to Revision, so any item this handler sees must be one or null.
    Revision revision = (Revision) event.getItem();
    return (revision != null) && (!revision.isUncommitted());
  }

  @Override
  protected void process(@NotNull StubCommand event) {
    emitChange((Revision) Preconditions.checkNotNull(event.getItem()), event.getItems(), fileContext, viewSink, changeQueue, options, labels);
  }
}
