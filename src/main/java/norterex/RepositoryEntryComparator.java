/*
 * Stateless raw Comparator, shared through one instance. Each comparison goes through up to four
 * keys, and a later key is consulted only when every earlier one ties.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders non-favorites before favorites, repositories before groups, then by name, then Mercurial
 * before Git for equal names.
 */
public final class RepositoryEntryComparator implements Comparator {
  public static final Comparator INSTANCE = new RepositoryEntryComparator();

  private RepositoryEntryComparator() {
  }

  public int compareEntries(final NamedEntry a, final NamedEntry b) {
    // Only a Repository4 can be a favorite, so a group always takes the non-favorite side of the
    // first key.
    boolean aFavorite = a instanceof Repository4 && ((Repository4)a).isFavorite();
    boolean bFavorite = b instanceof Repository4 && ((Repository4)b).isFavorite();
    int result;
    if((result = ObjectUtil.compare(aFavorite, bFavorite)) != 0) {
      return result;
    } else {
      // Reached only when both sides share the same favorite status.
      boolean isAGroup = a instanceof RepositoryGroup;
      boolean isBGroup = b instanceof RepositoryGroup;
      if((result = ObjectUtil.compare(isAGroup, isBGroup)) != 0) {
        return result;
      } else if((result = ObjectUtil.compare(a.getName(), b.getName())) != 0) {
        return result;
      } else {
        // Groups with equal names compare as equal.
        return a instanceof Repository4 && b instanceof Repository4?ObjectUtil.compare(((Repository4)a).isGit(), ((Repository4)b).isGit()):result;
      }
    }
  }

  @Override
  public int compare(final Object a, final Object b) {
    // Casts both arguments, so a non-NamedEntry element makes sorting fail with
    // ClassCastException.
    return this.compareEntries((NamedEntry)a, (NamedEntry)b);
  }
}
