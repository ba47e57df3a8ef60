/*
 * Creates a new StashOptions instance on every create call.
 */
package norterex;

final class StashOptionsProvider implements ComponentFactory {
   StashOptionsProvider() {
   }

   @Override
   public Persistable create() {
      return new StashOptions();
   }
}
