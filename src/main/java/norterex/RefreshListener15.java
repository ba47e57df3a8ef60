/*
 * Execution context that also takes change notifications for a single path or for a collection of
 * paths, each with a detail and a flag.
 */
package norterex;

import java.util.Collection;

public interface RefreshListener15 extends ExecutionContext
{
	void onChange(FilePath ref, Detail detail, boolean refresh);

	void onChange(Collection fileMap, Detail mode, boolean recursive);

}
