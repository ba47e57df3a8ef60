/*
 * Action handler that is enabled only for a single selected branch whose head its flow
 * configuration treats as a feature. handle starts a ReferenceActionRunner over the model's branch
 * set. It passes this handler both as the owner, whose opener the runner submits to, and as the
 * action.
 */
package norterex;

public final class ReferenceActionHandler extends RepositoryOperations2 {
   /**
    * Package-visible so ReferenceActionRunner can submit through it.
    */
   final DiscardAction opener;
   private final OperationContext operationContext;

   public ReferenceActionHandler(LogModel model, AppliedContext context, OperationContext operationContext, DiscardAction opener) {
      super(model, context);
      if(model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      }
      if(context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      }
      if(operationContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      }
      this.opener = opener;
      this.operationContext = operationContext;
      model.addListener(this);
   }

   /**
    * Any missing piece disables the handler: no single branch, no flow configuration, or no head.
    */
   protected boolean canHandle(LogModel model) {
      if(model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         Repository3 flatContext = model.getSingleBranch();
         if(flatContext == null) {
            return false;
         } else {
            GitFlowConfig flatSelectionModel = flatContext.getStatusInfo();
            if(flatSelectionModel == null) {
               return false;
            } else {
               RefName flatRepositoryView = flatContext.getHead();
               return flatRepositoryView != null && flatSelectionModel.isFeature(flatRepositoryView);
            }
         }
      }
   }

   protected void handle(LogModel model) {
      if(model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         (new ReferenceActionRunner(this, model.getBranchSet(), model, this.context, this.operationContext, this)).start();
      }
   }

   @Override
   protected boolean include(Ancestor ancestor) {
      return this.canHandle((LogModel)ancestor);
   }

   @Override
   protected void handle(Object ancestor) {
      this.handle((LogModel)ancestor);
   }
}
