package norterex;

/**
 * Factory that creates a new HgProject on each call.
 */
final class HgProjectProvider implements ComponentFactory {
   HgProjectProvider() {
   }

   @Override
   public Persistable create() {
      return new HgProject();
   }
}
