package norterex;

/**
 * Filter that accepts every entry.
 */
final class AcceptAllItemFilter implements ItemFilter2 {

  AcceptAllItemFilter() {
  }
  
  @Override
  public boolean accepts(RepositoryFileEntry item) {
    return true;
  }

}
