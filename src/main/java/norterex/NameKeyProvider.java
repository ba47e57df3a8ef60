package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Key model backed by the panel's shared Sorter, keyed by the commit name.
 */
class NameKeyProvider extends AbstractKeyModel<CommitPickState> {
	final FilesTab tab;

	NameKeyProvider(FilesTab filesTab, boolean aNormalized) {
		super(aNormalized);

		tab = filesTab;
	}

	/**
	 * The panel's sort order, which keeps the selected rows' keys for all its tabs.
	 */
	@Override
	@NotNull
	protected Sorter createKey() {
		// The panel field is marked @NotNull, so this check stays as a guard only.
		final Sorter sorter = tab.panel.sortOrder;
		if (sorter != null) {
			return sorter;
		} else {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
	}

	public String getName(@NotNull CommitPickState item) {
		final FilePath commitView = item.getCommit();
		return commitView.getName();
	}

	@Override
	protected String getKey(@NotNull CommitPickState item) {
		return getName(item);
	}
}
