/*
 * Dialog for choosing what to merge into the working copy. When another head of the current branch
 * is suggested, two radio buttons choose between that head and a free revision. A revision from
 * the history selection is used only for the free choice. Without a suggested head, the history
 * selection is the only input. On OK the dialog stores the chosen revision and the force flag,
 * which callers read through getRevision and isForced.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

final class MergeDialog extends AbstractOperationDialog {
    /**
     * This is null when no other head was suggested. Both the listener and onOk depend on that.
     */
    RadioButton revision;
    /**
     * Assigned in createControl, so onOk depends on createControl having run first.
     */
    private CheckBox forceMerge;
    /**
     * Starts as the suggested other head, or null. onOk overwrites it with the history selection
     * when free selection applies.
     */
    private RevisionId currentRevision;
    /**
     * Holds the checkbox state at the moment OK is pressed; it stays false until then.
     */
    private boolean forced;

    public MergeDialog(ChangeHandle locator, @Nullable RevisionId currentRevision, RepositoryContext repoContext, @NotNull WindowSettings uiContext, @NotNull LogRootSettingsProvider context, @NotNull ActionContext actionContext) {
        super(LocatorCache.of(locator), MergeRevisionTexts.getName(), MergeRevisionTexts.getDescription(), DvcsIcons.getMergeIcon(), repoContext, context.getContext(), actionContext);

        this.currentRevision = currentRevision;
        // The size is remembered under the key "hg.merge", and 730 by 570 is the default.
        this.setSize(uiContext.getSize("hg.merge", 730, 570));

        this.setTitle(MergeRevisionTexts.getName());
        this.setDescription(MergeRevisionTexts.getDescription());

        this.getSelection().refresh();
    }

    @Override
    protected void fillHelp(HistoryPanel historyPanel) throws InvalidFileException {
        // Validation fails unless exactly one history revision is selected.
        historyPanel.validateSelection("Select exactly one revision to merge.");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite contentsComposite = WindowSupport.createComposite(parent);

        RadioButton mergeOtherHead = null;

        // Radio buttons appear only when a head was suggested. Otherwise revision stays null, and
        // the code below skips the radio-dependent steps.
        if (this.currentRevision != null) {
            RadioGroup revisionGroup = new RadioGroup();
            mergeOtherHead = new RadioButton(
                            "Merge other head " + ShaShortener.shorten(this.currentRevision) + " of current branch",
                            revisionGroup,
                            contentsComposite);
            this.revision = new RadioButton(
                            "Merge current head with revision",
                            revisionGroup,
                            contentsComposite);

            // MergeDialogListener dereferences revision, so it is added only here, where revision
            // is non-null.
            MergeDialogListener changeListener = new MergeDialogListener(this);
            mergeOtherHead.addListener(changeListener);
            this.revision.addListener(changeListener);
        }

        Composite inputAreaComposite = this.createInputArea(contentsComposite);
        // The history selection starts disabled while the radio buttons are shown. The listener
        // enables it when "with revision" is selected.
        this.getSelection().setEnabled(mergeOtherHead == null);

        this.forceMerge = new CheckBox("Force merge", contentsComposite);

        // The inherited listener is attached to every control that exists, so any change re-runs
        // the dialog's validation and state updates.
        if (mergeOtherHead != null) {
            mergeOtherHead.addListener(this.listener);
        }

        if (this.revision != null) {
            this.revision.addListener(this.listener);
        }

        this.forceMerge.addListener(this.listener);
        this.attach(listener);

        // Rows are laid out top to bottom: the optional radio buttons, then the history area
        // filling the space, then the force checkbox.
        GridLayoutHelper helper = GridLayoutHelper.of(contentsComposite);
        helper.begin();
        if (mergeOtherHead != null) {
            helper.add(mergeOtherHead.getControl(), helper.labelStyle(), 0);
            helper.nextRow();
        }

        if (this.revision != null) {
            helper.add(this.revision.getControl(), helper.labelStyle(), 0);
            helper.nextRow();
        }
        helper.add(inputAreaComposite, helper.fillStyle(), 0);
        helper.nextRow();
        helper.add(this.forceMerge, helper.labelStyle(), 0);
        return contentsComposite;
    }

    @Override
    protected void onOk() {
        // The history selection replaces the suggested head when there are no radio buttons, or
        // when "with revision" is chosen. For example, with a suggested head and "other head"
        // selected, currentRevision keeps that head. checkNotNull fails if nothing is selected.
        if (this.revision == null || this.revision.isSelected()) {
            this.currentRevision = Preconditions.checkNotNull(this.getSelection().getSelected()).getCommit();
        }

        this.forced = this.forceMerge.isSelected();
        super.onOk();
    }

    public RevisionId getRevision() {
        return this.currentRevision;
    }

    public boolean isForced() {
        return this.forced;
    }
}
