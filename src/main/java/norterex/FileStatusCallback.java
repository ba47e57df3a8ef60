/*
 * Receives status changes while a ConflictSolveTask's executor runs. It stores each one in the
 * task's file-state map as a RefreshPath holding the path, the status and the bundled flag, keyed
 * by the file of the change's root.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FileStatusCallback implements ExecutionContext
{
	final UserIndex statusMap;
	final ConflictSolveTask task;

	FileStatusCallback( ConflictSolveTask task, UserIndex statusMap )
	{
		this.task = task;
		this.statusMap = statusMap;
	}
	
	@Override
	public void onChange( @NotNull final RepositoryFile scope, @NotNull final Detail status, final boolean bundled )
	{
		statusMap.put( scope.getRoot().getFile(), new RefreshPath( scope.getPath(), status, bundled ) );
	}
}
