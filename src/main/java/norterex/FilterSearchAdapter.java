/*
 * Runs a filter search for the panel's presenter. It enables the graph according to whether the
 * source reports changes for a present or absent pattern, prepares the log view for refresh, and
 * returns the source's path list, which is never null.
 */
package norterex;

import java.util.List;

class FilterSearchAdapter implements SearchProvider
{
	final FilterPanel panel;

	FilterSearchAdapter ( FilterPanel filterPanel )
	{
		this.panel = filterPanel;
	}

	@Override
	public List search ( String filterPattern, boolean directionReverse )
	{
		this.panel.graphColumn.setGraphEnabled ( this.panel.filterSource.hasChanges ( filterPattern != null ) );
		this.panel.logView.prepareRefresh();
		List results = this.panel.filterSource.listPaths ( filterPattern, directionReverse );
		if ( results == null )
			throw new IllegalStateException ( String.format ( "@NotNull method must not return null" ) );
		return results;
	}
}
