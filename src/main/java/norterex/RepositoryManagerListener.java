/*
 * A callback to the part that places repositories into views. showRepository must return a
 * non-null page for the repository it shows; the other two methods return nothing. The parent item
 * may be null in both show calls.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Places repositories into views: the ones opened at startup, a chosen set, or a single one.
 */
public interface RepositoryManagerListener
{
	void openStartupRepos ();

	void showInView (@NotNull Set<Repository4> repositories, @Nullable ProjectItem parent, boolean background);

	@NotNull
	RepositoryPage showRepository (@NotNull Repository4 repository, @Nullable ProjectItem parent, boolean background, boolean focus);
}
