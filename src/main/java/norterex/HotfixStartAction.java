/*
 * Start-branch dialog for hotfixes. The constructor forwards every dialog setting to
 * StartBranchOptionsDialog and keeps the creating HotfixStartOperation. When the operation runs,
 * startOperation takes the entered name and the checkbox state and asks the flow strategy to
 * create the branch. Any fast-forward question goes through a FastForwardConfirmer titled after
 * this dialog.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;

import com.miratra.core.gui.WindowSettings;

class HotfixStartAction extends StartBranchOptionsDialog {
  final HotfixStartOperation parent;

  HotfixStartAction (final HotfixStartOperation operation, final String prefix, final Set selection, final NodeHolder nodes, final String fallbackName, final String displayName, final String kindName, final String description, final String checkboxText, final ActionCallback callback, final String settingKey, final boolean checkedByDefault, final Image img, final Condition2 condition, final WindowSettings constants, final ActionContext actionContext) {
    super(prefix, selection, nodes, fallbackName, displayName, kindName, description, checkboxText, callback, settingKey, checkedByDefault, img, condition, constants, actionContext);
    this.parent = operation;
  }

  @Override
  protected void startOperation (final GitFlowTasks tasks, final ExecutionContext executionContext, final OutputListener outputListener) throws ProcessException
  {
    // All three arguments are checked before a strategy is created; each index is the parameter's
    // zero-based position.
    if (tasks == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
    }
    if (executionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(1) }));
    }
    if (outputListener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(2) }));
    }
    final FlowOperations operations = tasks.createStrategy();
    // Copies the dialog's entered name and checkbox state as they stand when the operation starts.
    final String enteredName = this.enteredName;
    final boolean checked = this.checked;
    // The confirmer uses this dialog's title and action context for any fast-forward prompt it
    // shows.
    final FastForwardConfirmer confirmer = new FastForwardConfirmer(this.getTitle(), this.getActionContext());
    final ExecutionContext context = executionContext;
    final OutputListener listener = outputListener;
    // The checkbox state passed here is the one labelled as fetching from the master branch.
    operations.createBranchChecked(enteredName, checked, confirmer, context, listener);
  }
}
