/*
 * Gives the persister an empty RepositoryGroupEntry to fill for each stored "RepositoryToGroup"
 * element.
 */
package norterex;

final class RepositoryToGroupFactory implements ComponentFactory {

  @Override
  public Persistable create() {
    return new RepositoryGroupEntry(null);
  }
}
