/*
 * Dialog callback that, when executed, adds the files chosen in the dialog through the job's
 * HgAddAction.
 */
package norterex;

class AddFilesCallback extends AbstractAction {
	final AddFilesDialog dialog;
	final AddFilesJob job;

	AddFilesCallback(AddFilesJob job, AddFilesDialog dialog) {
		this.job = job;
		this.dialog = dialog;
	}

	@Override
	protected void execute() {
		HgAddAction.addFilesFor(this.job.action, this.dialog.getSelectedResult());
	}
}
