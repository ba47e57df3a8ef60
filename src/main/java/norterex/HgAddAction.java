/*
 * Menu action that adds untracked or ignored files. When the presenter's file list reports
 * isAllDuplicate, the matching files are added directly. Otherwise, if the directory list yields a
 * single item, an AddFilesJob scans it and lets the user choose in a dialog. isEnabledFor mirrors
 * the same two branches to decide whether the action is enabled, and the constructor registers the
 * action as a presenter listener.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import java.util.Set;

public final class HgAddAction extends ExtensionAwareAction {
	/**
	 * Holds the UNTRACKED and IGNORED status types, set in the static block.
	 */
	private static final Set ADDABLE_TYPES;
	/**
	 * Holds TRACKED and UNTRACKED, which the directory list must all contain for the directory
	 * branch to be enabled.
	 */
	private static final Set REQUIRED_STATUSES;
	final WindowSettings strings;

	public HgAddAction(ChangesPresenter presenter, WindowSettings strings, ExtensionsRequest request) {
		super(presenter, request);
		if (presenter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (strings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (request == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			this.strings = strings;
			presenter.addListener(this);
		}
	}

	protected void addSelected(ChangesPresenter presenter) {
		if (presenter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			ChangeSet fileList = presenter.getFileList();
			if (fileList.isAllDuplicate()) {
				// Only files whose status type is in ADDABLE_TYPES become paths for the add.
				this.addFiles(ChangeList.fromQuery(fileList, new StatusTypeMatcher(ADDABLE_TYPES)).toPaths());
			} else {
				ChangeSelection directoryList = presenter.getDirectoryList();
				DirectoryChange selected = directoryList.getSingleItem();
				// Nothing happens when getSingleItem returns null.
				if (selected != null) {
					this.request.getCache().register(new AddFilesJob(this, new StatusTypeMatcher(ADDABLE_TYPES), selected.getHandle()));
				}
			}

		}
	}

	protected boolean isEnabledFor(ChangesPresenter presenter) {
		if (presenter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			ChangeSet fileList = presenter.getFileList();
			if (fileList.isAllDuplicate()) {
				// In the file-list branch, the action is enabled when the file list has a status
				// in ADDABLE_TYPES.
				return fileList.hasStatusIn(ADDABLE_TYPES);
			} else {
				ChangeSelection directoryList = presenter.getDirectoryList();
				DirectoryChange selected = directoryList.getSingleItem();
				if (selected == null) {
					return false;
				} else {
					WorkingCopy repo = (WorkingCopy) selected.getNode();
					// A null node gives false. Otherwise the repository must be in VALID filter
					// mode and the directory list must contain all REQUIRED_STATUSES. A node that
					// is not a WorkingCopy throws ClassCastException.
					return repo != null && repo.getFilterMode() == RepositoryStatus.VALID ? directoryList.containsAll(REQUIRED_STATUSES) : false;
				}
			}
		}
	}

	private void addFiles(RepositorySet files) {
		// All selected files go into a single AddOperation, registered together with a
		// PrefixFilter built from AddMessages' prefixes.
		this.request.getCache().register(new AddOperation(files.values()), new PrefixFilter(AddMessages.getPrefixes()));
	}

	@Override
	protected boolean include(Ancestor ancestor) {
		return this.isEnabledFor((ChangesPresenter) ancestor);
	}

	@Override
	protected void onItemSelected(Object target) {
		this.addSelected((ChangesPresenter) target);
	}

	// Lets AddFilesCallback reach the private addFiles.
	static void addFilesFor(HgAddAction action, RepositorySet files) {
		action.addFiles(files);
	}

	static {
		ADDABLE_TYPES = FileStatusType.setOf(FileStatusType.UNTRACKED, FileStatusType.IGNORED);
		REQUIRED_STATUSES = FileTrackingStatus.of(FileTrackingStatus.TRACKED, FileTrackingStatus.UNTRACKED);
	}
}
