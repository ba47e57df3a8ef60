/*
 * Creates the empty RepositoryDetails that the cache reader fills from stored settings.
 */
package norterex;

final class DetailsFactory implements ComponentFactory {
  @Override
  public Persistable create() {
    return new RepositoryDetails();
  }
}
