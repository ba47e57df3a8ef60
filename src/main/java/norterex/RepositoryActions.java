/*
 * Returns true when checkRepositoryNotEmpty fails. Otherwise it returns true if the rebase,
 * cherry-pick or merge check returns true.
 */
package norterex;

public class RepositoryActions {
	public RepositoryActions() {
	}

	public static boolean isActionApplicable(HgRepository repository, ExtensionsRequest request) {
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (request == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (!ExtensionAwareAction.checkRepositoryNotEmpty(repository, request.getActionContext())) {
			return true;
		} else {
			// The checks run in this order and stop at the first true, so the later ones are not
			// called.
			return HgRebaseInProgressPrompt.start(repository, request) ? true : (CherryPickAction6.startCherryPick(repository, request) ? true : HgMergeAction.checkMergeInProgress(repository, request));
		}
	}
}
