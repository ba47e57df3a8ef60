/*
 * Passes release-specific labels and the string "release.start.fetch" to the options dialog. When
 * started, it creates the tracked release branch through a new strategy.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSettings;

/**
 * Start-branch dialog for releases: the release branch forks from develop, fetched first when the
 * box is checked.
 */
final class StartReleaseDialog extends StartBranchOptionsDialog {
  StartReleaseDialog(String prefix, Set existingNames, NodeHolder nameHolder, String fallbackName, String caption, String checkboxText,
                     ActionCallback settings, boolean checkedByDefault, Image icon, Condition2 condition, WindowSettings constants, ActionContext actionContext) {
    super(prefix, existingNames, nameHolder, fallbackName, "Release", "release", caption, checkboxText, settings, "release.start.fetch", checkedByDefault, icon,
          condition, constants, actionContext);
  }

  @Override
  protected void startOperation(@NotNull GitFlowTasks tasks, @NotNull ExecutionContext context, @NotNull OutputListener outputListener) throws ProcessException {
    // Uses the name entered and the checkbox state held by the base dialog, with a fast-forward
    // confirmer titled like this dialog; a ProcessException reaches the caller.
    tasks.createStrategy().createTrackedBranch(enteredName, checked, new FastForwardConfirmer(getTitle(), getActionContext()), context, outputListener);
  }
}
