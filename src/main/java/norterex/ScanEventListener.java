package norterex;

/**
 * Passes repository updates to updateRoots. The other events only check their argument.
 */
class ScanEventListener implements EventListener
{
	final RepositoryScanner owner;

	ScanEventListener(RepositoryScanner scanner)
	{
		this.owner = scanner;
	}

	@Override
	public void onRepositoryEvent(RepositoryEvent event)
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	public void onRootEvent(TrackedItem item)
	{
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	public void onStatusEvent(ProgressEvent event)
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}

	@Override
	public void onRepositoryUpdate(RepositoryEvent event, EventContext context)
	{
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			// Updates roots on every repository update, which keeps the index in step with the
			// current roots.
			this.owner.updateRoots((RepositoryRefresher)event);
		}
	}

	@Override
	public void onRootWrapperEvent(FinishEvent event)
	{
		this.onRootEvent((TrackedItem)event);
	}
}
