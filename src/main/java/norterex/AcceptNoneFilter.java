/*
 * Repository entry filter that rejects every entry it is given.
 */
package norterex;

final class AcceptNoneFilter implements RepositoryFileEntryFilter {
  
  AcceptNoneFilter() {
  }
  
  @Override
  public boolean accepts(RepositoryFileEntry item) {
    return false;
  }

}
