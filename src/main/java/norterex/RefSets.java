/*
 * Static factories that turn a repository's ref set into either a RefSnapshot for branch dialogs
 * or a RefSet of tags; both accept the head argument, but neither reads it.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the name lookups of the tag and branch dialogs from the refs of a repository.
 */
public final class RefSets
{
    private RefSets()
    {
    }

    /**
     * @param refs all refs of the repository
     * @param head the checked-out branch, or null; its ref is one of {@code refs} like any other
     */
    @NotNull
    public static RefSnapshot snapshot(@NotNull Set<RefName> refs, @Nullable RefName head)
    {
        // The snapshot carries refs only, with empty tracking maps, so its upstream, target and
        // revision lookups return null for every branch.
        return RefSnapshot.of(refs);
    }

    /**
     * Returns the tags of {@code refs}.
     *
     * @param refs all refs of the repository
     * @param head the checked-out branch, or null; tags do not depend on it
     */
    @NotNull
    public static RefSet refSet(@NotNull Set<RefName> refs, @Nullable RefName head)
    {
        // Keeps only refs under "refs/tags/", stored by tag name.
        return new RefSet("refs/tags/", "tag", refs);
    }
}
