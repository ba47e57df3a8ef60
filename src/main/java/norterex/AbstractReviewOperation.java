/*
 * Runs a review operation over one or more remote targets of a single repository and reports what
 * it gathered to a listener. The constructor copies the targets and sorts them with
 * ValueComparator. execute walks them through a ProgressIterator. For each target it opens the
 * local repository, hands it to the subclass hook processTarget together with an EntryCollector,
 * and closes it again. The collected entry set goes to the CommentListener in a finally block, so
 * the listener receives it whether the loop finishes or throws.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractReviewOperation implements NorteRexCommands {

    @NotNull
    private final BranchContext repository;
    /**
     * Sorted private copy of the targets; this order is the order in which execute processes them.
     */
    @NotNull
    private final List targets;
    @NotNull
    private final CommentListener store;
    @NotNull
    private final ActionContext window;

    /**
     * Subclass hook, called once per target. The LocalRepository is opened just before the call
     * and closed right after it returns or throws, so it must not be kept. Results go to out,
     * which adds them to the set later passed to the store.
     */
    protected abstract void processTarget(@NotNull BranchContext repository,
                                          @NotNull RemoteIdentity target,
                                          @NotNull LocalRepository localRepository,
                                          @NotNull OperationReporter progressReporter,
                                          @NotNull ExecutionContext context,
                                          @NotNull EntryConsumer out,
                                          @NotNull Flags flags,
                                          @NotNull CancelToken cancelToken,
                                          @NotNull ActionContext actionContext) throws IOException, ProcessException;

    protected AbstractReviewOperation(@NotNull BranchContext repository,
                                      @NotNull RemoteIdentity remote,
                                      @NotNull CommentListener store,
                                      @NotNull ActionContext window) {
        // Wraps the single remote in a one-element collection so that both constructors share the
        // copy-and-sort path.
        this(repository, Collections.singleton(remote), store, window);
    }

    protected AbstractReviewOperation(@NotNull BranchContext repository,
                                      @NotNull Collection reviews,
                                      @NotNull CommentListener store,
                                      @NotNull ActionContext window) {
        this.repository = repository;
        // Copies into a new list so the sort below never reorders the caller's collection. An
        // empty collection is accepted: execute then processes nothing but still passes the entry
        // set to the store.
        this.targets = new ArrayList(reviews);
        this.store = store;
        this.window = window;

        // The comparator is built with this operation, so the sort order can depend on the
        // instance.
        Collections.sort(this.targets, new ValueComparator(this));

    }

    @NotNull
    @Override
    public final Set getKinds() {
        // Reports exactly one kind, derived from the repository's file.
        return Collections.singleton(repository.getFile());
    }

    public final ActionHandler execute(@NotNull RepositoryOpener opener,
                                       @NotNull OperationReporter progress,
                                       @NotNull ExecutionContext context,
                                       @NotNull Flags flags,
                                       @NotNull CancelToken cancelToken) throws ProcessException {
        // The set starts with every target already in it; the collectors add to this same set.
        final Set entries = new HashSet(this.targets);
        try {
            ProgressIterator iterator = new ProgressIterator(this.targets, flags);
            while (iterator.hasNext()) {
                RemoteIdentity target = (RemoteIdentity) iterator.next();
                try {
                    // Each target gets a freshly opened repository instead of one shared for the
                    // whole loop.
                    LocalRepository localRepository = opener.open(this.repository);
                    try {
                        this.processTarget(this.repository, target, localRepository, progress, context, new EntryCollector(this, entries), flags, cancelToken, this.window);
                    } finally {
                        localRepository.close();
                    }
                } catch (IOException e) {
                    // An IOException from opening or from the hook ends the whole loop; targets
                    // not yet reached are skipped.
                    throw new ProcessException(e);
                }
            }
            return null;
        } finally {
            try {
                // Runs after success or failure alike. If accept is cancelled, the resulting
                // ProcessCancelledException replaces any exception already thrown from the loop.
                this.store.accept(entries);
            }
            catch (Cancellation e) {
                throw new ProcessCancelledException(e);
            }
        }
    }

    /**
     * Kind of proxy.
     */
    @Override
    public ActionHandler execute(Object opener, OperationReporter progress, ExecutionContext context, Flags flags, CancelToken cancelToken) throws ProcessException {
        return this.execute((RepositoryOpener) opener, progress, context, flags, cancelToken);
    }

}
