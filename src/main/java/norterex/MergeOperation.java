/*
 * Merges a target into a repository, then records a merge message naming the source branches.
 * process checks its arguments and logs the flags. It then runs a MergeCallback through
 * SubmoduleUpdater, checks that the repository is still valid and tells the context the file
 * changed. Next it resolves each merge head to a commit and a CommitResult and collects the branch
 * short names. target, fastForward and commit are read directly by MergeCallback.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MergeOperation extends SingleKeyOperation {
   final TextPair target;
   final boolean fastForward;
   final boolean commit;
   /**
    * Passed to SubmoduleUpdater for every merge this operation runs.
    */
   private final RepositoryState4 listener;

   public MergeOperation(RepositoryFileMapper lookup, TextPair target, boolean fastForward, boolean commit, RepositoryState4 listener) {
      super(lookup);
      this.target = target;
      this.fastForward = fastForward;
      this.commit = commit;
      this.listener = listener;
   }

   @Override
   protected ActionHandler process(RepositoryFile file, LocalRepository repository, OperationReporter progress, ExecutionContext context, Flags flags, CancelToken cancel) throws ProcessException {
      if (file == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (flags == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (cancel == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else {
         log.info("Merge " + file + " (fastForward=" + this.fastForward + ", commit=" + this.commit + ")");
         SubmoduleUpdater.updateWithHandler(new MergeCallback(this), repository, this.listener, progress, context, flags, cancel);
         repository.getValidRepository().checkValid();
         context.onChange(file, Detail.DEFAULT, false);
         EolConverter callback = repository.getRepository();
         // Without SVN remotes the merge stands but no message is written.
         if (callback.isEmpty()) {
            return null;
         } else {
            LocalRepository2 local = repository.getValidRepository();
            // Heads come from the merge just performed.
            List mergeHeads = local.getMergeHeads(false);
            List branches = new ArrayList();
            Iterator it = mergeHeads.iterator();

            // collect the branch names of all merge heads for the merge message
            while(true) {
               RevisionId head;
               CommitMetadata metadata;
               // Heads whose commit cannot be found, either because the lookup returns null or
               // throws, are skipped without error.
               do {
                  if (!it.hasNext()) {
                     // If no head resolved to a branch, no message is written at all.
                     if (branches.isEmpty()) {
                        return null;
                     }

                     // For example, branches ["a", "b"] give: Merged from branch 'a', 'b'.
                     StringBuilder message = new StringBuilder();
                     message.append("Merged from branch ");
                     int i = 0;

                     for(int n = branches.size(); i < n; ++i) {
                        if (i > 0) {
                           message.append(", ");
                        }

                        message.append("'");
                        message.append((String)branches.get(i));
                        message.append("'");
                     }

                     local.writeMergeMsg(message.toString());
                     return null;
                  }

                  head = (RevisionId)it.next();

                  try {
                     metadata = callback.getRewriter().findCommit(new Commit(head.getSha()));
                  } catch (NorteRexException e) {
                     metadata = null;
                  }
               }
               while(metadata == null);

               CommitResult result;
               try {
                  result = callback.findCommitResult(metadata);
               } catch (NorteRexException e) {
                  // Unlike a failed commit lookup, a failure here is not skipped. It is translated
                  // and thrown after the merge has been done.
                  throw ExceptionMapper.translate(e);
               }

               // A head with no CommitResult adds no name but does not stop the loop.
               if (result != null) {
                  branches.add(result.getHead().getRefName().getShortName());
               }
            }
         }
      }
   }
}
