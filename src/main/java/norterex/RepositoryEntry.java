/*
 * Selection item that wraps a RepositoryLink with the group index it was listed under; the URL and
 * label come straight from the link, and RepositoryColumn3 sorts on the index.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryEntry implements RepositorySelection {
   RepositoryEntry(@NotNull RepositoryLink repo, int factoryIndex) {
      // The link is required because every getter dereferences it.
      if (repo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      else {
         this.repository = repo;
         // RepositoryLister passes 0 for the user's own repositories and 1 for project
         // repositories.
         this.index = factoryIndex;
      }
   }

   @NotNull
   public RemoteUrl getRepository() {
      // A null URL or label from the link surfaces as IllegalStateException rather than as a null
      // result.
      RemoteUrl url = this.repository.getRepository();
      if (url == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      else {
         return url;
      }
   }

   @NotNull
   public String getLabel() {
      String label = this.repository.getLabel();
      if (label == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      else {
         return label;
      }
   }

   public RepositoryLink getRepositoryLink() {
      return this.repository;
   }

   public int getIndex() {
      return this.index;
   }

   private final RepositoryLink repository;
   private final int index;
}
