/*
 * Background repository task that writes the content of one file to a target path on disk and then
 * reports the target as modified to a change notifier. The content comes from the entry
 * ChangesCompareJob.resolveEntry finds when fromIndex is set, and otherwise from the selection's
 * commit and file. execute opens the repository through the given opener and resolves the object
 * to read. It then ensures the target's parent directory exists, materialises the content through
 * CheckoutFiles, copies it over the target, and closes the repository on every exit path.
 */
package norterex;

import java.io.File;
import java.io.IOException;

final class FileCheckoutJob
        extends RepositoryTask
{
    private final SelectionState context;
    private final File target;
    private final boolean fromIndex;
    private final RepositoryFileMapper revision;
    private final RepositoryOpener repositoryProvider;
    private final ChangeNotifier callback;

    public FileCheckoutJob(
            final SelectionState context,
            final File target,
            final boolean fromIndex,
            final RepositoryFileMapper revision,
            final RepositoryOpener repositoryProvider,
            final ChangeNotifier callback,
            final ParentWindow dispatcher)
    {
        super(dispatcher);

        // Only the callback and dispatcher are checked; the other arguments are stored as given.
        if (callback == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (dispatcher == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        this.context = context;
        this.target = target;
        this.fromIndex = fromIndex;
        this.revision = revision;
        this.repositoryProvider = repositoryProvider;
        this.callback = callback;
    }

    @Override
    protected ActionHandler execute(
            final Flags kind,
            final CancelToken filter,
            final ActionContext owner)
            throws ProcessException
    {
        if (kind == null) {throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));} //$NON-NLS-1$ //$NON-NLS-2$
        if (filter == null) {throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));} //$NON-NLS-1$ //$NON-NLS-2$
        if (owner == null) {throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));} //$NON-NLS-1$ //$NON-NLS-2$

        final LocalRepository repository = repositoryProvider.open(revision);

        try
        {
            RepositoryCommitId point;

            // If resolveEntry finds nothing, the check below falls back to the selection's commit
            // and file, so point is never null after that check.
            if (fromIndex)
            {
                point = ChangesCompareJob.resolveEntry(context, repository);
            }
            else
            {
                point = new RepositoryCommitId(
                        context.getCommit(),
                        context.getFile());
            }

            if (point == null)
            {
                point = new RepositoryCommitId(
                        context.getCommit(),
                        context.getFile());
            }

            // Ensure parent directory existence:
            final File parentFile = target.getParentFile();

            // mkdirs is called only when the parent directory is missing. A target given as a bare
            // file name has a null parent and needs no directory. If mkdirs fails, the job stops
            // before any content is read.
            if (    parentFile != null &&
                    !parentFile.isDirectory() &&
                    !parentFile.mkdirs())
            {
                throw new ProcessException("Could not create directory '" + parentFile + "'."); //$NON-NLS-1$ //$NON-NLS-2$
            }

            final File file = CheckoutFiles.resolve(
                    point.getRepository(),
                    IndexOrRevision.ofCommit(point.getObjectId()),
                    repository);

            try
            {
                // REPLACE_EXISTING lets an existing target be overwritten, and the file
                // CheckoutFiles resolved is deleted after the copy. If the copy throws, the
                // IOException is rethrown as a ProcessException naming the target.
                java.nio.file.Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                file.delete();
            }
            catch (final IOException e)
            {
                throw new ProcessException(
                        "Could not check out '" + target + "'.", e); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // The notifier hears of the change only after the copy has succeeded.
            ChangeBatch.dispatchChanges(
                    callback,
                    new FileChangeEvent(target, Detail.MODIFIED));
        }
        finally
        {
            repository.close();
        }

        return null;
    }
}
