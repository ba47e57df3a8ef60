/*
 * Performs the integration step of a pull inside an AutoStashOperation, using the strategy that
 * PullOperation chose. It resolves the upstream ref again first, so an upstream deleted during the
 * pull is reported instead of acted on. Otherwise RESET checks out the new upstream commit and
 * points the local branch and HEAD at it. REBASE rebases or replaces commits, and the two merge
 * strategies merge the upstream branch and then refresh the repository.
 */
package norterex;

class PullFinalizer extends AutoStashOperation {
    final PullStrategy strategy;
    final PullOperation pull;

    PullFinalizer(PullOperation pull, String operationName, LocalRepository repository,
                  OutputListener progress, boolean automaticStash, Flags option,
                  StashOptionsOwner stashOptions, ActionContext context,
                  PullStrategy strategy) {
        super(operationName, repository, progress, automaticStash, option, stashOptions, context);
        this.pull = pull;
        this.strategy = strategy;
    }

    @Override
    protected void doStash(boolean automatic, LocalRepository repository, OutputListener progress, Flags flags) throws ProcessException {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The ref is resolved again because pull.remoteCommit was captured when the
            // PullOperation was created; null here means the tracked branch no longer exists.
            RevisionId newRemoteCommit = repository.getValidRepository().resolveRevision(pull.remoteBranch);
            if (newRemoteCommit == null) {
                progress.finish();
                progress.onStdout("The current branch was tracking the remote branch \'" + pull.remoteBranch.getShortName() + "\' which had been deleted during the pull.");
                // RESET gets no extra line here; only the merge and rebase strategies report which
                // step can't run.
                if (strategy != PullStrategy.MERGE_COMMIT && strategy != PullStrategy.MERGE_ONLY) {
                    if (strategy == PullStrategy.REBASE) {
                        progress.onStdout("Can\'t perform the rebase.");
                    }
                } else {
                    progress.onStdout("Can\'t perform the merge.");
                }
            } else {
                // The order matters: check out the new commit, move the local branch ref to it,
                // then point HEAD symbolically at that branch, so the checkout ends on the updated
                // branch.
                if (strategy == PullStrategy.RESET) {
                    repository.createCheckoutCommand().checkout(new ObjectIdAdapter(newRemoteCommit), null, false, true, progress, flags);
                    repository.createRefUpdateCommand().updateRef(pull.localBranch, newRemoteCommit, null, progress);
                    repository.createRefUpdateCommand().symbolicRef(RefName.head, pull.localBranch, null, progress);
                } else if (strategy == PullStrategy.REBASE) {
                    // The camel-case key wins when set; otherwise the hyphenated key decides,
                    // defaulting to false. Replacement is skipped for an empty repository.
                    if (ConfigReader.getBoolean("replaceCommit", ConfigReader.getBoolean("replace-commit", false)) && !repository.getRepository().isEmpty()) {
                        repository.getReplacer().replaceCommit(pull.localBranch, pull.remoteBranch, progress);
                    } else {
                        Rebaser.rebase(pull.localBranch, pull.remoteCommit, pull.remoteBranch, true, progress, repository, flags, CancelToken.NONE);
                        NotePullRequestService service = new NotePullRequestService(repository);
                        service.updatePullRequests();
                    }
                } else {
                    if (strategy != PullStrategy.MERGE_ONLY && strategy != PullStrategy.MERGE_COMMIT) {
                        throw new ConfigurationException();
                    }

                    repository.createMergeCommand().merge(pull.remoteBranch, strategy == PullStrategy.MERGE_COMMIT, true, true, false, (String) null, progress);
                    LocalRepository2 r2 = repository.getValidRepository();
                    RepositoryRefresher.refresh(r2);
                }

            }
        }
    }
}
