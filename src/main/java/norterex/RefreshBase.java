/*
 * Stores status text and progress under the instance lock so any thread can report, and schedules
 * a refresh on the SWT thread for every change. refresh copies the three values under the lock and
 * passes them to the delegate outside it. Reports that arrive while refreshing is not allowed stay
 * stored and show on the next allowed refresh. finish resets the state to no text and zero
 * progress.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

/**
 * Status reporter of a view: keeps the latest status text and progress and hands them to the
 * status bar behind it on each refresh, as long as the view allows refreshing. Reports from
 * background threads are refreshed on the SWT thread.
 */
abstract class RefreshBase implements Flags, ProgressMonitor2
{
	private final Flags delegate;
	private String text;
	private long value;
	private long max;

	protected RefreshBase(Flags delegate)
	{
		this.delegate=delegate;
	}

	/**
	 * Tells whether the status bar may be updated now; must be called on the SWT thread.
	 */
	protected abstract boolean isRefreshAllowed();

	/**
	 * Hands the kept status text and progress to the status bar; must be called on the SWT thread.
	 */
	public void refresh()
	{
		// Checked before anything is read, so the stored values remain for a later refresh.
		if(!isRefreshAllowed()) return;
		final String text;
		final long value;
		final long max;
		// Copying under the lock keeps text, value and max from one consistent report; the
		// delegate calls stay outside the lock.
		synchronized(this)
		{
			text=this.text;
			value=this.value;
			max=this.max;
		}
		delegate.setStatusText(text);
		delegate.setProgress(value,max);
	}

	public void showMessage(String text)
	{
		setStatusText(text);
	}

	@Override
	public void setStatusText(String text)
	{
		synchronized(this)
		{
			this.text=text;
		}
		scheduleRefresh();
	}

	@Override
	public void setProgress(long value,long max)
	{
		synchronized(this)
		{
			this.value=value;
			this.max=max;
		}
		scheduleRefresh();
	}

	@Override
	public void reportProgress(long value,long upperBound)
	{
		setProgress(value,upperBound);
	}

	@Override
	public void reportEntry(long label,String s,boolean labelRecurse,ActionKind pathOps2,long elementsProcessed)
	{
		// Only the entry's text is shown; its numbers, flag and kind are ignored.
		setStatusText(s);
	}

	@Override
	public void finish()
	{
		synchronized(this)
		{
			this.text=null;
			this.value=0;
			this.max=0;
		}
		scheduleRefresh();
	}

	private void scheduleRefresh()
	{
		// Every change schedules one refresh, and each refresh reads the latest stored values, so
		// one that runs late still shows the current state.
		SwtThreads.runNowOrLater(new Runnable()
		{
			@Override
			public void run()
			{
				refresh();
			}
		});
	}
}
