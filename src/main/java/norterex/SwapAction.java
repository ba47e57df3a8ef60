/*
 * Swap button action that exchanges the from and to combos of a RangeDialog.
 */
package norterex;

import java.util.ArrayList;

class SwapAction extends ActionItem {
    final RangeDialog dialog;

    SwapAction(RangeDialog dialog, String label) {
        super(label);

        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        // Both lists and both selections are read before either combo is refilled. For example,
        // from [A,B] on A and to [C,D] on C become from [C,D] on C and to [A,B] on A.
        ArrayList<TextResult> fromItems = new ArrayList<>(dialog.fromCombo.getItems());
        TextResult fromSelection = (TextResult) dialog.fromCombo.getSelectedItem();
        ArrayList<TextResult> toItems = new ArrayList<>(dialog.toCombo.getItems());
        TextResult toSelection = (TextResult) dialog.toCombo.getSelectedItem();

        dialog.fromCombo.setItems(toItems);
        dialog.fromCombo.select(toSelection);
        dialog.toCombo.setItems(fromItems);
        dialog.toCombo.select(fromSelection);
    }
}
