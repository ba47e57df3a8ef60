/*
 * Creates a new CommitSettings instance on every create call.
 */
package norterex;

final class CommitSettingsProvider implements ComponentFactory {
   CommitSettingsProvider() {
   }

   @Override
   public Persistable create() {
      return new CommitSettings();
   }
}
