/*
 * Maps branches to lists of merge statuses. get returns a read-only view whose order depends on
 * the branch's sort order and on whether commit info is wanted.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SortedMultiMap
{
	private final Map entries;

	public SortedMultiMap()
	{
		entries = new HashMap();
	}

	public void addKey(Branch key)
	{
		// Replaces any existing list with an empty one, dropping its values.
		entries.put(key, new ArrayList());
	}

	public void addForKey(Branch key, @NotNull MergeStatus value)
	{
		getOrCreateList(key).add(value);
	}

	public void removeKey(Branch key)
	{
		entries.remove(key);
	}

	public void addAll(Branch key, List values)
	{
		List list = getOrCreateList(key);
		// The list already holds values must contain no duplicates. The incoming values must
		// contain no duplicates either. The combined list is checked too, so a value that is
		// already present fails the third check after being appended.
		Preconditions.check(new HashSet(list).size() == list.size());
		Preconditions.check(new HashSet(values).size() == values.size());
		list.addAll(values);
		Preconditions.check(new HashSet(list).size() == list.size());
	}

	@NotNull
	public List get(Branch key, boolean hasCommitInfo)
	{
		List entries = Collections.emptyList();
		List list = (List)this.entries.get(key);
		if (list != null)
		{
			SortOrder order = key != null ? key.getSortOrder() : SortOrder.BY_NAME;
			if (order == SortOrder.AS_IS)
				entries = Collections.unmodifiableList(list);
			else
				entries = Collections.unmodifiableList(CollectionSorter.sort(list, getComparator(hasCommitInfo || order == SortOrder.BY_DATE)));
		}
		return entries;
	}

	public Set keys()
	{
		return Collections.unmodifiableSet(entries.keySet());
	}

	private List getOrCreateList(Branch key)
	{
		List list = (List)entries.get(key);
		if (list == null)
		{
			list = new ArrayList();
			entries.put(key, list);
		}
		return list;
	}

	/**
	 * Example: true gives the label comparator wrapped in ReversedComparator; false gives it
	 * unwrapped.
	 */
	private static Comparator getComparator(boolean hasCommitInfo)
	{
		Comparator comparator = new MergeStatusLabelComparator();
		return hasCommitInfo ? new ReversedComparator(comparator) : comparator;
	}
}
