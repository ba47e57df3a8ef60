package norterex;

/**
 * Every settings object this factory creates shares the password store given at construction.
 */
class RepositoryProvider3 implements ComponentFactory {
   final MasterPasswordStore settings;
   final GitHubHostingService parent;

   RepositoryProvider3(final GitHubHostingService service, final MasterPasswordStore settings) {
      this.parent = service;
      this.settings = settings;
   }

   @Override
   public Persistable create() {
      return new GitHubSettings(this.settings);
   }
}
