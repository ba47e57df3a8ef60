/*
 * Shows a push dialog with two radio choices for a map of branch contexts. On OK it may wait for a
 * PushChecker result, then leads the user through a chain of confirmation dialogs before planning
 * one push per context. The chain runs as callbacks: PushCheckCallback calls
 * confirmRecursiveProperties, which goes through confirmForce, confirmReplaceRemote and
 * confirmRequiredBranches until PushCompleteRunnable calls pushBranches. pushBranches then handles
 * one context at a time, each planner step returning through PushBranchStep into pushOne and
 * pushNext. The collected PushResults can be read through getResults only after the last context
 * has been handled.
 */
package norterex;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * mainPanel is only assigned in createControl, so onOk and onClose depend on the control having
 * been built first; pushResults stays null until pushNext runs out of contexts.
 */
final class BranchPushDialog extends AbstractDialog {
    /**
     * Maps each context to its remote URL entry. The constructor rejects an empty map, and the key
     * iteration order decides the order in which contexts are described and pushed.
     */
    @NotNull
    final Map<BranchContext, RemoteUrlEntry> branches;
    @NotNull
    private final RepoSettings settings;
    /**
     * Passed on to the force confirmation, where hasLocalChanges decides whether replacing a
     * diverged remote branch can be confirmed or is refused with an error.
     */
    @NotNull
    final LocalChangesState remote;
    /**
     * When null, OK pushes straight away with no check result and no confirmation dialogs.
     */
    @Nullable
    private final PushChecker pushChecker;
    private RadioButton mainPanel;
    private PushResults pushResults;

