/*
 * Dialog that asks how to resolve the selected conflicted files and whether to stage them
 * afterwards. The allowed set decides which rows are present or enabled. The stageable set decides
 * for which selections the stage checkbox may be changed; for any other selection it is forced on.
 * createControl must run first, because it creates the choice group and checkbox that onCommand,
 * onOk and updateStageState use. onOk copies the final state into fields that callers read through
 * getSelectedChoice and isStageFile after the dialog closes.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.WindowSupport;

final class ResolveChoiceDialog extends AbstractDialog implements CommandListener {
    private final ConflictLabels conflictInfo;
    /**
     * Choices the user may pick. CONFLICT_SOLVER gets a row only when it is in this set.
     */
    private final Set allowedChoices;
    /**
     * Selections for which the stage checkbox can be toggled; resolveConflicts passes a subset of
     * OURS and THEIRS.
     */
    private final Set stageableChoices;
    private ChoiceGroup choiceGroup;
    private CheckBox stageCheckBox;
    /**
     * The user's own checkbox preference, kept so that switching back to a stageable choice
     * restores it. It starts ticked.
     */
    private boolean stageFile = true;
    /**
     * Stays null until OK is pressed.
     */
    private ResolveChoice selectedChoice;

    public ResolveChoiceDialog(ConflictLabels labels, Set allowed, Set stageable, ActionContext context) {
        super(2160, "Resolve Conflict", "Select which content to use for the resolved file(s).", context);
        if (labels == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (allowed == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (stageable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.conflictInfo = labels;
        this.allowedChoices = allowed;
        this.stageableChoices = stageable;
        this.setTitle(ConflictTexts.getName());
        this.getOkButton().setText(ConflictTexts.getShortName());
    }

    @Override
    public void onCommand(final CommandEvent event) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The choice group and checkbox are themselves the events, so identity comparison tells
        // which control changed.
        if (event == this.choiceGroup) {
            this.updateStageState();
        } else if (event == this.stageCheckBox && this.stageCheckBox.isEnabled()) {
            this.stageFile = this.stageCheckBox.isSelected();
        }
    }

    @Override
    protected Control createControl(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Composite composite = WindowSupport.createComposite(parent);
        final RowData rowData = new RowData();
        final String firstLabel = this.conflictInfo.getFirst();
        // Lowercases the first letter so the label reads after the "set to" prefix, for example
        // "Theirs" becomes "theirs". Each label needs at least one character for charAt(0).
        final String firstLower = Character.toLowerCase(firstLabel.charAt(0)) + firstLabel.substring(1);
        final String secondLabel = this.conflictInfo.getSecond();
        final String secondLower = Character.toLowerCase(secondLabel.charAt(0)) + secondLabel.substring(1);
        this.choiceGroup = ChoiceGroup.create(ConflictTexts.getContentLabel(), rowData, composite);
        this.choiceGroup.addChoice(ConflictTexts.getLeaveAsIsLabel(), ResolveChoice.ASIS);
        // The first label may stand for ours or theirs, so the same row maps to either choice
        // depending on whether it is ours, the labels' third flag (ConflictLabels.isRebasing).
        this.choiceGroup.addChoice(ConflictTexts.getSetToPrefix() + firstLower, (this.conflictInfo.isRebasing()) ? ResolveChoice.OURS : ResolveChoice.THEIRS);
        this.choiceGroup.addChoice(ConflictTexts.getSetToPrefix() + secondLower, (this.conflictInfo.isRebasing()) ? ResolveChoice.THEIRS : ResolveChoice.OURS);
        // The solver row exists only when allowed, so it is never passed to setChoiceEnabled
        // below. The other three rows always exist and are greyed out when not allowed.
        if (this.allowedChoices.contains(ResolveChoice.CONFLICT_SOLVER)) {
            this.choiceGroup.addChoice("Open Conflict Solver", ResolveChoice.CONFLICT_SOLVER);
        }
        this.choiceGroup.setChoiceEnabled(ResolveChoice.ASIS, this.allowedChoices.contains(ResolveChoice.ASIS));
        this.choiceGroup.setChoiceEnabled(ResolveChoice.OURS, this.allowedChoices.contains(ResolveChoice.OURS));
        this.choiceGroup.setChoiceEnabled(ResolveChoice.THEIRS, this.allowedChoices.contains(ResolveChoice.THEIRS));
        // ASIS is preselected when allowed; if no choice is selected, updateStageState disables the checkbox.
        if (this.choiceGroup.hasChoice(ResolveChoice.ASIS) && this.allowedChoices.contains(ResolveChoice.ASIS)) {
            this.choiceGroup.select(ResolveChoice.ASIS);
        }
        this.stageCheckBox = new CheckBox("Stage file (reset conflict state)", composite);
        // The dialog listens before updateStageState runs, so later selection changes keep the
        // checkbox in step.
        this.choiceGroup.addListener((CommandListener)this);
        this.stageCheckBox.addListener((CommandListener)this);
        // Sets the checkbox for the initial selection, for example disabled and ticked when ASIS
        // is preselected.
        this.updateStageState();
        // Both inputs are attached to the dialog, which checks its fields again on each change.
        this.choiceGroup.addListener(this.listener);
        this.stageCheckBox.addListener(this.listener);
        final GridLayoutHelper layout = GridLayoutHelper.create(composite);
        layout.addFillColumn();
        layout.addGapColumn();
        layout.addDefaultColumn();
        layout.addRow(0, rowData);
        layout.addSpacingRow();
        layout.addFillRow();
        layout.addDefaultRow();
        layout.add(this.choiceGroup.getControl(), 0, 0, 2, 1);
        layout.add(this.stageCheckBox.getControl(), 3, 0, 1, 3);
        if (composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return composite;
    }
    
    @Override
    protected void onOk() {
        // The group holds only ResolveChoice values given by addChoice, so the cast holds.
        this.selectedChoice = (ResolveChoice) this.choiceGroup.getSelected();
        // Read directly from the box, so a non-stageable selection such as ASIS always yields
        // stageFile true.
        this.stageFile = this.stageCheckBox.isSelected();
        super.onOk();
    }

    public ResolveChoice getSelectedChoice() {
        return this.selectedChoice;
    }

    public boolean isStageFile() {
        return this.stageFile;
    }

    private void updateStageState() {
        // With stageable {OURS, THEIRS}, choosing OURS enables the box and restores stageFile,
        // while choosing ASIS disables and ticks it. A null selection is not in the set, so it
        // also disables the box.
        if (this.stageableChoices.contains(this.choiceGroup.getSelected())) {
            this.stageCheckBox.setEnabled(true);
            this.stageCheckBox.setSelected(this.stageFile);
        }
        else {
            this.stageCheckBox.setEnabled(false);
            this.stageCheckBox.setSelected(true);
        }
    }
}
