package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository to clone from: its ref with the layout to clone it with and, for an SVN source that
 * can be mapped, the old ref and the branch layout of the mapped range.
 */
public final class CloneSource {
   private final ObjectRef ref;
   private final BranchLayout2 layout;
   @Nullable
   private final ObjectRef oldRef;
   @Nullable
   private final BranchLayout2 branchLayout;
   private final boolean svn;

   public CloneSource(@NotNull ObjectRef ref, @NotNull BranchLayout2 layout, @Nullable ObjectRef oldRef, @Nullable BranchLayout2 branchLayout, boolean svn) {
      this.ref = ref;
      this.layout = layout;
      this.oldRef = oldRef;
      this.branchLayout = branchLayout;
      this.svn = svn;
   }

   @NotNull
   public ObjectRef getRef() {
      return ref;
   }

   @NotNull
   public BranchLayout2 getLayout() {
      return layout;
   }

   @Nullable
   public ObjectRef getOldRef() {
      return oldRef;
   }

   /**
    * The layout of the mapped range; null when the source can't be mapped.
    */
   @Nullable
   public BranchLayout2 getBranchLayout() {
      return branchLayout;
   }

   public boolean isSvn() {
      return svn;
   }
}
