package norterex;

public interface ExecutionContext
{
	/**
	 * Shared no-op instance for callers that need no change notifications.
	 */
	ExecutionContext NULL = new NullChangeListener2();

	void onChange(FileEntry2 entry, Detail staged, boolean deleted);
}
