package norterex;

/**
 * Creates empty StashSettings bound to the session when stored settings are restored.
 */
class StashSettingsFactory implements ComponentFactory {
   StashSettingsFactory(BitbucketServerProvider provider, PasswordStore2 session) {
      this.provider = provider;
      this.auth = session;
   }

   public Persistable create() {
      return new StashSettings(this.auth);
   }

   final PasswordStore2 auth;
   final BitbucketServerProvider provider;
}
