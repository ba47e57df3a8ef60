/*
 * Runs git merge for a branch or revision and then corrects line endings through
 * LineEndingCorrector. merge turns its flags into merge options, adds a message and the merge
 * target, and names that target through resolveName. resolveName uses a ref's short name only when
 * exactly one tag, local branch or remote branch has it. fastForward runs a fast-forward-only
 * merge of the target's getFirst() value. Both build the corrector before git runs and apply it
 * afterwards, and both report errors through MergeOutputHandler.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class MergeCommand extends GitPathOperation {
    /**
     * Read once when the class loads, default false. When true, merge supplies a plain Merge
     * branch message for RefName targets if the caller gives none and fast-forward is enabled.
     */
    private static final boolean shortCommitMessage = ConfigReader.getBoolean("core.merge.shortCommitMessage", false);
    private final LocalRepository2 localRepository;
    private final EolConverterProvider settings;

    public MergeCommand(final RepositoryFileMapper fileMapper, final GitExecutable executable, final LocalRepository2 localRepository, final EolConverterProvider settings) {
        super(fileMapper, executable);
        if (fileMapper == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (executable == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (localRepository == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.localRepository = localRepository;
        this.settings = settings;
    }

    public void merge(
        final TextPair textPair,                // The branch to merge
        final boolean autoCommit,               // If true, commit the merge if there are no conflicts
        final boolean forceMergeCommit,         // If true, pass --ff, otherwise --no-ff (unless squashing)
        final boolean enableFastForward,        // If false, pass --ff-only (unless squashing)
        final boolean noSquash,                 // If true, pass --squash
        final String commitMessage,             // The commit message to be used for the merge commit
        final OutputListener outputListener)    // output listener for stdout and stderr of the 'git merge' command
            throws ProcessException {
        if (textPair == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (outputListener == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        // At least one of enableFastForward, forceMergeCommit and noSquash must be true.
        Preconditions.check(enableFastForward || forceMergeCommit || noSquash);
        // A call with both noSquash and autoCommit true must carry a commit message.
        Preconditions.check(!noSquash || !autoCommit || commitMessage != null);
        final  List args = new ArrayList();
        // With noSquash true the options are --squash and --ff, plus --no-commit without
        // autoCommit; forceMergeCommit and enableFastForward are then ignored.
        if (noSquash) {
            args.add("--squash");
            args.add("--ff");
            if (!autoCommit) {
                args.add("--no-commit");
            }
        } else {
            // Example: autoCommit true, forceMergeCommit false and enableFastForward true give
            // --no-ff alone. autoCommit false, forceMergeCommit true and enableFastForward false
            // give --no-commit --ff --ff-only.
            if (!autoCommit) {
                args.add("--no-commit");
            }
            if (!forceMergeCommit) {
                args.add("--no-ff");
            } else {
                args.add("--ff");
            }
            if (!enableFastForward) {
                args.add("--ff-only");
            }
        }
        String message = commitMessage;
        if (message != null) {
            args.add("-m");
            // Only on Windows are double quotes in the message escaped with a backslash; elsewhere
            // the message is passed unchanged.
            if (Platform.isWindows()) {
                message = message.replace("\"", "\\\"");
            }
            args.add(message);
        } else if (enableFastForward && textPair instanceof RefName && MergeCommand.shortCommitMessage) {
            final RefName refName = (RefName) textPair;
            args.add("-m");
            args.add("Merge branch '" + refName.getBranchName() + "'");
        }
        // The merge target is always the last argument.
        args.add(this.resolveName(textPair));
        // Created before git runs and applied only after it returns, so a merge that throws leaves
        // line endings uncorrected.
        final LineEndingCorrector lineEndingCorrector = LineEndingCorrector.createOptional(this.getRepository(), this.localRepository, this.settings.getRepository(), this.getContext());
        // No cancel token is given, so this merge can't be cancelled through one.
        this.runWithProcess("merge", args, this.createOutputHandler(outputListener), null, (CancelToken) null);
        lineEndingCorrector.correctLineEndings(outputListener, Flags.DEFAULT);
    }

    public void fastForward(final TextPair textPair, final OutputListener outputListener) throws ProcessException {
        if (textPair == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (outputListener == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // The options are fixed: --ff, --ff-only and the target's getFirst() value, with no
        // message and no call to resolveName.
        final List list = new ArrayList();
        list.add("--ff");
        list.add("--ff-only");
        list.add(textPair.getFirst());
        final LineEndingCorrector lineEndingCorrector = LineEndingCorrector.createOptional(this.getRepository(), this.localRepository, this.settings.getRepository(), this.getContext());
        // Unlike merge, this goes through runChecked, with 128 as the only entry in its exit-code
        // array.
        this.runChecked("merge", list, this.createOutputHandler(outputListener), null, new int[]{128}, null);
        lineEndingCorrector.correctLineEndings(outputListener, Flags.DEFAULT);
    }

    /**
     * Returns a RefName's short name only if it occurs exactly once across tags, local branches
     * and remote branches. A short name shared by a tag and a branch counts 2, so getFirst() is
     * used instead. Non-RefName values and failed ref listings also fall back to getFirst().
     */
    private String resolveName(final TextPair textPair) {
        if (textPair instanceof RefName) {
            final String branchName = ((RefName) textPair).getShortName();
            final ArrayList tags = new ArrayList();
            final ArrayList localBranches = new ArrayList();
            final ArrayList remoteBranches = new ArrayList();
            try {
                GitBranchListing.collectRefs(tags, localBranches, remoteBranches, this.localRepository.getRepository());
                if (this.countMatches(branchName, tags) + this.countMatches(branchName, localBranches) + this.countMatches(branchName, remoteBranches) == 1) {
                    return branchName;
                }
            } catch (final ProcessException ex) {
                // Listing failures are only logged; the merge still goes ahead with the getFirst()
                // value.
                MergeCommand.log.warn("Could not list refs", ex);
            }
        }
        return textPair.getFirst();
    }

    /**
     * Counts the list entries, read as RefTarget, whose ref's short name equals s; a list holding
     * other types fails with ClassCastException.
     */
    private int countMatches(final String s, final List list) {
        int n = 0;
        for (final RefTarget refTarget : (List<RefTarget>) list) {
            if (ObjectUtil.equal(refTarget.getRef().getShortName(), s)) {
                ++n;
            }
        }
        return n;
    }

    /**
     * A new handler is made for each command run, with no progress tracker.
     */
    private GitStderrHandler createOutputHandler(final OutputListener outputListener) {
        return new MergeOutputHandler(this, outputListener, null);
    }
}
