/*
 * Drop-stash confirmation callback. It registers one DropStashTask for the given repository and
 * stashes under the "Drop Stash" prefix.
 */
package norterex;

import java.util.List;

final class ConfirmedDropStashAction extends AbstractAction {
   final CommandSetMarker action;
   final RepositoryFileMapper repository;
   final List stashes;

   ConfirmedDropStashAction(CommandSetMarker action, RepositoryFileMapper repository, List stashes) {
      this.action = action;
      this.repository = repository;
      this.stashes = stashes;
   }

   protected void execute() {
      this.action.register(new DropStashTask(this.repository, this.stashes), new PrefixFilter("Drop Stash"));
   }
}
