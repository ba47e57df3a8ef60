/*
 * Orders refs by short name, so refs/heads/a and refs/tags/a compare as equal; RefName.sortedRefs
 * uses it.
 */
package norterex;

import java.util.Comparator;

final class ShortNameComparator
    implements Comparator
{
    public int compareShortNames(RefName a, RefName b)
    {
        String shortNameA = a.getShortName();
        String shortNameB = b.getShortName();
        return ObjectUtil.compare(shortNameA, shortNameB);
    }

    public int compare(Object o1, Object o2)
    {
        return compareShortNames((RefName)o1, (RefName)o2);
    }
}
