package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Source of the refs shown in a ref graph: all refs of the shown items, and the ref of the selected
 * item.
 */
abstract class RefSourceView
{
	@NotNull
	protected abstract Collection getAllRefs();

	@Nullable
	protected abstract RefName findSelectedRef();
}
