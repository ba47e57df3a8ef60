/*
 * Context-menu entry for one shelve name. Clicking it applies that shelve to the working copy
 * selected at click time.
 */
package norterex;

class ShelveMenuItem extends ActionItem {

    private final String name;
    final UnshelveAction owner;

    public ShelveMenuItem(UnshelveAction action, String name) {
        super(name);
        owner = action;
        this.name = name;
    }

    @Override
    protected void execute() {
        // The selection is read when the item runs, not when the menu was built; with no single
        // selection nothing happens.
        WorkingCopy workingCopy = ((ChangesPresenter) owner.getPresenter()).getSingleSelected();
        if (workingCopy == null)
            return;

        owner.applyShelve(name, workingCopy);
    }
}
