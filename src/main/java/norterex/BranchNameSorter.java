/*
 * Orders RefName rows by their short names, the same label BranchLabelProvider shows, so the sort
 * order matches the visible text.
 */
package norterex;

class BranchNameSorter extends LabelComparator {

    final FetchDialog dialog;

    BranchNameSorter(FetchDialog dialog) {
        this.dialog = dialog;
    }

    protected String label(RefName ref) {
        return ref.getShortName();
    }

    @Override
    protected String getLabel(Object item) {
        return label((RefName) item);
    }
}
