/*
 * Collects the changes reported for one model while a refresh runs. Each change set is mapped
 * against the monitor's root and stored under the model in the shared index. The lock on that
 * index is the same one RefreshResult takes when it reads it.
 */
package norterex;

import java.util.List;

class ModelRefreshCallback implements FileChangesListener
{
	final FileBackedItem model;
	final UserIndex results;
	final RefreshCommand command;

	ModelRefreshCallback(final RefreshCommand command, final FileBackedItem model, final UserIndex fileStatuses)
	{
		this.command = command;
		this.model = model;
		this.results = fileStatuses;
	}

	@Override
	public void onChanges(final FileChanges changes)
	{
		final List states = TriggerAdapter.mapEntries(changes, command.monitor.getRoot(), model);

		synchronized (results)
		{
			results.put(model, states);
		}
	}
}
