/*
 * Creates a new GcSettings instance on every create call.
 */
package norterex;

final class GcSettingsProvider implements ComponentFactory {
   GcSettingsProvider() {
   }

   @Override
   public Persistable create() {
      return new GcSettings();
   }
}
