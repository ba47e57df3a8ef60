/*
 * Gates stage and discard actions by compare type. Outside working-tree mode, only discards go on.
 * In working-tree mode, stages go on, and discards ask first only while the unmerged flag is set.
 */
package norterex;

class RevertConfirmer implements ConfirmRunner {

    final StagingDiffPanel panel;

    RevertConfirmer(StagingDiffPanel panel) {
        this.panel = panel;
    }

    @Override
    public void confirm(boolean isDiscard, Runnable continuation) {
        if (this.panel.currentCompareType != CompareMode.workingTreeVsIndex) {
            if (!isDiscard) {
                return;
            }
            continuation.run();
        } else if (!isDiscard) {
            continuation.run();
        } else if (!this.panel.hasUnmergedChanges) {
            continuation.run();
        } else {
            // The dialog names the selected entry, so a selection must exist here; the
            // continuation is handed to RevertConfirmAction instead of being run directly.
            ConfirmDialog dialog = new ConfirmDialog("Revert Working Tree File", "Do you really want to revert changes in the working tree file?", "You are about to move lines from the Index to the working tree file '" + PathUtils.getDisplayName(((REntry) this.panel.getSelectedItem()).getPath()) + "'. The modifications will be applied immediately.", "Revert", false, null, this.panel.owner);
            dialog.show(new RevertConfirmAction(this, continuation));
        }
    }
}
