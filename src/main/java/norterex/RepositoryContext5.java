/*
 * Gives actions the session factory and the path-change listener they use to request refreshes.
 */
package norterex;

public interface RepositoryContext5 {
	HgSessionFactory getRepository();

	PathChangeListener getRefreshListener();
}
