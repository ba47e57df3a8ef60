/*
 * Action that closes a branch, or one head of it, after the user confirms. confirmClose chooses
 * the target from the tip of the branch state. A branch with a single head closes that head. With
 * several heads only a selected head can be closed, and without a selection a warning is shown
 * instead. The confirmation dialog is given a CloseBranchAction2 for the cache, repository and
 * chosen revision.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CloseBranchAction extends ExtensionAwareAction {
	private final boolean fixedStyle;

	public static boolean hasHeads(RepoStatus item) {
		HgBranchItem tip = item.getTip();
		return tip != null && tip.getBranch().getHeads().size() > 0;
	}

	public static void confirmClose(RepoStatus item, Cache contconf, ActionContext options) {
		RepositoryFileMapper repository = item.getHead();
		HgBranchItem tip = Preconditions.notNull(item.getTip());
		BranchEntry tag = tip.getBranch();
		RevisionId selectedHead = tip.getUpstream();
		Integer order = tip.getOrder();
		List<BranchHead> ids = tag.getHeads();
		// Callers are expected to have passed hasHeads already; a branch with no heads fails this
		// check.
		Preconditions.checkTrue(ids.size() > 0);
		RevisionId closeId;
		String what;
		if(ids.size() == 1) {
			closeId = (ids.get(0)).getId();
			what = "branch '" + tag.getBranch().getName() + "'";
			// With a single head, the selected head, if there is one, must be that same RevisionId
			// object.
			Preconditions.checkTrue(selectedHead == null || selectedHead == closeId);
		} else {
			if(selectedHead == null) {
				Dialogs.showWarning(Messages.getCloseTitle(), "You can\'t close a branch consisting of multiple heads.", "Instead of closing an entire branch, go to the Log and close individual heads there.", false, options);
				return;
			}

			closeId = selectedHead;
			// For example, order 2 gives the text "head revision 2".
			what = "head revision " + order;
		}

		ConfirmDialog d = new ConfirmDialog(Messages.getCloseTitle(), "Do you want to close " + what +
				"?", "Mercurial branches are not deleted, but closed.\n\nTo reopen a closed branch switch to this branch and commit.", "Close Branch", false, null, options);
		d.open(new CloseBranchAction2(contconf, repository, closeId));
	}

	public CloseBranchAction(@NotNull ChangesPresenter panel, @NotNull ExtensionsRequest request, boolean fixedStyle) {
		super(panel, request);
		this.fixedStyle = fixedStyle;
		panel.addListener(this);
		if(fixedStyle) {
			super.setShortcut(new com.miratra.core.gui.KeyStroke(0, 127));
		}

	}

	@Override
	public void setShortcut(com.miratra.core.gui.KeyStroke style) {
		// With fixedStyle, the shortcut that the constructor set through super.setShortcut stays
		// in place, because every later call is dropped.
		if(!this.fixedStyle) {
			super.setShortcut(style);
		}

	}

	protected boolean isApplicable(@NotNull ChangesPresenter panel) {
		return hasHeads(panel.getBranchState());
	}

	protected boolean isCloseEnabled(@NotNull ChangesPresenter panel) {
		RepoStatus status = panel.getBranchState();
		// A modified state still allows closing while tips are present.
		return !status.isModified() || status.hasTips();
	}

	protected void execute(@NotNull ChangesPresenter panel) {
		confirmClose(panel.getBranchState(), this.request.getCache(), this.request.getActionContext());
	}

	@Override
	protected boolean include(Ancestor object) {
		return this.isApplicable((ChangesPresenter) object);
	}

	@Override
	protected boolean matchBridge(Object object) {
		return this.isCloseEnabled((ChangesPresenter) object);
	}

	@Override
	protected void onItemSelected(Object object) {
		this.execute((ChangesPresenter) object);
	}
}
