/*
 * Creates blank GitHubSettings bound to one passphrase store for the settings serializer.
 */
package norterex;

final class SettingsFactory implements ComponentFactory {
   final PassphraseStoreProvider settings;

   SettingsFactory(PassphraseStoreProvider settings) {
      this.settings = settings;
   }

   @Override
   public Persistable create() {
      return new GitHubSettings(this.settings);
   }
}
