/*
 * Action run from the license update dialog that passes the second element of the stored pair to
 * the completion handler.
 */
package norterex;

class LicenseUpdateTask extends AbstractAction {

   LicenseUpdateTask(LicenseUpdateChecker checker, CompletionHandler2 completionHandler2, Pair t) {
      this.checker = checker;
      this.callback = completionHandler2;
      this.license = t;
   }

   @Override
   protected void execute() {
      // The pair must be non-null, since its getSecond is called on every execute.
      this.callback.complete(this.license.getSecond());
   }

   final CompletionHandler2 callback;
   final Pair license;
   final LicenseUpdateChecker checker;
}
