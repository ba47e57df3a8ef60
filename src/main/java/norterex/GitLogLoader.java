/*
 * Keeps everything needed to annotate one file, so the annotation work runs in load and showing
 * the result is left for later. load returns null when annotation yields no view. Otherwise it
 * returns a handler that opens the view and then selects the stored line, if one was given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * The Git side of the blame loader: annotates the file at the revision, or at HEAD without one,
 * and hands back the step that shows the view and selects the requested line.
 */
final class GitLogLoader {
  private final RepositoryFile file;
  /**
   * May be null, in which case the view opens without selecting any line.
   */
  private final Integer lineNumber;
  private final RevisionId revisionId;
  private final RepositoryContext3 context;
  private final ParentWindow parent;

  GitLogLoader(@NotNull RepositoryFile file, Integer lineNumber, RevisionId revisionId, @NotNull RepositoryContext3 context, @NotNull ParentWindow parent) {
    this.file = file;
    this.lineNumber = lineNumber;
    this.revisionId = revisionId;
    this.context = context;
    this.parent = parent;
  }

  @SneakyThrows
  @Nullable
  public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws ProcessException {
    // Without a revision the file is annotated at HEAD; cancellation and flags pass straight
    // through to Blamer.
    final BlameAnnotateView view = Blamer.annotate(file, revisionId, context, context.getResultHandler(), flags, cancelToken, actionContext);
    if (view == null) {
      return null;
    }

    return new ActionHandler() {
      @Override
      public void run(@NotNull ActionContext ignored) {
        // The view is opened first, so the line is selected in a view that is already showing.
        view.open();
        if (lineNumber != null) {
          view.selectLine(lineNumber);
        }
      }
    };
  }
}
