/*
 * Action that rebases the commits up to the selected one onto head. Unlike RebaseHeadAction, it is
 * offered only when a single node other than the working tree is selected. Enabling needs VALID
 * filter mode plus the superclass check. Running it requires the rebase extension before
 * RebaseToHeadConfirmRunnable asks for confirmation.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class RebaseToHeadAction
extends AbstractRepoAction {
	final ExtensionsRequest fileList;
	final RebaseSettings selection;

	public RebaseToHeadAction(
			@NotNull RevisionSelection context,
			@NotNull ExtensionsRequest fileList,
			@NotNull RebaseSettings selection) {
		super(context);
		this.fileList = fileList;
		this.selection = selection;

		// Registers with the selection as a listener once its fields are set.
		context.addListener(this);
	}

	@Override
	protected boolean include(Ancestor context) {
		return isApplicable((RevisionSelection)context);
	}

	protected boolean isApplicable(@NotNull RevisionSelection context) {
		CommitNode commitNode = context.getSingleNode(false);
		// A tip state alone is not enough here; only a selected non-working-tree node qualifies.
		return commitNode != null && !commitNode.isWorkingTree();
	}

	@Override
	protected boolean matchBridge(Object context) {
		return canPerform((RevisionSelection)context);
	}

	protected boolean canPerform(@NotNull RevisionSelection context) {
		return context.getCommitRepo().getFilterMode() == RepositoryStatus.VALID && super.matchBridge(context);
	}

	@Override
	protected void onItemSelected(Object context) {
		performRebase((RevisionSelection)context);
	}

	protected void performRebase(@NotNull RevisionSelection context) {
		final HgRepository repository = context.getCommitRepo();
		ExtensionAwareAction.requireExtensions(repository, Collections.singleton(ExtensionEntry.REBASE), RebaseTexts.getName(), fileList, new RebaseToHeadConfirmRunnable(this, repository, context));
	}

}
