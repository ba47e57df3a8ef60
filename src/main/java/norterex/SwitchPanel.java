package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that switches to the branch or bookmark of the current state.
 *
 */
public final class SwitchPanel
	extends ExtensionAwareAction<ChangesPresenter>
{
	public SwitchPanel(@NotNull final ChangesPresenter main, @NotNull final ExtensionsRequest request)
	{
		super(main, request);

		if (main == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (request == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		// Sets the title through super, because this class's own setText ignores every call.
		main.addListener(this);
		super.setText(Messages.get("Switch"));
	}

	/**
	 * Ignores title changes; the title is set once in the constructor.
	 */
	@Override
	public void setText(final String title)
	{
	}

	/**
	 * Checks whether a switch can be started for the given state.
	 *
	 * @param state the repository state snapshot to check against
	 *
	 * @return whether a switch operation can be triggered
	 *
	 */
	public static boolean isEligible(@NotNull final RepoStatus state)
	{
		if (state == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		final HgBranchItem tip = state.getTip();
		final BranchRefItem stash = state.getStash();
		final RefItem conflict = state.getConflict();

		// With a conflict or with neither tip nor stash present, a switch is allowed only when a
		// conflict exists, is not current and one of tip or stash is missing.
		if (tip == null && stash == null || conflict != null)
		{
			if (conflict != null && (tip == null || stash == null))
				return !conflict.isEnabled();

			return false;
		}

		return true;
	}

	/**
	 * Checks whether the given state has tips, stashes or conflicts.
	 *
	 * @param state               the repository state snapshot to check against
	 *
	 * @return whether the state has any of them
	 *
	 */
	public static boolean hasLocalChanges(@NotNull final RepoStatus state)
	{
		if (state == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		return state.hasTips() || state.hasStashes() || state.hasConflicts();
	}

	/**
	 * Asks whether to throw away local changes and then switches to the target of the tip, stash or conflict of the given state.
	 *
	 * @param state
	 * @param context
	 * @param main
	 */
	public static void runSwitch(@NotNull final RepoStatus state, @NotNull final Cache context, @NotNull final ActionContext main)
	{
		if (state == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (context == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (main == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		// Without a head mapper there is nothing to update, so nothing happens.
		final RepositoryFileMapper hg = state.getHead();
		if (hg == null)
			return;

		final HgBranchItem tip = state.getTip();
		final RefItem stash = state.getStash();
		final BookmarkItem conflict = state.getConflict();

		final TextPair branch;
		// The target is taken from the tip first, then the stash, then the conflict.
		if (tip != null)
		{
			branch = tip.getDescriptor();
		}
		else if (stash != null)
			branch = stash.getDescriptor();
		else if (conflict != null)
			branch = conflict.getDescriptor();
		else
			return;

		// A false tip, meaning the target came from the stash or the conflict, is labeled a
		// bookmark in the title.
		final DiscardChangesDialog dialog = DiscardChangesDialog.forSwitch(branch, tip == null, main);

		dialog.open(new SwitchBranchJob(dialog, context, hg, branch));
	}

	@Override
	protected void onItemSelected(Object model)
	{
		onSelect((ChangesPresenter) model);
	}

	protected void onSelect(@NotNull final ChangesPresenter state)
	{
		if (state == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		runSwitch(state.getBranchState(), request.getCache(), request.getActionContext());
	}

	@Override
	protected boolean include(Ancestor model)
	{
		return isVisibleFor((ChangesPresenter) model);
	}

	protected boolean isVisibleFor(@NotNull final ChangesPresenter state)
	{
		if (state == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		return hasLocalChanges(state.getBranchState());
	}

	@Override
	protected boolean matchBridge(Object model)
	{
		return isEnabledFor((ChangesPresenter) model);
	}

	protected boolean isEnabledFor(@NotNull final ChangesPresenter state)
	{
		if (state == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		return isEligible(state.getBranchState());
	}
}
