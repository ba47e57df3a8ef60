/*
 * Creates a repository state whose root settings come from a new view of the owning project store.
 */
package norterex;

final class GitProjectProvider implements ComponentFactory {
   final ProjectSettingsStore owner;

   GitProjectProvider(ProjectSettingsStore owner) {
      this.owner = owner;
   }

   @Override
   public Persistable create() {
      return new PersistentRepositoryState(this.owner.createSettingsView());
   }
}
