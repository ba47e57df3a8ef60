/*
 * Creates file-open settings through FileOpenSettings.newInstance on each call.
 */
package norterex;

final class FileOpenSettingsProvider implements ComponentFactory {
   FileOpenSettingsProvider() {
   }

   @Override
   public Persistable create() {
      return FileOpenSettings.newInstance();
   }
}
