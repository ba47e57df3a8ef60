/*
 * Refresh action, registered by LogGraphColumn.attachRefresh, that refreshes its log view.
 */
package norterex;

final class RefreshCallback2 implements Refreshable2
{
	final AccountTable logView;

	RefreshCallback2 ( AccountTable logTable )
	{
		this.logView = logTable;
	}

	@Override
	public void refresh()
	{
		this.logView.refresh();
	}
}
