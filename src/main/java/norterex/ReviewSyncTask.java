/*
 * Resets the review database sync on repository changes. When a change is reported and the store
 * is selected, a SyncRemotesStep is registered with the task runner's operation filter under a
 * "Sync Review Database" prefix. isConfigured mirrors the store's selection. Change listeners are
 * attached to the store wrapped in a ReviewActionForwarder.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

public class ReviewSyncTask implements ResetListener
{

	private final ReviewTarget store;

	private final AppliedContext taskRunner;

	public ReviewSyncTask(ReviewTarget store, AppliedContext taskRunner)
	{
		super();

		if (store == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (taskRunner == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.store = store;
		this.taskRunner = taskRunner;
	}

	@Override
	public void onRepositoryChanged(RepositoryFileMapper mapper)
	{
		if (mapper == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// An unselected store skips the sync entirely, matching what isConfigured reports.
		if (!store.isSelected())
		{
			return;
		}

		// The sync is handed to the operation filter rather than run inside this callback. The
		// step gets this instance and the mapper.
		taskRunner.getOperationFilter().register(new SyncRemotesStep(this, mapper), new PrefixFilter("Sync Review Database"));
	}

	@Override
	public boolean isConfigured()
	{
		return store.isSelected();
	}

	@Override
	public void addChangeListener(final ChangeListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		store.addListener2(new ReviewActionForwarder(this, listener));
	}

}
