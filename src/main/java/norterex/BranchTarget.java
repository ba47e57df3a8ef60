package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selection entry wrapping a remote repository; the URL and label come from it, and index records
 * its position.
 */
class BranchTarget implements RepositorySelection {
   private final RemoteRepository2 target;
   private final int index;

   BranchTarget(@NotNull RemoteRepository2 target, int index) {
      this.target = target;
      this.index = index;
   }

   @Override
   @NotNull
   public RemoteUrl getRepository() {
      return this.target.getRepository();
   }

   @Override
   @NotNull
   public String getLabel() {
      return this.target.getLabel();
   }

   public RemoteRepository2 getTarget() {
      return this.target;
   }

   public int getIndex() {
      return this.index;
   }
}
