/*
 * Repository panel that registers a commit diff task and a commit details task when it is
 * constructed. Both tasks are bound to the annotate view's repository root, receive the change
 * event, and report problems through one shared TaskProblemSink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class OperationSuite extends RepositoryPanel
{
  public OperationSuite(@NotNull BlameAnnotateView annotateView, @NotNull ContextServices request, @NotNull CommandMenus menus, @NotNull ResultHandler resultHandler, @NotNull StubCommand changeEvent, @NotNull ViewNode viewBuilder, @NotNull AnnotateTable commitListView, @NotNull ViewSettings viewSettings, @NotNull ActionContext context, @NotNull ViewDescriptor viewDescriptor, @NotNull ActionSource toolbarModel, @NotNull ChangeQueue changeQueue, @NotNull RepositoryOpener opener)
  {
    // Most arguments go straight to RepositoryPanel; changeQueue and opener are kept only for the
    // diff task.
    super(annotateView, request, menus, resultHandler, changeEvent, viewBuilder, commitListView, viewSettings, context, viewDescriptor, toolbarModel);

    // One sink instance is shared by both tasks below.
    TaskProblemSink problemSink = new TaskProblemSink(annotateView, context);
    // The diff task gets the opener and the compare view provider, which the details task does not.
    addTask(CommitMenuUtils.COMMIT_DIFF, new CommitDiffTask(changeEvent, annotateView
      .getRepository().getRoot(), problemSink, changeQueue, opener, request
      .getCompareViewProvider()));
    addTask(CommitMenuUtils.COMMIT_DETAILS, new CommitDetailsTask(changeEvent, annotateView
      .getRepository().getRoot(), request, problemSink));
  }
}
