/*
 * Combines several RefGraphHook instances into one hook. Each callback goes to every wrapped
 * filter, in the order the filters were passed to the constructor. onModelCreated and
 * addExtraNodes pass their arguments straight on. decorateRefs joins the markers returned by each
 * filter into one list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ChainedBranchFilter implements RefGraphHook {
    private final List<RefGraphHook> filters;

    public ChainedBranchFilter(RefGraphHook... filters) {
        // Arrays.asList gives a fixed-size list backed by the varargs array. With no filters,
        // every callback does nothing and decorateRefs returns an empty list.
        this.filters = Arrays.asList(filters);
    }

    @Override
    public void onModelCreated(RefGraphModel model) {
        if (model == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        for (RefGraphHook filter : filters) {
            filter.onModelCreated(model);
        }
    }

    @Override
    public List<RefMarker> decorateRefs(List refs, Set patterns, LocalRepository repository) throws ProcessException {
        if (refs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (patterns == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        if (repository == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));

        List<RefMarker> liste = new ArrayList<RefMarker>();
        for (RefGraphHook filter : filters) {
            // Markers are grouped by filter order, and each group keeps that filter's own order. A
            // filter that returns null makes addAll throw NullPointerException.
            liste.addAll(filter.decorateRefs(refs, patterns, repository));
        }
        List<RefMarker> result = liste;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    public void addExtraNodes(List oldEntries, SortedMultiMap upstreams) {
        if (oldEntries == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (upstreams == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));

        for (RefGraphHook filter : filters) {
            // Every filter gets the same upstreams map, so later filters see any changes earlier
            // ones made to it.
            filter.addExtraNodes(oldEntries, upstreams);
        }
    }
}
