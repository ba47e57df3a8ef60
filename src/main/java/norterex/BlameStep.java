/*
 * Immutable value for the history walk, which can only be created through the single and pair
 * factories. single leaves all three previous fields null, and pair fills all six. The fields are
 * final and package visible, so the walk reads them directly, with no getters.
 */
package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One step of a file's history: the commit where the blob was found and, in a pair, the older
 * commit, path and blob it came from. A single step has no previous values, which ends the walk of
 * that root.
 */
class BlameStep {

    @NotNull
    public static BlameStep single(
      @NotNull final RevCommit commit,
      @NotNull final FilePath path,
      @NotNull final RevisionId revisionId
    ) {
        return new BlameStep(
          commit,
          path,
          revisionId,
          null,
          null,
          null
        );
    }

    @NotNull
    public static BlameStep pair(
      @NotNull final RevCommit commit,
      @NotNull final FilePath path,
      @NotNull final RevisionId revisionId,
      @NotNull final RevCommit previousCommit,
      @NotNull final FilePath previousPath,
      @NotNull final RevisionId previousRevisionId
    ) {
        // The previous path can differ from the path when the file was renamed between the two
        // commits.
        return new BlameStep(
          commit,
          path,
          revisionId,
          previousCommit,
          previousPath,
          previousRevisionId
        );
    }

    // Fields =================================================================

    final RevCommit commit;
    final FilePath path;
    final RevisionId revisionId;
    /**
     * previousCommit, previousPath and previousRevisionId are either all null (single) or all set
     * (pair), so one null check on previousCommit covers all three.
     */
    final RevCommit previousCommit;
    final FilePath previousPath;
    final RevisionId previousRevisionId;

    // Setup ==================================================================

    private BlameStep(
      @NotNull final RevCommit commit,
      @NotNull final FilePath path,
      @NotNull final RevisionId revisionId,
      @Nullable final RevCommit previousCommit,
      @Nullable final FilePath previousPath,
      @Nullable final RevisionId previousRevisionId
    ) {
        // The private constructor allows no other mix of null and non-null previous values than
        // the two the factories build.
        this.commit = commit;
        this.path = path;
        this.revisionId = revisionId;
        this.previousCommit = previousCommit;
        this.previousPath = previousPath;
        this.previousRevisionId = previousRevisionId;
    }

}
