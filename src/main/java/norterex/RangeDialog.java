/*
 * Dialog that lets the user pick a from ref and a to ref for an external tool, with a separate
 * candidate list for each side. createControl builds two combos and a Swap button that exchanges
 * their contents. onOk copies both selections into fields, and getFromRef and getToRef return
 * those copies afterwards.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class RangeDialog extends AbstractDialog {
    private final List<TextResult> fromRefs;
    private final List<TextResult> toRefs;

    /**
     * Package-visible so SwapAction can read and refill both combos directly.
     */
    BranchComboBox fromCombo;
    BranchComboBox toCombo;

    /**
     * Null until onOk runs, so both getters depend on onOk having been called first.
     */
    private TextResult fromSelection;
    private TextResult toSelection;

    public RangeDialog(List<TextResult> fromRefs, List<TextResult> toRefs, ActionContext ctx) {
        super(268437600, "Select which refs/SHAs to use", "Select the refs/SHAs which should be passed to the external tool.", null, ctx);

        if (fromRefs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (toRefs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        if (ctx == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        this.fromRefs = fromRefs;
        this.toRefs = toRefs;
        setTitle("Select Commits");
        getOkButton().setText("Invoke");
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        Composite contentPane = com.miratra.core.gui.WindowSupport.createComposite(parent);

        fromCombo = createRefCombo("From", fromRefs, contentPane);
        toCombo = createRefCombo("To", toRefs, contentPane);

        // SwapAction keeps this dialog so that its execute method can exchange the two combos'
        // item lists and selections.
        Button swap = MenuItemFactory.createButton(new SwapAction(this, "Swap"), contentPane);

        // The inherited listener is attached to both combos and to the Swap button, so changes in
        // any of the three reach the same listener.
        fromCombo.addListener(listener);
        toCombo.addListener(listener);
        listener.registerButton(swap);

        GridLayoutHelper grid = GridLayoutHelper.create(contentPane);

        grid.beginRow();
        grid.addSpacing();
        grid.endRow();

        grid.addSpacing();

        grid.beginRow();
        grid.addSpacing();
        grid.endRow();

        grid.addSeparator();

        grid.beginRow();
        grid.nextColumn();
        // Both combos and the button go into one row: the from combo first, then the to combo,
        // then Swap.
        grid.placeControl(fromCombo.getControl(), 0, 0);
        grid.placeControl(toCombo.getControl(), 0, 4);
        grid.placeControl(swap, 0, 8);

        Composite result = contentPane;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    protected void onOk() {
        // Selections are read before super.onOk is called. An empty selection leaves the field
        // null, so the matching getter later throws IllegalStateException.
        fromSelection = (TextResult) fromCombo.getSelectedItem();
        toSelection = (TextResult) toCombo.getSelectedItem();

        super.onOk();
    }

    /**
     * Throws IllegalStateException when called before onOk, or when nothing was selected in the
     * from combo.
     */
    public TextResult getFromRef() {
        TextResult result = this.fromSelection;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public TextResult getToRef() {
        TextResult result = this.toSelection;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    private BranchComboBox createRefCombo(String label, List<TextResult> items, Composite parent) {
        // Each combo is a ConvertingWidget tied to this dialog and filled with its own list, so
        // the two sides can start with different items.
        BranchComboBox combo = new ConvertingWidget(this, label, parent);
        combo.setItems(items);
        return combo;
    }
}
