/*
 * Confirmation dialog for deleting local branches that can also offer to delete their upstream
 * refs. When upstream refs were collected, it adds a "Delete tracked branch" check box and a
 * "Delete from remote" check box linked to it as a dependent. On button 2 it picks one of three
 * task setups from the check box states. The check box fields stay null when there are no upstream
 * refs, and onButton and onCancel test for that.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSupport;

final class DeleteTrackedBranchDialog extends ConfirmDialog {
		DeleteTrackedBranchDialog(DialogKind MD_PARENT, String title, String msg, String comment, String YES_TEXT, String NO_TEXT, boolean defaultYes, String CANCEL_TEXT, ActionContext parentInput, List remoteBranches, List branches, final RepositoryFileMapper repository, AppliedContext androidCtxt) {
			super(MD_PARENT, title, msg, comment, YES_TEXT, NO_TEXT, defaultYes, CANCEL_TEXT, parentInput);
			this.remoteBranches = remoteBranches;
			selectedBranches = branches;
			this.repository = repository;
			this.androidCtxt = androidCtxt;
		}

		/* Overrides */

		@Override
		protected Control createControl(final Composite area, final int template, final AccountFilter peerFilter) {
			// With no upstream refs the base control is returned unchanged and no check box is
			// created.
			if (remoteBranches.isEmpty()) {
				return super.createControl(area, template, peerFilter);
			}

			final Composite panel = WindowSupport.createComposite(area);

			final Control mainLabel = super.createControl(panel, template, peerFilter);
			deleteTrackedCheckBox = new CheckBox("Delete tracked branch", panel);
			peerFilter.add(deleteTrackedCheckBox.getButton());

			// Add delete from tracked remote.
			if (remoteBranches.size() > 0) {

				final StringBuilder text = new StringBuilder();
				text.append("Delete from remote");

				// The remote's name goes into the label only for a single upstream ref.
				// checkNotNull throws if that ref has no remote, which collectTrackedRemote never
				// adds.
				if (remoteBranches.size() == 1) {
					final RemoteName ref = (RemoteName) Preconditions.checkNotNull(((RefName) remoteBranches.get(0)).getRemote());
					text.append(" '" + ref.getName() + "'");
				}
				deleteRemoteCheckBox = new CheckBox(text.toString(), panel);
				peerFilter.add(deleteRemoteCheckBox.getButton());

				CheckBoxDependencies.link(deleteTrackedCheckBox, new CheckBoxDependency[] {
						CheckBoxDependencies.dependent(deleteRemoteCheckBox)
				});
			}
			final GridLayoutHelper layout = GridLayoutHelper.create(panel);
			layout.configureMargins();
			layout.configureSpacing();
			layout.configureColumns();
			// The main label and the tracked check box are both added at column 0 with the same
			// span arguments. The remote check box, when present, goes on its own row at column 1.
			layout.add(mainLabel, layout.nextRow(), 0, 1, 2);

			layout.nextRow();
			layout.add(deleteTrackedCheckBox, layout.getRow(), 0, 1, 2);
			if (deleteRemoteCheckBox != null) {
				layout.nextRow();
				layout.add(deleteRemoteCheckBox, layout.getRow(), 1);
			}

			return panel;
		}

		@Override
		protected void onCancel() {
			if (deleteTrackedCheckBox != null) {
				deleteTrackedCheckBox.setFocus();
			} else {
				super.onCancel();
			}
		}

		@Override
		protected void onButton(final int button) {
			// The check box states are read before super.onButton(button) runs, so the choice
			// reflects the boxes as they were when the button was pressed.
			final boolean deleteFromRemote = deleteRemoteCheckBox != null && deleteRemoteCheckBox.isSelected();
			final boolean deleteFromTracked = deleteTrackedCheckBox != null && deleteTrackedCheckBox.isSelected();

			super.onButton(button);

			// Only button index 2 starts a task; every other button ends here after the base
			// handling.
			if (button != 2) {
				return;
			}

			// Deleting from the remote implies deleting the tracked refs. The upstream refs are
			// appended to the local list for RemoveBranchesTask, and a DeleteBranchesTask for them
			// is combined with it in one CompositeOperation. addAll changes the list the caller
			// passed in.
			if (deleteFromRemote) {
				selectedBranches.addAll(remoteBranches);
				final NorteRexCommands removeOp = new RemoveBranchesTask(repository, selectedBranches);
				final NorteRexCommands deleteOp = new DeleteBranchesTask(repository, remoteBranches);
				final NorteRexCommands op = new CompositeOperation(removeOp, deleteOp);
				runTask(op);
			} else if (deleteFromTracked) {
				selectedBranches.addAll(remoteBranches);
				final NorteRexCommands removeOp = new RemoveBranchesTask(repository, selectedBranches);
				runTask(removeOp);
			} else {
				// With neither box ticked, or no boxes at all, only the selected local branches
				// are removed.
				final NorteRexCommands op = new RemoveBranchesTask(repository, selectedBranches);
				runTask(op);
			}
		}

		// Utils

		private void runTask(final NorteRexCommands op) {
			this.androidCtxt.getOperationFilter().register(op, new PrefixFilter("Delete Branch"));
		}

		/* Members */

		final List remoteBranches;
		final List selectedBranches;
		final RepositoryFileMapper repository;

		private CheckBox deleteTrackedCheckBox;
		private CheckBox deleteRemoteCheckBox;
		final AppliedContext androidCtxt;

	}
