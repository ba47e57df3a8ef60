/*
 * Keeps an insertion-ordered set of view objects and one SearchSettings instance that lives as
 * long as the registry, handed out unchanged to every caller.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The views that a window has open, registered when its shell is created and unregistered when it
 * is disposed. The registered views share one find state, so that find next in any of them goes on
 * from the last search.
 */
public final class ViewRegistry {
	@NotNull
	private final Set<Object> views = new LinkedHashSet<>();
	@NotNull
	private final SearchSettings findHandler = new SearchSettings();

	public void register ( @NotNull Object view )
	{
		// A second registration of the same view is ignored by the set, and one unregister removes
		// it however often it was added.
		views.add ( view );
	}

	public void unregister ( @NotNull Object view )
	{
		views.remove ( view );
	}

	/** The find state that the registered views share. */
	@NotNull
	public SearchSettings getFindHandler()
	{
		return findHandler;
	}
}
