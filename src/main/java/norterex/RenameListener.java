/*
 * During a two-tree walk, records directories present only in the second tree into the owner's
 * addedPaths and hands each file-level change to the owner's rename detector. Any side that is not
 * a file is replaced with an empty entry.
 */
package norterex;

class RenameListener implements WalkListener {
	
	final RenameFinder owner;

	RenameListener(RenameFinder owner) {
		this.owner = owner;
	}

	@Override
	public void onBeforeChange(WalkEvent e) {
		WalkedTreeEntry oldEntry = e.getEntry(0);
		WalkedTreeEntry newEntry = e.getEntry(1);
		if (oldEntry.isEmptyState() && !newEntry.isEmptyState() && newEntry.getState().isTree()) {
			owner.addedPaths.add(e.getPath());
		}
		if (owner.isFileEntry(oldEntry) || owner.isFileEntry(newEntry)) {
			TreeDiffEntry diffEntry = new TreeDiffEntry(e.getPath(), owner.isFileEntry(oldEntry) ? oldEntry
					: WalkedTreeEntry.EMPTY, owner.isFileEntry(newEntry) ? newEntry : WalkedTreeEntry.EMPTY);
			owner.detector.add(diffEntry);
		}
	}
	@Override
	public void onAfterChange(WalkEvent e) {	}	
	
}
