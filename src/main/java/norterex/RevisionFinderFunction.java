/*
 * Finds a session for a repository mapper at a given priority with action options.
 */
package norterex;

public interface RevisionFinderFunction {
  HgSession find(RepositoryFileMapper mapper, int priority, ActionContext options);
}
