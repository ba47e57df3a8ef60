/*
 * Label column for RepositoryEntry rows that shows the name of each entry's repository id, reached
 * through the entry's repository link.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text column showing only the repository name.
 */
class BitbucketServerRepositoryNameColumn extends LabelColumn<RepositoryEntry> {
   BitbucketServerRepositoryNameColumn(BitbucketServerProvider provider, String id) {
      super(id);
      this.provider = provider;
   }

   public String getText(@NotNull RepositoryEntry entry) {
      // Backs the @NotNull annotation at run time: a null entry fails with
      // IllegalArgumentException naming argument 0, instead of a NullPointerException from the
      // chained calls.
      if (entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         return entry.getRepositoryLink().getRepositoryId().getName();
      }
   }

   final BitbucketServerProvider provider;
}
