/*
 * Keeps the collaborators for one queued branch operation. submit packs a branch context, two ref
 * names and a label into an ExecuteCallback and registers it with the applied context's operation
 * filter. That callback runs later, opens the repository and reads this object's settings provider
 * through its owner reference, so each argument given here must stay usable until the operation
 * has run.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

public final class DiscardAction
{
	final CommitPanelFactory panelFactory;
	final PushSettingsProvider settingsProvider;
	final AppliedContext appliedContext;
	final Condition2 condition;
	final ActionCallback callback;
	final WindowSettings constants;
	final NodeHolder nodeHolder;

	/**
	 * Each of the six arguments is null-checked in order, and a null throws
	 * IllegalArgumentException carrying its zero-based position, so a null constants reports "5".
	 */
	public DiscardAction(CommitPanelFactory panelFactory, PushSettingsProvider settingsProvider, AppliedContext appliedContext, Condition2 condition, ActionCallback callback, WindowSettings constants)
	{
		nodeHolder = new NodeHolder();
		if (panelFactory == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (settingsProvider == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (appliedContext == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (condition == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		if (callback == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		if (constants == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else
		{
			this.panelFactory = panelFactory;
			this.settingsProvider = settingsProvider;
			this.appliedContext = appliedContext;
			this.condition = condition;
			this.callback = callback;
			this.constants = constants;
			return;
		}
	}

	/**
	 * No work is done here; the callback does it when the operation filter runs it, and it keeps a
	 * reference back to this object.
	 */
	public void submit(BranchContext commit, RefName from, RefName to, String label)
	{
		appliedContext.getOperationFilter().register(new ExecuteCallback(this, commit, from, to, label));
	}
}
