/*
 * Final step of a reload: it clears the hidden commits, runs the delegate, which restores the
 * selection, and then runs the caller's callback, in that order.
 */
package norterex;

import java.util.Collections;

class ReloadCallback implements ActionHandler {

   final ActionHandler delegate;
   final ReloadTask6 task;

   ReloadCallback(ReloadTask6 task, ActionHandler delegate) {
      this.task = task;
      this.delegate = delegate;
   }

   @Override
   public void run(ActionContext callbacks) {
      if (callbacks == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      task.owner.logPanel.hideCommits(Collections.emptySet());
      delegate.run(callbacks);
      task.callback.run();
   }
}
