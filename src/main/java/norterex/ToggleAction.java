/*
 * Checkable item that mirrors and flips the panel's show-unchanged flag.
 */
package norterex;

final class ToggleAction extends ActionItem {

	private final FilesPanel model;

	public ToggleAction(FilesPanel model) {
		if (model == null) {
			throw new IllegalArgumentException("model");
		}
		this.model = model;

		setCheckable(true);
		setSelected(model.isShowUnchanged());
	}

	@Override
	protected void execute() {
		// The new state comes from the model, not the item, so the two stay in step even if the
		// flag changed elsewhere.
		final boolean checked = !model.isShowUnchanged();
		setSelected(checked);
		model.setShowUnchanged(checked);
	}
}
