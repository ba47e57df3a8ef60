/*
 * Factory registered by BitbucketServerProvider.showDialog; each create call returns new
 * StashSettings bound to the master password store the factory was built with.
 */
package norterex;

class StashSettingsFactory implements ComponentFactory {
   StashSettingsFactory(BitbucketServerProvider provider, MasterPasswordStore session) {
      this.provider = provider;
      this.auth = session;
   }

   public Persistable create() {
      return new StashSettings(this.auth);
   }

   final MasterPasswordStore auth;
   final BitbucketServerProvider provider;
}
