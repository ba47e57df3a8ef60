/*
 * Dialog that offers mixed, soft or hard reset as three radio buttons, preselected from the stored
 * SettingsHolder value, plus a remember-choice checkbox. onOk maps the selected radio to a
 * ResetMode. A soft reset finishes at once, while mixed and hard first go through
 * LocalModificationGuard.confirmOverwrite, with a ResetDialogRunnable that calls finish once
 * confirmed. finish saves the mode when the checkbox is ticked and then runs the base OK handling;
 * getSelectedMode is valid only after onOk has set a mode.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ResetToCommitDialog extends AbstractDialog {

    private final LocalModificationGuard request;
    private final SettingsHolder settings;
    /**
     * As both createControl and onOk map them, keepRadio is the mixed option, indexRadio the soft
     * one and forceRadio the hard one.
     */
    private RadioButton keepRadio;
    private RadioButton indexRadio;
    private RadioButton forceRadio;
    private Button updateIndexCheckbox;
    /**
     * Null until onOk first picks a mode.
     */
    private ResetMode selectedMode;

    public ResetToCommitDialog(LocalModificationGuard request, SettingsHolder settings, ActionContext context) {
        super(268437600, "Reset to a commit", "Select how the Index and working tree should be handled.", DvcsIcons.getResetIcon(), context);

        if (request == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        this.request = request;
        this.settings = settings;
        this.setTitle(ResetDialogTexts.getName());
        this.getOkButton().setText(ResetDialogTexts.resetLabel());
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite container = WindowSupport.createComposite(parent);
            RadioGroup group = new RadioGroup();
            this.keepRadio = new RadioButton(ResetDialogTexts.mixedResetDescription(), group, container);
            this.indexRadio = new RadioButton(ResetDialogTexts.softResetDescription(), group, container);
            this.forceRadio = new RadioButton(ResetDialogTexts.hardResetDescription(), group, container);
            ResetMode mode = this.settings.getValue();
            // With no stored value the dialog falls back to mixed. A stored MERGE also selects
            // mixed, since there is no merge radio, and any other value throws
            // ConfigurationException.
            if (mode == null || mode == ResetMode.MIXED) {
                this.keepRadio.select();
            } else if (mode == ResetMode.SOFT) {
                this.indexRadio.select();
            } else if (mode == ResetMode.HARD) {
                this.forceRadio.select();
            } else if (mode == ResetMode.MERGE) {
                this.keepRadio.select();
            } else {
                throw new ConfigurationException();
            }

            this.keepRadio.addFilter(this.controlGroup);
            this.indexRadio.addFilter(this.controlGroup);
            this.forceRadio.addFilter(this.controlGroup);
            // each option takes a row, followed by a gap and an indented description row
            GridLayoutHelper layout = GridLayoutHelper.create(container);
            layout.addIndentColumn();
            layout.addFillColumn();
            layout.addRow();
            layout.addSmallGap();
            layout.addRow();
            layout.addLargeGap();
            layout.addRow();
            layout.addSmallGap();
            layout.addRow();
            layout.addLargeGap();
            layout.addRow();
            layout.addSmallGap();
            layout.addRow();
            // Gaps count as rows, so the radios sit in rows 0, 4 and 8 across both columns, and
            // their hint labels sit in rows 2, 6 and 10 of the second column, indented beneath
            // them.
            layout.add(this.keepRadio, 0, 0, 1, 2);
            layout.add(LabelFactory.createLabel(ResetDialogTexts.stagedChangesWarning(), SwtThreads.getResources().getHintColor(), container), 2, 1);
            layout.add(this.indexRadio, 4, 0, 1, 2);
            layout.add(LabelFactory.createLabel(ResetDialogTexts.softResetIndexNote(), SwtThreads.getResources().getHintColor(), container), 6, 1);
            layout.add(this.forceRadio, 8, 0, 1, 2);
            layout.add(LabelFactory.createLabel(ResetDialogTexts.hardResetWarning(), SwtThreads.getResources().getHintColor(), container), 10, 1);
            if (container == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return container;
            }
        }
    }

    @Override
    protected void createButtons(LayoutBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Whether this box is ticked decides, in finish, if the chosen mode becomes the next
            // preselected default.
            this.updateIndexCheckbox = builder.addCheckBox(Messages.getRememberChoice());
            controlGroup.add(this.updateIndexCheckbox);
            super.createButtons(builder);
        }
    }

    @Override
    protected void onOk() {
        // If no radio is selected, ConfigurationException is thrown and selectedMode keeps its
        // earlier value.
        if (this.keepRadio.isSelected()) {
            this.selectedMode = ResetMode.MIXED;
        } else if (this.indexRadio.isSelected()) {
            this.selectedMode = ResetMode.SOFT;
        } else {
            if (!this.forceRadio.isSelected()) {
                throw new ConfigurationException();
            }

            this.selectedMode = ResetMode.HARD;
        }

        // Soft needs no confirmation. For mixed and hard the guard gets hard=true only for HARD;
        // for example, choosing hard calls confirmOverwrite(true, this, runnable), and the
        // runnable calls finish.
        if (this.selectedMode == ResetMode.SOFT) {
            this.finish();
        } else {
            Runnable onConfirmed = new ResetDialogRunnable(this);
            boolean hard = this.selectedMode == ResetMode.HARD;
            this.request.confirmOverwrite(hard, this, onConfirmed);
        }

    }

    /**
     * Throws IllegalStateException if called before onOk has set a mode.
     */
    public ResetMode getSelectedMode() {
        ResetMode mode = this.selectedMode;
        if (mode == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return mode;
        }
    }

    /**
     * Needs createButtons to have created the checkbox. It calls the base onOk directly, so this
     * class's override, with its radio mapping and confirmation, does not run a second time.
     */
    final void finish() {
        if (this.updateIndexCheckbox.getSelection()) {
            this.settings.setValue(this.selectedMode);
        }

        super.onOk();
    }
}
