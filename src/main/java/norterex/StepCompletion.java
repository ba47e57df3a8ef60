/*
 * Completion handler for an AuthenticationStep: when run with a non-null context, it passes the
 * step's repository to the step's callback and does not otherwise use the context.
 */
package norterex;

class StepCompletion implements ActionHandler {
   final AuthenticationStep step;

   StepCompletion(final AuthenticationStep step) {
      this.step = step;
   }

   @Override
   public void run(final ActionContext context) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.step.callback.accept(this.step.repository);
      }
   }
}
