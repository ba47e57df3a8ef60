package norterex;

import java.util.List;

final class DropStashTask2 extends AbstractAction {
   final CommandSetMarker action;
   final RepositoryFileMapper repository;
   final List stashes;

   DropStashTask2(CommandSetMarker action, RepositoryFileMapper repository, List stashes) {
      this.action = action;
      this.repository = repository;
      this.stashes = stashes;
   }

   protected void execute() {
      this.action.register(new DropStashTask(this.repository, this.stashes), new PrefixFilter("Drop Stash"));
   }
}
