/*
 * Resolves one submodule conflict. When resolveTheirs is set, it reads the THEIRS merge stage
 * object for the path from the index and opens a repository at that path. If that repository
 * reports bare, the commit is checked out there. In every case the path is then unstaged in the
 * parent repository and reported as an index change.
 */
package norterex;

import java.util.Collections;
import java.util.List;

final class ResolveTheirsCommand extends GroupedOperation {
    private final boolean resolveTheirs;

    public ResolveTheirsCommand(RepositoryFile fileEntry2, boolean resolveTheirs) {
        super(Collections.singleton(fileEntry2));
        this.resolveTheirs = resolveTheirs;
    }

    @Override
    protected void process(List list, LocalRepository localRepository, OperationReporter progress, ResultReporter completion, Flags flags, CancelToken cancelToken) throws ProcessException {
        GitOperationBase.LOG.info("Resolve " + list + " (resolveTheirs=" + this.resolveTheirs + ')');
        OutputListener output = progress.getStatus();
        if (this.resolveTheirs) {
            // The constructor passes exactly one file, so the list holds a single path.
            Preconditions.check(list.size() == 1);
            FilePath filePath = (FilePath) list.get(0);
            RevisionId theirsCommit = localRepository.createFileAccess().getIndexObject(filePath, MergeStage.THEIRS);
            // Without a THEIRS stage entry there is no commit to check out, so the command fails.
            if (theirsCommit == null) {
                throw new ProcessException("Can't determine 'theirs' commit for " + filePath);
            }
            FileRoot file = new FileRoot(localRepository.getSettings().toFile(filePath));
            LocalRepository open = localRepository.getOpener().open(file);
            try {
                if (open.isBare()) {
                    open.createCheckoutCommand().checkout(new ObjectIdAdapter(theirsCommit), null, false, false, output, flags);
                }
            }
            finally {
                // The opened repository is closed even if the checkout throws.
                open.close();
            }
        }
        // Runs for both answers, so leaving the pointer as it is still goes through this reset.
        localRepository.createResetCommand().unstage(list, output, flags);
        completion.report(list, Detail.INDEX, false);
    }
}
