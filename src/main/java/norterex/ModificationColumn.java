/*
 * Column that shows each file's change kind as a word and sorts rows by a fixed rank of change
 * kinds. The text and the rank come from two separate if-chains, so a new ChangeType must be added
 * to both. Otherwise getStatusText or getStatusOrder throws ConfigurationException for it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ModificationColumn extends LabelColumn<Object> {
	public ModificationColumn() {
		super("Modification");
	}

	public int compare(@NotNull CommitPickState item1, @NotNull CommitPickState item2, boolean reversed) {
		// Compares the two ranks, then applies the direction through applyOrder with !reversed; a
		// Modified row (rank 2) and an Added row (rank 3) always land in opposite order when the
		// direction flips.
		return ObjectUtil.applyOrder(ObjectUtil.compare(getStatusOrder(item1.getKind()), getStatusOrder(item2.getKind())), !reversed);
	}

	public String getStatusText(@NotNull CommitPickState item) {
		final ChangeType changeType = item.getKind();
		if (changeType == ChangeType.NONE) {
			return "Unmodified";
		} else if (changeType == ChangeType.MODIFIED) {
			return "Modified";
		} else if (changeType == ChangeType.ADDED) {
			return "Added";
		} else if (changeType == ChangeType.DELETED) {
			return "Deleted";
		} else if (changeType == ChangeType.RENAMED) {
			return "Renamed";
		} else if (changeType == ChangeType.COPIED) {
			return "Copied";
		} else if (changeType == ChangeType.TYPE_CHANGED) {
			// TYPE_CHANGED is shown as "Mode-modified".
			return "Mode-modified";
		} else {
			throw new ConfigurationException(String.valueOf(changeType));
		}
	}

	// Sort position of each change type
	private static int getStatusOrder(ChangeType changeType) {
		// Unmodified ranks first and Deleted last, and a type change ranks just ahead of a content
		// modification.
		if (changeType == ChangeType.NONE) {
			return 0;
		} else if (changeType == ChangeType.TYPE_CHANGED) {
			return 1;
		} else if (changeType == ChangeType.MODIFIED) {
			return 2;
		} else if (changeType == ChangeType.ADDED) {
			return 3;
		} else if (changeType == ChangeType.COPIED) {
			return 4;
		} else if (changeType == ChangeType.RENAMED) {
			return 5;
		} else if (changeType == ChangeType.DELETED) {
			return 6;
		} else {
			throw new ConfigurationException(String.valueOf(changeType));
		}
	}

	@Override
	public String getText(Object item) {
		return getStatusText((CommitPickState) item);
	}

	@Override
	public int compare(Object first, Object second, boolean reversed) {
		return compare((CommitPickState) first, (CommitPickState) second, reversed);
	}
}
