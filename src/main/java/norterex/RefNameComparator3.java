/*
 * Orders TextPair values by their first string through ObjectUtil.compare; the stored owner is not
 * used in the comparison. PushCommand and TrackingConfig use it to sort ref names.
 */
package norterex;

import java.util.Comparator;

class RefNameComparator3 implements Comparator {

    public int compareRefs(final TextPair o1, final TextPair o2) {
        return ObjectUtil.compare(o1.getFirst(), o2.getFirst());
    }

    final TrackingConfig owner;

    RefNameComparator3(final TrackingConfig owner) {
        this.owner = owner;
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareRefs((TextPair) o1, (TextPair) o2);
    }
}
