/*
 * Creates a project tree group through ProjectTreeGroup.create on each call.
 */
package norterex;

final class TreeGroupProvider implements ComponentFactory {
   TreeGroupProvider() {
   }

   @Override
   public Persistable create() {
      return ProjectTreeGroup.create();
   }
}
