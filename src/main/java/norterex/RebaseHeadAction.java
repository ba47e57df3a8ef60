/*
 * Action that rebases the head onto the selected commit. It is offered when the repository state
 * has an enabled tip with a revision, or when a single commit node other than the working tree is
 * selected. It is enabled only when the repository is in VALID filter mode and the superclass also
 * accepts the selection. Running it first requires the rebase extension and then hands control to
 * RebaseHeadConfirmRunnable; the static builders supply the dialog and task texts.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class RebaseHeadAction
extends AbstractRepoAction {
	final ExtensionsRequest fileList;
	final RebaseSettings selection;

	public RebaseHeadAction(
			@NotNull RevisionSelection context,
			@NotNull ExtensionsRequest fileList,
			@NotNull RebaseSettings selection) {
		super(context);
		this.fileList = fileList;
		this.selection = selection;

		// Registers with the selection as a listener right after the fields are set.
		context.addListener(this);
	}

	@Override
	protected boolean include(Ancestor context) {
		return isApplicable((RevisionSelection) context);
	}

	protected boolean isApplicable(@NotNull RevisionSelection context) {
		RepoStatus repoState = context.getState();
		RefItem tipStatus = repoState.getTip();

		// An enabled tip that has a revision is enough, whatever node is selected.
		if (tipStatus != null && tipStatus.isEnabled() && tipStatus.getRevision() != null) {
			return true;
		}

		CommitNode commitNode = context.getSingleNode(false);
		// Otherwise a single selected node is needed, and the working-tree node does not count.
		return commitNode != null && !commitNode.isWorkingTree();
	}

	@Override
	protected boolean matchBridge(Object context) {
		return canPerform((RevisionSelection) context);
	}

	protected boolean canPerform(@NotNull RevisionSelection context) {
		return context.getCommitRepo().getFilterMode() == RepositoryStatus.VALID && super.matchBridge(context);
	}

	@Override
	protected void onItemSelected(Object context) {
		performRebase((RevisionSelection) context);
	}

	protected void performRebase(@NotNull RevisionSelection context) {
		final HgRepository repository = context.getCommitRepo();
		ExtensionAwareAction.requireExtensions(repository, Collections.singleton(ExtensionEntry.REBASE), RebaseTexts.getName(), fileList, new RebaseHeadConfirmRunnable(this, repository, context));
	}

	static String buildConfirmMessage(HgRefName branch) {
		StringBuilder builder = new StringBuilder();
		builder.append("Do you want to rebase the latest commits from ");
		// For a branch named "stable" the result is "Do you want to rebase the latest commits from
		// 'stable' onto the selected commit?"; for null it is "...from HEAD onto...".
		if (branch != null) {
			builder.append("'");
			builder.append(branch.getName());
			builder.append('\'');
		} else {
			builder.append("HEAD");
		}
		builder.append(" onto the selected commit?");
		return builder.toString();
	}

	static String buildApplyMessage(HgRefName branch) {
		StringBuilder builder = new StringBuilder();
		builder.append("This will apply all commits from the ");
		// For "stable" the result reads "...from the working tree branch 'stable' (HEAD) on the
		// selected commit."
		if (branch != null) {
			builder.append("working tree branch '");
			builder.append(branch.getName());
			builder.append("' (");
			builder.append("HEAD");
			builder.append(')');
		} else {
			builder.append("HEAD");
		}
		builder.append(" on the selected commit.");
		return builder.toString();
	}

	static String buildRebaseTitle(HgRefName branch) {
		StringBuilder builder = new StringBuilder();
		builder.append("Rebase HEAD");
		if (branch != null) {
			String name = branch.getName();
			// A branch named "HEAD" is not repeated: it gives "Rebase HEAD to", just as null does,
			// while "stable" gives "Rebase HEAD (stable) to".
			if (!"HEAD".equals(name)) {
				builder.append(" (");
				builder.append(name);
				builder.append(')');
			}
		}
		builder.append(" to");
		return builder.toString();
	}

}
