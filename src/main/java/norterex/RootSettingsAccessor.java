/*
 * Gives live access to the owning store's Git root settings field, which may be null.
 */
package norterex;

class RootSettingsAccessor implements RootSettingsSetProvider {
   final ProjectSettingsStore owner;

   RootSettingsAccessor(ProjectSettingsStore owner) {
      this.owner = owner;
   }

   @Override
   public RootSettingsSet getRootSettingsSet() {
      return this.owner.gitRootSettings;
   }
}
