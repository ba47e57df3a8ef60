/*
 * Base for commit list actions bound to one model: enabling combines the base item's state with
 * isApplicable and the optional isEnabled hook, and execute is final so subclasses only implement
 * the variant that takes the model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action of the log's commit list, bound to its model: it is enabled while it applies to the
 * model's current selection, and runs on the model when used.
 */
public abstract class CommitActionBase<T extends Ancestor> extends ActionItem
{
	@NotNull
	protected final T model;

	protected CommitActionBase(@NotNull T model)
	{
		this.model = model;
	}

	/**
	 * Whether the action applies to the model's current state.
	 */
	protected abstract boolean isApplicable(@NotNull T model);

	/**
	 * Further condition for running, checked once the action applies; true unless overridden.
	 */
	protected boolean isEnabled(@NotNull T model)
	{
		return true;
	}

	protected abstract void execute(@NotNull T model);

	@Override
	protected boolean isEnabled()
	{
		// Short-circuit order means isApplicable is never asked while the base item is disabled.
		return super.isEnabled() && isApplicable(model) && isEnabled(model);
	}

	@Override
	protected final void execute()
	{
		execute(model);
	}
}
