/*
 * Fans each RepositoryHooks call out over a fixed list of handlers. allowUpdate and onChange reach
 * every handler in order, and allowUpdate ORs the answers while passing the result so far along.
 * createTracker and createProvider stop at the first non-null answer. Every public method first
 * throws IllegalArgumentException for a null argument, naming it by its position.
 */
package norterex;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Combines several hooks so that callers see a single RepositoryHooks.
 */
public class CompositeRepositoryHooks implements RepositoryHooks {
    /**
     * A raw List of RepositoryHooks; each loop casts its elements back.
     */
    private final List handlers;

    /**
     * The handlers are kept in the given order, and that order decides which one answers first.
     */
    public CompositeRepositoryHooks(RepositoryHooks... handler) {
        // Arrays.asList wraps the varargs array without copying it, so the list has a fixed size.
        // With no handlers, allowUpdate returns false and both factory methods return null.
        this.handlers = Arrays.asList(handler);
    }

    @Override
    public boolean allowUpdate(RepositoryView repositoryView, RevisionLookup2 revisionLookup, LocalRepository repository2, boolean reload) throws ProcessException {
        // The index in the message is zero-based: 0 is repositoryView and 2 is repository2.
        if (repositoryView == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (revisionLookup == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (repository2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }

        // Each handler sees whether an earlier one has already allowed the update; the result is
        // true if any handler allowed it.
        boolean allow = false;

        // Example: with handlers answering false, true, false, the first two receive false, the
        // third receives true, and the result is true.
        for (Iterator iterator = this.handlers.iterator(); iterator.hasNext();) {
            // A ProcessException from any handler ends the loop and propagates, so the handlers
            // after it are not called.
            RepositoryHooks handler = (RepositoryHooks) iterator.next();
            // Every handler is asked, even after one has allowed, so all of them get the call.
            allow |= handler.allowUpdate(repositoryView, revisionLookup, repository2, allow);
        }

        return allow;
    }

    @Override
    public void onChange(RepositoryView view, LocationIndex index) {
        if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (index == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }

        // Every handler is notified, in order.
        for (Iterator iterator = this.handlers.iterator(); iterator.hasNext();) {
            RepositoryHooks handler = (RepositoryHooks) iterator.next();
            handler.onChange(view, index);
        }

    }

    @Override
    public NodeColumn createTracker(RefMarker marker) {
        if (marker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }

        // The first handler that returns a tracker wins; null means none of them supplied one.
        for (Iterator iterator = this.handlers.iterator(); iterator.hasNext();) {
            RepositoryHooks handler = (RepositoryHooks) iterator.next();
            // A null answer passes the question on to the next handler.
            NodeColumn tracker = handler.createTracker(marker);
            if (tracker != null) {
                return tracker;
            }
        }

        return null;
    }

    @Override
    public RefCategory2 createProvider(Branch branch) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }

        // The first handler that returns a category wins; later handlers are not asked.
        for (Iterator iterator = this.handlers.iterator(); iterator.hasNext();) {
            RepositoryHooks handler = (RepositoryHooks) iterator.next();
            RefCategory2 category = handler.createProvider(branch);
            if (category != null) {
                return category;
            }
        }

        return null;
    }
}
