/*
 * Wizard page for choosing how the submodule is cloned. createControl builds three radio buttons
 * and a shallow-clone checkbox that starts checked; setOptions must come after it, since it fills
 * the rows with the URLs of the two CloneOptions and decides which radios are enabled and
 * selected. The wizard then reads isSnapshot, isShallow and getSelectedOption, which map the radio
 * choice back to one of the two options.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class SubmoduleLayoutPage extends WizardPage {
    private CloneOption leftSelection;
    private CloneOption rightSelection;

    private RadioButton completeRadio;
    private RadioButton snapshotRadio;
    private FieldRow cloneLabel;

    private RadioButton includeTagsRadio;
    private FieldRow secondCloneLabel;

    private CheckBox shallowCheckbox;

    public SubmoduleLayoutPage(final SubmoduleWizard wizard) {
        super("Configure Layout", wizard);

        if (wizard == null) {
            throw new IllegalArgumentException("serviceProvider is null");
        }
    }

    @Override
    public String getDescription() {
        return "Select whether to clone the submodule completely or have only a snapshot-clone.";
    }

    @Override
    public Control createControl(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("parent is null");
        }

        final AccountFilter enablement = AccountFilter.create();

        final Composite result = WindowSupport.createComposite(parent);


        // All three radio buttons, including the one under the second Clone row, are created in
        // this one group.
        final RadioGroup urlPanelGroup = new RadioGroup();

        cloneLabel = FieldRow.create("Clone", result);
        completeRadio = new RadioButton("Completely", urlPanelGroup, result);
        completeRadio.addFilter(enablement);
        snapshotRadio = new RadioButton("Snapshot (quick, read-only functionality)", urlPanelGroup, result);
        snapshotRadio.addFilter(enablement);

        secondCloneLabel = FieldRow.create("Clone", result);
        includeTagsRadio = new RadioButton("Completely, including tags and branches", urlPanelGroup, result);
        includeTagsRadio.addFilter(enablement);

        shallowCheckbox = new CheckBox(SubmoduleTexts.getShallowCloneLabel(), result);
        shallowCheckbox.addFilter(enablement);
        shallowCheckbox.setSelected(true);

        //Layout........

        final GridLayoutHelper layout = GridLayoutHelper.create(result);

        // Controls below are placed at row indices 0, 2, 4, 6, 8 and 10, which line up with the
        // six addRow calls when each gap also takes an index; the checkbox row follows the large
        // gap.
        layout.addIndentColumn();
        layout.addNarrowColumn();
        layout.addFillColumn();
        layout.addTrailingColumn();
        layout.addRow();
        layout.addSmallGap();
        layout.addRow();
        layout.addSmallGap();
        layout.addRow();
        layout.addSmallGap();
        layout.addRow();
        layout.addSmallGap();
        layout.addRow();
        layout.addLargeGap();
        layout.addRow(); //Checkbox row

        layout.add(cloneLabel.getLabel(), 0, 0, 1, 2, false, true, false, false); //Label
        layout.add(cloneLabel.getValueControl(), 0, 3, false, true, false, true);
        layout.add(completeRadio, 2, 1, 1, 3);
        layout.add(snapshotRadio, 4, 1, 1, 3);

        layout.add(secondCloneLabel.getLabel(), 6, 0, 1, 2, false, true, false, false); //Label
        layout.add(secondCloneLabel.getValueControl(), 6, 3, false, true, false, true);
        layout.add(includeTagsRadio, 8, 1, 1, 3);

        layout.add(shallowCheckbox, 10, 0, 1, 4); //Checkbox

        enablement.apply();


        if (result == null) {
            throw new IllegalStateException("result is null");
        }
        return result;
    }

    public boolean isSnapshot() {
        return snapshotRadio.isSelected();
    }

    public boolean isShallow() {
        // Null-safe before createControl, unlike isSnapshot, which needs the radio to exist.
        return shallowCheckbox != null && shallowCheckbox.isSelected();
    }

    public CloneOption getSelectedOption() {
        // Only the include-tags radio maps to rightSelection; both the complete and the snapshot
        // radio return leftSelection, so the snapshot choice is read separately through
        // isSnapshot.
        if (includeTagsRadio != null && includeTagsRadio.isSelected()) {
            return rightSelection; //complete clone including tags and branches
        } else {
            return leftSelection;
        }
    }

    public void setOptions(final CloneOption leftSelection, final CloneOption rightSelection, final boolean completeDisabled, final boolean preferCompleteWithTags) {
        this.leftSelection = leftSelection;
        this.rightSelection = rightSelection;
        // leftSelection must be non-null, since its remote URL fills the first row.
        cloneLabel.setValue(leftSelection.getRemote().getUrl().toString());
        // Without a second option its row and radio are disabled and its label is left unset.
        if (rightSelection == null) {
            secondCloneLabel.setEnabled(false);
            includeTagsRadio.setEnabled(false);
        } else {
            secondCloneLabel.setValue(rightSelection.getRemote().getUrl().toString());
        }

        // completeDisabled wins and leaves only the snapshot radio selectable; otherwise
        // include-tags is chosen only when preferred and available, and complete is the default,
        // so completeDisabled false, preferCompleteWithTags true and rightSelection null selects
        // complete.
        if (completeDisabled) {
            //only a snapshot clone is possible
            snapshotRadio.select();
            includeTagsRadio.setEnabled(false);
            completeRadio.setEnabled(false);
        } else if (preferCompleteWithTags && rightSelection != null) {
            includeTagsRadio.select();
        } else {
            completeRadio.select();
        }
    }
}
