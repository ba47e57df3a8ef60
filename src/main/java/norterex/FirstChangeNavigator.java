/*
 * Listener that keeps the navigator's diff in step with the selected file change. When the table
 * selection and the current node point at different files, it selects a fresh DiffLocation and
 * scrolls to the first change.
 */
package norterex;

class FirstChangeNavigator
implements ToggleListener {
	final RevisionNavigator parent;

	FirstChangeNavigator(RevisionNavigator parent) {
		this.parent = parent;
	}

	@Override
	public void updated() {
		CommitFileChange firstChange = (CommitFileChange) parent.revisionModel.getSelectedItem();
		DiffLocation firstLocation = (DiffLocation) parent.getCurrentNode();

		if (firstChange == null && firstLocation == null) {
			return;
		}
		// The same left path and commit mean the navigator already shows this change, so nothing
		// is selected again.
		if (firstChange != null && firstLocation != null) {
			if (firstChange.getLeftRef().equals(firstLocation.getLeftRef()) && firstChange.getCommit().equals(firstLocation.getLeftCommit())) {
				return;
			}
		}
		if (firstChange == null) {
			// When the table selection is cleared, the navigator is told to show no location.
			parent.select(null, ScrollMode.TO_FIRST_CHANGE);
		} else {
			// The effective commit becomes the right commit and the display ref becomes the right
			// path.
			DiffLocation location = new DiffLocation(firstChange.getLeftRef(), firstChange.getCommit(), firstChange.getEffectiveCommit(), firstChange.getLeftRevision(), firstChange.getRightRevision(), firstChange.getDisplayRef(), firstChange.getKind());
			parent.select(location, ScrollMode.TO_FIRST_CHANGE);
		}
	}

}
