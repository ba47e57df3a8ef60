/*
 * Tree model rules that hide file changes and directories according to the shared filter state's
 * view flags for unchanged, untracked and ignored entries.
 */
package norterex;

public final class FileVisibilityStyler extends ChangeTreeModel<DirectoryChange, FileChange> {

	@Override
	protected VisibilityState getVisibility(FileChange change) {
		FileStatusType status = change.getFileType();
		// Checks run in order and the first disabled category that matches wins; a status that
		// matches no disabled flag stays visible.
		if (!filterState.getViewUnchangedFiles()
				&& FileStatusType.isUnchanged(status)) {
			return VisibilityState.invisible_unchanged;
		}
		if (!filterState.getViewUnversionedFiles()
				&& status == FileStatusType.UNTRACKED) {
			// Untracked files hidden by the unversioned flag report invisible_modified.
			return VisibilityState.invisible_modified;
		}
		if (!filterState.getViewIgnoredFiles()
				&& status == FileStatusType.IGNORED) {
			return VisibilityState.invisible_ignored;
		} else {
			return VisibilityState.visible;
		}
	}

	@Override
	protected boolean matchesFilter(DirectoryChange directory) {
		if (directory == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}

		FileTrackingStatus rowState = directory
				.getDirectory();
		if (rowState == FileTrackingStatus.UNTRACKED) {
			return filterState.getViewUnversionedFiles();
		}
		if (rowState == FileTrackingStatus.IGNORED) {
			return filterState.getViewIgnoredFiles();
		}
		// Directories in any other tracking state always pass the filter.
		return true;
	}
}
