package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.ItemListener;
import org.jetbrains.annotations.NotNull;

/**
 * On a change, cancels the task of every job node whose cancel link is the change argument; other
 * items are skipped.
 */
class FilterChangeListener implements ItemListener
{
	final ToolBarPanel panel;

	FilterChangeListener(final ToolBarPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onChange(final @NotNull Object args)
	{
		final List nodes = panel.owner.model.getChildren();

		for (final Iterator i = nodes.iterator(); i.hasNext(); )
		{
			final Object next = i.next();

			if (!(next instanceof JobNode))
			{
				continue;
			}

			final JobNode filter = (JobNode) next;

			if (ObjectUtil.equal(filter.getCancelKey(), args))
			{
				filter.cancelTask();
			}
		}
	}
}
