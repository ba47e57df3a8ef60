/*
 * Carries a clone source that never changes after construction: the ref and layout are always set,
 * the old ref and the mapped-range layout may be null, and the svn flag is kept as given, apart
 * from which of those are set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository to clone from: its ref with the layout to clone it with and, for an SVN source that
 * can be mapped, the old ref and the branch layout of the mapped range.
 */
public final class CloneSource {
   private final ObjectRef ref;
   private final SvnBranchLayout layout;
   /**
    * Null when the source has no old ref, so callers must check before using it.
    */
   @Nullable
   private final ObjectRef oldRef;
   @Nullable
   private final SvnBranchLayout branchLayout;
   /**
    * Passed in by the creator; nothing here derives it from the ref or the layouts.
    */
   private final boolean svn;

   public CloneSource(@NotNull ObjectRef ref, @NotNull SvnBranchLayout layout, @Nullable ObjectRef oldRef, @Nullable SvnBranchLayout branchLayout, boolean svn) {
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
   public SvnBranchLayout getLayout() {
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
   public SvnBranchLayout getBranchLayout() {
      return branchLayout;
   }

   public boolean isSvn() {
      return svn;
   }
}
