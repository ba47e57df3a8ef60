/*
 * Table column that shows each parent row's name, which wrapRevisions fills from the commit
 * subject.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ParentLabelProvider extends LabelColumn {
    final ParentSelectionDialog dialog;

    ParentLabelProvider(ParentSelectionDialog owner, String title) {
        super(title);
        this.dialog = owner;
    }

    public String getParentText(@NotNull NamedRevision namedRevision) {
        return namedRevision.getName();
    }

    @Override
    public String getText(Object object) {
        // Every item in the table must be a NamedRevision, or this cast fails.
        return this.getParentText((NamedRevision)object);

    }
}
