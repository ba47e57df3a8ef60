/*
 * process optionally checks out a target branch first. For each commit it then appends the
 * commit's message to the repository's pending message, runs the pick, updates submodules and
 * applies the message template. When committing on a clean tree, it commits with the pending text
 * and the picked commit's author. The pending message is shared across the loop and reset after
 * each commit or empty pick; a conflict ends the loop, and the change notice is always sent at the
 * end.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cherry-picks a list of commits in order, optionally committing each one and stopping at the
 * first conflict.
 */
public final class CherryPickCommitsOperation extends SingleKeyOperation {

    /**
     * When non-null, appendCommitMessage writes this prefix and the SHA in place of the origin
     * note.
     */
    private static final String shaPrefix;

    static {
        // The camel-case key takes precedence; the hyphenated key is only the fallback default.
        shaPrefix = Strings.trim(ConfigReader.getString("cherryPick.shaPrefix", ConfigReader.getString("cherry-pick.sha-prefix", null)));
    }

    /**
     * Raw list of RevisionId values, picked in list order.
     */
    private final List commitIds;
    /**
     * Parent number handed straight to the cherry-pick command; the drop action passes null.
     */
    private final Integer mainlineParent;
    private final boolean createCommit;
    /**
     * Also passed to the cherry-pick command, besides deciding the origin note in messages.
     */
    private final boolean appendOrigin;
    @Nullable
    private final RefName branchToCheckout;
    @Nullable
    private final StashOptionsOwner refUpdater;
    @Nullable
    private final ActionContext handler;
    @NotNull
    private final RepositoryState4 context;

    public CherryPickCommitsOperation(@NotNull RepositoryFileMapper fileMapper, @NotNull List commitIds, Integer mainlineParent, boolean createCommit, boolean appendOrigin,
                             @Nullable RefName branchToCheckout, @Nullable StashOptionsOwner refUpdater, @NotNull RepositoryState4 repositoryState, @Nullable ActionContext actionContext) {
        super(fileMapper);
        this.context = repositoryState;
        // A branch to check out needs both a ref updater and an action context for the checkout
        // step.
        Preconditions.checkState(branchToCheckout == null || (refUpdater != null && actionContext != null));

        this.commitIds = commitIds;
        this.mainlineParent = mainlineParent;
        this.createCommit = createCommit;
        this.appendOrigin = appendOrigin;
        this.branchToCheckout = branchToCheckout;
        this.refUpdater = refUpdater;
        this.handler = actionContext;
    }

