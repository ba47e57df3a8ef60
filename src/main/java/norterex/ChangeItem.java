package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The revision currently chosen in a view and the list it was chosen from. Attached to a view's
 * revision list, it follows the user's selection; while busy, handlers leave it alone.
 */
public class ChangeItem
{
	@Nullable
	private Object item;
	@NotNull
	private List items = Collections.EMPTY_LIST;
	private boolean busy;

	/**
	 * Follows the selection of the history list; the table shows the same revisions line by line.
	 */
	public void attach(@NotNull AnnotateTable table, @NotNull final BranchComboBox list)
	{
		list.addListener(new CommandListener()
		{
			@Override
			public void onCommand(@NotNull CommandEvent event)
			{
				update(list);
			}
		});
		update(list);
	}

	final synchronized void update(@NotNull BranchComboBox list)
	{
		this.items = list.getItems();
		this.item = list.getSelectedItem();
	}

	@Nullable
	public synchronized Object getItem()
	{
		return item;
	}

	@NotNull
	public synchronized List getItems()
	{
		return items;
	}

	public synchronized void setBusy(boolean busy)
	{
		this.busy = busy;
	}

	public synchronized boolean isBusy()
	{
		return busy;
	}
}
