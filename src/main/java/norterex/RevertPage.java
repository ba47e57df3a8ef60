/*
 * Revert dialog page where the user picks one commit and either revert-and-commit or revert-only.
 * startRevert disables the page, records the commit flag and commit id, clears mainline, and
 * registers a RevertPreparer that loads the commit's parents. RevertListResult and
 * RevertConfirmCallback then set mainline when needed and close with index 2. On that close the
 * commit choice is saved under git.revert.commit, and RevertCallback reads the commit, mainline
 * and flag through the getters. Command events refresh the buttons.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RevertPage extends AbstractLogChooserPage implements CommandListener {
    final Repository3 repository;

    private final ActionItem commitOption;
    private final ActionItem revertOption;
    private final AppliedContext appliedContext;
    private final ActionCallback settings;

    /**
     * Package-visible because RevertPreparer reads the commit and RevertConfirmCallback sets
     * mainline; startRevert resets both each time.
     */
    RevisionId revertCommit;
    Integer mainline;
    private boolean commitAfterRevert;

    public RevertPage(
            final @NotNull Repository3 repository,
            boolean commit,
            final @NotNull ChooserServices context,
            final @NotNull AppliedContext appliedContext,
            final @NotNull WindowSettings appConstants,
            final @NotNull LogRootSettings commitAction,
            final @NotNull ActionCallback settings,
            final @NotNull ActionContext parent) {
        super(
                repository,
                RevertTexts.getRevertToolbarLabel(),
                RevertTexts.getSelectCommitHint(),
                DvcsIcons.getReverseMergeIcon(),
                commitAction,
                context,
                parent);

        this.appliedContext = appliedContext;
        this.settings = settings;
        this.repository = repository;

        setTitle(RevertTexts.getRevertTitle());
        getOkButton().setText(RevertTexts.getRevertMenuLabel());
        setSize(appConstants.getSize("git.revert", 730, 570));

        // The commit argument becomes the allowed flag, so a false value keeps the
        // revert-and-commit option disabled.
        commitOption = new RevertCommitOption(this, RevertTexts.getRevertAndCommitLabel(), true, commit);
        commitOption.update();

        revertOption = new RevertOption(this, RevertTexts.getRevertMenuLabel(), false);
    }

    @Override
    protected void applyChooser(final CommitLogPanel logChooser) throws InvalidFileException {
        CherryPickRevertValidator.validateRevert(logChooser.collectCommits());
    }

    @Override
    public void onCommand(final @NotNull CommandEvent event) {
        updateButtons();
    }

    @Override
    protected void createButtons(final @NotNull LayoutBuilder layoutBuilder) {
        final Button commit = layoutBuilder.addButton(commitOption, Icons.RADIO);
        final Button revert = layoutBuilder.addButton(revertOption, Icons.RADIO);

        layoutBuilder.addButton(getCancelButton(), Icons.HINT);

        controlGroup.add(commit);
        controlGroup.add(revert);

        // The default is revert-and-commit only when the stored preference is true (default true)
        // and that option is selected; otherwise it is revert.
        setDefaultButton(shouldCommit() ? commit : revert);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        // Both options receive the same enabled state.
        commitOption.setEnabled(enabled);
        revertOption.setEnabled(enabled);
    }

    @Override
    protected ActionItem getChooserOptions() {
        return shouldCommit() ? commitOption : revertOption;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {

        final Control mainControl = createChooserControl(parent);

        // Unlike the merge page, the filter is enabled here, so it highlights rows the
        // reachability check links to the current ref.
        final HighlightFilter filter = HighlightFilter.create(getChooser(), repository.getCurrentRef());
        filter.setEnabled(true);

        applyFilter(controlGroup);
        return mainControl;
    }

    @Override
    protected void onClose(int newPageIdx) {
        super.onClose(newPageIdx);
        // Saves the last commit choice on any close with index 2, the index used after the parent
        // step, whichever option is selected.
        if (newPageIdx == 2) {
            settings.setBoolean("git.revert.commit", commitAfterRevert);
        }
    }

    @NotNull
    public RevisionId getRevertCommit() {
        return revertCommit;
    }

    public Integer getMainline() {
        return mainline;
    }

    public boolean isCommitAfterRevert() {
        return commitAfterRevert;
    }

    private boolean shouldCommit() {
        return settings.getBoolean("git.revert.commit", true) && commitOption.isSelected();
    }

    void startRevert(boolean commit) {
        final StashEntryInfo node = getChooser().getSingleCommit();
        // With no single selected commit, the page stays enabled and no preparer is registered.
        if (node == null) {
            return;
        }

        // Disabled while the parents load; RevertConfirmCallback re-enables it if the parent
        // dialog is cancelled.
        setEnabled(false);
        commitAfterRevert = commit;
        // Cleared so that an earlier parent choice does not carry over to a commit with fewer than
        // two parents.
        mainline = null;
        revertCommit = node.getCommit();

        appliedContext.getOperationFilter().register(new RevertPreparer(this));
    }
}
