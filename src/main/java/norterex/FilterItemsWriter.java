/*
 * Refills an action list from the filter panel's listener list, replacing whatever the list held
 * before.
 */
package norterex;

import java.util.Iterator;

import com.miratra.core.gui.ActionList;

class FilterItemsWriter implements ItemsWriter
{
	final FilterPanel panel;

	FilterItemsWriter ( FilterPanel filterPanel )
	{
		this.panel = filterPanel;
	}

	@Override
	public void writeItems ( ActionList writer )
	{
		writer.clear();
		Iterator items = this.panel.listeners.iterator();
		while ( items.hasNext() )
		{
			// Each registered listener must also be an ActionItem, or this cast throws
			// ClassCastException.
			ActionItem item = ( ActionItem ) items.next();
			writer.add ( item );
		}
	}
}
