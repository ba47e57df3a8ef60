/*
 * Creates a default-insertion tree node through ProjectTreeDefaultInsertion.create on each call.
 */
package norterex;

final class ProjectDefaultInsertionProvider implements ComponentFactory {
   ProjectDefaultInsertionProvider() {
   }

   @Override
   public Persistable create() {
      return ProjectTreeDefaultInsertion.create();
   }
}
