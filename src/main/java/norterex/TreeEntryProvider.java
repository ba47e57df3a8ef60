/*
 * Creates a project tree entry through ProjectTreeEntry.create on each call.
 */
package norterex;

final class TreeEntryProvider implements ComponentFactory {
   TreeEntryProvider() {
   }

   @Override
   public Persistable create() {
      return ProjectTreeEntry.create();
   }
}
