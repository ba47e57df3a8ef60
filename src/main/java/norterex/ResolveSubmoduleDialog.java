/*
 * Two-option dialog for a conflicted submodule entry: keep the submodule pointer as it is, or
 * check out the 'theirs' commit. The first option is preselected. onOk records whether the second
 * option was chosen, and ResolveTheirsTask reads that through isCheckoutTheirs after the dialog
 * closes. createControl must run before onOk, since it creates checkoutChoice.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class ResolveSubmoduleDialog extends AbstractDialog {
    private RadioButton checkoutChoice;
    /**
     * Stays false until OK is pressed with the second option selected.
     */
    private boolean checkoutTheirs;

    public ResolveSubmoduleDialog(ActionContext context) {
        super(2160, "Resolve Conflict", "Select to which submodule commit you want to resolve.", context);
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.setTitle(ConflictTexts.getName());
        this.getOkButton().setText(ConflictTexts.getShortName());
    }

    @Override
    protected Control createControl(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Composite composite = WindowSupport.createComposite(parent);
        final RadioGroup group = new RadioGroup();
        final RadioButton radioButton = new RadioButton("Leave submodule pointer as is", group, composite);
        this.checkoutChoice = new RadioButton("Check out and set submodule pointer to 'theirs' version", group, composite);
        // Preselecting the first button means one of the two is always chosen.
        radioButton.select();
        // Both buttons report to the dialog's inherited control group.
        radioButton.addFilter(this.controlGroup);
        this.checkoutChoice.addFilter(this.controlGroup);
        final GridLayoutHelper layout = GridLayoutHelper.create(composite);
        layout.addFillColumn();
        layout.addDefaultRow();
        layout.addGapRow();
        layout.addDefaultRow();
        // The two buttons sit in the default rows, with the gap row between them.
        layout.add(radioButton.getControl(), 0, 0);
        layout.add(this.checkoutChoice.getControl(), 2, 0);
        if (composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return composite;
    }

    @Override
    protected void onOk() {
        this.checkoutTheirs = this.checkoutChoice.isSelected();
        super.onOk();
    }

    public boolean isCheckoutTheirs() {
        return this.checkoutTheirs;
    }
}
