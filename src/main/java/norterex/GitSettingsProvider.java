/*
 * Creates a new GitSettings instance on every create call.
 */
package norterex;

final class GitSettingsProvider implements ComponentFactory {
   GitSettingsProvider() {
   }

   @Override
   public Persistable create() {
      return new GitSettings();
   }
}
