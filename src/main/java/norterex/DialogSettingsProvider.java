/*
 * Creates a new DialogSettings instance on every create call.
 */
package norterex;

final class DialogSettingsProvider implements ComponentFactory {
   DialogSettingsProvider() {
   }

   @Override
   public Persistable create() {
      return new DialogSettings();
   }
}
