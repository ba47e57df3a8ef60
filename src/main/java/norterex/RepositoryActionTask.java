/*
 * OK action for RepositorySettingsDialog that saves the repository config with the dialog's
 * create-upstream choice.
 */
package norterex;

class RepositoryActionTask extends AbstractAction {
	final GitConfig command;
	final RepositorySettingsDialog dialog;
	final ActionContext parent;
	final RelocationPrompter owner;

	RepositoryActionTask(RelocationPrompter relocationPrompter, GitConfig command, RepositorySettingsDialog dialog, ActionContext parent) {
	      this.owner = relocationPrompter;
	      this.command = command;
	      this.dialog = dialog;
	      this.parent = parent;
	   }

	@Override
	protected void execute() {
		try {
			// The flag is read when the task runs, and the dialog sets it only in onOk; save
			// failures are shown in an error dialog rather than thrown.
			this.command.save(this.dialog.isCreateUpstreamRemote());
		} catch (ProcessException e) {
			ErrorDialogs.showErrorAsync(e, false, this.parent);
		}

	}
}
