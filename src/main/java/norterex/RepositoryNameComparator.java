/*
 * Orders hosting configurations by name using ObjectUtil.compare; arguments that are not
 * RemoteConfig2 fail in the cast inside compare.
 */
package norterex;

import java.util.Comparator;

class RepositoryNameComparator implements Comparator {
   final RepositoryMenuBuilder menu;

   RepositoryNameComparator(final RepositoryMenuBuilder menu) {
      this.menu = menu;
   }

   public int compareByName(final RemoteConfig2 first, final RemoteConfig2 second) {
      return ObjectUtil.compare((Comparable)first.getName(), (Comparable)second.getName());
   }

   @Override
   public int compare(final Object first, final Object second) {
      return this.compareByName((RemoteConfig2)first, (RemoteConfig2)second);
   }
}
