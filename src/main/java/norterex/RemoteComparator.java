/*
 * Orders RemoteUrlEntry items by label through ObjectUtil.compare; RemoteSelection uses it to sort
 * the chooser's items.
 */
package norterex;

import java.util.Comparator;

final class RemoteComparator implements Comparator {

    public int compareRemotes(RemoteUrlEntry r1, RemoteUrlEntry r2) {
        return ObjectUtil.compare(r1.getLabel(), r2.getLabel());
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareRemotes((RemoteUrlEntry) obj, (RemoteUrlEntry) obj1);
    }
}
