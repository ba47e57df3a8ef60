/*
 * Collects one PushRefResult per ref in a HashMap keyed by PushRefResult.getRef. BranchPushDialog
 * fills it during the push chain and hands it out through getResults.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushResults {
    private final Map<RepositoryFileMapper, PushRefResult> entries;

    public PushResults() {
        this.entries = new HashMap();
    }

    @NotNull
    public Set<RepositoryFileMapper> getRefs() {
        // The key set is a live view of the map, so later addResult calls show up in it, and
        // HashMap gives it no defined iteration order.
        Set<RepositoryFileMapper> refs = this.entries.keySet();
        if (refs == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return refs;
        }
    }

    public void addResult(@NotNull PushRefResult result) {
        if (result == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // A second result for an equal ref replaces the first.
            this.entries.put(result.getRef(), result);
        }
    }

    @Nullable
    public PushRefResult getResult(@NotNull RepositoryFileMapper ref) {
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Null when no result has been recorded for the ref.
            return (PushRefResult)this.entries.get(ref);
        }
    }
}