    @Override
    protected ActionHandler process(@NotNull RepositoryFile rootEntry, @NotNull LocalRepository currentRepository, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext executionContext, @NotNull Flags left, @NotNull CancelToken cancelToken) throws ProcessException {
        log.info("Cherry-picking " + rootEntry + " (commitIds=" + commitIds + ";commit=" + createCommit + ";branchToCheckout=" + branchToCheckout + ")");

        // The checkout runs before any pick so the commits land on that branch.
        if (branchToCheckout != null) {
            CommitCheckoutOperation.performCheckout(branchToCheckout, false, null, false, rootEntry, currentRepository, progressReporter, executionContext, "Check Out", refUpdater, this.context, Flags.NONE, cancelToken, handler);
        }

        LocalRepository2 gitImpl = currentRepository.getValidRepository();

        boolean wasCleanWorkTree = true;

        // Only when committing is the tree checked; a dirty tree keeps each pick uncommitted so
        // local changes are not folded into it.
        if (createCommit) {
            wasCleanWorkTree = !StatusCheck.run(currentRepository.createWorkTreeView(), Cancellable.NONE).hasChanges();
        }

        PendingMessage pendingMessage = PendingMessage.createAndLoad(currentRepository.getSettings());
        // A clean tree starts the message empty so old pending text is not merged into the first
        // commit.
        if (createCommit && wasCleanWorkTree) {
            pendingMessage.setText("");
        }

        // Progress position, advanced once per pick and once more per committed commit.
        int curParent = 0;
        // Total number of progress steps, starting at one per commit.
        int numParents = commitIds.size();
        // each commit then takes a cherry-pick step and a commit step
        if (createCommit && wasCleanWorkTree) {
            // For example 3 commits give 6 progress steps when committing, otherwise 3.
            numParents *= 2;
        }

        try {
            OutputListener outputListener = progressReporter.getStatus();
            Iterator iterator = commitIds.iterator();

            // The loop ends when the iterator is exhausted or at the first conflict.
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                RevisionId commitId = (RevisionId) iterator.next();
                // Read before the pick, so the message and the author are those of the original
                // commit.
                CommitSummary commitInfo = gitImpl.getCommit(commitId);
                appendCommitMessage(pendingMessage, commitId, commitInfo, appendOrigin);
                // A fresh updater for each commit, handed to updateIfPresent once the pick has
                // run.
                SubmoduleUpdater updater = SubmoduleUpdater.create(rootEntry.getRoot(), false, null, RepositoryLayout.fromRepository(currentRepository), context);

                // A failed pick is ignored here; conflicts are detected afterwards through the
                // index.
                try {
                    currentRepository.createCherryPickCommand().cherryPick(commitId, mainlineParent, false, false, appendOrigin, outputListener);
                    // Runs only when the pick command did not throw.
                    CommitMessageFormatter.applyToCommit(gitImpl);
                } catch (CommandFailedException ignored) {
                }

                // For example, with 3 commits committed on a clean tree the second commit's update
                // starts at step 2 of 6.
                SubmoduleUpdater.updateIfPresent(updater, null, true, true, progressReporter.getStatus(), executionContext, ProgressRange.of(left, curParent, numParents), cancelToken);
                curParent++;
                // Called after the pick, because it returns early when the work tree has no
                // changes.
                applyTemplateMessage(commitIds, currentRepository, pendingMessage);
                // Stops at the first conflict so later commits are not picked onto a conflicted
                // index.
                if (Preconditions.checkNotNull(gitImpl.getIndex(true)).hasConflicts()) {
                    // The wording tells whether commits were left unpicked when the loop stopped.
                    progressReporter.error(iterator.hasNext() ? "Not all selected commits could be cherry-picked because of conflicts." : "Cherry-picking failed because of conflicts.");
                    break;
                }

                if (createCommit) {
                    // An empty pick is not committed, and the message is reset so it does not
                    // carry into the next commit.
                    if (hasNoChangesToCommit(currentRepository, cancelToken)) {
                        progressReporter.info("There is nothing to commit.");
                        pendingMessage.reset();
                    } else if (wasCleanWorkTree) {
                        Message message = pendingMessage.readMessage();
                        String locMessage = pendingMessage.getText();
                        StringBuilder pendingMessageString = new StringBuilder();
                        // A template message is combined with the pending text; otherwise the
                        // pending text alone is used.
                        if (message != null) {
                            pendingMessageString.append(MessageUtils.apply(message, locMessage));
                        } else if (locMessage != null) {
                            pendingMessageString.append(locMessage);
                        }

                        // The origin note is added here only when no template message was read.
                        if (message == null && appendOrigin) {
                            // Pads with newlines until a blank line separates the body from the
                            // origin note.
                            while (!pendingMessageString.toString().endsWith("\n\n")) {
                                pendingMessageString.append("\n");
                            }

                            pendingMessageString.append("(cherry picked from commit ");
                            pendingMessageString.append(commitId.toString());
                            pendingMessageString.append(")");
                        }

                        // A null message is passed when nothing was collected, leaving the
                        // committer to choose.
                        currentRepository.createCommitCommand().commit(locMessage == null && pendingMessageString.length() == 0 ? null : pendingMessageString.toString(), false, false, false, false, commitInfo.getAuthor(), outputListener, ProgressRange.of(left, curParent, numParents));
                        pendingMessage.reset();
                        // Counts the commit step, so curParent advances twice per committed
                        // commit.
                        ++curParent;
                    }
                } else if (hasNoChangesToCommit(currentRepository, cancelToken)) {
                    progressReporter.info("There was nothing to cherry-pick.");
                    pendingMessage.reset();
                }
            }

            // Commits were skipped for a dirty tree, so the user must finish by hand.
            if (createCommit && !wasCleanWorkTree) {
                progressReporter.error("Index was not clean before the cherry-pick; please review the commit message and commit manually.");
            }
        } finally {
            // Runs even when a pick or commit throws, so the whole root is always reported
            // changed.
            executionContext.onChange(rootEntry, Detail.ALL, false);
        }

