/*
 * Keeps the blame revision a view has chosen, plus a stack of earlier choices for undo. attach()
 * links it to a revision list, and each command event from that list calls update(). update() maps
 * the list's commits to revisions, stores the list and the selection, and pushes the choice it
 * replaces. select() and undo() never set the item themselves: they only pick the matching commit
 * in the list, so item changes when update() next runs. Without a list, getItem() and getItems()
 * read the table.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The revision currently chosen in a view and the list it was chosen from. Attached to a view's
 * revision list (whose commits stand for the blame's revisions), it follows the user's selection
 * and keeps the revisions chosen before, so that a go-to step can be undone; while busy, handlers
 * leave it alone.
 */
public class ChangeItem
{
	/**
	 * Revision of the list's selection as of the last update(); null before the first update or
	 * when nothing is selected.
	 */
	@Nullable
	private Object item;
	@NotNull
	private List items = Collections.EMPTY_LIST;
	private boolean busy;
	@Nullable
	private BranchComboBox list;
	@Nullable
	private AnnotateTable table;
	/**
	 * Earlier choices with the newest on top; update() pushes and undo() pops.
	 */
	@NotNull
	private final Deque<Object> previousItems = new ArrayDeque<Object>();
	/**
	 * True only while undo() picks, so that an update() during that pick does not push the
	 * revision being left; otherwise the next undo would return to it.
	 */
	private boolean undoing;

	/**
	 * Follows the selection of the history list; the table shows the same revisions line by line.
	 * A window without a history list (no line history) chooses the revision of the selected line.
	 */
	public void attach(@NotNull AnnotateTable table, @Nullable final BranchComboBox list)
	{
		// The table is stored before the null check, so getSelectedLine() and the list-less
		// getters work without a list.
		this.table = table;
		this.list = list;
		if (list == null)
		{
			return;
		}
		list.addListener(new CommandListener()
		{
			@Override
			public void onCommand(@NotNull CommandEvent event)
			{
				update(list);
			}
		});
		// Brings item and items in line with the list before any event arrives; previous is null
		// on a first attach, so nothing is pushed.
		update(list);
	}

	final synchronized void update(@NotNull BranchComboBox list)
	{
		final Object previous = this.item;
		final List revisions = new ArrayList();
		for (Object commit : list.getItems())
		{
			revisions.add(revisionOf(commit));
		}
		this.items = revisions;
		this.item = revisionOf(list.getSelectedItem());
		// A refresh that keeps the selection pushes nothing, and neither does the first update
		// (previous null). For example, with A chosen and the user choosing B, A is pushed.
		if (!undoing && previous != null && !previous.equals(item))
		{
			previousItems.push(previous);
		}
	}

	/**
	 * Chooses item in the revision list as if the user had picked it.
	 */
	public void select(@NotNull Object item)
	{
		if (list != null)
		{
			// When no commit matches, commitOf hands back item itself, which the list is then
			// asked to pick.
			list.pick(commitOf(item));
		}
	}

	/**
	 * The blame revision that a commit of the list stands for: the commands take revisions, the
	 * list shows the annotate commits made from them.
	 */
	@Nullable
	private static Object revisionOf(@Nullable Object commit)
	{
		return commit instanceof AnnotateCommit ? ((AnnotateCommit) commit).getRevision() : commit;
	}

	/** The commit of the list that stands for revision, or revision itself without one. */
	@Nullable
	private Object commitOf(@Nullable Object revision)
	{
		if (list != null)
		{
			for (Object commit : list.getItems())
			{
				// A null revision never matches, so it falls through and null is returned. The
				// first matching commit wins.
				if (revision != null && revision.equals(revisionOf(commit)))
				{
					return commit;
				}
			}
		}
		return revision;
	}

	public synchronized boolean canUndo()
	{
		return !previousItems.isEmpty();
	}

	/**
	 * Chooses the revision that was chosen before the last change again.
	 */
	public void undo()
	{
		final Object previous;
		synchronized (this)
		{
			// Without a list there is nothing to pick through, and the stack is left as is.
			if (list == null || previousItems.isEmpty())
			{
				return;
			}
			previous = previousItems.pop();
			// Set under the same lock as the pop. The pick then runs outside the lock, and the
			// finally clears the flag even if the pick throws.
			undoing = true;
		}
		try
		{
			list.pick(commitOf(previous));
		}
		finally
		{
			synchronized (this)
			{
				undoing = false;
			}
		}
	}

	/**
	 * The line chosen in the attached table; null without one.
	 */
	@Nullable
	public AnnotateLine getSelectedLine()
	{
		return table != null && !table.isDisposed() ? table.getSelectedLine() : null;
	}

	/**
	 * The revision of the commit the list shows: selecting a line shows the line's commit there
	 * without a pick; without a list, the revision of the selected line's commit.
	 */
	@Nullable
	public synchronized Object getItem()
	{
		if (list == null)
		{
			final AnnotateLine line = getSelectedLine();
			return line != null ? revisionOf(line.getCommit()) : null;
		}
		return revisionOf(list.getSelectedItem());
	}

	/**
	 * The revisions newest first: those of the list, or without a list the revisions of the
	 * table's lines, in the order of their repository's revision numbers.
	 */
	@NotNull
	public synchronized List getItems()
	{
		if (list == null && table != null)
		{
			// Reverse natural order puts the newest first. The revisions must be comparable with
			// each other, and the set drops duplicates: lines with revisions 3, 5, 3 give [5, 3].
			final TreeSet revisions = new TreeSet(Collections.reverseOrder());
			for (AnnotateLine line : table.getLines())
			{
				if (line.getRevision() != null)
				{
					revisions.add(line.getRevision());
				}
			}
			// A new list on each call, built from the table's current lines.
			return new ArrayList(revisions);
		}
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
