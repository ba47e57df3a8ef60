/*
 * A branch selection combo box for the create-pull-request dialog that shows each ref by its short
 * name and keeps a reference to the dialog that owns it.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class BranchNameField extends BranchComboBox<RefName> {

    @NotNull
    final CreatePullRequestDialog4 dialog;

    BranchNameField(final CreatePullRequestDialog4 dialog,
                    final String ownName,
                    final Composite parent) {
        super(ownName, parent);
        this.dialog = dialog;
    }

    @NotNull
    @Override
    protected String getText(@NotNull final RefName ref) {
        return ref.getShortName();
    }
}
