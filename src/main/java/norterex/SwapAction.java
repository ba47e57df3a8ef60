package norterex;

import java.util.ArrayList;

/**
 * Exchanges both the item lists and the selections of the From and To combos.
 */
class SwapAction extends ActionItem {
    final RangeDialog dialog;

    SwapAction(RangeDialog dialog, String label) {
        super(label);

        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        // Copies are taken first, because setItems on one combo would otherwise change what is
        // read from the other.
        ArrayList<TextResult> list1 = new ArrayList<>(dialog.fromCombo.getItems());
        TextResult sel1 = (TextResult) dialog.fromCombo.getSelectedItem();
        ArrayList<TextResult> list2 = new ArrayList<>(dialog.toCombo.getItems());
        TextResult sel2 = (TextResult) dialog.toCombo.getSelectedItem();

        dialog.fromCombo.setItems(list2);
        dialog.fromCombo.select(sel2);
        dialog.toCombo.setItems(list1);
        dialog.toCombo.select(sel1);
    }
}
