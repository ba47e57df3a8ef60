package norterex;

import java.util.List;
import java.util.Set;

/**
 * Hook for extending the ref graph model: it is notified when the model is created,
 * may decorate refs and may add extra nodes to the graph.
 */
public interface RefGraphHook
{
	void onModelCreated(RefGraphModel model);

	/**
	 * Returns extra refs for the repository; the no-op version returns an empty list.
	 */
	List decorateRefs(List refs, Set showFlags, LocalRepository repository) throws ProcessException;

	void addExtraNodes(List ignored, SortedMultiMap model);

	RefGraphHook NO_OP = new NoOpRefGraphHook();
}
