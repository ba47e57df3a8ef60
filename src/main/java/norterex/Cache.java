/*
 * Change queue that can also register repository tasks, resource openers and command executors.
 */
package norterex;

public interface Cache extends ChangeQueue
{
	void register(RepositoryTask task);

	void register(ResourceOpener runner);

	void register(CommandExecutor task, ReviewTextSource commandEnd);
}
