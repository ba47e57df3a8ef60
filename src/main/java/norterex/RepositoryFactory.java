/*
 * Gives the persister an empty RepositoryManager to fill for the "Repositories" element.
 */
package norterex;

final class RepositoryFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new RepositoryManager();
  }
}
