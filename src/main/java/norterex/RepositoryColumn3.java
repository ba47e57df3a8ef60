/*
 * Table column that shows a repository as project/name and sorts by group index first, then
 * project, then name.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;

import org.jetbrains.annotations.NotNull;

class RepositoryColumn3 extends ColumnBase<RepositoryEntry> {
   RepositoryColumn3(BitbucketServerProvider provider, String id) {
      super(id);
      this.provider = provider;
   }

   protected void renderRow(@NotNull RepositoryEntry r, @NotNull MarkdownWriter writer) {
      if (r == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      else {
         RepositoryId3 repositoryHandle = r.getRepositoryLink().getRepositoryId();
         // The project and slash are written as one piece before the name, so a repository r in
         // project P shows as P/r.
         writer.write(repositoryHandle.getProject() + "/", 16);
         writer.write(repositoryHandle.getName());
      }
   }

   /**
    * reverseOrder is applied through ObjectUtil.applyOrder at every level, so the grouping by
    * index is reversed along with project and name.
    */
   public int compareRows(@NotNull RepositoryEntry entry1, @NotNull RepositoryEntry entry2, boolean reverseOrder) {
      if (entry1 == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else if (entry2 == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      else {
         // An index-0 user repository and an index-1 project repository are ordered by index
         // alone, whatever their names; only equal indexes fall through to project and then name.
         int repositoryComparison = ObjectUtil.compare(entry1.getIndex(), entry2.getIndex());
         if (repositoryComparison != 0) {
            return ObjectUtil.applyOrder(repositoryComparison, reverseOrder);
         }
         else {
            RepositoryId3 handle1 = entry1.getRepositoryLink().getRepositoryId();
            RepositoryId3 handle2 = entry2.getRepositoryLink().getRepositoryId();
            int owner = ObjectUtil.compare(handle1.getProject(), handle2.getProject());
            if (owner != 0) {
               return ObjectUtil.applyOrder(owner, reverseOrder);
            }
            else {
               return ObjectUtil.applyOrder(ObjectUtil.compare(handle1.getName(), handle2.getName()), reverseOrder);
            }
         }
      }
   }

   final BitbucketServerProvider provider;
}
