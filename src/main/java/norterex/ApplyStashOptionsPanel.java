/*
 * Shows a dialog for applying a stash, with a Restore Index checkbox and two buttons: one applies
 * and keeps the stash, the other applies and drops it. Each button calls onOptionChanged with its
 * drop flag. That method stores the choice and the checkbox state in fields, which callers later
 * read through getRestoreIndex and getDropStash. It also saves the drop choice in the shared
 * StashOptions and closes the dialog. The saved drop choice picks the default button the next time
 * the dialog opens. createControl must run before onClose or onOptionChanged, because both read
 * the checkbox it creates.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import com.miratra.core.gui.WindowSupport;
import org.jetbrains.annotations.NotNull;

final class ApplyStashOptionsPanel extends AbstractDialog {
    private final StashOptions options;
    private final ActionItem workTreeOption;
    private final ActionItem indexOption;
    private CheckBox restoreIndexCheckbox;
    private boolean restoreIndexSelected;
    private boolean dropStash;

    public ApplyStashOptionsPanel(boolean singleStash, @NotNull StashOptions options, @NotNull ActionContext actionContext) {
        // The heading names the latest stash when singleStash is true, and a previously saved
        // stash otherwise.
        super(268437600, singleStash?"Apply the latest saved stash":"Apply a previously saved stash", "Decide how to apply the stash to the Index or working tree.", DvcsIcons.getStashApplyIcon(), actionContext);
        this.options = options;
        this.setTitle(StashTexts.getApplyStashName());
        // Despite the field names, workTreeOption applies and keeps the stash, while indexOption
        // applies and drops it.
        this.workTreeOption = new ApplyStashOption(this, StashTexts.getApplyName(), false);
        this.indexOption = new ApplyStashOption(this, StashTexts.getApplyAndDropName(), true);
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite composite) {
        Composite panel = WindowSupport.createComposite(composite);
        this.restoreIndexCheckbox = new CheckBox("Restore Index", panel);
        // The checkbox starts from the Restore Index value saved in StashOptions.
        this.restoreIndexCheckbox.setSelected(this.options.getRestoreIndex());
        this.restoreIndexCheckbox.addFilter(this.controlGroup);
        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.noMargins();
        layout.singleColumn();
        Button restoreIndexCheckboxButton = this.restoreIndexCheckbox.getButton();
        layout.add(restoreIndexCheckboxButton, 0, 0, false, true, false, false);
        return panel;
    }

    @Override
    protected void createButtons(@NotNull LayoutBuilder buttonBar) {
        Button button = buttonBar.addButton(this.workTreeOption, Icons.DEFAULT);
        Button dropButton = buttonBar.addButton(this.indexOption, Icons.DEFAULT);
        buttonBar.addButton(this.getCancelButton(), Icons.CANCEL);
        // The apply-and-drop button becomes the default when StashOptions recorded dropping last
        // time, so the previous choice is preselected.
        this.setDefaultButton(this.isIndexOptionSet()?dropButton:button);
        this.controlGroup.add(button);
        this.controlGroup.add(dropButton);
    }

    @Override
    protected void onClose(int i) {
        // Each close through onClose saves the checkbox state into StashOptions before the base
        // class closes the dialog.
        this.options.setRestoreIndex(this.restoreIndexCheckbox.isSelected());
        super.onClose(i);
    }

    @Override
    protected void setOkEnabled(boolean enable) {
        this.workTreeOption.setEnabled(enable);
        this.indexOption.setEnabled(enable);
    }

    public boolean getRestoreIndex() {
        // Holds the checkbox state captured when an apply button was pressed; it stays false if
        // the dialog closed by another path.
        return this.restoreIndexSelected;
    }

    public boolean getDropStash() {
        return this.dropStash;
    }

    /**
     * The checkbox is read into restoreIndexSelected before onClose(2) closes the dialog, so
     * getRestoreIndex can still report it afterwards.
     */
    void onOptionChanged(boolean dropStashAfterApplying) {
        this.dropStash = dropStashAfterApplying;
        this.restoreIndexSelected = this.restoreIndexCheckbox.isSelected();
        this.options.setDropAfterApplying(dropStashAfterApplying);
        this.onClose(2);
    }

    private boolean isIndexOptionSet() {
        return this.options.getDropAfterApplying();
    }
}
