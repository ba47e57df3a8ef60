/*
 * Interface for adding and removing repository listeners on a page's content model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The model behind a page's content: it tells its listeners when operations on the repository
 * start and finish.
 */
public interface PageModel
{
	void addListener( @NotNull RepositoryListener listener );

	void removeListener( @NotNull RepositoryListener listener );
}
