/*
 * Component factory that builds a new GitHubSettings object on every call to create, and keeps the
 * hosting service it was made for.
 */
package norterex;

/**
 * Every settings object this factory creates shares the password store given at construction.
 */
class GitHubSettingsFactory implements ComponentFactory {
   final MasterPasswordStore settings;
   final GitHubHostingService parent;

   GitHubSettingsFactory(final GitHubHostingService service, final MasterPasswordStore settings) {
      this.parent = service;
      this.settings = settings;
   }

   @Override
   public Persistable create() {
      return new GitHubSettings(this.settings);
   }
}
