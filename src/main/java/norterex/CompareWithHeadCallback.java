/*
 * Adapts a per-entry callback to the commit dialog: the path of each entry goes to the dialog's
 * selection handler for a comparison with the head.
 */
package norterex;

/**
 * Opens a comparison of the chosen entry against the head.
 */
class CompareWithHeadCallback implements ItemCallback {
	final CommitDialog dialog;

	CompareWithHeadCallback(CommitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItem(RepositoryFileEntry entry) {
		final RepositoryFile path = entry.getPath();
		dialog.selectionHandler.compareWithHead(path);
	}
}
