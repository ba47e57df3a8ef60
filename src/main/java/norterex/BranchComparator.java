/*
 * Orders ref-tree nodes: two remote entries are first split by whether each is named "origin",
 * then any pair is compared by priority and finally by name.
 */
package norterex;

import java.util.Comparator;

class BranchComparator implements Comparator
{
	public int compareRefs(Branch d, Branch d1)
	{
		int i;
		i = 0;
		if((d instanceof RemoteEntry) && (d1 instanceof RemoteEntry))
		{
			i = ObjectUtil.compare("origin".equals(d.getName()), "origin".equals(d1.getName()));
			if(i != 0)
				return i;
		}
		i = ObjectUtil.compare(d.getPriority(), d1.getPriority());
		if(i != 0)
			return i;
		else
			return ObjectUtil.compare(d.getName(), d1.getName());
	}

	@Override
	public int compare(Object o, Object o1)
	{
		return compareRefs((Branch) o, (Branch) o1);
	}
}
