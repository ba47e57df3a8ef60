/*
 * Handler that, when run, shows the stored ProcessException in an error dialog on the given action
 * context; the parent field is kept but not read here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResolveErrorHandler implements ActionHandler {
   final ProcessException error;
   final ResolveCommitHandler parent;

   ResolveErrorHandler(ResolveCommitHandler parent, ProcessException error) {
      this.parent = parent;
      this.error = error;
   }

   @Override
   public void run(@NotNull ActionContext context) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         ErrorDialogs.showError(this.error, false, context);
      }
   }
}
