/*
 * Contract for finding, creating and storing commits with their metadata, creating tags keyed by
 * repository and scheme, listing ranges by pattern and prefix, and deleting refs.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.CommitBuilder;
import org.jetbrains.annotations.NotNull;

public interface CommitRewriter {
    /**
     * The only method here declared to throw NorteRexException.
     */
    CommitMetadata findCommit(@NotNull Commit commit) throws NorteRexException;

    Commit createCommit(@NotNull CommitBuilder builder, String text, CommitMetadata metadata);

    void storeCommit(@NotNull Commit commit, @NotNull CommitMetadata metadata);

    SvnRevisionMapEntry createTag(@NotNull String repoCanonical, @NotNull String schemeName, long timestamp, @NotNull Commit commit);

    List listRanges(String pattern, String prefix, Range dimension);

    void deleteRef(@NotNull String repoCanonical, @NotNull String schemeName);
}
