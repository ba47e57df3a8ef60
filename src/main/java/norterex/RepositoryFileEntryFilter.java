/*
 * A predicate over repository file entries, with two constant instances that all callers share
 * instead of building their own.
 */
package norterex;

/**
 * Filters entries; two shared constant filters are provided.
 */
public interface RepositoryFileEntryFilter {

  /**
   * Interface fields are implicitly public, static and final, so this constant and the one below
   * are single shared instances.
   */
  RepositoryFileEntryFilter ACCEPT_ALL = new AcceptAllItemFilter();

  final RepositoryFileEntryFilter ACCEPT_NONE = new AcceptNoneFilter();

  /**
   * Whether the entry passes this filter.
   */
  boolean accepts(RepositoryFileEntry item);

}
