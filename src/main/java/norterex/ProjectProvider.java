/*
 * Creates a repository state for a Project element, backed by a new settings view of the owning
 * store.
 */
package norterex;

final class ProjectProvider implements ComponentFactory {
   final ProjectSettingsStore owner;

   ProjectProvider(ProjectSettingsStore owner) {
      this.owner = owner;
   }

   @Override
   public Persistable create() {
      return new PersistentRepositoryState(this.owner.createSettingsView());
   }
}
