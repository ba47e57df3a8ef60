package norterex;

/**
 * Filters entries; two shared constant filters are provided.
 */
public interface ItemFilter2 {

  ItemFilter2 ACCEPT_ALL = new AcceptAllItemFilter();

  final ItemFilter2 ACCEPT_NONE = new AcceptNoneFilter();

  /**
   * Whether the entry passes this filter.
   */
  boolean accepts(RepositoryFileEntry item);

}
