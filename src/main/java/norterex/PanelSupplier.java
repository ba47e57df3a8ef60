/*
 * Gives access to a RepositoryConfig; SessionCommandFactory builds a new one on every call.
 */
package norterex;

public interface PanelSupplier
{
	RepositoryConfig getModel();
}
