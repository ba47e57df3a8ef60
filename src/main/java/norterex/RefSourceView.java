/*
 * Adapts a ref graph to the branch validator: all refs serve as the branch collection and the
 * selected ref as the current one. Subclasses supply both through the two abstract lookups.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Source of the refs shown in a ref graph: all refs of the shown items, and the ref of the selected
 * item. It checks new branch names against those refs, the selected ref taking the current one's
 * place.
 */
abstract class RefSourceView extends AbstractBranchValidator
{
	@NotNull
	@Override
	protected Collection getBranches()
	{
		return getAllRefs();
	}

	@Override
	protected RefName getCurrent()
	{
		return findSelectedRef();
	}

	@NotNull
	protected abstract Collection getAllRefs();

	@Nullable
	protected abstract RefName findSelectedRef();
}
