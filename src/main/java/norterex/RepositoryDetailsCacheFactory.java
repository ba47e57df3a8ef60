/*
 * Creates the empty cache instance that the settings reader fills in.
 */
package norterex;

final class RepositoryDetailsCacheFactory implements ComponentFactory {
  @Override
  public Persistable create() {
    return new RepositoryDetailsCache();
  }
}
