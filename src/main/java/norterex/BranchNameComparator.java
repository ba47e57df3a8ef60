/*
 * Sorts HgRefName items by name through LabelComparator's getLabel, so UpdateDialog can order its
 * combo box entries alphabetically.
 */
package norterex;

class BranchNameComparator extends LabelComparator {
    final UpdateDialog owner;

    BranchNameComparator(UpdateDialog dialog) {
        super();
        owner = dialog;
    }

    protected String nameOf(HgRefName branch) {
        return branch.getName();
    }

    @Override
    protected String getLabel(Object o) {
        return this.nameOf((HgRefName) o);
    }
}
