/*
 * Redraws the files table when run, but skips the redraw if the table has been disposed by then.
 */
package norterex;

class RefreshTask implements Runnable {
	final RepositoryRefreshListener listener;

	RefreshTask(RepositoryRefreshListener repositoryRefreshListener) {
		listener = repositoryRefreshListener;
	}

	@Override
	public void run() {
		if (listener.tab.panel.table.isDisposed())
			return;

		listener.tab.panel.table.redraw();
	}
}
