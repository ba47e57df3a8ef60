/*
 * When executed, passes the dialog's fetchRequest to the completion handler, reading the field at
 * that time rather than at construction.
 */
package norterex;

final class FetchRequestCallback extends AbstractAction {
   final CompletionHandler2 callback;
   final GitPullDialog dialog;

   FetchRequestCallback(CompletionHandler2 callback, GitPullDialog dialog) {
      super();
      this.callback = callback;
      this.dialog = dialog;
   }

   @Override
   protected void execute() {
      this.callback.complete(this.dialog.fetchRequest);
   }
}
