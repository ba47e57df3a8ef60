/*
 * Reload task for the commit-log panel. It checks that every argument is non-null, then calls
 * prepareUpdate with the clean flag, which refreshes the log model. It returns a ReloadCallback
 * that pairs the resulting selection updater with the caller's callback. A ProcessException from
 * prepareUpdate propagates out of execute, and no callback is created.
 */
package norterex;

class ReloadTask6 extends RepositoryTask {

   final boolean clean;
   final Runnable callback;
   final CommitLogPanel owner;

   ReloadTask6(CommitLogPanel owner, ParentWindow taskRunner, boolean clean, Runnable callback) {
      super(taskRunner);
      this.owner = owner;
      this.clean = clean;
      this.callback = callback;
   }

   @Override
   protected ActionHandler execute(Flags flags, CancelToken status, ActionContext monitor) throws ProcessException {
      if (flags == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (status == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (monitor == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         ActionHandler updateHandler = owner.prepareUpdate(clean);
         return new ReloadCallback(this, updateHandler);
      }
   }
}
