/*
 * Dialog for a reset: the user picks exactly one commit in the inherited log chooser and a mode
 * through three radio buttons, with a line-ending option and a remember-choice box. createControl
 * builds the mode controls and restores the remembered mode, and createButtons adds the remember
 * box; both must have run before onOk reads them. onOk records the commit, mode and line-ending
 * flag. A SOFT reset is confirmed at once, while MIXED and HARD first pass through
 * LocalModificationGuard, which is given a ResetCallback that calls confirmReset. confirmReset
 * saves the mode if asked and only then completes the inherited OK; callers read the result
 * through the getters.
 */
package norterex;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WidgetFactory;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ResetDialog extends AbstractLogChooserPage {

    /**
     * Holds the remembered ResetMode, which createControl reads and confirmReset writes.
     */
    private final SettingsHolder settings;

    /**
     * Asked to confirm before MIXED and HARD resets; it is built from the chooser services'
     * repository lookup and log options.
     */
    private final LocalModificationGuard worker;

    /**
     * Carries the mixed-reset text, maps to MIXED on OK, and is the default selection.
     */
    private RadioButton keepRadio;

    /**
     * Carries the soft-reset text and maps to SOFT on OK.
     */
    private RadioButton mixedRadio;

    /**
     * Carries the hard-reset text, maps to HARD, and is linked with the line-ending box.
     */
    private RadioButton hardRadio;

    /**
     * Its state is copied into fixLineEndings when OK is pressed.
     */
    private CheckBox fixLineEndingsBox;

    /**
     * Created in createButtons, so confirmReset depends on that method having run.
     */
    private Button rememberChoiceBox;

    /**
     * This field and the next two hold the result; they stay null or false until onOk runs.
     */
    private RevisionId selectedCommit;

    private boolean fixLineEndings;

    private ResetMode resetMode;

    public ResetDialog(Repository3 repo, ChooserServices chooserServices, WindowSettings dialogHost,
                       SettingsHolder settings, ActionContext context) {
        super(repo, ResetDialogTexts.resetDialogTitle(), ResetDialogTexts.resetDialogMessage(),
              DvcsIcons.getResetIcon(), null, chooserServices, context);
        // These checks follow super because Java requires the super call first, and repo has
        // already been passed to it by then.
        if (repo == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (dialogHost == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "4"));
        }

        this.settings = settings;

        // The guard works on the same repository as the dialog.
        this.worker = new LocalModificationGuard(repo, chooserServices.getRepositoryLookup(),
                                                 chooserServices.getLogOptions());

        setTitle(ResetDialogTexts.getName());
        getOkButton().setText(ResetDialogTexts.resetLabel());
        // The chooser starts on the repository's current ref.
        getChooser().setSelectedId(repo.getCurrentRef());

        // The size comes from the host settings under git.reset, with 750 by 580 as the default.
        Point builder = dialogHost.getSize("git.reset", 750, 580);
        setSize(builder);
    }

    @Override
    protected void applyChooser(CommitLogPanel logChooser) throws InvalidFileException {
        // OK requires exactly one selected commit, and the string is the message for any other
        // selection.
        logChooser.checkSelection("Select exactly one commit to reset the Working Tree to.");
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WindowSupport.createComposite(parent);

            RadioGroup group = new RadioGroup();
            // All three radios join one group on the same panel.
            this.keepRadio = new RadioButton(ResetDialogTexts.mixedResetDescription(), group, panel);

            this.mixedRadio = new RadioButton(ResetDialogTexts.softResetDescription(), group, panel);

            this.hardRadio = new RadioButton(ResetDialogTexts.hardResetDescription(), group, panel);

            this.fixLineEndingsBox = new CheckBox("Thoroughly fix line endings according to .gitattributes", panel);
            ButtonLinks.link(this.hardRadio, ButtonLinks.link(this.fixLineEndingsBox));

            Control chooserControl = this.createChooserControl(panel);

            // Restoring the mode works like this: null or MIXED selects keepRadio, SOFT selects
            // mixedRadio and HARD selects hardRadio. MERGE also selects keepRadio, which OK then
            // turns into MIXED. Any other value throws ConfigurationException.
            ResetMode resetMode = this.settings.getValue();
            if (resetMode != null && resetMode != ResetMode.MIXED) {
                if (resetMode == ResetMode.SOFT) {
                    this.mixedRadio.select();
                } else if (resetMode == ResetMode.HARD) {
                    this.hardRadio.select();
                } else {
                    if (resetMode != ResetMode.MERGE) {
                        throw new ConfigurationException();
                    }

                    this.keepRadio.select();
                }
            } else {
                this.keepRadio.select();
            }

            // The mode controls and the line-ending box are registered with the inherited
            // controlGroup, which createButtons later extends with the remember box.
            this.applyFilter(this.controlGroup);
            this.keepRadio.addFilter(this.controlGroup);
            this.mixedRadio.addFilter(this.controlGroup);
            this.hardRadio.addFilter(this.controlGroup);
            this.fixLineEndingsBox.addFilter(this.controlGroup);
            // The helper calls set up the grid rows. The controls are then added in order: the
            // chooser, each radio followed by its small-font note, and last the line-ending box.
            GridLayoutHelper helper = GridLayoutHelper.create(panel);
            helper.begin();
            helper.setup();
            helper.skipColumn();
            helper.stretch();
            helper.nextLine();
            helper.stretch();
            helper.nextLine();
            helper.fill();
            helper.nextLine();
            helper.stretch();
            helper.nextLine();
            helper.fill();
            helper.nextLine();
            helper.stretch();
            helper.nextLine();
            helper.stretch();
            helper.nextLine();
            helper.add(chooserControl, 0, 0, 1, 2);
            helper.add(this.keepRadio, 2, 0, 1, 2);
            helper.add(WidgetFactory.create(ResetDialogTexts.stagedChangesWarning(),
                                            SwtThreads.getResources().getSmallFont(), panel), 4, 1);
            helper.add(this.mixedRadio, 6, 0, 1, 2);
            helper.add(WidgetFactory.create(ResetDialogTexts.softResetIndexNote(),
                                            SwtThreads.getResources().getSmallFont(), panel), 8, 1);
            helper.add(this.hardRadio, 10, 0, 1, 2);
            helper.add(WidgetFactory.create(ResetDialogTexts.hardResetWarning(),
                                            SwtThreads.getResources().getSmallFont(), panel), 12, 1);
            helper.add(this.fixLineEndingsBox.getControl(), 14, 1);
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return panel;
        }
    }

    @Override
    protected void createButtons(LayoutBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The remember box is added ahead of the inherited buttons and registered with
            // controlGroup like the mode controls.
            this.rememberChoiceBox = builder.addCheckBox(Messages.getRememberChoice());
            this.controlGroup.add(this.rememberChoiceBox);
            super.createButtons(builder);
        }
    }

    @Override
    protected void onOk() {
        // The commit is taken from the chooser's single selection and stored before any
        // confirmation.
        RevisionId commit = Preconditions.checkNotNull(this.getChooser().getSingleCommit()).getCommit();
        this.selectedCommit = commit;
        this.fixLineEndings = this.fixLineEndingsBox.isSelected();
        // keepRadio gives MIXED, mixedRadio gives SOFT and hardRadio gives HARD; if none is
        // selected, ConfigurationException is thrown.
        if (this.keepRadio.isSelected()) {
            this.resetMode = ResetMode.MIXED;
        } else if (this.mixedRadio.isSelected()) {
            this.resetMode = ResetMode.SOFT;
        } else {
            if (!this.hardRadio.isSelected()) {
                throw new ConfigurationException();
            }

            this.resetMode = ResetMode.HARD;
        }

        // SOFT skips the overwrite check. MIXED and HARD go through the guard, with the hard flag
        // true only for HARD. The inherited OK runs only through confirmReset, either here or from
        // ResetCallback.
        if (this.resetMode == ResetMode.SOFT) {
            this.confirmReset();
        } else {
            this.worker.confirmOverwrite(this.resetMode == ResetMode.HARD, this, new ResetCallback(this));
        }

    }

    public RevisionId getSelectedCommit() {
        return this.selectedCommit;
    }

    public ResetMode getResetMode() {
        return this.resetMode;
    }

    public boolean isFixLineEndings() {
        return this.fixLineEndings;
    }

    /**
     * Package-private so ResetCallback can call it. The mode is saved only when the remember box
     * is ticked, and always before the inherited OK completes.
     */
    final void confirmReset() {
        if (this.rememberChoiceBox.getSelection()) {
            this.settings.setValue(this.resetMode);
        }

        super.onOk();
    }
}
