/*
 * Gives the persister a new Repository4 to fill for each stored "Repository" element.
 */
package norterex;

final class RepositoryFactoryImpl implements ComponentFactory {

  @Override
  public Persistable create() {
    return new Repository4();
  }
}
