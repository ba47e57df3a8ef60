/*
 * Log-view action built only through create, which passes true, or createNegated, which passes
 * false. FlagUtils.isEnabled decides whether it is enabled for the selection. When triggered, it
 * hands the selection, the fixed value and the display to FlagUtils.apply.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FlagAction
	extends RepositoryOperations2<LogModel> {
	private final boolean value;

	public static ActionItem create(@NotNull LogModel model, @NotNull AppliedContext context) {
		return new FlagAction(model, true, context);
	}

	public static ActionItem createNegated(@NotNull LogModel model, @NotNull AppliedContext context) {
		return new FlagAction(model, false, context);
	}

	private FlagAction(@NotNull LogModel model,
		boolean value,
		@NotNull AppliedContext context) {
		super(model, context);
		this.value = value;
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return isEnabledFor((LogModel) model);
	}

	protected boolean isEnabledFor(@NotNull LogModel model) {
		CommitSelection2 selection = model.getSelection();
		return FlagUtils.isEnabled(selection);
	}

	@Override
	protected void handle(Object model) {
		applySelection((LogModel) model);
	}

	protected void applySelection(@NotNull LogModel model) {
		CommitSelection2 selection = model.getSelection();
		// The selection is not checked for null here; it goes to FlagUtils exactly as the model
		// returns it.
		FlagUtils.apply(selection, value, context.getDisplay());
	}
}
