/*
 * Implements RepositoryFileEntryFilter with an accepts method that returns true for every entry,
 * so no entry is ever excluded.
 */
package norterex;

/**
 * Filter that accepts every entry.
 */
final class AcceptAllItemFilter implements RepositoryFileEntryFilter {

  AcceptAllItemFilter() {
  }
  
  @Override
  public boolean accepts(RepositoryFileEntry item) {
    return true;
  }

}
