package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Log tool entry whose enabled state and applicability come from an external tool action.
 */
public final class LogView extends AbstractRevFilter implements ToolProvider {
  private final ExternalToolAction view;
  private final File workingDir;

  public LogView(@NotNull ExternalTool actionContext, FileOpener opener, File workingDir, @NotNull Ancestor ancestor, Cache cache, ActionContext dialogContext) {
    super(ancestor);
    this.workingDir = workingDir;
    view = new ExternalToolAction(actionContext, cache, opener, dialogContext);
    // the menu entry shows the tool's name, as the main window's tool entry does
    setText(view.escapeArgument(actionContext.getName()));
    // enabled as the tool takes the window's selection (the entries are made anew as the menu opens)
    update();

    ancestor.addListener(this);
  }

  @Override
  public void reset() {
    // Undoes the listener registered in the constructor.
    super.getAncestor().removeListener(this);
  }

  @Override
  public ActionItem getTool() {
    return this;
  }

  @Override
  protected boolean include(@NotNull Ancestor data) {
    // Clears the selection to everything except the working directory before asking whether the
    // tool applies.
    view.setSelection(null, null, Collections.emptyList(), null, null, workingDir);
    // the branch placeholder: the selected branch row's branch, else the branch of HEAD
    if (data instanceof CommitListModel2) {
      final CommitListModel2 model = (CommitListModel2) data;
      final CommitLogEntry branch = model.getViewMode().getLocalBranch();
      final RefName head = model.getBranchRef();
      view.setBranch(branch != null ? branch.getRef().getShortName() : head != null ? head.getShortName() : null);
    }
    return view.isEnabled();
  }

  @Override
  protected boolean isTreeIncluded() {
    // the tools run on a selected branch row too, with its name as the branch placeholder
    return true;
  }

  @Override
  protected void onItemSelected(Object data) {
    view.execute();
  }
}
