/*
 * Each factory builds a SettingToggle from a getter and setter pair of ViewSettings, so one class
 * serves every flag. include, an override from ModelDelegate, refreshes the check mark and returns
 * whether the toggle is enabled. handle forwards to toggle, which calls toggleModel. toggleModel
 * writes the flipped value, updates the check mark, refreshes the tree and notifies the model, in
 * that order. Every factory returns a new instance that listens to the given model.
 */
package norterex;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Checkable action of the repository tree's view menu that mirrors one flag of the view settings:
 * it shows the flag's value, and running it flips the flag and collects the tree's entries again
 * under the new filter. It is enabled while the tree is shown.
 */
abstract class PropertyToggle extends ModelDelegate {
	@NotNull
	private final ViewSettings settings;
	@NotNull
	private final RepositoryTreeTable tree;

	protected PropertyToggle(@NotNull ViewSettings settings, @NotNull ProjectModel model, @NotNull RepositoryTreeTable tree) {
		super(model);
		this.settings = settings;
		this.tree = tree;
		setCheckable(true);
		// Registration happens in the base constructor, before SettingToggle has stored its reader
		// and writer.
		model.addListener(this);
	}

	@NotNull
	static ActionItem createFlatModeToggle(@NotNull ViewSettings settings, @NotNull ProjectModel model, @NotNull RepositoryTreeTable tree) {
		// The flat-mode toggle is backed by the view-recursive flag: checked means that flag is
		// true.
		return new SettingToggle(settings, model, tree, ViewSettings::getViewRecursive, ViewSettings::setViewRecursive);
	}

	@NotNull
	static ActionItem createShowUnchangedToggle(@NotNull ViewSettings settings, @NotNull ProjectModel model, @NotNull RepositoryTreeTable tree) {
		return new SettingToggle(settings, model, tree, ViewSettings::getViewUnchangedFiles, ViewSettings::setViewUnchangedFiles);
	}

	@NotNull
	static ActionItem createShowUntrackedToggle(@NotNull ViewSettings settings, @NotNull ProjectModel model, @NotNull RepositoryTreeTable tree) {
		// The untracked toggle is backed by the unversioned-files flag.
		return new SettingToggle(settings, model, tree, ViewSettings::getViewUnversionedFiles, ViewSettings::setViewUnversionedFiles);
	}

	@NotNull
	static ActionItem createShowIgnoredToggle(@NotNull ViewSettings settings, @NotNull ProjectModel model, @NotNull RepositoryTreeTable tree) {
		return new SettingToggle(settings, model, tree, ViewSettings::getViewIgnoredFiles, ViewSettings::setViewIgnoredFiles);
	}

	@NotNull
	static ActionItem createShowStagedToggle(@NotNull ViewSettings settings, @NotNull ProjectModel model, @NotNull RepositoryTreeTable tree) {
		// The staged toggle is backed by the view-modified flag.
		return new SettingToggle(settings, model, tree, ViewSettings::getViewModified, ViewSettings::setViewModified);
	}

	@NotNull
	static ActionItem createShowAssumedToggle(@NotNull ViewSettings settings, @NotNull ProjectModel model, @NotNull RepositoryTreeTable tree) {
		// The assumed toggle is backed by the unchanged-assumed flag.
		return new SettingToggle(settings, model, tree, ViewSettings::getViewUnchangedAssumed, ViewSettings::setViewUnchangedAssumed);
	}

	@NotNull
	static ActionItem createShowSkippedToggle(@NotNull ViewSettings settings, @NotNull ProjectModel model, @NotNull RepositoryTreeTable tree) {
		return new SettingToggle(settings, model, tree, ViewSettings::getViewSkipped, ViewSettings::setViewSkipped);
	}

	protected abstract boolean readValue(ViewSettings settings);

	protected abstract void writeValue(ViewSettings settings, boolean value);

	/** Runs the toggle on the model it is bound to. */
	protected abstract void toggle(Object model);

	@Override
	protected final void handle(Object model) {
		toggle(model);
	}

	/**
	 * Takes the check mark from the setting; the toggle is enabled while the tree is shown.
	 */
	protected final boolean refreshFromSetting(@NotNull ProjectModel model) {
		setSelected(readValue(settings));
		// Enabled only while the tree has a control and is not disposed. The check mark is
		// refreshed either way, so it stays right even while the toggle is disabled.
		return tree.getControl() != null && !tree.isDisposed();
	}

	/**
	 * Flips the setting, collects the tree's entries again and has the model's actions update.
	 */
	protected final void toggleModel(@NotNull ProjectModel model) {
		// Reads the setting rather than the check mark, so the flip starts from the stored value
		// even if the mark went stale.
		final boolean value = !readValue(settings);
		// Written before the refresh so the tree collects its entries under the new value.
		writeValue(settings, value);
		setSelected(value);
		tree.refresh();
		// Notifying last lets the model's other actions see both the new setting and the refreshed
		// tree.
		model.notifyChanged();
	}

	/**
	 * A toggle of the flag that the given accessors read and write.
	 */
	private static final class SettingToggle extends PropertyToggle {
		private final Predicate<ViewSettings> reader;
		/**
		 * Takes the flag as a Boolean, so writeValue's boolean is boxed on each call.
		 */
		private final BiConsumer<ViewSettings, Boolean> writer;

		SettingToggle(ViewSettings settings, ProjectModel model, RepositoryTreeTable tree,
				Predicate<ViewSettings> reader, BiConsumer<ViewSettings, Boolean> writer) {
			super(settings, model, tree);
			this.reader = reader;
			this.writer = writer;
			// The initial check mark is set here because the base constructor runs before reader
			// is assigned and so cannot read the setting.
			setSelected(reader.test(settings));
		}

		@Override
		protected boolean readValue(ViewSettings settings) {
			return reader.test(settings);
		}

		@Override
		protected void writeValue(ViewSettings settings, boolean value) {
			writer.accept(settings, value);
		}

		@Override
		protected boolean include(Ancestor model) {
			// The cast assumes the model is a ProjectModel; any other Ancestor would throw
			// ClassCastException.
			return refreshFromSetting((ProjectModel) model);
		}

		@Override
		protected void toggle(Object model) {
			// As in include, the cast assumes a ProjectModel.
			toggleModel((ProjectModel) model);
		}
	}
}
