/*
 * Text comparison window for two sides whose content sources are captured at construction.
 * createWorker makes the CompareWorker that the other methods rely on. compare computes the result
 * for both sides, hands the documents to applyDocuments, then gives the worker the sources of the
 * sides that loaded. runInWorker runs a task at once when idle and queues it while the worker is
 * busy.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCompareView extends AbstractCompareDialog {
  private final ContentSource leftSide;
  private final ContentSource rightSide;

  private CompareWorker compareModel;
  private ActionContext initialContext;

  public FileCompareView(
    @NotNull WindowContext section,
    @NotNull CompareSide side1,
    @NotNull CompareSide side2,
    @Nullable ActionContext initialContext,
    @NotNull DiffOptions diffOptions,
    @NotNull FileActions actions,
    @NotNull ResultHandler handler,
    EventSink eventSink,
    @NotNull CompareOptions inputModel,
    com.miratra.core.gui.DialogFactory contextMenuService,
    @NotNull TextViewSettings settings
  ) {
    super(
      side1,
      side2,
      "[" + side1.getLabel() + "] - [" + side2.getLabel() + "] - File Compare",
      "",
      inputModel,
      diffOptions,
      actions,
      handler,
      eventSink,
      section.getActionContext(),
      contextMenuService,
      settings
    );
    this.initialContext = initialContext;

    leftSide = side1.getContent();
    rightSide = side2.getContent();

    initialize();
  }

  @Override
  protected ActionItem createWorker() {
    compareModel = new CompareWorker(leftSide, rightSide, this, getDiffModel(), getResources());
    return compareModel;
  }

  @NotNull
  @Override
  protected StatusArea getWorkerState() {
    // Before createWorker there is no worker, so nothing runs yet (the restore task of the
    // constructor comes first).
    return compareModel != null && compareModel.isRunning() ?
      StatusArea.RUNNING :
      StatusArea.READY;
  }

  @Override
  protected void runInWorker(@NotNull Runnable runnable) {
    // When idle, the runnable runs immediately on the calling thread; otherwise it waits in the
    // worker's queue.
    if (getWorkerState() == StatusArea.READY) {
      runnable.run();
    }
    else {
      compareModel.enqueue(runnable);
    }
  }

  @Override
  protected boolean compare(@NotNull CompareSide side1, @NotNull CompareSide side2, CompareOptions inputModel) {
    final CompareResult result = CompareResult.compute(
      side1.getOptions(),
      side2.getOptions(),
      side1.getSnapshot(),
      side2.getSnapshot(),
      inputModel,
      initialContext != null ? initialContext : getResources()
    );
    initialContext = null; // only the first load uses the context passed to the constructor

    final SideResult leftResult = result.getLeft();
    final SideResult rightResult = result.getRight();

    // Passes each side's result together with whether that side has a content source.
    applyDocuments(leftResult, side1.getContent() != null, rightResult, side2.getContent() != null);

    // An unavailable side passes null, so the worker keeps sources only for sides that loaded.
    compareModel.setSources(
      leftResult.isUnavailable() ? null : side1.getContent().getSource(),
      rightResult.isUnavailable() ? null : side2.getContent().getSource()
    );

    // Returns true when either side could not be loaded, e.g. a loaded left side and an
    // unavailable right side give true.
    return leftResult.isUnavailable() || rightResult.isUnavailable();
  }
}
