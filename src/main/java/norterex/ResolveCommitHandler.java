/*
 * Resolves a commit for a log target and returns a handler that selects it. A target revision is
 * resolved in the owner's current repository; without one, the column's sources in the freshly
 * computed graph must hold exactly one commit. Null is returned when nothing resolves or the
 * sources are zero or several. A ProcessException becomes a handler that shows the error.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ResolveCommitHandler implements ResultLoader {
   final LogTarget source;
   final OwnerPanel owner;

   ResolveCommitHandler(OwnerPanel owner, LogTarget source) {
      this.owner = owner;
      this.source = source;
   }

   @Nullable
   @Override
   public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken token) {
      if (flags == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (token == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         TextPair revision = this.source.getRevision();
         NodeColumn column = this.source.getRef();
         CommitLogCache cache = owner.logSource.createCallbacks();
         // The graph is computed on every load, even when a revision is present and the sources
         // end up unused.
         LocationIndex index = owner.logSource.applyRequest().computeGraph(cache.getRepositoryView());
         // A null column gives an empty set, which leads to a null result below when there is also
         // no revision.
         Set set = column != null ? index.getSources(column) : Collections.emptySet();
         LocalRepository repo = owner.repositories.open(owner.getCurrentRepository());

         try {
            RevisionId commitId;

            if (revision != null) {
               commitId = repo.getValidRepository().resolveRevision(revision);
            } else {
               // Example: a column with two source commits is ambiguous, so no handler is
               // returned.
               if (set.size() != 1) {
                  return null;
               }

               commitId = (RevisionId) set.iterator().next();
            }

            if (commitId == null) {
               return null;
            } else {
               return new SelectResolvedCommitHandler(this, commitId);
            }
         } catch (ProcessException error) {
            return new ResolveErrorHandler(this, error);
         } finally {
            // The repository is closed on every path, including both null returns and the
            // error-handler return.
            repo.close();
         }
      }
   }
}
