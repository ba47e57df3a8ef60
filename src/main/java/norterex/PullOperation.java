/*
 * Plans and runs a pull of the current branch from its tracked upstream. create reads the current
 * branch, its tracking entry and the git config to fix the local and upstream refs, their commits
 * at that moment and a PullMode. When any of these is missing, create returns an operation whose
 * execute does nothing. execute refuses a Git pull into an SVN tracking branch, may save the
 * rebase choice, and returns early when nothing new arrived. It then refines the strategy in three
 * steps and hands it to PullFinalizer, which reads localBranch, remoteBranch and remoteCommit from
 * this object.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class PullOperation {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.pullMerge");
    private final RemoteIdentity2 remote;
    final RefName localBranch;
    final RefName remoteBranch;
    private final RevisionId localCommit;
    final RevisionId remoteCommit;
    private final PullMode strategy;
    private final String message;
    /**
     * Must be set before execute runs; it is passed on to PullFinalizer as its stash options.
     */
    private final StashOptionsOwner monitor;

    /**
     * The rebase argument overrides the inferred mode: TRUE forces rebase, FALSE keeps an inferred
     * plain merge and otherwise uses mergeCommit, and null keeps the inferred mode. Without a
     * current branch, tracking entry or upstream ref, the result has null refs and mergeCommit.
     */
    public static PullOperation create(RemoteIdentity2 remote, LocalRepository repository,
                                       Boolean rebase, boolean remember, StashOptionsOwner monitor)
            throws ProcessException {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            LocalRepository2 repo = repository.getValidRepository();
            RefName currentBranch = repo.getCurrentBranch();
            if (currentBranch == null) {
                return new PullOperation(remote, null, null, null, null, PullMode.mergeCommit, null, monitor);
            } else {
                RepositoryConfig2 config = RepositoryConfig2.load(repo, repository.getPathProvider());
                RefPair tracking = config.findAnyBranch(currentBranch);
                if (tracking == null) {
                    return new PullOperation(remote, null, null, null, null, PullMode.mergeCommit, null, monitor);
                } else {
                    RefName upstreamBranch = tracking.getDestination();
                    if (upstreamBranch == null) {
                        return new PullOperation(remote, null, null, null, null, PullMode.mergeCommit, null, monitor);
                    } else {
                        GitConfig gitConfig = GitConfig.forRepository(repository.getDirectory(),
                                repository.getRepoOptions().getFileSystem());
                        PullMode mode;
                        // A TrackedBranch entry always pulls by rebase and ignores the rebase
                        // argument.
                        if (tracking instanceof TrackedBranch) {
                            mode = PullMode.rebase;
                        } else {
                            // Any other entry is treated as a BranchUpstreamConfig. Its force flag
                            // decides first (TRUE gives rebase, FALSE gives mergeCommit), and
                            // after that the merge type the config requires. Example: force is
                            // null and the config gives merge; with rebase FALSE the result is
                            // merge.
                            Boolean forced = ((BranchUpstreamConfig) tracking).getForce();
                            PullMode inferred;
                            if (Boolean.TRUE.equals(forced)) {
                                inferred = PullMode.rebase;
                            } else if (Boolean.FALSE.equals(forced)) {
                                inferred = PullMode.mergeCommit;
                            } else {
                                inferred = gitConfig.requireMergeType(currentBranch, upstreamBranch);
                            }
                            if (rebase != null) {
                                if (rebase) {
                                    mode = PullMode.rebase;
                                } else if (inferred == PullMode.merge) {
                                    mode = inferred;
                                } else {
                                    mode = PullMode.mergeCommit;
                                }
                            } else {
                                mode = inferred;
                            }
                        }
                        // The name is kept only when remember is set and the entry is a
                        // BranchUpstreamConfig; execute then writes the chosen rebase flag for it.
                        return new PullOperation(remote, currentBranch, upstreamBranch, repo.getHead(),
                                repo.resolveRevision(upstreamBranch), mode,
                                remember && tracking instanceof BranchUpstreamConfig ?
                                        ((BranchUpstreamConfig) tracking).getName() : null, monitor);
                    }
                }
            }
        }
    }

    /**
     * Only strategy must be non-null; the no-op operations pass null for both refs and both
     * commits.
     */
    private PullOperation(RemoteIdentity2 remote, RefName localBranch,
                          RefName remoteBranch, RevisionId localCommit,
                          RevisionId remoteCommit, PullMode strategy,
                          String message, StashOptionsOwner monitor) {
        if (strategy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            this.remote = remote;
            this.localBranch = localBranch;
            this.remoteBranch = remoteBranch;
            this.localCommit = localCommit;
            this.remoteCommit = remoteCommit;
            this.strategy = strategy;
            this.message = message;
            this.monitor = monitor;
        }
    }

    public void execute(LocalRepository repository, OperationReporter progress,
                        ActionContext context, CancelToken token) throws ProcessException {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            Preconditions.checkState(monitor != null);
            // Both refs are null only for operations that create built without a branch, tracking
            // entry or upstream.
            if (localBranch == null || remoteBranch == null) {
                return;
            }
            LocalRepository2 repo = repository.getValidRepository();
            RepositoryConfig2 config = RepositoryConfig2.load(repo, repository.getPathProvider());
            boolean localSvn = config.containsBranch(localBranch);
            boolean remoteTracked;
            if (remote != null) {
                remoteTracked = config.findRemoteBranch(remote.getName()) != null;
            } else {
                remoteTracked = !repository.getRepository().isEmpty();
            }
            boolean remoteSvn = config.containsBranch(remoteBranch);
            // Refused only when the local branch is in the config's branch set, the upstream ref
            // is not, and the remote is not tracked there (or, with no remote given, the
            // repository is empty).
            if (localSvn && !remoteTracked && !remoteSvn) {
                throw new ProcessException("Can\'t pull a Git remote into an SVN tracking branch.", "You are trying to pull from a Git remote into your local SVN tracking branch. This operation is dangerous as it may rebase already pushed commits (known in the SVN repository) onto not yet pushed commits. In this case, your local branch diverges from the corresponding branch in the SVN repository and when finally trying to push your local branch, you would overwrite the SVN branch.\n\nInstead, you should now just fetch from your Git remote and carefully integrate commits into your local SVN branch. This can be done by cherry-picking from within the Log, e.g.");
            } else {
                // The rebase choice is stored before any pulling, so it stays saved even if a
                // later step throws.
                if (message != null) {
                    GitConfig gitConfig = GitConfig.forRepository(repository.getDirectory(),
                            repository.getRepoOptions().getFileSystem());
                    gitConfig.setBranchRebase(message, strategy == PullMode.rebase);
                    gitConfig.save(false);
                }
                RevisionId remoteHead = repo.resolveRevision(remoteBranch);
                // Early exit: the upstream still points at the commit seen in create and tracking
                // reports no remote commits. A null tracking result goes on to a full pull.
                if (ObjectUtil.equal(remoteCommit, remoteHead)) {
                    BranchTracking tracking = BranchTracking.forBranch(localBranch, repository, true, false, token);
                    if (tracking != null && tracking.getRemoteCommits().size() == 0) {
                        return;
                    }
                }
                // The order matters: the tracking-branch check may turn a merge into RESET or
                // throw, the upstream check may turn REBASE into RESET, and the merge-commit scan
                // may turn REBASE into MERGE_COMMIT or cancel. Each step passes other strategies
                // through unchanged.
                PullStrategy strategy1 = adjustForTrackingBranch(repository, strategyFor(strategy), token);
                PullStrategy strategy2 = adjustForUpstream(remoteBranch, strategy1, repository, token);
                PullStrategy strategy3 = adjustForRemoteHead(remoteCommit, strategy2, repository, token, context);
                // The handler gets the final strategy, so exit code 1 counts as conflicts only for
                // non-rebase strategies. The operation name is Rebase for REBASE and Merge
                // otherwise, RESET included.
                PullMessageHandler handler = new PullMessageHandler(this, progress.getStatus(), (ProgressTracker) null, strategy3);
                PullStrategy finalStrategy = strategy3;
                (new PullFinalizer(this, finalStrategy == PullStrategy.REBASE ? "Rebase" : "Merge", repository,
                        handler, false, Flags.DEFAULT, (StashOptionsOwner) Preconditions.checkNotNull(monitor),
                        context, finalStrategy)).execute();
            }
        }
    }

    /**
     * Only merge strategies are checked, and a missing upstream ref, upstream commit or recorded
     * commit leaves the strategy as it is. If the current and recorded upstream commits share
     * history, the merge stays. Example: the local head and the recorded upstream are both at A,
     * and the upstream now points at an unrelated B; there is no common commit and localCommit
     * equals remoteCommit, so the result is RESET. If the local head differs, the pull stops with
     * the exception.
     */
    private PullStrategy adjustForTrackingBranch(LocalRepository repository,
                                                 PullStrategy strategy, CancelToken token)
            throws ProcessException {
        if (remoteBranch == null) {
            return strategy;
        }
        if (strategy != PullStrategy.MERGE_ONLY && strategy != PullStrategy.MERGE_COMMIT) {
            return strategy;
        }

        RevisionId commit = repository.getValidRepository().resolveRevision(remoteBranch);
        if (commit == null) {
            return strategy;
        }

        MergeBaseWalker walker = new MergeBaseWalker(repository.getValidRepository());
        walker.addGreen(commit);
        if (remoteCommit == null) {
            return strategy;
        }
        walker.addRed(remoteCommit);
        if (walker.hasCommonCommit(token)) {
            return strategy;
        } else if (ObjectUtil.equal(localCommit, remoteCommit)) {
            return PullStrategy.RESET;
        } else {
            throw new ProcessException("Tracked branch update was not fast-forward, stopping now.", "The tracked branch has been changed in an unusual way, hence no merge will be performed now.\n\nNote: usually this situation occurs when someone else has force-pushed the tracked branch. You should open the Log and check the branch changes, then decided whether you want to rebase certain commits of your local branch to the changed tracked branch.");
        }
    }

    /**
     * A rebase becomes a reset when HEAD has no commits that the upstream lacks.
     */
    private static PullStrategy adjustForUpstream(RefName branch, PullStrategy strategy,
                                                  LocalRepository repository, CancelToken token)
            throws ProcessException {
        if (strategy != PullStrategy.REBASE) {
            return strategy;
        }
        if (branch == null) {
            return strategy;
        }
        LocalRepository2 repo = repository.getValidRepository();
        RevisionId commit = repo.resolveRevision(branch);
        if (commit == null) {
            return strategy;
        }

        // Upstream is the green side and HEAD the red side; RESET is chosen whenever
        // hasCommonCommit reports true.
        MergeBaseWalker walker = new MergeBaseWalker(repo);
        walker.addGreen(commit);
        walker.addRed(repo.requireHead());
        return walker.hasCommonCommit(token) ? PullStrategy.RESET : strategy;
    }

    /**
     * Walks from HEAD, with the recorded upstream commit as the red side when known, and prompts
     * at the first commit with two or more parents other than that upstream commit. That one
     * answer decides for the whole pull; a cancel throws before PullFinalizer is created. If the
     * walk finds no such commit, REBASE stays.
     */
    private static PullStrategy adjustForRemoteHead(RevisionId remoteCommit,
                                                    PullStrategy strategy,
                                                    LocalRepository repository,
                                                    CancelToken token, ActionContext context)
            throws ProcessException {
        if (strategy != PullStrategy.REBASE) {
            return strategy;
        } else {
            LocalRepository2 repo = repository.getValidRepository();
            MergeBaseWalker walker = new MergeBaseWalker(repo);
            walker.addGreen(repo.requireHead());
            if (remoteCommit != null) {
                walker.addRed(remoteCommit);
            }

            List commits = new ArrayList();
            walker.walk(commits, null, null, token);
            for (RevisionId commit : (List<RevisionId>) commits) {
                CommitSummary info = repo.getCommit(commit);
                if (commit.equals(remoteCommit) || info.getParents().size() <= 1) {
                    continue;
                }

                // 8: merge instead, 4: keep rebasing, anything else cancels
                int choice = (new MergeCommitPrompt(commit, context)).ask();
                if (choice == 8) {
                    return PullStrategy.MERGE_COMMIT;
                } else if (choice == 4) {
                    return PullStrategy.REBASE;
                } else {
                    throw new ProcessCancelledException();
                }
            }
            return strategy;
        }
    }

    /**
     * Maps mergeCommit to MERGE_COMMIT, merge to MERGE_ONLY and rebase to REBASE; RESET has no
     * PullMode and arises only from the adjust steps.
     */
    private static PullStrategy strategyFor(PullMode mode) {
        if (mode == PullMode.mergeCommit) {
            return PullStrategy.MERGE_COMMIT;
        } else if (mode == PullMode.merge) {
            return PullStrategy.MERGE_ONLY;
        } else if (mode == PullMode.rebase) {
            return PullStrategy.REBASE;
        } else {
            throw new ConfigurationException();
        }
    }
}
