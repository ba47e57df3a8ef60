package norterex;

/**
 * Filter that rejects every entry.
 */
final class AcceptNoneFilter implements ItemFilter2 {
  
  AcceptNoneFilter() {
  }
  
  @Override
  public boolean accepts(RepositoryFileEntry item) {
    return false;
  }

}
