package norterex;

/**
 * Factory that creates a new Mercurial project state, without a root settings registry, on each call.
 */
final class HgProjectProvider implements ComponentFactory {
   HgProjectProvider() {
   }

   @Override
   public Persistable create() {
      return new PersistentRepositoryState(null);
   }
}
