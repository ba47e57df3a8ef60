/*
 * Label column for RepositoryEntry rows that shows the project of each entry's repository id,
 * reached through the entry's repository link.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text column showing the project key of a repository, labelled "Owner".
 */
class BitbucketServerProjectColumn extends LabelColumn<RepositoryEntry> {
   BitbucketServerProjectColumn(BitbucketServerProvider provider, String id) {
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
         return entry.getRepositoryLink().getRepositoryId().getProject();
      }
   }

   final BitbucketServerProvider provider;
}