    public BranchPushDialog(
        @NotNull Map<BranchContext, RemoteUrlEntry> branches,
        @NotNull RepoSettings settings,
        @NotNull LocalChangesState remote,
        @Nullable PushChecker pushChecker,
        @NotNull ActionContext context
    ) {
        super(
            268437600,
            PushTexts.getTrackedRemoteDescription(),
            PushTexts.getBranchSelectionHint(),
            GitAppIcons.getPushIcon(),
            context
        );
        // An empty map would leave nothing to describe or push, so Preconditions fails here
        // instead.
        Preconditions.checkArgument(branches.size() > 0);
        this.branches = branches;
        this.settings = settings;
        this.remote = remote;
        this.pushChecker = pushChecker;
        this.getOkButton().setText(PushTexts.getShortName());
        this.setTitle(PushTexts.getTitle());
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WindowSupport.createComposite(parent);
            RadioGroup group = new RadioGroup();
            // The first button's label comes from describeBranches and depends on whether the
            // contexts have head branches and remote URL entries.
            this.mainPanel = new RadioButton(this.describeBranches(), group, panel);
            RadioButton additionalPanel = new RadioButton(PushTexts.getMatchingBranchesLabel(), group, panel);
            // SubmoduleStatus, built from the same map, decides which of the two buttons can be
            // chosen.
            SubmoduleStatus status = new SubmoduleStatus(this.branches);
            this.mainPanel.setEnabled(status.getFastForwardable());
            additionalPanel.setEnabled(status.getUpToDate());
            // Java binds && before ||, so the first button is selected when the saved verbose
            // setting is on and the button is enabled, or whenever the second button is disabled.
            // For example, with both enabled and the setting off, the second button is selected.
            if (this.settings.isVerbose() && this.mainPanel.isEnabled() || !additionalPanel.isEnabled()) {
                this.mainPanel.select();
            } else {
                additionalPanel.select();
            }

            this.mainPanel.addListener(this.listener);
            additionalPanel.addListener(this.listener);
            GridLayoutHelper helper = GridLayoutHelper.create(panel);
            helper.init();
            helper.endRow();
            helper.newRow();
            helper.endRow();
            helper.add(this.mainPanel, 0, 0, 1, 1);
            helper.add(additionalPanel, 2, 0, 1, 1);
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    @Override
    protected void onOk() {
        // The first button's state is the push mode for the whole chain, read here so that later
        // asynchronous callbacks use the value chosen when OK was pressed.
        final boolean recursive = this.mainPanel.isSelected();
        if (this.pushChecker == null) {
            this.pushBranches(recursive, (PushResult)null);
        } else {
            // check may call back at once if the checker already has a result, or later after a
            // background task; the dialog's OK handling only completes once pushNext reaches its
            // end.
            this.pushChecker.check(this.getActionContext(), new PushCheckCallback(this, recursive));
        }

    }

    @Override
    protected void onClose(int returnCode) {
        // The choice is saved only when the first button could be chosen, so a disabled button
        // does not overwrite the stored preference that createControl reads back next time.
        if (this.mainPanel.isEnabled()) {
            this.settings.setVerbose(this.mainPanel.isSelected());
        }

        super.onClose(returnCode);
    }

    @NotNull
    public PushResults getResults() {
        // Valid only after pushNext has stored the results; before that, or if the push chain
        // stopped early, this throws IllegalStateException.
        PushResults results = this.pushResults;
        if (results == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return results;
        }
    }

    void pushBranches(final boolean recursivePushMode, PushResult check) {
        // Each call creates a fresh iterator and PushResults, and pushNext consumes them one
        // context at a time.
        final Iterator<BranchContext> iterator = this.branches.keySet().iterator();
        final PushResults pRes = new PushResults();
        this.pushNext(iterator, recursivePushMode, pRes, check);
    }

    final void pushNext(Iterator<BranchContext> iterator, boolean recursivePushMode, PushResults pRes, PushResult check) {
        // When every context has been handled, the results are published and the base OK handling
        // runs; this is the only place that sets pushResults.
        if (!iterator.hasNext()) {
            this.pushResults = pRes;
            super.onOk();
        } else {
            BranchContext pushContext = iterator.next();
            RemoteUrlEntry branchInfo = this.branches.get(pushContext);
            // The planner is built from the context's config, and in push mode the context's head
            // branch, if any, is added to it.
            BranchPushPlanner pushOptions = new BranchPushPlanner(pushContext.getConfig());
            RefName branch = pushContext.getHead();
            if (recursivePushMode && branch != null) {
                pushOptions.addBranch(branch);
            }

            // The URL entry must be present or checkNotNull throws. The planner receives whether
            // that entry is local and, as PushBranchStep, the continuation that records this
            // context and moves on, so contexts are processed strictly one after another.
            pushOptions.pushBranches(Preconditions.checkNotNull(branchInfo.getUrlEntry()).isLocal(), this.settings, this.getActionContext(), new PushBranchStep(this, recursivePushMode, check, pRes, pushContext, branchInfo, pushOptions, branch, iterator));
        }
    }

    /**
     * Records one PushRefResult for the context. In push mode the spec is built from the head
     * branch via checkBranch, or from a plain HEAD ref when the context has no head, plus any
     * tracked refs from the check result. Otherwise an empty TrackingConfig is recorded with the
     * forced flag false.
     */
    final void pushOne(boolean recursivePushMode, PushResult check, PushResults pRes, BranchContext pushContext, RemoteUrlEntry branchInfo, BranchPushPlanner pushOptions, @Nullable RefName branch) {
        boolean pushTagsSeparately = pushOptions.isTrackingPending();
        if (recursivePushMode) {
            PushSpecBuilder builder = new PushSpecBuilder();
            RepositoryConfig2 config = pushContext.getConfig();
            if (branch != null) {
                checkBranch(branch, pushOptions, config, branchInfo, builder);
            } else {
                builder.addHeadRef();
            }

            if (check != null) {
                addTargets(check, builder);
            }

            TrackingConfig trackingConfig = builder.build(pushTagsSeparately);
            // The forced flag is true only when a check result exists and reports divergence; the
            // tracking flag copies the setting's isRemote value.
            pRes.addResult(new PushRefResult(pushContext, branchInfo, trackingConfig, check != null && check.getDiverged(), this.settings.isRemote()));
        } else {
            TrackingConfig trackingConfig = TrackingConfig.empty();
            pRes.addResult(new PushRefResult(pushContext, branchInfo, trackingConfig, false, this.settings.isRemote()));
        }

    }

    /**
     * Returns "HEAD" only when every entry has a local URL entry and no head branch. The first
     * remote URL entry or head branch stops the scan and switches to text starting with "Current
     * branch". Names are added only for a single context: head feature with a resolved upstream
     * main gives "Current branch 'feature' to 'main'".
     */
    private String describeBranches() {
        boolean head = true;
        Iterator branchesToBePushed = this.branches.keySet().iterator();

        while(branchesToBePushed.hasNext()) {
            BranchContext pushContext = (BranchContext)branchesToBePushed.next();
            Remote branchInfo = Preconditions.checkNotNull(this.branches.get(pushContext).getUrlEntry());
            if (branchInfo.isRemote()) {
                head = false;
                break;
            }

            // An entry that is not remote must be local, or the precondition fails.
            Preconditions.checkArgument(branchInfo.isLocal());
            if (pushContext.getHead() != null) {
                head = false;
                break;
            }
        }

        if (head) {
            return "HEAD";
        } else {
            StringBuilder b = new StringBuilder("Current branch");
            if (this.branches.size() == 1) {
                BranchContext context = this.branches.keySet().iterator().next();
                RefName branch = context.getHead();
                if (branch != null) {
                    b.append(" '");
                    b.append(branch.getBranchName());
                    b.append('\'');
                    RepositoryConfig2 config = context.getConfig();
                    if (config != null) {
                        Pair upstream = config.resolveUpstream(branch, true);
                        // The target is appended only when resolveUpstream finds an upstream other
                        // than the branch itself; the name shown is then taken from
                        // resolveUpstreamOrDefault.
                        if (upstream != null && !ObjectUtil.equal(branch, upstream.getFirst())) {
                            upstream = config.resolveUpstreamOrDefault(branch, true);
                            RefName target = upstream != null ? (RefName)upstream.getFirst() : null;
                            RefName branch2 = target != null ? target : null;
                            if (branch2 != null) {
                                b.append(" to '");
                                b.append(branch2.getBranchName());
                                b.append('\'');
                            }
                        }
                    }
                }
            }

            return b.toString();
        }
    }

    /**
     * Adds the push target for one branch to spec. HEAD is added as the head ref, and with no
     * config nothing is added. A branch tracked in config whose identity matches no configured
     * remote goes to a same-named branch if new branches are pending, or is added plainly if it
     * has a destination; otherwise it goes to its merge branch only when its remote ref matches
     * ident, and if not nothing is added. Any other branch is added plainly when an upstream
     * resolves, else with a same-named target.
     */
    public static void checkBranch(
        @NotNull RefName branch,
        @NotNull BranchPushPlanner pushOptions,
        @Nullable RepositoryConfig2 config,
        @NotNull RemoteIdentity2 ident,
        @NotNull PushSpecBuilder spec
    ) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (pushOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (ident == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (spec == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // Only local or remote branch refs are accepted.
            Preconditions.checkArgument(branch.isLocalOrRemoteBranch());
            if (branch == RefName.head) {
                spec.addHeadRef();
            } else {
                if (config == null) {
                    return;
                }

                RemoteEntry3 remote = config.findRemote(ident);
                TrackedBranch trackedBranch = config.findTrackedBranch(branch);
                if (trackedBranch != null && remote == null) {
                    if (pushOptions.isNewBranchesPending()) {
                        spec.addBranchTarget(branch, RefSpec2.ofLocal(branch.getBranchName()));
                        return;
                    }

                    if (trackedBranch.getDestination() != null) {
                        spec.addBranch(branch);
                        return;
                    }

                    RefName target = trackedBranch.getMergeBranch();
                    RemoteName remoteName = trackedBranch.getRemoteRefName();
                    if (RemoteName.isSameRef(new RemoteName(remoteName.toString()), ident)) {
                        spec.addBranchTarget(branch, RefSpec2.ofLocal(target.getBranchName()));
                    }
                } else {
                    // Upstream resolution is tried only for branch refs; for any other ref
                    // resolvedUpstream is null, which leads to the same-named target.
                    Pair resolvedUpstream = branch.isBranch() ? config.resolveUpstreamOrDefault(branch, true) : null;
                    if (resolvedUpstream != null && resolvedUpstream.getFirst() != null) {
                        spec.addBranch(branch);
                    } else {
                        spec.addBranchTarget(branch, RefSpec2.ofLocal(branch.getBranchName()));
                    }
                }

            }
        }
    }

    /**
     * First step of the confirmation chain. When the check result names a remote, the user is
     * asked about the recursive property addition, and RecursivePropertyConfirm continues with
     * confirmForce when the dialog runs it. Without a remote name the question is skipped.
     */
    public static void confirmRecursiveProperties(
        @NotNull PushResult check,
        boolean recursivePushMode,
        boolean isUpdate,
        @NotNull LocalChangesState remote,
        @NotNull ActionContext parent,
        Runnable onSuccess
    ) {
        if (check == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // These flags are handed on by position: divergence becomes secondConfirmationPending
            // and the updated flag becomes forceChecked in confirmForce.
            boolean forceRequired = check.getDiverged();
            boolean unseenRevisions = check.getUpdated();
            Set<RefName> branchesToBePushed = check.getTrackedRefs();
            String propertySource = check.getRemoteName();
            String propertyPattern = check.getUpstreamName();
            if (propertySource == null) {
                confirmForce(recursivePushMode, isUpdate, remote, parent, onSuccess, forceRequired, unseenRevisions, branchesToBePushed);
                return;
            }

            // A remote name without an upstream pattern fails this precondition.
            Preconditions.checkArgument(propertyPattern != null);
            StringBuilder b = new StringBuilder();
            b.append("Your changes to ");
            b.append(propertySource);
            b.append(" (pattern '");
            b.append(propertyPattern);
            b.append("') will result in a recursive property addition on all folders.");
            (new ConfirmDialog(PushTexts.getShortName(), "Do you want to push recursive property modifications?", b.toString(), "Push", false, (String)null, parent)).show(new RecursivePropertyConfirm(recursivePushMode, isUpdate, remote, parent, onSuccess, forceRequired, unseenRevisions, branchesToBePushed));
        }
    }

    /**
     * When push mode is off, onSucces runs immediately and neither the replace nor the
     * required-branch confirmation is shown. Otherwise the replace check runs first, and once it
     * passes, ConfirmRequiredRunnable asks about required branches before onSucces runs.
     */
    static void confirmForce(
        boolean recursivePushMode,
        boolean trackedRef,
        LocalChangesState remote,
        ActionContext parent,
        Runnable onSucces,
        boolean secondConfirmationPending,
        boolean forceChecked,
        Set<RefName> branchesToBePushed
    ) {
        if (!recursivePushMode) {
            onSucces.run();
        } else {
            confirmReplaceRemote(forceChecked, trackedRef, secondConfirmationPending, remote, parent, new ConfirmRequiredRunnable(branchesToBePushed, parent, onSucces));
        }

    }

    /**
     * With a null or empty set, onSuccess runs immediately. Otherwise the message names each ref
     * in the order RefName.sortedRefs returns, with ", " between names and a period after the
     * last. For example, two refs sorted as a, b give "branches 'a', 'b'.". The dialog then runs
     * onSuccess through RunOnAdditionalPush.
     */
    static void confirmRequiredBranches(Set<RefName> branchesToBePushed, ActionContext parent, Runnable onSuccess) {
        if (branchesToBePushed != null && !branchesToBePushed.isEmpty()) {
            StringBuilder b = (new StringBuilder()).append("You are about to push at least one merge commit which requires to also push ");
            if (branchesToBePushed.size() == 1) {
                b.append("branch");
            } else {
                b.append("branches");
            }

            b.append(" ");
            Iterator it = RefName.sortedRefs(branchesToBePushed).iterator();

            while(it.hasNext()) {
                RefName r = (RefName)it.next();
                b.append("'");
                b.append(r.getBranchName());
                b.append("'");
                if (it.hasNext()) {
                    b.append(", ");
                }
            }

            b.append(".");
            (new ConfirmDialog(PushTexts.getShortName(), "Do you want to push additional required branches?", b.toString(), "Push", true, (String)null, parent)).show(new RunOnAdditionalPush(onSuccess));
        } else {
            onSuccess.run();
        }

    }

    /**
     * When no divergence was reported, the chain continues at once. When divergence was reported
     * and remote has no local changes, an error is shown and onSuccess never runs, which ends the
     * push. Otherwise the confirmation text is chosen by the flags: the not-fast-forward text when
     * trackedRef is false, the unseen-revisions text when the first flag is set, and a plain
     * replace text otherwise.
     */
    private static void confirmReplaceRemote(
        boolean useForcedRemoteCheckedFlag,
        boolean trackedRef,
        boolean secondConfirmationPending,
        @NotNull LocalChangesState remote,
        @NotNull ActionContext parent,
        Runnable onSuccess
    ) {
        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (!secondConfirmationPending) {
            onSuccess.run();
        } else if (!remote.hasLocalChanges()) {
            Dialogs.showError(PushTexts.getShortName(), "You can't overwrite the remote branch.", "You are about to replace the remote branch, what may cause troubles for other users which are building their work upon that branch. Usually, replacing is not intended, but instead the latest remote branch changes should be incorporated into the local branch, using Merge or Rebase.\n\nIf you anyway want to replace the remote branch and you are aware of the consequences, select option '" + PushTexts.getAllowModifyingLabel() + "' in the preferences.", true, parent);
        } else {
            RunOnReplaceRemote runOnReplace = new RunOnReplaceRemote(onSuccess);
            if (!trackedRef) {
                (new ConfirmDialog(PushTexts.getShortName(), "Do you want to replace the remote branch?", "Pushing to the remote branch is not fast-forward, so the push has to be forced. The commits in the remote branch will be lost.", "Replace", true, (String)null, parent)).show(runOnReplace);
            } else if (useForcedRemoteCheckedFlag) {
                (new ConfirmDialog(PushTexts.getShortName(), "Do you really want to overwrite the remote branch?", "You are about to replace the remote branch, which contains revisions that you haven't seen at all. Maybe you want to rebase your local changes against the remote branch instead?", "Overwrite", true, (String)null, parent)).show(runOnReplace);
            } else {
                (new ConfirmDialog(PushTexts.getShortName(), "Do you want to replace the remote branch?", "You are about to replace the remote branch. Revisions of that branch will not be (easily) accessible anymore.", "Replace", true, (String)null, parent)).show(runOnReplace);
            }

        }
    }

    /**
     * Adds every tracked ref from the check result to spec as a branch; a null set adds nothing.
     * pushOne calls this after the head branch, so the required branches end up in the same spec.
     */
    public static void addTargets(@NotNull PushResult result, @NotNull PushSpecBuilder spec) {
        if (result == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (spec == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            Set<RefName> requiredBranches = result.getTrackedRefs();
            if (requiredBranches != null) {
                Iterator iterator = requiredBranches.iterator();

                while(iterator.hasNext()) {
                    RefName ref = (RefName)iterator.next();
                    spec.addBranch(ref);
                }
            }

        }
    }
}
