/*
 * Hook that does nothing beyond rejecting null arguments, used as RefGraphHook.NO_OP: it adds no
 * nodes and decorates no refs.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

final class NoOpRefGraphHook implements RefGraphHook
{
	@Override
	public void onModelCreated(RefGraphModel model)
	{
		if(model == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
	}

	@Override
	public List decorateRefs(List refs, Set showFlags, LocalRepository repository)
	{
		// Each message names the zero-based index of the null argument, so "2" means repository.
		if(refs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if(showFlags == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if(repository == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		// This is the shared immutable empty list from Collections, so a caller that adds to the
		// result gets UnsupportedOperationException.
		List result = Collections.emptyList();
		if(result == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return result;
	}

	@Override
	public void addExtraNodes(List ignored, SortedMultiMap model)
	{
		// Leaves the map untouched, so the graph gets no extra nodes from this hook.
		if(ignored == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if(model == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
	}
}
