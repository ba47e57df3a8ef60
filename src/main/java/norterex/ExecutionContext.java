/*
 * Callback for one changed repository file with its detail and a deleted flag; NULL holds a shared
 * NullExecutionContext.
 */
package norterex;

public interface ExecutionContext
{
	ExecutionContext NULL = new NullExecutionContext();

	void onChange(RepositoryFile entry, Detail staged, boolean deleted);
}
