/*
 * Commits each repository root of the operation in turn. For each root it stages the listed files
 * that belong to it, commits with the resolved message and the amend, empty-commit and sign-off
 * settings, and pushes when a hook is given. create targets one root with a chosen file list;
 * createForPaths takes several roots with no extra files and disallows empty commits.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitPathsOperation extends MultiKeyOperation {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.commit");
    private final CommitMessageFormatter options;
    private final boolean allowEmpty;
    private final Collection paths;
    private final boolean amend;
    private final boolean signOff;

    private final PushCommand hook;

    public static CommitPathsOperation create(RepositoryFileMapper source, CommitMessageFormatter mode, Collection collection, boolean amend, boolean allowEmpty, boolean signOff, @Nullable PushCommand hook) {
        return new CommitPathsOperation(Collections.singleton(source), mode, collection, amend, allowEmpty, signOff, hook);
    }

    public static CommitPathsOperation createForPaths(Set<RepositoryFileMapper> roots, CommitMessageFormatter mode, boolean amend, boolean signOff, PushCommand hook) {
        return new CommitPathsOperation(roots, mode, Collections.emptyList(), amend, false, signOff, hook);
    }

    private CommitPathsOperation(Set<RepositoryFileMapper> roots, CommitMessageFormatter mode, Collection list, boolean amend, boolean allowEmpty, boolean signOff, @Nullable PushCommand hook) {
        super(roots, false);
        this.options = mode;
        this.paths = list;
        this.amend = amend;
        this.allowEmpty = allowEmpty;
        this.signOff = signOff;
        this.hook = hook;
    }

    @Nullable
    @Override
    protected ActionHandler process(@NotNull RepositoryFile file, @NotNull LocalRepository repository, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
        LOG.debug("Commit " + file + " (amend=" + this.amend + ";sign-off=" + this.signOff + ";pathsToInclude=" + this.paths + ")");
        int steps = 1;
        if (this.hook != null) {
            ++steps;
        }
        List list = new ArrayList();

        // Entries are matched to the current root by reference identity of their mappers, so only
        // files with the same mapper instance are staged here.
        for (RepositoryFile entry : (Collection<RepositoryFile>) this.paths) {
            if (file.getRoot() == entry.getRoot()) {
                list.add(entry.getPath());
            }
        }
        int step = 0;
        try {
            OutputListener outputListener = progressReporter.getStatus();

            // Staging reports to no progress range; steps counts only the commit and, with a hook,
            // the push, so the commit gets step 0 of 1 or 2.
            if (list.size() > 0) {
                repository.createAddCommand().stageFiles(list, true, true, outputListener, Flags.NONE);
            }

            repository.createCommitCommand().commit(this.options.resolveMessage(repository, this.amend), this.amend, this.allowEmpty, false, this.signOff, null, outputListener, ProgressRange.of(flags, step, steps));
            this.options.reset(repository);
            ++step;
            if (this.hook != null) {
                this.hook.push(repository, progressReporter, ProgressRange.of(flags, step, steps), cancelToken);
            }

        } finally {
            // The status change is signalled for the root even when staging, committing or pushing
            // throws.
            context.onChange(file, Detail.STATUS, false);
        }

        // No follow-up handler is supplied.
        return null;
    }
}
