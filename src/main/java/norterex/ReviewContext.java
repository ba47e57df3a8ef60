package norterex;

import java.util.Set;

/**
 * Gives access to the shared settings and services used by review actions.
 */
public interface ReviewContext
{
	DateFormats getHostKeys();

	Set findExtensions(String extensionName, Class objectType);

	ServiceProvider getSettings();

	Activatable getBranches();

	Line2 getRemotes();

	// The names that RepositoryContext3, the implementation, gives these services.
	Activatable getActivatable();
	ServiceProvider getServiceProvider();
}
