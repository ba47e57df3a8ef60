/*
 * Applicability check for the reference operation; when the selected context has a head, it
 * submits that head and its upstream to the owner's opener.
 */
package norterex;

import java.util.Set;

class ReferenceActionRunner extends ApplicableOperation {
   final ReferenceActionHandler owner;

   ReferenceActionRunner(ReferenceActionHandler owner, Set selection, LogModel model, AppliedContext context, OperationContext operationContext, ActionItem action) {
      super(selection, model, context, operationContext, action);
      this.owner = owner;
   }

   @Override
   protected boolean isApplicable(Set selection) {
      if(selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Only the first element is examined. The set must be non-empty, since next() on an empty
         // iterator throws NoSuchElementException, and must hold BranchContext values.
         BranchContext flatRef = (BranchContext)selection.iterator().next();
         RefName flatFilterBuilder = flatRef.getHead();
         if(flatFilterBuilder == null) {
            return false;
         } else {
            // The check itself starts the work by submitting, and true is returned only after
            // submission.
            this.owner.opener.submit(flatRef, flatFilterBuilder, flatRef.getUpstreamRef(), null);
            return true;
         }
      }
   }
}
