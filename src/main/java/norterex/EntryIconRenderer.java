package norterex;

import com.miratra.core.gui.Icon;

public final class EntryIconRenderer extends ItemIconProvider<FileChange> {
public EntryIconRenderer() {
		super(new EntryTextProvider());
	}

	/**
	 * Maps each known status to its icon; any status not listed here, including null, throws
	 * ConfigurationException, so a new status value needs a branch here.
	 */
	public static FileStateIcon iconFor(FileStatusType status) {
		if (status == FileStatusType.UNCHANGED) {
			return FileStateIcon.HEAD_ICON;
		} else if (status == FileStatusType.ADDED) {
			return FileStateIcon.ADDED_ICON;
		} else if (status == FileStatusType.REMOVED) {
			return FileStateIcon.REMOVED_ICON;
		} else if (status == FileStatusType.IGNORED) {
			return FileStateIcon.IGNORED_ICON;
		} else if (status == FileStatusType.MISSING) {
			return FileStateIcon.MISSING_ICON;
		} else if (status == FileStatusType.MODIFIED) {
			return FileStateIcon.MODIFIED_ICON;
		} else if (status == FileStatusType.CONFLICTED) {
			return FileStateIcon.CONFLICTED_ICON;
		} else if (status == FileStatusType.RENAMED) {
			return FileStateIcon.RENAMED_ICON;
		} else if (status == FileStatusType.COPIED) {
			return FileStateIcon.COPIED_ICON;
		} else if (status == FileStatusType.UNTRACKED) {
			return FileStateIcon.UNTRACKED_ICON;
		} else {
			throw new ConfigurationException();
		}
	}

	@Override
	public Icon entryIcon(FileChange change) {
		if (change == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}

		FileStatusType type = change.getFileType();
		FileStateIcon icon = iconFor(type);
		return icon.getIcon();
	}
}
