/*
 * Creating the group builds a label and two radio buttons in the given panel and selects the first
 * button. Placing them is left to complete, which the caller must invoke. Both buttons share one
 * RadioGroup, and both receive any filter passed to register. The selection is read and set as a
 * single flag for the second button.
 */
package norterex;

import com.miratra.core.gui.RadioGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A titled choice between two sort orders, one radio button each, in a panel of its own; laid out
 * by {@link #complete()}, the buttons side by side after the title or, if vertical, one below the
 * other.
 */
final class SortGroup {

    @NotNull
    private final Composite panel;
    @NotNull
    private final Label title;
    @NotNull
    private final RadioButton first;
    @NotNull
    private final RadioButton second;
    private final boolean vertical;

    private SortGroup(@NotNull String title, @NotNull String firstText, @NotNull String secondText, boolean vertical,
                      @NotNull Composite panel) {
        this.panel = panel;
        this.vertical = vertical;
        this.title = new Label(panel, SWT.NONE);
        // A colon is appended, so the title "Order" shows as "Order:".
        this.title.setText(title + ":");
        final RadioGroup group = new RadioGroup();
        this.first = new RadioButton(firstText, group, panel);
        this.second = new RadioButton(secondText, group, panel);
        // The first order stays the default until setSecondSelected(true) is called.
        this.first.select();
    }

    @NotNull
    public static SortGroup create(@NotNull String title, @NotNull String firstText, @NotNull String secondText,
                                   boolean vertical, @NotNull Composite panel) {
        return new SortGroup(title, firstText, secondText, vertical, panel);
    }

    public void complete() {
        final GridLayoutHelper layout = new GridLayoutHelper(panel);
        layout.addFixedColumn();
        // Vertical layout uses two columns: the title sits beside the first button, and the second
        // button goes on a new row under it, with the title column left empty there.
        if (vertical) {
            layout.addFillingColumn();
            final int row = layout.addRow();
            layout.add(title, row, 0);
            layout.add(first.getControl(), row, 1);
            layout.add(second.getControl(), layout.addRow(), 1);
        } else {
            // Horizontal layout uses two fixed columns and a filling one, with all three controls
            // on one row.
            layout.addFixedColumn();
            layout.addFillingColumn();
            final int row = layout.addRow();
            layout.add(title, row, 0);
            layout.add(first.getControl(), row, 1);
            layout.add(second.getControl(), row, 2);
        }
    }

    public void register(@NotNull AccountFilter filter) {
        first.addFilter(filter);
        second.addFilter(filter);
    }

    public boolean isSecondSelected() {
        return second.isSelected();
    }

    /**
     * False selects the first button, and true selects the second.
     */
    public void setSecondSelected(boolean secondSelected) {
        (secondSelected ? second : first).select();
    }
}
