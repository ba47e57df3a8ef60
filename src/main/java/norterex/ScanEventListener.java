/*
 * Forwards repository progress events to the RepositoryScanner that registered it: fireProgress
 * passes the event to updateRoots as a RepositoryRefresher, so root bookkeeping follows each
 * reported change. The other callbacks only reject null arguments with IllegalArgumentException.
 * fireSubEvent hands its node to fireNodeChanged as a TrackedItem.
 */
package norterex;

class ScanEventListener implements ModelListener
{
	final RepositoryScanner owner;

	ScanEventListener(RepositoryScanner scanner)
	{
		this.owner = scanner;
	}

	@Override
	public void fireChanged(RepositoryEvent event)
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	public void fireNodeChanged(ConfigurableItem item)
	{
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	public void fireEvent(NodeWithItems event)
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	public void fireProgress(RepositoryEvent event, EventContext context)
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			// The context is only null-checked and is not passed on.
			this.owner.updateRoots((RepositoryRefresher)event);
		}
	}

	@Override
	public void fireSubEvent(NodeData event)
	{
		// A node that is not a TrackedItem fails the cast with ClassCastException.
		this.fireNodeChanged((TrackedItem)event);
	}
}
