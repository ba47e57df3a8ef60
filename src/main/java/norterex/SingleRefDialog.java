/*
 * Dialog that asks the user for one ref or SHA from a given list to pass to an external tool.
 * createControl builds a CommitChooserCombo over the list, onOk stores the combo's selection, and
 * getSelectedRef returns it afterwards.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class SingleRefDialog extends AbstractDialog {
    private final List<TextResult> refs;

    private BranchComboBox refCombo;
    /**
     * Null until onOk runs, so getSelectedRef must be called only after the dialog has been
     * confirmed.
     */
    private TextResult selectedRef;

    public SingleRefDialog(List<TextResult> refs, ActionContext ctx) {
        super(268437600, "Select which ref/SHA to use", "Select the ref/SHA which should be passed to the external tool.", null, ctx);

        if (refs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (ctx == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));

        this.refs = refs;
        setTitle("Select Commit");
        getOkButton().setText("Invoke");
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        Composite contentPane = com.miratra.core.gui.WindowSupport.createComposite(parent);

        refCombo = new CommitChooserCombo(this, "Commit", contentPane);
        refCombo.setItems(refs);
        // The inherited listener is registered so the dialog is told about changes in the combo.
        refCombo.addListener(listener);

        GridLayoutHelper grid = GridLayoutHelper.create(contentPane);

        grid.beginRow();
        grid.addSpacing();
        grid.endRow();

        // The column position comes from grid.nextColumn() rather than a fixed number.
        grid.placeControl(refCombo.getControl(), grid.nextColumn(), 0);

        Composite result = contentPane;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    protected void onOk() {
        // The selection is read before super.onOk is called. An empty selection leaves selectedRef
        // null, and getSelectedRef then throws IllegalStateException.
        selectedRef = (TextResult) refCombo.getSelectedItem();

        super.onOk();
    }

    public TextResult getSelectedRef() {
        TextResult result = this.selectedRef;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }
}
