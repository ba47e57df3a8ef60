/*
 * Hides the navigator's tree view while the selection is a branch, and shows it otherwise, each
 * time the toggle fires.
 */
package norterex;

class ToggleVisibilityListener
implements ToggleListener {
	final RevisionNavigator parent;
	final RevisionSelection context;

	ToggleVisibilityListener(RevisionNavigator parent, RevisionSelection context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public void updated() {
		boolean visible = context.isBranch();
		parent.getTreeView().setVisible(!visible);
	}

}
