/*
 * A log-view merge action that registers itself as a listener on the model. The three hooks are
 * routed as follows: include to isApplicable, matchFiltered to needsMerge, and handle to
 * applyMerge. isApplicable requires a merge target in the model's status filter. applyMerge starts
 * the merge only when a single branch exists and checkRepository accepts it.
 */
package norterex;

public final class MergeStep extends RepositoryOperations2 {
   private final ChooserServices mergeSpec;
   private final RepositoryState4 callback;

   public MergeStep(LogModel model, ChooserServices mergeSpec, AppliedContext service, RepositoryState4 callback) {
      super(model, service);
      // Only callback is null-checked; model must also be non-null, since register is called on it.
      if (callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }
      this.mergeSpec = mergeSpec;
      this.callback = callback;
      model.addListener(this);
   }

   protected boolean isApplicable(LogModel model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return MergeActions.hasMergeTarget(model.getStatusFilter());
      }
   }

   /**
    * An inactive filter gives false. No single commit, no single branch or no flow config gives
    * true. Otherwise the result is false only when the selected ref is a feature and the head is
    * develop, master or a feature. For example, a feature selected with develop as head gives
    * false, and a non-feature branch as head gives true.
    */
   protected boolean needsMerge(LogModel model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         ViewMode filter = model.getStatusFilter();
         if (!filter.isActive()) {
            return false;
         } else {
            CommitLogEntry selectedEntry = filter.getSingleCommit();
            if (selectedEntry != null) {
               Repository3 repo = model.getSingleBranch();
               if (repo == null) {
                  return true;
               }

               GitFlowConfig config = repo.getStatusInfo();
               if (config == null) {
                  return true;
               }

               RefName refName = repo.getHead();
               return !config.isFeature(selectedEntry.getRef()) || refName == null || !ObjectUtil.equal(refName, config.getDevelopBranch()) && !ObjectUtil.equal(refName, config.getMasterBranch()) && !config.isFeature(refName);
            }

            return true;
         }
      }
   }

   protected void applyMerge(LogModel model) {
      if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Fails if the model has no single branch, so handle must only follow a positive
         // matchFiltered.
         Repository3 repo = Preconditions.checkNotNull(model.getSingleBranch());
         // If checkRepository rejects the repository, nothing is merged and no error is raised
         // here.
         if (checkRepository(repo, MergeTexts.name(), this.context.getActionContext())) {
            MergeActions.mergeFromRequest(model.getStatusFilter(), this.mergeSpec.getRepositoryLookup(), this.context.getOperationFilter(), this.callback);
         }

      }
   }

   @Override
   protected boolean include(Ancestor state) {
      return this.isApplicable((LogModel)state);
   }

   @Override
   protected boolean matchFiltered(Object state) {
      return this.needsMerge((LogModel)state);
   }

   @Override
   protected void handle(Object state) {
      this.applyMerge((LogModel)state);
   }
}
