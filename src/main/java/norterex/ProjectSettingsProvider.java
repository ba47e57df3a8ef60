/*
 * Creates a new RootPathsState on each call; buildConfiguration shares it between two element
 * names.
 */
package norterex;

final class ProjectSettingsProvider implements ComponentFactory {
   ProjectSettingsProvider() {
   }

   @Override
   public Persistable create() {
      return new RootPathsState();
   }
}
