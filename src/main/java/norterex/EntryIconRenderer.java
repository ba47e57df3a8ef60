/*
 * Icon provider for file changes that picks an icon from the change's file status and uses
 * EntryTextProvider for label text. iconFor maps each of ten status constants to its icon kind and
 * throws ConfigurationException for anything else, null included.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;

public final class EntryIconRenderer extends ItemIconProvider<FileChange> {
public EntryIconRenderer() {
		super(new EntryTextProvider());
	}

	public static IconKind iconFor(FileStatusType status) {
		// UNCHANGED files get the head icon rather than a status-specific one.
		if (status == FileStatusType.UNCHANGED) {
			return IconKind.HEAD_ICON;
		} else if (status == FileStatusType.ADDED) {
			return IconKind.ADDED_ICON;
		} else if (status == FileStatusType.REMOVED) {
			return IconKind.REMOVED_ICON;
		} else if (status == FileStatusType.IGNORED) {
			return IconKind.IGNORED_ICON;
		} else if (status == FileStatusType.MISSING) {
			return IconKind.MISSING_ICON;
		} else if (status == FileStatusType.MODIFIED) {
			return IconKind.MODIFIED_ICON;
		} else if (status == FileStatusType.CONFLICT) {
			return IconKind.CONFLICTED_ICON;
		} else if (status == FileStatusType.MERGED) {
			return IconKind.MERGED_ICON;
		} else if (status == FileStatusType.COPIED) {
			return IconKind.COPIED_ICON;
		} else if (status == FileStatusType.UNTRACKED) {
			return IconKind.UNTRACKED_ICON;
		} else {
			// Reached for null or any status not listed above, so each new status constant needs
			// its own branch here.
			throw new ConfigurationException();
		}
	}

	@Override
	public PaintedIcon entryIcon(FileChange change) {
		if (change == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}

		FileStatusType type = change.getFileType();
		IconKind icon = iconFor(type);
		// An unmapped status makes iconFor throw before this line, so the exception propagates out
		// of entryIcon.
		return icon.getIcon();
	}
}
