/*
 * Applies a stash once the options panel confirms: execute reads the panel's restore-index and
 * drop-stash choices at that moment and registers a StashApplyTask with the action, labelled
 * "Apply and Drop Stash" or "Apply Stash" to match.
 */
package norterex;

final class ApplyStashTask extends AbstractAction {
   final ApplyStashOptionsPanel owner;
   final CommandSetMarker action;
   final RepositoryFileMapper repository;
   final RevisionId entries;

   ApplyStashTask(ApplyStashOptionsPanel owner, CommandSetMarker action, RepositoryFileMapper repository, RevisionId entries) {
      this.owner = owner;
      this.action = action;
      this.repository = repository;
      this.entries = entries;
   }

   protected void execute() {
      boolean restoreIndex = this.owner.getRestoreIndex();
      boolean dropStash = this.owner.getDropStash();
      this.action.register(new StashApplyTask(this.repository, this.entries, restoreIndex, dropStash), new PrefixFilter(dropStash ? "Apply and Drop Stash" : "Apply Stash"));
   }
}
