/*
 * Holds final references to a stash's commit summary and its description string, which
 * StashCommand uses to find and name stashes. equals and hashCode both use the two fields, and
 * equality requires exactly the same class.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashEntry2 {

    private final String description;
    private final CommitSummary commit;

    public StashEntry2(
            @NotNull final CommitSummary commit,
            @NotNull final String description) {
        this.commit = commit;
        this.description = description;
    }

    @Override
    public String toString() {
        // For example, the description "stash@{0}" gives "stash@{0}(" followed by the commit's
        // text and ")".
        return description + "(" + commit + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) return false;
        if (o.getClass() != getClass()) return false;
        final StashEntry2 other = (StashEntry2) o;
        return description.equals(other.description) && commit.equals(other.commit);
    }

    @Override
    public int hashCode() {
        // XOR of the two field hashes. Entries that are equal under equals therefore have equal
        // hashes.
        return description.hashCode() ^ commit.hashCode();
    }

    @NotNull
    public CommitSummary getCommit() {
        return commit;
    }

    @NotNull
    public String getDescription() {
        return description;
    }
}
