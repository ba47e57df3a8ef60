/*
 * Orders pull request targets by repository project, then repository name, then short branch name,
 * each compared with ObjectUtil.compare. A later key is consulted only when all earlier ones are
 * equal.
 */
package norterex;

import java.util.Comparator;

class TargetComparator implements Comparator {
   final BitBucketServerCreatePullRequestDialog dialog;

   TargetComparator(final BitBucketServerCreatePullRequestDialog dialog) {
      this.dialog = dialog;
   }

   public int compareTargets(final PullRequestKey k1, final PullRequestKey k2) {
      // Both keys must carry a RepositoryId3 in their comment slot, or these casts fail with a
      // ClassCastException.
      RepositoryId3 id1 = (RepositoryId3)k1.getComment();
      RepositoryId3 id2 = (RepositoryId3)k2.getComment();
      int result = ObjectUtil.compare(id1.getProject(), id2.getProject());
      if (result != 0) {
         return result;
      } else {
         result = ObjectUtil.compare(id1.getName(), id2.getName());
         return result != 0 ? result : ObjectUtil.compare(k1.getRef().getShortName(), k2.getRef().getShortName());
      }
   }

   @Override
   public int compare(final Object first, final Object second) {
      return this.compareTargets((PullRequestKey)first, (PullRequestKey)second);
   }
}
