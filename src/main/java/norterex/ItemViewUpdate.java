/*
 * TreeNodeView with two extra lists for what a scan took away. Both lists are stored as passed and
 * handed out as unmodifiable views, so callers can read but not change them, while changes made
 * through the original lists still show.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A container's node with its files and items after a scan, and the items and files that the
 * scan removed; the update drops the removed ones from the container.
 */
public class ItemViewUpdate extends TreeNodeView
{
	private final List removed;
	private final List removedFiles;

	public ItemViewUpdate(NodeData node, Collection files, Collection added, List removed, List removedFiles)
	{
		super(node, files, added);
		this.removed = removed;
		this.removedFiles = removedFiles;
	}

	public final List getRemoved()
	{
		return (Collections.unmodifiableList(removed));
	}

	public final List getRemovedFiles()
	{
		return (Collections.unmodifiableList(removedFiles));
	}
}
