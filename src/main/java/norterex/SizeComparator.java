/*
 * Orders repositories in ascending order of the Long each maps to. ChangeCollector fills the map
 * with last change times, and every repository compared must be a key.
 */
package norterex;

import java.util.Comparator;
import java.util.Map;

class SizeComparator implements Comparator {

    final Map sizes;
    final ChangeCollector owner;

    SizeComparator(ChangeCollector changeCollector, Map repositories) {
        owner = changeCollector;
        sizes = repositories;
    }

    public int compare(Repository4 a, Repository4 b) {
        return ObjectUtil.compare(((Long)sizes.get(a)).longValue(), ((Long)sizes.get(b)).longValue());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compare((Repository4)o1, (Repository4)o2);
    }
}
