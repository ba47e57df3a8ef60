/*
 * Enabled only for a single selected commit. On run, it opens the file viewer through the
 * OpenRequestHandler at the root path of that commit's target. It passes a LogTarget built from
 * the commit's id, plus the context's operation filter and parent window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * 为选中的单个提交启动文件查看器
 */
public final class SingleCommitAction extends RepositoryOperations2
{
  private final OpenRequestHandler executor;

  // 创建一个新的SingleCommitAction
  // model: log model
  // context: 已应用的上下文
  // executor: 文件显示回调
  public SingleCommitAction(@NotNull final LogModel model, @NotNull final AppliedContext context, @NotNull OpenRequestHandler executor)
  {
    super(model, context);
    this.executor = executor;

    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return canRun((LogModel) model);
  }

  protected boolean canRun(@NotNull final LogModel model)
  {
    final CommitSelection2 selection = model.getSelection();
    // a null selection disables the action, and so does an empty or multi-commit one, since
    // getSingleCommit yields null unless the set has exactly one entry
    if (selection == null)
      return false;
    OutgoingCommitEntry singleCommit = selection.getSingleCommit();
    return singleCommit != null;
  }

  @Override
  protected void handle(Object model) {
    performOn((LogModel) model);
  }

  protected void performOn(@NotNull final LogModel model)
  {
    final CommitSelection2 selection = Preconditions.checkNotNull(model.getSelection());
    final OutgoingCommitEntry entry = Preconditions.checkNotNull(selection.getSingleCommit());

    // the second LogTarget argument is left null; only the commit id is set
    final LogTarget target = new LogTarget(new ObjectIdAdapter(entry.getId()), null);
    executor.showFile(new FileEntryImpl(entry.getTarget(), FilePath.ROOT), target, context.getOperationFilter(), context.getParentWindow());
  }
}
