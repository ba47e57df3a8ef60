/*
 * Prefilters branch bindings by counting path segments. initialize groups each binding under the
 * segment count of its SVN path and of its git ref name, and each lookup returns the group for the
 * count of the given name. The result is only a candidate list, and callers still have to test
 * each binding.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Narrows the branch bindings of a layout down to those that can map a given SVN path or git ref.
 * A binding matches only names with as many slash-separated segments as its own side has, so the
 * bindings are indexed by that count; each list keeps the layout's order.
 */
public final class BranchMatcher {
    private final SvnBranchLayout layout;
    /**
     * Untyped list of BranchBinding objects; initialize casts each element.
     */
    private final List specs;
    private final Map<Integer, List<BranchBinding>> bySvnSegments = new HashMap<>();
    private final Map<Integer, List<BranchBinding>> byGitSegments = new HashMap<>();

    /**
     * @param specs the bindings to index; {@code null} for all of the layout's bindings
     */
    public BranchMatcher(@NotNull SvnBranchLayout layout, @Nullable List specs) {
        this.layout = layout;
        this.specs = specs;
    }

    /** Builds the index; must be called before the first lookup. */
    public void initialize() {
        bySvnSegments.clear();
        byGitSegments.clear();
        // The maps hold the bindings as read at this call, so bindings added to the layout later
        // appear only after another initialize.
        for (Object o : specs != null ? specs : layout.getAllSpecs()) {
            final BranchBinding spec = (BranchBinding) o;
            bySvnSegments.computeIfAbsent(segments(spec.getSvnPath()), k -> new ArrayList<>()).add(spec);
            byGitSegments.computeIfAbsent(segments(spec.getGitRef().name()), k -> new ArrayList<>()).add(spec);
        }
    }

    @NotNull
    public List<BranchBinding> candidatesForSvnPath(@NotNull String svnPath) {
        // Returns the index's own list rather than a copy; an unknown count gives an immutable
        // empty list.
        return bySvnSegments.getOrDefault(segments(svnPath), Collections.emptyList());
    }

    @NotNull
    public List<BranchBinding> candidatesForGitRef(@NotNull BranchName ref) {
        // Counts segments of the full ref name, so "refs/heads/feature/x" gives 4.
        return byGitSegments.getOrDefault(segments(ref.getRefName().getFullName()), Collections.emptyList());
    }

    /** The number of slash-separated segments; an empty name has none. */
    private static int segments(@NotNull String name) {
        // String.split drops trailing empty strings but keeps leading ones: "trunk" gives 1,
        // "branches/x" gives 2, "/trunk" gives 2 and "a/" gives 1.
        return name.length() == 0 ? 0 : name.split("/").length;
    }
}
