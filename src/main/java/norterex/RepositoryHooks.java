/*
 * Hooks consulted around repository updates, change notices and ref columns; DEFAULT does nothing
 * and answers false or null.
 */
package norterex;

public interface RepositoryHooks {
	RepositoryHooks DEFAULT = new NoOpRepositoryHooks();

	boolean allowUpdate(RepositoryView view, RevisionLookup2 lookup, LocalRepository repo, boolean checkout) throws ProcessException;

	void onChange(RepositoryView view, LocationIndex index);

	NodeColumn createTracker(RefMarker marker);

	RefCategory2 createProvider(Branch branch);
}
