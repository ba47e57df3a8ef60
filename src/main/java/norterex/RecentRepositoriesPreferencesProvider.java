/*
 * Creates a new RecentRepositoriesPreferences instance on each create call.
 */
package norterex;

final class RecentRepositoriesPreferencesProvider implements ComponentFactory {
   RecentRepositoriesPreferencesProvider() {
   }

   @Override
   public Persistable create() {
      return new RecentRepositoriesPreferences();
   }
}
