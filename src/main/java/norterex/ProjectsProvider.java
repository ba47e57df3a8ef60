/*
 * Returns the same given store on every call, so the root element reuses that existing object.
 */
package norterex;

final class ProjectsProvider implements ComponentFactory {
   final ProjectSettingsStore projects;

   ProjectsProvider(ProjectSettingsStore projects) {
      this.projects = projects;
   }

   @Override
   public Persistable create() {
      return this.projects;
   }
}
