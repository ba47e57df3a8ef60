/*
 * Action that updates a ref for the single selected commit through PushCallbacks. findTarget picks
 * the target: a remote branch targets itself, a local branch listed in the repository settings
 * targets its parents' ref, and anything else gives null. isApplicable asks canPush with that
 * target, isEnabled needs enabled callbacks and refs in the view, and execute hands the target to
 * updateRef.
 */
package norterex;

public final class RefUpdateHandler extends BaseAction {

	private final PushCallbacks callbacks;

	public RefUpdateHandler(
			final PushCallbacks callbackHandler,
			final CommitListModel2 model,
			final AppliedContext spec) {
		super(model, spec);

		if (callbackHandler == null) {
			throw new IllegalArgumentException("callbackHandler");
		}
		if (model == null) {
			throw new IllegalArgumentException("model");
		}
		if (spec == null) {
			throw new IllegalArgumentException("spec");
		}

		callbacks = callbackHandler;

		model.addListener(this);
	}

	@Override
	protected boolean isApplicable(final CommitListModel2 model) {
		if (model == null) {
			throw new IllegalArgumentException("model");
		}
		if (!model.isWorkingTree()) {
			return false;
		}
		// The context is read before the commit check; findTarget rejects a null context with
		// IllegalArgumentException.
		final BranchContext context = model.getSelectedRef(true);
		final CommitLogEntry commit = model.getViewMode().getSingleCommit();
		if (commit == null) {
			return false;
		}
		final RefName target = findTarget(commit, context);
		// target may be null here, and canPush receives it as is.
		return callbacks.canPush(commit.getRef(), target);
	}

	@Override
	protected boolean isEnabled(final CommitListModel2 model) {
		if (model == null) {
			throw new IllegalArgumentException("model");
		}
		if (!callbacks.isEnabled()) {
			return false;
		}
		return model.getViewMode().hasRefs();
	}

	@Override
	protected void execute(final CommitListModel2 model) {
		if (model == null) {
			throw new IllegalArgumentException("model");
		}
		final BranchContext context = model.getSelectedRef(true);
		// This reads the selected commit, not the single commit that isApplicable checked, so a null
		// selection fails inside findTarget.
		final CommitLogEntry commit = model.getViewMode().getSelectedCommit();
		final RefName target = findTarget(commit, context);
		callbacks.updateRef(context, commit.getCommit().getRef(), target);
	}

	private static RefName findTarget(final CommitLogEntry commit, final BranchContext context) {
		if (commit == null) {
			throw new IllegalArgumentException("commit");
		}
		if (context == null) {
			throw new IllegalArgumentException("context");
		}

		// Example: a remote branch ref returns itself at once; a local branch in the settings list
		// returns its parents' ref, or null when getParents is null.
		final RefName ref = commit.getRef();
		if (ref.isRemoteBranch()) {
			return ref;
		}
		else {
			if (ref.isBranch()) {
				if (!context.getRepoSettings().getRefNames().contains(commit.getRef())) {
					return null;
				}
				final RefTarget parents = commit.getParents();
				return parents != null ? parents.getRef() : null;
			}
			else {
				return null;
			}
		}
	}
}
