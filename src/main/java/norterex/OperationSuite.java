package norterex;

import com.miratra.core.gui.ViewBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Repository panel that adds commit diff and commit details tasks.
 */
final class OperationSuite extends RepositoryPanel
{
  public OperationSuite(@NotNull BlameAnnotateView annotateView, @NotNull SelectionRequest request, @NotNull CommandMenus menus, @NotNull ResultHandler resultHandler, @NotNull StubCommand changeEvent, @NotNull ViewBuilder viewBuilder, @NotNull CommitListView commitListView, @NotNull ViewSettings viewSettings, @NotNull ActionContext context, @NotNull ViewDescriptor viewDescriptor, @NotNull ActionSource toolbarModel, @NotNull ChangeQueue changeQueue, @NotNull RepositoryOpener opener)
  {
    super(annotateView, request, menus, resultHandler, changeEvent, viewBuilder, commitListView, viewSettings, context, viewDescriptor, toolbarModel);

    // One problem sink is shared by both tasks.
    TaskProblemSink problemSink = new TaskProblemSink(annotateView, context);
    // The diff task gets the opener and request ref, which the details task does not.
    addTask(CommitMenuUtils.COMMIT_DIFF, new CommitDiffTask(changeEvent, annotateView
      .getServices().getTaskQueue(), problemSink, changeQueue, opener, request
      .getRef()));
    addTask(CommitMenuUtils.COMMIT_DETAILS, new CommitDetailsTask(changeEvent, annotateView
      .getServices().getTaskQueue(), request, problemSink));
  }
}
