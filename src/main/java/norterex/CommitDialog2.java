/*
 * Commit dialog that shows staged and local changes in two switchable file panels beside a message
 * editor, with an amend checkbox, an optional merge-or-squash choice and an optional sign-off
 * checkbox. Each change to the radios, trees, editor, amend checkbox or merge option re-runs
 * updateMessageError, which sets the error text and enables Commit and Commit && Push together.
 * Both buttons go through startCommit, which snapshots the choices into fields that callers read
 * through the getters. Confirm dialogs for a subset commit, a staged-only merge commit or, through
 * AmendGuard, a pushed amend may come in between.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.VerticalSplit;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

final class CommitDialog2 extends AbstractDialog implements com.miratra.core.gui.ValueListener, CommandListener {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.commit");
    private final ChangeList2 stagedFiles;
    private final ChangeList2 localFiles;
    /**
     * The constructor's amend flag: it selects ChangeFilter when loading trees and affects which
     * panel starts selected.
     */
    private final boolean amending;
    /**
     * The constructor's merge flag: it adds the merge option group, turns off the empty-selection
     * check and enables the staged-only question in startCommit.
     */
    private final boolean multiParent;
    private final boolean treeView;
    private final String initialMessage;
    private final CommitMessageHistory messageSource;
    private final PendingMessage repo;
    /**
     * Options taken from the services object; their show-staged and show-unstaged switches filter
     * the file lists.
     */
    private final CommitOptions settings;
    final ChooserServices host;
    final CompareDispatcher2 commitSupport;
    final CommitMessagePanel2 messageEditor;
    final Repository3 targetRepo;
    private final AmendGuard amendGuard;
    /**
     * Commit && Push action; it stays disabled while no push command was supplied, whatever
     * setOkEnabled passes.
     */
    private final ActionItem commitAndPush;
    private MergeOptionGroup mergeCommitOption;
    RadioButton stagedPanel;
    private RadioButton localPanel;
    private PageStack stackLayout;
    private FileSelectionPanel stagedTree;
    private FileSelectionPanel localTree;
    private Control stagedControl;
    private Control localControl;
    /**
     * The amend checkbox, disabled when AmendGuard reports a block reason.
     */
    private CheckBox messageInput;
    /**
     * Created only when settings.isAmend() is true and null otherwise, so each use is
     * null-checked.
     */
    private CheckBox signoffCheck;
    /**
     * Set by startCommit only once the editor text is non-null; getCommitBundle throws before
     * that.
     */
    private RepositorySet commitBundle;
    /**
     * Filled by startCommit from the Local Changes radio; isAmending returns it.
     */
    boolean hasLocalSelection;
    private String commitMessage;
    /**
     * True when the amend checkbox was enabled and ticked at commit time; proceedCommit then goes
     * through AmendGuard.
     */
    private boolean mergeCommit;
    private PushCommand subset;
    private boolean mergeSelected;
    private boolean signoffSelected;

    public CommitDialog2(ChangeList2 stagedFiles, ChangeList2 localFiles, boolean amend, boolean merge, boolean treeView, String initialMessage, CommitMessageHistory messageSource, PendingMessage repo, CommitMessagePanelServices settings, CompareDispatcher2 _commitSupport, Repository3 _targetRepo, PushCommand _filterProfile, AmendGuard _amendGuard, ActionContext context) {
        super(2160, "Commit local or staged changes", "Select the files you want to commit and provide a commit message.", GitAppIcons.getCommitIcon(), context);
        if (stagedFiles == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (localFiles == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (messageSource == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        } else if (settings == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        } else if (_commitSupport == null) {
            throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
        } else if (_amendGuard == null) {
            throw new IllegalArgumentException("Argument 12 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 13 for @NotNull parameter must not be null");
        } else {
            this.stagedFiles = stagedFiles;
            this.localFiles = localFiles;
            this.amending = amend;
            this.multiParent = merge;
            this.treeView = treeView;
            this.initialMessage = initialMessage;
            this.messageSource = messageSource;
            this.repo = repo;
            // The settings parameter is a services object; only its options and its repository are
            // kept.
            this.settings = settings.getOptions();
            this.commitSupport = _commitSupport;
            this.targetRepo = _targetRepo;
            this.amendGuard = _amendGuard;
            this.host = settings.getRepository();

            // Uses getActionContext, so the superclass constructor must already have run.
            this.messageEditor = CommitActionFactory.create(_targetRepo, settings, null, this.getActionContext());


            this.setTitle(CommitStrings.getCommitLabel());
            int width = 630;
            int height = 550;
            // Asks the host GUI context for the size stored under the key git.commit, passing 630
            // by 550 along.
            this.setSize(this.host.getGuiContext().getSize("git.commit", width, height));
            this.getOkButton().setText(CommitStrings.getCommitHeader());

            // With a null _filterProfile the action still exists, but its isEnabled stays false.
            this.commitAndPush = new CommitAndPushAction(this, _filterProfile);
            this.commitAndPush.setText("Commit && Push");
            this.commitAndPush.update();
        }
    }

    @Override
    protected Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Composite container = WindowSupport.createComposite(parent);
            VerticalSplit shell = WindowSupport.createVerticalSplit(container);
            // Splits the space evenly between the file panels and the message editor.
            shell.setRatio(0.5D);
            this.createPanels(shell);
            // The provider reads the active tree on each request, so the history panel always sees
            // the current selection.
            CommitFilesProvider provider = new CommitFilesProvider(this);
            this.messageEditor.createPanelWithHistory(provider, shell);
            LabelFactory labels = new LabelFactory();
            // The guard must be filled before this point; a non-null reason both labels the
            // checkbox and disables it.
            String reason = this.amendGuard.getBlockReason();
            this.messageInput = new CheckBox(CommitStrings.getAmendOption(), labels, container);
            labels.setText(reason);
            if (reason != null) {
                this.messageInput.setEnabled(false);
            }

            if (this.multiParent) {
                // Starts unselected. updateMessageError treats "selected" combined with amend as
                // an error.
                this.mergeCommitOption = MergeOptionGroup.create("Create", "Merge commit (multiple parents)", "Simple commit (one parent, \"squash\")", false, container);
                this.mergeCommitOption.setSelected(false);
            }

            this.signoffCheck = this.settings.isAmend() ? new CheckBox("Add \'Signed-off-by\' signature", container) : null;
            this.messageEditor.setText(this.messageSource.getMessage());
            // Listeners are attached after every control that updateMessageError reads exists and
            // after the initial text is set.
            this.messageEditor.addListener(this);
            this.messageInput.addListener(this);
            // Tree changes arrive through valueChanged, which revalidates the dialog.
            this.localTree.setListener(this::valueChanged);
            this.stagedTree.setListener(this::valueChanged);
            if (this.mergeCommitOption != null) {
                this.mergeCommitOption.addListener(this);
            }

            String placeholder = this.messageEditor.getPlaceholderText();
            // A first validation makes the error text and button state match the starting
            // selection.
            String staged = this.selectionError();
            this.updateMessageError(placeholder, staged);
            // controlGroup, from the superclass, collects these controls together with the buttons
            // added in createButtons.
            this.stagedPanel.addFilter(this.controlGroup);
            this.localPanel.addFilter(this.controlGroup);
            this.messageEditor.bindButton(this.controlGroup);
            this.messageInput.addFilter(this.controlGroup);
            if (this.mergeCommitOption != null) {
                this.mergeCommitOption.bindButton(this.controlGroup);
            }

            if (this.signoffCheck != null) {
                this.signoffCheck.addFilter(this.controlGroup);
            }

            this.setMessage(this.initialMessage);
            GridLayoutHelper layout = GridLayoutHelper.create(container);
            layout.reset();
            layout.fillHorizontal();
            layout.fillVertical();
            layout.indent();
            layout.nextRow();
            layout.getColumn();
            layout.place(shell, 0, 0, 1, 3);
            layout.place(this.messageInput, 2, 0, 1, 3);
            if (this.mergeCommitOption != null) {
                layout.nextRow();
                layout.place(this.mergeCommitOption, layout.getRowCount(), 0);
            }

            if (this.signoffCheck != null) {
                layout.nextRow();
                layout.place(this.signoffCheck, layout.getRowCount(), 0, 1, 3);
            }

            if (container == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return container;
            }
        }
    }

    @Override
    protected void createButtons(LayoutBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Commit is the default button. Both commit buttons join the dialog's mnemonic group.
            Button commit = builder.addButton(this.getOkButton(), Icons.OK);
            Button commitAndPushButton = builder.addButton(this.commitAndPush, Icons.OK);
            builder.addButton(this.getHelpButton(), Icons.HELP);
            this.setDefaultButton(commit);
            this.controlGroup.add(commit);
            this.controlGroup.add(commitAndPushButton);
        }
    }

    @Override
    protected void setOkEnabled(boolean enabled) {
        super.setOkEnabled(enabled);
        // Keeps Commit && Push in step with Commit; its own isEnabled still requires a push
        // command.
        this.commitAndPush.setEnabled(enabled);
    }

    /**
     * The sender is ignored; the dialog revalidates from the active tree and the editor.
     */
    public void updateStatus(FileSelectionPanel sender) {
        String staged = this.selectionError();
        String message = this.messageEditor.getPlaceholderText();
        this.updateMessageError(staged, message);
    }

    @Override
    public void onCommand(CommandEvent source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Switching radios swaps the visible page, which changes getActiveTree and therefore
            // the selection check below.
            if (source == this.stagedPanel || source == this.localPanel) {
                this.showActiveTree();
            } else if (source == this.messageInput && this.messageEditor.getText() == null && this.messageInput.isSelected()) {
                this.subscribeRefresh();
            }

            // Each command, whatever its source, ends with a full revalidation.
            String message = this.messageEditor.getPlaceholderText();
            String selection = this.selectionError();
            this.updateMessageError(message, selection);
        }
    }

    @Override
    protected void initFocus() {
        this.messageEditor.focus();
    }

    @Override
    protected void onOk() {
        // Plain Commit passes no push command, so getSubset reports null afterwards.
        this.startCommit((PushCommand) null);
    }

    @Override
    protected void onClose(int returnCode) {
        // The editor text is saved whether the dialog was accepted or cancelled. When
        // messageSource holds no message and a PendingMessage exists, the text goes there and
        // failures are only logged; otherwise messageSource keeps it.
        String current = this.messageEditor.getText();
        if (Strings.emptyToNull(this.messageSource.getMessage()) == null && this.repo != null) {
            try {
                this.repo.setText(current);
            } catch (ProcessException e) {
                log.error(e.getMessage(), e);
            }
        } else {
            this.messageSource.setMessage(current);
        }

        super.onClose(returnCode);
    }

    /**
     * Throws unless startCommit has run and found editor text.
     */
    public String getCommitMessage() {
        String message = this.commitMessage;
        if (message == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return message;
        }
    }

    /**
     * Also throws unless startCommit got past its null-message check.
     */
    public RepositorySet getCommitBundle() {
        RepositorySet bundle = this.commitBundle;
        if (bundle == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return bundle;
        }
    }

    /**
     * Reports whether the Local Changes radio was selected when startCommit ran.
     */
    public boolean isAmending() {
        return this.hasLocalSelection;
    }

    /**
     * Reports whether the amend checkbox was enabled and ticked when startCommit ran.
     */
    public boolean isMergeCommit() {
        return this.mergeCommit;
    }

    /**
     * The push command passed to startCommit, or null for a plain commit.
     */
    public PushCommand getSubset() {
        return this.subset;
    }

    public boolean isMergeSelected() {
        return this.mergeSelected;
    }

    public boolean isSignedOff() {
        return this.signoffSelected;
    }

    /**
     * Entry point for Commit && Push. A null command behaves like plain Commit. Otherwise the
     * commit goes ahead directly only when it covers every change; if not, a confirm dialog is
     * shown with a DeferredUpdate holding this dialog and the command.
     */
    void commitSelected(PushCommand filterProfile) {
        if (filterProfile == null) {
            this.startCommit((PushCommand) null);
        } else {
            boolean stagedActive = this.stagedPanel.isSelected();
            boolean trackedOnly = this.localPanel.isSelected();
            // True when no local file passes the show-unstaged and show-staged filter.
            boolean showAllStaged = ChangeList2.filter(this.localFiles, this.settings.isShowUnstaged(), this.settings.isShowStaged()).isEmpty();
            FileSelectionPanel activeTree = this.getActiveTree();
            RepositorySet trackedOnlyListDA = activeTree.buildSelection();
            ChangeList2 allListDA = this.localFiles;
            // Example: four local files with all four ticked gives true; with three ticked it
            // gives false.
            boolean selectedAll = trackedOnlyListDA.containsAll(allListDA.toPaths());
            // Either the staged panel is active with no filtered local changes left, or the local
            // panel is active with every local path selected; anything else counts as a subset.
            if (stagedActive && showAllStaged || trackedOnly && selectedAll) {
                this.startCommit(filterProfile);
            } else {
                String windowTitle = CommitStrings.getCommitLabel();
                String title = "Do you want to commit and push just a subset of all changes?";
                String reason = "Your working tree contains more changes than just the selected ones.";
                String confirmCaption = "Commit Subset";
                ActionContext actionContext = this.getActionContext();
                ConfirmDialog dialog = new ConfirmDialog(windowTitle, title, reason, confirmCaption, false, null, actionContext);
                dialog.show(new DeferredUpdate(this, filterProfile));
            }

        }
    }

    /**
     * Snapshots the dialog state for the getters, then either asks about a staged-only merge
     * commit or continues to proceedCommit.
     */
    void startCommit(PushCommand filterProfile) {
        // subset, hasLocalSelection and commitMessage are recorded before the null check, so they
        // reflect the last attempt even when it stops.
        this.subset = filterProfile;
        this.hasLocalSelection = this.localPanel.isSelected();
        this.commitMessage = this.messageEditor.getText();
        // With no editor text nothing else is recorded and the commit goes no further.
        if (this.commitMessage == null) {
        } else {
            this.commitBundle = this.getActiveTree().buildSelection();
            // Both conditions count: a disabled checkbox means no amend even if it is ticked.
            this.mergeCommit = this.messageInput.isEnabled() && this.messageInput.isSelected();
            this.mergeSelected = this.mergeCommitOption != null && this.mergeCommitOption.isSelected();
            this.signoffSelected = this.signoffCheck != null && this.signoffCheck.isSelected();
            // Applies only to a staged-panel commit of a merge whose merge option is not selected.
            if (!this.hasLocalSelection && this.multiParent && !this.mergeSelected) {
                ChangeList2 unstagedDA = ChangeList2.filter(this.localFiles, this.settings.isShowUnstaged(), this.settings.isShowStaged());
                // Example: two unstaged files remaining make the user choose; with none, the
                // commit proceeds without asking.
                if (!unstagedDA.isEmpty()) {
                    String windowTitle = CommitStrings.getCommitLabel();
                    String title = "Do you want to commit just the staged changes of the Merge?";
                    String reason = "Your working tree contains unstaged changes, which won\'t be included in the Merge commit.";
                    String action1Caption = "Commit Staged Changes";
                    String action2Caption = "Commit All Changes";
                    ActionContext actionContext = this.getActionContext();
                    TaskListener callback = new TaskListener(this);
                    MessageChoiceDialog
                            .create(windowTitle, title, reason, action1Caption, action2Caption, false, false, null, actionContext)
                            .show(callback);
                    // Control leaves here; the TaskListener built from this dialog receives the
                    // user's choice.
                    return;
                }
            }

            this.proceedCommit();
        }
    }

    /**
     * Without amend this calls the superclass OK directly; with amend AmendGuard may first confirm
     * a pushed commit, and OwnerRunnable is the continuation it runs.
     */
    final void proceedCommit() {
        if (!this.mergeCommit) {
            super.onOk();
        } else {
            this.amendGuard.confirmAmend(this.getTitle(), this.getActionContext(), new OwnerRunnable(this));
        }
    }

    /**
     * Finishes the commit once the amend of a pushed commit is confirmed.
     */
    final void confirmCommit() {
        super.onOk();
    }

    /**
     * Goes by the page shown in the stack, not by the radio state; showActiveTree keeps the two
     * aligned.
     */
    final FileSelectionPanel getActiveTree() {
        return this.stackLayout.getCurrentPage() == this.stagedControl ? this.stagedTree : this.localTree;
    }

    private void createPanels(Composite parent) {
        Composite container = WindowSupport.createComposite(parent);
        RadioGroup group = new RadioGroup();
        this.stagedPanel = new RadioButton("Staged Changes", group, container);
        this.localPanel = new RadioButton("Local Changes", group, container);
        this.stackLayout = new PageStack(container);
        Label infoLabel = LabelFactory.createLabel(container);
        infoLabel.setToolTipText("Double-click a file entry to show its changes.");


        // A single handler is shared by both trees.
        SelectionHandler selectionHandler = new SelectionHandler(this);


        this.stagedTree = new FileSelectionPanel(FileStatusIconFactory.INSTANCE);
        this.stagedControl = this.stagedTree.createControl(200, 450, selectionHandler, this.stackLayout);
        this.loadTree(this.stagedFiles, this.stagedTree);
        this.localTree = new FileSelectionPanel(FileStatusIconFactory.INSTANCE);
        // Only the local panel can be shown as a tree; staged files always use createControl.
        this.localControl = this.treeView ? this.localTree.createTree(200, 450, selectionHandler, this.stackLayout) : this.localTree.createControl(200, 450, selectionHandler, this.stackLayout);
        this.loadTree(this.localFiles, this.localTree);
        // The radios are usable only when both lists have entries; with one list empty, the user
        // can't switch.
        boolean bothHaveCommits = !this.stagedFiles.isEmpty() && !this.localFiles.isEmpty();
        this.stagedPanel.setEnabled(bothHaveCommits);
        this.localPanel.setEnabled(bothHaveCommits);
        // True when the staged paths include every local path.
        boolean sameRepository = isSameRepository(this.stagedFiles, this.localFiles);
        // Example: staged {a} and local {a, b} differ, so Local Changes starts selected unless
        // amending or sign-off applies with staged files present; staged {a, b} with local {a}
        // starts on Staged Changes.
        if (!sameRepository && !this.localFiles.isEmpty() && (!this.amending || this.stagedFiles.isEmpty()) && (!this.settings.isSignOff() || this.stagedFiles.isEmpty())) {
            this.localPanel.select();
        } else {
            this.stagedPanel.select();
        }

        // Shows the page matching the initial radio before the radio listeners are attached.
        this.showActiveTree();
        this.stagedPanel.addListener(this);
        this.localPanel.addListener(this);
        GridLayoutHelper layout = GridLayoutHelper.create(container);
        layout.reset();
        layout.fillHorizontal();
        layout.reset();
        layout.fillVertical();
        layout.reset();
        layout.getColumn();
        layout.nextRow();
        layout.indent();
        layout.nextRow();
        layout.place(this.stagedPanel.getControl(), 0, 0);
        layout.place(this.localPanel.getControl(), 0, 2);
        layout.place(infoLabel, 0, 4);
        layout.place(this.stackLayout, 2, 0, 1, 5);
    }

    private void updateMessageError(String selectionError, String messageError) {
        // The first non-null of the two inputs becomes the error text.
        String error = Strings.normalize(selectionError != null ? selectionError : messageError);
        // Amending together with a selected merge option is rejected.
        if (error == null && this.mergeCommitOption != null && this.messageInput.isSelected() && this.mergeCommitOption.isSelected()) {
            error = "Can\'t amend and create a merge commit at the same time.";
        }

        this.setError(error);
        // OK needs both inputs and the final error to be null, so the merge-and-amend conflict
        // also disables it.
        this.setOkEnabled(selectionError == null && messageError == null && error == null);
    }

    /**
     * Outside a merge, the active panel blocks with no file ticked. Merges never fail here.
     */
    private String selectionError() {
        if (!this.multiParent) {
            return this.getActiveTree().isEmpty() ? "Select at least one file to commit." : null;
        } else {
            return null;
        }
    }

    private void showActiveTree() {
        // The radio state decides which page the stack shows.
        Control active = this.stagedPanel.isSelected() ? this.stagedControl : this.localControl;
        this.stackLayout.showPage(active);
    }

    private void loadTree(ChangeList2 files, FileSelectionPanel tree) {
        boolean includeStaged = this.settings.isShowStaged();
        boolean includeUnstaged = this.settings.isShowUnstaged();
        // When amending, trees load through a ChangeFilter built with the show-staged and
        // show-unstaged options; otherwise every entry is kept.
        RepositoryFileEntryFilter filter = this.amending ? new ChangeFilter(this, includeStaged, includeUnstaged) : RepositoryFileEntryFilter.ACCEPT_ALL;
        tree.refresh(files, (RepositoryFileEntryFilter) filter);
    }

    private void subscribeRefresh() {
        // Without a target repository nothing is started.
        if (this.targetRepo == null) {
        } else {
            Config2 options = this.host.getLogOptions();
            // The refresh is handed to the host's log options as an OperationRunner built from
            // this dialog.
            options.execute(new OperationRunner(this));
        }
    }

    private static boolean isSameRepository(ChangeList2 files, ChangeList2 other) {
        // Not symmetric: true when files contains every path of other.
        return files.toPaths().containsAll(other.toPaths());
    }

    @Override
    public void valueChanged(Object source) {
        // Tree listeners registered in createControl call this with the changed panel; beyond the
        // cast, the panel is not used.
        FileSelectionPanel tree = (FileSelectionPanel) source;
        this.updateStatus(tree);
    }
}
