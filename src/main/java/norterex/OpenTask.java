/*
 * Repository operation that opens each file in a list through a FileOpener. run checks its
 * arguments, logs the list, and walks the files through a ListIterable built from the list and the
 * flags. It checks the cancel token before each file and keeps every non-null handler the opener
 * returns. It returns an OpenResult that runs those handlers later, so each file has a step that
 * opens it and, where needed, a follow-up step.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Repository operation that opens a list of files.
 */
public final class OpenTask implements RepositoryOperation<HgSessionFactory> {

    private final List fileList;
    private final FileOpener opener;

    /**
     * Creates an operation for opening a list of files.
     *
     * @param fileList list of files.
     * @param opener file opener.
     */
    public OpenTask(@NotNull List fileList, @NotNull FileOpener opener) {
        if (fileList == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (opener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.fileList = fileList;
        this.opener = opener;
    }

    /**
     * SneakyThrows lets checked exceptions from the body leave the method without being wrapped.
     */
    @SneakyThrows
    @NotNull
    public ActionHandler run(@NotNull HgSessionFactory sessionFactory, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws ProcessException {
        if (sessionFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        log.info((new StringBuilder()).append("Open ").append(fileList).toString());
        List handlers;
        handlers = new ArrayList();
        // ListIterable combines the list with the flags and yields RepositoryFile entries, so the
        // flags can affect which files are visited.
        for (RepositoryFile entry : (Iterable<RepositoryFile>) new ListIterable(fileList, flags)) {
            // Cancellation is checked between files: a cancelled run stops before the next file,
            // and the handlers collected so far are dropped with the thrown exception.
            Cancellation.throwIfCancelled(cancelToken);
            ActionHandler handler = opener.openFile(entry, actionContext);
            // A null handler means the opener has no follow-up for that file, so it is left out of
            // the result.
            if (handler != null) {
                handlers.add(handler);
            }
        }

        return new OpenResult(this, handlers);
    }
}
