/*
 * Orders remote identities by name through ObjectUtil.compare.
 */
package norterex;

import java.util.Comparator;

class ValueComparator implements Comparator<RemoteIdentity> {
    final AbstractReviewOperation owner;

    ValueComparator(AbstractReviewOperation owner) {
        this.owner = owner;
    }

    @Override
    public int compare(RemoteIdentity o1, RemoteIdentity o2) {
        return ObjectUtil.compare(o1.getName(), o2.getName());
    }
}
