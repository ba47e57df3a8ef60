/*
 * A single search method: it takes an optional filter pattern and a direction flag and returns a
 * raw list of the matching items.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the search a filter field asks for: the items matching the pattern (all items for null),
 * in reverse order when asked.
 */
public interface SearchProvider
{
	@NotNull
	List search ( @Nullable String filterPattern, boolean directionReverse );
}
