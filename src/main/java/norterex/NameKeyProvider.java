package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Key provider backed by the panel's shared Sorter, keyed by the commit name.
 */
class NameKeyProvider extends KeyProvider {
	final FilesTab tab;

	NameKeyProvider(FilesTab filesTab, boolean aNormalized) {
		super(aNormalized);

		tab = filesTab;
	}

	@Override
	@NotNull
	protected Sorter getSorter() {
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
	public String getName(Object item) {
		return getName((CommitPickState) item);
	}
}