        return null;
    }

    /**
     * Appends the commit's message to the pending one, with a configured SHA prefix note or,
     * failing that, the origin note.
     */
    private void appendCommitMessage(PendingMessage pendingMessage, RevisionId objectId, CommitSummary commit, boolean addOrigin) throws ProcessException {
        StringBuilder commitMessage = new StringBuilder();
        // The pending text grows with each commit until it is reset, so earlier messages come
        // first.
        String oldMessage = pendingMessage.getText();
        if (oldMessage != null) {
            commitMessage.append(oldMessage);
            String checkedMessage = Preconditions.checkNotNull(pendingMessage.getText());
            // Keeps the earlier message on its own line before the next one is appended.
            if (!checkedMessage.isEmpty() && !checkedMessage.endsWith("\n")) {
                commitMessage.append("\n");
            }
        }

        StringBuilder newMessage = new StringBuilder();
        newMessage.append(commit.getCommitMessageWithoutNewline());
        // For example, with prefix X the message Fix becomes Fix, a line with X and the SHA in
        // parentheses, and a final newline.
        if (shaPrefix != null) {
            newMessage.append("\n(");
            newMessage.append(shaPrefix);
            newMessage.append(" ");
            newMessage.append(objectId.getSha());
            newMessage.append(")\n");
        } else if (addOrigin) {
            // For example, Fix becomes Fix followed by two newlines before the note is added.
            while (!newMessage.toString().endsWith("\n\n")) {
                newMessage.append("\n");
            }

            newMessage.append("(cherry picked from commit ");
            newMessage.append(objectId.toString());
            newMessage.append(")");
        }

        String newMessageString = newMessage.toString();
        // Skips the append when the text equals the pending one apart from whitespace, so reruns
        // don't duplicate it.
        if (oldMessage == null || !isSameMessage(oldMessage, newMessageString)) {
            commitMessage.append(newMessageString);
            pendingMessage.setText(commitMessage.toString());
        }
    }

    private boolean isSameMessage(@NotNull String oldMessage, @NotNull String newMessage) {
        // Strips carriage returns, line feeds, spaces and tabs before comparing.
        return Strings.replaceChars(oldMessage, "", "\r\n \t").equals(Strings.replaceChars(newMessage, "", "\r\n \t"));
    }

    private boolean hasNoChangesToCommit(LocalRepository repository, CancelToken monitor) throws ProcessException {
        // Backed by the cancel token, unlike the first clean-tree check, which runs with
        // Cancellable.NONE.
        return !StatusCheck.run(repository.createWorkTreeView(), new CancelCheck(monitor)).hasChanges();
    }

    /**
     * Applies the message template to the specified pending message.
     */
    private static void applyTemplateMessage(List commitIds, LocalRepository repository, PendingMessage pendingMessage) throws ProcessException {
        // Nothing staged or changed means there is no commit to template.
        boolean hasChanges = StatusCheck.run(repository.createWorkTreeView(), Cancellable.NONE).hasChanges();
        if (!hasChanges) {
            return;
        }

        // The repository's template converter; null or disabled means no template is applied.
        MessageTemplate converter = repository.getRepository();
        if (converter != null && converter.isEnabled()) {
            // The template receives every commit of the operation, not just the one being picked.
            List entries = new ArrayList();
            for (RevisionId commitId : (List<RevisionId>) commitIds) {
                entries.add(new Commit(commitId.getSha()));
            }

            try {
                Message message = converter.convert(entries);
                // A template with no text leaves the pending message unchanged.
                if (message.getText() == null) {
                    return;
                }

                pendingMessage.addMessage(message);
            } catch (NorteRexException e) {
                // Repository errors are rethrown as ProcessException for the operation.
                throw ExceptionMapper.translate(e);
            }
        }
    }

}
