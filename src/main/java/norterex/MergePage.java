/*
 * Merge dialog page where the user picks one commit in the log chooser and one of two radio
 * options: create a merge commit, or merge into the working tree. Choosing an option runs
 * startMerge, which hands MergeActions.confirmMergeAndRun a MergeRunner whose run calls
 * performMerge. performMerge records the choice and the base reference. It then closes with OK at
 * once for a bare repository, or otherwise runs MergeCheckTask, whose result may ask for
 * fast-forward confirmation. The commit choice is saved under git.merge.commit when the page
 * closes with index 2.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergePage extends AbstractLogChooserPage {
    private final ActionCallback settings;

    final ChooserServices context;
    /**
     * False for a bare repository; performMerge then skips the fast-forward check.
     */
    private final boolean fastForwardAllowed;

    final Repository3 repository;

    private final ActionItem commitOption;
    private final ActionItem mergeOption;

    private boolean commitAfterMerge;
    private TextPair mergeResult;
    /**
     * Package-visible so FastForwardCallback can set it after the user accepts a fast forward;
     * performMerge resets it to false on each merge.
     */
    boolean completed;

    public MergePage(
            final @NotNull Repository3 repository,
            boolean commit,
            final ChooserServices context,
            final @NotNull LogRootSettings commitAction,
            final @NotNull WindowSettings appConstants,
            final @NotNull ActionCallback settings,
            final @NotNull ActionContext parent) {
        super(
                repository,
                MergeTexts.name(),
                MergeTexts.dialogMessage(),
                DvcsIcons.getMergeIcon(),
                commitAction,
                context,
                parent);

        this.context = context;
        this.settings = settings;
        this.repository = repository;
        fastForwardAllowed = !repository.isBare();

        setTitle(MergeTexts.dialogTitle());
        setSize(appConstants.getSize("git.merge", 730, 570));

        // The commit argument becomes the option's allowed flag, so it only decides whether the
        // create-merge-commit option can be enabled.
        commitOption = new MergeCommitOption(this, MergeTexts.createMergeCommitLabel(), true, commit);
        commitOption.update();

        mergeOption = new MergeOption(this, MergeTexts.mergeToWorkingTreeLabel(), false);
    }

    @Override
    protected void applyChooser(final CommitLogPanel logChooser) throws InvalidFileException {
        logChooser.checkSelection("Select the start commit of the branch from where the commits should be merged. "
                + "To merge multiple single commits, use Cherry-Pick instead.");
    }

    @Override
    protected void createButtons(final @NotNull LayoutBuilder layoutBuilder) {
        final Button commit = layoutBuilder.addButton(commitOption, Icons.RADIO);
        final Button merge = layoutBuilder.addButton(mergeOption, Icons.RADIO);

        layoutBuilder.addButton(getCancelButton(), Icons.HINT);

        // Both radio buttons join controlGroup, which createControl later passes to applyFilter.
        controlGroup.add(commit);
        controlGroup.add(merge);

        // The default follows shouldCommit: the commit button only when the stored preference is
        // true and the commit option is selected, otherwise the merge button.
        setDefaultButton(shouldCommit() ? commit : merge);
    }

    @Override
    protected void applyEnabled(boolean enabled) {
        mergeOption.setSelected(enabled);
        commitOption.setSelected(enabled);
    }

    @Override
    protected ActionItem getChooserOptions() {
        return shouldCommit() ? commitOption : mergeOption;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        final Control mainControl = createChooserControl(parent);
        // The filter gets the current ref but stays disabled, so once a selection is stored it
        // highlights the visible rows the reachability check does not link to that ref.
        HighlightFilter.create(getChooser(), repository.getCurrentRef());
        applyFilter(controlGroup);
        return mainControl;
    }

    @Override
    protected void onClose(int newPageIdx) {
        super.onClose(newPageIdx);
        // Index 2 is the value FastForwardCallback passes when finishing; the preference is
        // written only then, and only while the commit option is selected.
        if (newPageIdx == 2 && commitOption.isSelected()) {
            settings.setBoolean("git.merge.commit", commitAfterMerge);
        }
    }

    public boolean isCommitAfterMerge() {
        return commitAfterMerge;
    }

    public boolean isCompleted() {
        return completed;
    }

    public TextPair getMergeResult() {
        return mergeResult;
    }

    private boolean shouldCommit() {
        // The default of true applies when nothing was stored yet; for example, a stored false
        // makes merge the default even while the commit option is selected.
        return settings.getBoolean("git.merge.commit", true) && commitOption.isSelected();
    }

    void startMerge(boolean commit) {
        final StashEntryInfo node = getChooser().getSingleCommit();
        // Without a single selected commit nothing starts and no confirmation appears.
        if (node == null) {
            return;
        }

        MergeActions.confirmMergeAndRun(
                "Merge",
                repository.getFeatures(),
                getActionContext(),
                new MergeRunner(this, commit, node));
    }

    void performMerge(boolean commit, StashEntryInfo node) {
        // Set before any close path, so getMergeResult and isCommitAfterMerge read after the page
        // closes return this merge's values.
        commitAfterMerge = commit;
        mergeResult = MergeActions.selectBaseRef(node);
        completed = false;

        if (!fastForwardAllowed) {
            // Skip the fast-forward check.
            onClose(OK);
            return;
        }

        // The label of the chosen option goes to the task, so the fast-forward confirmation can
        // offer it beside the fast-forward label.
        final String label = commit ? MergeTexts.createMergeCommitLabel() : MergeTexts.mergeToWorkingTreeLabel();
        final ParentWindow window = new PageContext(this);
        final RepositoryTask task = new MergeCheckTask(this, window, node, label);

        // The check runs as a progress task in the page's own window context; the MergeCheckResult
        // it returns continues the flow.
        TaskProgress.run(
                task,
                context.getLogOptions(),
                "Refresh",
                true,
                true,
                window,
                getActionContext());
    }
}
