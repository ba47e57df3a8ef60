/*
 * Orders RefEvent comments by their getDate values through ObjectUtil.compare, casting both
 * arguments to RefEvent first.
 */
package norterex;

import java.util.Comparator;

final class CommentDateComparator2 implements Comparator {
    public int compareComments(RefEvent o1, RefEvent o2) {
        return ObjectUtil.compare(o1.getDate(), o2.getDate());
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareComments((RefEvent) obj1, (RefEvent) obj2);
    }
}
