/*
 * Copies the checkbox's selected state into the panel's log controller on each command, so the
 * controller, not the panel, holds the include-tracked-branches flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RemoteBranchesToggleListener implements CommandListener {
  final CheckBox checkBox;
  final LogRootSelectorPanel panel;

  RemoteBranchesToggleListener(LogRootSelectorPanel panel, CheckBox checkBox) {
    this.panel = panel;
    this.checkBox = checkBox;
  }

  @Override
  public void onCommand(@NotNull CommandEvent event) {
    panel.listModel.setIncludeTrackedBranches(checkBox.isSelected());
  }
}
