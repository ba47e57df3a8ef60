/*
 * Background repository task that runs a hosting provider's applyChange for one repository and
 * then hands a completion handler back to the task framework. The constructor rejects null
 * arguments. execute turns an IOException into a ProcessException. It returns null when the
 * password prompt is cancelled, and otherwise returns a StepCompletion that later passes the
 * repository to the callback.
 */
package norterex;

import java.io.IOException;

final class AuthenticationStep extends RepositoryTask {
   private final FlowHost provider;
   final RemoteConfig2 repository;
   final AccountCallback callback;

   /**
    * super(parent) has to come first, so the parent reaches the base constructor before the null
    * checks run; a null parent is then rejected with index "3".
    */
   public AuthenticationStep(final FlowHost provider, final RemoteConfig2 repository, final AccountCallback callback, final ParentWindow parent) {
      super(parent);
      if (provider == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         this.provider = provider;
         this.repository = repository;
         this.callback = callback;
      }
   }

   @Override
   protected ActionHandler execute(final Flags flags, final CancelToken cancelToken, final ActionContext context) throws ProcessException {
      if (flags == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (cancelToken == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         try {
            // The access request carries null as its first value and the current context; the same
            // context is also passed to applyChange.
            this.provider.applyChange(this.repository, new AccessRequest(null, context), context);
         } catch (IOException e) {
            throw new ProcessException(e);
         } catch (PasswordStoreCancelledException e) {
            // the user cancelled the password prompt
            return null;
         }

         // The callback is not invoked here; it runs only when the framework calls run on the
         // returned handler.
         return new StepCompletion(this);
      }
   }
}
