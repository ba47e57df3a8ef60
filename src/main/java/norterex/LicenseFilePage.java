/*
 * Wizard page where the user picks how to license: a license file (primaryField), a file-less
 * option (secondaryField) or non-commercial use (tertiaryField), all gated by a confirmation
 * checkbox. createControl builds the widgets and two grid layouts, and refreshState derives every
 * enabled state from the wizard's license type, the confirmation box, the enable switch and the
 * selected option; the listeners all lead back to refreshState. validate is the commit check bound
 * to the radio buttons, file field and checkbox. performOperation dispatches on the selected
 * option, and each branch hands its bytes to applyBytes, directly, through the dialog's action or
 * through the import callback. createControl must run before onActivate, performOperation or
 * refreshState, since those read widgets it creates.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

public class LicenseFilePage extends WizardPage implements CommitValidator {

    /**
     * Read by OpenLinkListener when the link next to the confirmation box is clicked.
     */
    final String linkTarget;
    private final String title;
    private final LicenseTextSource settings;
    private final ActionContext owner;
    private final int labelWidth;
    private final LicenseOptionTexts labels;
    /**
     * License type read once from the wizard; decides which options refreshState may enable and
     * which option starts selected.
     */
    private final LicenseType mode;
    /**
     * File option; only while it is selected are the file chooser and applyButton enabled.
     */
    private RadioButton primaryField;
    /**
     * Preselected in ALL_OPTIONS mode; choosing it leads performOperation to applyWithoutFile.
     */
    private RadioButton secondaryField;
    /**
     * Non-commercial option, enabled only in ALL_OPTIONS mode.
     */
    private RadioButton tertiaryField;
    private FileChooserPanel fileChooser;
    private Button applyButton;
    private Control captionLabel;
    private Control hintLabel;
    private Control statusLabel;
    private CheckBox confirmCheckbox;

    /**
     * Enable switch set through setEnabled; refreshState combines it with the confirmation box.
     */
    private boolean enabled = true;

    public LicenseFilePage(String pageId,
                           String title,
                           LicenseWizard wizard,
                           String linkTarget,
                           ActionContext owner,
                           int labelWidth,
                           LicenseOptionTexts labels,
                           LicenseTextSource settings) {
        // super runs before the null checks, so the superclass receives the arguments first.
        // Argument 5, labelWidth, is a primitive and has no check, which is why the indices jump
        // from 4 to 6.
        super(pageId, wizard);
        if (pageId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (title == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (wizard == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (linkTarget == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (owner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (labels == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }

        this.title = title;
        this.linkTarget = linkTarget;
        this.owner = owner;
        this.labelWidth = labelWidth;
        this.labels = labels;
        this.settings = settings;
        // Fixed here; refreshState and createControl only read it.
        this.mode = ((LicenseWizard) getWizard()).getLicenseType();
    }

    @Override
    public void validate(CommandEvent event) throws InvalidFileException {
        File selectedFile;
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (event == fileChooser.getTextField()) {
            // the chosen path must point to an existing regular file
            selectedFile = fileChooser.getFile();
            if ((selectedFile == null) || !selectedFile.isFile()) {
                throw new InvalidFileException();
            }
        } else if ((confirmCheckbox != null) && (event == confirmCheckbox)) {
            if (!confirmCheckbox.isSelected()) {
                throw new InvalidFileException();
            }
        }
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        var panel = WindowSupport.createComposite(parent);
        // Only the status text given to LicenseFields depends on whether the mode is STUDIO.
        var isStudio = mode == LicenseType.STUDIO;

        confirmCheckbox = new CheckBox(LicenseTexts.getConfirmText(), panel);
        confirmCheckbox.addListener(new ConfirmChangeListener(this));

        // The first helper puts the checkbox and the link side by side in one row; that whole row
        // is later placed as one cell spanning all six main columns.
        var layout = new GridLayoutHelper(panel);
        layout.addRow();
        layout.add(confirmCheckbox.getControl(), 0, layout.addColumn(), false, true, false, true);

        var linkControl = WindowSupport.createLink(
                LicenseTexts.getLinkText(),
                new OpenLinkListener(this),
                panel);
        layout.add(linkControl, 0, layout.addColumn(), false, true, false, true);

        RadioGroup group = new RadioGroup();

        secondaryField = new RadioButton(labels.getProductName(), group, panel);
        captionLabel = LabelFactory.createWrapped(labels.getTrialNotice(), SwtThreads.getResources().getSystemFont(), labelWidth, panel);
        applyButton = MenuItemFactory.createButton(
                LicenseFields.create(settings, LicenseTexts.getStatusText(isStudio), LicenseTexts.getFileHint(), owner),
                panel);

        primaryField = new RadioButton(labels.getRegisteredNotice(), group, panel);
        hintLabel = LabelFactory.createWrapped(labels.getPurchaseNotice(), SwtThreads.getResources().getSystemFont(), labelWidth, panel);

        fileChooser = FileChooserPanel.create(
                LicenseTexts.getFileLabel(),
                FileChooserModel.create(null, null, null),
                owner,
                panel);

        tertiaryField = new RadioButton(labels.getNonCommercialNotice(), group, panel);
        statusLabel = LabelFactory.createWrapped(labels.getNonCommercialAgreement(), SwtThreads.getResources().getSystemFont(), labelWidth, panel);

        // ALL_OPTIONS starts on the secondary option; every other mode starts on the file option.
        if (mode == LicenseType.ALL_OPTIONS) {
            secondaryField.select();
        } else {
            primaryField.select();
        }

        // Run before the listeners are attached, so the initial enabled states match the
        // preselection.
        refreshState();

        FormChangeListener handler = new FormChangeListener(this);
        primaryField.addListener(handler);
        secondaryField.addListener(handler);
        tertiaryField.addListener(handler);
        registerFields(getBinder());

        // One AccountFilter covers every input and the apply button; it is applied once all of
        // them are registered.
        AccountFilter f = AccountFilter.create();
        primaryField.addFilter(f);
        f.add(applyButton);
        fileChooser.addFilter(f);
        secondaryField.addFilter(f);
        tertiaryField.addFilter(f);
        confirmCheckbox.addFilter(f);
        f.apply();

        // Six columns, indexed 0 to 5: indent, plain, gap, fill, gap, plain. The file field sits
        // in column 1 and the browse button in column 5 of the same row.
        GridLayoutHelper mainLayout = GridLayoutHelper.create(panel);
        mainLayout.addIndentColumn();
        mainLayout.addColumn();
        mainLayout.addGapColumn();

        mainLayout.addFillColumn();
        mainLayout.addGapColumn();
        mainLayout.addColumn();
        mainLayout.add(layout, mainLayout.addRow(), 0, 1, 6);

        mainLayout.addSectionGap();
        mainLayout.add(secondaryField, mainLayout.addRow(), 0, 1, 6);
        mainLayout.addLineGap();
        mainLayout.add(captionLabel, mainLayout.addRow(), 1, 1, 5);

        mainLayout.addSectionGap();
        mainLayout.add(primaryField, mainLayout.addRow(), 0, 1, 4);
        mainLayout.add(applyButton, mainLayout.currentRow(), 3, 1, 3, true, false, true, true);

        mainLayout.addLineGap();
        mainLayout.add(hintLabel, mainLayout.addRow(), 1, 1, 5);

        mainLayout.addLineGap();
        mainLayout.add(fileChooser.getTextField(), mainLayout.addRow(), 1);
        mainLayout.add(fileChooser.getBrowseButton(), mainLayout.currentRow(), 5);

        mainLayout.addSectionGap();
        mainLayout.add(tertiaryField, mainLayout.addRow(), 0, 1, 6);

        mainLayout.addLineGap();
        mainLayout.add(statusLabel, mainLayout.addRow(), 1, 1, 5);

        mainLayout.addSectionGap();
        if (panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return panel;
    }

    @Override
    public Control getFocusControl() {
        // Focus goes to the file chooser only once it holds a path, for example after onActivate
        // filled in a stored license file.
        if (!fileChooser.isEmpty()) {
            return fileChooser.getControl();
        }

        return super.getFocusControl();
    }

    @Override
    public void onActivate() {
        LicenseWizard wizard = (LicenseWizard) getWizard();
        // A license file already known to the wizard's store is shown in the chooser, and the file
        // option is selected before the base activation runs.
        File existingFile = wizard.getStore().getLicenseFile();
        if (existingFile != null) {
            this.fileChooser.setFile(existingFile);
            this.primaryField.select();
        }

        super.onActivate();
    }

    @Override
    protected void performOperation(Runnable afterLicenseInstalled) {
        if (afterLicenseInstalled == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // The non-commercial option is tested first; whatever is neither it nor the file option
        // takes the file-less route, so secondaryField needs no test of its own.
        if (tertiaryField.isSelected()) {
            showNonCommercialDialog(afterLicenseInstalled);
        } else if (!primaryField.isSelected()) {
            applyWithoutFile(afterLicenseInstalled);
        } else {
            // The file option needs a path here; at commit, validate on the file field is what
            // rejects a missing or non-regular file.
            var selectedFile = (File) Preconditions.checkNotNull(fileChooser.getFile());
            applyFile(selectedFile, afterLicenseInstalled);
        }
    }

    public void setEnabled(boolean enabled) {
        // An unchanged value returns early, so refreshState runs only on a real change.
        if (this.enabled == enabled) return;

        this.enabled = enabled;
        refreshState();
    }

    protected void showNonCommercialDialog(Runnable task) {
        var dialog = new NonCommercialLicenseDialog(owner);
        // The completion task travels inside ApplyLicenseTask, so it runs only when the dialog
        // executes that action.
        dialog.open(new ApplyLicenseTask(this, task));
    }

    protected void applyWithoutFile(Runnable afterApply) {
        // An empty array marks the file-less choice, while the non-commercial path stores null and
        // the file path stores the file's bytes, so the store sees three distinct inputs.
        applyBytes(new byte[0], afterApply);
    }

    private void applyFile(File file, Runnable afterApply) {
        LicenseWizard wizard = (LicenseWizard) getWizard();
        // The page does not read the file itself: the wizard store imports it and delivers the
        // bytes to ByteArrayCallback, which forwards them to applyBytes with the completion task.
        wizard.getStore().importLicense(file, fileChooser.getTextField(), getTitle(), owner,
                new ByteArrayCallback(this, afterApply)::onReceived);
    }

    void applyBytes(byte[] bytes, Runnable afterApply) {
        ((LicenseWizard) getWizard()).store(bytes);
        afterApply.run();
    }

    private void registerFields(FieldBinder fieldBinder) {
        // Each bound control has this page as its validator; validate tells them apart by
        // comparing the event with the text field and the checkbox.
        fieldBinder.bind(primaryField, this);
        fieldBinder.bind(secondaryField, this);
        fieldBinder.bind(tertiaryField, this);
        fieldBinder.bind(fileChooser.getTextField(), this);
        fieldBinder.bind(confirmCheckbox, this);
    }

    final void refreshState() {
        // all options stay disabled until the confirmation box is checked
        boolean canInteract = this.enabled && confirmCheckbox.isSelected();
        // Example: mode NO_NON_COMMERCIAL, enabled, box checked, secondary selected; secondary,
        // primary and their captions are enabled, tertiary and its label are disabled, and because
        // primary is not selected the chooser and applyButton end up off.
        if (mode == LicenseType.ALL_OPTIONS) {
            RadioButton.setEnabled(canInteract, secondaryField, primaryField, tertiaryField);
            captionLabel.setEnabled(canInteract);
            hintLabel.setEnabled(canInteract);
            statusLabel.setEnabled(canInteract);
        } else if (mode == LicenseType.NO_NON_COMMERCIAL) {
            RadioButton.setEnabled(canInteract, secondaryField, primaryField);
            captionLabel.setEnabled(canInteract);
            hintLabel.setEnabled(canInteract);
            tertiaryField.setEnabled(false);
            statusLabel.setEnabled(false);
        } else {
            secondaryField.setEnabled(false);
            captionLabel.setEnabled(false);
            tertiaryField.setEnabled(false);
            statusLabel.setEnabled(false);
            primaryField.setEnabled(canInteract);
        }

        // The file chooser and apply button also need the file option selected.
        canInteract = canInteract && primaryField.isSelected();
        fileChooser.setEnabled(canInteract);
        applyButton.setEnabled(canInteract);
    }
}
